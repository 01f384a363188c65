package hec2.wat.plugin.hs.hs1.ui;

import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import rma.swing.EnabledJPanel;

/**
 * Panel holding the Art Model tabbed pane for a hydrograph alternative.
 */
public class HsHydroArtPanel extends EnabledJPanel
{
	private static final long serialVersionUID = 2770188629617361118L;

	private transient HsHydroArtTabbedPane _artfPanel; // freq, dur, ratio, & M-L Panels

	private transient HsHydrographAlt _hAlt;

	/**
	 * Constructor for HsHydroArtPanel
	 */
	public HsHydroArtPanel()
	{
		initControls();
	}

	/**
	 * Single cell layout; the tabbed pane takes all extra space in both directions.
	 */
	private void initControls()
	{
		this.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		_artfPanel = new HsHydroArtTabbedPane();
		_artfPanel.setBackground(Color.WHITE);

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weighty = 1.0;
		gbc.weightx = 1.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		this.add(_artfPanel, gbc);
	}

	/**
	 * Fills the panel; a null alternative is replaced by a new one.
	 */
	public void fillPanel(HsHydrographAlt hydroAlt, HydrologicSamplingAlt rootAlternative)
	{
		// A null alternative is replaced, so getHsHydrographAlt never returns null after
		// fillPanel, but the new alternative is not passed back to the caller.
		_hAlt = hydroAlt;
		if(_hAlt == null)
			_hAlt = new HsHydrographAlt();

		_artfPanel.fillPanel(_hAlt, rootAlternative);
	}

	public void display(HydrologicSamplingAlt.HsTypeEnum type)
	{
		_artfPanel.display(type);
	}
	
	public boolean savePanel(HsHydrographAlt hydroAlt) 
	{
		// Saving needs a target; a null alternative returns false without touching the tabbed
		// pane.
		if(hydroAlt == null)
			return false;

		return _artfPanel.savePanel(hydroAlt); 
	}
	
	/**
	 * getArtTabbedPane
	 */
	public HsHydroArtTabbedPane getArtTabbedPane() 
	{
		return _artfPanel;
	}
	
	/**
	 * getHsHydrographAlt, the alt which we are working with.
	 */
	public HsHydrographAlt getHsHydrographAlt() 
	{
		return _hAlt;
	}
}
