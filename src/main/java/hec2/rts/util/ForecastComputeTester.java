/*
 * Runs forecast computes listed in an XML config file and compares their DSS output against stored
 * reference results. loadConfigFile builds a tree of ForecastComputeTest (study path),
 * ForecastInfo (forecast name) and ForecastRunInfo (run name, pathnames, tolerances);
 * testForecasts then opens each study in turn and walks its forecasts and runs. Each run is either
 * computed first, with RunComputeProgressListener comparing after a successful finish, or compared
 * directly. Every comparison goes through DssCompare and lands in the shared results map keyed by
 * forecast and run name. setConfigFilename must be called before testForecasts.
 */
package hec2.rts.util;

import com.rma.client.Browser;
import com.rma.editors.ComputeProgressLogger;
import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Computable;
import com.rma.model.ComputeProgress;
import com.rma.model.ComputeProgressListener;
import com.rma.model.Project;
import com.rma.model.ProjectLocations;
import com.rma.util.XMLUtilities;

import hec.hecmath.DataSetResults;
import hec.hecmath.DssCompare;
import hec.model.RunTimeWindow;

import hec2.rts.client.RtsOptions;
import hec2.rts.compute.ForecastRunCompute;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.DoubleArray;
import rma.util.RMAIO;

/**
 * Class to test that forecasts that should be computable actually can be.
 */
public class ForecastComputeTester 
{
    /**
     * Path of the XML config file read by loadConfigFile; testForecasts needs it to be set first.
     */
    private String  _filename;
    /**
     * One entry per study element in the config file, in file order, filled by loadConfigFile.
     */
    private List<ForecastComputeTest> _testingEntries = new ArrayList<ForecastComputeTest>();
    /**
     * Set by a project-open listener and polled by openWatershed(String) to wait for the open to
     * finish.
     */
    private boolean         _projectOpened;
    /**
     * When true, testForecasts closes the browser in its finally block, whether the test passed or
     * failed.
     */
    private boolean         _exitWhenDone;
    /**
     * The study entry currently being processed by testForecasts.
     */
    private ForecastComputeTest _entry;
    /**
     * True to run each forecast run's compute before comparing; false to compare existing output
     * only.
     */
    private boolean         _computeFirst;
    /**
     * Keyed "forecastName:runName". It is filled on the compare-only path and, for computed runs,
     * when a successful compute completes.
     */
    private Map<String,DataSetResults> _results = new HashMap<String,DataSetResults>();
    /**
     * Optional progress dialog; when non-null it is handed the compute instead of the compute
     * being run directly.
     */
    private ComputeProgress _progressDlg;
    
    public ForecastComputeTester(boolean exitWhenDone, boolean computeFirst, ComputeProgress dlg)
    {
        _progressDlg   = dlg;
        _exitWhenDone  = exitWhenDone; 
        _computeFirst  = computeFirst;
    }
    
    public void setConfigFilename(String filename)
    {
        _filename = filename;
    }
    
    /**
     * controlling method to compute forecasts and compare them to previously computed knowns
     * @return true if runs computed OK and compare worked, false otherwise
     */
    public boolean testForecasts()
    {
        // A config file that fails validation ends the test before any project is opened.
        if (!loadConfigFile())
        {
            return false;
        }        
        try
        {
            for (int i=0; i<_testingEntries.size(); ++i)
            {
                _entry = _testingEntries.get(i);
                // The first study that fails to open or compute ends the loop and returns false,
                // so later studies are not processed.
                if (!openWatershed(_entry))
                {
                    return false;
                }
                if (!computeForecasts(_entry))
                {
                    return false;
                }
            }
            return true;
        }
        finally
        {
            if (_exitWhenDone)
            {
                // Runs in finally so the browser exits even when an earlier step returned false or
                // threw.
                Browser.getBrowserFrame().exitBrowserAction();
            }
        }   
    }
    
    private DataSetResults compareResults(ForecastRunInfo fri, Forecast forecast)
    {
        Project proj = Project.getCurrentProject();
        // DssCompare is built from the current project's name and the forecast name, so the study
        // for this forecast must already be open.
        DssCompare compare = new DssCompare(proj.getName(), forecast.getName());
        
        String referenceFile     = getReferenceDssFile(forecast);
        String dssCompareOutputFile = getDssCompareOutputFile(forecast);
        RunTimeWindow rtw = forecast.getRunTimeWindow();
        String[] pathnames = fri.getPathnames();
        double[] tolerances = fri.getTolerances();
        
        // Compares the forecast's own DSS file against the reference file over the forecast's run
        // time window, limited to the run's listed pathnames with their matching per-pathname
        // tolerances, writing details to the CompareOutput file.
        return compare.getDataSetResults(forecast.getForecastDSSFilename(), 
            referenceFile, rtw.getStartTimeString(), rtw.getEndTimeString(),
            dssCompareOutputFile, pathnames, tolerances);
    }
    
