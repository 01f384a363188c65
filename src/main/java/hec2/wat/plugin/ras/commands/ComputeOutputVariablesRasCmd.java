/*
 * Computes output variable values for the model alternative named in the request. It makes that
 * alternative's plan current in RAS, turns each child of the request's OutputVariables element
 * into a variable, and has RASVariableFactory compute them in the requested unit system. The
 * variables that store successfully go into a new OutputVariables element of the response. Each
 * early failure returns the response with a Failed status; otherwise the status is Ok with the
 * count of stored variables.
 */
package hec2.wat.plugin.ras.commands;

import hec.model.OutputVariable;
import hec.util.XMLUtilities;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.tracking.OutputVariableImpl;
import hec2.wat.plugin.com.impl.RASVariableFactory;
import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.XmlPluginUtils;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

public class ComputeOutputVariablesRasCmd  extends AbstractRasCommand {
    public ComputeOutputVariablesRasCmd(){
        super(RasCommandType.ComputeOutputVariables);
    }

    @Override
    public String doCommand( Document doc )
    {
        XmlPluginUtils xmlUtils = getXmlUtilities();
        ModelAlternative modelAlt = xmlUtils.getModelAlt(doc.getRootElement());
        Document responseDoc = xmlUtils.createResponseDocument(doc);

        if ( modelAlt == null) {
            System.out.println("ComputeOutputVariablesRasCmd:no ModelAlternative specified");
            xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed,
            "No ModelAlternative specified");
            return xmlUtils.getXmlString(responseDoc);
        }

        // setCurrentPlan has already written its own Failed status into responseDoc, so the
        // response is returned without adding another.
        if ( ! setCurrentPlan(modelAlt, responseDoc) ) {
            return xmlUtils.getXmlString(responseDoc);
        }

        Element root = doc.getRootElement();
        Element outputVariablesElem = root.getChild("OutputVariables");
        if ( outputVariablesElem == null ) {
            System.out.println("ComputeOutputVariablesRasCmd:Missing OutputVariables Element");
            xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed,
            "Missing OutputVariables Element in XML document");
            return xmlUtils.getXmlString(responseDoc);
        }

        // JDOM's getChildren returns only child elements, which is why the cast to Element below
        // holds for every entry.
        List kids = outputVariablesElem.getChildren();

        List<OutputVariable> outputVars = new ArrayList<>(kids.size());

        String pluginName = getRasPlugin().getName();
        for ( int i = 0; i < kids.size(); ++i ) {
            Element ovarElem = (Element)kids.get(i);

            OutputVariableImpl ovar = xmlUtils.retrieveOutputVariable(ovarElem, pluginName);
            outputVars.add(ovar);
        }

        // The unit system defaults to 0 when the request has no UnitSys element.
        int unitSys = XMLUtilities.getChildElementAsInt(root, "UnitSys", 0);

        // should take care of missing children in document, just means no outputVariables are returned
        RASVariableFactory.computeOutputVariables(outputVars, modelAlt, unitSys);

        // The response gets a fresh OutputVariables element instead of reusing the request's
        // element.
        outputVariablesElem = new Element("OutputVariables");
        responseDoc.getRootElement().addContent(outputVariablesElem);
        int cnt = 0;
        for ( int i = 0; i < outputVars.size(); ++i ) {
            OutputVariableImpl ovar = (OutputVariableImpl)outputVars.get(i);
            Element ovarElem = xmlUtils.storeOutputVariable( ovar);
            // A variable whose storeOutputVariable result is null is skipped and not counted, so
            // cnt can be smaller than outputVars.size().
            if ( ovarElem != null ) {
                outputVariablesElem.addContent(ovarElem); 
                ++cnt;
            }           
        }

        // For example, three requested variables with one null result give cnt 2,
        // HasOutputVariables true and the message "Retrieved 2 OutputVariables".
        XMLUtilities.addChildContent(responseDoc.getRootElement(), "HasOutputVariables", cnt > 0 );
        xmlUtils.addResponseStatus(responseDoc, CommandStatus.Ok, "Retrieved " + cnt + " OutputVariables");
        return xmlUtils.getXmlString(responseDoc);
    }

}
