package br.org.ralleno.tsourcelib.domain;

import br.org.ralleno.gtm211lib.domain.Map;
import br.org.ralleno.gtm211lib.domain.Trknome1;
import br.org.ralleno.gtm211lib.domain.Wpts1;
import br.org.ralleno.gtm211lib.errors.ErrorIsNotZero;
import br.org.ralleno.gtm211lib.errors.ErrorObjectNotDefined;
import br.org.ralleno.gtm211lib.errors.ErrorStringIncorrectLength;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.regex.Matcher;

/**
 * A track seen as an ordered list of edges; edge order follows the track's point order.
 */
public class Way {
    private Trknome1 refTrack;
    private ArrayList<Edge> arestas = new ArrayList<>();

    public Iterator<Edge> getEdgeIterator() {
        return arestas.iterator();
    }

    public void addEdge(Edge a) {
        arestas.add(a);
    }

    public int getEdgeCount() {
        return arestas.size();
    }

    public Edge getEdge(int index) {
        return arestas.get(index);
    }

    public Trknome1 getTrack() {
        return refTrack;
    }

    public void setTrack(Trknome1 track) {
        refTrack = track;
    }

    public boolean isHasStreetNumbersOrTurnRestrictions() {
        for (Edge edge : arestas) {
            if (edge.isHasStreetNumber() || edge.isHasTurnRestriction())
                return true;
        }
        return false;
    }

    public boolean isHasStreetNumbers() {
        for (Edge edge : arestas) {
            if (edge.isHasStreetNumber())
                return true;
        }
        return false;
    }

    public double getLength_m() {
        double resultado = 0.0;
        for (Edge edge : arestas) {
            resultado += edge.getGeographicLength_m();
        }
        return resultado;
    }

    /**
     * The way must have at least one edge. No start number means not reversed; a start number with
     * no end number is treated as reversed.
     */
    public boolean isReverseStreetNumbering() {
        // A numeração é reversa quando o número do início é maior que o número do fim
        Edge firstEdge = getEdge(0);
        Edge lastEdge = getEdge(getEdgeCount() - 1);
        StreetNumber n1 = firstEdge.getStreetNumberFromNode1();
        StreetNumber n2 = lastEdge.getStreetNumberFromNode2();
        if (n1 == null)
            return false;
        else if (n2 == null)
            return true;
        else
            return (n1.getBaseNumber() > n2.getBaseNumber());
    }

