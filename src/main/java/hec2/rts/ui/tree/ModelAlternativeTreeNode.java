/*
 * Represents one model alternative inside a forecast run, for the forecast models panel tree. Its
 * icon is a layered CompositeIcon. The bottom layer is the plugin's program icon, with stop-sign
 * and skip markers laid over it when the run-through and skip flags are set, plus any icons added
 * through addIconToNode. Child GraphicElementTreeNodes come from the alternative's RtsPlugin and
 * are built once, on request, by updateGraphicElementsChildren. The popup menu joins the panel's
 * actions with skip and compute-through checkboxes and a save-linkages item. The checkboxes pass
 * the user's choice to the parent, which must be a ForecastRunTreeNode. Changes of state are
 * repainted through updateNode.
 */
package hec2.rts.ui.tree;

import com.rma.model.Project;
import com.rma.ui.IconNode;
import com.rma.ui.ToolTipNode;
import com.rma.util.I18n;

import hec.event.ModifiableListener;
import hec.heclib.util.HecTime;

import hec2.map.GraphicElement;
import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.action.SeparatorAction;
import hec2.rts.client.RTS;
import hec2.rts.client.RtsI18n;
import hec2.rts.compute.ForecastRunCompute;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.ModelAltKeyMgr;
import hec2.rts.model.RtsModelLinkingManager;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.plugin.action.OutputElementImpl;
import hec2.rts.ui.ForecastModelsPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

import rma.lang.Modifiable;
import rma.swing.RmaImage;
import rma.swing.tree.PopupTreeNode;
import rma.swing.tree.RmaTreeModel;

