package hec2.rts.rmi.data;

import hec.serversuite.data.ServerInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class to hold information from the EntryServer to the LoginServer
 * 
 */
public class LoginServerInfo extends ServerInfo {

	public final String parsingRegexp = "(.*)//(.*):(.*)/(.*)";
	
	public final Pattern parsingPattern = Pattern.compile(parsingRegexp);

	/**
	 * Construct this LoginServerInfo based on a serialized string
	 * @param serializedString
	 */
	public LoginServerInfo(String serializedString) {
		super();
		
		parseString(serializedString);
	}


	/**
	 * Parse the data using a regexp
	 * @param serializedString
	 */
	public void parseString(String serializedString) {
		// Null or empty input leaves the base ServerInfo fields at their defaults.
		if ((serializedString == null) || (serializedString.isEmpty())) {return;}
		
		Matcher m = parsingPattern.matcher(serializedString);
		// The pattern has exactly four groups, so the count check always holds; any input without
		// "//", ":" and "/" in order leaves every field unset.
		if (m.matches() && (m.groupCount() == 4)) {
			String displayName = m.group(1);
			String host = m.group(2);
			String port = m.group(3);
			String serverName = m.group(4);
			
			setDisplayName(displayName);
			setHost(host);
			setPort(port);
			
			// The server name is always fixed here, whatever the fourth group held, so getUrl and
			// this field agree.
			setServerName("LoginServer");
		}
		
	}


	/**
	 * Get the connection URL for the login server
	 */
	@Override
	public String getUrl() {
		// Appends the fixed name, so "//localhost:2010" becomes "//localhost:2010/LoginServer".
		String hostPort = super.getUrl();
		StringBuilder sb = new StringBuilder(hostPort);
		sb.append("/");
		sb.append("LoginServer");
		return sb.toString();
	}
	
	/**
	 * Returns the string form of this instance.
	 */
	public String toSerializeString() {
		String displayNameUrl = super.toSerializeString();
		return displayNameUrl;
	}
	
}
