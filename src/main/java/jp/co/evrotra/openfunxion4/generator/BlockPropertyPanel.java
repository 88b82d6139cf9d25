/*
 * Swing form for viewing and editing one BlockLayout node of the layout tree, shared through
 * FogParameter. The constructor places label and field pairs row by row, with i as the grid row.
 * showProperty() loads a node into the fields and remembers it, and every button action needs that
 * first. actionPerformed() routes button presses by caption to apply, copy, delete, the four arrow
 * moves or the tree moves. Each edit changes the BlockLayout or the tree, repaints the layout
 * panel, reloads the tree model where the tree changed, and calls notSaved().
 */
package jp.co.evrotra.openfunxion4.generator;

import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import jp.co.evrotra.openfunxion4.core.BlockLayout;
import jp.co.evrotra.openfunxion4.core.PrintBasic;
import jp.co.evrotra.openfunxion4.core.PrintProperty;
import jp.co.evrotra.openfunxion4.core.Util;

public class BlockPropertyPanel extends PropertyPanel
{
  private static final long serialVersionUID = 5363684483768081817L;

  // 開始U/L座標
  private JTextField x1_pos = new JTextField(5);
  private JTextField y1_pos = new JTextField(5);
  // 終了U/L座標
  private JTextField x2_pos = new JTextField(5);
  private JTextField y2_pos = new JTextField(5);
  
  /**
   * Both refer to the node last passed to showProperty() and must be set before any button is
   * handled.
   */
  private BlockLayout block;
  private PrintBasic node; 
  
  /**
   * Display flag for this block alone, checked by default; unlike disp, apply() does not pass it
   * down to children.
   */
  protected JCheckBox dispSelf = new JCheckBox("", true);
  
  
  /**
   * 
   * @param fogParam
   */
  public BlockPropertyPanel(final FogParameter fogParam){
    super(fogParam);
    // コンポーネントの登録
    int i = 0;
    // Type
    this.setComponent(0, i, new JLabel("Type:"), GridBagConstraints.EAST);
    this.setComponent(1, i, new JLabel("BlockLayout"), GridBagConstraints.WEST);
    
    // Parent
    i++;
    this.setComponent(0, i, new JLabel("Parent:"), GridBagConstraints.EAST);
    this.setComponent(1, i, super.parentCb, GridBagConstraints.WEST);
    
    // ID
    i++;
    this.setComponent(0, i, new JLabel("ID:"), GridBagConstraints.EAST);
    this.setComponent(1, i, super.id, GridBagConstraints.WEST);
    
    // 名称
    i++;
    this.setComponent(0, i, new JLabel("名称:"), GridBagConstraints.EAST);
    this.setComponent(1, i, name, GridBagConstraints.WEST);
    
    // BlockLayout X1 座標
    i++;
    this.setComponent(0, i, new JLabel("X1:"), GridBagConstraints.EAST);
    this.setComponent(1, i, this.x1_pos, GridBagConstraints.WEST);
    
    // BlockLayout Y1 座標
    i++;
    this.setComponent(0, i, new JLabel("Y1:"), GridBagConstraints.EAST);
    this.setComponent(1, i, this.y1_pos, GridBagConstraints.WEST);
    
    // BlockLayout X2 座標
    i++;
    this.setComponent(0, i, new JLabel("X2:"), GridBagConstraints.EAST);
    this.setComponent(1, i, this.x2_pos, GridBagConstraints.WEST);
    
    // BlockLayout Y2 座標
    i++;
    this.setComponent(0, i, new JLabel("Y2:"), GridBagConstraints.EAST);
    this.setComponent(1, i, this.y2_pos, GridBagConstraints.WEST);
    
    // ************ //
    // * 共通属性 * //
    // ************ //
    // Z-MEMO
    i++;
    this.setComponent(0, i, new JLabel("メモ:"), GridBagConstraints.EAST);
    this.setComponent(1, i, this.memo, GridBagConstraints.WEST);
    
    // Z-BlockLayout 表示
    i++;
    this.setComponent(0, i, new JLabel("表示（下位含む）:"), GridBagConstraints.EAST);
    this.setComponent(1, i, this.disp, GridBagConstraints.WEST);
    
    // Z-BlockLayout 表示（自身のみ）
    i++;
    this.setComponent(0, i, new JLabel("表示:"), GridBagConstraints.EAST);
    this.setComponent(1, i, this.dispSelf, GridBagConstraints.WEST);
    
    // Z-BlockLayout 出力
    i++;
    this.setComponent(0, i, new JLabel("出力:"), GridBagConstraints.EAST);
    this.setComponent(1, i, this.outStatus, GridBagConstraints.WEST);
    // ****************
    
    // ボタン
    i++;
    super.setConfirmButton(i);
    
    //移動ボタン
    i++;
    super.setMoveButton(i);
    
    i++;
    super.setMoveTreeButton(i);
  }
  
