import com.lowagie.text.pdf.PdfWriter;

import jp.co.evrotra.openfunxion4.core.BlockLayout;
import jp.co.evrotra.openfunxion4.core.OpenFunXion;
import jp.co.evrotra.openfunxion4.core.PdfEncryption;
import jp.co.evrotra.openfunxion4.core.PrintProperty;
import jp.co.evrotra.openfunxion4.core.ResourceLoader;

/**
 * Library example: loads a layout file that the editor saved and writes it to a PDF file.
 * A password encrypts the PDF (printing allowed); --print runs the layout's print command on it.
 *
 * java -cp target/openfunxion4-4.0.jar example/PrintLayout.java LAYOUT PDF [PASSWORD] [--print]
 */
public class PrintLayout {

	public static void main(String[] args) throws Exception {
		BlockLayout root = new BlockLayout();
		ResourceLoader loader = new ResourceLoader(root);
		loader.load(args[0]);
		PrintProperty printProperty = loader.getPrintProperty();
		printProperty.setPdfFile(args[1]);

		PdfEncryption encryption = null;
		boolean print = false;
		for (int i = 2; i < args.length; i++) {
			if (args[i].equals("--print")) {
				print = true;
			} else {
				encryption = new PdfEncryption(true, args[i], args[i] + "-owner", PdfWriter.AllowPrinting);
			}
		}

		OpenFunXion ofx = new OpenFunXion(true, printProperty, encryption);
		ofx.open();
		root.print(ofx);
		ofx.close();
		if (print) {
			ofx.printOut();
		}
	}
}
