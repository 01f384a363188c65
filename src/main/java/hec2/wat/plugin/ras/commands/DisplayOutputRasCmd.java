/*
 * Shows a HEC-RAS output plot or table chosen by the text of the request's OutputElement and
 * answers with an XML status string. The request supplies the displayed model alternative, an
 * optional GraphicElement locating a cross section or reach, and optional OtherAlternatives whose
 * results are shown alongside. Once the RAS lock is held, the project is opened and the plan set.
 * An OutputPlans XML listing the DSS file and each alternative's ras directory is then handed to
 * RAS, and the action text selects one controller display call. The lock is released on every path
 * after it is acquired: by hand on the early failures, then by the finally.
 */
package hec2.wat.plugin.ras.commands;

import RAS500.HECRASController;

import com.inzoom.comjni.ComJniException;
import com.rma.util.XMLUtilities;

import hec2.map.graphicElements.ReachElement;
import hec2.map.graphicElements.XSectionElement;
import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.RasPluginServerImpl;
import hec2.wat.plugin.ras.XmlPluginUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;

import rma.util.RMAIO;

/**
 * Command handler for getting RAS Output types and displaying them on the screen.
 */
public class DisplayOutputRasCmd extends AbstractRasCommand {

	/**
	 * Binds this handler to the DisplayOutput command type.
	 */
	public DisplayOutputRasCmd() {
		super(RasCommandType.DisplayOutput);
	}

	/**
	 * Override abstract method to implement command for getting RAS output plots/tables and displaying for user.
	 * @return The response XML document as a string.
	 */
	@Override
	public String doCommand(Document request) {
        XmlPluginUtils xmlUtils = getXmlUtilities();
        // pass the original document
		Document response = xmlUtils.createResponseDocument(request);
        RasWcfUtilities rasUtility = getRasUtility();

        Element root = request.getRootElement();
		ModelAlternative modelAlt = xmlUtils.getModelAlt(root);
		if (modelAlt == null) {
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, "No Model Alternative specified");
			return xmlUtils.getXmlString(response);
		}
        String[] planName = new String[1];
        planName[0] = modelAlt.getName();
        String[] simName = new String[1];
        simName[0] = modelAlt.getSimulationName();
        String rasPlanName = null;
		// The action keyword is the trimmed text of OutputElement itself, while the optional
		// GraphicElement is a child of it. If GraphicElement is absent, geType stays null and no
		// element-type comparison below can match.
		Element outputElem = root.getChild("OutputElement");
		if (outputElem == null) {
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Did not receive valid XML document for command. Missing OutputElement");
			return xmlUtils.getXmlString(response);
		}
		String action = outputElem.getTextTrim();
		Element geElem = outputElem.getChild("GraphicElement");
		String geType = null;
		if (geElem != null) {
			geType = XMLUtilities.getChildElementAsString(geElem, "Type", null);
		}
		// Each child of OtherAlternatives is parsed as a model alternative. Children that do not
		// yield one are dropped without an error.
		Element otherAltsElem = root.getChild("OtherAlternatives");
		List<ModelAlternative> otherAlts = new ArrayList<ModelAlternative>();
		if (otherAltsElem != null) {
			List otherAltsElemList = otherAltsElem.getChildren();
			for (int i = 0; i < otherAltsElemList.size(); i++) {
				Element otherAltElem = (Element) otherAltsElemList.get(i);
				ModelAlternative otherModelAlt = xmlUtils.getModelAlt(otherAltElem);
				if (otherModelAlt != null) otherAlts.add(otherModelAlt);
			}
		}
		if (!rasUtility.tryLock()) {
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to acquire RAS lock");
			return xmlUtils.getXmlString(response);
		}
		// The try/finally starts further down, so these two failure paths must unlock explicitly
		// before returning.
		if (!checkAndOpenProject(modelAlt.getComputeOptions(), response)) {
			rasUtility.unlock();
			xmlUtils.addResponseStatus(response, CommandStatus.Failed,"Failed to open project " + modelAlt.getComputeOptions().getRunDirectory());
			return xmlUtils.getXmlString(response);
		}
		// Set the current plan
        if (!setCurrentPlan(modelAlt, response)) {
            rasUtility.unlock();
            xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to set Plan " + modelAlt.getName() + " as the active Plan");
            return xmlUtils.getXmlString(response);
        }

