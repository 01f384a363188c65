/*
 * Parses dotted version strings such as "3.1 RC v183" into major, minor and patch integers, and
 * compares versions by those numbers. The constructor trims the text and parses it once. The
 * comparison methods read only the three integers, while getVersionString, toString and hashCode
 * use the trimmed text. A prerelease word after the minor number becomes a negative patch, so an
 * alpha, beta or release candidate sorts below the plain release.
 */
package hec2.util;

import java.util.StringTokenizer;

import rma.util.RMAIO;

/**
 * This is an attempt to manage all the different version strings hec has used in its history
 *
 */
public class VersionNumber
{
	/**
	 * Negative patch markers ordered alpha < beta < rc < 0, so a prerelease of x.y compares below
	 * x.y.0.
	 */
	private static final int ALPHA_VER = -3;
	private static final int BETA_VER  = -2;
	private static final int RC_VER    = -1;

	/**
	 * Trimmed input, returned by getVersionString and used as the map key when FindHecApp looks up
	 * a match.
	 */
	private String _version;      // string version in file
	/**
	 * Any part absent from the string stays 0.
	 */
	private int    _majorVersion; // first number
	private int    _minorVersion; // second number
	private int    _patchVersion; // third number

	public VersionNumber(String version)
	{
		_version = version.trim();
		initVersion();
	}

	private void initVersion()
	{
		StringTokenizer tokenizer = new StringTokenizer(_version, ".");
		String token;
		if (tokenizer.hasMoreTokens())
		{
			token = tokenizer.nextToken();
			_majorVersion = RMAIO.parseInt(token);
		}

		// Only the leading digits of the second token form the minor number. For "2.1 Beta
		// (06oct09)" the tokens are "2" and "1 Beta (06oct09)", giving minor 1 and, through
		// "beta", patch -2.
		if (tokenizer.hasMoreTokens()) // might have alpha, beta, rc##
		{
			String minVer = tokenizer.nextToken();
			String ver = minVer;
			for (int i = 0; i < minVer.length(); i++)
			{
				if (!Character.isDigit(minVer.charAt(i)))
				{
					ver = minVer.substring(0, i);
					break;
				}
			}
			_minorVersion = RMAIO.parseInt(ver);

			// fake the version number if we can find beta, alpha, or RC

			if (ver.length() != minVer.length())
			{
				// A suffix with none of the three words, such as the "+" in "2.1+", leaves patch
				// 0. Alpha is tested first, so a suffix holding several of the words takes the
				// first match in this order.
				String minVerLower = minVer.toLowerCase();
				if (minVerLower.contains("alpha"))
					_patchVersion = ALPHA_VER;
				else
					if (minVerLower.contains("beta"))
					_patchVersion = BETA_VER;
				else
					if (minVerLower.contains("rc"))
					_patchVersion = RC_VER;
			}
		}

		// A third token replaces any prerelease marker set above.
		if (tokenizer.hasMoreTokens())
		{
			_patchVersion = RMAIO.parseInt(tokenizer.nextToken());
		}
	}

	/**
	 * Matches on equal major and minor. A receiver with patch 0 or below then accepts any patch;
	 * otherwise its patch must be at least the other's. Example: "3.1" equals "3.1.5", but "3.1.5"
	 * does not equal "3.1.7".
	 */
	public boolean equals(VersionNumber that)
	{
		if(that == null)
			return false;
		if(that == this)
			return true;
		if(this._majorVersion == that._majorVersion &&
			this._minorVersion == that._minorVersion)
		{
			if(this._patchVersion <= 0)
				return true;
			return this._patchVersion >= that._patchVersion;
		}
		return false;
	}

	public boolean isGreaterThan(VersionNumber that)
	{
		if(that == null)
			return false;
		if(that == this)
			return false;
		if(this._majorVersion > that._majorVersion)
			return true;
		if(this._majorVersion < that._majorVersion)
			return false;
		if(this._minorVersion > that._minorVersion)
			return true;
		if(this._minorVersion < that._minorVersion)
			return false;
		if(this._patchVersion > that._patchVersion)
			return true;

		return false;
	}

	/**
	 * Compares major, then minor, then patch, ending on >= for the patch. "2.1+" parses to 2.1.0,
	 * which is at least "2.1 Beta" at 2.1.-2, so main reports a match. Passing the same instance
	 * yields false.
	 */
	public boolean isGreaterThanEqualTo(VersionNumber that)
	{
		if(that == null)
			return false;
		if(that == this)
			return false;
		if(this._majorVersion > that._majorVersion)
			return true;
		if(this._majorVersion < that._majorVersion)
			return false;
		if(this._minorVersion > that._minorVersion)
			return true;
		if(this._minorVersion < that._minorVersion)
			return false;
		if(this._patchVersion >= that._patchVersion)
			return true;

		return false;
	}

	public String getVersionString()
	{
		return _version;
	}

	@Override
	public String toString()
	{
		return _version;
	}

	/**
	 * Hashes the trimmed text, not the parsed numbers, so "3.1" and "3.1.0" hash differently.
	 */
	@Override
	public int hashCode()
	{
		return _version.hashCode();
	}

	/**
	 * Rebuilds the parsed form, for example "2.1.-2" for a beta of 2.1.
	 */
	public String getVersion()
	{
		return String.valueOf(_majorVersion)
			.concat(".").concat(String.valueOf(_minorVersion))
			.concat(".").concat(String.valueOf(_patchVersion));
	}

	public static void main(String[] args)
	{
		VersionNumber v = new VersionNumber("2.1 Beta (06oct09)");
		System.out.println("main:version = " + v.getVersion());
		VersionNumber lookFor = new VersionNumber("2.1+");
		if (lookFor.isGreaterThanEqualTo(v))
			System.out.println("main:" + lookFor.getVersion() + " matches with " + v.getVersion());

		v = new VersionNumber("3.1 RC v183");
		System.out.println("main:version = " + v.getVersion());
		lookFor = new VersionNumber("3.1+");
		if (lookFor.isGreaterThanEqualTo(v))
			System.out.println("main:" + lookFor.getVersion() + " matches with " + v.getVersion());

		v = new VersionNumber("3.5 ALPHA");
		System.out.println("main:version = " + v.getVersion());
		lookFor = new VersionNumber("3.5+");
		if (lookFor.isGreaterThanEqualTo(v))
			System.out.println("main:" + lookFor.getVersion() + " matches with " + v.getVersion());
	}


}
