/*
 * Lets the user tick simulations in a check-box table, mark one as primary, and keep the selection
 * as a named WatAnalysisGroup that is attached to the active map window. The combo box lists the
 * project's group proxies after a blank entry that means no group. Choosing an entry runs the item
 * listener, which offers to save unsaved edits into the group being left, then loads the new group
 * through fillForm(ManagerProxy) and fillForm(WatAnalysisGroup). Edits flip the modified flag, and
 * setModified turns that into a title marker and the Save/Delete button states. Map-activation,
 * group property-change and project manager events keep the combo and table in step while the
 * window is shown; hiding it detaches those listeners.
 */
package hec2.wat.editors;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.client.MapSchematic;
import com.rma.client.MapWindow;
import com.rma.event.ProjectManagerListener;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.map.event.MapWindowActivatedListener;
import com.rma.model.AnalysisItem;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.ui.DefaultAnalysisTab;

import hec.gui.NameDialog;

import hec2.wat.model.WatAnalysisGroup;
import hec2.wat.model.WatAnalysisItem;
import hec2.wat.model.WatProject;
import hec2.wat.model.WatSimulation;
import hec2.wat.ui.ComputeLegendPanel;
import hec2.wat.ui.SimulationContainerCheckBoxPanel;
import hec2.wat.util.WatI18n;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;

import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;

/**
 * A configurable dialog that allows a user to select which simulations
 * to use during the comparisons.
 */
