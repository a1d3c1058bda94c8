/*
 * Holds a mutable x/y pair that Util.projectPointOnLine fills in.
 */
package br.org.ralleno.tsourcelib.geometry;

public class Coordinate
{
  public double x1;
  public double y1;
}
