/*
 * Loads a layout file into a fresh BlockLayout tree with ResourceLoader before each test. The
 * tests then check the tree and print settings it read, and the PDF that OpenFunXion writes from
 * that tree to a file, to a servlet response or to an encrypted file. They also cover the external
 * print command, and the move, grid and paper-code helpers. Each PDF test sets a target on the
 * shared PrintProperty, builds an OpenFunXion from it and calls open, root.print and close in that
 * order before reading the result back with PdfReader. Tests change nodes and settings freely,
 * because load rebuilds both for every test.
 */
package jp.co.evrotra.openfunxion4.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The library as an application uses it, on a layout file in the editor's format.
 */
public class LibraryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private BlockLayout root;

	private PrintProperty printProperty;

	@Before
	public void load() throws Exception {
		// A new root for each test keeps one test's moves and settings out of the next.
		root = new BlockLayout();
		ResourceLoader loader = new ResourceLoader(root);
		loader.load("src/test/resources/layout.fog");
		// The print settings are taken from the loader only after load has filled the tree.
		printProperty = loader.getPrintProperty();
	}

	/**
	 * Walks the tree in preorder, the root included, and returns the first node whose id matches;
	 * an unknown id fails the test with that id as its message.
	 */
	private PrintBasic node(String id) {
		for (java.util.Enumeration e = root.preorderEnumeration(); e.hasMoreElements();) {
			PrintBasic node = (PrintBasic) e.nextElement();
			if (id.equals(node.getId())) {
				return node;
			}
		}
		throw new AssertionError(id);
	}

	/** writes the loaded layout to a PDF file and returns the first page's content */
	private String printToFile(File pdf) throws Exception {
		// The output file is set on the property before OpenFunXion is built from it.
		printProperty.setPdfFile(pdf.getPath());
		OpenFunXion ofx = new OpenFunXion(true, printProperty, null);
		ofx.open();
		root.print(ofx);
		ofx.close();
		// ISO-8859-1 maps each byte to one character, so the content operators can be matched as
		// plain text.
		return new String(new PdfReader(pdf.getPath()).getPageContent(1), "ISO-8859-1");
	}

	@Test
	public void loaderBuildsTheTreeFromParentIdsAndReadsTheSettings() {
		// Ids carry one creation counter shared by every element type, so the missing numbers here
		// are the nested text_1 and text_6 and the block_5 that holds text_6.
		assertEquals("[block_0, box_2, line_3, image_4, text_7]", java.util.Collections.list(root.children()).toString());
		assertEquals("[text_1, block_5]", java.util.Collections.list(node("block_0").children()).toString());
		assertEquals("block_5", ((PrintBasic) node("text_6").getParent()).getId());
		// The message arrives with the ampersand, angle brackets and quotes as plain characters.
		assertEquals("R&D <Co> \"Q\"", ((Text) node("text_1")).getMessage());
		assertEquals(ZPrinter.B4, printProperty.getPaperSize());
		assertEquals(ZPrinter.LANDSCAPE, printProperty.getOrientation());
		assertEquals(8, printProperty.getCreateCount());
		assertEquals(0.25f, ((Box) node("box_2")).getFillColorTransparent(), 0f);
	}

	@Test
	public void writesTheLayoutToAPdfFileWhereTheEditorDrawsIt() throws Exception {
		File pdf = tmp.newFile("out.pdf");
		String content = printToFile(pdf);
		PdfReader reader = new PdfReader(pdf.getPath());
		// In landscape the rotated page's width equals B4's height.
		assertEquals(PageSize.B4.height(), reader.getPageSizeWithRotation(1).width(), 0.5f);
		// top-based positions flipped through the B4 landscape height of 708
		assertTrue(content.contains("1 0 0 1 59 642 Tm"));
		assertTrue(content.contains("(R&D <Co> \"Q\")Tj"));
		assertTrue(content.contains("(Nested)Tj"));
		assertTrue(content.contains("169 392 192 140 re"));
		// The line's first point is (39,346) in layout units, so 708 − 346 = 362; it runs 370
		// units to x 409.
		assertTrue(content.contains("39 362 m\n409 362 l"));
		// a 40x20 image at 200 % has its top at y1 = 100
		assertTrue(content.contains("80 0 0 40 500 568 cm"));
		assertFalse(content.contains("Hidden"));
		// fill opacity is 1 - transparency
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").contains("/ca 0.75"));
	}

	@Test
	public void anElementWithOutputOffIsLeftOutWithItsChildren() throws Exception {
		// Only block_5 is turned off, so text_1 in the enclosing block_0 still prints.
		node("block_5").setOutStatus(false);
		String content = printToFile(tmp.newFile("out.pdf"));
		assertFalse(content.contains("Nested"));
		assertTrue(content.contains("(R&D"));
	}

	@Test
	public void writesThePdfIntoAServletResponse() throws Exception {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final ServletOutputStream out = new ServletOutputStream() {
			public void write(int b) {
				bytes.write(b);
			}
		};
		// The proxy answers getOutputStream with the in-memory stream and returns null for every
		// other call, so the whole PDF lands in bytes.
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletResponse.class }, (proxy, method, args) -> method.getName().equals("getOutputStream") ? out : null);
		OpenFunXion ofx = new OpenFunXion(response, printProperty, null);
		ofx.open();
		root.print(ofx);
		ofx.close();
		String content = new String(new PdfReader(bytes.toByteArray()).getPageContent(1), "ISO-8859-1");
		assertTrue(content.contains("(Nested)Tj"));
	}

	@Test
	public void encryptsThePdf() throws Exception {
		File pdf = tmp.newFile("enc.pdf");
		printProperty.setPdfFile(pdf.getPath());
		OpenFunXion ofx = new OpenFunXion(true, printProperty, new PdfEncryption(true, "user", "owner", PdfWriter.AllowPrinting));
		ofx.open();
		root.print(ofx);
		ofx.close();
		try {
			// Without a password the reader throws IOException; reaching fail means the file
			// opened unprotected.
			new PdfReader(pdf.getPath());
			fail("opened without a password");
		} catch (IOException expected) {
		}
		PdfReader reader = new PdfReader(pdf.getPath(), "user".getBytes());
		assertTrue(reader.isEncrypted());
		assertTrue(new String(reader.getPageContent(1), "ISO-8859-1").contains("(Nested)Tj"));
	}

	/**
	 * If printOut stopped reading the command's error pipe, the child would block on a full pipe
	 * and the test would end on this timeout instead of hanging.
	 */
	@Test(timeout = 60000)
	public void runsThePrintCommandOnTheWrittenPdf() throws Exception {
		File pdf = tmp.newFile("out.pdf");
		File copy = new File(tmp.getRoot(), "copy.pdf");
		printToFile(pdf);
		// a command that writes more to its error stream than a pipe holds
		File script = tmp.newFile("print.sh");
		// The script writes 200000 zero bytes to its error stream, then copies its first argument
		// to its second.
		Files.write(script.toPath(), "#!/bin/sh\nhead -c 200000 /dev/zero >&2\ncp \"$1\" \"$2\"\n".getBytes());
		script.setExecutable(true);
		// %pdf_file is replaced with the PDF path set by printToFile; the byte-equal copy checked
		// below shows this.
		printProperty.setPrintCommand(script.getPath() + " %pdf_file " + copy.getPath());
		OpenFunXion ofx = new OpenFunXion(true, printProperty, null);
		PrintStream err = System.err;
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		// The child's error output is expected on System.err, so it is captured here and restored
		// in finally for later tests.
		System.setErr(new PrintStream(errors));
		try {
			ofx.printOut();
		} finally {
			System.setErr(err);
		}
		assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(copy.toPath()));
		assertEquals(200000, errors.size());
	}

	@Test
	public void gridAndNewPageWithAChangedPaperSize() throws Exception {
		File pdf = tmp.newFile("grid.pdf");
		printProperty.setPdfFile(pdf.getPath());
		printProperty.setOrientation(ZPrinter.PORTRAIT);
		OpenFunXion ofx = new OpenFunXion(true, printProperty, null);
		ofx.open();
		ofx.grid(100, 100);
		// The paper size is changed after the first open; open(false) reads the property again, so
		// page() starts page 2 in A3 and getPageHeight follows it.
		printProperty.setPaperSize(ZPrinter.A3);
		ofx.open(false);
		ofx.page();
		ofx.grid(100, 100);
		ofx.close();
		PdfReader reader = new PdfReader(pdf.getPath());
		assertEquals(2, reader.getNumberOfPages());
		assertEquals(PageSize.B4.height(), reader.getPageSize(1).height(), 0.5f);
		assertEquals(PageSize.A3.height(), reader.getPageSize(2).height(), 0.5f);
		assertEquals(PageSize.A3.height(), printProperty.getPageHeight(), 0.5f);
		String content = new String(reader.getPageContent(2), "ISO-8859-1");
		// A3 portrait is 842 by 1191 points, so this grid line spans the full width at the top
		// edge.
		assertTrue(content.contains("0 1191 m\n842 1191 l"));
	}

	@Test
	public void movesForRepeatedRowsAndTheirReset() {
		Line line = (Line) node("line_3");
		line.moveY(20);
		line.moveX(5);
		// moveX and moveY add to the point: (39 + 5, 346 + 20) = (44,366).
		assertEquals(new Point(44, 366), line.getPoint1());
		line.moveAbsolutePosition(0, 0);
		// moveAbsolutePosition puts point1 at (0,0) and keeps the line's 370-unit length, so
		// point2 becomes (370,0).
		assertEquals(new Point(370, 0), line.getPoint2());
		line.resetPosition();
		assertEquals(new Point(39, 346), line.getPoint1());

		BlockLayout block = (BlockLayout) node("block_0");
		block.moveChildren(10, 20);
		assertEquals(new Point(40, 40), block.getPoint1());
		// text_1 prints at x 59 and y 708 − 642 = 66, so moving by (10,20) puts it at (69,86).
		assertEquals(new Point(69, 86), ((Text) node("text_1")).getPoint());
		assertEquals(new Point(70, 170), ((Text) node("text_6")).getPoint());
		assertEquals(new Point(60, 120), ((BlockLayout) node("block_5")).getPoint1());
	}

	@Test
	public void lineMainPrintsSlopeAndIntercept() {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes));
		try {
			Line.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// Line.main's standard output is captured and searched for the printed slope and
		// intercept.
		assertTrue(bytes.toString().contains("a=0.561038961038961 b=85.65714285714286"));
	}

	@Test
	public void aBuiltInCjkFontStopsWithTheTextIdAndAnExternalTrueTypeFontPrints() throws Exception {
		Text text = (Text) node("text_1");
		// The built-in CJK font is expected to fail here, with a message that starts with the
		// element's id.
		text.setFontName("HeiseiMin-W3");
		text.setFontEncoding("UniJIS-UCS2-HW-H");
		try {
			printToFile(tmp.newFile("cjk.pdf"));
			fail("printed without the CJK resources");
		} catch (OpenFunXionFontException e) {
			assertTrue(e.getMessage().startsWith("ID=text_1"));
		}
		// With Identity-H and an external TrueType file, the font's name is expected among the PDF
		// bytes.
		text.setFontEncoding("Identity-H");
		text.setExternalFontEnable(true);
		text.setExternalFontFile("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
		File pdf = tmp.newFile("ttf.pdf");
		printToFile(pdf);
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").contains("DejaVuSans"));
	}

	@Test
	public void paperOrientationAndZoomCodesStayInStepWithTheirNames() {
		// DummyPrintProperty starts on A4; each setter accepts either the code or the name and
		// keeps the other in step.
		PrintProperty pp = new DummyPrintProperty();
		assertEquals(ZPrinter.A4, pp.getPaperSize());
		pp.setPaperSize("B5");
		assertEquals(ZPrinter.B5, pp.getPaperSize());
		pp.setPaperSize(ZPrinter.A3);
		assertEquals("A3", pp.getPaperName());
		pp.setOrientation("LANDSCAPE");
		assertEquals(ZPrinter.LANDSCAPE, pp.getOrientation());
		pp.setOrientation(ZPrinter.PORTRAIT);
		assertEquals("PORTRAIT", pp.getOrientationName());
		assertEquals(PageSize.A3.height(), pp.getPaperSizeInfo().height(), 0.5f);
		pp.setZoom("2x");
		assertEquals(2, pp.getZoom());
		assertEquals("2x", pp.getZoomName());
	}

	@Test
	public void quote2EscapesWhatWouldBreakTheAttribute() {
		// &, < and " are escaped while > is left as is; null gives an empty quoted value.
		assertEquals("\"R&amp;D &lt;a> &quot;q&quot;\"", Util.quote2("R&D <a> \"q\""));
		assertEquals("\"\"", Util.quote2((String) null));
	}
}
