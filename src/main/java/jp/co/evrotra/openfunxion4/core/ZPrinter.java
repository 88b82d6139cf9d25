/*
 * Writes a PDF through iText. A constructor picks the output target (the servlet response stream,
 * or a file path from PrintProperty) and an optional PdfEncryption. open() then builds the
 * Document and PdfWriter for the configured paper size and orientation, and callers draw on the
 * direct content from getContent(), start pages with page() and finish with close(). open() also
 * copies the resulting page width and height into this object and into the shared PrintProperty.
 * grid() draws a ruled grid over the page, using convY() to turn top-down y values into PDF
 * coordinates, whose origin is the bottom-left corner.
 */
package jp.co.evrotra.openfunxion4.core;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public class ZPrinter
{
  private String pdfFile;
  private PrintProperty printProperty;
  private String printCommand;
  /**
   * document, writer and content stay null until open(true) runs; page(), close(), getContent()
   * and grid() all rely on them being set.
   */
  private Document document;
  private PdfWriter writer;
  private PdfContentByte content;
  /**
   * Page size in points, set by open() after any rotation; grid() and convY() read these values.
   */
  private float pageHeight;
  private float pageWidth;
  
  /**
   * 用紙サイズ：除外<br>
   */
  public static final int OMIT = -1;
  /**
   * 用紙サイズ：A3<br>
   */
  public static final int A3 = 1;
  /**
   * 用紙サイズ：A4<br>
   */
  public static final int A4 = 2;
  /**
   * 用紙サイズ：A5<br>
   */
  public static final int A5 = 3;
  /**
   * 用紙サイズ：B4<br>
   */
  public static final int B4 = 4;
  /**
   * 用紙サイズ：B5<br>
   */
  public static final int B5 = 5;
  /**
   * 用紙サイズ：官製はがき<br>
   */
  public static final int POSTCARD = 6;
  /**
   * 用紙サイズ：封筒<br>
   */
  public static final int ENVELOPE = 7;
  /**
   * 用紙サイズ：ユーザー1<br>
   */
  public static final int USERSIZE1 = 8;
  
  /**
   * 用紙方向：PORTRAIT<br>
   */
  public static final int PORTRAIT = 0;
  /**
   * 用紙方向：LANDSCAPE<br>
   */
  public static final int LANDSCAPE = 1;
  
  public static final int MONO = 0;
  public static final int FULLCOLOR = 1;
  
  /**
   * コンストラクタ
   */
  public ZPrinter()
  {
  }
  
  /**
   * When null, open() applies no encryption; the first constructor keeps enc only when
   * byApplication is true.
   */
  private PdfEncryption encryption = null;
  private HttpServletResponse response;
  /**
   * コンストラクタ<br>
   */
  public ZPrinter(final boolean byApplication,
      final PrintProperty printProperty,
      final PdfEncryption enc
      )
  {
    this();
    
    // Application output goes to the PDF file and may be encrypted; otherwise the work file is
    // used and enc is ignored, so encryption stays null.
    if(byApplication == true){
      this.encryption = enc;
      this.pdfFile = printProperty.getPdfFile();
    }else{
      this.pdfFile = printProperty.getWorkFile();
    }
    this.printProperty = printProperty;
    // A null response makes isServlet() false, so open() writes to pdfFile instead.
    this.response = null;
  }
  
  /**
   * コンストラクタ<br>
   */
  public ZPrinter(final HttpServletResponse response,
      final PrintProperty printProperty,
      final PdfEncryption enc
      )
  {
    this();
    // With a non-null response, open() streams the PDF to the client rather than to pdfFile;
    // pdfFile is still kept for getPdfFileName().
    this.response = response;
    this.encryption = enc;
    this.pdfFile = printProperty.getPdfFile();
    this.printProperty = printProperty;
  }
  
  /**
   * サーブレットからの出力かどうかを返す<br>
   * @return レスポンスが設定されていれば true
   */
  private boolean isServlet(){
    return (response != null);
  }
  
  /**
   * 印刷実行<br>
   * （オーバーライドして印刷の実行を記述する）<br>
   */
  protected void printOut(){
  }

  /**
   * PDFを開始する<br>
   * @throws OpenFunXionException
   * @throws IOException
   */
  public void open() throws OpenFunXionException, IOException
  {
    this.open(true);
  }
  
  /**
   * PDFを開始する<br>
   * @throws OpenFunXionException
   * @throws IOException
   */
  public void open(final boolean init) throws OpenFunXionException, IOException
  {
    Rectangle pageSize = null;
    // OMIT, POSTCARD, ENVELOPE, USERSIZE1 and any other value fall through to the default A4 size.
    switch(printProperty.getPaperSize()){
    case A3:
      pageSize = PageSize.A3;
      break;
    case A4:
      pageSize = PageSize.A4;
      break;
    case A5:
      pageSize = PageSize.A5;
      break;
    case B4:
      pageSize = PageSize.B4;
      break;
    case B5:
      pageSize = PageSize.B5;
      break;
    default:
      pageSize = PageSize.A4;
    }
    // rotate() swaps width and height, e.g. A4 portrait at 595 x 842 points becomes 842 x 595.
    if(printProperty.getOrientation() == LANDSCAPE){
      pageSize = pageSize.rotate();
    }
    
    // open(false) only resizes an existing document, which iText applies from the next new page;
    // it needs an earlier open(true), since document is otherwise null.
    if(init == true){
      this.document = new Document(pageSize);
      
      if(this.isServlet()){
        //レスポンスは渡されている
        try {
          this.writer = PdfWriter.getInstance(this.document, this.response.getOutputStream());
        } catch (DocumentException e) {
          e.printStackTrace();
          throw new OpenFunXionException("iText Document例外");
        }
      }else{
        //指定されたファイル名に出力する
        if(this.pdfFile != null && this.pdfFile.trim().length() != 0){
          try {
            this.writer = PdfWriter.getInstance(this.document,
                new FileOutputStream(this.pdfFile));
          } catch (DocumentException e) {
            e.printStackTrace();
            throw new OpenFunXionException("iText Document例外");
          }
        }else{
          throw new OpenFunXionException("出力ファイル名が設定されていません");
        }
      }
      
      // Encryption is set on the writer here, before document.open() starts the PDF.
      if(this.encryption != null){
        try {
          this.encryption.set(this.writer);
        } catch (DocumentException e) {
          throw new OpenFunXionException("iText Document例外");
        }
      }
      
      document.open();
      // The direct content is fetched only on the first open and reused for all later pages and
      // resizes.
      this.content = writer.getDirectContent();
    }else{
      this.document.setPageSize(pageSize);
    }
    // Read back after rotation, so landscape gives the larger value as width; PrintProperty gets
    // the same values for other code to lay out against.
    this.pageHeight = this.document.getPageSize().height();
    this.pageWidth = this.document.getPageSize().width();
    this.printProperty.setPageHeight(this.pageHeight);
    this.printProperty.setPageWidth(this.pageWidth);
  }

  
  /**
   * PDFを使用可能とするためのセキュリティ方式の選択<br>
   * @param strength
   * @param userPassword
   * @param ownerPassword
   * @param permissions
   * @throws OpenFunXionException
   */
  private void setEncryption(final boolean strength,
      final String userPassword,
      final String ownerPassword,
      final int permissions) throws OpenFunXionException
  {
    try {
      this.writer.setEncryption(strength, userPassword, ownerPassword, permissions);
    } catch (DocumentException e) {
      e.printStackTrace();
      throw new OpenFunXionException(e.getMessage());
    }
  }
  
  /**
   * PDFドキュメントを返す<br>
   * @return
   */
  public Document getDocument(){
    return this.document;
  }
  
  /**
   * ダイレクトコンテンツを返す<br>
   * @return
   */
  public PdfContentByte getContent()
  {
    return(this.content);
  }
  
  /**
   * PDFファイル名
   * @return
   */
  public String getPdfFileName()
  {
    return(this.pdfFile);
  }
  
  /**
   * PDFをクローズする<br>
   */
  public void close()
  {
    // Closing finishes the PDF and closes the writer's output, either the file or the response
    // stream.
    this.document.close();
  }
  
  /**
   * 新ページを付加する<br>
   */
  public void page(){
    try {
      // A DocumentException is printed and not rethrown, so the caller carries on.
      this.document.newPage();
    } catch (DocumentException e) {
      e.printStackTrace();
    }
  }
  
  /**
   * 用紙サイズの縦横に沿ったグリッドを出力する<br>
   */
  public void grid(final int col, final int row){
    this.grid(col, row, 2);
  }
  
  /**
   * 用紙サイズの縦横に沿ったグリッドを出力する<br>
   */
  public void grid(final int col, final int row, final int lineKind){
    float width = this.getPageWidth();
    float height = this.getPageHeight();
    PdfContentByte content = this.getContent();
    
    float linew = 1.0f;
    content.setColorStroke(Color.black);
    int loop = 0;
    
    // row and col are steps in points and must be positive, because a zero step never advances the
    // loop; horizontal lines are spaced top-down and flipped with convY().
    for(int y = 0; y < height; y += row){
      // Every tenth line is a 1-point gray line and the rest are 0.1-point light gray: with row
      // 10, lines at y 100, 200 and so on from the top are emphasized, while the line at y 0 is
      // not.
      if((loop > 0) && loop % 10 == 0){
        content.setColorStroke(Color.gray);
        content.setLineWidth(linew);
      }else{
        content.setColorStroke(Color.lightGray);
        content.setLineWidth(0.1f);
      }
      content.moveTo(0, this.convY(y));
      content.lineTo(width, this.convY(y));
      content.stroke();
      // Keeping loop in the range 1 to 10 gives the same tenth-line pattern as the unbounded
      // counter in the column loop.
      loop %= 10;
      loop++;
    }
    loop = 0;
    for(int x = 0; x < width; x += col){
      if((loop > 0) && loop % 10 == 0){
        content.setColorStroke(Color.gray);
        content.setLineWidth(linew);
      }else{
        content.setColorStroke(Color.lightGray);
        content.setLineWidth(0.1f);
      }
      // Vertical lines run from the top edge (convY(0) equals the height) to the bottom
      // (convY(height) is 0); x needs no flip.
      content.moveTo(x, this.convY(0f));
      content.lineTo(x, this.convY(height));
      content.stroke();
      loop++;
    }
  }
  
  public float convY(final float y){
    // PDF y grows upward from the bottom, so for y within 0 to height this is height - y, e.g.
    // height 842 and y 100 give 742.
    return(Math.abs(y - this.getPageHeight()));
  }

  /**
   * ページの高さを返す<br>
   * @return
   */
  public float getPageHeight()
  {
    return pageHeight;
  }

  /**
   * ページの高さをセットする<br>
   * @param pageHeight
   */
  public void setPageHeight(float pageHeight)
  {
    this.pageHeight = pageHeight;
  }

  /**
   * ページの幅を返す<br>
   * @return
   */
  public float getPageWidth()
  {
    return pageWidth;
  }

  /**
   * ページの幅をセットする<br>
   * @param pageWidth
   */
  public void setPageWidth(float pageWidth)
  {
    this.pageWidth = pageWidth;
  }
  
  
}
