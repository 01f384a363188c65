/*
 * Chooses file and DSS managers to suit the current project's sharing settings, and gathers the
 * collection sequences found in DSS files that match an identifier. Both managers are
 * remote-backed when the watershed is shared on a CWMS server or is not shared at all, and local
 * only when it is shared somewhere else. getAllCollectionSequences wraps getCollectionSequenceList
 * and turns a RemoteException into a log entry and an empty array.
 */
package hec2.rts.io;

import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.model.Project;

import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.serversuite.ServerSuiteUtil;

import hec2.rts.model.SharedLocation;
import hec2.rts.model.SharedWatershedOptions;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.model.DssFileManagerProxy;
import hec2.rts.server.RemoteSyncFileManagerImpl;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MasterServerUtils {
	static Logger LOGGER;
	
	static {
		LOGGER = Logger.getLogger(MasterServerUtils.class.getName());
	}

	/**
	 * If the current project is not a Watershed, opts stays null, so the remote-synced manager is
	 * returned.
	 */
	public static FileManager getFileManager() {
		FileManager fileManager;
		Project proj = Project.getCurrentProject();
		SharedWatershedOptions opts = null;
		if(proj instanceof Watershed) {
			Watershed wksp = (Watershed)proj;
			opts = wksp.getSharedWatershedOptions();
		}
		if(opts != null && opts.isShared()) {
			if(opts.getSharedLocation() == SharedLocation.CwmsServer) {
				fileManager = new RemoteSyncFileManagerImpl(ServerSuiteUtil.getFileManager());
			}
			else {
				fileManager = FileManagerImpl.getFileManager();
			}
		}
		else {
			fileManager = new RemoteSyncFileManagerImpl(ServerSuiteUtil.getFileManager());
		}
		return fileManager;
	}
	
	public static DssFileManager getDssFileManager()
	{
		DssFileManager dssFileManager;
		// Requires the current project to be a Watershed, because the cast here has no instanceof
		// check the way getFileManager has.
		Watershed wksp = (Watershed)Project.getCurrentProject();
		SharedWatershedOptions opts = wksp.getSharedWatershedOptions();
		if (opts != null && opts.isShared())
		{
			if (opts.getSharedLocation() == SharedLocation.CwmsServer)
			{
				dssFileManager = new DssFileManagerProxy(true);
			}
			else
			{
				dssFileManager = DssFileManagerImpl.getDssFileManager();
			}
		}
		else
		{
			dssFileManager = new DssFileManagerProxy(true);
		}
		return dssFileManager;
	}
	
	public static String[] getCollectionSequenceList(DSSIdentifier dssId, DssFileManagerProxy dssManager) throws RemoteException {
		String dssFileName = dssId.getFileName();
		List<String> fileList = new ArrayList<String>();
		// A name ending in .dss is used alone. Any other name acts as a prefix: for C:/data/run,
		// the files run1.dss and run_b.dss in C:/data both match run.*\.dss.
		if(dssFileName.endsWith(".dss")) {
			fileList.add(dssFileName);
		}
		else {
			File file = new File(dssFileName);
			String theName  = file.getName();
			String parent = file.getParent();
			String regex = theName + ".*\\.dss";
			if(dssManager.isRemote()) {
				// Server listings are keyed by forward-slash paths, so the parent is normalized
				// and each match is joined back with '/'.
				parent = parent.replace('\\', '/');
				String[] fileNames = ServerSuiteUtil.getFileManager().directoryListing(parent);
				if(fileNames != null) {
					for(String fileName : fileNames) {
						if(fileName.matches(regex)) {
							fileList.add(parent + "/" + fileName);
						}
					}
				}
			}
			else {
				File direc = new File(parent);
				File[] files = direc.listFiles();
				if(files != null) {
					for(File aFile : files) {
						String fileName = aFile.getName();
						if(fileName.matches(regex)) {
							fileList.add(aFile.getAbsolutePath());
						}
					}
				}
			}
		}
		// The set drops sequences that repeat across files, so the order of the returned array is
		// not defined.
		Set<String> colSet = new HashSet<String>();
		for(String fileName : fileList) {
			DSSPathname dssPathName = new DSSPathname(dssId.getDSSPath());
			String pathName = dssPathName.getPathname(true);
			DSSPathname searchName  = new DSSPathname(pathName);
			// Keeps the original F part behind a '|' as a suffix filter, then widens the search F
			// part to C:*. A found path counts only when its F part ends with that suffix.
			String fPart = "|" + searchName.getFPart();
			searchName.setFPart("C:*");
			DSSIdentifier dssSearchId = new DSSIdentifier(fileName, searchName.getPathname());
			Vector paths = dssManager.searchDSSPaths(dssSearchId);
			for(Object path : paths) {
				DSSPathname dssPathNameFound = new DSSPathname((String)path);
				if(dssPathNameFound.getFPart().endsWith(fPart)) {
					String colSeq = dssPathNameFound.getCollectionSequence();
					// Matching paths that have no collection sequence add nothing.
					if(colSeq != null) {
						colSet.add(colSeq);
					}
				}
			}
		}
		String[] colSeqs = colSet.toArray(new String[colSet.size()]);
		return colSeqs;
	}

	/**
	 * Never throws. On a remote failure it logs the path and file at SEVERE and the cause at FINE,
	 * then returns an empty array.
	 */
	public static String[] getAllCollectionSequences(DSSIdentifier dssId, DssFileManagerProxy proxy) {
		String[] colSeqs = new String[0];
		try {
			colSeqs = getCollectionSequenceList(dssId, proxy);
		} catch (RemoteException e) {
			LOGGER.log(Level.SEVERE, "remote file access failed for record {0} and file {1}.", new Object[] {dssId.getDSSPath(), dssId.getFileName()});
			LOGGER.log(Level.FINE, "Caused by exception: ", e);
		}
		return colSeqs;
	}
}
