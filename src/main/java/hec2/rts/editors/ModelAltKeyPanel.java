/*
 * Edits the one-character keys assigned to each plugin's model alternatives, working on a cloned
 * copy of the ModelAltKeyMgr key table so that a cancelled session leaves the manager untouched.
 * The combo lists eligible plugins. Choosing one first flushes the visible table's keys into the
 * copy, then refills the table with that plugin's model alternatives and their keys from the copy.
 * Rows whose key is already stored in the manager are locked, so only unassigned alternatives can
 * be keyed. savePanel flushes the table again, pushes every copied key into the manager and asks
 * it to save.
 */
package hec2.rts.editors;

import com.rma.editors.PanelEditor;
import com.rma.model.Project;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderManager;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.RtsI18n;
import hec2.rts.model.ModelAltKeyMgr;
import hec2.rts.model.ModelAlternativeKey;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.swing.table.RmaCellEditor;
import rma.swing.text.AlphaNumericDocument;

public class ModelAltKeyPanel extends AbstractEditorPanel
{
	private String         			_tabName;
	private RmaJComboBox   			_pluginCombo;
	private RmaJTable      			_keyTable;  // table of keys for this plugin,
	
    private ModelAltKeyMgr 			_keyMgr;
    private PanelEditor    			_parent;
    private RtsPlugin               _plugin;
    
    /** A copy of the key table, used so we can do a rollback
        if the panel is cancelled. A hashmap of plugin names
        pointing to their respective list of model alternative 
        keys. **/
    
    private Map<String,List<ModelAlternativeKey>> _originKeyTable;

	/**
	 * The order matters: the copy must exist before fillCombo selects a plugin and loads rows from
	 * it, and the widgets must exist before listeners are attached.
	 */
	public ModelAltKeyPanel(PanelEditor keyEditor, ModelAltKeyMgr keyMgr) 
	{
		_parent = keyEditor;
		_keyMgr = keyMgr;
		createLocalKeyTable();
		buildControls();
		addListeners();
		fillCombo();
	}

	/**
	    Creates a copy of the keyTable. We do this so that we can 
	    support a rollback if the editor session is canceled. 
	    The save method is used to update the original
	    key table with the new values collected by the editor.
	**/
	private void createLocalKeyTable()
	{
		_originKeyTable = new HashMap<String,List<ModelAlternativeKey>>(); 
		List<ModelAlternativeKey> modelAlts = new ArrayList<ModelAlternativeKey>();
		
		// Each list is rebuilt from clones, so setKey calls on the copy do not alter the manager's
		// own ModelAlternativeKey objects.
		for (String plugin : _keyMgr.getKeyTable().keySet())
		{		
			modelAlts = new ArrayList<ModelAlternativeKey>();
			for (ModelAlternativeKey modelAlt : (List<ModelAlternativeKey>) (List) _keyMgr.getKeyTable().get(plugin))
			{
				modelAlts.add(modelAlt.clone());
			}
			_originKeyTable.put(plugin,modelAlts);
		}
		
		
	}
	
	protected void buildControls()
	{
		setLayout(new GridBagLayout());

		_tabName = RtsI18n.getI18n("ModelAltKey.Editor.Title").getText();
		
		JLabel label = RtsI18n.getI18n("ModelAltKey.Editor.Label.Plugin").createJLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);

