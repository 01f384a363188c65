/*
 * Dialog for editing where a plugin's junctions sit on streams, one model alternative at a time.
 * Construction builds the controls, restores the stored window size and location, then fills the
 * combo with the model alternatives of the plugin named at construction. Selecting an alternative
 * loads it and the project's stream alignment into the junction panel, and deselecting one saves
 * the panel first. Command buttons and the window close box go through saveForm and promptToSave.
 * updateMaps clears cached graphic elements on the maps showing the current alternative and
 * repaints them.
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

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.list.RmaListModel;

public class JunctionLocationEditor extends RmaJDialog
{
	private JunctionStreamPanel	_junction2StreamPanel;
	private ButtonCmdPanel _cmdPanel;
	private StreamAlignmentIfc _alignment;
	private RmaJComboBox _modelAltCombo;
	private JTabbedPane _tabbedPane;
	private ForecastRun _forecastRun;
	private ModelAlternative _malt;
 	private String _pluginName;

	
	public JunctionLocationEditor(Frame owner, boolean modal, String pluginName)
	{
		super(owner, modal);
		_pluginName = pluginName;
		buildControls();
		setEditorLocation();
		fillForm();
	}

	public JunctionLocationEditor(Dialog owner, boolean modal, String pluginName)
	{
		super(owner, modal);
		_pluginName = pluginName;
		buildControls();
		setEditorLocation();
		fillForm();
	}

	public void buildControls()
	{
		
		// The window listener in addListeners offers to save before hiding, so the default close
		// action is switched off.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			
		setTitle(_pluginName + " Junction to Stream Mapper");
		getContentPane().setLayout(new GridBagLayout());
		

		///// Controls across the top ////////
		JLabel label = new JLabel("Model Alternative:");

    	// Layout rows: the label and combo share row 1, the tabs fill row 2 and stretch both ways,
    	// and the command panel sits in row 10.
    	GridBagConstraints gbc = new GridBagConstraints();
    	gbc.gridx = 0;
    	gbc.gridy = 1;
    	gbc.weightx = 0.0;
    	gbc.weighty = 0.0;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	gbc.fill = GridBagConstraints.NONE;
    	gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label,gbc);
	
		_modelAltCombo = new RmaJComboBox();
		label.setLabelFor(_modelAltCombo);
		
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_modelAltCombo,gbc);

		_tabbedPane = new JTabbedPane();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1.;
		gbc.weighty = 1.;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0000;
		getContentPane().add(_tabbedPane,gbc);


		// Junction to stream edits
		_junction2StreamPanel = new JunctionStreamPanel(this);
		_tabbedPane.addTab(_junction2StreamPanel.getTabname(),_junction2StreamPanel);
		
		
		// Command buttons
		_cmdPanel = new ButtonCmdPanel(14);

		// The same constraints object is reused, so gridwidth is still 2 from the tab pane and the
		// command panel also spans both columns.
		gbc.gridx = 0;
		gbc.gridy = 10;
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel,gbc);
	
		addListeners();
	}

	protected void addListeners()
	{
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			@Override
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				// The event id picks the action. Id 2 saves and keeps the dialog open. Id 4 offers
				// to save unsaved changes, then hides. Id 8 hides only when saveForm returns true,
				// so a refused save leaves the dialog open.
				switch ( e.getID() )
				{
					case 2:
						saveForm();
						break;
					case 4:
						promptToSave();
						setVisible(false);
						break;
					case 8:
						if ( saveForm() )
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
				// Switching alternatives makes the combo fire DESELECTED for the old item before
				// SELECTED for the new one. The outgoing alternative's edits are therefore saved
				// before the panel is refilled.
				if(e.getStateChange() == ItemEvent.DESELECTED){
					JunctionLocationEditor.this.saveForm();
				}
				else{
					JunctionLocationEditor.this.fillForm((ModelAlternative) _modelAltCombo.getSelectedItem());
				}
			}
		});
		addWindowListener(new WindowAdapter()
		{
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
		// Asks only while the dialog is marked modified. Answering No leaves the edits unsaved,
		// and the caller hides the dialog anyway.
		if(isModified()){
			int opt = JOptionPane.showConfirmDialog(this, "Mapping has changed. Do you want to save the changes?",
					"Confirm Save", JOptionPane.YES_NO_OPTION);
			if(JOptionPane.YES_OPTION == opt){
				saveForm();
			}
		}
	
	}
	protected void setEditorLocation()
	{
		pack();
		setLocationRelativeTo(getParent());
		// Size and location are stored under the plugin name plus "ReachToStreamEditor".
		// setVisible(false) saves them under the same key, so the two keys must match.
		Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this,
				_pluginName + "ReachToStreamEditor");

	}
	
	public void fillForm(){
    	SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(_pluginName);
		// A plugin that cannot map graphic elements leaves the combo empty; the message goes only
		// to standard output.
		if (! (plugin instanceof GraphicElementMappingPlugin)){
			System.out.println("fillForm:" + plugin + " not instanceof GraphicElement mapping plugin");
			return;
		}

    	GraphicElementMappingPlugin mappingPlugin = (GraphicElementMappingPlugin)plugin;
    	List<ModelAlternative> alts = mappingPlugin.getModelAlternatives(null);
    	RmaListModel model = new RmaListModel(true, alts);
    	_modelAltCombo.setModel(model);
    	_alignment = (StreamAlignmentIfc) Project.getCurrentProject().
    					getManager("Stream Alignment", StreamAlignmentContainer.class);
    	// With exactly one alternative, selecting index 0 fires the item listener, which loads
    	// that alternative into the panel.
    	if (model.size() == 1){ // triggers the item listener
    		_modelAltCombo.setSelectedIndex(0);
    	}
		// Cleared last, so filling the list does not count as an edit.
		setModified(false);
	}
	
	protected void fillForm(ModelAlternative modelAlt){
		_malt = modelAlt;
		_junction2StreamPanel.fillPanel(modelAlt, _alignment);
		setModified(false);
	}
	public boolean saveForm(){
		boolean rv = true;
		// The junction panel is saved only while tab index 0 is selected; otherwise rv stays true.
		if (_tabbedPane.getSelectedIndex() == 0){
			rv = _junction2StreamPanel.savePanel();
		}

		// The modified flag is kept when the panel refuses to save, so a later close still
		// prompts.
		if(rv){
			setModified(false);
		}
		return rv;
	}
	@Override
	public void setVisible(boolean visible){
		super.setVisible(visible);
		// The window size and location are saved on every hide, including hides from the command
		// buttons.
		if (!visible){
			Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this,
					_pluginName + "ReachToStreamEditor");
		}
	}
	public JunctionStreamPanel getJunctionToStreamPanel()
	{
		return _junction2StreamPanel;
	}
	
	public void updateMaps(){
		List<MapSchematic> maps = null;
		// A forecast run, when set, decides which maps are used. Otherwise each
		// ModelAlternativeManager in the current project is checked, and because the loop never
		// breaks, the maps of the last manager whose alternative equals _malt win.
		if(_forecastRun != null){
			maps = Browser.getBrowserFrame().getMapSchematicsContainingManager(_forecastRun);
		}
		else if(_malt != null){
			Project proj = Project.getCurrentProject();
			List<ModelAlternativeManager> mams = proj.getManagerListForType(ModelAlternativeManager.class);
			for(int i=0; i<mams.size(); i++){
				if(mams.get(i) != null)
				   if(mams.get(i).getModelAlternative() != null){
				     if(mams.get(i).getModelAlternative().equals(_malt)){
				    	 maps = Browser.getBrowserFrame().getMapSchematicsContainingManager(mams.get(i));
				     }
				   }
			}
			
		}
		
		// Nothing is refreshed when neither a run nor an alternative is set, or when no manager
		// matched.
		if(maps == null) return;
		
		for(int i=0; i<maps.size(); i++){
			MapSchematic schematic = maps.get(i);
			MapPanel mapPanel = schematic.getMapPanel();
			// Only maps that hold a ForecastRunGlyph are touched. The glyph's graphic elements are
			// cleared, and so is the cache of its ModelAlternativeManager when that is its map,
			// before the repaint.
			ForecastRunGlyph mapGlyph = (ForecastRunGlyph) mapPanel.findGlyphOfClass(ForecastRunGlyph.class.getName());
			if(mapGlyph != null){
				mapGlyph.clearGraphicElements();
				if(mapGlyph.getMap() instanceof ModelAlternativeManager){
					ModelAlternativeManager mgr = (ModelAlternativeManager) mapGlyph.getMap();
					mgr.clearGraphicElementsCache();
				}
				mapPanel.paintMap();
			}
		}
	}
	public String getPluginName()
	{
		return _pluginName;
	}
}
