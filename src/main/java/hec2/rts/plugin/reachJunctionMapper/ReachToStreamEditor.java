/*
 * Shows a dialog where the user picks a model alternative and edits how its reaches map onto
 * streams and junctions, with one tab for each. The constructors build the controls, restore the
 * window placement, and then load alternatives from the named plugin, which must be a
 * GraphicElementMappingPlugin. Selecting an alternative fills both panels from it and from the
 * project's stream alignment. Saving writes only the selected tab and, on success, asks the plugin
 * to persist its reach mappings. updateMaps clears and repaints the forecast-run glyph on the
 * affected schematics.
 */
package hec2.rts.plugin.reachJunctionMapper;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import hec.map.MapPanel;
import hec.map.streamAlignment.StreamAlignmentIfc;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.map.ForecastRunGlyph;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.plugin.model.ModelAlternativeManager;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.list.RmaListModel;

public class ReachToStreamEditor extends RmaJDialog
{
	private ReachToStreamPanel _reach2StreamPanel;
	private ButtonCmdPanel _cmdPanel;
	/**
	 * Stream alignment manager fetched by fillForm() and passed to both panels each time an
	 * alternative is selected.
	 */
	private StreamAlignmentIfc _alignment;
	private RmaJComboBox _modelAltCombo;
	private JTabbedPane _tabbedPane;
	private ReachToJunctionPanel _reach2JunctionPanel;
	/**
	 * When null, updateMaps finds schematics through _malt instead of through a forecast run.
	 */
	private ForecastRun _forecastRun;
	/**
	 * Last alternative passed to fillForm(ModelAlternative); it stays null until the first
	 * selection.
	 */
	private ModelAlternative _malt;
	
	/**
	 * Used to look up the plugin in RtsPluginManager, and as the prefix of both the title and the
	 * preference key for window size and location.
	 */
	private String _pluginName;
	
	
	/** 
	 * @wbp.parser.entryPoint
	 */
	public ReachToStreamEditor(Frame owner, boolean modal, String pluginName)
	{
		super(owner, modal);
		_pluginName = pluginName;
		
		// buildControls must run first, because fillForm sets the model on the combo box it
		// creates.
		buildControls();
		setEditorLocation();
		fillForm();
	}
				
	public ReachToStreamEditor(Dialog owner, boolean modal, String pluginName)
	{
		super(owner, modal);
		_pluginName = pluginName;

		buildControls();
		setEditorLocation();
		fillForm();
	}
	
	public void buildControls()
	{
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setTitle(_pluginName + " Reach to Stream Mapper");
		getContentPane().setLayout(new GridBagLayout());
		
		
		JLabel label = new JLabel("Model Alternative:");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);
		
