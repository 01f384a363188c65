package hec2.rts.rmi.data;

import hec.serversuite.data.ServerInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class to hold information about RMI servers, in addition to the basic info
 * found in a ServerInfo class
 * 
 *
 */
public class RmiServerInfo extends ServerInfo {
	// the login server url is in format like "//localhost:2010/LoginServer"
	public final String parsingRegexp = "(.*)//(.*):(.*)/(.*);(.*)";
	
	public final Pattern parsingPattern = Pattern.compile(parsingRegexp);
	

	public RmiServerInfo() {
		super();
	}

	/**
	 * Construct this RmiServerInfo based on a serialized string
	 * 
	 * @param serializedString
	 */
	public RmiServerInfo(String serializedString) {
		super();
		
		parseString(serializedString);
	}

	private void parseString(String serializedString) {
		// A null string throws here, since no null check comes before the matcher.
		Matcher m = parsingPattern.matcher(serializedString);
		
		// Expected form is "name//host:port/server;loginUrl"; a string without ";" does not match
		// and leaves all fields unset.
		if (m.matches() && (m.groupCount() == 5)) {
			String displayName = m.group(1);
			String host = m.group(2);
			String port = m.group(3);
			String serverName = m.group(4);
			String loginServerUrl = m.group(5);
			
			setDisplayName(displayName);
			setHost(host);
			setPort(port);
			
			setServerName(serverName);
			
			// The login server URL is kept in the first extra column; getLoginServerUrl and
			// setLoginServerUrl read and write the same slot.
			setExtraColumn1(loginServerUrl);
		}
	}


	/**
	 * Get the serverUrl (host:port/serverName, no login server URL)
	 * This points to the RTS server
	 * @return
	 */
	public String getUrl() {
		String url = super.getUrl();
		
		StringBuilder sb = new StringBuilder(url);
		sb.append("/");
		sb.append(getServerName());
		return sb.toString();
	}
	
	/**
	 * Returns the string form of this instance.
	 */
	public String toSerializeString() {
		// Adds ";" and the login URL, the form parseString expects back; a null URL is written as
		// the text "null".
		String serializeString = super.toSerializeString();
		StringBuilder sb = new StringBuilder(serializeString);
		sb.append(";");
		sb.append(getExtraColumn1());
		return sb.toString();
	}
	
	
	/**
	 * Get the URL of the login server
	 * @return
	 */
	public String getLoginServerUrl() {
		return getExtraColumn1();
	}
	
	
	/**
	 * Returns null only when no login URL is set; an unparsable URL still gives an instance with
	 * unset fields.
	 */
	public LoginServerInfo getLoginServerInfo() {
		String loginServerUrl = getLoginServerUrl();
		if (loginServerUrl != null) {
			return new LoginServerInfo(loginServerUrl);
		}
		else {
			return null;
		}
	}
	
	public void setLoginServerUrl(String url) {
		setExtraColumn1(url);
	}
}
