/*
 * Builds a settings form for page and editor options as a GridBagLayout grid inside a FlowLayout
 * panel, with a label or button in column 0 and its editor in column 1 on each row. showProperty
 * copies the shared FogParameter's PrintProperty into the widgets, and apply copies the widget
 * values back, resizes the layout pane, rebuilds the external font combo box, repaints and marks
 * the document unsaved. The apply, colour and work-file buttons all reach actionPerformed, which
 * tells them apart only by button text, so a label and its comparison there must change together.
 * Picked colours wait in two fields until apply reads them.
 */
package jp.co.evrotra.openfunxion4.generator;

import com.lowagie.text.Rectangle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.co.evrotra.openfunxion4.core.PrintProperty;
import jp.co.evrotra.openfunxion4.core.Util;
import jp.co.evrotra.openfunxion4.core.ZPrinter;

public class SetupPropertyPanel extends JPanel implements ActionListener {
	private static final long serialVersionUID = 7705241409950893581L;

	private JPanel gridPanel;
	/**
	 * Shared editor state: it supplies the PrintProperty being edited, the layout pane, the top
	 * frame and the zoom factor.
	 */
	private FogParameter fogParam;

	// ui around setup
	private JComboBox paperSize;
	private JComboBox orientation;
	private JCheckBox grid;
	private JTextField mouseX;
	private JTextField mouseY;
	private JTextField gridWidth;
	private JTextField gridHeight;
	private JComboBox printCommand;
	/**
	 * The three font arrays are parallel with 10 slots each, and index i is written to external
	 * font slot i of PrintProperty by apply.
	 */
	private JButton[] externalFontButton;
	private JTextField[] externalFontFile;
	private JComboBox[] externalFontName;
	private JButton notDispColorButton;
	private JLabel notDispColorText;
	/**
	 * Colour picked in the dialog or loaded by showProperty; while it is null, apply writes R:0
	 * G:0 B:0 for it.
	 */
	private Color notDispColor;
	private JButton notPrintColorButton;
	private JLabel notPrintColorText;
	private Color notPrintColor;
	private JComboBox workCommand;
	private JTextField workFile;
	private JComboBox zoom;

	
	public SetupPropertyPanel(FogParameter fogParam) {
		this.fogParam = fogParam;
		this.gridPanel = new JPanel();
		this.setLayout(new FlowLayout());
		this.gridPanel.setLayout(new GridBagLayout());
		this.add(gridPanel);

		// set paper size combo box
		String[] size = {"A4", "B4", "A3", "B5"};
		this.paperSize = new JComboBox(size);
		// set orientation combo box
		String[] direction = {"PORTRAIT", "LANDSCAPE"};
		this.orientation = new JComboBox(direction);
		// set zoom combo box
		String[] zoomLabel = {"1x", "2x"};
		this.zoom = new JComboBox(zoomLabel);
		
		// set grid check box
		this.grid = new JCheckBox("", true);
		
		// set mouse and grid text field
		this.mouseX = new JTextField(2);
		this.mouseY = new JTextField(2);
		this.gridWidth = new JTextField(4);
		this.gridHeight = new JTextField(4);

		// layout
		int y = -1;
		this.setComponent(0, ++y, new JLabel("用紙サイズ:"), GridBagConstraints.EAST);
		this.setComponent(1, y, this.paperSize, GridBagConstraints.WEST);
		this.setComponent(0, ++y, new JLabel("ページオリエンテーション:"), GridBagConstraints.EAST);
		this.setComponent(1, y, this.orientation, GridBagConstraints.WEST);
		this.setComponent(0, ++y, new JLabel("グリッド表示:"), GridBagConstraints.EAST);
		this.setComponent(1, y, this.grid, GridBagConstraints.WEST);
		this.setComponent(0, ++y, new JLabel("グリッド幅:"), GridBagConstraints.EAST);
		this.setComponent(1, y, this.gridWidth, GridBagConstraints.WEST);
		this.setComponent(0, ++y, new JLabel("グリッド高さ:"), GridBagConstraints.EAST);
		this.setComponent(1, y, this.gridHeight, GridBagConstraints.WEST);
		this.setComponent(0, ++y, new JLabel("マウスX移動量:"), GridBagConstraints.EAST);
		this.setComponent(1, y, this.mouseX, GridBagConstraints.WEST);
		this.setComponent(0, ++y, new JLabel("マウスY移動量:"), GridBagConstraints.EAST);
		this.setComponent(1, y, this.mouseY, GridBagConstraints.WEST);
		this.setComponent(0, ++y, new JLabel("ズーム:"), GridBagConstraints.EAST);
		this.setComponent(1, y, this.zoom, GridBagConstraints.WEST);
		
		
		// color button and text
		PrintProperty printProperty = fogParam.getPrintProperty();
		this.notDispColorButton = new JButton("非表示色(RGB)");
		this.notDispColorText = new JLabel(new StringBuffer("R:")
				.append(printProperty.getNotDispRed())
				.append(" G:")
				.append(printProperty.getNotDispGreen())
				.append(" B:")
				.append(printProperty.getNotDispBlue())
				.toString());
		this.notDispColorText.setForeground(printProperty.getNotDispColor());
		// Left null here, so an apply before any colour pick or showProperty call writes 0,0,0
		// even though the label shows the property's current colour.
		this.notDispColor = null;
		this.notDispColorButton.addActionListener(this);
		this.setComponent(0, ++y, this.notDispColorButton, GridBagConstraints.EAST);
		this.setComponent(1, y, this.notDispColorText, GridBagConstraints.WEST);
		// color button and text
		this.notPrintColorButton = new JButton("非印字色(RGB)");
		this.notPrintColorText = new JLabel(new StringBuffer("R:")
				.append(printProperty.getNotPrintRed())
				.append(" G:")
				.append(printProperty.getNotPrintGreen())
				.append(" B:")
				.append(printProperty.getNotPrintBlue())
				.toString());
		this.notPrintColorText.setForeground(printProperty.getNotPrintColor());
		this.notPrintColor = null;
		this.notPrintColorButton.addActionListener(this);
		this.setComponent(0, ++y, this.notPrintColorButton, GridBagConstraints.EAST);
		this.setComponent(1, y, this.notPrintColorText, GridBagConstraints.WEST);
		
		// tool checking work file
		JButton workFileButton = new JButton("ツール確認用作業ファイル");
		workFileButton.addActionListener(this);
		this.workFile = new JTextField(20);
		this.setComponent(0, ++y, workFileButton, GridBagConstraints.EAST);
		this.setComponent(1, y, this.workFile, GridBagConstraints.WEST);

		// tool checking command
		String[] workCommandDef = {"cmd /c start Acrobat %pdf_file","xpdf %pdf_file"};
		this.workCommand = new JComboBox(workCommandDef);
		// Editable, so the user can type a command that is not in the list, and apply stores
		// whatever item is selected or typed.
		this.workCommand.setEditable(true);
		this.setComponent(0, ++y, new JLabel("ツール確認用コマンド："), GridBagConstraints.EAST);
		this.setComponent(1, y, this.workCommand, GridBagConstraints.WEST);

		// print command
		String[] printCommandDef = {"cmd /c start Acrobat /h /p %pdf_file",
				"cmd /c start Acrobat /t %pdf_file \\printer_host\\share_name",
			"lpr %pdf_file"};
		this.printCommand = new JComboBox(printCommandDef);
		this.printCommand.setEditable(true);
		this.setComponent(0, ++y, new JLabel("印刷実行命令:"), GridBagConstraints.EAST);
		this.setComponent(1, y, this.printCommand, GridBagConstraints.WEST);

		// external font
		String[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment()
			.getAvailableFontFamilyNames();
		this.externalFontButton = new JButton[10];
		this.externalFontFile = new JTextField[10];
		this.externalFontName = new JComboBox[10];
		for (int i = 0; i < 10; i++) {
			this.externalFontButton[i] = new JButton(new StringBuffer("外部フォントファイル-")
					.append(i)
					.toString());
			this.externalFontFile[i] = new JTextField(20);
			this.externalFontName[i] = new JComboBox(fonts);
			this.setComponent(0, ++y, this.externalFontButton[i], GridBagConstraints.EAST);
			this.setComponent(1, y, this.externalFontFile[i], this.externalFontName[i]
				, GridBagConstraints.WEST);
			// Font buttons do not go through actionPerformed; each gets its own listener bound to
			// the text field on its row.
			this.externalFontButton[i]
				.addActionListener(new ExternalFontLoadAction(fogParam, this.externalFontFile[i]));
		}

		// After the font loop y is 22, so the apply button lands on row 23 in column 0.
		this.setConfirmButton(++y);
	}

	
	/**
	 * Does nothing when the component is null; otherwise each component gets its own
	 * ShortCutAdapter, so the Ctrl shortcuts work whenever it has keyboard focus.
	 */
	protected void setComponent(int x, int y, JComponent component, int anchor) {
		if (component == null) { return; }
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = x;
		c.gridy = y;
		c.anchor = anchor;
		c.insets = new Insets(2, 2, 2, 2);
		component.addKeyListener(new ShortCutAdapter(fogParam));
		this.gridPanel.add(component, c);
	}
	
	/**
	 * Puts both components into one nested panel that fills a single grid cell, and adds nothing
	 * if either one is null.
	 */
	protected void setComponent(int x, int y, JComponent component1, JComponent component2, int anchor) {
		if (component1 == null || component2 == null) { return; }
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = x;
		c.gridy = y;
		c.anchor = anchor;
		c.insets = new Insets(2, 2, 2, 2);
		JPanel panel = new JPanel();
		component1.addKeyListener(new ShortCutAdapter(fogParam));
		component2.addKeyListener(new ShortCutAdapter(fogParam));
		panel.add(component1);
		panel.add(component2);
		this.gridPanel.add(panel, c);
	}
	

	protected void setConfirmButton(int y) {
		JButton button = new JButton("適用");
		button.addActionListener(this);
		button.addKeyListener(new ShortCutAdapter(fogParam));
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = y;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(2, 2, 2, 2);
		this.gridPanel.add(button, c);
	}

	
	public void actionPerformed(ActionEvent e) {
		// The cast holds because this listener is only registered on buttons in this class.
		AbstractButton button = (AbstractButton) e.getSource();
		String buttonName = button.getText();

		if (buttonName.equals("適用")) {
			this.apply();
		}
		else if (buttonName.equals("非表示色(RGB)")) {
			// showDialog returns null on cancel, so cancelling leaves the earlier label, colour
			// and field as they were.
			Color color = JColorChooser.showDialog(null, "文字色の選択", Color.white);
			if (color != null) {
				this.notDispColorText.setText(new StringBuffer("R:")
						.append(color.getRed())
						.append(" G:")
						.append(color.getGreen())
						.append(" B:")
						.append(color.getBlue())
						.toString());
				this.notDispColorText.setForeground(color);
				this.notDispColor = color;
			}
		}
		else if (buttonName.equals("非印字色(RGB)")) {
			Color color = JColorChooser.showDialog(null, "文字色の選択", Color.white);
			if (color != null) {
				this.notPrintColorText.setText(new StringBuffer("R:")
						.append(color.getRed())
						.append(" G:")
						.append(color.getGreen())
						.append(" B:")
						.append(color.getBlue())
						.toString());
				this.notPrintColorText.setForeground(color);
				this.notPrintColor = color;
			}
		}
		else if (buttonName.equals("ツール確認用作業ファイル")) {
			// Starts browsing in the working directory, and a cancelled or failed dialog leaves
			// the work file field unchanged.
			JFileChooser fileChooser = new JFileChooser(".");
			fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
			fileChooser.setDialogTitle(buttonName);
			int ret = fileChooser.showOpenDialog(this.fogParam.getTopFrame());
			if (ret != JFileChooser.APPROVE_OPTION) {
				return;
			}
			String fileName = fileChooser.getSelectedFile().getAbsolutePath();
			this.workFile.setText(fileName);
		}
	}
	
	
	/**
	 * The combo strings are stored first and then read back as names, which are mapped to ZPrinter
	 * constants. For example, "B5" becomes ZPrinter.B5, and a name that matches nothing falls back
	 * to A4 and PORTRAIT. These integers are then stored and used to resize the layout pane.
	 */
	private void apply() {
		PrintProperty printProperty = fogParam.getPrintProperty();
		printProperty.setPaperSize((String) this.paperSize.getSelectedItem());
		printProperty.setOrientation((String) this.orientation.getSelectedItem());
		printProperty.setDispGrid(this.grid.isSelected());
		printProperty.setZoom((String) this.zoom.getSelectedItem());
		
		String size = printProperty.getPaperName();
		
		String direction = printProperty.getOrientationName();
		int paperSize = ZPrinter.A4;
		int orientation = ZPrinter.PORTRAIT;
		if (size.equals("A4")) {
			paperSize = ZPrinter.A4;
		}
		else if (size.equals("B4")) {
			paperSize = ZPrinter.B4;
		}
		else if (size.equals("A3")) {
			paperSize = ZPrinter.A3;
		}
		else if (size.equals("B5")) {
			paperSize = ZPrinter.B5;
		}
		if (direction.equals("PORTRAIT")) {
			orientation = ZPrinter.PORTRAIT;
		}
		else if (direction.equals("LANDSCAPE")) {
			orientation = ZPrinter.LANDSCAPE;
		}
		printProperty.setPaperSize(paperSize);
		printProperty.setOrientation(orientation);
		// Mouse steps and grid size come straight from the text fields through Util.parseInt.
		printProperty.setMouseX(Util.parseInt(this.mouseX.getText()));
		printProperty.setMouseY(Util.parseInt(this.mouseY.getText()));
		printProperty.setGridWidth(Util.parseInt(this.gridWidth.getText()));
		printProperty.setGridHeight(Util.parseInt(this.gridHeight.getText()));
		
		// color
		int red;
		int green;
		int blue;
		if (this.notDispColor == null) {
			red = 0;
			green = 0;
			blue = 0;
		}
		else {
			red = this.notDispColor.getRed();
			green = this.notDispColor.getGreen();
			blue = this.notDispColor.getBlue();
		}
		printProperty.setNotDispRed(red);
		printProperty.setNotDispGreen(green);
		printProperty.setNotDispBlue(blue);
		// color
		if (this.notPrintColor == null) {
			red = 0;
			green = 0;
			blue = 0;
		}
		else {
			red = this.notPrintColor.getRed();
			green = this.notPrintColor.getGreen();
			blue = this.notPrintColor.getBlue();
		}
		printProperty.setNotPrintRed(red);
		printProperty.setNotPrintGreen(green);
		printProperty.setNotPrintBlue(blue);
		
		printProperty.setPrintCommand((String) this.printCommand.getSelectedItem());
		printProperty.setWorkCommand((String) this.workCommand.getSelectedItem());
		printProperty.setWorkFile(this.workFile.getText());
		// All 10 slots are written, including rows whose file field is empty.
		for (int i = 0; i < 10; i++) {
			printProperty.setExternalFont(i, this.externalFontFile[i].getText()
					, (String) this.externalFontName[i].getSelectedItem());
		}
		
		// adjust paper size
		this.adjustPaperSize(paperSize, orientation);
		
		// font count
		fogParam.resetExternalFontComboBox();
		
		// layout pane
		fogParam.getLayoutPane().setDragging(false);
		// Dragging is switched off and the pane repainted after the resize, so the new grid,
		// colours and size are drawn. The document is then flagged as unsaved.
		fogParam.getLayoutPane().repaint();
		// save
		fogParam.notSaved();
	}
	
	
	/**
	 * The preferred size is the paper rectangle times the editor zoom plus 5 pixels each way; for
	 * example, a width of 595 at zoom 2 gives 1195. The (int) cast drops any fraction before
	 * multiplying, and revalidate makes the enclosing container lay out again at the new size.
	 */
	private void adjustPaperSize(int size, int orientation) {
		Rectangle paperSize = Util.getPaperSize(size, orientation);
		JPanel layoutPanel = fogParam.getLayoutPane();
		int zoom = fogParam.getZoom();
		layoutPanel.setPreferredSize(new Dimension(
				(int)paperSize.width() * zoom + 5,
				(int)paperSize.height() * zoom + 5));
		layoutPanel.revalidate();
	}
	
	
	/**
	 * Does the reverse of apply. On the non-editable combos, a value that is not in the list
	 * leaves the selection unchanged, while the editable command combos accept any string. The
	 * colour fields are set too, so a following apply writes back these colours instead of 0,0,0.
	 */
	public void showProperty() {
		PrintProperty printProperty = fogParam.getPrintProperty();
		this.paperSize.setSelectedItem(printProperty.getPaperName());
		this.orientation.setSelectedItem(printProperty.getOrientationName());
		this.zoom.setSelectedItem(printProperty.getZoomName());
		this.grid.setSelected(printProperty.isDispGrid());
		this.gridWidth.setText(String.valueOf(printProperty.getGridWidth()));
		this.gridHeight.setText(String.valueOf(printProperty.getGridHeight()));
		this.mouseX.setText(String.valueOf(printProperty.getMouseX()));
		this.mouseY.setText(String.valueOf(printProperty.getMouseY()));
		this.printCommand.setSelectedItem(printProperty.getPrintCommand());
		this.workCommand.setSelectedItem(printProperty.getWorkCommand());
		this.workFile.setText(printProperty.getWorkFile());
		// color
		this.notDispColorText.setText(new StringBuffer("R:")
				.append(printProperty.getNotDispRed())
				.append(" G:")
				.append(printProperty.getNotDispGreen())
				.append(" B:")
				.append(printProperty.getNotDispBlue())
				.toString());
		this.notDispColorText.setForeground(printProperty.getNotDispColor());
		this.notDispColor = printProperty.getNotDispColor();
		this.notPrintColorText.setText(new StringBuffer("R:")
				.append(printProperty.getNotPrintRed())
				.append(" G:")
				.append(printProperty.getNotPrintGreen())
				.append(" B:")
				.append(printProperty.getNotPrintBlue())
				.toString());
		this.notPrintColorText.setForeground(printProperty.getNotPrintColor());
		this.notPrintColor = printProperty.getNotPrintColor();
		// font
		for (int i = 0; i < 10; i++) {
			this.externalFontFile[i].setText(printProperty.getExternalFontFile(i));
			this.externalFontName[i].setSelectedItem(printProperty.getExternalFontName(i));
		}
	}
}
