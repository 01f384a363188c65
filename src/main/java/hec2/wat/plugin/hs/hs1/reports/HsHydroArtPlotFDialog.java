/*
 * Plots, for a hydrologic sampling alternative whose flood season One method is a HsHydroArt
 * method, the defined chance of picking each shape set beside how often each shape set was
 * actually picked in compute result files, and lists the shape sets in a table under the plot.
 * fillPanel starts a SwingWorker under a progress monitor; its background step builds the plot
 * layout on the event thread, turns shape set weights into the defined curve through getDefPV,
 * tallies events from each file through getGenData, then fills the table, both curves and the
 * count fields before showing the dialog. Both curves share the x ordinates 1..n, the shape sets'
 * positions in list order, and shapeNames ties an event's shape set name back to that position.
 */
package hec2.wat.plugin.hs.hs1.reports;

import com.rma.client.Browser;
import com.rma.io.RmaFile;
import com.rma.util.XMLUtilities;

import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.SimplePairedValuesData;
import hec.gfx2d.ViewportLayout;
import hec.io.PairedDataContainer;
import hec.model.PairedValues;

import hec2.wat.plugin.hs.command.HsMethodCompute;
import hec2.wat.plugin.hs.command.HydrologicSamplingCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtEventCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtWaterYearCompute;
import hec2.wat.plugin.hs.hs1.model.HsHydroArt;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpColData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtShpData;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.reports.AbstractHsPlotDialog;
import hec2.wat.plugin.hs.ui.HsJTable;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.jdom.Document;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModel;

public class HsHydroArtPlotFDialog extends AbstractHsPlotDialog
{
	private static final long serialVersionUID = 2721233331561423587L;
	
	/**
	 * Plot panel placed in buildControls; its curves and axes are set up later by buildPanel.
	 */
	private G2dPanel _pPanel;
	/**
	 * Curve of normalized shape set weights; its data is set at the end of the fill task.
	 */
	private SimplePairedValuesData _definedData;
	/**
	 * Curve of observed event fractions; left as an empty PairedValues when no compute files are
	 * given.
	 */
	private SimplePairedValuesData _cmputedData;
	
	/**
	 * Two columns: the 1-based shape set number, matching the plot's x ordinate, and the shape set
	 * name.
	 */
	private RmaJTable	 _sTbl;			// Shape Set Name Selection Table
	
