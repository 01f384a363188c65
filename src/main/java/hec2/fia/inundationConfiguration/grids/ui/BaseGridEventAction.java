/*
 * Base for actions that store a grid event. Subclasses set mConfiguration and mEvent, then call
 * saveEvent. saveEvent finds the event's grid paths that are not already in an accepted map format
 * and offers to convert them to TIF. If the user agrees, one conversion task per path runs on a
 * single worker thread. Each task writes its file into the workspace maps folder and stores the
 * new path on the event, and a final task stores the event and saves the configuration. Otherwise
 * the event is stored at once on the calling thread, and a shared progress monitor counts one step
 * per task.
 */
package hec2.fia.inundationConfiguration.grids.ui;

import hec.appInterface.AppDaddy;

import hec2.fia.inundationConfiguration.grids.model.GridEvent;
import hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration;
import hec2.fia.tif.TiffConversion;
import hec2.windows.WindowManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;

import rma.util.RMAIO;

public abstract class BaseGridEventAction extends AbstractAction{

    /**
     * Set by subclass constructors before saveEvent runs.
     */
    protected GridsInundationConfiguration mConfiguration = null;
    /**
     * The conversion tasks update this same event object, so its paths change while the tasks run.
     */
    protected GridEvent mEvent = null;
    
    public BaseGridEventAction(String name){
        super(name);
    }

    /**
     * True for a non-empty path whose extension, compared in lower case, is none of the five
     * accepted formats. For example, "depth.TIF" gives false, while "depth.flt" or "depth" with no
     * extension gives true.
     */
    private boolean covertToTms(String path) {
        return path !=null && !path.isEmpty() &&!path.toLowerCase().endsWith(".tms") 
                    && !path.toLowerCase().endsWith(".smrmp") 
                    && !path.toLowerCase().endsWith(".tif") 
                    && !path.toLowerCase().endsWith(".asc")
                    && !path.toLowerCase().endsWith(".vrt");
    }
    
    /**
     * Each grid path is checked in a fixed order, and each task gets the next number from 1 upward
     * as its progress step.
     */
    protected final void saveEvent() throws IOException{
        List<ConvertMapCallable> convertToTmsPaths = new ArrayList<ConvertMapCallable>();
        // Created with an empty range; it is only configured and shown if the user chooses to
        // convert.
        ProgressMonitor pm = new ProgressMonitor(WindowManager.getDefault().getMainWindow(), "Running Conversion", "", 0, 0);
        // Pre-incremented, so the first task gets 1 and the final count equals the number of
        // tasks.
        int idx = 0;
        String path = mEvent.getAgricultureArrivalGridPath();
        if (covertToTms(path)) {
            convertToTmsPaths.add(new AgArrivalConvertMapCallable(mEvent, pm, ++idx));
        }
        path = mEvent.getAgricultureDurationGridPath();
        if (covertToTms(path)) {
            convertToTmsPaths.add(new AgDurationConvertMapCallable(mEvent, pm, ++idx));
        }
        path = mEvent.getLifeLossArrivalGridPath();
        if (covertToTms(path)) {
            convertToTmsPaths.add(new LifeLossArrivalConvertMapCallable(mEvent, pm, ++idx));
        }
        path = mEvent.getLifeLossDurationGridPath();
        if (covertToTms(path)) {
            convertToTmsPaths.add(new LifeLossDurationConvertMapCallable(mEvent, pm, ++idx));
        }
        path = mEvent.getDepthVelocityGridPath();
        if (covertToTms(path)) {
            convertToTmsPaths.add(new DepthVelocityConvertMapCallable(mEvent, pm, ++idx));
        }
        path = mEvent.getInundationGridPath();
        if (covertToTms(path)) {
            convertToTmsPaths.add(new InunationConvertMapCallable(mEvent, pm, ++idx));
        }
        
        
        // if there are paths to convert, ask the user if they want to convert the grids to the TIF format.
        if (!convertToTmsPaths.isEmpty()) {
            // mEvent gets updated in the conversion tasks, so just save it and be done
            String msg = "<html><body>The Grids you are selecting file that are binary or ASCII ESRI Grid.<br>"
                            + "Would you like to convert this to the HEC-FIA TIF format? The TIF<br>"
                            + "format provides better performance and will allow the grids to load<br>"
                            + "faster while using less memory.<br>"
                            + "Click <strong>YES</strong> to convert the grid, and <strong>NO</strong> to use the grid in its existing format";
            // Asked once for all pending conversions together.
            int option = RMAIO.postYesNoMessage(WindowManager.getDefault().getMainWindow(), msg, "Message");
            if (option == JOptionPane.YES_OPTION) {
                // A single thread runs tasks one at a time in submission order, so the save task
                // starts only after every conversion has finished and written its path. A
                // conversion that fails leaves that path unchanged, and later tasks, including the
                // save, still run.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                pm.setMinimum(0);
                // Example: two conversions give a range of 0 to 3, with steps 1 and 2 from the
                // conversions and 3 from the save.
                pm.setMaximum(idx+1); // add an extra tick for SaveEventCallable
                // Pops up immediately rather than after the default delay.
                pm.setMillisToDecideToPopup(0);
                pm.setMillisToPopup(0);
                pm.setProgress(1);
                try {
                    for (ConvertMapCallable convertMapCallable : convertToTmsPaths) {
                        executor.submit(convertMapCallable);
                    }
                    executor.submit(new SaveEventCallable(mConfiguration, mEvent, pm));
                } catch (Exception ex) {
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
                }
                // submitted tasks still run; the worker thread ends afterwards
                executor.shutdown();

                // Returns before the save has happened; the caller cannot rely on the event being
                // stored yet. SaveEventCallable saves the configuration once it holds the event.
                return;
            } 
            else{
                // Declined: the event keeps its original paths and is stored directly.
                mConfiguration.saveEvent(mEvent);
            }
        }
        else{
            // No path needs conversion, so the event is stored directly on the calling thread.
            mConfiguration.saveEvent(mEvent);
        }
    }
    
