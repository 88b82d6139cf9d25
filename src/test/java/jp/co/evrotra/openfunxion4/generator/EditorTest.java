/*
 * Drives the editor frame that Generator.build returns, with mouse and key events dispatched to
 * the layout panel, buttons clicked by their labels, and modal dialogs answered from a background
 * thread. It then checks the element tree, the clicked node, the property panels, the window title
 * and the files written. Every test, with its @Before and @After, runs on the event dispatch
 * thread through the onEventThread rule. A click that opens a modal dialog returns only after the
 * dialog closes, so the answer helpers are always called before that click. create picks a tool,
 * drags, returns to 選択 and hands back the new element, which the tests expect to be the clicked
 * node.
 */
package jp.co.evrotra.openfunxion4.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import jp.co.evrotra.openfunxion4.core.BlockLayout;
import jp.co.evrotra.openfunxion4.core.Box;
import jp.co.evrotra.openfunxion4.core.CategoryElement;
import jp.co.evrotra.openfunxion4.core.Image;
import jp.co.evrotra.openfunxion4.core.Line;
import jp.co.evrotra.openfunxion4.core.PrintBasic;
import jp.co.evrotra.openfunxion4.core.PrintProperty;
import jp.co.evrotra.openfunxion4.core.PropertyElement;
import jp.co.evrotra.openfunxion4.core.ResourceLoader;
import jp.co.evrotra.openfunxion4.core.Text;
import jp.co.evrotra.openfunxion4.core.ZPrinter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;

/**
 * The editor as its user drives it: mouse events on the layout, buttons, menus and dialogs.
 */
public class EditorTest {

	/** a property class with one category, as a user writes one */
	public static class Sample extends PrintProperty {
		private List categories = new ArrayList();

		/**
		 * One category, customer, with a name property that defaults to empty and a code property
		 * that defaults to "7"; the saved XML later carries that "7" unchanged.
		 */
		public Sample() {
			CategoryElement customer = new CategoryElement("customer", "Customer");
			customer.getPropertyList().add(new PropertyElement("name", "Name", ""));
			customer.getPropertyList().add(new PropertyElement("code", "Code", "7"));
			categories.add(customer);
		}

		public List getCategoryList() {
			return categories;
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** each test, with its set-up, runs on the event thread, as the editor's own events do */
	@Rule
	public TestRule onEventThread = (test, description) -> new Statement() {
		// invokeAndWait holds the runner until the test ends on the event thread; the throwable is
		// caught there and rethrown here, so the test fails with its own exception rather than a
		// wrapped one.
		public void evaluate() throws Throwable {
			Throwable[] thrown = new Throwable[1];
			SwingUtilities.invokeAndWait(() -> {
				try {
					test.evaluate();
				} catch (Throwable t) {
					thrown[0] = t;
				}
			});
			if (thrown[0] != null) {
				throw thrown[0];
			}
		}
	};

	/** the dialogs answered so far, so that a closing one is not answered twice */
	private static final Set<Window> answered = Collections.synchronizedSet(new HashSet<Window>());

	private FogParameter fogParam;

	private JFrame frame;

	private LayoutPanel layout;

	@Before
	public void start() {
		fogParam = new FogParameter();
		frame = Generator.build(fogParam);
		// The frame is made visible so that its dialogs show and the answer poller, which only
		// takes showing dialogs, can see them.
		frame.setVisible(true);
		layout = fogParam.getLayoutPane();
	}

	@After
	public void stop() {
		// Each test gets its own frame, so the last one is disposed.
		frame.dispose();
	}

	private static List<Component> all(Container c) {
		List<Component> list = new ArrayList<Component>();
		// A JMenu's items sit in its popup, not among its components, so getMenuComponents is
		// used; the recursion lists each parent before its children, depth first.
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents();
		for (Component child : children) {
			list.add(child);
			if (child instanceof Container) {
				list.addAll(all((Container) child));
			}
		}
		return list;
	}

	private static <T> T find(Container c, Class<T> type) {
		for (Component child : all(c)) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
		}
		throw new AssertionError(type);
	}

	private static void click(Container c, String text) {
		for (Component child : all(c)) {
			// doClick runs the listeners on this thread; a click that opens a modal dialog returns
			// only once that dialog is answered.
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				((AbstractButton) child).doClick();
				return;
			}
		}
		throw new AssertionError(text);
	}

