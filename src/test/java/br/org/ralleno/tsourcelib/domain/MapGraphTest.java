/*
 * Tests building the routing graph from fixture maps: fusing of points into nodes, border
 * detection, node IDs, track classes and tags, graph fault checks, output of the bounds map and
 * the radar azimuth file, ways, and edits to nodes, edges, numbers and restrictions. graph(f)
 * saves a fixture as the São Paulo map in the temporary folder and builds its graph. Tests that
 * also need the TracksourceMap, for file paths or a GTI, open it themselves and call
 * buildMapGraph.
 */
package br.org.ralleno.tsourcelib.domain;

import static br.org.ralleno.tsourcelib.MapFixture.*;
import static org.junit.Assert.*;

import br.org.ralleno.gtm211lib.domain.Map;
import br.org.ralleno.gtm211lib.domain.Trcks1;
import br.org.ralleno.gtm211lib.domain.Trknome1;
import br.org.ralleno.gtm211lib.domain.Wpts1;
import br.org.ralleno.gtm211lib.io.GtmIO;
import br.org.ralleno.tsourcelib.MapFixture;
import br.org.ralleno.tsourcelib.errors.ErrorLimitMaxNodeID;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MapGraphTest {

	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	private MapGraph graph(MapFixture f) throws Exception {
		TracksourceMap m = f.open(pasta.getRoot(), SAO_PAULO);
		m.buildMapGraph();
		return m.getGraph();
	}

	private static double[] p(double lat, double lon) {
		return new double[] {lat, lon};
	}

	@Test
	public void buildsTheRoutingGraph() throws Exception {
		TracksourceMap m = new MapFixture().border().streets().open(pasta.getRoot(), SAO_PAULO);
		m.buildMapGraph();
		MapGraph g = m.getGraph();
		assertEquals(6, g.getNodes().size());
		assertEquals(5, g.getEdges().size());
		assertEquals(5, g.getRoutingNodeCount());
		Node cruzamento = g.getNode(P2[0], P2[1]);
		assertTrue(cruzamento.isRouting() && cruzamento.isConnectsMoreThanOneTrack());
		assertFalse(g.getNode(P3[0], P3[1]).isRouting());
		// Nodes that are not routing keep ID -1.
		assertEquals(-1, g.getNode(P3[0], P3[1]).getNodeID());
		Node borda = g.getNode(P1[0], P1[1]);
		// P1 lies on the west border line (lon -46.70), so it counts as a bound node.
		assertTrue(borda.isBound() && borda.isTouchesMapBoundary());
		assertFalse(cruzamento.isBound() || cruzamento.isTouchesMapBoundary());
		List<Integer> ids = new ArrayList<Integer>();
		for (Node no : g.getNodes()) {
			if (no.isRouting()) {
				ids.add(no.getNodeID());
			}
		}
		ids.sort(null);
		// IDs 1 to 5 are given to the routing nodes only, with no gaps.
		assertEquals(List.of(1, 2, 3, 4, 5), ids);
		assertNull(g.getNode(-23.0, -46.0));
		Iterator<Trknome1> it = m.getGTMMap().getTracklogHeaderIterator();
		it.next();
		Trknome1 ruaA = it.next();
		// Tracklog index 1 is P2, a routing crossing; index 2 is P3, which with no GTI has nothing
		// to count.
		assertTrue(g.isRoutingNodeOrHasTurnRestrictionsOrHasStreetNumbers(ruaA, ruaA.getTracklogPoint(1)));
		assertFalse(g.isRoutingNodeOrHasTurnRestrictionsOrHasStreetNumbers(ruaA, ruaA.getTracklogPoint(2)));

		m.freeMapGraph();
		assertNull(m.getGraph());
		// Freeing drops the graph, and the flag reads true because no GTI was written for this
		// map.
		assertTrue(m.isGTIWasWithoutInformationInTheLastLoad());
	}

	@Test
	public void fusesPointsThatRoundToTheSameMicroDegreeOnly() throws Exception {
		MapFixture f = new MapFixture().border();
		// Rua C's end (-23.5300001) and Rua D's start (-23.5300004, -46.6699998) both round to
		// -23.530000, -46.670000 and fuse into one node; Rua E's -23.530002 rounds differently and
		// stays apart, giving 2 + 1 + 2 = 5 nodes.
		f.track("Rua C", 9, p(-23.53, -46.68), p(-23.5300001, -46.67));
		f.track("Rua D", 9, p(-23.5300004, -46.6699998), p(-23.52, -46.67));
		f.track("Rua E", 9, p(-23.530002, -46.67), p(-23.54, -46.67));
		MapGraph g = graph(f);
		assertEquals(5, g.getNodes().size());
		assertTrue(g.getNode(-23.53, -46.67).isConnectsMoreThanOneTrack());
		assertFalse(g.getNode(-23.530002, -46.67).isConnectsMoreThanOneTrack());
	}

	@Test
	public void borderNodesAreThoseWithinFiveMetresOfTheBoundary() throws Exception {
		MapFixture f = new MapFixture().border();
		// The west border is lon -46.70: 0.00004° east is about 0.00004 × 111 320 × cos 23.53° ≈
		// 4.1 m, inside 5 m, while 0.0000495° is about 5.05 m, outside.
		f.track("Rua C", 9, p(-23.53, -46.69996), p(-23.53, -46.68));
		f.track("Rua D", 9, p(-23.54, -46.6999505), p(-23.54, -46.68));
		MapGraph g = graph(f);
		assertTrue(g.getNode(-23.53, -46.69996).isBound());
		assertFalse(g.getNode(-23.54, -46.6999505).isBound());
		assertFalse(g.getNode(-23.53, -46.68).isBound());
	}

	@Test
	public void nodeIdsStopAtTwentyBits() throws Exception {
		// The ID counter is reset through a static call, so it is shared by all nodes; 0xFFFFF
		// calls bring it to 1048575, the largest 20-bit value, and one more call throws.
		Node.resetNodeID();
		Node no = new Node();
		for (int i = 0; i < 0xFFFFF; i++) {
			no.generateNodeID();
		}
		assertEquals(1048575, no.getNodeID());
		try {
			no.generateNodeID();
			fail();
		} catch (ErrorLimitMaxNodeID esperado) {
		}
	}

	@Test
	public void withoutBoundaryTrackThereAreNoBorderNodesNorIds() throws Exception {
		// Without the boundary track the routing count is still 5, but no node is bound and none
		// gets an ID.
		MapGraph g = graph(new MapFixture().streets());
		assertEquals(5, g.getRoutingNodeCount());
		assertFalse(g.getNode(P1[0], P1[1]).isBound());
		assertEquals(-1, g.getNode(P2[0], P2[1]).getNodeID());
	}

	@Test
	public void classifiesTracksByClassAndTags() throws Exception {
		MapFixture f = new MapFixture().border();
		Trknome1 trevo = f.track("Acesso<Trevo>", 6, p(-23.52, -46.69), p(-23.52, -46.685));
		Trknome1 rampa = f.track("Acesso<rampa>", 6, p(-23.52, -46.685), p(-23.52, -46.68));
		Trknome1 rotatoria = f.track("Praça<Rotatória>", 6, p(-23.53, -46.69), p(-23.53, -46.68));
		Trknome1 semTag = f.track("Acesso", 6, p(-23.54, -46.69), p(-23.54, -46.68));
		Trknome1 estrada = f.track("Rodovia<MU><VCP>", 1, p(-23.56, -46.69), p(-23.56, -46.68));
		f.track("SP-150 Via Anchieta", 8, p(-23.57, -46.69), p(-23.57, -46.68));
		Trknome1 rua = f.track("Rua <Trevo>", 8, p(-23.58, -46.69), p(-23.58, -46.68));
		Trknome1 trilha = f.track("Trilha", 14, p(-23.59, -46.69), p(-23.59, -46.68));
		TracksourceMap m = f.open(pasta.getRoot(), SAO_PAULO);

		assertEquals(TracksourceMap.ACESSO_TIPO_TREVO, m.getAccessWayType(trevo));
		assertEquals(TracksourceMap.ACESSO_TIPO_RAMPA, m.getAccessWayType(rampa));
		assertEquals(TracksourceMap.ACESSO_TIPO_ROTATORIA, m.getAccessWayType(rotatoria));
		assertEquals(TracksourceMap.ACESSO_TIPO_INDETERMINADO_TAG_ERRADA, m.getAccessWayType(semTag));
		assertEquals(TracksourceMap.ACESSO_TIPO_NAO_EH_ACESSO, m.getAccessWayType(rua));
		assertTrue(TracksourceMap.isRoutable(estrada) && TracksourceMap.isRoutable(rua));
		// Classes 1, 8 and 9 route; class 14 and the boundary track do not.
		assertFalse(TracksourceMap.isRoutable(trilha) || TracksourceMap.isRoutable(m.getBoundaryTrack()));
		// The road-name pattern ignores case but needs the road code at the start of the name.
		assertTrue(m.getRoadNameRegex().matcher("sp-150 Via Anchieta").matches());
		assertFalse(m.getRoadNameRegex().matcher("Rua SP-150").matches());

		m.buildMapGraph();
		MapGraph g = m.getGraph();
		g.buildWays();
		List<String> estradas = new ArrayList<String>();
		for (Way v : g.getRoads()) {
			estradas.add(v.getTrack().getTname());
		}
		estradas.sort(null);
		// The class 1 track and the SP-150 track, which is class 8 but has a road name, are both
		// roads.
		assertEquals(List.of("Rodovia<MU><VCP>", "SP-150 Via Anchieta"), estradas);
		for (Way v : g.getWays()) {
			// With a null argument isRoad is true only for the class 1 track.
			assertEquals(v.getTrack().getTname().equals(estrada.getTname()), v.isRoad(null));
		}

		Edge viaEstrada = g.getNode(-23.56, -46.69).getEdge(0);
		// The tagged class 1 road is one-way with a toll booth; the untagged SP-150 has neither.
		assertTrue(viaEstrada.isOneWay() && viaEstrada.isHasTollBooth());
		Edge viaSp150 = g.getNode(-23.57, -46.69).getEdge(0);
		assertFalse(viaSp150.isOneWay() || viaSp150.isHasTollBooth());
		// Only edges of an access track tagged Trevo or Rampa answer true; the Rotatória access
		// and the class 8 street do not.
		assertTrue(g.getNode(-23.52, -46.69).getEdge(0).isParentTrackIsAcessWayWithTagTrevoOrRampa());
		assertFalse(g.getNode(-23.53, -46.69).getEdge(0).isParentTrackIsAcessWayWithTagTrevoOrRampa());
		assertFalse(g.getNode(-23.58, -46.69).getEdge(0).isParentTrackIsAcessWayWithTagTrevoOrRampa());
	}

	/** A map holding one fault for each graph check, beside the clean street from border to border. */
	private MapFixture faulty() throws Exception {
		// Rua D ends at lat -23.59 and Rua E starts 0.00003° (about 3.3 m) south of it, making two
		// routing nodes too close.
		MapFixture f = new MapFixture().border();
		f.track("Rua D", 9, p(-23.59, -46.69), p(-23.59, -46.68));
		f.track("Rua E", 9, p(-23.59003, -46.68), p(-23.59, -46.67));
		// Oito passes (-23.58, -46.68) twice, forming a loop back onto itself.
		f.track("Oito", 9, p(-23.58, -46.69), p(-23.58, -46.68), p(-23.57, -46.68), p(-23.57, -46.67), p(-23.58, -46.68), p(-23.59, -46.675));
		// Rua F and Rua G share both points, so their edges duplicate each other.
		f.track("Rua F", 9, p(-23.56, -46.69), p(-23.56, -46.68));
		f.track("Rua G", 9, p(-23.56, -46.69), p(-23.56, -46.68));
		f.track("Rua H<MU>", 9, p(-23.53, -46.62), p(-23.53, -46.615));
		f.track("Rua I<MU>", 9, p(-23.53, -46.61), p(-23.53, -46.615));
		// The two access tracks meet head to tail at -46.685.
		f.track("Acesso<Trevo>", 6, p(-23.52, -46.69), p(-23.52, -46.685));
		f.track("Acesso<Rampa>", 6, p(-23.52, -46.685), p(-23.52, -46.68));
		// Rua J runs from the west border to the east border in a single edge.
		f.track("Rua J", 9, p(-23.51, -46.70), p(-23.51, -46.60));
		// Rua Longa has 61 points; a Travessa starts at each of the 59 inner ones, so every point
		// is a routing node, one more than 60.
		double[][] longa = new double[61][];
		for (int i = 0; i < 61; i++) {
			longa[i] = p(-23.545, -46.69 + i * 0.001);
			if (i > 0 && i < 60) {
				f.track("Travessa " + i, 9, longa[i], p(-23.5445, longa[i][1]));
			}
		}
		f.track("Rua Longa", 9, longa);
		return f;
	}

	@Test
	public void checksFindTheirFaultsAndNothingInACleanMap() throws Exception {
		MapFixture limpo = new MapFixture().border();
		// One street across the square from border to border, with no fault.
		limpo.track("Rua A", 9, P1, P2, p(-23.55, -46.60));
		MapGraph g = graph(limpo);
		assertTrue(g.getRoutingNodesTooClose().isEmpty() && g.getPairsOfRoutingNodesTooClose().isEmpty());
		assertTrue(g.getRoundAboutNodes().isEmpty() && g.getTracksWithMoreThan60RoutingNodes().isEmpty());
		assertTrue(g.getDuplicatedEdges().isEmpty() && g.getSingularities().isEmpty());
		assertTrue(g.getAccess2AccessConnections().isEmpty() && g.getEdgesWithTwoBoundingNodes().isEmpty());
		assertEquals(0, g.getNonTerminalNonBoundRoutingNodes());

		g = graph(faulty());
		assertEquals(List.of(g.getNode(-23.59, -46.68)), g.getRoutingNodesTooClose());
		assertEquals(1, g.getPairsOfRoutingNodesTooClose().size());
		assertEquals(List.of(g.getNode(-23.58, -46.68)), g.getRoundAboutNodes());
		assertEquals("Rua Longa", g.getTracksWithMoreThan60RoutingNodes().get(0).getTname());
		assertEquals(1, g.getTracksWithMoreThan60RoutingNodes().size());
		assertEquals(1, g.getDuplicatedEdges().size());
		assertTrue(g.getSingularities().contains(g.getNode(-23.53, -46.615)));
		assertEquals(List.of(g.getNode(-23.52, -46.685)), g.getAccess2AccessConnections());
		assertEquals(1, g.getEdgesWithTwoBoundingNodes().size());
		assertEquals("Rua J", g.getEdgesWithTwoBoundingNodes().get(0).getParentTrack().getTname());
		// The 59 term is the inner points of Rua Longa, each joined by a Travessa.
		assertEquals(2 + 1 + 1 + 59, g.getNonTerminalNonBoundRoutingNodes());
	}

	@Test
	public void writesTheBoundsMap() throws Exception {
		MapFixture f = new MapFixture().border();
		// Rua A<MU> crosses the square from the west border at P1 to the east border at lon
		// -46.60.
		f.track("Rua A<MU>", 9, P1, P2, p(-23.55, -46.60));
		TracksourceMap m = f.open(pasta.getRoot(), SAO_PAULO);
		m.buildMapGraph();
		m.getGraph().prepareBoundsMapFile();
		m.getGraph().saveBoundsMapFile();
		m.getGraph().freeBoundsMapFile();
		assertTrue(m.isHasBoundsFile());
		Map bounds = GtmIO.LoadGTMFile(m.getBoundsFile());
		// The bounds map holds two waypoints and two tracks, all named after the street; each
		// track keeps its class 9 and two points.
		assertEquals(2, bounds.getWpts1Count());
		assertEquals(2, bounds.getTrknome1Count());
		assertEquals("Rua A<MU>", bounds.getWaypoint(0).getWname());
		Iterator<Trknome1> it = bounds.getTracklogHeaderIterator();
		while (it.hasNext()) {
			Trknome1 t = it.next();
			assertEquals("Rua A<MU>", t.getTname());
			assertEquals(9, t.getHighLevelType());
			assertEquals(2, t.getTrcks1Count());
		}
	}

	@Test
	public void writesTheRadarAzimuthFile() throws Exception {
		MapFixture f = new MapFixture().border();
		f.track("Rua A<MU>", 9, P1, P2, P3);
		// Of the four waypoints, only the first is expected in the file: it is 0.0001° (about 11
		// m) north of Rua A. The second is about 3.3 km away, the third has icon 1 and the fourth
		// has another comment.
		f.waypoint("radar 60", 91, p(-23.5501, -46.64));
		f.waypoint("radar 60", 91, p(-23.58, -46.64));
		f.waypoint("radar 60", 1, p(-23.5501, -46.64));
		f.waypoint("cinema", 91, p(-23.5501, -46.64));
		TracksourceMap m = f.open(pasta.getRoot(), SAO_PAULO);
		m.buildMapGraph();
		MapGraph g = m.getGraph();
		// The edge R-tree is built before the file is generated, and freeing it leaves
		// getEdgeRTree null.
		g.buildEdgeRTree();
		g.generateTXTAzimuthFileForNavitel();
		g.freeEdgeRTree();
		assertNull(g.getEdgeRTree());
		List<String> linhas = Files.readAllLines(Paths.get(m.getAzimuthFile()));
		assertEquals(1, linhas.size());
		String[] campos = linhas.get(0).split(";");
		// Each line has latitude and longitude with six decimals, then 1, then the azimuth, 90 for
		// the eastward Rua A.
		assertEquals("-23.550100", campos[0]);
		assertEquals("-46.640000", campos[1]);
		assertEquals("1", campos[2]);
		assertEquals(90.0, Float.parseFloat(campos[3]), 0.01);
	}

	@Test
	public void waysHaveLengthsKmMarkersAndLoseZeroLengthEdges() throws Exception {
		MapFixture f = new MapFixture().border();
		// SP-150 spans 0.03° of longitude, about 3060 m, and is numbered 10 at its west end and 13
		// at its east end.
		f.track("SP-150", 1, p(-23.58, -46.69), p(-23.58, -46.66));
		// Rua K's third point is 0.000001° north of its second, which rounds to a separate node.
		f.track("Rua K", 9, p(-23.53, -46.69), p(-23.53, -46.68), p(-23.530001, -46.68), p(-23.53, -46.67));
		TracksourceMap m = f.open(pasta.getRoot(), SAO_PAULO);
		writeGTI(m, seg(p(-23.58, -46.69), p(-23.58, -46.66), 10, 3, 3), seg(p(-23.58, -46.66), p(-23.58, -46.69), 13, 3, 3));
		m.buildMapGraph();
		MapGraph g = m.getGraph();
		g.buildWays();
		assertEquals(2, g.getWays().size());
		Way rodovia = g.getRoads().get(0);
		assertEquals(3060.0, rodovia.getLength_m(), 10.0);
		assertTrue(rodovia.isHasStreetNumbers() && rodovia.isHasStreetNumbersOrTurnRestrictions());
		assertFalse(rodovia.isReverseStreetNumbering());
		ArrayList<Wpts1> marcos = rodovia.getUnitMarkers(m.getGTMMap());
		assertEquals(4, marcos.size());
		// Markers KM 10 to KM 13 share the 0.03° evenly, so KM 11 falls a third of the way, at lon
		// -46.68, and KM 12 at -46.67.
		assertEquals("KM 11", marcos.get(1).getWname());
		assertEquals(-46.68, marcos.get(1).getLongitude(), 1e-9);
		assertEquals(-46.67, marcos.get(2).getLongitude(), 1e-9);

		Way rua = g.getWays().get(0) == rodovia ? g.getWays().get(1) : g.getWays().get(0);
		assertFalse(rua.isHasStreetNumbers());
		int nos = g.getNodes().size();
		// The edge to the point 0.000001° away is removed along with its node and track point, so
		// Rua K ends with 2 edges, 3 points and -46.67 still last; a second call finds nothing and
		// returns false.
		assertTrue(rua.removesZeroLengthEdges(g));
		assertEquals(2, rua.getEdgeCount());
		assertEquals(nos - 1, g.getNodes().size());
		assertEquals(3, rua.getTrack().getTrcks1Count());
		assertEquals(-46.67, rua.getTrack().getTracklogPoint(2).getLongitude(), 0.0);
		assertFalse(rua.removesZeroLengthEdges(g));
		g.freeWays();
		assertNull(g.getWays());

		// Rewriting the GTI with only 3 at the east end and rebuilding gives a single marker, KM
		// 3.
		writeGTI(m, seg(p(-23.58, -46.66), p(-23.58, -46.69), 3, 3, 3));
		m.buildMapGraph();
		m.getGraph().buildWays();
		marcos = m.getGraph().getRoads().get(0).getUnitMarkers(m.getGTMMap());
		assertEquals(1, marcos.size());
		assertEquals("KM 3", marcos.get(0).getWname());
	}

	@Test
	public void editsTheGraph() throws Exception {
		TracksourceMap m = new MapFixture().border().streets().open(pasta.getRoot(), SAO_PAULO);
		writeGTI(m, seg(P2, P3, 100, 1, 2), restr(P1, P2, Q3));
		m.buildMapGraph();
		MapGraph g = m.getGraph();
		Map gtm = m.getGTMMap();
		Node p3 = g.getNode(P3[0], P3[1]);
		Node p4 = g.getNode(P4[0], P4[1]);
		Edge p3p4 = p3.getEdge(p4);

		// P3-P4 and P3-P2 both belong to Rua A, and the comparator ranks them equal.
		assertEquals(0, Edge.getComparatorByParentTrackAndLowestStreetNumber().compare(p3p4, p3.getEdge(g.getNode(P2[0], P2[1]))));
		g.sortEdgesByHashCode();
		assertTrue(g.isEdgeExists(p3p4));
		g.deleteEdge(p3p4);
		assertFalse(g.isEdgeExists(p3p4));
		g.addEdge(p3p4);
		// Re-adding the deleted edge brings the count back to the five of the base fixture.
		assertEquals(5, g.getEdges().size());

		Node solto = new Node();
		Trcks1 ponto = new Trcks1(gtm);
		ponto.setLatitude(-23.54);
		ponto.setLongitude(-46.64);
		solto.addEquivalentTrackPoint(ponto);
		g.addNode(solto);
		assertEquals(7, g.getNodes().size());
		g.deleteNode(solto);
		assertEquals(6, g.getNodes().size());

		StreetNumber numero = g.getStreetNumbers().get(0);
		// Changing the distal node moves the node P3 itself to lon -46.64, not just the number's
		// distal point.
		numero.changeDistalNode(ponto);
		assertEquals(-46.64, p3.getLongitude(), 0.0);
		assertEquals(-46.64, numero.getDistalLongitude(), 0.0);
		numero.changeAnchorNode(ponto);
		assertEquals(-23.54, numero.getAnchorNode().getLatitude(), 0.0);
		g.deleteStreetNumber(numero);
		assertTrue(g.getStreetNumbers().isEmpty());
		g.addStreetNumber(numero);
		// Numbers can be deleted by object or by index.
		g.deleteStreetNumber(0);
		assertTrue(g.getStreetNumbers().isEmpty());

		TurnRestriction r = g.getTurnRestrictions().get(0);
		TurnRestriction copia = r.copy();
		// The copy has its own nodes, with the same coordinates and with an edge between its no2
		// and no3.
		assertNotSame(r.getNo2(), copia.getNo2());
		assertEquals(r.getLat3(), copia.getLat3(), 0.0);
		assertNotNull(copia.getNo2().getEdge(copia.getNo3()));
		Trcks1 novo = new Trcks1(gtm);
		novo.setLatitude(-23.515);
		novo.setLongitude(-46.65);
		Node q3 = r.getNo3();
		// moveNo3 puts a new node at the given point and keeps it joined to no2.
		r.moveNo3(novo);
		assertNotSame(q3, r.getNo3());
		assertEquals(-23.515, r.getLat3(), 0.0);
		assertNotNull(r.getNo2().getEdge(r.getNo3()));
		g.deleteTurnRestriction(r);
		assertTrue(g.getTurnRestrictions().isEmpty());
		g.addTurnRestriction(copia);
		assertEquals(1, g.getTurnRestrictions().size());

		Node p1 = g.getNode(P1[0], P1[1]);
		Node destino = new Node();
		destino.addEquivalentTrackPoint(novo);
		// merge moves P1's edge and track point onto destino, which then holds two points.
		destino.merge(p1);
		assertSame(destino, p1.getEdge(0).getNo1());
		assertEquals(2, countPoints(destino));
		Node outro = new Node();
		outro.addEquivalentTrackPoint(ponto);
		// move puts outro in p4's place on edge P3-P4 but leaves it only its own point.
		outro.move(p4);
		assertSame(outro, p3p4.getNo2());
		assertEquals(1, countPoints(outro));
		outro.deleteEdge(p3p4);
		// With its only edge gone, outro is no longer a routing node.
		assertFalse(outro.isRouting());
	}

	private static int countPoints(Node no) {
		int n = 0;
		for (Iterator<Trcks1> it = no.getEquivalentTrackPointsIterator(); it.hasNext(); it.next()) {
			n++;
		}
		return n;
	}

}
