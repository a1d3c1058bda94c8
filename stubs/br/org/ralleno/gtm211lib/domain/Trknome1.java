// Stand-in for the GTM 2.11 library (br.org.ralleno.gtm211lib), which no registry serves. See README.md.
package br.org.ralleno.gtm211lib.domain;

import br.org.ralleno.gtm211lib.errors.ErrorObjectNotDefined;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * One track: its header and its points. The track's class (1 to 13 routable, 6 access way) is kept
 * in the header's type byte, so getTtype and getHighLevelType read the same value. Borders and the
 * yellow background are marked by tags in the track name.
 */
public class Trknome1 {

	private final ArrayList<Trcks1> pontos = new ArrayList<Trcks1>();
	private String tname = "";
	private byte ttype;
	private int tcolor;
	private float tscale;
	private byte tlabel;
	private short tlayer;

	public Trknome1(Map map) throws ErrorObjectNotDefined {
		if (map == null) {
			throw new ErrorObjectNotDefined("Map not defined.");
		}
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public byte getTtype() {
		return ttype;
	}

	public void setTtype(byte ttype) {
		this.ttype = ttype;
	}

	public int getTcolor() {
		return tcolor;
	}

	public void setTcolor(int tcolor) {
		this.tcolor = tcolor;
	}

	public float getTscale() {
		return tscale;
	}

	public void setTscale(float tscale) {
		this.tscale = tscale;
	}

	public byte getTlabel() {
		return tlabel;
	}

	public void setTlabel(byte tlabel) {
		this.tlabel = tlabel;
	}

	public short getTlayer() {
		return tlayer;
	}

	public void setTlayer(short tlayer) {
		this.tlayer = tlayer;
	}

	public int getHighLevelType() {
		return ttype;
	}

	public void setHighLevelType(int tipo) {
		this.ttype = (byte) tipo;
	}

	public void addTrcks1(Trcks1 ponto) {
		pontos.add(ponto);
	}

	public Trcks1 getTracklogPoint(int i) {
		return pontos.get(i);
	}

	public int getTrcks1Count() {
		return pontos.size();
	}

	public Iterator<Trcks1> getTrackPointIterator() {
		return pontos.iterator();
	}

	public void removeAllTrackPoints() {
		pontos.clear();
	}

	public boolean isRoutable() {
		return getHighLevelType() >= 1 && getHighLevelType() <= 13;
	}

	public boolean isMunicipalityBorder() {
		return hasTag("<LimiteMunicipal>");
	}

	public boolean isStateBorder() {
		return hasTag("<LimiteEstadual>");
	}

	public boolean isInternationalBorder() {
		return hasTag("<FronteiraInternacional>");
	}

	public boolean isYellowMapBackground() {
		return hasTag("<FundoAmarelo>");
	}

	public boolean isSomeKindOfBorder() {
		return isMunicipalityBorder() || isStateBorder() || isInternationalBorder();
	}

	/**
	 * Three or more points, the last with the coordinates of the first.
	 */
	public boolean isClosedPoly() {
		if (pontos.size() < 3) {
			return false;
		}
		Trcks1 primeiro = pontos.get(0);
		Trcks1 ultimo = pontos.get(pontos.size() - 1);
		return primeiro.getLatitude() == ultimo.getLatitude() && primeiro.getLongitude() == ultimo.getLongitude();
	}

	// the tag is found anywhere in the name, in any case
	private boolean hasTag(String tag) {
		return tname.toLowerCase(Locale.ROOT).contains(tag.toLowerCase(Locale.ROOT));
	}

}
