package hec2.wat.client;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.event.ProjectManagerListener;
import com.rma.factories.MapPanelFactory;
import com.rma.model.AnalysisGroup;
import com.rma.model.Manager;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;
import com.rma.ui.RmaMapPanel;

import hec.map.MapGlyph;
import hec.map.MapObject;
import hec.map.MapObjectInterface;
import hec.map.MapPanel;
import hec.map.MapToolSet;
import hec.map.aishape.ShapeQueryMouseAdapter;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.model.UserInterface;

import hec2.wat.map.WatMapPanel;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.ModelAlternativeManager;
import hec2.wat.model.SchematicManager;
import hec2.wat.model.SimulationEvent;
import hec2.wat.model.WatAlternative;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.WatSimulationContainer;
import hec2.wat.ui.ComputeIcon;
import hec2.wat.util.WatI18n;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;

/**
 *
 * WatMapSchematic extends MapSchematic so that alternatives, simulations
 * and schematics can be shown as maps.
 *
 */
public class WatMapSchematic extends MapSchematic implements ProjectManagerListener
{
  private static AnalysisGroup _analysisGroup;
  // we will set the mapPanel factory to build WatMapPanels
  static{
    MapPanelFactory.setMapPanelClass(WatMapPanel.class);
  }
  /**
   * this is the default constructor */
  public WatMapSchematic(){
    this("");
  }

  /**
   * constructor with the schematic title */
  public WatMapSchematic(String title){
    super(title);
  }

  /****************************************************************************
      Implementation
   ***************************************************************************/
  static final long serialVersionUID =  2733130488249145755L;
  private JPanel _comboPanel;
  private RmaJComboBox _altCombo;
  private RmaJComboBox _simulationCombo;
  private ItemListener _altComboItemListener;
  private ItemListener _simulationComboItemListener;

  /**
    * buildControls constructs the user interface for the map schematic
    */
  protected void buildControls(String title){
    super.buildControls(title);
    
    // lay out combo panel
    _comboPanel = new JPanel(new GridBagLayout());
    
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx=0;
    gbc.gridy=0;
    gbc.weightx=1.0;
    gbc.weighty=0.0;
    gbc.anchor=GridBagConstraints.NORTHWEST;
    gbc.fill=GridBagConstraints.HORIZONTAL;
    gbc.insets=RmaInsets.INSETS5555;
    getContentPane().add(_comboPanel, gbc);

    JLabel label = WatI18n.getI18n("Wat.AlternativeContainerNode").createJLabel();
    gbc.gridx=0;
    gbc.gridy=0;
    gbc.weightx=0.0;
    gbc.weighty=0.0;
    gbc.anchor=GridBagConstraints.WEST;
    gbc.fill=GridBagConstraints.NONE;
    gbc.insets=RmaInsets.INSETS5505;
    _comboPanel.add(label, gbc);

    _altCombo = new RmaJComboBox();
    label.setLabelFor(_altCombo);
    gbc.gridx=1;
    gbc.gridy=0;
    gbc.weightx=1.0;
    gbc.weighty=0.0;
    gbc.anchor=GridBagConstraints.WEST;
    gbc.fill=GridBagConstraints.HORIZONTAL;
    gbc.insets=RmaInsets.INSETS5505;
    _comboPanel.add(_altCombo, gbc);

    label = WatI18n.getI18n("Wat.SimulationContainerNode").createJLabel();
    gbc.gridx=2;
    gbc.gridy=0;
    gbc.weightx=0.0;
    gbc.weighty=0.0;
    gbc.anchor=GridBagConstraints.WEST;
    gbc.fill=GridBagConstraints.NONE;
    gbc.insets=RmaInsets.INSETS5505;
    _comboPanel.add(label, gbc);

    _simulationCombo = new RmaJComboBox();
    _simulationCombo.setRenderer(new SimComboBoxRenderer());
    label.setLabelFor(_simulationCombo);
    gbc.gridx=3;
    gbc.gridy=0;
    gbc.weightx=1.0;
    gbc.weighty=0.0;
    gbc.anchor=GridBagConstraints.WEST;
    gbc.fill=GridBagConstraints.HORIZONTAL;
    gbc.insets=RmaInsets.INSETS5505;
    _comboPanel.add(_simulationCombo, gbc);

    addListeners();
    fillAltCombo();
  }