    /**
     * Stores the event in the configuration, saves the configuration and completes the progress
     * monitor; it runs last on the executor.
     */
    private class SaveEventCallable implements Callable<Object>{

        private final GridsInundationConfiguration mCfg;
        private final GridEvent mEvt;
        ProgressMonitor pm;
        
        public SaveEventCallable(GridsInundationConfiguration config, GridEvent event, ProgressMonitor pm) {
            this.mCfg = config;
            this.mEvt = event;
            this.pm = pm;
        }
        
        @Override
        public Object call() throws Exception {
            try {
                mCfg.saveEvent(mEvt);
                mCfg.saveData();
                // Reaching the maximum closes the progress monitor.
                pm.setProgress(pm.getMaximum());
                return "FINISHED";
            } catch (Exception ex) {
                Logger.getLogger(BaseGridEventAction.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
                throw ex;
            }
        }
        
    }
    
    
    /**
     * Converts one grid file to a TIF in the workspace maps folder and returns the new path;
     * subclasses store that path on the event.
     */
    private class ConvertMapCallable implements Callable<String>{
        private final String filepath;
        ProgressMonitor pm;
        int progressIdx;

        public ConvertMapCallable(String inputFilePath, ProgressMonitor pm, int idx) {
            this.filepath = inputFilePath;
            this.pm = pm;
            this.progressIdx = idx;
        }
        
