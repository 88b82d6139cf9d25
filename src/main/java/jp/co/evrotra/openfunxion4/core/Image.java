/*
 * Represents an image element on a report: a rectangle given by two corner points, an image file
 * name and a scale mode. It draws itself either on an AWT Graphics for on-screen editing or as an
 * iText image on a PDF content stream. Moves save the corners once so resetPosition can undo them.
 * inSelectedArea records which corner handle the pointer hit, and changePosition then moves only
 * that corner. Screen drawing multiplies coordinates by the zoom, while PDF output uses unzoomed
 * points passed through convY.
 */
package jp.co.evrotra.openfunxion4.core;

import com.lowagie.text.DocumentException;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.pdf.PdfContentByte;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.swing.ImageIcon;

/**
 * 画像 をあらわす
 * 
 */
public class Image extends PrintBasic {

	private static final long serialVersionUID = 1L;

	private static final String PROPERTY_PANEL_NAME = "ImageProperty";

	/** 元サイズ */
	public static final int SCALE_NORMAL = 0;

	/** スケーリング */
	public static final int SCALE_ABSOLUTE = 1;

	/** パーセンテージ */
	public static final int SCALE_PERCENT = 2;

	/** フィット */
	public static final int SCALE_FIT = 3;

	/** 位置1 画像スケーリングに使用されず、座標のみに使用する */
	private Point point1;

	/** 位置2 画像スケーリングに使用されず、座標のみに使用する */
	private Point point2;

	/** 元位置1 */
	private Point point1_org;

	/** 元位置2 */
	private Point point2_org;

	/** スケーリング */
	private int scaleType;

	/** スケーリング幅 */
	private int scaleWidth;

	/** スケーリング高さ */
	private int scaleHeight;

	/** ファイル名 */
	private String fileName;

	/**
	 * Type code 5 is stored through setType. fileName starts empty, which makes screen drawing
	 * show a grey placeholder and PDF output skip the image. point1 and point2 stay null until
	 * setPoint1 and setPoint2 are called, and moving, printing and hit tests all need them.
	 */
	public Image() {
		super();
		setType(5);
		setDefaultValue();
	}

	/**
	 * デフォルト値をセットする
	 */
	private void setDefaultValue() {
		fileName = "";
	}

	/**
	 * X方向にpx分移動する
	 * 
	 * @param px
	 *            ドット単位での右移動量
	 */
	public void moveX(int px) {
		// Saving comes before the shift so the first move records the untouched corners;
		// savePosition ignores later calls.
		savePosition();
		point1.x += px;
		point2.x += px;
	}

	/**
	 * Y方向にpx分移動する
	 * 
	 * @param px
	 *            ドット単位での下移動量
	 */
	public void moveY(int px) {
		savePosition();
		point1.y += px;
		point2.y += px;
	}

	/**
	 * 絶対値位置に移動させる
	 * 
	 * @param x
	 *            x位置
	 * @param y
	 *            y位置
	 */
	public void moveAbsolutePosition(int x, int y) {
		savePosition();
		// Absolute spans make point1 the top-left corner after the move even if the corners were
		// stored reversed, e.g. point1 (50,40) and point2 (10,10) moved to (0,0) give (0,0) and
		// (40,30).
		int xw = Math.abs(point2.x - point1.x);
		int yw = Math.abs(point2.y - point1.y);
		point1.x = x;
		point1.y = y;
		point2.x = x + xw;
		point2.y = y + yw;
	}

	/**
	 * 直前に移動した位置をキャンセルする
	 */
	public void resetPosition() {
		// point1_org is never cleared, so every reset returns to the corners saved at the first
		// move, not the ones before the latest move. Copies keep later moves from changing the
		// saved corners.
		if (point1_org != null) {
			point1 = new Point(point1_org);
			point2 = new Point(point2_org);
		}
	}

