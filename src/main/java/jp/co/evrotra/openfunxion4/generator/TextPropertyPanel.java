/*
 * A Swing form for viewing and editing one text node of a print layout: font, size, colours,
 * underline, style flags and external font. The constructor lays the widgets out as label/input
 * rows. showProperty copies a node's values into the widgets and stores it in the shared text and
 * node fields, which every button action then works on. actionPerformed dispatches on the clicked
 * button's label to apply, copy, delete, colour choosers, position nudges, tree moves or a font
 * test. Picked colours stay in the panel's Color fields until apply writes them, with the other
 * widget values, back into the node and marks the document unsaved.
 */
package jp.co.evrotra.openfunxion4.generator;

import com.lowagie.text.pdf.BaseFont;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import jp.co.evrotra.openfunxion4.core.BlockLayout;
import jp.co.evrotra.openfunxion4.core.PrintBasic;
import jp.co.evrotra.openfunxion4.core.PrintProperty;
import jp.co.evrotra.openfunxion4.core.Text;
import jp.co.evrotra.openfunxion4.core.Util;

/**
 * テキストのプロパティパネル
 *
 */
public class TextPropertyPanel extends PropertyPanel implements ItemListener {
	private static final long serialVersionUID = -3386412110342182280L;

	/** x1_posの文字列入力コンポーネント */
	private JTextField x1_pos;

	/** y1_posの文字列入力コンポーネント */
	private JTextField y1_pos;

	/** メッセージの文字列入力コンポーネント */
	private JTextField message;

	/** フォントサイズのコンボボックス */
	private JComboBox fontSize;

	/** 対象とするテキストノード */
	private Text text;

	/** 選択されたノード */
	private PrintBasic node;

	/** 文字背景チェックボックス */
	private JCheckBox backgroundCheck;

	/** 文字背景色の表示ラベル */
	private JLabel backgroundColorText;

	/** 文字背景色選択ボタン */
	private JButton backgroundColorSelector;

	/** 選択された背景色 */
	private Color backgroundColor;

	/** アンダーラインチェックボックス */
	private JCheckBox underlineCheck;

	/** アンダーライン太さ文字列入力コンポーネント */
	private JTextField underlineThick;

	/** アンダーライン位置文字列入力コンポーネント */
	private JTextField underlineYPos;

	/** アンダーライン色選択ボタン */
	private JButton underlineColorSelector;

	/** アンダーライン色選択ラベル */
	private JLabel underlineColorText;

	/** アンダーライン色 */
	private Color underlineColor;

	/** ボールドチェックボックス */
	private JCheckBox boldCheck;

	/** 外線チェックボックス */
	private JCheckBox outlineCheck;

	/** 斜字体チェックボックス */
	private JCheckBox italicCheck;

	/** 打ち消し線チェックボックス */
	private JCheckBox strikeCheck;

	/** サイズ外郭チェックボックス */
	private JCheckBox sizeOutline;

	/** 横比率 */
	private JTextField horizontalScale;

	/** 外部フォントチェックボックス */
	private JCheckBox externalFontCheck;

	/** 外部フォントコンボボックス */
	private JComboBox externalFont;

	/** 外部フォントテストボタン */
	private JButton externalFontTest;

	/** フォント種別セレクタ */
	private JComboBox fontSelector;

	/** フォントのエンコードセレクタ */
	private JComboBox fontEncodeSelector;

	/** 文字色選択ボタン */
	private JButton colorSelector;

	/** 文字色選択ラベル */
	private JLabel colorText;

	/** 選択された色 */
	private Color selectedColor;

