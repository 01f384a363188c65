package hec2.client;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote side of compute feedback: a plug-in server reports progress and messages of a compute
 * back to the client through this interface (implemented by RmiComputeFeedbackImpl, called through
 * ComputeFeedback).
 */
public interface RmiComputeFeedback extends Remote
{
	public void setStatusMessage(String msg) throws RemoteException;
	public void setModelPosition(int currentLocation) throws RemoteException;
	public void setComputePosition(int computePosition) throws RemoteException;
	public void addLogMessage(String msg) throws RemoteException;
	public void computeComplete(boolean successful) throws RemoteException;
	public void addMessage(String msg) throws RemoteException;
	public void addWarningMessage(String msg) throws RemoteException;
	public void addErrorMessage(String msg) throws RemoteException;
	public void addImage(String imgFile) throws RemoteException;
}
