/*
 * Shows, per water year, the computed incremental probability next to a user-editable override,
 * and tracks whether the overrides have been verified. The caller first passes in the data with
 * fillPanel; the update methods then change one input each and call updateTables. updateTables
 * computes the water-year distribution on a SwingWorker, builds and fills the table, and then runs
 * incrProbTableChanged to color cells and refresh the totals. Pressing Verify copies the table
 * into the working override data and checks it with dataOK. The verified state goes up to the
 * parent tab pane, and updateVerify shows it; savePanel reads that state back from the status
 * field's color.
 */
package hec2.wat.plugin.hs.hs2.ui;

import hec.data.Parameter;

import hec2.wat.plugin.hs.hs2.command.HsHydroHstIncrProbCompute;
import hec2.wat.plugin.hs.hs2.command.ParseableWaterYear;
import hec2.wat.plugin.hs.hs2.model.DSSRecordEvents;
import hec2.wat.plugin.hs.hs2.model.HistoricTimeSeriesRankingInformation;
import hec2.wat.plugin.hs.hs2.model.HistoricalDssRecordEventProvider;
import hec2.wat.plugin.hs.hs2.model.HistoricalLocationAndParameterSettingsContainer;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstHistHydroData;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstIncrProbData;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstSerialCorrelationData;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstSynthYrData;
import hec2.wat.plugin.hs.ui.HsJTable;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.stats.DiscreteDist;
import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJTextField;
import rma.swing.event.TableChangeListener;
import rma.swing.event.TableUpdateEvent;
import rma.swing.table.DecimalCellRenderer;
import rma.swing.table.RmaTableModel;

public class HsHydroHstIncrProbPanel extends EnabledJPanel {
    private static final long serialVersionUID = 5453175107163893433L;
    

    /**
     * Five columns: year, type, ranking flow, computed probability and override probability; only
     * the override column (index 4) is editable.
     */
    private HsJTable _incrProbTable;
   
    private RmaJDecimalField _totCompProbFld;
    private RmaJDecimalField _totOverProbFld;
    
    private RmaJTextField _verifyFld;
    private RmaJButton _verifyBtn;

    /**
     * A clone of the data given to fillPanel, so table edits reach the caller's object only
     * through savePanel; while it is null, most update methods do nothing.
     */
    private HsHydroHstIncrProbData _ipOverrideData;
    
    /**
     * Water-year season bounds, passed to the distribution compute and to each synthetic year
     * before its flow is extracted.
     */
    private String _wyStart;
    private String _wyEnd;
        
    private HsHydroHstHistHydroData _hydroHist; 
    /**
     * Held by reference, so updateOneSynthHydro appends to the caller's own list.
     */
    private List<HsHydroHstSynthYrData> _synthList;
    /**
     * Starts as an empty instance, and updateSerialCorrelationData replaces null with a new one,
     * so the compute never receives null here.
     */
    private HsHydroHstSerialCorrelationData _serialCorrelationData = new HsHydroHstSerialCorrelationData();
    
    /**
     * Background for a total near 1 and for a verified status; savePanel compares the status
     * field's color against it to decide the saved verified flag.
     */
    private static final Color COLOR_OK = new Color(200,255,100);
    /**
     * Marks an override that differs from its computed value by more than the tolerance.
     */
    private static final Color INDIVIDIAL_COLOR_OK = new Color(128,255,255);
    private static final Color COLOR_ERR = new Color(255, 200, 200);
    private static final Color COLOR_WRN = new Color(255,255,150);
    
    /**
     * Pattern "#.000000" gives exactly six decimals and an optional integer digit, so 1 prints as
     * 1.000000 and 0.5 as .500000.
     */
    DecimalFormat df;
    private boolean _applyStratification;
    
    /**
     * Held by reference, so updateRankLoc, updateRankDur and updateRankPar change the caller's
     * object in place.
     */
    private HistoricTimeSeriesRankingInformation _rankingInformation;

