package jp.co.evrotra.openfunxion4.core;

import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfGState;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * 矩形をあらわすクラス。透明度は 0.0（不透明）から 1.0（透明）。
 */
public class Box extends PrintBasic {

	private static final long serialVersionUID = 1L;

	private static final String PROPERTY_PANEL_NAME = "BoxProperty";

	/** 位置１（左上） */
	private Point point1;

	/** 位置２（右下） */
	private Point point2;

	private Point point1_org;

	private Point point2_org;

	/** 線の太さ */
	private float thickness = 1.0f;

	/** 線の色の透明度 */
	private float colorTransparent;

	/** 塗りつぶすか否か */
	private boolean isFill;

	private int fillColorRed;

	private int fillColorGreen;

	private int fillColorBlue;

	/** 塗りつぶし色の透明度 */
	private float fillColorTransparent;

	/** 点線か否か */
	private boolean isDash;

	private float dashUnitsOn;

	private float dashUnitsOff;

	private float dashPhase;

	public Box() {
		super();
		setType(3);
	}

	/**
	 * PDFへ出力する
	 */
	public void print(OpenFunXion ofx) {
		setOpenFunXion(ofx);
		PdfContentByte cb = ofx.getContent();
		cb.saveState();
		PdfGState gState = new PdfGState();
		gState.setStrokeOpacity(1 - colorTransparent);
		gState.setFillOpacity(1 - fillColorTransparent);
		cb.setGState(gState);
		cb.setLineWidth(thickness);
		cb.setColorStroke(getColor());
		if (isDash) {
			cb.setLineDash(dashUnitsOn, dashUnitsOff, dashPhase);
		} else {
			cb.setLineDash(0f);
		}
		cb.rectangle(point1.x, convY(point2.y), point2.x - point1.x, point2.y - point1.y);
		if (isFill) {
			cb.setColorFill(new Color(fillColorRed, fillColorGreen, fillColorBlue));
			cb.fillStroke();
		} else {
			cb.stroke();
		}
		cb.restoreState();
	}

	/**
	 * 画面に描く
	 */
	public void print(Graphics g, PrintProperty pp) {
		int z = pp.getZoom();
		Point p1 = new Point(point1.x * z, point1.y * z);
		Point p2 = new Point(point2.x * z, point2.y * z);
		int w = p2.x - p1.x;
		int h = p2.y - p1.y;
		Graphics2D g2d = (Graphics2D) g;
		Color color;
		if (!isDispStatus()) {
			color = pp.getNotDispColor();
		} else if (!isOutStatus()) {
			color = pp.getNotPrintColor();
		} else {
			color = getColor();
			if (isFill) {
				g2d.setColor(new Color(fillColorRed, fillColorGreen, fillColorBlue,
						Math.round((1 - fillColorTransparent) * 255)));
				g2d.fillRect(p1.x, p1.y, w, h);
			}
			color = new Color(color.getRed(), color.getGreen(), color.getBlue(),
					Math.round((1 - colorTransparent) * 255));
		}
		if (isDash) {
			float[] dash = { 1.0f };
			g2d.setStroke(new BasicStroke(thickness, BasicStroke.CAP_BUTT,
					BasicStroke.JOIN_MITER, 10, dash, 0.0f));
		} else {
			g2d.setStroke(new BasicStroke(thickness));
		}
		g2d.setColor(color);
		g2d.drawRect(p1.x, p1.y, w, h);
		if (isSelected()) {
			g2d.setStroke(new BasicStroke(1.0f));
			drawSelectedLine(g2d, p1, p2);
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

	public float getThickness() {
		return thickness;
	}

	public void setThickness(float thickness) {
		this.thickness = thickness;
	}

	public float getColorTransparent() {
		return colorTransparent;
	}

	public void setColorTransparent(float colorTransparent) {
		this.colorTransparent = colorTransparent;
	}

	public boolean isFill() {
		return isFill;
	}

	public void setFill(boolean isFill) {
		this.isFill = isFill;
	}

	public int getFillColorRed() {
		return fillColorRed;
	}

	public void setFillColorRed(int fillColorRed) {
		this.fillColorRed = fillColorRed;
	}

	public int getFillColorGreen() {
		return fillColorGreen;
	}

	public void setFillColorGreen(int fillColorGreen) {
		this.fillColorGreen = fillColorGreen;
	}

	public int getFillColorBlue() {
		return fillColorBlue;
	}

	public void setFillColorBlue(int fillColorBlue) {
		this.fillColorBlue = fillColorBlue;
	}

	public float getFillColorTransparent() {
		return fillColorTransparent;
	}

	public void setFillColorTransparent(float fillColorTransparent) {
		this.fillColorTransparent = fillColorTransparent;
	}

	public boolean isDash() {
		return isDash;
	}

	public void setDash(boolean isDash) {
		this.isDash = isDash;
	}

	public float getDashUnitsOn() {
		return dashUnitsOn;
	}

	public void setDashUnitsOn(float dashUnitsOn) {
		this.dashUnitsOn = dashUnitsOn;
	}

	public float getDashUnitsOff() {
		return dashUnitsOff;
	}

	public void setDashUnitsOff(float dashUnitsOff) {
		this.dashUnitsOff = dashUnitsOff;
	}

	public float getDashPhase() {
		return dashPhase;
	}

	public void setDashPhase(float dashPhase) {
		this.dashPhase = dashPhase;
	}
}
