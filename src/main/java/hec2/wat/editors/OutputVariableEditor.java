/*
 * Shows, for one simulation, the output variables each program order item reports for its model
 * alternative, one table row per variable, with a checkbox column marking which ones get a
 * frequency curve. getActiveVariables starts a background RetrieveActiveVariablesTask that asks
 * the simulation's OutputTracker for its variables to track; when it finishes, done hands them to
 * finishSimComboChangedAction, provided that simulation is still current. _freqVarListList is
 * shared state: refreshTable reads it to tick the checkboxes, backupTable rebuilds it from them,
 * and saveForm writes it back to the tracker. Per-model-alternative time windows and the Weibull
 * or Hazen plotting position are edited here too, but only for an FrmSimulation.
 */
package hec2.wat.editors;

import com.rma.client.BrowserI18n;

import hec.heclib.util.HecTime;
import hec.io.PairedDataContainer;
import hec.model.OutputVariable;
import hec.model.RunTimeWindow;

import hec2.map.GraphicElement;
import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.action.RecomputeOutputVariablesAction;
import hec2.wat.model.ComputeOptions;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.tracking.OutputPlugin;
import hec2.wat.model.tracking.OutputTracker;
import hec2.wat.model.tracking.OutputVariableImpl;
import hec2.wat.model.tracking.TrackableVariable;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.plugin.java.SimpleJavaPluginClient;
import hec2.wat.plugin.stratification.WeightedSample;
import hec2.wat.util.WatI18n;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJTable;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.RmaTableModel;

/**
 * Editor for the output variables tracked by a simulation.
 */
@SuppressWarnings("rawtypes")
public class OutputVariableEditor<V extends OutputVariableImpl> extends AbstractModelVarEditor<V> {
  
	private static final long serialVersionUID = -4944121765905597184L;

  // Frequency selections, kept for later access.
  List<List<V>>   			_freqVarListList       = new ArrayList<>();
  
  /**
   * Row descriptions kept parallel to the table, indexed by row number; refreshTable clears and
   * refills it in row order, and the column 2 tooltip reads it by the same index.
   */
  private List<String>    _varTableDescription;
  
  //Timewindow
  private RmaJButton      _timeWindowBtn;
  
  /**
   * These menu items are created in buildControls and dereferenced in addListeners, so
   * buildControls must run first.
   */
  private JMenuItem _selectAllMenu;
  private JMenuItem _selectNoneMenu;
  private JMenuItem _computeFrequenciesMenu;
  private JMenuItem _editFrequenciesMenu;
  /**
   * Weibull and Hazen act as a mutually exclusive pair shown in bold when selected; only Weibull
   * is ever disabled, under stratified sampling.
   */
  private SelectableMenuItem _weibullMenuItem;
  private SelectableMenuItem _hazenMenuItem;
  
  public OutputVariableEditor(){
    super("Output Variable Editor", 
        WatI18n.getI18n("OutputFlagEditor.Title").getText(),
        WatI18n.getI18n("OutputFlagEditor.Header.Report").getText());
  }
  
  /**
   * Expects getJMenuBar() to already hold the File menu at index 0, as built by buildMenuBar. With
   * that menu's print, save and close items, inserting at index 2 places compute frequencies just
   * before close. The Edit menu goes in at index 1, directly after File.
   */
  @Override
  protected void buildControls() {
    super.buildControls();
    //--TimeWindow
    _timeWindowBtn = new RmaJButton( WatI18n.getI18n("OutputFlagEditor.Button.TimeWindow").getText());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 3;                        //column #
    gbc.gridy = 2;                        //row #
    gbc.weightx = 0;                      //horizontal weight
    gbc.weighty = 0;                      //vertical weight
    gbc.gridwidth = 1;                    //grid width
    gbc.anchor = GridBagConstraints.EAST; //anchored
    gbc.fill = GridBagConstraints.NONE;   //
    gbc.insets = RmaInsets.INSETS5505;    //padding
    
    // The time window button sits in column 3, row 2 of the alternative combo panel, pinned right
    // and not stretched.
    _altComboPanel.add(_timeWindowBtn, gbc);
    
    JMenuBar mbar = getJMenuBar();
    // Add Edit menu
    JMenu editMenu = BrowserI18n.getI18n("BrowserFrame.EditMenu").createMenu();
    mbar.add(editMenu, 1);
    _selectAllMenu = WatI18n.getI18n("OutputFlagEditor.Menu.SelectAll").createMenuItem();
    editMenu.add(_selectAllMenu);
    _selectNoneMenu = WatI18n.getI18n("OutputFlagEditor.Menu.SelectNone").createMenuItem();
    editMenu.add(_selectNoneMenu);
    editMenu.addSeparator();
    _editFrequenciesMenu = WatI18n.getI18n("OutputFlagEditor.Menu.EditFrequencies").createMenuItem();
    editMenu.add(_editFrequenciesMenu);
    editMenu.addSeparator();
    JMenu plottingPositionsItem = new JMenu("Plotting Positions (Full Data)");
    _weibullMenuItem = new SelectableMenuItem("Weibull");
    _hazenMenuItem = new SelectableMenuItem("Hazen");
    plottingPositionsItem.add(_weibullMenuItem);
    plottingPositionsItem.add(_hazenMenuItem);
    editMenu.add(plottingPositionsItem);
    JMenu fileMenu = mbar.getMenu(0);
    _computeFrequenciesMenu = WatI18n.getI18n("OutputFlagEditor.Menu.ComputeFrequencies").createMenuItem();
    fileMenu.add(_computeFrequenciesMenu, 2);

  }
  