	/**
	 * 領域に画像を印刷する
	 * 
	 * @param g
	 *            Graphicsオブジェクト
	 * @param pp
	 *            プリントプロパティ
	 */
	public void print(Graphics g, PrintProperty pp) {
		int z = pp.getZoom();
		// Copies let zoom scaling leave the stored corners unchanged, e.g. zoom 2 with
		// (10,20)-(60,50) gives w=50, h=30, then draws 100x60 at (20,40).
		Point p1 = new Point(point1);
		Point p2 = new Point(point2);
		int w = p2.x - p1.x;
		int h = p2.y - p1.y;
		Graphics2D g2d = (Graphics2D) g;
		BasicStroke stroke = new BasicStroke(1.0f);
		g2d.setStroke(stroke);
		p1.x *= z;
		p1.y *= z;
		p2.x *= z;
		p2.y *= z;
		w *= z;
		h *= z;
		// Precedence: a hidden element gets the not-displayed colour, a displayed but non-output
		// element gets the not-printed colour, and only an output element shows the real image or
		// the grey box.
		if (!isDispStatus()) {
			g2d.setColor(pp.getNotDispColor());
			g2d.fillRect(p1.x, p1.y, w, h);
			g2d.drawRect(p1.x, p1.y, w, h);
		} else if (!isOutStatus()) {
			g2d.setColor(pp.getNotPrintColor());
			g2d.fillRect(p1.x, p1.y, w, h);
			g2d.drawRect(p1.x, p1.y, w, h);
		} else {
			if (getFileName().trim().length() == 0) {
				g2d.setColor(Color.gray);
				g2d.fillRect(p1.x, p1.y, w, h);
				g2d.drawRect(p1.x, p1.y, w, h);
			} else {
				// The file is loaded again on every repaint.
				ImageIcon icon = new ImageIcon(getFileName());
				java.awt.Image image = icon.getImage();
				// Natural size ignores the zoom for both the picture and its outline, which uses
				// the icon's own pixel size.
				if (getScaleType() == SCALE_NORMAL) {
					g.drawImage(image, p1.x, p1.y, null);
					g2d.drawRect(p1.x, p1.y, icon.getIconWidth(), icon
							.getIconHeight());
				} else {
					// Percent uses the icon's size, e.g. 200x100 at 50% width and 25% height gives
					// 100x25 before zoom; absolute and fit modes both draw at scaleWidth by
					// scaleHeight on screen.
					if (getScaleType() == Image.SCALE_PERCENT) {
						w = icon.getIconWidth() * getScaleWidth() / 100;
						h = icon.getIconHeight() * getScaleHeight() / 100;
					} else {
						w = getScaleWidth();
						h = getScaleHeight();
					}
					w *= z;
					h *= z;
					g.drawImage(image, p1.x, p1.y, w, h, null);
					g2d.drawRect(p1.x, p1.y, w, h);
				}
			}
		}
		// Handles are drawn from the zoomed corner copies, not from the drawn image size.
		if (isSelected()) {
			stroke = new BasicStroke(1.0f);
			g2d.setStroke(stroke);
			drawSelectedLine(g2d, p1, p2);
		}
	}

	/**
	 * PDFに出力する
	 * 
	 * @param ofx
	 *            OpenFunxionオブジェクト
	 */
	public void print(OpenFunXion ofx) {
		setOpenFunXion(ofx);
		PdfContentByte cb = ofx.getContent();

		com.lowagie.text.Image image = null;

		// A blank name adds nothing to the PDF.
		if (fileName.trim().length() > 0) {

			try {
				image = com.lowagie.text.Image.getInstance(Toolkit
						.getDefaultToolkit().createImage(fileName), null);

				// Each case passes point1.y plus the drawn height, the bottom edge in report
				// coordinates, through convY. A scale type outside the four constants matches no
				// case and is added without positioning.
				switch (getScaleType()) {
				case SCALE_NORMAL:
					image.setAbsolutePosition(this.point1.x, convY(this.point1.y + image.plainHeight()));
					break;
				case SCALE_ABSOLUTE:
					image.setAbsolutePosition(this.point1.x, convY(this.point1.y + this.scaleHeight));
					image.scaleAbsolute(this.scaleWidth, this.scaleHeight);
					break;
				case SCALE_PERCENT:
					image.setAbsolutePosition(this.point1.x, convY(this.point1.y + image.plainHeight() * this.scaleHeight / 100));
					image.scalePercent(this.scaleWidth, this.scaleHeight);
					break;
				case SCALE_FIT:
					image.scaleToFit(this.scaleWidth, this.scaleHeight);
					// The fitted size is known only after scaleToFit, so here positioning follows
					// scaling, unlike the other cases.
					float[] fm = image.matrix();
					image.setAbsolutePosition(this.point1.x, convY(this.point1.y + fm[7]));
					break;
				}

				cb.addImage(image);
			} catch (DocumentException e1) {
				e1.printStackTrace();
				throw new ExceptionConverter(e1);
			} catch (IOException e1) {
				// an image file that can't be read stops the PDF rather than leaving the image out
				e1.printStackTrace();
				throw new UncheckedIOException(e1);
			}

		}
	}

	/**
	 * 領域内の位置であるか否か
	 * 
	 * @param point
	 *            マウスポインタの位置
	 * @param zoom
	 *            このレポートの領域のズーム
	 * @return true 選択中の画像がマウスポインタに含まれる false 含まれない
	 */
	public boolean inArea(Point point, int zoom) {

		// zoom is unused, so the point must be in unzoomed report coordinates. Bounds are
		// inclusive and assume point1 is top-left; with reversed corners no point matches.
		if ((getPoint1().x <= point.x && point.x <= getPoint2().x)
				&& (getPoint1().y <= point.y && point.y <= getPoint2().y)) {
			return true;
		}

		return false;
	}

