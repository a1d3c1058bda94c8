package br.org.ralleno.tsourcelib.domain;

import br.org.ralleno.tsourcelib.Globals;

import java.util.Comparator;

/**
 * Comparador de mapas pelo nome
 */
class ComparadorMapasPeloNome implements Comparator<TracksourceMap> {

	/**
	 * A null name always returns 1 whichever argument holds it, so two null names give 1 in both
	 * directions.
	 */
	@Override
	public int compare(TracksourceMap mapaA, TracksourceMap mapaB) {
		if (mapaA.getName() == null){
			return 1;
		}
		if (mapaB.getName() == null){
			return 1;
		}
		int resultado = Globals.collatorPTBR.compare(mapaA.getName(), mapaB.getName());
		return resultado;
	}
	
}
