/*
 * Tree node for one model alternative under a forecast run in the data exchange tree; the
 * alternative is the node's user object, the forecast run is kept alongside it, and both are
 * handed back through getters.
 */
package hec2.rts.editors.modellinking.dataexchange.nodes;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ForecastRun;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The node stands for the model alternative specified in data exchange for the current forecast run.
 *
 */
public class ModelAlternativeDataExchangeNode extends DefaultMutableTreeNode
{

	private ForecastRun _forecastRun;
	private ModelAlternative _modelAlternative;

	public ModelAlternativeDataExchangeNode(ForecastRun forecastRun, ModelAlternative modelAlternative)
	{
		super(modelAlternative);

		_forecastRun = forecastRun;
		_modelAlternative = modelAlternative;
	}

	public ForecastRun getForecastRun()
	{
		return _forecastRun;
	}

	public ModelAlternative getModelAlternative()
	{
		return _modelAlternative;
	}

	/**
	 * Shows the program and the name joined by " - ", so program "P" with name "N" is shown as "P
	 * - N".
	 */
	@Override
	public String toString()
	{
		String strName = _modelAlternative.getProgram() + " - " + _modelAlternative.getName();

		return strName;
	}
}
