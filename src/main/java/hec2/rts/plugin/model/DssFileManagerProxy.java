/*
 * Routes DSS file operations of the DssFileManager interface either to a local manager or to a
 * remote DSSManager from the server suite, chosen by the remote flag on each call. In remote mode
 * most methods check that a remote manager exists and the server login state is LOGGED_IN, convert
 * backslashes in file names to forward slashes, then make the remote call. Remote failures become
 * a sentinel result such as -1, false, null, 0 or an empty collection, and the exception is
 * printed. Identifier-based methods write the converted name back into the caller's DSSIdentifier,
 * so the caller's object changes. In local mode arguments pass through unchanged and no exceptions
 * are caught here.
 */
package hec2.rts.plugin.model;

import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;

import hec.csinterface.DSSManager;
import hec.heclib.dss.CondensedReference;
import hec.heclib.dss.HecDSSRecordInfo;
import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;
import hec.heclib.util.HecDoubleArray;
import hec.heclib.util.HecTime;
import hec.io.ArrayContainer;
import hec.io.DSSArrayContainer;
import hec.io.DSSIdentifier;
import hec.io.DSSPairedDataContainer;
import hec.io.DataContainer;
import hec.io.DssFileContainer;
import hec.io.PairedDataContainer;
import hec.io.StoreOption;
import hec.io.TextContainer;
import hec.io.TimeSeriesContainer;
import hec.serversuite.ServerSuiteUtil;
import hec.serversuite.data.ServerLoginState;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implements the same interface it delegates to, so callers can use it wherever a DssFileManager
 * is expected and switch between local and remote storage through setIsRemote without changing
 * their code.
 */
public class DssFileManagerProxy implements DssFileManager {
	/**
	 * Used only by writeTextData; the other methods report problems through standard output and
	 * printed stack traces.
	 */
	private static final Logger LOGGER = Logger.getLogger(DssFileManagerProxy.class.getName());
	/**
	 * Read through isRemote() at the start of every operation, so changing it affects the next
	 * call without rebuilding the proxy.
	 */
	private boolean _isRemote;
	/**
	 * Local manager, fetched once in the constructor whatever the mode, and used by all local
	 * branches.
	 */
	private DssFileManager _dssFileManager;
	/**
	 * Stays null until remote mode is first enabled; once set it is kept even if the proxy later
	 * switches back to local mode.
	 */
	private DSSManager _rmiDssFileManager;

	/**
	 * The mode is set before the local manager is fetched, so with isRemote true the remote lookup
	 * runs first, and the proxy ends up holding both managers.
	 */
	public DssFileManagerProxy(boolean isRemote) {
		setIsRemote(isRemote);
		_dssFileManager = DssFileManagerImpl.getDssFileManager();
	}

	public boolean isRemote() {
		return _isRemote;
	}

	/**
	 * Passes only when a remote manager was obtained and the server suite reports LOGGED_IN; the
	 * login state is read fresh on each call, so a logout after setup makes later remote calls
	 * return their sentinel without contacting the server.
	 */
	private boolean remoteOkCheck() {
		if ((_rmiDssFileManager == null) || ServerSuiteUtil.getState() != ServerLoginState.LOGGED_IN) {
			System.out.println("remoteOkCheck:not connected or no remote dss file manager");
			return false;
		}
		return true;
	}

	/**
	 * The remote manager is looked up only when enabling remote mode while none is cached; if that
	 * lookup gave null, calling setIsRemote(true) again retries it, while an existing manager is
	 * simply reused.
	 */
	public void setIsRemote(boolean remote) {
		_isRemote = remote;
		if (_isRemote && _rmiDssFileManager == null) {
			_rmiDssFileManager = ServerSuiteUtil.getDssManager();
		}
	}

