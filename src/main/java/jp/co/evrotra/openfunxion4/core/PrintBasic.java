/*
 * Base of every layout element, built on a Swing tree node so that elements nest as parent and
 * children. It holds the shared ID, name, memo, colour, type code and the display, output and
 * selection flags. It declares the screen and PDF print methods, and the hit-test and move
 * methods, that subclasses supply. drawSelectedLine draws the selection hooks and
 * isSelectedAreaPoint tests the same segments. During PDF output the element keeps the OpenFunXion
 * passed to print so that convY can map coordinates.
 */
package jp.co.evrotra.openfunxion4.core;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * レイアウトの全要素の基底クラス。要素はツリーのノードとして親子関係を持つ。
 * 種別：1 ブロック、2 文字、3 矩形、4 直線、5 画像、9 ツリーのルート
 */
public abstract class PrintBasic extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	private String id = "";

	private String name = "";

	private String memo = "";

	private int type;

	private int red;

	private int green;

	private int blue;

	/** 表示 */
	private boolean dispStatus = true;

	/** 出力 */
	private boolean outStatus = true;

	private boolean selected;

	/** 選択中の角（1 左上、2 左下、3 右上、4 右下） */
	private int selectedCorner;

	/** 出力中の OpenFunXion */
	protected OpenFunXion openFunXion;

	/**
	 * 画面に描く
	 */
	public abstract void print(Graphics g, PrintProperty pp);

	/**
	 * PDFへ出力する
	 */
	public abstract void print(OpenFunXion ofx) throws OpenFunXionFontException;

	/**
	 * 位置が要素の上にあるか否か
	 */
	public abstract boolean inArea(Point point, int zoom);

	/**
	 * 位置が選択中の要素の角にあるか否か（あれば選択中の角を設定する）
	 */
	public abstract boolean inSelectedArea(Point point);

	/**
	 * 選択中の角を位置へ動かす
	 */
	public abstract void changePosition(Point point);

	public abstract void moveX(int px);

	public abstract void moveY(int px);

	public abstract void moveAbsolutePosition(int x, int y);

	public abstract void resetPosition();

	public abstract String getPropertyPanelName();

	/**
	 * 選択中の印（角ごとの鉤）を描く。inSelectedArea が同じ線分を調べる。
	 * 
	 * @param g
	 * @param p1 左上（ズーム済み）
	 * @param p2 右下（ズーム済み）
	 */
	public void drawSelectedLine(Graphics g, Point p1, Point p2) {
		// Each corner gets an L-shaped hook of two 6-pixel segments set 3 pixels outside the
		// rectangle; for a top-left p1 of (100, 50) they run from (97, 47) to (97, 53) and from
		// (97, 47) to (103, 47).
		g.setColor(Color.red);
		g.drawLine(p1.x - 3, p1.y - 3, p1.x - 3, p1.y + 3);
		g.drawLine(p1.x - 3, p1.y - 3, p1.x + 3, p1.y - 3);
		g.drawLine(p1.x - 3, p2.y - 3, p1.x - 3, p2.y + 3);
		g.drawLine(p1.x - 3, p2.y + 3, p1.x + 3, p2.y + 3);
		g.drawLine(p2.x + 3, p1.y - 3, p2.x + 3, p1.y + 3);
		g.drawLine(p2.x - 3, p1.y - 3, p2.x + 3, p1.y - 3);
		g.drawLine(p2.x + 3, p2.y - 3, p2.x + 3, p2.y + 3);
		g.drawLine(p2.x - 3, p2.y + 3, p2.x + 3, p2.y + 3);
	}

	/**
	 * (px, py) が (x1, y1)-(x2, y2) の線分上にあるか否か（前後 2 ピクセルまで）
	 */
	public boolean isSelectedAreaPoint(int x1, int y1, int x2, int y2, int px, int py) {
		// Tests the segment's bounding box widened by 2 on each side, which for the horizontal and
		// vertical hook segments is a band around the line; for (97, 47)-(97, 53) the point (99,
		// 50) matches and (100, 50) does not.
		return Math.min(x1, x2) - 2 <= px && px <= Math.max(x1, x2) + 2
				&& Math.min(y1, y2) - 2 <= py && py <= Math.max(y1, y2) + 2;
	}

	/**
	 * 上端からの y を PDF の座標へ変換する
	 */
	public float convY(float y) {
		// openFunXion is set only by setOpenFunXion, which print(OpenFunXion) in BlockLayout and
		// Box calls first, so convY works only after that call.
		return openFunXion.convY(y);
	}

	/**
	 * 親を保ったままの浅いコピー（子は持たない）
	 */
	public Object clone() {
		// The Swing tree clone gives a node with no parent and no children; the parent link is
		// then set back.
		PrintBasic copy = (PrintBasic) super.clone();
		// setParent sets only the copy's own link; the parent's child list is unchanged, so the
		// copy is not among its siblings until it is added.
		copy.setParent(parent);
		return copy;
	}

	public String toString() {
		// Tree views label each node with toString, so nodes show their ID.
		return id;
	}

	public void setOpenFunXion(OpenFunXion openFunXion) {
		this.openFunXion = openFunXion;
	}

	public Color getColor() {
		// java.awt.Color rejects components outside 0–255 with IllegalArgumentException, so
		// colours loaded from a file must stay in that range.
		return new Color(red, green, blue);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getRed() {
		return red;
	}

	public void setRed(int red) {
		this.red = red;
	}

	public int getGreen() {
		return green;
	}

	public void setGreen(int green) {
		this.green = green;
	}

	public int getBlue() {
		return blue;
	}

	public void setBlue(int blue) {
		this.blue = blue;
	}

	public boolean isDispStatus() {
		return dispStatus;
	}

	public void setDispStatus(boolean dispStatus) {
		this.dispStatus = dispStatus;
	}

	public boolean isOutStatus() {
		return outStatus;
	}

	public void setOutStatus(boolean outStatus) {
		this.outStatus = outStatus;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getSelectedCorner() {
		return selectedCorner;
	}

	public void setSelectedCorner(int selectedCorner) {
		this.selectedCorner = selectedCorner;
	}
}