public class ResultsCompWindow extends AbstractCheckBoxTableEditor implements MapWindowActivatedListener,
  PropertyChangeListener, ProjectManagerListener {

  /**
   * The Analysis Group combo box 
   */
  private RmaJComboBox _analysisGroupCombo;

  /**
   * A button to create a new analysis group for the project
   */
  private JButton _newAnalysisGroupBtn;

  /**
   * A button to save an analysis group for the project
   */
  private JButton _saveAnalysisGroupBtn;

  /**
   * A button to delete an analysis group for the project
   */
  private JButton _deleteAnalysisGroupBtn;


  /**
   * Localized title without the modified marker; setModified appends "*" to it, so it must be set
   * before setModified first changes the title.
   */
  private String _title;
  
  /**
   * Group loaded from the current combo selection, or null for the blank entry or a failed load;
   * this window listens to its property changes, and each switch removes the listener from the
   * previous group first.
   */
  private WatAnalysisGroup _currentGroup;

  /**
   * Constructor
   */
  public ResultsCompWindow(Frame owner, WatProject project) {
    super(owner, false, project);
    fillForm();
    pack();
    setColumnSizes();
    setSize(600, 400);
    setLocationRelativeTo(getParent());
    setSizeAndLocation();
    // Showing the window also registers the map, group and project listeners through the
    // setVisible override below.
    setVisible(true);
  }

  /**
   * Builds the user interface.
   */
  protected void buildControls() {
    // The inherited controls, including _centerPanel, must exist before the extra panel is added
    // to it.
    super.buildControls();
    _title = WatI18n.getI18n("ResultsCompMgr.Title").getText();
    setTitle(_title);

    JPanel panel;
    panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    // The extra panel sits in column 1, row 2 of the center panel; the tiny weighty keeps it from
    // taking spare height away from the table.
    gbc.gridx = 1;      gbc.gridy = 2;
    gbc.weightx = 1.0;  gbc.weighty = 0.00001;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS0000;
    _centerPanel.add(panel, gbc);

    _legendPanel = new ComputeLegendPanel();
    // The legend goes in column 0, row 1 of the inner panel, beside the analysis group panel
    // placed in column 1 of the same row.
    gbc.gridx = 0;      gbc.gridy = 1;
    gbc.weightx = 0.00001;  gbc.weighty = 0.001;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.VERTICAL;
    gbc.insets = RmaInsets.INSETS5505;
    panel.add(_legendPanel, gbc);

    // now add the top button panel
    JPanel btnPanel = new JPanel(new GridBagLayout());
    gbc.gridx = 0;            gbc.gridy = 0;
    gbc.weightx = 0.001;      gbc.weighty = 0.0f;
    // The same constraints object is reused for every add, so values such as gridwidth carry over
    // until reset; here the button row spans the legend and group columns, and the next add sets
    // it back to 1.
    gbc.gridwidth = 2;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS0000;
    panel.add(btnPanel, gbc);

    _selectAllBtn = WatI18n.getI18n("ResultsCompMgr.Button.SelectAll").createJButton();
    gbc.gridx = 1;            gbc.gridy = 0;
    gbc.weightx = 0.0f;       gbc.weighty = 0.0f;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    btnPanel.add(_selectAllBtn, gbc);

    _clearSelectionBtn = WatI18n.getI18n("ResultsCompMgr.Button.ClearSelections").createJButton();
    gbc.gridx = 2;      gbc.gridy = 0;
    gbc.weightx = 0.0f; gbc.weighty = 0.0f;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    btnPanel.add(_clearSelectionBtn, gbc);

    //add the analysis group selection combo box    
    JPanel analysisPanel = new JPanel(new GridBagLayout());
    String title = WatI18n.getI18n("ResultsCompMgr.AnalysisGroupPanel.Title").getText();
    Border border = BorderFactory.createTitledBorder(title);
    analysisPanel.setBorder(border);
    gbc.gridx = 1;            gbc.gridy = 1;
    gbc.weightx = 1.0;        gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    panel.add(analysisPanel, gbc);
    
    _analysisGroupCombo = new RmaJComboBox();
    gbc.gridx = 0;             gbc.gridy = 0;
    gbc.weightx = 1.0f;        gbc.weighty = 0.0f;
    // The combo spans three columns so it stretches over the New, Save and Delete buttons laid out
    // in row 1 below it.
    gbc.gridwidth = 3;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    analysisPanel.add(_analysisGroupCombo, gbc);

    gbc.gridx = 0;             gbc.gridy = 0;
    gbc.weightx = 1.0f;        gbc.weighty = 0.0f;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    analysisPanel.add(new JLabel("  "), gbc);       

    _newAnalysisGroupBtn = WatI18n.getI18n("ResultsCompMgr.AnalysisGroupPanel.Buttons.New").createJButton();
    gbc.gridx = 0;             gbc.gridy = 1;
    gbc.weightx = 0.0f;        gbc.weighty = 0.0f;
    gbc.anchor = GridBagConstraints.NORTHEAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    analysisPanel.add(_newAnalysisGroupBtn, gbc);

    _saveAnalysisGroupBtn = WatI18n.getI18n("ResultsCompMgr.AnalysisGroupPanel.Buttons.Save").createJButton();
    // Save and Delete start disabled; setModified and the combo selection handler turn them on
    // once a real group is selected.
    _saveAnalysisGroupBtn.setEnabled(false);
    gbc.gridx = 1;             gbc.gridy = 1;
    gbc.weightx = 0.0f;        gbc.weighty = 0.0f;
    gbc.anchor = GridBagConstraints.NORTHEAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    analysisPanel.add(_saveAnalysisGroupBtn, gbc);

    _deleteAnalysisGroupBtn = WatI18n.getI18n("ResultsCompMgr.AnalysisGroupPanel.Buttons.Delete").createJButton();
    _deleteAnalysisGroupBtn.setEnabled(false);
    gbc.gridx = 2;             gbc.gridy = 1;
    gbc.weightx = 0.0f;        gbc.weighty = 0.0f;
    gbc.anchor = GridBagConstraints.NORTHEAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    analysisPanel.add(_deleteAnalysisGroupBtn, gbc);
    
  }


  /**
   * Fills the form and the analysis group list from the current project.
   *
   */
  public void fillForm() {
    super.fillForm();
    
    //fill in the analysis group combobox
    Project proj = Browser.getBrowserFrame().getCurrentProject(); 
    List proxies = proj.getManagerProxyListForType(WatAnalysisGroup.class);
    // The blank string at index 0 stands for "no group"; code elsewhere selects index 0 to clear
    // the group choice.
    proxies.add(0, ""); // add blank option
    _analysisGroupCombo.setModel(new RmaListModel(false, proxies));

    MapWindow map = Browser.getBrowserFrame().getActiveMapWindow();    
    // Selection goes through the combo box, so loading the active map's group uses the same item
    // listener path as a user's choice.
    updateSelectedSimulations(map);
  }  
 
  /** 
   * Called when a different group should be loaded.
   * Load selected simulations from the group.
   * @param proxy ManagerProxy
   */
  private void fillForm(ManagerProxy proxy) {
    // Clearing first keeps simulations of the previous group from staying ticked, and detaching
    // the listener stops the old group's events from refilling the form.
    clearSelectionAction();
    if (_currentGroup != null){
      _currentGroup.removePropertyChangeListener(this);
    }
    if (proxy == null) {
      _currentGroup = null;
      _deleteAnalysisGroupBtn.setEnabled(false);
      return;
    }else {
      WatAnalysisGroup group = (WatAnalysisGroup)proxy.loadManager();
      _currentGroup = group;
      // A failed load leaves _currentGroup null and returns without ticking anything or changing
      // the Delete button.
      if (group == null) {
        return;
      }
      group.addPropertyChangeListener(this);
      fillForm(group);
    }  
  }

  /**
   * Called when a different group should be loaded.
   * Load selected simulations from the group.
   * @param group WatAnalysisGroup
   */
  private void fillForm(WatAnalysisGroup group) {
    // The group named "Default", in any letter case, can never be deleted from this window.
    if ("Default".equalsIgnoreCase(group.getName())) {
      _deleteAnalysisGroupBtn.setEnabled(false);
    } 
    else {
      _deleteAnalysisGroupBtn.setEnabled(true);
    }
       
    List analysisItems = group.getAnalysisItems(); 
    // Order matters: with items [A, B, C] all three are ticked and A becomes primary; items with a
    // null name are skipped, and if the first one is null no primary is chosen.
    for (int i=0; i<analysisItems.size(); i++) {
      AnalysisItem item =  
          (AnalysisItem)analysisItems.get(i);
      String simName = item.getAnalysisObjectName();
      if (simName != null) {
        selectSimulation(simName);
        // the first item of a group is its primary simulation
        if (i == 0) {
          selectPrimarySimulation(simName);
        }
      }
    }
    // Loading a group does not count as an unsaved edit, so the flag is reset after ticking.
    setModified(false);
  }

  protected boolean shouldShowPrimary() {
    return true;
  }
 
  protected JPopupMenu createPopupMenu(final SimulationContainerCheckBoxPanel table) {
    JPopupMenu popup = super.createPopupMenu(table);
    // The base editor may return no menu, so one is created to make sure "Set as Primary" is
    // always offered.
    if (popup == null) {
      popup = new JPopupMenu();
    }
    JMenuItem menuItem = new JMenuItem("Set as Primary");
    menuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setPrimarySimulationAction(table);
      }
    });
    popup.add(menuItem);
    return popup; 
  }
  
  /**
   * @param table SimulationContainerCheckBoxPanel
   */
  protected void setPrimarySimulationAction(SimulationContainerCheckBoxPanel table) {
    Point p = table.getPopupPoint();
    // With no recorded popup point there is no cell to resolve, so nothing changes.
    if (p == null) {
      return;
    }
    
    int row = table.rowAtPoint(p);
    int col = table.columnAtPoint(p);
    System.out.println("setPrimarySimulationAction:selected cells are " + row + ", " + col);
    // The simulation is taken from the clicked column; the row is only used in the diagnostic
    // print. With no simulation in that column an empty name is passed as the primary.
    WatSimulation sim = table.getSimulationAt(col);
    if (sim != null) {
      selectPrimarySimulation(sim.getName());
    }else {
      selectPrimarySimulation("");
    }
  }

  protected void addListeners() {
    super.addListeners();
    _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
      public void buttonCmdActionPerformed(ActionEvent e) {
        // Command IDs 2, 4 and 8 are handled here: 2 applies, 4 hides, 8 applies and then hides;
        // together they make 14, the value getButtonCmdPanelButtons returns.
        switch(e.getID()) {
          case 2: 
            applyAction();
            break;
          case 4: 
            setVisible(false);
            break;
          case 8: 
            applyAction(); 
            setVisible(false);
            break;
          default:
            break;
        }
      }
    });
    
    _analysisGroupCombo.addItemListener(new ItemListener(){
      public void itemStateChanged(ItemEvent e) {
        // A combo change fires DESELECTED for the old item before SELECTED for the new one, so
        // unsaved edits to the group being left are offered for saving here, into the group that
        // is still the current one.
        if (e.getStateChange() == ItemEvent.DESELECTED) {
          // Save happens on the DESELECTED event, before the SELECTED event replaces
          // _currentGroup, so edits go into the group being left.
          if (isModified() && _currentGroup != null) {
            String msg = BrowserI18n.getI18n(
              "Browser.SaveChangesMessage").format(_currentGroup);
            int opt = JOptionPane.showConfirmDialog(
              ResultsCompWindow.this, msg);
            if (opt == JOptionPane.YES_OPTION) {
              _currentGroup.setAnalysisItems(getAnalysisItems(_currentGroup));
              setModified(false);
            }
          }
        }
        else {
          Object obj = _analysisGroupCombo.getSelectedItem();
          // The blank entry is a non-null string, so Delete is enabled here and then disabled
          // again by fillForm(null); for "Default" fillForm(group) disables it.
          _deleteAnalysisGroupBtn.setEnabled(obj != null);
          
          if (obj instanceof ManagerProxy) {
            fillForm((ManagerProxy)obj);
          }
          else {
            fillForm((ManagerProxy)null);
          }
        }  
      }    
    });

    _newAnalysisGroupBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        newAnalysisGroupAction();
      }
    });
    _saveAnalysisGroupBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        saveAnalysisGroupAction();
      }
    });
    _deleteAnalysisGroupBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        deleteAnalysisGroupAction();
      }
    });
    Browser.getBrowserFrame().addMapWindowActivatedListener(this);
  }
  
  
  
  /**
   * A dialog to enter a name and description for a new analysis group
   * will be displayed and a new analysis group created for the new group  
   */
  public void newAnalysisGroupAction() {
    NameDialog dialog = new NameDialog(this, "Create New Analysis Group", true);
    Project proj = Browser.getBrowserFrame().getCurrentProject();
    List proxies = proj.getManagerProxyListForType(WatAnalysisGroup.class);
    // The existing group proxies are handed to the dialog so the new name can be checked against
    // them.
    dialog.setExistingNames(proxies);

    dialog.setVisible(true);
    if (dialog.isCanceled()) {
      return;
    }
    String name = dialog.getName();
    String description = dialog.getDescription();
    WatAnalysisGroup group = (WatAnalysisGroup)proj.createManager(
        WatAnalysisGroup.class.getName(), name, description);
    // The group's file name comes from the project using the chosen name and the "ag" extension.
    String filename = proj.getManagerFileName(null, name, "ag");
    RmaFile file = FileManagerImpl.getFileManager().getFile(filename);
    group.setFile(file);
    proj.addManager(group);

    ManagerProxy proxy = proj.getManagerProxy(group);
    // The new group takes the ticked simulations in table order; unlike getAnalysisItems, the
    // primary is not moved to the front.
    List simulations = getSelectedSimulations();
    for (int i = 0; i < simulations.size(); i++) {
      WatSimulation sim = (WatSimulation)simulations.get(i);
      WatAnalysisItem item = new WatAnalysisItem(sim);
      group.addAnalysisItem(item);
    }
    group.saveData();
    if (proxy != null) {
      ((RmaListModel)_analysisGroupCombo.getModel()).addElement(proxy);
      // Selecting the new proxy fires the item listener, which offers to save edits to the
      // previous group and then loads the new one; managerAdded checks contains so this proxy is
      // not listed twice.
      _analysisGroupCombo.setSelectedItem(proxy);       
    }
  }
  
  /**
   * Save your currently selected analysis items into the
   * currently selected analysis group
   */
  public void saveAnalysisGroupAction() {
    Object obj = _analysisGroupCombo.getSelectedItem();
    // The blank entry has no group to save into, so Save is disabled and nothing is written.
    if (!(obj instanceof ManagerProxy)) {
      _saveAnalysisGroupBtn.setEnabled(false);
      return;
    }
          
    // load the proxy
    ManagerProxy proxy = (ManagerProxy)obj;
    WatAnalysisGroup group = (WatAnalysisGroup)proxy.loadManager();
    if (group == null) {
      return;
    }
      
    // save into the analysis group
    List items = getAnalysisItems(group);
    group.setAnalysisItems(items);
    // The ticked set now matches the group, which clears the title marker and disables Save.
    setModified(false);
  }

  /**
   * Deletes the current analysis group after confirmation; maps that used it
   * are switched to the default group.
   **/
  public void deleteAnalysisGroupAction() {
    if (_currentGroup == null) {
      return;
    }
    String msg = BrowserI18n.getI18n(
      "Manager.ConfirmDeleteMessage").format(_currentGroup);
    String title = BrowserI18n.getI18n(
    "Manager.ConfirmDeleteMessageTitle").getText();
    int opt = JOptionPane.showConfirmDialog(this, msg, title,
        JOptionPane.YES_NO_OPTION);
    if (opt != JOptionPane.YES_OPTION) {
      return;
    }
    Project proj = Browser.getBrowserFrame().getCurrentProject();
    // The proxy is read from the combo before removal so the list cleanup below can remove that
    // exact entry.
    final ManagerProxy proxy = (ManagerProxy)_analysisGroupCombo.getSelectedItem();    
    // Maps and the combo list are cleaned up only when the project reports that the group was
    // removed.
    if (proj.removeManager(_currentGroup)) {
      deleteAnalysisGroupAction(proxy);
    }
  }
  
  /**
   * 
   * @param proxy ManagerProxy
   */
  private void deleteAnalysisGroupAction(ManagerProxy proxy) {
    Project proj = Browser.getBrowserFrame().getCurrentProject();
    MapSchematic activeMap = Browser.getBrowserFrame().getActiveMapWindow();
    // Default is looked up before the loop so every map that used the deleted group can be pointed
    // at it.
    WatAnalysisGroup defaultGroup = (WatAnalysisGroup)proj.getManager("Default", WatAnalysisGroup.class);
    WatAnalysisGroup deletedGroup = _currentGroup;

    ((RmaListModel)_analysisGroupCombo.getModel()).removeElement(proxy);

    List maps = Browser.getBrowserFrame().getMapSchematicList();
    int size = maps.size();
    for (int i=0; i<size; i++) {
      MapSchematic map = (MapSchematic)maps.get(i);
      // Maps are matched by identity against the deleted group object, not by name.
      if (map.getAnalysisGroup() == deletedGroup) {
        map.setAnalysisGroup(defaultGroup);
      }
    }
    // Selecting the blank entry fires the item listener, which clears the group; the active map's
    // group is then selected again, so a map that used the deleted group now shows Default.
    _analysisGroupCombo.setSelectedIndex(0);
    updateSelectedSimulations(activeMap);
  }

  /**
   * @param group WatAnalysisGroup
   * @return List
   */
  protected List getAnalysisItems(WatAnalysisGroup group) {
    List simulations = getSelectedSimulations(); 
    int size = simulations.size();
    List items = new ArrayList(size);
    WatSimulation primary = getPrimarySimulation();
    // The primary is moved to the front because fillForm(WatAnalysisGroup) treats the first item
    // as primary: ticked [B, A, C] with primary A gives [A, B, C].
    if (primary != null) {
      simulations.remove(primary);
      simulations.add(0, primary);
    }
    WatAnalysisItem item;
    for (int i=0; i<simulations.size(); i++) {
      WatSimulation sim = (WatSimulation)simulations.get(i);
      item = new WatAnalysisItem(sim);
      // When the group already holds an equal item, its existing item is kept rather than the
      // newly built one, so data stored on that item carries over.
      if (!group.contains(item)) {
        items.add(item);
      }else { // keep the existing item
        item = (WatAnalysisItem)group.getAnalysisItemFor(sim.getName());
        items.add(item);
      }
    } 
    return items;   
  }

  public void setModified(boolean modified) {
    super.setModified(modified);
    // The "*" after the title shows unsaved edits.
    setTitle( modified ? _title + "*" : _title );
    
    if (modified) {
      Object obj = _analysisGroupCombo.getSelectedItem();
      // Save and Delete are enabled only for a real group; the blank entry disables both, and
      // "Default" never gets Delete.
      boolean editable = obj instanceof ManagerProxy; 
      _saveAnalysisGroupBtn.setEnabled(editable);
      _deleteAnalysisGroupBtn.setEnabled(editable);
      if (editable) {
        ManagerProxy proxy = (ManagerProxy)obj;
        if ("Default".equalsIgnoreCase(proxy.getName())) {
          _deleteAnalysisGroupBtn.setEnabled(false);
        }     
      }
    }
    else {
      // Clearing the flag disables only Save; Delete keeps whatever state the selection gave it.
      _saveAnalysisGroupBtn.setEnabled(false);
    }  
  
  }

  protected String getPreferenceName() { 
    return "ResultsCompManager";
  }
  
  /**
   * Sets the selected simulations on the active map. 
   */
  protected void applyAction() {
    Object obj = _analysisGroupCombo.getSelectedItem();
    
    WatAnalysisGroup group = null;
    if (obj instanceof ManagerProxy) {
      group = (WatAnalysisGroup)((ManagerProxy)obj).loadManager();
    }
    // A selected group with unsaved edits is written before it is attached to the map.
    if (isModified() && group != null) {
      saveAnalysisGroupAction();
    }
    
    MapSchematic map = Browser.getBrowserFrame().getActiveMapWindow();
    if (map != null) {
      // A selected group replaces the map's group; with the blank entry, the map's current group
      // is rewritten with the ticked simulations instead.
      if (group != null) {
        map.setAnalysisGroup(group);
      }
      else {
        group = (WatAnalysisGroup)map.getAnalysisGroup();
        group.setAnalysisItems(getAnalysisItems(group));
      }
      
      DefaultAnalysisTab dat = (DefaultAnalysisTab)(Object)Browser.getBrowserFrame().getAnalysisTab();
      if (dat != null) {
        // The analysis tab is refreshed by replaying a map activation for the same map.
        dat.mapWindowActivated(map);
      }
    }
    // After applying, the form counts as saved.
    setModified(false);
  }

  protected int getButtonCmdPanelButtons() {
    // 14 is 2 + 4 + 8, the three command IDs handled in addListeners.
    return 14;
  }  
  
  /**
   * Empty override: this window shows no message line.
   */
  protected void updateMessageLine() {}
  
  public void closeEditorAction() {
    // Closing only hides the window; setVisible(false) detaches its listeners, and showing it
    // again restores them.
    setVisible(false);
  }
  
  /**
   * Updates the GUI to indicate the selected simulations
   */
  public void mapWindowActivated(MapWindow map) {
    // Switching maps reloads the combo and table to show the newly active map's group.
    updateSelectedSimulations(map);
  }
  
  /**
   * @param map MapWindow whose analysis group gets selected in the combo box.
   * A null map only clears the selections.
   */
  private void updateSelectedSimulations(MapWindow map) {
    // Selections are cleared first; a null map leaves only cleared ticks and keeps the combo
    // selection.
    clearTableSelections();    
    if ( map == null ) {
      return;
    }

    WatAnalysisGroup group = (WatAnalysisGroup)map.getAnalysisGroup();
    Project proj = Browser.getBrowserFrame().getCurrentProject();
    ManagerProxy proxy = proj.getManagerProxy(group);
    // A map whose group has no proxy in the project falls back to the blank entry.
    if (proxy != null) {
      _analysisGroupCombo.setSelectedItem(proxy);
    } else {
      _analysisGroupCombo.setSelectedIndex(0);
    }
    
  }

  /*
   * (non-Javadoc)
   * @see javax.swing.JDialog#setVisible(boolean)
   */
  public void setVisible(boolean visible) {
    super.setVisible(visible);
    // Hiding the dialog detaches every listener it registered, so a hidden window receives no map,
    // group or project events; showing it again registers them again.
    if (!visible) {
      Browser.getBrowserFrame().removeMapWindowActivatedListener(this); 
      if (_currentGroup != null){
        _currentGroup.removePropertyChangeListener(this);
      }
      Project prj = Browser.getBrowserFrame().getCurrentProject();
      prj.removeManagerListener(this);
    }
    else {
      // Removing before adding means repeated showing leaves one registration rather than stacking
      // duplicates.
      Browser.getBrowserFrame().removeMapWindowActivatedListener(this);
      Browser.getBrowserFrame().addMapWindowActivatedListener(this);
      if (_currentGroup != null){
        _currentGroup.removePropertyChangeListener(this);
        _currentGroup.addPropertyChangeListener(this);
      }
      Project prj = Browser.getBrowserFrame().getCurrentProject();
      prj.addManagerListener(this);
    }
  }

  /*
   * (non-Javadoc)
   * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
   */
  public void propertyChange(PropertyChangeEvent evt) {
    // Only events from the current group refill the form; events from groups this window was
    // listening to earlier are ignored.
    if (evt.getSource() == _currentGroup) {
      fillForm(_currentGroup);
    }
  }

  /*
   * (non-Javadoc)
   * @see com.rma.event.ProjectManagerListener#getManagerClass()
   */
  public Class getManagerClass() {
    // Tells the project which manager type this listener wants added and deleted notifications
    // for.
    return WatAnalysisGroup.class;
  }

  /*
   * (non-Javadoc)
   * @see com.rma.event.ProjectManagerListener#managerAdded(com.rma.model.ManagerProxy)
   */
  public void managerAdded(ManagerProxy proxy) {
    RmaListModel model = (RmaListModel)_analysisGroupCombo.getModel();
    // The contains check avoids a second entry when newAnalysisGroupAction has already added the
    // proxy itself.
    if (!model.contains(proxy)) {
      model.addElement(proxy);
    }  
  }

  /*
   * (non-Javadoc)
   * @see com.rma.event.ProjectManagerListener#managerDeleted(com.rma.model.ManagerProxy)
   */
  public void managerDeleted(ManagerProxy proxy) {
    RmaListModel model = (RmaListModel)_analysisGroupCombo.getModel();
    // If the deleted group is the selected one, the full cleanup runs: maps using it switch to
    // Default and the blank entry is selected; otherwise it is only dropped from the list.
    if (_analysisGroupCombo.getSelectedItem() == proxy) {
      final ManagerProxy proxy2 = (ManagerProxy)_analysisGroupCombo.getSelectedItem();
      deleteAnalysisGroupAction(proxy2);
    }
    else if (model.contains(proxy)) {
      model.removeElement(proxy);
    }   
  }
  
  /* (non-Javadoc)
   * @see hec2.wat.editors.AbstractCheckBoxTableEditor#canSelectNotComputable()
   */
  protected boolean canSelectNotComputable() {
    return true;
  }

}
