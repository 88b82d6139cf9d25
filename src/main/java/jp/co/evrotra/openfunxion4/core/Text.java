/*
 * Holds one text item with its position, font and decorations, and renders it in two ways.
 * print(Graphics, PrintProperty) draws it on screen at a zoom factor, and print(PdfContentByte)
 * writes it into a PDF with the com.lowagie classes. The screen drawing measures the string and
 * stores its width and height in pixels, and inArea and the outline boxes rely on these values, so
 * hit tests only make sense after a draw. The font encoding decides between horizontal and
 * vertical layout. Moves record the first position so that resetPosition can return to it.
 */
package jp.co.evrotra.openfunxion4.core;

import com.lowagie.text.Chunk;
import com.lowagie.text.DocumentException;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.text.AttributedString;

/**
 * Text element drawn on screen and written to PDF.
 */
public class Text extends PrintBasic {

  private static final long serialVersionUID = 1L;

  private Point point;
  /**
   * Position saved before the first move, used by resetPosition.
   */
  private Point point_org;

  private static final String PROPERTY_PANEL_NAME = "TextProperty";
  /**
   * Metrics of the zoomed font from the most recent screen draw.
   */
  private FontMetrics fm;
  /**
   * Pixel width at the zoom of the last screen draw. It stays 0 until the first draw.
   */
  private int width;
  /**
   * Ascent in pixels at the zoom of the last screen draw. Descenders are not included.
   */
  private int height;
  /**
   * Size in points. The PDF uses it as is, and the screen multiplies it by the zoom.
   */
  private int fontSize;
  
  private boolean backgroundColorEnable;
  private int backgroundColorRed;
  private int backgroundColorGreen;
  private int backgroundColorBlue;
  
  private String message;
  private boolean sizeOutline;
  private String fontEncoding;
  private boolean isUnderline;
  private float underlineThick;
  private float underlineYPos;
  private int underlineColorRed;
  private int underlineColorGreen;
  private int underlineColorBlue;
  private boolean isBold;
  private boolean isItalic;
  private boolean isOutline;
  private boolean isStrike;
  private String fontName;
  private float horizontalScale;
  
  private boolean externalFontEnable;
  private String externalFontFile;
  private String externalFontName;
  
  public Text() {
    super();
    setType(2);
    point_org = null;
    fontSize = 12;
    // Colours and the other flags keep their Java defaults of 0 and false. Only the font name,
    // encoding and horizontal scale get values here.
    setDefaultValue();
  }
  
  private void setDefaultValue() {
    setFontName("HeiseiMin-W3");
    setFontEncoding("UniJIS-UCS2-HW-H");
    setHorizontalScale(1);
  }
  
  public String getMessage() {
    return message;
  }
  
  public void setMessage(String message) {
    this.message = message;
  }
  
  public Point getPoint() {
    return point;
  }
  
  public boolean isBold() {
    return isBold;
  }
  
  public void setBold(boolean isBold) {
    this.isBold = isBold;
  }
  
  public boolean isStrike() {
    return isStrike;
  }
  
  public void setStrike(boolean isStrike) {
    this.isStrike = isStrike;
  }
  
  public boolean isItalic() {
    return isItalic;
  }
  
  public void setItalic(boolean isItalic) {
    this.isItalic = isItalic;
  }
  
  public boolean isUnderline() {
    return isUnderline;
  }
  
  public void setUnderline(boolean isUnderline) {
    this.isUnderline = isUnderline;
  }
  
  public void setPoint(Point p1) {
    point = p1;
  }
  
  /**
   * Whether the font encoding is a vertical writing one.
   * 
   * @return boolean
   */
  private boolean isVertical() {
    // A null encoding throws here, and every draw and hit test calls this method.
    String s = this.getFontEncoding();
    return s.equals("UniJIS-UCS2-HW-V") || s.equals("UniJIS-UCS2-V") || s.equals("Identity-V");
  }
  
