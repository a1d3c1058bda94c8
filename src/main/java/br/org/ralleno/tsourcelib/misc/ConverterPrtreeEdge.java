package br.org.ralleno.tsourcelib.misc;

import br.org.ralleno.tsourcelib.domain.Edge;

import org.khelekore.prtree.MBRConverter;

public class ConverterPrtreeEdge implements MBRConverter<Edge> 
{
  /**
   * Every edge box is padded by 0.00005 on each side before it goes into the PR-tree.
   */
  @Override public double getMinX(Edge t) { return t.min_lon-0.00005; }
  @Override public double getMinY(Edge t) { return t.min_lat-0.00005; }
  @Override public double getMaxX(Edge t) { return t.max_lon+0.00005; }
  @Override public double getMaxY(Edge t) { return t.max_lat+0.00005; }
}
