/*
 * Shows one Line node of the layout tree in a form and writes edits back to it. showProperty
 * copies the line's values into the fields. actionPerformed sends each button press, matched by
 * the button's label text, to apply, copy, delete, the colour chooser, the one-step moves or the
 * tree moves. apply writes the fields back to the line and re-parents it under the chosen block or
 * the root, then repaints, reloads the tree model and marks the document unsaved. showProperty
 * must run before any button acts, because every action works on the stored line.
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
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import jp.co.evrotra.openfunxion4.core.BlockLayout;
import jp.co.evrotra.openfunxion4.core.Line;
import jp.co.evrotra.openfunxion4.core.PrintBasic;
import jp.co.evrotra.openfunxion4.core.PrintProperty;
import jp.co.evrotra.openfunxion4.core.Util;

/**
 * 線のプロパティを表示するパネル
 */
public class LinePropertyPanel extends PropertyPanel {

	private static final long serialVersionUID = 4901824109614470570L;
	private JTextField x1_pos;
	private JTextField y1_pos;
	private JTextField x2_pos;
	private JTextField y2_pos;
	private JTextField thickness;
	private JCheckBox dashCheck;
	private JTextField dashUnitsOn;
	private JTextField dashUnitsOff;
	private JTextField dashPhase;
	/**
	 * Holds the same object as node, cast to Line; both are set only by showProperty.
	 */
	private Line line;
	private PrintBasic node;
	private JButton colorSelector;
	private JLabel colorText;
	/**
	 * Stays null until a colour is chosen or setSelectedColor runs; while null, apply writes black
	 * (0, 0, 0) to the line.
	 */
	private Color selectedColor;

