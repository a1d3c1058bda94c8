package br.org.ralleno.tsourcelib.errors;

public class ErrorLimitMaxNodeID extends ErrorTSourceLib {

	public ErrorLimitMaxNodeID() {
		// The 1048575 in the message is 2^20 - 1, the largest value that fits in 20 bits.
		super("O limite de " + String.valueOf(1048575) + " para NodeID foi atingido.  O mapa deve ser subdivido.");
	}
	
	public ErrorLimitMaxNodeID(String mensagem) {
		super("O limite de " + String.valueOf(1048575) + " para NodeID foi atingido.  O mapa deve ser subdivido.\n" + mensagem);
	}

}