	/**
	 * 選択領域内の位置であるか否か
	 * 
	 * @param point
	 *            マウスポインタの位置
	 * @return true 選択中の画像がマウスポインタに含まれる false 含まれない
	 */
	public boolean inSelectedArea(Point point) {

		if (!isDispStatus()) {
			return false;
		}

		if (!isSelected()) {
			return false;
		}

		// Each corner is tested with a vertical and a horizontal segment 6 units long set 3 units
		// outside it, checked in order 1 to 4, and the first match wins. Corner 1 is point1, 2 is
		// point1.x/point2.y, 3 is point2.x/point1.y and 4 is point2.
		if (isSelectedAreaPoint(point1.x - 3, point1.y - 3, point1.x - 3, point1.y + 3, point.x, point.y)
				|| isSelectedAreaPoint(point1.x - 3, point1.y - 3, point1.x + 3, point1.y - 3, point.x, point.y)) {
			setSelectedCorner(1);
			return true;

		} else if (isSelectedAreaPoint(point1.x - 3, point2.y - 3, point1.x - 3, point2.y + 3, point.x, point.y)
				|| isSelectedAreaPoint(point1.x - 3, point2.y + 3, point1.x + 3, point2.y + 3, point.x, point.y)) {
			setSelectedCorner(2);
			return true;

		} else if (isSelectedAreaPoint(point2.x + 3, point1.y - 3, point2.x + 3, point1.y + 3, point.x, point.y)
				|| isSelectedAreaPoint(point2.x - 3, point1.y - 3, point2.x + 3, point1.y - 3, point.x, point.y)) {
			setSelectedCorner(3);
			return true;

		} else if (isSelectedAreaPoint(point2.x + 3, point2.y - 3, point2.x + 3, point2.y + 3, point.x, point.y)
				|| isSelectedAreaPoint(point2.x - 3, point2.y + 3, point2.x + 3, point2.y + 3, point.x, point.y)) {
			setSelectedCorner(4);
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

		// The corner number from inSelectedArea picks which two coordinates follow the pointer,
		// e.g. corner 3 sets point2.x and point1.y. Any other value leaves the rectangle
		// unchanged.
		switch (getSelectedCorner()) {
		case 1:
			point1.x = point.x;
			point1.y = point.y;
			break;
		case 2:
			point1.x = point.x;
			point2.y = point.y;
			break;
		case 3:
			point2.x = point.x;
			point1.y = point.y;
			break;
		case 4:
			point2.x = point.x;
			point2.y = point.y;
			break;
		}

	}

	/**
	 * プロパティパネルの名前を取得する
	 * 
	 * @return PROPERTY_PANEL_NAME
	 */
	public String getPropertyPanelName() {
		return PROPERTY_PANEL_NAME;
	}

	/**
	 * 位置を保存する
	 */
	private void savePosition() {
		// Only the first move after construction saves corners, which is what makes resetPosition
		// undo all moves.
		if (point1_org == null) {
			point1_org = new Point(point1);
			point2_org = new Point(point2);
		}
	}

	/**
	 * @return point1 を戻します。
	 */
	public Point getPoint1() {
		return point1;
	}

	/**
	 * @return point2 を戻します。
	 */
	public Point getPoint2() {
		return point2;
	}

	/**
	 * @param point1
	 *            point1 を設定。
	 */
	public void setPoint1(Point point1) {
		this.point1 = point1;
	}

	/**
	 * @param point2
	 *            point2 を設定。
	 */
	public void setPoint2(Point point2) {
		this.point2 = point2;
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
	 * @return scaleHeight を戻します。
	 */
	public int getScaleHeight() {
		return scaleHeight;
	}

	/**
	 * @param scaleHeight
	 *            scaleHeight を設定。
	 */
	public void setScaleHeight(int scaleHeight) {
		this.scaleHeight = scaleHeight;
	}

	/**
	 * @return scaleType を戻します。
	 */
	public int getScaleType() {
		return scaleType;
	}

	/**
	 * @param scaleType
	 *            scaleType を設定。
	 */
	public void setScaleType(int scaleType) {
		this.scaleType = scaleType;
	}

	/**
	 * @return scaleWidth を戻します。
	 */
	public int getScaleWidth() {
		return scaleWidth;
	}

	/**
	 * @param scaleWidth
	 *            scaleWidth を設定。
	 */
	public void setScaleWidth(int scaleWidth) {
		this.scaleWidth = scaleWidth;
	}

	/**
	 * @return fileName を戻します。
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @param fileName
	 *            fileName を設定。
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
