package br.org.ralleno.tsourcelib;

import br.org.ralleno.gtm211lib.domain.Map;
import br.org.ralleno.gtm211lib.domain.Trcks1;
import br.org.ralleno.gtm211lib.domain.Trknome1;
import br.org.ralleno.gtm211lib.domain.Wpts1;
import br.org.ralleno.gtm211lib.io.GtmIO;
import br.org.ralleno.tsourcelib.domain.TracksourceMap;

import java.io.File;
import java.io.PrintWriter;

/**
 * Writes the GTM and GTI files of the tests, as a map-editing tool would.
 * The municipal border of São Paulo is the square lat -23.60..-23.50, lon -46.70..-46.60.
 * Rua A runs east along lat -23.55 through P1 (on the west border), P2, P3 and P4; Rua B runs
 * north along lon -46.65 through Q1, P2 (the crossing) and Q3.
 */
public class MapFixture {

	/**
	 * These doubles reach the GTI text by string concatenation, so "-23.55" is what lands in the
	 * file and is read back.
	 */
	public static final double[] P1 = {-23.55, -46.70}, P2 = {-23.55, -46.65}, P3 = {-23.55, -46.63}, P4 = {-23.55, -46.61};
	public static final double[] Q1 = {-23.58, -46.65}, Q3 = {-23.52, -46.65};
	public static final String SAO_PAULO = "33550300-Sao_Paulo.gtm";

	/**
	 * Tracks are kept in call order, so border() before streets() makes the boundary the first
	 * track, and the tests count on that.
	 */
	public final Map gtm = Map.createMap();

	public Trknome1 track(String name, int classe, double[]... pontos) throws Exception {
		Trknome1 t = new Trknome1(gtm);
		t.setTname(name);
		// The tests use class 0 for boundaries, 1 for roads, 6 for access ways, 8 and 9 for
		// streets, and 14 for a trail.
		t.setHighLevelType(classe);
		for (double[] p : pontos) {
			Trcks1 tp = new Trcks1(gtm);
			tp.setLatitude(p[0]);
			tp.setLongitude(p[1]);
			t.addTrcks1(tp);
		}
		gtm.addTrknome1(t);
		return t;
	}

	public Wpts1 waypoint(String comentario, int icone, double[] p) throws Exception {
		Wpts1 w = new Wpts1(gtm);
		w.setLatitude(p[0]);
		w.setLongitude(p[1]);
		w.setName("WAYPOINT  ");
		w.setWname(comentario);
		// The cast to short wraps any value above 32767; the tests only use 1 and 91.
		w.setIco((short) icone);
		gtm.addWpts1(w);
		return w;
	}

	public MapFixture border() throws Exception {
		track("SP-São Paulo<LimiteMunicipal>", 0, new double[] {-23.60, -46.70}, new double[] {-23.60, -46.60},
				new double[] {-23.50, -46.60}, new double[] {-23.50, -46.70}, new double[] {-23.60, -46.70});
		return this;
	}

	public MapFixture streets() throws Exception {
		track("Rua A", 9, P1, P2, P3, P4);
		track("Rua B", 9, Q1, P2, Q3);
		return this;
	}

	/** Saves the map as dir/name and opens it, loaded, through TracksourceMap. */
	public TracksourceMap open(File dir, String name) throws Exception {
		String caminho = new File(dir, name).getPath();
		// The map is written to disk and read back, so every test goes through the file format
		// instead of the in-memory map.
		GtmIO.SaveGTMFile(gtm, caminho);
		TracksourceMap m = TracksourceMap.create(caminho);
		m.load();
		return m;
	}

	/** A GTI segment: a street number anchored at one node, toward the next point. */
	public static String seg(double[] ancora, double[] distal, int valor, int ltype, int rtype) {
		// The anchor comes first and the distal point second; the number and both side types are
		// written as plain ints.
		return "<NO LAT=\"" + ancora[0] + "\" LON=\"" + ancora[1] + "\"><SEGMENTO LAT=\"" + distal[0] + "\" LON=\"" + distal[1]
				+ "\"><NUMERO_INTERNO VALOR=\"" + valor + "\"/><LTYPE VALOR=\"" + ltype + "\"/><RTYPE VALOR=\"" + rtype
				+ "\"/></SEGMENTO></NO>";
	}

	/** A GTI turn restriction through three or four nodes. */
	public static String restr(double[]... nos) {
		String s = "<RESTRICAO>";
		for (int i = 0; i < nos.length; i++) {
			// Nodes are numbered NO1, NO2 and so on, in the order given.
			s += "<NO" + (i + 1) + " LAT=\"" + nos[i][0] + "\" LON=\"" + nos[i][1] + "\"/>";
		}
		return s + "</RESTRICAO>";
	}

	public static void writeGTI(TracksourceMap m, String... elementos) throws Exception {
		String numeracao = "", restricoes = "";
		for (String e : elementos) {
			// seg() output starts with "<NO " and the space keeps it apart from "<NO1" inside a
			// restriction. Everything else is filed under RESTRICOES.
			if (e.startsWith("<NO ")) {
				numeracao += e + "\n";
			} else {
				restricoes += e + "\n";
			}
		}
		// This overwrites any GTI already beside the map. Text must fit ISO-8859-1 to match the
		// encoding declared in the header.
		try (PrintWriter w = new PrintWriter(m.getGTIFile(), "ISO-8859-1")) {
			// TXT_GTM holds only the file name of the GTM, not its directory.
			w.println("<?xml version=\"1.0\" encoding=\"iso-8859-1\"?>\n<INDICE TXT_GTM=\"" + new File(m.getFile()).getName() + "\">");
			w.println("<NUMERACAO>\n" + numeracao + "</NUMERACAO>\n<RESTRICOES>\n" + restricoes + "</RESTRICOES>\n</INDICE>");
		}
	}

}
