/*
 * Provides the abstract base for Swing panels that edit the properties of layout parts. It wraps
 * one inner GridBagLayout grid in a left-aligned outer panel, and subclasses place fields and
 * button rows into that grid through the helpers here. Each component a helper places gets a new
 * ShortCutAdapter built from the shared FogParameter. The buttons send their clicks to this
 * panel's own actionPerformed, which subclasses implement. The tree helpers reorder a PrintBasic
 * among its siblings, repaint the layout, reload the tree model and mark the document unsaved.
 */
package jp.co.evrotra.openfunxion4.generator;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

import jp.co.evrotra.openfunxion4.core.BlockLayout;
import jp.co.evrotra.openfunxion4.core.PrintBasic;

/**
 * レイアウトの各種パートの編集コマンド用パネルの抽象クラス
 *
 */
public abstract class PropertyPanel extends JPanel implements ActionListener {
	/**
	 * Every placement helper adds into this grid; the outer panel holds only this grid, so the
	 * left FlowLayout keeps the grid at its preferred size against the left edge.
	 */
	private JPanel gridPanel;
	/**
	 * Each helper passes this to a new ShortCutAdapter, and the tree move helpers use it to
	 * repaint, reach the tree model and flag unsaved changes.
	 */
	protected FogParameter fogParam;

	/**
	 * Filled by adjustParentBlock with the string "なし" first and then the entries from
	 * getParentBlocks, so its items are of mixed types.
	 */
	protected JComboBox parentCb;
	protected JTextField id;
	protected JTextField name;
	protected JTextField memo;
	/**
	 * Both check boxes start checked and have an empty label.
	 */
	protected JCheckBox disp;
	protected JCheckBox outStatus;

	/**
	 * コンストラクタ
	 *
	 * @param fogParam    全体に関するパラメータ
	 */
	public PropertyPanel(FogParameter fogParam) {
		// Set before anything else, because the placement helpers that subclasses call after this
		// constructor read it.
		this.fogParam = fogParam;

		gridPanel = new JPanel();

		// The outer panel uses FlowLayout and the inner grid uses GridBagLayout.
		setLayout(new FlowLayout(FlowLayout.LEFT));
		gridPanel.setLayout(new GridBagLayout());
		this.add(gridPanel);

		// The shared fields are only created here; subclasses decide where, or whether, to place
		// them.
		parentCb = new JComboBox<>();
		id = new JTextField(10);
		name = new JTextField(20);
		memo = new JTextField(20);
		disp = new JCheckBox("", true);
		outStatus = new JCheckBox("", true);
	}

	/**
	 * 1つの部品を設定
	 *
	 * @param x           GridBag Layout での配置箇所
	 * @param y           GridBag Layout での配置箇所
	 * @param component   部品
	 * @param anchor      配置箇所
	 */
	protected void setComponent(int x, int y, JComponent component, int anchor) {
		// A null component is skipped without error: nothing is added and no listener is attached.
		if (component == null)
			return;

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = x;
		c.gridy = y;
		c.anchor = anchor;
		// Every helper in this class uses the same 2-pixel gap on all four sides.
		c.insets = new Insets(2, 2, 2, 2);

		// Each call attaches a new listener, so placing the same component twice gives it two
		// shortcut listeners.
		component.addKeyListener(new ShortCutAdapter(fogParam));

		gridPanel.add(component, c);
	}

	/**
	 * 2つの部品を設定
	 *
	 * @param x           GridBag Layout での配置箇所
	 * @param y           GridBag Layout での配置箇所
	 * @param component1   部品1
	 * @param component2   部品2
	 * @param anchor      配置箇所
	 */
	protected void setComponent(int x, int y, JComponent component1, JComponent component2, int anchor) {
		// If either component is null, neither one is placed.
		if (component1 == null || component2 == null)
			return;

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = x;
		c.gridy = y;
		c.anchor = anchor;
		c.insets = new Insets(2, 2, 2, 2);

		// JPanel's default FlowLayout puts the components side by side inside one grid cell; for
		// example x=1, y=3 puts the pair in column 1 of row 3.
		JPanel p1 = new JPanel();

		component1.addKeyListener(new ShortCutAdapter(fogParam));
		component2.addKeyListener(new ShortCutAdapter(fogParam));

		p1.add(component1);
		p1.add(component2);

		gridPanel.add(p1, c);
	}

