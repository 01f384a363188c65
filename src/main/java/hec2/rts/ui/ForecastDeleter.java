/*
 * Deletes a batch of forecasts on a SwingWorker background thread while a progress monitor shows
 * the count done and the current forecast's name. run sizes the monitor to the number of items,
 * makes it pop up immediately, and cancels the worker if the user cancels the dialog. For each
 * item that is a ManagerProxy, the task loads the forecast and removes it from the project. Only
 * when that removal succeeds does it delete the forecast file and its backup, clear the forecast
 * from the tab if it is the open one, drop its reload-menu entry, optionally delete its folder,
 * and save the project. A failure on one forecast is printed and the loop moves on to the next.
 */
package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec2.rts.client.RTS;
import hec2.rts.model.Forecast;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

public class ForecastDeleter {
    private ProgressMonitor _progressMonitor;
    private Object[] _objs;
    private boolean _removeFolder;

    public ForecastDeleter(Object[] objs, boolean removeFolder) {
        _objs = objs;
        _removeFolder = removeFolder;
    }

    public void run() {
        String title = "Deleting Forecast...";
        _progressMonitor = new ProgressMonitor(Browser.getBrowserFrame(),
                title,
                "Initializing...", 0, _objs.length);

        // Both delays are zero, so the dialog appears at once instead of after the monitor's
        // default waiting period.
        _progressMonitor.setMillisToDecideToPopup(0);
        _progressMonitor.setMillisToPopup(0);
        _progressMonitor.setProgress(0);

        final DeleteForecastTask task = new DeleteForecastTask();
        task.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Cancellation is checked only when a progress event arrives; other worker
                // property changes, such as state, are ignored.
                if ("progress".equals(evt.getPropertyName())) {
                    int progress = (Integer) evt.getNewValue();
                    _progressMonitor.setProgress(progress);
                    if (_progressMonitor.isCanceled() || task.isDone()) {
                        if (_progressMonitor.isCanceled()) {
                            System.out.println("ForecastDeleter: Progress dialog canceled...");
                            // Cancelling interrupts the worker; the loop also checks the dialog
                            // before each forecast, so no later forecast is deleted.
                            task.cancel(true);
                        }
                    }
                }
            }
        });
        task.execute();
    }

    /**
     * Task executed in a background thread.
     */
    public class DeleteForecastTask extends SwingWorker<Void, String> {

        @Override
        protected Void doInBackground() throws Exception {
            Project proj = Browser.getBrowserFrame().getCurrentProject();
            ForecastTab forecastTab = RTS.getBrowserFrame().getForecastTab();
            Forecast currentForecast = forecastTab.getForecast();

            try {
                // The loop also checks the monitor before each item, so a cancel stops further
                // deletions even if the interrupt is not observed.
                for(int i=0; i<_objs.length && !_progressMonitor.isCanceled(); i++) {
                    // Progress is the number of items finished before this one. Example: for three
                    // items it reports 0, 1 and 2 against a monitor maximum of 3.
                    setProgress(i);

                    try {
                        if(_objs[i] instanceof ManagerProxy) {
                            ManagerProxy proxy = (ManagerProxy) _objs[i];
                            // The proxy is expected to load a Forecast. Anything else throws here,
                            // is caught below, and is skipped.
                            Forecast forecast = (Forecast) proxy.loadManager();

                            String path = forecast.getForecastDirectory();
                            // A directory relative to the project is made absolute.
                            path = forecast.getAbsolutePath(path);
                            File filePath = new File(path);
                            // The name is published so process can show it as the monitor note on
                            // the event thread.
                            publish(forecast.getName());
                            // Files are touched only when the project reports that it actually
                            // removed the forecast.
                            if (proj.removeManager(forecast)) {
                                RmaFile f = forecast.getFile();
                                if (f != null) {
                                    f.delete();
                                    File bakFile = new File(f.getBackupPath());
                                    if(bakFile.exists()) {
                                        bakFile.delete();
                                    }
                                }
                                // The comparison is by identity against the forecast open when the
                                // task started.
                                if (forecast == currentForecast) {
                                    forecastTab.setForecast(null);
                                }
                                forecastTab.removeReloadForecastMenu(forecast.getName());

                                // attempt to purge the forecasts folder....
                                if(_removeFolder) {
                                    FileManager fileManager = FileManagerImpl.getFileManager();
                                    fileManager.deleteDirectory(filePath);

                                    // if the parent directory is now empty, delete that too
                                    String parent = filePath.getParent();
                                    // The parent is checked with the pattern "*" after the
                                    // forecast folder is gone. For example, if the forecasts
                                    // folder held only this forecast's folder, the forecasts
                                    // folder is deleted too.
                                    if(fileManager.getFileList(parent, "*").isEmpty()) {
                                        fileManager.deleteDirectory(new File(parent));
                                    }
                                }
                                // The project is saved after each successful removal, so earlier
                                // deletions stay recorded even if a later forecast fails.
                                proj.saveProject();
                            }
                        }
                    } catch (Exception e) {
                        System.out.println("DeleteForecastTask: exception deleting forecast. Error " + e);
                    }
                }
            } finally {
                // The finally block closes the monitor whether the loop ends normally, by cancel,
                // or by an exception.
                _progressMonitor.close();
            }
            return null;
        }

        @Override
        public void done() {
            try {
                get();
            } catch(InterruptedException ignore) {
                Logger.getLogger(DeleteForecastTask.class.getName()).log(Level.WARNING, "Caught InterruptedException", ignore);
            } catch(java.util.concurrent.ExecutionException e) {
                Logger.getLogger(DeleteForecastTask.class.getName()).log(Level.WARNING, "Caught ExecutionException", e);
            }

            _progressMonitor.close();
        }

        @Override
        protected void process(List<String> chunks) {
          for (String message : chunks) {
            _progressMonitor.setNote(message);
          }
        }
    }
}
