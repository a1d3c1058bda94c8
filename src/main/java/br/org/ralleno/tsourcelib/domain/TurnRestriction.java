/*
 * Models a turn restriction as a chain of three or four map nodes, keeping a coordinate pair for
 * each position so the restriction can still be described when a node is missing. The constructor
 * registers the restriction with every non-null node, and the coordinate getters prefer a node's
 * live position over the stored pair. is4Nodes decides whether position 4 takes part, and
 * isRegular, the last-node helpers, the routing-node searches and copy all branch on it. The
 * routing-node searches walk the edge chain outward from the first or last segment until they
 * reach a routing node.
 */
package br.org.ralleno.tsourcelib.domain;

import br.org.ralleno.gtm211lib.domain.Trcks1;
import br.org.ralleno.gtm211lib.errors.ErrorObjectNotDefined;

public class TurnRestriction {
    /**
     * Any node may be null. The coordinate fields act as a fallback and are what toString prints.
     */
    private Node no1, no2, no3, no4;
    private double lat1, long1, lat2, long2, lat3, long3, lat4, long4;

    public TurnRestriction(double plat1, double plong1, double plat2, double plong2, double plat3, double plong3,
                           double plat4, double plong4,
                           Node pno1, Node pno2, Node pno3, Node pno4) throws ErrorObjectNotDefined {
        lat1 = plat1;
        long1 = plong1;
        lat2 = plat2;
        long2 = plong2;
        lat3 = plat3;
        long3 = plong3;
        lat4 = plat4;
        long4 = plong4;
        no1 = pno1;
        no2 = pno2;
        no3 = pno3;
        no4 = pno4;
        // Registration runs only after every field is assigned, so each node receives a fully
        // populated restriction. Null nodes are skipped without error.
        if (no1 != null)
            no1.addTurnRestriction(this);
        if (no2 != null)
            no2.addTurnRestriction(this);
        if (no3 != null)
            no3.addTurnRestriction(this);
        if (no4 != null)
            no4.addTurnRestriction(this);
    }

    public Node getNo1() {
        return no1;
    }

    public Node getNo2() {
        return no2;
    }

    public Node getNo3() {
        return no3;
    }

    public Node getNo4() {
        return no4;
    }

    public String toString() {
        // Prints the stored fields, not the getters, so the output can differ from getLat1() and
        // the others once a node has moved. Point 4 prints as null whenever no4 is null, even if
        // lat4 and long4 hold valid values.
        if (no4 != null)
            return String.format("RESTRICAO:1(%2.6f;%2.6f)|2(%2.6f;%2.6f)|3(%2.6f;%2.6f)|4(%2.6f;%2.6f)", lat1, long1, lat2, long2, lat3, long3, lat4, long4);
        else
            return String.format("RESTRICAO:1(%2.6f;%2.6f)|2(%2.6f;%2.6f)|3(%2.6f;%2.6f)|4(null;null)", lat1, long1, lat2, long2, lat3, long3);
    }

    /**
     * The same rule holds for every coordinate getter: when the node exists its current position
     * wins, otherwise the coordinate given at construction or by the setter is used.
     */
    public double getLat1() {
        if (no1 == null)
            return lat1;
        else
            return no1.getLatitude();
    }

    public double getLong1() {
        if (no1 == null)
            return long1;
        else
            return no1.getLongitude();
    }

    public double getLat2() {
        if (no2 == null)
            return lat2;
        else
            return no2.getLatitude();
    }

    public double getLong2() {
        if (no2 == null)
            return long2;
        else
            return no2.getLongitude();
    }

    public double getLat3() {
        if (no3 == null)
            return lat3;
        else
            return no3.getLatitude();
    }

    public double getLong3() {
        if (no3 == null)
            return long3;
        else
            return no3.getLongitude();
    }

    public double getLat4() {
        if (no4 == null)
            return lat4;
        else
            return no4.getLatitude();
    }

    public double getLong4() {
        if (no4 == null)
            return long4;
        else
            return no4.getLongitude();
    }

    /**
     * The bounds are strict, so a latitude of exactly 90 or a longitude of exactly 180 counts as
     * absent. For example, getLat4() = 95 gives false and makes this a three-node restriction.
     */
    public boolean is4Nodes() {
        // A restrição tem 4 nós quando as coordenadas do ponto 4 estão dentro dos limites geográficos válidos
        return (getLat4() < 90) && (getLat4() > -90) && (getLong4() < 180) && (getLong4() > -180);
    }