  @Override
  protected void addListeners() {
    super.addListeners();
    //timeWindowBtn
    _timeWindowBtn.addActionListener(
        new java.awt.event.ActionListener() {
              public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
                timeWindowAction();
              }
        });

    //Link _modelAltCombo to updateModelAltTimeWindow();
    _modelAltCombo.addItemListener(new ItemListener() {
            // Changing the combo fires a DESELECTED event for the old item and a SELECTED event
            // for the new one; returning early on DESELECTED refreshes the tooltip once, for the
            // newly picked alternative.
            public void itemStateChanged(ItemEvent e){
          		if (e.getStateChange() ==  ItemEvent.DESELECTED){
          			return;
          		}
        	    updateModelAltTimeWindow();
            }
        });

	_selectAllMenu.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			selectFrequencies(true);
		}
	});
	_selectNoneMenu.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			selectFrequencies(false);
		}
	});
	  
	_computeFrequenciesMenu.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			computeFrequenciesAction();
		}
	});

    _editFrequenciesMenu.addActionListener(e-> editFrequenciesAction());

    // Each action holds its own menu item, so on a click it can tell which of the two was picked.
    _weibullMenuItem.addActionListener(new PlottingPositionSelectorAction(_weibullMenuItem));
    _hazenMenuItem.addActionListener(new PlottingPositionSelectorAction(_hazenMenuItem));
    
  }

	/**
	 * Requires the current simulation to be an FrmSimulation, since it is cast without a check.
	 */
	private void editFrequenciesAction() {
		EditFrequenciesDlg dlg = new EditFrequenciesDlg(this);
		dlg.fillForm((FrmSimulation)_currentSimulation);
		dlg.setVisible(true);
	}

	@Override
  protected void buildToolbar() {
    JToolBar toolbar = new JToolBar();
    toolbar.add(_saveAction);
    toolbar.add(_printAction);
    getContentPane().add(toolbar, BorderLayout.NORTH);
  }
  /**
   * Builds only the File menu, in the order print, save, close; buildControls later inserts into
   * it by index, so changing this order moves where compute frequencies lands.
   */
  @Override
  protected void buildMenuBar() {
    JMenuBar mbar = new JMenuBar();
    JMenu   menu  = BrowserI18n.getI18n("BrowserFrame.FileMenu").createMenu();

    mbar.add(menu);
    menu.add(_printAction);
    menu.add(_saveAction);
    menu.add(_closeAction);
    
    setJMenuBar(mbar);
  }

  /**
   * Saves the form, then recomputes the frequencies.
   */
  protected void computeFrequenciesAction(){
	  // Saving first pushes the current checkbox choices and variable lists into the tracker, so
	  // the recompute works from what the user just set.
	  this.saveForm(_currentSimulation, _cVarLists);
	  computeFreqs(_currentSimulation);
  }
  /**
   * Sets the frequency column of every row to the given value.
   */
  protected void selectFrequencies(boolean selected){
	  int rowCnt = _varTable.getRowCount();
	  // The last column is the frequency checkbox; with the six columns built in buildTable this
	  // is index 5.
	  int col = _varTable.getColumnCount()-1;
	  for (int r=0; r<rowCnt; r++){
		  _varTable.setValueAt(selected, r, col);
	  }
	  // Rebuilds _freqVarListList from the new checkbox values, so the bulk change survives a
	  // later refreshTable.
	  backupTable(_poiList, _cVarLists);
  }
  
  /**
   * With no alternative selected only the tooltip is cleared and the enabled state is left as it
   * was. A non-FRM simulation disables the button. Otherwise the tooltip shows either the
   * no-window message or the start and end of the tracker's window for that alternative.
   */
  protected void  updateModelAltTimeWindow(){
    //update /enable or disable _timeWindowBtn depending on _currentSimulation/_modelAlt
    ModelAlternative modelAlt = (ModelAlternative)_modelAltCombo.getSelectedItem();
    if(modelAlt == null){
      _timeWindowBtn.setToolTipText(null);
      return;
    }
    //check _currentSimulation      
    if(!(_currentSimulation instanceof FrmSimulation)){
      _timeWindowBtn.setToolTipText(null);
      _timeWindowBtn.setEnabled(false);
      return;
    }
    _timeWindowBtn.setEnabled(true);
    FrmSimulation sim = (FrmSimulation)_currentSimulation;
    RunTimeWindow rtw = sim.getOutputTracker().getTimeWindowFor(modelAlt);
    if(rtw == null){//no timewindow set for the modelAlt
      String msg = WatI18n.getI18n("OutputFlagEditor.Msg.NoTimeWindowSet").getText();
      _timeWindowBtn.setToolTipText(msg);
    }else{
      String dt;
      HecTime start = rtw.getStartTime();
      // Beginning-of-day display is set on the start time only, not the end time.
      start.showTimeAsBeginningOfDay(true);
      dt = start.date(4);
      String startStr = "";
      // Keeps the first five characters of the date text, then appends a comma and the value of
      // time(). If the date text is shorter than five characters, that end of the window is shown
      // as an empty string.
      if(dt.length() >= 5){
        startStr = dt.substring(0, 5);
        startStr = startStr.concat(",");
        startStr = startStr.concat(String.valueOf(start.time()));
      }
      HecTime end =  rtw.getEndTime();
      dt = end.date(4);
      String endStr = "";
      if(dt.length() >= 5){
        endStr = dt.substring(0, 5);
        endStr = endStr.concat(",");
        endStr = endStr.concat(String.valueOf(end.time()));
      }
      String msg = WatI18n.getI18n("OutputFlagEditor.Msg.TimeWindowIs").format(new Object[]{startStr, endStr});
      _timeWindowBtn.setToolTipText(msg);
    }
    return;
  }

  /**
   * The dialog is prefilled with the tracker's current window, which may be null. Cancel, or a
   * null window from the dialog, leaves the tracker and the modified flag untouched. A confirmed
   * window is stored for the alternative, the simulation is marked modified, and the tooltip is
   * refreshed.
   */
  protected void timeWindowAction(){
    ModelAlternative modelAlt = (ModelAlternative)_modelAltCombo.getSelectedItem();
    if(modelAlt == null){
      return;
    }
    if(!(_currentSimulation instanceof FrmSimulation)){
      return;
    }
    SeasonalTimeWindowDialog dlg = new SeasonalTimeWindowDialog(this, modelAlt);
    FrmSimulation sim = (FrmSimulation)_currentSimulation;
    OutputTracker tracker = sim.getOutputTracker();
    RunTimeWindow oldRtw = tracker.getTimeWindowFor(modelAlt);
    dlg.fillForm(oldRtw);
    //open the dlg
    dlg.setVisible(true);
    if(dlg.isCanceled()){
      return;
    }
    //get rtw from dialog and set to modelAlt
    RunTimeWindow rtw = dlg.getTimeWindow();
    if(rtw == null){
      return;
    }
    tracker.setTimeWindowFor(modelAlt, rtw);
    _currentSimulation.setModified(true);
    //update _timeWindowBtn
    updateModelAltTimeWindow();
  }
  
  @Override
  protected RmaJTable buildTable(){
    //--create table
    String[] colHeaders =new String[]
        {WatI18n.getI18n("OutputFlagEditor.Header.Model").getText(),
         WatI18n.getI18n("OutputFlagEditor.Header.ModelAlt").getText(),
         WatI18n.getI18n("OutputFlagEditor.Header.VarName").getText(),
         WatI18n.getI18n("OutputFlagEditor.Header.VarParam").getText(),
         WatI18n.getI18n("OutputFlagEditor.Header.VarUnits").getText(),
         WatI18n.getI18n("OutputFlagEditor.Header.FreqCurve").getText()};
    RmaJTable varTable =
      new RmaJTable(this, colHeaders){
        private static final long serialVersionUID = 1483175204797832812L;

        // Column 2 gets an HTML tooltip built from the variable text plus the description stored
        // for the same row. For an OutputVariableImpl with both a graphic element type and name, a
        // second line adds the plugin, type and name. A third line follows only when the paired
        // data container has a non-empty full name, giving for example "<html>var: desc<br>For :
        // plugin type name<br>fullName". Every other column uses the default tooltip.
        @Override
        public String getToolTipText(MouseEvent e) {
          String tip = null;
          Point p = e.getPoint();
          int rowIndex = rowAtPoint(p);
          int colIndex = columnAtPoint(p);

          if(colIndex == 2){
            OutputVariable ov = (OutputVariable)getValueAt(rowIndex, colIndex);
            tip = "<html>" + ov + ": " + _varTableDescription.get(rowIndex);
            // For OutputVariableImpl, add a line describing the variable
            if(ov instanceof OutputVariableImpl) {
              OutputVariableImpl ovi = (OutputVariableImpl)ov;
              String geType = ovi.getGraphicElementType();
              String geName = ovi.getGraphicElementName();
              PairedDataContainer pdc = ovi.getPairedDataContainer();
              if(geType != null && geName != null ){
                //--add plugin's name, graphicElemType and graphicName
                tip = tip.concat("<br>");
                tip = tip.concat("For : ");
                tip = tip.concat(ovi.getPlugin());
                tip = tip.concat(" ");
                tip = tip.concat(geType);
                tip = tip.concat(" ");
                tip = tip.concat(geName);
                // Add the pairedDataContainer full name if it is not null
                if( pdc != null && pdc.fullName != null && ! pdc.fullName.isEmpty() ){
                  tip = tip.concat("<br>");
                  tip = tip.concat(pdc.fullName);
                }
              }
            }
          }else{
            tip =  super.getToolTipText(e);
          }
          return tip;
        }
    };
    // Only the sixth column, the frequency checkbox, is editable in the model.
    boolean[] editable = {false, false, false, false, false, true};
    varTable.setEditable(false);
    
    int[] widths = {50, 50, 50, 25, 25, 25};
    RmaTableModel tableModel = 
        new RmaTableModel(colHeaders, 0, editable, null);
    
    // Created here, so buildTable must run before refreshTable or any tooltip request reads it.
    _varTableDescription = new ArrayList<String>();
    
    varTable.setModel(tableModel);
    varTable.setColumnWidths(widths);
    varTable.setRowHeight(varTable.getRowHeight()+5);
    varTable.setCellSelectionEnabled(false);
    varTable.setColumnSelectionAllowed(false);
    varTable.setRowSelectionAllowed(true);
    varTable.getSelectionModel().
      setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    varTable.setAddRemoveEnabled(false);
    varTable.removePopuMenuFillOptions();
    varTable.removePopupMenuSumOptions();

    // Column 5 holds Boolean values, which refreshTable writes and backupTable reads back.
    varTable.setCheckBoxCellEditor(5);
    
    GroupableTableHeader gth = new GroupableTableHeader(varTable.getColumnModel());
    String headerTxt = WatI18n.getI18n("OutputFlagEditor.Header.Top").getText();
    ColumnGroup cg1 = new ColumnGroup(headerTxt);
   
    // A single column group spans all six columns under one top header.
    for(int i = 0; i < varTable.getColumnCount(); i++){
      cg1.add(varTable.getColumnModel().getColumn(i));
    }
    gth.addColumnGroup(cg1);
    varTable.setTableHeader(gth);
    return varTable;
  }
  
  @Override
  protected void finishSimComboChangedAction(List<List<V>> cvLists) {
    super.finishSimComboChangedAction(cvLists);
    // Runs after the superclass work, so the plotting position menu reflects the simulation now
    // selected.
    updatePlottingPositionMenuItems();
  }

  /**
   * With stratified sampling, Weibull is disabled and unselected and Hazen is selected whatever
   * method is stored. Without it, a stored WEIBULL selects only Weibull, a stored HAZEN selects
   * only Hazen, and any other stored value leaves both unselected. A non-FRM simulation leaves
   * both items as they were.
   */
  private void updatePlottingPositionMenuItems() {
    if(_currentSimulation != null && _currentSimulation instanceof FrmSimulation) {
      FrmSimulation frmSim = (FrmSimulation) _currentSimulation;
      _weibullMenuItem.setEnabled(!frmSim.useStratifiedSampling());
      _weibullMenuItem.setSelected(!frmSim.useStratifiedSampling()
              && WeightedSample.PlottingPosition.WEIBULL.equals(
                      frmSim.getOutputTracker().getPlottingPositionMethod()));
      _hazenMenuItem.setSelected(frmSim.useStratifiedSampling()
              || WeightedSample.PlottingPosition.HAZEN.equals(
                      frmSim.getOutputTracker().getPlottingPositionMethod()));
    }
  }

  /**
   * mAltList, poiList and varLists are walked in parallel by index i, one block of rows per
   * program order item. The modified flag is captured first and restored at the end, so filling
   * the table leaves the editor's modified state unchanged.
   */
  @Override
  protected void refreshTable(List<ModelAlternative> mAltList, List<ProgramOrderItem> poiList, List<List<V>> varLists){
    boolean modified = isModified();
    int size = 0;
    for(int i = 0; i < varLists.size(); i++){
      List<V> list  = varLists.get(i);
      if(list != null){
        size += list.size();
      }
    }
    _varTable.deleteCells();
    _varTableDescription.clear();
    // The table is cleared and then given exactly as many rows as there are variables in all
    // non-null lists.
    _varTable.appendRows(size);
        
    int row = 0;
    for(int i = 0; i < poiList.size(); i++){
    ProgramOrderItem poi = poiList.get(i);
      ModelAlternative modelAlt = mAltList.get(i);
      List<V> varList = varLists.get(i);
      List<V> freqVarList = null;
      // _freqVarListList may hold fewer lists than poiList, for example right after clearing;
      // items with no frequency list get every checkbox unticked.
      if(i < _freqVarListList.size()){
        freqVarList = _freqVarListList.get(i);
      }
      for(int j = 0; j < varList.size(); j++){
        V ov = varList.get(j);
        _varTable.setValueAt(poi.getName(), row, 0);
        _varTable.setValueAt(modelAlt.getName(), row, 1);
        _varTable.setValueAt(ov, row, 2);
        _varTableDescription.add(row, ov.getDescription());
        
        String param = ov.getParameterAsString();
        _varTable.setValueAt(param, row, 3);
        String units = ov.getUnits();
        _varTable.setValueAt(units, row, 4);
        boolean foundFreq = false;
        //if exist in freqVarList
        if(freqVarList != null){
          for(int k = 0; k < freqVarList.size(); k++){
            V fVar = freqVarList.get(k);
            // A row is ticked when some frequency variable has the same non-null name and the same
            // parameter string, for example name Flow with parameter Max; other fields are not
            // compared.
            if(fVar.getName() != null && fVar.getName().equals(ov.getName())
                && fVar.getParameterAsString().equals(ov.getParameterAsString())){
              foundFreq = true;
              break;
            }
          }
        }
        _varTable.setValueAt(foundFreq, row, 5);
        row++;
      }
    }
    // Without a selected row the remove button stays disabled.
    _remVarButton.setEnabled(_varTable.getSelectedRow() >= 0);
    setModified(modified);
  }
  
  /**
   * Rebuilds _freqVarListList with one list per program order item, left empty when that item's
   * variable list is null. Rows are walked in the same order refreshTable wrote them, so the row
   * counter lines up with each variable. Each ticked variable is cloned and flagged hasFrequency,
   * so the stored copies are separate from the displayed ones.
   */
  @Override
  protected void backupTable(List<ProgramOrderItem> poiList,  List<List<V>> varLists) {
    int row = 0;
    _freqVarListList.clear();
    for(int i = 0; i < poiList.size(); i++){
      ArrayList<V> freqVarList = new ArrayList<>();
      _freqVarListList.add(freqVarList);
      List<V> varList = varLists.get(i);
      if(varList == null){
        continue;
      }
      for(int j = 0; j < varList.size(); j++){
        V cv = varList.get(j);
        Boolean boolVal = null;
        // If the table has fewer rows than variables, the extra variables count as unticked.
        if( _varTable.getRowCount() > row ){
          boolVal=(Boolean)_varTable.getValueAt(row, 5);
        }
        if(boolVal != null && boolVal){
          @SuppressWarnings("unchecked")
          V freqVar = (V)cv.clone();
          freqVar.setHasFrequency(true);          
          freqVarList.add(freqVar);
        }
        row++;
      }
    }
  }
  
  /**
   * Returns true if any program order item and model alternative at the same index have variables.
   * Null lists or lists of different sizes give false. Passing false means a Java plugin with a
   * dead server is asked directly rather than assumed to have variables.
   */
  @Override
  protected boolean hasVars(WatSimulation sim){
    boolean retval = false;
    if(sim != null){
      List<ModelAlternative> modelAlts = sim.getAllModelAlternativeList();
      List<ProgramOrderItem> pois = sim.getAllProgramOrderItemList();
      if(pois != null && modelAlts != null && pois.size()==modelAlts.size()){
        for(int i = 0; i < pois.size(); i++){
          if(hasVars(pois.get(i), modelAlts.get(i), false)){
            retval = true;
            break;
          }
        }
      }
    }
    return retval;
  }

  @Override
  protected boolean hasVars(ProgramOrderItem poi, ModelAlternative mAlt, boolean deadServersMayHaveVars){
    if(poi==null || mAlt==null){
      return false;
    }  
    // The plugin is looked up by the program order item's name and must be an OutputPlugin;
    // anything else has no variables here.
    SimpleWatPlugin swp = WatPluginManager.getPlugin(poi.getName());
    if(swp == null){
      return false;
    }  
    if(!(swp instanceof OutputPlugin)){
      return false;
    }
    OutputPlugin outputPlugin = (OutputPlugin)swp;
    
    // Only when the caller allows it, a Java plugin client whose server is not alive counts as
    // having variables without the plugin being asked.
    if( deadServersMayHaveVars && swp instanceof SimpleJavaPluginClient ){
      SimpleJavaPluginClient sjpc = (SimpleJavaPluginClient) swp;
      if( !sjpc.isServerAlive() ){
        // Java plugins whose server is not alive are treated as having variables
        return true;
      }
    }

    boolean hasOutputVars = outputPlugin.hasOutputVariables(mAlt);
    return hasOutputVars;
  }
  
  @Override
  protected List<V> getAvailVariables(ProgramOrderItem poi, ModelAlternative mAlt) {
    if (poi == null || mAlt == null)
      return null;
    SimpleWatPlugin swp = WatPluginManager.getPlugin(poi.getName());
    if (swp == null)
      return null;
    if (!(swp instanceof OutputPlugin))
      return null;
    OutputPlugin op = (OutputPlugin) swp;
    ComputeOptions co = new ComputeOptions();

    // As a side effect, the model alternative's compute options are replaced with fresh options
    // carrying the simulation's F part for it, before the plugin is queried.
    co.setFpart(_currentSimulation.getFPart(mAlt));
    mAlt.setComputeOptions(co);
    ArrayList<V> varList = new ArrayList<V>();
    List<OutputVariable> availOutputVariables = op.getAvailOutputVariables(mAlt);
    // Only TrackableVariable instances are kept; each is cast to V without a check.
    for(OutputVariable outputVariable: availOutputVariables){
      if(outputVariable instanceof TrackableVariable){
        @SuppressWarnings("unchecked")
        V var=(V)outputVariable;
        varList.add(var);
      }
    }
    return varList;
  }

  /**
   * Get variables that may be added
   * @param poi         the poi who owns the graphic element
   * @param mAlt        the model alternative
   * @param ge          the graphic element
   * @return a list of variables
   */
  @Override
  List getAvailVariables(ProgramOrderItem poi, ModelAlternative mAlt, GraphicElement ge){
    System.out.println("getAvailVariables TODO implement me");
    return null;
  }  

  /**
   * Returns null for a null or non-FRM simulation or a null tracker. Otherwise it loads
   * _freqVarListList from the tracker, zeroes its values, starts the background task and returns
   * an empty list at once; the real variables reach the table later through the task's done.
   */
  @Override
  protected List<List<V>> getActiveVariables(WatSimulation sim){
    if (sim == null) {
      return null;
    }
    OutputTracker tracker = null;
    if(sim instanceof FrmSimulation){
      FrmSimulation frmsim = (FrmSimulation)sim;
      tracker = frmsim.getOutputTracker();
    }
    if(tracker==null){
      return null;
    }
    // The monitor ranges from 0 to the simulation's model count.
    ProgressMonitor monitor = new ProgressMonitor(this, "Retrieving Output Variables", "", 0, sim.getModelCount());
    
    _freqVarListList = tracker.getFreqVarListList();
    // Zero out values in the freqVarList
    resetVarListValues( _freqVarListList );
    
    RetrieveActiveVariablesTask task = new RetrieveActiveVariablesTask(monitor, sim, tracker);
    
    // SwingWorker delivers these events on the event dispatch thread. A cancel in the monitor is
    // passed to the tracker through the task, and progress events move the monitor's bar.
    task.addPropertyChangeListener(new PropertyChangeListener(){
      public void propertyChange(PropertyChangeEvent evt) {
        if (monitor.isCanceled()) {
          task.setCanceled(true);
        } else if ("progress".equals(evt.getPropertyName())) {
          monitor.setProgress((Integer)evt.getNewValue());
        }
      }      
    });
    
    task.execute();
    
    List<List<V>> oVars = new ArrayList<>();
        
    return oVars;
  }

  /**
   * Set values in the list of freqVars to zero
   * @param freqVarListList
   */
  @Override
  protected void resetVarListValues( List<List<V>> freqVarListList ){
    // Tolerates a null outer list and skips null inner lists; every remaining variable's value is
    // set to 0.0.
    if( null == freqVarListList ){
      return;
    }
    for(int i = 0; i < freqVarListList.size(); i++){
      List<V> freqVarList = freqVarListList.get(i);
      if(freqVarList != null){
        for(int j = 0; j < freqVarList.size(); j++){
          V var = freqVarList.get(j);
          var.setValue(0.0);
        }
      }
    }    
  }

  /**
   * Gathers every OutputVariable from the excluded lists into a set, then removes matching entries
   * from each non-empty available list, using the variables' equals and hashCode. If nothing is
   * excluded, no list is touched.
   */
  private void filterList( List<List<V>> availVariables, List<List<? extends TrackableVariable>> excludedVars) {
        Set<OutputVariable> hashSet = new HashSet<>();
        for(List<? extends TrackableVariable> list : excludedVars) {
			for(int i = 0;i < list.size();i++) {
				// A ClassCastException while reading an element is printed, and the rest of the
				// list is still processed.
				try {
					TrackableVariable object = list.get(i);
					if(object instanceof OutputVariable) {
						OutputVariable ov = (OutputVariable) object;
						hashSet.add(ov);
					}
				} catch(ClassCastException e) {
					System.out.println("filterList: Caught ClassCastException.\n"+e.getLocalizedMessage());
				}
			}
        }
        for(List<V> list : availVariables) {
			if (list == null || list.isEmpty() || hashSet.isEmpty()) {
				continue;
			}
			list.removeAll(hashSet);
		}
  }

  /**
   * save data
   */
  @Override
  protected void saveForm(WatSimulation sim, List varLists) {
    // Nothing happens for a null or non-FRM simulation, or when the tracker is null; in those
    // cases the modified flag stays set.
    if (sim == null) {
      return;
    }
    if(sim instanceof FrmSimulation) {
      FrmSimulation frmSim = (FrmSimulation)sim;
      OutputTracker outTracker = frmSim.getOutputTracker();
      if(outTracker != null) {
        outTracker.setFreqVarListList(_freqVarListList);
        
        // The given lists are stored first and then replaced by the tracker's deep clone, so the
        // tracker ends up holding copies rather than the editor's lists. If cloning throws, the
        // exception is printed and null is stored as the variable lists.
        outTracker.setVarListList(varLists);
        List<List<OutputVariable>> varListListDeepClone= null;
        try {
          varListListDeepClone = outTracker.getVarListListDeepClone();
        } catch (CloneNotSupportedException e) {
  	      System.out.println("saveForm:Caught CloneNotSupportedException.\n"+e.getLocalizedMessage());
        }
        outTracker.setVarListList(varListListDeepClone);
        // Plotting position is written to the tracker before saveData, so it is saved with the
        // rest.
        savePlottingPositionSettings(frmSim);
        frmSim.saveData();
        setModified(false);
      }
    }
  }

  /**
   * Anything other than Weibull being selected, including neither item selected, is stored as
   * HAZEN.
   */
  private void  savePlottingPositionSettings(FrmSimulation frmSim) {
    if (_weibullMenuItem.isSelected())
      frmSim.getOutputTracker().setPlottingPositionMethod(WeightedSample.PlottingPosition.WEIBULL);
    else
      frmSim.getOutputTracker().setPlottingPositionMethod(WeightedSample.PlottingPosition.HAZEN);
  }

  /**
   * Recompute frequencies
   */
  private void computeFreqs(WatSimulation sim) {
    if (sim == null) {
      return;
    }
    if(sim instanceof FrmSimulation) {
      FrmSimulation frmSim = (FrmSimulation)sim;
      RecomputeOutputVariablesAction action = new RecomputeOutputVariablesAction(frmSim);
      action.recomputeOutputVariables(this);
    }
  }

  /**
   * Runs the tracker's getVariablesToTrack on a worker thread. While it runs, the task listens to
   * the tracker's progress and status events and relays them to its own progress and to the
   * monitor's note.
   */
  public class RetrieveActiveVariablesTask extends SwingWorker<List<List<V>>, Void> implements PropertyChangeListener{
    private ProgressMonitor _monitor;
	  private WatSimulation _sim;
	  private OutputTracker _tracker;
    
    public RetrieveActiveVariablesTask( ProgressMonitor monitor, WatSimulation sim, OutputTracker tracker ){
      _monitor = monitor;
      // Zero delays make the progress monitor pop up as soon as it is first updated.
      _monitor.setMillisToDecideToPopup(0);
      _monitor.setMillisToPopup(0);
      _monitor.setProgress(0);
      _sim = sim;
      _tracker = tracker;
      _tracker.addPropertyChangeListener(this);
    }
   
    @Override
    protected List<List<V>> doInBackground() throws Exception {
      List<List<V>> vars=null;
      
      _tracker.addPropertyChangeListener(this);

      vars = _tracker.getVariablesToTrack();
        
      // Progress is set to the model count once retrieval finishes, matching the monitor's
      // maximum.
      setProgress( _sim.getModelCount() );
      
      
      // The task stops listening once retrieval ends, so later tracker events are not relayed.
      _tracker.removePropertyChangeListener(this);
      
      return vars;
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      if ("progress".equals(evt.getPropertyName())) {
        System.out.println("propertyChange:progress "+evt.getNewValue());
        setProgress( (Integer) evt.getNewValue());       
      }
      else if ("status".equals(evt.getPropertyName())) {
        _monitor.setNote(evt.getNewValue().toString());
      }

    }
    
    /**
     * Cancelling only sets the tracker's flag; the worker itself is not cancelled and still
     * reaches done.
     */
    public void setCanceled(boolean canceled){
      _tracker.setCanceled(canceled);
    }
    
    @Override
    public void done(){
      try {
        List<List<V>> oVars = get();
        // the variables of a simulation no longer picked are not shown
        if (_sim == _currentSimulation) {
          finishSimComboChangedAction(oVars);
        }
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        e.printStackTrace();
      } catch (ExecutionException e) {
        e.printStackTrace();
      }
    }    
  }

  /**
   * A plain menu item with no check mark; selection is shown by switching the font to bold or
   * plain, derived from the current font each time.
   */
  private static class SelectableMenuItem extends JMenuItem {

    private SelectableMenuItem(String name) {
      super(name);
    }

    @Override
    public void setSelected(boolean b) {
      super.setSelected(b);
      if (b)
        setFont(getFont().deriveFont(Font.BOLD));
      else
        setFont(getFont().deriveFont(Font.PLAIN));
    }
  }

  /**
   * A click selects the clicked item and deselects the other. For an FrmSimulation the choice is
   * written straight to the tracker, but it is only written to disk when saveForm calls saveData.
   */
  private class PlottingPositionSelectorAction implements ActionListener {
    SelectableMenuItem _item;
    private PlottingPositionSelectorAction(SelectableMenuItem item) {
      _item = item;
    }
    @Override
    public void actionPerformed(ActionEvent e) {
      _weibullMenuItem.setSelected(_weibullMenuItem.equals(_item));
      _hazenMenuItem.setSelected(_hazenMenuItem.equals(_item));
      if(_currentSimulation != null && _currentSimulation instanceof FrmSimulation)
        savePlottingPositionSettings((FrmSimulation) _currentSimulation);
    }
  }
}
