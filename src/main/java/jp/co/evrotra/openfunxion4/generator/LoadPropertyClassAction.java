/*
 * Asks the user for a property class name, builds a PrintProperty of that class by reflection, and
 * rebuilds the property menu from its categories. The constructor registers the action with
 * FogParameter. makePropertyMenu is public and also runs on a given PrintProperty, as Loader does
 * when a document finishes loading. A blank name clears the class name in both places and disables
 * the menu. A class that cannot be made leaves everything as it was.
 */
package jp.co.evrotra.openfunxion4.generator;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import jp.co.evrotra.openfunxion4.core.CategoryElement;
import jp.co.evrotra.openfunxion4.core.PrintProperty;

/**
 * 
 * プロパティ・クラス設定アクションクラス
 * プロパティ・クラスを指定し、プロパティ・メニューを作成します。
 * 
 */
public class LoadPropertyClassAction extends AbstractAction implements ActionListener {

	private static final long serialVersionUID = 893957580524989871L;
	private JFrame frame;
	private FogParameter fogParam;
	
	/**
	 * コンストラクタ
	 * @param fogParam
	 */
	public LoadPropertyClassAction(FogParameter fogParam) {
		this.fogParam = fogParam;
		// 親フレームの設定.
		this.frame = fogParam.getTopFrame();	
		fogParam.setLoadPropertyClassAction(this);
	}
	
	/**
	 * アクションが実行されます。
	 */
	public void actionPerformed(ActionEvent e) {
		Object [] message ={
                "プロパティクラスを指定して下さい。"
       	};
       String className = fogParam.getPrintProperty().getPropertyClassName();
       if (className == null) {
    	   className = "";
       } 
       // The dialog is prefilled with the current name and returns null on cancel; cancelling then
       // returns with nothing changed.
       className = JOptionPane.showInputDialog(frame, message, className);
       if (className == null) return;
       if (className.trim().length() == 0) {
    	   // The name is cleared in FogParameter and in the current PrintProperty, but that
    	   // PrintProperty object stays in use.
    	   fogParam.setPropertyClassName(null);
    	   this.fogParam.getPrintProperty().setPropertyClassName(null);
		   resetPropertyMenu();
		   return;
       }
       PrintProperty printProperty = null;
       try{
    	   // Needs an accessible no-argument constructor. Any failure, including a class that is
    	   // not a PrintProperty (ClassCastException), is caught here.
    	   printProperty = (PrintProperty)Class.forName(className).newInstance();
    	   printProperty.setPropertyClassName(className);
       } catch(Exception ee){
    	   ee.printStackTrace();
    	   Object [] message2 ={
	                "指定したクラスのインスタンス化時に例外が発生しました。"
	       	};
    	   JOptionPane.showMessageDialog(frame, message2);
    	   return;
       }
       
       // Set only once the class is made, so a failed instantiation leaves both names as they were.
       fogParam.setPropertyClassName(className);
       makePropertyMenu(printProperty);
	}
	
	/**
	 * プロパティ・メニューをリセットします。
	 */
	private void resetPropertyMenu(){
    	JMenu propertyMenu = fogParam.getPropertyMenu();
        propertyMenu.removeAll();
    	propertyMenu.setEnabled(false);
	}
	
	public void makePropertyMenu(PrintProperty printProperty){
        try{
        	// The property is installed first, and the menu is emptied and disabled before the
        	// category check. A null or empty category list therefore leaves an empty, disabled
        	// menu.
        	fogParam.setPrintProperty(printProperty);
        	JMenu propertyMenu = fogParam.getPropertyMenu();
            propertyMenu.removeAll();
        	propertyMenu.setEnabled(false);
        
            List<?> categoryList = printProperty.getCategoryList();
        	int categorySize;
        	if (categoryList == null || (categorySize = categoryList.size()) <= 0) {
        		return;
        	}
        	PrintPropertyPanel [] printPropertyPanels = new PrintPropertyPanel[categorySize];
        	fogParam.setPrintPropertyPanels(printPropertyPanels);
        	Font defaultFont = this.fogParam.getDefaultFont();
        	int i = 0;
        	for(Iterator<?> it = categoryList.iterator(); it.hasNext();){
        		CategoryElement categoryElement = (CategoryElement)it.next();
        		// Each panel is added to the low pane under its index as text; the third category,
        		// for example, uses the key "2".
        		printPropertyPanels[i]= new PrintPropertyPanel(fogParam, categoryElement, i);
        		fogParam.getLowPane().add(String.valueOf(i), printPropertyPanels[i]);

        		JMenuItem menuItem = new JMenuItem(categoryElement.getName());
        		menuItem.setFont(defaultFont);
            	menuItem.addActionListener(new PrintPropertyPanelChangeAction(fogParam, printPropertyPanels[i]));
        		propertyMenu.add(menuItem);
        		i++;
        	}
    	
            propertyMenu.setEnabled(true);
        } catch (Exception ee) {
        	// An exception is only printed; the menu may stay disabled and hold only the items
        	// added before it.
        	ee.printStackTrace();
        }
	}
}
