import br.org.ralleno.tsourcelib.domain.MapGraph;
import br.org.ralleno.tsourcelib.domain.TracksourceMap;

import java.io.FileNotFoundException;

/**
 * Exemplo de uso da biblioteca: valida um mapa GTM e grava, ao lado dele, o GTI e o mapa de bounds.
 * Uso: mvn -B -q compile exec:java -Dexec.args=caminho/33550300-Sao_Paulo.gtm
 */
public class ValidateMap {

	public static void main(String[] args) {

		// Exactly one argument is expected, the path of the GTM file; anything else prints the
		// usage and exits without touching any file.
		if (args.length != 1) {
			System.out.println("Uso: ValidateMap caminho/do/mapa.gtm");
			return;
		}

		try {

			TracksourceMap mapa = TracksourceMap.create(args[0]);
			mapa.load();
			System.out.println(mapa.printProperties());

			// o GTI ao lado do mapa, se houver, e' carregado junto com o grafo
			mapa.buildMapGraph();
			// This is null until buildMapGraph has run, and null again after freeMapGraph.
			MapGraph grafo = mapa.getGraph();

			System.out.println("Nós de roteamento muito próximos: " + grafo.getRoutingNodesTooClose().size());
			System.out.println("Arestas duplicadas: " + grafo.getDuplicatedEdges().size());
			System.out.println("Singularidades: " + grafo.getSingularities().size());
			System.out.println("Conexões acesso-acesso: " + grafo.getAccess2AccessConnections().size());
			System.out.println("Numerações órfãs: " + grafo.getOrphanedStreetNumbers().size());
			System.out.println("Numerações colapsadas: " + grafo.getCollapsedStreetNumbers().size());
			System.out.println("Tracks com numeração inconsistente: " + grafo.getTracksWithInconsistentStreetNumbers().size());
			System.out.println("Sobreposições de numeração: " + grafo.getStreetNumberOverlaps().size());
			System.out.println("Restrições em nós inexistentes: " + grafo.getTurnRestrictionsFixedOnNonExistantNodes().size());
			System.out.println("Restrições irregulares: " + grafo.getIrregularTurnRestrictions().size());

			// Writes the index from the street numbers and restrictions the graph holds now, so it
			// must run before the graph is freed.
			grafo.saveGTI();
			// The bounds map has to be prepared before it can be saved.
			grafo.prepareBoundsMapFile();
			grafo.saveBoundsMapFile();
			System.out.println("GTI gravado: " + mapa.getGTIFile());
			System.out.println("Mapa de bounds gravado: " + mapa.getBoundsFile());

		} catch (FileNotFoundException ex) {
			// create throws this when the path does not exist. This catch must stay ahead of the
			// Exception catch, because Java rejects the reverse order as unreachable.
			System.out.println("Arquivo não encontrado: " + args[0]);
		} catch (Exception ex) {
			System.out.println("Não foi possível validar " + args[0] + ": " + ex.getMessage());
		}

	}

}
