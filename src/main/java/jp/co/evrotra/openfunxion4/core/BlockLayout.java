package jp.co.evrotra.openfunxion4.core;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Enumeration;

/**
 * 子要素をまとめるブロック。画面には枠を描き、PDFには出力が有効な子だけを出力する。
 */
public class BlockLayout extends PrintBasic {

	private static final long serialVersionUID = 1L;

	private static final String PROPERTY_PANEL_NAME = "BlockProperty";

	private Point point1;

	private Point point2;

	private Point point1_org;

	private Point point2_org;

	/** ブロック自身の表示（dispStatus は下位すべてに及ぶ） */
	private boolean dispSelf = true;

	public BlockLayout() {
		super();
		setType(1);
	}

	/**
	 * 枠を描く
	 */
	public void print(Graphics g, PrintProperty pp) {
		int z = pp.getZoom();
		Point p1 = new Point(point1.x * z, point1.y * z);
		Point p2 = new Point(point2.x * z, point2.y * z);
		Graphics2D g2d = (Graphics2D) g;
		g2d.setStroke(new BasicStroke(1.0f));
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
		e.nextElement();
		while (e.hasMoreElements()) {
			PrintBasic node = (PrintBasic) e.nextElement();
			node.moveX(dx);
			node.moveY(dy);
		}
	}

	public boolean inArea(Point point, int zoom) {
		return point1.x <= point.x && point.x <= point2.x && point1.y <= point.y
				&& point.y <= point2.y;
	}

	public boolean inSelectedArea(Point point) {
		if (!isDispStatus() || !isSelected()) {
			return false;
		}
		return inCorner(point1, point2, point);
	}

	public void changePosition(Point point) {
		moveCorner(point1, point2, point);
	}

	private void savePosition() {
		if (point1_org == null) {
			point1_org = new Point(point1);
			point2_org = new Point(point2);
		}
	}

	public void moveX(int px) {
		savePosition();
		point1.x += px;
		point2.x += px;
	}

	public void moveY(int px) {
		savePosition();
		point1.y += px;
		point2.y += px;
	}

	public void moveAbsolutePosition(int x, int y) {
		savePosition();
		int xw = Math.abs(point2.x - point1.x);
		int yw = Math.abs(point2.y - point1.y);
		point1.x = x;
		point1.y = y;
		point2.x = x + xw;
		point2.y = y + yw;
	}

	public void resetPosition() {
		if (point1_org != null) {
			point1 = new Point(point1_org);
			point2 = new Point(point2_org);
		}
	}

	public String getPropertyPanelName() {
		return PROPERTY_PANEL_NAME;
	}

	public Point getPoint1() {
		return point1;
	}

	public void setPoint1(Point point1) {
		this.point1 = point1;
	}

	public Point getPoint2() {
		return point2;
	}

	public void setPoint2(Point point2) {
		this.point2 = point2;
	}

	public int getX1Pos() {
		return point1.x;
	}

	public int getY1Pos() {
		return point1.y;
	}

	public int getX2Pos() {
		return point2.x;
	}

	public int getY2Pos() {
		return point2.y;
	}

	public boolean isDispSelf() {
		return dispSelf;
	}

	public void setDispSelf(boolean dispSelf) {
		this.dispSelf = dispSelf;
	}
}
