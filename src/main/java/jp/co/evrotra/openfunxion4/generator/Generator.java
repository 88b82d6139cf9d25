/*
 * Starts the layout editor and builds its single window. build creates the tree, the layout area,
 * the property cards, the menus and the tool bar, and registers each with the shared FogParameter,
 * which is how the parts later find one another. Tool buttons set FogParameter's current object
 * type, which LayoutPanel reads on each mouse press and release.
 */
package jp.co.evrotra.openfunxion4.generator;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * レイアウトエディタの起動クラス。ウィンドウと各部品を作り、FogParameter に登録する。
 */
public class Generator {

	private static final String[] TOOLS = { "選択", "ブロック", "文字", "矩形", "直線", "画像" };

	public static void main(String[] args) {
		// The window is built on the Swing event thread, as Swing components require.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				build(new FogParameter()).setVisible(true);
			}
		});
	}

	/**
	 * エディタのウィンドウを組み立てる
	 */
	static JFrame build(final FogParameter fogParam) {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		fogParam.setTopFrame(frame);
		fogParam.setTitle("");
		Font font = new Font("Dialog", Font.PLAIN, 12);
		fogParam.setDefaultFont(font);
		// Shortcut keys are caught on the frame and also on the layout area, the tree and the
		// category property fields, each through its own ShortCutAdapter.
		frame.addKeyListener(new ShortCutAdapter(fogParam));

		// The tree panel's constructor also registers the JTree and the tree model with fogParam.
		TreeViewPanel treeViewPane = new TreeViewPanel(fogParam);
		fogParam.setTreeViewPane(treeViewPane);
		LayoutPanel layoutPane = new LayoutPanel(fogParam);
		fogParam.setLayoutPane(layoutPane);

		CardLayout cards = new CardLayout();
		JPanel propertyPane = new JPanel(cards);
		fogParam.setPropertyCards(cards);
		fogParam.setPropertyPane(propertyPane);
		fogParam.setLowPane(propertyPane);
		// All property panels share one card area. Each name given here is the key under which
		// CardLayout shows that panel, and the empty nothing card is added first, so it is the one
		// visible at start.
		propertyPane.add(new JPanel(), "nothing");
		fogParam.setBlockPropertyPanel(new BlockPropertyPanel(fogParam));
		fogParam.setTextPropertyPanel(new TextPropertyPanel(fogParam));
		fogParam.setBoxPropertyPanel(new BoxPropertyPanel(fogParam));
		fogParam.setLinePropertyPanel(new LinePropertyPanel(fogParam));
		fogParam.setImagePropertyPanel(new ImagePropertyPanel(fogParam));
		propertyPane.add(fogParam.getBlockPropertyPanel(), "BlockProperty");
		propertyPane.add(fogParam.getTextPropertyPanel(), "TextProperty");
		propertyPane.add(fogParam.getBoxPropertyPanel(), "BoxProperty");
		propertyPane.add(fogParam.getLinePropertyPanel(), "LineProperty");
		propertyPane.add(fogParam.getImagePropertyPanel(), "ImageProperty");
		SetupPropertyPanel setupPropertyPanel = new SetupPropertyPanel(fogParam);
		fogParam.setSetupPropertyPanel(setupPropertyPanel);
		propertyPane.add(setupPropertyPanel, "Setup");

		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu("ファイル");
		addItem(fileMenu, "ロード", new LoadAction(fogParam), font);
		addItem(fileMenu, "セーブ", new SaveAction(fogParam), font);
		menuBar.add(fileMenu);
		JMenu setupMenu = new JMenu("設定");
		addItem(setupMenu, "セットアップ", new SetupPanelChangeAction(fogParam), font);
		addItem(setupMenu, "プロパティクラス", new LoadPropertyClassAction(fogParam), font);
		menuBar.add(setupMenu);
		JMenu propertyMenu = new JMenu("プロパティ");
		// The property menu starts disabled and empty.
		propertyMenu.setEnabled(false);
		fogParam.setPropertyMenu(propertyMenu);
		menuBar.add(propertyMenu);
		JMenu toolMenu = new JMenu("ツール");
		addItem(toolMenu, "ツール確認", new ToolCheckAction(fogParam), font);
		menuBar.add(toolMenu);
		// Menu titles get the font here; items already got it in addItem.
		for (int i = 0; i < menuBar.getMenuCount(); i++) {
			menuBar.getMenu(i).setFont(font);
		}
		frame.setJMenuBar(menuBar);

		// the tool's index is the type of the element it creates (0 selects)
		JToolBar toolBar = new JToolBar();
		ButtonGroup toolGroup = new ButtonGroup();
		// The order of TOOLS must match the type cases in LayoutPanel.create, from 1 for block to
		// 5 for image. setSelected on the first button does not fire its action, so it only shows
		// select as chosen.
		for (int i = 0; i < TOOLS.length; i++) {
			final int type = i;
			JToggleButton button = new JToggleButton(new AbstractAction(TOOLS[i]) {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					fogParam.setCurrentObjectType(type);
				}
			});
			button.setSelected(i == 0);
			toolGroup.add(button);
			toolBar.add(button);
		}

		JPanel right = new JPanel(new BorderLayout());
		right.add(new JScrollPane(layoutPane), BorderLayout.CENTER);
		right.add(new JScrollPane(propertyPane), BorderLayout.EAST);
		// The tree sits left of a divider placed 180 pixels in, and the scrolling layout area
		// fills the right side with the property cards on its right.
		JSplitPane main = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeViewPane, right);
		main.setDividerLocation(180);
		JPanel topPane = new JPanel(new BorderLayout());
		topPane.add(toolBar, BorderLayout.NORTH);
		topPane.add(main, BorderLayout.CENTER);
		fogParam.setTopPane(topPane);
		frame.setContentPane(topPane);
		frame.setSize(1400, 900);
		return frame;
	}

	private static void addItem(JMenu menu, String label, ActionListener action, Font font) {
		// Menu items carry the editor font and run the given listener when chosen.
		JMenuItem item = new JMenuItem(label);
		item.setFont(font);
		item.addActionListener(action);
		menu.add(item);
	}
}