	/**
	 * コンストラクタ
	 *
	 * @param fogParam
	 *            パラメータオブジェクト
	 */
	public TextPropertyPanel(FogParameter fogParam) {
		super(fogParam);

		// Row index for the grid: each block increments it, then puts a right-aligned label in
		// column 0 and the input in column 1, so inserting a block shifts every row below it.
		int y = 0;
		setComponent(0, y, new JLabel("Type:"), GridBagConstraints.EAST);
		setComponent(1, y, new JLabel("Text"), GridBagConstraints.WEST);

		y++;
		setComponent(0, y, new JLabel("Parent:"), GridBagConstraints.EAST);
		// parentCb, id and name are not declared here, so they come from PropertyPanel; apply
		// later reads parentCb to decide whether to reparent the node.
		setComponent(1, y, parentCb, GridBagConstraints.WEST);

		y++;
		setComponent(0, y, new JLabel("ID:"), GridBagConstraints.EAST);
		setComponent(1, y, id, GridBagConstraints.WEST);

		y++;
		setComponent(0, y, new JLabel("名称:"), GridBagConstraints.EAST);
		setComponent(1, y, name, GridBagConstraints.WEST);

		x1_pos = new JTextField(5);
		y1_pos = new JTextField(5);

		y++;
		setComponent(0, y, new JLabel("X1:"), GridBagConstraints.EAST);
		setComponent(1, y, x1_pos, GridBagConstraints.WEST);

		y++;
		setComponent(0, y, new JLabel("Y1:"), GridBagConstraints.EAST);
		setComponent(1, y, y1_pos, GridBagConstraints.WEST);

		message = new JTextField(20);
		y++;
		setComponent(0, y, new JLabel("文字列:"), GridBagConstraints.EAST);
		setComponent(1, y, message, GridBagConstraints.WEST);

		horizontalScale = new JTextField(4);
		y++;
		setComponent(0, y, new JLabel("幅比率:"), GridBagConstraints.EAST);
		setComponent(1, y, horizontalScale, GridBagConstraints.WEST);

		// showProperty selects by exact name, and a non-editable JComboBox ignores names not in
		// this list, leaving the previous selection in place for apply to write back.
		String[] fonts = { "HeiseiMin-W3", "HeiseiKakuGo-W5", "Courier", "Courier-Bold",
				"Courier-BoldOblique", "Courier-Oblique", "Helvetica", "Helvetica-Bold",
				"Helvetica-BoldOblique", "Helvetica-Oblique", "Symbol", "Times-Bold",
				"Times-BoldItalic", "Times-Italic", "Times-Roman", "ZapfDingbats" };
		fontSelector = new JComboBox(fonts);
		y++;
		setComponent(0, y, new JLabel("フォント:"), GridBagConstraints.EAST);
		setComponent(1, y, fontSelector, GridBagConstraints.WEST);

		// 外部フォントチェックボックス
		externalFontCheck = new JCheckBox("", false);
		// The panel listens to its own checkbox so that ticking the external font greys out the
		// built-in font selector.
		externalFontCheck.addItemListener(this);
		externalFont = new JComboBox();
		PrintProperty pro = fogParam.getPrintProperty();
		// Reads ten external font slots and adds only the non-blank ones, so combo positions need
		// not match slot numbers: with only slots 0 and 2 filled the combo has two items.
		for (int i = 0; i < 10; i++) {
			String file = pro.getExternalFontFile(i);
			if (file.trim().length() != 0) {
				externalFont.addItem(file);
			}
		}

		// テストボタン
		externalFontTest = new JButton("テスト");
		// Routed through actionPerformed, which recognises this button only by its label "テスト".
		externalFontTest.addActionListener(this);

		y++;
		setComponent(0, y, new JLabel("外部フォント"), GridBagConstraints.EAST);
		// Checkbox, file combo and test button share the single input cell of this row.
		setComponent(1, y, externalFontCheck, externalFont, externalFontTest, GridBagConstraints.WEST);

		String[] fontEncode = { "UniJIS-UCS2-HW-H", "UniJIS-UCS2-HW-V", "UniJIS-UCS2-H",
				"UniJIS-UCS2-V", "Cp1250", "Cp1252", "Cp1257", "MacRoman", "Identity-H",
				"Identity-V" };
		fontEncodeSelector = new JComboBox(fontEncode);
		y++;
		setComponent(0, y, new JLabel("フォントエンコード:"), GridBagConstraints.EAST);
		setComponent(1, y, fontEncodeSelector, GridBagConstraints.WEST);

		String[] fontSizeDefine = { "8", "9", "10", "11", "12", "14", "16", "18", "20",
				"22", "24", "26", "28", "36", "48", "72" };
		// Editable so sizes outside the list can be typed; apply rejects non-numeric entries with
		// Util.isNumeric before storing.
		fontSize = new JComboBox(fontSizeDefine);
		fontSize.setEditable(true);
		y++;
		setComponent(0, y, new JLabel("サイズ:"), GridBagConstraints.EAST);
		setComponent(1, y, fontSize, GridBagConstraints.WEST);

		colorText = new JLabel("");
		colorSelector = new JButton("文字色");
		// Null means no colour loaded or picked yet; apply then stores black (0,0,0).
		selectedColor = null;

		// actionPerformed dispatches on button text, so changing this label or the matching string
		// there stops the chooser from opening.
		colorSelector.addActionListener(this);
		y++;
		setComponent(0, y, colorSelector, GridBagConstraints.EAST);
		setComponent(1, y, colorText, GridBagConstraints.WEST);

		backgroundCheck = new JCheckBox("", false);
		backgroundColorText = new JLabel("");
		backgroundColorSelector = new JButton("文字背景色");
		backgroundColor = null;

		backgroundColorSelector.addActionListener(this);
		y++;
		setComponent(0, y, backgroundColorSelector, GridBagConstraints.EAST);
		// The checkbox decides whether the background colour is used at all; the label only shows
		// the RGB chosen.
		setComponent(1, y, backgroundCheck, backgroundColorText, GridBagConstraints.WEST);

		underlineCheck = new JCheckBox("", false);
		y++;
		setComponent(0, y, new JLabel("アンダーライン:"),
				GridBagConstraints.EAST);
		setComponent(1, y, underlineCheck, GridBagConstraints.WEST);

		underlineThick = new JTextField(5);
		y++;
		setComponent(0, y, new JLabel("アンダーライン太さ:"),
				GridBagConstraints.EAST);
		setComponent(1, y, underlineThick, GridBagConstraints.WEST);

		underlineYPos = new JTextField(5);
		y++;
		setComponent(0, y, new JLabel("アンダーライン位置調整:"),
				GridBagConstraints.EAST);
		setComponent(1, y, underlineYPos, GridBagConstraints.WEST);

		underlineColorSelector = new JButton("アンダーライン色");
		underlineColorText = new JLabel("");
		underlineColor = null;

		underlineColorSelector.addActionListener(this);
		y++;
		setComponent(0, y, underlineColorSelector, GridBagConstraints.EAST);
		setComponent(1, y, underlineColorText, GridBagConstraints.WEST);

		boldCheck = new JCheckBox("", false);
		y++;
		setComponent(0, y, new JLabel("ボールド:"), GridBagConstraints.EAST);
		setComponent(1, y, boldCheck, GridBagConstraints.WEST);

		italicCheck = new JCheckBox("", false);
		y++;
		setComponent(0, y, new JLabel("イタリック:"), GridBagConstraints.EAST);
		setComponent(1, y, italicCheck, GridBagConstraints.WEST);

		outlineCheck = new JCheckBox("", false);
		y++;
		setComponent(0, y, new JLabel("アウトライン:"), GridBagConstraints.EAST);
		setComponent(1, y, outlineCheck, GridBagConstraints.WEST);

		strikeCheck = new JCheckBox("", false);
		y++;
		setComponent(0, y, new JLabel("取消線:"), GridBagConstraints.EAST);
		setComponent(1, y, strikeCheck, GridBagConstraints.WEST);

		// Starts ticked, unlike the other style boxes, but showProperty overwrites it from the
		// node.
		sizeOutline = new JCheckBox("", true);
		y++;
		setComponent(0, y, new JLabel("サイズ外郭:"), GridBagConstraints.EAST);
		setComponent(1, y, sizeOutline, GridBagConstraints.WEST);

		y++;
		setComponent(0, y, new JLabel("メモ:"), GridBagConstraints.EAST);
		// memo, disp and outStatus are further inherited widgets; apply and copy both read them.
		setComponent(1, y, memo, GridBagConstraints.WEST);

		y++;
		setComponent(0, y, new JLabel("表示:"), GridBagConstraints.EAST);
		setComponent(1, y, disp, GridBagConstraints.WEST);

		y++;
		setComponent(0, y, new JLabel("出力:"), GridBagConstraints.EAST);
		setComponent(1, y, outStatus, GridBagConstraints.WEST);

		y++;
		// Button rows from the superclass close the form; actionPerformed handles labels such as
		// 適用, コピー, 削除, the four arrows, 上位 and 下位.
		setConfirmButton(y);

		y++;
		setMoveButton(y);

		y++;
		setMoveTreeButton(y);

		setDefaultValue();
	}