  public void setSelectedColor(PrintBasic node){
    
  }
  
  public void showProperty(PrintBasic node){
    this.node = node;
    // The cast assumes a BlockLayout node; any other PrintBasic type throws ClassCastException.
    this.block = (BlockLayout)node;
    
    // 親コンボボックスの項目を設定
    super.adjustParentBlock(this.block);
    
    // 値を設定
    this.id.setText(block.getId());
    this.name.setText(block.getName());
    this.memo.setText(block.getMemo());
    // Coordinates are shown as decimal text and parsed back only by apply(), so typed edits take
    // effect on Apply.
    this.x1_pos.setText(String.valueOf(this.block.getX1Pos()));
    this.y1_pos.setText(String.valueOf(this.block.getY1Pos()));
    this.x2_pos.setText(String.valueOf(this.block.getX2Pos()));
    this.y2_pos.setText(String.valueOf(this.block.getY2Pos()));
    this.disp.setSelected(block.isDispStatus());
    this.outStatus.setSelected(block.isOutStatus());
    this.dispSelf.setSelected(block.isDispSelf());
  }
  /**
   * アクションイベント
   */
  public void actionPerformed(ActionEvent e){
    // Dispatch is by button caption, so these strings must match the captions exactly; an
    // unmatched caption does nothing.
    AbstractButton button = (AbstractButton)e.getSource();
    
    String buttonName = button.getText();
    if(buttonName.equals("適用")){
      this.apply();
    }else if(buttonName.equals("コピー")){
      this.copy();
    }else if(buttonName.equals("削除")){
      this.delete();
    }else if(buttonName.equals("↑")){
      this.moveUp();
    }else if(buttonName.equals("↓")){
      this.moveDown();
    }else if(buttonName.equals("←")){
      this.moveLeft();
    }else if(buttonName.equals("→")){
      this.moveRight();
    }else if(buttonName.equals("上位")){
      this.moveUpTree(block);
    }else if(buttonName.equals("下位")){
      this.moveDownTree(block);
    }
  }
  
  /**
   * 上方向に移動する
   */
  protected void moveUp(){
    PrintProperty printProperty = this.fogParam.getPrintProperty();
    // The step comes from PrintProperty's mouse Y amount, not from the Y1 and Y2 fields.
    int moveY = printProperty.getMouseY();
    Point point1 = this.block.getPoint1();
    Point point2 = this.block.getPoint2();
    int orgY = point1.y;
    
    // Both corners shift by the same amount, so the block keeps its size.
    point1.y -= moveY;
    point2.y -= moveY;
    
    // The delta for the children is measured from the change: y 100 with step 5 becomes 95, giving
    // yDiff -5, so children also move up by 5.
    int yDiff = point1.y - orgY;
    // The fields are refilled from the block's getters, which replaces any unapplied text in Y1
    // and Y2.
    this.y1_pos.setText(String.valueOf(this.block.getY1Pos()));
    this.y2_pos.setText(String.valueOf(this.block.getY2Pos()));
    
    this.block.moveChildren(0, yDiff);
    
    this.fogParam.repaintLayoutPanel();
    
    this.fogParam.notSaved();
  }
  
  /**
   * 下方向に移動する
   */
  protected void moveDown(){
    PrintProperty printProperty = this.fogParam.getPrintProperty();
    int moveY = printProperty.getMouseY();

    Point point1 = this.block.getPoint1();
    Point point2 = this.block.getPoint2();
    int orgY = point1.y;
    
    // Same as moveUp() with the sign reversed: step 5 from y 100 gives 105 and yDiff 5.
    point1.y += moveY;
    point2.y += moveY;
    
    int yDiff = point1.y - orgY;
    this.y1_pos.setText(String.valueOf(this.block.getY1Pos()));
    this.y2_pos.setText(String.valueOf(this.block.getY2Pos()));
    
    this.block.moveChildren(0, yDiff);
    
    this.fogParam.repaintLayoutPanel();
    this.fogParam.notSaved();
  }
  
