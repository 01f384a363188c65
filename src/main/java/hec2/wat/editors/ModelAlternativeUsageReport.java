/*
 * Shows a dialog where the user picks a plugin, then one of that plugin's model alternatives, and
 * lists every simulation in the current project whose model alternative list contains the chosen
 * one. The constructor builds the controls, wires the listeners, sizes the window and fills the
 * plugin combo. Selecting a plugin swaps in a new alternative combo model and clears the table.
 * Selecting an alternative clears the table and refills it from the project's simulation list. The
 * one command button hides the dialog, and every hide stores the window geometry under the key
 * "modelAltUsageReport".
 */
package hec2.wat.editors;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.util.WatI18n;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.util.RMASort;

public class ModelAlternativeUsageReport extends RmaJDialog
{
    private RmaJComboBox _pluginCombo;
    private RmaJComboBox _modelAltCombo;
    private String _title;
    private ButtonCmdPanel _cmdPanel;
    private RmaJTable _simsTable;

    public ModelAlternativeUsageReport(Frame parent)
    {
        super(parent, false);
        // The two combos and the table must exist before listeners are attached to them and before
        // fillPluginCombo gives the plugin combo its model.
        buildControls();
        addListeners();
        setSizeAndLocation();
        fillPluginCombo();
    }

    /**
     * Each row pairs a label that has no weight with a field whose gridwidth is REMAINDER, so the
     * field ends the row and takes the extra width. Only the table's scroll pane has weighty 1, so
     * it takes all vertical growth.
     */
    protected void buildControls()
    {
        getContentPane().setLayout(new GridBagLayout());

        _title = hec2.wat.util.WatI18n.getI18n( "ModelAltUsageReport.Title").getText();
        setTitle(_title);

        JLabel label = hec2.wat.util.WatI18n.getI18n( "ModelAltUsageReport.Label.Model").createJLabel();
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(label, gbc);

        _pluginCombo = new RmaJComboBox();
        label.setLabelFor(_pluginCombo);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_pluginCombo, gbc);

        label = hec2.wat.util.WatI18n.getI18n( "ModelAltUsageReport.Label.ModelAlt").createJLabel();

        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(label, gbc);

