/*
 * Key listener attached to every field of the settings panel. Ctrl+Q exits, Ctrl+S saves, Ctrl+C
 * clones the clicked node into the copy buffer and Ctrl+V pastes. All state lives in FogParameter,
 * so a copy made with focus on one component can be pasted from any other.
 */
package jp.co.evrotra.openfunxion4.generator;

import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import jp.co.evrotra.openfunxion4.core.BlockLayout;
import jp.co.evrotra.openfunxion4.core.Box;
import jp.co.evrotra.openfunxion4.core.Image;
import jp.co.evrotra.openfunxion4.core.Line;
import jp.co.evrotra.openfunxion4.core.PrintBasic;
import jp.co.evrotra.openfunxion4.core.PrintProperty;
import jp.co.evrotra.openfunxion4.core.Text;

/**
 * ショートカットアダプタ
 */
public class ShortCutAdapter extends KeyAdapter {
	private FogParameter fogParam;

	public ShortCutAdapter(FogParameter fogParam) {
		this.fogParam = fogParam;
	}

	/* (非 Javadoc)
	 * @see java.awt.event.KeyAdapter#keyPressed(java.awt.event.KeyEvent)
	 */
	public void keyPressed(KeyEvent e) {
		// Ends the JVM at once with status 0, and nothing in this branch saves first.
		if (e.getKeyCode() == KeyEvent.VK_Q && e.isControlDown()) { // 終了
			System.exit(0);
		}
		else if (e.getKeyCode() == KeyEvent.VK_S && e.isControlDown()) { // 保存
			SaveAction saveAction = new SaveAction(this.fogParam);
			String filename = this.fogParam.getSaveFileName();
			// A null or whitespace-only save name opens the save dialog; otherwise the file is
			// saved under the stored name.
			if (filename == null || filename.trim().length() == 0) {
				saveAction.saveDialog();
			}
			else {
				saveAction.saveDefault();
			}
		}
		else if (e.getKeyCode() == KeyEvent.VK_C && e.isControlDown()) { // Copy
			// copy
			PrintBasic copyNode = this.fogParam.getClickedNode();
			if (copyNode != null) {
				// The buffer holds a clone rather than the clicked node itself, and nothing is
				// stored when no node is clicked.
				this.fogParam.setCopiedBuffer((PrintBasic) copyNode.clone());
			}
		}
		else if (e.getKeyCode() == KeyEvent.VK_V && e.isControlDown()) { // Paste
			// paste
			this.pasteNode();
		}
	}

	
	/**
	 * Paste
	 */
	private void pasteNode() {
		// Each paste clones the buffer again, so every paste is a separate node. Its points are
		// moved by twice the mouse step: with mouseX 5 and mouseY 3, a point at (100,40) goes to
		// (110,46). The pasted node then becomes the buffer, so the next paste lands at (120,52).
		// Types outside 1 to 5 keep their position and an empty id.
		PrintBasic copied = this.fogParam.getCopiedBuffer();
		// null check
		if (copied == null) { return; }
		// clone
		copied = (PrintBasic) copied.clone();
		copied.setSelected(false);
		// set point to copied
		PrintProperty printProperty = this.fogParam.getPrintProperty();
		// The create count becomes the id suffix, as in "text_7", and is bumped after the switch
		// so the next paste gets 8.
		int seq = printProperty.getCreateCount();
		String nodeId = "";
		switch (copied.getType()) {
			// ブロック
			case 1:
				nodeId = new StringBuffer("block_")
					.append(seq)
					.toString();
				BlockLayout block = (BlockLayout) copied;
				Point p1 = new Point(block.getPoint1());
				Point p2 = new Point(block.getPoint2());
				p1.x += printProperty.getMouseX() * 2;
				p1.y += printProperty.getMouseY() * 2;
				p2.x += printProperty.getMouseX() * 2;
				p2.y += printProperty.getMouseY() * 2;
				block.setPoint1(p1);
				block.setPoint2(p2);
				break;
			// 文字
			case 2:
				nodeId = new StringBuffer("text_")
					.append(seq)
					.toString();
				Text text = (Text) copied;
				Point textP1 = new Point(text.getPoint1());
				textP1.x += printProperty.getMouseX() * 2;
				textP1.y += printProperty.getMouseY() * 2;
				text.setPoint(textP1);
				break;
			// 矩形
			case 3:
				nodeId = new StringBuffer("box_")
					.append(seq)
					.toString();
				Box box = (Box) copied;
				Point boxP1 = new Point(box.getPoint1());
				Point boxP2 = new Point(box.getPoint2());
				boxP1.x += printProperty.getMouseX() * 2;
				boxP1.y += printProperty.getMouseY() * 2;
				boxP2.x += printProperty.getMouseX() * 2;
				boxP2.y += printProperty.getMouseY() * 2;
				box.setPoint1(boxP1);
				box.setPoint2(boxP2);
				break;
			// 直線
			case 4:
				nodeId = new StringBuffer("line_")
					.append(seq)
					.toString();
				Line line = (Line) copied;
				Point lineP1 = new Point(line.getPoint1());
				Point lineP2 = new Point(line.getPoint2());
				lineP1.x += printProperty.getMouseX() * 2;
				lineP1.y += printProperty.getMouseY() * 2;
				lineP2.x += printProperty.getMouseX() * 2;
				lineP2.y += printProperty.getMouseY() * 2;
				line.setPoint1(lineP1);
				line.setPoint2(lineP2);
				break;
			// イメージ
			case 5:
				nodeId = new StringBuffer("image_")
					.append(seq)
					.toString();
				Image image = (Image) copied;
				Point imageP1 = new Point(image.getPoint1());
				Point imageP2 = new Point(image.getPoint2());
				imageP1.x += printProperty.getMouseX() * 2;
				imageP1.y += printProperty.getMouseY() * 2;
				imageP2.x += printProperty.getMouseX() * 2;
				imageP2.y += printProperty.getMouseY() * 2;
				image.setPoint1(imageP1);
				image.setPoint2(imageP2);
				break;
		}
		this.fogParam.getPrintProperty().addCreateCount();
		copied.setId(nodeId);
		// The node is added under whatever parent the clone reports, and then the layout pane and
		// tree are refreshed.
		PrintBasic parentNode = (PrintBasic) copied.getParent();
		// add child
		this.fogParam.getTreeViewPane().add(parentNode, copied);
		// repaint layout pane
		this.fogParam.repaintLayoutPanel();
		// reload tree
		this.fogParam.getRootTreeModel().reload(copied);
		// set next copied buffer
		this.fogParam.setCopiedBuffer(copied);
	}

}