	/**
	 * 3つの部品を設定
	 *
	 * @param x           GridBag Layout での配置箇所
	 * @param y           GridBag Layout での配置箇所
	 * @param component1   部品1
	 * @param component2   部品2
	 * @param component3   部品3
	 * @param anchor      配置箇所
	 */
	protected void setComponent(int x, int y, JComponent component1,  JComponent component2, JComponent component3, int anchor) {
		// As with the pair form, one null argument means none of the three is placed.
		if (component1 == null || component2 == null || component3 == null)
			return;

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = x;
		c.gridy = y;
		c.anchor = anchor;
		c.insets = new Insets(2, 2, 2, 2);

		JPanel p1 = new JPanel();

		component1.addKeyListener(new ShortCutAdapter(fogParam));
		component2.addKeyListener(new ShortCutAdapter(fogParam));
		component3.addKeyListener(new ShortCutAdapter(fogParam));

		p1.add(component1);
		p1.add(component2);
		p1.add(component3);

		gridPanel.add(p1, c);
	}

	/**
	 * 4つの部品を設定
	 *
	 * @param x           GridBag Layout での配置箇所
	 * @param y           GridBag Layout での配置箇所
	 * @param component1   部品1
	 * @param component2   部品2
	 * @param component3   部品3
	 * @param component4   部品4
	 * @param anchor      配置箇所
	 */
	protected void setComponent(int x, int y, JComponent component1,
		JComponent component2, JComponent component3, JComponent component4, int anchor) {
		// If any one of the four is null, the whole group is skipped.
		if (component1 == null || component2 == null || component3 == null || component4 == null)
			return;

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = x;
		c.gridy = y;
		c.anchor = anchor;
		c.insets = new Insets(2, 2, 2, 2);

		JPanel p1 = new JPanel();

		component1.addKeyListener(new ShortCutAdapter(fogParam));
		component2.addKeyListener(new ShortCutAdapter(fogParam));
		component3.addKeyListener(new ShortCutAdapter(fogParam));
		component4.addKeyListener(new ShortCutAdapter(fogParam));

		p1.add(component1);
		p1.add(component2);
		p1.add(component3);
		p1.add(component4);

		gridPanel.add(p1, c);
	}

	/**
	 * 5つの部品を設定
	 *
	 * @param x           GridBag Layout での配置箇所
	 * @param y           GridBag Layout での配置箇所
	 * @param component1   部品1
	 * @param component2   部品2
	 * @param component3   部品3
	 * @param component4   部品4
	 * @param component5   部品5
	 * @param anchor      配置箇所
	 */
	protected void setComponent(int x, int y, JComponent component1,
		JComponent component2, JComponent component3, JComponent component4, JComponent component5, int anchor) {
		// If any one of the five is null, the whole group is skipped.
		if (component1 == null || component2 == null || component3 == null || component4 == null || component5 == null)
			return;

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = x;
		c.gridy = y;
		c.anchor = anchor;
		c.insets = new Insets(2, 2, 2, 2);

		JPanel p1 = new JPanel();

		component1.addKeyListener(new ShortCutAdapter(fogParam));
		component2.addKeyListener(new ShortCutAdapter(fogParam));
		component3.addKeyListener(new ShortCutAdapter(fogParam));
		component4.addKeyListener(new ShortCutAdapter(fogParam));
		component5.addKeyListener(new ShortCutAdapter(fogParam));

		p1.add(component1);
		p1.add(component2);
		p1.add(component3);
		p1.add(component4);
		p1.add(component5);

		gridPanel.add(p1, c);
	}

