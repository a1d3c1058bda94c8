package br.org.ralleno.tsourcelib.domain;

import br.org.ralleno.tsourcelib.Globals;

import java.util.Comparator;

/**
 * Comparador de mapas pelo nome
 */
class ComparadorMapasPeloNome implements Comparator<TracksourceMap> {

	/**
	 * Maps with a null name sort after the named ones, and two null names compare as equal.
	 */
	@Override
	public int compare(TracksourceMap mapaA, TracksourceMap mapaB) {
		if (mapaA.getName() == null){
			return mapaB.getName() == null ? 0 : 1;
		}
		if (mapaB.getName() == null){
			return -1;
		}
		int resultado = Globals.collatorPTBR.compare(mapaA.getName(), mapaB.getName());
		return resultado;
	}
	
}
