package br.org.ralleno.tsourcelib.domain;

import br.org.ralleno.gtm211lib.Util;
import br.org.ralleno.gtm211lib.domain.Trcks1;
import br.org.ralleno.gtm211lib.domain.Trknome1;
import br.org.ralleno.tsourcelib.Globals;
import br.org.ralleno.tsourcelib.geometry.Coordinate;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Comparator;
import java.util.Iterator;
import java.util.regex.Matcher;

/**
 * Conecta dois nodes
 * Representa uma aresta de um grafo
 * Uma métrica de distancia esta associada #getGeographicLength_m()
 */
public class Edge { 
	
	/**
	 * Node order matters. Street numbers, interpolation and the chain walk go from no1 to no2.
	 */
	private Node no1 = null;
	private Node no2 = null;
	private Trknome1 parentTrack = null;   // obrigatorio existir
	private Edge proximaAresta = null;
	private Edge anteriorAresta = null;
	private int ordem;
	private StreetNumber numeroDoNo1, numeroDoNo2;

	private int roadID;
	/**
	 * This counter is static and shared by all edges. The chaining constructor uses it for ordem,
	 * so it only works while each track's edges are built in sequence right after its first edge.
	 */
	private static int iContadorArestas;
	

	public static void resetRoadID() {
		iControleRoadID = 0;
	}

	// controle do estado se a aresta foi visitada: comparado com o ticket da rota
	private int meuTicketVisita;
	// contador de visitas
	private static int iTicketVisita = 0;
	

	private static int iControleRoadID = 0;
	
	/**
	 * These cached coordinates and bounds are only refreshed through updateShortcutsOfGets.
	 * Changing a node's own position does not update them.
	 */
	public double no1_lat, no1_lon, no2_lat, no2_lon;
	public double max_lat, max_lon, min_lat, min_lon;


	/**
	 * Changes the visit mark:
	 * 
	 * previous edges are not more visited
	 */
	public static void changeVisitTicket(){
		// Increments the ticket, which makes every isVisited() false at once without touching any
		// edge.
		iTicketVisita ++;
	}

	/**
	 * Creates an Edge with
	 * Track and nodes
	 * 
	 * Starts a new road: the edge is the first of its track
	 * 
	 * @param parentTrack
	 * @param pno1
	 * @param pno2
	 */
	public Edge(Trknome1 parentTrack, Node pno1, Node pno2){
		no1 = pno1;
		no2 = pno2;
		
		// Must run before anything reads the cached coordinates or the bounds.
		updateShortcutsOfGets();
		
		this.parentTrack = parentTrack;
		
		// auto-adiciona ponteiro da aresta-pai em cada node-filho
		no1.addEdge(this);
		no2.addEdge(this);
		
		proximaAresta = null;
		anteriorAresta = null;
		
		// Resets the shared counter, so the next chained edge gets ordem 2.
		iContadorArestas = 1;
		ordem = 1;
		
		// -1 never equals the ticket, which starts at 0 and only goes up, so a new edge counts as
		// unvisited.
		meuTicketVisita = -1;
		
		numeroDoNo1 = null;
		numeroDoNo2 = null;
		
		// Each first edge starts a new road id. Chained edges copy the current value without
		// incrementing it.
		iControleRoadID ++;
		this.roadID= iControleRoadID;
	}

	
	/**
	 * Updates all shortcuts of gets
	 */
	private void updateShortcutsOfGets() {
		no1_lat = no1.getLatitude();
		no1_lon = no1.getLongitude();
		no2_lat = no2.getLatitude();
		no2_lon = no2.getLongitude();
		
		updateMaxsAndMins();
	}

	/**
	 * Initializes an edge chained after a previous edge
	 * 
	 * Updates lists of Edges connected to nodes
	 * 
	 * 
	 * @param anterior
	 * @param no2
	 */
	public Edge(Edge anterior, Node no2){
		// The chain stays connected because this edge starts at the node where the previous edge
		// ends.
		no1 = anterior.getNo2();
		this.no2 = no2;
		
		updateShortcutsOfGets();
		
		this.parentTrack = anterior.getParentTrack();
		
		// auto-adiciona ponteiro da aresta-filho em cada node-filho
		no1.addEdge(this);
		this.no2.addEdge(this);
		
		anterior.setNextEdge(this);
		this.setPreviousEdge(anterior);
		
		// contar arestas
		iContadorArestas++;
		// Example: the first edge gives counter 1, and the next two chained edges get ordem 2 and
		// 3.
		this.ordem = iContadorArestas;
		
		meuTicketVisita = -1;
		
		numeroDoNo1 = null;
		numeroDoNo2 = null;
		this.roadID= iControleRoadID;
	}

