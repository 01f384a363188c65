/*
 * Lets the user choose dashboard workflow actions for one forecast run or for all runs, moving
 * them between an available table and a selected table. A left combo holds four built-in pseudo
 * alternatives plus each run's model alternatives, and it decides which actions fill the available
 * table. A right combo holds "All Forecast Runs" and each run, and it decides which saved actions
 * fill the selected table. Action lists are built once per alternative, cached per run, and paired
 * with plugin icons that the cell renderer uses. Changing runs with unsaved edits posts a save
 * prompt for the run being left.
 */
package hec2.rts.editors;

import hec2.model.ProgramOrderItem;
import hec2.plugin.action.EditAction;
import hec2.plugin.action.IPluginAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.RTS;
import hec2.rts.client.RtsI18n;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.ui.ForecastDashboardPanel;
import hec2.rts.ui.RtsTabType;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;

public class EditDashboardDlg extends EditRunActionsDlg
{
	private static final String CAVI = RTS.getRTS().getShortAppName();
	private static final String SCRIPTS = RtsI18n.getI18n("EditDashboard.Label.Scripts").getText();
	private static final String FORECASTRUN = RtsI18n.getI18n("EditDashboard.Label.ForecastRun").getText();
	private static final String FORECAST = RtsI18n.getI18n("EditDashboard.Label.Forecast").getText();
	private static final String TEAM = "Team";
	private RmaJComboBox _selectionCombo;
	/**
	 * Snapshot of the selected actions taken after each load; isModified compares the current
	 * selection against it, and while it is null nothing counts as modified.
	 */
	private List _selectedObjectsList;
	private ModelAlternative _forecastModelAlt;
	private ModelAlternative _forecastRunModelAlt;
	private ModelAlternative _scriptsModelAlt;
	private RmaJComboBox _forecastRunCombo;
	private Forecast _forecast;
	/**
	 * The run combo choice whose actions are currently in the selected table: a ForecastRun or the
	 * "All Forecast Runs" string.
	 */
	private Object _selectedItem;
	/**
	 * Selected actions captured when leaving a modified run and handed to the queued save prompt.
	 */
	private List _selectedList;
	/**
	 * Maps each alternative (combo item) to its action list for whichever run selection is loaded;
	 * forecastRunComboChanged replaces it on each run change.
	 */
	private Map<Object, Object> _availableMap = new HashMap<Object,Object>();
	/**
	 * One alternative-to-actions map per forecast run, built once by fillActionMaps.
	 */
	private Map<ForecastRun,Map<Object,Object>> _availableRunMap = new HashMap<ForecastRun, Map<Object,Object>>();
	/**
	 * Maps each action to the icon of the plugin that supplied it; ModelAlternativeCellRenderer
	 * looks icons up here.
	 */
	private Map<Object, Icon> _actionIconMap = new HashMap<Object,Icon>();
	private ModelAlternative _teamModelAlt;

	public EditDashboardDlg(Frame parent, ForecastRun run, Forecast forecast, List<Action> allActions,
			List<Action> selectedActions)
	{
		// The parent constructor already fills both tables from allActions and selectedActions;
		// the combos installed below then reload them.
		super(parent, run, allActions, selectedActions, false);
		_forecast = forecast;
		String title = "Select Workflow Actions";
		setTitle(title);
		// Must run before fillActionMaps: it creates the four pseudo alternatives, and
		// getListModel reuses those same instances, which getActionList matches by identity and
		// which serve as the keys of the action maps.
		fillSelectionCombo();

		// get action maps
		fillActionMaps(forecast);
		
		// Builds the action list for every combo item across all runs; this map is replaced as
		// soon as a run combo selection fires forecastRunComboChanged.
		for (int i = 0; i < _selectionCombo.getItemCount(); i++)
		{
			ModelAlternative ma = (ModelAlternative)_selectionCombo.getItemAt(i);
			if (ma != null)
			{
				List<?> actionList = getActionList(ma);
				_availableMap.put(_selectionCombo.getItemAt(i), actionList);
				SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(ma.getProgram());
				if(plugin instanceof RtsPlugin)
				{
					RtsPlugin wplugin = (RtsPlugin)plugin;
					ProgramOrderItem poi = wplugin.getProgramOrderItem();
					if(poi != null)
					{
						for(Object object : actionList)
						{
							_actionIconMap.put(object, poi.getIcon());
						}
					}
				}
			}
		}
		// Picks the first pseudo alternative (forecast) so the available table has a key to look
		// up.
		_selectionCombo.setSelectedIndex(0);
	
		// Selecting here loads the selected table; with no run, the "All Forecast Runs" entry at
		// index 0 loads the global actions.
		if (run != null)
			_forecastRunCombo.setSelectedItem(run);
		else
			_forecastRunCombo.setSelectedIndex(0);

		
		setSize(700,400);
		// Baseline taken after all loading, so the events fired during construction never count as
		// user edits.
		_selectedObjectsList = getSelectedObjectsList();
		setModified(false);
		_selectedTable.setRowHeight(18);
		_availableTable.setRowHeight(18);
		updateTableCellRenderers((ModelAlternative)_selectionCombo.getSelectedItem());
	}


