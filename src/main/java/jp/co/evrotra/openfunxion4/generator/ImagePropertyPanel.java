/*
 * Serves as the property editor card for Image nodes. showProperty loads a node's id, name, two
 * corner points, file name, scale type, scale size and flags into the form fields. The buttons
 * then act on that same node: apply writes the fields back and may move the node to another
 * parent, copy adds an offset duplicate, delete removes it, and the arrow buttons shift both
 * points by the print property's mouse step. apply, copy, delete and the arrow moves each repaint
 * the layout and mark the title unsaved. actionPerformed dispatches on button text, so the labels
 * created here must match the strings it compares.
 */
package jp.co.evrotra.openfunxion4.generator;

import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import jp.co.evrotra.openfunxion4.core.BlockLayout;
import jp.co.evrotra.openfunxion4.core.Image;
import jp.co.evrotra.openfunxion4.core.PrintBasic;
import jp.co.evrotra.openfunxion4.core.PrintProperty;
import jp.co.evrotra.openfunxion4.core.Util;

public class ImagePropertyPanel extends PropertyPanel {
	private static final long serialVersionUID = 1L;
	private JTextField x1_pos;

	private JTextField y1_pos;

	private JTextField x2_pos;

	private JTextField y2_pos;
	
	private JTextField fileName;

	private JTextField scaleWidth;
	
	private JTextField scaleHeight;
	
	private JRadioButton normalRadio;
	
	private JRadioButton absoluteRadio;
	
	private JRadioButton percentRadio;
	
	private JRadioButton fitRadio;
	
	private ButtonGroup scaleGroup;

	/**
	 * image and node hold the same object after showProperty. Both stay null until the first
	 * showProperty call, which must come before any button action.
	 */
	private Image image;

	private PrintBasic node;
	
	/**
	 * Adds one grid row per increment of y: a label in column 0 and its control in column 1.
	 * parentCb, id, name, memo, disp and outStatus are inherited and placed here. The file and
	 * scale-adjust buttons register this panel as listener, so their labels must match the strings
	 * in actionPerformed.
	 */
	public ImagePropertyPanel(FogParameter fogParam) {
		super(fogParam);
		int y = 0;

		setComponent(0, y, new JLabel("Type:"), GridBagConstraints.EAST);
		setComponent(1, y, new JLabel("Image"), GridBagConstraints.WEST);
		y++;

		setComponent(0, y, new JLabel("Parent:"), GridBagConstraints.EAST);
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

		x2_pos = new JTextField(5);
		y2_pos = new JTextField(5);
		
		y++;
		setComponent(0, y, new JLabel("X2:"), GridBagConstraints.EAST);
		setComponent(1, y, x2_pos, GridBagConstraints.WEST);

		y++;
		setComponent(0, y, new JLabel("Y2:"), GridBagConstraints.EAST);
		setComponent(1, y, y2_pos, GridBagConstraints.WEST);

		fileName = new JTextField(20);
		
		JButton fileButton = new JButton("画像ファイル");
		fileButton.addActionListener(this);
		
		y++;
		setComponent(0, y, fileButton, GridBagConstraints.EAST);
		setComponent(1, y, fileName, GridBagConstraints.WEST);

		// Normal starts selected, and the ButtonGroup keeps exactly one of the four choices
		// selected after that.
		normalRadio = new JRadioButton("Normal", true);
		absoluteRadio = new JRadioButton("Absolute");
		percentRadio = new JRadioButton("Percent");
		fitRadio = new JRadioButton("Fit");
		
		scaleGroup = new ButtonGroup();
		scaleGroup.add(normalRadio);
		scaleGroup.add(absoluteRadio);
		scaleGroup.add(percentRadio);
		scaleGroup.add(fitRadio);

		y++;
		setComponent(0, y, new JLabel("Scale:"), GridBagConstraints.EAST);
		setComponent(1, y,
				normalRadio, absoluteRadio, percentRadio, fitRadio, GridBagConstraints.WEST);
		
		JButton scaleAdjust = new JButton("Scale(Width/Height) adjust");
		scaleAdjust.addActionListener(this);
		y++;
		setComponent(1, y, scaleAdjust, GridBagConstraints.WEST);
		
		scaleWidth = new JTextField(4);
		
		y++;
		setComponent(0, y, new JLabel("Scale Width:"), GridBagConstraints.EAST);
		setComponent(1, y, scaleWidth, GridBagConstraints.WEST);
		
		scaleHeight = new JTextField(4);
		
		y++;
		setComponent(0, y, new JLabel("Scale Height:"), GridBagConstraints.EAST);
		setComponent(1, y, scaleHeight, GridBagConstraints.WEST);
		
		y++;
		setComponent(0, y, new JLabel("メモ:"), GridBagConstraints.EAST);
		setComponent(1, y, memo, GridBagConstraints.WEST);

		y++;
		setComponent(0, y, new JLabel("表示:"), GridBagConstraints.EAST);
		setComponent(1, y, disp, GridBagConstraints.WEST);

		y++;
		setComponent(0, y, new JLabel("出力:"), GridBagConstraints.EAST);
		setComponent(1, y, outStatus, GridBagConstraints.WEST);

		y++;
		setConfirmButton(y);
		
		y++;
		setMoveButton(y);
		
		y++;
		setMoveTreeButton(y);
	}

