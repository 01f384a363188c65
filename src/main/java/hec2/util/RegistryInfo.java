package hec2.util;

/**
 * Holds one install's name, version and location as read from the registry or an installInfo file.
 */
public class RegistryInfo
{
	private String _appName;        // displayName
	private String _appVersion;     // displayVersion
	private String _appLocation;    // installLocation

	public void write()
	{
		System.out.println("App Name     : " + _appName);
		System.out.println("App Version  : " + _appVersion);
		System.out.println("App Location : " + _appLocation);
    }

	@Override
	public String toString()
	{
		return "App Name     : " + _appName + "\nApp Version  : " + _appVersion + "\nApp Location : " + _appLocation;
	}

	/**
	 * Simple check to make sure the registry read was successful by checking for at least
	 * the min fields we expect
	 * @return true if this keys data has the guts we expect
	 */
	public boolean isValid()
	{
		// All three checks run, so every missing field is logged rather than only the first.
		boolean fail = false;
		// A missing name fails silently; only missing version and location are logged.
		if (_appName == null)
			fail = true;
		if (_appVersion == null)
		{
			fail = true;
			System.out.println("isValid:no version specified for " + _appName);
		}
		if (_appLocation == null)
		{
			fail = true;
			System.out.println("isValid:no location specified for " + _appName + " " + _appVersion);
		}
		return !fail;
	}

	/**
	 * @return the _appName
	 */
	public String getAppName()
	{
		return _appName;
	}

	/**
	 * @param appName the _appName to set
	 */
	public void setAppName(String appName)
	{
		_appName = appName;
	}

	/**
	 * @return the _appVersion
	 */
	public String getAppVersion()
	{
		return _appVersion;
	}

	/**
	 * @param appVersion the _appVersion to set
	 */
	public void setAppVersion(String appVersion)
	{
		_appVersion = appVersion;
	}

	/**
	 * @return the _appLocation
	 */
	public String getAppLocation()
	{
		return _appLocation;
	}

	/**
	 * @param appLocation the _appLocation to set
	 */
	public void setAppLocation(String appLocation)
	{
		_appLocation = appLocation;
	}

}
