/*
 * Holds one house-number marker placed on a road edge between an anchor node and a distal node,
 * plus stored coordinates for each end. The constructor looks up the edge joining the two nodes
 * and registers the marker on it through assignStreetNumber. If either node is null or no edge
 * joins them, the marker is orphaned. Coordinate getters prefer the live node position over the
 * stored one. The left and right types, taken from the four constants, decide how the base number
 * is adjusted to parity for output, and isTo and isFrom read direction from which end of the edge
 * the anchor sits on.
 */
package br.org.ralleno.tsourcelib.domain;

import br.org.ralleno.gtm211lib.domain.Map;
import br.org.ralleno.gtm211lib.domain.Trcks1;
import br.org.ralleno.gtm211lib.domain.Trknome1;
import br.org.ralleno.gtm211lib.errors.ErrorObjectNotDefined;

import java.util.Comparator;

public class StreetNumber {
	private Node noAncora;
	private Node noDeOuPara;
	private double latitudeAncora;
	private double longitudeAncora;
	private double latitudeDeOuPara;
	private double longitudeDeOuPara;
	private int valor;
	private int ltype;
	private int rtype;
	private Edge aresta;
	
	/**
	 * The four side-type codes read by getCorrectNumber and getTypeText.
	 */
	public static final int NUMERACAO_NENHUM = 0;
	public static final int NUMERACAO_PAR = 1;
	public static final int NUMERACAO_IMPAR = 2;
	public static final int NUMERACAO_PAR_E_IMPAR = 3;

	public StreetNumber(Node no_ancora, Node no_de_ou_para, int ivalor, int iltype, int irtype, double dlatitudeAncora, double dlongitudeAncora, double dlatitudeDeOuPara, double dlongitudeDeOuPara, Map refMapaGTM) throws ErrorObjectNotDefined{
		this.noAncora = no_ancora;
		this.noDeOuPara = no_de_ou_para;
		this.latitudeAncora = dlatitudeAncora;
		this.longitudeAncora = dlongitudeAncora;
		this.latitudeDeOuPara = dlatitudeDeOuPara;
		this.longitudeDeOuPara = dlongitudeDeOuPara;
		this.valor = ivalor;
		this.ltype = iltype;
		this.rtype = irtype;
		if (this.noAncora != null && this.noDeOuPara != null) {
			// getEdge matches the two nodes in either order, so the edge is found whichever end is
			// the anchor.
			this.aresta = noAncora.getEdge(noDeOuPara);
			if (this.aresta != null) {
				this.aresta.assignStreetNumber(this);
			}
		} else {
			this.aresta = null;
		}
	}
	
	public Node getAnchorNode() {
		return this.noAncora;
	}

	public Node getDistalNode() {
		return this.noDeOuPara;
	}
	
	public double getAnchorLatitude() {
		if (this.noAncora == null) {
			return this.latitudeAncora;
		} else {
			// With a node present the stored coordinate is ignored, so moving the node changes
			// this value.
			return this.noAncora.getLatitude();
		}
	}
	
	public double getAnchorLongitude() {
		if (this.noAncora == null) {
			return this.longitudeAncora;
		} else {
			return this.noAncora.getLongitude();
		}
	}

	public double getDistalLatitude() {
		if (this.noDeOuPara == null) {
			return this.latitudeDeOuPara;
		} else {
			return this.noDeOuPara.getLatitude();
		}
	}	
	
	public double getDistalLongitude() {
		if (this.noDeOuPara == null) {
			return this.longitudeDeOuPara;
		} else {
			return this.noDeOuPara.getLongitude();
		}
	}
	
	public int getBaseNumber() {
		return this.valor;
	}
	
	public int getLtype() {
		return this.ltype;
	}
	
	public int getRtype() {
		return this.rtype;
	}
	
	@Override
	public String toString() {
		return "NUMERACAO:" + String.valueOf(this.valor);
	}

	public String getCorrectNumberAtLeft() {
		return this.getCorrectNumber(this.ltype);
	}
	
	public String getCorrectNumberAtRight() {
		return this.getCorrectNumber(this.rtype);
	}
	
	
	private String getCorrectNumber(int tipo) {
		switch (tipo) {
		case NUMERACAO_NENHUM:
			return "";
		case NUMERACAO_PAR:
			// Rounds up to the wanted parity. Base 7 gives 8 for even and 7 for odd; base 8 gives
			// 8 for even and 9 for odd. A negative odd value also leaves a nonzero remainder, so
			// -3 becomes -2 for even.
			if (this.valor % 2 == 0) {
				return String.valueOf(this.valor);
			} else {
				return String.valueOf(this.valor + 1);
			}
		case NUMERACAO_IMPAR:
			if (this.valor % 2 == 0) {
				return String.valueOf(this.valor + 1);
			} else {
				return String.valueOf(this.valor);
			}
		case NUMERACAO_PAR_E_IMPAR:
			return String.valueOf(this.valor);
		}
		// Unknown type codes fall back to the base number unchanged.
		return String.valueOf(this.valor);
	}

	public boolean isOrphaned() {
		return (this.noAncora == null || this.noDeOuPara == null || this.aresta == null);
	}

	public boolean isFrom() {
		return !this.isTo();
	}
	
	public boolean isTo() {
		// Orphans count as To. Otherwise the result is true only when the anchor is the edge's No1
		// and the distal node is its No2, so an anchor on No2 yields From.
		if (this.isOrphaned()) {
			return true;
		}
		return (this.noAncora == this.aresta.getNo1() && this.noDeOuPara == this.aresta.getNo2());
	}

