/*
 * Checked exception raised when the NodeID limit held in Globals.LIMIT_NODE_ID_CGPSMAPPER is
 * reached.
 */
package br.org.ralleno.tsourcelib.errors;

import br.org.ralleno.tsourcelib.Globals;

public class ErrorLimitMaxNodeID extends ErrorTSourceLib {

	public ErrorLimitMaxNodeID() {
		super("O limite de " + String.valueOf(Globals.LIMIT_NODE_ID_CGPSMAPPER) + " para NodeID foi atingido.  O mapa deve ser subdivido.");
	}
	
	public ErrorLimitMaxNodeID(String mensagem) {
		// The caller's detail is appended after a newline, below the fixed limit message.
		super("O limite de " + String.valueOf(Globals.LIMIT_NODE_ID_CGPSMAPPER) + " para NodeID foi atingido.  O mapa deve ser subdivido.\n" + mensagem);
	}

}
