/*
 * Map panel whose tool bar adds two toggle buttons to the default tools: one with the geometry
 * query adapter's button images and one with the elevation adapter's.
 */
package hec2.fia.map;

import com.rma.ui.RmaMapPanel;

import hec.map.ButtonGifStrings;
import hec.map.MapToolPanel;
import hec.map.gtfeature.GeometryQueryMouseAdapter;

import java.awt.GridBagConstraints;

import javax.swing.JToggleButton;

public class FiaMapPanel extends RmaMapPanel
{
	public MapToolPanel createDefaultMapTools()
	{
		MapToolPanel toolPanel = super.createDefaultMapTools();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.NONE;
		
		JToggleButton button = new JToggleButton();
		ButtonGifStrings bgstr = GeometryQueryMouseAdapter.buildDefaultButtonGifStrings();
        // Buttons are added in order, geometry query first, each a fresh JToggleButton paired with
        // its adapter's default gif strings.
        toolPanel.addToolButton(button, bgstr);
		
        gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.NONE;
		
		button = new JToggleButton();
		bgstr = ElevationAdapter.buildDefaultButtonGifStrings();
		toolPanel.addToolButton(button, bgstr);
        
		return toolPanel;
	}

	
	
}
