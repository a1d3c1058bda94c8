/*
 * Builds a routing graph from the GTM map held by a TracksourceMap. Each routable track becomes a
 * chain of edges, nodes at the same coordinates are merged, and nodes lying near boundary tracks
 * are flagged; when a GTI index file exists, it is parsed by LoaderGTI against this graph. The
 * node list is kept sorted by latitude and then longitude. The binary searches in the constructor
 * and getNode, and the latitude-window scans of the merge and too-close checks, rely on that
 * order. The check methods scan the nodes, edges, street numbers and turn restrictions to report
 * problems, and several of them re-sort the shared edge list in place first. Writers produce the
 * GTI index, a bounds GTM file and an azimuth text file; the azimuth file needs buildEdgeRTree to
 * have run beforehand.
 */
package br.org.ralleno.tsourcelib.domain;

import br.org.ralleno.gtm211lib.domain.Map;
import br.org.ralleno.gtm211lib.domain.Trcks1;
import br.org.ralleno.gtm211lib.domain.Trknome1;
import br.org.ralleno.gtm211lib.domain.Wpts1;
import br.org.ralleno.gtm211lib.errors.ErrorObjectNotDefined;
import br.org.ralleno.gtm211lib.io.GtmIO;
import br.org.ralleno.tsourcelib.Globals;
import br.org.ralleno.tsourcelib.geometry.Coordinate;
import br.org.ralleno.tsourcelib.geometry.MBR;
import br.org.ralleno.tsourcelib.misc.ConverterPrtreeEdge;
import br.org.ralleno.tsourcelib.misc.LoaderGTI;
import br.org.ralleno.tsourcelib.misc.StreetNumberInterval;
import br.org.ralleno.tsourcelib.misc.StreetNumberOverlap;
import br.org.ralleno.tsourcelib.misc.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.khelekore.prtree.PRTree;
import org.xml.sax.SAXParseException;

/**
 * The constructor does all loading; every other method queries or changes the same lists, so calls
 * that re-sort those lists change what later order-dependent calls see.
 */
public class MapGraph {

    /**
     * Source map. It supplies the GTM data, the boundary tracks and the file names that the savers
     * write to.
     */
    private TracksourceMap refMapa;
    /**
     * Graph nodes. After the constructor they are merged and sorted by latitude then longitude,
     * and every binary search and latitude-window scan here assumes that order still holds.
     */
    private ArrayList<Node> nos = null;
    /**
     * Edges of every routable track. Methods here re-sort this list in place, by parent track, by
     * order in track or by hash code, so its order is whatever the last such call left.
     */
    private ArrayList<Edge> arestas = null;
    /**
     * Street numbers, filled through addStreetNumber; saveGTI re-sorts it by anchor node.
     */
    private ArrayList<StreetNumber> numeros = null;
    /**
     * Turn restrictions, filled through addTurnRestriction and written out by saveGTI.
     */
    private ArrayList<TurnRestriction> restricoes = null;
    /**
     * Stays null until buildWays runs, and becomes null again after freeWays. getRoads and getWays
     * read it directly, so buildWays must come first.
     */
    private ArrayList<Way> vias = null;
    /**
     * Search key reused by every binary search in this class. Its coordinates are overwritten on
     * each lookup, so two lookups must not run at the same time.
     */
    private Node no_chave = null;
    /**
     * Track point owned by the search key; getNode writes the searched coordinates into the key's
     * first track point.
     */
    private Trcks1 ponto_do_no_chave = null;
    /**
     * Latitude-then-longitude comparator used by getNode. It must match the order set by
     * sortNodesByLatLong.
     */
    private Comparator<Node> comparadorNos = null;
    /**
     * Output map built by prepareBoundsMapFile and written by saveBoundsMapFile. It is null before
     * preparing and after freeBoundsMapFile.
     */
    private Map gtm_bounds;
    /**
     * Gives the R-tree the bounding box of each edge.
     */
    private ConverterPrtreeEdge converter = new ConverterPrtreeEdge();
    /**
     * Spatial index over the edges. It is null until buildEdgeRTree runs and after freeEdgeRTree;
     * generateTXTAzimuthFileForNavitel queries it.
     */
    private PRTree<Edge> rtree = null;