public class ModelAlternativeTreeNode extends DefaultMutableTreeNode
  implements IconNode, ToolTipNode, PopupTreeNode {
  /**
   * Shared by every node and laid over its composite icon while the run-through or skip flag is
   * set.
   */
  static Icon _runThruIcon = RmaImage.getImageIcon("Images/stopSign.gif");
  static Icon _skipModelIcon = RmaImage.getImageIcon("Images/skipModelCompute.gif");

  private ModelAlternative _modelAlt;
  private Icon _icon;
  private JTree _tree;
  private ForecastModelsPanel _panel;
  private boolean _runThruModel;
  /**
   * Returned by getIcon. It holds _icon as its first layer when a program icon was found.
   */
  private CompositeIcon _compIcon;
  private boolean _skipModel;
  private ForecastRun _run;
  /**
   * Only stored for callers to read back; setting it also repaints the node.
   */
  private Color _background;
  private AbstractAction _saveLinkagesAction;

  /**
   * findIcon runs after the composite is created, so the program icon becomes the bottom layer and
   * the status markers added later paint over it.
   */
  public ModelAlternativeTreeNode(ModelAlternative modelAlt, ForecastRun run, JTree tree,
    ForecastModelsPanel panel) {
    super(modelAlt);
    _tree = tree;
    _modelAlt = modelAlt;
    _run = run;
    _panel = panel;
    _compIcon = new CompositeIcon();
    addListeners();
    findIcon();
  }

  /**
   * Never a leaf, since the graphic element children are created on demand.
   */
  @Override
  public boolean isLeaf() {
    // This holds even when the plugin ends up giving no graphic elements, so such an alternative
    // still looks expandable.
    return false;
  }

  public void updateGraphicElementsChildren() {
    // Graphic Elements are created on demand. Once they are
    // created, they are not created again.
    if (getChildCount() > 0) {
      return;
    }
    // With no RtsPlugin for the program there are no children. The child count stays zero, so
    // every later call tries again.
    String program = _modelAlt.getProgram();
    SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(program);
    if (!(plugin instanceof RtsPlugin)) {
      return;
    }
    RtsPlugin rtsPlugin = (RtsPlugin) plugin;

    // Compute options for this run and alternative are filled in before the plugin is asked for
    // its elements. The forecast comes from the RTS frame's tab, not from _panel.
    ForecastRunCompute.fillInComputeOptions(RTS.getRtsFrame().getForecastTab().getForecast(),
      _run, _modelAlt);

    List<GraphicElement> graphicElements = rtsPlugin.getGraphicElements(_modelAlt);
    if (graphicElements == null) {
      return;
    }
    for (int i = 0; i < graphicElements.size(); i++) {
      GraphicElement ge = graphicElements.get(i);
      GraphicElementTreeNode childNode = new GraphicElementTreeNode(ge);
      add(childNode);
    }
    // Reached even for an empty list. In that case the child count stays zero and the next call
    // repeats the whole fill-in.
    DefaultTreeModel model = (DefaultTreeModel) _tree.getModel();
    model.nodeStructureChanged(this);
  }

  private void addListeners() {
    // Any change to the alternative's modified state repaints this node.
    _modelAlt.addModifiableListener(new ModifiableListener() {
      @Override
      public void modifiedStateChanged(Modifiable obj, boolean modified) {
        updateNode();
      }
    });
    I18n i18n = RtsI18n.getI18n("ModelLinkingEditor.Menu.SaveLinkageToModel");
    _saveLinkagesAction = new AbstractAction(i18n.getText()) {
      @Override
      public void actionPerformed(ActionEvent e) {
        saveLinkagesToModelAction();
      }
    };
    i18n.configureAction(_saveLinkagesAction);
  }

  protected void updateNode() {
    TreeModel model = _tree.getModel();
    // Tree models of other types are not notified, so the node is not repainted with them.
    if (model instanceof RmaTreeModel) {
      RmaTreeModel rmamodel = (RmaTreeModel) model;
      rmamodel.nodeChanged(this);
    }
  }

  /**
   * When there is no RtsPlugin or no ProgramOrderItem, _icon stays null and the composite starts
   * empty, with width and height 0 until a marker is added.
   */
  protected void findIcon() {
    String program = _modelAlt.getProgram();
    SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(program);
    if (plugin instanceof RtsPlugin) {
      RtsPlugin rp = (RtsPlugin) plugin;
      ProgramOrderItem poi = rp.getProgramOrderItem();
      if (poi != null) {
        _icon = poi.getIcon();
      }
    }
    if (_icon != null) {
      _compIcon.addIcon(_icon);
    }
  }

  @Override
  public Icon getIcon() {
    return _compIcon;
  }

  public ModelAlternative getModelAlternative() {
    return _modelAlt;
  }

  @Override
  public String toString() {
    ModelAlternative malt = getModelAlternative();
    if (malt == null) {
      return super.toString();
    }
    String name = malt.getName();
    return name;
  }

  @Override
  public String getToolTipText(MouseEvent e) {
    ModelAlternative malt = getModelAlternative();
    if (malt == null) {
      return super.toString();
    }
    String name = malt.getName();
    // names with a ':' after the first two characters show only those two characters
    if (name.length() > 2 && name.charAt(2) == ':') {
      String toString = name.substring(0, 2);
      return toString;
    }
    String desc = malt.getDescription();

    // Casts the current project to Watershed. The key line appears only when the key manager has a
    // key. For example, program X with no key, description D and run-through set gives
    // "<html>X<br>D<br>Compute will Stop here</html>".
    Watershed proj = (Watershed) Project.getCurrentProject();
    ModelAltKeyMgr keyMgr = proj.getKeyManager();


    String key = keyMgr.getKeyFor(malt.getProgram(), malt.getName());
    StringBuilder builder = new StringBuilder("<html>");
    builder.append(malt.getProgram());
    builder.append("<br>");
    if (key != null) {
      builder.append(key);
      builder.append("<br>");
    }
    if (desc != null) {
      builder.append(desc);
    }

    if (isRunThruModelAlternative()) {
      builder.append("<br>Compute will Stop here");
    }
    if (isSkippingModelCompute()) {
      builder.append("<br>Compute will be skipped");
    }
    builder.append("</html>");

    return builder.toString();
  }

  @Override
  public JPopupMenu getPopupMenu() {
    JPopupMenu popup = new JPopupMenu();
    List<Action> actions = _panel.getModelAlternativeActions();


    // The menus are rebuilt on every popup, so each checkbox shows the node's current flag, with
    // text formatted from the node's display name.
    JCheckBoxMenuItem runToMenu = RtsI18n.getI18n("ModelAltNode.Popup.ComputeThru").
      createCheckBoxMenuItem(new Object[]{toString()});
    runToMenu.setSelected(_runThruModel);


    JCheckBoxMenuItem skipModelMenu = RtsI18n.getI18n("ModelAltNode.Popup.SkipModelCompute").
      createCheckBoxMenuItem(new Object[]{toString()});
    skipModelMenu.setSelected(_skipModel);

    JMenuItem saveLinkagesMenu = new JMenuItem(_saveLinkagesAction);

    // The compute time is looked up for the parent's run, while output actions are given this
    // node's own _run.
    ForecastRun frun = ((ForecastRunTreeNode) getParent()).getForecastRun();
    Forecast forecast = _panel.getForecastTab().getForecast();
    HecTime lastComputed = forecast.getLastComputeTime(frun, _modelAlt);




    // && binds tighter than ||. Skip is offered when this alternative has a defined last compute
    // time in the run, or when it is already skipped, so it can be turned off again. Otherwise the
    // item is disabled.
    if (lastComputed != null && lastComputed.isDefined() || _skipModel) {
      skipModelMenu.setToolTipText(null);
    }
    else {
      skipModelMenu.setEnabled(false);
    }

    // With no action list from the panel, no menu is returned at all, not even the checkboxes.
    if (actions == null) {
      return null;
    }


    for (int i = 0; i < actions.size(); i++) {
      Action a = actions.get(i);
      // The action objects come from the panel, so the run is set each time the menu is built,
      // making them act on this node's run.
      if (a instanceof OutputElementImpl) {
        ((OutputElementImpl) a).setForecastRun(_run);
      }


      if (a instanceof SeparatorAction) {
        popup.addSeparator();
      }
      else {
        popup.add(actions.get(i));
      }
    }
    // Adds the separator only when panel actions were added above the fixed items.
    if (popup.getComponentCount() > 0) {
      popup.addSeparator();
    }

    skipModelMenu.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // isSelected already reports the state after the click, so this passes the user's new
        // choice.
        JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem) e.getSource();
        skipModelComputeAction(menuItem.isSelected());
      }
    });
    runToMenu.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem) e.getSource();
        runToModelAction(menuItem.isSelected());
      }
    });

    popup.add(skipModelMenu);
    popup.add(runToMenu);
    popup.add(saveLinkagesMenu);

    return popup;
  }

  private void saveLinkagesToModelAction() {
    ModelAlternative modelAlt = getModelAlternative();
    String msg = RtsI18n.getI18n("ModelLinkingEditor.Msg.SaveLinkagesToModel").
      format(
      new Object[]{modelAlt.getProgram(), modelAlt.getName()});
    String title = RtsI18n.getI18n("ModelLinkingEditor.Msg.SaveLinkagesToModel.Title").getText();

    // Any answer other than Yes, including closing the dialog, cancels the save.
    int opt = JOptionPane.showConfirmDialog(_panel, msg, title, JOptionPane.YES_NO_OPTION);
    if (opt != JOptionPane.YES_OPTION) {
      return;
    }

    // The manager is looked up by name. Linkages are sent under the run's name with the run's
    // F-part for this alternative. On a ModelLinkingException the stack trace is printed and an
    // error dialog is shown with the same title.
    RtsModelLinkingManager mlm =
      (RtsModelLinkingManager) Project.getCurrentProject().
      getManager("ModelLinkingManager", RtsModelLinkingManager.class);
    try {
      mlm.sendDataLocationsTo(_run.getName(), modelAlt, _run.getFPart(modelAlt));
    } catch (hec2.plugin.lang.ModelLinkingException e) {
      e.printStackTrace();
      JOptionPane.showMessageDialog(_panel, e.getMessage(), title, JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Returns a new list on each call that holds only the save-linkages action.
   */
  public List<Action> getCaviModelAlternativeActions() {
    List<Action> actions = new ArrayList<Action>();
    actions.add(_saveLinkagesAction);
    
    return actions;
  }

  protected void saveToBaseAction() {

  }

  protected void skipModelComputeAction(boolean skip) {
    ((ForecastRunTreeNode) getParent()).skipModelCompute(this, skip);
  }

  /**
   * Unchecking passes null, so the parent clears the run-through target instead of naming this
   * node.
   */
  protected void runToModelAction(boolean runTo) {
    ModelAlternativeTreeNode node = runTo ? this : null;
    ((ForecastRunTreeNode) getParent()).runToModel(node);
  }

  /**
   * The forecast tab and the forecast are marked modified whenever the node has a parent, even if
   * the flag did not change. The node is repainted only when the flag actually changed.
   */
  public void setSkipModelCompute(boolean skip) {
    boolean skipModel = _skipModel;
    _skipModel = skip;

    if (_skipModel) {
      _compIcon.addIcon(_skipModelIcon);
    }
    else {
      _compIcon.removeIcon(_skipModelIcon);
    }

    if (getParent() != null) {
      _panel.getForecastTab().setModified(true);
      _panel.getForecastTab().getForecast().setModified(true);
    }

    if (skipModel != _skipModel) {
      updateNode();
    }
  }

  public void setRunThruModel(boolean runTo) {

    boolean runToModel = _runThruModel;
    _runThruModel = runTo;

    if (_runThruModel) {
      _compIcon.addIcon(_runThruIcon);
    }
    else {
      _compIcon.removeIcon(_runThruIcon);
    }

    if (getParent() != null) {
      _panel.getForecastTab().setModified(true);
      _panel.getForecastTab().getForecast().setModified(true);
    }

    if (runToModel != _runThruModel) {
      updateNode();
    }
  }

  /**
   * Removing the icon first moves an existing icon to the top layer instead of adding a second
   * copy.
   */
  public void addIconToNode(Icon icon) {
    _compIcon.removeIcon(icon); // removes it so it is painted last
    _compIcon.addIcon(icon); // adds it to the end
    updateNode();
  }

  public void removeIconFromNode(Icon icon) {
    if (_compIcon.removeIcon(icon)) {
      updateNode();
    }
  }

  public boolean isRunThruModelAlternative() {
    return _runThruModel;
  }

  public boolean isSkippingModelCompute() {
    return _skipModel;
  }

  /**
   * Paints every layer at the same origin in list order, so later icons cover earlier ones. The
   * size is the largest width and height among the icons added, and removing an icon never shrinks
   * it.
   */
  public class CompositeIcon implements Icon {
    private List<Icon> _icons;
    private int _width, _height;

    public CompositeIcon() {
      _icons = new ArrayList<Icon>();
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
      for (int i = 0; i < _icons.size(); i++) {
        _icons.get(i).paintIcon(c, g, x, y);
      }
    }

    public void addIcon(Icon icon) {
      _icons.add(icon);
      if (icon.getIconWidth() > _width) {
        _width = icon.getIconWidth();
      }
      if (icon.getIconHeight() > _height) {
        _height = icon.getIconHeight();
      }
    }

    /**
     * Removes only the first matching entry and reports whether one was found, which
     * removeIconFromNode uses to skip the repaint.
     */
    public boolean removeIcon(Icon icon) {
      return _icons.remove(icon);
    }

    @Override
    public int getIconWidth() {
      return _width;
    }

    @Override
    public int getIconHeight() {
      return _height;
    }
  }

  public void setBackground(Color background) {
    this._background = background;
    updateNode();
  }

  public Color getBackground() {
    return _background;
  }
}
