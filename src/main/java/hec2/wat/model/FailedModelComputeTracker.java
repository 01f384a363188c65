package hec2.wat.model;

import hec.model.RunTimeWindow;

import hec2.wat.model.progress.FrmComputeProgressListener;

/**
 * Tracks the model computes that failed.
 * 
 * The only difference here is that a successful compute cannot be added to a catalog--we can only remove.
 *   
 */
public class FailedModelComputeTracker extends ModelComputeTracker implements FrmComputeProgressListener {
  private static final long serialVersionUID = -8383013861125045270L;

    /**
     * The simulation is handed to the base tracker unchanged; this class keeps no state of its
     * own.
     */
    public FailedModelComputeTracker(WatSimulation sim) {
        super(sim);
    }

    @Override
    public void add(String osw_id, int realization, int lifecycle, int event, RunTimeWindow eventTimeWindow,
        boolean status) {
        // A failed compute is recorded; a successful one removes any earlier failure for the same
        // osw id, realization, lifecycle and event, so only the latest outcome counts and a rerun
        // that succeeds clears the entry.
        if (!status) {
            super.add(osw_id, realization, lifecycle, event, eventTimeWindow, status);
        }else{
            super.remove(osw_id, realization, lifecycle, event, eventTimeWindow);
        }
    }


    @Override
    public void modelComputeComplete(int p_realization, int p_lifecycle, int p_eventNumber, String p_alternativeName,
        RunTimeWindow p_timeWindow, boolean p_success) {
        // The alternative name is used as the tracker's osw id, so failures are keyed by
        // alternative name together with the realization, lifecycle and event numbers passed in.
        add(p_alternativeName, p_realization, p_lifecycle, p_eventNumber, p_timeWindow, p_success);
    }
	
    /**
     * Only per-model results matter to this tracker; the remaining progress callbacks are left
     * empty so it can be registered as a listener without showing or logging anything.
     */
    @Override
    public void computeComplete(boolean p_successful){
    	
    };
	
	
	/** 
	 * is called when an individual event compute is complete.  
	 *
	 * @param p_currentEvent  this is a 0-based event number
	 * @param p_successful  whether or not this compute was successful
	 */
    @Override
    public void eventComputeComplete(int p_currentEvent, boolean p_successful){
    };

	
	/**
	 * is called whenever a single lifecycle is completed.
	 * 
	 * @param p_currentLifeCycle  this is a 0-based lifecycle number
	 * @param p_successful true if compute completed successfully
	 */	
    @Override
    public void lifecycleComputeComplete(int p_currentLifeCycle, boolean p_successful){
    };

	
	/**
	 * is called whenever a single realization is completed
	 * 
	 * @param p_currentRealization  this is the 0-based number of the realization
	 * @param p_successful  whether or not this realization completed successfully
	 */
    @Override
    public void realizationComputeComplete(int p_currentRealization, boolean p_successful){
    };

    /**
	 * @param realizationPosition the 0-based position of realization now computing
	 */
    @Override
    public void setRealizationPosition(int realizationPosition){};
    
    /**
	 * This should clear any messages that are currently in the  
	 * message text area
	 */
    @Override
    public void clearMessageText(){};

    @Override
    public void newLogFile(){};


	/**
	 * @param p_statusMessage what to set as the current status message
	 */
    @Override
    public void setStatusMessage(String p_statusMessage){};
	
	
	/**
	 * this should indicate the current position of which model is being navigated
	 *  
	 * @param p_currentLocation this is the zero-based location
	 */
    @Override
    public void setModelPosition(int p_currentLocation){};
	
	
	/**
	 * Simple message to display to the user
	 * @param p_message
	 */
    @Override
    public void addMessage(String p_message){};

	
	/**
	 * Indicates that a warning message needs to be displayed
	 * @param p_message
	 */
    @Override
    public void addWarningMessage(String p_message){};

	
	/**
	 * Indicates that an error message needs to be displayed
	 * @param p_message
	 */
    @Override
    public void addErrorMessage(String p_message){};
    
    /**
	 * Sets the current progress location
	 * 
	 * @param p_position the current compute position
	 */
    @Override
    public void setComputePosition(int p_position){};

	/**
	 * Adds a log message
	 * @param p_message
	 */
    @Override
    public void addLogMessage(String p_message){};

	
	/**
	 * will display the image in the image viewer.
	 * 
	 * @param p_imageFileName
	 */
    @Override
    public void addImage(String p_imageFileName){};
	
    
    
}
