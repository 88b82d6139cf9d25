/*
 * Edits one Box element through text fields, check boxes and two colour pickers. showProperty
 * copies a box's values into the fields and remembers the box, and setSelectedColor loads its line
 * and fill colours into selectedColor and fillColor. Every button action then works on that
 * remembered box, so showProperty must run before any button is used. apply parses the fields back
 * into the box, while the move buttons, copy and delete change the box or the tree at once. Each
 * of those actions ends with a layout repaint and FogParameter.notSaved.
 */
package jp.co.evrotra.openfunxion4.generator;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import jp.co.evrotra.openfunxion4.core.BlockLayout;
import jp.co.evrotra.openfunxion4.core.Box;
import jp.co.evrotra.openfunxion4.core.PrintBasic;
import jp.co.evrotra.openfunxion4.core.PrintProperty;
import jp.co.evrotra.openfunxion4.core.Util;

/**
 * 矩形のプロパティを表示するパネル
 */
public class BoxPropertyPanel extends PropertyPanel {

	private static final long serialVersionUID = 1L;
	private JTextField x1_pos = new JTextField(5);
	private JTextField y1_pos = new JTextField(5);
	private JTextField x2_pos = new JTextField(5);
	private JTextField y2_pos = new JTextField(5);
	private JTextField thickness = new JTextField(4);
	private JTextField colorTransparent = new JTextField(4);
	private JCheckBox fillCheck = new JCheckBox("", false);
	private JTextField fillColorTransparent = new JTextField(4);
	private JCheckBox dashCheck = new JCheckBox("", false);
	private JTextField dashUnitsOn = new JTextField(4);
	private JTextField dashUnitsOff = new JTextField(4);
	private JTextField dashPhase = new JTextField(4);
	/**
	 * The box being edited, set by showProperty and read by every button action.
	 */
	private Box box;
	private JLabel colorText = new JLabel("");
	/**
	 * Line colour picked in the dialog or loaded from the box; it reaches the box only through
	 * apply.
	 */
	private Color selectedColor;
	private JLabel fillColorText = new JLabel("");
	/**
	 * Fill colour, kept like selectedColor and written to the three fill channels by apply.
	 */
	private Color fillColor;

