/*
 * Dialog with two tabs for mapping the HMS reaches of a simulation onto stream stations, one
 * editing streams and stations, the other picking junctions. fillForm(WatSimulation) loads the
 * simulation's HMS model alternatives into the run combo, and selecting a run fills both panels
 * with it. Changing the run first saves the run being left. Apply and OK save only the tab in
 * view, and OK closes only if that save succeeds. Window size and location are restored from and
 * saved to the browser preferences under one key.
 */
package hec2.wat.plugin.java.impl.hms;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;

import hec.map.MapPanel;
import hec.map.streamAlignment.StreamAlignmentIfc;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.client.SimulationMapGlyph;
import hec2.wat.model.WatSimulation;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;

/**
 * Editor to set the stream name and stations for an HMS model run at the reach element level
 *
 */
public class HmsReachToStreamEditor extends RmaJDialog 
{
	private RmaJTextField _simulationField;
	private RmaJComboBox _runCombo;
	private HmsReachToStreamPanel _reach2StreamPanel;
	private HmsReachToJunctionPanel _reach2JuncPanel;
	private ButtonCmdPanel _cmdPanel;
	private WatSimulation _simulation;
	private StreamAlignmentIfc _alignment;
	private JTabbedPane _tabbedPane;
	
	/**
	 * Constructor
	 */
	public HmsReachToStreamEditor(Frame owner, boolean modal)
	{
		// Both constructors build the controls and then restore the saved size and location.
		super(owner, modal);
		buildControls();
		
		// Use default parent location
		setEditorLocation();
	}

	/**
	 * Constructor
	 */
	public HmsReachToStreamEditor(Dialog owner, boolean modal)
	{
		super(owner, modal);
		buildControls();
		
		// Use default parent location
		setEditorLocation();
	}
	
	/**
	 * Build panel controls
	 */
	public void buildControls() 
	{
		setTitle("HMS Reach to Stream Editor");
		getContentPane().setLayout(new GridBagLayout());
		JLabel label = new JLabel( "Simulation:");
		
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.gridx       = 0;
		gbc.gridy       = 0;
		gbc.weightx     = 0.;
		gbc.weighty     = 0.;
		gbc.anchor      = GridBagConstraints.NORTHWEST;
		gbc.fill        = GridBagConstraints.NONE;
		gbc.insets      = RmaInsets.INSETS5505;
		getContentPane().add( label, gbc );

		_simulationField = new RmaJTextField();
		label.setLabelFor(_simulationField);
		_simulationField.setEditable(false);
		_simulationField.setModifiable(false);

		gbc.gridx       = 1;
		gbc.gridy       = 0;
		gbc.weightx     = 1.;
		gbc.weighty     = 0.;
		gbc.anchor      = GridBagConstraints.NORTHWEST;
		gbc.fill        = GridBagConstraints.HORIZONTAL;
		gbc.insets      = RmaInsets.INSETS5505;
		getContentPane().add( _simulationField, gbc );
		
		
		label = new JLabel( "Run:");
		
		gbc.gridx       = 0;
		gbc.gridy       = 1;
		gbc.weightx     = 0.;
		gbc.weighty     = 0.;
		gbc.anchor      = GridBagConstraints.NORTHWEST;
		gbc.fill        = GridBagConstraints.NONE;
		gbc.insets      = RmaInsets.INSETS5505;
		getContentPane().add( label, gbc );

		_runCombo = new RmaJComboBox();
		label.setLabelFor(_runCombo);

		gbc.gridx       = 1;
		gbc.gridy       = 1;
		gbc.weightx     = 1.;
		gbc.weighty     = 0.;
		gbc.anchor      = GridBagConstraints.NORTHWEST;
		gbc.fill        = GridBagConstraints.HORIZONTAL;
		gbc.insets      = RmaInsets.INSETS5505;
		getContentPane().add( _runCombo, gbc );
		
		_tabbedPane = new JTabbedPane();
		gbc.gridx       = 0;
		gbc.gridy       = 2;
		gbc.weightx     = 1.;
		gbc.weighty     = 1.;
		gbc.gridwidth   = 2;
		gbc.anchor      = GridBagConstraints.NORTHWEST;
		gbc.fill        = GridBagConstraints.BOTH;
		gbc.insets      = RmaInsets.INSETS0000;
		getContentPane().add( _tabbedPane, gbc );
		
		_reach2StreamPanel = new HmsReachToStreamPanel(this);
		_reach2JuncPanel = new HmsReachToJunctionPanel(this);
		_tabbedPane.addTab(_reach2StreamPanel.getTabname(), _reach2StreamPanel);
		_tabbedPane.addTab(_reach2JuncPanel.getTabname(), _reach2JuncPanel);

		// Apply, OK and Cancel buttons
        _cmdPanel = new ButtonCmdPanel(14);
		gbc.gridx       = 0;
		gbc.gridy       = 10;
		gbc.weightx     = 1.;
		gbc.weighty     = 0.;
		gbc.anchor      = GridBagConstraints.NORTHWEST;
		gbc.fill        = GridBagConstraints.HORIZONTAL;
		gbc.insets      = RmaInsets.INSETS5555;

		getContentPane().add( _cmdPanel, gbc );
		
		addListeners();
	}
	
