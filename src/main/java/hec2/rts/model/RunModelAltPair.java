package hec2.rts.model;

import hec2.plugin.model.ModelAlternative;

/**
 * Data structure helper for working with Run / ModelAlt UI combos
 */
public class RunModelAltPair {
	/**
	 * Either member may be null; the constructor does not check.
	 */
	private ForecastRun _run;
	private ModelAlternative _modelAlt;

	public RunModelAltPair(ForecastRun run, ModelAlternative modelAlt) {
		_run = run;
		_modelAlt = modelAlt;
	}
	public ForecastRun getForecastRun() {
		return _run;
	}
	public ModelAlternative getModelAlternative() {
		return _modelAlt;
	}
}
