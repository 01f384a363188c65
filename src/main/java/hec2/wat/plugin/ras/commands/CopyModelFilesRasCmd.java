package hec2.wat.plugin.ras.commands;

import com.rma.util.XMLUtilities;

import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.RasPluginServerImpl;
import hec2.wat.plugin.ras.XmlPluginUtils;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Command handler for copying RAS files from given source directory to given destination.
 */
public class CopyModelFilesRasCmd extends AbstractRasCommand {
	public CopyModelFilesRasCmd() {
		super(RasCommandType.CopyModelFiles);
	}

	/**
	 * Override abstract method to implement command to copy RAS files from a source directory
	 * to a given destination directory.
	 * @return The response XML document as a string.
	 */
	@Override
	public String doCommand(Document request) {
		Element rootElem = request.getRootElement();
        XmlPluginUtils xmlUtils = getXmlUtilities();
		ModelAlternative modelAlt = xmlUtils.getModelAlt(request.getRootElement());
		Document response = xmlUtils.createResponseDocument(request); // pass original document

        RasWcfUtilities rasUtility = getRasUtility();
		RasPluginServerImpl plugin = getRasPlugin();
		String source=null;
		String destination=null;
		Element dirElem = rootElem.getChild("SourceDirectory");
		// The flag defaults to false when the toForecast element is absent.
		boolean toForecast = XMLUtilities.getChildElementAsBoolean(rootElem, "toForecast", false);
		if (dirElem != null) source = dirElem.getTextTrim();
		dirElem = rootElem.getChild("DestinationDirectory");
		if (dirElem != null) destination = dirElem.getTextTrim();
		// Both directories must be given; a missing element leaves its value null and the request
		// is answered UnableToProcess, naming which one was null.
		if (source != null && destination != null) {
			// get project file name from source, then copy the model files
			String projectName = xmlUtils.getProjectName(rootElem);
			String srcPrjFile = plugin.getProjectFilePath(projectName, source);
			// A null path means no project file could be found for this name in the source
			// directory, so nothing is copied.
			if (srcPrjFile == null) {
				xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Unable to determine source Project file");
				return xmlUtils.getXmlString(response);
			}
			// The callee fills slot 0 with its message, which becomes the response text whether
			// the copy succeeds or fails.
			String[] xmlReturn = new String[1];
			boolean rv = rasUtility.copyModelFiles(modelAlt, srcPrjFile, destination, toForecast, xmlReturn);
			if (rv) {
				xmlUtils.addResponseStatus(response, CommandStatus.Ok, xmlReturn[0]);
			} else {
				xmlUtils.addResponseStatus(response, CommandStatus.Failed, xmlReturn[0]);
			}
			return xmlUtils.getXmlString(response);
		}
		xmlUtils.addResponseStatus(response, CommandStatus.UnableToProcess, "Source and/or destination folders undefined. Source=" + source + " destination=" + destination);
		return xmlUtils.getXmlString(response);
	}

}
