// Stand-in for the GTM 2.11 library (br.org.ralleno.gtm211lib), which no registry serves. See README.md.
package br.org.ralleno.gtm211lib.domain;

/**
 * The map datum, kept as its GTM datum number.
 */
public class Datum {

	public static final short WGS_84 = 217;

	private final short number;

	public Datum(short number) {
		this.number = number;
	}

	public short getNumber() {
		return number;
	}

	public String getName() {
		return number == WGS_84 ? "WGS 84" : "Datum " + number;
	}

}
