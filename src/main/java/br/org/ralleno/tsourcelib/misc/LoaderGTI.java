package br.org.ralleno.tsourcelib.misc;

import br.org.ralleno.gtm211lib.domain.Map;
import br.org.ralleno.gtm211lib.domain.Trcks1;
import br.org.ralleno.gtm211lib.domain.Trknome1;
import br.org.ralleno.gtm211lib.errors.ErrorObjectNotDefined;
import br.org.ralleno.gtm211lib.io.GtmIO;
import br.org.ralleno.tsourcelib.domain.MapGraph;
import br.org.ralleno.tsourcelib.domain.Node;
import br.org.ralleno.tsourcelib.domain.StreetNumber;
import br.org.ralleno.tsourcelib.domain.TurnRestriction;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that loads a GTI file into the graph. Each SEGMENTO builds a street number from the
 * most recent NO (the anchor) to the segment's own node. Each RESTRICAO builds a turn restriction
 * from its NO1 to NO4 children.
 */
public class LoaderGTI extends DefaultHandler
{
  private Node noAncora;
  private Node noDeOuPara;
  private double latitudeAncora;
  private double longitudeAncora;
  private double latitudeDeOuPara;
  private double longitudeDeOuPara;
  private int valor;
  private int ltype;
  private int rtype;
  private double lat1,long1,lat2,long2,lat3,long3,lat4,long4;
  private Node no1,no2,no3,no4;
  private MapGraph refGrafo;
  /**
   * Increases once per failed segment, so each failure is saved to its own numbered file.
   */
  private int iSeqMapaErroInesperado = 0;
  private Locator localizador = null;

  /**
   * @param grafo o grafo que está sendo carregado
   */
  public LoaderGTI(MapGraph grafo)
  {
    refGrafo = grafo;
  }

  @Override
  public void characters(char[] chars, int start, int length)
      throws SAXException {
    // Text content is only echoed to the console; all data is read from attributes.
    String texto = new String(chars,start,length);
    if (!texto.trim().equals(""))
    {
      System.out.print("Lendo: ");
      System.out.println(texto);
    }
  }  

  @Override
  public void startElement(String uri, String localName, String qName,
      Attributes attributes) throws SAXException
    {
    // Fields set here persist across elements, and a missing LAT or LON attribute keeps the
    // previous value.
    if (qName.equals("NO") == true)
    {
      // Examina a lista de atributos
      for(int i = 0; i < attributes.getLength(); i++)
      {
        // Obtem o nome do próximo atributo
        if (attributes.getQName(i).equals("LAT")==true) latitudeAncora = Double.valueOf(attributes.getValue(i)); // Latitude
        else if (attributes.getQName(i).equals("LON")==true) longitudeAncora = Double.valueOf(attributes.getValue(i)); // Longitude
      }
      noAncora = refGrafo.getNode(latitudeAncora,longitudeAncora);
    }
    if (qName.equals("SEGMENTO") == true)
    {
      // Examina a lista de atributos
      for(int i = 0; i < attributes.getLength(); i++)
      {
        // Obtem o nome do próximo atributo
        if (attributes.getQName(i).equals("LAT")==true) latitudeDeOuPara = Double.valueOf(attributes.getValue(i)); // Latitude
        else if (attributes.getQName(i).equals("LON")==true) longitudeDeOuPara = Double.valueOf(attributes.getValue(i)); // Longitude
      }
      noDeOuPara = refGrafo.getNode(latitudeDeOuPara,longitudeDeOuPara);
    }
    if (qName.equals("NUMERO_INTERNO") == true)
    {
      // Obtem o valor do primeiro atributo
      valor = Integer.valueOf(attributes.getValue(0));
    }
    if (qName.equals("LTYPE") == true)
    {
      // Obtem o valor do primeiro atributo
      ltype = Integer.valueOf(attributes.getValue(0));
    }
    if (qName.equals("RTYPE") == true)
    {
      // Obtem o valor do primeiro atributo
      rtype = Integer.valueOf(attributes.getValue(0));
    }
    if (qName.equals("RESTRICAO") == true)
    {
      // Valores ilegais para indicar no nao informado
      lat1  = 999.0;
      long1 = 999.0;
      lat2  = 999.0;
      long2 = 999.0;
      lat3  = 999.0;
      long3 = 999.0;
      lat4  = 999.0;
      long4 = 999.0;
      no1 = no2 = no3 = no4 = null;
    }
    if (qName.equals("NO1") == true)
    {
      // Examina a lista de atributos
      for(int i = 0; i < attributes.getLength(); i++)
      {
        // Obtem o nome do proximo atributo
        if (attributes.getQName(i).equals("LAT")==true) lat1 = Double.valueOf(attributes.getValue(i)); // Latitude
        else if (attributes.getQName(i).equals("LON")==true) long1 = Double.valueOf(attributes.getValue(i)); // Longitude
      }
      no1 = refGrafo.getNode(lat1,long1);
    }
    if (qName.equals("NO2") == true)
    {
      // Examina a lista de atributos
      for(int i = 0; i < attributes.getLength(); i++)
      {
        // Obtem o nome do proximo atributo
        if (attributes.getQName(i).equals("LAT")==true) lat2 = Double.valueOf(attributes.getValue(i)); // Latitude
        else if (attributes.getQName(i).equals("LON")==true) long2 = Double.valueOf(attributes.getValue(i)); // Longitude
      }
      no2 = refGrafo.getNode(lat2,long2);
    }
    if (qName.equals("NO3") == true)
    {
      // Examina a lista de atributos
      for(int i = 0; i < attributes.getLength(); i++)
      {
        // Obtem o nome do proximo atributo
        if (attributes.getQName(i).equals("LAT")==true) lat3 = Double.valueOf(attributes.getValue(i)); //Latitude
        else if (attributes.getQName(i).equals("LON")==true) long3 = Double.valueOf(attributes.getValue(i)); // Longitude
      }
      no3 = refGrafo.getNode(lat3,long3);
    }
    if (qName.equals("NO4") == true)
    {
      // Examina a lista de atributos
      for(int i = 0; i < attributes.getLength(); i++)
      {
        // Obtem o nome do proximo atributo
        if (attributes.getQName(i).equals("LAT")==true) lat4 = Double.valueOf(attributes.getValue(i)); // Latitude
        else if (attributes.getQName(i).equals("LON")==true) long4 = Double.valueOf(attributes.getValue(i)); // Longitude
      }
      no4 = refGrafo.getNode(lat4,long4);
    }
  }

