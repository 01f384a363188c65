/*
 * Copies a set of forecast runs into a forecast's folder in two stages. First, on the calling
 * thread, each run is saved, and its file and linkages file are copied into the forecast's "cavi"
 * subfolder; a ForecastRunInfo is recorded for each run. Second, each model alternative is copied
 * through its RTS plugin, together with the plugin's revision file. When the system property
 * RunningAutoForecast is true this second stage runs on the caller's thread; otherwise a
 * SwingWorker runs it and reports progress, notes and completion through an
 * ICopyForecastRunProgress. When extract waiting is on, a countdown latch on the forecast is
 * released by a FinishOnlyProgressListener that ExchangeUtil notifies.
 */
package hec2.rts.model;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.ui.ProgressListener;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.compute.EnsembleForecastRunCompute;
import hec2.rts.compute.IForecastRunComputeUI;
import hec2.rts.dataexchange.ExchangeUtil;
import hec2.rts.event.ForecastCreateListener;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.Action;
import javax.swing.SwingWorker;

import rma.util.RMAIO;
import rma.util.logging.MarkingClassLogger;

public class CopyForecastRunsFile {
	private MarkingClassLogger _logger = MarkingClassLogger.forMarkingClass(CopyForecastRunsFile.class);

	private Forecast _forecast;
	/**
	 * One entry per run, in the order of the runs to copy; it stays null until copyForecastRuns
	 * has run.
	 */
	private List<ForecastRunInfo> _newRunInfos;
	private List<ForecastRun> _forecastRunsToCopy;
	/**
	 * Set only on the interactive path of copyFiles, so under auto forecast it stays null and the
	 * cancellation checks, progress updates and notes that test it are skipped.
	 */
	private CopyTask _task;
	private ForecastCreateListener _listener;
	/**
	 * Default progress sink, used when the constructor gets null; it only keeps the copy-done,
	 * wait-for-extract and error flags, and its other methods do nothing.
	 */
	private ICopyForecastRunProgress _copyForecastRunProgress = new ICopyForecastRunProgress() {
		public boolean _copyDone;
		private boolean _waitForExtract;
		private boolean _error = false;

		@Override
		public void init(ForecastCreateListener listener, Forecast forecast) {}

		@Override
		public void setError(boolean error) {
			_error = error;
		}

		@Override
		public boolean getError() {
			return _error;
		}

		@Override
		public void addMessage(String msg) {}

		@Override
		public void close() {}

		@Override
		public boolean copyDone() {
			return _copyDone;
		}

		@Override
		public void setProgress(int progress, SwingWorker<Void, String> _task) {
		}

		@Override
		public boolean setCopyDone(boolean b) {
			// The argument is ignored and the result is always true, so with this default
			// copyDataToForecast never reaches the listener call in its finally block.
			_copyDone = true;
			return true;
		}

		@Override
		public void complete(boolean canceled) {
			_copyDone = true;
		}

		@Override
		public void setNote(List<String> chunks) {}

		@Override
		public void setNote(String note) {}

		@Override
		public void setMaximum(int max) {}

		@Override
		public boolean getWaitForExtract() {
			return _waitForExtract;
		}

		@Override
		public void setWaitForExtract(boolean waitForExtract) {
			_waitForExtract = waitForExtract;
		}
	};

	/**
	 * Minimal UI hooks: painting does nothing, and cancelCopyForecastRun marks the forecast
	 * canceled and returns true, which done() passes on to complete as the canceled flag.
	 */
	private IForecastRunComputeUI _forecastRunComputeUI = new IForecastRunComputeUI() {
		@Override
		public java.util.List<Action> getActionList() {
			return null;
		}

		@Override
		public void setWatcherDlg(EnsembleForecastRunCompute ensembleForecastRunCompute) {}

		@Override
		public void paintMaps(ForecastRun forecastRun) {}

		@Override
		public void paintMaps(Forecast forecast) {}

		@Override
		public boolean cancelCopyForecastRun(Forecast forecast) {
			forecast.setCanceled(true);
			return true;
		}
	};

