package hec2.rts.ui.tree;

import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.ui.ForecastModelsPanel;
import hec2.rts.ui.ForecastTree;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * The root of the tree represents a forecast.
 */
public class ForecastTreeNode
	extends DefaultMutableTreeNode
	implements TreeNode
{
	private ForecastTree _tree;
	private Forecast _forecast;
  private ForecastModelsPanel _panel;
  
  /**
   * The currently selected run for this forecast (only one can be active at a time)
   */
  private ForecastRun _activeRun;
  
  /**
   * Basic constructor.
   * 
   * @param tree
   * @param forecast
   * @param forecastModelsPanel
   */
  public ForecastTreeNode(ForecastTree tree, Forecast forecast, ForecastModelsPanel forecastModelsPanel)
  {
    super(forecast);
    this._forecast = forecast;
    this._tree = tree;
    this._panel = forecastModelsPanel;
    // Children are built only when both the forecast and the tree are non-null; otherwise the root
    // has no children.
    buildTreeNodes(tree);
  }

	protected void buildTreeNodes(JTree tree)
	{
		if (_forecast != null && tree != null) {
			List<ForecastRun> runs = _forecast.getForecastRuns();
			for (int i = 0; i < runs.size(); i++) {
				ForecastRun run = runs.get(i);
        ForecastRunTreeNode runNode = new ForecastRunTreeNode(tree, run, _panel);
				add(runNode);
        if (run.isSelected()) {
          final ForecastRunTreeNode fRunNode = runNode;
          // Activation is deferred until construction finishes, because setActive needs the parent
          // and the tree model in place. If several runs are selected, the last one processed ends
          // up active, since each clears its siblings.
          EventQueue.invokeLater(new Runnable(){
              @Override
              public void run() {
                fRunNode.setActive(true);
              }
          });
        }
			}
		}
	}
	
	/**
	 * Get all run for tree node.
	 * @return 0 or more runs for forecast.
	 */
	public List<ForecastRun> getForecastRuns() {
			int size = this.getChildCount();
			List<ForecastRun> runs = new ArrayList<ForecastRun>(size);
			for(int i=0; i<size; i++) {
				ForecastRunTreeNode node = (ForecastRunTreeNode) this.getChildAt(i);
				runs.add(node.getForecastRun());	
			}
			return runs;
	}
	
	/**
	 * Get checked forecast runs for tree node.
	 * @return 0 or more runs for forecast.
	 */
	public List<ForecastRun> getCheckedForecastRuns() {
			int size = this.getChildCount();
			List<ForecastRun> runs = new ArrayList<ForecastRun>(size);
			for(int i=0; i<size; i++) {
				ForecastRunTreeNode node = (ForecastRunTreeNode) this.getChildAt(i);
				if (node.isSelected()) {
					runs.add(node.getForecastRun());
				}
			}
			return runs;
	}
	
	/**
	 * Get all checked model alternatives for this forecast with the specified program name.
	 * Forecast runs can have many models attach and each of those models have many alternatives.
	 * 
	 * @param model program name.
	 * @return 0 or more models alternatives for the specified checked forecast runs for this forecast.
	 */
	public List<ModelAlternative> getCheckedModelAlternatives(String model) {
		List<ForecastRun> forecastRuns = this.getCheckedForecastRuns();
		List<ModelAlternative> alts = new ArrayList<ModelAlternative>();
		int size = forecastRuns.size();
		for(int i = 0; i < size; i++) {
			ForecastRun run = forecastRuns.get(i);	
			List<ModelAlternative> models = run.getModelAlternatives(model);
			if (models != null) {
        for (int m = 0; m < models.size(); m++) {
          // make sure each model alternative has compute options and set them
          // from this forecast
          ModelAlternative modelAlt = models.get(m);
          // Compute options are created if missing and then overwritten with this forecast's
          // directory, name, DSS file and time window, so these calls change the alternatives as
          // well as returning them.
          ComputeOptions co = modelAlt.getComputeOptions();
          if (co == null) {
            co = new hec2.rts.model.ComputeOptions();
            modelAlt.setComputeOptions(co);
          }
          co.setRunDirectory(_forecast.getForecastDirectory());
          co.setSimulationName(_forecast.getName());
          co.setDssFilename(_forecast.getForecastDSSFilename());
          co.setRunTimeWindow(_forecast.getRunTimeWindow());
          // F-part comes from the run for this model alternative
          if (run != null) {
            // The F-part is taken per alternative from the run that owns it.
            co.setFpart(run.getFPart(modelAlt));
          }
        }				
				// An alternative shared by two checked runs appears twice, carrying the F-part of
				// whichever run was processed last.
				alts.addAll(models);
			}
		}
		return alts;
	}
	
	/**
	 * Tag the tree node corresponding the the specified run as "active."
	 * 
	 * @param run to be marked as the active run. May be null.
	 */
	public void markForecastRunNodeActive(ForecastRun run) {
		int size = this.getChildCount();
		// With a null run, only nodes that are currently active are changed and repainted.
		if (run == null) {
			for(int i=0; i<size; i++) {
				ForecastRunTreeNode node = (ForecastRunTreeNode) this.getChildAt(i);
        if (node.isActive()) {
          node.setActive(false);
          ((ForecastRunTreeModel) _tree.getModel()).nodeChanged(node);
        }
			}
		} else {
			// Iterate across all the ForecastRunNodes and set active only on node with same name
			String runname = run.getName();
			for(int i=0; i<size; i++) {
				ForecastRunTreeNode node = (ForecastRunTreeNode) this.getChildAt(i);
        // Matching is by run name, so runs with the same name would all be made active in turn and
        // each would clear the previous one.
        node.setActive(node.getForecastRun().getName().equals(runname));
        ((ForecastRunTreeModel) _tree.getModel()).nodeChanged(node);
			}
		}
	}

  /**
   * Find corresponding tree node for the specified run and get the "Run To" model alternative.
   * @param selectedForecastRun
   * @return Model alternative that represents the "Run To" model for the specified forecast run.
   */
  public ModelAlternative getRunThruModelAlternative(ForecastRun selectedForecastRun) {
    int size = this.getChildCount();
    for(int i=0; i<size; i++) {
      ForecastRunTreeNode node = (ForecastRunTreeNode) this.getChildAt(i);
      // The run is matched by identity.
      if (node.getForecastRun() == selectedForecastRun) {
        return node.getRunThruModelAlternative();
      }
    }
    return null;
  }

  /**
   * Returns an empty list when the run is not in this tree.
   */
  public List<ModelAlternative> getSkipModelComputeAlts(ForecastRun selectedForecastRun) {
    List<ModelAlternative> skipModelAlts = new ArrayList<ModelAlternative>();
    int size = this.getChildCount();
    for(int i=0; i<size; i++) {
      ForecastRunTreeNode node = (ForecastRunTreeNode) this.getChildAt(i);
      if (node.getForecastRun() == selectedForecastRun) {
        for(int f=0; f<node.getChildCount(); f++) {
          ModelAlternativeTreeNode mChild = (ModelAlternativeTreeNode)node.getChildAt(f);
          if (mChild.isSkippingModelCompute()) skipModelAlts.add(mChild.getModelAlternative());
        }
      }
    }
    return skipModelAlts;
  }
	
	/**
	 * Everytime a new run is selected, call this method, so we don't have to walk the 
	 * tree everytime to find the current run.
	 */
	public void setActiveRun(ForecastRun run) {
	  this._activeRun = run;
    if (_tree != null)
      _tree.activeRunChanged();
	}
	/**
	 * Return the (highlighted) active runs of this forecast.
	 * @return null or active forecast run. 
	 */
	public ForecastRun getActiveRun() {
	  if (this._activeRun == null) {
      // A single run with no model alternatives is made active automatically.
      if (this.getChildCount() == 1 && this.getChildAt(0).getChildCount() == 0)
        ((ForecastRunTreeNode)this.getChildAt(0)).setActive(true);
      for(Enumeration e = this.children(); e.hasMoreElements();) {
        ForecastRunTreeNode node = (ForecastRunTreeNode)e.nextElement();
        // If several nodes are active, the last one wins.
        if (node.isActive())
          this._activeRun = node.getForecastRun();
      }
	  }
	  return this._activeRun;
	}
  
  /**
   * Get tree node who's run corresponds to the specified forecast run.
   * @param run must be a run attach to the forecast, otherwise return null.
   * @return null or tree node
   */
  public ForecastRunTreeNode getNodeForRun(ForecastRun run) {
    if (run == null)
      return null;
    
    int size = this.getChildCount();
    for(int i=0; i<size; i++) {
      ForecastRunTreeNode node = (ForecastRunTreeNode) this.getChildAt(i);
      if (node.getForecastRun() == run)
        return node; 
    }
    return null;
  }

  /**
   * Find all model alternatives for specified program. 
   * @param program model to search for (presumably attached to the forecast)
   * @return all model alternative nodes for specified program regardless of
   * whatever run have those alternative nodes; empty if none.
   */
  public List<ModelAlternativeTreeNode> getModelAltNodesForPlugin(String program) {
    List<ModelAlternativeTreeNode> nodes = new ArrayList<ModelAlternativeTreeNode>();
    if (program == null)
      return nodes;
    
    int size = this.getChildCount();
    for(int i=0; i<size; i++) {
      ForecastRunTreeNode node = (ForecastRunTreeNode) this.getChildAt(i);
      int modelNodeCnt = node.getChildCount();
      for(int m=0; m<modelNodeCnt; m++) {
        TreeNode mnode = node.getChildAt(m);
        if (mnode instanceof ModelAlternativeTreeNode) {
          ModelAlternativeTreeNode maltNode = (ModelAlternativeTreeNode)mnode;
          ModelAlternative modelAlt = maltNode.getModelAlternative();
          // The program name is compared without regard to case; nodes whose alternative is null
          // are skipped.
          if (modelAlt != null && program.equalsIgnoreCase(modelAlt.getProgram())) {
            nodes.add(maltNode);
          }
        }
      }
    }
    return nodes;
  }
}
