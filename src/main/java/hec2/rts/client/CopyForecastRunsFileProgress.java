package hec2.rts.client;

import com.rma.client.Browser;

import hec2.rts.event.ForecastCreateListener;
import hec2.rts.model.Forecast;
import hec2.rts.model.ICopyForecastRunProgress;

import java.util.List;

import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/** 
 * Implements a progress for copying files into forecast creation. Using a ProgressMonitor
 * window.
 *
 */

public class CopyForecastRunsFileProgress implements ICopyForecastRunProgress {
	private ProgressMonitor _progressMonitor;
	public boolean _copyDone;
	private boolean _canceled = false;
	private boolean _waitForExtract;
	private boolean _error = false;
	
	@Override
	public void init(final ForecastCreateListener listener, final Forecast forecast) {
		String title =  RtsI18n.getI18n("CopyForecastRunsProgress.Title").getText();
		_progressMonitor = new ProgressMonitor(Browser.getBrowserFrame(),
		                          title,
		                          "Initializing...", 0, 100) {
			            private void closeMe() {
			            	super.close();
			            }
			            
			            @Override
			            public void close() {
			              System.out.println("close:waitForExtract="+_waitForExtract+" copyDone="+_copyDone);
			              if(_copyDone && _waitForExtract) {
			              	setNote("Waiting for Extract to Complete...");
			              }
										if(!_waitForExtract && _copyDone) {
				              System.out.println("close:closing progress...");
				              SwingUtilities.invokeLater(new Runnable() {
										  public void run() {
											  closeMe();
										  }
										  });
											// The listener is told of completion only on this
											// path, with success meaning no error was set.
											if(listener != null)
												listener.creationComplete(forecast, !_error);
			              }
			            }
				};
				_progressMonitor.setMillisToDecideToPopup(0);
				_progressMonitor.setMillisToPopup(0);
				// With both delays at zero this first setProgress makes the dialog appear at once.
				_progressMonitor.setProgress(0);  // force progress to pop up.	
	}

	@Override
	public void setError(boolean error) {
		_error = error;
	}

	@Override
	public boolean getError() {
		return _error;
	}

	@Override
	public void addMessage(String msg) {
		Browser.getBrowserFrame().addMessage(msg);
	}
	
	@Override
	public void close() {
		if (_progressMonitor != null) {
			_progressMonitor.close();
		}
	}
	
	@Override
	public boolean copyDone() {
		return _copyDone;
	}
	/**
	 * Sets the progress. If the task is canceled then cancels the task
	 * @param progress - new progress.
	 * @param _task - This is a SwingWorker and is canceled if the progressmonitor has a cancel called on it.'
	 */
	@Override
	public void setProgress(int progress, SwingWorker<Void, String> _task) {
		if (_progressMonitor != null) {
			if (!_canceled) {
				_progressMonitor.setProgress(progress);
			}
			// Canceling the dialog stops the worker with interruption; a finished worker needs
			// nothing more.
			if (_progressMonitor.isCanceled() || _task.isDone()) {
				if (_progressMonitor.isCanceled()) {
					System.out.println("copyFiles: Progress dialog canceled...");
					_task.cancel(true);
				}
			}
		}
	}

	@Override
	public boolean setCopyDone(boolean b) {
		if (_progressMonitor != null) {
			System.out.println("copyDataToForecast: complete");
			_copyDone = true;
			// After a cancel, the dialog is closed as soon as the copy is marked done.
			if(_canceled) {
				_progressMonitor.close();
			}
			return true;
		}
		return false;
	}

	/**
	 *  Called when the task is complete. Closes the progress monitor window..
	 *  @param canceled - whether the user canceld the copy.
	 */
	@Override
	public void complete(boolean canceled) {
		_canceled = canceled;
		if(_progressMonitor != null) {
		// Marks the copy done before close, so the overridden close can finish the dialog and
		// notify the listener.
		_copyDone = true;
		System.out.println("done:copy files complete");
			_progressMonitor.close();
		}
		}

	@Override
	/**
	 * Sets the note to the dialog using a list.
	 * @param chunks
	 */
	public void setNote(List<String> chunks) {
		if (_progressMonitor == null) {
			return;
		}
		// Each chunk replaces the previous note, so only the last one stays visible.
		for(String message: chunks) {
			_progressMonitor.setNote(message);
		}
	}

	@Override
	public void setNote(String note) {
		if(_progressMonitor != null) {
			_progressMonitor.setNote(note);
		}
	}
	
	@Override
	public void setMaximum(int max) {
		if(_progressMonitor != null) {
			_progressMonitor.setMaximum(max);
		}	
	}

	@Override
	public boolean getWaitForExtract() {
		return _waitForExtract;
	}

	@Override
	public void setWaitForExtract(boolean waitForExtract) {
		_waitForExtract = waitForExtract;
	}


}