	public HsHydroArtPlotFDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
	}

  /**
   * Nothing is added here; the dialog only displays data.
   */
  @Override
	protected void addListeners() {
	}
  
  @Override
  protected void buildControls() {
    super.buildControls();
    _yearsLbl.setVisible(false);
    _yearsFld.setVisible(false);
    
    GridBagConstraints gbc = new GridBagConstraints();
    _pPanel = new G2dPanel();
    _pPanel.setIgnorePopupPlotEvents(true);
    gbc.gridx = 0;
    // The plot takes row 5 below the base dialog's rows, and with weighty 1 it absorbs all extra
    // vertical space when the dialog is resized.
    gbc.gridy = 5;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.gridwidth = 2;
    gbc.gridheight = 1;
    gbc.ipadx = 100;
    gbc.ipady = 100;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.INSETS5505;
    add(_pPanel, gbc);
    
    _sTbl = new HsJTable(this) {
  		//  Set Preferred Size
  		@Override
      public Dimension getPreferredScrollableViewportSize() {
  			// Asks for room for ten rows; longer lists scroll.
  			return new Dimension(750, 10 * getRowHeight());}
  		};
  	_sTbl.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
  	_sTbl.setAddRemoveEnabled(false);
  	_sTbl.setRowHeaderEnabled(false);
  
  	gbc.gridx = 0;
    gbc.gridy++;
    gbc.weightx = 1;
    // With weighty 0 the table keeps its preferred ten-row height while the plot grows.
    gbc.weighty = 0;
    gbc.gridwidth = 2;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.BOTH;
    
  	add(_sTbl.getScrollPane(), gbc);
  }

   /**
   * Show the dialog with data filled by alternative in file.
   */
  @Override
  public void fillPanel(HydrologicSamplingAlt hsAlt, RmaFile[] files) {
  	
  	// A null file array gives a progress range of 0 to 0.
  	final int		nFiles = (files == null) ? 0 : files.length;
  	ProgressMonitor progressMonitor = new ProgressMonitor(Browser.getBrowserFrame(),
        														"Building Plot",
        														"Initializing...", 0, nFiles);
  	progressMonitor.setMaximum(nFiles);
  	// The task reads files off the event thread; the dialog is made visible only at the end of
  	// that task.
  	FillPanelTask task = new FillPanelTask(progressMonitor, hsAlt, files);
  	task.execute();
  }
  
  private void buildPanel(boolean hasComputeData) {
    
    // Both curve objects are recreated on each build, so the layout below always refers to the new
    // ones.
    _definedData = new SimplePairedValuesData(false);
    _definedData.setName(HydrologicSamplingI18n.getI18n("HSPlot.LegendU").getText());
    
    _cmputedData = new SimplePairedValuesData(false);
    _cmputedData.setName(HydrologicSamplingI18n.getI18n("HSPlot.LegendC").getText());
    
    PlotLayout layout = new PlotLayout();
    layout.setHasLegend(true);
    layout.setHasToolbar(true);
    layout.setTitle(HydrologicSamplingI18n.getI18n("HSPlotF.Title").getText());
   
    ViewportLayout vlayout = layout.addViewport();
    G2dLineProperties lpr = new G2dLineProperties();
    lpr.setLineStepStyle(1);
    lpr.setPeriodStepStyle(1);
    vlayout.addCurve("Y1", _definedData, lpr);
    
    if (hasComputeData){
    	_lifeCyLbl.setVisible(false);
      _lifeCyFld.setVisible(false);
      _evsLbl.setVisible(false);
      _evsFld.setVisible(false);
    }
    else {
    	G2dLineProperties lp = new G2dLineProperties();
    	lp.setLineColor(Color.red);
      lp.setLineStepStyle(1);
      lp.setPeriodStepStyle(1);

      vlayout.addCurve("Y1", _cmputedData, lp);
    }
    vlayout.setAxisLabel("X1", 	  HydrologicSamplingI18n.getI18n("HSPlotF.ShpSet").getText());
    vlayout.setAxisLabel("Y1", HydrologicSamplingI18n.getI18n("HSPlotF.PercSS").getText());
    
    _pPanel.buildComponents(layout);
    _pPanel.setTitle(HydrologicSamplingI18n.getI18n("HSPlotF.Title").getText());
    _pPanel.setDisplayUnitsSystem(getDisplayUnitsSystem());
    // Axis 0 gets a fixed major tic every 1 unit instead of computed tics, one per whole shape set
    // number.
    _pPanel.getAxisTics(0).getAxis().setComputeMajorTics(false);
    _pPanel.getAxisTics(0).getAxis().setMajorTicInterval(1);
  }
  
  /**
   * Gets the defined paired values for this alternative, by reading
   * all of the shape sets within a HsHydroArt method.
   * @param shpList shape sets of the method
   * @param shapeNames list filled with the shape set names
   * @return paired values of the defined chance of picking each shape set
   */
  public PairedValues getDefPV(List<HsHydroArtShpData> shpList, List<String> shapeNames) {

	  // shapeNames is filled by inserting at index i, so it must start empty for names to line up
	  // with weights; doInBackground passes a new list.
	  double totalWeight = 0;
	  double[] weights = new double[shpList.size()];
	  for (int i = 0; i < shpList.size(); i++) {
		  HsHydroArtShpData shp = shpList.get(i);
		  // A null shape or a null name keeps its slot with an empty name and zero weight, so
		  // later positions stay aligned.
		  if (shp != null && shp.getName() != null) {
			  shapeNames.add(i, shp.getName());
			  weights[i] = shp.getWeight();
			  totalWeight += shp.getWeight();
		  }
		  else {
			  shapeNames.add(i, "");
			  weights[i] = 0.0;
		  }
	  }

	  double[]   shpArr = new double[shapeNames.size()];
	  double[]  shpPArr = new double[shapeNames.size()];
	  for (int i = 0; i < shapeNames.size(); i++) {
		  shpArr[i] = i + 1;
		  // If every weight is zero, all chances are zero rather than a division by zero; weights
		  // 2, 1, 1 give a total of 4 and chances 0.5, 0.25, 0.25.
		  if (totalWeight <= 0.0)
			  shpPArr[i] = 0.0;
		  else
			  shpPArr[i] = weights[i] / totalWeight;
	  }
  
	  PairedDataContainer     def_pdc = new PairedDataContainer();
  
	  def_pdc.xOrdinates  =  shpArr;
	  def_pdc.yOrdinates = new		double[1][];
	  def_pdc.yOrdinates[0] =  shpPArr;
	  def_pdc.numberOrdinates  = shpArr.length;
	  def_pdc.numberCurves	  = 1;
  
	  // Appends one closing point at x = n+1 with y = 0 so the last step is drawn; for n = 3 the x
	  // ordinates become 1, 2, 3, 4. An empty shpList would make index len-1 negative, which is
	  // why the caller rejects empty lists first.
	  int len = def_pdc.numberOrdinates;
	  double[] tmp = def_pdc.xOrdinates;
	  def_pdc.xOrdinates = new double[len+1];
	  System.arraycopy(tmp, 0, def_pdc.xOrdinates, 0,  len);
  
	  tmp = def_pdc.yOrdinates[0];
	  def_pdc.yOrdinates[0] = new double[len+1];
	  System.arraycopy(tmp, 0, def_pdc.yOrdinates[0], 0,  len);
  
	  def_pdc.xOrdinates[len] = def_pdc.xOrdinates[len-1] + 1;
	  def_pdc.yOrdinates[0][len] = 0;
  
	  def_pdc.numberOrdinates = len + 1;

	  PairedValues def_pv = new PairedValues();
	  def_pv.setData(def_pdc);
	  def_pv.setUnitSystem(getDisplayUnitsSystem());
	  def_pv.setParamXId(-1);
	  def_pv.setParamYId(-1);		

	  return(def_pv);
  }
  
  public void getGenData(
		  RmaFile f, 
		  List<String> shapeNames,
		double[]  sPArr,
		int []totalLifeCycles,
		int [] totalEvs) {

	  // Returns without touching any counter on a null file, an unreadable document, unparsable
	  // XML or a compute that is not a HsHydroArt compute. The int arrays hold one element each so
	  // counts carry across the calls made for all files; sPArr needs one slot per entry of
	  // shapeNames.
	  if (f == null) return;
	  Document doc = XMLUtilities.loadDocument(f);
	  if (doc == null) return;

	  HydrologicSamplingCompute report = new HydrologicSamplingCompute();
	  if (!report.readXML(doc)) return;

	  HsMethodCompute methodReport = report.getHsMethodCompute();
	  if (!(methodReport instanceof HsHydroArtCompute) )return;
	  HsHydroArtCompute hydroArtReport = (HsHydroArtCompute) methodReport;

	  List<HsHydroArtWaterYearCompute> waterYears = hydroArtReport.getWaterYears();
	  if (waterYears == null) return;
	  // A life cycle is counted once per file that has a water year list, even an empty one.
	  totalLifeCycles[0] +=1;
	  for (HsHydroArtWaterYearCompute wyReport : waterYears) {
		  if (wyReport == null ) continue;
		  List<HsHydroArtEventCompute> events = wyReport.getEvents();
		  if (events == null) continue;
		  for (HsHydroArtEventCompute evReport : events) {
			  String shpName = evReport.getShapeSetName();
			  // indexOf takes the first equal name, so events naming a duplicated shape set all
			  // land in its first slot; names not in the list add to neither sPArr nor totalEvs.
			  int idx = shapeNames.indexOf(shpName);
			  if (idx >= 0 && idx < shapeNames.size()) {
				  // Raw event count per shape set; doInBackground turns it into a fraction after
				  // all files are read.
				  sPArr[idx] += 1;
				  totalEvs[0] +=1;
			  }
		  }
	  }
  }
  
     
   class FillPanelTask extends SwingWorker<Void, Void> {

       ProgressMonitor _progressMonitor;
       HydrologicSamplingAlt _hsAlt;
       RmaFile[] _files;
 
       /**
        * Resets the monitor's note and progress before the task starts.
        */
       public FillPanelTask(ProgressMonitor progressMonitor, HydrologicSamplingAlt hsAlt, RmaFile[] files) {
           this._progressMonitor = progressMonitor;
           _progressMonitor.setNote("Initializing...");
           _progressMonitor.setProgress(0);
           this._hsAlt = hsAlt;
           this._files = files;
       }
       
       @Override
       public Void doInBackground() throws Exception {
    	   // A null file array means no compute results, so buildPanel hides the life-cycle and
    	   // event fields and plots only the defined curve. Any non-null array, even an empty one,
    	   // also draws the red computed curve. The dialog's components are built and changed on
    	   // the event thread; only the compute files are read here.
    	   SwingUtilities.invokeAndWait(() -> {
    	   buildPanel(_files == null);
         HsHydroArtPlotFDialog.this._altFld.setText(_hsAlt.getName());
    	   });
         
         // Stays empty when _files is null, and is still handed to the computed curve below.
         PairedValues cmp_pv = new PairedValues();
         
         // For any other alternative type nothing is filled and the dialog is never shown; the
         // monitor still closes in done.
         if (_hsAlt.getType() == HydrologicSamplingAlt.HsTypeEnum.Hydrograph ||
             _hsAlt.getType() == HydrologicSamplingAlt.HsTypeEnum.Both) {

           HsHydrographAlt hsHydro = _hsAlt.getHydrographAlt();
           if (hsHydro.getMethod(HsHydrographAlt.FloodSeasons.One) == null) {
             System.out.println("Failed to find Method for " + this);
             // Returning here also leaves the dialog hidden.
             return null;
           }
           if (hsHydro.getMethod(HsHydrographAlt.FloodSeasons.One) instanceof HsHydroArt) {
             HsHydroArt hsArt = (HsHydroArt) hsHydro.getMethod(HsHydrographAlt.FloodSeasons.One);
             HsHydroArtShpColData shpCol = hsArt.getFlowShpCol();
             List<HsHydroArtShpData> shpList = shpCol.getShpSets();
             if (shpList == null || shpList.isEmpty()) return null;
             
             List<String> shapeNames = new ArrayList<String>();
             PairedValues def_pv = getDefPV(shpList, shapeNames);
             if (def_pv == null) return null;
             if (_files != null) {
               // Drops the closing point getDefPV appended, so sArr is 1..n again and sPArr gets
               // one count slot per shape set.
               double[]   shpArr = def_pv.getXArray();
               double[]  sArr = new double[shpArr.length - 1];
               System.arraycopy(shpArr, 0, sArr, 0, shpArr.length - 1);
    
               double[]  sPArr = new double[shpArr.length - 1];
               Arrays.fill(sPArr, 0.0);
    
               int[] totalLifeCycles = {0};
               int[] 	    totalEvs = {0};
                
               final int nFiles = (_files == null) ? 0 : _files.length;
                
               _progressMonitor.setNote("Collecting Compute Data");
               
               for (int i = 0; i < nFiles; i++) {
               	 // Progress is set to the index before file i is read; on cancel the loop stops,
               	 // but the counts gathered so far are still normalized and plotted.
               	 _progressMonitor.setProgress(i);
               	 if (_progressMonitor.isCanceled()) {
               		 break;
               	 }
               	 RmaFile f = _files[i];
                 getGenData(f, shapeNames, sPArr, totalLifeCycles, totalEvs);
               }
               
               // Each count becomes a fraction of all matched events: 10 events with 6 on shape
               // set 1 give 0.6 there; with no events every fraction is 0.
               for (int i = 0; i < sPArr.length; i++) {
               	sPArr[i] = (totalEvs[0] == 0 ? 0 : 
							    sPArr[i] / (double) totalEvs[0]);
               }
    
               PairedDataContainer     cmp_pdc = new PairedDataContainer();
    
               cmp_pdc.xOrdinates  =  sArr;
               cmp_pdc.yOrdinates = new		double[1][];
               cmp_pdc.yOrdinates[0] =  sPArr;
               cmp_pdc.numberOrdinates  = sArr.length;
               cmp_pdc.numberCurves	  = 1;
    
               // Same closing point at x = n+1, y = 0 as the defined curve, so both step curves
               // end alike.
               int len = cmp_pdc.numberOrdinates;
               double[] tmp = cmp_pdc.xOrdinates;
               cmp_pdc.xOrdinates = new double[len+1];
               System.arraycopy(tmp, 0, cmp_pdc.xOrdinates, 0,  len);
    
               tmp = cmp_pdc.yOrdinates[0];
               cmp_pdc.yOrdinates[0] = new double[len+1];
               System.arraycopy(tmp, 0, cmp_pdc.yOrdinates[0], 0,  len);
    
               cmp_pdc.xOrdinates[len] = cmp_pdc.xOrdinates[len-1] + 1;
               cmp_pdc.yOrdinates[0][len] = 0;
    
               cmp_pdc.numberOrdinates = len + 1;

               cmp_pv.setData(cmp_pdc);
               cmp_pv.setUnitSystem(getDisplayUnitsSystem());
               cmp_pv.setParamXId(-1);
               cmp_pv.setParamYId(-1);	
    
               // Fields are changed on the event thread and the task waits until that is done.
               SwingUtilities.invokeAndWait(() -> {
               HsHydroArtPlotFDialog.this._lifeCyFld.setValue(totalLifeCycles[0]);
               HsHydroArtPlotFDialog.this._evsFld.setValue(totalEvs[0]);
               });
             }
              
             int size = shapeNames.size();
    
             String[] colHeaders = {HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblLbl").getText(),
            		 				  HydrologicSamplingI18n.getI18n("HSPanel.Label.ShpTblShpe").getText()};
             boolean[] editable   = {false, false};
             int[]	  colWidths = {100, 400};
    
             // The table and both curves are set on the event thread; table row i shows i+1, the
             // same number as the x ordinate of that shape set.
             SwingUtilities.invokeAndWait(() -> {
             HsHydroArtPlotFDialog.this._sTbl.setNumColumns(2);
             RmaTableModel tableModel =  new RmaTableModel(colHeaders, size, editable, null);
             HsHydroArtPlotFDialog.this._sTbl.setModel(tableModel);
             HsHydroArtPlotFDialog.this._sTbl.setColumnWidths(colWidths);
    
             for (int i = 0; i < size; i++) {
               HsHydroArtPlotFDialog.this._sTbl.setValueAt(i+1, 	        i, 0);
               HsHydroArtPlotFDialog.this._sTbl.setValueAt(shapeNames.get(i), i, 1);
             }
    
             HsHydroArtPlotFDialog.this._definedData.setData(def_pv);
    
             HsHydroArtPlotFDialog.this._cmputedData.setData(cmp_pv);
    
             // The only place the dialog is shown, after all data is in place.
             HsHydroArtPlotFDialog.this.setVisible(true);
             });
           }
         }
         return null;
       }
       
       @Override
       public void done() {
	       	// Runs on the event thread once doInBackground ends, whether it returned early,
	       	// finished or threw, so the monitor is always closed.
	       	_progressMonitor.close();
       }
   }
}
