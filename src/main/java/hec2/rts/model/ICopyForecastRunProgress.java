/*
 * Declares the calls that drive a copy progress display: init with a listener and Forecast,
 * message and note text, a maximum, progress tied to a SwingWorker, flags for copy done, waiting
 * for extract and error, and complete and close.
 */
package hec2.rts.model;

import hec2.rts.event.ForecastCreateListener;

import java.util.List;

import javax.swing.SwingWorker;

public interface ICopyForecastRunProgress
{
	public void addMessage( String message );

	public void init(ForecastCreateListener forecastCreateListener, Forecast forecast);

	public void close();

	public boolean copyDone();

	public void setProgress(int numOperations, SwingWorker<Void, String> worker);

	public boolean setCopyDone(boolean rc);

	public void complete(boolean rc);

	public void setNote(List<String> noteList);

	public void setNote(String note);

	/**
	 * Set the progress maximum value
	 */
	public void setMaximum( int max );

	public boolean getWaitForExtract();

	public void setWaitForExtract( boolean flag );
	
	public boolean getError();

	public void setError( boolean flag );
}