	public LinePropertyPanel(FogParameter fogParam) {
		super(fogParam);
		this.x1_pos = new JTextField(5);
		this.y1_pos = new JTextField(5);
		this.x2_pos = new JTextField(5);
		this.y2_pos = new JTextField(5);
		
		// Grid row index, raised before each row, so the rows appear in the order the code adds
		// them.
		int y = 0;	
		//タイプ
		setComponent(0, y, new JLabel("Type:"), GridBagConstraints.EAST);
		setComponent(1, y, new JLabel("Line"), GridBagConstraints.WEST);
			
		//親ブロック名
		y++;
		setComponent(0, y, new JLabel("Parent:"), GridBagConstraints.EAST);
		setComponent(1, y, parentCb, GridBagConstraints.WEST);

		//ID
		y++;
		setComponent(0, y, new JLabel("ID:"), GridBagConstraints.EAST);
		setComponent(1, y, id, GridBagConstraints.WEST);

		//名称
		y++;
		setComponent(0, y, new JLabel("名称:"), GridBagConstraints.EAST);
		setComponent(1, y, name, GridBagConstraints.WEST);

		//X1
		y++;
		setComponent(0, y, new JLabel("X1:"), GridBagConstraints.EAST);
		setComponent(1, y, x1_pos, GridBagConstraints.WEST);
		
		//Y1
		y++;
		setComponent(0, y, new JLabel("Y1:"), GridBagConstraints.EAST);
		setComponent(1, y, y1_pos, GridBagConstraints.WEST);
		

		//X2
		y++;
		setComponent(0, y, new JLabel("X2:"), GridBagConstraints.EAST);
		setComponent(1, y, x2_pos, GridBagConstraints.WEST);
		
		
		//Y2
		y++;
		setComponent(0, y, new JLabel("Y2:"), GridBagConstraints.EAST);
		setComponent(1, y, y2_pos, GridBagConstraints.WEST);
		
		//色選択
		this.colorText = new JLabel("");
		this.colorSelector = new JButton("色選択");
		this.selectedColor = null;
		// The panel is its own listener, and actionPerformed matches this button by the text
		// "色選択", so that label and the text it is checked against must stay the same.
		this.colorSelector.addActionListener(this);

		//色
		y++;
		setComponent(0, y, colorSelector, GridBagConstraints.EAST);
		setComponent(1, y, colorText, GridBagConstraints.WEST);
		
		//線幅
		this.thickness = new JTextField(4);
		y++;
		setComponent(0, y, new JLabel("線幅:"), GridBagConstraints.EAST);
		setComponent(1, y, thickness, GridBagConstraints.WEST);

		
        //点線の設定	
		this.dashCheck = new JCheckBox("", false);
		this.dashUnitsOn = new JTextField(4);
		this.dashUnitsOff = new JTextField(4);
		this.dashPhase = new JTextField(4);

		//点線
		y++;
		setComponent(0, y, new JLabel("点線:"), GridBagConstraints.EAST);
		setComponent(1, y, dashCheck, GridBagConstraints.WEST);

		//点線unitsOn
		y++;
		setComponent(0, y, new JLabel("点線(units on):"), GridBagConstraints.EAST);
		setComponent(1, y, dashUnitsOn, GridBagConstraints.WEST);

		
		//点線unitsOff
		y++;
		setComponent(0, y, new JLabel("点線(units off):"), GridBagConstraints.EAST);
		setComponent(1, y, dashUnitsOff, GridBagConstraints.WEST);

		//点線phase
		y++;
		setComponent(0, y, new JLabel("点線(phase):"), GridBagConstraints.EAST);
		setComponent(1, y, dashPhase, GridBagConstraints.WEST);
		
		//メモ
		y++;
		setComponent(0, y, new JLabel("メモ:"), GridBagConstraints.EAST);
		setComponent(1, y, memo, GridBagConstraints.WEST);

		//表示
		y++;
		setComponent(0, y, new JLabel("表示:"), GridBagConstraints.EAST);
		setComponent(1, y, disp, GridBagConstraints.WEST);
		
		//出力
		y++;
		setComponent(0, y, new JLabel("出力:"), GridBagConstraints.EAST);
		setComponent(1, y, outStatus, GridBagConstraints.WEST);
		
		//適用
		y++;
		setConfirmButton(y);

		//上下左右移動
		y++;
		setMoveButton(y);
		
		//階層移動
		y++;
		setMoveTreeButton(y);
		
	}
	/**
	 * 選択した色に応じて表示を変更する
	 * @param node
	 */
	public void setSelectedColor(PrintBasic node) {
		// java.awt.Color throws IllegalArgumentException if a component is outside 0 to 255. The
		// label then shows the colour both as its text colour and as numbers, e.g. "R:255 G:0
		// B:0".
		this.selectedColor = new Color(node.getRed(), node.getGreen(), node.getBlue());
		this.colorText.setForeground(selectedColor);
		this.colorText.setText("R:" + selectedColor.getRed() + " G:" + selectedColor.getGreen() + " B:" + selectedColor.getBlue());
	}

	
	/**
	 * 線の属性を表示します。
	 * @param node
	 */
	public void showProperty(PrintBasic node){
		this.node = node;
		// Throws ClassCastException if the node is not a Line.
		this.line = (Line)node;
		adjustParentBlock(line);
		this.id.setText(this.line.getId());
		this.name.setText(this.line.getName());
		// Paints the label in selectedColor, which this method does not read from the line;
		// setSelectedColor is what loads a node's colour into it.
		this.colorText.setForeground(this.selectedColor);
		this.memo.setText(this.line.getMemo());
		this.x1_pos.setText(String.valueOf(this.line.getX1Pos()));
		this.y1_pos.setText(String.valueOf(this.line.getY1Pos()));
		this.x2_pos.setText(String.valueOf(this.line.getX2Pos()));
		this.y2_pos.setText(String.valueOf(this.line.getY2Pos()));
		this.thickness.setText(String.valueOf(this.line.getThickness()));
		this.dashCheck.setSelected(this.line.isDash());
		this.dashUnitsOn.setText(String.valueOf(this.line.getDashUnitsOn()));
		this.dashUnitsOff.setText(String.valueOf(this.line.getDashUnitsOff()));
		this.dashPhase.setText(String.valueOf(this.line.getDashPhase()));
		this.disp.setSelected(this.line.isDispStatus());
		this.outStatus.setSelected(this.line.isOutStatus());
		return;
	}

	/**
	 * ボタンの押下を処理します。
	 */
	public void actionPerformed(ActionEvent e) {
		// Assumes every event comes from an AbstractButton and dispatches on its visible text, not
		// on the object itself.
		AbstractButton button = (AbstractButton)e.getSource();
	    String buttonName = button.getText();
		if (buttonName.equals("適用")) {
			apply();
			return;
		} else if (buttonName.equals("コピー")) {
			copy();
			return;
		} else if (buttonName.equals("削除")) {
			delete();
			return;
		} else if (buttonName.equals("色選択")) {
			// The chooser starts at white and returns null on cancel, which leaves selectedColor
			// unchanged. The colour reaches the line only when apply runs.
			Color color = JColorChooser.showDialog(null, "色の選択", Color.white);
			if (color != null) {
				this.colorText.setText("R:" + color.getRed() + " G:" + color.getGreen() + " B:" + color.getBlue());
				this.colorText.setForeground(color);
				this.selectedColor = color;	
			}
			// The layout pane's current node is cleared after the chooser closes, whether or not a
			// colour was picked.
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
			moveUpTree(this.line);
		} else if (buttonName.equals("下位")) {
			moveDownTree(this.line);
		}
	}
	
