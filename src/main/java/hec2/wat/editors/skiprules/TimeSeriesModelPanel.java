/*
 * Lets the user pick an earlier model alternative and one of its output data locations, then loads
 * that choice from and writes it back into a TimeSeriesOperator. setModelAlternative fills the
 * model combo, and choosing a combo entry runs modelChangedAction, which asks the alternative's
 * WatPlugin for its output locations and rebuilds the variable list. fillPanel clears both
 * controls, selects the stored alternative so the list is rebuilt, and only then looks up the
 * stored variable in that new list. savePanel replaces both references on the operator from
 * whatever is selected.
 */
package hec2.wat.editors.skiprules;

import hec2.model.DataLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.skipRules.AbstractExpressionOperator;
import hec2.wat.model.skipRules.ModelAltRef;
import hec2.wat.model.skipRules.TSVariableRef;
import hec2.wat.model.skipRules.TimeSeriesOperator;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.ui.ModelAltListCellRenderer;
import hec2.wat.util.WatI18n;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJList;
import rma.swing.list.RmaListModel;

public class TimeSeriesModelPanel extends AbstractOperatorPanel
{
	/**
	 * Offers only the alternatives that come before the one being edited; see setModelAlternative.
	 */
	private RmaJComboBox _modelCombo;
	private RmaJList _variableList;
	/**
	 * Null when fillPanel last got something other than a TimeSeriesOperator, which turns
	 * savePanel into a no-op.
	 */
	private TimeSeriesOperator _operator;
	
	public TimeSeriesModelPanel()
	{
		buildControls();
		addListeners();
	}