  /**
   * Draws the text on screen.
   * 
   * @param g
   * @param printProperty
   */
  public void print(Graphics g, PrintProperty printProperty) {
    // An AttributedString cannot take attributes over a zero-length range, so an empty message
    // throws when the attributes are added below, and a null message throws here.
    AttributedString attrStr = new AttributedString(message);
    int zoom = printProperty.getZoom();
    // The point is copied so that zooming changes only the drawing coordinates and not the stored
    // position.
    Point p = new Point(this.point);
    p.x *= zoom;
    p.y *= zoom;
    
    int style = Font.PLAIN;
    if (isBold()) {
      style = style | Font.BOLD;
    }
    if (isItalic()) {
      style = style | Font.ITALIC;
    }
    // map the PDF font names to screen fonts
    String fontName = getFontName();
    // The PDF font names are mapped to screen font names. Any name other than the first falls to
    // the same screen font as the second.
    if (fontName.equals("HeiseiMin-W3")) {
      fontName = "\uFF2D\uFF33 \u660E\u671D";
    } else if (fontName.equals("HeiseiKakuGo-W5")) {
      fontName = "\uFF2D\uFF33 \u30B4\u30B7\u30C3\u30AF";
    } else {
      fontName = "\uFF2D\uFF33 \u30B4\u30B7\u30C3\u30AF";
    }
    // An external font replaces the mapped screen name. On screen it is looked up by
    // externalFontName, while the PDF uses externalFontFile.
    if(isExternalFontEnable()){
      fontName = getExternalFontName();
    }
    Font font = new Font(fontName, style, getFontSize() * zoom);
    AffineTransform fontat = new AffineTransform();
    // Only x is scaled. For example, a scale of 0.5 draws the glyphs at half width with full
    // height.
    fontat.setToScale(getHorizontalScale(), 1.0f);
    font = font.deriveFont(fontat);
    g.setFont(font);
    
    Color fgColor;
    // The not-displayed colour wins over the not-printed colour, and the item's own colour is used
    // only when it is both shown and printed.
    if (!isDispStatus()) {
      fgColor = printProperty.getNotDispColor();
    } else if (!isOutStatus()) {
      fgColor = printProperty.getNotPrintColor();
    } else {
      fgColor = getColor();
    }
    g.setColor(fgColor);
    attrStr.addAttribute(TextAttribute.FONT, font);
    attrStr.addAttribute(TextAttribute.FOREGROUND, fgColor);
    
    if (isUnderline()) {
      attrStr.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
    }
    
    // background
    if(isBackgroundColorEnable()){
      attrStr.addAttribute(TextAttribute.BACKGROUND, getBackgroundColor());
    }
    
    if (isStrike()) {
      attrStr.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
    }
    fm = g.getFontMetrics(font);
    setWidth(fm.stringWidth(message));
    // The height is the ascent alone, so the boxes below reach from the baseline upward. For
    // example, a 24 px ascent at baseline y=100 gives a box from y=76 to y=100.
    setHeight(fm.getAscent());
    
    if (isVertical()) {
      // rotate a quarter turn, draw, then rotate the rest of the full turn back
      Graphics2D g2 = (Graphics2D) g;
      g2.rotate(1.57079632675, p.x, p.y);
      // After the quarter turn, local +y points to screen −x. The offset of height/2−2 therefore
      // puts the baseline near p.x − height/2, and the glyphs grow rightward to about p.x +
      // height/2, which is the span of the boxes below.
      g2.drawString(attrStr.getIterator(), p.x, p.y + (getHeight() / 2 - 2));
      g2.rotate(4.71238898025, p.x, p.y);
    } else {
      g.drawString(attrStr.getIterator(), p.x, p.y);
    }
    
    // sizeoutline
    if (isSizeOutline()) {
      Graphics2D g2 = (Graphics2D) g;
      g2.setStroke(new BasicStroke(1.0f));
      g.setColor(Color.blue);
      if (isVertical()) {
        int x1 = p.x - getHeight() / 2;
        // For vertical text, width and height swap roles: the ascent becomes the box width,
        // centred on p.x, and the string width runs downward.
        g.drawRect(x1, p.y, this.getHeight(), getWidth());
      } else {
        g.drawRect(p.x, p.y - this.getHeight(), getWidth(), this.getHeight());
      }
    }
    
    // selected
    if (isSelected()) {
      Graphics2D g2 = (Graphics2D) g;
      g2.setStroke(new BasicStroke(1.0f));
      if (isVertical()) {
        // The corners match the size-outline box, so the selection marks frame exactly the
        // measured text.
        Point point1 = new Point(p.x - getHeight() / 2, p.y);
        Point point2 = new Point(p.x + getHeight() / 2, p.y + getWidth());
        drawSelectedLine(g, point1, point2);
      } else {
        Point point1 = new Point(p.x, p.y - this.getHeight());
        Point point2 = new Point(p.x + getWidth(), p.y);
        drawSelectedLine(g, point1, point2);
      }
    }
  }
  
