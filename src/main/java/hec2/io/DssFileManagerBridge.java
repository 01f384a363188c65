/*
 * Sends DSS record-type queries, time-series reads and writes, and file existence checks to a
 * remote DSSManager or a local DssFileManager, whichever one the constructor received. Each method
 * tries the remote manager first when it is set. A remote failure becomes a plain result: -1 for
 * counts and types, null for reads, false for existence.
 */
package hec2.io;

import com.rma.io.DssFileManager;

import hec.io.DSSIdentifier;
import hec.io.DssManagerBridge;
import hec.io.TimeSeriesContainer;

import java.io.FileNotFoundException;
import java.rmi.RemoteException;

import mil.peldaren.usace.hec.rmi.csinterface.DSSManager;

/**
 * Bridges between local and remote (RMI) DssFileManagers.
 */
public class DssFileManagerBridge implements DssManagerBridge {
	/**
	 * Only one of these two fields is set, by whichever constructor ran; the other stays null.
	 */
	DssFileManager _dssFileManager = null;
	DSSManager _dssManager = null;
	
	public DssFileManagerBridge(DssFileManager dssFileManager) {
		_dssFileManager = dssFileManager;
	}

	public DssFileManagerBridge(DSSManager dssFileManager) {
		_dssManager = dssFileManager;
	}

	@Override
	public int recordType(String file, String pathname) {
		if( _dssManager != null ){
			try {
				return _dssManager.recordType(file, pathname);
			} catch (RemoteException e) {
				return -1;
			}
		}
		return _dssFileManager.getRecordType(file, pathname);
	}

	@Override
	public TimeSeriesContainer readTS(DSSIdentifier dssId, boolean readData) {
	
		if( _dssManager != null ){
			try {
				return _dssManager.readTS(dssId, readData);
			} catch (RemoteException | FileNotFoundException e) {
				return null;
			}
		}
		
		return _dssFileManager.readTS(dssId, readData);
				
	}

	@Override
	public int writeTS(TimeSeriesContainer timeSeriesContainer, int regularStoreMethod, int irregularStoreMethod) {
		if( _dssManager != null ){
			try {
				return _dssManager.writeTS(timeSeriesContainer, regularStoreMethod, irregularStoreMethod);
			} catch (RemoteException e) {
				return -1;
			}
		}
		// The local write takes only the container, so the two store-method arguments matter only
		// on the remote path.
		return _dssFileManager.write(timeSeriesContainer);
	}

	@Override
	public boolean doesDSSFileExist(String fileName) {
		if( _dssManager != null ){
			try {
				return _dssManager.doesDSSFileExist(fileName);
			} catch (RemoteException e) {
				return false;
			}
		}
		return _dssFileManager.doesDSSFileExist(fileName);
	}

}
