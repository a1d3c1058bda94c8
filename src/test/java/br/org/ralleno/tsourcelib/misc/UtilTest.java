/*
 * Checks misc helpers against worked examples: point projection, point-on-segment tests, padding,
 * degree formatting, stack-trace text and relative paths. Then a widened bounding box of two track
 * points is read and tested through a Node, and street-number intervals are ordered.
 */
package br.org.ralleno.tsourcelib.misc;

import static org.junit.Assert.*;

import br.org.ralleno.gtm211lib.domain.Map;
import br.org.ralleno.gtm211lib.domain.Trcks1;
import br.org.ralleno.tsourcelib.domain.Node;
import br.org.ralleno.tsourcelib.domain.StreetNumber;
import br.org.ralleno.tsourcelib.geometry.Coordinate;
import br.org.ralleno.tsourcelib.geometry.MBR;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class UtilTest {

	@Test
	public void geometryAndTextHelpersGiveTheResultsOfTheirExamples() {
		Coordinate c = new Coordinate();
		// The result is expected in c's x1 and y1 rather than returned; (1, 0) is where a
		// perpendicular from (1, 1) meets the x-axis.
		Util.projectPointOnLine(1, 1, 2, 0, 0, 0, c);
		assertEquals(1.0, c.x1, 0.0);
		assertEquals(0.0, c.y1, 0.0);
		// Cases: midpoint of a diagonal, a point on a vertical segment given top end first, a
		// collinear point past the end, and one 0.1 off the line.
		assertTrue(Util.pointOnSegment(1, 1, 0, 0, 2, 2));
		assertTrue(Util.pointOnSegment(0, 1, 0, 2, 0, 0));
		assertFalse(Util.pointOnSegment(3, 3, 0, 0, 2, 2));
		assertFalse(Util.pointOnSegment(1, 1.1, 0, 0, 2, 2));
		assertEquals("00042", Util.zeroPaddingLeft(42, 5));
		// The integer counts millionths of a degree: 5 gives 00.000005 and -1234567 gives
		// -01.234567, sign ahead of two integer digits.
		assertEquals("00.000005", Util.formatAsDegreesWithDecimalDot(5));
		assertEquals("-01.234567", Util.formatAsDegreesWithDecimalDot(-1234567));
		assertEquals("-43.200000", Util.getTextRoundToSixDecimalPlaces(-43.2));
		// Only the first line is checked: class name, colon, message.
		assertTrue(Util.getStackTrace(new IllegalStateException("falhou")).startsWith("java.lang.IllegalStateException: falhou"));
		assertEquals(".." + File.separator + "c" + File.separator + "d.txt", Util.getRelativePath(new File("/a/b"), new File("/a/c/d.txt")));
		assertEquals(".." + File.separator, Util.getRelativePath(new File("/a/b/c"), new File("/a/b")));
	}

	@Test
	public void mbrHoldsTheWidenedBoxOfTwoPointsInAnyOrder() throws Exception {
		Map gtm = Map.createMap();
		Trcks1 p1 = new Trcks1(gtm);
		p1.setLatitude(-23.50);
		p1.setLongitude(-46.60);
		Trcks1 p2 = new Trcks1(gtm);
		p2.setLatitude(-23.60);
		p2.setLongitude(-46.70);
		MBR mbr = new MBR();
		// p1 is the north-east point, so set must order each axis itself; the 0.01 widening turns
		// latitudes -23.60 to -23.50 into -23.61 to -23.49.
		mbr.set(p1, p2, 0.01);
		Node no = new Node();
		// The corner getters are expected to write into this track point, as the later change
		// through getFirstEquivalentTrackPoint shows.
		no.addEquivalentTrackPoint(new Trcks1(gtm));
		mbr.getBottomLeftCornder(no);
		assertEquals(-23.61, no.getLatitude(), 1e-9);
		assertEquals(-46.71, no.getLongitude(), 1e-9);
		// A corner counts as inside, so the edges are inclusive.
		assertTrue(mbr.isInside(no));
		mbr.getTopRightCorner(no);
		assertEquals(-23.49, no.getLatitude(), 1e-9);
		no.getFirstEquivalentTrackPoint().setLatitude(-23.48);
		assertFalse(mbr.isInside(no));
	}

	@Test
	public void streetNumberIntervalsSortByLowThenHighEnd() throws Exception {
		StreetNumber n10 = new StreetNumber(null, null, 10, 1, 1, 0, 0, 0, 0, null);
		StreetNumber n50 = new StreetNumber(null, null, 50, 1, 1, 0, 0, 0, 0, null);
		StreetNumber n90 = new StreetNumber(null, null, 90, 1, 1, 0, 0, 0, 0, null);
		// Ends are expected to be ordered by the constructor, (50, 10) giving 10 to 50, and a null
		// end reads as -1.
		StreetNumberInterval a = new StreetNumberInterval(n50, n10);
		StreetNumberInterval b = new StreetNumberInterval(n10, n90);
		StreetNumberInterval aberto = new StreetNumberInterval(null, n90);
		assertEquals(10, a.getLow());
		assertEquals(50, a.getHigh());
		assertEquals(-1, aberto.getLow());
		assertEquals(90, aberto.getHigh());
		List<StreetNumberInterval> lista = new ArrayList<StreetNumberInterval>(Arrays.asList(b, a, aberto));
		// The open interval (-1) comes first, then a and b, which tie on low 10 and are ordered by
		// high 50 before 90.
		Collections.sort(lista, StreetNumberInterval.getComparadorOrdemPeloNumeroMaisBaixo());
		assertEquals(Arrays.asList(aberto, a, b), lista);
	}

}