    /*
     * Construtor. Carrega na memória nos e arestas do mapa GTM.
     */
    public MapGraph(TracksourceMap mapa) throws Exception {
        // Resets the static ID counters of Node and Edge before any node or edge of this graph is
        // created.
        Node.resetNodeID();
        Edge.resetRoadID();
        this.no_chave = new Node(); // nó de comparação, usado nas buscas. Não é nó de grafo.
        try {
            // If the Trcks1 constructor throws ErrorObjectNotDefined, the exception is ignored and
            // ponto_do_no_chave stays null.
            this.ponto_do_no_chave = new Trcks1(mapa.getGTMMap());
        } catch (ErrorObjectNotDefined ex) {
        }
        this.no_chave.addEquivalentTrackPoint(ponto_do_no_chave);
        comparadorNos = Node.getComparatorByLatLong();
        nos = new ArrayList<Node>();
        arestas = new ArrayList<Edge>();
        numeros = new ArrayList<StreetNumber>();
        restricoes = new ArrayList<TurnRestriction>();
        this.refMapa = mapa;
       
        // 1) nodes and edges extraction from map 
        
        Map gtm = mapa.getGTMMap();       
        // Walks every tracklog header. Tracks that are not routable add no nodes or edges.
        Iterator<Trknome1> it = gtm.getTracklogHeaderIterator();       
        // create the nodes and edges
        while (it.hasNext()) {
            Trknome1 track = it.next();            
            if (track.isRoutable()) {               
                Iterator<Trcks1> ipontos = track.getTrackPointIterator();
                // A routable track is read as having at least two points, because next is called
                // twice before hasNext is checked.
                Trcks1 ponto_1 = ipontos.next();
                // Every track point first gets its own node. Points shared by several tracks are
                // merged in step 2, so a crossing starts as separate nodes.
                Node no1 = new Node();
                nos.add(no1);
                no1.addEquivalentTrackPoint(ponto_1);
                Trcks1 ponto_2 = ipontos.next();
                Node no2 = new Node();
                nos.add(no2);
                no2.addEquivalentTrackPoint(ponto_2);
                // The first edge links the first two points. Each later edge is built from the
                // previous edge and the new end node, so the edges of a track follow the order of
                // its points.
                Edge a = new Edge(track, no1, no2);
                arestas.add(a);
                while (ipontos.hasNext()) {
                    ponto_2 = ipontos.next();
                    no2 = new Node();
                    nos.add(no2);
                    no2.addEquivalentTrackPoint(ponto_2);
                    a = new Edge(a, no2);
                    arestas.add(a);
                }
            }
        } 
        //2) Coincident nodes fusion:
        this.sortNodesByLatLong();
        // Starts a new visit round for Node before any setVisited call in the fusion loop below.
        Node.changeVisitTicket();
        ArrayList<Node> nova_lista = new ArrayList<Node>();

        // Example: nodes A, B and C at one point, in sorted order. A merges B and C and marks both
        // visited, so the outer loop skips B and C and only A reaches nova_lista.
        for (int i = 0; i < nos.size(); i++) {
            Node no_cursor = nos.get(i);            
            if (no_cursor.isVisited()) {
                continue;
            }               
            // Sorting puts latitude first, so only the following nodes within 1e-06 degrees of
            // latitude can coincide. The else branch stops the scan at the first node outside that
            // window.
            for (int j = i + 1; j < nos.size(); j++) {
                Node proximo_no = nos.get(j);
                if (Math.abs(no_cursor.getLatitude() - proximo_no.getLatitude()) < 1e-06) {
                    if (no_cursor.coincidesWith(proximo_no)) {
                        // Folds the coinciding node into the cursor node, which stays as the
                        // single node for that point.
                        no_cursor.merge(proximo_no);
                        // mark the node as visited, and not just delete, for the case
                        // of 3 or more coincident nodes
                        proximo_no.setVisited();
                    }
                } else {                   
                    break; // as the list is sorted, breaks in the first not coincident node
                }
            }
            // Only nodes that were not absorbed reach the new list. The input was sorted and its
            // order is kept, so nova_lista is sorted too.
            nova_lista.add(no_cursor);
        }
        nos = nova_lista;        
        // end of nodes and edges extraction
        
        try {
            // Boundary detection: for each segment of each boundary track, nodes close to that
            // segment are flagged.
            MBR mbr = new MBR();
            Comparator<Node> comparador = Node.getComparatorByLatLong();

            Coordinate uc = new Coordinate();
            ArrayList<Trknome1> lista_de_limites = new ArrayList<Trknome1>();

            Trknome1 track_delimitador = refMapa.getBoundaryTrack();
            // Without a boundary track the constructor returns here. No node is flagged as bound
            // or as touching the boundary, no node ID is generated and the GTI file is not read.
            if (track_delimitador == null) 
                return;
            
            lista_de_limites.add(track_delimitador);
            
            // states also use the municipality borders
            if (refMapa.isState()) 
                refMapa.getMunicipalityBorders(lista_de_limites);

            for (int ilim = 0; ilim < lista_de_limites.size(); ilim++) {
                Trknome1 limite = lista_de_limites.get(ilim);
                // Segments are taken in pairs of points: p1 to p2, then p2 becomes the next p1, so
                // a track with n points gives n-1 segments.
                Trcks1 p1 = limite.getTracklogPoint(0);
                for (int i = 1; i < limite.getTrcks1Count(); i++) {
                    Trcks1 p2 = limite.getTracklogPoint(i);
                    // calculate the minimum bounding rectangle (MBR) of the segment,
                    // with an expansion factor
                    mbr.set(p1, p2, Globals.APROX_ANGULAR_DISTANCE_OF_6M_AT_EQUATOR);
                    // binary search of the lower MBR corner coordinate
                    mbr.getBottomLeftCornder(no_chave);
                    // When the key is absent, Collections.binarySearch returns -(insertion
                    // point)-1, and negating that gives insertion point + 1. For example, a result
                    // of -5 (insertion point 4) becomes 5.
                    int indice_inicial = Collections.binarySearch(nos, no_chave, comparador);
                    if (indice_inicial < 0) {
                        indice_inicial = -indice_inicial;
                    }
                    // binary search of the upper MBR corner coordinate
                    mbr.getTopRightCorner(no_chave);
                    // Here -r-1 gives the insertion point itself, so -9 becomes 8; when the key is
                    // found, the index of the matching node is kept.
                    int indice_final = Collections.binarySearch(nos, no_chave, comparador);
                    if (indice_final < 0) {
                        indice_final = -indice_final - 1;
                    } 

                    /* The search range is widened by 3 positions in both
                     * directions, to also catch nodes with slightly different
                     * latitudes or longitudes. */
                    indice_inicial = indice_inicial - 3;
                    // Example: a start of 5 and an end of 8 become 2 and 11, so j runs from 2 to
                    // 10. Indices outside 0..size-1 are skipped by the check below.
                    indice_final = indice_final + 3;
                    for (int j = indice_inicial; j < indice_final; j++) {
                        if (j < 0 || j >= nos.size()) {
                            continue;
                        }
                        Node no = nos.get(j);
                        // first: is it inside the MBR?
                        if (mbr.isInside(no)) {
                            // Projects the node onto the segment's line and measures the spherical
                            // distance in metres from the node to that projection. A node within
                            // iToleranceBound_m counts as lying on the boundary.
                            Util.projectPointOnLine(no.getLongitude(), no.getLatitude(),
                                    p1.getLongitude(), p1.getLatitude(), p2.getLongitude(), p2.getLatitude(), uc);
                            double dist = br.org.ralleno.gtm211lib.Util.calculateGeodeticLengthSphere_m(no.getLatitude(), no.getLongitude(), uc.y1, uc.x1);
                            if (dist <= Globals.iToleranceBound_m) { // recognized as a boundary node
                                no.setBound(true);
                            }
                        }
                    }                   
                    // The end of this segment becomes the start of the next one.
                    p1 = p2;
                }
            }

            // create the ids of the routing nodes
            for (int i = 0; i < nos.size(); i++) {
                Node no_cursor = nos.get(i);
                if (no_cursor.isRouting()) {
                    no_cursor.generateNodeID();
                }
            }

            /* check nodes touching the map area boundary track(s) */
            lista_de_limites.clear();
            // The second pass repeats the segment search over all boundaries returned by
            // getAllBoundaries. It sets a separate flag, touchesMapBoundary, which
            // getSingularities uses to exclude nodes.
            refMapa.getAllBoundaries(lista_de_limites);

            for (int ilim = 0; ilim < lista_de_limites.size(); ilim++) {
                Trknome1 limite = lista_de_limites.get(ilim);
                Trcks1 p1 = limite.getTracklogPoint(0);
                for (int i = 1; i < limite.getTrcks1Count(); i++) {
                    Trcks1 p2 = limite.getTracklogPoint(i);
                    // calculate the minimum bounding rectangle (MBR) of the segment,
                    // with an expansion factor
                    mbr.set(p1, p2, Globals.APROX_ANGULAR_DISTANCE_OF_6M_AT_EQUATOR);
                    // binary search of the lower MBR corner coordinate
                    mbr.getBottomLeftCornder(no_chave);
                    int indice_inicial = Collections.binarySearch(nos, no_chave, comparador);
                    if (indice_inicial < 0) {
                        indice_inicial = -indice_inicial;
                    }
                    // binary search of the upper MBR corner coordinate
                    mbr.getTopRightCorner(no_chave);
                    int indice_final = Collections.binarySearch(nos, no_chave, comparador);
                    if (indice_final < 0) {
                        indice_final = -indice_final - 1;
                    }
                    /* The search range is widened by 3 positions in both
                     * directions, to also catch nodes with slightly different
                     * latitudes or longitudes. */
                    indice_inicial = indice_inicial - 3;
                    indice_final = indice_final + 3;
                    for (int j = indice_inicial; j < indice_final; j++) {
                        if (j < 0 || j >= nos.size()) {
                            continue;
                        }
                        Node no = nos.get(j);
                        if (mbr.isInside(no)) {
                            Util.projectPointOnLine(no.getLongitude(), no.getLatitude(),
                                    p1.getLongitude(), p1.getLatitude(), p2.getLongitude(), p2.getLatitude(), uc);
                            double dist = br.org.ralleno.gtm211lib.Util.calculateGeodeticLengthSphere_m(no.getLatitude(), no.getLongitude(), uc.y1, uc.x1);
                            if (dist <= Globals.iToleranceBound_m) {
                                // This flag is kept apart from setBound, so a node can touch the
                                // map boundary without being a bound node.
                                no.setTouchesMapBoundary(true);
                            }
                        }
                    }
                    p1 = p2;
                }
            }

            // The GTI index is parsed only when the map reports one, and LoaderGTI gets this graph
            // to work against. Only SAX parse errors are rewrapped, with the line number and a
            // note that numbering and restrictions may load inconsistently; other exceptions pass
            // through unchanged.
            if (refMapa.isHasGTIFile()) {
                
                File arquivo = new File(this.getTracksourceMap().getGTIFile());
                // parser SAX ---------------------------------------------------
                LoaderGTI parser_gti = new LoaderGTI(this);
                SAXParserFactory fact = SAXParserFactory.newInstance();
                // external entities are not resolved
                fact.setFeature("http://xml.org/sax/features/external-general-entities", false);
                fact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                SAXParser parser = fact.newSAXParser();
                // Parses the whole file in one call, so the graph is fully built before the
                // constructor returns.
                parser.parse(arquivo, parser_gti);
            }
            
        } catch (SAXParseException sex) {
            // throw new one, with the line number
            throw new Exception(sex.getMessage()
                    + ":\n Na linha " + sex.getLineNumber()
                    + " do arquivo GTI. A numeração e as restrições"
                    + " podem ser carregadas de forma inconsistente.");
        }
    }

