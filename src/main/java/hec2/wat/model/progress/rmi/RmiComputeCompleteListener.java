/*
 * Remote callback that receives a success flag when a compute finishes.
 */
package hec2.wat.model.progress.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RmiComputeCompleteListener extends Remote 
{    
	void computeComplete(boolean success) throws RemoteException;
}
