/*
 * Draws the page and handles mouse editing of elements, with mouse positions divided by the zoom
 * before use. With the select tool, a press starts a resize of the selected element, starts a move
 * of the topmost element under the pointer, or does nothing; other tools only record the start
 * point. Drags apply moves or resizes step by step, and the release either creates a new element
 * or finalises the change. currentNode, the two mode flags and the press and last points carry
 * this state between events.
 */
package jp.co.evrotra.openfunxion4.generator;

import com.lowagie.text.Rectangle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.tree.TreePath;

import jp.co.evrotra.openfunxion4.core.BlockLayout;
import jp.co.evrotra.openfunxion4.core.Box;
import jp.co.evrotra.openfunxion4.core.Image;
import jp.co.evrotra.openfunxion4.core.Line;
import jp.co.evrotra.openfunxion4.core.PrintBasic;
import jp.co.evrotra.openfunxion4.core.PrintProperty;
import jp.co.evrotra.openfunxion4.core.Text;

/**
 * 用紙、グリッド、全要素を描くレイアウト領域。
 * 選択ツール（種別 0）ではクリックで選択、本体のドラッグで移動、角の印のドラッグで大きさを変える。
 * 他のツール（要素の種別 1〜5）ではドラッグした範囲にその要素を作る。
 */