	/** the editor beside a label: a row's field, or the first of the row's fields */
	private static <T> T field(Container panel, String label, Class<T> type) {
		for (Component child : all(panel)) {
			if (child instanceof JLabel && label.equals(((JLabel) child).getText())) {
				Container row = child.getParent();
				// Takes the component that follows the label in its row; when that is a JPanel,
				// its first component is used.
				Component next = row.getComponent(Arrays.asList(row.getComponents()).indexOf(child) + 1);
				return type.cast(next instanceof JPanel ? ((JPanel) next).getComponent(0) : next);
			}
		}
		throw new AssertionError(label);
	}

	private static void set(Container panel, String label, String text) {
		field(panel, label, JTextField.class).setText(text);
	}

	private static String get(Container panel, String label) {
		return field(panel, label, JTextField.class).getText();
	}

	/** answers the next modal dialog from another thread, as its user would */
	private static void answer(Consumer<Window> answer) {
		Thread thread = new Thread(() -> {
			// Polls up to 1200 times at 50 ms intervals, about 60 seconds, for a dialog to appear.
			for (int i = 0; i < 1200; i++) {
				for (Window w : Window.getWindows()) {
					// answered.add is false for a dialog already taken, so a dialog still showing
					// while it closes is not answered twice, and pollers started one after another
					// take different dialogs.
					if (w instanceof JDialog && w.isShowing() && answered.add(w)) {
						// The answer runs on the event thread through invokeLater; the modal
						// dialog's own event loop dispatches it while the click that opened the
						// dialog waits.
						SwingUtilities.invokeLater(() -> answer.accept(w));
						return;
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// As a daemon, a poller that never finds a dialog does not keep the JVM alive.
		thread.setDaemon(true);
		thread.start();
	}

	private static void chooseFile(File file) {
		answer(w -> {
			JFileChooser chooser = find(w, JFileChooser.class);
			chooser.setSelectedFile(file);
			// approveSelection closes the chooser as if its approve button was pressed with the
			// chosen file.
			chooser.approveSelection();
		});
	}

	private static void reply(Object input, String[] message) {
		answer(w -> {
			JOptionPane pane = find(w, JOptionPane.class);
			// A message given as an array is recorded by its first element.
			message[0] = String.valueOf(pane.getMessage() instanceof Object[] ? ((Object[]) pane.getMessage())[0] : pane.getMessage());
			// A null input suits message and confirm dialogs; setting YES_OPTION closes the pane
			// and answers a confirmation with yes.
			pane.setInputValue(input);
			pane.setValue(JOptionPane.YES_OPTION);
		});
	}

	private void mouse(int id, int x, int y) {
		// Only drag events carry the button-1-down mask, as a real drag does.
		int modifiers = id == MouseEvent.MOUSE_DRAGGED ? InputEvent.BUTTON1_DOWN_MASK : 0;
		// dispatchEvent delivers the event at once; x and y are panel pixels, which the editor
		// divides by the zoom.
		layout.dispatchEvent(new MouseEvent(layout, id, System.currentTimeMillis(), modifiers, x, y, 1, false, MouseEvent.BUTTON1));
	}

	private void drag(int x1, int y1, int x2, int y2) {
		mouse(MouseEvent.MOUSE_PRESSED, x1, y1);
		// A single drag event moves straight to the end point.
		mouse(MouseEvent.MOUSE_DRAGGED, x2, y2);
		mouse(MouseEvent.MOUSE_RELEASED, x2, y2);
	}

	private PrintBasic create(String tool, int x1, int y1, int x2, int y2) {
		click(frame, tool);
		drag(x1, y1, x2, y2);
		click(frame, "選択");
		// The new element is expected to be the clicked node once the select tool is back.
		return fogParam.getClickedNode();
	}

	private void key(int keyCode) {
		key(layout, keyCode);
	}

	private static void key(Component c, int keyCode) {
		// Ctrl is held with the key code and no character, as for Ctrl+S, Ctrl+C and Ctrl+V.
		c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, keyCode, KeyEvent.CHAR_UNDEFINED));
	}

	/** chooses the file in the next file dialog, then answers the message that follows it */
	private static void chooseFile(File file, String[] message) {
		answer(w -> {
			// The chooser is already in answered, so the poller started by reply skips it and
			// waits for the message dialog that follows the approval.
			reply(null, message);
			JFileChooser chooser = find(w, JFileChooser.class);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	private List<?> children(PrintBasic node) {
		return Collections.list(node.children());
	}

	private PrintBasic root() {
		return fogParam.getTreeViewPane().getRootNode();
	}

	private void paint() {
		// Painting goes into a 700 by 900 off-screen image; the tests paint before they click on a
		// text or read its width.
		layout.paint(new java.awt.image.BufferedImage(700, 900, java.awt.image.BufferedImage.TYPE_INT_RGB).getGraphics());
	}

	@Test
	public void startsWithTreeLayoutPanelsMenusAndTools() {
		// No save file and no changes yet.
		assertEquals("OpenFunXion[]", frame.getTitle());
		assertEquals(9, root().getType());
		// The three preferred sizes asserted fit page size times zoom plus 5: A4 at zoom 1 is 595
		// by 842 points, giving 600 by 847.
		assertEquals(new Dimension(600, 847), layout.getPreferredSize());
		assertFalse(fogParam.getPropertyMenu().isEnabled());
		click(frame.getJMenuBar(), "ファイル");
		click(frame, "矩形");
		// Clicking 矩形 sets the current object type to 3.
		assertEquals(3, fogParam.getCurrentObjectType());
	}

	@Test
	public void dragWithEachToolCreatesThatElementUnderTheRoot() {
		String[] tools = { "ブロック", "文字", "矩形", "直線", "画像" };
		for (int i = 0; i < tools.length; i++) {
			// Each drag goes upward, from y 60 to y 20, 100 pixels further right for each tool.
			create(tools[i], 10 + 100 * i, 60, 60 + 100 * i, 20);
		}
		assertEquals("[block_0, text_1, box_2, line_3, image_4]", children(root()).toString());
		Image image = (Image) fogParam.getClickedNode();
		// Rectangle-like elements store sorted corners: the image, dragged from (410,60) to
		// (460,20), holds (410,20) and (460,60).
		assertEquals(new Point(410, 20), image.getPoint1());
		assertEquals(new Point(460, 60), image.getPoint2());
		// A new text takes its own id as its message.
		assertEquals("text_1", ((Text) children(root()).get(1)).getMessage());
		// A line keeps the press point as point1, unsorted.
		assertEquals(new Point(310, 60), ((Line) children(root()).get(3)).getPoint1());
		assertTrue(fogParam.getImagePropertyPanel().isVisible());
		assertEquals("image_4", get(fogParam.getImagePropertyPanel(), "ID:"));
		assertEquals(1, fogParam.getParentBlocks().size());
		// The star marks unsaved changes.
		assertEquals("OpenFunXion[*]", frame.getTitle());
	}

	@Test
	public void aClickOnTheLayoutOrInTheTreeSelectsAnElement() {
		PrintBasic box = create("矩形", 100, 100, 200, 150);
		PrintBasic line = create("直線", 300, 300, 400, 300);
		// (150,120) is inside the box from (100,100) to (200,150).
		mouse(MouseEvent.MOUSE_PRESSED, 150, 120);
		mouse(MouseEvent.MOUSE_RELEASED, 150, 120);
		assertTrue(box.isSelected());
		assertFalse(line.isSelected());
		assertSame(box, fogParam.getClickedNode());
		assertEquals("box_0", get(fogParam.getBoxPropertyPanel(), "ID:"));
		assertSame(box, fogParam.getTree().getSelectionPath().getLastPathComponent());

		// Selecting in the tree also selects in the layout and shows that element's panel.
		fogParam.getTree().setSelectionPath(new TreePath(line.getPath()));
		assertTrue(line.isSelected());
		assertFalse(box.isSelected());
		assertSame(line, fogParam.getClickedNode());
		assertTrue(fogParam.getLinePropertyPanel().isVisible());

		// a click on the extension of a diagonal line beyond its ends misses it
		Line diagonal = (Line) create("直線", 100, 100, 300, 200);
		mouse(MouseEvent.MOUSE_PRESSED, 150, 120);
		mouse(MouseEvent.MOUSE_RELEASED, 150, 120);
		// (40,70) lies on the diagonal's extension: the slope is 100/200 = 0.5, and 100 + 0.5 ×
		// (40 − 100) = 70, 60 units before its start. The click misses, and box stays the clicked
		// node.
		mouse(MouseEvent.MOUSE_PRESSED, 40, 70);
		mouse(MouseEvent.MOUSE_RELEASED, 40, 70);
		assertFalse(diagonal.isSelected());
		assertSame(box, fogParam.getClickedNode());

		// at zoom 2 a vertical text is hit where it is drawn, not on twice its size
		fogParam.getPrintProperty().setZoom("2x");
		// At zoom 2 the press at (1000,1000) puts the text at (500,500).
		Text text = (Text) create("文字", 1000, 1000, 1000, 1000);
		field(fogParam.getTextPropertyPanel(), "フォントエンコード:", JComboBox.class).setSelectedItem("Identity-V");
		click(fogParam.getTextPropertyPanel(), "適用");
		paint();
		// Reselecting box means a hit on the text changes the clicked node while a miss leaves
		// box.
		fogParam.getTree().setSelectionPath(new TreePath(box.getPath()));
		// Halved, this y is three quarters of the text's width below its point, where the test
		// expects a miss; a quarter width below, at 596, is expected to hit.
		int below = 2 * (500 + text.getWidth() * 3 / 4);
		mouse(MouseEvent.MOUSE_PRESSED, 1000, below);
		mouse(MouseEvent.MOUSE_RELEASED, 1000, below);
		assertSame(box, fogParam.getClickedNode());
		int within = 2 * (500 + text.getWidth() / 4);
		mouse(MouseEvent.MOUSE_PRESSED, 1000, within);
		mouse(MouseEvent.MOUSE_RELEASED, 1000, within);
		assertSame(text, fogParam.getClickedNode());
	}

	@Test
	public void draggingMovesABlockWithItsChildrenAndACornerResizes() {
		BlockLayout block = (BlockLayout) create("ブロック", 50, 50, 250, 250);
		Box box = (Box) create("矩形", 100, 100, 150, 150);
		// The box becomes a child of the block.
		field(fogParam.getBoxPropertyPanel(), "Parent:", JComboBox.class).setSelectedItem(block);
		click(fogParam.getBoxPropertyPanel(), "適用");
		// The press lands inside the block and drags by (20,30). The block goes from (50,50) to
		// (70,80), its child box from (100,100) to (120,130), and the X2 field shows 250 + 20 =
		// 270.
		drag(60, 60, 80, 90);
		assertEquals(new Point(70, 80), block.getPoint1());
		assertEquals(new Point(120, 130), box.getPoint1());
		assertEquals("270", get(fogParam.getBlockPropertyPanel(), "X2:"));
		// (273,280) is 3 px right of the moved corner (270,280), so it grabs the corner handle;
		// point2 follows the release and point1 stays put.
		drag(273, 280, 300, 310);
		assertEquals(new Point(300, 310), block.getPoint2());
		assertEquals(new Point(70, 80), block.getPoint1());
		assertEquals("310", get(fogParam.getBlockPropertyPanel(), "Y2:"));

		// the end handle of a diagonal line resizes it, though it lies on the line's extension
		Line line = (Line) create("直線", 100, 350, 300, 390);
		// (303,390) is 3 px past the end (300,390) and close to the line's extension, yet it is
		// taken as the end handle.
		drag(303, 390, 330, 410);
		assertEquals(new Point(100, 350), line.getPoint1());
		assertEquals(new Point(330, 410), line.getPoint2());
	}

	@Test
	public void blockPanelAppliesMovesCopiesReordersAndDeletesWithItsChildren() {
		// inner is block_0 and block is block_1.
		BlockLayout inner = (BlockLayout) create("ブロック", 120, 120, 180, 180);
		BlockLayout block = (BlockLayout) create("ブロック", 100, 100, 200, 200);
		PropertyPanel panel = fogParam.getBlockPropertyPanel();
		fogParam.getTree().setSelectionPath(new TreePath(inner.getPath()));
		field(panel, "Parent:", JComboBox.class).setSelectedItem(block);
		click(panel, "適用");
		assertSame(block, inner.getParent());

		fogParam.getTree().setSelectionPath(new TreePath(block.getPath()));
		set(panel, "名称:", "outer");
		// Output off on the block is expected to turn it off on its child inner as well.
		field(panel, "出力:", JCheckBox.class).setSelected(false);
		click(panel, "適用");
		assertEquals("outer", block.getName());
		assertFalse(inner.isOutStatus());
		// The arrow moves the block 5 in x, carrying inner from (120,120) to (125,120).
		click(panel, "→");
		assertEquals(new Point(125, 120), inner.getPoint1());
		// The copy goes right after the original under the root, with the next id block_2, 10
		// right of and 10 below the original's (105,100).
		click(panel, "コピー");
		BlockLayout copy = (BlockLayout) children(root()).get(1);
		assertEquals("block_2", copy.getId());
		assertEquals(new Point(115, 110), copy.getPoint1());
		// 下位 moves the original, still selected, one place down.
		click(panel, "下位");
		assertEquals("[block_2, block_1]", children(root()).toString());

		String[] question = new String[1];
		// The delete asks for confirmation; reply says yes and records the question.
		reply(null, question);
		click(panel, "削除");
		assertTrue(question[0].startsWith("指定ブロック以下"));
		assertEquals("[block_2]", children(root()).toString());
		// The deleted block and its child leave the parent-block list, so only the copy remains.
		assertEquals(Arrays.asList(copy), fogParam.getParentBlocks());
	}

	@Test
	public void textPanelAppliesTestsTheFontAndCopiesEverySetting() {
		// A zero-length drag places the text at (100,100).
		Text text = (Text) create("文字", 100, 100, 100, 100);
		TextPropertyPanel panel = (TextPropertyPanel) fogParam.getTextPropertyPanel();
		set(panel, "文字列:", "Total");
		field(panel, "フォント:", JComboBox.class).setSelectedItem("Helvetica");
		field(panel, "フォントエンコード:", JComboBox.class).setSelectedItem("Cp1252");
		field(panel, "取消線:", JCheckBox.class).setSelected(true);
		click(panel, "適用");
		assertEquals("Total", text.getMessage());
		assertEquals("Cp1252", text.getFontEncoding());

		String[] message = new String[1];
		reply(null, message);
		// テスト checks the font and encoding pair and reports the result in a message dialog.
		click(panel, "テスト");
		assertEquals("フォントとエンコードの組み合わせが成功しました。", message[0]);

		// ↓ moves the text 5 in y; the copy that follows is offset 10 on both axes.
		click(panel, "↓");
		assertEquals(new Point(100, 105), text.getPoint());
		click(panel, "コピー");
		Text copy = (Text) children(root()).get(1);
		assertEquals(new Point(110, 115), copy.getPoint());
		assertEquals("Helvetica", copy.getFontName());
		assertEquals("Cp1252", copy.getFontEncoding());
		assertTrue(copy.isStrike());
		// Delete removes the selected original, leaving the copy text_1.
		click(panel, "削除");
		assertEquals("[text_1]", children(root()).toString());
	}

	@Test
	public void boxPanelAppliesColoursFillAndDashAndCopiesThem() {
		Box box = (Box) create("矩形", 100, 100, 200, 150);
		BoxPropertyPanel panel = (BoxPropertyPanel) fogParam.getBoxPropertyPanel();
		// Answers the colour chooser that 色選択 opens by choosing red and pressing OK.
		answer(w -> {
			find(w, JColorChooser.class).setColor(Color.red);
			click(w, "OK");
		});
		click(panel, "色選択");
		field(panel, "塗りつぶし:", JCheckBox.class).setSelected(true);
		set(panel, "塗りつぶし透明度(0.0-1.0):", "0.5");
		field(panel, "点線:", JCheckBox.class).setSelected(true);
		set(panel, "点線(units on):", "3");
		set(panel, "X2:", "220");
		click(panel, "適用");
		assertEquals(Color.red, box.getColor());
		assertTrue(box.isFill());
		assertEquals(0.5f, box.getFillColorTransparent(), 0f);
		assertEquals(3f, box.getDashUnitsOn(), 0f);
		assertEquals(220, box.getX2Pos());
		click(panel, "←");
		// ← moves x1 by 5, from 100 to 95, so the copy lands at (105,110).
		assertEquals(95, box.getX1Pos());
		click(panel, "コピー");
		Box copy = (Box) children(root()).get(1);
		assertEquals(new Point(105, 110), copy.getPoint1());
		assertEquals(Color.red, copy.getColor());
		assertEquals(0.5f, copy.getFillColorTransparent(), 0f);
		click(panel, "削除");
		assertEquals("[box_1]", children(root()).toString());
	}

	@Test
	public void linePanelMovesADashedLineBackToTheRootWhenNoBlockIsChosen() {
		BlockLayout block = (BlockLayout) create("ブロック", 10, 10, 300, 300);
		Line line = (Line) create("直線", 20, 50, 200, 50);
		PropertyPanel panel = fogParam.getLinePropertyPanel();
		field(panel, "点線:", JCheckBox.class).setSelected(true);
		set(panel, "点線(units on):", "2");
		set(panel, "点線(units off):", "2");
		set(panel, "点線(phase):", "1");
		field(panel, "Parent:", JComboBox.class).setSelectedItem(block);
		click(panel, "適用");
		assertSame(block, line.getParent());
		assertTrue(line.isDash());
		// なし means no block and puts the line back under the root.
		field(panel, "Parent:", JComboBox.class).setSelectedItem("なし");
		click(panel, "適用");
		assertSame(root(), line.getParent());
		// 上位 moves the line one place up, ahead of the block.
		click(panel, "上位");
		assertEquals("[line_1, block_0]", children(root()).toString());
	}

	@Test
	public void imagePanelChoosesAFileScalesAndCopiesTheScale() {
		Image image = (Image) create("画像", 100, 100, 180, 140);
		PropertyPanel panel = fogParam.getImagePropertyPanel();
		File png = new File("src/test/resources/red.png").getAbsoluteFile();
		// The chooser is answered before 画像ファイル opens it.
		chooseFile(png);
		click(panel, "画像ファイル");
		click(panel, "Percent");
		click(panel, "Scale(Width/Height) adjust");
		click(panel, "適用");
		assertEquals(png.getPath(), image.getFileName());
		assertEquals(Image.SCALE_PERCENT, image.getScaleType());
		// A scale of 80 by 40 matches the dragged size, 180 − 100 by 140 − 100.
		assertEquals(40, image.getScaleHeight());
		click(panel, "コピー");
		Image copy = (Image) children(root()).get(1);
		assertEquals(Image.SCALE_PERCENT, copy.getScaleType());
		assertEquals(80, copy.getScaleWidth());
		assertEquals(40, copy.getScaleHeight());
	}

	@Test
	public void setupChangesPaperZoomGridStepsAndExternalFonts() {
		click(frame.getJMenuBar(), "セットアップ");
		SetupPropertyPanel setup = fogParam.getSetupPropertyPanel();
		assertTrue(setup.isVisible());
		field(setup, "用紙サイズ:", JComboBox.class).setSelectedItem("B4");
		field(setup, "ページオリエンテーション:", JComboBox.class).setSelectedItem("LANDSCAPE");
		field(setup, "ズーム:", JComboBox.class).setSelectedItem("2x");
		set(setup, "グリッド幅:", "20");
		set(setup, "マウスX移動量:", "7");
		File font = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
		chooseFile(font);
		// The button ending in -0 sets external font slot 0.
		click(setup, "外部フォントファイル-0");
		click(setup, "適用");
		PrintProperty pp = fogParam.getPrintProperty();
		assertEquals(ZPrinter.B4, pp.getPaperSize());
		assertEquals(ZPrinter.LANDSCAPE, pp.getOrientation());
		assertEquals(2, pp.getZoom());
		assertEquals(20, pp.getGridWidth());
		assertEquals(7, pp.getMouseX());
		assertEquals(font.getPath(), pp.getExternalFontFile(0));
		// B4 landscape is 1000 by 708 points; at zoom 2 plus 5 this gives 2005 by 1421.
		assertEquals(new Dimension(2005, 1421), layout.getPreferredSize());
		assertEquals(font.getPath(), ((TextPropertyPanel) fogParam.getTextPropertyPanel()).getExternalFontComboBox().getItemAt(0));
		// mouse points are divided by the zoom
		Box box = (Box) create("矩形", 200, 200, 300, 260);
		// The release at (300,260) divided by zoom 2 gives (150,130).
		assertEquals(new Point(150, 130), box.getPoint2());
	}

	@Test
	public void savesWithADialogThenCtrlSSavesToTheSameFile() throws Exception {
		Box box = (Box) create("矩形", 100, 100, 200, 150);
		// a file that can't be written is reported and not taken as saved
		String[] message = new String[1];
		// The parent folder does not exist, so writing fails; message records the error dialog
		// that follows the chooser.
		chooseFile(new File(tmp.getRoot(), "missing/form.fog"), message);
		click(frame.getJMenuBar(), "セーブ");
		assertTrue(message[0], message[0].contains("missing"));
		assertEquals("OpenFunXion[*]", frame.getTitle());
		assertEquals(null, fogParam.getSaveFileName());

		File file = new File(tmp.getRoot(), "form.fog");
		chooseFile(file);
		click(frame.getJMenuBar(), "セーブ");
		assertEquals("OpenFunXion[" + file.getPath() + "]", frame.getTitle());
		// The saved file is read as SJIS.
		assertTrue(new String(Files.readAllBytes(file.toPath()), "SJIS").contains("id=\"box_0\" name=\"\" x1=\"100\""));
		click(fogParam.getBoxPropertyPanel(), "→");
		// After a change, the star comes before the path.
		assertEquals("OpenFunXion[*" + file.getPath() + "]", frame.getTitle());
		// Ctrl+S on the layout saves to the current save file without a dialog.
		key(KeyEvent.VK_S);
		assertEquals("OpenFunXion[" + file.getPath() + "]", frame.getTitle());
		assertTrue(new String(Files.readAllBytes(file.toPath()), "SJIS").contains("id=\"box_0\" name=\"\" x1=\"105\""));
	}

	@Test
	public void loadsASavedLayoutBack() throws Exception {
		// This block is expected to be replaced by the loaded tree.
		create("ブロック", 10, 10, 20, 20);
		File file = new File("src/test/resources/layout.fog").getAbsoluteFile();
		chooseFile(file);
		click(frame.getJMenuBar(), "ロード");
		assertEquals("OpenFunXion[" + file.getPath() + "]", frame.getTitle());
		assertEquals("[block_0, box_2, line_3, image_4, text_7]", children(root()).toString());
		BlockLayout block = (BlockLayout) children(root()).get(0);
		assertEquals("[text_1, block_5]", children(block).toString());
		assertEquals("[block_0, block_5]", fogParam.getParentBlocks().toString());
		assertEquals(8, fogParam.getPrintProperty().getCreateCount());
		// 1000 + 5 by 708 + 5 at zoom 1.
		assertEquals(new Dimension(1005, 713), layout.getPreferredSize());
		// The loaded create count of 8 makes the next id block_8.
		assertEquals("block_8", create("ブロック", 500, 500, 520, 520).getId());

		// a broken file is reported; what it held is kept as unsaved, with no file to save over
		File broken = new File(tmp.getRoot(), "broken.fog");
		byte[] bytes = Files.readAllBytes(file.toPath());
		// Half of the file cuts the XML off, so parsing fails.
		Files.write(broken.toPath(), Arrays.copyOf(bytes, bytes.length / 2));
		String[] message = new String[1];
		chooseFile(broken, message);
		click(frame.getJMenuBar(), "ロード");
		assertTrue(message[0], message[0].contains("XML"));
		assertEquals("OpenFunXion[*]", frame.getTitle());
		assertEquals(null, fogParam.getSaveFileName());
	}

	@Test
	public void aPropertyClassBringsItsCategoriesWhoseValuesAreSavedAndLoaded() throws Exception {
		String[] prompt = new String[1];
		// reply answers the class-name input dialog, and prompt receives its message.
		reply(Sample.class.getName(), prompt);
		click(frame.getJMenuBar(), "プロパティクラス");
		assertTrue(fogParam.getPropertyMenu().isEnabled());
		click(fogParam.getPropertyMenu(), "Customer");
		PrintPropertyPanel panel = fogParam.getPrintPropertyPanels()[0];
		assertTrue(panel.isVisible());
		set(panel, "Name:", "ACME");
		click(panel, "適用");

		File file = new File(tmp.getRoot(), "property.fog");
		// With the save file set directly, Ctrl+S writes without a dialog.
		fogParam.setSaveFileName(file.getPath());
		key(KeyEvent.VK_S);
		assertTrue(new String(Files.readAllBytes(file.toPath()), "SJIS").contains("<customer name=\"ACME\" code=\"7\" />"));

		// A separate loader reads the category values straight from the file.
		ResourceLoader loader = new ResourceLoader(new BlockLayout());
		loader.load(file.getPath());
		CategoryElement category = (CategoryElement) loader.getPrintProperty().getCategoryList().get(0);
		assertEquals("ACME", ((PropertyElement) category.getPropertyList().get(0)).getValue());

		chooseFile(file);
		click(frame.getJMenuBar(), "ロード");
		// Loading builds new property panels, filled from the file.
		assertNotSame(panel, fogParam.getPrintPropertyPanels()[0]);
		assertEquals("ACME", get(fogParam.getPrintPropertyPanels()[0], "Name:"));

		// a name that can't be made is refused and not saved: the file loads back as it was
		answer(w -> {
			reply(null, prompt);
			find(w, JOptionPane.class).setInputValue("no.such.Prop");
			find(w, JOptionPane.class).setValue(JOptionPane.YES_OPTION);
		});
		click(frame.getJMenuBar(), "プロパティクラス");
		assertTrue(prompt[0], prompt[0].startsWith("指定したクラスのインスタンス化時"));
		key(KeyEvent.VK_S);
		// The refused name leaves Sample in place, so the file still names it.
		assertTrue(new String(Files.readAllBytes(file.toPath()), "SJIS").contains("classname=\"" + Sample.class.getName() + "\""));
		chooseFile(file);
		click(frame.getJMenuBar(), "ロード");
		assertTrue(fogParam.getPrintProperty() instanceof Sample);
	}

	@Test
	public void ctrlCCtrlVPastesACopyUnderTheSameParent() {
		BlockLayout block = (BlockLayout) create("ブロック", 10, 10, 300, 300);
		Text text = (Text) create("文字", 50, 60, 50, 60);
		field(fogParam.getTextPropertyPanel(), "Parent:", JComboBox.class).setSelectedItem(block);
		click(fogParam.getTextPropertyPanel(), "適用");
		paint();
		// (52,58) is near the text at (50,60) and counts as a hit once painted.
		mouse(MouseEvent.MOUSE_PRESSED, 52, 58);
		mouse(MouseEvent.MOUSE_RELEASED, 52, 58);
		assertSame(text, fogParam.getClickedNode());
		key(KeyEvent.VK_C);
		// The paste goes under the same parent, 10 right and 10 down from the original, which is
		// left unchanged.
		key(KeyEvent.VK_V);
		assertEquals("[text_1, text_2]", children(block).toString());
		Text copy = (Text) children(block).get(1);
		assertEquals(new Point(60, 70), copy.getPoint());
		assertEquals(new Point(50, 60), text.getPoint());
		assertEquals("text_1", copy.getMessage());

		// from a setup button too, one Ctrl+V pastes one copy
		click(frame.getJMenuBar(), "セットアップ");
		for (Component c : all(fogParam.getSetupPropertyPanel())) {
			if (c instanceof AbstractButton && "非表示色(RGB)".equals(((AbstractButton) c).getText())) {
				// Ctrl+V is sent to every button with this label; the assertion expects exactly
				// one more copy.
				key(c, KeyEvent.VK_V);
			}
		}
		assertEquals("[text_1, text_2, text_3]", children(block).toString());
	}

	@Test
	public void toolCheckWritesTheWorkFileAndRunsTheWorkCommand() throws Exception {
		create("矩形", 100, 100, 200, 150);
		File work = new File(tmp.getRoot(), "work.pdf");
		File seen = new File(tmp.getRoot(), "seen.pdf");
		PrintProperty pp = fogParam.getPrintProperty();
		pp.setWorkFile(work.getPath());
		// %pdf_file is replaced with the work file path.
		pp.setWorkCommand("cp %pdf_file " + seen.getPath());
		click(frame.getJMenuBar(), "ツール確認");
		// The box's bottom edge in A4 PDF space is 842 − 100 − 50 = 692.
		assertTrue(new String(new com.lowagie.text.pdf.PdfReader(work.getPath()).getPageContent(1), "ISO-8859-1").contains("100 692 100 50 re"));
		// The command may still be running after the click returns, so the test waits up to 5
		// seconds for the copy to reach the work file's length.
		for (int i = 0; i < 100 && seen.length() < work.length(); i++) {
			Thread.sleep(50);
		}
		assertEquals(work.length(), seen.length());
	}

	@Test
	public void toolCheckShowsWhyItCannotWrite() {
		create("文字", 100, 100, 100, 100);
		String[] message = new String[1];
		reply(null, message);
		click(frame.getJMenuBar(), "ツール確認");
		// With no work file set, the check reports this message.
		assertEquals("出力ファイル名が設定されていません", message[0]);
		fogParam.getPrintProperty().setWorkFile(new File(tmp.getRoot(), "work.pdf").getPath());
		reply(null, message);
		click(frame.getJMenuBar(), "ツール確認");
		// Once a work file is set, the text's failure is reported starting with its id.
		assertTrue(message[0], message[0].startsWith("ID=text_0"));
	}
}