	/**
	 * 外部フォントコンボボックスを返します
	 *
	 * @return 外部フォントコンボボックス
	 */
	public JComboBox getExternalFontComboBox() {
		// The items are filled only in the constructor, so later changes to the external font
		// slots do not reach this combo unless a caller updates it through this getter.
		return externalFont;
	}

	/**
	 * 外部フォントチェックの動作
	 *
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	public void itemStateChanged(ItemEvent e) {
		// The cast expects a JCheckBox; within this class only externalFontCheck registers this
		// listener.
		JCheckBox target = (JCheckBox) e.getItemSelectable();

		if (target == externalFontCheck) {
			// An external font replaces the built-in one, so the selector is disabled while the
			// box is ticked; showProperty sets the same state directly.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				fontSelector.setEnabled(false);
			} else if (e.getStateChange() == ItemEvent.DESELECTED) {
				fontSelector.setEnabled(true);
			}
		}
	}

	/**
	 * デフォルト値の設定
	 */
	private void setDefaultValue() {
	}

	/**
	 * 選択された色の設定
	 *
	 * @param node
	 *            :テキストノード
	 */
	public void setSelectedColor(PrintBasic node) {
		// java.awt.Color rejects components outside 0..255 with IllegalArgumentException, so the
		// node's stored RGB must stay in that range.
		selectedColor = new Color(node.getRed(), node.getGreen(), node.getBlue());

		colorText.setForeground(selectedColor);
		colorText.setText("R:" + selectedColor.getRed() + " G:" + selectedColor.getGreen()
				+ " B:" + selectedColor.getBlue());

		// Both helpers need a Text, so passing any other PrintBasic fails here with
		// ClassCastException.
		setBackgroundColor((Text) node);
		setUnderlineSelectedColor((Text) node);
	}

