/*
 * Remote completion callbacks at a finer grain: per model run (with its realization, lifecycle,
 * event, model program and time window), per event, per lifecycle and per realization, each with a
 * success flag.
 */
package hec2.wat.model.progress.rmi;

import hec.model.RunTimeWindow;

import java.rmi.RemoteException;

public interface RmiFrmComputeCompleteListener extends RmiComputeCompleteListener
{
   public void modelComputeComplete(int realization,int lifecycle,int event,String modelProgram,RunTimeWindow rtw, boolean success) throws RemoteException;
   public void eventComputeComplete(int event,boolean success)throws RemoteException;
   public void lifecycleComputeComplete(int lifecycle, boolean success)throws RemoteException;
   public void realizationComputeComplete(int realization, boolean success)throws RemoteException;
}