	@Override
	public int writeTS(DSSIdentifier dssId, double[] array, int numSteps, boolean writeToDisk) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				// The converted name is stored back into the caller's identifier, so afterwards
				// dssId holds forward slashes even if the remote write fails.
				String dssFileName = fixRemoteFilePath(dssId.getFileName());
				dssId.setFileName(dssFileName);
				try {
					return _rmiDssFileManager.write(dssId, array, numSteps, writeToDisk);
				} catch (RemoteException e) {
					e.printStackTrace();
					return -1;
				}
			} else
				return -1;
		} else {
			return _dssFileManager.writeTS(dssId, array, numSteps, writeToDisk);
		}
	}

	@Override
	public DSSArrayContainer read(DSSIdentifier dssId) {
		// Null comes back both when the connection check fails and when the remote read throws, so
		// the caller cannot tell these cases apart.
		if (isRemote()) {
			if (remoteOkCheck()) {
				String dssFileName = fixRemoteFilePath(dssId.getFileName());
				dssId.setFileName(dssFileName);
				try {
					return _rmiDssFileManager.read(dssId);
				} catch (Exception e) {

					e.printStackTrace();
					return null;
				}
			} else
				return null;
		} else {
			return _dssFileManager.read(dssId);
		}
	}

	@Override
	public boolean doesDSSFileExist(String dSSFileName) {
		if (isRemote()) {
			// Here the name is converted before the connection check, but only into a local
			// variable; the caller's string is never altered.
			String dssFileName = fixRemoteFilePath(dSSFileName);
			if (remoteOkCheck()) {
				try {
					return _rmiDssFileManager.doesDSSFileExist(dssFileName);
				} catch (Exception e) {

					e.printStackTrace();
					return false;
				}
			} else
				return false;
		} else {
			// The local branch receives the original name with any backslashes intact.
			return _dssFileManager.doesDSSFileExist(dSSFileName);
		}
	}

	/**
	 * Converts Windows separators for the remote side, e.g. C:\runs\base.dss becomes
	 * C:/runs/base.dss; drive letters and other characters are left as they are, and a null name
	 * is returned as null.
	 */
	private String fixRemoteFilePath(String dssFileName) {
		if (dssFileName != null) {
			dssFileName = dssFileName.replace('\\', '/');
		}
		return dssFileName;
	}

	@Override
	public boolean recordExists(String dSSFileName, String pathname) {
		if (isRemote()) {
			String dssFileName = fixRemoteFilePath(dSSFileName);
			if (remoteOkCheck()) {
				try {
					return _rmiDssFileManager.recordExists(dssFileName, pathname);
				} catch (Exception e) {

					e.printStackTrace();
					return false;
				}
			} else
				return false;
		} else {
			return _dssFileManager.recordExists(dSSFileName, pathname);
		}
	}

	@Override
	public boolean exists(DSSIdentifier dssId) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				String dssFileName = fixRemoteFilePath(dssId.getFileName());
				dssId.setFileName(dssFileName);
				try {
					return _rmiDssFileManager.exists(dssId);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			} else
				return false;
		} else {
			return _dssFileManager.exists(dssId);
		}
	}

	@Override
	public String cleanDSSFileName(String dSSFileName) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				String dssFileName = fixRemoteFilePath(dSSFileName);
				try {
					return _rmiDssFileManager.cleanDSSFileName(dssFileName);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			} else
				return null;
		} else {
			return _dssFileManager.cleanDSSFileName(dSSFileName);
		}
	}

	@Override
	public void close(String dSSFileName) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				String dssFileName = fixRemoteFilePath(dSSFileName);
				try {
					_rmiDssFileManager.close(dssFileName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			_dssFileManager.close(dSSFileName);
		}

	}

	@Override
	public int getNumberOfRecords(String dSSFileName) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				String dssFileName = fixRemoteFilePath(dSSFileName);
				try {
					// The remote interface names this count numberRecords; -1 marks either a
					// failed connection check or a thrown exception.
					return _rmiDssFileManager.numberRecords(dssFileName);
				} catch (Exception e) {
					e.printStackTrace();
					return -1;
				}
			} else
				return -1;
		} else {
			return _dssFileManager.getNumberOfRecords(dSSFileName);
		}
	}

	@Override
	public int getRecordType(String dSSFileName, String pathname) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				String dssFileName = fixRemoteFilePath(dSSFileName);
				try {
					// The remote counterpart is recordType; -1 is returned on any remote failure.
					return _rmiDssFileManager.recordType(dssFileName, pathname);
				} catch (Exception e) {

					e.printStackTrace();
					return -1;
				}
			} else
				return -1;
		} else {
			return _dssFileManager.getRecordType(dSSFileName, pathname);
		}
	}

	@Override
	public int getRecordType(DSSIdentifier dssId) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				String dssFileName = fixRemoteFilePath(dssId.getFileName());
				dssId.setFileName(dssFileName);
				try {
					return _rmiDssFileManager.recordType(dssId);
				} catch (Exception e) {
					e.printStackTrace();
					return -1;
				}
			} else
				return -1;
		} else {
			return _dssFileManager.getRecordType(dssId);
		}
	}

	@Override
	public HecDSSRecordInfo getRecordInfo(String dssFilename, String pathname) {
		// In remote mode no remote call is made and no connection check runs; a notice is printed
		// and null is returned every time.
		if (isRemote()) {
			try {
				System.out.println("getRecordInfo:operation not supported with Remote Dss FileManager");
				
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return _dssFileManager.getRecordInfo(dssFilename, pathname);
		}
	}

	@Override
	public Vector searchDSSPaths(DSSIdentifier dssId) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				String dssFileName = fixRemoteFilePath(dssId.getFileName());
				dssId.setFileName(dssFileName);
				try {
					return _rmiDssFileManager.searchDSSPaths(dssId);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			} else
				return null;
		} else {
			return _dssFileManager.searchDSSPaths(dssId);
		}
	}

	@Override
	public int writePD(DSSIdentifier dssId, double[] xBuffer, double[][] yBuffer, int numberOrdinates, int numberCurves,
			boolean writeToDisk) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				String dssFileName = fixRemoteFilePath(dssId.getFileName());
				dssId.setFileName(dssFileName);
				try {
					// The two-dimensional yBuffer is passed unchanged with its ordinate and curve
					// counts; the proxy does not check them against the array sizes.
					return _rmiDssFileManager.writePD(dssId, xBuffer, yBuffer, numberOrdinates, numberCurves,
							writeToDisk);
				} catch (Exception e) {
					e.printStackTrace();
					return -1;
				}
			} else
				return -1;
		} else {
			return _dssFileManager.writePD(dssId, xBuffer, yBuffer, numberOrdinates, numberCurves, writeToDisk);
		}
	}

	@Override
	public int writePD(DSSIdentifier dssId, HecDoubleArray xBuffer, HecDoubleArray yBuffer, boolean writeToDisk) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				String dssFileName = fixRemoteFilePath(dssId.getFileName());
				dssId.setFileName(dssFileName);
				try {
					return _rmiDssFileManager.writePD(dssId, xBuffer, yBuffer, writeToDisk);
				} catch (Exception e) {
					e.printStackTrace();
					return -1;
				}
			} else
				return -1;
		} else {
			return _dssFileManager.writePD(dssId, xBuffer, yBuffer, writeToDisk);
		}
	}

	@Override
	public int writePD(DSSIdentifier dssId, double[] xBuffer, double[] yBuffer, int numberOrdinates,
			boolean writeToDisk) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				String dssFileName = fixRemoteFilePath(dssId.getFileName());
				dssId.setFileName(dssFileName);
				try {
					return _rmiDssFileManager.writePD(dssId, xBuffer, yBuffer, numberOrdinates, writeToDisk);
				} catch (Exception e) {
					e.printStackTrace();
					return -1;
				}
			} else
				return -1;
		} else {
			return _dssFileManager.writePD(dssId, xBuffer, yBuffer, numberOrdinates, writeToDisk);
		}
	}

	@Override
	public int writePD(DSSIdentifier dssId, HecDoubleArray xBuffer, List yBuffer, boolean writeToDisk) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				String dssFileName = fixRemoteFilePath(dssId.getFileName());
				dssId.setFileName(dssFileName);
				try {
					// The remote interface takes a Vector, so the List is copied into a new one; a
					// null yBuffer makes addAll throw NullPointerException inside the try, which
					// becomes -1 in remote mode, whereas the local branch passes null onward.
					Vector vYBuffer = new Vector();
					vYBuffer.addAll(yBuffer);
					return _rmiDssFileManager.writePD(dssId, xBuffer, vYBuffer, writeToDisk);
				} catch (Exception e) {
					e.printStackTrace();
					return -1;
				}
			} else
				return -1;
		} else {
			return _dssFileManager.writePD(dssId, xBuffer, yBuffer, writeToDisk);
		}
	}

	@Override
	public int writePD(DSSIdentifier dssId, double[] xBuffer, List yBuffer, int numberOrdinates, boolean writeToDisk) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				String dssFileName = fixRemoteFilePath(dssId.getFileName());
				dssId.setFileName(dssFileName);
				try {
					// Same List-to-Vector copy as the overload above, with the same -1 outcome for
					// a null list in remote mode.
					Vector vYBuffer = new Vector();
					vYBuffer.addAll(yBuffer);
					return _rmiDssFileManager.writePD(dssId, xBuffer, vYBuffer, numberOrdinates, writeToDisk);
				} catch (Exception e) {
					e.printStackTrace();
					return -1;
				}
			} else
				return -1;
		} else {
			return _dssFileManager.writePD(dssId, xBuffer, yBuffer, numberOrdinates, writeToDisk);
		}
	}

	@Override
	public int writePD(DSSIdentifier dssId, double[] xBuffer, double[] yBuffer, int numberOrdinates, String[] sarray,
			boolean writeToDisk) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				String dssFileName = fixRemoteFilePath(dssId.getFileName());
				dssId.setFileName(dssFileName);
				try {
					return _rmiDssFileManager.writePD(dssId, xBuffer, yBuffer, numberOrdinates, sarray, writeToDisk);
				} catch (Exception e) {
					e.printStackTrace();
					return -1;
				}
			} else
				return -1;
		} else {
			return _dssFileManager.writePD(dssId, xBuffer, yBuffer, numberOrdinates, sarray, writeToDisk);
		}
	}

	@Override
	public int copyRecordsInto(String dSSFileName, String fromDSSFilename, List pathnameList) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				String dssFileName = fixRemoteFilePath(dSSFileName);
				String fromDssFileName = fixRemoteFilePath(fromDSSFilename);
				try {
					Vector vPathnameList = new Vector();
					vPathnameList.addAll(pathnameList);
					return _rmiDssFileManager.copyRecordsInto(dssFileName, fromDssFileName, vPathnameList);
				} catch (Exception e) {
					e.printStackTrace();
					return -1;
				}
			} else
				return -1;
		} else {
			return _dssFileManager.copyRecordsInto(dSSFileName, fromDSSFilename, pathnameList);
		}
	}

	@Override
	public int writePD(DSSIdentifier dssId, double[] xBuffer, double[][] yBuffer, int numberOrdinates, int numberCurves,
			String xType, String yType, String xUnits, String yUnits, List labels, boolean writeToDisk) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				String dssFileName = fixRemoteFilePath(dssId.getFileName());
				dssId.setFileName(dssFileName);
				try {
					// Labels are copied into a Vector for the remote call; all other arguments,
					// including types and units, pass through unchanged.
					Vector vLabels = new Vector();
					vLabels.addAll(labels);
					return _rmiDssFileManager.writePD(dssId, xBuffer, yBuffer, numberOrdinates, numberCurves, xType,
							yType, xUnits, yUnits, vLabels, writeToDisk);
				} catch (Exception e) {
					e.printStackTrace();
					return -1;
				}
			} else
				return -1;
		} else {
			return _dssFileManager.writePD(dssId, xBuffer, yBuffer, numberOrdinates, numberCurves, xType, yType, xUnits,
					yUnits, labels, writeToDisk);
		}
	}

	@Override
	public Vector getGriddedData(DSSIdentifier dssId) throws RemoteException {
		if (isRemote()) {
			if (remoteOkCheck()) {
				String dssFileName = fixRemoteFilePath(dssId.getFileName());
				dssId.setFileName(dssFileName);
				try {
					return _rmiDssFileManager.getGriddedData(dssId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Reached both after a failed connection check and after an exception, giving an empty
			// Vector instead of null.
			return new Vector(0);
		} else {
			return _dssFileManager.getGriddedData(dssId);
		}
	}

	@Override
	public Vector getGriddedData(DSSIdentifier dssId, boolean retrieveData) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				String dssFileName = fixRemoteFilePath(dssId.getFileName());
				dssId.setFileName(dssFileName);
				try {
					return _rmiDssFileManager.getGriddedData(dssId, retrieveData);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return new Vector(0);
		} else {
			return _dssFileManager.getGriddedData(dssId, retrieveData);
		}
	}

	@Override
	public int storeGriddedData(DSSIdentifier dssId, GridInfo albers, GridData grid) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				String dssFileName = fixRemoteFilePath(dssId.getFileName());
				dssId.setFileName(dssFileName);
				try {
					return _rmiDssFileManager.storeGriddedData(dssId, albers, grid);
				} catch (Exception e) {
					e.printStackTrace();
					return -1;
				}
			} else
				return -1;
		} else {
			return _dssFileManager.storeGriddedData(dssId, albers, grid);
		}
	}

	@Override
	public boolean copyGriddedRecord(DSSIdentifier dssTo, DSSIdentifier dssFrom) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				// Both identifiers are rewritten in place, so the source and target objects the
				// caller passed in keep forward-slash names afterwards.
				String dssFileName = fixRemoteFilePath(dssTo.getFileName());
				dssTo.setFileName(dssFileName);
				dssFileName = fixRemoteFilePath(dssFrom.getFileName());
				dssFrom.setFileName(dssFileName);
				try {
					return _rmiDssFileManager.copyGriddedRecord(dssTo, dssFrom);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			} else
				return false;
		} else {
			return _dssFileManager.copyGriddedRecord(dssTo, dssFrom);
		}
	}

	@Override
	public double[] getGriddedDataMinMax(Vector dssIds) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				try {
					return _rmiDssFileManager.getGriddedDataMinMax(dssIds);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			} else
				return null;
		} else {
			return _dssFileManager.getGriddedDataMinMax(dssIds);
		}
	}

	@Override
	public int renameRecords(String dSSFileName, Vector<String> pathnameList, Vector<String> newPathnameList) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				String dssFileName = fixRemoteFilePath(dSSFileName);
				try {
					return _rmiDssFileManager.renameRecords(dssFileName, pathnameList, newPathnameList);
				} catch (Exception e) {
					e.printStackTrace();
					return -1;
				}
			} else
				return -1;
		} else {
			return _dssFileManager.renameRecords(dSSFileName, pathnameList, newPathnameList);
		}
	}

	@Override
	public Vector<String> searchDSSPaths(DSSIdentifier dssId, String scanstring) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				String dssFileName = fixRemoteFilePath(dssId.getFileName());
				dssId.setFileName(dssFileName);
				try {
					return _rmiDssFileManager.searchDSSPaths(dssId, scanstring);
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
			// An empty Vector signals both a failed check and an exception, so an empty result may
			// not mean that no paths matched.
			return new Vector(0);
		} else {
			return _dssFileManager.searchDSSPaths(dssId, scanstring);
		}
	}

	@Override
	public Vector searchDSSPaths(DSSIdentifier dssId, String partA, String partB, String partC, String partD,
			String partE, String partF) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				String dssFileName = fixRemoteFilePath(dssId.getFileName());
				dssId.setFileName(dssFileName);
				try {
					return _rmiDssFileManager.searchDSSPaths(dssId, partA, partB, partC, partD, partE, partF);
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
			// Same empty-Vector fallback as the scan-string search above.
			return new Vector(0);
		} else {
			return _dssFileManager.searchDSSPaths(dssId, partA, partB, partC, partD, partE, partF);
		}
	}

	@Override
	public int write(DataContainer dataContainer) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				try {
					return _rmiDssFileManager.write(dataContainer);
				} catch (Exception e) {
					e.printStackTrace();
					return -1;
				}
			} else
				return -1;
		} else {
			return _dssFileManager.write(dataContainer);
		}
	}

	@Override
	public List readPD(DSSIdentifier dssId) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				String dssFileName = fixRemoteFilePath(dssId.getFileName());
				dssId.setFileName(dssFileName);
				try {
					return _rmiDssFileManager.readPD(dssId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Falls back to an empty ArrayList, not null, so callers can iterate the result
			// without a null check.
			return new ArrayList(0);
		} else {
			return _dssFileManager.readPD(dssId);
		}
	}

	@Override
	public TimeSeriesContainer readTS(DSSIdentifier dssId, boolean removeMissing) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				String dssFileName = fixRemoteFilePath(dssId.getFileName());
				dssId.setFileName(dssFileName);
				try {
					return _rmiDssFileManager.readTS(dssId, removeMissing);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			} else
				return null;
		} else {
			return _dssFileManager.readTS(dssId, removeMissing);
		}
	}

	@Override
	public DSSPairedDataContainer readPDContainer(DSSIdentifier dssId) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				String dssFileName = fixRemoteFilePath(dssId.getFileName());
				dssId.setFileName(dssFileName);
				try {
					return _rmiDssFileManager.readPDContainer(dssId);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			} else
				return null;
		} else {
			return _dssFileManager.readPDContainer(dssId);
		}
	}

	@Override
	public PairedDataContainer readPairedDataContainer(DSSIdentifier dssId) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				String dssFileName = fixRemoteFilePath(dssId.getFileName());
				dssId.setFileName(dssFileName);
				try {
					return _rmiDssFileManager.readPairedDataContainer(dssId);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			} else
				return null;
		} else {
			return _dssFileManager.readPairedDataContainer(dssId);
		}
	}

	@Override
	public List readPDLabels(DSSIdentifier dssId) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				String dssFileName = fixRemoteFilePath(dssId.getFileName());
				dssId.setFileName(dssFileName);
				try {
					return _rmiDssFileManager.readPDLabels(dssId);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			} else
				return null;
		} else {
			return _dssFileManager.readPDLabels(dssId);
		}
	}

	@Override
	public HecTime[] getTSTimeRange(DSSIdentifier dssId, int searchOption) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				String dssFileName = fixRemoteFilePath(dssId.getFileName());
				dssId.setFileName(dssFileName);
				try {
					System.out.println("getTSTimeRange:Not available for Remote DSS Files");
					return null;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			} else
				return null;
		} else {
			return _dssFileManager.getTSTimeRange(dssId, searchOption);
		}
	}

	@Override
	public String getUnits(DSSIdentifier dssId) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				String dssFileName = fixRemoteFilePath(dssId.getFileName());
				dssId.setFileName(dssFileName);
				try {
					return _rmiDssFileManager.getUnits(dssId);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			} else
				return null;
		} else {
			return _dssFileManager.getUnits(dssId);
		}
	}

	@Override
	public boolean copyFile(String srcDssFile, String destDssFile) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				String srcDssFileName = fixRemoteFilePath(srcDssFile);
				String destDssFileName = fixRemoteFilePath(destDssFile);
				try {
					int rv = _rmiDssFileManager.copyFile(srcDssFileName, destDssFileName);
					return rv == 0;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			} else
				return false;
		} else {
			return _dssFileManager.copyFile(srcDssFile, destDssFile);
		}
	}

	@Override
	public int delete(String dSSFileName, Vector<String> pathnameList) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				String dssFileName = fixRemoteFilePath(dSSFileName);
				try {
					return _rmiDssFileManager.delete(dssFileName, pathnameList);
				} catch (Exception e) {
					e.printStackTrace();
					return -1;
				}
			} else
				return -1;
		} else {
			return _dssFileManager.delete(dSSFileName, pathnameList);
		}
	}

	@Override
	public int duplicateRecords(String dSSFileName, Vector<String> pathnameList, Vector<String> newPathnameList) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				String dssFileName = fixRemoteFilePath(dSSFileName);
				try {
					return _rmiDssFileManager.duplicateRecords(dssFileName, pathnameList, newPathnameList);
				} catch (Exception e) {
					e.printStackTrace();
					return -1;
				}
			} else
				return -1;
		} else {
			return _dssFileManager.duplicateRecords(dSSFileName, pathnameList, newPathnameList);
		}
	}

	@Override
	public DssFileContainer readFileData(DSSIdentifier dssId) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				String dssFileName = fixRemoteFilePath(dssId.getFileName());
				dssId.setFileName(dssFileName);
				try {
					return _rmiDssFileManager.readFileData(dssId);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			} else
				return null;
		} else {
			return _dssFileManager.readFileData(dssId);
		}
	}

	@Override
	public DataContainer readDataContainer(DSSIdentifier dssId) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				String dssFileName = fixRemoteFilePath(dssId.getFileName());
				dssId.setFileName(dssFileName);
				try {
					System.out.println("readDataContainer:Not available for Remote DSS Files");
					// Not available on rmi interface
					return null;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			} else
				return null;
		} else {
			return _dssFileManager.readDataContainer(dssId);
		}
	}

	@Override
	public String[] getCollectionList(DSSIdentifier dssId) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				String dssFileName = fixRemoteFilePath(dssId.getFileName());
				dssId.setFileName(dssFileName);
				try {
					return _rmiDssFileManager.getCollectionList(dssId);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			return null;
		} else {
			return _dssFileManager.getCollectionList(dssId);
		}
	}

	@Override
	public String[] getCollectionSequenceList(DSSIdentifier dssId) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				String dssFileName = fixRemoteFilePath(dssId.getFileName());
				dssId.setFileName(dssFileName);
				try {
					return _rmiDssFileManager.getCollectionSequenceList(dssId);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			return null;
		} else {
			return _dssFileManager.getCollectionSequenceList(dssId);
		}
	}

	@Override
	public int getCollectionSize(DSSIdentifier dssId) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				String dssFileName = fixRemoteFilePath(dssId.getFileName());
				dssId.setFileName(dssFileName);
				try {
					return _rmiDssFileManager.getCollectionSize(dssId);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			return 0;
		} else {
			return _dssFileManager.getCollectionSize(dssId);
		}
	}

	@Override
	public int writeTS(TimeSeriesContainer timeSeriesContainer, StoreOption storeOption) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				try {
					return _dssFileManager.writeTS(timeSeriesContainer, storeOption);
				} catch (Exception e) {
					e.printStackTrace();
					return -1;
				}
			} else
				return -1;
		} else {
			return _dssFileManager.writeTS(timeSeriesContainer, storeOption);
		}
	}

	@Override
	public Vector<CondensedReference> getCondensedCatalog(String fileName) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				String dssFileName = fixRemoteFilePath(fileName);
				try {
					return _rmiDssFileManager.getCondensedCatalog(dssFileName);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			} else
				return null;
		} else {
			return _dssFileManager.getCondensedCatalog(fileName);
		}
	}

	@Override
	public TextContainer readTextData(DSSIdentifier dssId) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				String dssFileName = fixRemoteFilePath(dssId.getFileName());
				dssId.setFileName(dssFileName);
				try {
					return _rmiDssFileManager.readTextData(dssId);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			} else
				return null;
		} else {
			return _dssFileManager.readTextData(dssId);
		}
	}

	@Override
	public int writeTextData(DSSIdentifier dssId, String text) {
		// The isLoggable guard keeps the message, which embeds the whole text, from being built
		// when FINE logging is off.
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine("Write text data: text: " + text + ", to path: " + dssId.getDSSPath() + " in file:" + dssId.getFileName());
		}
		if (isRemote()) {
			LOGGER.fine("Writing remote text data.");
			if (remoteOkCheck()) {
				LOGGER.fine("Remote OK!");
				String dssFileName = fixRemoteFilePath(dssId.getFileName());
				LOGGER.fine("Fixed file name: " + dssFileName);
				dssId.setFileName(dssFileName);
				try {
					LOGGER.fine("Writing remote text data.");
					int rv = _rmiDssFileManager.writeTextData(dssId, text);
					// The remote file is closed after each write; because close sits in the same
					// try, an exception from it discards rv, e.g. a write returning 0 followed by
					// a failing close gives -1.
					_rmiDssFileManager.close(dssId.getFileName());
					return rv;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Reached after a failed connection check or any exception in the write or close, so
			// -1 covers all remote failures.
			LOGGER.fine("Writing remote text data failed!");
			return -1;
		} else {
			LOGGER.fine("Writing local text data.");
			return _dssFileManager.writeTextData(dssId, text);
		}
	}

	@Override
	public ArrayContainer readArrayContainer(DSSIdentifier dssId) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				String dssFileName = fixRemoteFilePath(dssId.getFileName());
				dssId.setFileName(dssFileName);
				try {
					return _dssFileManager.readArrayContainer(dssId);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			} else
				return null;
		} else {
			return _dssFileManager.readArrayContainer(dssId);
		}
	}

	@Override
	public int writeArrayContainer(ArrayContainer container) {
		if (isRemote()) {
			if (remoteOkCheck()) {
				try {
					return _dssFileManager.writeArrayContainer(container);
				} catch (Exception e) {
					e.printStackTrace();
					return -1;
				}
			} else
				return -1;
		} else {
			return _dssFileManager.writeArrayContainer(container);
		}
	}

}