  protected void fillAltCombo(){
    // get project
    Project proj = ((Browser)Browser.getBrowserFrame()).getCurrentProject();
    if(proj == null || proj == Project.getNoProject()){
      _altCombo.setModel(new RmaListModel(true));
      return;
    }
    // get alternatives
    List altList = proj.getManagerProxyListForType(WatAlternative.class);
    RmaListModel model = new RmaListModel(true, altList);
    model.add(0,"");
    _altCombo.setModel(model);
  }

  protected void rebuildAlternativeCombo(){
    // The item listener is detached while the model is replaced so that refilling and reselecting
    // does not fire an alternative change that would reload the map; it is reattached at the end
    // on every path.
    _altCombo.removeItemListener(_altComboItemListener);
    Object obj = _altCombo.getSelectedItem();
    fillAltCombo();
    // The previous selection is kept only if the rebuilt list still holds it; otherwise the first
    // entry, which is the blank entry when a project is open, is selected, and -1 clears the
    // selection when the list is empty.
    if(((RmaListModel)_altCombo.getModel()).contains(obj)){
      _altCombo.setSelectedItem(obj);
    }
    else if(_altCombo.getItemCount()>0){
      _altCombo.setSelectedIndex(0);
    }
    else{
      _altCombo.setSelectedIndex(-1);
    }
    _altCombo.addItemListener(_altComboItemListener);
  }

  protected void rebuildSimulationCombo(){
    // Same pattern as the alternative combo: the listener is off during the rebuild so the
    // reselection does not swap the simulation on the map.
    _simulationCombo.removeItemListener(_simulationComboItemListener);
    Object obj = _simulationCombo.getSelectedItem();
    fillSimulationCombo();
    if(((RmaListModel)_simulationCombo.getModel()).contains(obj)){
      _simulationCombo.setSelectedItem(obj);
    }
    else if(_simulationCombo.getItemCount()>0){
      _simulationCombo.setSelectedIndex(0);
    }
    else{
      _simulationCombo.setSelectedIndex(-1);
    }
    _simulationCombo.addItemListener(_simulationComboItemListener);
  }


  /**
   * 
   * @return Object with AlternativeManager or ManagerProxy
   */
  public Object getSelectedAlternative(){
    return _altCombo.getSelectedItem();
  }

    /**
   * 
   * @return Object with ManagerProxy or WatSimulation
   */
  public Object getSelectedSimulation(){
    return _simulationCombo.getSelectedItem();
  }

