// Stand-in for the GTM 2.11 library (br.org.ralleno.gtm211lib), which no registry serves. See README.md.
package br.org.ralleno.gtm211lib;

public class Util {

	private static final double EARTH_RADIUS_M = 6371000.0;

	/**
	 * Great-circle (haversine) distance in metres on a sphere of radius 6,371,000 m.
	 */
	public static double calculateGeodeticLengthSphere_m(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1.0, Math.sqrt(a)));
	}

	/**
	 * Initial bearing from point 1 to point 2, in degrees clockwise from north, in [0, 360).
	 * Longitude comes first.
	 */
	public static float getAzimuthDegrees(double lon1, double lat1, double lon2, double lat2) {
		double phi1 = Math.toRadians(lat1);
		double phi2 = Math.toRadians(lat2);
		double dLon = Math.toRadians(lon2 - lon1);
		double y = Math.sin(dLon) * Math.cos(phi2);
		double x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(dLon);
		return (float) ((Math.toDegrees(Math.atan2(y, x)) + 360.0) % 360.0);
	}

}