	protected void buildControls()
	{
		String title = WatI18n.getI18n("TsModelPanel.Title").getText();
		setBorder(BorderFactory.createTitledBorder(title));
		
		JLabel label = WatI18n.getI18n("TsModelPanel.Label.Model").createJLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);
		_modelCombo = new RmaJComboBox();
		_modelCombo.setModifiable(true);
		label.setLabelFor(_modelCombo);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_modelCombo, gbc);
		
		label = WatI18n.getI18n("TsModelPanel.Label.Ts").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);
		_variableList = new RmaJList(new RmaListModel(false));
		_variableList.setCellRenderer(new DataLocationCellRenderer());
		_variableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		label.setLabelFor(_variableList);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(new JScrollPane(_variableList), gbc);
	}

	protected void addListeners()
	{
		_modelCombo.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				// Switching from one entry to another fires a DESELECTED and then a SELECTED
				// event; ignoring the first rebuilds the variable list once, for the new entry.
				if (ItemEvent.DESELECTED == e.getStateChange()) return;
				modelChangedAction();
			}
		});

		_variableList.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        _variableList.setModified(true);
      }
    });
	}

  @Override
  public String getToolTipText(MouseEvent e)
  {
    // A class-name tooltip appears only while Alt, Ctrl and Shift are all held; otherwise an empty
    // string is returned.
    if(e.isAltDown() && e.isControlDown() && e.isShiftDown())
    {
      return this.getClass().getName();
    }
    return "";
  }

	/**
	 * Get list of variables for selected model.
	 */
	protected void modelChangedAction()
	{
		Window w = SwingUtilities.windowForComponent(this);
		w.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try
		{
			_variableList.clearPerformed(); // clears out all variable selections if model is changing
			ListModel  model = _variableList.getModel();
			// Empties the current model in place first, so the list is blank on every early-return
			// path.
			if (model instanceof RmaListModel)
			{
				RmaListModel rmaListModel= (RmaListModel) model;
				rmaListModel.clear();
			}
			
			ModelAlternative malt = (ModelAlternative) _modelCombo.getSelectedItem();
			if (null == malt)
			{ // if nothing is selected, leave the variable list empty.
				return;
			}
			RmaListModel listModel = new RmaListModel(true);
			SimpleWatPlugin plugin = WatPluginManager.getPlugin(malt.getProgram());
			// A null plugin also fails this instanceof test, so an unknown program gets an empty
			// list.
			if (!(plugin instanceof WatPlugin))
			{ // if can't find plugin, leave the variable list empty.
				_variableList.setModel(listModel);
				return;
			}
			WatPlugin wplugin = (WatPlugin) plugin;
			List<DataLocation> dataLocs = wplugin.getDataLocations(malt, DataLocation.OUTPUT_LOCATIONS);
			// A null result from the plugin is treated as zero locations, and null entries in the
			// result are skipped.
			int size = (null == dataLocs ? 0 : dataLocs.size());
			for (int i = 0; i < size; ++i)
			{
				DataLocation dataLoc = dataLocs.get(i);
				if (null != dataLoc)
				{
					dataLoc.getParameter();
					listModel.addElement(dataLoc);
				}
			}
			// Clears the selection before the model swap so no stale index carries over to the new
			// model.
			_variableList.setSelectedIndex(-1); 
			_variableList.setModel(listModel);
		}
		finally
		{
			w.setCursor(Cursor.getDefaultCursor());
		}
	}
	
	/**
	 * Builds the combo from the simulation's full alternative list, stopping at the first entry
	 * equal to the alternative at posInList in getModelAlternativeList. For example, with the full
	 * list [A, B, C, D] and C being edited, the combo offers A and B. If that alternative is
	 * absent from the full list, every entry is offered. Without a simulation the combo is empty.
	 */
	public void setModelAlternative(ModelAlternative modelAlt, int posInList)
	{
		super.setModelAlternative(modelAlt, posInList);
		RmaListModel<ModelAlternative> newModel = new RmaListModel<ModelAlternative>(false);
		if (null != _sim)
		{
			List<ModelAlternative> modelAlts = _sim.getModelAlternativeList();
			ModelAlternative beingEdited = modelAlts.get(posInList);
			List<ModelAlternative> allList = _sim.getAllModelAlternativeList();
			for (ModelAlternative malt : allList)
			{
				if (malt.equals(beingEdited)) break;
				newModel.addElement(malt);
			}
		}
		_modelCombo.setModel(newModel);
		_modelCombo.setRenderer(new ModelAltListCellRenderer());
	}

	/**
	 * Shows each DataLocation as its name, " - " and its parameter, for example "Gage1 - Flow".
	 * Any other value is passed to the default renderer unchanged.
	 */
	public class DataLocationCellRenderer extends DefaultListCellRenderer
	{
		public DataLocationCellRenderer()
		{
		}
		
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
			if (value instanceof DataLocation)
			{
				DataLocation dl = (DataLocation) value;
				value = dl.getName() + " - " + dl.getParameter();
			}
			return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		}
	}
	
	public void fillPanel(AbstractExpressionOperator operator)
	{
		// The panel contents are left as they are, and only the operator reference is dropped.
		if (!(operator instanceof TimeSeriesOperator))
		{
			_operator = null;
			return;
		}
		
		clearPanel();
		
		_operator = (TimeSeriesOperator) operator;
		
		// set the model alternative
		ModelAltRef altRef = _operator.getModelAltRef();
		int modelIdx = -1;
		// An alternative matches only when both its name and its program equal the stored
		// reference; if none match, modelIdx stays -1.
		if (null != altRef)
		{
			int size = _modelCombo.getItemCount();
			for (int r = 0; r < size; ++r)
			{
				ModelAlternative modelAlt = (ModelAlternative) _modelCombo.getItemAt(r);
				if (modelAlt.getName().equals(altRef.getModelAltName()))
				{
					if (modelAlt.getProgram().equals(altRef.getModelAltProgram()))
					{
						modelIdx = r;
						break;
					}
				}
			}
		}
		// When the index changes, the combo's item listener rebuilds the variable list. When
		// nothing matched, or the entry is already selected, no SELECTED event fires, so
		// modelChangedAction is called directly; with index -1 this leaves the list empty.
		if (-1 != modelIdx && modelIdx != _modelCombo.getSelectedIndex())
		{
			_modelCombo.setSelectedIndex(modelIdx);
		}
		else
		{
			_modelCombo.setSelectedIndex(modelIdx);
			modelChangedAction();
		}
		
		// The lookup runs against the list that was just rebuilt, so it has to come after the
		// model selection above.
		TSVariableRef varRef = _operator.getModelAltVar();
		int varIdx = -1;
		// A variable matches on both its name and its parameter. If none match, varIdx -1 clears
		// the selection.
		if (null != varRef)
		{
			int size = _variableList.getItemCount();
			for (int r = 0; r < size; ++r)
			{
				DataLocation dataLoc = (DataLocation) _variableList.getValueAt(r);
				if (dataLoc.getName().equals(varRef.getVariableName()))
				{
					if (dataLoc.getParameter().equals(varRef.getParameter()))
					{
						varIdx = r;
						break;
					}
				}
			}
		}
		_variableList.setSelectedIndex(varIdx);
	}
	
	protected void clearPanel()
	{
		_modelCombo.setSelectedIndex(-1);
		_modelCombo.clearPerformed();
		_variableList.clearPerformed();
		// Setting index -1 fires no SELECTED event, so the variable list is emptied explicitly.
		modelChangedAction();
	}
	
	/**
	 * Fresh references are always written. With nothing selected they stay unset, which replaces
	 * any references the operator held before.
	 */
	public void savePanel()
	{
		if (_operator == null) return;
		
		// save the model
		ModelAltRef altRef = new ModelAltRef();
		ModelAlternative malt = (ModelAlternative) _modelCombo.getSelectedItem();
		if (null != malt)
		{
			altRef.setModelAltName(malt.getName());
			altRef.setModelAltProgram(malt.getProgram());
		}
		_operator.setModelAltRef(altRef);
		
		// save the variable
		TSVariableRef varRef = new TSVariableRef();
		DataLocation dataLoc = (DataLocation) _variableList.getSelectedValue();
		if (null != dataLoc)
		{
			varRef.setVariableName(dataLoc.getName());
			varRef.setParameter(dataLoc.getParameter());
		}
		_operator.setModelAltVar(varRef);
	}
}