    /**
     * Returns the second node of each too-close pair of routing nodes. A node that is found is
     * marked visited and is not reported again or used as a first node. Example: A, B and C all
     * too close to each other gives [B, C]; A reports both, and B and C are then skipped.
     */
    public ArrayList<Node> getRoutingNodesTooClose() {

        ArrayList<Node> resultado = new ArrayList<Node>();
        // Starts a new visit round, so setVisited calls from earlier scans do not decide this one.
        Node.changeVisitTicket();

        for (int i = 0; i < nos.size(); i++) {
            Node no = nos.get(i);
            if (!no.isRouting()
                    || no.isVisited()) {
                continue;
            }
            for (int j = i + 1; j < nos.size(); j++) {
                Node proximo_no = nos.get(j);
                // Requires nos sorted by latitude; the 6 m latitude window bounds how far ahead
                // the scan goes.
                if (Math.abs(no.getLatitude() - proximo_no.getLatitude()) >= Globals.APROX_ANGULAR_DISTANCE_OF_6M_AT_EQUATOR) {
                    break;
                }
                if (!proximo_no.isVisited()
                        && proximo_no.isRouting()
                        && no.isTooClose(proximo_no)) {
                    resultado.add(proximo_no);
                    // mark both nodes as visited
                    proximo_no.setVisited();
                    no.setVisited();
                }
            }
        }

        return resultado;
    }

    /**
     * Unlike getRoutingNodesTooClose, nothing here calls setVisited, so every too-close pair (i<j)
     * inside the latitude window is returned as [earlier, later] in sorted order. Example: A, B
     * and C all too close to each other gives [A,B], [A,C] and [B,C].
     */
    public ArrayList<Node[]> getPairsOfRoutingNodesTooClose() {

        ArrayList<Node[]> resultado = new ArrayList<Node[]>();
        Node.changeVisitTicket();

        for (int i = 0; i < nos.size(); i++) {
            Node no = nos.get(i);
            if (!no.isRouting() || no.isVisited()) {
                continue;
            }
            for (int j = i + 1; j < nos.size(); j++) {
                Node proximo_no = nos.get(j);
                // Same 6 m latitude window as getRoutingNodesTooClose; it needs nos sorted by
                // latitude.
                if (Math.abs(no.getLatitude() - proximo_no.getLatitude()) >= Globals.APROX_ANGULAR_DISTANCE_OF_6M_AT_EQUATOR) {
                    break;
                }
                if (!proximo_no.isVisited()
                        && proximo_no.isRouting()
                        && no.isTooClose(proximo_no)) {
                    Node[] parNo = new Node[2];
                    parNo[0] = no;
                    parNo[1] = proximo_no;
                    resultado.add(parNo);
                }
            }
        }

        return resultado;
    }

    /**
     * Linear filter over all nodes; the result follows the current order of nos.
     */
    public ArrayList<Node> getRoundAboutNodes() {

        ArrayList<Node> resultado = new ArrayList<Node>();
        for (int i = 0; i < nos.size(); i++) {
            Node no = nos.get(i);
            if (no.isRoundAbout()) {
                resultado.add(no);
            }
        }

        return resultado;
    }

    /**
     * Counts the routing nodes of each parent track and returns the tracks with more than 60. It
     * re-sorts arestas by parent track in place.
     */
    public ArrayList<Trknome1> getTracksWithMoreThan60RoutingNodes() {

        ArrayList<Trknome1> resultado = new ArrayList<Trknome1>();

        // group the edges by parent track
        Collections.sort(arestas, Edge.getComparatorByParentTrack());

        int contagem = 0;
        Iterator<Edge> ia = arestas.iterator();
        Trknome1 track_da_iteracao_anterior = null;
        while (ia.hasNext()) {
            Edge a = ia.next();
            Trknome1 t = a.getParentTrack();
            // A first edge marks the start of a new track. The count gathered so far belongs to
            // the previous track, which is reported if it exceeds 60, and then the count restarts.
            if (a.isFirst()) {

                // On the very first edge contagem is still 0, so the null previous track is never
                // added.
                if (contagem > 60) {
                    resultado.add(track_da_iteracao_anterior);
                }
                contagem = 0;

                // The first node is counted only on a first edge, while every edge adds its second
                // node. A track whose 3 edges join 4 routing nodes therefore counts 1 + 3 = 4.
                if (a.getNo1().isRouting()) {
                    contagem++;
                }
            }
            // only the second node; avoid double counting
            if (a.getNo2().isRouting()) {
                contagem++;
            }
            track_da_iteracao_anterior = t;
        }
        // last track
        if (contagem > 60) {
            resultado.add(track_da_iteracao_anterior);
        }
        return resultado;
    }

    /**
     * Returns the live list, so changes made by the caller change the graph and its sort order.
     */
    public ArrayList<Edge> getEdges() {
        return arestas;
    }

    /**
     * Reports edges of routable tracks that isDuplicated flags, skipping any edge already marked
     * visited in the edge visit round started here.
     */
    public ArrayList<Edge> getDuplicatedEdges() {
        ArrayList<Edge> resultado = new ArrayList<Edge>();
        Edge.changeVisitTicket();
        Iterator<Edge> ia = arestas.iterator();
        while (ia.hasNext()) {
            Edge a = ia.next();
            // routable track
            if (a.getParentTrack().isRoutable()
                    && ! a.isVisited() // do not add duplicated twice
                    && a.isDuplicated()) {
                resultado.add(a);
            }
        }
        return resultado;
    }

    /**
     * Routing nodes flagged as singular, leaving out bound nodes and nodes touching the map
     * boundary; those flags come from the constructor's two boundary passes.
     */
    public ArrayList<Node> getSingularities() {
        ArrayList<Node> resultado = new ArrayList<Node>();
        Iterator<Node> ino = nos.iterator();
        while (ino.hasNext()) {
            Node no = ino.next();
            if (no.isRouting() && !no.isBound()
                    && !no.isTouchesMapBoundary()
                    && no.isSingularity()) {
                resultado.add(no);
            }
        }
        return resultado;
    }

    /**
     * Linear filter over all nodes for isAccess2AccessConnection.
     */
    public ArrayList<Node> getAccess2AccessConnections() {
        ArrayList<Node> resultado = new ArrayList<Node>();
        Iterator<Node> ino = nos.iterator();
        while (ino.hasNext()) {
            Node no = ino.next();
            if (no.isAccess2AccessConnection()) {
                resultado.add(no);
            }
        }
        return resultado;
    }

    /**
     * Must run again after addNode, before getNode or any scan that assumes sorted nodes.
     */
    public void sortNodesByLatLong() {
        Collections.sort(nos, Node.getComparatorByLatLong());
    }

