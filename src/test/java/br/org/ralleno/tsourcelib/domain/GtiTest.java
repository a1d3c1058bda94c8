/*
 * Tests how GTI street numbers and turn restrictions, written beside a São Paulo fixture map, are
 * attached to the routing graph, saved back, checked for faults and used to interpolate house
 * numbers. Each test builds GTI elements with MapFixture.seg and restr, and graph() writes them
 * beside a freshly saved map before building the graph. The opened map stays in the mapa field, so
 * ruaA() and any later free or rebuild act on the map from the last graph() call. Expected nodes
 * come from the fixture points P1..P4, Q1 and Q3, plus LONGE, which matches no node.
 */
package br.org.ralleno.tsourcelib.domain;

import static br.org.ralleno.tsourcelib.MapFixture.*;
import static org.junit.Assert.*;

import br.org.ralleno.gtm211lib.domain.Trcks1;
import br.org.ralleno.gtm211lib.domain.Trknome1;
import br.org.ralleno.tsourcelib.MapFixture;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GtiTest {

	/**
	 * LONGE lies outside the border square (lat -23.60..-23.50, lon -46.70..-46.60) and on no
	 * track, so any segment or restriction that uses it has no node to attach to.
	 */
	private static final double[] LONGE = {-23.40, -46.40};

	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	/**
	 * Set by graph() and by the closed-track test; ruaA() reads it, so a graph must be built
	 * first.
	 */
	private TracksourceMap mapa;

	/** Opens the São Paulo map with Rua A and Rua B, writes the GTI beside it and builds the graph. */
	private MapGraph graph(String... gti) throws Exception {
		// Every call saves the fixture under the same name in the temporary folder, so a second
		// call in one test replaces the earlier map and its GTI.
		mapa = new MapFixture().border().streets().open(pasta.getRoot(), SAO_PAULO);
		// The GTI must exist before buildMapGraph, because the index beside the map is read while
		// the graph is built.
		writeGTI(mapa, gti);
		mapa.buildMapGraph();
		return mapa.getGraph();
	}

	private static Node no(MapGraph g, double[] p) {
		return g.getNode(p[0], p[1]);
	}

	/**
	 * Skips the border track that border() adds first and returns the second header, Rua A; this
	 * relies on streets() adding Rua A before Rua B.
	 */
	private Trknome1 ruaA() {
		Iterator<Trknome1> it = mapa.getGTMMap().getTracklogHeaderIterator();
		it.next();
		return it.next();
	}

	/**
	 * Flattens each street number (anchor, distal, base number, types, orphan flag) and each
	 * restriction's text into one sorted list, so two graphs compare equal whatever order their
	 * elements were loaded in.
	 */
	private static List<String> describe(MapGraph g) {
		List<String> s = new ArrayList<String>();
		for (StreetNumber n : g.getStreetNumbers()) {
			s.add(n.getAnchorLatitude() + ";" + n.getAnchorLongitude() + ";" + n.getDistalLatitude() + ";" + n.getDistalLongitude()
					+ ";" + n.getBaseNumber() + ";" + n.getLtype() + ";" + n.getRtype() + ";" + n.isOrphaned());
		}
		for (TurnRestriction r : g.getTurnRestrictions()) {
			s.add(r.toString());
		}
		s.sort(null);
		return s;
	}

	@Test
	public void loadsStreetNumbersAndRestrictionsTiedToTheGraph() throws Exception {
		// Number 100 is anchored at P2 toward P3, 500 at P4 toward P3, and 7 at P2 toward LONGE;
		// the restrictions are P1-P2-Q3 (three nodes) and all four points of Rua A.
		String[] gti = {seg(P2, P3, 100, 1, 2), seg(P4, P3, 500, 1, 2), seg(P2, LONGE, 7, 1, 2), restr(P1, P2, Q3), restr(P1, P2, P3, P4)};
		MapGraph g = graph(gti);
		assertEquals(3, g.getStreetNumbers().size());
		StreetNumber n100 = g.getStreetNumbers().get(0);
		Edge p2p3 = no(g, P2).getEdge(no(g, P3));
		assertSame(p2p3, n100.getEdge());
		// Each number sits on the end of the edge where its anchor is: P2 is node1 of P2-P3 and P4
		// is node2 of P3-P4, because node1 is the earlier point in Rua A's west-to-east order.
		assertSame(n100, p2p3.getStreetNumberFromNode1());
		assertSame(g.getStreetNumbers().get(1), no(g, P4).getEdge(no(g, P3)).getStreetNumberFromNode2());
		// The segment toward LONGE is kept but flagged as the only orphan, with a null distal
		// node.
		assertEquals(List.of(g.getStreetNumbers().get(2)), g.getOrphanedStreetNumbers());
		assertNull(g.getStreetNumbers().get(2).getDistalNode());

		TurnRestriction r3 = g.getTurnRestrictions().get(0);
		TurnRestriction r4 = g.getTurnRestrictions().get(1);
		assertFalse(r3.is4Nodes());
		assertTrue(r4.is4Nodes());
		assertSame(no(g, Q3), r3.getNo3());
		assertSame(no(g, P4), r4.getNo4());
		// Both restrictions are listed at P2 when it is entered from P1, the first edge they
		// share.
		assertTrue(no(g, P2).getTurnRestriction(no(g, P1)).containsAll(List.of(r3, r4)));
		mapa.freeMapGraph();
		// The flag reads false here because the last load found numbers and restrictions in the
		// GTI.
		assertFalse(mapa.isGTIWasWithoutInformationInTheLastLoad());

		// The same GTI beside a map with no boundary track leaves the graph with no numbers and no
		// restrictions.
		TracksourceMap semLimite = new MapFixture().streets().open(pasta.getRoot(), "33550300-Sem_Limite.gtm");
		writeGTI(semLimite, gti);
		semLimite.buildMapGraph();
		assertTrue(semLimite.getGraph().getStreetNumbers().isEmpty());
		assertTrue(semLimite.getGraph().getTurnRestrictions().isEmpty());
	}

	@Test
	public void writtenGTILoadsBackTheSame() throws Exception {
		// Matched and unmatched elements are mixed, with LONGE as an anchor and as a first
		// restriction node, so the saved index must keep orphans and restrictions on missing nodes
		// too: 4 numbers plus 4 restrictions give the 8 entries.
		MapGraph g = graph(seg(P2, P3, 100, 1, 2), seg(P2, P1, 90, 3, 0), seg(P4, P3, 500, 1, 2), seg(LONGE, P3, 7, 1, 2),
				restr(P1, P2, Q3), restr(P3, P2, Q3), restr(P1, P2, P3, P4), restr(LONGE, P2, Q3));
		List<String> antes = describe(g);
		// saveGTI replaces the index beside the map; freeing and rebuilding then reads that file
		// back.
		g.saveGTI();
		mapa.freeMapGraph();
		mapa.buildMapGraph();
		assertEquals(antes, describe(mapa.getGraph()));
		assertEquals(8, antes.size());
	}

	@Test
	public void streetNumberChecksFindTheirFaultsAndNothingInACleanIndex() throws Exception {
		// A consistent Rua A: 10 at P1 and 100 at P2 on the first edge, 100 at P2 and 500 at P4
		// across P3, with the same types everywhere.
		MapGraph g = graph(seg(P1, P2, 10, 1, 2), seg(P2, P1, 100, 1, 2), seg(P2, P3, 100, 1, 2), seg(P4, P3, 500, 1, 2));
		assertTrue(g.getOrphanedStreetNumbers().isEmpty() && g.getCollapsedStreetNumbers().isEmpty());
		assertTrue(g.getStreetNumbersFixedOnOrdinaryNodes().isEmpty() && g.getStreetNumbersTooHigh().isEmpty());
		assertTrue(g.getTracksWithInconsistentStreetNumbers().isEmpty());
		assertTrue(g.getTracksWithInconsistentOrWithoutStreetNumbers().isEmpty());
		assertTrue(g.getStreetNumberOverlaps().isEmpty());
		Trknome1 ruaA = ruaA();
		// P3 (tracklog index 2) is not a routing node; it counts here only because segments point
		// at it as their distal node.
		assertTrue(g.isRoutingNodeOrHasTurnRestrictionsOrHasStreetNumbers(ruaA, ruaA.getTracklogPoint(2)));

		// One fault per check: 7 toward LONGE is orphaned, 9 from Q3 to Q3 is collapsed, 300 is
		// anchored at the ordinary node P3, 200000 is too high, and 50 at P4 is below 100 at P2,
		// which makes the 10-100 and 50-100 intervals on Rua A overlap.
		g = graph(seg(P1, P2, 10, 1, 2), seg(P2, P1, 100, 2, 1), seg(P2, P3, 100, 1, 2), seg(P4, P3, 50, 1, 2),
				seg(P2, LONGE, 7, 1, 2), seg(Q3, Q3, 9, 1, 2), seg(P3, P4, 300, 1, 2), seg(Q1, P2, 200000, 1, 2));
		assertEquals(7, g.getOrphanedStreetNumbers().get(0).getBaseNumber());
		assertEquals(1, g.getOrphanedStreetNumbers().size());
		assertEquals(List.of(9), values(g.getCollapsedStreetNumbers()));
		assertEquals(List.of(300), values(g.getStreetNumbersFixedOnOrdinaryNodes()));
		assertEquals(List.of(200000), values(g.getStreetNumbersTooHigh()));
		List<String> inconsistentes = new ArrayList<String>();
		for (Trknome1 t : g.getTracksWithInconsistentStreetNumbers()) {
			inconsistentes.add(t.getTname());
		}
		inconsistentes.sort(null);
		assertEquals(List.of("Rua A", "Rua B"), inconsistentes);
		assertEquals(1, g.getTracksWithInconsistentOrWithoutStreetNumbers().size());
		assertEquals("Rua B", g.getTracksWithInconsistentOrWithoutStreetNumbers().get(0).getParentTrack().getTname());
		assertEquals(1, g.getStreetNumberOverlaps().size());
		assertEquals("Rua A", g.getStreetNumberOverlaps().get(0).track.getTname());
		// The overlap text lists the two clashing intervals as low-high, joined by " x " and
		// ending with "; ".
		assertEquals("10-100 x 50-100; ", g.getStreetNumberOverlaps().get(0).intervalos);

		g = graph(seg(P2, LONGE, 7, 1, 2), restr(LONGE, P2, Q3));
		ruaA = ruaA();
		// With only an orphan number and a restriction whose first node is off the graph, P3 no
		// longer counts.
		assertFalse(g.isRoutingNodeOrHasTurnRestrictionsOrHasStreetNumbers(ruaA, ruaA.getTracklogPoint(2)));
	}

	@Test
	public void zeroNumberIsToleratedOnlyOnceAtAnEndOfTheTrack() throws Exception {
		// A zero at P1, the first point of Rua A, passes; the same zero moved to P2, an inner node
		// after 10 at P1, makes Rua A inconsistent.
		MapGraph g = graph(seg(P1, P2, 0, 1, 2), seg(P2, P1, 100, 1, 2), seg(P2, P3, 100, 1, 2), seg(P4, P3, 500, 1, 2));
		assertTrue(g.getTracksWithInconsistentStreetNumbers().isEmpty());
		g = graph(seg(P1, P2, 10, 1, 2), seg(P2, P1, 0, 1, 2), seg(P2, P3, 100, 1, 2), seg(P4, P3, 500, 1, 2));
		assertEquals(1, g.getTracksWithInconsistentStreetNumbers().size());
	}

	/**
	 * Base numbers in list order, for comparing lists of numbers by value.
	 */
	private static List<Integer> values(List<StreetNumber> numeros) {
		List<Integer> v = new ArrayList<Integer>();
		for (StreetNumber n : numeros) {
			v.add(n.getBaseNumber());
		}
		return v;
	}

	@Test
	public void turnRestrictionChecks() throws Exception {
		// r0 P3-P2-Q3 and r1 Q3-P2-P3 are regular, r2 runs through all of Rua A and is flagged as
		// irregular, and r3 starts at LONGE, which has no node.
		MapGraph g = graph(restr(P3, P2, Q3), restr(Q3, P2, P3), restr(P1, P2, P3, P4), restr(LONGE, P2, Q3));
		List<TurnRestriction> r = g.getTurnRestrictions();
		assertEquals(List.of(r.get(3)), g.getTurnRestrictionsFixedOnNonExistantNodes());
		assertEquals(List.of(r.get(2)), g.getIrregularTurnRestrictions());
		assertTrue(r.get(0).isRegular() && r.get(1).isRegular());
		// P3 is not a routing node, so the routing node before r0's first node is found past P3 at
		// P4; Q3, the end of Rua B, is routing and is its own next routing node.
		assertSame(no(g, P4), r.get(0).getRoutingNodePriorToFirstNode());
		assertSame(no(g, Q3), r.get(0).getRoutingNodeAfterLastNode());
		assertSame(no(g, Q3), r.get(1).getRoutingNodePriorToFirstNode());
		assertSame(no(g, P4), r.get(1).getRoutingNodeAfterLastNode());
		assertSame(no(g, P1), r.get(2).getRoutingNodePriorToFirstNode());
		Trknome1 ruaA = ruaA();
		// P3 counts again here because restrictions pass through it.
		assertTrue(g.isRoutingNodeOrHasTurnRestrictionsOrHasStreetNumbers(ruaA, ruaA.getTracklogPoint(2)));
	}

	@Test
	public void copyOfARestrictionKeepsEachEdgeOrientationAndLeavesTheMapAsItWas() throws Exception {
		// The restriction runs against Rua A's order (P4 to P1); in the copy, edge P2-P1 still has
		// P1 as node1, and building the copy leaves P1 a routing node.
		MapGraph g = graph(restr(P4, P3, P2, P1));
		TurnRestriction copia = g.getTurnRestrictions().get(0).copy();
		assertSame(copia.getNo4(), copia.getNo3().getEdge(copia.getNo4()).getNo1());
		assertTrue(no(g, P1).isRouting());
	}

	@Test
	public void findsHouseNumbersBetweenTwoNumberedRoutingNodes() throws Exception {
		MapGraph g = graph(seg(P2, P3, 101, StreetNumber.NUMERACAO_PAR, StreetNumber.NUMERACAO_IMPAR),
				seg(P4, P3, 500, StreetNumber.NUMERACAO_PAR_E_IMPAR, StreetNumber.NUMERACAO_NENHUM), seg(P2, P1, 90, 1, 2));
		Edge p2p3 = no(g, P2).getEdge(no(g, P3));
		// P3 lies halfway between 101 at P2 and 500 at P4 (0.02 of 0.04 degrees), so 101 + 399 ×
		// 0.5 ≈ 300.5, within 1 of 300; the reported types are those of the 500 number.
		int[] numero = p2p3.getInterpolatedStreetNumber(P3[0], P3[1]);
		assertEquals(300, numero[0], 1);
		assertEquals(StreetNumber.NUMERACAO_PAR_E_IMPAR, numero[1]);
		assertEquals(StreetNumber.NUMERACAO_NENHUM, numero[2]);
		// Rua B carries no numbers, so any point on Q1-P2 yields {0, -1, -1}.
		assertArrayEquals(new int[] {0, -1, -1}, no(g, Q1).getEdge(no(g, P2)).getInterpolatedStreetNumber(-23.56, -46.65));

		StreetNumber n101 = g.getStreetNumbers().get(0);
		StreetNumber n500 = g.getStreetNumbers().get(1);
		// Even left numbering turns 101 into 102 and odd right keeps 101; both parities keep 500,
		// and no numbering gives an empty string.
		assertEquals("102", n101.getCorrectNumberAtLeft());
		assertEquals("101", n101.getCorrectNumberAtRight());
		assertEquals("500", n500.getCorrectNumberAtLeft());
		assertEquals("", n500.getCorrectNumberAtRight());
		assertEquals("P", n101.getLTypeText());
		assertEquals("I", n101.getRTypeText());
		assertEquals("PI", n500.getLTypeText());
		assertEquals("-", n500.getRTypeText());
		assertTrue(n101.isTo() && n500.isFrom());
		assertEquals("Rua A", n101.getTrack().getTname());
		// The opposing point of n101 is P1 (lon -46.70); n500 sits at P4, the last point of Rua A,
		// and gets none.
		assertEquals(P1[1], n101.getTrackPointOfOpposingNode().getLongitude(), 0.0);
		assertNull(n500.getTrackPointOfOpposingNode());

		Node perto = new Node();
		Trcks1 ponto = new Trcks1(mapa.getGTMMap());
		// The point is 0.00004° of latitude, about 4.4 m, south of the edge, so it is near within
		// 10 m but not within 3 m.
		ponto.setLatitude(-23.55004);
		ponto.setLongitude(-46.64);
		perto.addEquivalentTrackPoint(ponto);
		assertTrue(p2p3.isNear(perto, 10.0));
		assertFalse(p2p3.isNear(perto, 3.0));
		assertTrue(p2p3.isNear(no(g, P2), 1.0));
		// Azimuth is measured from north toward east: the eastward Rua A edge gives 90 and the
		// northward Rua B edge gives 0.
		assertEquals(90.0, p2p3.getNAzimuthE(), 0.01);
		assertEquals(0.0, no(g, Q1).getEdge(no(g, P2)).getNAzimuthE(), 0.01);
		// 0.02° of longitude at lat -23.55 is about 0.02 × 111 320 m × cos 23.55° ≈ 2040 m, so the
		// edge length is expected within 1 m of 2039.
		assertEquals(2039.0, p2p3.getGeographicLength_m(), 1.0);

		Trcks1 p2 = ruaA().getTracklogPoint(1);
		p2.setLatitude(-23.551);
		// After Rua A's P2 point is moved and n101 is anchored to it, the third number (90 at P2
		// toward P1) reports P3 as its opposing point.
		n101.changeAnchorNode(p2);
		assertEquals(P3[1], g.getStreetNumbers().get(2).getTrackPointOfOpposingNode().getLongitude(), 0.0);
	}

	@Test
	public void interpolationOnAClosedTrackStopsAtItsEnd() throws Exception {
		// A closed roundabout c0-c1-c2-c3-c0, with Rua S joining at c1, numbered only by 100 at c1
		// toward c2.
		double[] c0 = {-23.53, -46.66}, c1 = {-23.53, -46.65}, c2 = {-23.52, -46.65}, c3 = {-23.52, -46.66};
		MapFixture f = new MapFixture().border();
		f.track("Rotatória", 9, c0, c1, c2, c3, c0);
		f.track("Rua S", 9, new double[] {-23.54, -46.65}, c1);
		mapa = f.open(pasta.getRoot(), SAO_PAULO);
		writeGTI(mapa, seg(c1, c2, 100, 1, 2));
		mapa.buildMapGraph();
		MapGraph g = mapa.getGraph();
		// c0 is both first and last point of the roundabout, yet no routing node.
		assertFalse(no(g, c0).isRouting());
		for (Edge a : new Edge[] {no(g, c1).getEdge(no(g, c2)), no(g, c2).getEdge(no(g, c3)), no(g, c3).getEdge(no(g, c0))}) {
			// Every edge from c1 round to c0 yields {0, -1, -1} at the sampled point, so the lone
			// number does not carry on past the track's end.
			assertArrayEquals(new int[] {0, -1, -1}, a.getInterpolatedStreetNumber(a.no1_lat, (a.no1_lon + a.no2_lon) / 2));
		}
	}

}