    /**
     * Builds one waypoint per street-number marker along the way. Numbers skipped between two
     * anchors get evenly spaced virtual markers, placed by interpolating between the nearest
     * markers with known coordinates.
     */
    public ArrayList<Wpts1> getUnitMarkers(Map mapa_gtm) throws ErrorObjectNotDefined, ErrorStringIncorrectLength, ErrorIsNotZero {
        class Marco {
            int num;
            double comp, lat, lng;

            Marco(int n, double c) {
                num = n;
                comp = c;
                // -99 is the sentinel for "no coordinates yet", filled in after sorting.
                lat = -99;
                lng = -99;
            }

            Marco(double plat, double plng, double c) {
                num = -1;
                comp = c;
                lat = plat;
                lng = plng;
            }

            Marco(double plat, double plng, int n, double c) {
                num = n;
                comp = c;
                lat = plat;
                lng = plng;
            }
        }

        ArrayList<Wpts1> resultado = new ArrayList<>();
        ArrayList<Marco> marcos = new ArrayList<>();
        double comprimento_lido = 0;
        int ultimo_numero_adicionado = -1;
        double ultimo_comprimento_adicionado = -1;
        int controle = 0;
        boolean numeracao_reversa = isReverseStreetNumbering();
        for (Edge edge : arestas) { // Para cada aresta
            StreetNumber n1 = edge.getStreetNumberFromNode1();
            StreetNumber n2 = edge.getStreetNumberFromNode2();
            int numero;
            double parc_numero;
            int delta_numero;
            // Only the first edge's start number is used; later edges' start numbers are ignored.
            if ((n1 != null) && (controle == 0)) { // Existe marco inicial?
                // Adiciona no início
                numero = n1.getBaseNumber();
                marcos.add(new Marco(n1.getAnchorLatitude(), n1.getAnchorLongitude(), numero, comprimento_lido));
                ultimo_numero_adicionado = numero;
                ultimo_comprimento_adicionado = comprimento_lido;
            }
            comprimento_lido += edge.getGeographicLength_m();
            if (n2 != null) { // Existe marco final?
                numero = n2.getBaseNumber();
                // Se houver diferença com o número adicionado anteriormente, tem que preencher marcos "virtuais"
                // para os números pulados
                delta_numero = Math.abs(numero - ultimo_numero_adicionado);
                // Sem número anterior (-1) não há de onde preencher
                if ((delta_numero > 1) && (ultimo_numero_adicionado != -1)) {
                    // Preenche marcos faltantes
                    parc_numero = ultimo_comprimento_adicionado;
                    if (numeracao_reversa) { // Preenche marcos faltantes da numeração reversa
                        for (int i = ultimo_numero_adicionado - 1; i > numero; i--) {
                            // Equal step along the length: from number 10 at 0 m to 13 at 30 m,
                            // delta is 3, giving 11 at 10 m and 12 at 20 m.
                            parc_numero += (comprimento_lido - ultimo_comprimento_adicionado) / delta_numero;
                            marcos.add(new Marco(i, parc_numero));
                        }
                    } else { // Preenche marcos faltantes da numeração normal
                        for (int i = ultimo_numero_adicionado + 1; i < numero; i++) {
                            parc_numero += (comprimento_lido - ultimo_comprimento_adicionado) / delta_numero;
                            marcos.add(new Marco(i, parc_numero));
                        }
                    }
                }
                // Adiciona marco final e guarda informações para acompanhar marcos faltantes no próximo segmento
                marcos.add(new Marco(n2.getAnchorLatitude(), n2.getAnchorLongitude(), numero, comprimento_lido));
                ultimo_numero_adicionado = numero;
                ultimo_comprimento_adicionado = comprimento_lido;
            } else {
                // Edges without an end number still add an unnumbered marker at their end node,
                // giving interpolation a known position.
                marcos.add(new Marco(edge.getNo2().getLatitude(), edge.getNo2().getLongitude(), comprimento_lido));
            }
            controle++;
        }
        // Ordena marcos por ordem de comprimento lido
        Comparator<Marco> cm = new Comparator<Marco>() {
            public int compare(Marco m_a, Marco m_b) {
                if (m_a.comp > m_b.comp)
                    return 1;
                else if (m_a.comp < m_b.comp)
                    return -1;
                else
                    return 0;
            }
        };
        // Sorting by length is needed so the fill pass sees each unknown marker between its known
        // neighbours.
        Collections.sort(marcos, cm);
        // Atribui as coordenadas (lat, long)dos marcos que ficaram sem estas por causa de números ausentes
        double razao, delta_lat, delta_long;
        double ult_lat_conhecida = -99;
        double ult_long_conhecida = -99;
        double ult_compr_pos_conhecida = 0;
        double prox_lat_conhecida = -99;
        double prox_long_conhecida = -99;
        double prox_compr_pos_conhecida = 0;
        for (int i = 0; i < marcos.size(); i++) {
            Marco marco_atual = marcos.get(i);
            if (marco_atual.lat == -99) { // Marco atual sem coordenadas
                // Obtem próximo marco com coordenadas
                for (int j = i + 1; j < marcos.size(); j++) {
                    Marco prox_marco = marcos.get(j);
                    if (prox_marco.lat != -99) {
                        prox_lat_conhecida = prox_marco.lat;
                        prox_long_conhecida = prox_marco.lng;
                        prox_compr_pos_conhecida = prox_marco.comp;
                        break;
                    }
                }
                // If no later marker has coordinates, the previous "next" values (or -99
                // initially) are reused.
                razao = (marco_atual.comp - ult_compr_pos_conhecida) / (prox_compr_pos_conhecida - ult_compr_pos_conhecida);
                // Calcula para o marco incógnita uma posição no segmento definido pelos marcos testemunhas
                delta_lat = prox_lat_conhecida - ult_lat_conhecida;
                delta_long = prox_long_conhecida - ult_long_conhecida;
                marco_atual.lat = ult_lat_conhecida + delta_lat * razao;
                marco_atual.lng = ult_long_conhecida + delta_long * razao;
            } else {
                // Marco atual é uma testemunha. É claramente a última testemunha
                ult_lat_conhecida = marco_atual.lat;
                ult_long_conhecida = marco_atual.lng;
                ult_compr_pos_conhecida = marco_atual.comp;
            }
        }
        // Filtra apenas os marcos numerados, ignorando números repetidos em sequência
        // Cria os Wpts1
        int ultimo_numero = -1;
        Wpts1 wp;
        for (Marco m : marcos) {
            // Unnumbered markers are dropped, and a number equal to the previous one is written
            // once.
            if ((m.num >= 0) && (m.num != ultimo_numero)) {
                wp = new Wpts1(mapa_gtm);
                wp.setAlt(0);
                wp.setDate(0);
                wp.setDspl((byte) 3);
                wp.setIco((short) 149);
                wp.setLatitude(m.lat);
                wp.setLongitude(m.lng);
                wp.setName("MARCO KM  ");
                wp.setWlayer((short) 0);
                wp.setWname("KM " + m.num);
                wp.setWrot((short) 0);
                resultado.add(wp);
                ultimo_numero = m.num;
            }
        }
        return resultado;
    }