	public BoxPropertyPanel(FogParameter fogParam) {
		super(fogParam);
		JButton colorSelector = new JButton("色選択");
		colorSelector.addActionListener(this);
		JButton fillColorSelector = new JButton("塗りつぶし色");
		fillColorSelector.addActionListener(this);

		// Each ++y starts a new grid row with its label in column 0 and its field in column 1, so
		// a row is added or moved by placing one more pair here. The confirm, move and tree-move
		// button rows follow the last field row.
		int y = 0;
		setComponent(0, y, new JLabel("Type:"), GridBagConstraints.EAST);
		setComponent(1, y, new JLabel("Box"), GridBagConstraints.WEST);
		setComponent(0, ++y, new JLabel("Parent:"), GridBagConstraints.EAST);
		setComponent(1, y, parentCb, GridBagConstraints.WEST);
		setComponent(0, ++y, new JLabel("ID:"), GridBagConstraints.EAST);
		setComponent(1, y, id, GridBagConstraints.WEST);
		setComponent(0, ++y, new JLabel("名称:"), GridBagConstraints.EAST);
		setComponent(1, y, name, GridBagConstraints.WEST);
		setComponent(0, ++y, new JLabel("X1:"), GridBagConstraints.EAST);
		setComponent(1, y, x1_pos, GridBagConstraints.WEST);
		setComponent(0, ++y, new JLabel("Y1:"), GridBagConstraints.EAST);
		setComponent(1, y, y1_pos, GridBagConstraints.WEST);
		setComponent(0, ++y, new JLabel("X2:"), GridBagConstraints.EAST);
		setComponent(1, y, x2_pos, GridBagConstraints.WEST);
		setComponent(0, ++y, new JLabel("Y2:"), GridBagConstraints.EAST);
		setComponent(1, y, y2_pos, GridBagConstraints.WEST);
		setComponent(0, ++y, colorSelector, GridBagConstraints.EAST);
		setComponent(1, y, colorText, GridBagConstraints.WEST);
		setComponent(0, ++y, new JLabel("透明度(0.0-1.0):"), GridBagConstraints.EAST);
		setComponent(1, y, colorTransparent, GridBagConstraints.WEST);
		setComponent(0, ++y, new JLabel("線幅:"), GridBagConstraints.EAST);
		setComponent(1, y, thickness, GridBagConstraints.WEST);
		setComponent(0, ++y, new JLabel("塗りつぶし:"), GridBagConstraints.EAST);
		setComponent(1, y, fillCheck, GridBagConstraints.WEST);
		setComponent(0, ++y, fillColorSelector, GridBagConstraints.EAST);
		setComponent(1, y, fillColorText, GridBagConstraints.WEST);
		setComponent(0, ++y, new JLabel("塗りつぶし透明度(0.0-1.0):"), GridBagConstraints.EAST);
		setComponent(1, y, fillColorTransparent, GridBagConstraints.WEST);
		setComponent(0, ++y, new JLabel("点線:"), GridBagConstraints.EAST);
		setComponent(1, y, dashCheck, GridBagConstraints.WEST);
		setComponent(0, ++y, new JLabel("点線(units on):"), GridBagConstraints.EAST);
		setComponent(1, y, dashUnitsOn, GridBagConstraints.WEST);
		setComponent(0, ++y, new JLabel("点線(units off):"), GridBagConstraints.EAST);
		setComponent(1, y, dashUnitsOff, GridBagConstraints.WEST);
		setComponent(0, ++y, new JLabel("点線(phase):"), GridBagConstraints.EAST);
		setComponent(1, y, dashPhase, GridBagConstraints.WEST);
		setComponent(0, ++y, new JLabel("メモ:"), GridBagConstraints.EAST);
		setComponent(1, y, memo, GridBagConstraints.WEST);
		setComponent(0, ++y, new JLabel("表示:"), GridBagConstraints.EAST);
		setComponent(1, y, disp, GridBagConstraints.WEST);
		setComponent(0, ++y, new JLabel("出力:"), GridBagConstraints.EAST);
		setComponent(1, y, outStatus, GridBagConstraints.WEST);
		setConfirmButton(++y);
		setMoveButton(++y);
		setMoveTreeButton(++y);
	}

	/**
	 * 線の色と塗りつぶし色を表示する
	 */
	public void setSelectedColor(PrintBasic node) {
		// The line colour comes from getColor, while the fill colour is rebuilt from the three
		// separate fill channels; for example, fill channels 255, 0, 0 give pure red.
		Box box = (Box) node;
		selectedColor = box.getColor();
		showColor(colorText, selectedColor);
		fillColor = new Color(box.getFillColorRed(), box.getFillColorGreen(), box.getFillColorBlue());
		showColor(fillColorText, fillColor);
	}

	/**
	 * Paints the label text in the colour itself and spells out its channels, so a colour of 0,
	 * 128, 255 reads R:0 G:128 B:255 in that colour.
	 */
	private void showColor(JLabel label, Color color) {
		label.setForeground(color);
		label.setText("R:" + color.getRed() + " G:" + color.getGreen() + " B:" + color.getBlue());
	}

	public void showProperty(PrintBasic node) {
		// The box is remembered before anything else, because every later button handler acts on
		// this field.
		box = (Box) node;
		adjustParentBlock(box);
		id.setText(box.getId());
		name.setText(box.getName());
		memo.setText(box.getMemo());
		x1_pos.setText(String.valueOf(box.getX1Pos()));
		y1_pos.setText(String.valueOf(box.getY1Pos()));
		x2_pos.setText(String.valueOf(box.getX2Pos()));
		y2_pos.setText(String.valueOf(box.getY2Pos()));
		thickness.setText(String.valueOf(box.getThickness()));
		colorTransparent.setText(String.valueOf(box.getColorTransparent()));
		fillCheck.setSelected(box.isFill());
		fillColorTransparent.setText(String.valueOf(box.getFillColorTransparent()));
		dashCheck.setSelected(box.isDash());
		dashUnitsOn.setText(String.valueOf(box.getDashUnitsOn()));
		dashUnitsOff.setText(String.valueOf(box.getDashUnitsOff()));
		dashPhase.setText(String.valueOf(box.getDashPhase()));
		disp.setSelected(box.isDispStatus());
		outStatus.setSelected(box.isOutStatus());
	}