  /**
   * Writes the text to the PDF of the given OpenFunXion.
   * 
   * @param ofx
   * @exception OpenFunXionFontException
   */
  public void print(OpenFunXion ofx) throws OpenFunXionFontException {
    // print(PdfContentByte) reads openFunXion's page width for the column, and this overload
    // passes ofx to setOpenFunXion before that call.
    setOpenFunXion(ofx);
    PdfContentByte content = ofx.getContent();
    
    this.print(content);
  }
  
  /**
   * Writes the text to the PDF content.
   * 
   * @param content
   * @exception OpenFunXionFontException
   *                   when the font cannot be created
   */
  public void print(PdfContentByte content) throws OpenFunXionFontException {
    String fontNameTmp = this.getFontName();
    String fontEncodingTmp = this.getFontEncoding();
    
    if(this.isExternalFontEnable()){
      // For the PDF, the external font file path stands in for the font name.
      fontNameTmp = this.getExternalFontFile();
    }
    
    if(fontNameTmp==null || fontNameTmp.length()==0){
      fontNameTmp = "HeiseiKakuGo-W5";
    }
    if(fontEncodingTmp==null || fontEncodingTmp.length()==0){
      // The encoding passed to createFont below is the fontEncoding field. This default is written
      // into that field.
      fontEncoding = "UniJIS-UCS2-HW-H";
    }
    
    // The PDF always uses the stored RGB values. The screen colours for hidden or non-printed
    // items do not apply here.
    Color color = new Color(this.getRed(), this.getGreen(), this.getBlue());
    
    try {
      BaseFont bf = null;
      
      try {
        // The third argument false requests a non-embedded font. Any failure, such as an unknown
        // font or encoding, becomes an OpenFunXionFontException that carries the item id and the
        // cause's message.
        bf = BaseFont.createFont(fontNameTmp, fontEncoding, false);
      } catch (Exception ee) {
        throw new OpenFunXionFontException("ID=" + getId()
            + "\u306e\u30d5\u30a9\u30f3\u30c8\u8a2d\u5b9a\u60c5\u5831\u306b\u8aa4\u308a\u304c\u3042\u308a\u307e\u3059\uff1a"
            + ee.getMessage());
      }
      
      // The size is the unzoomed point size. Screen zoom has no effect on the PDF.
      com.lowagie.text.Font font = new com.lowagie.text.Font(bf, this.getFontSize(),
          com.lowagie.text.Font.NORMAL, color);
      
      font.setStyle(com.lowagie.text.Font.NORMAL);
      if (this.isBold()) {
        font.setStyle(com.lowagie.text.Font.BOLD);
      }
      if (this.isItalic()) {
        font.setStyle(com.lowagie.text.Font.ITALIC);
      }
      if (this.isStrike()) {
        font.setStyle(com.lowagie.text.Font.STRIKETHRU);
      }
      
      if (this.isOutline()) {
        // Stroke mode draws the glyph contours without filling them, in the text colour.
        content.setTextRenderingMode(PdfContentByte.TEXT_RENDER_MODE_STROKE);
        content.setColorStroke(color);
      } else {
        content.setTextRenderingMode(PdfContentByte.TEXT_RENDER_MODE_FILL);
      }
      
      Chunk chunk = new Chunk(this.getMessage(), font);
      // This uses the same factor as the screen's x-only transform, so the two outputs keep equal
      // proportions.
      chunk.setHorizontalScaling(this.getHorizontalScale());
      // background
      if(this.isBackgroundColorEnable()){
        chunk.setBackground(this.getBackgroundColor());
      }
      
      if (this.isUnderline()) {
        // The thickness and offset are taken as absolute point values, with both multipliers set
        // to 0, so they do not grow with the font size.
        chunk.setUnderline(this.getUnderlineColor(), this.getUnderlineThick(),
            0, this.getUnderlineYPos(), 0, 0);
      }
      if (this.isSizeOutline()) {
        // The gray pen is kept to the outline, so an outline text still strokes in its colour.
        content.saveState();
        content.setLineWidth(0.5f);
        content.setColorStroke(Color.gray);
        // Width and height (the font's ascent) are both measured in PDF points.
        content.rectangle(this.getX1Pos(), convY(this.getY1Pos()),
            chunk.getWidthPoint(),
            bf.getFontDescriptor(BaseFont.ASCENT, this.getFontSize()));
        content.stroke();
        content.restoreState();
      }
      
      Phrase phrase = new Phrase(chunk);
      ColumnText ct = new ColumnText(content);
      
      // The column runs from the text's position to the page width and down to y=0, with leading 0
      // and alignment 3. The phrase is laid out from there when go() runs.
      ct.setSimpleColumn(phrase, this.getX1Pos(), convY(this.getY1Pos()),
          openFunXion.getPageWidth(), 0, 0, 3);
      
      ct.go();
    } catch (DocumentException e) {
      // A layout error stops the PDF, as a font error does, rather than leaving the text out.
      e.printStackTrace();
      throw new ExceptionConverter(e);
    }
    
  }
  
