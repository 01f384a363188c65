/*
 * Adds an impact area set combo box to the generic new-object panel. The combo lists the current
 * project's impact area set managers and preselects the one shown on the active map window when a
 * matching glyph is found; getSelectedImpactAreaSet reads the choice back.
 */
package hec2.fia.ui;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.model.Project;
import com.rma.ui.GenericNewObjectPanel;

import hec.map.MapGlyph;

import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.util.FiaI18n;

import java.awt.GridBagConstraints;
import java.util.List;

import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;

public class NewAlternativePanel extends GenericNewObjectPanel
{
  private RmaJComboBox _impactAreaSetCombo; 
	@Override
	protected void createControls()
	{
		super.createControls();
		JLabel label;
		
		label = FiaI18n.getI18n("Fia.ImpactAreaSetContainerNode").createJLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		// Placed on grid row 10, with the label in column 0 and the combo in column 1, which takes
		// all extra width and fills horizontally.
		gbc.gridy = 10;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		_namePanel.add(label, gbc);
		_impactAreaSetCombo = new RmaJComboBox();
		label.setLabelFor(_impactAreaSetCombo);
		gbc.gridx=1;
		gbc.weightx=1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		_namePanel.add(_impactAreaSetCombo,gbc);
		
		// impact area set combo
		List pConfigurations;
		RmaListModel newModel;
		// Lists every impact area set manager in the current project, read once when the controls
		// are created, so managers added later do not appear.
		pConfigurations = Project.getCurrentProject().getManagerListForType(ImpactAreaSetManager.class);
		newModel = new RmaListModel(true, pConfigurations);
		_impactAreaSetCombo.setModel(newModel);
		// Get a reference to the active MapSchematic
		MapSchematic map = Browser.getBrowserFrame().getActiveMapWindow();
		if (map != null)
		{
			// try to find an impact area set glyph to set as the selected impact area set
			MapGlyph glyph = map.getMapPanel().findGlyphOfClass(ImpactAreaSetManager.class.getName());
			if (glyph != null)
			{
				_impactAreaSetCombo.setSelectedItem(glyph.getMap());
			}
			else
			{
				// These prints are diagnostic only; the selection is left as the model's default.
				System.out.println("createControls:no Alignment Glyph found"); 
			}
		}
		else
		{
			System.out.println("getSelectedStreamAlignment:no Active map found");
		}
	}
	
	public ImpactAreaSetManager getSelectedImpactAreaSet()
	{
		// Casts whatever item the combo box holds; this is null when nothing is selected.
		return (ImpactAreaSetManager)_impactAreaSetCombo.getSelectedItem();
	}
}
