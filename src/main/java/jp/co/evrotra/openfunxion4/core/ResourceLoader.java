/*
 * Reads a layout file saved by the editor with a SAX parser and rebuilds its element tree under
 * the given root node, filling a PrintProperty along the way. startElement routes each element by
 * name. A property element creates the property class and switches to category mode until its end
 * tag, and common and page elements set the file, command, font, paper and screen settings. Each
 * element kind builds a node, sets its attributes and attaches it under the node named by its
 * parent attribute. The property element has to come before common and page, because creating the
 * class replaces values set earlier, and a parent must be read before its children or they land
 * under the root.
 */
package jp.co.evrotra.openfunxion4.core;

import java.awt.Point;
import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * エディタが保存したレイアウトファイルを読み、要素をルートノードの下に組み立てる。
 * 要素の親は parent 属性の ID で決まり、見つからなければルートになる。
 */
public class ResourceLoader extends DefaultHandler {

	/**
	 * Tree to which every loaded element is attached; it is also searched for parent IDs.
	 */
	private PrintBasic rootNode;

	/** openfunxion_property の中を読んでいる間 true */
	private boolean inProperty;

	protected String className;

	/**
	 * Starts as a DummyPrintProperty, so a file without a property element still yields a usable
	 * object.
	 */
	protected PrintProperty printProperty = new DummyPrintProperty();

	/** 直前に作った要素の親 */
	protected PrintBasic parent;

	/** 直前に作った要素 */
	protected PrintBasic printObj;

	public ResourceLoader(PrintBasic rootNode) {
		this.rootNode = rootNode;
	}

	/**
	 * ファイルを読み込む
	 */
	public void load(String fileName) throws Exception {
		// Parses the whole file synchronously with this handler receiving the callbacks; parse and
		// I/O errors propagate to the caller.
		SAXParserFactory.newInstance().newSAXParser().parse(new File(fileName), this);
	}

	/**
	 * 読み込んだプリントプロパティ
	 */
	public PrintProperty getPrintProperty() {
		return printProperty;
	}

	public void startElement(String uri, String localName, String qName, Attributes atts)
			throws SAXException {
		// Inside the property element every child's tag is read as a category ID, even tags that
		// name layout elements.
		if (inProperty) {
			setCategory(qName, atts);
		} else if (qName.equals("openfunxion_property")) {
			makePropertyInfo(atts);
			inProperty = true;
		} else if (qName.equals("openfunxion_common")) {
			setCommon(atts);
		} else if (qName.equals("openfunxion_page")) {
			setPage(atts);
		} else if (qName.equals("openfunxion_blocklayout")) {
			addBlockLayout(atts);
		} else if (qName.equals("openfunxion_text")) {
			addText(atts);
		} else if (qName.equals("openfunxion_box")) {
			addBox(atts);
		} else if (qName.equals("openfunxion_line")) {
			addLine(atts);
		} else if (qName.equals("openfunxion_image")) {
			addImage(atts);
		}
	}

	public void endElement(String uri, String localName, String qName) {
		// Nesting is not counted, so the first closing property tag ends category mode.
		if (qName.equals("openfunxion_property")) {
			inProperty = false;
		}
	}

	/**
	 * プロパティクラスを名前から作る（名前が空なら DummyPrintProperty）
	 */
	protected void makePropertyInfo(Attributes atts) {
		className = atts.getValue("classname");
		// A missing or blank classname falls back to DummyPrintProperty.
		if (className == null || className.trim().length() == 0) {
			printProperty = new DummyPrintProperty();
		} else {
			try {
				// The class must be a PrintProperty on the classpath with an accessible
				// no-argument constructor; any failure, including a wrong type, becomes an
				// IllegalStateException whose message is the class name.
				printProperty = (PrintProperty) Class.forName(className).getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new IllegalStateException(className, e);
			}
		}
		// Stored as read, so it may be null or blank.
		printProperty.setPropertyClassName(className);
	}

	/**
	 * カテゴリ（要素名がその ID）の各プロパティに属性の値を設定する
	 */
	private void setCategory(String categoryId, Attributes atts) {
		// A null list, as DummyPrintProperty returns, means category elements are ignored.
		List categoryList = printProperty.getCategoryList();
		if (categoryList == null) {
			return;
		}
		for (Iterator it = categoryList.iterator(); it.hasNext();) {
			CategoryElement category = (CategoryElement) it.next();
			// Every category with the matching ID is updated, not just the first.
			if (category.getId().equals(categoryId)) {
				for (Iterator it2 = category.getPropertyList().iterator(); it2.hasNext();) {
					PropertyElement pe = (PropertyElement) it2.next();
					// Attribute names are property IDs; a property with no matching attribute
					// keeps its current value.
					String value = atts.getValue(pe.getId());
					if (value != null) {
						pe.setValue(value);
					}
				}
			}
		}
	}