public class LayoutPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private FogParameter fogParam;

	private PrintBasic currentNode;

	private boolean dragging;

	private boolean resizing;

	/** 押した位置と直前の位置（ズームを除いた座標） */
	private Point pressPoint;

	private Point lastPoint;

	public LayoutPanel(FogParameter fogParam) {
		this.fogParam = fogParam;
		Rectangle paperSize = fogParam.getPaperSize();
		// Paper size times zoom plus 5 pixels; for example, a 595 by 842 paper at zoom 2 asks for
		// 1195 by 1689.
		setPreferredSize(new Dimension((int) paperSize.width() * fogParam.getZoom() + 5,
				(int) paperSize.height() * fogParam.getZoom() + 5));
		setBackground(Color.gray);
		setFocusable(true);
		addKeyListener(new ShortCutAdapter(fogParam));
		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				pressed(toLayout(e));
			}

			public void mouseDragged(MouseEvent e) {
				dragged(toLayout(e));
			}

			public void mouseReleased(MouseEvent e) {
				released(toLayout(e));
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	private Point toLayout(MouseEvent e) {
		int zoom = fogParam.getZoom();
		// Integer division, so at zoom 2 the pixel 101 maps to 50.
		return new Point(e.getX() / zoom, e.getY() / zoom);
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		PrintProperty pp = fogParam.getPrintProperty();
		int zoom = pp.getZoom();
		Rectangle paperSize = fogParam.getPaperSize();
		int width = (int) paperSize.width() * zoom;
		int height = (int) paperSize.height() * zoom;
		g.setColor(Color.white);
		g.fillRect(0, 0, width, height);
		if (pp.isDispGrid()) {
			g.setColor(new Color(220, 220, 220));
			// The step test in the loop condition stops a zero grid step from looping forever;
			// lines fall every step times zoom pixels.
			for (int x = 0; pp.getGridWidth() > 0 && x < width; x += pp.getGridWidth() * zoom) {
				g.drawLine(x, 0, x, height);
			}
			for (int y = 0; pp.getGridHeight() > 0 && y < height; y += pp.getGridHeight() * zoom) {
				g.drawLine(0, y, width, y);
			}
		}
		// Elements are drawn in tree preorder, so a block's children paint over it and later
		// siblings paint over earlier ones.
		for (PrintBasic node : nodes()) {
			node.print(g, pp);
		}
	}

	/**
	 * ルートの下の全要素（描く順）
	 */
	private List<PrintBasic> nodes() {
		List<PrintBasic> list = new ArrayList<PrintBasic>();
		Enumeration e = fogParam.getTreeViewPane().getRootNode().preorderEnumeration();
		// The first element of the preorder walk is the root itself, which is skipped.
		e.nextElement();
		while (e.hasMoreElements()) {
			list.add((PrintBasic) e.nextElement());
		}
		return list;
	}

	private void pressed(Point p) {
		requestFocusInWindow();
		pressPoint = p;
		lastPoint = p;
		dragging = false;
		resizing = false;
		if (fogParam.getCurrentObjectType() != 0) {
			return;
		}
		int zoom = fogParam.getZoom();
		// A press inside the selected element's selection frame but outside its own area counts as
		// a grab of a resize mark.
		if (currentNode != null && currentNode.inSelectedArea(p) && !currentNode.inArea(p, zoom)) {
			resizing = true;
			return;
		}
		List<PrintBasic> nodes = nodes();
		// Reversed so the topmost, last-drawn element is hit first.
		Collections.reverse(nodes);
		for (PrintBasic node : nodes) {
			if (node.inArea(p, zoom)) {
				selectNode(node);
				dragging = true;
				return;
			}
		}
	}

	private void dragged(Point p) {
		if (resizing) {
			currentNode.changePosition(p);
		} else if (dragging) {
			// Only the movement since the previous event is applied; for example, last point (10,
			// 10) and new point (13, 8) move the element by 3 and -2.
			int dx = p.x - lastPoint.x;
			int dy = p.y - lastPoint.y;
			currentNode.moveX(dx);
			currentNode.moveY(dy);
			if (currentNode instanceof BlockLayout) {
				((BlockLayout) currentNode).moveChildren(dx, dy);
			}
		} else {
			return;
		}
		lastPoint = p;
		repaint();
	}

	private void released(Point p) {
		// With a create tool the element is made even when the pointer never moved. A move or
		// resize released at the press point changes nothing, so a plain click does not mark the
		// document unsaved.
		if (fogParam.getCurrentObjectType() != 0 && pressPoint != null) {
			create(pressPoint, p);
		} else if ((resizing || dragging) && !p.equals(pressPoint)) {
			dragged(p);
			fogParam.showPropertyPanel(currentNode);
			fogParam.notSaved();
		}
		resizing = false;
		dragging = false;
		pressPoint = null;
	}

	/**
	 * 選択中のツールの要素を p1 から p2 の範囲に作り、ルートの下に加える
	 */
	private void create(Point p1, Point p2) {
		// Corners are normalised, so dragging from (50, 80) to (20, 30) gives min (20, 30) and max
		// (50, 80).
		Point min = new Point(Math.min(p1.x, p2.x), Math.min(p1.y, p2.y));
		Point max = new Point(Math.max(p1.x, p2.x), Math.max(p1.y, p2.y));
		PrintProperty pp = fogParam.getPrintProperty();
		// The count is read now but advanced only after a known type, so the default case uses no
		// number.
		int count = pp.getCreateCount();
		PrintBasic node;
		switch (fogParam.getCurrentObjectType()) {
		case 1:
			BlockLayout block = new BlockLayout();
			block.setPoint1(min);
			block.setPoint2(max);
			block.setId("block_" + count);
			fogParam.addBlockLayout(block);
			node = block;
			break;
		case 2:
			Text text = new Text();
			text.setPoint(new Point(p1));
			text.setId("text_" + count);
			text.setMessage(text.getId());
			node = text;
			break;
		case 3:
			Box box = new Box();
			box.setPoint1(min);
			box.setPoint2(max);
			box.setId("box_" + count);
			node = box;
			break;
		case 4:
			Line line = new Line();
			// point1 is the left end (the upper one when vertical), as Line.inArea expects
			boolean forward = p1.x < p2.x || (p1.x == p2.x && p1.y <= p2.y);
			line.setPoint1(new Point(forward ? p1 : p2));
			line.setPoint2(new Point(forward ? p2 : p1));
			line.setId("line_" + count);
			node = line;
			break;
		case 5:
			Image image = new Image();
			image.setPoint1(min);
			image.setPoint2(max);
			image.setId("image_" + count);
			node = image;
			break;
		default:
			return;
		}
		pp.addCreateCount();
		fogParam.getTreeViewPane().add((PrintBasic) null, node);
		selectNode(node);
		fogParam.notSaved();
	}

	/**
	 * 要素を選択状態にし、プロパティパネルとツリーに示す
	 */
	public void selectNode(PrintBasic node) {
		fogParam.resetAllSelected();
		node.setSelected(true);
		currentNode = node;
		fogParam.setClickedNode(node);
		fogParam.showPropertyPanel(node);
		fogParam.setSelectedColor(node);
		TreePath path = new TreePath(node.getPath());
		// Setting the tree selection fires TreeViewPanel.valueChanged, which calls back into this
		// method; this equality test stops that from repeating.
		if (!path.equals(fogParam.getTree().getSelectionPath())) {
			fogParam.getTree().setSelectionPath(path);
			fogParam.getTree().scrollPathToVisible(path);
		}
		repaint();
	}

	/**
	 * 選択中の要素を設定する（null なら選択を解除する）
	 */
	public void setCurrentNode(PrintBasic node) {
		currentNode = node;
		if (node == null) {
			fogParam.resetAllSelected();
		}
		repaint();
	}

	/**
	 * ドラッグ中の移動・変形を止める
	 */
	public void setDragging(boolean dragging) {
		this.dragging = dragging;
		if (!dragging) {
			resizing = false;
		}
	}
}
