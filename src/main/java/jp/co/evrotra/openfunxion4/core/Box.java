/*
 * Draws a rectangle with optional fill and dash, both to a PDF through iText and to the editor
 * screen through Java2D. Transparency fields run from 0 (opaque) to 1 (clear), and both paths turn
 * them into opacity or alpha as one minus the value. The PDF path uses unscaled layout coordinates
 * flipped through convY, while the screen path multiplies them by the zoom of the PrintProperty.
 * Both paths read the same fields, so a new style field has to be applied in each print method.
 */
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
public class Box extends RectangleBasic {

	private static final long serialVersionUID = 1L;

	private static final String PROPERTY_PANEL_NAME = "BoxProperty";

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
		// Type code 3 is the rectangle entry in the type table of PrintBasic.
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
		// iText takes opacity, the reverse of the stored transparency: a value of 0.25 becomes an
		// opacity of 0.75.
		gState.setStrokeOpacity(1 - colorTransparent);
		gState.setFillOpacity(1 - fillColorTransparent);
		cb.setGState(gState);
		cb.setLineWidth(thickness);
		cb.setColorStroke(getColor());
		if (isDash) {
			cb.setLineDash(dashUnitsOn, dashUnitsOff, dashPhase);
		} else {
			// A phase-only dash resets the stroke to a solid line.
			cb.setLineDash(0f);
		}
		// PDF y grows upward, so the lower-left corner comes from the bottom edge y2 passed
		// through convY; with y1 = 100 and y2 = 150 the rectangle starts at convY(150) and is 50
		// units high.
		cb.rectangle(getX1Pos(), convY(getY2Pos()), getX2Pos() - getX1Pos(), getY2Pos() - getY1Pos());
		if (isFill) {
			cb.setColorFill(new Color(fillColorRed, fillColorGreen, fillColorBlue));
			// fillStroke fills the path with the fill colour and then strokes its outline, so the
			// border lies over the fill.
			cb.fillStroke();
		} else {
			cb.stroke();
		}
		// Undoes the opacity, width, colour and dash set above, so the next element starts from
		// the state saved at the top.
		cb.restoreState();
	}

	/**
	 * 画面に描く
	 */
	public void print(Graphics g, PrintProperty pp) {
		int z = pp.getZoom();
		Point p1 = new Point(getX1Pos() * z, getY1Pos() * z);
		Point p2 = new Point(getX2Pos() * z, getY2Pos() * z);
		int w = p2.x - p1.x;
		int h = p2.y - p1.y;
		Graphics2D g2d = (Graphics2D) g;
		Color color;
		// The fill is painted only in the normal case; hidden or not-output elements show just an
		// outline in the status colour from the PrintProperty.
		if (!isDispStatus()) {
			color = pp.getNotDispColor();
		} else if (!isOutStatus()) {
			color = pp.getNotPrintColor();
		} else {
			if (isFill) {
				// Alpha is the opacity scaled to 0–255; a transparency of 0.25 gives
				// Math.round(0.75 * 255) = 191.
				g2d.setColor(new Color(fillColorRed, fillColorGreen, fillColorBlue,
						Math.round((1 - fillColorTransparent) * 255)));
				g2d.fillRect(p1.x, p1.y, w, h);
			}
			color = new Color(getRed(), getGreen(), getBlue(), Math.round((1 - colorTransparent) * 255));
		}
		if (isDash) {
			// On screen the dash is a fixed one-unit on/off pattern; dashUnitsOn, dashUnitsOff and
			// dashPhase take effect only in the PDF.
			float[] dash = { 1.0f };
			g2d.setStroke(new BasicStroke(thickness, BasicStroke.CAP_BUTT,
					BasicStroke.JOIN_MITER, 10, dash, 0.0f));
		} else {
			g2d.setStroke(new BasicStroke(thickness));
		}
		g2d.setColor(color);
		g2d.drawRect(p1.x, p1.y, w, h);
		if (isSelected()) {
			// The selection hooks use a one-pixel stroke whatever the border thickness.
			g2d.setStroke(new BasicStroke(1.0f));
			drawSelectedLine(g2d, p1, p2);
		}
	}

	public String getPropertyPanelName() {
		return PROPERTY_PANEL_NAME;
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