    public Node getNode(double latitude, double longitude) {
        // Reuses the shared key node by writing the coordinates into its first track point instead
        // of creating a new key.
        no_chave.getFirstEquivalentTrackPoint().setLatitude(latitude);
        no_chave.getFirstEquivalentTrackPoint().setLongitude(longitude);
        int indice = Collections.binarySearch(nos, no_chave, comparadorNos);
        // An exact match is returned at once. Otherwise indice becomes the insertion point minus
        // one: a result of -5 gives 3, so the downward scan starts at 3 and the upward one at 4.
        // With insertion point 0, indice is -1, the downward loop does nothing and the upward scan
        // starts at 0.
        if (indice >= 0) {
            return nos.get(indice);
        }

        // no exact match: look for coincident nodes around the insertion point
        indice = -indice - 2; // element just before the insertion point

        // search downwards
        for (int i = indice; i >= 0; i--) {
            Node no = nos.get(i);
            // Both scans stop once latitude differs by more than 1e-06, the same window used for
            // merging; coincidesWith decides the match.
            if (Math.abs(latitude - no.getLatitude()) > 1e-06) {
                break;
            }
            if (no.coincidesWith(latitude, longitude)) {
                return no;
            }
        }

        // search upwards
        for (int i = indice + 1; i < nos.size(); i++) {
            Node no = nos.get(i);
            if (Math.abs(latitude - no.getLatitude()) > 1e-06) {
                break;
            }
            if (no.coincidesWith(latitude, longitude)) {
                return no;
            }
        }
        // Returns null when no node coincides, so callers must check the result.
        return null;
    }

    public ArrayList<Node> getNodes() {
        return nos;
    }

    /**
     * Appends without checks for duplicates or missing nodes; the getter checks below report such
     * cases.
     */
    public void addStreetNumber(StreetNumber number) {
        numeros.add(number);
    }

    /**
     * Removes the first element equal to numero, if there is one.
     */
    public void deleteStreetNumber(StreetNumber numero) {
        numeros.remove(numero);
    }

    /**
     * Removes by position; an index outside the list throws IndexOutOfBoundsException.
     */
    public void deleteStreetNumber(int indice) {
        numeros.remove(indice);
    }

    /**
     * Appends without re-sorting, which breaks the order that the binary searches expect until
     * sortNodesByLatLong runs.
     */
    public void addNode(Node no) {
        nos.add(no);
    }

    /**
     * A number missing either its anchor or its distal node counts as orphaned.
     */
    public ArrayList<StreetNumber> getOrphanedStreetNumbers() {
        ArrayList<StreetNumber> resultado = new ArrayList<StreetNumber>();
        for (int i = 0; i < numeros.size(); i++) {
            StreetNumber numero = numeros.get(i);
            if (numero.getAnchorNode() == null
                    || numero.getDistalNode() == null) {
                resultado.add(numero);
            }
        }
        return resultado;
    }

    /**
     * Compares node references. A number whose anchor and distal nodes are both null matches here
     * too, as well as in getOrphanedStreetNumbers.
     */
    public ArrayList<StreetNumber> getCollapsedStreetNumbers() {
        ArrayList<StreetNumber> resultado = new ArrayList<StreetNumber>();
        for (int i = 0; i < numeros.size(); i++) {
            StreetNumber numero = numeros.get(i);
            if (numero.getAnchorNode() == numero.getDistalNode()) {
                resultado.add(numero);
            }
        }
        return resultado;
    }

    public ArrayList<StreetNumber> getStreetNumbers() {
        return numeros;
    }

    /**
     * Numbers anchored on a node that is not a routing node; orphans with a null anchor are left
     * out.
     */
    public ArrayList<StreetNumber> getStreetNumbersFixedOnOrdinaryNodes() {
        ArrayList<StreetNumber> resultado = new ArrayList<StreetNumber>();
        for (int i = 0; i < numeros.size(); i++) {
            StreetNumber numero = numeros.get(i);
            if (numero.getAnchorNode() != null && !numero.getAnchorNode().isRouting()) {
                resultado.add(numero);
            }
        }
        return resultado;
    }

    public TracksourceMap getTracksourceMap() {
        return refMapa;
    }

    /**
     * Groups edges by parent track and checks that the numbering of routing nodes along each track
     * is consistent. It re-sorts arestas by parent track in place.
     */
    public ArrayList<Trknome1> getTracksWithInconsistentStreetNumbers() {
        ArrayList<Trknome1> resultado = new ArrayList<Trknome1>();
        ArrayList<int[]> lista_avaliacao = new ArrayList<int[]>();
        Collections.sort(arestas, Edge.getComparatorByParentTrack());
        for (int i = 0; i < arestas.size(); i++) {
            Edge a;
            int[] avaliacao;
            // This inner loop takes in every edge of one parent track before the checks run on
            // that track.
            outer:
            while (true) {
                a = arestas.get(i);
                avaliacao = new int[3];
                // Each routing end of an edge adds [ltype, rtype, base number], or -1 in all three
                // slots when that end has no street number; ends that are not routing nodes add
                // nothing.
                if (a.getNo1().isRouting()) {
                    if (a.getStreetNumberFromNode1() != null) {
                        avaliacao[0] = a.getStreetNumberFromNode1().getLtype();
                        avaliacao[1] = a.getStreetNumberFromNode1().getRtype();
                        avaliacao[2] = a.getStreetNumberFromNode1().getBaseNumber();
                    } else {
                        avaliacao[0] = -1;
                        avaliacao[1] = -1;
                        avaliacao[2] = -1;                        
                    }
                    lista_avaliacao.add(avaliacao);
                }
                avaliacao = new int[3];
                if (a.getNo2().isRouting()) {
                    if (a.getStreetNumberFromNode2() != null) {
                        avaliacao[0] = a.getStreetNumberFromNode2().getLtype();
                        avaliacao[1] = a.getStreetNumberFromNode2().getRtype();
                        avaliacao[2] = a.getStreetNumberFromNode2().getBaseNumber();
                    } else {
                        avaliacao[0] = -1;
                        avaliacao[1] = -1;
                        avaliacao[2] = -1;                        
                    }
                    lista_avaliacao.add(avaliacao);
                }
                // Stops at the last edge or where the parent track changes. i is left on the
                // group's last edge, so the for loop's increment moves to the next track.
                if (i + 1 == arestas.size()) {
                    break outer;
                }
                if (arestas.get(i + 1).getParentTrack() != a.getParentTrack()) {
                    break outer;
                }
                i++;
            }
            // compare the numbering of each routing node with the next one
            boolean flexibilizou = false;
            // Example with entries [1,1,0], [1,1,10], [1,1,0]: the zero at position 0 is tolerated
            // and sets flexibilizou. The zero at the last position then reports the track, because
            // the one tolerance is already used.
            for (int ii = 0; ii < lista_avaliacao.size(); ii++) {
                avaliacao = lista_avaliacao.get(ii);
                // Base numbers below 1 are checked only when both types are set; an entry of all
                // -1 skips this check.
                if (avaliacao[2] < 1
                        && avaliacao[0] != -1 && avaliacao[1] != -1) {
                    // a zero number is tolerated once, only at the beginning or at the end of the track
                    if (flexibilizou
                            || avaliacao[2] != 0
                            || (ii != 0 && ii != lista_avaliacao.size() - 1)) {
                        // a still points at the group's last edge, so its parent track is the
                        // track being checked.
                        resultado.add(a.getParentTrack());
                        break;
                    }
                    flexibilizou = true;
                }

                // the last one has no next to be compared against
                if (ii < lista_avaliacao.size() - 1) {
                    // Neighbouring entries must share ltype and rtype, including the -1 marker. A
                    // numbered routing node next to an unnumbered one therefore reports the track.
                    if (avaliacao[0] != lista_avaliacao.get(ii + 1)[0]) {
                        resultado.add(a.getParentTrack());
                        break;
                    }
                    if (avaliacao[1] != lista_avaliacao.get(ii + 1)[1]) {
                        resultado.add(a.getParentTrack());
                        break;
                    }
                }
            }
            // Cleared so that the next track's entries start from an empty list.
            lista_avaliacao.clear();
        }

        return resultado;
    }

    public ArrayList<TurnRestriction> getTurnRestrictions() {
        return restricoes;
    }

