package br.org.ralleno.tsourcelib.misc;

import br.org.ralleno.tsourcelib.geometry.Coordinate;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import static java.lang.Math.abs;
import static java.lang.Math.sqrt;

public class Util
{

  /**
   * Writes to uc_output the foot of the perpendicular from A onto the line through H1 and H2. alfa
   * is 0 at H2 and 1 at H1. For example, A=(1,1), H1=(2,0), H2=(0,0) give alfa 0.5 and (1,0). If
   * H1 equals H2, alfa is 0/0 and the output is NaN.
   */
  public static void projectPointOnLine(double xA, double yA, double xH1, double yH1, double xH2, double yH2, Coordinate uc_output)
  {
    double alfa;

    alfa=( (xA-xH2)*(xH1-xH2)+(yA-yH2)*(yH1-yH2) )/
         ( (xH1-xH2)*(xH1-xH2)+(yH1-yH2)*(yH1-yH2) );
    uc_output.x1=alfa*(xH1-xH2)+xH2;
    uc_output.y1=alfa*(yH1-yH2)+yH2;
  }
  

  /**
   * Verifica se um ponto cai sobre um segmento de reta, com tolerancia de 0.000001.
   * 
   * @param mx posicao no eixo x a localizar o ponto
   * @param my posicao no eixo y a localizar o ponto
   * @param x1 inicio do segmento da reta no eixo x
   * @param y1 inicio do segmento da reta no eixo y
   * @param x2 fim do segmento da reta no eixo x
   * @param y2 fim do segmento da reta no eixo y
   * 
   * @return true se o ponto cai na reta
   */
  public static boolean pointOnSegment(double mx, double my, double x1, double y1, double x2, double y2)
  {
    // Verifica se a rua está perfeitamente vertical
    if (abs(x1-x2) < 0.000001)
    {
      // The vertical case compares x only against x1; the y range test accepts the endpoints in
      // either order.
      return (abs(mx-x1) < 0.000001 && (((y1 <= my) && (my <= y2))||((y1>=my) && (my>=y2))));
    }
    // Verifica se a rua está perfeitamente horizontal
    else if (abs(y1-y2) < 0.000001)
    {
      return (abs(my-y1) < 0.000001 && (((x1 <= mx) && (mx <= x2))||((x1>=mx) && (mx>=x2))));
    }
    else
    {
      // Verifica se o ponto coincide com algum dos extremos
      if ((abs(mx-x1) < 0.000001 && abs(my-y1) < 0.000001) ||
          (abs(mx-x2) < 0.000001 && abs(my-y2) < 0.000001))
          return true;
      else
      {
        // Verifica se o ponto está dentro da area formada pelos pontos da rua
        if (((((x1 <= mx) && (mx <= x2))||((x1>=mx) && (mx>=x2))) &&
             (((y1 <= my) && (my <= y2))||((y1>=my) && (my>=y2)))) ||
             // Ou se a rua tiver algum lado "achatado"
             abs(y2-y1)<0.000001 || abs(x2-x1)<0.000001)
        {
          // Verifica se a distância do ponto até a reta é zero, desconsiderando um certo erro
          return ((abs((x2-x1)*(my-y1)-(y2-y1)*(mx-x1))/sqrt((x2-x1)*(x2-x1)+(y2-y1)*(y2-y1))) < 0.000001);
        }
        else
          return false;
      }
    }
  }

  /**
   * Left-pads to numero_de_zeros characters and leaves longer texts untouched; for example, (42,5)
   * gives "00042". A minus sign counts toward the length.
   */
  public static String zeroPaddingLeft(long numero,int numero_de_zeros)
  {
    String texto = String.valueOf(numero);
    int contador = numero_de_zeros-texto.length();
    for (int i=contador;i>0;i--)
      texto = "0"+texto;
    return texto;
  }
  
  /**
   * Pads to at least 8 digits and puts the point six digits from the right. For example, 5 gives
   * "00.000005" and -1234567 gives "-01.234567".
   */
  public static String formatAsDegreesWithDecimalDot(long coordinate_micro_degrees)
  {
    String temp="";
    boolean ehNegativo = coordinate_micro_degrees<0;
    // The sign is removed before padding so the zeros go after the minus sign.
    coordinate_micro_degrees = abs(coordinate_micro_degrees);

    // Use zero padding
    temp = Util.zeroPaddingLeft(coordinate_micro_degrees,8);
    temp = temp.substring(0,temp.length()-6)+"."+temp.substring(temp.length()-6,temp.length());
    
    // Adiciona o sinal de negativo, se tiver
    if (ehNegativo)
      temp = "-"+temp;
    
    return temp;
  }

  /**
   * Rounds the absolute value, because Math.round moves halves toward positive infinity and would
   * round negatives differently from positives. For example, -43.2 gives "-43.200000".
   */
  public static String getTextRoundToSixDecimalPlaces(double valor)
  {
    double result=valor;

    // Remove o sinal do número (se tiver) para arredondamento simétrico
    boolean tem_sinal = (result<0.0);
    
    if (tem_sinal)
      result = Math.abs(result);
    
    // Multiplica por 10 elevado a 6 casas para fazer arredondamento
    result = Math.round(result*1000000.0);
    
    // Restaura o sinal, se tiver
    if (tem_sinal)
      result = -result;
    
    return Util.formatAsDegreesWithDecimalDot((long)result);
  }

  /**
   * Returns the printed stack trace as text so it can be appended to error messages.
   */
  public static String getStackTrace(Throwable t)
  {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw,true);
    t.printStackTrace(pw);
    pw.flush();
    sw.flush();
    
    return sw.toString();
  }

  // Lista os componentes do caminho canonico, do arquivo ate a raiz
  private static List getPathList(File f) 
  {
      List l = new ArrayList();
      File r;
      try {
          r = f.getCanonicalFile();
          while(r != null) {
              // The root has an empty name, so its full path is stored instead, which keeps
              // different drives apart.
              if (r.isDirectory() && r.getName().isEmpty() && r.getParentFile() == null){
                  l.add(r.getPath());
              }else{
                  l.add(r.getName());
              }
              
              r = r.getParentFile();
          }
      } catch (IOException e) {
          e.printStackTrace();
          l = null;
      }
      return l;
  }

  private static String matchPathLists(List r,List f) 
  {
      int i;
      int j;
      String s;

      // start at the end of the lists (the root)
      // iterate while both lists are equal
      s = "";
      // The lists run from the file up to the root, so the common part is matched from the last
      // index down.
      i = r.size()-1;
      j = f.size()-1;

      // first eliminate common root
      while ((i >= 0) && (j >= 0) && (r.get(i).equals(f.get(j))))
      {
          i--;
          j--;
      }

      // for each remaining level in the home path, add a ..
      for(;i>=0;i--){
          s += ".." + File.separator;
      }

      // for each level in the file path, add the path
      for(;j>=1;j--){
          s += f.get(j) + File.separator;
      }

      // file name (none when f is home or one of its directories)
      if (j >= 0) s += f.get(j);
      
      return s;
  }

  /**
   * Gives the path of f relative to directory home, both made canonical first. For example, home
   * /a/b and f /a/c/d.txt give ../c/d.txt, using the platform separator.
   */
  public static String getRelativePath(File home,File f)
  {
      List homelist;
      List filelist;
      String s;

      homelist = getPathList(home);
      filelist = getPathList(f);
      s = matchPathLists(homelist,filelist);

      return s;
  }

}
