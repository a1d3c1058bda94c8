// Stand-in for the GTM 2.11 library (br.org.ralleno.gtm211lib), which no registry serves. See README.md.
package br.org.ralleno.gtm211lib.domain;

import br.org.ralleno.gtm211lib.errors.ErrorObjectNotDefined;
import br.org.ralleno.gtm211lib.errors.ErrorStringIncorrectLength;

/**
 * A waypoint: a 10-character name field and a comment (wname).
 */
public class Wpts1 {

	private double latitude;
	private double longitude;
	private String name = "          ";
	private String wname = "";
	private short ico;
	private byte dspl;
	private int date;
	private short wrot;
	private float alt;
	private short wlayer;

	public Wpts1(Map map) throws ErrorObjectNotDefined {
		if (map == null) {
			throw new ErrorObjectNotDefined("Map not defined.");
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) throws ErrorStringIncorrectLength {
		if (name == null || name.length() != 10) {
			throw new ErrorStringIncorrectLength("The waypoint name must have 10 characters: " + name);
		}
		this.name = name;
	}

	public String getWname() {
		return wname;
	}

	public void setWname(String wname) {
		this.wname = wname;
	}

	public short getIco() {
		return ico;
	}

	public void setIco(short ico) {
		this.ico = ico;
	}

	public byte getDspl() {
		return dspl;
	}

	public void setDspl(byte dspl) {
		this.dspl = dspl;
	}

	public int getDate() {
		return date;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public short getWrot() {
		return wrot;
	}

	public void setWrot(short wrot) {
		this.wrot = wrot;
	}

	public float getAlt() {
		return alt;
	}

	public void setAlt(float alt) {
		this.alt = alt;
	}

	public short getWlayer() {
		return wlayer;
	}

	public void setWlayer(short wlayer) {
		this.wlayer = wlayer;
	}

}
