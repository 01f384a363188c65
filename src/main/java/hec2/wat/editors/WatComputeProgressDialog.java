package hec2.wat.editors;

import com.rma.editors.ComputeProgressDialog;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.WatSimulation;

/**
 * The compute progress dialog of a WAT simulation: compute() runs the whole simulation (as its
 * recompute flag was set), or, when a model alternative is given, that model (with the models it
 * needs) alone, recomputing all when asked.
 */
public class WatComputeProgressDialog extends ComputeProgressDialog
{
	private WatSimulation _simulation;
	private ModelAlternative _modelAlt;
	private boolean _forceCompute;
	private boolean _recomputeAll;

	public WatComputeProgressDialog()
	{
	}

	public WatComputeProgressDialog(Object parent, WatSimulation sim, Object modelAlt, boolean recomputeAll)
	{
		// Casts its argument, so a value that is not a ModelAlternative throws ClassCastException;
		// forceCompute is false.
		this(parent, sim, (ModelAlternative) modelAlt, false, recomputeAll);
	}

	public WatComputeProgressDialog(Object parent, WatSimulation sim, ModelAlternative modelAlt, boolean forceCompute, boolean recomputeAll)
	{
		super(parent, null);
		_simulation = sim;
		_modelAlt = modelAlt;
		_forceCompute = forceCompute;
		_recomputeAll = recomputeAll;
		setComputable(sim);
	}

	/**
	 * Starts the compute on a thread of its own; the dialog shows its progress and outcome.
	 */
	public void compute()
	{
		startCompute(() -> {
			if (_modelAlt == null)
			{
				// No model alternative given, so the whole simulation computes.
				return _simulation.compute();
			}
			// The flag is set on the simulation as well as passed to computeModel.
			_simulation.setRecomputeAll(_recomputeAll);
			// Any result other than COMPUTE_FAILED counts as success.
			return _simulation.computeModel(_modelAlt, _forceCompute, _recomputeAll) != WatSimulation.COMPUTE_FAILED;
		});
	}
}
