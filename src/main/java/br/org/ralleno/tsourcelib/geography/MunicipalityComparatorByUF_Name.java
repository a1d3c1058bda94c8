/*
 * Orders Municipality records by a combined UF and name key, using Globals.collatorPTBR.
 */
package br.org.ralleno.tsourcelib.geography;

import br.org.ralleno.tsourcelib.Globals;

import java.util.Comparator;

class MunicipalityComparatorByUF_Name implements Comparator<Municipality> {

 	@Override
	public int compare(Municipality ma, Municipality mb) {
 		
 		// Builds a key such as "SP-Santos" from the UF, a hyphen and the name.
 		String nomeA = ma.UF + "-" + ma.name;
 		String nomeB = mb.UF + "-" + mb.name;

 		return Globals.collatorPTBR.compare(nomeA, nomeB);

		
	}
	
}
