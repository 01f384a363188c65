/*
 * Maps ResSim UserInterface and RmiProgress calls onto the ComputeFeedback base class. Message,
 * warning, error and log calls go to the matching add methods, progress calls go to
 * setModelPosition, and completion calls go to computeComplete. Table, separator, line-attribute,
 * task-count and cancel-callback calls do nothing.
 */
package hec2.wat.plugin.java.impl.ressim;

import hec.csinterface.RMIComputeCanceledCallback;
import hec.csinterface.RmiProgress;
import hec.lang.HtmlAttributes;
import hec.model.UserInterface;

import hec2.client.ComputeFeedback;
import hec2.client.RmiComputeFeedbackImpl;

import java.rmi.RemoteException;

public class ResSimComputeFeedback 
		extends ComputeFeedback
		implements UserInterface, RmiProgress
{
	public ResSimComputeFeedback(RmiComputeFeedbackImpl computeFeedbackImpl)
	{
		super(computeFeedbackImpl);
	}

	/**
	 * Always returns false, so a cancel is never reported through this method.
	 */
	public boolean isCanceled()
	{
		return false;
	}

	public void computeComplete()
	{
		super.computeComplete(true);
	}

	public void printMessage(String msg)
	{
		super.addMessage(msg);
	}

	public void printStatus(String msg)
	{
		// Status text is sent to the log, the same as printLogMessage.
		super.addLogMessage(msg);
	}

	public void printWarningMessage(String msg) {
		super.addWarningMessage(msg);
	}

	public void printErrorMessage(String msg) {
		super.addErrorMessage(msg);
	}

	public void setProgress(int progress) {
		super.setModelPosition(progress);
	}

	public void printSeparator() {

	}

	public void printTableRow(boolean isHeader, String row) {

	}

	public void setLineAttributes(HtmlAttributes attributes) {

	}

	@Override
	public void printLogMessage(String msg) {
		super.addLogMessage(msg);
	}

	@Override
	public void setCanceledComputeFinished(boolean finished) {
		// The finished flag is passed on as the compute's success value.
		super.computeComplete(finished);
	}

	@Override
	public void setComputeCanceledCallback(RMIComputeCanceledCallback callback) {

	}

	@Override
	public void runComplete(Object obj) {
		// The result object is not read, so the run is always reported as successful.
		super.computeComplete(true);
	}

	@Override
	public void setProgressFactor(int progressFactor) {
		// The factor is passed through unchanged as the model position.
		setModelPosition(progressFactor);
	}

	@Override
	public void setNumberTasks(int numberTasks) throws RemoteException {

	}

	@Override
	public void setTaskNumber(int taskNumber) throws RemoteException {

	}
}
