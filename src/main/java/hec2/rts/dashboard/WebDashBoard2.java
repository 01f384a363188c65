/*
 * Command-line tool that loads one watershed from a base directory and computes its forecast runs
 * without the client UI. It parses its own options and checks the base directory and the watershed
 * file. It then registers the base directory, loads the watershed and makes it the current
 * project. Next it selects the named forecast or all forecasts, and the named run or all runs.
 * Each run gets a listener that prints compute messages, and computeForecastRun picks a whole-run
 * compute or per-alternative computes from the -m and -a values.
 */
package hec2.rts.dashboard;

import com.rma.io.RmaFile;
import com.rma.model.ComputeProgressListener;
import com.rma.model.Manager;
import com.rma.model.Project;
import com.rma.model.ProjectLocations;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.commands.SampleCommand;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.Watershed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rma.util.GetOpt;

public class WebDashBoard2 extends SampleCommand {
    private static final String WATERSHED = "watershed";
    private static final String WATERSHED_SUFFIX = ".wtrshd";

    /**
     * -b watershed base location
     * -w watershed
     * -f forecasrtName
     * -r ForecastRunName  (optional)
     * -m model (optional)
     * -a model altName (optional)
     */
    public static void main(String[] args) {
        new WebDashBoard2().run(args);
    }

    private WebDashBoard2(){}
    public WebDashBoard2(String[] args){
        super(args);
    }

    @Override
    protected void execute(String[] args) {
        String watershedBaseLocation = null;
        String watershedName = null;
        String forecastName = null;
        String forecastRunName = null;
        String model = null;
        String modelAltName = null;

        // Same letters as CommandProcessor without -c, -o, -d and -D; any other option matches no
        // case and is ignored.
        GetOpt options = new GetOpt(args, "b:w:f:r:m:a:");

        int opt;
        while ((opt = options.getopt()) != -1) {
            switch (opt) {
                case 'b' -> watershedBaseLocation = options.optArgGet().trim();
                case 'w' -> watershedName = options.optArgGet().trim();
                case 'f' -> forecastName = options.optArgGet().trim();
                case 'r' -> forecastRunName = options.optArgGet().trim();
                case 'm' -> model = options.optArgGet().trim();
                case 'a' -> modelAltName = options.optArgGet().trim();
            }
        }

        // Every validation failure prints a message and exits with status 0, the same status as a
        // normal end.
        if ( watershedBaseLocation == null){
            System.out.println("Missing -b watershed base location");
            System.exit(0);
        } else {
            File file = new File(watershedBaseLocation);
            if ( !file.exists()){
                System.out.println("watershed base location does not exist");
                System.exit(0);
            }
            if ( !file.isDirectory()){
                System.out.println("watershed base location is not a directory");
                System.exit(0);
            }
        }

        if ( watershedName == null){
            System.out.println("Missing -w watershed name");
            System.exit(0);
        }
        // E.g. -b /data -w Ohio gives /data/watershed/Ohio/Ohio.wtrshd.
        RmaFile rmaFile = new RmaFile( watershedBaseLocation + File.separator + WATERSHED + File.separatorChar + watershedName + File.separator  + watershedName + WATERSHED_SUFFIX);
        if ( (!rmaFile.exists())){
            System.out.println("Watershed file does not exist");
            System.exit(0);
        } else {
            if ( ! rmaFile.isFile()){
                System.out.println("Watershed file is not a file");
                System.exit(0);
            }
        }

        // The base directory is registered before the watershed is built and loaded, and the
        // watershed becomes the current project before any forecast is looked up.
        ProjectLocations.setBaseDirectory(watershedBaseLocation);
        Watershed watershed = new Watershed(rmaFile);
        watershed.loadProjectFile();

        Project.setCurrentProject(watershed);
        ComputeProgressListener computeProgressListener = new MyComputeProgressListener();

        List<Forecast> forecastList = new ArrayList<Forecast>();
        if ( forecastName != null ){
            // A name that resolves to nothing, or to a manager that is not a Forecast, leaves the
            // list empty, so nothing is computed.
            Manager manager = watershed.getManager(forecastName, Forecast.class);
            if ( manager instanceof Forecast){
                forecastList.add((Forecast) manager);
            }
        } else {
            forecastList.addAll(watershed.getManagerListForType(Forecast.class));
        }

        // A failure breaks only the inner loop: the remaining runs of that forecast are skipped,
        // but the next forecast is still processed.
        boolean bSuccess = false;
        for ( Forecast forecast: forecastList ){
            List<ForecastRun> forecastRunList = new ArrayList<>();
            if ( forecastRunName != null ) {
                // A run name missing from a forecast is skipped without a message.
                ForecastRun forecastRun = forecast.getForecastRun(forecastRunName);
                if ( forecastRun != null ){
                    forecastRunList.add(forecastRun);
                }
            } else {
                forecastRunList.addAll(forecast.getForecastRuns());
            }

            for ( ForecastRun forecastRun: forecastRunList){
                // One shared listener instance is added to every run that is computed.
                forecastRun.addComputeListener(computeProgressListener);
                bSuccess = computeForecastRun(forecastRun, model, modelAltName);
                if ( !bSuccess){
                    break;
                }
            }
        }

    }

