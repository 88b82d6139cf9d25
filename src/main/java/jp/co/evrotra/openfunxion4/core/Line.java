package jp.co.evrotra.openfunxion4.core;

import com.lowagie.text.pdf.PdfContentByte;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * 直線をあらわすクラス
 * 
 */
public class Line extends PrintBasic {

	private static final long serialVersionUID = 1L;

	/** 位置１ */
	private Point point1;

	/** 位置２ */
	private Point point2;

	/** 元位置１ */
	private Point point1_org;

	/** 元位置２ */
	private Point point2_org;

	/** 線の太さ */
	private float thickness;

	/** 色 */
	private String color;

	/** 点線か否か */
	private boolean isDash;

	/** ダッシュする単位 */
	private float dashUnitsOn;

	/** ダッシュしない単位  */
	private float dashUnitsOff;

	/** ダッシュの位相差 */
	private float dashPhase;

	private static final String PROPERTY_PANEL_NAME = "LineProperty";

	public Line() {
		super();
		setType(4);
		// Thickness defaults to 1. The dash values stay 0 until they are set.
		thickness = 1.0f;
		point1_org = null;
		point2_org = null;
		
	}

	/**
	 * PDFへ出力する
	 * 
	 * @param ofx
	 *            OpenFunXionオブジェクト
	 */
	public void print(OpenFunXion ofx) {
		setOpenFunXion(ofx);
		PdfContentByte cb = ofx.getContent();

		// Width, color and dash are content-stream state. They are set on every call so the
		// previous element's settings do not carry over.
		cb.setLineWidth(getThickness());
		cb.setColorStroke(getColor());
		if (isDash()) {
			cb.setLineDash(getDashUnitsOn(), getDashUnitsOff(), getDashPhase());
		} else {
			// A single-argument setLineDash switches back to a solid line.
			cb.setLineDash(0f);
		}

		// Only y goes through convY; x is written as stored.
		cb.moveTo(this.point1.x, convY(this.point1.y));
		cb.lineTo(this.point2.x, convY(this.point2.y));
		cb.stroke();
	}

	/**
	 * 直線を印刷する
	 * 
	 * @param g
	 *            Graphicsオブジェクト
	 * @param pp
	 *            印刷プロパティ
	 */
	public void print(Graphics g, PrintProperty pp) {
		BasicStroke stroke;
		int z = pp.getZoom();
		// Zooming is applied to copies; point1 and point2 keep unzoomed values.
		Point p1 = new Point(point1);
		Point p2 = new Point(point2);
		int w = p2.x - p1.x;
		int h = p2.y - p1.y;

		p1.x *= z;
		p1.y *= z;
		p2.x *= z;
		p2.y *= z;
		w *= z;
		h *= z;

		if (!isDispStatus()) {
			g.setColor(pp.getNotDispColor());
		} else if (!isOutStatus()) {
			g.setColor(pp.getNotPrintColor());
		} else {
			g.setColor(getColor());
		}
		Graphics2D g2d = (Graphics2D) g;
		
		if (!isDash()) {
			stroke = new BasicStroke(thickness);
		} else {
			// On screen the dash is always 1 on and 1 off. dashUnitsOn, dashUnitsOff and dashPhase
			// affect only the PDF.
			float[] dash = { 1.0f };
			stroke = new BasicStroke(thickness, BasicStroke.CAP_BUTT,
					BasicStroke.JOIN_MITER, 10, dash, 0.0f);
		}
		g2d.setStroke(stroke);
		g2d.drawLine(p1.x, p1.y, p1.x + w, p1.y + h);
		if (isSelected()) {
			// The stroke is reset so handles are not drawn thick or dashed.
			stroke = new BasicStroke(1.0f);
			g2d.setStroke(stroke);
			drawSelectedLine(g2d, p1, p2);
		}
	}

	/**
	 * @return point1 を戻します。
	 */
	public Point getPoint1() {
		return point1;
	}

	/**
	 * @param point1
	 *            point1 を設定。
	 */
	public void setPoint1(Point point1) {
		this.point1 = point1;
	}

	/**
	 * @return point2 を戻します。
	 */
	public Point getPoint2() {
		return point2;
	}

