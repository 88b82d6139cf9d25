package jp.co.evrotra.openfunxion4.generator;

import com.lowagie.text.Rectangle;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jp.co.evrotra.openfunxion4.core.PrintBasic;
import jp.co.evrotra.openfunxion4.core.PrintProperty;
import jp.co.evrotra.openfunxion4.core.Util;

/**
 * 
 * ロードアクションクラス
 * ロード・メニューが選択された際の処理を行います。

 * 
 */
public class LoadAction extends AbstractAction implements ActionListener {
	
	private static final long serialVersionUID = -8407388038526516585L;
	private JFrame frame;
	private FogParameter fogParam;
	
	/**
	 * コンストラクタ
	 * @param fogParam
	 */
	public LoadAction(FogParameter fogParam) {
		this.fogParam = fogParam;
		this.frame = fogParam.getTopFrame();
	}
	
	/**
	 * アクションが実行されます。
	 */
	public void actionPerformed(ActionEvent e) {
		JFileChooser fileChooser = new JFileChooser(".");
		fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
		fileChooser.setDialogTitle("ロード");
		int ret = fileChooser.showOpenDialog(frame);
		
		// Cancel or error leaves the current document untouched.
		if (ret != JFileChooser.APPROVE_OPTION) return;
		
		String fileName = fileChooser.getSelectedFile().getAbsolutePath();
		// Title and save name change before loading; a failed load clears them again below.
		fogParam.setTitle(fileName);
		fogParam.setSaveFileName(fileName); // 保存名称

		try {
			// The tree and block list are emptied first so nothing from the previous document
			// survives. On an exception, the partly loaded state stays, shown as unsaved and with
			// no file name, so that no save overwrites a file with it unasked.
			this.fogParam.getTreeViewPane().removeAllNode();
			fogParam.getParentBlocks().clear();
			Loader loader = new Loader(fogParam);
			loader.load(fileName);
			
			PrintProperty printProperty = fogParam.getPrintProperty();
			final Rectangle paperSize = Util.getPaperSize(printProperty.getPaperSize(), printProperty.getOrientation());
			JPanel layoutPanel = fogParam.getLayoutPane();
			int zoom = fogParam.getZoom();
			// Paper size times zoom plus a 5 px margin. For example, 595×842 at zoom 2 gives
			// 1195×1689.
			layoutPanel.setPreferredSize(new Dimension((int) paperSize.width() * zoom + 5,
			            (int) paperSize.height() * zoom + 5));	
			fogParam.getLayoutPane().revalidate();
			fogParam.getLayoutPane().repaint();
			this.fogParam.resetExternalFontComboBox();

			SetupPropertyPanel setupPropertyPanel = this.fogParam.getSetupPropertyPanel();
			// The setup panel is refreshed only when shown.
			if (setupPropertyPanel.isVisible()) {
				setupPropertyPanel.showProperty();
			}
		} catch (Exception ee) {
			ee.printStackTrace();
			fogParam.setSaveFileName(null);
			fogParam.setTitle("");
			fogParam.notSaved();
			fogParam.repaintLayoutPanel();
			JOptionPane.showMessageDialog(frame, ee.getMessage(), "ロード", JOptionPane.WARNING_MESSAGE);
		}
	}
	@SuppressWarnings("unused")
	private void print(PrintBasic parentNode) {
		PrintBasic node;
		for (Enumeration<?> children = parentNode.children(); children.hasMoreElements();) {
			node =(PrintBasic)children.nextElement();
    		
			this.fogParam.getTreeViewPane().add(parentNode, node);
        	System.out.println("node id=" + node.getId());
        	if(!node.isLeaf()) {
        		print(node);
        	}
        }
	}
}
