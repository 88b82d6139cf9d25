/*
 * Checked exception that carries only a message; the PDF print methods of layout elements declare
 * it.
 */
package jp.co.evrotra.openfunxion4.core;

/**
 * フォントを生成できない時の例外
 */
public class OpenFunXionFontException extends Exception {

	private static final long serialVersionUID = 1L;

	public OpenFunXionFontException(String message) {
		super(message);
	}
}
