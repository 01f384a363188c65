/*
 * Returns the output variables available for a model alternative. After the plan is made current,
 * it gathers the plan's output data locations through the GetDataLocations command. It passes
 * them, with the requested unit system and the plugin name, to RASVariableFactory, and stores each
 * non-null variable as an element under OutputVariables. The DSS file named in the compute options
 * is closed before the response is serialized.
 */
package hec2.wat.plugin.ras.commands;

import com.rma.io.DssFileManagerImpl;

import hec.model.OutputVariable;
import hec.util.XMLUtilities;

import hec2.model.DataLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.tracking.OutputVariableImpl;
import hec2.wat.plugin.com.impl.RASVariableFactory;
import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.RasPluginServerImpl;
import hec2.wat.plugin.ras.XmlPluginUtils;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

public class GetOutputVariablesRasCmd extends AbstractRasCommand {

	public GetOutputVariablesRasCmd() {
		super(RasCommandType.GetOutputVariables);
	}

	@Override
	public String doCommand(Document request) {
		XmlPluginUtils xmlUtils = getXmlUtilities();
		ModelAlternative modelAlt = xmlUtils.getModelAlt(request.getRootElement());
		Document responseDoc = xmlUtils.createResponseDocument(request);		
		if( modelAlt == null ) {
			System.out.println("GetOutputVariables:no ModelAlternative specified");
			xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed, "No ModelAlternative specified");
			return xmlUtils.getXmlString(responseDoc);			
		}
		// When setCurrentPlan returns false, the response is returned as it stands and no further
		// steps run.
		if(!setCurrentPlan( modelAlt, responseDoc ) ) {
			return xmlUtils.getXmlString(responseDoc);
		}
		String projName = xmlUtils.getProjectName(request.getRootElement());
		String projDir  = xmlUtils.getProjectDirectory(request.getRootElement());	
		// UnitSys defaults to 0 when the request has no such child.
		int unitSys     = XMLUtilities.getChildElementAsInt(request.getRootElement(), "UnitSys", 0);
		RasPluginServerImpl plugin = getRasPlugin();
		GetDataLocationsRasCmd getDataLocCmd = (GetDataLocationsRasCmd)plugin.getCommand(RasCommandType.GetDataLocations);
		ArrayList<DataLocation> dataLocs = new ArrayList<DataLocation>();
		// The boolean result is not checked here; dataLocs is passed on as it stands either way.
		getDataLocCmd.getOutputDataLocations(dataLocs, modelAlt, projName, projDir);
		List<OutputVariable> outputVars = RASVariableFactory.getAvailOutputVariables(modelAlt, unitSys, dataLocs, plugin.getName());
		Element outputVarsElem = new Element("OutputVariables");
		responseDoc.getRootElement().addContent(outputVarsElem);
		for( int i = 0; i < outputVars.size(); i++ ) {
			OutputVariableImpl ovar = (OutputVariableImpl)outputVars.get(i);
			if( ovar != null ) {
				Element ovarElem = xmlUtils.storeOutputVariable(ovar);
				outputVarsElem.addContent(ovarElem);
			}
		}
		// The count is the number of elements actually added, so null variables are not counted.
		xmlUtils.addResponseStatus(responseDoc, CommandStatus.Ok, "Returned " + 
				outputVarsElem.getChildren().size() + " output variables");
		//Close the DSS file once the output variable data has been gathered
		if( modelAlt.getComputeOptions() != null ) {
			DssFileManagerImpl.getDssFileManager().close(modelAlt.getComputeOptions().getDssFilename());
		}
				
		return xmlUtils.getXmlString(responseDoc);
	}

}