    /**
     * get the output filename for DssCompare for the given forecast
     * @param forecast the forecast
     * @return the absolute output filename
     */
    public static String getDssCompareOutputFile(Forecast forecast)
    {
        // For example, a forecast named "Daily" gives "Daily.CompareOutput" in the current
        // project's directory.
        return RMAIO.concatPath(Project.getCurrentProject().getProjectDirectory(),
            forecast.getName()+".CompareOutput");
    }
    
    /**
     * get the absolute path to the reference dss file for the given forecast.
     * return the best guess if reference file doesn't exist 
     * @param forecast the forecast
     * @return string of absolute path to dss file
     */
    public static String getReferenceDssFile(Forecast forecast)
    {
        String dssFile = forecast.getForecastDSSFilename();
        String referenceDssFile;
        // In both branches the reference file mirrors the forecast DSS file's relative location
        // with "testingResults" inserted in front of it.
        if (RtsOptions.useForecastLocationInWatershed())
        {            
            // For example, a project-relative "forecast/run1/out.dss" becomes
            // "testingResults/forecast/run1/out.dss", then is resolved back to an absolute path
            // under the project.
            String relativePath = Project.getCurrentProject().getRelativePath(dssFile);
            relativePath = RMAIO.concatPath("testingResults",relativePath);
            referenceDssFile = Project.getCurrentProject().getAbsolutePath(relativePath);
        }
        else
        {
            String baseDir = ProjectLocations.getBaseDirectory();
            String forecastSubDir = ProjectLocations.getForecastSubdirectory();
            baseDir = RMAIO.concatPath(baseDir, forecastSubDir);            
            // Here the path is taken relative to base directory plus forecast subdirectory, e.g.
            // "run1/out.dss" becomes "testingResults/run1/out.dss" and is joined back onto that
            // same directory.
            String relativePath = RMAIO.getRelativePath(baseDir, dssFile);
            relativePath = RMAIO.concatPath("testingResults", relativePath);
            referenceDssFile = RMAIO.concatPath(baseDir,relativePath);
        }
        return referenceDssFile;
    }
    
    private boolean computeForecasts(ForecastComputeTest entry)
    {
        Project prj = Project.getCurrentProject();
        List<ForecastInfo> forecastInfo = entry.getForecastInfo();
        boolean allReturnValues = true;
        
        // Forecast and run iteration order follows the HashMap-backed lists, not the order in the
        // config file.
        for (int i=0; i<forecastInfo.size(); ++i)
        {
            ForecastInfo fi = forecastInfo.get(i);
            Forecast forecast = (Forecast)prj.getManager(fi.getForecastName(), Forecast.class);
            // A forecast name not found in the open project is logged and skipped.
            if (forecast == null )
            {
                System.out.println("computeForecasts:failed to find Forecast "+fi.getForecastName());
                continue;
            }
            System.out.println("computeForecasts:computing ForecastRun "+forecast.getName());
            List<ForecastRunInfo> frInfos = fi.getForecastRunInfoList();
            for (int f=0; f<frInfos.size(); ++f)
            {
                ForecastRunInfo fri = frInfos.get(f);
                ForecastRun run = forecast.getForecastRun(fri.getForecastRunName());
                // A run name not found in the forecast is logged and skipped.
                if (run == null)
                {
                    System.out.println("computeForecasts:failed to find ForecastRun "+fri.getForecastRunName()
                        +" in Forecast " + forecast);
                    continue;
                }
                if (_computeFirst)
                {
                    System.out.println("computeForecasts:computing ForecastRun "+run.getName());
                    ForecastRunCompute compute = new ForecastRunCompute(run, forecast, true);
                    // The listener is registered before the compute starts so completion is
                    // reported to it and triggers the compare.
                    ComputeProgressListener listener = new RunComputeProgressListener(fri, forecast);
                    if (_progressDlg != null)
                    {
                        _progressDlg.addComputeCompleteListener(listener);
                        _progressDlg.setComputable(compute);
                    }
                    else
                    {
                        compute.addComputeCompleteListener(listener);
                        compute.compute();
                    }
                }
                else
                {
                    // Compare-only path: the result is stored immediately under the
                    // "forecastName:runName" key.
                    _results.put(forecast.getName()+":"+run.getName(), compareResults(fri, forecast));
                }
            }
        }
        return allReturnValues;
    }
    
    private boolean openWatershed(ForecastComputeTest entry)
    {
        String path = entry.getStudyPath();
        Project proj = Project.getCurrentProject();
        // if it is already the correct project, return true
        if (!proj.isNoProject() && RMAIO.pathsEqual(path, proj.getProjectFile().getAbsolutePath()))
        {
            return true;
        }
        // otherwise - open it
        return openWatershed(path);
    }

