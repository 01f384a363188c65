/*
 * Makes the request's model alternative the current RAS plan and then shows the RAS window through
 * the inherited displayRas. Unlike the plain display command, it opens no project and stops with a
 * Failed status when the plan cannot be set.
 */
package hec2.wat.plugin.ras.commands;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.XmlPluginUtils;

import org.jdom.Document;
import org.jdom.Element;

public class EditAltRasCmd extends DisplayRasCmd{

    public EditAltRasCmd() {
        super(RasCommandType.EditAlternative);
    }
	
    @Override
	public String doCommand(Document request) {
		XmlPluginUtils xmlUtils = getXmlUtilities();
		Document      response = xmlUtils.createResponseDocument(request);
        Element reqRoot = request.getRootElement();
        ModelAlternative  modelAlt  = xmlUtils.getModelAlt(reqRoot); 
        boolean setPlan = setCurrentPlan(modelAlt, response);
        if(!setPlan) {
        	xmlUtils.addResponseStatus(response, CommandStatus.Failed,"Failed to set RAS Plan "+modelAlt+" as the current plan");
        	return xmlUtils.getXmlString(response);
        }
		return displayRas(response);
	}
}
