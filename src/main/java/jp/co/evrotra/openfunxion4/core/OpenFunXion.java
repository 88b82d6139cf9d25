/*
 * Writes the layout PDF through its ZPrinter base, either to a file or to a servlet response. It
 * keeps the PrintProperty so that printOut can later build and run the print command for the PDF
 * it wrote.
 */
package jp.co.evrotra.openfunxion4.core;

import javax.servlet.http.HttpServletResponse;

/**
 * レイアウトを出力する PDF。printOut() で印刷命令を出力した PDF に対して実行する。
 */
public class OpenFunXion extends ZPrinter {

	private PrintProperty printProperty;

	/**
	 * アプリケーションからはプロパティの PDF ファイルへ、ツール確認からは作業ファイルへ出力する
	 */
	public OpenFunXion(boolean byApplication, PrintProperty printProperty, PdfEncryption enc) {
		// The same property object is kept here and handed to the base, so later changes to it are
		// seen by printOut.
		super(byApplication, printProperty, enc);
		this.printProperty = printProperty;
	}

	/**
	 * サーブレットのレスポンスへ出力する
	 */
	public OpenFunXion(HttpServletResponse response, PrintProperty printProperty,
			PdfEncryption enc) {
		super(response, printProperty, enc);
		this.printProperty = printProperty;
	}

	/**
	 * 印刷命令の %pdf_file を出力した PDF ファイル名に置き換えて実行する
	 */
	public void printOut() {
		String command = Util.convPdfFileVariable(printProperty.getPrintCommand(), getPdfFileName());
		// A null command is skipped, so nothing runs.
		if (command != null) {
			Util.runCommand(command);
		}
	}
}
