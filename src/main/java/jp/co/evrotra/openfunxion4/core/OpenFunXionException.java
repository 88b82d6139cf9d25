/*
 * Checked exception that carries only a message, for failures while producing the PDF.
 */
package jp.co.evrotra.openfunxion4.core;

/**
 * PDF出力時の例外
 */
public class OpenFunXionException extends Exception {

	private static final long serialVersionUID = 1L;

	public OpenFunXionException(String message) {
		super(message);
	}
}