  /**
   * 左方向に移動する
   */
  protected void moveLeft(){
    PrintProperty printProperty = this.fogParam.getPrintProperty();
    int moveX = printProperty.getMouseX();
    Point point1 = this.block.getPoint1();
    Point point2 = this.block.getPoint2();
    int orgX = point1.x;
    
    // Horizontal moves use the mouse X step, e.g. x 40 with step 5 gives 35, and children move by
    // xDiff -5.
    point1.x -= moveX;
    point2.x -= moveX;
    
    int xDiff = point1.x - orgX;
    this.x1_pos.setText(String.valueOf(this.block.getX1Pos()));
    this.x2_pos.setText(String.valueOf(this.block.getX2Pos()));
    
    this.block.moveChildren(xDiff, 0);
    
    this.fogParam.repaintLayoutPanel();
    this.fogParam.notSaved();
  }

  /**
   * 右方向に移動する
   */
  protected void moveRight(){
    PrintProperty printProperty = this.fogParam.getPrintProperty();
    int moveX = printProperty.getMouseX();
    
    Point point1 = this.block.getPoint1();
    Point point2 = this.block.getPoint2();
    int orgX = point1.x;
    
    // Mirror of moveLeft(); only the X fields are refreshed, and Y1 and Y2 keep their text.
    point1.x += moveX;
    point2.x += moveX;
    
    int xDiff = point1.x - orgX;
    this.x1_pos.setText(String.valueOf(this.block.getX1Pos()));
    this.x2_pos.setText(String.valueOf(this.block.getX2Pos()));
    
    this.block.moveChildren(xDiff, 0);
    
    this.fogParam.repaintLayoutPanel();
    this.fogParam.notSaved();
    }
  
  /**
   * Tree上より削除する
   */
  private void delete(){
    boolean isRemove = false;
    // Only a block with children asks for confirmation, because its whole subtree is removed with
    // it; a leaf block is removed at once.
    if(node.isLeaf() == false){
      int ans = JOptionPane.showConfirmDialog(this, "指定ブロック以下全てが削除されます。本当に削除しますか", "削除確認", JOptionPane.YES_NO_OPTION);
      if(ans == JOptionPane.YES_OPTION){
        isRemove = true;
      }
    }else{
      isRemove = true;
    }
    // The panel is cleared with a null node before the layout is repainted and the tree model
    // reloaded.
    if(isRemove){
      // ツリーから削除する
      fogParam.getTreeViewPane().remove(node);
      
      // 削除後は表示を無くす
      fogParam.showPropertyPanel((PrintBasic)null);
      
      // レイアウトパネルを再描画する
      fogParam.repaintLayoutPanel();
      fogParam.getRootTreeModel().reload(block);
      
      fogParam.notSaved();
    }
  }
  
  /**
   * ブロック自身（子は含まない）をマウス移動量の2倍ずらしてコピーする
   */
  private void copy(){
    PrintProperty printProperty = this.fogParam.getPrintProperty();
    // The id takes the current create count, and the count is then raised so the next creation
    // gets a new number: count 3 gives block_3 and leaves 4.
    String id = "block_" + printProperty.getCreateCount();
    printProperty.addCreateCount();
    BlockLayout newBlock = new BlockLayout();
    newBlock.setId(id);
    newBlock.setName("Copied " + id);
    // New Point objects are built so that translating the copy's corners leaves the source block's
    // points untouched.
    Point point1 = new Point(this.block.getPoint1());
    Point point2 = new Point(this.block.getPoint2());
    // The offset is twice the mouse step on both axes, e.g. steps of 5 and 5 move both corners by
    // (10, 10), so the copy does not cover the original.
    point1.translate(printProperty.getMouseX() * 2, printProperty.getMouseY() * 2);
    point2.translate(printProperty.getMouseX() * 2, printProperty.getMouseY() * 2);
    newBlock.setPoint1(point1);
    newBlock.setPoint2(point2);
    // Memo and flags come from the form widgets, so unapplied edits on the panel are copied
    // instead of the block's stored values.
    newBlock.setMemo(this.memo.getText());
    newBlock.setDispStatus(this.disp.isSelected());
    newBlock.setOutStatus(this.outStatus.isSelected());
    newBlock.setDispSelf(this.dispSelf.isSelected());
    
    // Children are not copied; only the block itself is added, under the same parent.
    PrintBasic parent = (PrintBasic)this.block.getParent();
    // A parent whose getType() returns 9 is replaced by null before the add call on the tree view
    // pane.
    if(parent.getType() == 9){
      parent = null;
    }
    this.fogParam.getTreeViewPane().add(parent, newBlock);
    this.fogParam.addBlockLayout(newBlock);
    this.fogParam.repaintLayoutPanel();
    this.fogParam.getRootTreeModel().reload(newBlock);
    this.fogParam.notSaved();
  }
  
