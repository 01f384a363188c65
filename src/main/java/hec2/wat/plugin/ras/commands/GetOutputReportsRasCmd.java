/*
 * Builds the list of output views a client can offer for a RAS model alternative. Each
 * OutputElement carries a localized label as text and a Command child naming the view. A fixed
 * list comes first, then one viewMapData entry per file-based output data location found through
 * the GetDataLocations command, and last a compute log entry when the plan's log file exists. Only
 * the compute log step touches the RAS controller, and it does so under the shared lock; the
 * status is Ok on every path.
 */
package hec2.wat.plugin.ras.commands;

import RAS500.HECRASController;

import com.inzoom.comjni.ComJniException;
import com.rma.io.FileManagerImpl;

import hec2.model.DataLocation;
import hec2.model.FileDataLocation;
import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.RasPluginI18n;
import hec2.wat.plugin.ras.RasPluginServerImpl;
import hec2.wat.plugin.ras.XmlPluginUtils;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

public class GetOutputReportsRasCmd extends AbstractRasCommand {

	public GetOutputReportsRasCmd() {
		super(RasCommandType.GetOutputReports);
	}		
	
	@Override
	public String doCommand(Document request) {
		XmlPluginUtils xmlUtils = getXmlUtilities();
		ModelAlternative modelAlt = xmlUtils.getModelAlt(request.getRootElement());
		Document response = xmlUtils.createResponseDocument(request);
		Element root = response.getRootElement();
		// All entries go under this one container in the order they are added here, which is the
		// order the client receives them.
		Element outputElems = new Element("OutputElements");
		root.addContent(outputElems);
		//These commands are not executed by this plugin; each element only names a command
		//that the client passes on for execution.
		Element oElem = new Element("OutputElement");
		outputElems.addContent(oElem);
		String label = RasPluginI18n.getI18n("RasPlugin.ProfileOutputTable").getText();
		oElem.setText(label);
		Element oCmdElem = new Element("Command");
		oElem.addContent(oCmdElem);
		oCmdElem.setText("ProfileOutputTable");

		oElem = new Element("OutputElement");
		outputElems.addContent(oElem);
		label = RasPluginI18n.getI18n("RasPlugin.DetailedOutputTable").getText();
		oElem.setText(label);
		oCmdElem = new Element("Command");
		oElem.addContent(oCmdElem);
		oCmdElem.setText("xsectionOutput");

		oElem = new Element("OutputElement");
		outputElems.addContent(oElem);
		label = RasPluginI18n.getI18n("RasPlugin.ProfilePlot").getText();
		oElem.setText(label);
		oCmdElem = new Element("Command");
		oElem.addContent(oCmdElem);
		oCmdElem.setText("ProfilePlot");
		
		oElem = new Element("OutputElement");
		outputElems.addContent(oElem);
		label = RasPluginI18n.getI18n("RasPlugin.StageFlowHydrograph").getText();
		oElem.setText(label);
		oCmdElem = new Element("Command");
		oElem.addContent(oCmdElem);
		oCmdElem.setText("StageFlowHydroGraph");
		
		oElem = new Element("OutputElement");
		outputElems.addContent(oElem);
		label = RasPluginI18n.getI18n("RasPlugin.RatingCurve").getText();
		oElem.setText(label);
		oCmdElem = new Element("Command");
		oElem.addContent(oCmdElem);
		oCmdElem.setText("RatingCurve");

		oElem = new Element("OutputElement");
		outputElems.addContent(oElem);
		label = RasPluginI18n.getI18n("RasPlugin.Plot").getText();
		oElem.setText(label);
		oCmdElem = new Element("Command");
		oElem.addContent(oCmdElem);
		oCmdElem.setText("xsectionPlot");

		//The PlotXYZ command is only offered when the RasPlugin.HasXYZ3dPlot system property is set.
		if( Boolean.getBoolean("RasPlugin.HasXYZ3dPlot") ) {
			oElem = new Element("OutputElement");
			outputElems.addContent(oElem);
			label=RasPluginI18n.getI18n("RasPlugin.XYX3dPlot").getText();
			oElem.setText(label);
			oCmdElem = new Element("Command");
			oElem.addContent(oCmdElem);
			oCmdElem.setText("PlotXYZ");
		}
		
		oElem = new Element("OutputElement");
		outputElems.addContent(oElem);
		label = RasPluginI18n.getI18n("RasPlugin.GeneralProfilePlot").getText();
		oElem.setText(label);
		oCmdElem = new Element("Command");
		oElem.addContent(oCmdElem);
		oCmdElem.setText("generalProfilePlot");

		oElem = new Element("OutputElement");
		outputElems.addContent(oElem);
		label = RasPluginI18n.getI18n("RasPlugin.HydraulicPropsTable").getText();
		oElem.setText(label);
		oCmdElem = new Element("Command");
		oElem.addContent(oCmdElem);
		oCmdElem.setText("hydraulicPropertiesTable");

		Element requestRoot = request.getRootElement();
		String projName = xmlUtils.getProjectName(requestRoot);
		String projDir  = xmlUtils.getProjectDirectory(requestRoot);
		// Each file location becomes an entry labeled with its name, with the command viewMapData
		// and the file path in a Description child; an empty list adds nothing.
		List<FileDataLocation> mapperFiles = getOutputGridsForPlan(modelAlt, projName, projDir);
		for(int t = 0; t < mapperFiles.size(); t++) {
			FileDataLocation fdl = mapperFiles.get(t);
			oElem = new Element("OutputElement");
			outputElems.addContent(oElem);
			oElem.setText(fdl.getName());
			oCmdElem = new Element("Command");
			oElem.addContent(oCmdElem);
			oCmdElem.setText("viewMapData");
			Element oDescElem = new Element("Description");
			oElem.addContent(oDescElem);
			oDescElem.setText(fdl.getFilename());
		}

		//Add a compute log file output element.		
		if( modelAlt.getComputeOptions() != null && modelAlt.getComputeOptions().getRunDirectory() != null ) {

			RasWcfUtilities rasUtility = getRasUtility();			
			// If the lock is busy, the compute log entry is simply not offered, and the response
			// is still returned with an Ok status.
			if (rasUtility.tryLock()) {
				try {
					HECRASController ras = getRas();
					String [] nameArray = new String[1];
					nameArray[0] = modelAlt.getName();
					try {
						String planPath  = ras.plan_GetFilename(nameArray);
						if( planPath != null ) {					
							// The log path is the plan file path with ".wcflog" appended. A plan
							// file "proj.p01" gives "proj.p01.wcflog" and the command text
							// "computeLog-proj.p01.wcflog", so the command carries the full path
							// for the client.
							String wcfLog = planPath.concat(".wcflog");
							if( FileManagerImpl.getFileManager().fileExists(wcfLog) ) {
								oElem = new Element("OutputElement");
								outputElems.addContent(oElem);
								oElem.setText("RAS Compute Log");
								oCmdElem = new Element("Command");
								oElem.addContent(oCmdElem);								
								oCmdElem.setText("computeLog-" + wcfLog);
							}
						}				
					}
					catch(ComJniException e) {
						System.out.println("getOutputReports(RAS):error getting plan filename. ComJniException " + e);
					e.printStackTrace();
					}
				} finally {
					rasUtility.unlock();
				}
			}
		}
		xmlUtils.addResponseStatus(response,  CommandStatus.Ok, "");
		return xmlUtils.getXmlString(response);
	}

	
	/**
	 * Collects the plan's file-based output data locations by borrowing the registered
	 * GetDataLocations command. It returns an empty list when that command is not a
	 * GetDataLocationsRasCmd, when it reports failure, or when none of the locations is a
	 * FileDataLocation; locations of other types are skipped.
	 */
	private List<FileDataLocation> getOutputGridsForPlan(ModelAlternative modelAlt, String projName, String projDir) {
		RasPluginServerImpl plugin = getRasPlugin();			
		AbstractRasCommand cmd = plugin.getCommand(RasCommandType.GetDataLocations);		
		List<FileDataLocation> mapperOutput = new ArrayList<FileDataLocation>();
		if( cmd instanceof GetDataLocationsRasCmd) {
			GetDataLocationsRasCmd dlCmd = (GetDataLocationsRasCmd)cmd;
			List<DataLocation> dataLocations = new ArrayList<DataLocation>();
			if( dlCmd.getOutputDataLocations(dataLocations, modelAlt, projName, projDir)) {	
				for(int i = 0; i < dataLocations.size(); i++) {
					DataLocation dl = dataLocations.get(i);
					if( dl instanceof FileDataLocation ) {
						FileDataLocation fdl = (FileDataLocation)dl;
						mapperOutput.add(fdl);
					}
				}
			}
		}
		return mapperOutput;		
	}
}
