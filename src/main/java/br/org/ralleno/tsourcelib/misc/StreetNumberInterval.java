/*
 * Pairs two street numbers and sorts such pairs with the comparator below, first by the lower base
 * number and then by the higher. getLow returns -1 when either reference is null. getHigh returns
 * -1 only when both are null; with one missing, it uses the one that is present.
 */
package br.org.ralleno.tsourcelib.misc;

import br.org.ralleno.tsourcelib.domain.StreetNumber;

import java.util.Comparator;

public class StreetNumberInterval
{
  private StreetNumber ref_n1,ref_n2;
  
  public StreetNumberInterval(StreetNumber n1,StreetNumber n2)
  {
    ref_n1 = n1;
    ref_n2 = n2;
  }
  
  /**
   * Example: base numbers 40 and 12 give 12, in either order.
   */
  public int getLow()
  {
    if (ref_n1 == null || ref_n2 == null)
      return -1;
    else
    {
      int v1 = ref_n1.getBaseNumber();
      int v2 = ref_n2.getBaseNumber();
      if (v1 <= v2)
        return v1;
      else
        return v2;
    }
  }
  
  /**
   * Example: n1 null and n2 with base 25 gives 25, while getLow for the same pair gives -1.
   */
  public int getHigh()
  {
    if (ref_n1 == null && ref_n2 == null)
      return -1;
    else if (ref_n1 == null)
      return ref_n2.getBaseNumber();
    else if (ref_n2 == null)
      return ref_n1.getBaseNumber();
    else
    {
      int v1 = ref_n1.getBaseNumber();
      int v2 = ref_n2.getBaseNumber();
      if (v1 > v2)
        return v1;
      else
        return v2;
    }
  }
  
  static public Comparator<StreetNumberInterval> getComparadorOrdemPeloNumeroMaisBaixo()
  {
    Comparator<StreetNumberInterval> comparador = new Comparator<StreetNumberInterval>()
    {
      // Because of the -1 from getLow, an interval with a missing end sorts before any interval
      // whose low end is zero or more.
      public int compare(StreetNumberInterval in_a, StreetNumberInterval in_b)
      {
        // Obtem o menor numero de cada intervalo
        int nba = in_a.getLow();
        int nbb = in_b.getLow();

        // Example: (10,20) and (10,30) tie on the low end 10, so the high ends decide and 20 < 30
        // puts (10,20) first.
        if (nba < nbb)
          return -1;
        else if (nba > nbb)
          return 1;
        else
        {
          // Obtem o maior numero de cada intervalo
          int naa = in_a.getHigh();
          int nab = in_b.getHigh();
          if (naa < nab)
            return -1;
          else if (naa > nab)
            return 1;
          else
            return 0;
        }
      }
    };
    return comparador;
  }
}