	/**
	 * Trilha a que a aresta pertence
	 * 
	 * @return Trknome1
	 */
	public Trknome1 getParentTrack() {
		return parentTrack;
	}

	
	/**
	 * Verifica se o no informado eh o no1
	 * 
	 * @return
	 */
	public boolean isNo1(Node no){
		return no1 == no;
	}
	
	/**
	 * Verifica se o no informado eh o no2
	 * 
	 * @return
	 */
	public boolean isNo2(Node no){
		return no2 == no;
	}
	
	/**
	 * assign a node to the edge (environment of the node)
	 * 
	 * no1 and no2 states matters in some algorithms
	 * 
	 * @param no1
	 */
	public void setNo1(Node no1) {
		this.no1 = no1;
		updateShortcutsOfGets();
	}
	
	/**
	 * assign a node to the edge (environment of the node)
	 * 
	 * no1 and no2 states matters in some algorithms
	 * 
	 * @param no2
	 */
	public void setNo2(Node no2) {
		this.no2 = no2;
		updateShortcutsOfGets();
	}
	
	/**
	 * Gets the node one
	 * 
	 * @return Node one
	 */
	public Node getNo1() {
		return this.no1;
	}

	/**
	 * Gets the node two
	 * 
	 * @return Node two
	 */
	public Node getNo2() {
		return no2;
	}


	/**
	 * Metodo parametro de Collections.sort
	 * 
	 * Ordena pelo hashCode da trilha
	 * 
	 * @return
	 */
	public static Comparator<Edge> getComparatorByParentTrack(){
		return new Comparator<Edge>()
		{
	 
			@Override
			public int compare(Edge arestaA, Edge arestaB) {
				//gera sequencia simples em codice ASC
				if (arestaA.getParentTrack() == arestaB.getParentTrack()){
					return 0;
				} else {
					if (arestaA.getParentTrack().hashCode() < arestaB.getParentTrack().hashCode()){
						return -1;
					} else {
						return 1;
					}
				}
			}

		};
	}
	
	/**
	 * Metodo parametro de Collections.sort
	 * 
	 * Ordena pela trilha e pela ordem da aresta na trilha
	 * 
	 * @return
	 */
	public static Comparator<Edge> getComparatorByParentTrackAndOrderInTrack(){
		return new Comparator<Edge>()
		{
	 
			@Override
			public int compare(Edge arestaA, Edge arestaB) {
				//gera sequencia simples em codice ASC
				if (arestaA.getParentTrack() == arestaB.getParentTrack()){
					if (arestaA.getOrderInParentTrack() < arestaB.getOrderInParentTrack()){
						return -1;
					} else {
						return 1;
					}
				} else {
					if (arestaA.getParentTrack().hashCode() < arestaB.getParentTrack().hashCode()){
						return -1;
					} else {
						return 1;
					}
				}
			}

		};
	}
	
	/**
	 * Metodo parametro de Collections.sort
	 * 
	 * Ordena pela trilha e pelo menor numero de rua
	 * 
	 * @return
	 */
	public static Comparator<Edge> getComparatorByParentTrackAndLowestStreetNumber(){
		return new Comparator<Edge>()
		{
	 
			@Override
			public int compare(Edge arestaA, Edge arestaB) {
				//gera sequencia simples em codice ASC
				if (arestaA.getParentTrack() == arestaB.getParentTrack()){
					if (arestaA.getLowerStreetNumber() < arestaB.getLowerStreetNumber()){
						return -1;
					} else if (arestaA.getLowerStreetNumber() > arestaB.getLowerStreetNumber()){
						return 1;
					} else {
						return 0;
					}
				} else {
					if (arestaA.getParentTrack().hashCode() < arestaB.getParentTrack().hashCode()){
						return -1;
					} else {
						return 1;
					}
				}
			}

		};
	}
	