		_modelAltCombo = new RmaJComboBox();
		label.setLabelFor(_modelAltCombo);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_modelAltCombo, gbc);
		
		_tabbedPane = new JTabbedPane();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		getContentPane().add(_tabbedPane, gbc);
				
		_reach2StreamPanel  = new ReachToStreamPanel(this);	
		_reach2JunctionPanel = new ReachToJunctionPanel(this);
		_tabbedPane.addTab(_reach2StreamPanel.getTabname(), _reach2StreamPanel);
		_tabbedPane.addTab(_reach2JunctionPanel.getTabname(), _reach2JunctionPanel);
				
		
		// Button flags for the apply, close and save/close buttons
		_cmdPanel = new ButtonCmdPanel(14);
		// The same constraints object is reused, so gridwidth is still 2 from the tab pane; row 10
		// puts the buttons below the tab pane in row 2.
		gbc.gridx = 0;
		gbc.gridy = 10;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel, gbc);
		
		addListeners();
	}

	protected void addListeners()
	{
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{					
			@Override
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				// The event id tells which button was pressed: 2 saves and stays open, 4 offers to
				// save changes and then hides, and 8 hides only if the save succeeded.
				switch(e.getID())
				{
				case 2:
					saveForm();
					break;
				case 4:
					promptToSave();
					setVisible(false);
					break;
				case 8:
					if(saveForm())
						setVisible(false);
					break;
				default:
					break;
				}				
			}
		});
		
		_modelAltCombo.addItemListener(new ItemListener()
		{	
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// When the selection changes, the old item's DESELECTED event comes before the new
				// item's SELECTED event, so the current tab is saved before fillForm replaces the
				// panels' content.
				if(e.getStateChange() == ItemEvent.DESELECTED)
				{
					saveForm();
					return;
				}
				// This also fires when fillForm() selects index 0 itself.
				fillForm((ModelAlternative) _modelAltCombo.getSelectedItem());
				
			}
		});
		
		addWindowListener(new WindowAdapter(){
			
			@Override
			public void windowClosing(WindowEvent e)
			{
				promptToSave();
				setVisible(false);
			}
			
		});
	}
	
	protected void promptToSave()
	{
		// fillForm(ModelAlternative) ignores modified events while the panels load, so loading an
		// alternative alone does not trigger this prompt.
		if(isModified())
		{			
			int opt = JOptionPane.showConfirmDialog(this, "Mapping has changed. Do you want to save the changes?", 
				"Confirm Save", JOptionPane.YES_NO_OPTION);
			if(JOptionPane.YES_OPTION == opt)
			{
				// The save result is not checked here; both callers hide the dialog whatever it
				// returns.
				saveForm();
			}
		}
	}
	
	protected void setEditorLocation()
	{
		// pack gives a default size, and stored preferences under the same key that
		// setVisible(false) writes may then replace the size and location.
		pack();
		setLocationRelativeTo(getParent());	
		Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, _pluginName + "ReachToStreamEditor");
	}
	
	public void fillForm()
	{
		SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(_pluginName);
		// If the plugin is absent or of another type, the combo box stays empty.
		if(plugin instanceof GraphicElementMappingPlugin == false)
		{
			System.out.println("fillForm:" + plugin + " not instanceof a GraphicElement Mapping Plugin");
			return;
		}
		GraphicElementMappingPlugin mappingPlugin = (GraphicElementMappingPlugin) plugin;
		List<ModelAlternative> alts = mappingPlugin.getModelAlternatives(null);
		RmaListModel model = new RmaListModel(true, alts);
		_modelAltCombo.setModel(model);		
		
		_alignment = (StreamAlignmentIfc) Project.getCurrentProject().getManager("Stream Alignment", StreamAlignmentContainer.class);
		
		// With zero, or with two or more alternatives, nothing is selected, so the panels stay
		// empty until the user chooses one.
		if(model.size() == 1)
		{
			//Automatically select if only one item is present.
			_modelAltCombo.setSelectedIndex(0);
		}
	}
	

	
	protected void fillForm(ModelAlternative modelAlt)
	{
		_malt = modelAlt;
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		setIgnoreModifiedEvents(true);
		// The finally block restores the modified-event flag and the cursor even if a panel throws
		// while filling.
		try
		{
			_reach2StreamPanel.fillPanel(modelAlt, _alignment);
			_reach2JunctionPanel.fillPanel(modelAlt, _alignment);
		}
		finally
		{
			setIgnoreModifiedEvents(false);
			setCursor(Cursor.getDefaultCursor());
		}
	}
	
	
	/**
	 * Saves the mapping shown in the selected tab.
	 * 
	 * @return success or failure
	 */
	public boolean saveForm()
	{
		//Get the active tabbed pane and save the info in that pane.
		boolean success;
		// Index 0 is the stream panel, the first tab added in buildControls; edits on the tab that
		// is not selected are not saved by this call.
		if(_tabbedPane.getSelectedIndex() == 0)
		{
			success = _reach2StreamPanel.savePanel();
		}
		else
		{
			success = _reach2JunctionPanel.savePanel();
		}
		
		if(success)
		{
			//Now ask the plugin to save its reach mappings
			SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(_pluginName);
			// This check runs after the panel has already saved, so a wrong plugin type returns
			// false even though the panel data was written.
			if(plugin instanceof GraphicElementMappingPlugin == false)
			{
				System.out.println("saveForm:" + plugin + " not instanceof a GraphicElement Mapping Plugin");
				return false;
			}
			GraphicElementMappingPlugin mappingPlugin = (GraphicElementMappingPlugin) plugin;
			mappingPlugin.saveReachMappings();
		}
		return success;
	}
	
	@Override
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		// Hiding by any route in addListeners records the window size and location.
		if(visible == false)
		{
			Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, _pluginName + "ReachToStreamEditor");
		}
	}

	public ReachToStreamPanel getReachToStreamPanel()
	{
		return _reach2StreamPanel;
	}

	public void updateMaps()
	{
		List<MapSchematic> maps = null;
		// A forecast run takes precedence over the selected alternative.
		if(_forecastRun != null)
		{
			 maps = Browser.getBrowserFrame().getMapSchematicsContainingManager(_forecastRun);
		}
		else
		{
			if(_malt == null)
			{
				return;
			}
			Project proj = Project.getCurrentProject();
			List<ModelAlternativeManager> mams = proj.getManagerListForType(ModelAlternativeManager.class);
			// The loop does not stop at a match, so if several managers hold _malt, the last one
			// decides which maps are used.
			for(int i = 0; i < mams.size(); ++i)
			{
				if(mams.get(i).getModelAlternative().equals(_malt))
				{
					maps = Browser.getBrowserFrame().getMapSchematicsContainingManager(mams.get(i));
				}
			}
		}
		if(maps == null)
		{
			return;
		}
		for(int i = 0; i < maps.size(); ++i)
		{
			MapSchematic schematic = maps.get(i);
			MapPanel mapPanel = schematic.getMapPanel();
			// The glyph is found by class name, and schematics without one are skipped.
			ForecastRunGlyph  mapGlyph = (ForecastRunGlyph) mapPanel.findGlyphOfClass(ForecastRunGlyph.class.getName());
			if(mapGlyph != null)
			{
				mapGlyph.clearGraphicElements();
				mapPanel.paintMap();
			}
		}		
	}

	public String getPluginName()
	{
		return _pluginName;	
	}
}
