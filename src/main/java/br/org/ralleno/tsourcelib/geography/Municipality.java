/*
 * Plain record of one municipality: numeric code, state acronym and name.
 */
package br.org.ralleno.tsourcelib.geography;

public class Municipality {

	public int		code = 0;
	public String	UF = "";
	public String	name = "";
	
	public Municipality() {
				
	}
	
	
}