    /**
     * Varre as 'arestas' da 'Way' eliminando as arestas de comprimento zero que não são a última
     * e cujo nó final não é um nó 'routing'. Ao final, reordena as arestas e os pontos da track.
     *
     * @return true se alguma aresta foi removida
     */
    public boolean removesZeroLengthEdges(MapGraph grafo) {
        boolean houve_remocao = false;
        boolean terminar;
        do {
            terminar = true;
            for (int i = 0; i < arestas.size(); i++) {
                Edge edge = arestas.get(i);
                if (edge.isZeroLength() && !edge.isLast() && !edge.getNo2().isRouting()) {
                    houve_remocao = true;
                    terminar = false;
                    grafo.deleteEdge(edge);
                    grafo.deleteNode(edge.getNo2());
                    arestas.remove(edge);
                    // The following edge is re-attached to the removed edge's start node, closing
                    // the gap; the last edge is never removed, so a next edge exists.
                    edge.getNextEdge().setNo1(edge.getNo1());
                }
            }
        } while (!terminar);
        // Edge order numbers restart at 1, and the track's points are rebuilt from the edges: the
        // first edge's start node plus every edge's end node.
        if (houve_remocao) {
            // Reordena os edges
            for (int i = 0; i < arestas.size(); i++)
                arestas.get(i).setOrderInParentTrack(i + 1);
            // Reordena pontos da refTrack
            refTrack.removeAllTrackPoints();
            for (int i = 0; i < arestas.size(); i++) {
                Edge edge = arestas.get(i);
                if (i == 0)
                    refTrack.addTrcks1(edge.getNo1().getFirstEquivalentTrackPoint());
                refTrack.addTrcks1(edge.getNo2().getFirstEquivalentTrackPoint());
            }
        }
        return houve_remocao;
    }

    /**
     * Responde se uma way é uma estrada. É verdadeiro se:
     * <ul>
     * <li>O tipo de alto nível da track for 1 ou 2</li>
     * <li>O tipo de alto nível da track for 8 ou 5 e o nome casar com o regex de nomes de estrada do mapa</li>
     * </ul>
     *
     * @param m mapa
     */
    public boolean isRoad(TracksourceMap m) {
        // Types 5 and 8 need the map's road-name pattern to match the whole track name; without a
        // map they are not roads.
        Trknome1 tk = getTrack();
        if ((tk.getHighLevelType() == 1) || (tk.getHighLevelType() == 2))
            return true;
        if ((tk.getHighLevelType() == 8) || (tk.getHighLevelType() == 5)) {
            if (m == null)
                return false;
            Matcher matcher = m.getRoadNameRegex().matcher(tk.getTname());
            if (matcher.matches())
                return true;
        }
        return false;
    }
}
