/*
 * Builds one text field per property of a category under a heading with the category name. On 適用,
 * it writes every field back into its property and marks the document unsaved.
 */
package jp.co.evrotra.openfunxion4.generator;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.co.evrotra.openfunxion4.core.CategoryElement;
import jp.co.evrotra.openfunxion4.core.PropertyElement;

/**
 * プロパティクラスの1カテゴリを編集するパネル。コンポーネント名（カードの名前）はカテゴリの番号。
 */
public class PrintPropertyPanel extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;

	private FogParameter fogParam;

	private List propertyList;

	private JTextField[] values;

	public PrintPropertyPanel(FogParameter fogParam, CategoryElement category, int index) {
		this.fogParam = fogParam;
		this.propertyList = category.getPropertyList();
		setName(String.valueOf(index));
		setLayout(new FlowLayout(FlowLayout.LEFT));
		JPanel gridPanel = new JPanel(new GridBagLayout());
		add(gridPanel);
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		gridPanel.add(new JLabel(category.getName()), c);
		c.gridwidth = 1;
		// values[i] belongs to propertyList element i. apply relies on this pairing, so the list
		// must keep its size and order after construction. Field rows start at 1 under the
		// heading, and an empty category gets only the heading and the button.
		values = new JTextField[propertyList.size()];
		for (int i = 0; i < values.length; i++) {
			PropertyElement pe = (PropertyElement) propertyList.get(i);
			values[i] = new JTextField(pe.getValue(), 20);
			values[i].addKeyListener(new ShortCutAdapter(fogParam));
			c.gridy = i + 1;
			c.gridx = 0;
			c.anchor = GridBagConstraints.EAST;
			gridPanel.add(new JLabel(pe.getName() + ":"), c);
			c.gridx = 1;
			c.anchor = GridBagConstraints.WEST;
			gridPanel.add(values[i], c);
		}
		JButton okButton = new JButton("適用");
		okButton.addActionListener(this);
		// The button sits below the last row, spanning both columns.
		c.gridy = values.length + 1;
		c.gridx = 0;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.CENTER;
		gridPanel.add(okButton, c);
	}

	/**
	 * 適用：入力値を各プロパティへ設定する
	 */
	public void actionPerformed(ActionEvent e) {
		for (int i = 0; i < values.length; i++) {
			((PropertyElement) propertyList.get(i)).setValue(values[i].getText());
		}
		fogParam.notSaved();
	}
}