	/**
	 * Metodo parametro de Collections.sort
	 * 
	 * Ordena pelo hashCode da aresta
	 * 
	 * @return
	 */
	public static Comparator<Edge> getComparatorByHashCode(){
		return new Comparator<Edge>()
		{
	 
			@Override
			public int compare(Edge arestaA, Edge arestaB) {
				//gera sequencia simples em codice ASC
				if (arestaA == arestaB){
					return 0;
				} else {
						if (arestaA.hashCode() < arestaB.hashCode()){
							return -1;
						} else {
							return 1;
						}
				}
			}

		};
	}
	
	
	
	/**
	 * Obtem a proxima aresta da lista
	 * 
	 * @return Edge
	 */
	public Edge getNextEdge() {
		return proximaAresta;
	}

	/**
	 * Define a proxima aresta
	 * @param proximaAresta
	 */
	public void setNextEdge(Edge proximaAresta) {
		this.proximaAresta = proximaAresta;
	}
	
	 
	
	/**
	 * Define se é a primeira aresta de uma lista de arestas
	 * 
	 * @return  True se a ordem da aresta for 1
	 */
	public boolean isFirst() {
		return this.ordem==1;
	}
	
	/**
	 * Retorna a ordem da aresta na sua trilha
	 * 
	 * @return int
	 */
	public int  getOrderInParentTrack() {
		return this.ordem;
	}
	
	/**
	 * Get the road identifier
	 * 
	 * Every edge of a chain shares the road identifier of its first edge
	 * 
	 * @return roadID
	 */
	public int getRoadID() {
		return this.roadID;
	}
	

	
	/**
	 * Status de visita a aresta
	 * 
	 * The static ticket (Edge.iTicketVisita) is incremented each time a new search starts.
	 * Each Edge stores its own ticket (meuTicketVisita) and compares it with 
	 * the static ticket to check whether it has been visited in the current search.
	 * 
	 * @return true se visitada na busca atual
	 */
	public boolean isVisited() {
		return this.meuTicketVisita == Edge.iTicketVisita;
	}
	

	/**
	 * Define Aresta como visitada
	 */
	public void setVisited() {
		this.meuTicketVisita = Edge.iTicketVisita;
	}

	/**
	 * Define Aresta como NAO visitada
	 */
	public void setNotVisited() {
		this.meuTicketVisita = -1;
	}
	
	/**
	 * Verifica se existe outra aresta com as mesmas pontas
	 * 
	 * Marca as arestas duplicadas como visitadas
	 * 
	 * @return true se duplicada
	 */
	public boolean isDuplicated() {
		
		boolean eh_redundante = false;
		
		// olhar as arestas incidentes no no1
	    	Iterator<Edge> iterator = no1.getEdgeIterator();
	
			while (iterator.hasNext()) {
				
				Edge outra_aresta = iterator.next();
				
				if ( outra_aresta != this && 
						(
								(outra_aresta.getNo1() == this.no1 && outra_aresta.getNo2() == this.no2 ) ||
								(outra_aresta.getNo1() == this.no2 && outra_aresta.getNo2() == this.no1 )
						)
					){
					outra_aresta.setVisited();
					this.setVisited();
					eh_redundante = true;
				}
			}
		
		
		return eh_redundante;
		
	}
	

	public boolean isOneWay(){
		Matcher m = Globals.RE_tag_MU.matcher(this.parentTrack.getTname());
		return m.matches();
	}
	
	public boolean isHasTollBooth(){
		Matcher m = Globals.RE_tag_VCP.matcher(this.parentTrack.getTname());
		return m.matches();
	}
	
	public boolean isParentTrackIsAcessWayWithTagTrevoOrRampa() {
		boolean retorno = false;
		
		// primeiro, verificar se tem a classe do sigtrack = acesso 
		if (this.parentTrack.getHighLevelType() == 6){
			Matcher mTrevo = Globals.RE_tag_trevo.matcher(this.parentTrack.getTname());
			if (mTrevo.matches()){
				retorno = true;
				
			} else {
				
				Matcher mRampa = Globals.RE_tag_rampa.matcher(this.parentTrack.getTname());
				if (mRampa.matches()){
					retorno = true;
				}
				
			}
		}
		
		return retorno;
		
		
	}


