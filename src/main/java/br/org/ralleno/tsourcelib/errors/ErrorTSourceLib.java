/*
 * Base checked exception of the library, with an optional message.
 */
package br.org.ralleno.tsourcelib.errors;

public class ErrorTSourceLib extends Exception {

	public ErrorTSourceLib() {
		
	}
	
	public ErrorTSourceLib(String mensagem) {
		
		super(mensagem);
		
	}
	
}