	/**
	 * Casts node to Image, so only image nodes may be passed. Every field is overwritten from the
	 * node, which discards any unapplied edits to the previous node.
	 */
	public void showProperty(PrintBasic node){
		this.node = node;
		image = (Image)node;
		adjustParentBlock(image);
		
		id.setText(image.getId());
		name.setText(image.getName());
		memo.setText(image.getMemo());
		x1_pos.setText(String.valueOf(image.getX1Pos()));
		y1_pos.setText(String.valueOf(image.getY1Pos()));
		x2_pos.setText(String.valueOf(image.getX2Pos()));
		y2_pos.setText(String.valueOf(image.getY2Pos()));
		fileName.setText(image.getFileName());
		
		// The scale types must match the ones written in apply. An unknown type leaves the previous
		// radio selected.
		switch(image.getScaleType()){
			case Image.SCALE_NORMAL:
				normalRadio.setSelected(true);
				break;
			case Image.SCALE_ABSOLUTE:
				absoluteRadio.setSelected(true);
				break;
			case Image.SCALE_PERCENT:
				percentRadio.setSelected(true);
				break;
			case Image.SCALE_FIT:
				fitRadio.setSelected(true);
				break;
			default:
		}
		scaleWidth.setText(String.valueOf(image.getScaleWidth()));
		scaleHeight.setText(String.valueOf(image.getScaleHeight()));
		disp.setSelected(image.isDispStatus());
		outStatus.setSelected(image.isOutStatus());
	}
	
	/**
	 * Images have no color highlighting, so this panel ignores the call.
	 */
	public void setSelectedColor(PrintBasic node){
		//特に処理なし
	}
	
	/**
	 * Dispatches on the source's button text, so every registered source must be an
	 * AbstractButton. Text that matches no branch is ignored.
	 */
	public void actionPerformed(ActionEvent e) {
		String buttonName = ((AbstractButton)e.getSource()).getText();
		if (buttonName.equals("適用")){
			apply();
		} else if (buttonName.equals("コピー")){
			copy();
		} else if (buttonName.equals("削除")){
			delete();
		} else if (buttonName.equals("画像ファイル")){
			// The chooser opens in the working directory. Cancelling returns before anything
			// changes. A chosen path only fills the text field and reaches the image only after
			// apply.
			JFileChooser fileChooser = new JFileChooser(".");
			fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
			fileChooser.setDialogTitle("画像ファイル");
			int ret = fileChooser.showOpenDialog(fogParam.getTopFrame());
			if(ret != JFileChooser.APPROVE_OPTION) return;
			fileName.setText(fileChooser.getSelectedFile().getAbsolutePath());
			fogParam.getLayoutPane().setCurrentNode(null);
		} else if (buttonName.equals("Scale(Width/Height) adjust")){
			adjustScale();
		} else if (buttonName.equals("↑")){
			moveUp();
		} else if (buttonName.equals("↓")){
			moveDown();
		} else if (buttonName.equals("←")){
			moveLeft();
		} else if (buttonName.equals("→")){
			moveRight();
		} else if (buttonName.equals("上位")){
			moveUpTree(image);
		} else if (buttonName.equals("下位")){
			moveDownTree(image);
		}
	}

