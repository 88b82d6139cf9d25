/*
 * Saves the current form design as a Shift_JIS XML file. saveDialog asks for a path, and
 * saveDefault reuses the stored one. Both go through saveExec, which builds the whole text in a
 * StringBuffer before writing it. The document has three parts in order: a property section from
 * the PrintProperty categories, a common section with work and print settings plus page and grid
 * data, and then one element per tree node below the root. makeTag writes a node's start tag and
 * returns its close tag, and the caller decides where that close tag goes. addTag recurses into
 * the children.
 */
package jp.co.evrotra.openfunxion4.generator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import jp.co.evrotra.openfunxion4.core.BlockLayout;
import jp.co.evrotra.openfunxion4.core.Box;
import jp.co.evrotra.openfunxion4.core.CategoryElement;
import jp.co.evrotra.openfunxion4.core.Image;
import jp.co.evrotra.openfunxion4.core.Line;
import jp.co.evrotra.openfunxion4.core.PrintBasic;
import jp.co.evrotra.openfunxion4.core.PrintProperty;
import jp.co.evrotra.openfunxion4.core.PropertyElement;
import jp.co.evrotra.openfunxion4.core.Text;
import jp.co.evrotra.openfunxion4.core.Util;

public class SaveAction extends AbstractAction implements ActionListener
{
	private static final long serialVersionUID = 7642973835213238913L;
	
	/**
	 * Parent for the file chooser and the warning dialog. It is taken from fogParam once, at
	 * construction.
	 */
	private JFrame frame;
	private FogParameter fogParam;
	
    /**
     * Indentation units for the XML. TAB is added once per tree level, and TAB2 indents the
     * attribute lines of the common section.
     */
    private final String TAB  = "\t";
    private final String TAB2 = "\t\t";
    
	public SaveAction(FogParameter fogParam) {
		frame = fogParam.getTopFrame();
		this.fogParam = fogParam;
	}

	public void actionPerformed(ActionEvent event) {
    	saveDialog();
    }
    
    public void saveDialog() {
    	// 保存ファイル名の指定
    	JFileChooser jfc = new JFileChooser(".");
        // The dialog opens in the process's working directory, because the chooser is built with
        // ".".
        jfc.setDialogType(JFileChooser.SAVE_DIALOG);// 保存ダイアログ（Save）
        jfc.setDialogTitle("セーブ");

        // ダイアログ表示
        int ret = jfc.showSaveDialog(frame);

        // Cancel, close or a chooser error leaves the stored name, the title and the unsaved state
        // untouched.
        if(ret != JFileChooser.APPROVE_OPTION) {
        	return;
        }

        String fileName = jfc.getSelectedFile().getAbsolutePath();
        // A failed write keeps the stored file name and title.
        if (saveExec(fileName) == null) { // 実際に保存
        	return;
        }
        // The chosen path becomes the default for saveDefault and is shown as the title, but only
        // after a successful write.
        fogParam.setSaveFileName(fileName);
        fogParam.setTitle(fileName);
    }
    
    /**
     * デフォルトの保存ファイル名でセーブする
     */
    public void saveDefault() {
    	// The returned name is not used here, so a failure is reported only through saveExec's
    	// dialog.
    	saveExec(fogParam.getSaveFileName());
    }
    
