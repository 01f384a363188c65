/*
 * Gives every method of FrmComputeProgressListener an empty body, so a subclass overrides only the
 * notifications it needs and silently ignores the rest. PluginProgressAdapter extends it this way,
 * overriding just the completion callbacks.
 */
package hec2.wat.model.progress;

import hec.model.RunTimeWindow;

public class AbstractFrmComputeProgressListener implements FrmComputeProgressListener
{

	public AbstractFrmComputeProgressListener()
	{
		super();
	}

	public void setRealizationPosition( int pos ) {}
	public void clearMessageText() {}
	public void newLogFile() {}
	public void setStatusMessage( String msg ) {	}
	public void setModelPosition( int currentLocation ) {	}
	public void addMessage( String msg ) {	}
	public void addWarningMessage( String msg ) {	}
	public void addErrorMessage( String msg ) {	}
	public void setComputePosition( int computePosition ) {	}
	public void addLogMessage( String msg ) {	}
	public void addImage( String imageFile ) {	}
	public void computeComplete( boolean successful ) {	}
	/**
	 * The run time window and success flag are discarded here; only an overriding subclass sees
	 * them.
	 */
	public void modelComputeComplete( int realization, int lifecycle, int eventNum, String modelProgram, RunTimeWindow rtw,
		boolean successful )
	{
	}
	public void eventComputeComplete( int eventNum, boolean successful )
	{
	}
	public void lifecycleComputeComplete( int lifeCycleNum, boolean successful )
	{
	}
	public void realizationComputeComplete( int realizationNum, boolean successful )
	{
	}

}