	/**
	 * 背景色の設定
	 *
	 * @param node
	 *            テキストノード
	 */
	private void setBackgroundColor(Text node) {
		// Loads the node's background RGB into the field apply writes back, so an untouched
		// background colour round-trips unchanged.
		backgroundColor = new Color(node.getBackgroundColorRed(), node.getBackgroundColorGreen(),
				node.getBackgroundColorBlue());

		backgroundColorText.setForeground(backgroundColor);
		backgroundColorText.setText("R:" + backgroundColor.getRed() + " G:" +
				backgroundColor.getGreen() + " B:" + backgroundColor.getBlue());
	}


	/**
	 * アンダーラインカラーの設定
	 *
	 * @param node
	 *            ノード
	 */
	private void setUnderlineSelectedColor(Text node) {
		// Same pattern for the underline colour, kept in underlineColor until apply.
		underlineColor = new Color(node.getUnderlineColorRed(), node.getUnderlineColorGreen(),
				node.getUnderlineColorBlue());

		underlineColorText.setForeground(underlineColor);
		underlineColorText.setText("R:" + underlineColor.getRed() + " G:" +
				underlineColor.getGreen() + " B:" + underlineColor.getBlue());
	}

	/**
	 *
	 * テキストノードの設定
	 *
	 * @param node
	 *            :選択されたノード
	 */
	public void showProperty(PrintBasic node) {
		// node and text hold the same object; delete uses the PrintBasic view, everything else the
		// Text view, and all button actions need this call first.
		this.node = node;

		text = (Text) node;

		adjustParentBlock(text);

		id.setText(text.getId());

		name.setText(text.getName());

		message.setText(text.getMessage());

		horizontalScale.setText(String.valueOf(text.getHorizontalScale()));

		// Uses whatever selectedColor holds now; the node's own colours are loaded into the three
		// colour fields only by setSelectedColor.
		colorText.setForeground(selectedColor);

		backgroundCheck.setSelected(text.isBackgroundColorEnable());

		memo.setText(text.getMemo());

		x1_pos.setText(String.valueOf(text.getX1Pos()));

		y1_pos.setText(String.valueOf(text.getY1Pos()));

		// Converted to a string to match entries such as "12"; because the combo is editable, a
		// size missing from the list still shows.
		fontSize.setSelectedItem(String.valueOf(text.getFontSize()));

		fontSelector.setSelectedItem(text.getFontName());
		fontEncodeSelector.setSelectedItem(text.getFontEncoding());

		disp.setSelected(text.isDispStatus());
		outStatus.setSelected(text.isOutStatus());
		sizeOutline.setSelected(text.isSizeOutline());

		underlineCheck.setSelected(text.isUnderline());
		underlineThick.setText(String.valueOf(text.getUnderlineThick()));
		underlineYPos.setText(String.valueOf(text.getUnderlineYPos()));

		boldCheck.setSelected(text.isBold());
		outlineCheck.setSelected(text.isOutline());
		italicCheck.setSelected(text.isItalic());
		strikeCheck.setSelected(text.isStrike());

		// setSelected fires itemStateChanged only when the state changes, so the selector is also
		// enabled or disabled explicitly below to stay right when the box already had the node's
		// value.
		externalFontCheck.setSelected(text.isExternalFontEnable());
		if (text.isExternalFontEnable()) {
			fontSelector.setEnabled(false);
		} else {
			fontSelector.setEnabled(true);
		}

		// A file name not in the combo leaves the previous selection, which apply would then
		// store.
		externalFont.setSelectedItem(text.getExternalFontFile());
	}