    /**
     * Restrictions that refer to nodes the graph does not have.
     */
    public ArrayList<TurnRestriction> getTurnRestrictionsFixedOnNonExistantNodes() {
        ArrayList<TurnRestriction> resultado = new ArrayList<TurnRestriction>();
        for (int i = 0; i < restricoes.size(); i++) {
            TurnRestriction restricao = restricoes.get(i);
            if (restricao.isHasNonExistantNodes()) {
                resultado.add(restricao);
            }
        }
        return resultado;
    }

    /**
     * Restrictions with missing nodes are left to getTurnRestrictionsFixedOnNonExistantNodes; this
     * method reports only the others that isRegular rejects.
     */
    public ArrayList<TurnRestriction> getIrregularTurnRestrictions() {
        ArrayList<TurnRestriction> resultado = new ArrayList<TurnRestriction>();
        for (int i = 0; i < restricoes.size(); i++) {
            TurnRestriction restricao = restricoes.get(i);
            if (!restricao.isHasNonExistantNodes()
                    && !restricao.isRegular()) {
                resultado.add(restricao);
            }
        }
        return resultado;
    }

    public ArrayList<StreetNumber> getStreetNumbersTooHigh() {
        ArrayList<StreetNumber> resultado = new ArrayList<StreetNumber>();
        for (int i = 0; i < numeros.size(); i++) {
            StreetNumber numero = numeros.get(i);
            // The limit is strict: a base number of exactly 150000 is not reported.
            if (numero.getBaseNumber() > 150000) {
                resultado.add(numero);
            }
        }
        return resultado;
    }

    /**
     * Counts routing nodes that join more than one track and are not bound.
     */
    public int getNonTerminalNonBoundRoutingNodes() {
        int conta = 0;
        for (int i = 0; i < nos.size(); i++) {
            Node no = nos.get(i);
            if (no.isRouting() && no.isConnectsMoreThanOneTrack() && !no.isBound()) {
                conta++;
            }
        }
        return conta;
    }

    /**
     * Appends; duplicates are not checked.
     */
    public void addTurnRestriction(TurnRestriction restricao) {
        restricoes.add(restricao);
    }

    /**
     * Removes the first element equal to restricao, if there is one.
     */
    public void deleteTurnRestriction(TurnRestriction restricao) {
        restricoes.remove(restricao);
    }

    /**
     * Iterates the live list; changing the list during iteration makes ArrayList's iterator throw
     * ConcurrentModificationException.
     */
    public Iterator<StreetNumber> getStreetNumberIterator() {
        return numeros.iterator();
    }

    public Iterator<TurnRestriction> getTurnRestrictionIterator() {
        return restricoes.iterator();
    }

    public void prepareBoundsMapFile() throws Exception {
        // Each call starts a fresh map and discards any earlier one.
        gtm_bounds = Map.createMap();
        Iterator<Node> ino = nos.iterator();
        int id = 1;
        while (ino.hasNext()) {
            Node no = ino.next();
            // Only routing bound nodes are exported, each with one waypoint and one two-point
            // track per edge meeting the node.
            if (no.isRouting() && no.isBound()) {
                Trcks1 tp = no.getFirstEquivalentTrackPoint();
                Iterator<Edge> ia = no.getEdgeIterator();
                while (ia.hasNext()) {
                    String comentario = "";
                    Edge a = ia.next();

                    comentario = a.getParentTrack().getTname();

                    // crop the track name at the first '<'
                    if (comentario.indexOf('<') >= 0) {
                        // For example, the name "Rua A<X>" becomes "Rua A".
                        comentario = comentario.substring(0, comentario.indexOf('<'));
                    }

                    // One-way edges get the tag "<MU>" added after the shortened name.
                    if (a.isOneWay()) {
                        String tag;
                        if (a.isNo1(no)) {
                            tag = "<MU>";
                        } else {
                            tag = "<MU>";
                        }
                        comentario = comentario + tag;
                    }
                    Wpts1 w = new Wpts1(gtm_bounds);
                    w.setLatitude(tp.getLatitude());
                    w.setLongitude(tp.getLongitude());
                    w.setIco((short) 0x0103);
                    w.setDspl((byte) 3);
                    // 'B' followed by the 9-digit zero-padded id
                    String sid = 'B' + Util.zeroPaddingLeft(id, 9);
                    // With id 42 the name is B000000042. id grows per exported edge, not per node,
                    // so a node with three edges takes three consecutive ids.
                    w.setName(sid);
                    w.setWname(comentario);
                    w.setWrot((short) 0);
                    w.setAlt(0.0f);
                    w.setDate(0);
                    w.setWlayer((short) 0);
                    gtm_bounds.addWpts1(w);
                    // copy of the edge as a two-point track
                    Trknome1 ta = a.getParentTrack();
                    
                    // The end points are the first equivalent track points of the edge's nodes, so
                    // the copy covers only this edge and not the whole parent track.
                    Trcks1 tpa1 = a.getNo1().getFirstEquivalentTrackPoint();
                    Trcks1 tpa2 = a.getNo2().getFirstEquivalentTrackPoint();
                    Trknome1 tk = new Trknome1(gtm_bounds);
                    // Display attributes are copied from the parent track, so the copied edge
                    // keeps the track's colour, label, layer, name, scale and type.
                    tk.setTcolor(ta.getTcolor());
                    tk.setTlabel(ta.getTlabel());
                    tk.setTlayer(ta.getTlayer());
                    tk.setTname(ta.getTname());
                    tk.setTscale(ta.getTscale());
                    tk.setTtype(ta.getTtype());

                    Trcks1 tp1 = new Trcks1(gtm_bounds);
                    tp1.setAlt(0.0f);
                    tp1.setDate(0);
                    tp1.setLatitude(tpa1.getLatitude());
                    tp1.setLongitude(tpa1.getLongitude());
                    tp1.setTnum((byte) 1);
                    tk.addTrcks1(tp1);
                    Trcks1 tp2 = new Trcks1(gtm_bounds);
                    tp2.setAlt(0.0f);
                    tp2.setDate(0);
                    tp2.setLatitude(tpa2.getLatitude());
                    tp2.setLongitude(tpa2.getLongitude());
                    tp2.setTnum((byte) 0);
                    tk.addTrcks1(tp2);
                    gtm_bounds.addTrknome1(tk);

                    id++;
                }
            }
        }
    }

    /**
     * prepareBoundsMapFile must run first; otherwise gtm_bounds is null when it is passed to
     * GtmIO.
     */
    public void saveBoundsMapFile() throws Exception {
        String nome_arq_bounds = refMapa.getBoundsFile();        
        GtmIO.SaveGTMFile(gtm_bounds, nome_arq_bounds);
    }

    /**
     * Drops the prepared bounds map; saveBoundsMapFile needs prepareBoundsMapFile again after
     * this.
     */
    public void freeBoundsMapFile() {
        gtm_bounds = null;
    }

    // It keeps the bulk edge structure in an RTree in order to find the closest edges
    public void buildEdgeRTree() {
        // Branch factor 25; the converter supplies each edge's bounds. load bulk-builds the tree
        // from the edge list as it is now, so later edge additions or removals are not reflected
        // until the tree is rebuilt.
        rtree = new PRTree<Edge>(converter, 25);
        rtree.load(arestas);
    }

    public PRTree<Edge> getEdgeRTree() {
        return rtree;
    }

    /**
     * Drops the R-tree; the azimuth export needs buildEdgeRTree again after this.
     */
    public void freeEdgeRTree() {
        rtree = null;
    }