	public static Comparator<StreetNumber> getComparadorPorNoAncora() {
		return new Comparator<StreetNumber>() {
			
			public int compare(StreetNumber n_a, StreetNumber n_b) {
				Node noa_a, noa_b;
				if (n_a != null) {
					noa_a = n_a.getAnchorNode();
				} else {
					noa_a = null;
				}
				if (n_b != null) {
					noa_b = n_b.getAnchorNode();
				} else {
					noa_b = null;
				}
				if (noa_a != null && noa_b != null) {
					// Node keeps Object.hashCode, so this groups markers that share the same
					// anchor object, with no geographic order between groups. Null markers and
					// markers with a null anchor sort first.
					if (noa_a.hashCode() < noa_b.hashCode()) {
						return -1;
					}
					if (noa_a.hashCode() > noa_b.hashCode()) {
						return 1;
					}
					return 0;
				}
				if (noa_a == null && noa_b == null) {
					return 0;
				}
				if (noa_a != null && noa_b == null) {
					return 1;
				} else {
					return -1;
				}
			}
		};
	}
	
	/**
	 * Changes the shared node itself, so every edge and number using this node moves too. The
	 * stored coordinates are updated to match.
	 */
	public void changeAnchorNode(Trcks1 posicao) {
		// Fails with NullPointerException when there is no anchor node. After the call the node's
		// only point is posicao, so the node's getters read that position.
		this.noAncora.removeAllEquivalentTrackPoints();
		this.noAncora.addEquivalentTrackPoint(posicao);
		this.latitudeAncora = posicao.getLatitude();
		this.longitudeAncora = posicao.getLongitude();
	}
	
	public void changeDistalNode(Trcks1 posicao) {
		// Same as changeAnchorNode for the distal end, including moving the shared node for every
		// edge that uses it.
		this.noDeOuPara.removeAllEquivalentTrackPoints();
		this.noDeOuPara.addEquivalentTrackPoint(posicao);
		this.latitudeDeOuPara = posicao.getLatitude();
		this.longitudeDeOuPara = posicao.getLongitude();
	}

	/**
	 * @return the trknome1 instance that contains this edge
	 */
	public Trknome1 getTrack() {
		Edge a;
		if (this.getDistalNode() != null) {
			// When no edge joins the two nodes, falls back to the anchor's first edge; both paths
			// throw if the anchor is null or has no edges.
			a = this.getAnchorNode().getEdge(this.getDistalNode());
			if (a != null) {
				return a.getParentTrack();
			} else {
				return this.getAnchorNode().getEdge(0).getParentTrack();
			}
		} else {
			return this.getAnchorNode().getEdge(0).getParentTrack();
		}
	}

	/**
	 * @return the trcks1 instance next to the anchor point on the underlying track
	 * of this streetnumber instance, on the side opposite the distal node
	 */
	public Trcks1 getTrackPointOfOpposingNode() {
		// Se este ponto não tiver duas bases, então não tem ponto do distal node.
		if (this.noAncora == null) {
			return null;
		}
		if (this.noDeOuPara == null) {
			return null;
		}
		// Obtem track logs
		Trknome1 trk = getTrack();
		// Localiza o índice do ponto âncora no track
		int idxAncora = 0;
		// Exact coordinate match against the anchor node's current position, which another number
		// sharing the node may have moved.
		while (idxAncora < trk.getTrcks1Count() && (this.getAnchorLatitude() != trk.getTracklogPoint(idxAncora).getLatitude() || this.getAnchorLongitude() != trk.getTracklogPoint(idxAncora).getLongitude()))
			idxAncora++;
		
		// Âncora nas extremidades ou fora do track: não há ponto oposto
		if (idxAncora == 0 || idxAncora >= trk.getTrcks1Count()-1) { 
			// Index 0 or the last index means the anchor is an end point, and an index equal to
			// the track length means no point matched; in each case there is no opposite
			// neighbour. On a five-point track, an anchor at index 2 continues, while one at index
			// 4 returns null.
			return null;
		}
		
		// Retorna o vizinho da âncora que não é o ponto distal
		if (this.getDistalLatitude() == trk.getTracklogPoint(idxAncora - 1).getLatitude() && this.getDistalLongitude() == trk.getTracklogPoint(idxAncora - 1).getLongitude()) {
			// If the distal node matches the previous point, the next one is returned; otherwise
			// the previous one is, even when the distal node matches neither neighbour.
			return trk.getTracklogPoint(idxAncora + 1);
		}
		return trk.getTracklogPoint(idxAncora - 1);
	}

	public String getLTypeText() {
		return this.getTypeText(this.ltype);
	}

	public String getRTypeText() {
		return this.getTypeText(this.rtype);
	}
	
	private String getTypeText(int l_ou_r_type) {
		switch(l_ou_r_type) {
		case NUMERACAO_NENHUM:
			return "-";
		case NUMERACAO_PAR:
			return "P";
		case NUMERACAO_IMPAR:
			return "I";
		case NUMERACAO_PAR_E_IMPAR:
			return "PI";
		}
		// Unknown codes give a single space, distinct from the dash used for none.
		return " ";
	}

	public Edge getEdge() {
		// Null for a marker built without both nodes or without an edge between them.
		return this.aresta;
	}

}
