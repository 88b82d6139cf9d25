/*
 * Extends the resource loader so that loading an XML document also rebuilds the editor's state.
 * Each add method first lets the base class handle the element and then adds the parent and
 * printObj fields it leaves to the tree view. Block layouts are also registered with FogParameter
 * as parent blocks. Property info is copied into FogParameter, and at the end of the document the
 * property menu is rebuilt from the loaded PrintProperty.
 */
package jp.co.evrotra.openfunxion4.generator;

import jp.co.evrotra.openfunxion4.core.BlockLayout;
import jp.co.evrotra.openfunxion4.core.ResourceLoader;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 
 * ロード・クラス
 * 保存したXMLをロードします。
 * 
 */
public class Loader extends ResourceLoader {
	
	private FogParameter fogParam;
	
	/**
	 * コンストラクタ
	 * @param fogParam
	 */
	public Loader(FogParameter fogParam) {
		// The base loader builds under the tree view's root node.
		super(fogParam.getTreeViewPane().getRootNode());
		this.fogParam = fogParam;
	}
	
	/**
	 * 文章の終了を処理します。
	 */
	public void endDocument() throws SAXException {
		super.endDocument();
		// Building this action also registers it with FogParameter, replacing the one registered
		// before.
		LoadPropertyClassAction action = new LoadPropertyClassAction(this.fogParam);
		action.makePropertyMenu(this.fogParam.getPrintProperty());
	}
	
	/**
	 * プロパティ情報を処理します。
	 */
	protected void makePropertyInfo(Attributes atts) {
		super.makePropertyInfo(atts);
		// Copies the class name and PrintProperty that the base class just set into FogParameter.
		this.fogParam.setPropertyClassName(this.className);
		this.fogParam.setPrintProperty(this.printProperty);
	}

	/**
	 * 画像を追加します。
	 */
	protected void addImage(Attributes atts) {
		super.addImage(atts);
        this.fogParam.getTreeViewPane().add(this.parent, this.printObj);
	}
	
	/**
	 * テキストを追加します。
	 */
	protected void addText(Attributes atts) {
		super.addText(atts);
        this.fogParam.getTreeViewPane().add(this.parent, this.printObj);
	}
	
	/**
	 * 四角を追加します。
	 */
	public void addBox(Attributes atts) {
		super.addBox(atts);
        this.fogParam.getTreeViewPane().add(this.parent, this.printObj);
	}
	
	/**
	 * 線を追加します。
	 */
	protected void addLine(Attributes atts) {
		super.addLine(atts);
        this.fogParam.getTreeViewPane().add(this.parent, this.printObj);
	}
	
	/**
	 * レイアウトを追加します。
	 */
	protected void addBlockLayout(Attributes atts) {
		super.addBlockLayout(atts);
        this.fogParam.getTreeViewPane().add(this.parent, this.printObj);
    	// The cast holds only if the base class created a BlockLayout for this element.
    	this.fogParam.addBlockLayout((BlockLayout)this.printObj);
	}
}
