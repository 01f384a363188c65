/*
 * Base mover dialog for choosing actions. One constructor fills the available and selected lists
 * from a model alternative's plugin, using either its edit actions or its output reports. The
 * other fills them from lists the caller passes for a forecast run. getActionsType reports whether
 * a run was given.
 */
package hec2.rts.editors;

import hec.clientapp.gui.MoverDialog2;

import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.ui.RtsTabType;

import java.awt.Frame;
import java.util.List;

import javax.swing.Action;

public class EditRunActionsDlg extends MoverDialog2
{
	/**
	 * Returned by getActionsType when no forecast run was given.
	 */
	public static final int APPLY_TO_ALL = 0;
	public static final int APPLY_TO_ALTERNATIVE = 1;
	private ModelAlternative _modelAlt;
	private List<Action> _actions;
	private boolean _editingReports;

	/**
	 * Creates the dialog for the actions or reports of a model alternative.
	 */
	public EditRunActionsDlg(Frame parent, ModelAlternative modelAlt, 
		List<Action> actions, boolean editingReports)
	{
		super(parent, true);

		setTitle("Select Actions");
		setMoveUpDownVisible(true);
				
		_modelAlt = modelAlt;
		_actions = actions;
		_editingReports = editingReports;

		fillForm();
	}

	protected ForecastRun _forecastRun;

	public EditRunActionsDlg(Frame parent, ForecastRun run, List<Action> allActions, List<Action> selectedActions, boolean editingReports)
	{
		super(parent, true);

		setTitle("Select Actions");
		setMoveUpDownVisible(true);
				
		_forecastRun = run;
		_editingReports = editingReports;

		fillForecastRunForm(allActions, selectedActions);
	}

	@Override
	protected void buildControls()
	{
		super.buildControls();
	}
	
	/**
	 * The program's plugin must be an RtsPlugin or the cast throws; each report is bound to the
	 * model alternative before it is shown.
	 */
	private void fillForm()
	{
		RtsPlugin plugin = (RtsPlugin)RtsPluginManager.getPlugin(_modelAlt.getProgram());
		if (_editingReports)
		{
			List<OutputElement> reports = plugin.getOutputReports(_modelAlt);
			for (int i=0; i<reports.size(); ++i)
			{
				(reports.get(i)).setModelAlternative(_modelAlt);
			}		
			setData(reports, _actions);
		}	
		else
		{
			// The forecast tab type is set only around getEditActions and reset to -1 afterwards.
			_modelAlt.setTabType(RtsTabType.FORECAST.getTabOrdinal());
			List<EditAction> actions = plugin.getEditActions(_modelAlt);
			_modelAlt.setTabType(-1);
			setData(actions, _actions);						
		}
	}	

	private void fillForecastRunForm(List<Action> allActions, List<Action> selectedActions)
	{
		setData(allActions, selectedActions);
	}	

	/**
	 * Gives APPLY_TO_ALL for the model-alternative constructor or a null run, and
	 * APPLY_TO_ALTERNATIVE otherwise.
	 */
	public int getActionsType()
	{
		if (_forecastRun == null)
			return APPLY_TO_ALL;
		else
			return APPLY_TO_ALTERNATIVE;
	}
}