  /**
    * Add map to the project
     * and update the map tree.
     * A map should be one of the known types that we manage
     * like WatAlternative or WatSimulation
     */
  @Override
  public boolean addManagerMap(MapObjectInterface map, boolean fireEvent){
    // While this flag is set, isManagerCompatible skips its one-simulation and one-alternative
    // checks, so the replacements made below are not refused; the finally block always clears it.
    _addingMaps = true;
    // The combo panel is shown only when an alternative or simulation ends up on the map;
    // schematics and other maps hide it through the finally block.
    boolean combosVisible = false;
    try{    
      if (map instanceof WatAlternative){        
        // only one alternative at a time on a map
        // if adding a new alternative and a simulation is visible
        // we want to remove it.
        cleanManagerGlyphList(WatSimulation.class);
        boolean result = super.addManagerMap(map, fireEvent);
        if(result){
          // add to alt combo and select it
          _altCombo.removeItemListener(_altComboItemListener);
          Browser browser = ((Browser)com.rma.client.Browser.getBrowserFrame());
          Project proj = browser.getCurrentProject();
          // The combo holds ManagerProxy entries, not managers, so the proxy is looked up to match
          // an existing item.
          ManagerProxy proxy = proj.getManagerProxy((WatAlternative)map);
          _altCombo.setSelectedItem(proxy);
          _altCombo.addItemListener(_altComboItemListener);
          combosVisible = true;
        }
        return result;
      }
      else if (map instanceof WatSimulation){
        // only one simulation at a time on a map
        // if adding a new simulation and an alternative is visible
        // we want to remove it.
        cleanManagerGlyphList(WatAlternative.class, SchematicManager.class);
        
        // remove alignment graphics
        StreamAlignmentGlyph saGlyph = (StreamAlignmentGlyph)getMapPanel().findGlyphOfClass(StreamAlignmentGlyph.class.getName());   
        // The alignment's tools are taken off the tool panel so they do not stay active after its
        // graphics are gone.
        if (saGlyph != null) {
          MapObjectInterface alignmentIfc = saGlyph.getMap();
          if (alignmentIfc instanceof  StreamAlignmentContainer) {
            StreamAlignmentContainer alignment = (StreamAlignmentContainer) alignmentIfc;
            getMapPanel().getMapToolPanel().removeMapTools(alignment.getMapTools());
          }
        }        
        
        // don't add a WatSimulation if one already in the panel
        if(getMapPanel().findGlyphForMapObjectClass(WatSimulation.class.getName())==null){
          boolean result = super.addManagerMap(map, fireEvent);
          if(result){
            // add the corresponding alternative to the map
            WatSimulationContainer simContainer = ((WatSimulation)map).getContainerParent();
            // A simulation with no container parent is still added, but the combos and menus are
            // left as they were.
            if(simContainer!=null){
              WatAlternative alt = simContainer.getAlternative();
              // need to remove itemListener because will cause an alt change event to fire.
              _altCombo.removeItemListener(_altComboItemListener);
              // add alt combo and select it
              Browser browser = ((Browser)com.rma.client.Browser.getBrowserFrame());
              Project proj = browser.getCurrentProject();
              ManagerProxy proxy = proj.getManagerProxy(alt);
              _altCombo.setSelectedItem(proxy);
              _altCombo.addItemListener(_altComboItemListener);

              // The simulation list depends on the alternative just selected, so it is rebuilt
              // before the simulation is selected in it.
              rebuildSimulationCombo();
              _simulationCombo.removeItemListener(_simulationComboItemListener);
              _simulationCombo.setSelectedItem(map);
              _simulationCombo.addItemListener(_simulationComboItemListener);
              WatFrame browserFrame = (WatFrame)com.rma.client.Browser.getBrowserFrame();
              browserFrame.updateMenus((WatSimulation)map);
            }
            combosVisible = true;
            return true;
          }
          else{
            return false;
          }
        }
        else{
          // must be simulation changing events - always reflect title changes
          updateTitle();
          combosVisible = true;
          return true;
        }
      }
      else if(map instanceof SchematicManager){
        // only one schematic per map
        cleanManagerGlyphList(WatAlternative.class, WatSimulation.class);
        return super.addManagerMap(map, fireEvent);
      }
      else{
        // any other type of map can be added to the current alternative
        return super.addManagerMap(map, fireEvent);
      }
    }
    finally{
      // This runs on every return path, including the early returns and any exception, so panel
      // visibility and the adding flag stay in step with the last add.
      _comboPanel.setVisible(combosVisible);
      _addingMaps = false;
    }
  }
  
  /**
   * Remove the glyphs in the map list of the given classes.
   *
   * @param classes The classes to remove.
   */
  private void cleanManagerGlyphList(Class... classes)
  {
      // Null means there are no classes to match, so nothing is removed.
      if (classes == null) {
          return;
      }
      
      List mgrGlyphs = getMapPanel().managerGlyphList();
      // The list is read again on each pass through size(); if removeManagerMap shrinks the same
      // list, the glyph that moves into the removed slot is skipped.
      for(int i=0; i<mgrGlyphs.size(); i++){
        MapGlyph glyph = (MapGlyph)mgrGlyphs.get(i);          
        if(glyph != null){             
          for (int c = 0; c < classes.length; c++) {
            // isAssignableFrom also matches subclasses, so FrmSimulation glyphs are cleared along
            // with WatSimulation glyphs.
            if (classes[c].isAssignableFrom(glyph.getMap().getClass())) {
              removeManagerMap((MapObjectInterface)glyph.getMap());
              break;
            }
          }
        }
      }
  }

