// Stand-in for the GTM 2.11 library (br.org.ralleno.gtm211lib), which no registry serves. See README.md.
package br.org.ralleno.gtm211lib.domain;

import br.org.ralleno.gtm211lib.Util;

import java.util.Iterator;

/**
 * Figures computed from a map's content.
 */
public class Statistics {

	private final Map map;

	Statistics(Map map) {
		this.map = map;
	}

	/**
	 * Total length in km of the routable tracks.
	 */
	public double getRoutableKM() {
		double metros = 0.0;
		Iterator<Trknome1> it = map.getTracklogHeaderIterator();
		while (it.hasNext()) {
			Trknome1 t = it.next();
			if (t.isRoutable()) {
				for (int i = 1; i < t.getTrcks1Count(); i++) {
					Trcks1 p1 = t.getTracklogPoint(i - 1);
					Trcks1 p2 = t.getTracklogPoint(i);
					metros += Util.calculateGeodeticLengthSphere_m(p1.getLatitude(), p1.getLongitude(), p2.getLatitude(), p2.getLongitude());
				}
			}
		}
		return metros / 1000.0;
	}

}
