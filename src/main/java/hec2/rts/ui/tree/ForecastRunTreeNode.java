package hec2.rts.ui.tree;

import com.rma.swing.tree.DefaultCheckBoxNode;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ForecastRun;
import hec2.rts.ui.ForecastModelsPanel;

import java.awt.EventQueue;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import rma.swing.tree.CheckBoxNode;
import rma.swing.tree.PopupTreeNode;

/**
 * Represents a run on the tree.
 */
public class ForecastRunTreeNode
	extends DefaultCheckBoxNode
	implements CheckBoxNode, PopupTreeNode
{
//handle on the forecast run
	private ForecastRun _run;

  //flag indicating the node is selected (highlighted)
  private boolean _active;
  
  private ForecastModelsPanel _panel;
  /**
   * Basic constructor.
   * 
   * @param tree
   * @param run
   * @param panel
   */
  public ForecastRunTreeNode(JTree tree, ForecastRun run, ForecastModelsPanel panel)
  {
    super(run, tree);
    this._run = run;
    _panel = panel;
    buildNode();
  }

  protected void buildNode()
  {
    //add alternative verision of each model to the tree node as a child
    List<ModelAlternative> alts = _run.getModelAlternatives();
  	// The run-through alternative is matched by identity, not equals.
  	ModelAlternative runThruAlt = _run.getRunThroughtModelAlt();
    for (int i = 0; i < alts.size(); i++) {
      ModelAlternative modelAlt = alts.get(i);
      // Null entries in the run's alternative list get no node.
      if (modelAlt != null) {
          ModelAlternativeTreeNode node = new ModelAlternativeTreeNode(modelAlt, _run, getTree(), _panel);
          if (_run.shouldSkipModelCompute(modelAlt)) {
            node.setSkipModelCompute(true);
          }
          else {              
            node.setSkipModelCompute(false);
          }
          if (modelAlt == runThruAlt) {
            node.setRunThruModel(true);
          }
          add(node);
      }
    }
  }
  
  @Override
	public boolean isSelected()
	{
		return _run.isSelected();
	}
  
  @Override
	public void setSelected(boolean selected)
	{		
    // The forecast tab is marked modified only when the checked state actually changes.
    boolean wasSelected = isSelected();
		_run.setSelected(selected);
    if (wasSelected != selected) {
      _panel.getForecastTab().setModified(true);
    }
	}
  
  /**
   * Always mode 0, with no per-node choice.
   */
  public int getSelectionMode() {
  		return 0;
  }
  
  @Override
  public boolean isEnabled() {
  		return true;
  }
  
	public ForecastRun getForecastRun()
	{
		return _run;
	}
	
	/**
	 * Set whether the node should appear selected. Note that this method is not
	 * related to the setting isSelected
	 * @param active
	 */
	public void setActive(boolean active)
	{
    // Captured before the flag is changed so that deactivating a previously active run can clear
    // the parent's active run.
    boolean wasActive = _active;
	  this._active = active;
		if (getTree() != null) {
		  // The repaint is deferred to the event thread, so it also works when setActive is called
		  // from elsewhere.
		  EventQueue.invokeLater(new Runnable(){

        @Override
        public void run() {
          ((DefaultTreeModel)getTree().getModel()).nodeChanged(ForecastRunTreeNode.this);
        }});
      DefaultMutableTreeNode parent = (DefaultMutableTreeNode)getParent();
      if (active) {
        // An active run is always also checked.
        setSelected(true); // make sure the checkbox is also selected
        for(Enumeration e = parent.children(); e.hasMoreElements();) {
          // Every sibling is assumed to be a ForecastRunTreeNode; each is cleared so at most one
          // run stays active.
          ForecastRunTreeNode sibling = (ForecastRunTreeNode)e.nextElement();
          if (sibling == this)
            continue;
          sibling.setActive(false); // mark that sibling is not active (not highlighted)
        }
        if (parent instanceof ForecastTreeNode) {
          ((ForecastTreeNode)parent).setActiveRun(_run);
        }
      }
      else if (wasActive) {
        if (parent instanceof ForecastTreeNode) {
          ((ForecastTreeNode)parent).setActiveRun(null);
        }
      }
		}
	}
	
	/**
	 * Indicates whether the node is highlighted determining the current active 
	 * forecast run.
	 */
	public boolean isActive() {
		return _active;
	}
	
  
  /**
   * Get a collection of actions and reports to populate the popup menu.
   * Filter out any illegal actions first.
   */
  public JPopupMenu getPopupMenu()
  {
    List<Action> actions = _panel.getForecastRunActions();
    List<Action> reports = _panel.getForecastRunReports();
    // No menu when there are neither actions nor reports.
    if ( (actions == null || actions.size() == 0) && (reports == null || reports.size() == 0))
      return null;
    actions = _panel.filterEnsembleActions(_run, actions);
    JPopupMenu menu = new JPopupMenu();
    if (actions != null) {
      for (int i = 0; i < actions.size(); i++)
        menu.add(actions.get(i));
    }
    if (reports != null) {
      // A separator is added only when both actions and reports are present.
      if (menu.getComponentCount() > 0 && reports.size() > 0) {
        menu.addSeparator();
      }
      for (int i = 0; i < reports.size(); i++)
        menu.add(reports.get(i));
    }
    return menu;
  }

  /**
   * Set one of the sibling model alternative nodes as the "Run To" model alt.
   * Make sure all other model alt nodes get tagged as not the "run to".
   * @param runToNode target node to be set as final model to associate with this forecast run.
   */
  public void runToModel(ModelAlternativeTreeNode runToNode) {
    int count = getChildCount();
    // Cleared first so that if runToNode is not a child, the run ends up with no run-through
    // model.
    this.getForecastRun().setRunThroughModelAlt(null);
    for(int i = 0; i < count; i++ ) {
      ModelAlternativeTreeNode kid = (ModelAlternativeTreeNode)getChildAt(i);
      if (kid == runToNode) {
        this.getForecastRun().setRunThroughModelAlt(kid.getModelAlternative());
        kid.setRunThruModel(true);
      } else {
        kid.setRunThruModel(false);
      }
    }
  }
  
  public void skipModelCompute(ModelAlternativeTreeNode skipComputeNode, boolean skip) {
    int count = getChildCount();
    for(int i = 0; i < count; i++ ) {
      ModelAlternativeTreeNode kid = (ModelAlternativeTreeNode)getChildAt(i);
      if (kid == skipComputeNode) {
        kid.setSkipModelCompute(skip);
        // Both the node flag and the run's own setting are updated, so the tree and the model stay
        // in step.
        this.getForecastRun().setSkipModelCompute(kid.getModelAlternative(), skip);
      } 
    }
    
  }
  /**
   * Get the "Run To" model alternative that the model associated with this node
   * will run using.
   * @return null or model.
   */
  public ModelAlternative getRunThruModelAlternative() {
    int count = getChildCount();
    for(int i = 0; i < count; i++ ) {
      ModelAlternativeTreeNode kid = (ModelAlternativeTreeNode)getChildAt(i);
      if (kid.isRunThruModelAlternative()) {
        return kid.getModelAlternative();
      }
    }
    return null;
  }
  
  @Override
  public String toString() {
    return _run.getName() + " - " + _run.getKey();
  }
  
  /**
   * Find ModelAlternative Node for specified model alternative.
   * 
   * @param malt model alternative to look for
   * @return null if not found.
   */
  public ModelAlternativeTreeNode getModelAlternativeNode(ModelAlternative malt) {
  	int count = getChildCount();
    for(int i = 0; i < count; i++ ) {
      ModelAlternativeTreeNode kid = (ModelAlternativeTreeNode)getChildAt(i);
      // Uses equals, unlike the identity matching used elsewhere for alternatives.
      if (kid.getModelAlternative().equals(malt)) {
      	return kid;
      }
    }
    return null;
  }
}