    /**
     * Covers four cases. With neither value, the whole run is computed. With -m alone, every
     * alternative of that model is computed, stopping at the first failure. With both values, that
     * one alternative is computed. With -a alone, every alternative of any model whose name equals
     * it is computed. The result is true when nothing was computed.
     */
    private boolean computeForecastRun(ForecastRun forecastRun, String model, String modelAltName){
        // Compute entire forecastRun
        boolean bSuccess = true;
        if ((model == null) && (modelAltName == null)) {
            bSuccess = forecastRun.compute(true);
        } else {
            List<ModelAlternative> modelAltList = new ArrayList<>();
            if (model != null) {
                if (modelAltName == null) {
                    modelAltList.addAll(forecastRun.getModelAlternatives(model));
                    for (ModelAlternative modelAlt : modelAltList) {
                        bSuccess = forecastRun.computeModel(modelAlt, true);
                        if (!bSuccess) {
                            break;
                        }
                    }
                } else {
                    // With both names there is only one alternative, so the loop below runs once.
                    modelAltList.add(forecastRun.getModelAlternative(model, modelAltName));
                    for (ModelAlternative modelAlt : modelAltList) {
                        bSuccess = forecastRun.computeModel(modelAlt, true);
                    }
                }
            } else {
                // Every match is computed and a failure does not stop the loop; the last match
                // decides the result, e.g. failure then success returns true.
                modelAltList.addAll(forecastRun.getModelAlternatives());
                for (ModelAlternative modelAlt : modelAltList) {
                    if (modelAlt != null) {
                        if (modelAlt.getName().equals(modelAltName)) {
                            bSuccess = forecastRun.computeModel(modelAlt, true);
                        }
                    }
                }
            }
        }
        return bSuccess;
    }

    /**
     * Prints status, messages, warnings, errors, log lines and image file names to standard
     * output; completion and position updates are ignored.
     */
    private class MyComputeProgressListener implements ComputeProgressListener{

        public void computeComplete(boolean successful) {
        }

        public void setStatusMessage(String msg) {
            System.out.println(msg);
        }

        public void setModelPosition(int currentLocation) {
        }

        public void addMessage(String msg) {
            System.out.println(msg);
        }

        public void addWarningMessage(String msg) {
            System.out.println(msg);
        }

        @Override
        public void addErrorMessage(String msg) {
            System.out.println(msg);
        }

        public void setComputePosition(int computePosition) {

        }

        public void addLogMessage(String msg) {
            System.out.println(msg);
        }

        public void addImage(String imageFile) {
            System.out.println(imageFile);
        }
    }
}
