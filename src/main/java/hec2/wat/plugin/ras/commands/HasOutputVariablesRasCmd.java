/*
 * Answers a HasOutputVariables request for the model alternative named in the request, first
 * making that alternative's plan the current RAS plan through setCurrentPlan. With no alternative
 * the reply is Failed; when the plan cannot be set, the response that setCurrentPlan received is
 * returned without a status added here.
 */
package hec2.wat.plugin.ras.commands;

import hec.util.XMLUtilities;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.XmlPluginUtils;

import org.jdom.Document;

public class HasOutputVariablesRasCmd extends AbstractRasCommand {

    public HasOutputVariablesRasCmd() {
        super(RasCommandType.HasOutputVariables);
    }

    @Override
    public String doCommand(Document request) {
        XmlPluginUtils xmlUtils = getXmlUtilities();
        ModelAlternative modelAlt = xmlUtils.getModelAlt(request.getRootElement());

        Document responseDoc = xmlUtils.createResponseDocument(request);

        if (modelAlt == null) {
            System.out.println("HasOutputVariables:no ModelAlternative specified");
            xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed, "No ModelAlternative specified");
            return (xmlUtils.getXmlString(responseDoc));
        }

        if (!setCurrentPlan(modelAlt, responseDoc)) {
            return (xmlUtils.getXmlString(responseDoc));
        }

        // Reaching this point means an alternative was found, so the HasOutputVariables element is
        // written with the value true.
        xmlUtils.addResponseStatus(responseDoc, CommandStatus.Ok, "");
        XMLUtilities.addChildContent(responseDoc.getRootElement(), "HasOutputVariables", modelAlt != null);
        return (xmlUtils.getXmlString(responseDoc));
    }
}