  /**
   * Returns the same stored Point as getPoint, not a copy, so changes made by a caller move the
   * text.
   */
  public Point getPoint1() {
    return point;
  }
  
  /**
   * @param w
   */
  public void setWidth(int w) {
    width = w;
  }
  
  /**
   * @param h
   */
  public void setHeight(int h) {
    height = h;
  }
  
  /**
   * @return int
   */
  public int getWidth() {
    return width;
  }
  
  /**
   * @return int
   */
  public int getHeight() {
    return height;
  }
  
  /**
   * @return int
   */
  public int getX1Pos() {
    // This and getY1Pos throw if no point has been set. They give unzoomed model coordinates.
    return point.x;
  }
  
  /**
   * @return int
   */
  public int getY1Pos() {
    return point.y;
  }
  
  /**
   * Whether the given point lies on the text.
   * 
   * @param point
   * @param zoom
   * @return boolean
   */
  public boolean inArea(Point point, int zoom) {
    // The point is compared in unzoomed model units, so the stored pixel sizes are divided by
    // zoom.
    int x = point.x;
    int y = point.y;
    
    if (isVertical()) {
      // Integer division truncates. For example, with height 30 and zoom 2, height/zoom is 15 and
      // half of that is 7, so x runs from point.x−7 to point.x+8, edges included.
      int x1 = getPoint1().x - getHeight() / zoom / 2;
      if (x1 <= x && x <= (x1 + getHeight() / zoom) && getPoint1().y <= y
          && y <= (getPoint1().y + getWidth() / zoom)) {
        return true;
      }
    } else {
      // The horizontal box spans from the baseline up by the unzoomed ascent, and across by the
      // unzoomed width.
      if (getPoint1().x <= x && x <= (getPoint1().x + getWidth() / zoom)
          && (getPoint1().y - getHeight() / zoom) <= y && y <= getPoint1().y) {
        return true;
      }
    }
    return false;
  }
  