	/**
	 * Edits the Point objects returned by getPoint1 and getPoint2 directly, then rereads the
	 * positions into the y fields. Any unapplied text in those fields is replaced. For example, a
	 * step of 5 turns y1 = 100 into 95.
	 */
	protected void moveUp(){
		PrintProperty printProperty = fogParam.getPrintProperty();
		int moveY = printProperty.getMouseY();

		Point point1 = image.getPoint1();
		Point point2 = image.getPoint2();
		point1.y -= moveY;
		point2.y -= moveY;
		
		y1_pos.setText(String.valueOf(image.getY1Pos()));
		y2_pos.setText(String.valueOf(image.getY2Pos()));
		fogParam.repaintLayoutPanel();
		fogParam.notSaved();
	}
	
	/**
	 * Mirrors moveUp with the step added, so a step of 5 turns y1 = 100 into 105.
	 */
	protected void moveDown(){
		PrintProperty printProperty = fogParam.getPrintProperty();
		int moveY = printProperty.getMouseY();

		Point point1 = image.getPoint1();
		Point point2 = image.getPoint2();
		point1.y += moveY;
		point2.y += moveY;
		
		y1_pos.setText(String.valueOf(image.getY1Pos()));
		y2_pos.setText(String.valueOf(image.getY2Pos()));
		fogParam.repaintLayoutPanel();
		fogParam.notSaved();
	}
	
	/**
	 * Subtracts the mouse X step from both points and refreshes only the x fields, so x1 = 40 with
	 * a step of 5 becomes 35.
	 */
	protected void moveLeft(){
		PrintProperty printProperty = fogParam.getPrintProperty();
		int moveX = printProperty.getMouseX();

		Point point1 = image.getPoint1();
		Point point2 = image.getPoint2();
		point1.x -= moveX;
		point2.x -= moveX;		
		
		x1_pos.setText(String.valueOf(image.getX1Pos()));
		x2_pos.setText(String.valueOf(image.getX2Pos()));
		fogParam.repaintLayoutPanel();
		fogParam.notSaved();
	}
	
	/**
	 * Adds the mouse X step to both points, so x1 = 40 with a step of 5 becomes 45; the y fields
	 * are left untouched.
	 */
	protected void moveRight(){
		PrintProperty printProperty = fogParam.getPrintProperty();
		int moveX = printProperty.getMouseX();

		Point point1 = image.getPoint1();
		Point point2 = image.getPoint2();
		point1.x += moveX;
		point2.x += moveX;		
		
		x1_pos.setText(String.valueOf(image.getX1Pos()));
		x2_pos.setText(String.valueOf(image.getX2Pos()));
		fogParam.repaintLayoutPanel();
		fogParam.notSaved();
	}
	
	/**
	 * Sets the scale size to the box size given by the current field text, e.g. x1 = 10 and x2 =
	 * 110 give a width of 100. The result is negative when the second point lies before the first.
	 * Only the fields change, so apply is still needed.
	 */
	private void adjustScale(){
		int width = Util.parseInt(x2_pos.getText()) - Util.parseInt(x1_pos.getText());
		int height = Util.parseInt(y2_pos.getText()) - Util.parseInt(y1_pos.getText());
		scaleWidth.setText(String.valueOf(width));
		scaleHeight.setText(String.valueOf(height));
	}
	
	/**
	 * Removes the node from the tree view, then clears the property card before repainting. This
	 * way the deleted node is no longer shown for editing.
	 */
	private void delete() {
		fogParam.getTreeViewPane().remove(node);
		fogParam.showPropertyPanel((PrintBasic)null);
		fogParam.repaintLayoutPanel();
		fogParam.getRootTreeModel().reload(image);
		fogParam.notSaved();
	}

