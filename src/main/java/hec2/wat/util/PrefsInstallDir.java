package hec2.wat.util;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import rma.util.RMAIO;

public class PrefsInstallDir {
	
	private static final String HEC_INSTALL_DB_NODE = "hec-installdatabase";
	private static final String INSTALL_DIR_NODE = "installdir";
	
	private String _appPrefNodeName;
	private String _minVersion;
	private boolean _onlySpecifiedVersion;
	
	/**
	 * 
	 * @param appPrefNodeName node name to check if exists in preferences, converted to lower case.<br>
	 * eg "HMS"
	 * @param minVersion minimum acceptable version.<br> Eg. 3.2<br>
	 * Versions are compared numerically, part by part, split on '.'.
	 * <p>If onlySpecifiedVersion is false and multiple versions exist that are equal to or later than the minVersion the latest one will be selected
	 * </p>
	 * @param onlySpecifiedVersion set true to only allow a version exactly matching minVersion 
	 */

	public PrefsInstallDir(String appPrefNodeName, String minVersion, boolean onlySpecifiedVersion) {

		// The node name is lower-cased, so "HMS" and "hms" look up the same node; a null name
		// throws here.
		_appPrefNodeName = appPrefNodeName.toLowerCase();
		_minVersion = minVersion;
		_onlySpecifiedVersion = onlySpecifiedVersion;
	}
	
	/**
	 * 
	 * @return null if not found otherwise the installdir attribute
	 */
	public String getInstallDirectory() {
		
		Preferences root = Preferences.systemRoot();
		try {
			if ( !root.nodeExists(HEC_INSTALL_DB_NODE)) {
				System.out.println("getInstallDirectory:Failed to find Preferences Node " + HEC_INSTALL_DB_NODE);
				return null;
			}
		} catch (BackingStoreException e) {
			System.out.println("getInstallDirectory:BackingStoreException " + e);
			return null;
		}
		Preferences installNode = root.node(HEC_INSTALL_DB_NODE);
		
		try {
			if ( !installNode.nodeExists(_appPrefNodeName)) {
				// This result is discarded and has no effect on the outcome.
				installNode.childrenNames();
				System.out.println("getInstallDirectory:failed to find app Preferences Node " + HEC_INSTALL_DB_NODE + "/" + _appPrefNodeName);
				return null;
			}
		} catch (BackingStoreException e) {
			System.out.println("getInstallDirectory:BackingStoreException " + e);
			e.printStackTrace();
			return null;
		}
		
		Preferences appNode = installNode.node(_appPrefNodeName);
		Preferences versionNode = getLatestVersionNode(appNode);
		if (versionNode == null) {
			return null;
		}
		String installDir = versionNode.get(INSTALL_DIR_NODE, null);
		return installDir;
	}


	private Preferences getLatestVersionNode(Preferences appNode) {
		
		String[] versions = null;
		try {
			versions = appNode.childrenNames();
		} catch (BackingStoreException e) {
			System.out.println("getLatestVersionNode:BackingStoreException " + e);
			e.printStackTrace();
			return null;
		}
		
		if (_onlySpecifiedVersion) {
			for (int i=0; i < versions.length; i++) {
				if (_minVersion.equals(versions[i])) {
					return appNode.node(versions[i]);
				}
			}
		} else {

			// Starting at minVersion means only versions equal to or later than it can win; e.g.
			// with min "3.2" and children 3.1, 3.2, 4.0, the result is 4.0.
			String latest = _minVersion;
			boolean found = false;
			for (int i=0; i < versions.length; i++) {
				// keep track of max version available
				if (versionEqualOrLater(versions[i], latest)) {
					latest = versions[i];
					found = true;
				}
			}
			// found stays false when no child reaches minVersion, and the caller then gets null.
			if (found) {
				return appNode.node(latest);
			}
		}
		return null;
	}
	/**
	 * Compares part by part; e.g. "3.10" vs "3.2" is true since 10 > 2. An equal prefix with a
	 * shorter next ("3" vs "3.2") is false, while a longer next ("3.2.1" vs "3.2") is true as the
	 * extra parts are never looked at.
	 */
	private boolean versionEqualOrLater(String next, String current) {
		if ((current == null) || (next == null)) {
			return false;
		}

		String[] currentParts = current.split("\\.");
		String[] nextParts = next.split("\\.");

		boolean match = false;

		for (int i = 0; i < currentParts.length; i++) {
			String c = currentParts[i];
			if (i >= nextParts.length) {
				// current is longer 
				return false;
			}
			String n = nextParts[i];

			int cVal = RMAIO.parseInt(c);
			int nVal = RMAIO.parseInt(n);
			if (cVal > nVal) {
				return false;
			} else if (nVal > cVal) {
				return true;
			}
			match = true;
		}

		// False only when current has no parts at all, e.g. an empty string.
		return match;
	}	
	
	public static void main(String[] args) {
		
		PrefsInstallDir pid = new PrefsInstallDir("HMS", "3.2", false);
		String installDir = pid.getInstallDirectory();
		System.out.println("\nmain:HMS 3.2 install dir = " + installDir);
	}

}
