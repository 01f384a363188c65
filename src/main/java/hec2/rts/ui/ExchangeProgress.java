/*
 * Forwards data exchange progress to a MessagesProgressListener window that init creates, titled
 * "Extract" or "Post". Each call before init does nothing, because every method checks for the
 * missing listener.
 */
package hec2.rts.ui;

import hec.ui.ProgressListener;

import hec2.rts.dataexchange.IExchangeProgress;
import hec2.ui.MessagesProgressListener;

import java.util.Map;

public class ExchangeProgress implements IExchangeProgress {
	MessagesProgressListener _progressListener = null;
	
	@Override
	public void progress(String message, boolean warning) {
		if (_progressListener != null) {
			// Warnings are sent with the WARNING message type; other messages use the plain form.
			if (warning)
				_progressListener.progress(message, ProgressListener.MessageType.WARNING);
			else
				_progressListener.progress(message);
		}
	}

	@Override
	public void progress(String message) {
		if (_progressListener != null) {
			_progressListener.progress(message);
		}
	}

	@Override
	public void incrementProgress() {
		if (_progressListener != null) {
			_progressListener.incrementProgress();
		}
	}

	@Override
	public void incrementProgress(int increment) {
		if (_progressListener != null) {
			_progressListener.incrementProgress(increment);
		}			
	}

	@Override
	public void init(boolean bExtract) {
		_progressListener = new MessagesProgressListener(bExtract ? "Extract" : "Post");
		_progressListener.setStayOnTop(true);
	}

	@Override
	public void finish() {
		if (_progressListener != null) {
			_progressListener.finish();
		}					
	}

	@Override
	public void addTo(Map<Object, Object> initializer) {
		if (_progressListener != null) {
			// Registers the window under the ProgressListener.class key so code reading the map
			// can report to it.
			initializer.put(ProgressListener.class, _progressListener);
		}
	}
}
