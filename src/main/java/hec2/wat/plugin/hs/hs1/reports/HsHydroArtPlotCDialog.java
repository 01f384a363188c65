/*
 * Plots, week by week, the probability density of the first flood season's defined distribution
 * against the share of computed events that fell in each week across a set of compute result
 * files. fillPanel opens a progress monitor and starts a SwingWorker. The worker builds the plot
 * layout and writes fields on the event thread, reads the files off it, then hands both curves to
 * the plot and shows the dialog. getDefPV fits one of five distributions to the season's days of
 * year and sums its daily pdf into week bins, with 52 spare weeks for dates wrapped past year end.
 * getGenData counts events into those same bins, and trimTempYear cuts trailing empty spare weeks
 * from both curves.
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
import hec.heclib.util.HecTime;
import hec.io.PairedDataContainer;
import hec.model.PairedValues;

import hec2.wat.plugin.hs.command.HsMethodCompute;
import hec2.wat.plugin.hs.command.HydrologicSamplingCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtEventCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtWaterYearCompute;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.model.HsHydrographSeason;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.reports.AbstractHsPlotDialog;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.util.Arrays;
import java.util.List;

import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.jdom.Document;

import rma.stats.ContDist;
import rma.stats.EmpiricalDist;
import rma.stats.NormalDist;
import rma.stats.ShiftedGammaDist;
import rma.stats.TriangDist;
import rma.stats.UnifDist;
import rma.swing.RmaInsets;

/**
 * Adds a single G2dPanel to the inherited dialog and rebuilds its layout on each fill; the alt
 * name, life-cycle, event and years controls it uses are inherited.
 */
