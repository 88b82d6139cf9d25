/*
 * Holds the element tree, whose root block is the parent of every top-level element, and keeps the
 * JTree in step with it through DefaultTreeModel events. Additions and removals go through add and
 * remove, and a selection made in the tree is passed to LayoutPanel.selectNode.
 */
package jp.co.evrotra.openfunxion4.generator;

import java.awt.BorderLayout;
import java.util.Enumeration;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import jp.co.evrotra.openfunxion4.core.BlockLayout;
import jp.co.evrotra.openfunxion4.core.PrintBasic;

/**
 * 要素のツリー。ルートは種別 9 のブロックで、ID は "root"。
 * ノードを選ぶとその要素を選択状態にしてプロパティパネルを表示する。
 */
public class TreeViewPanel extends JPanel implements TreeSelectionListener {

	private static final long serialVersionUID = 1L;

	private FogParameter fogParam;

	private PrintBasic rootNode;

	private DefaultTreeModel treeModel;

	public TreeViewPanel(FogParameter fogParam) {
		this.fogParam = fogParam;
		rootNode = new BlockLayout();
		rootNode.setType(9);
		rootNode.setId("root");
		treeModel = new DefaultTreeModel(rootNode);
		JTree tree = new JTree(treeModel);
		tree.addTreeSelectionListener(this);
		tree.addKeyListener(new ShortCutAdapter(fogParam));
		fogParam.setTree(tree);
		fogParam.setRootTreeModel(treeModel);
		setLayout(new BorderLayout());
		add(new JScrollPane(tree), BorderLayout.CENTER);
	}

	public PrintBasic getRootNode() {
		return rootNode;
	}

	/**
	 * parent（null ならルート）の末尾に node を加える
	 */
	public void add(PrintBasic parent, PrintBasic node) {
		if (parent == null) {
			parent = rootNode;
		}
		// a clone names its source's parent, which does not hold it
		if (node.getParent() != null && node.getParent().getIndex(node) < 0) {
			node.setParent(null);
		}
		parent.add(node);
		// The model is told of the insert at the node's new index, so the JTree updates without a
		// full reload; the parent is then expanded to show the node.
		treeModel.nodesWereInserted(parent, new int[] { parent.getIndex(node) });
		fogParam.getTree().expandPath(new TreePath(parent.getPath()));
	}

	/**
	 * ノードを下位ごと取り除く（ブロックは親ブロックの候補からも外す）
	 */
	public void remove(PrintBasic node) {
		// The walk covers the node and every descendant, so blocks nested anywhere below it also
		// leave the parent-block list.
		for (Enumeration e = node.preorderEnumeration(); e.hasMoreElements();) {
			Object o = e.nextElement();
			if (o instanceof BlockLayout) {
				fogParam.removeParentBlock((BlockLayout) o);
			}
		}
		treeModel.removeNodeFromParent(node);
	}

	public void removeAllNode() {
		rootNode.removeAllChildren();
		treeModel.reload();
	}

	/**
	 * ツリーで選ばれた要素を選択状態にする
	 */
	public void valueChanged(TreeSelectionEvent e) {
		Object o = e.getPath().getLastPathComponent();
		// Only newly added paths count, and the root is skipped, as LayoutPanel never draws or
		// selects it.
		if (e.isAddedPath() && o != rootNode) {
			fogParam.getLayoutPane().selectNode((PrintBasic) o);
		}
	}
}
