/*
 * Represents one vertex of a road graph. It holds the edges and turn restrictions that meet there
 * and the tracklog points that sit on it. Its position comes from the first of those points, so
 * getLatitude, getLongitude, coincidesWith, isTooClose and the lat/long comparator need at least
 * one point added first. Every addEdge and deleteEdge recomputes the routing flag. All nodes share
 * two static counters: the ID counter, advanced by generateNodeID after resetNodeID, and the visit
 * ticket, which changeVisitTicket bumps so that earlier setVisited marks stop counting. merge and
 * move re-point another node's edges and restrictions to this node.
 */
package br.org.ralleno.tsourcelib.domain;

import br.org.ralleno.gtm211lib.Util;
import br.org.ralleno.gtm211lib.domain.Trcks1;
import br.org.ralleno.gtm211lib.domain.Trknome1;
import br.org.ralleno.tsourcelib.Globals;
import br.org.ralleno.tsourcelib.errors.ErrorLimitMaxNodeID;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class Node {
	private ArrayList<Edge> arestas = new ArrayList<Edge>();
	private ArrayList<TurnRestriction> restricoes = new ArrayList<TurnRestriction>();
	private boolean roteamento;
	private boolean bound;
	private boolean tocaFronteira;
	private ArrayList<Trcks1> pontosDeTracklogEquivalentes = new ArrayList<Trcks1>();
	/**
	 * The node counts as visited only while this equals the static ticket. The value -1 never
	 * matches, because the ticket starts at 0 and only grows.
	 */
	private int meuTicketVisita;
	private int nodeID;
	private int CodigoDoMunicipio;
	private static int iTicketVisita = 0;
	/**
	 * Starts at -1, so without resetNodeID the first generated ID is 0; after resetNodeID it is 1.
	 */
	private static int iControleNodeID = -1;
	
	public static void resetNodeID(){
		iControleNodeID = 0;
	}
	
	public static void changeVisitTicket() {
		// Esta operação deve ser chamada antes de fazer uma travessia com setVisited,
		// e depois da travessia invocar este método novamente.
		// Com esta operação, alterando o número do ticket de visita, o método isVisited 
		// retornará falso, garantindo um retorno de travessia com todos os nós marcados como não visitados.		
		iTicketVisita++;
	}
		
	public Node() {
		this.roteamento = false;
		this.bound = false;
		// Marca o objeto como não visto desde o último changeVisitTicket()
		this.meuTicketVisita = -1;		
		// O nodeID só deve ser definido por geração através do método generateNodeID
		this.nodeID = -1;
		this.CodigoDoMunicipio = 0;
		
	}
	
	public void addEdge(Edge a) {
		// Duplicates are not rejected, so the same edge added twice counts twice in size-based
		// checks such as isDeadEnd and determineWhetherRouting.
		this.arestas.add(a);
		this.determineWhetherRouting();// A cada adição ou deleção de aresta, reconsidera se o cruzamento é roteamento
	}
	
	public void deleteEdge(Edge a) {
		// ArrayList.remove drops only the first equal element. If the edge is absent the list is
		// unchanged, but the flag is still recomputed.
		this.arestas.remove(a);
		this.determineWhetherRouting();// A cada adição ou deleção de aresta, reconsidera se o cruzamento é roteamento
	}
	
	public void addTurnRestriction(TurnRestriction r) {
		this.restricoes.add(r);
	}
	
	public void addEquivalentTrackPoint(Trcks1 ponto) {
		this.pontosDeTracklogEquivalentes.add(ponto);
	}
	
	public void removeAllEquivalentTrackPoints() {
		this.pontosDeTracklogEquivalentes.clear();
	}
	
	public Trcks1 getFirstEquivalentTrackPoint() {
		// Throws IndexOutOfBoundsException when no point has been added; the latitude and
		// longitude getters rely on the same first element.
		return this.pontosDeTracklogEquivalentes.get(0);
	}
	
	public boolean isRouting() {
		return this.roteamento;
	}
	
	/**
	 * Called on every edge change. A node left with no edges is not a routing node.
	 */
	private void determineWhetherRouting() {
		// O nó é roteamento se for ponta de uma única aresta ou se estiver
		// conectado a arestas de mais de um track diferente.
		if (this.arestas.isEmpty()){
			this.roteamento = false;
			return;
		}
		if (this.arestas.size() == 1){
			this.roteamento = true;
			return;
		}
		Iterator<Edge> ia = this.arestas.iterator();
		// Tracks are compared by reference against the first edge's track. Edges from tracks A, A,
		// A give false, while A, A, B give true on reaching B.
		Trknome1 track = ia.next().getParentTrack();
		while (ia.hasNext()) {
			if (track != ia.next().getParentTrack()) {
				this.roteamento = true;
				return;
			}
		}
		this.roteamento = false;
	}
	
	public Iterator<Trcks1> getEquivalentTrackPointsIterator() {
		return this.pontosDeTracklogEquivalentes.iterator();
	}
	
	public Iterator<Edge> getEdgeIterator() {
		return this.arestas.iterator();
	}
	
	public Iterator<TurnRestriction> getTurnRestrictionIterator() {
		return this.restricoes.iterator();
	}
		
	/**
	 * Copies the other node's points, edges and restrictions into this node and re-points each
	 * edge and restriction to it. The other node's own lists are not cleared. Its points are
	 * appended after this node's, so this node's position is unchanged.
	 */
	public void merge(Node node_to_cease_to_exist) {
		Iterator<Trcks1> ipontos = node_to_cease_to_exist.getEquivalentTrackPointsIterator();
		while (ipontos.hasNext()) {
			this.addEquivalentTrackPoint(ipontos.next());
		}
		Iterator<Edge> ia = node_to_cease_to_exist.getEdgeIterator();
		while (ia.hasNext()) {
			Edge a = ia.next();
			this.addEdge(a);
			// An edge that does not hold the old node as No1 is taken to hold it as No2, without
			// checking.
			if (a.isNo1(node_to_cease_to_exist)) {
				a.setNo1(this);
			} else {
				a.setNo2(this);
			}
		}
		Iterator<TurnRestriction> ir = node_to_cease_to_exist.getTurnRestrictionIterator();
		while (ir.hasNext()) {
			TurnRestriction r = ir.next();
			this.addTurnRestriction(r);
			// Only the first slot, checked in order 1 to 4, that holds the old node is re-pointed.
			// A restriction naming the old node in no slot is still added.
			if (r.isNo1(node_to_cease_to_exist)) {
				r.setNo1(this);
			} else if (r.isNo2(node_to_cease_to_exist)) {
				r.setNo2(this);
			} else if (r.isNo3(node_to_cease_to_exist)) {
				r.setNo3(this);
			} else if (r.isNo4(node_to_cease_to_exist)) {
				r.setNo4(this);
			}
		}
	}
	
	/**
	 * Same re-pointing as merge, but the moved node's track points are not copied, so this node
	 * keeps only its own points and position.
	 */
	public void move(Node no_movido) {
		Iterator<Edge> ia = no_movido.getEdgeIterator();
		while (ia.hasNext()) {
			Edge a = ia.next();
			this.addEdge(a);
			if (a.isNo1(no_movido)) {
				a.setNo1(this);
			} else {
				a.setNo2(this);
			}
		}
		Iterator<TurnRestriction> ir = no_movido.getTurnRestrictionIterator();
		while (ir.hasNext()) {
			TurnRestriction r = ir.next();
			this.addTurnRestriction(r);
			if (r.isNo1(no_movido)) {
				r.setNo1(this);
			} else if (r.isNo2(no_movido)) {
				r.setNo2(this);
			} else if (r.isNo3(no_movido)) {
				r.setNo3(this);
			} else if (r.isNo4(no_movido)) {
				r.setNo4(this);
			}
		}
	}
	
	public double getLatitude() {
		return this.pontosDeTracklogEquivalentes.get(0).getLatitude();
	}
	
	public double getLongitude() {
		return this.pontosDeTracklogEquivalentes.get(0).getLongitude();
	}
	
	public int getNodeID() {
		return this.nodeID;
	}
	
	public void generateNodeID() throws ErrorLimitMaxNodeID{
		// limite de 20 bits para o nodeID
		if(iControleNodeID == Globals.LIMIT_NODE_ID_CGPSMAPPER){
			throw new ErrorLimitMaxNodeID();
		}
		
		iControleNodeID++;
		this.nodeID = iControleNodeID;
	}
	
	public boolean coincidesWith(Node no) {
		// Coincide se a diferença for menor que meio milionésimo de grau e
		// as coordenadas formatadas com 6 casas decimais forem iguais.
		if (Math.abs(this.getLatitude() - no.getLatitude()) < 0.0000005) {
			if (Math.abs(this.getLongitude() - no.getLongitude()) < 0.0000005) {
				// The string test rounds both values to six decimals, so points within tolerance
				// can still differ. For example, 10.0000004 and 10.0000006 are only 0.0000002
				// apart, yet they format as 10.000000 and 10.000001, giving false.
				if (String.format("%2.6f", this.getLongitude()).compareTo(String.format("%2.6f", no.getLongitude())) == 0) {
					if (String.format("%2.6f", this.getLatitude()).compareTo(String.format("%2.6f", no.getLatitude())) == 0) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public boolean coincidesWith(double latitude, double longitude) {
		// Coincide se a diferença em cada coordenada for menor que um milionésimo de grau.
		if (Math.abs(this.getLatitude() - latitude) < 0.000001) {
			if (Math.abs(this.getLongitude() - longitude) < 0.000001) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isTooClose(Node no) {
		double lat1, lat2, lon1, lon2, comprimento;
		lat1 = this.getLatitude();
		lon1 = this.getLongitude();
		lat2 = no.getLatitude();
		lon2 = no.getLongitude();
		comprimento = Util.calculateGeodeticLengthSphere_m(lat1, lon1, lat2, lon2);
		// The comparison is strictly less than the minimum, so two nodes exactly at that distance
		// are not too close.
		return comprimento < Globals.MINIMUM_DISTANCE_ROUTING_NODES;
	}

	public int getMunicipalityCode(){
		return CodigoDoMunicipio;
	}
	
	public static Comparator<Node> getComparatorByLatLong() {
		return new Comparator<Node>() {
			public int compare(Node no_a, Node no_b) {
				// Orders by latitude, breaking ties by longitude, using exact double comparisons;
				// it returns 0 only when both coordinates are equal.
				if (no_a.getLatitude() < no_b.getLatitude()) {
					return -1;
				} else if (no_a.getLatitude() > no_b.getLatitude()) {
					return 1;
				} else if (no_a.getLongitude() < no_b.getLongitude()) {
					return -1;
				} else if (no_a.getLongitude() > no_b.getLongitude()) {
					return 1;
				}
				return 0;
			}			
		};
	}
	
	// VISITED 
	public boolean isVisited() {
		return (this.meuTicketVisita == iTicketVisita); 
	}
	
	public void setVisited() {
		this.meuTicketVisita = iTicketVisita; 
	}
	
	public void setNotVisited() {
		// -1 never equals the current ticket, so the node reads as unvisited without bumping the
		// shared ticket.
		this.meuTicketVisita = -1;
	}
	
	public boolean isRoundAbout() {
		if (this.arestas.size() < 3) {
			return false;
		}
		// Sorts the node's own edge list in place, so later getEdge(int) and getEdgeIterator calls
		// see the new order.
		Collections.sort(this.arestas, Edge.getComparatorByParentTrack());
		Iterator<Edge> ia = this.arestas.iterator();
		Trknome1 track_atual = ia.next().getParentTrack();
		int contagem = 1;
		while (ia.hasNext()) {
			Trknome1 t = ia.next().getParentTrack();
			if (t == track_atual) {
				// Counts runs of consecutive edges that share the same parent track reference.
				// Tracks A, A, A, B give true at the third A, while A, A, B, B give false.
				if (++contagem >= 3) {
					return true;
				}
			} else {
				contagem = 1; 
				track_atual = t;
			}
		}
		return false;
	}
	
	
	/**
	 * True only when every edge is one-way and the node is either No1 of all of them or No2 of all
	 * of them. With no edges the loop never runs and it returns true. Two one-way edges that both
	 * have this node as No1 give true; one as No1 and one as No2 give false.
	 */
	public boolean isSingularity() { // TODO: Fazer teste unitário
		boolean eh_no1_de_alguma_aresta, eh_no2_de_alguma_aresta;
		eh_no1_de_alguma_aresta = eh_no2_de_alguma_aresta = false;
		Iterator<Edge> ia = this.arestas.iterator();
		while (ia.hasNext()) {
			Edge a = ia.next();
			if (a.isNo1(this)) {
				eh_no1_de_alguma_aresta = true;
			} else {
				eh_no2_de_alguma_aresta = true;
			}
			if (eh_no1_de_alguma_aresta && eh_no2_de_alguma_aresta) {
				return false;
			}
			if (!a.isOneWay()) {
				return false;
			}
		}
		return true;
	}
	
	// BOUND
	
	public boolean isBound() {
		return this.bound;
	}
	
	public void setBound(boolean bound) {
		this.bound = bound;
	}
	
	public void setMunicipalityCode(int pCodigoDoMunicipio){
		CodigoDoMunicipio = pCodigoDoMunicipio;
	}
	
	public boolean isAccess2AccessConnection() {
		// Requires the routing flag and two or more edges, and then every edge must pass
		// isParentTrackIsAcessWayWithTagTrevoOrRampa; a single failing edge gives false.
		if (this.isRouting() && this.arestas.size() >=2) {
			Iterator<Edge> ia = this.arestas.iterator();
			while(ia.hasNext()) {
				Edge a = ia.next();
				if (!a.isParentTrackIsAcessWayWithTagTrevoOrRampa()) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	public Edge getEdge(int i) {
		return this.arestas.get(i);
	}
	
	public Edge getEdge(Node no) {
		Edge a = null;
		
		for(int i=0; i<this.arestas.size(); i++){
			a = this.arestas.get(i);
			
			// Matches endpoints by reference in either direction and returns the first such edge,
			// or null if none matches.
			if((a.getNo1() == this && a.getNo2() == no) ||
					(a.getNo2() == this && a.getNo1() == no))
				return a;
		}
		
		return null;
	}
	
	public Edge getEdge(double Lat, double Lon) {
		Edge a = null;
		
		for(int i=0; i<this.arestas.size(); i++){
			a = this.arestas.get(i);
			
			// Matches the far endpoint by exact coordinate equality, so a position off by any
			// rounding returns null.
			if((a.getNo1() == this && a.getNo2().getLatitude() == Lat && a.getNo2().getLongitude() == Lon) ||
					(a.getNo2() == this && a.getNo1().getLatitude() == Lat && a.getNo1().getLongitude() == Lon))
				return a;
		}
		
		return null;
	}
	
	public TurnRestriction getTurnRestriction(int i) {
		return this.restricoes.get(i);
	}	
	
	public ArrayList<TurnRestriction> getTurnRestriction(Node no){
		ArrayList<TurnRestriction> restricoesNo = new ArrayList<TurnRestriction>();
		TurnRestriction r = null;
		
		for(int i=0; i<this.restricoes.size(); i++){
			r = this.restricoes.get(i);
			
			// Keeps restrictions where this node and the given node sit in adjacent slots, 1-2,
			// 2-3 or 3-4, in either order.
			if((r.getNo1() == this && r.getNo2() == no) ||
					(r.getNo2() == this && r.getNo1() == no) ||
					(r.getNo2() == this && r.getNo3() == no) ||
					(r.getNo3() == this && r.getNo2() == no) ||
					(r.getNo3() == this && r.getNo4() == no) ||
					(r.getNo4() == this && r.getNo3() == no) )
				restricoesNo.add(r);
		}
		
		// Returns null rather than an empty list, so callers must check for null.
		if(restricoesNo.isEmpty())return null;
		
		return restricoesNo;
	}

	public boolean isConnectsMoreThanOneTrack() {
		// Throws IndexOutOfBoundsException on a node with no edges. With one edge it returns
		// false, unlike the routing rule, which treats a single edge as routing.
		Trknome1 track_1a_aresta = this.arestas.get(0).getParentTrack();
		for (int i = 1; i < this.arestas.size(); i++) {
			if (this.arestas.get(i).getParentTrack() != track_1a_aresta) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isTouchesMapBoundary() {
		return tocaFronteira;
	}

	public void setTouchesMapBoundary(boolean tocaFronteira) {
		this.tocaFronteira = tocaFronteira;
	}

	public boolean isDeadEnd() {
		return (this.arestas.size() == 1);
	}
	
	@Override
	public String toString() {
		// Guards against the empty point list, which would make the coordinate getters throw.
		if (this.pontosDeTracklogEquivalentes.size() > 0) {
			return String.format("NO:(%2.6f;%2.6f)", this.getLatitude(), this.getLongitude());
		} else {
			return "NO:(null;null)";
		}
	}
	
}
