/*
 * Asks the RAS controller for its version string while holding the shared lock, and returns it as
 * a Version element.
 */
package hec2.wat.plugin.ras.commands;

import RAS500.HECRASController;

import com.inzoom.comjni.ComJniException;

import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.XmlPluginUtils;

import org.jdom.Document;
import org.jdom.Element;

public class GetVersionRasCmd extends AbstractRasCommand {

	public GetVersionRasCmd() {
		super(RasCommandType.GetVersion);
	}
	
	@Override
	public String doCommand(Document request) {
		XmlPluginUtils xmlUtils = getXmlUtilities();
		RasWcfUtilities rasUtility = getRasUtility();
		HECRASController ras = getRas();
		
		Document response = xmlUtils.createResponseDocument(request);
		
		// If the lock is busy, the command ends with Failed before the controller is called.
		if( !rasUtility.tryLock() ) {
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to acquire RAS lock");
			return xmlUtils.getXmlString(response);
		}	
		// The outer try serves only so that the finally releases the lock after the response
		// string is built, on both the success and the error paths.
		try {
			try {				
				String version = ras.hECRASVersion();
				if( version != null ) {
					System.out.println("doCommand:got version " + version );
					Element versionElem = new Element("Version");
					versionElem.setText(version);
					response.getRootElement().addContent(versionElem);
					xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
				}
				else {
					System.out.println("getVersion: no version returned from RAS");
					xmlUtils.addResponseStatus(response, CommandStatus.Failed, "No Version information returned from RAS");
				}
			} 
			catch (ComJniException e) {
				System.out.println("getVersion:ComJniException " + e);				
				xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Exception getting version from RAS. Error:" + e);
			}
			return xmlUtils.getXmlString(response);
		} finally {
			rasUtility.unlock();
		}
	}

}
