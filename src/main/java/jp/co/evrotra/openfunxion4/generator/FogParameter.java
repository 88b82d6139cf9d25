/*
 * Holds the shared state of the layout editor window: the frame, panes, tree and tree model, the
 * property card layout, the per-type property panels, the active print property, the list of
 * parent blocks, the save file name, the copy buffer and the clicked node. Panels receive this
 * object and call back through it to switch property cards, repaint the layout, reload tree nodes
 * and mark the title unsaved. Most fields start null and must be filled through their setters
 * before the methods that use them run. The exceptions are printProperty, parentBlocks and
 * propertyClassName, which start with values.
 */
package jp.co.evrotra.openfunxion4.generator;

import com.lowagie.text.Rectangle;

import java.awt.CardLayout;
import java.awt.Font;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

import jp.co.evrotra.openfunxion4.core.BlockLayout;
import jp.co.evrotra.openfunxion4.core.DummyPrintProperty;
import jp.co.evrotra.openfunxion4.core.PrintBasic;
import jp.co.evrotra.openfunxion4.core.PrintProperty;

public class FogParameter implements Serializable{
	private static final long serialVersionUID = 3119365997988086737L;
	private JFrame topFrame;
	private JPanel topPane;
	private Font defaultFont;
	private JMenu propertyMenu;
	
	private TreeViewPanel treeViewPane;
	private LayoutPanel layoutPane;
	private JPanel propertyPane;
	private CardLayout propertyCards;

	private PropertyPanel blockPropertyPanel;
	private PropertyPanel boxPropertyPanel;
	private PropertyPanel linePropertyPanel;
	private PropertyPanel textPropertyPanel;
	private PropertyPanel imagePropertyPanel;
	private SetupPropertyPanel setupPropertyPanel;
	/**
	 * Raw list of BlockLayout entries. getParentBlocks hands out this live list, so changes made
	 * by callers show up here; List.remove drops only the first equal entry when duplicates exist.
	 */
	private List parentBlocks = new ArrayList();
	private int currentObjectType;
	private JTree tree;
	private DefaultTreeModel rootTreeModel;
	private PrintPropertyPanel[] printPropertyPanels;
	private PrintProperty printProperty;
	private JPanel lowPane;
	/**
	 * Names the same class that the constructor instantiates, so the stored class name and the
	 * starting printProperty agree until a new class is loaded.
	 */
	private String propertyClassName = "jp.co.evrotra.openfunxion4.core.DummyPrintProperty";
	private LoadPropertyClassAction loadPropertyClassAction;
	private String saveFileName;
	private PrintBasic copiedBuffer;
	private PrintBasic clickedNode;
	
	/**
	 * Starting with a DummyPrintProperty means getZoom, getPaperSize and the external font lookups
	 * have an object to read before setPrintProperty is called.
	 */
	public FogParameter(){
		//ダミーのプリントプロパティーを設定
		printProperty = new DummyPrintProperty();
		saveFileName = null;
		copiedBuffer = null;
	}
	
	public void setSetupPropertyPanel(SetupPropertyPanel setupPropertyPanel){
		this.setupPropertyPanel = setupPropertyPanel;
	}
	
	public SetupPropertyPanel getSetupPropertyPanel(){
		return this.setupPropertyPanel;
	}

	public void setTree(JTree tree){
		this.tree = tree;
	}
	
	public JTree getTree(){
		return tree;
	}
	
	public void setRootTreeModel(DefaultTreeModel rootTreeModel){
		this.rootTreeModel = rootTreeModel;
	}

	public DefaultTreeModel getRootTreeModel(){
		return rootTreeModel;
	}
	
	public void repaintLayoutPanel(){
		layoutPane.repaint();
	}
	
	public int getCurrentObjectType(){
		return currentObjectType;
	}
	
	public void setCurrentObjectType(int currentObject){
		this.currentObjectType = currentObject;
	}
	
	public void setTopFrame(JFrame frame){
		this.topFrame = frame;
	}
	
	public JFrame getTopFrame(){
		return this.topFrame;
	}
	
	/**
	 * Builds a title such as "OpenFunXion[a.xml]". notSaved and saved depend on this exact
	 * 12-character prefix "OpenFunXion[".
	 */
	public void setTitle(String fileName){
		getTopFrame().setTitle(new StringBuffer("OpenFunXion[").append(fileName).append("]").toString());
	}
	
	/**
	 * Inserts an asterisk after the prefix, e.g. "OpenFunXion[a.xml]" becomes
	 * "OpenFunXion[*a.xml]". substring(12) drops the prefix, so the title must already have been
	 * set by setTitle. If an asterisk is present, the title is left as is, so repeated calls add
	 * only one mark.
	 */
	public void notSaved(){
		String title = getTopFrame().getTitle();
		if (title.indexOf("*") == -1){
			title = new StringBuffer("OpenFunXion[*").append(title.substring(12)).toString();
			getTopFrame().setTitle(title);
		}
	}
	