  /**
   * Overrides MapSchematic to add the frame and combo box listeners.
   */

  protected void addListeners(){
    // The flag is checked so a second call does not register the frame listener and the project
    // listener again.
    if(_listenersAdded) return;
    super.addListeners();
    addInternalFrameListener(new InternalFrameAdapter(){
      public void internalFrameActivated(InternalFrameEvent event){
        Browser browser = (Browser)Browser.getBrowserFrame();
        ((WatFrame)browser).updateMenus();
      }

      public void internalFrameClosed(InternalFrameEvent e){
        Browser browser = (Browser)Browser.getBrowserFrame();
        Project proj = browser.getCurrentProject();
        if(proj != null){
          proj.removeManagerListener(WatMapSchematic.this);
        }
        ((WatFrame)browser).updateMenus();
      }
      });
      
      _altComboItemListener = new java.awt.event.ItemListener(){
        public void itemStateChanged(java.awt.event.ItemEvent e){
          // A change of selection fires DESELECTED for the old item and SELECTED for the new one;
          // only the SELECTED event is handled, so the map reloads once.
          if(e.getStateChange()==ItemEvent.DESELECTED) return;
          Object obj = _altCombo.getSelectedItem();
          if(obj instanceof ManagerProxy){
            ManagerProxy proxy = (ManagerProxy)obj;  
            addAltToMap(proxy);
            
            // clear the glyphs with the alternative and load it into the map                     
            WatAlternative alt = (WatAlternative)proxy.loadManager();
            cleanGlyphs(alt);
            addManagerMap(alt);
          }
          else{
            // user picked the default alternative
            removeAllManagerMaps();
            Browser browser = ((Browser)com.rma.client.Browser.getBrowserFrame());
            Project proj = browser.getCurrentProject();
            List<MapObject> maps = proj.getDefaultMaps();
            addMaps(maps);
          }
          paintMap();
          // The simulation list always follows the alternative now selected.
          fillSimulationCombo();
        }
      };

      _simulationComboItemListener = new java.awt.event.ItemListener(){
        public void itemStateChanged(java.awt.event.ItemEvent e){
          if(e.getStateChange()==ItemEvent.DESELECTED) return;
          Object obj = _simulationCombo.getSelectedItem();
          // The blank entry added by fillSimulationCombo is a String, so only real simulations
          // reach this branch.
          if(obj instanceof WatSimulation){
            WatSimulation sim = (WatSimulation)obj;
            cleanGlyphs(sim);
            // The alternative glyph is taken off before the simulation is added, because
            // isManagerCompatible refuses a simulation while an alternative glyph is on the map.
            WatAlternativeGlyph altGlyph = (WatAlternativeGlyph)getMapPanel().findGlyphOfClass(WatAlternativeGlyph.class.getName());
            if(altGlyph != null){
              removeManagerMap(altGlyph.getMap());
            }
            addManagerMap(sim);
          }
          else{
            // user picked blank space in simulation combo
            removeAllManagerMaps();
            // add the alternative back in if there was one
            obj = _altCombo.getSelectedItem();
            if(obj instanceof ManagerProxy){
              addAltToMap((ManagerProxy)obj);
            }
            else{
              removeAllMaps();
              Browser browser = ((Browser)com.rma.client.Browser.getBrowserFrame());
              Project proj = browser.getCurrentProject();
              List<MapObject> maps = proj.getDefaultMaps();
              addMaps(maps);
            }
          }
          paintMap();
        }
      };

      // The listener is removed before it is added so a combo never holds it twice; the null
      // checks cover calls made before buildControls has created the combos.
      if(_altCombo != null){
        _altCombo.removeItemListener(_altComboItemListener);
        _altCombo.addItemListener(_altComboItemListener);
      }

      if(_simulationCombo != null){
        _simulationCombo.removeItemListener(_simulationComboItemListener);
        _simulationCombo.addItemListener(_simulationComboItemListener);
      }

      Browser browser = ((Browser)com.rma.client.Browser.getBrowserFrame());
      Project proj = browser.getCurrentProject();
      // The schematic registers for manager add and delete events so both combos are rebuilt when
      // alternatives or simulations change in the project.
      proj.addManagerListener(this);
  }