	private void setCommon(Attributes atts) {
		printProperty.setCreateCount(Util.parseInt(atts.getValue("value_count")));
		// String values are copied as read, so a missing attribute passes null to the setter.
		printProperty.setWorkFile(atts.getValue("work_file"));
		printProperty.setWorkCommand(atts.getValue("work_command"));
		printProperty.setPrintCommand(atts.getValue("print_command"));
		// Attributes external_font_file0 to external_font_file9, with the matching name
		// attributes, fill the ten font slots; missing ones become null.
		for (int i = 0; i < 10; i++) {
			printProperty.setExternalFont(i, atts.getValue("external_font_file" + i),
					atts.getValue("external_font_name" + i));
		}
	}

	private void setPage(Attributes atts) {
		// The names are passed to the string setters, so an unknown size gives code -1 and an
		// unknown orientation gives portrait.
		printProperty.setPaperSize(atts.getValue("size"));
		printProperty.setOrientation(atts.getValue("orientation"));
		printProperty.setZoom(atts.getValue("zoom"));
		printProperty.setMouseX(getInt(atts, "mouseX"));
		printProperty.setMouseY(getInt(atts, "mouseY"));
		printProperty.setDispGrid(getBoolean(atts, "grid"));
		printProperty.setGridWidth(getInt(atts, "grid_width"));
		printProperty.setGridHeight(getInt(atts, "grid_height"));
		printProperty.setNotDispRed(getInt(atts, "not_disp_red"));
		printProperty.setNotDispGreen(getInt(atts, "not_disp_green"));
		printProperty.setNotDispBlue(getInt(atts, "not_disp_blue"));
		printProperty.setNotPrintRed(getInt(atts, "not_print_red"));
		printProperty.setNotPrintGreen(getInt(atts, "not_print_green"));
		printProperty.setNotPrintBlue(getInt(atts, "not_print_blue"));
	}

	protected void addBlockLayout(Attributes atts) {
		BlockLayout block = new BlockLayout();
		setBasic(block, atts);
		block.setPoint1(getPoint(atts, "x1", "y1"));
		block.setPoint2(getPoint(atts, "x2", "y2"));
		// setBasic has already set dispStatus from display; here it is overwritten by
		// display_children, and display goes to dispSelf instead, so display controls only the
		// block's own frame.
		block.setDispStatus(getBoolean(atts, "display_children"));
		block.setDispSelf(getBoolean(atts, "display"));
	}

	protected void addText(Attributes atts) {
		Text text = new Text();
		setBasic(text, atts);
		setColor(text, atts);
		text.setPoint(getPoint(atts, "x1", "y1"));
		text.setMessage(atts.getValue("message"));
		text.setHorizontalScale(getFloat(atts, "horizontal_scale"));
		text.setFontName(atts.getValue("font"));
		text.setFontEncoding(atts.getValue("font_encoding"));
		text.setFontSize(getInt(atts, "font_size"));
		text.setBackgroundColorEnable(getBoolean(atts, "background_enable"));
		text.setBackgroundColor(getInt(atts, "background_red"), getInt(atts, "background_green"),
				getInt(atts, "background_blue"));
		text.setSizeOutline(getBoolean(atts, "size_outline"));
		text.setUnderline(getBoolean(atts, "underline"));
		text.setUnderlineThick(getFloat(atts, "underline_thick"));
		text.setUnderlineYPos(getFloat(atts, "underline_ypos"));
		text.setUnderlineColor(getInt(atts, "underline_red"), getInt(atts, "underline_green"),
				getInt(atts, "underline_blue"));
		text.setBold(getBoolean(atts, "bold"));
		text.setItalic(getBoolean(atts, "italic"));
		text.setOutline(getBoolean(atts, "outline"));
		text.setStrike(getBoolean(atts, "strike"));
		text.setExternalFontEnable(getBoolean(atts, "external_font_enable"));
		text.setExternalFontFile(atts.getValue("external_font_file"));
		text.setExternalFontName(atts.getValue("external_font_name"));
	}