    /**
     * Writes the GTI index as XML: one NO element per anchor node holding its numbered segments,
     * then every turn restriction with neighbouring routing node coordinates.
     */
    public void saveGTI() throws IOException, Exception {
        Node no_ancora_ant = null;
        File arqGTI = new File(refMapa.getGTIFile());
        File arqGTM = new File(refMapa.getFile());
        // The ISO-8859-1 writer matches the encoding declared in the XML header. Characters
        // outside that set are replaced during encoding.
        Writer fw = new OutputStreamWriter(new FileOutputStream(arqGTI), "ISO-8859-1");
        fw.write("<?xml version=\"1.0\" encoding=\"iso-8859-1\"?>\n");
        // Only the GTM file's name is written, not its directory.
        fw.write("<INDICE TXT_GTM=\"" + arqGTM.getName()
                + "\" VERSAO_INDICE=\"TSLib  0.0.0.0\" TEM_ORFAOS=\"NAO\">\n");

        // sort the numbers, to group them by anchor nodes
        fw.write("\t<NUMERACAO>\n");
        // Sorting groups the numbers by anchor node, so each NO element lists all of that anchor's
        // segments; the loop opens a new NO whenever the anchor reference changes.
        Collections.sort(numeros, StreetNumber.getComparadorPorNoAncora());
        for (int i = 0; i < numeros.size(); i++) {
            StreetNumber n = numeros.get(i);
            // A null anchor always opens a new NO, so consecutive orphaned numbers each get their
            // own element.
            if (n.getAnchorNode() == null || i == 0 || no_ancora_ant != n.getAnchorNode()) {
                // closes the last structure, if it isnt the begining
                if (i > 0) {
                    fw.write("\t\t</NO>\n");
                }
                // new node
                fw.write("\t\t<NO LAT=\"" + Util.getTextRoundToSixDecimalPlaces(n.getAnchorLatitude()) + "\" LON=\"" + Util.getTextRoundToSixDecimalPlaces(n.getAnchorLongitude()) + "\">\n");
            }
            // new segment
            String sentido;
            // isTo picks the direction. SAINDO writes the left and right numbers as starts with
            // empty ends, and CHEGANDO writes them as ends with empty starts.
            if (n.isTo()) {
                sentido = "SAINDO";
            } else {
                sentido = "CHEGANDO";
            }
            fw.write(
                    "\t\t\t<SEGMENTO SENTIDO_CRIACAO=\"" + sentido + "\" LAT=\"" + Util.getTextRoundToSixDecimalPlaces(n.getDistalLatitude()) + "\" LON=\"" + Util.getTextRoundToSixDecimalPlaces(n.getDistalLongitude()) + "\">\n");
            fw.write("\t\t\t\t<NUMERO_INTERNO VALOR=\"" + String.valueOf(n.getBaseNumber()) + "\"/>\n");
            fw.write("\t\t\t\t<LTYPE VALOR=\"" + String.valueOf(n.getLtype()) + "\"/>\n");
            fw.write("\t\t\t\t<RTYPE VALOR=\"" + String.valueOf(n.getRtype()) + "\"/>\n");
            if (n.isTo()) {
                fw.write("\t\t\t\t<LSTART VALOR=\"" + n.getCorrectNumberAtLeft() + "\"/>\n");
                fw.write("\t\t\t\t<LEND VALOR=\"\"/>\n");
                fw.write("\t\t\t\t<RSTART VALOR=\"" + n.getCorrectNumberAtRight() + "\"/>\n");
                fw.write("\t\t\t\t<REND VALOR=\"\"/>\n");
            } else {
                fw.write("\t\t\t\t<LSTART VALOR=\"\"/>\n");
                fw.write("\t\t\t\t<LEND VALOR=\"" + n.getCorrectNumberAtLeft() + "\"/>\n");
                fw.write("\t\t\t\t<RSTART VALOR=\"\"/>\n");
                fw.write("\t\t\t\t<REND VALOR=\"" + n.getCorrectNumberAtRight() + "\"/>\n");
            }
            fw.write("\t\t\t</SEGMENTO>\n");
            // Remembered so the next number can tell whether it belongs to the same NO element.
            no_ancora_ant = n.getAnchorNode();
        }
        // With no numbers, NUMERACAO stays empty and no NO element is opened or closed.
        if (numeros.size() > 0) {
            // close the last node
            fw.write("\t\t</NO>\n");
        }
        fw.write("\t</NUMERACAO>\n");
        // restrictions 
        fw.write("\t<RESTRICOES>\n");
        // iterating all the restrictions ...
        for (int i = 0; i < restricoes.size(); i++) {
            TurnRestriction r = restricoes.get(i);
            // the routing node before the first node
            Node nr_ant = r.getRoutingNodePriorToFirstNode();
            double lat_nr_ant, lon_nr_ant;
            // When the restriction has no routing node before its first node, NR_ANT takes NO1's
            // own coordinates.
            if (nr_ant != null) {
                lat_nr_ant = nr_ant.getLatitude();
                lon_nr_ant = nr_ant.getLongitude();
            } else {
                lat_nr_ant = r.getLat1();
                lon_nr_ant = r.getLong1();
            }
            // the routing node after the last node
            Node nr_seg = r.getRoutingNodeAfterLastNode();
            double lat_nr_seg, lon_nr_seg;
            if (nr_seg != null) {
                lat_nr_seg = nr_seg.getLatitude();
                lon_nr_seg = nr_seg.getLongitude();
            } else {
                // With no routing node after the last node, NR_SEG takes the last node of the
                // restriction: NO4 for four-node restrictions, NO3 otherwise.
                if (r.is4Nodes()) {
                    lat_nr_seg = r.getLat4();
                    lon_nr_seg = r.getLong4();
                } else { //3-nodes restrictions
                    lat_nr_seg = r.getLat3();
                    lon_nr_seg = r.getLong3();
                }
            }
            fw.write("\t\t<RESTRICAO>\n");
            // All coordinates are written with six decimal places, and the NR_ANT pair goes on
            // NO1.
            fw.write("\t\t\t<NO1 LAT=\"" + Util.getTextRoundToSixDecimalPlaces(r.getLat1()) + "\" LON=\"" + Util.getTextRoundToSixDecimalPlaces(r.getLong1()) + "\" NR_ANT_LAT=\"" + Util.getTextRoundToSixDecimalPlaces(lat_nr_ant) + "\" NR_ANT_LON=\"" + Util.getTextRoundToSixDecimalPlaces(lon_nr_ant) + "\"/>\n");
            fw.write("\t\t\t<NO2 LAT=\"" + Util.getTextRoundToSixDecimalPlaces(r.getLat2()) + "\" LON=\"" + Util.getTextRoundToSixDecimalPlaces(r.getLong2()) + "\"/>\n");
            // Four-node restrictions put NR_SEG on NO4; three-node ones put it on NO3.
            if (r.is4Nodes()) {
                fw.write("\t\t\t<NO3 LAT=\"" + Util.getTextRoundToSixDecimalPlaces(r.getLat3()) + "\" LON=\"" + Util.getTextRoundToSixDecimalPlaces(r.getLong3()) + "\"/>\n");
                fw.write("\t\t\t<NO4 LAT=\"" + Util.getTextRoundToSixDecimalPlaces(r.getLat4()) + "\" LON=\"" + Util.getTextRoundToSixDecimalPlaces(r.getLong4()) + "\" NR_SEG_LAT=\"" + Util.getTextRoundToSixDecimalPlaces(lat_nr_seg) + "\" NR_SEG_LON=\"" + Util.getTextRoundToSixDecimalPlaces(lon_nr_seg) + "\"/>\n");
            } else { //3-nodes restrictions
                fw.write("\t\t\t<NO3 LAT=\"" + Util.getTextRoundToSixDecimalPlaces(r.getLat3()) + "\" LON=\"" + Util.getTextRoundToSixDecimalPlaces(r.getLong3()) + "\" NR_SEG_LAT=\"" + Util.getTextRoundToSixDecimalPlaces(lat_nr_seg) + "\" NR_SEG_LON=\"" + Util.getTextRoundToSixDecimalPlaces(lon_nr_seg) + "\"/>\n");
            }
            fw.write("\t\t</RESTRICAO>\n");
        }
        fw.write("\t</RESTRICOES>\n");
        fw.write("</INDICE>\n");
        fw.close();
    }

