package hec2.wat.ui;

import com.rma.client.Browser;
import com.rma.ui.GenericNewObjectPanel;

import hec2.wat.model.SchematicManager;
import hec2.wat.util.WatI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;

/**
 * A modified new model alternative panel for WAT.  Added the option to associate
 * this model alternative with a specific schematic configuration.
 * 
 */
public class NewWatAlternativePanel extends GenericNewObjectPanel
{
	
    /** The config combo. Lists the names of all the schematic objects */
    private RmaJComboBox _configCombo;

    /** New schematic name. */
    private String _newSchematicName;

    /** New schematic description. */
    private String _newSchematicDesc;

	public NewWatAlternativePanel()
	{
		super();
	}
	
	/* (non-Javadoc)
	 * @see com.rma.ui.GenericNewObjectPanel#createControls()
	 */
	@Override
	protected void createControls()
	{
		super.createControls();
        JLabel label = WatI18n.getI18n("NewAltPanel.ConfigurationLabel").createJLabel();
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        // Adds a label in column 0 and the combo in column 1, row 6 of the name panel; only the
        // combo stretches horizontally.
        gbc.gridy = 6;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _namePanel.add(label, gbc);

        _configCombo = new RmaJComboBox();
        label.setLabelFor(_configCombo);
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.01;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5500;
        _namePanel.add(_configCombo, gbc);
        
        List schematics = Browser.getBrowserFrame()
                .getCurrentProject().getManagerListForType(SchematicManager.class);
        RmaListModel model = new RmaListModel(true, schematics);
        String createNewSchematicTxt = WatI18n.getI18n("NewAltPanel.CreateNewSchematic").getText();
        // The "create new" entry sits at index 0, ahead of all schematic managers; it is a String,
        // so getSelectedSchematic returns null for it.
        model.add(0, createNewSchematicTxt);
        _configCombo.setModel(model);
        
        setFileComponentsVisible(false);
        
        // The file panel is hidden and then removed entirely from the name panel.
        _namePanel.remove(_filePanel);
        
        //mark the namePanel to determine excess vertical space.
        GridBagLayout gbl = (GridBagLayout) getLayout();        
        gbc = gbl.getConstraints(_namePanel);
        gbc.weighty = 1.0;
        gbl.setConstraints(_namePanel, gbc);
	}

    /**
     * Gets the selected schematic object from the config combo.  If <i>create new</i>
     * is detected, then return null.
     * 
     * @return the selected schematic
     */
    public SchematicManager getSelectedSchematic()
    {
        Object obj = _configCombo.getSelectedItem();
        // Any selection that is not a SchematicManager, including the create-new text or nothing,
        // gives null.
        if (obj instanceof SchematicManager)
        {
            return (SchematicManager) obj;
        }

        return null;
    }
    
    /**
     * Sets the new schematic info.  Used to control and retrieve the name/descriptions
     * input from the user
     * 
     * @param name the name
     * @param description the description
     */
    public void setNewSchematicInfo(String name, String description)
    {
        // Only stores the values; this panel reads them back only through the getters below.
        _newSchematicName = name;
        _newSchematicDesc = description;
    }
    
    /**
     * Gets the new schematic name.
     * 
     * @return the new schematic name
     */
    public String getNewSchematicName()
    {
        return _newSchematicName;
    }

    /**
     * Gets the new schematic description.
     * 
     * @return the new schematic description
     */
    public String getNewSchematicDescription()
    {
        return _newSchematicDesc;
    }

    

}