	/**
	 * 適用ボタン､削除ボタン等を設置
	 *
	 * @param y           GridBag Layout での配置箇所
	 */
	protected void setConfirmButton(int y) {
		// All three buttons use this panel as their listener, so the subclass's actionPerformed
		// receives the clicks from each of them.
		JButton okButton = new JButton("適用");
		okButton.addActionListener(this);
		okButton.addKeyListener(new ShortCutAdapter(fogParam));

		JButton copyButton = new JButton("コピー");
		copyButton.addActionListener(this);
		copyButton.addKeyListener(new ShortCutAdapter(fogParam));

		JButton deleteButton = new JButton("削除");
		deleteButton.addActionListener(this);
		deleteButton.addKeyListener(new ShortCutAdapter(fogParam));

		JPanel panel = new JPanel();
		panel.add(okButton);
		panel.add(copyButton);
		panel.add(deleteButton);

		GridBagConstraints c = new GridBagConstraints();
		// REMAINDER together with gridx 0 makes the button row start in the first column and run
		// to the end of the row.
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridx = 0;
		c.gridy = y;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 2, 2, 2);
		gridPanel.add(panel, c);
	}

	/**
	 * 移動ボタンを設置
	 *
	 * @param y           GridBag Layout での配置箇所
	 */
	protected void setMoveButton(int y) {
		// The labels are Unicode arrow characters written as escapes; all four buttons report to
		// this panel's actionPerformed.
		JButton upButton = new JButton("\u2191");
		upButton.addActionListener(this);
		upButton.addKeyListener(new ShortCutAdapter(fogParam));

		JButton downButton = new JButton("\u2193");
		downButton.addActionListener(this);
		downButton.addKeyListener(new ShortCutAdapter(fogParam));

		JButton leftButton = new JButton("\u2190");
		leftButton.addActionListener(this);
		leftButton.addKeyListener(new ShortCutAdapter(fogParam));

		JButton rightButton = new JButton("\u2192");
		rightButton.addActionListener(this);
		rightButton.addKeyListener(new ShortCutAdapter(fogParam));

		JPanel panel = new JPanel();
		panel.add(upButton);
		panel.add(downButton);
		panel.add(leftButton);
		panel.add(rightButton);

		GridBagConstraints c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridx = 0;
		c.gridy = y;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 2, 2, 2);
		gridPanel.add(panel, c);
	}

	/**
	 * ツリー用の移動ボタン(上位移動・下位移動)を設置
	 *
	 * @param y           GridBag Layout での配置箇所
	 */
	protected void setMoveTreeButton(int y) {
		// These two buttons also use this panel as their only action listener.
		JButton upTreeButton = new JButton("上位");
		upTreeButton.addActionListener(this);
		upTreeButton.addKeyListener(new ShortCutAdapter(fogParam));

		JButton downTreeButton = new JButton("下位");
		downTreeButton.addActionListener(this);
		downTreeButton.addKeyListener(new ShortCutAdapter(fogParam));

		JPanel panel = new JPanel();
		panel.add(upTreeButton);
		panel.add(downTreeButton);

		GridBagConstraints c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridx = 0;
		c.gridy = y;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 2, 2, 2);
		gridPanel.add(panel, c);
	}

	/** 上へ移動 */
	protected abstract void moveUp();
	/** 下へ移動 */
	protected abstract void moveDown();
	/** 左へ移動 */
	protected abstract void moveLeft();
	/** 右へ移動 */
	protected abstract void moveRight();

	/**
	 * ツリー用の上位移動
	 *
	 * @param object  置き換え対象
	 */
	protected void moveUpTree(PrintBasic object) {
		// The object must already have a parent node: getIndex and the reordering below act on
		// that parent's child list.
		DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) object.getParent();

		// Index 0 means the object is already the first child, and the method then changes
		// nothing.
		int index = parentNode.getIndex(object);

		// すでに先頭にある場合
		if (index == 0) return;

		// 親の子から削除
		parentNode.remove(index);

		// 本来のインデックスより前に挿入
		parentNode.insert(object, index-1);

		// Steps run in a fixed order: repaint the layout, reload only the parent's subtree in the
		// tree model, then flag unsaved changes.
		fogParam.repaintLayoutPanel();

		// ツリー再描画
		fogParam.getRootTreeModel().reload(parentNode);

		fogParam.notSaved();
	}

	/**
	 * ツリー用の下位移動
	 *
	 * @param object  置き換え対象
	 */
	protected void moveDownTree(PrintBasic object) {
		// The object must already have a parent node.
		DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) object.getParent();

		// With 3 children and the object at index 2, childCount equals index+1 (3 == 3), so the
		// last child is left where it is.
		int childCount = parentNode.getChildCount();

		int index = parentNode.getIndex(object);

		// すでに末尾にある場合
		if (childCount == index+1) return;

		// 親の子から削除
		parentNode.remove(index);

		// 本来のインデックスより後ろに挿入
		parentNode.insert(object, index+1);

		// The layout is repainted first; then only the parent's subtree is reloaded, and the
		// unsaved flag is set last.
		fogParam.repaintLayoutPanel();

		// ツリー再描画
		fogParam.getRootTreeModel().reload(parentNode);

		fogParam.notSaved();
	}

	/**
	 * 1行分(一番右まで)の部品を設定
	 *
	 * @param y           GridBag Layout での配置箇所
	 * @param component   設置部品
	 */
	protected void setLineComponent(int y, JComponent component) {
		// Unlike setComponent, this helper has no null check and adds no shortcut listener; the
		// component is centered and spans the whole row.
		GridBagConstraints c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridx = 0;
		c.gridy = y;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(2, 2, 2, 2);
		gridPanel.add(component, c);
	}

	// 親ブロック規制でブロック選択肢の内容変更
	protected void adjustParentBlock(PrintBasic object) {
		// The list is rebuilt from scratch on every call, so entries from an earlier object do not
		// remain.
		parentCb.removeAllItems();
		parentCb.addItem("なし");

		// コンボボックス前準備
		Iterator<?> i = fogParam.getParentBlocks().iterator();
		while (i.hasNext()) {
			// Entries keep the iteration order of getParentBlocks, after the "なし" entry at index
			// 0.
			parentCb.addItem(i.next());
		}

		// オブジェクトの親がブロック(種別1)なら初期選択に
		PrintBasic pb = (PrintBasic)object.getParent();
		// When there is no parent, or the parent's type is not 1, the method returns and the
		// selection stays on the first item added, "なし".
		if (pb == null || pb.getType() != 1) return;

		// 親ブロック選択肢から親ブロックを選択し状態へ
		BlockLayout pBlock = (BlockLayout)object.getParent();
		// The parent is found by comparing ids with equals, not by identity; if no entry has the
		// same id, the selection stays on "なし".
		String pId = pBlock.getId();
		for (int j = 0; j < parentCb.getItemCount(); j++) {
			Object entry = parentCb.getItemAt(j);
			// The string entry "なし" is skipped here, since only BlockLayout entries have an id to
			// compare.
			if (entry instanceof BlockLayout) {
				BlockLayout b = (BlockLayout)entry;
				String id = b.getId();
				if (pId.equals(id)) {
					parentCb.setSelectedIndex(j);
					break;
				}
			}
		}
	}

	/**
	 * オブジェクトプロパティ表示抽象メッソド<br>
	 * 実際の処理は派生クラス側に記述されます
	 *
	 * @param object  出力オブジェクト
	 */
	abstract public void showProperty(PrintBasic object);

	/**
	 * ボタンイベント処理抽象メッソド<br>
	 * 実際の処理は派生クラス側に記述されます
	 *
	 * @param evt  イベントオブジェクト
	 */
	abstract public void actionPerformed(ActionEvent evt);

	/**
	 * プロパテイー色設定抽象メッソド<br>
	 * 実際の処理は派生クラス側に記述されます
	 *
	 * @param object  出力オブジェクト
	 */
	abstract public void setSelectedColor(PrintBasic object);
}