    /**
     * Builds the whole document in memory, then writes it in one call. A failure is shown in a
     * dialog and returns null, and the model stays unsaved.
     */
    private String saveExec(String fileName) {
		try {
			StringBuffer sb = new StringBuffer();
	
			// Top-level nodes start at one tab, which places them one level inside the root
			// openfunxion element.
			String tab =TAB;
			sb.append("<?xml version=\"1.0\" encoding=\"Shift_JIS\" ?>\n");
			// The version and language attributes are fixed values. Like every value in this
			// method, they are passed through Util.quote2 before being appended.
			sb.append("<openfunxion version="+Util.quote2("4.0")+" language="+Util.quote2("iText")+">\n");
			
			String className = fogParam.getPropertyClassName();
	    	PrintProperty printProperty = fogParam.getPrintProperty();

			sb.append("\t<openfunxion_property classname="+Util.quote2(className)+">\n");

			// When the list is null or empty, the openfunxion_property element is written with no
			// children.
			List categoryList = printProperty.getCategoryList();
			if(categoryList != null) {
				if(categoryList.size() > 0) {
					Iterator it = categoryList.iterator();
					while(it.hasNext()) {
						CategoryElement categoryElement = (CategoryElement)it.next();
						List propertyList = categoryElement.getPropertyList();

						// Each category becomes a self-closing element whose tag name is the
						// category id. Its properties follow as id=value attributes, in list
						// order.
						sb.append("\t\t<"+categoryElement.getId());
						Iterator it2 = propertyList.iterator();
						while(it2.hasNext()) {
							PropertyElement pe = (PropertyElement)it2.next();
							sb.append(" "+pe.getId()+"="+Util.quote2(pe.getValue()));
						}
						sb.append(" />\n");
					}
				}
			}

			sb.append("\t</openfunxion_property>\n");

			// The common start tag puts one attribute on each line. It stays open until the lone
			// ">" written after the font loop.
			sb.append("\t<openfunxion_common\n"+TAB2+"value_count="+Util.quote2(fogParam.getPrintProperty().getCreateCount())+"\n");
			 // ワークファイル
			sb.append(TAB2+"work_file="+Util.quote2(fogParam.getPrintProperty().getWorkFile())+"\n");
			 // ワークコマンド
			sb.append(TAB2+"work_command="+Util.quote2(fogParam.getPrintProperty().getWorkCommand())+"\n");
			 // 印刷コマンド
			sb.append(TAB2+"print_command="+Util.quote2(fogParam.getPrintProperty().getPrintCommand())+"\n");
			 // 外部フォントファイル
			for(int i=0;i<10;i++) {
				// There are ten fixed font slots, 0 to 9, which produce twenty attributes from
				// external_font_file0 through external_font_name9. Each name gets its slot index
				// as a suffix.
				sb.append(TAB2+"external_font_file"+i+"="+Util.quote2(fogParam.getPrintProperty().getExternalFontFile(i))+"\n");
				sb.append(TAB2+"external_font_name"+i+"="+Util.quote2(fogParam.getPrintProperty().getExternalFontName(i))+"\n");
			}

			sb.append("\t>\n");
		    // The page element is the only child of openfunxion_common. It holds paper size,
		    // orientation, zoom, mouse position, grid settings and the not-display and not-print
		    // colour components.
		    sb.append(TAB2+"<openfunxion_page"+" size="+Util.quote2(printProperty.getPaperName())+" orientation="+Util.quote2(printProperty.getOrientationName())+" zoom="+Util.quote2(printProperty.getZoom())+" mouseX="+Util.quote2(printProperty.getMouseX())+" mouseY="+Util.quote2(printProperty.getMouseY())+" grid="+Util.quote2(printProperty.isDispGrid())+" grid_width="+Util.quote2(printProperty.getGridWidth())+" grid_height="+Util.quote2(printProperty.getGridHeight())+" not_disp_red="+Util.quote2(printProperty.getNotDispRed())+" not_disp_green="+Util.quote2(printProperty.getNotDispGreen())+" not_disp_blue="+Util.quote2(printProperty.getNotDispBlue())+" not_print_red="+Util.quote2(printProperty.getNotPrintRed())+" not_print_green="+Util.quote2(printProperty.getNotPrintGreen())+" not_print_blue="+Util.quote2(printProperty.getNotPrintBlue())+"></openfunxion_page>\n");
			sb.append("\t</openfunxion_common>\n");
			
			// ドキュメントの構築
			PrintBasic node;
			String closeTag;
			// The root node itself is never written; only its children and their descendants are.
			PrintBasic rootNode = fogParam.getTreeViewPane().getRootNode();
			for (Enumeration e = rootNode.children(); e.hasMoreElements();){
				node = (PrintBasic)e.nextElement();
				closeTag = makeTag(node, sb, tab);
				// A leaf has nothing to recurse into, so its start tag is followed directly by its
				// close tag.
				if(node.isLeaf() == false) {
					addTag(node, sb, tab);
				}
				// For a top-level node, the close tag comes after everything addTag wrote. The
				// top-level element therefore encloses its subtree.
				sb.append(closeTag);
			}

			sb.append("</openfunxion>\n");

			// The file is closed even when the write fails.
			try (FileOutputStream os = new FileOutputStream(fileName)) {
				// The "SJIS" charset matches the Shift_JIS encoding named in the XML declaration
				// on the first line of the output.
				OutputStreamWriter osw = new OutputStreamWriter(os, "SJIS");
				BufferedWriter writer = new BufferedWriter(osw);
				String s = sb.toString();
				writer.write(s, 0, s.length());
				// Closing the BufferedWriter flushes the buffered text into the stream before
				// try-with-resources closes the stream.
				writer.close();
				osw.close();
			}
		}
		catch(Exception e) {
			// Any exception from building the text or from writing the file ends up here. The
			// exception message is shown in a warning dialog with the title "セーブ".
			e.printStackTrace();
			JOptionPane.showMessageDialog(frame, e.getMessage(), "セーブ", JOptionPane.WARNING_MESSAGE);
			return null;
		}
		// The model is marked saved only after the whole text has been written. Returning the name
		// lets saveDialog tell success apart from the null returned on failure.
		fogParam.saved();
		
		return fileName;
    }

