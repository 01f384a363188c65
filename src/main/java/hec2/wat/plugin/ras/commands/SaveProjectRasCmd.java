/*
 * Saves the project currently open in RAS. Under the RAS utility lock, it checks that a controller
 * exists, reads the current project from RAS, and calls project_Save only when both RAS and the
 * plugin server name a real project. Every return inside the try, including the early failures,
 * passes through the finally block that unlocks. The shutdown command runs this command before
 * exiting RAS.
 */
package hec2.wat.plugin.ras.commands;

import RAS500.HECRASController;

import com.inzoom.comjni.ComJniException;

import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.RasPluginServerImpl;
import hec2.wat.plugin.ras.XmlPluginUtils;

import org.jdom.Document;

public class SaveProjectRasCmd extends AbstractRasCommand {

    public SaveProjectRasCmd() {
        super(RasCommandType.SaveProject);
    }

    @Override
    public String doCommand(Document request) {
        XmlPluginUtils xmlUtils = getXmlUtilities();
        Document response = xmlUtils.createResponseDocument(request);

        RasWcfUtilities rasUtility = getRasUtility();
        if (!rasUtility.tryLock()) {
            xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to acquire RAS lock");
            return (xmlUtils.getXmlString(response));
        }
        try {
            HECRASController ras = getRas();
            if (ras == null) {
                xmlUtils.addResponseStatus(response, CommandStatus.Failed, "RAS is not running");
                return (xmlUtils.getXmlString(response));
            }
            String projName;
            try {
                projName = ras.project_Current();
            }
            catch (ComJniException e) {
                System.out.println("saveProject(RAS):ComJniException getting project name " + e);
                xmlUtils.addResponseStatus(response, CommandStatus.Failed,
                        "Error determining RAS Project. Error:" + e);
                e.printStackTrace();
                return xmlUtils.getXmlString(response);
            }

            // A null or empty name, or the literal prj, counts as no project open. This is
            // reported as UnableToProcess, which is distinct from the Failed status used for COM
            // errors.
            if ((projName == null) || (projName.length() == 0) || ("prj".equals(projName))) {
                xmlUtils.addResponseStatus(response, CommandStatus.UnableToProcess, "No RAS Project opened");
                return (xmlUtils.getXmlString(response));
            }
            else {
                System.out.println("saveProject:saving ras project [" + projName + "]");

                try {
                    RasPluginServerImpl plugin = getRasPlugin();
                    String prjName = plugin.getProjectName();
                    // A second check uses the plugin server's own project name, compared to prj
                    // without regard to case. If that check fails, the reply is still Ok but
                    // nothing is saved, even though RAS reported an open project.
                    if ((prjName != null) && !prjName.isEmpty() && !"prj".equalsIgnoreCase(prjName)) {
                        System.out.println("saveProject(RAS):saving project " + prjName);
                        ras.project_Save();
                        xmlUtils.addResponseStatus(response, CommandStatus.Ok, "Project Saved");
                    }
                    else {
                        xmlUtils.addResponseStatus(response, CommandStatus.Ok, "No Project Opened to Save");
                    }
                }
                catch (ComJniException e) {
                    // A save failure leaves the status at Failed and falls through to the shared
                    // return below, still inside the locked section.
                    System.out.println("saveProject(RAS):ComJniException " + e);
                    xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Error saving RAS project. Error: " + e);
                    e.printStackTrace();
                }
            }
            return (xmlUtils.getXmlString(response));
        } finally {
            rasUtility.unlock();
        }
    }
}