  public void changePosition(Point point) {
  }
  
  /**
   * Whether the given point lies on the text while it is shown and selected.
   * 
   * @param point
   * @return boolean
   */
  public boolean inSelectedArea(Point point) {
    // Hidden or unselected items never report a hit, whatever the coordinates.
    if (!isDispStatus()) {
      return false;
    }
    
    if (!isSelected()) {
      return false;
    }
    
    int x = point.x;
    int y = point.y;
    
    // The stored pixel width and height are compared as they are, with no zoom division, against
    // the horizontal box only.
    if (getPoint1().x <= x && x <= getPoint1().x + getWidth()
        && getPoint1().y - getHeight() <= y && y <= getPoint1().y) {
      return true;
    }
    return false;
  }
  
  /**
   * @return String
   */
  public String getPropertyPanelName() {
    return PROPERTY_PANEL_NAME;
  }
  
  /**
   * @return boolean
   */
  public boolean isSizeOutline() {
    return sizeOutline;
  }
  
  /**
   * @param outline
   */
  public void setSizeOutline(boolean outline) {
    sizeOutline = outline;
  }

  /**
   * Only the first move stores the position. Later moves keep it, so reset always returns to the
   * place before any move.
   */
  private void savePosition() {
    if (point_org == null) {
      point_org = new Point(point);
    }
  }
  
  /**
   * @param x
   */
  public void moveX(int x) {
    savePosition();
    // Each move throws if no point has been set.
    point.x = point.x + x;
  }
  
  /**
   * @param y
   */
  public void moveY(int y) {
    savePosition();
    point.y = point.y + y;
  }
  
  /**
   * @param x
   * @param y
   */
  public void moveAbsolutePosition(int x, int y) {
    savePosition();
    // The shared Point object is changed in place, so any holder of getPoint's result sees the new
    // position.
    point.x = x;
    point.y = y;
  }
  
  /**
   * Restores the position saved before the first move.
   */
  public void resetPosition() {
    // point_org is not cleared here, so a later move saves nothing new, and the next reset goes
    // back to the same first position.
    if (point_org != null) {
      // A copy is taken so that later moves cannot alter the saved original.
      point = new Point(point_org);
    }
  }
  
  /**
   * @return boolean
   */
  public boolean isOutline() {
    return isOutline;
  }
  
  /**
   * @param isOutline
   */
  public void setOutline(boolean isOutline) {
    this.isOutline = isOutline;
  }
  
  /**
   * @return String
   */
  public String getFontName() {
    return this.fontName;
  }
  
  /**
   * @param font
   */
  public void setFontName(String font) {
    this.fontName = font;
  }
  
  public int getFontSize() {
    return fontSize;
  }
  
  /**
   * @param fontSize
   */
  public void setFontSize(int fontSize) {
    this.fontSize = fontSize;
  }
  
  /**
   * @return String
   */
  public String getFontEncoding() {
    return this.fontEncoding;
  }
  
  /**
   * @param fontEncoding
   */
  public void setFontEncoding(String fontEncoding) {
    this.fontEncoding = fontEncoding;
  }
  
  public void setUnderlineColor(int red, int green, int blue) {
    this.underlineColorRed = red;
    this.underlineColorGreen = green;
    this.underlineColorBlue = blue;
  }
  
  public Color getUnderlineColor() {
    // A new Color is built on each call. Any component outside 0–255 makes the Color constructor
    // throw IllegalArgumentException.
    return new Color(this.underlineColorRed, this.underlineColorGreen,
        this.underlineColorBlue);
  }
  
