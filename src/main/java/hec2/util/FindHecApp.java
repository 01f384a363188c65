package hec2.util;

import com.registry.RegStringValue;
import com.registry.RegistryKey;
import com.registry.RegistryValue;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.util.XMLUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rma.util.RMAIO;

/**
 *
 * Utility class to find information about HEC applications which have been installed.
 * Can handle multiple installation for a specific application with different versions.
 *
 */
public class FindHecApp
{

	/**
	 * Registry path holding one subkey per installed program, each carrying DisplayName,
	 * DisplayVersion and InstallLocation values.
	 */
	private final static String UNINSTALL_KEY = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall";
	/**
	 * Used instead of the uninstall key when is64Bit() reports a 64 bit JVM.
	 */
	private final static String UNINSTALL_64_BIT_KEY = "SOFTWARE\\Wow6432Node\\Microsoft\\Windows\\CurrentVersion\\Uninstall";
	private final static String DISPLAY_NAME = "DisplayName";

	/**
	 * Set only by main, where it turns on the extra printing of each matched registry key.
	 */
	private static boolean _startedFromMain = false;

	private String _appName = null;
	private String _version = null;
	private String _installDir = null;
	private List<RegistryKey> _registryKeys = new ArrayList<>();
	/**
	 * Keyed by the version string exactly as read, so two installs reporting the same version keep
	 * only the last one read; insertion order is kept for iteration.
	 */
	private Map<String, RegistryInfo> _appMap = new LinkedHashMap<>();
	private String _installInfoFile = null;

	/**
	 * Costructor
	 * @param appName - the name of the application we're looking for
	 */
	public FindHecApp(String appName)
	{
		_appName = appName;
	}

	/**
	 * Read the windows registry to find the location and version of the application
	 * we were constructed for.
	 */
	public void findInfo()
	{
		// look in a file installInfo file first
		String dir = "config";
		// An app-specific property wins over the general one; with neither set, the relative
		// directory "config" is used.
		String overrideDir = System.getProperty(_appName +".InstallInfo.directory");
		if(overrideDir == null)
			overrideDir = System.getProperty("InstallInfo.directory");
		if(overrideDir != null)
			dir = overrideDir;
		_installInfoFile = RMAIO.concatPath(dir, _appName.concat(".installInfo"));
		System.out.println("findInfo("+_appName+"):checking installation override file:" + _installInfoFile);
		// An existing installInfo file replaces the registry scan completely, even if it yields no
		// valid entries.
		if (FileManagerImpl.getFileManager().fileExists(_installInfoFile))
		{
			readInstallInfoFile(_installInfoFile);
			return;
		}

		String key = UNINSTALL_KEY;
		if (is64Bit())
			key = UNINSTALL_64_BIT_KEY;
		// Root key index 2 is passed as is to the registry library.
		RegistryKey r = new RegistryKey(RegistryKey.getRootKeyForIndex(2), key);
		System.out.println("findInfo(" + _appName + "):checking uninstall info in " + r.getPath());

		ArrayList<RegStringValue> regStringArray = new ArrayList<>();

		if (r.hasSubKeys()) // 1st level
		{
			Iterator i = r.subKeysIterator();
			while (i.hasNext())
			{
				RegistryKey rk = (RegistryKey)i.next();
				try
				{

					if (rk.hasValues()) // 2nd level
					{
						Iterator i1 = rk.valuesIterator();
						while (i1.hasNext())
						{
							RegistryValue v = (RegistryValue)i1.next();

							// Matching is a substring test on the value's text, so an app name
							// that is part of a longer product name also matches.
							if ((v.toString().contains(DISPLAY_NAME)) && (v.toString().contains(_appName)))
							{
								System.out.println("findInfo:found " + _appName + " in " + v.toString() + " @ " + v.getKey().toNativePath());
								_registryKeys.add(rk);
								// One matching value is enough; the key is recorded once and the
								// remaining values are skipped.
								break;
							}
						}
					}
				}
				catch (Exception e)
				{
					// A key whose values cannot be read is skipped so one bad entry does not stop
					// the scan.
					System.out.println("Exception occured when looking for values in registry key "
							+ rk.getPath() + " Ignoring key.");
				}
			}
		}

		// extract the data
		for (int i = 0; i < _registryKeys.size(); i++)
		{
			if (_registryKeys.get(i).hasValues())
			{
				if (_startedFromMain)
					System.out.println("findInfo:registry key:" + _registryKeys.get(i).getPath());
				RegistryInfo ri = new RegistryInfo();
				Iterator i1 = _registryKeys.get(i).valuesIterator();
				while (i1.hasNext())
				{
					RegistryValue v = (RegistryValue)i1.next();

					if (v instanceof RegStringValue)
					{
						RegStringValue rsv = (RegStringValue)v;
						if (v.toString().contains(DISPLAY_NAME))
						{
							// The checks are substring tests, so a value whose text contains
							// DisplayName also matches "DisplayName" and the last such value read
							// wins.
							ri.setAppName(rsv.getValue());
                    	}

						if (v.toString().contains("DisplayVersion"))
						{
							ri.setAppVersion(rsv.getValue());
                    	}

						if (v.toString().contains("InstallLocation"))
						{
							ri.setAppLocation(rsv.getValue());
                    	}
                	}
				}
				// Sanity checks. Make sure that the data for each key are valid.
				if (ri.isValid())
				{
					// Only keys that produced a name, version and location are kept; later entries
					// with the same version replace earlier ones.
					_appMap.put(ri.getAppVersion(), ri);
				}
			}
		}
	}