  private void addAltToMap(ManagerProxy proxy){
    WatAlternative alt = (WatAlternative)proxy.loadManager();
    cleanGlyphs(alt);
    addManagerMap(alt); 
  }

  protected void fillSimulationCombo(){
    Object obj = _altCombo.getSelectedItem();
    if(obj instanceof ManagerProxy){
      ManagerProxy proxy = (ManagerProxy)obj;
      WatAlternative alt = (WatAlternative)proxy.loadManager();
      // the alternative may fail to load
      if(alt==null){
        // A new model is set even when the alternative fails to load, so simulations from the last
        // alternative are not left in the list.
        _simulationCombo.setModel(new RmaListModel(false));
        return;
      }
      List simulations = alt.getProject().getManagerListForType(WatSimulationContainer.class);
      int size = simulations.size();
      RmaListModel model = new RmaListModel(true);
      // A blank first entry lets the user clear the simulation; the listener treats any
      // non-simulation item as clearing.
      model.addElement(" ");
      for(int i=0; i<size; i++){
        WatSimulationContainer simContainer = (WatSimulationContainer)simulations.get(i);
        // The check is by identity, so only containers holding this same loaded alternative
        // instance give their simulations.
        if(simContainer.getAlternative()==alt){
          List simList = simContainer.getSimulationList();
          for(int j=0,size2=simList.size(); j<size2; j++){
            WatSimulation sim = (WatSimulation)simList.get(j);
            model.addElement(sim);
          }
        }
      }
      _simulationCombo.setModel(model);
    }
    else{
      _simulationCombo.setModel(new RmaListModel(false));
    }
  }

  /**
    * Called when a project has added a manager to the project
    */
  public void managerAdded(ManagerProxy mgr){
    updateCombos(mgr);
  }

  /**
    * Called when a project has deleted a manager from the project
    */
  public void managerDeleted(ManagerProxy mgr){
    updateCombos(mgr);
  }

  private void updateCombos(ManagerProxy proxy){
    // Only alternative and simulation proxies are matched, by class name; other managers leave the
    // combos untouched.
    if(WatAlternative.class.getName().equals(proxy.getClassName())){
      rebuildAlternativeCombo();
    }
    else if(WatSimulation.class.getName().equals(proxy.getClassName())){
      rebuildSimulationCombo();
    }
  }

  /**
    * addMap adds a MapObjectInterface to the graphics panel for display<br>
    * @param map the object implementing MapObjectInterface to be displayed
    * @return true if the add was successful
    */
  public boolean addMap(MapObjectInterface map){
    // A map added while an alternative or schematic is shown is also recorded in that schematic's
    // map list, and while a simulation is shown it goes to the schematic of the simulation's
    // alternative, so the map stays with it; duplicates and objects that are not MapObject are
    // skipped.
    if(super.addMap(map)){
      // I need to find out if there is a WatAlternativeGlyph present in the mapPanel
      WatAlternativeGlyph glyph = (WatAlternativeGlyph)getMapPanel().findGlyphOfClass(WatAlternativeGlyph.class.getName());
      if(glyph!=null){
        MapObjectInterface moi = glyph.getMap();
        if(moi instanceof SchematicManager){
          SchematicManager smgr = (SchematicManager)moi;
          if(!smgr.getMapsList().contains(map) && map instanceof MapObject){
            smgr.addMap((MapObject)map);
          }
        }
        // The schematic is updated only when the alternative glyph's map is a SchematicManager,
        // but the add counts as successful either way.
        return true;
      }
      else{
        // I need to find out if there is a SimulationGlyph present in the mapPanel
        SimulationMapGlyph simGlyph = (SimulationMapGlyph)getMapPanel().findGlyphOfClass(SimulationMapGlyph.class.getName());
        if(simGlyph!=null){
          WatSimulation sim = (WatSimulation)simGlyph.getMap();
          WatSimulationContainer container = sim.getContainerParent();
          // the simulation may not belong to a container
          if(container == null)
            return true;
          WatAlternative alt = container.getAlternative();
          // the container may have no alternative
          if(alt == null)
            return true;
          SchematicManager smgr = alt.getSchematicManager();
          // add the map to the alternative's schematic if there is one
          if(smgr != null && !smgr.getMapsList().contains(map) && map instanceof MapObject){
            smgr.addMap((MapObject)map);
          }
        }      
      }
      return true;
    }
    return false;
  }