	/**
	 * Pass a StreetNumber.
	 * 
	 * If the StreetNumber define the Edge it will add itself internally
	 * 
	 * @param n
	 */
	public void assignStreetNumber(StreetNumber n) {
		
		if ((n.getAnchorNode() == no1) && (n.getDistalNode()== no2)){
			this.numeroDoNo1 = n;
		} else if ((n.getAnchorNode() == no2) && (n.getDistalNode()== no1)){
			this.numeroDoNo2 = n;
		}
	}

	public StreetNumber getStreetNumberFromNode1() {
		return this.numeroDoNo1;
	}

	public StreetNumber getStreetNumberFromNode2() {
		return this.numeroDoNo2;
	}


	/**
	 * Estabece a aresta anterior a esta aresta
	 * @param anteriorAresta a aresta anterior
	 */
	public void setPreviousEdge(Edge anteriorAresta) {
		this.anteriorAresta = anteriorAresta;
	}
	
	/**
	 * Pega a aresta anterior a esta aresta
	 * @return a aresta anterior
	 */
	public Edge getPreviousEdge() {
		return this.anteriorAresta;
	}

	/**
	 * Cria uma nova aresta como cópia desta
	 * 
	 * @return Nova aresta identica a esta
	 */
	public Edge copy() {
		// The constructor registers the copy on both nodes and takes a new road id; the copy is
		// taken off the nodes again, so their edges stay as they were. Only the listed fields are
		// copied over after that.
		Edge retorno = new Edge(parentTrack, this.no1, this.no2);
		this.no1.deleteEdge(retorno);
		this.no2.deleteEdge(retorno);
		retorno.proximaAresta = this.proximaAresta;
		retorno.anteriorAresta = this.anteriorAresta;
		retorno.ordem = this.ordem;
		retorno.meuTicketVisita = this.meuTicketVisita;
		retorno.numeroDoNo1 = this.numeroDoNo1;
		retorno.numeroDoNo2 = this.numeroDoNo2;
		return retorno;
	}
	
