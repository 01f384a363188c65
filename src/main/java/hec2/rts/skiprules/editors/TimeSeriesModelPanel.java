/*
 * Edits which model alternative and which of its time-series variables a TimeSeriesOperator refers
 * to. setModelAlternative fills the combo from the run, and picking an entry runs
 * modelChangedAction through the item listener. modelChangedAction asks that alternative's RTS
 * plugin for its data locations and fills the variable list with them. fillPanel resets the panel,
 * then selects the combo and list entries that match the operator's stored references. savePanel
 * writes the current selections back, but only after fillPanel has stored a TimeSeriesOperator in
 * the shared operator field.
 */
package hec2.rts.skiprules.editors;

import hec2.model.DataLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.skiprules.client.SkipRulesI18n;
import hec2.rts.skiprules.model.AbstractExpressionOperator;
import hec2.rts.skiprules.model.ModelAltRef;
import hec2.rts.skiprules.model.TSVariableRef;
import hec2.rts.skiprules.model.TimeSeriesOperator;
import hec2.rts.ui.ModelAltListCellRenderer;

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

public class TimeSeriesModelPanel extends AbstractOperatorPanel {
	
	private RmaJComboBox<ModelAlternative> _modelCombo;//list of model alternatives

	private RmaJList<DataLocation> _variableList;// list of TS variables in current model

	/**
	 * Set by fillPanel, and null after it receives any other operator type, in which case
	 * savePanel writes nothing.
	 */
	private TimeSeriesOperator _operator;

	/**
	 * The controls must exist before addListeners runs, since it attaches listeners to both
	 * fields.
	 */
	public TimeSeriesModelPanel()
	{
		buildControls();
		addListeners();
	}
	
	protected void buildControls()
	{
		String title = SkipRulesI18n.getI18n("TsModelPanel.Title").getText();
		setBorder(BorderFactory.createTitledBorder(title));

		// model combo
		JLabel label = SkipRulesI18n.getI18n("TsModelPanel.Label.Model").createJLabel();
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

		_modelCombo = new RmaJComboBox<ModelAlternative>();
		_modelCombo.setModifiable(true);//must go before label.setLabelFor(_modelCombo);, so accessibility pushes thru the child component

		label.setLabelFor(_modelCombo);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		// REMAINDER ends the row, so the next RELATIVE label starts a new row under the model
		// label.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(_modelCombo, gbc);

		// variable name list
		label = SkipRulesI18n.getI18n("TsModelPanel.Label.Ts").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);