	/**
	 * The copy offsets by twice the mouse step, so a step of 5 shifts it by 10 on both axes.
	 * Points, file name and scale come from the image, while memo, display and output come from
	 * the panel fields.
	 */
	private void copy() {
		Image newImage = new Image();
		PrintProperty printProperty = fogParam.getPrintProperty();
		// The id uses the counter before it is advanced, so a count of 7 yields "image_7" and the
		// next copy gets 8.
		int i = printProperty.getCreateCount();
		String id = new StringBuffer("image_").append(i).toString();
		fogParam.getPrintProperty().addCreateCount();
		newImage.setId(id);
		newImage.setName(new StringBuffer("Copied ").append(id).toString());
		// new Point copies the coordinates, so shifting the copy leaves the original's points
		// unchanged.
		Point point1 = new Point(image.getPoint1());
		Point point2 = new Point(image.getPoint2());
		point1.x += printProperty.getMouseX() * 2;
		point1.y += printProperty.getMouseY() * 2;
		point2.x += printProperty.getMouseX() * 2;
		point2.y += printProperty.getMouseY() * 2;
		newImage.setPoint1(point1);
		newImage.setPoint2(point2);
		newImage.setFileName(image.getFileName());
		newImage.setScaleType(image.getScaleType());
		newImage.setScaleWidth(image.getScaleWidth());
		newImage.setScaleHeight(image.getScaleHeight());
		newImage.setMemo(memo.getText());
		newImage.setDispStatus(disp.isSelected());
		newImage.setOutStatus(outStatus.isSelected());
		
		// type 9 is the tree root; copies under the root are added without a parent block
		PrintBasic parent = (PrintBasic)image.getParent();
		if(parent.getType() == 9){
			parent = null;
		}
		fogParam.getTreeViewPane().add(parent, newImage);
		
		fogParam.repaintLayoutPanel();
		fogParam.getRootTreeModel().reload(newImage);
		fogParam.notSaved();
	}
	
	/**
	 * Handles re-parenting first, then writes every field back to the image. The final reload uses
	 * the image's parent after any move.
	 */
	private void apply() {
		Object o = parentCb.getSelectedItem();
		if(o instanceof BlockLayout){
			PrintBasic oldParent = (PrintBasic)image.getParent();
			BlockLayout parent = (BlockLayout)parentCb.getSelectedItem();
			// Compares parents by id rather than by identity, so a selected block whose id equals
			// the current parent's id leaves the image where it is. A null old parent also skips
			// the move.
			if(oldParent != null && !oldParent.getId().equals(parent.getId())){
				parent.add(image);
				image.setParent(parent);
				fogParam.getRootTreeModel().reload(oldParent);
				fogParam.getRootTreeModel().reload(parent);
			}
		} else {
			// Any non-block selection in the parent combo box moves the image under the tree root,
			// unless it is already there.
			PrintBasic rootNode = fogParam.getTreeViewPane().getRootNode();
			PrintBasic oldParent = (PrintBasic)image.getParent();
			if(!oldParent.equals(rootNode)){
				rootNode.add(image);
				image.setParent(rootNode);
			}
		}

		image.setId(id.getText());
		image.setName(name.getText());
		image.setPoint1(new Point(Util.parseInt(x1_pos.getText()), Util.parseInt(y1_pos.getText())));
		image.setPoint2(new Point(Util.parseInt(x2_pos.getText()), Util.parseInt(y2_pos.getText())));
		image.setFileName(fileName.getText());
		
		// Takes the first selected radio in this order. If none is selected, the stored scale type
		// is left unchanged.
		if(normalRadio.isSelected()){
			image.setScaleType(Image.SCALE_NORMAL);
		} else if(absoluteRadio.isSelected()){
			image.setScaleType(Image.SCALE_ABSOLUTE);
		} else if(percentRadio.isSelected()){
			image.setScaleType(Image.SCALE_PERCENT);
		} else if(fitRadio.isSelected()){
			image.setScaleType(Image.SCALE_FIT);
		}
		image.setScaleWidth(Util.parseInt(scaleWidth.getText()));
		image.setScaleHeight(Util.parseInt(scaleHeight.getText()));
		image.setMemo(memo.getText());
		image.setDispStatus(disp.isSelected());
		image.setOutStatus(outStatus.isSelected());

		fogParam.repaintLayoutPanel();
		fogParam.getRootTreeModel().reload(image.getParent());
		fogParam.notSaved();
	}

}
