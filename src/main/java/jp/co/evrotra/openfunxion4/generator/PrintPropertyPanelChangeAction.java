/*
 * Shows one category's property panel from the property menu. It first clears the element panel
 * and the layout selection, so no element stays selected while the category is edited.
 */
package jp.co.evrotra.openfunxion4.generator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

import jp.co.evrotra.openfunxion4.core.PrintBasic;

/**
 * プロパティ・メニューの項目が選ばれた時に、そのカテゴリのパネルを表示する
 */
public class PrintPropertyPanelChangeAction extends AbstractAction implements ActionListener {

	private static final long serialVersionUID = 1L;

	private FogParameter fogParam;

	private PrintPropertyPanel printPropertyPanel;

	public PrintPropertyPanelChangeAction(FogParameter fogParam, PrintPropertyPanel printPropertyPanel) {
		this.fogParam = fogParam;
		this.printPropertyPanel = printPropertyPanel;
	}

	public void actionPerformed(ActionEvent e) {
		fogParam.showPropertyPanel((PrintBasic) null);
		fogParam.getLayoutPane().setCurrentNode(null);
		fogParam.showPropertyPanel(printPropertyPanel);
	}
}