    public HsHydroHstIncrProbPanel(){
        super();
        initControls();
        addListeners();
        // Builds "#." followed by six zeros, matching the six-digit precision of the total fields
        // and the override editor.
        StringBuilder fmtBldr = new StringBuilder("#.");
        for (int i=0; i < 6; i++)
            fmtBldr = fmtBldr.append('0');
        df = new DecimalFormat(fmtBldr.toString() );
    }
    /**
     * add listeners that refresh the table colors and totals as the user edits data
     */
    private void addListeners() {
       _incrProbTable.getSelectionModel().addListSelectionListener( new ListSelectionListener(){
            @Override
            public void valueChanged(ListSelectionEvent e){
                // Skips the intermediate events of a drag so the colors and totals are recomputed
                // once per selection change.
                if ( e.getValueIsAdjusting() )return;
                incrProbTableChanged();
            }
        } );
        // Any edit to cell data, including an override typed by the user, recolors the rows and
        // recomputes both totals.
        _incrProbTable.addTableChangeListener( new TableChangeListener(){
            public void tableDataChanged( TableUpdateEvent tue ){
                incrProbTableChanged();
            }
        } );
        
        _verifyBtn.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed( ActionEvent e ){
                verifyAction();
            }            
        });
    }    
    /**
     * lay out controls on the panel
     */
    
    private void initControls() {
        setLayout( new GridBagLayout() );
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridheight = 1;
        gbc.insets = RmaInsets.INSETS5555;

        JPanel incrProbPanel = new JPanel(new GridBagLayout());
        incrProbPanel.setBorder(BorderFactory.createTitledBorder(HydrologicSamplingI18n.getI18n("HSPanel.Label.IPOverride").getText()));
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 3;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.BOTH;
        add(incrProbPanel, gbc);

       
        _incrProbTable = new HsJTable(this) {
            @Override
            public Dimension getPreferredScrollableViewportSize() {
                // Requests room for five rows at 250 pixels wide; the scroll pane handles the
                // rest.
                return new Dimension(250, 5 * getRowHeight());
            }
        };

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 4;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        incrProbPanel.add(_incrProbTable.getScrollPane(), gbc);
        JLabel lab = HydrologicSamplingI18n.getI18n("HSPanel.Label.IPOTotal").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 2.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.WEST;
        incrProbPanel.add(lab, gbc);

       
        // Read-only total of the computed column, written as text by incrProbTableChanged.
        _totCompProbFld = new RmaJDecimalField();
        lab.setLabelFor(_totCompProbFld);
        _totCompProbFld.setPrecision(6);
        _totCompProbFld.setEditable(false);
        gbc.gridx++;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        incrProbPanel.add(_totCompProbFld, gbc);
        
        _totOverProbFld = new RmaJDecimalField();
        // setLabelFor keeps a single target, so this call replaces the previous one and the shared
        // label ends up tied to the override total.
        lab.setLabelFor(_totOverProbFld);
        _totOverProbFld.setPrecision(6);
        _totOverProbFld.setEditable(false);
        gbc.gridx++;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        incrProbPanel.add(_totOverProbFld, gbc);
        
        
        lab = HydrologicSamplingI18n.getI18n("HSPanel.Label.IPOVerfctn").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.WEST;
        incrProbPanel.add(lab, gbc);
        _verifyFld = new RmaJTextField();
        lab.setLabelFor(_verifyFld);
        _verifyFld.setHorizontalAlignment(SwingConstants.CENTER);
        _verifyFld.setEditable(false);
        gbc.gridx++;
        gbc.gridy = 2;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        incrProbPanel.add(_verifyFld, gbc);
        _verifyBtn = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Label.IPOVerify").getText());
        gbc.gridx++;
        gbc.gridy = 2;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.EAST;
        incrProbPanel.add(_verifyBtn, gbc);
        
        
    }
    
 
    /**
     * The clone is nulled first so that a failed clone cannot leave the previous call's data in
     * place; the finally block stores the other inputs either way, and the verified flag shown
     * comes from the cloned data.
     */
    public void fillPanel(HsHydroHstIncrProbData ipOverrideData, String wyStart, String wyEnd, HistoricTimeSeriesRankingInformation rankingInformation, HsHydroHstHistHydroData hydroHist, List<HsHydroHstSynthYrData> synthList, HsHydroHstSerialCorrelationData serialCorrelationData, boolean isApplyStratification) {
        try {
            _ipOverrideData = null;
            _ipOverrideData = ipOverrideData.clone();
        } catch (CloneNotSupportedException ex) {
            System.out.println("fillPanel:Caught CloneNotSupportedException.\n" + ex.getLocalizedMessage());
        } finally {
            _wyStart = wyStart;
            _wyEnd = wyEnd;
            _rankingInformation = rankingInformation;
            _hydroHist = hydroHist;
            _synthList = synthList;               
            updateSerialCorrelationData(serialCorrelationData);
            _applyStratification = isApplyStratification;
        }
        updateTables();
        setVerifiedIPOverride(_ipOverrideData.verifiedIPOverride());
    }
    
    /**
     * Each update method like this one stores one new input, recomputes the table and clears the
     * verified status, since old overrides may no longer match.
     */
    public void updateSeason(String wyStart, String wyEnd) {
        if (_ipOverrideData == null ) return;
        _wyStart = wyStart;
        _wyEnd = wyEnd;
        updateTables();
        setVerifiedIPOverride(false);
    }
    
    public void updateRankLoc(String rankLoc) {
        if (_ipOverrideData == null) return;
        // Changes the caller's ranking object itself, not a copy.
        _rankingInformation.setRankLocation(rankLoc);                
        updateTables();
        setVerifiedIPOverride(false);
    }
    
    public void updateRankDur(int rankDur) {
        if (_ipOverrideData == null) return;
        _rankingInformation.setRankDuration(rankDur);                
        updateTables();
        setVerifiedIPOverride(false);
    }    

   
    
    
    /**
     * Unlike the other update methods, this one does not check for loaded data or clear
     * verification; updateTables still does nothing useful without data, because the worker then
     * returns null.
     */
    public void updateSerialCorrelationData(HsHydroHstSerialCorrelationData serialCorrelationData){
        if (serialCorrelationData == null) {
            _serialCorrelationData = new HsHydroHstSerialCorrelationData();
        }
        else {
            _serialCorrelationData = serialCorrelationData;
        }

        updateTables();
    }
    
    
     public void updateStratification(boolean isApplyStratification){
         _applyStratification = isApplyStratification;
         updateTables();
    }
    
    
    
    public void updateHydroHist(HsHydroHstHistHydroData hydroHist) {
        if (_ipOverrideData == null) return;
        _hydroHist = hydroHist;
        updateTables();    
        setVerifiedIPOverride(false);
    }
    
    public void updateSynthList(List<HsHydroHstSynthYrData> synthList) {
        if (_ipOverrideData == null) return;
        _synthList = synthList;
        updateTables();  
        setVerifiedIPOverride(false);
    }
    
    /**
     * Finds the synthetic year by name and gives it the new location and parameter settings; if no
     * entry matches, including on an empty list, a new entry is appended to the shared list and
     * given the settings.
     */
    public void updateOneSynthHydro(String synthName, HistoricalLocationAndParameterSettingsContainer<HistoricalDssRecordEventProvider> historicalLocationAndParameterSettingsContainer) {
        boolean foundSynth = false;
        HsHydroHstSynthYrData syn = null;
        
        if (_synthList == null || synthName == null || historicalLocationAndParameterSettingsContainer == null) return;
        for (int i=0; i < _synthList.size(); i++) {
            syn = _synthList.get(i);
            if (synthName.equals(syn.getName())) {
                foundSynth = true;
                break;
            }
        }
        if (!foundSynth) {
            syn = new HsHydroHstSynthYrData();
            _synthList.add(syn);
        }
        syn.setHistoricLocationAndParameterSettings(historicalLocationAndParameterSettingsContainer);
        updateTables();    
        setVerifiedIPOverride(false);
    }
            
   
    /**
     * The background step only hides the table and runs the distribution compute; the table is
     * rebuilt in done on the event thread. The table stays hidden if there is no data, the result
     * is null or the compute throws.
     */
    public void updateTables() {
        SwingWorker<DiscreteDist<ParseableWaterYear>,Void> sw = new SwingWorker<DiscreteDist<ParseableWaterYear>,Void>(){
            @Override
            protected DiscreteDist<ParseableWaterYear> doInBackground() throws Exception{
                _incrProbTable.setVisible(false);
                    
                if (_ipOverrideData == null) return null;
                
                return _ipOverrideData.getCompWYDist(_wyStart, _wyEnd, _rankingInformation, _hydroHist, _synthList,_serialCorrelationData,_applyStratification);
            }

            @Override
            protected void done(){
                try {
                    // get() rethrows any exception from the compute as an ExecutionException,
                    // which is caught and logged below.
                    DiscreteDist<ParseableWaterYear> compWYDist = get();  
                    if (_ipOverrideData == null || compWYDist == null) return;
                    List<ParseableWaterYear> parsWYList = compWYDist.getValueList();
                    int size = parsWYList == null ? 0 : parsWYList.size();
                    // Sorted here in the same order as in fillIncrProbTable, so maxFlow.get(i)
                    // matches row i there.
                    if (parsWYList != null)
                        Collections.sort(parsWYList);
                    List<Double> maxFlow = new ArrayList<>();
                    for (int i=0; i < size; i++) {
                        ParseableWaterYear pWY = parsWYList.get(i);
                        // A historic year takes its stored value directly; a synthetic year first
                        // gets the current season, then its events at the rank location and
                        // parameter are reduced to the maximum over the rank duration.
                        if (pWY.isHistoric()) {
                            maxFlow.add(pWY.getHistoricValue().getValue());
                        }                
                        else if (pWY.isSynthetic()) {
                            HsHydroHstSynthYrData synth = pWY.getSyntheticValue();
                            synth.setWYStartEnd(_wyStart, _wyEnd);
                            DSSRecordEvents dssRecEvs = synth.getHydroDSSRecEv(_rankingInformation.getRankLocation(), _rankingInformation.getRankParameter());
                            maxFlow.add(HsHydroHstIncrProbCompute.getMaxDurSynth(dssRecEvs, _rankingInformation.getRankDuration()));
                      
                        }
                    }
                    // The row count equals the distribution size, and add/remove is turned off in
                    // the build, so rows map one-to-one to water years.
                    buildIncrProbTable(compWYDist.size());
                    fillIncrProbTable(compWYDist, maxFlow);
                    _incrProbTable.setVisible(true);
                    
                } catch (InterruptedException | ExecutionException e) {
                    Logger.getLogger(HsHydroHstIncrProbPanel.class.getName()).log(Level.SEVERE, "Unable to update tables", e);
                }
            }
        };
        sw.execute();
    }

    
    
    /**
     * Replaces the whole table model on each refresh, so column settings such as renderers and the
     * editor must be applied again every time.
     */
    private void buildIncrProbTable(int size) {
        String[] colHeaders = {HydrologicSamplingI18n.getI18n("HSPanel.Label.IPTYear").getText(),
            HydrologicSamplingI18n.getI18n("HSPanel.Label.IPTType").getText(),
            HydrologicSamplingI18n.getI18n("HSPanel.Label.IPTFlow").getText(),
            HydrologicSamplingI18n.getI18n("HSPanel.Label.IPTComp").getText(),
            HydrologicSamplingI18n.getI18n("HSPanel.Label.IPTOver").getText()};
        
        boolean[] editable = {false, false, false, false, true};
        int[] widths = {50,50,50,50,50};

        RmaTableModel tableModel = new RmaTableModel(colHeaders, size, editable, null);
        _incrProbTable.setModel(tableModel);
        // Only the flow column carries a parameter ID, which lets the units header renderer label
        // that column with flow units.
        _incrProbTable.setColumnParameters(new int[]{-1, -1, Parameter.PARAMID_FLOW,-1,-1});
        _incrProbTable.setUnitsHeaderRenderer();
        _incrProbTable.getColumnModel().getColumn(2).setCellRenderer(new DecimalCellRenderer(2));
        _incrProbTable.getColumnModel().getColumn(3).setCellRenderer(new DecimalCellRenderer(6));
        RmaJDecimalField overrideEditor = _incrProbTable.setDoubleCellEditor(4);
        // Turning off paste-added rows and add/remove keeps the row count fixed to the
        // distribution size.
        _incrProbTable.setPasteAddsRows( false );
        overrideEditor.setPrecision( 6 );
        _incrProbTable.setColumnWidths( widths );
        _incrProbTable.setAddRemoveEnabled( false );
        
    }

    /**
     * All cells are written as strings, because incrProbTableChanged, computeTotalTableProb and
     * saveToTable only read String values.
     */
    private void fillIncrProbTable(DiscreteDist<ParseableWaterYear> compWYDist, List<Double> maxFlow) {
        _incrProbTable.clearCells();
        List<ParseableWaterYear> parsWYList = compWYDist.getValueList();
        if (parsWYList != null)
            Collections.sort(parsWYList);
        
        int size = parsWYList == null ? 0 : parsWYList.size();
        for (int i=0; i < size; i++) {
            ParseableWaterYear pWY = parsWYList.get(i);
            String wyName = pWY.toString();
            String wyType = "";
            if (pWY.isHistoric()) {
                wyType = pWY.getType();
            }
            else if (pWY.isSynthetic()) {
                // A synthetic row's type shows its return period after the type, with a dash in
                // between.
                wyType = pWY.getType()+ " - " + pWY.getSyntheticValue().getReturnPeriod();   
            }
            double wyFlow = maxFlow.get(i);
                
            Double compIP = compWYDist.getPDF(pWY);
            // Overrides are looked up by the year's toString name, the same key saveToTable uses
            // when it stores them.
            Double overIP = _ipOverrideData.getIncrProb(wyName);
            _incrProbTable.setValueAt(wyName, i, 0);
            _incrProbTable.setValueAt(wyType, i, 1);
            _incrProbTable.setValueAt(String.valueOf(wyFlow), i, 2);
            _incrProbTable.setValueAt(compIP == null ? "" : String.valueOf(compIP), i, 3);
            _incrProbTable.setValueAt(overIP == null ? "" : String.valueOf(overIP), i, 4);
            
            
        }
        // Called directly so colors and totals are current even before any listener fires.
        incrProbTableChanged();
    }
    
    /**
     * Colors each override cell, then sets both totals. An override outside 0 to 1 shows as an
     * error; zero or empty shows as a warning; an override differing from the computed value by
     * more than TOLERANCE shows as changed; otherwise the cell is white.
     */
    private void incrProbTableChanged(){
      
        int size = _incrProbTable.getNumRows();
        for (int i = 0; i < size; i++) {
            Object overOP = null;
            // Guards against a model with fewer than five columns, such as before the first build.
            if (_incrProbTable.getColumnCount() > 4) {
                overOP = _incrProbTable.getValueAt(i, 4);
            }
            double overProb = 0.d;
            if (overOP instanceof String && !((String)overOP).isEmpty()) {
                overProb = Double.valueOf((String)overOP);
            }
            if (overProb < 0.d || overProb > 1.d) {
                _incrProbTable.setCellBackground(i, 4, COLOR_ERR);
            }
            else if (overProb == 0.d) { // Override probability is zero or empty
                _incrProbTable.setCellBackground(i, 4, COLOR_WRN);
            }
            else {
                Object compOP = _incrProbTable.getValueAt(i, 3);
                double compProb = 0.d;
                if (compOP instanceof String && !((String)compOP).isEmpty()) {
                    compProb = Double.valueOf((String)compOP);
                }
                if (Math.abs(compProb-overProb)>HsHydroHstIncrProbData.TOLERANCE) { 
                    _incrProbTable.setCellBackground(i, 4,INDIVIDIAL_COLOR_OK );
                } // individidual value is modified
                else {
                    _incrProbTable.setCellBackground(i, 4, Color.WHITE);
                }    
            }
        }
       BigDecimal TOLERANCE = new BigDecimal(HsHydroHstIncrProbData.TOLERANCE);
        // Just to ensure whole probability value is around 1.0
        BigDecimal compTotal = computeTotalTableProb(3);
        // precision minus scale counts the digits left of the point, so the rounding keeps six
        // decimals; for example 1.0000004 has precision 8 and scale 7, giving a precision of 7 and
        // the value 1.000000 after FLOOR.
        int numNonDecimalDigits = compTotal.precision()-compTotal.scale();
        MathContext mc = new MathContext(6+numNonDecimalDigits,RoundingMode.FLOOR);
        _totCompProbFld.setText(compTotal.round(mc).toPlainString());
        
        // The field's value is captured before it is rewritten, so a change in the override total
        // can be detected below.
        BigDecimal oldOverTotal = BigDecimal.valueOf(_totOverProbFld.getValue());
        BigDecimal overTotal = computeTotalTableProb(4);
        numNonDecimalDigits = overTotal.precision()-overTotal.scale();
        mc = new MathContext(6+numNonDecimalDigits,RoundingMode.FLOOR);
        _totOverProbFld.setText(df.format(overTotal.round(mc).doubleValue()));
        BigDecimal ONE = new BigDecimal(1.0d);
        // The allowed deviation grows with the row count; with 10 rows, the total may miss 1 by up
        // to ten times TOLERANCE and still show as OK.
        BigDecimal TOTAL_TOLERANCE = TOLERANCE.multiply(new BigDecimal(size));
        
        if (overTotal.compareTo(ONE) == 0  || overTotal.subtract(ONE).abs().compareTo(TOTAL_TOLERANCE) < 0 ) {
            _totOverProbFld.setBackground(COLOR_OK);
        }
        else {
            _totOverProbFld.setBackground(COLOR_ERR);
        }
        // The old and new totals are both read back from the field and compared by value, so 1.0
        // and 1.00 count as equal and keep the verified flag.
        if (BigDecimal.valueOf(_totOverProbFld.getValue()).compareTo(oldOverTotal) != 0)
            setVerifiedIPOverride(false);
    }
    
    /**
     * Sums the non-empty probability values of the given table column.
     *
     * @param col the column to total
     * @return the column total, or zero if the column does not exist
     */
    private BigDecimal computeTotalTableProb(int col) {
        // Returns zero before the table exists or when the column is missing, so callers can
        // always add and compare the result.
        if (_incrProbTable == null) return new BigDecimal(0);
        if (col >= _incrProbTable.getColumnCount()) return new BigDecimal(0);
        BigDecimal total = new BigDecimal(0);
        for (int i=0;i< _incrProbTable.getNumRows();i++){
            Object op = _incrProbTable.getValueAt(i, col);
            if (op instanceof String && !((String)op).isEmpty()) {
                // Summing BigDecimals built from the cell strings avoids binary rounding, so for
                // example "0.1" plus "0.2" gives exactly 0.3.
                total = total.add(new BigDecimal(op.toString()));
            }
        }
        return total;
    }
                
    /**
     * verifies user input to ensure it is valid data
     */
    private void verifyAction() {
        // The table is copied into the working data first, so dataOK checks what the user sees.
        saveToTable();
        // A one-element array lets dataOK hand back an error message, which is added to the end of
        // the dialog text.
        String[] err = new String[1];
        err[0] = "";
        if (_ipOverrideData.dataOK(err, false,_wyStart, _wyEnd, _rankingInformation, _hydroHist, _synthList, _serialCorrelationData,_applyStratification)) {
            setVerifiedIPOverride(true);
        }
        else {
            JOptionPane.showMessageDialog(this, 
                HydrologicSamplingI18n.getI18n("HSPane.DataErr.Messg").getText() + err[0]);
        }      
    }
    
    /**
     * Passes the verify status up to the parent HsHydroHstTabbedPane,
     * if this panel has been inserted into one.
     * 
     * @param verified 
     */
    
    public void setVerifiedIPOverride(boolean verified) {
        // Does nothing if the panel has no parent yet, as while it is being built or filled before
        // being added.
        Container parentPanel = this.getParent();
        if (parentPanel == null) return;
        HsHydroHstTabbedPane tabPane;
        if (! (parentPanel instanceof HsHydroHstTabbedPane)){ 
            System.out.println("HsHydroHstIncrProbPanel: setVerifyIPOverride Error: Panel hierarchy error");
            return; 
        }
        tabPane = (HsHydroHstTabbedPane)parentPanel;     
        tabPane.setVerifiedIPOverride(verified);
    }
    
    
    /**
     * Updates the verify button and status field to show the given verify status.
     * 
     * @param verified 
     */
    
    public void updateVerify(boolean verified) {
        // The button is enabled only while unverified, since verifying again changes nothing until
        // an edit clears the status.
        _verifyBtn.setEnabled(!verified);
        if (verified) {
            _verifyFld.setBackground(COLOR_OK);
            _verifyFld.setText(HydrologicSamplingI18n.getI18n("HSPanel.Label.IPOVerfied").getText());
        }
        else {
            _verifyFld.setBackground(COLOR_ERR);
            _verifyFld.setText(HydrologicSamplingI18n.getI18n("HSPanel.Label.IPOUnvfied").getText());
        }
    }

    
    /**
     * Rebuilds the working override data from the table alone: it is cleared, rows without a year
     * name are skipped, and empty override cells store nothing.
     */
    public void saveToTable() {
        // Stops any open cell edit so a value still being typed reaches the model before it is
        // read.
        if (_incrProbTable.isEditing()) {
            _incrProbTable.getCellEditor().stopCellEditing();
        }
        
        _ipOverrideData.clear();
        _ipOverrideData.setVerifiedIPOverride(true);
        for (int i=0; i < _incrProbTable.getNumRows(); i++) {
            String wyName = (String)_incrProbTable.getValueAt(i, 0);
            if (wyName == null || wyName.trim().isEmpty()) continue;
            Object op = _incrProbTable.getValueAt(i, 4);
            if (op instanceof String && !((String)op).isEmpty()) {
                _ipOverrideData.putIncrProb(wyName, Double.valueOf((String)op));
            }
        }
    }

    /**
     * Returns false only when the target is null, but the table is still copied into the working
     * data first; the saved verified flag follows the status field's color, not the flag
     * saveToTable sets.
     */
    public boolean savePanel(HsHydroHstIncrProbData incrProbData) {
        saveToTable(); // Collect data from table
        if (incrProbData == null) return false;
        incrProbData.setVerifiedIPOverride(COLOR_OK.equals(_verifyFld.getBackground()));
        incrProbData.setIncrProbs(_ipOverrideData.getIncrProbs());
        return true;
    }
    
    /**
     * Like the other ranking updates, this sets the parameter on the caller's ranking object,
     * recomputes the table and clears the verified status.
     */
    public void updateRankPar(String selRankHydroParameter) {
          if (_ipOverrideData == null ) return;
          _rankingInformation.setRankParameter(selRankHydroParameter);
        updateTables();        
        setVerifiedIPOverride(false);
        
    }
    
}
