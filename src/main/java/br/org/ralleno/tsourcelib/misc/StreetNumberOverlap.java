package br.org.ralleno.tsourcelib.misc;

import br.org.ralleno.gtm211lib.domain.Trknome1;

// Guarda uma rua com seus intervalos conflitantes
public class StreetNumberOverlap
{
  /**
   * All conflicting intervals of the track are kept as a single text, starting out empty.
   */
  public Trknome1 track=null;
  public String   intervalos="";
}