	/**
	 * Calcula o numero interpolado para o ponto em questao
	 * 
	 * Only edges that derive from the same street can be used to 
	 * interpolate, cos it counts only geographical distance.
	 * 
	 * Primeiro elemento [0] eh o numero geocodificado
	 * Segundo elemento [1] eh o tipo a esquerda
	 * Terceiro elemento [2] eh o tipo a direita
	 * 
	 * @param latitudeB latitude
	 * @param longitudeB longitude
	 * @return {int base urbano; int tipo a esquerda; int tipo a direita}
	 */
	public int[] getInterpolatedStreetNumber(double latitudeB, double longitudeB) {
		// naturalmente: numeroA < numeroB < numeroC
		//       A           B         C

		int valorA = 0;
		int valorC = 0;
		
		// If either end has no street number, this returns {0,-1,-1}.
		int[] retorno = new int[]{0,-1,-1,};
		
		Edge aTemp;
		double latTemp, lonTemp, distanciaAB, distanciaBC;
		
		// 1. localizar o limite nó número(A)--ponto(B)--nó número(C)
		
		aTemp = this;
		latTemp = latitudeB; lonTemp = longitudeB; distanciaAB = 0.0;
		// percorrer cada aresta para tras ate o no de roteamento, atualizando a distancia
		
		while (true){
			// isFirst() also stops the walk back at the start of the track. Without it,
			// getPreviousEdge() would become null.
			if (aTemp.getNo1().isRouting() || aTemp.isFirst()){
				break;
			}
			
			distanciaAB += Util.calculateGeodeticLengthSphere_m(aTemp.getNo1().getLatitude(), aTemp.getNo1().getLongitude(), latTemp, lonTemp);
			
			latTemp = aTemp.getNo1().getLatitude();
			lonTemp = aTemp.getNo1().getLongitude();
			aTemp = aTemp.getPreviousEdge();
		}
		distanciaAB += Util.calculateGeodeticLengthSphere_m(aTemp.getNo1().getLatitude(), aTemp.getNo1().getLongitude(), latTemp, lonTemp);
		if (aTemp.getStreetNumberFromNode1() != null){
			
			valorA = aTemp.getStreetNumberFromNode1().getBaseNumber();
			
			// percorrer cada aresta para frente ate o no de roteamento, atualizando a distancia
			
			aTemp = this;
			latTemp = latitudeB; lonTemp = longitudeB;
			distanciaBC = 0.0;
			
			while (true){
				// isLast() also stops the walk forward at the end of the track, the twin of isFirst()
				// above. Without it, getNextEdge() would become null on a closed track.
				if (aTemp.getNo2().isRouting() || aTemp.isLast()){
					break;
				}
				distanciaBC += Util.calculateGeodeticLengthSphere_m(latTemp, lonTemp, aTemp.getNo2().getLatitude(), aTemp.getNo2().getLongitude());
				
				latTemp = aTemp.getNo2().getLatitude();
				lonTemp = aTemp.getNo2().getLongitude();
				aTemp = aTemp.getNextEdge();
				
			}
			distanciaBC += Util.calculateGeodeticLengthSphere_m(latTemp, lonTemp, aTemp.getNo2().getLatitude(), aTemp.getNo2().getLongitude());
			
			if (aTemp.getStreetNumberFromNode2() != null){
				valorC = aTemp.getStreetNumberFromNode2().getBaseNumber();
				retorno[1] = aTemp.getStreetNumberFromNode2().getLtype();
				retorno[2] = aTemp.getStreetNumberFromNode2().getRtype();
				// interpolar pelas distancias
				int valorB = (int) ( ((valorC * distanciaAB) + (valorA * distanciaBC) ) / (distanciaAB + distanciaBC)); 
				
				retorno[0] = valorB;
			}
		}
		
		return retorno;
	}

	
	@Override
	public String toString() {
		if ((no1 != null) && (no2 != null)){
			return String.format("ARESTA:no1(%2.6f;%2.6f)|no2(%2.6f;%2.6f)",no1.getLatitude(),no1.getLongitude(),no2.getLatitude(),no2.getLongitude());
		} else if (no1 == null) {
			return String.format("ARESTA:no1(null;null)|no2(%2.6f;%2.6f)",no2.getLatitude(),no2.getLongitude());
		} else if (no2 == null) {
			return String.format("ARESTA:no1(%2.6f;%2.6f)|no2(null;null)",no1.getLatitude(),no1.getLongitude());
		} else {
			return "ARESTA:no1(null;null)|no2(null;null)";
		}
	}

	/**
	 * These bounds give a quick bounding-box test before any exact geometry is done.
	 */
	private void updateMaxsAndMins() {
		this.min_lat = Math.min(no1_lat,no2_lat);
		this.max_lat = Math.max(no1_lat,no2_lat);
		this.min_lon = Math.min(no1_lon,no2_lon);
		this.max_lon = Math.max(no1_lon,no2_lon);
		
	}
	
	public void fulfillLine2D(Line2D linha) {
		// Line2D uses x = longitude and y = latitude.
		linha.setLine(no1.getLongitude(),no1.getLatitude(),no2.getLongitude(),no2.getLatitude());
	}


	/**
	 * Identifies when coordinates fall over node 1 or node 2
	 * 
	 * @param ponto
	 * @return
	 */
	public boolean isNode1OrNode2(Point2D ponto) {
		// Point2D holds x as longitude, so Y is passed as the latitude.
		if (no1.coincidesWith(ponto.getY(), ponto.getX())){
			return true;
		}
		if (no2.coincidesWith(ponto.getY(), ponto.getX())){
			return true;
		}
		return false;
	}