    private boolean openWatershed(String path)
    {
        _projectOpened = false;
        // Registers a static listener that flips _projectOpened when any project-opened event
        // arrives.
        Project.addStaticProjectListener(new ProjectAdapter()
                {
                    @Override
                    public void projectOpened(ProjectEvent e)
                    {
                        _projectOpened = true;
                    }
                });

        // Requests the open, then blocks: an initial 5 second sleep, then one-second polls until
        // the listener has fired.
        Browser.getBrowserFrame().projectOpen(path);
        try
        {
            Thread.sleep(5000);
        }
        catch (InterruptedException e2)
        {
            e2.printStackTrace();
        }
        while (!_projectOpened)
        {
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException e1)
            {
            }
        }

        // The result reflects whether a project is open after the opened event, not which project
        // it is.
        return Project.hasOpenProject();
    }

    private boolean loadConfigFile()
    {
        RmaFile file = FileManagerImpl.getFileManager().getFile(_filename);
        Document doc = XMLUtilities.loadDocument(file);
        Element root = doc.getRootElement();
        // Root element name is checked case-insensitively; the other element names below are
        // looked up with getChild by exact name.
        if (! "RtsComputeTesting".equalsIgnoreCase(root.getName()))
        {
            System.out.println("loadConfigFile:invalid root node ("+root.getName()+") in testing config file "+file.getAbsolutePath());
            return false;
        }
        
        Element watershedsElem = root.getChild("Studies");
        if (watershedsElem == null)
        {
            System.out.println("loadConfigFile:no Studies element found in "+file.getAbsolutePath());
            return false;
        }
        
        // Every child of Studies is treated as a study, whatever its element name, with its "path"
        // attribute as the study path.
        List watersheds = watershedsElem.getChildren();
        if (watersheds.size() == 0)
        {
            System.out.println("loadConfigFile:no Studies defined in file "+file.getAbsolutePath());
            return false;
        }
        // fInfo and frInfo persist across loop iterations; fInfo is null only until the first
        // named forecast element, and a later nameless one reuses the last forecast created.
        ForecastInfo                    fInfo = null;
        ForecastRunInfo                 frInfo = null;
        for (int i=0; i<watersheds.size(); ++i)
        {
            Element studyElem = (Element)watersheds.get(i);
            ForecastComputeTest sct = new ForecastComputeTest(studyElem.getAttributeValue("path"));
            // A study is added even if it has no Forecasts element, so it is still opened during
            // testing.
            _testingEntries.add(sct);
            Element simsElem = studyElem.getChild("Forecasts");
            if (simsElem == null)
            {
                continue;
            }
            List sims = simsElem.getChildren();
            for (int s=0; s<sims.size(); ++s)
            {
                Element simElem = (Element)sims.get(s);
                String simName    = simElem.getAttributeValue("name");
                if (simName != null)
                {
                    // A repeated forecast name replaces the earlier ForecastInfo in the study's
                    // map.
                    fInfo = sct.addSimulation(simName);
                }
                Element forecastRunsElement = simElem.getChild("ForecastRuns");
                if (forecastRunsElement == null )
                {
                    System.out.println("loadConfigFile:no ForecastRuns Element found for "+simName);
                    continue;
                }
                if (fInfo == null)
                {
                    continue;
                }
                List forecastRuns = forecastRunsElement.getChildren();
                for (int f=0; f<forecastRuns.size(); ++f)
                {
                    Element forecastRunElem = (Element)forecastRuns.get(f);
                    String forecastRunName = forecastRunElem.getAttributeValue("name");
                    if (forecastRunName != null)
                    {
                        // A repeated run name replaces the earlier ForecastRunInfo for that
                        // forecast.
                        frInfo = fInfo.addForecastRun(forecastRunName);
                        Element pathnamesElem = forecastRunElem.getChild("DSSPathnames");
                        if (pathnamesElem != null)
                        {
                            List pathkids = pathnamesElem.getChildren();
                            for (int p=0; p<pathkids.size(); ++p)
                            {
                                Element pathElem = (Element)pathkids.get(p);
                                String pathname = pathElem.getText();
                                // Tolerance defaults to 0.01 when the pathname element has no
                                // usable "tolerance" attribute.
                                double tolerance = XMLUtilities.getAttributeValueAsDouble(pathElem,"tolerance", .01);
                                if (pathname != null)
                                {
                                    frInfo.addPathname(pathname, tolerance);
                                }
                            }
                        }
                    }           
                }
            }
        }
        return true;
    }
    
    /**
     * Returns the live map, so entries added later by compute listeners show up in it.
     */
    public Map<String,DataSetResults> getResults()
    {
        return _results;
    }
    
    /**
     * One study from the config file: its project path and its forecasts, keyed by forecast name.
     */
    class ForecastComputeTest
    {
        private String _studyPath;
        private Map<String, ForecastInfo> _forecastInfoMap = new HashMap<String, ForecastInfo>();
        
        public ForecastComputeTest(String studyPath)
        {
            _studyPath = studyPath;
        }
        
        /**
         * Returns a new list each call, in the HashMap's iteration order.
         */
        public List<ForecastInfo> getForecastInfo()
        {
            Collection<ForecastInfo> values = _forecastInfoMap.values();
            List<ForecastInfo> infoList = new ArrayList<ForecastInfo>(values.size());
            infoList.addAll(values);
            return infoList;
        }
        
        public List<String> getSimulationNames()
        {
            Set<String> names = _forecastInfoMap.keySet();
            List<String> namesList = new ArrayList<String>(names.size());
            namesList.addAll(names);
            return namesList;
        }
        
        public ForecastInfo addSimulation(String simName)
        {
            ForecastInfo fi = new ForecastInfo(simName);
            _forecastInfoMap.put(simName, fi);
            return fi;
        }
  
        public String getStudyPath()
        {
            return _studyPath;
        }
    }
    
    /**
     * One forecast to test, holding its runs keyed by run name.
     */
    class ForecastInfo
    {
        private String _forecastName;
        private Map<String, ForecastRunInfo> _runInfo = new HashMap<String, ForecastRunInfo>();
        
        ForecastInfo(String forecastName)
        {
            _forecastName = forecastName;
        }
        
        public List<ForecastRunInfo> getForecastRunInfoList()
        {
            Collection<ForecastRunInfo> values = _runInfo.values();
            List<ForecastRunInfo> runs = new ArrayList<ForecastRunInfo>(values.size());
            runs.addAll(values);
            return runs;
        }
        
        public String getForecastName()
        {
            return _forecastName;
        }
        
        public ForecastRunInfo addForecastRun(String forecastRunName)
        {
            ForecastRunInfo frInfo = new ForecastRunInfo(forecastRunName);
            _runInfo.put(forecastRunName, frInfo);  
            return frInfo;
        }
    }
    
    /**
     * One run to test; _pathnames and _tolerances are parallel, with the tolerance at index i
     * applying to the pathname at index i.
     */
    class ForecastRunInfo
    {
        String _forecastRunName;
        List<String> _pathnames = new ArrayList<String>();
        private DoubleArray _tolerances = new DoubleArray();
        
        ForecastRunInfo(String runName)
        {
            _forecastRunName = runName;
        }
        
        public String getForecastRunName()
        {
            return _forecastRunName;
        }
        
        public String[] getPathnames()
        {
            String[] pathnames = new String[_pathnames.size()];
            return _pathnames.toArray(pathnames);
        }
        
        /**
         * Adding to both lists together keeps the two index-aligned for DssCompare.
         */
        public void addPathname(String pathname, double tolerance)
        {
            _tolerances.add(tolerance);
            _pathnames.add(pathname);
        }
        
        public double[] getTolerances()
        {
            return _tolerances.toArray();
        }
    }
    
    /**
     * Starts the compare after a successful compute; failed computes are not compared. The compare
     * result is added to the results map.
     */
    class RunComputeProgressListener implements ComputeProgressListener
    {
        private Forecast    _forecast;
        private ForecastRunInfo _forecastRunInfo;
        
        public RunComputeProgressListener(ForecastRunInfo forecastRunInfo, Forecast forecast)
        {
            _forecastRunInfo = forecastRunInfo;
            _forecast = forecast;
        }
        
        public void computeComplete(boolean successful)
        {
            if (successful)
            {
                // The key format matches the compare-only path, so either path fills the same map
                // entries.
                _results.put(_forecast.getName()+":"+_forecastRunInfo.getForecastRunName(),
                    compareResults(_forecastRunInfo, _forecast));
            }
        }
        
        /**
         * The remaining progress callbacks ignore their messages; only completion matters here.
         */
        public void setStatusMessage(String msg)
        {
        }
        public void setModelPosition(int currentLocation)
        {
        }
        public void addMessage(String msg)
        {
        }
        public void addWarningMessage(String msg)
        {
        }
        @Override
        public void addErrorMessage(String msg)
        {
        }
        public void setComputePosition(int computePosition)
        {
        }
        public void addLogMessage(String msg)
        {
        }
        public void addImage(String imageFile)
        {
        }
    }
    /**
     * Compute logger whose computable is the forecast run given at construction.
     */
    class SimulationComputeLogger extends ComputeProgressLogger
    {
        private ForecastRun _forecastRun;
        
        SimulationComputeLogger(ForecastRun run)
        {
            _forecastRun = run;
        }
        
        public Computable getComputable()
        {
            return _forecastRun;
        }  
    }
}