	/**
	 * Builds _availableRunMap: for each run, the four pseudo alternatives and that run's own
	 * alternatives each map to their action list. Each action also maps to its plugin's icon when
	 * the plugin is an RtsPlugin with a program order item. A null forecast adds nothing.
	 */
	private void fillActionMaps(Forecast forecast)
	{
		if (forecast == null)
			return;
		List<ForecastRun> forecastRuns = forecast.getForecastRuns();
		for (ForecastRun forecastRun : forecastRuns)
		{
			Map<Object,Object> availableMap = new HashMap<Object,Object>();
			_availableRunMap.put(forecastRun, availableMap);
			RmaListModel<?> listModel = getListModel(forecastRun);
			for (int i=0; i<listModel.getSize(); ++i) {
				ModelAlternative ma = (ModelAlternative)listModel.get(i); 
				if (ma != null) {
					List<?> actionList = getActionList(ma);
					availableMap.put(listModel.get(i), actionList);
					// Map the icons
					SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(ma.getProgram());
					if(plugin instanceof RtsPlugin)
					{
						RtsPlugin wplugin = (RtsPlugin)plugin;
						ProgramOrderItem poi = wplugin.getProgramOrderItem();
						if(poi != null)
						{
							for(Object object : actionList)
							{
								_actionIconMap.put(object, poi.getIcon());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns null while "All Forecast Runs" is chosen or before any run change has been handled.
	 */
	public ForecastRun getSelectedForecastRun()
	{
		if(_selectedItem instanceof ForecastRun)
			return (ForecastRun)_selectedItem;

		return null;
	}
	
    /**
     * Returns the four pseudo alternatives first, then the run's non-null alternatives; a null run
     * yields only the four. Each pseudo alternative is created only when its field is null, so
     * repeated calls share the instances made by fillSelectionCombo.
     */
    protected RmaListModel<ModelAlternative> getListModel(ForecastRun forecastRun)
    {
        RmaListModel<ModelAlternative> model = new RmaListModel<ModelAlternative>(false);
		if (_forecastModelAlt == null)
		{
			_forecastModelAlt = new ModelAlternative();
			_forecastModelAlt.setName(FORECAST);
			_forecastModelAlt.setDescription(RtsI18n.getI18n("EditDashboard.Desc.Forecast").getText());
			_forecastModelAlt.setProgram(CAVI);
		}
		model.addElement(_forecastModelAlt);
		if (_forecastRunModelAlt == null)
		{
			_forecastRunModelAlt = new ModelAlternative();
			_forecastRunModelAlt.setName(FORECASTRUN);
			_forecastRunModelAlt.setDescription(RtsI18n.getI18n("EditDashboard.Desc.ForecastRun").getText());
			_forecastRunModelAlt.setProgram(CAVI);
		}
		model.addElement(_forecastRunModelAlt);
		if (_scriptsModelAlt == null)
		{
			_scriptsModelAlt = new ModelAlternative();
			_scriptsModelAlt.setName(SCRIPTS);
			_scriptsModelAlt.setDescription(RtsI18n.getI18n("EditDashboard.Desc.Scripts").getText());
			_scriptsModelAlt.setProgram(CAVI);
		}
		model.addElement(_scriptsModelAlt);
		
		if (_teamModelAlt == null)
		{
			_teamModelAlt = new ModelAlternative();
			_teamModelAlt.setName(TEAM);
			_teamModelAlt.setDescription(TEAM);
			_teamModelAlt.setProgram(CAVI);
		}
		model.addElement(_teamModelAlt);
		if(forecastRun != null)
        {
	        List<ModelAlternative> modelAlts = forecastRun.getModelAlternatives();
	        for (ModelAlternative modelAlt : modelAlts)
	            if (modelAlt != null) model.addElement(modelAlt);
        }
		return model;
    }
	/**
	 * Builds both combos and puts them in the grid cells of the two filter text fields, reusing
	 * those fields' constraints. The alternative model holds fresh pseudo alternatives plus every
	 * run's non-null alternatives, added once for each run that holds them.
	 */
	protected void fillSelectionCombo()
	{
		RmaListModel<Object> runModel = new RmaListModel<Object>(false);
		if (_forecast != null)
		{
			List<ForecastRun> forecastRuns = _forecast.getForecastRuns();
			runModel.addAll(forecastRuns);
		}
		// Index 0 is a String, not a ForecastRun; saveForm and getSelectedForecastRun treat any
		// non-run selection as all runs.
		runModel.add(0, "All Forecast Runs");
		RmaListModel<ModelAlternative> model = new RmaListModel<ModelAlternative>(false);
		_forecastModelAlt = new ModelAlternative();
		_forecastModelAlt.setName(FORECAST);
		_forecastModelAlt.setDescription(RtsI18n.getI18n("EditDashboard.Desc.Forecast").getText());
		_forecastModelAlt.setProgram(CAVI);
		model.addElement(_forecastModelAlt);
		_forecastRunModelAlt = new ModelAlternative();
		_forecastRunModelAlt.setName(FORECASTRUN);
		_forecastRunModelAlt.setDescription(RtsI18n.getI18n("EditDashboard.Desc.ForecastRun").getText());
		_forecastRunModelAlt.setProgram(CAVI);
		model.addElement(_forecastRunModelAlt);
		_scriptsModelAlt = new ModelAlternative();
		_scriptsModelAlt.setName(SCRIPTS);
		_scriptsModelAlt.setDescription(RtsI18n.getI18n("EditDashboard.Desc.Scripts").getText());
		_scriptsModelAlt.setProgram(CAVI);
		model.addElement(_scriptsModelAlt);
		
		_teamModelAlt = new ModelAlternative();
		_teamModelAlt.setName(TEAM);
		_teamModelAlt.setDescription(TEAM);
		_teamModelAlt.setProgram(CAVI);
		model.addElement(_teamModelAlt);
		if(_forecast != null)
		{
		    for(ForecastRun forcastRun : _forecast.getForecastRuns())
		    {
		        List<ModelAlternative> modelAlts = forcastRun.getModelAlternatives();
		        for (ModelAlternative modelAlt : modelAlts)
		            if (modelAlt != null) model.addElement(modelAlt);
		    }
		}
		GridBagLayout layout = (GridBagLayout) _tablePanel.getLayout();
		// Read before the text field is removed, because GridBagLayout drops the constraints of a
		// removed component.
		GridBagConstraints gbc = layout.getConstraints(_filterAvailableTxt);
		_selectionCombo = new RmaJComboBox(model);
		_selectionCombo.setToolTipText("Select Actions to add to Workflow tabs listed on the right");
		_selectionCombo.setRenderer(new MyComboboxRenderer());
		_tablePanel.remove(_filterAvailableTxt);
		_tablePanel.add(_selectionCombo, gbc);
		_selectionCombo.addItemListener(new ItemListener() 
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// Ignores the deselect half of a selection change so the handler runs once per
				// change.
				if (ItemEvent.DESELECTED == e.getStateChange())
				{
					return;
				}					
				selectionComboChanged();
			}
		});
		gbc = layout.getConstraints(_filterSelectedTxt);
		_forecastRunCombo = new RmaJComboBox(runModel);
		_forecastRunCombo.setToolTipText("<html>Select <B>All Forecast Runs</B> to add Actions to all Workflow tabs or<BR>select the individual Forecast Runs to add Actions to only that Forecast Run</html>");
		_forecastRunCombo.setRenderer(new MyComboboxRenderer());
		_tablePanel.remove(_filterSelectedTxt);
		_tablePanel.add(_forecastRunCombo, gbc);
		_forecastRunCombo.addItemListener(new ItemListener() 
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				if (ItemEvent.DESELECTED == e.getStateChange())
				{
					return;
				}					
				forecastRunComboChanged();
			}
		});
	}
	
	/**
	 * A ForecastRun item saves that run's actions; any other item, such as the "All Forecast Runs"
	 * string, saves with a null run. Always returns true.
	 */
	public boolean saveForm(Object item, List list)
	{
		List<Action> actions = (List<Action>)list;
		if(item instanceof ForecastRun)
			ForecastDashboardPanel.saveForecastRunActions((ForecastRun)item, actions);
		else
			ForecastDashboardPanel.saveForecastRunActions(null, actions);
		return true;
	}
	
	/**
	 * If the selection differs from the baseline, a yes/no save prompt for the previous item is
	 * queued with invokeLater; the selected table is then reloaded for the new item and the
	 * baseline reset.
	 */
	protected void forecastRunComboChanged()
	{
		if(isModified())
		{
			_selectedList = getSelectedObjectsList();
			// Captures the previous item and list when created, because _selectedItem and the
			// tables change before the queued prompt runs.
			class MyRunnable implements Runnable
			{
				Object _obj;
				private List _list;
				MyRunnable(Object obj, List list)
				{
					_obj = obj; _list = list;
				}
				@Override
				public void run()
				{
					int retValue = RMAIO.postYesNoWarning(EditDashboardDlg.this, "Actions have changed for " + _obj.toString() + ".\n Do you want to save the actions?");
					// Zero is the yes answer; the actions are saved under the item being left, not
					// the new selection.
					if(retValue == 0)
					{
						saveForm(_obj, _list);
					}
				}
				
			}
			SwingUtilities.invokeLater( new MyRunnable(_selectedItem,_selectedList)); 
		}
		
		Object selItem = _forecastRunCombo.getSelectedItem();
		_selectedItem = selItem;
		List<Action> actions;
		if(selItem instanceof ForecastRun)	// single forecast run
		{
			actions = ForecastDashboardPanel.loadForecastRunActions(new ArrayList<Action>(), (ForecastRun)selItem);
			_availableMap = _availableRunMap.get(selItem); // this puts all available actions on the dialog that includes the global actions and actions for this run
		} else	// all forecast runs selected
		{
			// For all runs, the global actions are loaded, and the available map is merged from
			// every run's map; for a key shared by several runs, the list from the run iterated
			// last wins.
			actions = ForecastDashboardPanel.loadGlobalActions(new ArrayList<Action>());
			_availableMap = new HashMap<Object,Object>();
			for (Map<Object,Object> value : _availableRunMap.values()) 
			{
				for(Map.Entry<Object, Object> entry : value.entrySet())
					_availableMap.put(entry.getKey(), entry.getValue());	
			}
		}
		// Cleared first so the loaded actions replace the previous rows instead of being appended
		// to them.
		_selectedTable.deleteCells();
		addSelectedActions(actions);
		// New baseline, so the freshly loaded actions do not count as changes.
		_selectedObjectsList = getSelectedObjectsList();

		ModelAlternative malt = (ModelAlternative)_selectionCombo.getSelectedItem();
		List availActions = (List) _availableMap.get(malt);
		// An alternative with no entry in the current map shows an empty available table.
		if (availActions == null)
			availActions = Collections.EMPTY_LIST;
		setData(availActions, _selectedObjectsList);
	}

	/**
	 * Refills the available table for the chosen alternative and keeps the current selected
	 * actions.
	 */
	protected void selectionComboChanged()
	{
		ModelAlternative malt = (ModelAlternative) _selectionCombo.getSelectedItem();
		List<?> actions = (List<?>) _availableMap.get(malt);
		if (actions == null)
			actions = Collections.EMPTY_LIST;
		setData(actions, getSelectedObjectsList());
		updateTableCellRenderers(malt);
	}
	
	/**
	 * Installs a fresh icon renderer on the first column of both tables.
	 */
	private void updateTableCellRenderers(ModelAlternative malt) 
	{
		TableColumn column =_availableTable.getColumnModel().getColumn(0);
		column.setCellRenderer(new ModelAlternativeCellRenderer());
		
		column = _selectedTable.getColumnModel().getColumn(0);
		column.setCellRenderer(new ModelAlternativeCellRenderer());
	}

	/**
	 * Chooses the icon in this order: the action's own SMALL_ICON, then _actionIconMap, then the
	 * plugin icon of the model alternative held by an EditAction or OutputElement. The icon is set
	 * even when null, so a reused label never keeps the previous row's icon.
	 */
	private class ModelAlternativeCellRenderer extends DefaultTableCellRenderer 
	{

		@Override
		public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) 
		{
			Icon modelIcon = null;
			ModelAlternative modelAlternative = null;
			
			if(value instanceof Action)
				modelIcon =(Icon)((Action)value).getValue(Action.SMALL_ICON);
			
			if(modelIcon == null)
				modelIcon = _actionIconMap.get(value);
			
			if(modelIcon == null)
			{
				if(value instanceof EditAction)
					modelAlternative = ((EditAction)value).getModelAlternative();
				else if(value instanceof OutputElement)
					modelAlternative = ((OutputElement)value).getModelAlternative();
			}
			if(modelAlternative != null)
			{
				SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(modelAlternative.getProgram());
				if(plugin instanceof RtsPlugin)
				{
					RtsPlugin wplugin = (RtsPlugin)plugin;
					ProgramOrderItem poi = wplugin.getProgramOrderItem();
					if(poi != null)
						modelIcon = poi.getIcon();
				}
			}
			
			Component c =  super.getTableCellRendererComponent(table, value, isSelected,
                hasFocus, row, column);
			
			if(c instanceof JLabel)
				((JLabel)c).setIcon(modelIcon);
			
			return c;
		}
		
	}
	
	/**
	 * Shows one fixed icon; with a null icon it leaves the label's icon untouched.
	 */
	private class IconCellRenderer extends DefaultTableCellRenderer 
	{
		Icon _modelIcon = null;
		public IconCellRenderer(Icon modelIcon) 
		{
			_modelIcon = modelIcon;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) 
		{
			Component c =  super.getTableCellRendererComponent(table, value, isSelected,
                hasFocus, row, column);
			if(c instanceof JLabel && _modelIcon != null)
				((JLabel)c).setIcon(_modelIcon);
			
			return c;
		}
		
	}
	
	/**
	 * Removes in place from the list every element equal to a value in the first column of the
	 * selected table, so the list must be modifiable. Matches are gathered first so the list is
	 * not changed while it is being iterated.
	 */
	private void removeSelectedActions(List<?> list)
	{
		ArrayList<Object> listCopy = new ArrayList<Object>();
		
		for(Object action : list)
		{
			for(int j = 0; j < _selectedTable.getRowCount(); j++)
			{
				if(_selectedTable.getModel().getValueAt(j, 0).equals(action))
				{
					listCopy.add(action);
				}
			}
		}

		// This gives us a list of actions that are both selected and in
		// the given list. We use this list to remove them from the
		// given list.
		list.removeAll(listCopy);
	}

	/**
	 * Sets malt on each IPluginAction; every element must be an Action or the cast throws. A null
	 * list does nothing.
	 */
	private void updateActions(List actions, ModelAlternative malt)
	{
		if (actions == null)
			return;
		for (int i=0; i<actions.size(); ++i)
		{
			Action item = (Action) actions.get(i);
			if(item instanceof IPluginAction)
			{
				IPluginAction action = (IPluginAction) actions.get(i);
				action.setModelAlternative(malt);
			} 
		}
	}

	/**
	 * Appends each action as a one-cell row of the available table.
	 */
	private void addActions(List actions)
	{
		for (int i = 0; i < actions.size(); i++)
		{
			Vector<Object> row = new Vector<Object>(1);
			row.add(actions.get(i));
			_availableTable.appendRow(row);
		}		
	}
	
	/**
	 * Appends each action as a one-cell row after the existing rows of the selected table.
	 */
	private void addSelectedActions(List actions)
	{
		for (int i = 0; i < actions.size(); i++)
		{
			Vector<Object> row = new Vector<Object>(1);
			row.add(actions.get(i));
			_selectedTable.appendRow(row);
		}		
	}

	/**
	 * Shows a model alternative as its program, a dash and its display name, so a pseudo
	 * alternative reads as the app short name followed by its label. Runs and the all-runs string
	 * keep their default text.
	 */
	private class MyComboboxRenderer extends DefaultListCellRenderer 
	{
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if (value instanceof ModelAlternative) {
				ModelAlternative alt = (ModelAlternative)value;
				setText(alt.getProgram() + " - "+ alt.getDisplayName());
			}
		    
			return this;
		}
		
	}

	/**
	 * True only when a baseline exists and differs, by List.equals, from the current selection.
	 */
	public boolean isModified()
	{
		if (_selectedObjectsList == null)
			return false;
		getSelectedObjectsList();
		if (_selectedObjectsList.equals(getSelectedObjectsList()))
		{
			return false;
		}
		else 
			return true;
	}

	/**
	 * After the removal, the available table is refilled for the current alternative and the
	 * renderers are reinstalled.
	 */
	@Override
	protected void actionRemove() 
	{
		super.actionRemove();
		ModelAlternative malt = (ModelAlternative) _selectionCombo.getSelectedItem();
		List<?> actions = (List<?>) _availableMap.get(malt);
		setData(actions, getSelectedObjectsList());
		updateTableCellRenderers(malt);
	}

	/**
	 * Pseudo alternatives, recognised by identity with the four fields, get the forecast tab's
	 * forecast, run, script or team action list. A CAVI alternative that is not one of them gets
	 * an empty list. For any other program whose plugin is an RtsPlugin, the list holds its edit
	 * actions, each bound to malt, followed by its output reports; other plugins and a null malt
	 * give an empty list.
	 */
	protected List getActionList(ModelAlternative malt)
	{
		if (malt == null) {
			return new ArrayList(0);
		}
		String programName = malt.getProgram();
		if (CAVI.equals(programName))
		{
			if (_forecastModelAlt == malt)
			{
				List<Action> forecastActions = RTS.getBrowserFrame().getForecastTab().getForecastActions();
				return forecastActions;
			}
			if (_forecastRunModelAlt == malt)
			{
				List<Action> forecastRunActions = RTS.getBrowserFrame().getForecastTab().getForecastRunActions();
				return forecastRunActions;
			}
			if (_scriptsModelAlt == malt)
			{
				List<Action> scriptActions = RTS.getBrowserFrame().getForecastTab().getScriptActions();
				return scriptActions;
			}
			if(_teamModelAlt == malt)
			{
				List<Action> teamActions = RTS.getBrowserFrame().getForecastTab().getTeamActions();
				return teamActions;
			}
		}
		else	
		{
			SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(programName);
			new RmaListModel(false);
			if (plugin instanceof RtsPlugin)
			{
				RtsPlugin rtsPlugin = (RtsPlugin)plugin;
				List actions = new ArrayList();
				// Edit actions are requested with the alternative's tab type set to the forecast
				// tab.
				malt.setTabType(RtsTabType.FORECAST.getTabOrdinal());
				List<EditAction> editActions = rtsPlugin.getEditActions(malt);
				
				if (editActions != null)
				{
					actions.addAll(editActions);
					for (int i=0; i<editActions.size(); ++i)
					{
						editActions.get(i).setModelAlternative(malt);
					}
				}
				List<OutputElement> outputElements = rtsPlugin.getOutputReports(malt);
				if (outputElements != null)
				{
					actions.addAll(outputElements);
				}
				return actions; 
			}
		}
		return new ArrayList(0);
	}


}