        try {
			boolean isOutput = true;

			// These checks use case-sensitive equals, unlike the equalsIgnoreCase dispatch below.
			// For example, "CrossSectionPlot" clears isOutput and skips wcf_SetOutputPlans, while
			// "crosssectionplot" keeps isOutput true and still reaches the plotXS branch.
			if (action.equals("xsectionPlot") || action.equals("tableXSection") || action.equals("CrossSectionPlot") || action.equals("CrossSectionTable")) {
				rasPlanName = planName[0];
                isOutput = false;
			}

			ComputeOptions co = modelAlt.getComputeOptions();
			// create XML variable string which contains all plans
			// (displayed and other) and their directories and (1 dss)
			Element rootElem = new Element("OutputPlans");

			Element dssElem = new Element("OutputDSSFile");
			dssElem.setText(modelAlt.getComputeOptions().getDssFilename());
			rootElem.addContent(dssElem);

			// The displayed alternative is always the first OutputPlan, inserted after the single
			// OutputDSSFile element, so the other alternatives follow it in request order.
			Element planElem = new Element("OutputPlan");
			rootElem.addContent(planElem);

			String rasDir = modelAlt.getComputeOptions().getRunDirectory();
			// Each plan directory is the run directory joined with "ras". For example, a run
			// directory of /runs/alt1 is written as /runs/alt1/ras.
			rasDir = RMAIO.concatPath(rasDir, "ras");
			planElem.setAttribute("Directory", rasDir);
			planElem.setAttribute("Title", modelAlt.getName());

			int size = otherAlts.size();
			if (size > 0) {
				for (int i = 0; i < otherAlts.size(); i++) {
					ModelAlternative malt = otherAlts.get(i);
					// Other alternatives without compute options are left out of the XML instead
					// of failing the command.
					if (malt != null && malt.getComputeOptions() != null) {
						Element otherPlanElem = new Element("OutputPlan");
						rasDir = malt.getComputeOptions().getRunDirectory();
						rasDir = RMAIO.concatPath(rasDir, "ras");
						otherPlanElem.setAttribute("Directory", rasDir);
						otherPlanElem.setAttribute("Title", malt.getName());
						rootElem.addContent(otherPlanElem);
					}
				}
			}
			String xmlText;
			try {
				xmlText = XMLUtilities.toXmlString(rootElem, Format.getPrettyFormat());
			} catch (IOException e) {
				System.out.println("displayOutput:error getting XML text " + e);
				xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to create XML text");
				return xmlUtils.getXmlString(response);
			}
            String[] errMsg = new String[1];
			String[] xmlTextArray = new String[1];
			xmlTextArray[0] = xmlText;
			if (isXmlDebugSet(root)) {
				System.out.println("displayOutput:XML to set plan:");
				System.out.println(xmlTextArray[0]);
			}
			// Any value set for cross-section actions is replaced by the compute options' Fpart. A
			// null Fpart fails the command, and the finally still unlocks.
			if (modelAlt.getComputeOptions() != null) rasPlanName = co.getFpart();
			if (rasPlanName == null) {
				xmlUtils.addResponseStatus(response, CommandStatus.Failed, "No RAS Plan name found");
				return xmlUtils.getXmlString(response);
			}

			System.out.println("RAS.displayOutput:ras output plan name=" + modelAlt.getName());
			HECRASController ras = getRas();
            RasPluginServerImpl plugin = getRasPlugin();
            // These new elements are used only for their getElementType strings, which are
            // compared with the request's geType to tell a cross section from a reach.
            XSectionElement dummyXs = new XSectionElement();
            ReachElement dummyReach = new ReachElement();
			if (isOutput) {
				// Note: an exception here does not stop us from displaying output plot/table
				try {
					// A false return from RAS fails the command. A ComJniException is only logged
					// and falls through, so the chosen display is still attempted.
					if (!ras.wcf_SetOutputPlans(xmlTextArray, errMsg)) {
						System.out.println("displayOutput:error setting output plan " + errMsg[0]);
						xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to set output Plans.\nError:" + errMsg[0]);
						return xmlUtils.getXmlString(response);
					}
					System.out.println("displayOutput:errmsg=" + errMsg[0]);
					System.out.println("project=" + plugin.getProjectName());
                } catch (ComJniException e) {
					System.out.println("RAS.displayOutput: error creating SafeArray. ComJniException " + e);
					e.printStackTrace();
                }
			}
			if ("ProfileOutputTable".equalsIgnoreCase(action) || "ProfileTable".equalsIgnoreCase(action)) {
				try {
					// Whole-output views such as this one pass empty river and reach strings
					// instead of a location taken from the request.
					ras.tablePF(new String[]{""}, new String[]{""});
					xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
					return xmlUtils.getXmlString(response);
				} catch (ComJniException e) {
					System.out.println("RAS.displayOutput:Error displaying the ProfileOutputTable. ComJniException " + e);
					e.printStackTrace();
				}
			} else if ("generalProfilePlot".equalsIgnoreCase(action)) {
				try {
					ras.plotPFGeneral(new String[]{""}, new String[]{""});
					xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
					return xmlUtils.getXmlString(response);
				} catch (ComJniException e) {
					System.out.println("RAS.displayOutput:Error displaying the General Profile plot. ComJniException " + e);
					e.printStackTrace();
				}
			} else if ("hydraulicPropertiesTable".equalsIgnoreCase(action)) {
				try {
					ras.plotHydraulicTables(new String[]{""}, new String[]{""}, new String[]{""});
					xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
					return xmlUtils.getXmlString(response);
				} catch (ComJniException e) {
					System.out.println("RAS.displayOutput:Error displaying the Hydraulic properties table. ComJniException " + e);
					e.printStackTrace();
				}
			} else if ("xsectionOutput".equalsIgnoreCase(action)) {
				try {
					ras.tableXS(new String[]{""}, new String[]{""}, new String[]{""});
					xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
					return xmlUtils.getXmlString(response);
				} catch (ComJniException e) {
					System.out.println("RAS.displayOutput:Error displaying CrossSection output " + e);
				}
			} else if ("RatingCurve".equalsIgnoreCase(action)) {
				try {
					ras.plotRatingCurve(new String[]{""}, new String[]{""}, new String[]{""});
					xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
					return xmlUtils.getXmlString(response);
				} catch (ComJniException e) {
					System.out.println("RAS.displayOutput:Error displaying the ProfilePlot. ComJniException " + e);
					e.printStackTrace();
				}
			} else if ("ProfilePlot".equalsIgnoreCase(action)) {
				try {
					ras.plotPF(new String[]{""}, new String[]{""});
					xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
					return xmlUtils.getXmlString(response);
				} catch (ComJniException e) {
					System.out.println("RAS.displayOutput:Error displaying the ProfilePlot. ComJniException " + e);
					e.printStackTrace();
				}
			} else if ("xsectionPlot".equalsIgnoreCase(action) || "CrossSectionPlot".equalsIgnoreCase(action)) {
            	String[] river;
            	String[] reach;
				String[] rs;
				// Here a null getXSectionInfo result falls back to empty location strings and the
				// plot is still shown. The StageFlow and table branches instead return the
				// response, which getXSectionInfo was given.
				String[] xsInfo = getXSectionInfo(geElem, response);
				if (xsInfo != null) {
					reach = new String[]{xsInfo[0]};
					river = new String[]{xsInfo[1]};
					rs = new String[]{xsInfo[2]};
				} else {
					river = new String[]{""};
					reach = new String[]{""};
					rs = new String[]{""};
				}
				try {
					ras.plotXS(river, reach, rs);
					xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
					return xmlUtils.getXmlString(response);
				} catch (ComJniException e) {
					System.out.println("RAS.displayOutput: Error displaying xsection plot. ComJniException " + e);
					e.printStackTrace();
				}
			} else if ("StageFlowHydroGraph".equalsIgnoreCase(action)) {
				String[] river;
            	String[] reach;
				String[] rs;
				// A StageFlow request whose geType is not a cross section (including a missing
				// GraphicElement) is plotted with empty river, reach and rs.
				if (dummyXs.getElementType().equals(geType)) {
					String[] xsInfo = getXSectionInfo(geElem, response);
					if (xsInfo == null) return xmlUtils.getXmlString(response);
					reach = new String[] { xsInfo[0] };
					river = new String[] { xsInfo[1] };
					rs = new String[] { xsInfo[2] };
				} else {
					river = new String[] { "" };
					reach = new String[] { "" };
					rs = new String[] { "" };
				}
				try {
					ras.plotStageFlow(river, reach, rs);
					xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
					return xmlUtils.getXmlString(response);
				} catch (ComJniException e) {
					System.out.println("RAS.displayOutput: Error displaying StageFlow Plot. " + e);
					e.printStackTrace();
				}
			} else if ("xsectionProfilePlot".equalsIgnoreCase(action) || "PlotXYZ".equalsIgnoreCase(action) || "xsectionProfileTable".equalsIgnoreCase(action)) {
				// River and reach come from the cross section or reach info, each returned with
				// reach first. If geType matches neither type, both arrays stay null and are
				// replaced with empty strings.
				String[] river = null;
            	String[] reach = null;
				if (dummyXs.getElementType().equals(geType)) {
					String[] xsInfo = getXSectionInfo(geElem, response);
					if (xsInfo == null) return xmlUtils.getXmlString(response);
					reach = new String[] { xsInfo[0] };
					river = new String[] { xsInfo[1] };
				} else if (dummyReach.getElementType().equals(geType)) {
					String[] reachInfo = getReachInfo(geElem, response);
					if (reachInfo == null) return xmlUtils.getXmlString(response);
					reach = new String[] { reachInfo[0] };
					river = new String[] { reachInfo[1] };
				}
				if (river == null || reach == null) {
					river = new String[] { "" };
					reach = new String[] { "" };
				}
				// PlotXYZ maps to plotXYZ and xsectionProfileTable to tablePF; the remaining
				// keyword, xsectionProfilePlot, falls to plotPF.
				if ("PlotXYZ".equalsIgnoreCase(action)) {
					try {
						ras.plotXYZ(river, reach);
						xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
						return xmlUtils.getXmlString(response);
					} catch (ComJniException e) {
						System.out.println("RAS.displayOutput:Error displaying XYZ Plot. ComJniException " + e);
						e.printStackTrace();
					}
				} else if ("xsectionProfileTable".equalsIgnoreCase(action)) {
					try {
						ras.tablePF(river, reach);
						xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
						return xmlUtils.getXmlString(response);
					} catch (ComJniException e) {
						System.out.println("RAS.displayOutput:Error displaying Profile Plot Table. ComJniException " + e);
						e.printStackTrace();
					}
				} else {
					try {
						ras.plotPF(river, reach);
						xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
						return xmlUtils.getXmlString(response);
					} catch (ComJniException e) {
						System.out.println("RAS.displayOutput:Error displaying ProfilePlot. ComJniException " + e);
						e.printStackTrace();
					}
				}
			} else if ("tableXSection".equalsIgnoreCase(action) || "CrossSectionTable".equalsIgnoreCase(action)) {
				String[] xsInfo = getXSectionInfo(geElem, response);
				if (xsInfo == null) return xmlUtils.getXmlString(response);
				// Index 0 is reach and index 1 is river, so they swap places to match tableXS's
				// river-first argument order.
				String[] reach = { xsInfo[0] };
				String[] river = { xsInfo[1] };
				String[] rs = { xsInfo[2] };
				try {
					ras.tableXS(river, reach, rs);
					xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
					return xmlUtils.getXmlString(response);
				} catch (ComJniException e) {
					System.out.println("RAS.displayOutput: Error displaying xsection table. ComJniException " + e);
					e.printStackTrace();
				}
			}
			// Reached when no action keyword matched or a display call threw. The response then
			// carries no status added by this method.
			return xmlUtils.getXmlString(response);
		} finally {
			rasUtility.unlock();
		}
	}
}
