package br.org.ralleno.tsourcelib.misc;

import br.org.ralleno.tsourcelib.Globals;
import br.org.ralleno.tsourcelib.domain.Edge;

import org.khelekore.prtree.MBRConverter;

public class ConverterPrtreeEdge implements MBRConverter<Edge> 
{
  /**
   * Every edge box is padded by about 6 m on each side before it goes into the PR-tree.
   */
  public double getMinX(Edge t) { return t.min_lon-Globals.APROX_ANGULAR_DISTANCE_OF_6M_AT_EQUATOR; }
  public double getMinY(Edge t) { return t.min_lat-Globals.APROX_ANGULAR_DISTANCE_OF_6M_AT_EQUATOR; }
  public double getMaxX(Edge t) { return t.max_lon+Globals.APROX_ANGULAR_DISTANCE_OF_6M_AT_EQUATOR; }
  public double getMaxY(Edge t) { return t.max_lat+Globals.APROX_ANGULAR_DISTANCE_OF_6M_AT_EQUATOR; }

  // Eixo 0 e' x (longitude), eixo 1 e' y (latitude)
  @Override public int getDimensions() { return 2; }
  @Override public double getMin(int axis, Edge t) { return axis == 0 ? getMinX(t) : getMinY(t); }
  @Override public double getMax(int axis, Edge t) { return axis == 0 ? getMaxX(t) : getMaxY(t); }
}