	/**
	 * Highly suspect logic but should be at least workable.
	 *
	 * @return true if we think the current system is based on a 64 bit architecture
	 */
	private boolean is64Bit()
	{
		// When the property is absent the default of 64 is taken, so an unknown JVM is treated as
		// 64 bit.
		int archSize = Integer.getInteger("sun.arch.data.model", 64);
		return archSize == 64;
	}

	/**
	 * Reads the install information from an installInfo file instead of the registry.
	 *
	 * The contents of such a file look like:
	 *
	 * <?xml version="1.0" encoding="UTF-8"?>
	 * <Example_Installation_Information>
	 *   <InstallInformation>
	 *     <DisplayVersion>1.0.0</DisplayVersion>
	 *     <DisplayName>example.exe</DisplayName>
	 *     <InstallLocation>C:\example\example.exe</InstallLocation>
	 *   </InstallInformation>
	 * </Example_Installation_Information>
	 *
	 * @param installInfoPath - path to the file from which we will read the install info
	 */
	@SuppressWarnings("unchecked")
	private void readInstallInfoFile(String installInfoPath)
	{
		RmaFile file = FileManagerImpl.getFileManager().getFile(installInfoPath);
		org.jdom.Document doc = XMLUtilities.loadDocument(file);
		org.jdom.Element root = doc.getRootElement();
		java.util.List children = root.getChildren();
		System.out.println("readInstallInfoFile(" + _appName + "):parsing installation file " + file.getAbsolutePath());
		org.jdom.Element kid;
		org.jdom.Element child;
		for (int i = 0; i < children.size(); i++)
		{
			kid = (org.jdom.Element)children.get(i);
			if ("InstallInformation".equals(kid.getName()))
			{
				RegistryInfo ri = new RegistryInfo();
				child = kid.getChild("DisplayVersion");
				// The checks are nested, so a missing DisplayVersion, DisplayName or
				// InstallLocation drops that whole entry after logging.
				if (child == null)
				{
					System.out.println("readInstallInfoFile(" + _appName + "):missing DisplayVersion for node " + kid.getText());
				}
				else
				{
					ri.setAppVersion(child.getText());
					child = kid.getChild("DisplayName");
					if (child == null)
					{
						System.out.println("readInstallInfoFile(" + _appName + "):missing DisplayName for node " + kid.getText());
					}
					else
					{
						ri.setAppName(child.getText());
						child = kid.getChild("InstallLocation");
						if (child == null)
						{
							System.out.println("readInstallInfoFile(" + _appName + "):missing InstallLocation for node " + kid.getText());
						}
						else
						{
							// Environment variables in the location are expanded before the
							// full-path test.
							ri.setAppLocation(RMAIO.parsePathEnvVars(child.getText()));
							if (!RMAIO.isFullPath(ri.getAppLocation()))
							{
								// A relative location is resolved against the working directory,
								// e.g. "bin\\app.exe" with user.dir "C:\\work" gives a path under
								// C:\\work.
								String basePath = System.getProperty("user.dir");
								ri.setAppLocation(RMAIO.makeAbsolutePath(basePath, ri.getAppLocation()));
							}
							if (ri.isValid())
								_appMap.put(ri.getAppVersion(), ri);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the location of the Application as per the registry.
	 * @return - location for the version passed or null otherwise
	 * @param versionString - Such as 1.6.14.04. In all cases this string
	 *   can be suffixed with a "+" which means any version with number equal
	 *   or bigger than the one specified.
	 */
	public String getAppLocationFor(String versionString)
	{
		// Returns null and dumps all found installs when nothing matches.
		RegistryInfo ri = getRegistryInfo(versionString);
		if (ri == null)
		{
			System.out.println("getAppLocationFor: no matching install found for " + _appName + " Version:" + versionString);
			dumpAll();
			return null;
		}
		return ri.getAppLocation();
	}

	/**
	 * Returns the version of the Application as reported in the registry file.  This is
	 * a numeric value such as 1.6.14.04
	 * @return - version number as string
	 * @param versionString - Such as 1.6.14.04. In all cases this string
	 *   can be suffixed with a "+" which means any version with number equal
	 *   or bigger than the one specified. Required.
	 */
	public String getAppVersionFor(String versionString)
	{
		RegistryInfo ri = getRegistryInfo(versionString);
		if (ri == null)
		{
			System.out.println("getAppVersionFor:no matching install found for " + _appName + " Version:" + versionString);
			dumpAll();
			return null;
		}
		return ri.getAppVersion();
	}

	/**
	 * Look for the latest version string passed and return the app name as per the registry data.
	 * @param versionString - Such as 1.6.14.04. In all cases this string
	 *   can be suffixed with a "+" which means any version with number equal
	 *   or bigger than the one specified. Required.
	 *
	 * @return Name of the application such as HEC-RAS or HEC-GeoRAS
	 */
	public String getAppNameFor(String versionString)
	{
		RegistryInfo ri = getRegistryInfo(versionString);
		if (ri == null)
			return null;
		return ri.getAppName();
	}

    /**
     *
     * @param versionString - Such as 1.6.14.04. In all cases this string
     *   can be suffixed with a "+" which means any version with number equal
     *   or bigger than the one specified. Required.
     *
     * @return RegistryInfo object if a version matching whatever's in versionString is found
     */
    private RegistryInfo getRegistryInfo(String versionString)
	{
			// Without a trailing "+", an exact key match is tried first, then a VersionNumber
			// match; with "+", the greatest installed version is chosen.
			boolean orGreater = false;

			if (versionString == null)
			{
				System.out.println("getRegistryInfo(" + _appName + "):no version string specified");
				return null;
			}

			if (versionString.endsWith("+"))
			{
				orGreater = true;
				// All trailing "+" characters are removed before parsing.
				versionString = RMAIO.removeTrailingChars(versionString, '+');
			}

			if (!orGreater)  // try to do an exact match
			{
				RegistryInfo ri = _appMap.get(versionString);
				if (ri != null)
				{
					return ri;
				}

				// look for a major version match
				VersionNumber wanted = new VersionNumber(versionString);
				Set<String> keys = _appMap.keySet();
				Iterator<String> keyIter = keys.iterator();
				while (keyIter.hasNext())
				{
					VersionNumber current = new VersionNumber(keyIter.next());
					// VersionNumber.equals compares major and minor only when this side's patch is
					// 0 or below, so "3.1" matches a "3.1.5" install; the first match in insertion
					// order wins.
					if(wanted.equals(current))
					{
						String key = current.getVersionString();
						return _appMap.get(key);
					}
				}

				System.out.println("getRegistryInfo(" + _appName + "):no registry version found matching " + versionString);
				return null;
			}
			else
			{
				// Find the current greatest version number.
				Set<String> keys = _appMap.keySet();
				Iterator<String> keyIter = keys.iterator();
				VersionNumber latest = null;
				VersionNumber wanted = new VersionNumber(versionString);
				if (keyIter.hasNext())
					latest = new VersionNumber(keyIter.next());
				
				if(latest == null)
				{
					System.out.println("getRegistryInfo(" + _appName + "):no app install found for " + versionString);
					return null;
				}
				// With several installs the greatest one is returned only when it is equal to or
				// bigger than the wanted version; otherwise null is returned.
				if(keyIter.hasNext())
				{
					while(keyIter.hasNext())
					{
						VersionNumber current = new VersionNumber(keyIter.next());
						if (current.isGreaterThan(latest))
							latest =current;
					}
					if(latest.isGreaterThanEqualTo(wanted))
					{
						String key = latest.getVersionString();
						return _appMap.get(key);
					}
					else
					{
						System.out.println("getRegistryInfo(" + _appName + "):no app install found ");
						return null;
					}
				}
				else // there was only one value
				{
					if(latest != null)
					{
						// Example: wanted "3.1", install "3.2" is returned; install "3.0" gives
						// null.
						if(latest.isGreaterThanEqualTo(wanted))
						{
							String key = latest.getVersionString();
							return _appMap.get(key);
						}
						System.out.println("getRegistryInfo(" + _appName + "):one app install found but wrong version looking for " + versionString + " but have " + latest);
						return null;
					}
					else // no results
					{
						System.out.println("getRegistryInfo(" + _appName + "):no app install found ");
						return null;
					}
				}
			}
	}

	/**
	 * For debugging. Write the registry info for all versions of the
	 * application we were constructed with to stdout.
	 */
	public void dumpAll()
	{
		Set<String> keys = _appMap.keySet();
		Iterator<String> iter = keys.iterator();
		System.out.println("Found the following for " + _appName);
		while (iter.hasNext())
		{
			String key = iter.next();
			RegistryInfo info = _appMap.get(key);
			// Each map value is always non-null because only valid entries are put.
			info.write();
		}
	}

	/**
	 * For debugging
	 * @return the registry info for all versions found, as text
	 */
	public String getAll()
	{
		StringBuffer buf = new StringBuffer();
		Set<String> keys = _appMap.keySet();
		Iterator<String> iter = keys.iterator();
		buf.append("Found the following for " + _appName);
		buf.append("\n");
		while (iter.hasNext())
		{
			String key = iter.next();
			RegistryInfo info = _appMap.get(key);
			buf.append(info.toString());
			buf.append("\n");
			buf.append("\n");
		}
		return buf.toString();
	}

	/**
	 *
	 * @return name of the application this object was constructed for
	 */
	private String getAppName()
	{
		return _appName;
	}

	/**
	 * For debug only
	 * @param args
	 */
	public static void main(String[] args)
	{
		_startedFromMain = true;

		// test registry reading
		String app = "ResSim";
		if (args.length > 0)
			app = args[0];

		System.out.println("\nmain:looking for " + app);
		FindHecApp fha = new FindHecApp(app);
		fha.findInfo();

		if (args.length > 1)
		{
			String ver = args[1];
			String location = fha.getAppLocationFor(ver);
			String version = fha.getAppVersionFor(ver);
			String appName = fha.getAppNameFor(ver);
			if (appName != null)
			{
				System.out.println("Latest version info:");
				System.out.println("App Name     :" + appName);
				System.out.println("App Version  :" + version);
				System.out.println("App Location :" + location);
			}
			else
			{
				System.out.println("main:No registry info found for " + app + " version " + ver);
			}
			for (int i = 0; i < fha._registryKeys.size(); i++)
				System.out.println("regkey=" + fha._registryKeys.get(i));
		}
		else
		{
			fha.dumpAll();
		}
	}

	public Map<String, RegistryInfo> getAppMap()
	{
		return _appMap;
	}

	public String getFileName()
	{
		return _installInfoFile;
	}

	/**
	 * Writes the registry information passed into the file.
	 * Uses the same xml format that is read from installInfo files.
	 *
	 * @param registryInfoList - list of Registry Information structs to write out to the file
	 * @param filename - name of the file to create
	 * @param pluginName - prefix of the root element name
	 * @return true on success
	 */
	public static boolean writeData(List<RegistryInfo> registryInfoList, String filename, String pluginName)
	{
		// Returns false, writing nothing, when the file name or list is null or the file cannot be
		// obtained or written.
		if(filename == null)
			return false;
		if(registryInfoList == null)
			return false; // just didn't write the file
		RmaFile file = FileManagerImpl.getFileManager().getFile(filename);
		if(file == null)
		{
			System.out.println("writeData:failed to get file for " + filename);
			return false;
		}
		if(!file.canWrite())
		{
			System.out.println("writeData:can't write to file " + filename);
			return false;
		}

		// The root element name is pluginName followed by "_Installation_Information", matching
		// what readInstallInfoFile accepts since it only reads the children.
		org.jdom.Element root = new org.jdom.Element(pluginName+"_Installation_Information");
		for(int i = 0; i < registryInfoList.size(); i++)
		{
			RegistryInfo ri = registryInfoList.get(i);

			// Each entry is written with the same child names readInstallInfoFile looks for, so
			// the written file can be read back.
			org.jdom.Element iInfoElem = new org.jdom.Element("InstallInformation");
			root.addContent(iInfoElem);

			org.jdom.Element versionElem = new org.jdom.Element("DisplayVersion");
			versionElem.setText(ri.getAppVersion());
			iInfoElem.addContent(versionElem);

			org.jdom.Element nameElem = new org.jdom.Element("DisplayName");
			nameElem.setText(ri.getAppName());
			iInfoElem.addContent(nameElem);

			org.jdom.Element locElem = new org.jdom.Element("InstallLocation");
			locElem.setText(ri.getAppLocation());
			iInfoElem.addContent(locElem);
		}
		
		org.jdom.Document doc = new org.jdom.Document(root);
		return XMLUtilities.saveDocument(doc, file);
	}
}