	/**
	 * Copies new forecastRun objects to the forecast.
	 *
	 * @param forecast
	 * @param runsToCopy
	 * @param listener
	 * @param copyForecastRunProgress
	 */
	public CopyForecastRunsFile(Forecast forecast, List<ForecastRun> runsToCopy, ForecastCreateListener listener,
								ICopyForecastRunProgress copyForecastRunProgress) {
		_forecast = forecast;
		_forecastRunsToCopy = runsToCopy;
		_listener = listener;
		if (copyForecastRunProgress != null) {
			_copyForecastRunProgress = copyForecastRunProgress;
		}
	}

	/**
	 * Copy the files
	 */
	public void copyFiles() {
		// This early value decides the auto-forecast path; the interactive path reads the flag
		// again after init, so a value set there is the one that counts.
		boolean waitForExtract = _copyForecastRunProgress.getWaitForExtract();
		_logger.atInfo().log("waitForExtract=" + waitForExtract + " copyDone=" + _copyForecastRunProgress.copyDone());
		// The run files and their linkages are copied before this returns, so the forecast's
		// folder (read by ForecastTab.setForecast) holds them whole; only the model files may be
		// copied in the background.
		copyForecastRuns();
		// Boolean.getBoolean is true only when the system property is the text "true", ignoring
		// case; in that case copyFiles returns only after every model file has been copied.
		if (Boolean.getBoolean("RunningAutoForecast")) {
			if (waitForExtract) {
				// The latch is created before the notifier is registered, so the decrement in
				// FinishOnlyProgressListener.finish has a latch to act on.
				_forecast.instantiateExtractCountDownLatch();
				ExchangeUtil.addFinishNotifier(true, new FinishOnlyProgressListener());
			}
			copyDataToForecast();
		} else {
			_copyForecastRunProgress.init(_listener, _forecast);
			if (_copyForecastRunProgress.getWaitForExtract()) {
				_forecast.instantiateExtractCountDownLatch();
				ExchangeUtil.addFinishNotifier(true, new FinishOnlyProgressListener());
			}
			_task = new CopyTask();
			// SwingWorker fires its "progress" property changes on the event thread, so the
			// progress object is updated there.
			_task.addPropertyChangeListener(new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					if ("progress".equals(evt.getPropertyName())) {
						int progress = (Integer) evt.getNewValue();
						_copyForecastRunProgress.setProgress(progress, _task);
					}
				}
			});
			// The model copy runs in the background. The caller returns before it ends, and done() later
			// reports completion on the Swing thread.
			_task.execute();
		}
	}

	/**
	 * Copy the data
	 */
	public void copyDataToForecast() {
		try {
			// Copy the model files of all of the forecast runs
			Set<String> copyModelSet = new HashSet<String>();

			// The run files were copied by copyFiles, so _newRunInfos is filled even if the model
			// copy stops early on cancellation.
			copyForecastRunModelFiles(copyModelSet);

			// Painting is queued to the event thread, and cancellation is checked when it runs
			// rather than when it is queued.
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					// if cancelled, do not change UI's
					if (_task != null && _task.isCancelled()) {
						return;
					}
					_forecastRunComputeUI.paintMaps(_forecast);
				}
			});
		} catch (Exception e) {
			// The exception is logged and not rethrown, so doInBackground returns normally and
			// done() gets no ExecutionException for it.
			String stack = e.toString();
			for (int i = 0; i < e.getStackTrace().length; i++) {
				stack += ("\n" + e.getStackTrace()[i]);
			}
			_logger.atInfo().log("exception copying forecast runs " + stack);
		} finally {
			// The listener is told only when setCopyDone returns false; it reports success unless
			// copyModelFiles flagged an error on the progress object.
			if (!_copyForecastRunProgress.setCopyDone(true)) {
				if (_listener != null) {
					_listener.creationComplete(_forecast, !_copyForecastRunProgress.getError());
				}
			}
		}
	}

	/**
	 * Copies forecast run files.
	 */
	public void copyForecastRuns() {
		// Determine the directory for the forecast runs
		String dir = _forecast.getForecastDirectory();
		// Run files go to <forecast directory>/cavi under their own file names.
		dir = RMAIO.concatPath(dir, "cavi");

		int size = _forecastRunsToCopy.size();

		// Copy the run files
		_logger.atInfo().log("copying " + size + " forecast runs to " + dir);
		_newRunInfos = new ArrayList<ForecastRunInfo>(size);
		ForecastRunInfo runInfo;
		for (int i = 0; i < size; ++i) {
			ForecastRun run = _forecastRunsToCopy.get(i);

			// Saving first means the file copied from disk holds the run's current state.
			run.saveData();
			RmaFile file = run.getFile();
			String filename = file.getName();
			String newPath = RMAIO.concatPath(dir, filename);
			RmaFile destFile = FileManagerImpl.getFileManager().getFile(newPath);
			// A failed copy is only logged; the run info is still added below, so the list always
			// has one entry per run.
			if (!FileManagerImpl.getFileManager().copyFile(file, destFile)) {
				_logger.atInfo().log("failed to copy ForecastRun file " + file.getAbsolutePath() + " to "
						+ destFile.getAbsolutePath());
			}
			if (!copyLinkagesFileToForecast(run, dir)) {
				_logger.atInfo().log("failed to copy ForecastRun linkages file for " + run.getName() + " to " + dir);
			}
			runInfo = new ForecastRunInfo(destFile.getAbsolutePath(), run.getClass().getName());

			_newRunInfos.add(runInfo);
		}
	}

	private static boolean copyLinkagesFileToForecast(ForecastRun run, String dir) {
		// The linking manager comes from the current project, so a project must be open.
		RtsModelLinkingManager mlm = (RtsModelLinkingManager) Project.getCurrentProject()
				.getManager("ModelLinkingManager", RtsModelLinkingManager.class);
		return mlm.copyLinkageFileFor(run.getName(), dir);
	}

	/**
	 * Copies the model files for a forecast run to the alternative directory for
	 * the forecast.
	 *
	 * @param copyModelSet
	 */
	private void copyForecastRunModelFiles(Set<String> copyModelSet) {
		for (int i = 0; i < _forecastRunsToCopy.size(); ++i) {
			ForecastRun run = _forecastRunsToCopy.get(i);

			List<ModelAlternative> modelAlts = run.getModelAlternatives();
			for (int r = 0; r < modelAlts.size(); ++r) {
				ModelAlternative modelAlt = modelAlts.get(r);

				if (modelAlt == null) {
					continue;
				}

				String program = modelAlt.getProgram();
				if (!copyModelSet.contains(program)) {
					copyModelSet.add(program);
				}
			}
		}

		// max counts every model alternative, null ones and repeats included, while progress
		// counts only attempted copies. For example, two runs that both hold alternatives A and B
		// give max 4, but progress reaches only 2.
		int max = 0;
		for (int i = 0; i < _forecastRunsToCopy.size(); ++i) {
			ForecastRun run = _forecastRunsToCopy.get(i);
			max += run.getModelAlternatives().size();
		}

		_copyForecastRunProgress.setMaximum(max);

		// From here the set holds "program-name" keys. An alternative shared by several runs is
		// copied once, and a failed copy is not recorded, so a later run tries it again.
		copyModelSet.clear();
		int progress = 0;
		for (int i = 0; i < _forecastRunsToCopy.size(); ++i) {
			ForecastRun run = _forecastRunsToCopy.get(i);

			List<ModelAlternative> modelAlts = run.getModelAlternatives();
			for (int r = 0; r < modelAlts.size(); ++r) {
				// if cancelled, stop copying
				if (_task != null && _task.isCancelled()) {
					return;
				}

				ModelAlternative modelAlt = modelAlts.get(r);
				if (modelAlt == null) {
					continue;
				}
				String program = modelAlt.getProgram();
				String key = program.concat("-").concat(modelAlt.getName());

				// Has this model alt been copied already
				if (!copyModelSet.contains(key)) {
					// Set some new compute options for writing the model
					// console input files
					hec2.plugin.model.ComputeOptions coptions = new hec2.plugin.model.ComputeOptions();
					// The options are set on the alternative itself, so its FPart comes from the
					// run that first copies it.
					coptions.setSimulationName(_forecast.getName());
					coptions.setRunTimeWindow(new ForecastRunTimeWindow(_forecast.getRunTimeWindow()));
					coptions.setRunDirectory(_forecast.getForecastDirectory());
					coptions.setDssFilename(_forecast.getOutDssPath());

					coptions.setFpart(run.getFPart(modelAlt));

					// Set the compute options for the model alternative
					modelAlt.setComputeOptions(coptions);

					// Copy it
					if (copyModelFiles(modelAlt)) {
						copyModelSet.add(key);
					}

					// Progress counts attempts, failed ones included. SwingWorker.setProgress
					// accepts only 0 to 100, so the value passed is capped at 100.
					++progress;

					if (_task != null) {
						_task.setProgressIncrement(Math.min(progress, 100));
					}
				}
			}
		}
	}

	/**
	 * Copies the appropriate model files to the alternative directory for the
	 * forecast.
	 *
	 * @param modelAlt
	 * @return true if the model files were copied
	 */
	private boolean copyModelFiles(ModelAlternative modelAlt) {
		if (modelAlt == null) {
			return false;
		}
		String program = modelAlt.getProgram();
		SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(program);
		// A null or missing plugin also fails this instanceof test, so the alternative counts as
		// not copied.
		if (!(plugin instanceof RtsPlugin)) {
			return false;
		}
		String msg = ModelI18n.getI18n("CopyForecastRunsProgress.Msg.CopyingModel").format(modelAlt.getProgram());
		// Notes go to the progress object only on the interactive path.
		if (_task != null) {
			_copyForecastRunProgress.setNote(msg);
		}
		String key = null;
		String name = null;
		try {
			key = modelAlt.getKey();
			// A one-character key such as "A" becomes "A0" and is stored on the alternative; the
			// name is saved first and is restored in the finally block even if the copy throws.
			if (key != null && key.length() < 2) {
				// single character keys are padded with a "0"
				name = modelAlt.getName();
				key += "0";
				modelAlt.setKey(key);
			}
			_logger.atInfo()
					.log("copying ModelAlternative " + modelAlt + "(" + modelAlt.getFpart() + ") to " + _forecast
							.getForecastDirectory());
			if (!((RtsPlugin) plugin).copyModelFiles(modelAlt, Project.getCurrentProject().getProjectDirectory(), true)) {
				msg = ModelI18n.getI18n("CopyForecastRunsProgress.Msg.FailedToCopy")
						.format(new Object[]{modelAlt, _forecast.getForecastDirectory()});
				if (_task != null) {
					_copyForecastRunProgress.setNote(msg);
				}
				_logger.atInfo().log(msg);
				_copyForecastRunProgress.addMessage(msg);
				_copyForecastRunProgress.setError(true);
				return false;
			} else {
				_logger.atInfo().log(">>>finished copying files for " + modelAlt.getProgram() + ":" + modelAlt);
			}

			// The revision file's copy result is ignored, so a successful model copy returns true
			// even if that file fails to copy.
			copyRevisionFile(plugin, _forecast);

			return true;
		} finally {
			if (name != null) {
				modelAlt.setName(name);
			}
		}
	}

	/**
	 * Copies <project>/<subDir>/.block.revision to <forecast directory>/<subDir>/.block.revision,
	 * where subDir is the plugin directory reduced by RMAIO.getFileFromPath when it is a full
	 * path. Returns false on a null argument, true when the source file is absent, and otherwise
	 * the copy result.
	 */
	public static boolean copyRevisionFile(SimpleRtsPlugin plugin, Forecast forecast) {
		if (forecast != null && plugin != null) {
			String dir = plugin.getDirectory();
			String subDir = dir;
			if (RMAIO.isFullPath(dir)) {
				subDir = RMAIO.getFileFromPath(dir);
			}
			String revisionSrc = RMAIO.concatPath(Project.getCurrentProject().getProjectDirectory(), subDir);
			revisionSrc = RMAIO.concatPath(revisionSrc, ".block.revision");
			String revisionDest = RMAIO.concatPath(forecast.getForecastDirectory(), subDir);
			revisionDest = RMAIO.concatPath(revisionDest, ".block.revision");
			RmaFile revisionSrcFile = FileManagerImpl.getFileManager().getFile(revisionSrc);
			RmaFile revisionDestFile = FileManagerImpl.getFileManager().getFile(revisionDest);
			if (revisionSrcFile.exists()) {
				return FileManagerImpl.getFileManager().copyFile(revisionSrcFile, revisionDestFile);
			}
			return true;
		}
		return false;
	}

	// Swing worker to do copy in background
	class CopyTask extends SwingWorker<Void, String> {
		@SuppressWarnings("synthetic-access")
		public CopyTask() {
		}

		@Override
		public Void doInBackground() {
			@SuppressWarnings("synthetic-access")
			CopyForecastRunsFile copyForecastRunsFile = CopyForecastRunsFile.this;
			// The model copy runs here, off the event thread; exceptions from it are caught inside
			// copyDataToForecast.
			copyForecastRunsFile.copyDataToForecast();
			return null;
		}

		/**
		 * should be on swing thread
		 */
		@Override
		public void done() {
			// get() rethrows the worker's outcome. Cancellation notifies the UI hooks, complete is
			// called on every outcome, and the run files are refreshed afterwards, even after a
			// cancel.
			boolean canceled = false;
			try {
				get();
			} catch (InterruptedException e) {
				_logger.atInfo().log("Caught InterruptedException", e);
			} catch (ExecutionException e) {
				_logger.atInfo().log("Caught ExecutionException", e);
			} catch (CancellationException e) {
				_logger.atInfo().log("done:copy cancelled");
				canceled = _forecastRunComputeUI.cancelCopyForecastRun(_forecast);
			} finally {
				_copyForecastRunProgress.complete(canceled);
			}
			_forecast.updateRunFiles();
		}

		/**
		 * Sets the worker's progress value.
		 *
		 * @param progress
		 */
		public void setProgressIncrement(int progress) {
			// SwingWorker.setProgress throws IllegalArgumentException outside 0 to 100, which is
			// why callers cap the value.
			super.setProgress(progress);
		}

		/**
		 * Publishes a single message chunk.
		 *
		 * @param msg
		 */
		public void publish(String msg) {
			// Published chunks may be merged, and they reach process on the event thread as one
			// list.
			super.publish(msg);
		}

		@Override
		protected void process(List<String> chunks) {
			_copyForecastRunProgress.setNote(chunks);
		}
	}

	//// getter setter ////

	public List<ForecastRunInfo> getForecastRunFiles() {
		// Returns null if called before copyFiles, because copyForecastRuns fills this list.
		return _newRunInfos;
	}

	public void setWaitForExtract(boolean waitForExtract) {
		// copyFiles reads this flag, so it must be set before copyFiles is called.
		_copyForecastRunProgress.setWaitForExtract(waitForExtract);
	}

	/**
	 * Only finish does anything; it runs once ExchangeUtil reports that the forecast extract has
	 * ended.
	 */
	public class FinishOnlyProgressListener implements ProgressListener {
		@Override
		public void progress(int workunitsCompleted) {
		}

		@Override
		public void progress(String statusMessage) {
		}

		@Override
		public void progress(String statusMessage, MessageType type) {
		}

		public void progress(String statusMessage, int workunitsCompleted) {
		}

		public void progress(String statusMessage, MessageType type, int workunitsCompleted) {
		}

		public void start() {
		}

		@Override
		public void start(int totalWorkunits) {
		}

		public void switchToIndeterminate() {
		}

		public void switchToDeterminate(int totalWorkunits) {
		}

		@Override
		public void finish() {
			_logger.atInfo().log("Forecast Extract complete");
			// The flag is cleared and the latch from copyFiles is decremented, so code waiting on
			// the forecast's latch can go on; the progress object is closed after that.
			setWaitForExtract(false);
			_forecast.decrementExtractCountDownLatch();
			_copyForecastRunProgress.close();
		}

		@Override
		public void setStayOnTop(boolean stayOnTop) {
		}

		@Override
		public void incrementProgress(int increment) {

		}
	}
}