    /**
     * Position 4 counts as missing only when it is in use. For example, with no4 null and stored
     * lat4 = 10, long4 = 20, is4Nodes() is true and this returns true.
     */
    public boolean isHasNonExistantNodes() {
        if ((no1 == null) || (no2 == null) || (no3 == null))
            return true;
        if (is4Nodes() && (no4 == null))
            return true;
        return false;
    }

    /**
     * Requires an edge between each consecutive pair of nodes. The intermediate nodes no2, and no3
     * in the four-node case, must be routing nodes. The end nodes may be either kind.
     */
    public boolean isRegular() {
        if ((no1 == null) || (no2 == null))
            return false;
        if (!no2.isRouting())
            return false;
        Edge aresta = no1.getEdge(no2);
        if (aresta == null)
            return false;
        if (no2 == null || no3 == null)
            return false;
        aresta = no2.getEdge(no3);
        if (aresta == null)
            return false;
        if (is4Nodes()) {
            if (no3 == null || no4 == null)
                return false;
            if (!no3.isRouting())
                return false;
            aresta = no3.getEdge(no4);
            if (aresta == null)
                return false;
        }
        return true;
    }

    /**
     * Returns no1 when it is already routing. Otherwise the orientation of the no1–no2 edge sets
     * the direction: if no1 is that edge's start, the walk goes backward through previous edges;
     * if not, it goes forward through next edges. The walk stops only when it finds a routing node
     * at the far end.
     */
    public Node getRoutingNodePriorToFirstNode() {
        if ((no1 == null) || (no2 == null))
            return null;
        if (no1.isRouting())
            return no1;
        Edge aresta_inicial = no1.getEdge(no2);
        if (aresta_inicial == null)
            return null;
        Edge edge;
        // Moving away from no2 means going against the edge direction when no1 is the edge's first
        // node.
        if (no1 == aresta_inicial.getNo1()) {
            edge = aresta_inicial.getPreviousEdge();
            while (!edge.getNo1().isRouting()) {
                edge = edge.getPreviousEdge();
            }
            return edge.getNo1();
        } else { // no1 == aresta_inicial.getNo2()
            edge = aresta_inicial.getNextEdge();
            while (!edge.getNo2().isRouting()) {
                edge = edge.getNextEdge();
            }
            return edge.getNo2();
        }
    }

    /**
     * Together with getLastNode, this gives the final segment of the restriction: no3→no4 for four
     * nodes, or no2→no3 for three.
     */
    public Node getNodeBeforeLastNode() {
        if (is4Nodes())
            return no3;
        else
            return no2;
    }

    public Node getLastNode() {
        if (is4Nodes())
            return no4;
        else
            return no3;
    }

    /**
     * This mirrors getRoutingNodePriorToFirstNode, but moves away from the penultimate node. A
     * missing final edge throws an exception here instead of returning null.
     */
    public Node getRoutingNodeAfterLastNode() throws Exception {
        Node penultimo_no = getNodeBeforeLastNode();
        Node ultimo_no = getLastNode();
        if ((penultimo_no == null) || (ultimo_no == null))
            return null;
        if (ultimo_no.isRouting())
            return ultimo_no;
        Edge aresta_final = penultimo_no.getEdge(ultimo_no);
        if (aresta_final == null)
            throw new Exception("Não foi encontrada uma aresta do mapa correspondente ao último segmento da " +
                    "restrição.");
        Edge edge;
        // When the last node is the edge's second end, moving away from the penultimate node
        // follows the next edges.
        if (ultimo_no == aresta_final.getNo2()) {
            edge = aresta_final.getNextEdge();
            while (!edge.getNo2().isRouting()) {
                edge = edge.getNextEdge();
            }
            return edge.getNo2();
        } else { // ultimo_no == aresta_final.getNo1()
            edge = aresta_final.getPreviousEdge();
            while (!edge.getNo1().isRouting()) {
                edge = edge.getPreviousEdge();
            }

            return edge.getNo1();
        }
    }

    /**
     * Informa se o nó passado é o nó 1 da restrição
     */
    public boolean isNo1(Node no) {
        // Compares references, not coordinates, so an equal but distinct node does not match.
        return no1 == no;
    }

    public boolean isNo2(Node no) {
        return no2 == no;
    }

    public boolean isNo3(Node no) {
        return no3 == no;
    }

    public boolean isNo4(Node no) {
        return no4 == no;
    }

    /**
     * Each setter copies the node's position at call time into the stored pair. Unlike the
     * constructor, it does not call addTurnRestriction on the node.
     */
    public void setNo1(Node no) {
        lat1 = no.getLatitude();
        long1 = no.getLongitude();
        no1 = no;
    }