    /**
     * Writes every descendant of parentNode, one tab deeper per level.
     */
    private void addTag(PrintBasic parentNode, StringBuffer sb, String tab) {
   		// The reassignment affects only this call's copy. The caller's loop keeps its own depth
   		// for the siblings that follow.
   		tab = tab + TAB; // タブを一段増やす

    	PrintBasic node;
    	
    	// ドキュメントの構築
		String closeTag;
		for (Enumeration e = parentNode.children(); e.hasMoreElements();){
			node = (PrintBasic)e.nextElement();
			closeTag = makeTag(node, sb, tab);
			sb.append(closeTag);
			if(node.isLeaf() == false) {
				addTag(node, sb, tab);
			}
		}
			
    }

    /**
     * Appends the start tag for one node and returns the matching close tag, or an empty string
     * for a type code not handled here. The caller can then place the close tag before or after
     * the node's descendants. The node's parent must be a PrintBasic, because its id is written as
     * the parent attribute. Example: a Box under a top-level block, with tab set to two tabs,
     * yields two tabs then "<openfunxion_box parent=..." and returns two tabs plus
     * "</openfunxion_box>".
     */
    private String makeTag(PrintBasic node, StringBuffer sb, String tab) {
		PrintBasic parent = (PrintBasic)node.getParent();
		String closeTag = "";
		
		// Type codes map to element kinds: 1 is a block layout, 2 text, 3 box, 4 line and 5 image.
		// Any other code appends nothing.
		int nodeType = node.getType();
			// タイプを取得してタグを生成
			if(nodeType == 1) {
				// ブロック処理
				BlockLayout block = (BlockLayout)node;
				// Blocks write two display flags: display_children from isDispStatus and display
				// from isDispSelf. The other element kinds write display from isDispStatus alone.
				sb.append(tab+"<openfunxion_blocklayout "+"parent="+Util.quote2(parent.getId())+" id="+Util.quote2(block.getId())+" name="+Util.quote2(block.getName())+" x1="+Util.quote2(block.getX1Pos())+" y1="+Util.quote2(block.getY1Pos())+" x2="+Util.quote2(block.getX2Pos())+" y2="+Util.quote2(block.getY2Pos())+" memo="+Util.quote2(block.getMemo())+" display_children="+Util.quote2(block.isDispStatus())+" display="+Util.quote2(block.isDispSelf())+" output="+Util.quote2(block.isOutStatus()));

				sb.append(">\n");

				closeTag = tab+"</openfunxion_blocklayout>\n";
			} else if(nodeType == 3) {
				// ボックス処理
				Box box = (Box)node;

				sb.append(tab+"<openfunxion_box "+
				"parent="+Util.quote2(parent.getId())+
				" id="+Util.quote2(box.getId())+
				" name="+Util.quote2(box.getName())+
				" x1="+Util.quote2(box.getX1Pos())+
				" y1="+Util.quote2(box.getY1Pos())+
				" x2="+Util.quote2(box.getX2Pos())+
				" y2="+Util.quote2(box.getY2Pos())+
				" thickness="+Util.quote2(box.getThickness())+
				" red="+Util.quote2(box.getRed())+
				" green="+Util.quote2(box.getGreen())+
				" blue="+Util.quote2(box.getBlue())+
				" color_transparent="+Util.quote2(box.getColorTransparent())+
				" fill_enable="+Util.quote2(box.isFill())+
				" fill_color_red="+Util.quote2(box.getFillColorRed())+
				" fill_color_green="+Util.quote2(box.getFillColorGreen())+
				" fill_color_blue="+Util.quote2(box.getFillColorBlue())+
				" fill_color_transparent="+Util.quote2(box.getFillColorTransparent())+
				" dash_enable="+Util.quote2(box.isDash())+
				" dash_unitson="+Util.quote2(box.getDashUnitsOn())+
				" dash_unitsoff="+Util.quote2(box.getDashUnitsOff())+
				" dash_phase="+Util.quote2(box.getDashPhase())+
				" memo="+Util.quote2(box.getMemo())+
				" display="+Util.quote2(box.isDispStatus())+
				" output="+Util.quote2(box.isOutStatus()));

				sb.append(">\n");

				closeTag = tab+"</openfunxion_box>\n";
			} else if(nodeType == 4) {
				// 線処理
				Line line = (Line)node;

				sb.append(tab+"<openfunxion_line "+
				"parent="+Util.quote2(parent.getId())+
				" id="+Util.quote2(line.getId())+
				" name="+Util.quote2(line.getName())+
				" x1="+Util.quote2(line.getX1Pos())+
				" y1="+Util.quote2(line.getY1Pos())+
				" x2="+Util.quote2(line.getX2Pos())+
				" y2="+Util.quote2(line.getY2Pos())+
				" thickness="+Util.quote2(line.getThickness())+
				" dash_enable="+Util.quote2(line.isDash())+
				" dash_unitson="+Util.quote2(line.getDashUnitsOn())+
				" dash_unitsoff="+Util.quote2(line.getDashUnitsOff())+
				" dash_phase="+Util.quote2(line.getDashPhase())+
				" red="+Util.quote2(line.getRed())+
				" green="+Util.quote2(line.getGreen())+
				" blue="+Util.quote2(line.getBlue())+
				" memo="+Util.quote2(line.getMemo())+
				" display="+Util.quote2(line.isDispStatus())+
				" output="+Util.quote2(line.isOutStatus()));

				sb.append(">\n");

				closeTag = tab+"</openfunxion_line>\n";
			} else if(nodeType == 2) {
				// テキスト処理
				Text text = (Text)node;

				// Text has only an anchor point, x1 and y1, with no x2 or y2. Its start tag wraps
				// after the output attribute, with a newline and the current indentation, before
				// the underline, style and font attributes.
				sb.append(tab+"<openfunxion_text "+"parent="+Util.quote2(parent.getId())+" id="+Util.quote2(text.getId())+" name="+Util.quote2(text.getName())+" x1="+Util.quote2(text.getX1Pos())+" y1="+Util.quote2(text.getY1Pos())+" message="+Util.quote2(text.getMessage())+" horizontal_scale="+Util.quote2(text.getHorizontalScale())+" font="+Util.quote2(text.getFontName())+" font_encoding="+Util.quote2(text.getFontEncoding())+" font_size="+Util.quote2(text.getFontSize())+" background_enable="+Util.quote2(text.isBackgroundColorEnable())+" background_red="+Util.quote2(text.getBackgroundColorRed())+" background_green="+Util.quote2(text.getBackgroundColorGreen())+" background_blue="+Util.quote2(text.getBackgroundColorBlue())+" size_outline="+Util.quote2(text.isSizeOutline())+" red="+Util.quote2(text.getRed())+" green="+Util.quote2(text.getGreen())+" blue="+Util.quote2(text.getBlue())+" memo="+Util.quote2(text.getMemo())+" display="+Util.quote2(text.isDispStatus())+" output="+Util.quote2(text.isOutStatus())+"\n"+tab+" underline="+Util.quote2(text.isUnderline())+" underline_thick="+Util.quote2(text.getUnderlineThick())+" underline_ypos="+Util.quote2(text.getUnderlineYPos())+" underline_red="+Util.quote2(text.getUnderlineColorRed())+" underline_green="+Util.quote2(text.getUnderlineColorGreen())+" underline_blue="+Util.quote2(text.getUnderlineColorBlue())+" bold="+Util.quote2(text.isBold())+" italic="+Util.quote2(text.isItalic())+" outline="+Util.quote2(text.isOutline())+" strike="+Util.quote2(text.isStrike())+" external_font_enable="+Util.quote2(text.isExternalFontEnable())+" external_font_file="+Util.quote2(text.getExternalFontFile())+" external_font_name="+Util.quote2(text.getExternalFontName()));

				sb.append(">\n");

				closeTag = tab+"</openfunxion_text>\n";
			} else if(nodeType == 5) {
				// 画像処理
				Image image = (Image)node;

				// Images record the file name and the scale type with its width and height, in
				// addition to the corners.
				sb.append(tab+"<openfunxion_image "+"parent="+Util.quote2(parent.getId())+" id="+Util.quote2(image.getId())+" name="+Util.quote2(image.getName())+" x1="+Util.quote2(image.getX1Pos())+" y1="+Util.quote2(image.getY1Pos())+" x2="+Util.quote2(image.getX2Pos())+" y2="+Util.quote2(image.getY2Pos())+" image_file_name="+Util.quote2(image.getFileName())+" scale_type="+Util.quote2(image.getScaleType())+" scale_width="+Util.quote2(image.getScaleWidth())+" scale_height="+Util.quote2(image.getScaleHeight())+" memo="+Util.quote2(image.getMemo())+" display="+Util.quote2(image.isDispStatus())+" output="+Util.quote2(image.isOutStatus()));

				sb.append(">\n");
				closeTag = tab+"</openfunxion_image>\n";
			}

		return closeTag;
    }

}
