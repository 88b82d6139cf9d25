/*
 * Writes the whole layout to a PDF through OpenFunXion, then runs the configured check command on
 * that file; any failure is shown in a warning dialog.
 */
package jp.co.evrotra.openfunxion4.generator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import jp.co.evrotra.openfunxion4.core.OpenFunXion;
import jp.co.evrotra.openfunxion4.core.PrintProperty;
import jp.co.evrotra.openfunxion4.core.Util;

/**
 * ツール確認：レイアウトを作業ファイルの PDF に出力し、ツール確認用コマンドをそれに対して実行する
 */
public class ToolCheckAction extends AbstractAction implements ActionListener {

	private static final long serialVersionUID = 1L;

	private FogParameter fogParam;

	public ToolCheckAction(FogParameter fogParam) {
		this.fogParam = fogParam;
	}

	public void actionPerformed(ActionEvent e) {
		PrintProperty printProperty = fogParam.getPrintProperty();
		try {
			// The tree is printed from the root between open and close. The command is formed
			// after close from the work command and the PDF name, and nothing runs when that
			// yields null.
			OpenFunXion ofx = new OpenFunXion(false, printProperty, null);
			ofx.open();
			fogParam.getTreeViewPane().getRootNode().print(ofx);
			ofx.close();
			final String command = Util.convPdfFileVariable(printProperty.getWorkCommand(),
					ofx.getPdfFileName());
			if (command != null) {
				// a viewer may run until it is closed, so the editor does not wait for it
				new Thread() {
					public void run() {
						Util.runCommand(command);
					}
				}.start();
			}
		} catch (Exception ee) {
			JOptionPane.showMessageDialog(fogParam.getTopFrame(), ee.getMessage(), "ツール確認",
					JOptionPane.WARNING_MESSAGE);
		}
	}
}