    /**
     * Reports one edge per track that has numbering on some routing nodes but not on others. It
     * re-sorts arestas by parent track in place.
     */
    public ArrayList<Edge> getTracksWithInconsistentOrWithoutStreetNumbers() {
        ArrayList<Edge> resultado = new ArrayList<Edge>();
        ArrayList<int[]> lista_avaliacao = new ArrayList<int[]>();
        Collections.sort(arestas, Edge.getComparatorByParentTrack());
        for (int i = 0; i < arestas.size(); i++) {
            Edge a;
            int[] avaliacao;
            outer:
            while (true) {
                a = arestas.get(i);
                // Same grouping as getTracksWithInconsistentStreetNumbers. A fourth slot records
                // the edge's index in the sorted arestas, so the unnumbered edge can be returned.
                avaliacao = new int[4];
                if (a.getNo1().isRouting()) {
                    if (a.getStreetNumberFromNode1() != null) {
                        avaliacao[0] = a.getStreetNumberFromNode1().getLtype();
                        avaliacao[1] = a.getStreetNumberFromNode1().getRtype();
                        avaliacao[2] = a.getStreetNumberFromNode1().getBaseNumber();
                        avaliacao[3] = i;
                    } else {
                        avaliacao[0] = -1;
                        avaliacao[1] = -1;
                        avaliacao[2] = -1;                        
                        avaliacao[3] = i;
                    }
                    lista_avaliacao.add(avaliacao);
                }
                avaliacao = new int[4];
                if (a.getNo2().isRouting()) {
                    if (a.getStreetNumberFromNode2() != null) {
                        avaliacao[0] = a.getStreetNumberFromNode2().getLtype();
                        avaliacao[1] = a.getStreetNumberFromNode2().getRtype();
                        avaliacao[2] = a.getStreetNumberFromNode2().getBaseNumber();
                        avaliacao[3] = i;
                    } else {
                        avaliacao[0] = -1;
                        avaliacao[1] = -1;
                        avaliacao[2] = -1;                        
                        avaliacao[3] = i;
                    }
                    lista_avaliacao.add(avaliacao);
                }
                if (i + 1 == arestas.size()) {
                    break outer;
                }
                if (arestas.get(i + 1).getParentTrack() != a.getParentTrack()) {
                    break outer;
                }
                i++;
            }

            boolean todosNumerosEmBranco = true;
            // checks whether any routing node of the track has numbering
            for (int ii = 0; ii < lista_avaliacao.size(); ii++) {
                avaliacao = lista_avaliacao.get(ii);
                // A track counts as numbered when any entry has an ltype or rtype other than -1.
                // Tracks with no numbering at all are not reported.
                if (avaliacao[2] >= -1 && (avaliacao[0] != -1 || avaliacao[1] != -1)) {
                    todosNumerosEmBranco = false;
                    break;
                }
            }
            if (!todosNumerosEmBranco) {
                // return a single edge for each track with at least 1 node not numbered                
                for (int ii = 0; ii < lista_avaliacao.size(); ii++) {
                    avaliacao = lista_avaliacao.get(ii);
                    // The first entry with base -1 reports its edge, so each track yields at most
                    // one edge.
                    if (avaliacao[2] == -1) {
                        resultado.add(arestas.get(avaliacao[3]));
                        break;
                    }
                }
            }
            lista_avaliacao.clear();
        }
        return resultado;
    }

    /**
     * Edges whose two ends are both routing and both bound nodes.
     */
    public ArrayList<Edge> getEdgesWithTwoBoundingNodes() {
        ArrayList<Edge> resultado = new ArrayList<Edge>();
        for (Edge a : arestas) {
            if (a.getNo1().isRouting() && a.getNo2().isRouting()) {
                if (a.getNo1().isBound() && a.getNo2().isBound()) {
                    resultado.add(a);
                }
            }
        }
        return resultado;
    }