	/**
	 * @param point2
	 *            point2 を設定。
	 */
	public void setPoint2(Point point2) {
		this.point2 = point2;
	}

	/**
	 * 領域内の位置であるか否か
	 * 
	 * @param p
	 *            マウスポインタの位置
	 * @param zoom
	 *            このレポートの領域のズーム
	 * @return true 選択中の線がマウスポインタに含まれる false 含まれない
	 */
	public boolean inArea(Point p, int zoom) {
		int x1 = getPoint1().x;
		int y1 = getPoint1().y;
		int x2 = getPoint2().x;
		int y2 = getPoint2().y;
		double a;
		// A vertical line gets slope 0 to avoid dividing by zero; it is handled by its own branch
		// below.
		if (x2 - x1 == 0) {
			a = 0;
		} else {
			a = (double) (y2 - y1) / (x2 - x1);
		}
		double b = y1 - a * x1;

		// With ofs 0 a hit needs an exact match. For a=0.5 and b=10, p.x=20 hits only when p.y is
		// 20.
		int ofs = 0;
		double x = p.x;
		double y = a * x + b;
		if (a == 0) {
			x = x1;
		} else {
			x = (y - b) / a;
		}

		// 垂直な線
		if (x1 == x2) {
			// The range test assumes y1 <= y2.
			if (y1 <= p.y && p.y <= y2 && x1 - ofs <= p.x && p.x <= x1 + ofs) {
				return true;
			}
			return false;
		}
		// 水平な線
		if (y1 == y2) {
			// The range test assumes x1 <= x2.
			if (x1 <= p.x && p.x <= x2 && y1 - ofs <= p.y && p.y <= y1 + ofs) {
				return true;
			}
			return false;
		}

		// 斜めの線

		if (Math.min(x1, x2) <= p.x && p.x <= Math.max(x1, x2) && (int) y - ofs <= p.y
				&& p.y <= (int) y + ofs) {
			return true;
		}

		// For nearly vertical lines (less than 3 apart in x), an endpoint's x column between the
		// line's ends in y also counts as a hit.
		if (Math.abs(x1 - x2) < 3 && Math.min(y1, y2) <= p.y && p.y <= Math.max(y1, y2)
				&& ((x1 - ofs <= p.x && p.x <= x1 + ofs) || (x2 - ofs <= p.x && p.x <= x2
						+ ofs))) {
			return true;
		}

		return false;
	}

	/**
	 * 選択点の位置を変更する
	 * 
	 * @param point
	 *            マウスポインタの位置
	 */
	public void changePosition(Point point) {
		// Corners 1 and 2 move point1, and corners 3 and 4 move point2. inSelectedArea only sets 1
		// or 4.
		switch (getSelectedCorner()) {
		case 1:
		case 2:
			point1.x = point.x;
			point1.y = point.y;
			break;
		case 3:
		case 4:
			point2.x = point.x;
			point2.y = point.y;
			break;
		}

	}

	/**
	 * 選択領域内の位置であるか否か
	 * 
	 * @param point
	 *            マウスポインタの位置
	 * @return true 選択中の線の端点がマウスポインタに含まれる false 含まれない
	 */
	public boolean inSelectedArea(Point point) {

		if (!isDispStatus()) {
			return false;
		}

		if (!isSelected()) {
			return false;
		}

		// A line has only two handles: corner 1 at point1 and corner 4 at point2.
		if (isSelectedAreaPoint(point1.x - 3, point1.y - 3, point1.x - 3,
				point1.y + 3, point.x, point.y)
				|| isSelectedAreaPoint(point1.x - 3, point1.y - 3, point1.x + 3,
						point1.y - 3, point.x, point.y)) {
			setSelectedCorner(1);
			return true;

		} else if (isSelectedAreaPoint(point2.x + 3, point2.y - 3,
				point2.x + 3, point2.y + 3, point.x, point.y)
				|| isSelectedAreaPoint(point2.x - 3, point2.y + 3,
						point2.x + 3, point2.y + 3, point.x, point.y)) {
			setSelectedCorner(4);
			return true;
		}

		return false;
	}

	/**
	 * @return x1位置 を戻します。
	 */
	public int getX1Pos() {
		return point1.x;
	}

	/**
	 * @return x2位置 を戻します。
	 */
	public int getX2Pos() {
		return point2.x;
	}