        _modelAltCombo = new RmaJComboBox();
        label.setLabelFor(_modelAltCombo);

        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_modelAltCombo, gbc);

        // The two headers match the two values per row that modelAltComboChanged appends: the
        // simulation object, then its description.
        String[] _headers = new String[2];
        _headers[0] = hec2.wat.util.WatI18n.getI18n( "ModelAltUsageReport.TableHeader.Simulation").getText();
        _headers[1] = hec2.wat.util.WatI18n.getI18n( "ModelAltUsageReport.TableHeader.Description").getText();
        _simsTable = new RmaJTable(this, _headers)
        {
            // Every cell refuses edits, so the table only displays results.
            public boolean isCellEditable(int row, int col)
            {
                return false;
            }
        };
        _simsTable.setAddRemoveEnabled(false);
        _simsTable.removePopupMenuSumOptions();
        _simsTable.setRowHeight(_simsTable.getRowHeight()+5);

        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_simsTable.getScrollPane(), gbc);

        // The 256 passed here is the same id that the command listener's switch tests for.
        _cmdPanel = new ButtonCmdPanel( 256);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5555;
        getContentPane().add(_cmdPanel, gbc);
    }
    private void addListeners()
    {
        _pluginCombo.addItemListener(new ItemListener(){
            public void itemStateChanged(ItemEvent e)
            {
            	// A selection change fires DESELECTED for the old item and SELECTED for the new
            	// one; returning on DESELECTED makes the handler run once per change.
            	if( ItemEvent.DESELECTED == e.getStateChange())
            		return;
            	pluginComboChanged();
            }
        });

        _modelAltCombo.addItemListener(new ItemListener(){
            public void itemStateChanged(ItemEvent e)
            {
            	if( ItemEvent.DESELECTED == e.getStateChange())
            		return;
            	modelAltComboChanged();
            }
        });
  
        _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener(){
            public void buttonCmdActionPerformed(ActionEvent e)
            {
                switch (e.getID()){
                // Hiding goes through the overridden setVisible, which also saves the window
                // geometry.
                case 256:
                    setVisible(false);
                    break;
                }
            }
        });
    }

    protected void modelAltComboChanged() {
    	// The table is cleared first, so a null selection leaves it empty rather than showing the
    	// previous alternative's simulations.
    	_simsTable.deleteCells();
        ModelAlternative modelAlt = (ModelAlternative) _modelAltCombo.getSelectedItem();
        if( modelAlt == null)
        	return;
        
        List<WatSimulation> sims = findSimulationsUsing( modelAlt);
        for (int i = 0; i < sims.size(); i++) {
        	Vector<Object> row = new Vector<Object>(2);
        	WatSimulation sim = sims.get(i);
        	// Null entries are skipped, so the table can have fewer rows than the list has
        	// entries.
        	if( sim != null) {
        		row.add( sim);
                row.add( sim.getDescription());
        		_simsTable.appendRow(row);
        	}
        }
        
    }

    private List<WatSimulation> findSimulationsUsing(ModelAlternative modelAlt) 
    {
    	// The wait cursor is set on the content pane, and the finally block restores the default
    	// cursor even when the lookup throws.
    	getContentPane().setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR));
    	List<WatSimulation> sims = new ArrayList();
    	try {
	        // The unchecked cast trusts that the project's manager list for WatSimulation holds
	        // only WatSimulation objects, and this line needs a current project.
	        List<WatSimulation> watSims = (List<WatSimulation>) Project.getCurrentProject().getManagerListForType( WatSimulation.class);
	        checkSimList( watSims, modelAlt, sims);
	        return sims;
    	}
    	finally {
    		getContentPane().setCursor( Cursor.getDefaultCursor());
    	}
    }

    /**
     * Matches are added to sims in project-list order, using List.contains on each simulation's
     * full alternative list, so matching depends on equals. A simulation is added at most once,
     * even if the alternative appears in its list twice.
     */
    private void checkSimList( List watSims, ModelAlternative modelAlt, List<WatSimulation> sims) {
        for( int i = 0; i < watSims.size(); ++i) {
        	WatSimulation sim = (WatSimulation) watSims.get(i);
            List<ModelAlternative> modelAlts = sim.getAllModelAlternativeList();
            if (modelAlts.contains(modelAlt)) {
            	sims.add(sim);
            }
        }
	}
	/**
     *  A combo box selection action was performed.
     */
    protected void pluginComboChanged()
    {
    	// The old rows are cleared because they belong to an alternative of the previously chosen
    	// plugin.
    	_simsTable.deleteCells();
        SimpleWatPlugin plugin = (SimpleWatPlugin) _pluginCombo.getSelectedItem();
        RmaListModel newModel = new RmaListModel(false);
        // A null selection or a plugin that is not a WatPlugin leaves newModel empty, so the
        // alternative combo is blanked.
        if (plugin instanceof WatPlugin)  {
        	WatPlugin wplugin = (WatPlugin) plugin;
        	List<ModelAlternative> modelAlts = wplugin.getModelAlternatives( null);
        	// The list returned by getModelAlternatives is sorted in place before it becomes the
        	// combo's contents.
        	RMASort.quickSort(modelAlts);
	        newModel.setAll(modelAlts);
        } 
        _modelAltCombo.setModel(newModel);    	
    }

    /**
     * Initialize the drop down list.
     */
    public void fillPluginCombo()
    {
        // Every plugin from the manager is offered, including ones that are not WatPlugin;
        // selecting one of those just empties the alternative combo.
        List<SimpleWatPlugin> plugins = WatPluginManager.getPlugins();
        
        RmaListModel newModel = new RmaListModel(false, plugins);
        _pluginCombo.setModel(newModel);
    }

    private void setSizeAndLocation()
    {
        // pack and centring give default geometry; the stored preference applied afterwards can
        // override both.
        pack();
        setLocationRelativeTo(getParent());
        Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, "modelAltUsageReport");
    }

    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        // Geometry is saved on every hide, whether from the command button or any other call to
        // setVisible(false).
        if (!visible)
            Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, "modelAltUsageReport");
    }
}
