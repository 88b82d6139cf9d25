/*
 * Groups layout elements as a tree node that also owns a rectangle. On screen it draws only its
 * own outline, coloured by its display and output flags. For the PDF it draws nothing itself and
 * hands the OpenFunXion to each direct child whose output flag is set. moveChildren shifts every
 * descendant while the block's own corners stay put.
 */
package jp.co.evrotra.openfunxion4.core;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Enumeration;

/**
 * 子要素をまとめるブロック。画面には枠を描き、PDFには出力が有効な子だけを出力する。
 */
public class BlockLayout extends RectangleBasic {

	private static final long serialVersionUID = 1L;

	private static final String PROPERTY_PANEL_NAME = "BlockProperty";

	/** ブロック自身の表示（dispStatus は下位すべてに及ぶ） */
	private boolean dispSelf = true;

	public BlockLayout() {
		super();
		// Type code 1 is the block entry in the type table of PrintBasic.
		setType(1);
	}

	/**
	 * 枠を描く
	 */
	public void print(Graphics g, PrintProperty pp) {
		int z = pp.getZoom();
		Point p1 = new Point(getX1Pos() * z, getY1Pos() * z);
		Point p2 = new Point(getX2Pos() * z, getY2Pos() * z);
		Graphics2D g2d = (Graphics2D) g;
		g2d.setStroke(new BasicStroke(1.0f));
		// Hiding, by dispStatus or by dispSelf, is checked before the output flag, so a hidden
		// block that is also not output still gets the not-displayed colour.
		if (!isDispStatus() || !isDispSelf()) {
			g2d.setColor(pp.getNotDispColor());
		} else if (!isOutStatus()) {
			g2d.setColor(pp.getNotPrintColor());
		} else {
			g2d.setColor(getColor());
		}
		g2d.drawRect(p1.x, p1.y, p2.x - p1.x, p2.y - p1.y);
		if (isSelected()) {
			drawSelectedLine(g2d, p1, p2);
		}
	}

	/**
	 * 出力が有効な子を順に出力する（ブロック自身は何も出力しない）
	 */
	public void print(OpenFunXion ofx) throws OpenFunXionFontException {
		setOpenFunXion(ofx);
		for (Enumeration e = children(); e.hasMoreElements();) {
			PrintBasic node = (PrintBasic) e.nextElement();
			// Only direct children are visited; a nested block runs this same loop for its own
			// children, so switching output off on a block keeps its whole subtree out of the PDF.
			if (node.isOutStatus()) {
				node.print(ofx);
			}
		}
	}

	/**
	 * 下位の全要素を動かす
	 */
	public void moveChildren(int dx, int dy) {
		Enumeration e = preorderEnumeration();
		// The preorder walk yields this block first; skipping it means only descendants move, at
		// any depth.
		e.nextElement();
		while (e.hasMoreElements()) {
			PrintBasic node = (PrintBasic) e.nextElement();
			node.moveX(dx);
			node.moveY(dy);
		}
	}

	public String getPropertyPanelName() {
		return PROPERTY_PANEL_NAME;
	}

	public boolean isDispSelf() {
		return dispSelf;
	}

	public void setDispSelf(boolean dispSelf) {
		this.dispSelf = dispSelf;
	}
}