  public int getUnderlineColorBlue() {
    return underlineColorBlue;
  }
  
  /**
   * @param underlineColorBlue
   */
  public void setUnderlineColorBlue(int underlineColorBlue) {
    this.underlineColorBlue = underlineColorBlue;
  }
  
  /**
   * @return int
   */
  public int getUnderlineColorGreen() {
    return underlineColorGreen;
  }
  
  /**
   * @param underlineColorGreen
   */
  public void setUnderlineColorGreen(int underlineColorGreen) {
    this.underlineColorGreen = underlineColorGreen;
  }
  
  /**
   * @return int
   */
  public int getUnderlineColorRed() {
    return underlineColorRed;
  }
  
  /**
   * @param underlineColorRed
   */
  public void setUnderlineColorRed(int underlineColorRed) {
    this.underlineColorRed = underlineColorRed;
  }
  
  public float getUnderlineThick() {
    return underlineThick;
  }
  
  /**
   * @param v
   */
  public void setUnderlineThick(float v) {
    this.underlineThick = v;
  }
  
  public float getUnderlineYPos() {
    return underlineYPos;
  }
  
  /**
   * @param v
   */
  public void setUnderlineYPos(float v) {
    this.underlineYPos = v;
  }
  
  /**
   * @param red
   * @param green
   * @param blue
   */
  public void setBackgroundColor(int red, int green, int blue){
    this.backgroundColorRed = red;
    this.backgroundColorGreen = green;
    this.backgroundColorBlue = blue;
  }

  public Color getBackgroundColor(){
    // The same 0–255 rule applies here. Both renderers call this method only when the background
    // flag is set.
    return new Color(this.backgroundColorRed,this.backgroundColorGreen,this.backgroundColorBlue);
  }

  /**
   * @return int
   */
  public int getBackgroundColorBlue() {
    return backgroundColorBlue;
  }

  /**
   * @param backgroundColorBlue
   */
  public void setBackgroundColorBlue(int backgroundColorBlue) {
    this.backgroundColorBlue = backgroundColorBlue;
  }

  /**
   * @return int
   */
  public int getBackgroundColorGreen() {
    return backgroundColorGreen;
  }

  /**
   * @param backgroundColorGreen
   */
  public void setBackgroundColorGreen(int backgroundColorGreen) {
    this.backgroundColorGreen = backgroundColorGreen;
  }

  /**
   * @return int
   */
  public int getBackgroundColorRed() {
    return backgroundColorRed;
  }

  /**
   * @param backgroundColorRed
   */
  public void setBackgroundColorRed(int backgroundColorRed) {
    this.backgroundColorRed = backgroundColorRed;
  }

  public boolean isBackgroundColorEnable() {
    return backgroundColorEnable;
  }

  public void setBackgroundColorEnable(boolean backgroundColorEnable) {
    this.backgroundColorEnable = backgroundColorEnable;
  }
  
  public float getHorizontalScale() {
    // A value of 1 means normal width. Both the screen transform and the PDF chunk scaling use
    // this value.
    return horizontalScale;
  }
  
  public void setHorizontalScale(float horizontalScale) {
    this.horizontalScale = horizontalScale;
  }

  /**
   * This path is used only by the PDF output, and only while externalFontEnable is true.
   */
  public String getExternalFontFile() {
    return externalFontFile;
  }

  public void setExternalFontFile(String externalFont) {
    this.externalFontFile = externalFont;
  }

  public boolean isExternalFontEnable() {
    return externalFontEnable;
  }

  public void setExternalFontEnable(boolean externalFontEnable) {
    this.externalFontEnable = externalFontEnable;
  }

  /**
   * This name is used only for the screen font, and only while externalFontEnable is true.
   */
  public String getExternalFontName() {
    return externalFontName;
  }

  public void setExternalFontName(String externalFontName) {
    this.externalFontName = externalFontName;
  }

}
