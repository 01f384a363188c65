/*
 * Opens a HEC-RAS editor window for one graphic element named in a request document, and reports
 * the outcome as an XML response string. The request must carry a model alternative and a
 * GraphicElement with a Type, and each missing piece ends the command with a Failed status. The
 * alternative's plan is made current, then the RAS lock is taken and the type is matched against
 * localized element names. A cross section opens the cross-section editor, a reach is answered Ok
 * without any editor, and any other type is reported Failed.
 */
package hec2.wat.plugin.ras.commands;

import RAS500.HECRASController;

import com.inzoom.comjni.ComJniException;
import com.rma.util.XMLUtilities;

import hec2.map.graphicElements.GEI18n;
import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.XmlPluginUtils;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Command handler for Displaying Element Editors
 */
public class DisplayElementEditorRasCmd extends AbstractRasCommand {
	/**
	 * Binds this handler to the DisplayElementEditor command type, which the base class uses to
	 * route requests here.
	 */
	public DisplayElementEditorRasCmd() {
		super(RasCommandType.DisplayElementEditor);
	}

	/**
	 * Override abstract method to implement command for displaying editors for selected GraphicElements
	 * @return The response XML document as a string.
	 */
	@Override
	public String doCommand(Document request) {
        Element rootElem = request.getRootElement();
        XmlPluginUtils xmlUtils = getXmlUtilities();
		// pass the request document; response will contain request as a sub-element
		Document response = xmlUtils.createResponseDocument(request);
        RasWcfUtilities rasUtility = getRasUtility();
        getRasPlugin();

		// get ComputeOptions and other metadata needed to open project and plan
		ModelAlternative modelAlt = xmlUtils.getModelAlt(request.getRootElement());
		if (modelAlt == null) {
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, "No ModelAlternative specified");
			return xmlUtils.getXmlString(response);
		}
		Element geElem = rootElem.getChild("GraphicElement");
		if (geElem == null) {
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, "No GraphicElement specified");
			return xmlUtils.getXmlString(response);
		}
		geElem.getTextTrim();
		String geType = XMLUtilities.getChildElementAsString(geElem, "Type", null);
		if (geType == null) {
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, "No GraphicElement Type specified");
			return xmlUtils.getXmlString(response);
		}
		// Set the current plan
        if (!setCurrentPlan(modelAlt, response)) {
            xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to set Plan " + modelAlt.getName() + " as the active Plan");
            return xmlUtils.getXmlString(response);
        }

        // The lock is taken only after the plan has been set. Every return inside the following
        // try leaves through the finally that releases the lock, while the earlier failure returns
        // never hold it.
        if (!rasUtility.tryLock()) {
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to acquire RAS lock");
			return xmlUtils.getXmlString(response);
		}
		try {
			// Types are compared with the localized label text using case-sensitive equals, so the
			// Type value in the request must match the current locale's label exactly.
			if (GEI18n.getI18n("GraphicElement.XSection").getText().equals(geType)) {
				String[] xsectionInfo = getXSectionInfo(geElem, response);
				if (xsectionInfo == null) return xmlUtils.getXmlString(response); // trouble extracting Xsection info; reponse doc has error message, return
				// getXSectionInfo returns reach, river and rs in that order, but edit_XS takes
				// river first, so the first two entries swap places when the call arguments are
				// built.
				String[] reach = { xsectionInfo[0] };
				String[] river = { xsectionInfo[1] };
				String[] rs = { xsectionInfo[2] };
				HECRASController ras = getRas();
				try {
					ras.edit_XS(river, reach, rs);
					xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
				} catch (ComJniException e) {
					System.out.println("RASPlugin.displayEditor:ComJniException displaying XSection editor " + e);
					e.printStackTrace();
					xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Error displaying XSection Editor. Error:" + e.getMessage());
				}
				return xmlUtils.getXmlString(response);
			} else if (GEI18n.getI18n("GraphicElement.Reach").getText().equals(geType)) {
				// No reach editor yet
				xmlUtils.addResponseStatus(response, CommandStatus.Ok, "No Reach Editor");
				return xmlUtils.getXmlString(response);
			}
		} finally {
			rasUtility.unlock();
		}
		// Reached only when geType matched neither label; by this point the finally has already
		// released the lock.
		xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Unknown Element Type to edit. Type=" + geType);
		return xmlUtils.getXmlString(response);
	}
}