    public void setNo2(Node no) {
        lat2 = no.getLatitude();
        long2 = no.getLongitude();
        no2 = no;
    }

    public void setNo3(Node no) {
        lat3 = no.getLatitude();
        long3 = no.getLongitude();
        no3 = no;
    }

    public void setNo4(Node no) {
        lat4 = no.getLatitude();
        long4 = no.getLongitude();
        no4 = no;
    }

    /**
     * retorna uma cópia totalmente independente da restrição, sem ligações com o mapa original
     */
    public TurnRestriction copy() throws ErrorObjectNotDefined {
        // Requires no1, no2 and no3 to be non-null and joined by edges. Each fresh node receives
        // only the original node's first equivalent track point.
        Node novoNo1 = new Node();
        Node novoNo2 = new Node();
        Node novoNo3 = new Node();
        Node novoNo4 = new Node();
        novoNo1.addEquivalentTrackPoint(no1.getFirstEquivalentTrackPoint());
        novoNo2.addEquivalentTrackPoint(no2.getFirstEquivalentTrackPoint());
        novoNo3.addEquivalentTrackPoint(no3.getFirstEquivalentTrackPoint());
        Edge novaAresta = no1.getEdge(no2).copy();
        // Ordem das ligações na aresta
        if (novaAresta.isNo1(no1)) {
            novaAresta.setNo1(novoNo1);
            novaAresta.setNo2(novoNo2);
        } else {
            novaAresta.setNo1(novoNo2);
            novaAresta.setNo2(novoNo1);
        }
        // Only the first node of each segment gets the copied edge through addEdge.
        novoNo1.addEdge(novaAresta);

        novaAresta = no2.getEdge(no3).copy();
        // Ordem das ligações na aresta
        if (novaAresta.isNo1(no2)) {
            novaAresta.setNo1(novoNo2);
            novaAresta.setNo2(novoNo3);
        } else {
            novaAresta.setNo1(novoNo3);
            novaAresta.setNo2(novoNo2);
        }
        novoNo2.addEdge(novaAresta);

        if (is4Nodes()) {
            novoNo4.addEquivalentTrackPoint(no4.getFirstEquivalentTrackPoint());
            novaAresta = no3.getEdge(no4).copy();
            // Ordem das ligações na aresta
            if (novaAresta.isNo1(no3)) {
                novaAresta.setNo1(novoNo3);
                novaAresta.setNo2(novoNo4);
            } else {
                novaAresta.setNo1(novoNo4);
                novaAresta.setNo2(novoNo3);
            }
            novoNo3.addEdge(novaAresta);
        } else
            novoNo4 = null;
        // The stored coordinates are reused unchanged. The constructor registers the new
        // restriction on the fresh nodes, never on the original map nodes.
        TurnRestriction retorno = new TurnRestriction(lat1, long1, lat2, long2, lat3, long3, lat4, long4, novoNo1, novoNo2, novoNo3, novoNo4);
        return retorno;
    }

    /**
     * Each moveNoN stores the new point's coordinates, wraps the point in a temporary node and
     * passes the current node at that position to Node.move.
     */
    public void moveNo1(Trcks1 novoPonto) throws ErrorObjectNotDefined {
        lat1 = novoPonto.getLatitude();
        long1 = novoPonto.getLongitude();
        Node novoNo = new Node();
        novoNo.addEquivalentTrackPoint(novoPonto);
        novoNo.move(getNo1());
    }

    public void moveNo2(Trcks1 novoPonto) throws ErrorObjectNotDefined {
        lat2 = novoPonto.getLatitude();
        long2 = novoPonto.getLongitude();
        Node novoNo = new Node();
        novoNo.addEquivalentTrackPoint(novoPonto);
        novoNo.move(getNo2());
    }

    public void moveNo3(Trcks1 novoPonto) throws ErrorObjectNotDefined {
        lat3 = novoPonto.getLatitude();
        long3 = novoPonto.getLongitude();
        Node novoNo = new Node();
        novoNo.addEquivalentTrackPoint(novoPonto);
        novoNo.move(getNo3());
    }

    public void moveNo4(Trcks1 novoPonto) throws ErrorObjectNotDefined {
        lat4 = novoPonto.getLatitude();
        long4 = novoPonto.getLongitude();
        Node novoNo = new Node();
        novoNo.addEquivalentTrackPoint(novoPonto);
        novoNo.move(getNo4());
    }
}