  /**
   * 適用ボタン
   */
  private void apply(){

    // A BlockLayout selection names a block parent; any other selection moves the block under the
    // tree's root node.
    Object o = this.parentCb.getSelectedItem();
    if(o instanceof BlockLayout){
      PrintBasic oldParent = (PrintBasic)this.block.getParent();
      
      BlockLayout parent = (BlockLayout)this.parentCb.getSelectedItem();

      // 親が変化した場合のみ対応
      if(! oldParent.getId().equals(parent.getId())){
        // An unchanged parent keeps the block in its place among its siblings.
        parent.add(this.block);
        // The parent link is set explicitly after add, and both the old and new parents are
        // reloaded so both subtrees redraw.
        this.block.setParent(parent);
        fogParam.getRootTreeModel().reload(oldParent);
        fogParam.getRootTreeModel().reload(parent);
      }
    }else{
      // 親ノードを取得
      PrintBasic rootNode = fogParam.getTreeViewPane().getRootNode();
      PrintBasic oldParent = (PrintBasic)this.block.getParent();
      // Nothing changes when the block's parent already equals the root node.
      if(! oldParent.equals(rootNode)){
        rootNode.add(this.block);
        this.block.setParent(rootNode);
      }
    }
    
   // Fields are written back after any reparenting; the id text is stored as typed, so editing it
   // changes the id that later parent comparisons use.
   this.block.setId(this.id.getText());
   this.block.setName(this.name.getText());
   // Each coordinate is parsed from its text field with Util.parseInt.
   this.block.setPoint1(new Point(Util.parseInt(this.x1_pos.getText()), Util.parseInt(this.y1_pos.getText())));
   this.block.setPoint2(new Point(Util.parseInt(this.x2_pos.getText()), Util.parseInt(this.y2_pos.getText())));
   this.block.setMemo(this.memo.getText());
   this.block.setDispStatus(disp.isSelected());
   this.block.setOutStatus(outStatus.isSelected());
   this.block.setDispSelf(this.dispSelf.isSelected());
   
   // **********
   // * 子要素 *
   // **********
   boolean dispPara = disp.isSelected();
   // Only disp and outStatus are passed down; dispSelf stays local to this block.
   boolean outPara = outStatus.isSelected();
    
    // Direct children get the flags here and deeper levels get them through setChildrenStatus(),
    // so every descendant ends with the same display and output values.
    Enumeration enumx = this.block.children();
    while(enumx.hasMoreElements()){
      PrintBasic node = (PrintBasic)enumx.nextElement();
      
      // 子へ設定値を適用する
      node.setDispStatus(dispPara);
      node.setOutStatus(outPara);
      
      if(node.isLeaf() == false){
        this.setChildrenStatus(node, dispPara, outPara);
      }
    }
   
   
    // The layout panel is repainted and the tree reloaded from the block's current parent, which
    // after a reparent is the new parent.
    this.fogParam.repaintLayoutPanel();
    
    // Treeパネルを更新する
    this.fogParam.getRootTreeModel().reload(this.block.getParent());
    this.fogParam.notSaved();
  }
  /**
   * Depth-first recursion that sets the same display and output flags on every node below parentNode.
   * The depth equals the depth of the tree.
   */
  private void setChildrenStatus(final PrintBasic parentNode, final boolean dispPara, final boolean outPara){
    Enumeration enumx = parentNode.children();
    while(enumx.hasMoreElements()){
      PrintBasic node = (PrintBasic)enumx.nextElement();
      
      // 子へ設定値を適用する
      node.setDispStatus(dispPara);
      node.setOutStatus(outPara);
      
      if(node.isLeaf() == false){
        this.setChildrenStatus(node, dispPara, outPara);
      }
    }
  }
}