		_variableList = new RmaJList<DataLocation>(new RmaListModel<DataLocation>(false));
		_variableList.setCellRenderer( new DataLocationCellRenderer());
		// Single selection lets savePanel read exactly one DataLocation through getSelectedValue.
		_variableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		label.setLabelFor(_variableList);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		// A weighty of 1 gives the variable list all the extra vertical space.
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(new JScrollPane( _variableList ), gbc);
	}

	protected void addListeners()
	{
		_modelCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e){
				// Swing fires DESELECTED for the old item before SELECTED for the new one, so
				// skipping it rebuilds the list once per change. Clearing the selection to -1
				// fires only DESELECTED, which is why clearPanel and fillPanel call
				// modelChangedAction themselves.
				if (ItemEvent.DESELECTED == e.getStateChange()) return;
				modelChangedAction();
			}
		});

		_variableList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Any selection change marks the list modified.
				_variableList.setModified(true);
			}
		});
	}

	public String getToolTipText(MouseEvent e)
	{
		// The class name shows only while Alt, Ctrl and Shift are all held; otherwise the empty
		// string is returned.
		if(e.isAltDown() && e.isControlDown() && e.isShiftDown())
			return this.getClass().getName();
		return "";
	}

	/**
	 * Always empties the variable list first, so an empty combo selection leaves an empty list.
	 * The wait cursor is restored in the finally block on every return path.
	 */
	protected void modelChangedAction()
	{
		Window w = SwingUtilities.windowForComponent(this);
		w.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			_variableList.clearPerformed();// reset modified
			ListModel<DataLocation> model = _variableList.getModel();
			if(model instanceof RmaListModel){
				RmaListModel<DataLocation> rmaListModel = (RmaListModel<DataLocation>)model;
				rmaListModel.clear();// reset modified and elements
			}

			ModelAlternative malt = (ModelAlternative) _modelCombo.getSelectedItem();
			if (malt == null) return;

			//Plugin specific.:
			RmaListModel<DataLocation> listModel = new RmaListModel<DataLocation>(true);
			SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(malt.getProgram());
			// Alternatives whose program maps to a plugin that isn't an RtsPlugin get an empty
			// list.
			if(!(plugin instanceof RtsPlugin)){// not an RtsPlugin
				_variableList.setModel(listModel);
				return;
			}
			RtsPlugin wplugin = (RtsPlugin)plugin;
			List<DataLocation> dataLocs = wplugin.getDataLocations(malt, 1);
			// A null result is treated as no data locations.
			int size = (dataLocs == null ? 0 : dataLocs.size());
			for(int i = 0; i < size; ++i) {
				DataLocation dataLoc = dataLocs.get(i);
				// Null entries are skipped so the renderer never receives one.
				if (dataLoc != null) {
					dataLoc.getParameter();//load params to be used by renderer
					listModel.addElement(dataLoc);
				}
			}
			// The selection is cleared before the model is swapped so no stale index carries over.
			_variableList.setSelectedIndex(-1);
			_variableList.setModel(listModel);
		} finally {
			w.setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * Example: with alternatives A, B, C and posInList 2, C is being edited and the combo offers A
	 * and B; with posInList 0 it is empty. posInList must be a valid index into the run's list.
	 */
	public void setModelAlternative(ModelAlternative modelAlt,int posInList)
	{
		super.setModelAlternative(modelAlt,posInList);

		// only the alternatives ahead of the one being edited are offered;
		// without a run the list stays empty
		RmaListModel<ModelAlternative> newModel = new RmaListModel<ModelAlternative>(false);
		if (_run != null)
		{
			List<ModelAlternative> modelAlts = _run.getModelAlternatives();
			ModelAlternative beingEdited = modelAlts.get(posInList);
			List<ModelAlternative> allList = _run.getModelAlternatives();
			for (ModelAlternative malt : allList)
			{
				// Comparison uses equals, so the loop stops at the first alternative equal to the
				// edited one.
				if (malt.equals(beingEdited)) break;	// stop at the alternative being edited
				newModel.addElement(malt);
			}
		}
		_modelCombo.setModel(newModel);
		_modelCombo.setRenderer(new ModelAltListCellRenderer());
	}

	public void fillPanel(AbstractExpressionOperator operator)
	{
		if( !(operator instanceof TimeSeriesOperator) ){
			_operator = null;
			return;
		}

		clearPanel();//this calls this.modelChangedAction, so must be called before 'if (modelIdx != -1
		_operator = (TimeSeriesOperator)operator;

		ModelAltRef altRef = _operator.getModelAltRef();
		int modelIdx = -1;
		// An entry matches only when both its name and its program equal the stored reference;
		// otherwise modelIdx stays -1.
		if (altRef != null){
			int size = _modelCombo.getItemCount();
			for(int r=0; r<size; r++){
				ModelAlternative modelAlt = (ModelAlternative)_modelCombo.getItemAt(r);
				if (modelAlt.getName().equals(altRef.getModelAltName()) && modelAlt.getProgram().equals(altRef.getModelAltProgram())){
					modelIdx = r;
					break;
				}
			}
		}
		if(modelIdx != -1 && modelIdx != _modelCombo.getSelectedIndex()){
			// the item listener runs modelChangedAction on the selection change
			_modelCombo.setSelectedIndex(modelIdx);
		}
		else {
			// the item listener doesn't fire here, so call modelChangedAction directly
			_modelCombo.setSelectedIndex(modelIdx);
			modelChangedAction();
		}

		int varIdx = -1;
		TSVariableRef varRef = _operator.getModelAltVar();
		// This runs after modelChangedAction has refilled the list for the chosen alternative. A
		// variable matches on both name and parameter, and when none matches, -1 clears the
		// selection.
		if (varRef != null){
			int size = _variableList.getItemCount();
			for(int r=0; r<size; r++){
				DataLocation dataLoc = (DataLocation)_variableList.getValueAt(r);
				if (dataLoc.getName().equals(varRef.getVariableName()) && dataLoc.getParameter().equals(varRef.getParameter())){
					varIdx = r;
					break;
				}
			}
		}
		_variableList.setSelectedIndex(varIdx);
	}

	/**
	 * Deselecting alone does not trigger modelChangedAction, so it is called here to empty the
	 * variable list.
	 */
	protected void clearPanel(){
		_modelCombo.setSelectedIndex(-1);
		_modelCombo.clearPerformed();//reset modified
		_variableList.clearPerformed();//reset modified
		modelChangedAction();
	}

	/**
	 * New reference objects are always stored. With nothing selected they are left with their
	 * fields unset rather than the operator getting null.
	 */
	public void savePanel()
	{
		if (_operator == null) return;

		ModelAltRef altRef = new ModelAltRef();
		ModelAlternative malt = (ModelAlternative)_modelCombo.getSelectedItem();
		if (malt != null) {
			altRef.setModelAltName(malt.getName());
			altRef.setModelAltProgram(malt.getProgram());
		}
		_operator.setModelAltRef(altRef);

		TSVariableRef varRef = new TSVariableRef();
		DataLocation dataLoc = (DataLocation)_variableList.getSelectedValue();
		if (dataLoc != null) {
			varRef.setVariableName(dataLoc.getName());
			varRef.setParameter(dataLoc.getParameter());
		}
		_operator.setModelAltVar(varRef);
	}

	/**
	 * Shows each DataLocation as its name, " - ", then its parameter; any other value is passed
	 * through unchanged.
	 */
	public class DataLocationCellRenderer extends DefaultListCellRenderer
	{
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
			if (value instanceof DataLocation) {
				DataLocation dl = (DataLocation) value;
				value = dl.getName() + " - " + dl.getParameter();
			}
			return super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);
		}
	}
}