	/**
	 * Defines if a node is near this edge
	 * 
	 * <ul>
	 * <li> 1. distance to node 1 or node 2 is less than "distance_in_meters", or</li>
	 * <li> 2. orthogonal projection is in segment and its distance is less than "distance_in_meters"</li>
	 * </ul>
	 *   
	 * @param no
	 * @param distance_in_meters
	 * 
	 * @return boolean
	 */
	public boolean isNear (Node no, double distance_in_meters) {
        
        //coordenada do ponto no
        double xA = no.getLongitude(); // ponto P (exemplo: radar)
        double yA = no.getLatitude();
        
        
        double xH1 = this.no1.getLongitude(); // coordenadas do ponto no 1
        double yH1 = this.no1.getLatitude(); 
        double xH2 = this.no2.getLongitude();
        double yH2 = this.no2.getLatitude();
        
        
        // verificar distancia para os nos da mesma aresta  
        if (Util.calculateGeodeticLengthSphere_m(yA, xA, yH1, xH1) < distance_in_meters){
        	return true;
        }
        
        if (Util.calculateGeodeticLengthSphere_m(yA, xA, yH2, xH2) < distance_in_meters){
        	return true;
        }
        
        //verificar se a projecao do ponto cai sobre a aresta
        Coordinate uc = new Coordinate();//DTO temporario
        // The projection is done in plain degree space, and only the final distance is geodetic.
        br.org.ralleno.tsourcelib.misc.Util.projectPointOnLine(xA, yA, xH1, yH1, xH2, yH2, uc);
        
        if (br.org.ralleno.tsourcelib.misc.Util.pointOnSegment(uc.x1, uc.y1, xH1, yH1, xH2, yH2)){
        	//distancia em metros da aresta
        	if (Util.calculateGeodeticLengthSphere_m(yA, xA, uc.y1, uc.x1) < distance_in_meters){
        		return true;
        	}
        }
        
        return false;
	}

	public boolean isSameParentTrack(Edge other) {
		return this.getParentTrack() == other.getParentTrack();
	}

	public StreetNumber getStreetNumber(Node no) {
		StreetNumber retorno = null;
		if (isNo1(no)) {
			retorno = this.getStreetNumberFromNode1();
		} else if (isNo2(no)) {
			retorno = this.getStreetNumberFromNode2();
		}
		return retorno;
	}

	/**
	 * Returns -1 unless both ends have numbers. getHighStreetNumber, by contrast, accepts a single
	 * end.
	 */
	public int getLowerStreetNumber() {

		if ( (this.numeroDoNo1 != null) && (this.numeroDoNo2 != null) ) {
			int v1 = this.numeroDoNo1.getBaseNumber();
			int v2 = this.numeroDoNo2.getBaseNumber();
			
				if (v1 <= v2){
					return v1; 
				}else{
					return v2;
				}
			
		}
		return -1;
	}
	
	public int getHighStreetNumber() {
		
		if ( (this.numeroDoNo1 == null) && (this.numeroDoNo2 == null) ) {
			return -1;
		} else if (this.numeroDoNo1 == null){
			return this.numeroDoNo2.getBaseNumber();
		} else if (this.numeroDoNo2 == null){
			return this.numeroDoNo1.getBaseNumber();
		} else {
			int v1 = this.numeroDoNo1.getBaseNumber();
			int v2 = this.numeroDoNo2.getBaseNumber();
			
				if (v1 > v2){
					return v1; 
				}else{
					return v2;
				}
		}
		
	}
	
	public boolean isHasStreetNumber() {
		return ((numeroDoNo1 != null ) || (numeroDoNo2 != null ));
	}

	public boolean isHasTurnRestriction() {
		// Only restrictions stored on no1 toward no2 are checked.
		return this.no1.getTurnRestriction(this.no2) != null;
	}
	
	public boolean isZeroLength() {
		Trcks1 tp1 = this.no1.getFirstEquivalentTrackPoint();
		Trcks1 tp2 = this.no2.getFirstEquivalentTrackPoint();
		// The comparison uses the track points, not the node coordinates, with the threshold in
		// degrees.
		return tp1.areTooClose(tp2,Globals.ZERO_LENGTH_THRESHOLD);
	}

	public boolean isLast() {
		return this.proximaAresta == null;
	}

	public void setOrderInParentTrack(int valor) {
		this.ordem = valor;
	}


	public double getGeographicLength_m() {
		return Util.calculateGeodeticLengthSphere_m(this.no1.getLatitude(), this.no1.getLongitude(), 
													this.no2.getLatitude(), this.no2.getLongitude());
	}

	public float getNAzimuthE() {
		return Util.getAzimuthDegrees(no1_lon, no1_lat, no2_lon, no2_lat);
	}

}
