/*
 * Holds the settings for a whole layout: output and work file names and commands, paper size and
 * orientation, screen zoom and grid, the status colours used on screen, and ten external font
 * slots. ResourceLoader fills it from the file, creating the subclass named there through its
 * no-argument constructor. Layout elements read the zoom and the status colours from it when
 * drawing. Paper size and orientation are each stored as a code and as a name, and their setters
 * update both.
 */
package jp.co.evrotra.openfunxion4.core;

import com.lowagie.text.Rectangle;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

/**
 * 帳票全体の設定。利用者のサブクラスが引数なしのコンストラクタで作られ、カテゴリを持つ。
 */
public abstract class PrintProperty {

	private String pdfFile = "";

	private String workFile = "";

	private String workCommand = "";

	/**
	 * Print command that OpenFunXion.printOut runs after putting the PDF file name into it.
	 */
	private String printCommand = "";

	/** 用紙サイズ（ZPrinter.A3 など）とその名称 */
	private int paperSize = ZPrinter.A4;

	/**
	 * Name kept alongside paperSize by both setPaperSize overloads.
	 */
	private String paperName = "A4";

	/** 用紙方向（ZPrinter.PORTRAIT、LANDSCAPE）とその名称 */
	private int orientation = ZPrinter.PORTRAIT;

	private String orientationName = "PORTRAIT";

	/**
	 * Screen scale factor; BlockLayout and Box multiply every layout coordinate by it when
	 * drawing.
	 */
	private int zoom = 1;

	private float pageWidth;

	private float pageHeight;

	private int mouseX = 5;

	private int mouseY = 5;

	private boolean dispGrid = true;

	private int gridWidth = 10;

	private int gridHeight = 10;

	/**
	 * Default light grey for elements that are hidden on screen.
	 */
	private int notDispRed = 192;

	private int notDispGreen = 192;

	private int notDispBlue = 192;

	/**
	 * Default blue for elements that are displayed but not output.
	 */
	private int notPrintRed = 0;

	private int notPrintGreen = 0;

	private int notPrintBlue = 255;

	/**
	 * Loaded from value_count and raised one at a time by addCreateCount.
	 */
	private int createCount;

	/**
	 * Class name from the classname attribute; it may be null or blank when DummyPrintProperty is
	 * used.
	 */
	private String propertyClassName;

	/**
	 * Ten external font slots indexed 0 to 9; any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String[] externalFontFile = { "", "", "", "", "", "", "", "", "", "" };

	private String[] externalFontName = { "", "", "", "", "", "", "", "", "", "" };

	/**
	 * The index is the paper size code, so "B4" and code 4 pair up in both setPaperSize overloads;
	 * index 0 is a blank entry.
	 */
	private static final String[] PAPER_NAMES = { "", "A3", "A4", "A5", "B4", "B5" };

	/**
	 * Index 1 is landscape, 0 portrait.
	 */
	private static final String[] ORIENTATION_NAMES = { "PORTRAIT", "LANDSCAPE" };

	/**
	 * カテゴリ（CategoryElement）のリストを返す
	 */
	public abstract List getCategoryList();

	public void setPaperSize(int paperSize) {
		this.paperSize = paperSize;
		// Codes 1 to 5 get their name; 0, negatives and codes past the table, such as 6, get an
		// empty name.
		this.paperName = (paperSize > 0 && paperSize < PAPER_NAMES.length) ? PAPER_NAMES[paperSize] : "";
	}

	public void setPaperSize(String paperName) {
		this.paperName = paperName;
		// Exact, case-sensitive lookup, so "A3" gives 1; an unknown or null name is kept as given
		// but sets the code to -1.
		this.paperSize = Arrays.asList(PAPER_NAMES).indexOf(paperName);
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
		// Any code other than LANDSCAPE is named PORTRAIT, though the code itself is stored
		// unchanged.
		this.orientationName = ORIENTATION_NAMES[orientation == ZPrinter.LANDSCAPE ? 1 : 0];
	}

	public void setOrientation(String orientationName) {
		this.orientationName = orientationName;
		// Only the exact string LANDSCAPE selects landscape; null, lower case or anything else
		// gives portrait.
		this.orientation = "LANDSCAPE".equals(orientationName) ? ZPrinter.LANDSCAPE : ZPrinter.PORTRAIT;
	}

	/**
	 * "2x" や "2" からズームを設定する
	 */
	public void setZoom(String zoomName) {
		// Every x is removed before parsing, so "2x" and "2" both give 2; a null name throws
		// NullPointerException.
		this.zoom = Util.parseInt(zoomName.replace("x", ""));
	}