	/**
	 * Reverses notSaved: substring(13) drops the prefix plus the asterisk, so
	 * "OpenFunXion[*a.xml]" becomes "OpenFunXion[a.xml]". A title without an asterisk is left
	 * untouched.
	 */
	public void saved(){
		String title = getTopFrame().getTitle();
		if (title.indexOf("*") != -1){
			title = new StringBuffer("OpenFunXion[").append(title.substring(13)).toString();
			getTopFrame().setTitle(title);
		}
	}
	
	public JPanel getTopPane(){
		return this.topPane;
	}
	
	public void setTopPane(JPanel topPane){
		this.topPane = topPane;
	}
	
	public void setDefaultFont(Font font){
		defaultFont = font;
	}
	
	public Font getDefaultFont(){
		return defaultFont;
	}
	
	public void setTreeViewPane(TreeViewPanel treeViewPane){
		this.treeViewPane = treeViewPane;
	}
	
	public TreeViewPanel getTreeViewPane(){
		return this.treeViewPane;
	}
	
	public void setPropertyCards(CardLayout cards){
		this.propertyCards = cards;
	}

	public CardLayout getPropertyCards(){
		return this.propertyCards;
	}
	
	public void setPropertyPane(JPanel panel){
		this.propertyPane = panel;
	}
	
	/**
	 * A null node shows the card named "nothing". Otherwise the node picks its own card by name,
	 * and its type code chooses the panel to fill: 1 block, 2 text, 3 box, 4 line, 5 image. Any
	 * other type only switches the card.
	 */
	public void showPropertyPanel(PrintBasic node){
		if(node == null){
			propertyCards.show(propertyPane, "nothing");
			return;
		}
		propertyCards.show(propertyPane, node.getPropertyPanelName());
		switch(node.getType()){
		case 1:
			blockPropertyPanel.showProperty(node);
			break;
		case 2:
			textPropertyPanel.showProperty(node);
			break;
		case 3:
			boxPropertyPanel.showProperty(node);
			break;
		case 4:
			linePropertyPanel.showProperty(node);
			break;
		case 5:
			imagePropertyPanel.showProperty(node);
			break;
		default:
		}
	}
	
	/**
	 * Uses the same type-code dispatch as showPropertyPanel, but has no null check, so node must
	 * not be null. Types outside 1 to 5 do nothing.
	 */
	public void setSelectedColor(PrintBasic node){
		switch(node.getType()){
		case 1:
			blockPropertyPanel.setSelectedColor(node);
			break;
		case 2:
			textPropertyPanel.setSelectedColor(node);
			break;
		case 3:
			boxPropertyPanel.setSelectedColor(node);
			break;
		case 4:
			linePropertyPanel.setSelectedColor(node);
			break;
		case 5:
			imagePropertyPanel.setSelectedColor(node);
			break;
		default:
		}		
	}
	
	/**
	 * Switches to the card registered under the panel's component name, so that name must match
	 * the one used when the panel was added to propertyPane.
	 */
	public void showPropertyPanel(PrintPropertyPanel printPropertyPanel){
		propertyCards.show(propertyPane, printPropertyPanel.getName());
	}

	public PropertyPanel getBlockPropertyPanel(){
		return this.blockPropertyPanel;
	}
	
	public void setBlockPropertyPanel(PropertyPanel blockPropertyPanel){
		this.blockPropertyPanel = blockPropertyPanel;
	}
	
	public PropertyPanel getBoxPropertyPanel(){
		return this.boxPropertyPanel;
	}
	
	public void setBoxPropertyPanel(PropertyPanel boxPropertyPanel){
		this.boxPropertyPanel = boxPropertyPanel;
	}

	public List getParentBlocks(){
		return this.parentBlocks;
	}
	
	public void addBlockLayout(BlockLayout block){
		parentBlocks.add(block);
	}
	
	public void removeParentBlock(BlockLayout block){
		parentBlocks.remove(block);
	}

	public LayoutPanel getLayoutPane(){
		return this.layoutPane;
	}
	
	public void setLayoutPane(LayoutPanel layoutPane){
		this.layoutPane = layoutPane;
	}
	
	public PropertyPanel getTextPropertyPanel(){
		return this.textPropertyPanel;
	}
	
	public void setTextPropertyPanel(PropertyPanel textPropertyPanel){
		this.textPropertyPanel = textPropertyPanel;
	}
	