	/**
	 * ボタン押下時の動作（ボタンの表示文字列で処理を振り分け）
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();

		// Dispatch rests only on the label text; the cast expects every source to be a button.
		String buttonName = ((AbstractButton) source).getText();

		if (buttonName.equals("適用")) {
			apply();
		} else if (buttonName.equals("コピー")) {
			copy();
		} else if (buttonName.equals("削除")) {
			delete();
		} else if (buttonName.equals("文字色")) {
			// showDialog returns null on cancel, leaving the old colour; it always opens on white,
			// not on the current colour, and the node changes only on apply.
			Color color = JColorChooser.showDialog(null, "文字色の選択", Color.white);

			if (color != null) {
				colorText.setText("R:" + color.getRed() + " G:" + color.getGreen() + " B:"
						+ color.getBlue());
				colorText.setForeground(color);
				selectedColor = color;
			}
			// The layout pane's current node is cleared after the dialog whether or not a colour
			// was chosen.
			fogParam.getLayoutPane().setCurrentNode(null);
		} else if (buttonName.equals("文字背景色")) {
			Color color = JColorChooser.showDialog(null, "文字背景色の選択", Color.white);

			if (color != null) {
				backgroundColorText.setText("R:" + color.getRed() + " G:" + color.getGreen()
						+ " B:" + color.getBlue());
				backgroundColorText.setForeground(color);
				backgroundColor = color;
			}
			fogParam.getLayoutPane().setCurrentNode(null);
		} else if (buttonName.equals("アンダーライン色")) {
			Color color = JColorChooser.showDialog(null, "アンダーライン色の選択", Color.white);

			if (color != null) {
				underlineColorText.setText("R:" + color.getRed() + " G:" + color.getGreen()
						+ " B:" + color.getBlue());
				underlineColorText.setForeground(color);
				underlineColor = color;
			}

			fogParam.getLayoutPane().setCurrentNode(null);
		} else if (buttonName.equals("↑")) {
			moveUp();
		} else if (buttonName.equals("↓")) {
			moveDown();
		} else if (buttonName.equals("←")) {
			moveLeft();
		} else if (buttonName.equals("→")) {
			moveRight();
		} else if (buttonName.equals("上位")) {
			// The tree moves get the Text node, not the panel's PrintBasic field, though both hold
			// the same object.
			moveUpTree(text);
		} else if (buttonName.equals("下位")) {
			moveDownTree(text);
		} else if (buttonName.equals("テスト")) {
			fontTest();
		}
	}

	/**
	 * フォントテストボタンの動作（フォントテスト）
	 */
	private void fontTest() {
		// Tests the values stored in the node, not the widgets, so unapplied font or encoding
		// changes are not checked.
		String fontNameTmp = text.getFontName();
		String fontEncoding = text.getFontEncoding();

		if (text.isExternalFontEnable()) {
			fontNameTmp = text.getExternalFontFile();
		}

		// Blank values fall back to fixed defaults: an empty name and encoding are tested as
		// HeiseiKakuGo-W5 with UniJIS-UCS2-HW-H.
		if (fontNameTmp == null || fontNameTmp.length() == 0) {
			fontNameTmp = "HeiseiKakuGo-W5";
		}

		if (fontEncoding == null || fontEncoding.length() == 0) {
			fontEncoding = "UniJIS-UCS2-HW-H";
		}

		try {
			// Used only as a check with embedding off; the created font is discarded and any
			// failure lands in the catch.
			BaseFont.createFont(fontNameTmp, fontEncoding, false);
		} catch (Exception ee) {
			// The warning names the node's ID and the library's exception message.
			String message = "ID=" + text.getId() + "のフォント設定情報に誤りがあります：" + ee.getMessage();
			JOptionPane.showMessageDialog(null, message, "フォント生成エラー",
					JOptionPane.WARNING_MESSAGE);
			return;
		}

		JOptionPane.showMessageDialog(null, "フォントとエンコードの組み合わせが成功しました。",
				"フォントエンコードチェック", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * 移動ボタンの動作（上移動）
	 */
	protected void moveUp() {
		// Moves by the print property's mouse Y step and leaves other pending widget edits
		// unapplied; with step 5 and Y1 at 100, point.y becomes 95 and the field is refreshed from
		// getY1Pos.
		fogParam.getLayoutPane().setDragging(false);
		PrintProperty pro = fogParam.getPrintProperty();
		int moveY = pro.getMouseY();

		Point point = text.getPoint();

		point.y -= moveY;
		y1_pos.setText(String.valueOf(text.getY1Pos()));
		fogParam.repaintLayoutPanel();
		fogParam.notSaved();
	}

	/**
	 * 移動ボタンの動作（下移動）
	 */
	protected void moveDown() {
		// Mirror of moveUp: with step 5, Y1 goes from 100 to 105.
		fogParam.getLayoutPane().setDragging(false);

		PrintProperty pro = fogParam.getPrintProperty();
		int moveY = pro.getMouseY();
		Point point = text.getPoint();

		point.y += moveY;
		y1_pos.setText(String.valueOf(text.getY1Pos()));
		fogParam.repaintLayoutPanel();
		fogParam.notSaved();
	}

	/**
	 * 移動ボタンの動作（左移動）
	 */
	protected void moveLeft() {
		// Horizontal nudge by the mouse X step; with step 5, X1 goes from 100 to 95.
		fogParam.getLayoutPane().setDragging(false);

		PrintProperty pro = fogParam.getPrintProperty();
		int moveX = pro.getMouseX();
		Point point = text.getPoint();

		point.x -= moveX;
		x1_pos.setText(String.valueOf(text.getX1Pos()));
		fogParam.repaintLayoutPanel();
		fogParam.notSaved();
	}

	/**
	 * 移動ボタンの動作（右移動）
	 */
	protected void moveRight() {
		// With step 5, X1 goes from 100 to 105.
		fogParam.getLayoutPane().setDragging(false);

		PrintProperty pro = fogParam.getPrintProperty();
		int moveX = pro.getMouseX();
		Point point = text.getPoint();

		point.x += moveX;
		x1_pos.setText(String.valueOf(text.getX1Pos()));
		fogParam.repaintLayoutPanel();
		fogParam.notSaved();
	}

	/**
	 *
	 * 適用処理
	 */
	private void apply() {
		// The three checks run before any change, and the first failure shows a warning and
		// returns, leaving the node untouched.
		if (Util.parseFloat(horizontalScale.getText()) <= 0.0F) {
			JOptionPane.showMessageDialog(null,
					"横倍率は0.0より大きい値を入力して下さい。",
					"横倍率", JOptionPane.WARNING_MESSAGE);
			return;
		}

		if (message.getText().trim().length() == 0) {
			JOptionPane.showMessageDialog(null, "文字列を入力して下さい。", "文字列",
					JOptionPane.WARNING_MESSAGE);
			return;
		}

		if (Util.isNumeric((String) fontSize.getSelectedItem()) == false) {
			JOptionPane.showMessageDialog(null, "サイズの値に誤りがあります。", "文字サイズ",
					JOptionPane.WARNING_MESSAGE);
			return;
		}

		Object o = parentCb.getSelectedItem();
		PrintBasic rootNode;
		PrintBasic oldParent;

		// A BlockLayout choice reparents only when the node has a parent whose ID differs; IDs are
		// compared, not objects, and both parents are reloaded so both subtrees refresh.
		if (o instanceof BlockLayout) {
			oldParent = (PrintBasic) text.getParent();
			BlockLayout parent = (BlockLayout) o;

			if (oldParent != null && !oldParent.getId().equals(parent.getId())) {
				parent.add(text);
				text.setParent(parent);
				fogParam.getRootTreeModel().reload(oldParent);
				fogParam.getRootTreeModel().reload(parent);
			}
		} else {
			// Any other choice moves the node under the tree root unless it is already there.
			rootNode = fogParam.getTreeViewPane().getRootNode();
			oldParent = (PrintBasic) text.getParent();

			if (oldParent.equals(rootNode) == false) {
				rootNode.add(text);
				text.setParent(rootNode);
			}
		}

		text.setId(id.getText());
		text.setName(name.getText());
		// Positions go through Util.parseInt with no check of their own, unlike the three fields
		// validated above.
		text.setPoint(new Point(Util.parseInt(x1_pos.getText()), Util.parseInt(y1_pos
				.getText())));
		text.setMessage(message.getText());
		text.setHorizontalScale(Util.parseFloat(horizontalScale.getText()));

		int r, g, b;
		// r, g, b are reused for all three colour groups; a null colour stores black, so a node
		// shown without setSelectedColor and then applied gets text colour 0,0,0.
		if (selectedColor == null) {
			r = 0;
			g = 0;
			b = 0;
		} else {
			r = selectedColor.getRed();
			g = selectedColor.getGreen();
			b = selectedColor.getBlue();
		}

		text.setRed(r);
		text.setGreen(g);
		text.setBlue(b);

		text.setBackgroundColorEnable(backgroundCheck.isSelected());

		if (backgroundColor == null) {
			r = 0;
			g = 0;
			b = 0;
		} else {
			r = backgroundColor.getRed();
			g = backgroundColor.getGreen();
			b = backgroundColor.getBlue();
		}

		text.setBackgroundColorRed(r);
		text.setBackgroundColorGreen(g);
		text.setBackgroundColorBlue(b);

		text.setMemo(memo.getText());

		// An editable combo returns typed text as a String too, and it passed Util.isNumeric
		// above.
		text.setFontSize(Util.parseInt((String) fontSize.getSelectedItem()));

		text.setDispStatus(disp.isSelected());
		text.setOutStatus(outStatus.isSelected());
		text.setSizeOutline(sizeOutline.isSelected());

		// The built-in font name is stored even when the external font is enabled, so both
		// settings survive.
		text.setFontName((String) fontSelector.getSelectedItem());
		text.setFontEncoding((String) fontEncodeSelector.getSelectedItem());

		text.setUnderline(underlineCheck.isSelected());
		text.setUnderlineThick(Util.parseFloat(underlineThick.getText()));
		text.setUnderlineYPos(Util.parseFloat(underlineYPos.getText()));

		if (underlineColor == null) {
			r = 0;
			g = 0;
			b = 0;
		} else {
			r = underlineColor.getRed();
			g = underlineColor.getGreen();
			b = underlineColor.getBlue();
		}

		text.setUnderlineColorRed(r);
		text.setUnderlineColorGreen(g);
		text.setUnderlineColorBlue(b);

		text.setBold(boldCheck.isSelected());
		text.setOutline(outlineCheck.isSelected());
		text.setItalic(italicCheck.isSelected());
		text.setStrike(strikeCheck.isSelected());

		text.setExternalFontEnable(externalFontCheck.isSelected());
		// getSelectedItem returns null for an empty combo; the stored file name is then looked up
		// to set the external font name.
		text.setExternalFontFile((String) externalFont.getSelectedItem());
		text.setExternalFontName(fogParam.searchExternalFontName(text.getExternalFontFile()));

		// Repaints the layout, reloads the parent's subtree for the changed label and marks the
		// document unsaved.
		fogParam.repaintLayoutPanel();
		fogParam.getRootTreeModel().reload(text.getParent());
		fogParam.notSaved();
	}

	/**
	 * 削除ボタンの動作（選択されたノードの削除）
	 *
	 */
	private void delete() {
		// Removes the node through the tree view, then clears the property panel by passing null.
		fogParam.getTreeViewPane().remove(node);

		fogParam.showPropertyPanel((PrintBasic) null);
		fogParam.repaintLayoutPanel();
		fogParam.getRootTreeModel().reload(text);
		fogParam.notSaved();
	}

	/**
	 * コピーボタンの動作（テキストのコピー生成）
	 */
	private void copy() {
		// The copy's ID comes from the print property's create counter, advanced right after use:
		// a count of 7 gives ID text_7 and name "Copied text_7".
		Text newText = new Text();

		PrintProperty pro = fogParam.getPrintProperty();

		int i = pro.getCreateCount();

		String id = "text_" + i;
		fogParam.getPrintProperty().addCreateCount();

		newText.setId(id);
		newText.setName("Copied " + id);

		// A new Point keeps the source's position unchanged; the copy is offset by twice the nudge
		// steps, so (100, 200) with steps 5 and 5 becomes (110, 210).
		Point point1 = new Point(text.getPoint1());
		point1.x = point1.x + (pro.getMouseX() * 2);
		point1.y = point1.y + (pro.getMouseY() * 2);

		newText.setPoint(point1);
		// Message, memo, display and output flags come from the widgets, possibly unapplied, while
		// the remaining attributes come from the stored node.
		newText.setMessage(message.getText());

		newText.setHorizontalScale(text.getHorizontalScale());

		newText.setRed(text.getRed());
		newText.setGreen(text.getGreen());
		newText.setBlue(text.getBlue());

		newText.setMemo(memo.getText());

		newText.setFontSize(text.getFontSize());

		newText.setDispStatus(disp.isSelected());
		newText.setOutStatus(outStatus.isSelected());

		newText.setFontName(text.getFontName());
		newText.setFontEncoding(text.getFontEncoding());
		newText.setSizeOutline(text.isSizeOutline());

		newText.setBackgroundColorEnable(text.isBackgroundColorEnable());
		newText.setBackgroundColor(text.getBackgroundColorRed(), text.getBackgroundColorGreen(),
				text.getBackgroundColorBlue());

		newText.setUnderline(text.isUnderline());
		newText.setUnderlineThick(text.getUnderlineThick());
		newText.setUnderlineYPos(text.getUnderlineYPos());

		newText.setUnderlineColorRed(text.getUnderlineColorRed());
		newText.setUnderlineColorGreen(text.getUnderlineColorGreen());
		newText.setUnderlineColorBlue(text.getUnderlineColorBlue());

		newText.setBold(text.isBold());
		newText.setItalic(text.isItalic());
		newText.setOutline(text.isOutline());
		newText.setStrike(text.isStrike());

		newText.setExternalFontEnable(text.isExternalFontEnable());
		newText.setExternalFontFile(text.getExternalFontFile());
		newText.setExternalFontName(text.getExternalFontName());

		// 親の種別が 9 の場合は親を指定せずに追加する
		PrintBasic parent = (PrintBasic) text.getParent();
		// Otherwise the copy is added under the same parent as the source.
		if (parent.getType() == 9) {
			parent = null;
		}

		fogParam.getTreeViewPane().add(parent, newText);
		fogParam.repaintLayoutPanel();
		// Reloads the tree model at the new node and marks the document unsaved.
		fogParam.getRootTreeModel().reload(newText);
		fogParam.notSaved();
	}
}