	/**
	 * ボタンの表示文字列で処理を振り分ける
	 */
	public void actionPerformed(ActionEvent e) {
		// Handlers are chosen by the button's label text, so a label renamed where the button is
		// built, but not here, leaves that button with no action.
		String buttonName = ((AbstractButton) e.getSource()).getText();
		if (buttonName.equals("適用")) {
			apply();
		} else if (buttonName.equals("コピー")) {
			copy();
		} else if (buttonName.equals("削除")) {
			delete();
		} else if (buttonName.equals("色選択")) {
			// Cancelling the dialog returns null and keeps the earlier colour. Either way the
			// layout selection is then cleared, but this panel still holds the box, so a later
			// apply still writes the colour to it.
			Color color = JColorChooser.showDialog(null, "色の選択", Color.white);
			if (color != null) {
				selectedColor = color;
				showColor(colorText, color);
			}
			fogParam.getLayoutPane().setCurrentNode(null);
		} else if (buttonName.equals("塗りつぶし色")) {
			Color color = JColorChooser.showDialog(null, "塗りつぶし色の選択", Color.white);
			if (color != null) {
				fillColor = color;
				showColor(fillColorText, color);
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
			moveUpTree(box);
		} else if (buttonName.equals("下位")) {
			moveDownTree(box);
		}
	}

	protected void moveUp() {
		// The step is PrintProperty's mouse Y amount; with 5, both corners move by (0, -5).
		moveBy(0, -fogParam.getPrintProperty().getMouseY());
	}

	protected void moveDown() {
		moveBy(0, fogParam.getPrintProperty().getMouseY());
	}

	protected void moveLeft() {
		// The horizontal step is the mouse X amount, negated for left; with 5, the box moves by
		// (-5, 0).
		moveBy(-fogParam.getPrintProperty().getMouseX(), 0);
	}

	protected void moveRight() {
		moveBy(fogParam.getPrintProperty().getMouseX(), 0);
	}

	/**
	 * 両方の角を動かし、座標欄を更新する
	 */
	private void moveBy(int dx, int dy) {
		// Both corners take the same offset, so the box keeps its size. The fields are then
		// refilled from the box, which also overwrites any typed but unapplied coordinates.
		box.getPoint1().translate(dx, dy);
		box.getPoint2().translate(dx, dy);
		x1_pos.setText(String.valueOf(box.getX1Pos()));
		y1_pos.setText(String.valueOf(box.getY1Pos()));
		x2_pos.setText(String.valueOf(box.getX2Pos()));
		y2_pos.setText(String.valueOf(box.getY2Pos()));
		fogParam.repaintLayoutPanel();
		fogParam.notSaved();
	}

	private void delete() {
		// The box and its whole subtree leave the tree through TreeViewPanel.remove, which also
		// drops any blocks among them from the parent list. The property panel is then asked to
		// show no element.
		fogParam.getTreeViewPane().remove(box);
		fogParam.showPropertyPanel((PrintBasic) null);
		fogParam.repaintLayoutPanel();
		fogParam.getRootTreeModel().reload(box);
		fogParam.notSaved();
	}

	/**
	 * マウス移動量の2倍ずらしたコピーを同じ親の下に作る
	 */
	private void copy() {
		// The copy's ID comes from the create counter shared with the drawing tools; for example,
		// count 7 gives box_7 and leaves the counter at 8.
		Box newBox = new Box();
		PrintProperty printProperty = fogParam.getPrintProperty();
		String id = "box_" + printProperty.getCreateCount();
		printProperty.addCreateCount();
		newBox.setId(id);
		newBox.setName("Copied " + id);
		// New Point objects are made from the corners, so shifting them leaves the original in
		// place. With mouse steps of 5 and 5, the copy sits 10 to the right and 10 below.
		Point point1 = new Point(box.getPoint1());
		Point point2 = new Point(box.getPoint2());
		point1.translate(printProperty.getMouseX() * 2, printProperty.getMouseY() * 2);
		point2.translate(printProperty.getMouseX() * 2, printProperty.getMouseY() * 2);
		newBox.setPoint1(point1);
		newBox.setPoint2(point2);
		newBox.setRed(box.getRed());
		newBox.setGreen(box.getGreen());
		newBox.setBlue(box.getBlue());
		newBox.setThickness(box.getThickness());
		newBox.setColorTransparent(box.getColorTransparent());
		newBox.setFill(box.isFill());
		newBox.setFillColorRed(box.getFillColorRed());
		newBox.setFillColorGreen(box.getFillColorGreen());
		newBox.setFillColorBlue(box.getFillColorBlue());
		newBox.setFillColorTransparent(box.getFillColorTransparent());
		newBox.setDash(box.isDash());
		newBox.setDashUnitsOn(box.getDashUnitsOn());
		newBox.setDashUnitsOff(box.getDashUnitsOff());
		newBox.setDashPhase(box.getDashPhase());
		// Memo, display and output flags come from the panel's fields rather than from the box, so
		// unapplied edits to them carry into the copy.
		newBox.setMemo(memo.getText());
		newBox.setDispStatus(disp.isSelected());
		newBox.setOutStatus(outStatus.isSelected());

		PrintBasic parent = (PrintBasic) box.getParent();
		// Type 9 marks the tree root. Passing null makes TreeViewPanel.add put the copy under the
		// root; otherwise it joins the same block as the original.
		if (parent.getType() == 9) {
			parent = null;
		}
		fogParam.getTreeViewPane().add(parent, newBox);
		fogParam.repaintLayoutPanel();
		fogParam.getRootTreeModel().reload(newBox);
		fogParam.notSaved();
	}

	/**
	 * 入力値を矩形に設定する。ブロックが選ばれていればその下へ、でなければルートの下へ移す。
	 */
	private void apply() {
		Object o = parentCb.getSelectedItem();
		PrintBasic oldParent = (PrintBasic) box.getParent();
		PrintBasic parent = o instanceof BlockLayout ? (BlockLayout) o : fogParam.getTreeViewPane().getRootNode();
		// Parents are compared by ID, so the box moves only when the chosen block's ID differs
		// from the current parent's. The old parent is then reloaded so the tree drops the moved
		// node there.
		if (!oldParent.getId().equals(parent.getId())) {
			parent.add(box);
			fogParam.getRootTreeModel().reload(oldParent);
		}
		box.setId(id.getText());
		box.setName(name.getText());
		// Corners are rebuilt from the four fields, so arrow-button moves survive apply only
		// because moveBy rewrote these fields.
		box.setPoint1(new Point(Util.parseInt(x1_pos.getText()), Util.parseInt(y1_pos.getText())));
		box.setPoint2(new Point(Util.parseInt(x2_pos.getText()), Util.parseInt(y2_pos.getText())));
		box.setThickness(Util.parseFloat(thickness.getText()));
		box.setColorTransparent(Util.parseFloat(colorTransparent.getText()));
		box.setFill(fillCheck.isSelected());
		box.setFillColorTransparent(Util.parseFloat(fillColorTransparent.getText()));
		box.setDash(dashCheck.isSelected());
		box.setDashUnitsOn(Util.parseFloat(dashUnitsOn.getText()));
		box.setDashUnitsOff(Util.parseFloat(dashUnitsOff.getText()));
		box.setDashPhase(Util.parseFloat(dashPhase.getText()));
		// a colour never chosen is black
		Color color = selectedColor == null ? Color.black : selectedColor;
		box.setRed(color.getRed());
		box.setGreen(color.getGreen());
		box.setBlue(color.getBlue());
		color = fillColor == null ? Color.black : fillColor;
		box.setFillColorRed(color.getRed());
		box.setFillColorGreen(color.getGreen());
		box.setFillColorBlue(color.getBlue());
		box.setMemo(memo.getText());
		box.setDispStatus(disp.isSelected());
		box.setOutStatus(outStatus.isSelected());

		// The parent is reloaded after all setters so the tree shows the new name and any new
		// position.
		fogParam.repaintLayoutPanel();
		fogParam.getRootTreeModel().reload(box.getParent());
		fogParam.notSaved();
	}
}
