package hec2.wat.ui;

import com.rma.client.BrowserI18n;
import com.rma.model.Project;
import com.rma.ui.ContentTreeNode;
import com.rma.ui.IconNode;
import com.rma.ui.PopupMenuTreeNode;
import com.rma.ui.ToolTipNode;

import hec2.model.ProgramOrderItem;
import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.WAT;
import hec2.wat.action.ComputeModelAlternativeAction;
import hec2.wat.action.EditModelAlternativeAction;
import hec2.wat.action.SaveModelAltLinkagesAction;
import hec2.wat.client.WatFrame;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatProject;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.DisplayableWatPlugin;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.util.WatI18n;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

import rma.swing.RmaImage;

/**
 * The Class ModelContentNode.  This is the gui representation
 * of a {@link hec2.plugin.model.ModelAlternative}.
 * 
 */
public class ModelContentNode extends DefaultMutableTreeNode implements
	ContentTreeNode, IconNode, PopupMenuTreeNode, ToolTipNode {

    /** The skip model compute icon. */
    private static Icon _skipModelIcon = RmaImage
	    .getImageIcon("Images/skipModelCompute.gif");
    
    /** The default icon. */
    private static Icon _defaultIcon = RmaImage.getImageIcon("Images/empty18.gif");    

    /** The composite icon.  Will contain the program specific and skip compute icons. */
    private CompositeIcon _compIcon;

    /** The model alt associated with this node */
    private ModelAlternative _modelAlt;

    /** Simulation context */
    private WatSimulation _simulation;

    /** Needed for other callbacks to update the tree. */
    private JTree _tree;

    /** should the model compute be skipped. */
    private boolean _shouldSkip;

    /**
     * Instantiates a new model content node.
     * 
     * @param modelAlt
     *            the model alt
     */
    public ModelContentNode(ModelAlternative modelAlt) {
	// The node label is taken from the alternative's toString once, at construction.
	super(modelAlt.toString());
	this._modelAlt = modelAlt;
	this._compIcon = new CompositeIcon();
	// The base icon goes into the composite first, so the skip overlay added later paints on top
	// of it.
	findIcon();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.rma.ui.ContentTreeNode#getContent()
     */
    @Override
    public Object getContent() {
	return _modelAlt.toString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.rma.ui.ContentTreeNode#nodeSelected(javax.swing.event.TreeSelectionEvent)
     */
    @Override
    public void nodeSelected(TreeSelectionEvent e) {
	// do nothing
    }

    /**
     * Find icon. Uses the program's icon, falling back to the plugin's icon
     * and then to the default icon.
     */
    protected void findIcon() {

	// Icon lookup order: the program's order item, then the plugin's order item, then the default
	// icon.
	ProgramOrderItem poi = ProgramOrderItem
		.getProgramOrderItem(_modelAlt.getProgram());

	Icon icon = null;

	if (poi != null) {
	    icon = poi.getIcon();
	}

	if (icon == null) {
	    SimpleWatPlugin plugin = WatPluginManager.getPlugin(_modelAlt
		    .getProgram());
	    // Only a WatPlugin has a program order item; other plugin kinds fall through to the
	    // default icon.
	    if (plugin instanceof WatPlugin) {
		icon = ((WatPlugin) plugin).getProgramOrderItem().getIcon();
	    }
	}
	if (icon == null){
	    icon = _defaultIcon;
	}

	if (icon != null) {
	    _compIcon.addIcon(icon);
	}

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.rma.ui.IconNode#getIcon()
     */
    @Override
    public Icon getIcon() {
	return _compIcon;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.rma.ui.PopupMenuTreeNode#displayPopupMenu(javax.swing.JTree,
     * java.awt.event.MouseEvent)
     */
    @Override
    public void displayPopupMenu(final JTree tree, MouseEvent e) {

        // The tree is kept even when no menu is shown, so a later skip toggle can notify its
        // model.
        this._tree = tree;
        // Alternatives named "Untitled" get no popup menu.
        if ("Untitled".equals(_modelAlt.getName())) {
          return;
        }

	JPopupMenu menu = new JPopupMenu();

	EditModelAlternativeAction editAction = new EditModelAlternativeAction(_modelAlt, _simulation);
	String label = WatI18n.getI18n("Simulation.EditModelsMenu").getText();
	editAction.putValue(Action.NAME, label);
	// The action's own icon is kept if it has one; otherwise the node's composite icon is used.
	if (editAction.getValue(Action.SMALL_ICON) == null)
	{
		editAction.putValue(Action.SMALL_ICON, getIcon());
	}
	menu.add(editAction);
	
	// FrmSimulation contexts get no compute entry.
	if (!(_simulation instanceof FrmSimulation))
	{
		ComputeModelAlternativeAction action = new ComputeModelAlternativeAction(_modelAlt, _simulation);
		String computeLabel = BrowserI18n.getI18n("ManagerNode.ComputeManagerMenu").getText();
		action.putValue(Action.NAME, computeLabel);
		if (action.getValue(Action.SMALL_ICON) == null)
		{
			action.putValue(Action.SMALL_ICON, getIcon());
		}
		menu.add(action);		
	}
	
	SimpleWatPlugin wp = WatPluginManager.getPlugin(_modelAlt.getProgram());
	if (wp instanceof DisplayableWatPlugin)
	{
		
		JMenu subMenu = BrowserI18n.getI18n("BrowserFrame.ResultsMenu").createMenu();
		subMenu.setIcon(getIcon());
		
		DisplayableWatPlugin plugin = (DisplayableWatPlugin) wp;
		List<OutputElement> reports = plugin.getOutputReports(_modelAlt);
		// if 1 or more reports
		if (reports != null && reports.size() > 0) {
			menu.add(subMenu);
			ProgramOrderItem poi = plugin.getProgramOrderItem();
			WatFrame frame = WAT.getBrowserFrame();
			frame.addResultsReports(subMenu, _simulation, _modelAlt, reports, poi);
			// flatten a single nested submenu into the results menu
			if (subMenu.getMenuComponentCount() == 1 && subMenu.getMenuComponent(0) instanceof JMenu) {
				JMenu childMenu = (JMenu) subMenu.getMenuComponent(0);
				int cnt = childMenu.getMenuComponentCount();
				for (int i = cnt -1; i >= 0; i--) {
					Component comp = childMenu.getMenuComponent(i);
					if(comp instanceof JMenuItem){
						JMenuItem menuItem = (JMenuItem) comp;
						if (menuItem.getAction() instanceof OutputElement)
						{
							OutputElement oe = (OutputElement) menuItem.getAction();
							String name = (String) oe.getValue(OutputElement.NAME);
							// Drops any " - " suffix from the report name, e.g. "Flow - Reach 1"
							// becomes "Flow".
							int idx = name.indexOf(" - ");
							if (idx > -1)
							{
								name = name.substring(0, idx);
								oe.putValue(OutputElement.NAME, name);
							}
						
						}
					}
					subMenu.add(comp,0);
					subMenu.remove(childMenu);
				}
			}
		}
	
	}

	// Boolean.getBoolean reads a JVM system property, so this entry appears only when
	// EnableSkipModelsMenu is set to true.
	if (Boolean.getBoolean("EnableSkipModelsMenu")) {
	    JCheckBoxMenuItem skipComputeMenu = WatI18n
		    .getI18n("ModelAltContentNode.Menu.SkipCompute")
		    .createCheckBoxMenuItem(new Object[]{_modelAlt.getName()});

	    // The check state comes from the simulation, so setSimulation must have been called before
	    // the popup is shown.
	    skipComputeMenu.setSelected(_simulation
		    .shouldSkipModelAlternative(_modelAlt));

	    menu.add(skipComputeMenu);

	    skipComputeMenu.addActionListener(event -> setSkipModel(event.getSource()));
	}
	
	// Assumes the current project is a WatProject; any other project type fails the cast.
	WatProject watPrj = (WatProject) Project.getCurrentProject();
	if (watPrj.getModelLinkingManager().hasDataLocationsFor(_simulation.getName(), _modelAlt))
	{
		SaveModelAltLinkagesAction saveLinkagesAction = new SaveModelAltLinkagesAction(_modelAlt, _simulation);
		menu.add(saveLinkagesAction);
		
	}
	menu.show(tree, e.getX(), e.getY());
    }

    /**
     * Sets the skip model.
     * 
     * @param source
     *            the new skip model
     */
    private void setSkipModel(Object source) {
	// Only check box menu items change the skip state.
	if (source instanceof JCheckBoxMenuItem) {
	    JCheckBoxMenuItem menuitem = ((JCheckBoxMenuItem) source);
	    boolean shouldSkip = menuitem.isSelected();
	    updateSkipIcon(shouldSkip, true);
	}

    }

    /**
     * Update skip icon. Called when the check box menu item is set or the
     * simulation changes, based on whether the model should be skipped when
     * compute is called.
     * 
     * @param shouldSkip
     *            the should skip
     * @param fireUpdate
     *            the fire update
     */
    private void updateSkipIcon(boolean shouldSkip, boolean fireUpdate) {
	// Showing the overlay adds it after the base icon so it paints on top; clearing it removes it
	// again.
	if (shouldSkip) {
	    _compIcon.addIcon(_skipModelIcon);
	} else {
	    _compIcon.removeIcon(_skipModelIcon);
	}
	// The simulation is updated and the tree repainted only when the state actually changes and
	// the caller asks for it. setSimulation passes false because it reads the state from the
	// simulation itself.
	if (_shouldSkip != shouldSkip && fireUpdate) {
	    _simulation.setShouldSkipModelAlternative(_modelAlt, shouldSkip);
	    updateNode();
	}

	// Records the last state applied, for the change test above.
	_shouldSkip = shouldSkip;
    }

    /**
     * Update the tree node icons.
     */
    private void updateNode() {
	// There is no tree until the first popup, so there is nothing to notify before then.
	if (_tree == null) {
	    return;
	}

	TreeModel model = _tree.getModel();
	// Only a DefaultTreeModel is notified; a node under any other model type is not repainted
	// here.
	if (model instanceof DefaultTreeModel) {
	    DefaultTreeModel rmamodel = (DefaultTreeModel) model;
	    rmamodel.nodeChanged(this);
	}

    }

    /**
     * Sets the simulation for the current context
     * 
     * @param simulation
     *            the new simulation
     */
    public void setSimulation(WatSimulation simulation) {
	this._simulation = simulation;
	// The simulation must be non-null; the icon is synced to its stored skip state without writing
	// it back.
	updateSkipIcon(_simulation.shouldSkipModelAlternative(_modelAlt), false);
    }
    
    public WatSimulation getSimulation(){
    	return _simulation;
    }
    
    public ModelAlternative getModelAlternative(){
    	return _modelAlt;
    }

    /* (non-Javadoc)
     * @see com.rma.ui.ToolTipNode#getToolTipText(java.awt.event.MouseEvent)
     */
    @Override
    public String getToolTipText(MouseEvent e) {
	// A null result means no tooltip; with no description and no file the result is an empty
	// string.
	if (_modelAlt == null)
	{
		return null;
	}
		
	StringBuilder tip = new StringBuilder();
	
	String desc = _modelAlt.getDescription();
	if (desc != null && !desc.isEmpty())
	{
		tip.append("<b>");
		tip.append(WatI18n.getI18n("SimContainerPanel.DescriptionText").getText());
		tip.append("</b>");
		tip.append(desc);
	}
	
	String file = _modelAlt.getFilename();
	if (file != null && !file.isEmpty())
	{
		if (tip.length() > 0)
		{
			tip.append("<br>");
		}
		tip.append("<b>");
		tip.append(BrowserI18n.getI18n("MgrPropDialog.FileLabel").getText());
		tip.append("</b>");
		tip.append(file);
	}
	
	// Wraps the text in html only when something was added, so the bold tags render, e.g.
	// <html><b>label</b>desc<br><b>label</b>path</html>.
	if (tip.length() > 0)
	{
		tip.insert(0, "<html>");
		tip.append("</html>");
	}
	
	return tip.toString();
    }

    /**
     * The Class CompositeIcon.  This allows the gui to have 2 icons display at one time.
     * The program specific icon and the skip sign overlay icon.
     */
    public class CompositeIcon implements Icon {

	/** The list of icons display */
	private List<Icon> _icons = new ArrayList<Icon>();

	/** The _width. */
	private int _width;

	/** The _height. */
	private int _height;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics,
	 * int, int)
	 */
	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
	    for (int i = 0; i < _icons.size(); i++) {
		_icons.get(i).paintIcon(c, g, x, y);
	    }
	}

	/**
	 * Adds the icon to the collection.
	 * 
	 * @param icon
	 *            the icon
	 */
	public void addIcon(Icon icon) {
	    _icons.add(icon);
	    // The size is the largest seen so far; a 16x16 and an 18x18 icon give 18x18.
	    if (icon.getIconWidth() > _width) {
		_width = icon.getIconWidth();
	    }
	    if (icon.getIconHeight() > _height) {
		_height = icon.getIconHeight();
	    }
	}

	/**
	 * Removes the icon.
	 * 
	 * @param icon
	 *            the icon
	 */
	public boolean removeIcon(Icon icon) {
	    // The size is not recomputed on removal; it stays at the largest icon ever added.
	    return _icons.remove(icon);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.Icon#getIconWidth()
	 */
	@Override
	public int getIconWidth() {
	    return _width;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.Icon#getIconHeight()
	 */
	@Override
	public int getIconHeight() {
	    return _height;
	}

    }

}
