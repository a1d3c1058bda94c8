/*
 * Holds a longitude/latitude box built from two track points widened by a margin, and tests
 * whether a node lies inside it. Call set first: until then all four bounds are zero.
 */
package br.org.ralleno.tsourcelib.geometry;

import br.org.ralleno.gtm211lib.domain.Trcks1;
import br.org.ralleno.tsourcelib.domain.Node;

public class MBR
{
  public double longitudeEsquerda;
  public double longitudeDireita;
  public double latitudeInferior;
  public double latitudeSuperior;
  
  /**
   * Either point may be the western or eastern one. Example: longitudes -46.5 and -46.4 with
   * margin 0.01 give longitudeEsquerda -46.51 and longitudeDireita -46.39.
   */
  public void set(Trcks1 ponto1,Trcks1 ponto2,double margin)
  {
    // Obtem longitude esquerda e direita dos dois pontos, aplicando a margem
    longitudeEsquerda = Math.min(ponto1.getLongitude(),ponto2.getLongitude())-margin;
    longitudeDireita  = Math.max(ponto1.getLongitude(),ponto2.getLongitude())+margin;
    // Obtem latitude inferior e superior da mesma forma
    latitudeInferior=Math.min(ponto1.getLatitude(),ponto2.getLatitude())-margin;
    latitudeSuperior=Math.max(ponto1.getLatitude(),ponto2.getLatitude())+margin;
  }
  
  /**
   * Writes the lower-left corner into the node's first equivalent track point instead of returning
   * a value.
   */
  public void getBottomLeftCornder(Node no)
  {
    no.getFirstEquivalentTrackPoint().setLatitude(latitudeInferior);
    no.getFirstEquivalentTrackPoint().setLongitude(longitudeEsquerda);
  }
  
  /**
   * Like getBottomLeftCornder, but writes the upper-right corner into the same track point.
   */
  public void getTopRightCorner(Node no)
  {
    no.getFirstEquivalentTrackPoint().setLatitude(latitudeSuperior);
    no.getFirstEquivalentTrackPoint().setLongitude(longitudeDireita);
  }
  
  public boolean isInside(Node no)
  {
    // All four bounds are inclusive, so a node exactly on the box edge counts as inside.
    return no.getLatitude()>=latitudeInferior && no.getLatitude()<=latitudeSuperior &&
           no.getLongitude()>=longitudeEsquerda && no.getLongitude()<=longitudeDireita;
  }
}