  /**
    * this gets the ManagerClass this supports
    * @return Class the ManagerClass this represents
    * null means that it represents many managerClasses
    */
  public Class getManagerClass(){
    return null;
  }

  /**
    * Return the size of the map panel viewport (inside the borders). Also
    * account for the combo panel at the top of the schematic.
    * @return dimension of the viewport
    */
  protected Dimension getViewportSize(){
    Dimension d = super.getViewportSize();
    // The extra 10 pixels cover the combo panel's insets, which are 5 at the top and 5 at the
    // bottom.
    if(_comboPanel.isVisible())
      d.height -= _comboPanel.getHeight() + 10;
    return d;
  }

  /**
    * Used to tell whether the map schematic should use the default title
    * @return false, the title is built from the managers on the map
    */
  public boolean useDefaultTitle()
  {
    return false;
  }

  protected int getManagerTitleCount()
  {
    return 1;
  }

  public void updateTitle()
  {
    StringBuffer buf = new StringBuffer();
    List managers = getMapPanel().managerGlyphList();

    // The default title is used only as a prefix while no manager glyph is on the map.
    if(getDefaultTitle()!=null && managers.isEmpty()){
      buf.append(getDefaultTitle());
      buf.append(" ");
    }

    int size = managers.size();
    // The list is walked from the end, so the most recently added glyph sets the title.
    for(int i=size-1; i>=0; i--){
      MapGlyph glyph = (MapGlyph)managers.get(i);
      if(glyph != null){
        if(glyph instanceof SimulationMapGlyph){
          if(glyph.getMap() instanceof WatSimulation){
            buf.append(WatI18n.getI18n("MapSchematic.Title.Simulation").format(glyph.getName()));
            if(glyph.getMap() instanceof FrmSimulation){
              FrmSimulation sim = (FrmSimulation)glyph.getMap();
              SimulationEvent results = sim.getCurrentResults();
              if(results!=null){
                String resultsStr = results.getShortName();
                if(resultsStr!=null && !resultsStr.isEmpty()){
                  buf.append(" (");
                  buf.append(resultsStr);
                  buf.append(")");
                }
              }
            }
            super.setTitle(buf.toString());
            return;
          }
          else if(glyph.getMap() instanceof ModelAlternativeManager){
            buf.append(WatI18n.getI18n("MapSchematic.Title.ModelAlternative").format(glyph.getName()));
            super.setTitle(buf.toString());
          }
          // we don't want the SimulationMapGlyph Title to be overridden by the alternative.
          return;
        }
        else if(glyph instanceof WatAlternativeGlyph){
          Object obj = glyph.getMap();
          if(obj instanceof WatAlternative){
            buf.append(WatI18n.getI18n("MapSchematic.Title.Alternative").format(glyph.getName()));
            super.setTitle(buf.toString());
            return;
          }
          else if(obj instanceof SchematicManager){
            buf.append(WatI18n.getI18n("MapSchematic.Title.Schematic").format(glyph.getName()));
            super.setTitle(buf.toString());
            return;
          }
        }
      }
    }
    if(buf.length() > 0){
      super.setTitle(buf.toString());
      return;
    }
    else{
      super.updateTitle();
    }
    
  }

  /**
    * Get the default analysis group to be used by all map schematics when not otherwise set.
    * @return the default analysis group.
    */
  public AnalysisGroup getAnalysisGroup() {
    // The group is held in a static field, so it is created once and then shared by every
    // schematic until it is set again.
    if (_analysisGroup == null) {
      AnalysisGroup analysisGroup = createDefaultAnalysisGroup();
      setAnalysisGroup(analysisGroup);
    }
    return _analysisGroup;
  }