	/**
	 * Add event listeners
	 */
	protected void addListeners() 
	{
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
            public void buttonCmdActionPerformed(ActionEvent e)
            {
                // Apply saves and stays open; Cancel hides without saving; OK hides only when the
                // save returns true, so a rejected save keeps the dialog open.
                switch (e.getID())
                {
				case 2: // Apply
					 saveForm();
					 break;
				 case 4: // Cancel
					 setVisible(false);
					 break;
				 case 8: // OK
					 if (saveForm())
						setVisible(false);
					 break;
				 default: break;
                }
            }			
		 }
		);	
		
		_runCombo.addItemListener(new ItemListener() 
		{
			public void itemStateChanged(ItemEvent e) 
			{
				// The deselect event for the old run saves it before the select event fills the
				// panels for the new run; a failed save does not stop the switch.
				if (e.getStateChange() == ItemEvent.DESELECTED)
				{
					// Save the previously selected run before switching
					saveForm();
					return;
				}
				fillForm((ModelAlternative)_runCombo.getSelectedItem());
			}
			
		});
	}
	
	/**
	 * Centers the form relative to parent window
	 */
	protected void setEditorLocation() 
	{
		// Packs and centers on the parent first, then applies any saved size and location, which
		// can override both.
		pack();
		setLocationRelativeTo(getParent());
		Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this,"HmsReachToStreamEditor");
	}

	/**
	 * Populate the panels
	 */
	public void fillForm(WatSimulation sim) 
	{
		// Clears first; with a null simulation the form is made read-only and the panels are not
		// filled.
		clearForm();
		
		_reach2StreamPanel.setSimulation(sim);
		_reach2JuncPanel.setSimulation(sim);
		if (sim == null)
		{
			setEditable(false);
			return;
		}
		
		setEditable(true);
		_simulation = sim;
		_simulationField.setText(_simulation.getName());
		_alignment = _simulation.getStreamAlignment();
		List modelAlts = sim.getModelAlternatives("HMS");
        RmaListModel newModel = new RmaListModel(false, modelAlts);
		_runCombo.setModel(newModel);
		// Selecting the first run fires the item listener, which fills the panels; with no HMS
		// alternatives the panels stay empty.
		if (newModel.getSize() > 0) _runCombo.setSelectedIndex(0);
	}
	
	protected void fillForm(ModelAlternative modelAlt) 
	{
		_reach2StreamPanel.fillPanel(modelAlt, _alignment);
		_reach2JuncPanel.fillPanel(modelAlt, _alignment);

		// Filling the panels is not counted as a user change.
		setModified(false);
	}
	
	public boolean saveForm() 
	{
		// Save current panel
		boolean rv;
		// Only the tab in view is saved, so unsaved edits on the other tab are not written by this
		// call.
		if (_tabbedPane.getSelectedIndex() ==0)
			 rv = _reach2StreamPanel.savePanel();
		else
			 rv = _reach2JuncPanel.savePanel();
		
		if (rv) setModified(false);
		return rv;
	}
	
	/**
	 * Save off the size and location
	 */
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		if (!visible)
		{
			// Size and location are stored each time the dialog is hidden, including through
			// Cancel and OK.
			Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this,"HmsReachToStreamEditor");
		}
	}
	
	/**
	 * "Fire" changes to all maps for this simulation
	 */
	public void updateMaps() 
	{
		List maps = Browser.getBrowserFrame().getMapSchematicsContainingManager(_simulation);
		for (int i=0; i<maps.size(); ++i)
		{
			MapSchematic schematic = (MapSchematic)maps.get(i);
			MapPanel mapPanel = schematic.getMapPanel();
			// Maps that have no simulation glyph are skipped.
			SimulationMapGlyph mapGlyph = (SimulationMapGlyph)mapPanel.findGlyphOfClass(SimulationMapGlyph.class.getName());
			// This will cause the graphic elements to be recreated, if the
			// alignments have changed
			if (mapGlyph != null)
			{
				mapGlyph.clearGraphicElements();
				mapPanel.paintMap();
			}
		}	
	}
	
	/**
	 * Get the reach 2 stream panel
	 */
	public HmsReachToStreamPanel getReachToStreamPanel()
	{
		return _reach2StreamPanel;
	}
}
