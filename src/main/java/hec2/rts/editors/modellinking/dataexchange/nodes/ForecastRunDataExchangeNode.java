package hec2.rts.editors.modellinking.dataexchange.nodes;

import hec2.rts.model.ForecastRun;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The node stands for the forecast run in the model alternatives specified in data exchange.
 *
 */
public class ForecastRunDataExchangeNode extends DefaultMutableTreeNode
{

	private ForecastRun _forecastRun;

	/**
	 * The forecast run is also the node's user object, so the tree shows it by its own toString.
	 */
	public ForecastRunDataExchangeNode(ForecastRun forecastRun)
	{
		super(forecastRun);
		_forecastRun = forecastRun;
	}

}
