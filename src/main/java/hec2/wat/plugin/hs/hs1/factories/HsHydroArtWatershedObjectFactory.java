/*
 * Builds a panel with a labelled text field prefilled with the given watershed name, and returns
 * the entered text as the new object, a plain String rather than a model object.
 * createNewObjectPanel must run before createObject, because createObject reads the text field
 * that the panel method stores.
 */
package hec2.wat.plugin.hs.hs1.factories;

import com.rma.factories.AbstractNewObjectFactory;

import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTextField;

/**
 * Object factory used to handle the creation of a new watershed
 */
public class HsHydroArtWatershedObjectFactory extends AbstractNewObjectFactory {

	private JLabel _nameLabel;
	private RmaJTextField _nameTxt;
	private String _watershedName;	
	
	/**
	 * Public constructor
	 * @param watershedName -- initial name shown in the name field
	 */
	public HsHydroArtWatershedObjectFactory(String watershedName){
		super(HydrologicSamplingI18n.getI18n("HSNew.Watershed.Create"));
		_watershedName = watershedName;
	}
	@Override
	public JComponent createNewObjectPanel() {
		RmaJPanel panel = new RmaJPanel(new GridBagLayout());

		// build name Label
		_nameLabel = new JLabel("Name:");
		_nameLabel.setDisplayedMnemonic('n');
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx=0; gbc.gridy=0; gbc.weightx=0.0; gbc.anchor=GridBagConstraints.NORTHWEST; gbc.fill=GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5,5,0,0);
		panel.add(_nameLabel,gbc);

		// build up name Text
		_nameTxt = new RmaJTextField(_watershedName);
		// Binding the label to the field makes its mnemonic move focus to the text field.
		_nameLabel.setLabelFor(_nameTxt);
		gbc = new GridBagConstraints();
		// A weightx of 1.0 with horizontal fill gives the field all extra width, while the label
		// column keeps its natural size.
		gbc.gridx=1; gbc.gridy=0; gbc.weightx=1.0; gbc.anchor=GridBagConstraints.NORTHWEST; gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5,5,0,0);
		panel.add(_nameTxt,gbc);

		return panel;
	}

	@Override
	public JComponent createOpenObjectPanel() {
		return null;
	}

	@Override
	public Object createObject(JComponent jc) {
		// A non-null argument is only checked, never read; the name comes from the field built by
		// the latest createNewObjectPanel call.
		if(jc == null)
			return null;
		return _nameTxt.getText();
	}

	
	@Override
	public void openObject(JComponent jc) {
	}

}
