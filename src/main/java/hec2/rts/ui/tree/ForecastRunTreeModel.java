package hec2.rts.ui.tree;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.ui.ForecastModelsPanel;
import hec2.rts.ui.ForecastTree;

import java.util.List;

import rma.swing.tree.RmaTreeModel;

/**
 * Tree model does real work of creating the tree model from forecasts.
 */
public class ForecastRunTreeModel extends RmaTreeModel
{	
	/**
	 * Base constructor for the model.
	 * 
	 * @param tree
	 * @param forecast
	 * @param forecastModelsPanel Contains callback information from tree like selection 
	 */
	public ForecastRunTreeModel(ForecastTree tree, Forecast forecast, ForecastModelsPanel forecastModelsPanel)
	{
		// The root node builds the whole run and model alternative subtree from the forecast.
		super(new ForecastTreeNode(tree, forecast, forecastModelsPanel));
	}

	/**
	 * The root is always a ForecastTreeNode, so the casts here hold.
	 */
	public List<ForecastRun> getForecastRuns() {
			ForecastTreeNode node =  (ForecastTreeNode) this.getRoot();
			return node.getForecastRuns();
	}

	public void markForecastRunNodeActive(ForecastRun run) {
			ForecastTreeNode node =  (ForecastTreeNode) this.getRoot();
			node.markForecastRunNodeActive(run);
	}
  
  public ModelAlternative getRunThruModelAlternative(ForecastRun selectedForecastRun) {
      ForecastTreeNode node =  (ForecastTreeNode) this.getRoot();
      return node.getRunThruModelAlternative(selectedForecastRun);
  }
  
  public List<ModelAlternative> getSkipModelComputeAlts(ForecastRun selectedForecastRun) {
      ForecastTreeNode node =  (ForecastTreeNode) this.getRoot();
      return node.getSkipModelComputeAlts(selectedForecastRun);
  }
}
