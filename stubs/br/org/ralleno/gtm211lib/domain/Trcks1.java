// Stand-in for the GTM 2.11 library (br.org.ralleno.gtm211lib), which no registry serves. See README.md.
package br.org.ralleno.gtm211lib.domain;

import br.org.ralleno.gtm211lib.errors.ErrorObjectNotDefined;

/**
 * A track point.
 */
public class Trcks1 {

	private double latitude;
	private double longitude;
	private int date;
	private byte tnum;
	private float alt;

	public Trcks1(Map map) throws ErrorObjectNotDefined {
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

	public int getDate() {
		return date;
	}

	public void setDate(int date) {
		this.date = date;
	}

	/**
	 * 1 marks the first point of a new track.
	 */
	public void setTnum(byte tnum) {
		this.tnum = tnum;
	}

	public float getAlt() {
		return alt;
	}

	public void setAlt(float alt) {
		this.alt = alt;
	}

	/**
	 * Both the latitude and the longitude differ by less than the threshold (degrees).
	 */
	public boolean areTooClose(Trcks1 other, double threshold) {
		return Math.abs(latitude - other.latitude) < threshold && Math.abs(longitude - other.longitude) < threshold;
	}

}