        @Override
        public String call() throws Exception {
            try {
                // The output name swaps only the last extension for .tif, so "a.b.flt" becomes
                // "a.b.tif", while a name with no dot is kept unchanged.
                String convertedTifFileName = RMAIO.getFileFromPath(filepath);
                int idx = convertedTifFileName.lastIndexOf(".");
                if (idx>=0) {
                    convertedTifFileName = convertedTifFileName.substring(0, idx) + ".tif";
                }
                // A numbered prefix keeps grids with the same base name in distinct destination files.
                String mapsDir = AppDaddy.getWorkspace().getWorkspacePath() + "/maps/";
                String destinationTifFile = mapsDir + convertedTifFileName;
                int copy = 1;
                // Example: if maps/depth.tif exists, maps/1_depth.tif is tried next, then
                // maps/2_depth.tif, until a free name is found.
                while (new File(destinationTifFile).exists()) {
                    destinationTifFile = mapsDir + (copy++) + "_" + convertedTifFileName;
                }
                TiffConversion conversion = new TiffConversion(new File(filepath), new File(destinationTifFile), null);
                conversion.runConversion(null);
                // Advances the shared monitor to this task's step once its conversion has
                // finished.
                pm.setProgress(progressIdx);
                return destinationTifFile;
            } catch (Exception ex) {
                Logger.getLogger(BaseGridEventAction.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
                // Rethrown so the failure is kept in the task's result; the event's path is left
                // as it was.
                throw ex;
            }
        }
        
    }

    
    /**
     * Reads the inundation path when created and, after a successful conversion, replaces it on
     * the event with the TIF path.
     */
    private class InunationConvertMapCallable extends ConvertMapCallable{

        private final GridEvent event;
        
        public InunationConvertMapCallable(GridEvent e, ProgressMonitor pm, int idx) {
            super(e.getInundationGridPath(), pm, idx);
            this.event = e;
        }

        @Override
        public String call() throws Exception {
            String path = super.call();
            event.setInundationGridPath(path);
            return path;
        }
        
    }
    
    /**
     * Same pattern for the agriculture duration grid.
     */
    private class AgDurationConvertMapCallable extends ConvertMapCallable{

        private final GridEvent event;
        
        public AgDurationConvertMapCallable(GridEvent e, ProgressMonitor pm, int idx) {
            super(e.getAgricultureDurationGridPath(), pm, idx);
            this.event = e;
        }

        @Override
        public String call() throws Exception {
            String path = super.call();
            event.setAgricultureDurationGridPath(path);
            return path;
        }
        
    }
    
    /**
     * Same pattern for the agriculture arrival grid.
     */
    private class AgArrivalConvertMapCallable extends ConvertMapCallable{

        private final GridEvent event;
        
        public AgArrivalConvertMapCallable(GridEvent e,  ProgressMonitor pm, int idx) {
            super(e.getAgricultureArrivalGridPath(), pm, idx);
            this.event = e;
        }

        @Override
        public String call() throws Exception {
            String path = super.call();
            event.setAgricultureArrivalGridPath(path);
            return path;
        }
        
    }
    
    /**
     * Same pattern for the life-loss arrival grid.
     */
    private class LifeLossArrivalConvertMapCallable extends ConvertMapCallable{

        private final GridEvent event;
        
        public LifeLossArrivalConvertMapCallable(GridEvent e, ProgressMonitor pm, int idx) {
            super(e.getLifeLossArrivalGridPath(), pm, idx);
            this.event = e;
        }

        @Override
        public String call() throws Exception {
            String path = super.call();
            event.setLifeLossArrivalGridPath(path);
            return path;
        }
        
    }
    
    /**
     * Same pattern for the life-loss duration grid.
     */
    private class LifeLossDurationConvertMapCallable extends ConvertMapCallable{

        private final GridEvent event;
        
        public LifeLossDurationConvertMapCallable(GridEvent e, ProgressMonitor pm, int idx) {
            super(e.getLifeLossDurationGridPath(), pm, idx);
            this.event = e;
        }

        @Override
        public String call() throws Exception {
            String path = super.call();
            event.setLifeLossDurationGridPath(path);
            return path;
        }
        
    }

    /**
     * Same pattern for the depth-velocity grid.
     */
    private class DepthVelocityConvertMapCallable extends ConvertMapCallable{

        private final GridEvent event;
        
        public DepthVelocityConvertMapCallable(GridEvent e, ProgressMonitor pm, int idx) {
            super(e.getDepthVelocityGridPath(), pm, idx);
            this.event = e;
        }

        @Override
        public String call() throws Exception {
            String path = super.call();
            event.setDepthVelocityGridPath(path);
            return path;
        }
        
    }
    
}