public class HsHydroArtPlotCDialog extends AbstractHsPlotDialog
    {
    private static final long serialVersionUID = 3991872493690813632L;
    
    /**
     * Created once in buildControls; buildPanel calls buildComponents on it with a new layout
     * every time the dialog is filled.
     */
    private G2dPanel _pPanel;
    
    /**
     * Both data sets are replaced on every buildPanel call and only receive values in the worker's
     * last event-thread step, so buildPanel must run first; the computed set is drawn only when
     * files were given.
     */
    private SimplePairedValuesData _definedData;
    private SimplePairedValuesData _cmputedData;

    
    public HsHydroArtPlotCDialog(Frame owner, String title, boolean modal)
        {
        super(owner, title, modal);        
        }
    
    @Override
    protected void addListeners()
        {
        }
    
    /**
     * Hides the inherited years controls and places the plot at grid row 5, two columns wide, with
     * weights and BOTH fill so it takes all spare space.
     */
    @Override
    protected void buildControls()
        {
        super.buildControls();
        
        _yearsLbl.setVisible(false);
        _yearsFld.setVisible(false);

        GridBagConstraints gbc = new GridBagConstraints();
        
        _pPanel = new G2dPanel();
        _pPanel.setIgnorePopupPlotEvents(true);
        
        gbc.gridx = 0;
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
        }
    
    @Override
    public void fillPanel(HydrologicSamplingAlt hsAlt, RmaFile[] files)
        {
        // A null file array is treated as zero files, so the monitor's range is 0 to 0.
        int nFiles = files == null ? 0 : files.length;
        
        ProgressMonitor progressMonitor = 
            new ProgressMonitor(Browser.getBrowserFrame(), 
                    "Building Plot", 
                    "Initializing...", 0, nFiles);
        progressMonitor.setMaximum(nFiles);
        
        // The worker returns at once; the dialog is made visible by the worker after its data is
        // set, not by this method.
        FillPanelTask task = new FillPanelTask(progressMonitor, hsAlt, files);
        task.execute();
        }
    
    
    /**
     * One task per fillPanel call; it keeps the monitor, alternative and files it was given and
     * never changes them.
     */
    class FillPanelTask extends SwingWorker<Void, Void>
        {
        ProgressMonitor _progressMonitor;
        
        HydrologicSamplingAlt _hsAlt;
        RmaFile[] _files;
        
        public FillPanelTask(ProgressMonitor progressMonitor, 
                HydrologicSamplingAlt hsAlt, RmaFile[] files)
            {
            super();
            
            _progressMonitor = progressMonitor;
            _progressMonitor.setNote("Initializing...");                
            _progressMonitor.setProgress(0);
            
            _hsAlt = hsAlt;
            _files = files;
            }
        
        @Override
        public Void doInBackground() throws Exception
            {                            
            // buildPanel receives true when there are no files. In that case it hides the count
            // fields and adds no computed curve, despite the parameter's name. The dialog's
            // components are built and changed on the event thread; only the compute files are
            // read here.
            SwingUtilities.invokeAndWait(() -> {
            buildPanel(_files == null);
            _altFld.setText(_hsAlt.getName());
            });

            PairedValues def_pv, cmp_pv;
            
            def_pv = null;              // defined plot
            // Starts empty rather than null so the computed data set gets a value even when there
            // are no files and no computed curve is drawn.
            cmp_pv = new PairedValues();    // computed data
            
            // Only Hydrograph or Both alternatives are plotted; for any other type, and when
            // getDefPV gives null, the task returns before any data is set.
            if (_hsAlt.getType() != HydrologicSamplingAlt.HsTypeEnum.Hydrograph &&
                    _hsAlt.getType() != HydrologicSamplingAlt.HsTypeEnum.Both)
                return null;
            
            HsHydrographAlt hsHydro = _hsAlt.getHydrographAlt();
            
            def_pv = getDefPV(hsHydro);
            if (def_pv == null)
                return null;
            
            if (_files != null)
                {
                // get the weeks arrays
                double[] weekArr = def_pv.getXArray();
                
                // get temp year week arrays(remove the last week from the plot arrays)
                int i;
                // wArr is the defined week array without its last week, so computed bin idx is the
                // same week as defined bin idx, one bin shorter.
                double[] wArr = new double[weekArr.length-1];
                System.arraycopy(weekArr, 0, wArr, 0, weekArr.length-1);
                
                double[] wPArr = new double[weekArr.length-1];
                Arrays.fill(wPArr, 0.);
                
                // One-element arrays act as counters that getGenData can increment and that the
                // later lambda can still capture.
                int[] totalLifeCycles = {0};
                int[] totalEvs = {0};
                        
                int nFiles = _files == null ? 0 : _files.length;
                        
                // process data
                _progressMonitor.setNote("Collecting Compute Data");
                
                for (i=0; i<nFiles; i++)
                    {
                    // Progress is set to the index of the file about to be read. Cancelling stops
                    // reading further files, but the counts gathered so far are still normalised
                    // and plotted.
                    _progressMonitor.setProgress(i);
                    if (_progressMonitor.isCanceled())
                        break;

                    RmaFile f = _files[i];
                    getGenData(f, wArr, wPArr, totalLifeCycles, totalEvs);
                    }
                
                // set the computed pairs
                for (i=0; i<wPArr.length; ++i)
                    wPArr[i] = totalEvs[0] == 0. ? 0. : wPArr[i]/totalEvs[0];
                
                // By now each week's count has been divided by the total event count, so each bin
                // holds that week's fraction of all events; with zero events every bin stays 0.
                PairedDataContainer cmp_pdc = new PairedDataContainer();
                
                cmp_pdc.xOrdinates = wArr;
                cmp_pdc.yOrdinates = new double[1][];
                cmp_pdc.yOrdinates[0] = wPArr;
                cmp_pdc.numberOrdinates = wArr.length;
                cmp_pdc.numberCurves = 1;
                
                // Display units are taken from the dialog; both axis parameter ids are left at -1,
                // matching the defined curve.
                cmp_pv.setData(cmp_pdc);
                cmp_pv.setUnitSystem(getDisplayUnitsSystem());
                cmp_pv.setParamXId(-1);
                cmp_pv.setParamYId(-1);
                
                // set life cycles and events total
                SwingUtilities.invokeAndWait(() -> {
                _lifeCyFld.setValue(totalLifeCycles[0]);
                _evsFld.setValue(totalEvs[0]);
                });
                
                // can't have temp year data showing on graph if it isn't defined
                // or processed
                trimTempYear(def_pv, cmp_pv);
                }
            
            // def_pv is assigned more than once, so it is copied into an effectively final local
            // that the lambda can capture.
            PairedValues defined = def_pv;
            // Without files no trimming happens, so the defined curve keeps all its bins,
            // including the 52 spare weeks.
            SwingUtilities.invokeAndWait(() -> {
            _definedData.setData(defined);
            _cmputedData.setData(cmp_pv);

            // The dialog is shown on the event thread once its data is set. The monitor is
            // closed later in done() on the event thread.
            HsHydroArtPlotCDialog.this.setVisible(true);
            });
            
            return null;
            }

        @Override
        public void done()
            {
            _progressMonitor.close();
            }
        }
    
    /**
     * The parameter is true only when there are no files; the existing note in doInBackground
     * covers the naming.
     */
    private void buildPanel(boolean hasComputeData)
        {        
        _definedData = new SimplePairedValuesData(false);
        _definedData.setName(
                HydrologicSamplingI18n.getI18n("HSPlot.LegendU").getText());
        
        _cmputedData = new SimplePairedValuesData(false);
        _cmputedData.setName(
                HydrologicSamplingI18n.getI18n("HSPlot.LegendC").getText());
        
        PlotLayout layout = new PlotLayout();
        layout.setHasLegend(true);
        layout.setHasToolbar(true);
        layout.setTitle( HydrologicSamplingI18n.getI18n("HSPlotC.Title").getText() );
        ViewportLayout vlayout = layout.addViewport();
        G2dLineProperties lpr = new G2dLineProperties();
        lpr.setLineStepStyle(1);
        lpr.setPeriodStepStyle(1);
        // The defined curve is always added; the red computed curve is added to the same Y1 axis
        // only in the else branch.
        vlayout.addCurve("Y1", _definedData, lpr);
        
        if (hasComputeData)
            {
            _lifeCyLbl.setVisible(false);    
            _lifeCyFld.setVisible(false);
            _evsLbl.setVisible(false); 
            _evsFld.setVisible(false);
            }
        else
            {
            G2dLineProperties lp = new G2dLineProperties();
            lp.setLineColor(Color.red);
            lp.setLineStepStyle(1);
            lp.setPeriodStepStyle(1);
            vlayout.addCurve("Y1", _cmputedData, lp);
            }
        vlayout.setAxisLabel("X1",
                HydrologicSamplingI18n.getI18n("HSPlotC.Week").getText());
        vlayout.setAxisLabel("Y1",
                HydrologicSamplingI18n.getI18n("HSPlotC.PercE").getText());
        
        
        _pPanel.buildComponents(layout);
        _pPanel.setTitle(HydrologicSamplingI18n.getI18n("HSPlotC.Title").getText());
        _pPanel.setDisplayUnitsSystem(getDisplayUnitsSystem());
        // The first axis gets one fixed major tic per unit instead of computed tics.
        _pPanel.getAxisTics(0).getAxis().setComputeMajorTics(false);
        _pPanel.getAxisTics(0).getAxis().setMajorTicInterval(1.);
        }

    // build the weekly pdf of the defined season distribution
    public PairedValues getDefPV(HsHydrographAlt hsHydro)
        {
        PairedValues def_pv = null;
        
        // Extra bins appended after the season's own weeks so wrapped computed events still have a
        // bin.
        final int WEEKSINYIR = 52;
        // create the temp yr start day and end day
        final String TEMP_YEAR_STR = "1900";

        // create one defined container than overlay the intervals
        ContDist distrib;

        // get seasonal dates
        HsHydrographSeason season = hsHydro.getSeason(HsHydrographAlt.FloodSeasons.One);
        HsHydrographAlt.SsnType ssn = season.getSeasonShape();

        // compute defined pdf week dates

        HecTime dateStart = new HecTime(season.getStartSeason()+TEMP_YEAR_STR, 3);
        if (!dateStart.isDefined())
            return def_pv;
        int dayStart = dateStart.dayOfYear();

        // right overlap
        HecTime dateEnd = new HecTime(season.getEndSeason()+TEMP_YEAR_STR, 3);
        if (!dateEnd.isDefined())
            return def_pv;
        int dayEnd = dateEnd.dayOfYear();
        // A season that crosses year end is unwrapped. Example: start day 280 and end day 60 give
        // dayEnd 425.
        if (dateEnd.lessThan(dateStart))
            dayEnd += 365;

        int dayEndTemp = dayEnd;
        // Eight days past dayEnd, so the binning loop also covers the week holding the end day and
        // the one after it.
        dayEndTemp += 8;        // ensure all days get included

        // Weeks from the start week to the padded end week, plus 2. With dayStart 280 and
        // dayEndTemp 433 this is 61 - 40 + 2 = 23, then 75 with the spare weeks.
        int arrLength = (dayEndTemp/7) - (dayStart/7) + 2;
        arrLength += WEEKSINYIR;    // total weeks arr length

        double[] weekArr = new double[arrLength];
        int i;

        // One week before the start week, so bin 0 is a leading week that the loop below never
        // fills.
        int week0 = (dayStart/7)-1;
        for (i=0; i<arrLength; ++i)
            weekArr[i] = week0+i;

        double[] weekPArr = new double[arrLength];
        Arrays.fill(weekPArr, 0.);

        // get the continuous distribution
        if (ssn == HsHydrographAlt.SsnType.Triangular)
            {
            HecTime datePeak = new HecTime(season.getPeakSeason()+TEMP_YEAR_STR, 3);
            if (!datePeak.isDefined())
                return def_pv;
            int dayPeak = datePeak.dayOfYear();
            if (datePeak.lessThan(dateStart))
                dayPeak += 365;
            // The peak is wrapped like the end day, so start <= peak holds for a season crossing
            // year end.
            distrib = new TriangDist(dayStart, dayPeak, dayEnd);
            }
        else if (ssn == HsHydrographAlt.SsnType.Normal)
            {
            HecTime dateMean = new HecTime(season.getMeanSeason()+TEMP_YEAR_STR, 3);
            if (!dateMean.isDefined())
                return def_pv;

            int dayMean = dateMean.dayOfYear();
            if (dateMean.lessThan(dateStart))
                dayMean += 365;

            double stdv = season.getStdvSeason();
                        
            // The mean is wrapped past the start day; the standard deviation is used as read, in
            // days.
            distrib = new NormalDist(dayMean, stdv);
            }
        else if (ssn == HsHydrographAlt.SsnType.Gamma)
            {
            double shape = season.getShapeSeason();
            double scale = season.getScaleSeason();
            // The stored shift is measured from the season start, so dayStart is added to move it
            // onto the day-of-year axis.
            double shift = season.getShiftSeason() + (double)dayStart;
            distrib = new ShiftedGammaDist(shape, scale, shift);
            }
        else if (ssn == HsHydrographAlt.SsnType.Empirical)
            {
            EmpiricalDist.InterpType eType = season.getEmpirTypeSeason();
            String[] dateArr = season.getDateArrSeason();
            double[] cumPArr = season.getCumlArrSeason();
            //Construct an HSS empirical distribution, with year and month data in season text field
            if (dateArr.length > 0)
                {
                //set up x array, in terms of day of year
                double[] dayArr = new double[dateArr.length];
                // The first empirical point is pinned to the season start day, so dateArr[0] is
                // never parsed. Later dates that come before the season start (the water-year
                // start) are wrapped into the next year, which keeps dayArr increasing.
                dayArr[0] = (double)dayStart;

                for (i=1; i<dateArr.length; ++i)
                    {
                    HecTime date = new HecTime(dateArr[i]+TEMP_YEAR_STR, 3);
                    if (!date.isDefined())
                        return def_pv;
                    int day = date.dayOfYear();
                    if (date.lessThan(dateStart))
                        day += 365;
                    
                    dayArr[i] = day;
                    }
                // Cumulative probabilities are paired index by index with the days built above, so
                // both season arrays are read as the same length.
                distrib = new EmpiricalDist(eType, cumPArr, dayArr);
                }
            else
                return def_pv;
            }
        else
            {
            // Any other season shape falls back to a uniform distribution between the start and
            // end days.
            distrib = new UnifDist(dayStart, dayEnd);
            }

        // assemble weekly defined pdf
        for (i=dayStart; i<=dayEndTemp; ++i)
            {
            // Day i goes to week i/7, offset by the first bin's week. Example: with weekArr[0] =
            // 13, day 100 gives 14 - 13 = bin 1.
            int idx = (i/7) - (int)weekArr[0];                        
            weekPArr[idx] += distrib.getPDF(i);
            }

        // define paired data container with parameters
        PairedDataContainer def_pdc = new PairedDataContainer();
        def_pdc.xOrdinates = weekArr;
        def_pdc.yOrdinates = new double[1][];
        def_pdc.yOrdinates[0] = weekPArr; 
        def_pdc.numberOrdinates = weekArr.length;
        def_pdc.numberCurves = 1;

        def_pv = new PairedValues();
        def_pv.setData(def_pdc);     
        def_pv.setUnitSystem(getDisplayUnitsSystem());
        def_pv.setParamXId(-1);
        def_pv.setParamYId(-1);
        
        return def_pv;
        }
    
    /**
     * Trailing zero computed weeks are removed, but never more than 52, and then both curves are
     * cut to that same length.
     */
    private void trimTempYear(PairedValues def_pv, PairedValues cmp_pv)
        {            
        // for trimming weeks beyond the 52 weeks when empty because 
        // not computed for
        PairedDataContainer cmp_pdc = cmp_pv.getPairedDataContainer();
        if (cmp_pdc == null)
            return;
        
        int len = cmp_pdc.numberOrdinates;
        double[] tmp = cmp_pdc.yOrdinates[0];
        
        int newLen = len;
        // With arrays from getDefPV, len - 52 is at least 2, so the loop stops before any index
        // goes below 0.
        while (newLen > len-52 && tmp[newLen-1] == 0.)
            --newLen;
        
        // create and populate computed spv with
        // non-temp-year(first 52 weeks), or fewer
        cmp_pdc.yOrdinates[0] = new double[newLen];
        System.arraycopy(tmp, 0, cmp_pdc.yOrdinates[0], 0, newLen);

        tmp = cmp_pdc.xOrdinates;
        cmp_pdc.xOrdinates = new double[newLen];
        System.arraycopy(tmp, 0, cmp_pdc.xOrdinates, 0, newLen);
                    
        cmp_pdc.numberOrdinates = newLen; 
        cmp_pv.clearValues();        
        cmp_pv.setData(cmp_pdc);
                    
        // for trimming weeks beyond the 52 weeks when temp year data empty or 
        // not included
        PairedDataContainer def_pdc = def_pv.getPairedDataContainer();
        if (def_pdc == null)
            return;
                    
        // trim the defined data to the same length
        tmp = def_pdc.xOrdinates;
        def_pdc.xOrdinates = new double[newLen];
        System.arraycopy(tmp, 0, def_pdc.xOrdinates, 0, newLen);
                    
        tmp = def_pdc.yOrdinates[0];
        def_pdc.yOrdinates[0] = new double[newLen];
        System.arraycopy(tmp, 0, def_pdc.yOrdinates[0], 0, newLen);

        def_pdc.numberOrdinates = newLen; 
        def_pv.clearValues();        
        def_pv.setData(def_pdc);
        }
    
    /**
     * Reads one compute XML file and adds its events to the week counts. Files that are null, fail
     * to load or parse, or hold another method's results are skipped without counting anything.
     */
    public void getGenData(RmaFile f, double[] wArr, double[] wPArr, 
            int[] totalLifeCycles, int[] totalEvs)
        {
        if (f == null)
            return;

        Document doc = XMLUtilities.loadDocument(f);
        if (doc == null)
            return;

        HydrologicSamplingCompute report = new HydrologicSamplingCompute();
        if (!report.readXML(doc))
            return;

        HsMethodCompute methodReport = report.getHsMethodCompute();
        if (!(methodReport instanceof HsHydroArtCompute))
            return;

        HsHydroArtCompute hydroArtReport = (HsHydroArtCompute)methodReport;

        List<HsHydroArtWaterYearCompute> waterYears = hydroArtReport.getWaterYears();

        if (waterYears == null)
            return;
        
        // A life cycle is counted for every file whose water-year list exists, even if it holds no
        // events.
        ++totalLifeCycles[0];
       
        for (HsHydroArtWaterYearCompute wyReport : waterYears)
            {
            if (wyReport == null)
                continue;

            List<HsHydroArtEventCompute> events = wyReport.getEvents();

            if (events == null)
                continue;

            for (HsHydroArtEventCompute evReport : events)
                {
                // EventDayofYear([ddd])
                int week = evReport.getEventDayOfYear() / 7;

                // adjusts week for possible early eYear days still belonging to sYear
                if (week < (int)wArr[0])
                    week = (evReport.getEventDayOfYear() + 365) / 7;
                // Events earlier than the first bin's week are assumed to belong to the following
                // year. Example: with wArr[0] = 39, day 20 gives week 2, which becomes 385 / 7 =
                // 55 and bin 16. Events whose bin lies outside wArr are dropped and not added to
                // the total.
                int idx = week - (int)wArr[0];

                // skip events outside the week range
                if (idx < 0)
                    continue; 
                if (idx >= wArr.length)
                    continue;

                // The total rises only for events that land in a bin, so the normalised fractions
                // sum to 1 whenever any event was counted.
                ++wPArr[idx];
                ++totalEvs[0];
                }
            }
        }
    }
