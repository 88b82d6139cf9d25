/*
 * Switches the property area to the print setup view. It first clears the selected node in both
 * the property panel and the layout pane, then refreshes the setup panel from the model, and
 * finally shows the card named "Setup".
 */
package jp.co.evrotra.openfunxion4.generator;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JPanel;

import jp.co.evrotra.openfunxion4.core.PrintBasic;

public class SetupPanelChangeAction extends AbstractAction implements ActionListener
{
	private static final long serialVersionUID = -6971570775964604218L;
	private FogParameter fogParam;

	public SetupPanelChangeAction(FogParameter fogParam) {
		this.fogParam = fogParam;
	}
	
	public void actionPerformed(ActionEvent e) {
        fogParam.showPropertyPanel((PrintBasic)null);
        fogParam.getLayoutPane().setCurrentNode(null);
        SetupPropertyPanel setupPropertyPanel = fogParam.getSetupPropertyPanel();
        setupPropertyPanel.showProperty();
        CardLayout propertyCards = fogParam.getPropertyCards();
        JPanel propertyPane = fogParam.getPropertyPane();
        // The card name must match the name under which the setup panel was added to propertyPane.
        // CardLayout ignores a name it does not know.
        propertyCards.show(propertyPane, "Setup");
    }
}