	/**
	 * @return y1位置 を戻します。
	 */
	public int getY1Pos() {
		return point1.y;
	}

	/**
	 * @return y2位置 を戻します。
	 */
	public int getY2Pos() {
		return point2.y;
	}

	/**
	 * @see jp.co.evrotra.openfunxion4.core.PrintBasic#getPropertyPanelName()
	 */
	public String getPropertyPanelName() {
		return PROPERTY_PANEL_NAME;
	}

	/**
	 * 固定の2点を通る直線の傾きと切片を計算して表示する
	 * 
	 * @param args
	 *            使用しない
	 */
	public static void main(String[] args) {
		// Prints xdiff 385 and ydiff 216, giving a ≈ 0.561 and b ≈ 98 - 12.34 = 85.66.
		int x1 = 22;
		int y1 = 98;
		int x2 = 407;
		int y2 = 314;

		int xdiff = x2 - x1;
		int ydiff = y2 - y1;

		System.out.println("x2-x1=" + xdiff);
		System.out.println("y2-y1=" + ydiff);

		double a = (double) (ydiff) / xdiff;
		double b = y1 - a * x1;
		System.out.println("a=" + a + " b=" + b);

	}

	/**
	 * @return Returns the thickness.
	 */
	public float getThickness() {
		return thickness;
	}

	/**
	 * @param thickness
	 *            The thickness to set.
	 */
	public void setThickness(float thickness) {
		this.thickness = thickness;
	}

	/**
	 * 位置を保存する
	 */
	private void savePosition() {
		// Only the first move is saved, so resetPosition undoes every move since then.
		if (point1_org == null) {
			point1_org = new Point(point1);
			point2_org = new Point(point2);
		}
	}

	/**
	 * X方向に動かす
	 * 
	 * @param px
	 *            X方向ピクセル数
	 */
	public void moveX(int px) {
		savePosition();
		point1.x += px;
		point2.x += px;
	}

	/**
	 * Y方向に動かす
	 * 
	 * @param px
	 *            Y方向ピクセル数
	 */
	public void moveY(int px) {
		savePosition();
		point1.y += px;
		point2.y += px;
	}

	/**
	 * 絶対位置に動かす
	 * @param x X位置
	 * @param y Y位置
	 */
	public void moveAbsolutePosition(int x, int y) {
		savePosition();
		// The absolute values make the line run right and downward. (0,10)-(10,0) moved to (5,5)
		// becomes (5,5)-(15,15).
		int xw = Math.abs(point2.x - point1.x);
		int yw = Math.abs(point2.y - point1.y);
		point1.x = x;
		point1.y = y;
		point2.x = x + xw;
		point2.y = y + yw;
	}

	/**
	 * 移動をキャンセルする
	 */
	public void resetPosition() {
		if (point1_org != null) {
			point1 = new Point(point1_org);
			point2 = new Point(point2_org);
		}
	}

	/**
	 * @return dashPhase を戻します。
	 */
	public float getDashPhase() {
		return dashPhase;
	}

	/**
	 * @param dashPhase
	 *            dashPhase を設定。
	 */
	public void setDashPhase(float dashPhase) {
		this.dashPhase = dashPhase;
	}

	/**
	 * @return dashUnitsOff を戻します。
	 */
	public float getDashUnitsOff() {
		return dashUnitsOff;
	}

	/**
	 * @param dashUnitsOff
	 *            dashUnitsOff を設定。
	 */
	public void setDashUnitsOff(float dashUnitsOff) {
		this.dashUnitsOff = dashUnitsOff;
	}

	/**
	 * @return dashUnitsOn を戻します。
	 */
	public float getDashUnitsOn() {
		return dashUnitsOn;
	}

	/**
	 * @param dashUnitsOn
	 *            dashUnitsOn を設定。
	 */
	public void setDashUnitsOn(float dashUnitsOn) {
		this.dashUnitsOn = dashUnitsOn;
	}

	/**
	 * @return isDash を戻します。
	 */
	public boolean isDash() {
		return isDash;
	}

	/**
	 * @param isDash
	 *            isDash を設定。
	 */
	public void setDash(boolean isDash) {
		this.isDash = isDash;
	}
}