	protected void addBox(Attributes atts) {
		Box box = new Box();
		setBasic(box, atts);
		setColor(box, atts);
		box.setPoint1(getPoint(atts, "x1", "y1"));
		box.setPoint2(getPoint(atts, "x2", "y2"));
		box.setThickness(getFloat(atts, "thickness"));
		// Transparencies are stored as read; Box treats 0 as opaque and 1 as clear.
		box.setColorTransparent(getFloat(atts, "color_transparent"));
		box.setFill(getBoolean(atts, "fill_enable"));
		box.setFillColorRed(getInt(atts, "fill_color_red"));
		box.setFillColorGreen(getInt(atts, "fill_color_green"));
		box.setFillColorBlue(getInt(atts, "fill_color_blue"));
		box.setFillColorTransparent(getFloat(atts, "fill_color_transparent"));
		box.setDash(getBoolean(atts, "dash_enable"));
		box.setDashUnitsOn(getFloat(atts, "dash_unitson"));
		box.setDashUnitsOff(getFloat(atts, "dash_unitsoff"));
		box.setDashPhase(getFloat(atts, "dash_phase"));
	}

	protected void addLine(Attributes atts) {
		Line line = new Line();
		setBasic(line, atts);
		setColor(line, atts);
		line.setPoint1(getPoint(atts, "x1", "y1"));
		line.setPoint2(getPoint(atts, "x2", "y2"));
		line.setThickness(getFloat(atts, "thickness"));
		line.setDash(getBoolean(atts, "dash_enable"));
		line.setDashUnitsOn(getFloat(atts, "dash_unitson"));
		line.setDashUnitsOff(getFloat(atts, "dash_unitsoff"));
		line.setDashPhase(getFloat(atts, "dash_phase"));
	}

	protected void addImage(Attributes atts) {
		Image image = new Image();
		setBasic(image, atts);
		image.setPoint1(getPoint(atts, "x1", "y1"));
		image.setPoint2(getPoint(atts, "x2", "y2"));
		image.setFileName(atts.getValue("image_file_name"));
		image.setScaleType(getInt(atts, "scale_type"));
		image.setScaleWidth(getInt(atts, "scale_width"));
		image.setScaleHeight(getInt(atts, "scale_height"));
	}

	/**
	 * 共通の属性を設定し、parent 属性の ID を持つ要素（なければルート）の下に加える
	 */
	private void setBasic(PrintBasic node, Attributes atts) {
		node.setId(atts.getValue("id"));
		node.setName(atts.getValue("name"));
		node.setMemo(atts.getValue("memo"));
		// Boolean.valueOf is true only for "true" in any letter case; a missing or other value
		// gives false, so an element without an output attribute is skipped by BlockLayout.print.
		node.setDispStatus(getBoolean(atts, "display"));
		node.setOutStatus(getBoolean(atts, "output"));
		// Reset on each call so that the previous element's parent never carries over.
		parent = rootNode;
		String parentId = atts.getValue("parent");
		// Preorder search from the root, root included; the first node whose ID equals the parent
		// attribute wins, so with duplicate IDs the earlier one in tree order is used. A null
		// parent attribute matches nothing and leaves the root. Each element walks the whole tree,
		// so loading time grows with the square of the element count.
		for (Enumeration e = rootNode.preorderEnumeration(); e.hasMoreElements();) {
			PrintBasic candidate = (PrintBasic) e.nextElement();
			if (candidate.getId() != null && candidate.getId().equals(parentId)) {
				parent = candidate;
				break;
			}
		}
		// Appends after any existing children, so siblings keep file order, which is the order in
		// which BlockLayout.print writes them.
		parent.add(node);
		printObj = node;
	}

	private void setColor(PrintBasic node, Attributes atts) {
		node.setRed(getInt(atts, "red"));
		node.setGreen(getInt(atts, "green"));
		node.setBlue(getInt(atts, "blue"));
	}

	private Point getPoint(Attributes atts, String x, String y) {
		return new Point(getInt(atts, x), getInt(atts, y));
	}

	private int getInt(Attributes atts, String name) {
		return Util.parseInt(atts.getValue(name));
	}

	private float getFloat(Attributes atts, String name) {
		return Util.parseFloat(atts.getValue(name));
	}

	private boolean getBoolean(Attributes atts, String name) {
		return Boolean.valueOf(atts.getValue(name)).booleanValue();
	}
}