	/**
	 * 上に移動します。
	 */
	protected void moveUp(){
		// The step size is the print property's mouseY. Both endpoints shift by the same amount,
		// so length and angle stay the same; with a step of 5, endpoints at y 100 and 140 become
		// 95 and 135. The points returned by the getters are changed in place. Only the Y fields
		// are refreshed from the line, so other unapplied edits in the form stay as typed.
		PrintProperty printProperty = fogParam.getPrintProperty();
		int moveY = printProperty.getMouseY();
		Point point1 = this.line.getPoint1();
		Point point2 = this.line.getPoint2();
		point1.y -= moveY;
		point2.y -= moveY;
		this.y1_pos.setText(String.valueOf(this.line.getY1Pos()));
		this.y2_pos.setText(String.valueOf(this.line.getY2Pos()));
		fogParam.repaintLayoutPanel();
		fogParam.notSaved();
	}
	
	/**
	 * 下に移動します。
	 */
	protected void moveDown(){
		// Mirror of moveUp: with a step of 5, y 100 and 140 become 105 and 145.
		PrintProperty printProperty = fogParam.getPrintProperty();
		int moveY = printProperty.getMouseY();
		Point point1 = this.line.getPoint1();
		Point point2 = this.line.getPoint2();
		point1.y += moveY;
		point2.y += moveY;
		this.y1_pos.setText(String.valueOf(this.line.getY1Pos()));
		this.y2_pos.setText(String.valueOf(this.line.getY2Pos()));
		fogParam.repaintLayoutPanel();
		fogParam.notSaved();
	}
	
	/**
	 * 左に移動します。
	 */
	protected void moveLeft(){
		// The same shift on x, using mouseX as the step; only the X fields are refreshed.
		PrintProperty printProperty = fogParam.getPrintProperty();
		int moveX = printProperty.getMouseX();
		Point point1 = this.line.getPoint1();
		Point point2 = this.line.getPoint2();
		point1.x -= moveX;
		point2.x -= moveX;
		this.x1_pos.setText(String.valueOf(this.line.getX1Pos()));
		this.x2_pos.setText(String.valueOf(this.line.getX2Pos()));
		fogParam.repaintLayoutPanel();		
		fogParam.notSaved();
	}
	
	/**
	 * 右に移動します。
	 */
	protected void moveRight(){
		// Mirror of moveLeft: with a step of 5, x 20 and 60 become 25 and 65.
		PrintProperty printProperty = fogParam.getPrintProperty();
		int moveX = printProperty.getMouseX();
		Point point1 = this.line.getPoint1();
		Point point2 = this.line.getPoint2();
		point1.x += moveX;
		point2.x += moveX;
		this.x1_pos.setText(String.valueOf(this.line.getX1Pos()));
		this.x2_pos.setText(String.valueOf(this.line.getX2Pos()));
		fogParam.repaintLayoutPanel();	
		fogParam.notSaved();
	}
	
	
	/**
	 * 線を削除します。
	 */
	private void delete(){
		// The line leaves the tree view, the property panel is cleared by passing null, and the
		// tree model reloads from the removed node.
		this.fogParam.getTreeViewPane().remove(this.node);
		this.fogParam.showPropertyPanel((PrintBasic) null);
		this.fogParam.repaintLayoutPanel();
		this.fogParam.getRootTreeModel().reload(this.line);	
		this.fogParam.notSaved();
	}
	
	/**
	 * 線をコピーします。
	 */
	private void copy(){
		Line newLine = new Line();
		
		PrintProperty printProperty = fogParam.getPrintProperty(); 
		// ID自動生成
		int i = printProperty.getCreateCount();
		// With a create count of 7, the ID is "line_7"; the counter then rises so that the next
		// created node gets 8.
		String id = "line_" + i;
		fogParam.getPrintProperty().addCreateCount();
		newLine.setId(id);

		newLine.setName("Copied " + id);
		
		// Copies are made so that the source line's points stay untouched. The copy is offset by
		// twice the move step on each axis; with mouseX 5 and mouseY 3, (10, 20) becomes (20, 26).
		Point point1 = new Point(this.line.getPoint1());
		Point point2 = new Point(this.line.getPoint2());
		point1.x = point1.x + printProperty.getMouseX() * 2;
		point1.y = point1.y + printProperty.getMouseY() * 2;
		point2.x = point2.x + printProperty.getMouseX() * 2;
		point2.y = point2.y + printProperty.getMouseY() * 2; 
		newLine.setPoint1(point1);
		newLine.setPoint2(point2);
		
		newLine.setRed(this.line.getRed());
		newLine.setGreen(this.line.getGreen());
		newLine.setBlue(this.line.getBlue());
		// Memo, display and output come from the form, including edits not yet applied, while
		// colour, thickness and dash come from the line's stored values.
		newLine.setMemo(this.memo.getText());
		newLine.setThickness(this.line.getThickness());
		
		newLine.setDash(this.line.isDash());
		newLine.setDashUnitsOn(this.line.getDashUnitsOn());
		newLine.setDashUnitsOff(this.line.getDashUnitsOff());
		newLine.setDashPhase(this.line.getDashPhase());
		
		newLine.setDispStatus(this.disp.isSelected());
		newLine.setOutStatus(this.outStatus.isSelected());
		
		PrintBasic parent = (PrintBasic)this.line.getParent();
		// 親がルートの場合はルート直下に追加する
		if (parent.getType() == 9) {
			parent = null;
		}
		
		this.fogParam.getTreeViewPane().add(parent, newLine);
        this.fogParam.repaintLayoutPanel();
		
		this.fogParam.getRootTreeModel().reload(newLine);
		
		this.fogParam.notSaved();
	}

