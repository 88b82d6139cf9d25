/*
 * Lets the user pick a font file and writes its absolute path into the text field given at
 * construction; nothing is read or checked here.
 */
package jp.co.evrotra.openfunxion4.generator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

/**
 * 外部フォントファイルを選び、その欄に設定する
 */
public class ExternalFontLoadAction extends AbstractAction implements ActionListener {

	private static final long serialVersionUID = 1L;

	private FogParameter fogParam;

	private JTextField textField;

	public ExternalFontLoadAction(FogParameter fogParam, JTextField textField) {
		this.fogParam = fogParam;
		this.textField = textField;
	}

	public void actionPerformed(ActionEvent e) {
		JFileChooser fileChooser = new JFileChooser(".");
		fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
		fileChooser.setDialogTitle("外部フォントファイル");
		int ret = fileChooser.showOpenDialog(fogParam.getTopFrame());
		// The chooser opens in the working directory over the top frame, and cancel or an error
		// leaves the field unchanged.
		if (ret != JFileChooser.APPROVE_OPTION) {
			return;
		}
		textField.setText(fileChooser.getSelectedFile().getAbsolutePath());
	}
}