	/**
	 * Casts textPropertyPanel, so it must hold a TextPropertyPanel. The method clears the combo
	 * box and then refills it from external font slots 0 to 9, skipping slots that are empty or
	 * blank after trimming. getExternalFontFile must return non-null for every slot because trim
	 * is called on it.
	 */
	public void resetExternalFontComboBox() {
		JComboBox externalFontComboBox = ((TextPropertyPanel)textPropertyPanel).getExternalFontComboBox();
		externalFontComboBox.removeAllItems();
		for (int i=0; i<10; i++){
			String fontFile = printProperty.getExternalFontFile(i);
			if (fontFile.trim().length() != 0){
				externalFontComboBox.addItem(fontFile);
			}
		}
	}
	
	/**
	 * Returns the font name of the first slot from 0 to 9 whose file equals the argument exactly.
	 * If no slot matches, it returns an empty string. For example, a match in slot 3 returns
	 * getExternalFontName(3).
	 */
	public String searchExternalFontName(String externalFontFile){
		for (int i=0; i<10; i++){
			String fontFile = printProperty.getExternalFontFile(i);
			if (fontFile.equals(externalFontFile)){
				return printProperty.getExternalFontName(i);
			}
		}
		return "";
	}
	
	/**
	 * Clears the selected flag on every node below the tree root, but not on the root itself. It
	 * descends through the recursive overload only into non-leaf nodes.
	 */
	public void resetAllSelected(){
		PrintBasic rootNode = getTreeViewPane().getRootNode();
		Enumeration e = rootNode.children();
		while(e.hasMoreElements()){
			PrintBasic node = (PrintBasic)e.nextElement();
			node.setSelected(false);
			if(!node.isLeaf()){
				resetAllSelected(node);
			}
		}
	}

	/**
	 * Recurses once per tree level, clearing parentNode's descendants but not parentNode.
	 */
	public void resetAllSelected(PrintBasic parentNode){
		Enumeration e = parentNode.children();
		while(e.hasMoreElements()){
			PrintBasic node = (PrintBasic)e.nextElement();
			node.setSelected(false);
			if(!node.isLeaf()){
				resetAllSelected(node);
			}
		}
	}
	
	public JPanel getPropertyPane() {
		return propertyPane;
	}

	public JMenu getPropertyMenu() {
		return propertyMenu;
	}

	public void setPropertyMenu(JMenu propertyMenu) {
		this.propertyMenu = propertyMenu;
	}

	public PrintPropertyPanel[] getPrintPropertyPanels() {
		return printPropertyPanels;
	}

	public void setPrintPropertyPanels(PrintPropertyPanel[] printPropertyPanels) {
		this.printPropertyPanels = printPropertyPanels;
	}

	public JPanel getLowPane() {
		return lowPane;
	}

	public void setLowPane(JPanel lowPane) {
		this.lowPane = lowPane;
	}

	public String getPropertyClassName() {
		return propertyClassName;
	}

	public void setPropertyClassName(String propertyClassName) {
		this.propertyClassName = propertyClassName;
	}

	public LoadPropertyClassAction getLoadPropertyClassAction() {
		return loadPropertyClassAction;
	}

	public void setLoadPropertyClassAction(LoadPropertyClassAction loadPropertyClassAction) {
		this.loadPropertyClassAction = loadPropertyClassAction;
	}

	public PrintProperty getPrintProperty(){
		return this.printProperty;
	}
	
	/**
	 * Delegates to the current printProperty, so a call to setPrintProperty changes the zoom
	 * reported here at once.
	 */
	public int getZoom(){
		return printProperty.getZoom();
	}
	
	public void setPrintProperty(PrintProperty printProperty){
		this.printProperty = printProperty;
	}
	
	public PropertyPanel getLinePropertyPanel(){
		return linePropertyPanel;
	}

	public void setLinePropertyPanel(PropertyPanel linePropertyPanel){
		this.linePropertyPanel = linePropertyPanel;
	}
	
	/**
	 * Also reads through getPrintProperty, so it follows whichever property object was set last.
	 */
	public Rectangle getPaperSize(){
		return getPrintProperty().getPaperSizeInfo();
	}

	public PropertyPanel getImagePropertyPanel(){
		return this.imagePropertyPanel;
	}
	
	public void setImagePropertyPanel(PropertyPanel imagePropertyPanel){
		this.imagePropertyPanel = imagePropertyPanel;
	}

	public String getSaveFileName() {
		return saveFileName;
	}

	public void setSaveFileName(String saveFileName) {
		this.saveFileName = saveFileName;
	}

	/**
	 * Starts null in the constructor; callers must check for null before using the buffer.
	 */
	public PrintBasic getCopiedBuffer() {
		return copiedBuffer;
	}

	public void setCopiedBuffer(PrintBasic copiedBuffer) {
		this.copiedBuffer = copiedBuffer;
	}

	public PrintBasic getClickedNode() {
		return clickedNode;
	}

	public void setClickedNode(PrintBasic clickedNode) {
		this.clickedNode = clickedNode;
	}
}
