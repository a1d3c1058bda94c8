// Stand-in for the GTM 2.11 library (br.org.ralleno.gtm211lib), which no registry serves. See README.md.
package br.org.ralleno.gtm211lib.domain;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A GTM map in memory: its tracks (each with its points), its waypoints and its datum.
 */
public class Map {

	private final ArrayList<Trknome1> tracks = new ArrayList<Trknome1>();
	private final ArrayList<Wpts1> waypoints = new ArrayList<Wpts1>();
	private Datum datum = new Datum(Datum.WGS_84);

	public static Map createMap() {
		return new Map();
	}

	public void addTrknome1(Trknome1 track) {
		tracks.add(track);
	}

	public Iterator<Trknome1> getTracklogHeaderIterator() {
		return tracks.iterator();
	}

	public int getTrknome1Count() {
		return tracks.size();
	}

	public void addWpts1(Wpts1 waypoint) {
		waypoints.add(waypoint);
	}

	public Wpts1 getWaypoint(int i) {
		return waypoints.get(i);
	}

	public int getWpts1Count() {
		return waypoints.size();
	}

	public Datum getDatum() {
		return datum;
	}

	public void setDatum(Datum datum) {
		this.datum = datum;
	}

	public Statistics getStatistics() {
		return new Statistics(this);
	}

}
