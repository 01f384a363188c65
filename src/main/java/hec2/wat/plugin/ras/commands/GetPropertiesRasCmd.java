/*
 * Returns every system property of the plugin's JVM as Key and Value pairs under a Properties
 * element, with an Ok status.
 */
package hec2.wat.plugin.ras.commands;

import com.rma.util.XMLUtilities;

import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.XmlPluginUtils;

import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;

public class GetPropertiesRasCmd extends AbstractRasCommand {

	public GetPropertiesRasCmd() {
		super(RasCommandType.GetProperties);
	}

	@Override
	public String doCommand(Document request) {
		XmlPluginUtils xmlUtils = getXmlUtilities();
		Document response = xmlUtils.createResponseDocument(request);
		
		Properties props = System.getProperties();
		Element propsElem = new Element("Properties");
		Element root = response.getRootElement();
		root.addContent(propsElem);
		// stringPropertyNames covers only entries whose key and value are both strings, defaults
		// included; the iteration order follows the set and is not sorted.
		Set<String> names = props.stringPropertyNames();
		Iterator<String> iter = names.iterator();
		while(iter.hasNext()) {
			String key = iter.next();
			String value = props.getProperty(key);
			if( key != null && value != null ) {
				Element propElem = new Element("Property");
				XMLUtilities.addChildContent(propElem, "Key",   key);
				XMLUtilities.addChildContent(propElem, "Value", value);
				propsElem.addContent(propElem);
			}			
		}
		xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
		return xmlUtils.getXmlString(response);
	}

}