    /**
     * True when the point is a routing node, or an end of a street number on this track, or a node
     * of a valid turn restriction.
     */
    public boolean isRoutingNodeOrHasTurnRestrictionsOrHasStreetNumbers(Trknome1 track, Trcks1 ponto_de_tracklog) {
        // A routing node at the point's coordinates gives true at once; getNode needs nos sorted.
        Node no = getNode(ponto_de_tracklog.getLatitude(), ponto_de_tracklog.getLongitude());
        if (no != null && no.isRouting()) {
            return true;
        }

        // street numbers of the track (an orphan missing a node has no points to compare)
        for (StreetNumber n : numeros) {
            if (n.getAnchorNode() != null && n.getDistalNode() != null && n.getTrack() == track) {
                // Both ends of each number are searched, distal node first, over all points merged
                // into that node.
                Iterator<Trcks1> itkp = n.getDistalNode().getEquivalentTrackPointsIterator();
                while (itkp.hasNext()) {
                    // compared by reference (same instance)
                    if (itkp.next() == ponto_de_tracklog) {
                        return true;
                    }
                }
                itkp = n.getAnchorNode().getEquivalentTrackPointsIterator();
                while (itkp.hasNext()) {
                    if (itkp.next() == ponto_de_tracklog) {
                        return true;
                    }
                }
            }
        }
        
        // turn restrictions
        for (TurnRestriction r : restricoes) {
            // Restrictions flagged with non-existent nodes are skipped before any getNo call.
            if (r.isHasNonExistantNodes()) continue;
            Iterator<Trcks1> itkp = r.getNo1().getEquivalentTrackPointsIterator();
            while (itkp.hasNext()) {
                if (itkp.next() == ponto_de_tracklog) {
                    return true;
                }
            }
            itkp = r.getNo2().getEquivalentTrackPointsIterator();
            while (itkp.hasNext()) {
                if (itkp.next() == ponto_de_tracklog) {
                    return true;
                }
            }
            itkp = r.getNo3().getEquivalentTrackPointsIterator();
            while (itkp.hasNext()) {
                if (itkp.next() == ponto_de_tracklog) {
                    return true;
                }
            }
            // The fourth node is checked only for four-node restrictions.
            if (r.is4Nodes()) {
                itkp = r.getNo4().getEquivalentTrackPointsIterator();
                while (itkp.hasNext()) {
                    if (itkp.next() == ponto_de_tracklog) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reports, per track, adjacent street-number intervals that overlap once sorted by their
     * lowest number. It re-sorts arestas by track and order in track.
     */
    public ArrayList<StreetNumberOverlap> getStreetNumberOverlaps() {
        ArrayList<StreetNumberOverlap> resultado = new ArrayList<StreetNumberOverlap>();
        ArrayList<StreetNumberInterval> intervalos = new ArrayList<StreetNumberInterval>();
        // Edges must be in track order, so that intervals run between consecutive routing nodes.
        Collections.sort(arestas, Edge.getComparatorByParentTrackAndOrderInTrack());
        StreetNumber num_intervalo_ini = null;
        for (int i = 0; i < arestas.size(); i++) {
            Edge a;            
            outer:
            // builds the intervals between consecutive routing nodes of the track
            while (true) {
                a = arestas.get(i);                
                Node no1 = a.getNo1();
                Node no2 = a.getNo2();
                // Each routing start node sets the interval's starting number, and each routing
                // end node closes an interval from that number to its own. For example, routing
                // nodes R1, R2 and R3 give the intervals R1–R2 and R2–R3.
                if (no1.isRouting()){
                num_intervalo_ini = a.getStreetNumberFromNode1(); }
                if (no2.isRouting()) {
                    intervalos.add(new StreetNumberInterval(num_intervalo_ini,a.getStreetNumberFromNode2()));
                }
                if (i + 1 == arestas.size()) {
                    break outer;
                }
                if (arestas.get(i + 1).getParentTrack() != a.getParentTrack()) {
                    break outer;
                }
                i++;
            }
            // Once sorted by lowest number, only neighbours need comparing for overlaps.
            Collections.sort(intervalos, StreetNumberInterval.getComparadorOrdemPeloNumeroMaisBaixo());
            // now looking for overlaps
            StreetNumberOverlap sp = new StreetNumberOverlap();
            for (int j = 0; j < intervalos.size()-1; j++){
                StreetNumberInterval in1 = intervalos.get(j);                
                StreetNumberInterval in2 = intervalos.get(j + 1);
                // The test is strict: 1-100 followed by 100-200 is not an overlap, while 1-100 and
                // 50-200 is and is added as "1-100 x 50-200; ".
                if(in1.getHigh() > in2.getLow()) {
                    sp.track = a.getParentTrack();
                    sp.intervalos += String.valueOf(in1.getLow()) +"-"+ String.valueOf(in1.getHigh())+
                            " x "+String.valueOf(in2.getLow())+"-" + String.valueOf(in2.getHigh())+"; ";
                }                
            }
            // Gives one StreetNumberOverlap per track with any overlap, listing all of its
            // overlapping adjacent pairs.
            if (sp.track != null) {
                resultado.add(sp);
            }
            intervalos.clear();
        }
        return resultado;
    }
    // -----------------------------  road network API    
    
    public ArrayList<Way> getWays(){
      return vias;
    }
    
    /**
     * Builds a new list on each call and needs buildWays to have run first.
     */
    public ArrayList<Way> getRoads(){
      ArrayList<Way> rodovias = new ArrayList<Way>();
      Iterator<Way> iv = vias.iterator();
      while(iv.hasNext()){
        Way v = iv.next();
        if (v.isRoad(this.refMapa)){
          rodovias.add(v);
        }        
      }
      return rodovias;
    } 
    
    // groups the edges of each track in a Way
    public void buildWays() {
        // Replaces any ways built earlier and re-sorts arestas by track and order in track.
        vias = new ArrayList<Way>();
        Collections.sort(arestas, Edge.getComparatorByParentTrackAndOrderInTrack());
        Way via = new Way();
        for (int i = 0; i < arestas.size(); i++) {
            Edge a;
            outer:
            while (true) {
                a = arestas.get(i);
                via.addEdge(a);
                if (i + 1 == arestas.size()) break outer;
                if (arestas.get(i + 1).getParentTrack() != a.getParentTrack()) break outer;
                i++;
            }
            // Each Way gets the consecutive edges of one parent track, in their order within the
            // track.
            via.setTrack(a.getParentTrack());
            vias.add(via);
            via = new Way();
        }
    }

    /**
     * Drops the ways; getWays then returns null and getRoads needs buildWays again.
     */
    public void freeWays(){vias=null;}
    
    /**
     * Removes the edge only from this list; nodes, ways and the R-tree built earlier are not
     * updated here.
     */
    public void deleteEdge(Edge a) {
        arestas.remove(a);
    }

    /**
     * Removes from nos only; the remaining order stays sorted.
     */
    public void deleteNode(Node no) {    
        nos.remove(no);
    }
    
    /**
     * Appends without re-sorting, so hash-code lookups need sortEdgesByHashCode again.
     */
    public void addEdge (Edge a){
        arestas.add(a);
    }

    /**
     * Must run before isEdgeExists; the track-based sorts in other methods undo this order.
     */
    public void sortEdgesByHashCode() {
        Collections.sort(arestas, Edge.getComparatorByHashCode());
    }
    
    public boolean isEdgeExists(Edge a){
        // binarySearch returns a non-negative index only when an edge equal under the hash-code
        // comparator is found.
        return 0 <= Collections.binarySearch(arestas, a, Edge.getComparatorByHashCode());
    }

    /**
     * For matching waypoints, writes position, one-way flag and azimuth of the nearest edge whose
     * projection falls on the segment. The R-tree must already be built by buildEdgeRTree.
     */
    public void generateTXTAzimuthFileForNavitel() throws IOException {
        int twpts = refMapa.getGTMMap().getWpts1Count();
        Coordinate uc = new Coordinate();
        ArrayList<String> linhas_txt = new ArrayList<String>();
        for (int i = 0; i < twpts; i++) {
            Wpts1 wp = refMapa.getGTMMap().getWaypoint(i);        
            // Only waypoints with icon code 91 whose name matches RE_traps are considered.
            if (wp.getIco() != 91) continue; 
            
            String comentario = wp.getWname();
            if (Globals.RE_traps.matcher(comentario).matches()) {
                // search the closest edge inside a small box around the waypoint
                double min_lon = wp.getLongitude() - Globals.APROX_ANGULAR_DISTANCE_OF_30M_AT_EQUATOR;
                double min_lat = wp.getLatitude() - Globals.APROX_ANGULAR_DISTANCE_OF_30M_AT_EQUATOR;
                double max_lon = wp.getLongitude() + Globals.APROX_ANGULAR_DISTANCE_OF_30M_AT_EQUATOR;
                double max_lat = wp.getLatitude() + Globals.APROX_ANGULAR_DISTANCE_OF_30M_AT_EQUATOR;
                // min_dist starts at 999999 m, so the first valid edge in the box always replaces
                // it.
                double min_dist = 999999.0;
                Edge aresta_com_menor_dist = null;                
                // Returns only edges whose bounds meet the ±30 m box, which keeps the distance
                // checks local.
                Iterable<Edge> edges_mbr = rtree.find(min_lon,min_lat,max_lon,max_lat);                 
                for (Edge a: edges_mbr){                            
                    Util.projectPointOnLine(
                       wp.getLongitude(), wp.getLatitude(),                         
                       a.getNo1().getLongitude(),a.getNo1().getLatitude(),
                       a.getNo2().getLongitude(),a.getNo2().getLatitude(),
                       uc);
                    // only when the projection falls on the segment
                    if (Util.pointOnSegment(uc.x1, uc.y1,                       
                      a.getNo1().getLongitude(),a.getNo1().getLatitude(),
                      a.getNo2().getLongitude(),a.getNo2().getLatitude())){
                        double dist = br.org.ralleno.gtm211lib.Util.calculateGeodeticLengthSphere_m(wp.getLatitude(),wp.getLongitude(),uc.y1,uc.x1);
                        if (dist < min_dist){
                            min_dist = dist;
                            aresta_com_menor_dist = a;
                        }
                    }                  
                }           
                if (aresta_com_menor_dist != null){                    
                    // Each line is latitude;longitude;one-way flag (1 or 0);azimuth, for example
                    // "-23.500000;-46.600000;0;" followed by the edge's azimuth.
                    String linha_txt = Util.getTextRoundToSixDecimalPlaces(wp.getLatitude()) + ";"
                                    + Util.getTextRoundToSixDecimalPlaces(wp.getLongitude()) + ";"                                     
                                    + (aresta_com_menor_dist.isOneWay() ? '1':'0')  + ";"
                                    +  String.valueOf(aresta_com_menor_dist.getNAzimuthE());
                    linhas_txt.add(linha_txt);
                }   
            }
        }
        // No file is created when no waypoint matched an edge. FileWriter uses the platform's
        // default charset and is closed by try-with-resources.
        if (linhas_txt.size() > 0) {
            File arq = new File(refMapa.getAzimuthFile());           
            try (FileWriter fw = new FileWriter(arq)) {
                for (String linha : linhas_txt) {
                    fw.write(linha + "\n");
                }
            }
        }
    }
    /**
     * Counts routing nodes in one pass over nos.
     */
    public int getRoutingNodeCount(){
        int res=0; 
        for (Node no: nos) res+=no.isRouting()?1:0;  
        return res;
    }
}
