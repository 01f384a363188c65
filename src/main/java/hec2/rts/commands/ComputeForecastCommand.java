/*
 * Computes forecast runs of a watershed from the dashboard command line. Arguments are checked
 * first; bad ones end the process, then openWatershed makes the watershed the current project. A
 * forecast name narrows the work to one forecast and a run name to one run per forecast; otherwise
 * all are computed. The model and alternative names then choose which alternatives each run
 * computes, with progress text printed through MyComputeProgressListener. Plugins are closed in a
 * finally block once computing ends.
 */
package hec2.rts.commands;

import com.rma.model.ComputeProgressListener;
import com.rma.model.Manager;
import com.rma.model.Project;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.compute.ForecastRunCompute;
import hec2.rts.dashboard.CommandProcessor;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.Watershed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Compute Forecasts.
 */

public class ComputeForecastCommand extends AbstractDashboardCommand {
	public ComputeForecastCommand() {
	}
		
	/**
	 * Compute forecasts based on the information parsed in the command line processor.
	 */
	@Override
	public void execute(CommandProcessor processor) {
		String watershedBaseLocation   = processor.getWatershedBaseLocation();
		String watershedName           = processor.getWatershedName();

		String forecastName            = processor.getForecastName();
		String forecastRunName         = processor.getForecastRunName();
		String model                   = processor.getModel();
		String modelAltName            = processor.getModelAltName();
		String output                  = processor.getOutput();

		// Missing or invalid arguments end the process with status 3; a failed watershed load
		// exits with 4.
		if (output == null) {
			System.out.println("Missing -o output file name");
			System.exit(3);
		}

		if (watershedBaseLocation == null) {
			System.out.println("Missing -b watershed base location");
			System.exit(3);
		}

		else {
			// The base location must already exist and be a directory.
			File file = new File(watershedBaseLocation);
			if (!file.exists()) {
				System.out.println("watershed base location does not exist");
				System.exit(3);
			}
			if (!file.isDirectory()) {
				System.out.println("watershed base location is not a directory");
				System.exit(3);
			}
		}

		if (watershedName == null) {
			System.out.println("Missing -w watershed name");
			System.exit(3);
		}

		// openWatershed sets the current project only on success, which the next line reads back.
		if (!openWatershed(watershedBaseLocation, watershedName)) {
			System.exit(4);
		}
		Watershed watershed = (Watershed)Project.getCurrentProject();

		try {

			// All forecasts
			List<Forecast> forecastList = new ArrayList<>();

			// A named forecast that is not found leaves the list empty, so nothing is computed and
			// nothing is printed.
			if (forecastName != null) {

				// Only selected forecast
				Manager manager = watershed.getManager(forecastName, Forecast.class);

				if (manager instanceof Forecast) {
					forecastList.add((Forecast)manager);
				}
			}

			else {

				forecastList.addAll(watershed.getManagerListForType(Forecast.class));
			}

			// The break leaves only the current forecast's run loop; the next forecast is still
			// computed.
			boolean bSuccess = false;

			for (Forecast forecast : forecastList) {

				// All forecast runs within the forecast
				List<ForecastRun> forecastRunList = new ArrayList<>();

				if (forecastRunName != null) {

					// Only selected forecast run
					ForecastRun forecastRun = forecast.getForecastRun(forecastRunName);

					// A run name missing from a forecast just skips that forecast.
					if (forecastRun != null) {
						forecastRunList.add(forecastRun);
					}
				}

				else {
					forecastRunList.addAll(forecast.getForecastRuns());
				}

				for (ForecastRun forecastRun : forecastRunList) {

					bSuccess = computeForecastRun(forecastRun, model, modelAltName);
					if (!bSuccess) break;
				}
			}
		}

		finally {
			closePlugins(true);
		}

	}

	/**
	 * Computes the forecast run and returns whether it succeeded.
	 */
	private boolean computeForecastRun(ForecastRun forecastRun, String model, String modelAltName) {
		boolean bSuccess = true;

		ForecastRunCompute compute = forecastRun.createCompute(true);

		// Collect the alternatives whose compute should be skipped
		List<ModelAlternative> skipList = new ArrayList<>();
		// Alternatives flagged by shouldSkipModelCompute are gathered before any run and handed to
		// the compute so it passes over them.
		for (ModelAlternative modelAlternative : forecastRun.getModelAlternatives()) {
			if (forecastRun.shouldSkipModelCompute(modelAlternative)) {
				skipList.add(modelAlternative);
			}
		}

		compute.setSkipModelComputeAlts(skipList);
		compute.addComputeListener(new MyComputeProgressListener());

		// Compute all models
		if (model == null && modelAltName == null) {

			// With neither name given, one run computes the whole forecast run.
			compute.run();
		}
		else { // Model specified
			// Model only computes each of its alternatives in turn; model and name compute one;
			// name only computes every alternative of that name in any model, e.g. Base in two
			// models gives two runs.
			List<ModelAlternative> modelAltList = new ArrayList<>();
			if (model != null) {

				// All alternatives
				if (modelAltName == null) {
					modelAltList.addAll(forecastRun.getModelAlternatives(model));
				}
				else { // Selected alternative
					modelAltList.add(forecastRun.getModelAlternative(model,modelAltName));
				}
				for (ModelAlternative modelAlt : modelAltList) {
					// The same compute object is reused, each run first selecting a single
					// alternative.
					compute.setModelAlternativeToCompute(modelAlt, true);
					compute.run();
				}
			}
			else { // Only modelAltName is specified
				modelAltList.addAll(forecastRun.getModelAlternatives());
				for (ModelAlternative modelAlt : modelAltList) {
					// Names must match exactly, including case.
					if (modelAlt != null && modelAlt.getName().equals(modelAltName)) {
						compute.setModelAlternativeToCompute(modelAlt, true);
						compute.run();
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
	private class MyComputeProgressListener implements ComputeProgressListener {
		
		MyComputeProgressListener() {
		}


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