	public String getZoomName() {
		// Inverse of setZoom: a zoom of 2 becomes "2x".
		return zoom + "x";
	}

	/**
	 * 用紙サイズと方向に応じたページの大きさ
	 */
	public Rectangle getPaperSizeInfo() {
		return Util.getPaperSize(paperSize, orientation);
	}

	public Color getNotDispColor() {
		// A new Color on each call; the stored components must be 0–255 or the constructor throws.
		return new Color(notDispRed, notDispGreen, notDispBlue);
	}

	public Color getNotPrintColor() {
		return new Color(notPrintRed, notPrintGreen, notPrintBlue);
	}

	public void addCreateCount() {
		createCount++;
	}

	public void setExternalFont(int i, String file, String name) {
		// File and name share index i, which must be 0 to 9.
		externalFontFile[i] = file;
		externalFontName[i] = name;
	}

	public String getExternalFontFile(int i) {
		return externalFontFile[i];
	}

	public String getExternalFontName(int i) {
		return externalFontName[i];
	}

	public int getPaperSize() {
		return paperSize;
	}

	public String getPaperName() {
		return paperName;
	}

	public int getOrientation() {
		return orientation;
	}

	public String getOrientationName() {
		return orientationName;
	}

	public int getZoom() {
		return zoom;
	}

	public String getPdfFile() {
		return pdfFile;
	}

	public void setPdfFile(String pdfFile) {
		this.pdfFile = pdfFile;
	}

	public String getWorkFile() {
		return workFile;
	}

	public void setWorkFile(String workFile) {
		this.workFile = workFile;
	}

	public String getWorkCommand() {
		return workCommand;
	}

	public void setWorkCommand(String workCommand) {
		this.workCommand = workCommand;
	}

	public String getPrintCommand() {
		return printCommand;
	}

	public void setPrintCommand(String printCommand) {
		this.printCommand = printCommand;
	}

	public float getPageWidth() {
		return pageWidth;
	}

	public void setPageWidth(float pageWidth) {
		this.pageWidth = pageWidth;
	}

	public float getPageHeight() {
		return pageHeight;
	}

	public void setPageHeight(float pageHeight) {
		this.pageHeight = pageHeight;
	}

	public int getMouseX() {
		return mouseX;
	}

	public void setMouseX(int mouseX) {
		this.mouseX = mouseX;
	}

	public int getMouseY() {
		return mouseY;
	}

	public void setMouseY(int mouseY) {
		this.mouseY = mouseY;
	}

	public boolean isDispGrid() {
		return dispGrid;
	}

	public void setDispGrid(boolean dispGrid) {
		this.dispGrid = dispGrid;
	}

	public int getGridWidth() {
		return gridWidth;
	}

	public void setGridWidth(int gridWidth) {
		this.gridWidth = gridWidth;
	}

	public int getGridHeight() {
		return gridHeight;
	}

	public void setGridHeight(int gridHeight) {
		this.gridHeight = gridHeight;
	}

	public int getNotDispRed() {
		return notDispRed;
	}

	public void setNotDispRed(int notDispRed) {
		this.notDispRed = notDispRed;
	}

	public int getNotDispGreen() {
		return notDispGreen;
	}

	public void setNotDispGreen(int notDispGreen) {
		this.notDispGreen = notDispGreen;
	}

	public int getNotDispBlue() {
		return notDispBlue;
	}

	public void setNotDispBlue(int notDispBlue) {
		this.notDispBlue = notDispBlue;
	}

	public int getNotPrintRed() {
		return notPrintRed;
	}

	public void setNotPrintRed(int notPrintRed) {
		this.notPrintRed = notPrintRed;
	}

	public int getNotPrintGreen() {
		return notPrintGreen;
	}

	public void setNotPrintGreen(int notPrintGreen) {
		this.notPrintGreen = notPrintGreen;
	}

	public int getNotPrintBlue() {
		return notPrintBlue;
	}

	public void setNotPrintBlue(int notPrintBlue) {
		this.notPrintBlue = notPrintBlue;
	}

	public int getCreateCount() {
		return createCount;
	}

	public void setCreateCount(int createCount) {
		this.createCount = createCount;
	}

	public String getPropertyClassName() {
		return propertyClassName;
	}

	public void setPropertyClassName(String propertyClassName) {
		this.propertyClassName = propertyClassName;
	}
}
