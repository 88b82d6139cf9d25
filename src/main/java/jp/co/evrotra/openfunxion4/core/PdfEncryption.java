/*
 * Holds the encryption settings for one PDF and applies them to an iText PdfWriter in set, which
 * has to happen before the document is opened.
 */
package jp.co.evrotra.openfunxion4.core;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfWriter;

/**
 * PDFの暗号化設定
 */
public class PdfEncryption {

	/** true で 128 bit、false で 40 bit */
	private boolean strength;

	private String userPassword;

	private String ownerPassword;

	/** PdfWriter.AllowPrinting などの組み合わせ */
	private int permissions;

	public PdfEncryption(boolean strength, String userPassword, String ownerPassword,
			int permissions) {
		this.strength = strength;
		this.userPassword = userPassword;
		this.ownerPassword = ownerPassword;
		this.permissions = permissions;
	}

	/**
	 * ライターに暗号化を設定する（ドキュメントを開く前に呼ぶ）
	 * 
	 * @param writer
	 * @throws DocumentException
	 */
	public void set(PdfWriter writer) throws DocumentException {
		// All four settings go to iText unchanged; the permission value is a combination of
		// PdfWriter permission constants ORed together.
		writer.setEncryption(strength, userPassword, ownerPassword, permissions);
	}
}