  /**
    * Set the default analysis group for future use for all map schematics.
    * @param analysisGroup  the default analysis group.
    */
  public void setAnalysisGroup(AnalysisGroup analysisGroup) {
    // The listener is moved from the old group to the new one, so the static group does not keep
    // calling an earlier schematic.
    if (_analysisGroup != null) {
      _analysisGroup.removePropertyChangeListener(this);
    }
    _analysisGroup = analysisGroup;
    if (_analysisGroup != null) {
      _analysisGroup.addPropertyChangeListener(this);
    }
  }

   /**
     * Check adding simulation map glyph and model alternative glyph
     *
     * @param mgr
     * @param dependentManagers
     * @return true if the manager can be added to this schematic
     */
    @Override
    public boolean isManagerCompatible(Manager mgr, List dependentManagers) {
        if (!super.isManagerCompatible(mgr, dependentManagers)) {
            return false;
        }

        // These checks apply only to outside requests; during addManagerMap the existing glyphs
        // are cleared first and the flag lets the add through.
        if (!isAddingMaps()) {
            if ((mgr instanceof SchematicManager) || (mgr instanceof WatAlternative)) {
                if (getMapPanel().findGlyphOfClass(SimulationMapGlyph.class.getName()) != null) {
                    return false;
                }
            } else if (mgr instanceof WatSimulation) {
                // A simulation is refused while any alternative or simulation glyph is on the map,
                // so the map shows at most one of them.
                if (getMapPanel().findGlyphOfClass(WatAlternativeGlyph.class.getName()) != null ||
                    getMapPanel().findGlyphOfClass(SimulationMapGlyph.class.getName()) != null) {
                    return false;
                }
            }
        }

        return true;
  }

  /**
    * Checking supported maps currently for SimulationMapGlyphs and WatAlternativeGlyphs.
    * Runs pre-check use isManagerCompatible(Manager mgr, List dependentManagers) instead for dependents.
    * @param mgr --MapObjectInterface
    * @return boolean
    */
   @Override
   public boolean isManagerCompatible(MapObjectInterface mgr) {

      if (!super.isManagerCompatible(mgr)) {
         return false;
      }

      if (!isAddingMaps()) {
         if ((mgr instanceof SchematicManager) || (mgr instanceof WatAlternative)) {
            if ((getMapPanel().findGlyphOfClass(SimulationMapGlyph.class.getName())) != null) {
               return false;
            }
         } else if (mgr instanceof WatSimulation) {
            // Unlike the dependent-managers version, this one does not refuse a simulation while
            // another simulation glyph is shown.
            if ((getMapPanel().findGlyphOfClass(WatAlternativeGlyph.class.getName())) != null) {
               return false;
            }
         }
      }

      return true;

   }

  /**
    * we should not save a layout if there are two manager glyphs and one of them is a ModelAlternativeManager
    * @return boolean
    */
  public boolean shouldSaveLayout(){
    if(!super.shouldSaveLayout())
      return false;

    List glyphs = getMapPanel().managerGlyphList();
    for(int i=0; i<glyphs.size(); i++){
      MapGlyph glyph = (MapGlyph)glyphs.get(i);
      // The layout is not saved when a model alternative glyph is one of exactly two manager
      // glyphs.
      if(glyph.getMap() instanceof ModelAlternativeManager
         && glyphs.size()==2)
         return false;
    }
    return true;
  }

    /**
     * Create a RmaMapPanel. Override to add icons to the map tools panel.
     *
     */
    protected RmaMapPanel createMapPanel() {
        RmaMapPanel panel = MapPanelFactory.createMapPanel();
         // if using shapeMapTool, add on to panel
        if (Boolean.getBoolean("HasShapeMapTool")) {
            MapToolSet toolset = new MapToolSet();
            toolset.addMapTool(ShapeQueryMouseAdapter.buildDefaultButtonGifStrings());
            panel.getMapToolPanel().addMapTools(toolset);
        }
        // The panel points back at this schematic, which is how duplicateFrom(MapPanel) finds the
        // source schematic and its combo selections.
        panel.setUserInterface(this);
        return panel;
    }

