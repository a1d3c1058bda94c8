/*
 * Orders Municipality records by ascending integer code; comparing with < and > instead of
 * subtracting cannot overflow.
 */
package br.org.ralleno.tsourcelib.geography;

import java.util.Comparator;

class MunicipalityComparatorByCode implements Comparator<Municipality> {

 	@Override
	public int compare(Municipality ma, Municipality mb) {

		if (ma.code < mb.code) 
			return -1;
		
		if (ma.code > mb.code)
			return 1;
		
		return 0;
		
	}
	
}