  @Override
  public void endElement(String uri, String localName, String qName) throws SAXException
  {
    if (qName.equals("SEGMENTO") == true)
    {
      // Cria a numeracao do segmento e a adiciona ao grafo
      StreetNumber numero = null;
      try
      {
        // Uses the anchor from the last NO together with the NUMERO_INTERNO, LTYPE and RTYPE
        // values read so far.
        numero = new StreetNumber(noAncora, noDeOuPara, valor, ltype, rtype, latitudeAncora, longitudeAncora, latitudeDeOuPara, longitudeDeOuPara, refGrafo.getTracksourceMap().getGTMMap());
        refGrafo.addStreetNumber(numero);
      }
      catch (Exception ex)
      {
        // On failure the segment is saved as a two-point track in its own GTM file so it can be
        // found and moved. Parsing then stops with the SAXException below.
        Map mapa_erro = Map.createMap();
        Trknome1 track = null;
        String salvo;
        try
        {
          // Cria um track com o segmento que provocou o erro
          track = new Trknome1(mapa_erro);
          
          Trcks1 ponto1 = new Trcks1(mapa_erro);
          Trcks1 ponto2 = new Trcks1(mapa_erro);
          
          ponto1.setLatitude(latitudeAncora);
          ponto1.setLongitude(longitudeAncora);
          ponto1.setTnum((byte)1);
          
          ponto2.setLatitude(latitudeDeOuPara);
          ponto2.setLongitude(longitudeDeOuPara);
          ponto2.setTnum((byte)0);
          
          track.addTrcks1(ponto1);
          track.addTrcks1(ponto2);
          
          mapa_erro.addTrknome1(track);
          
          track.setHighLevelType(105);
          track.setTname("ERRO INESPERADO");
          
          // Cria um suffixo numerado para o arquivo de mapa de erros
          iSeqMapaErroInesperado++;
          
          // Salva a rua em um mapa gtm para facilitar o reposicionamento
          GtmIO.SaveGTMFile(mapa_erro,refGrafo.getTracksourceMap().getUnexpectedErrorsFile(iSeqMapaErroInesperado));
          salvo = "Segmento salvo em "+refGrafo.getTracksourceMap().getUnexpectedErrorsFile(iSeqMapaErroInesperado);
        }
        catch (Exception ex2)
        {
          salvo = "Segmento não pôde ser salvo: "+ex2;
        }
        // The message gives both endpoints, the GTI line, where the segment was saved (or why it
        // could not be), and the original stack trace.
        throw new SAXException("Segmento: LAT INICIAL = "+String.valueOf(latitudeAncora)+" - LONG INICIAL = "+String.valueOf(longitudeAncora)+"\n          LAT FINAL = "+String.valueOf(latitudeDeOuPara)+" - LONG FINAL = "+String.valueOf(longitudeDeOuPara)+"\n\nLinha no GTI = "+localizador.getLineNumber()+"\n\n"+salvo+"\n\nPode ser que o TSuite valide o mapa, mas para remover este erro\nrecomenda-se reposicionar o segmento ligeiramente no Trackmaker\ne reajustar no Editor de Nós.\n\nClique \"Sair\" para continuar. O Validador poderá acusar inconsistência na numeração nesses pontos.\n\n"+Util.getStackTrace(ex));
      }
    }
    if (qName.equals("RESTRICAO") == true)
    {
      TurnRestriction restricao = null;
      try
      {
        // Nodes that the restriction does not give arrive here as null, with 999 coordinates.
        restricao = new TurnRestriction(lat1,long1,lat2,long2,lat3,long3,lat4,long4,no1,no2,no3,no4);
      }
      catch (ErrorObjectNotDefined ex)
      {
        ex.printStackTrace();
      }
      refGrafo.addTurnRestriction(restricao);
    }
  }
  
  @Override public void setDocumentLocator(Locator locator)
  {
    // Kept only so that a failing segment can be reported with its GTI line number.
    localizador = locator;
  }
}