    /**
     * Set the map panel from a map panel reference
     *
     * @param srcMapPanel MapPanel to clone
     */
    public void duplicateFrom(MapPanel srcMapPanel) {
        super.duplicateFrom(srcMapPanel);

        if (srcMapPanel != null) {
            UserInterface userInterface = srcMapPanel.getUserInterface();
            if (userInterface instanceof WatMapSchematic) {
                WatMapSchematic srcSchematic = (WatMapSchematic) userInterface;
                duplicateFrom(srcSchematic);
            }
        }
    }
    
    /**
    * Copies selected Alternative and simulation from source map schematic
    *
    * @param srcSchematic source map schematic
    */
    public void duplicateFrom(WatMapSchematic srcSchematic){
        // copy the selected alternative
        Object selectedAlternative = srcSchematic.getSelectedAlternative();
        // The combo listeners are still attached, so each selection here fires the same map reload
        // as a user's pick.
        _altCombo.setSelectedItem(selectedAlternative);
        
        // copy the selected simulation
        Object selectedSimulation = srcSchematic.getSelectedSimulation();
        _simulationCombo.setSelectedItem(selectedSimulation);        
    }

    /*
    * Override from RMA MapSchematic to remove managers from the map schematic.
    */
    @Override
    public void removeManagerMap(MapObjectInterface map) {
        super.removeManagerMap(map);
        clearCombos(map);
    }

    /**
    * Updates the wat combo boxes.
    * @param map
    */
    protected void clearCombos(MapObjectInterface map){
        if (map instanceof WatSimulation) {
            Object selectedItem = _simulationCombo.getSelectedItem();
            WatSimulation sim = (WatSimulation)map;
            // The combos are cleared only when the removed map is the one selected; otherwise the
            // selection is left unchanged.
            if (sim.equals(selectedItem)) {
               _simulationCombo.setSelectedIndex(-1);
               updateAltCombo();
            }           
        }
        else if(map instanceof WatAlternative){
            Object selectedItem = _altCombo.getSelectedItem();
            if(selectedItem instanceof ManagerProxy){
                // The alternative combo holds proxies, so the proxy's manager is compared with the
                // removed alternative.
                selectedItem = ((ManagerProxy)selectedItem).getManager();
            }
            WatAlternative alt = (WatAlternative)map;
            if (alt.equals(selectedItem)) {
               _simulationCombo.setSelectedIndex(-1);
               _altCombo.setSelectedIndex(-1);
               updateAltCombo();
            }          
        }
    }

    /**
     * Updates the alternative combo box with the alternative associated with the current simulation map.
     */
    private void updateAltCombo(){
        List mgrGlyphs = getMapPanel().managerGlyphList();
        if(mgrGlyphs == null || mgrGlyphs.isEmpty()){
            _altCombo.setSelectedIndex(-1);
            return;
        }
        MapObjectInterface map;
        MapGlyph mapGlyph;
        ManagerProxy altProxy;
        int altCnt = _altCombo.getItemCount();
        for(int i=0; i<mgrGlyphs.size(); i++){
            mapGlyph = (MapGlyph)mgrGlyphs.get(i);
            if(mapGlyph != null){
                map = mapGlyph.getMap();
                if(map != null){
                    for(int altIndex=0; altIndex<altCnt; altIndex++){
                        // A glyph's map is a manager, while combo entries are proxies and the
                        // blank entry, so this match depends on how ManagerProxy equality is
                        // defined; if nothing matches, the selection is cleared below.
                        if(map.equals(_altCombo.getItemAt(altIndex))){
                            altProxy = Project.getCurrentProject().getManagerProxy((Manager)map);
                            if(altProxy != null){
                                _altCombo.setSelectedItem(altProxy);
                                return;
                            }
                        }
                    }
                }
            }
        }
        _altCombo.setSelectedIndex(-1);
    }

    public class SimComboBoxRenderer extends DefaultListCellRenderer {

        private ComputeIcon _frmIcon = new ComputeIcon(true, Color.black);
        private ComputeIcon _simIcon = new ComputeIcon(false, Color.black);

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // FrmSimulation is checked before its parent WatSimulation so that it gets its own
            // icon.
            if (value instanceof FrmSimulation) {
                setIcon(_frmIcon);
            } else if (value instanceof WatSimulation) {
                setIcon(_simIcon);
            }
            return comp;
        }

    }
}