	/**
	 * 適用ボタン押下時の処理を行います。
	 */
	private void apply(){
		if (this.dashCheck.isSelected()) {
			// Checked only when dashing is on: if any of the three values parses to 0, a warning
			// is shown and apply returns before anything is changed.
			if (Util.parseFloat(this.dashUnitsOn.getText()) == 0 || Util.parseFloat(this.dashUnitsOff.getText()) == 0 || Util.parseFloat(this.dashPhase.getText()) == 0) {
				JOptionPane.showMessageDialog(null, "点線(units on,off,phase)には0以外の数値を入力して下さい。",
				    "点線", JOptionPane.WARNING_MESSAGE);
				return;
			}
		}
		if (!(this.parentCb.getSelectedItem() instanceof BlockLayout)) {
			// With no block chosen, the line is re-attached to the root unless already there.
			PrintBasic rootNode = this.fogParam.getTreeViewPane().getRootNode();
			PrintBasic oldParent = (PrintBasic)this.line.getParent();
			if (!oldParent.equals(rootNode)) {
				rootNode.add(this.line);
				 this.line.setParent(rootNode);
			}
		}
		
		
		// 親ブロック指定
		Object selected = this.parentCb.getSelectedItem();
		if (selected instanceof BlockLayout) {
			PrintBasic oldParent = (PrintBasic)this.line.getParent();	
			BlockLayout parent = (BlockLayout)this.parentCb.getSelectedItem();
			// Parents are compared by ID. The line moves, and the tree reloads both old and new
			// parent, only when the block really changed.
			if (oldParent != null && !oldParent.getId().equals(parent.getId())) {
				parent.add(this.line);
				this.line.setParent(parent); // 移動済にする
			   this.fogParam.getRootTreeModel().reload(oldParent);
			   this.fogParam.getRootTreeModel().reload(parent);
			}
		}
		// Fields are written only after re-parenting. Coordinates are parsed as int and thickness
		// and dash values as float.
		this.line.setId(this.id.getText());
		this.line.setName(this.name.getText());
		this.line.setPoint1(new Point(Util.parseInt(this.x1_pos.getText()), Util.parseInt(this.y1_pos.getText())));
		this.line.setPoint2(new Point(Util.parseInt(this.x2_pos.getText()), Util.parseInt(this.y2_pos.getText())));
		this.line.setThickness(Util.parseFloat(this.thickness.getText()));
		this.line.setDash(this.dashCheck.isSelected());
		this.line.setDashUnitsOn(Util.parseFloat(this.dashUnitsOn.getText()));
		this.line.setDashUnitsOff(Util.parseFloat(this.dashUnitsOff.getText()));
		this.line.setDashPhase(Util.parseFloat(this.dashPhase.getText()));
		int redValue;
		int greenValue;
		int blueValue;
		if (this.selectedColor == null) {
			redValue = 0;
			greenValue = 0;
			blueValue = 0;
		} else {
			redValue = this.selectedColor.getRed();
			greenValue = this.selectedColor.getGreen();
			blueValue = this.selectedColor.getBlue();		
		}
		this.line.setRed(redValue);
		this.line.setGreen(greenValue);
		this.line.setBlue(blueValue);
		this.line.setMemo(this.memo.getText());
		this.line.setDispStatus(this.disp.isSelected());
		this.line.setOutStatus(this.outStatus.isSelected());
		
		this.fogParam.repaintLayoutPanel();
		// Reloads the parent's subtree so the tree shows the new ID and name.
		this.fogParam.getRootTreeModel().reload(this.line.getParent());	
		this.fogParam.notSaved();
	}

}
