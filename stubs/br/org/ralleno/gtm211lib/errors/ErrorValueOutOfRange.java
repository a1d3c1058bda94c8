// Stand-in for the GTM 2.11 library (br.org.ralleno.gtm211lib), which no registry serves. See README.md.
package br.org.ralleno.gtm211lib.errors;

public class ErrorValueOutOfRange extends Exception {

	public ErrorValueOutOfRange(String mensagem) {
		super(mensagem);
	}

}