		_pluginCombo = new RmaJComboBox();
		label.setLabelFor(_pluginCombo);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_pluginCombo, gbc);
		
		String[] headers = new String[]{RtsI18n.getI18n("ModelAltKey.Editor.Column.Key").getText(),
				                        RtsI18n.getI18n("ModelAltKey.Editor.Column.ModelAlt").getText()};
		
		_keyTable = new RmaJTable(this,headers)
		{
			public Dimension getPreferredScrollableViewportSize()
			{
				Dimension d = super.getPreferredScrollableViewportSize();
				// Fixes the visible height at ten rows, whatever the row count.
				d.height = getRowHeight() * 10;
				return d;
			}
		};
		setKeyEditor();
		_keyTable.setHorizontalAlignment(JLabel.CENTER, JLabel.CENTER);
		int[] widths = new int[]{60,370};
		_keyTable.setColumnWidths(widths);
		// Column 1 shows the model alternative itself and is never typed into; only column 0 takes
		// input.
		_keyTable.setColumnEnabled(false, 1);
		_keyTable.setRowHeight(_keyTable.getRowHeight() + 5);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_keyTable.getScrollPane(), gbc);
	}
	
    
    /**
       Install an editor on the key column that accepts a single
       uppercase alphanumeric character.
    **/
    private void setKeyEditor()
    { 
     _keyTable.getColumnModel();
     
	 TableColumn tc = _keyTable.getColumnModel().getColumn(0); 
	    
	 KeyEditor df = new KeyEditor();
	 df.addMouseListener(_keyTable);
	 RmaCellEditor dcf = new RmaCellEditor(df);
	 dcf.setClickCountToStart(_keyTable.getClickCountToStart()); 	
	 tc.setCellEditor(dcf);
    }	
	
	protected void addListeners()
	{
		_pluginCombo.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e) 
			{
				// A combo change fires a DESELECTED event for the old item and a SELECTED event
				// for the new one, so returning early reloads the table once per change.
				if (e.getStateChange() == ItemEvent.DESELECTED)
				{
					return;
				}
				pluginComboAction();
				
			}
		});
		
		_keyTable.getModel().addTableModelListener(new TableModelListener()
		{

			@Override
			public void tableChanged(TableModelEvent e)
			{
				int col = e.getColumn();
				
				// Only key edits are checked; a change to the model alternative column is ignored.
				if (col == 0)
				{
					checkValidKey(e.getFirstRow(), col);
				}
				
			}
			
		});
	}
	
	
	/**
	 * Rejects a key already used in another row of the visible table. For example, if rows 0 and 1
	 * hold "A" and "B" and the user types "A" into row 1, the dialog is shown and row 1 is
	 * cleared. Clearing fires another column 0 change, which returns at the empty-key check.
	 */
	protected void checkValidKey(int row, int col)
	{
		String key = (String)_keyTable.getValueAt(row, col);
	
		if (key == null || key.length() == 0)
		{
		  return;	
		}
		
		int rowCnt = _keyTable.getRowCount();
		
		for (int r = 0; r < rowCnt; r++)
		{
			if (r != row)
			{
				 String otherKey = (String)_keyTable.getValueAt(r,0);
				 if (key.equals(otherKey))
				 {
					JOptionPane.showMessageDialog(this, "Keys must be unique.",
							                      "Duplicate Key", JOptionPane.INFORMATION_MESSAGE);
				    _keyTable.setValueAt("", row, 0);
					return; 
				 }
			}
		}
			
	}
	
	protected void pluginComboAction()
	{
		// Commits any open cell edit so its value is seen by storeKeyTable.
		_keyTable.commitEdit(true);
		
		// Sampled before the rows are rebuilt, so that simply reloading a plugin's rows does not
		// leave the parent editor marked modified.
		boolean modified = isModified();
		
		// Saves the keys of the plugin being left into the local copy before its rows are deleted.
		storeKeyTable();
		
		if (_pluginCombo.getSelectedItem() != null)
		{			
			boolean  existing;
			_plugin = (RtsPlugin) _pluginCombo.getSelectedItem();
			// Row 0 gets an empty key when the copy has none for the alternative; column 1 holds
			// the ModelAlternative object, whose toString is later used as its name.
			List<ModelAlternative> modelAlts = _plugin.getModelAlternatives(null);
			_keyTable.deleteCells();

			for (int i = 0; modelAlts != null && i < modelAlts.size(); i++)
			{
				ModelAlternative modelAlt = modelAlts.get(i);
				String key = getKeyFor(_plugin.getName(), modelAlt.getName());
				Vector row = new Vector(2);
				if (key != null)
				{
				  row.add(key);
				  existing = true;          	
				}
				else
				{
				  row.add("");
				  existing = false;	
				}
				row.add(modelAlt);
				_keyTable.appendRow(row);				
			}
			updateEditableRows();
			
			if (modified == false)
			{ // all we did was create a new panel. the panel
			  // was not modified so leave it that way.
			  _parent.setModified(false);
			}
		}
		
	}
	
	
	
	/**
	 * Copies the keys of editable rows into the local copy under the current plugin. Locked rows
	 * are skipped because their key is already in the manager. Empty keys are skipped, so clearing
	 * a cell does not remove a key already held in the copy. Does nothing before a plugin has been
	 * selected.
	 */
	private void storeKeyTable()
	{
		if (_plugin != null)
		{
			String pluginName = _plugin.getName();
			
			int rowCnt = _keyTable.getRowCount();  	    
		 	for (int r = 0; r < rowCnt; r++)
		 	{
		 		if (_keyTable.isCellEditable(r, 0))
		 		{ // only concerned with cells that have keys.
		 		  String key = (String) _keyTable.getValueAt(r, 0);	
		 		  String modelAlt = _keyTable.getValueAt(r, 1).toString();	
		          
		          if (!"".equals(key))
				  {
				    setKeyFor(pluginName, modelAlt, key);  
				  }	
		 		}
		 	}
	  	}
	}
	
	
	/** Go through the table and disable rows whose key is
	    already stored in the ModelAltKeyMgr, so that only
	    rows without a stored key can be edited.
	**/    
	private void updateEditableRows()
	{
		int rowCnt = _keyTable.getRowCount();
		
		for (int i = 0; i < rowCnt; i++)
		{
			String modelAltName = _keyTable.getValueAt(i, 1).toString();
			
			// A row with a key stays editable only while the manager itself has no key for that
			// alternative, so keys typed but not yet saved remain changeable. A row with an empty
			// key is always editable.
			if (!"".equals(_keyTable.getValueAt(i, 0)))
			{
			   String key = getKeyFor(_plugin.getName(), modelAltName);
			   String editedKey = _keyMgr.getKeyFor(_plugin.getName(), modelAltName);
			   _keyTable.setRowEnabled(editedKey == null, i);
			}
			else 
			{	
			   _keyTable.setRowEnabled(true, i);
			}
		}
	}

	/** Return the key used for the specified plugin and model
	    alternative. Return null if no key exists.
	**/
	public String getKeyFor(String pluginName, String modelAltName)
	{
		if (pluginName == null || modelAltName == null)
		{
		  return null;	
		}
		
		// Searches the local copy, not the manager, and returns the first entry whose model
		// alternative name matches.
		List<ModelAlternativeKey> keys = _originKeyTable.get(pluginName);
		
		if (keys == null)
		{
		  return null;	
		}
		
		for (int i = 0; i < keys.size(); i++)
		{
			ModelAlternativeKey mak = keys.get(i);
			if (modelAltName.equals(mak.getModelAltName()))
			{
				return mak.getKey();
			}
		}
		
		return null;
	}
	

	
	private void askToSaveChanges()
	{
		if (isModified())
		{
		  	this.savePanel(_keyMgr);
		}
	}
	
	public String getTabname()
	{
		return _tabName;
	}
	
	/**
	 * Lists RtsPlugin instances that either have model alternatives or appear in a program order;
	 * other SimpleRtsPlugin types are left out. Selecting index 0 lets the item listener load the
	 * first plugin's rows.
	 */
	protected void fillCombo()
	{
	   _keyTable.deleteCells();	
	   List<SimpleRtsPlugin> plugins = RtsPluginManager.getPlugins();
	   
	   List<RtsPlugin> pluginList = new ArrayList<RtsPlugin>();
	   
	   for (int i = 0; i < plugins.size(); i++)
	   {
	      SimpleRtsPlugin plugin = plugins.get(i);
	      
	      if (plugin instanceof RtsPlugin)
	      {
	    	RtsPlugin rtsPlugin = (RtsPlugin)plugin;
	    	List<ModelAlternative> modelAlts = rtsPlugin.getModelAlternatives(null); 
	    	
	        if ((modelAlts != null && modelAlts.size() > 0) || isInProgramOrder(rtsPlugin))
	    	{
	    	 pluginList.add(rtsPlugin);
	    	}	
	      }
	   }
	   
	   _pluginCombo.setModel(new RmaListModel(false, pluginList));
	   
	   if (pluginList.size() > 0)
	   {
	    _pluginCombo.setSelectedIndex(0);	   
	   }
	  
	}
	
	/** Save the specified model alternative key into the local copy
        of the key table. When savePanel() is called, the keys in this
        table are written to the ModelAltKeyMgr.
	 */
	public void setKeyFor(String pluginName, String modelAltName, String key)
	{
		// A null argument makes this a no-op, which also covers a null cell value passed from
		// storeKeyTable.
		if (pluginName == null || modelAltName == null || key == null)
		{
		  return ;	
		}
		
		List<ModelAlternativeKey> keys = _originKeyTable.get(pluginName);
		
		if (keys == null)
		{
		  keys = new ArrayList<ModelAlternativeKey>();
		  _originKeyTable.put(pluginName, keys);
		}
		
		int size = keys.size();
		
		for (int i = 0; i < size; i++)
		{
			ModelAlternativeKey mak = keys.get(i);
			// Replaces the key on the existing entry, so each model alternative keeps at most one
			// entry per plugin in the copy.
			if (modelAltName.equals(mak.getModelAltName()))
			{  // a key already exists for this model alt so just replace it
			   mak.setKey(key);
			   return;
			}
		}
		
		// got here so create a new key
		ModelAlternativeKey mak = new ModelAlternativeKey();
		mak.setModelAltName(modelAltName);
		mak.setModelAltProgram(pluginName);
		mak.setKey(key);
		keys.add(mak);

		return;
	}
	
	
	/**
	 * Reports whether any program order lists the plugin by name. With no program order manager
	 * every plugin counts as present.
	 */
	private boolean isInProgramOrder(RtsPlugin rtsPlugin)
	{
		Watershed proj = (Watershed)Project.getCurrentProject();
		
		ProgramOrderManager pomgr = proj.getProgramOrderManager();
		
		if (pomgr == null)
		{
		  return true;
		}
		
		String name  = rtsPlugin.getName();
		
		List<ProgramOrder>poList = pomgr.getProgramOrderList();
		
		for (int i = 0; i < poList.size(); i++)
		{
			ProgramOrder po = poList.get(i);
			
			if (po.getProgramOrderItem(name) != null)
			{
				return true;
			}
			
		}
		
		return false;
	}
	
	public void fillPanel(NamedType dobj)
	{
		// Anything other than a ModelAltKeyMgr is ignored and the panel keeps its current state.
		if (!(dobj instanceof ModelAltKeyMgr))
		{
		  return;	
		}
		_keyMgr = (ModelAltKeyMgr) dobj;
		// Discards unsaved edits by re-cloning from the new manager, then reloads the currently
		// selected plugin's rows from that fresh copy.
		createLocalKeyTable();
		pluginComboAction();
		setModified(false);
	}
	

	@Override
	public boolean savePanel(NamedType dobj)
	{
		// With no plugin selected there is nothing to flush, and the call still reports success.
		if (_plugin == null)
		{
		  return true;	
		}
		
		_keyTable.commitEdit(true);
		
		storeKeyTable();
			
		replaceKeys();
		
		_keyMgr.setModified(true);
		
		// Runs after the keys reach the manager, so rows that were just given keys become locked.
		updateEditableRows();
		
		_keyMgr.saveData();	
		
		setModified(false);
		
		return true;
	}
	
	/** Do a wholesale replacement of the keys store in _keyMgr
	    with the contents of the local key table.
	**/
	private void replaceKeys()
	{
		// Pushes each key in the copy into the manager through its setKeyFor, one model
		// alternative at a time.
		for (String plugin : _originKeyTable.keySet())
		{
			for (ModelAlternativeKey modelAlt : _originKeyTable.get(plugin))
			{
				_keyMgr.setKeyFor(plugin, modelAlt.getModelAltName(), modelAlt.getKey());
			}
		}
	}
	
    /**
     * Used as the column 0 cell editor; it takes at most one character, limited to letters and
     * digits and shown in uppercase.
     */
    class KeyEditor extends RmaJTextField
    {
    	KeyEditor()
    	{
    		setDocument(new AlphaNumericDocument());
    		setUppercaseOnly(true);
    		setMaxLength(1);
    	}
    }
	
}
