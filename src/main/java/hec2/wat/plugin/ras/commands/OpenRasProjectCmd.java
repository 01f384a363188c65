/*
 * Opens the RAS project for a watershed directory and falls back to the NewProject command when no
 * project file can be found. doCommand reads the project name and directory from the request and
 * hands them to openProject. openProject returns Ok early when RAS already has a project open in
 * that directory; otherwise it resolves the project file through the plugin server and opens it
 * under the RAS utility lock. A successful open also calls resetLastLifecycle on the Compute
 * command. Only OpenProjectException triggers the fallback, and other failures are reported in the
 * response status.
 */
package hec2.wat.plugin.ras.commands;

import RAS500.HECRASController;

import com.inzoom.comjni.ComJniException;
import com.rma.model.Project;

import hec2.plugin.OpenProjectException;
import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.RasPluginServerImpl;
import hec2.wat.plugin.ras.XmlPluginUtils;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAIO;

public class OpenRasProjectCmd extends AbstractRasCommand {

    public OpenRasProjectCmd() {
        super(RasCommandType.OpenProject);
    }

    @Override
    public String doCommand(Document request) {
        Element root = request.getRootElement();

        XmlPluginUtils xmlUtils = RasPluginServerImpl.getInstance().getXmlUtilities();

        String prjName = xmlUtils.getProjectName(root);
        String projDir = xmlUtils.getProjectDirectory(root);
        Document response = xmlUtils.createResponseDocument(request);

        try {
            openProject(prjName, projDir, response);
        } catch (OpenProjectException pe) {
            // When no NewProject command is registered, the response is returned as it stands
            // after the failed open. It may carry no status if the exception was thrown before one
            // was added.
            AbstractRasCommand createPrjCmd = RasPluginServerImpl.getInstance().getCommand(RasCommandType.NewProject);
            if (createPrjCmd != null) {
                String responseStr = createPrjCmd.doCommand(request);
                return responseStr;
            }
        }
        return (xmlUtils.getXmlString(response));
    }

    public Document openProject(String projectName, String projectDirectory, Document response) throws OpenProjectException {
        XmlPluginUtils xmlUtils = RasPluginServerImpl.getInstance().getXmlUtilities();

        if (projectDirectory == null) {
            xmlUtils.addResponseStatus(response, CommandStatus.Failed, "No Watershed Directory Received");
            return response;
        }

        HECRASController ras = RasPluginServerImpl.getInstance().getRas();
        RasWcfUtilities rasUtility = RasPluginServerImpl.getInstance().getRasUtility();
        String current;
        try {
            current = ras.project_Current();
            current = RMAIO.getDirectoryFromPath(current); // model dir e.g. <proj>\<modelName>.ras
            current = RMAIO.getDirectoryFromPath(current); // project dir
            if (RMAIO.pathsEqual(projectDirectory, current)) {
                // TODO: need to check model name too
                xmlUtils.addResponseStatus(response, CommandStatus.Ok, "Project Already Opened");
                return response;
            }
        } catch (ComJniException e1) {
            // A COM error while reading the current project is only printed, so the method goes on
            // to open the project as though nothing were open.
            e1.printStackTrace();
        }

        String dir = projectDirectory;

        if (projectDirectory.endsWith("ras")) {
            dir = RMAIO.getDirectoryFromPath(projectDirectory);
        }

        // With no name in the request, the name of the project currently open in the host
        // application, taken from Project.getCurrentProject, is used for the file lookup.
        if (projectName == null) {
            Project proj = Project.getCurrentProject();
            projectName = proj.getName();
        }

        String wkspPath = RasPluginServerImpl.getInstance().getProjectFilePath(projectName, projectDirectory);

        // A missing project file throws before the lock is taken, which lets doCommand switch to
        // creating a new project.
        if (wkspPath == null) {
            throw new OpenProjectException("No project files found in " + projectDirectory);
        }

        System.out.println("openProject(RAS): opening project " + wkspPath);

        if (!rasUtility.tryLock()) {
            xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to acquire RAS lock");
            return (response);
        }

        try {
            try {
                ras.project_Open(wkspPath);
                String prj = ras.project_Current();

                System.out.println("openProject:opened project " + prj);

                // A current project of null or the literal prj counts as a failed open. Throwing
                // here still runs the finally block, so the lock is released before doCommand
                // falls back to NewProject.
                if ((prj == null) || ("prj".equals(prj))) {
                    xmlUtils.addResponseStatus(response, CommandStatus.Failed, "No RAS Project files found in " + projectDirectory);
                    throw new OpenProjectException("No project files found in " + projectDirectory);
                }

                xmlUtils.addResponseStatus(response, CommandStatus.Ok, "Opened Project file " + prj);

                RasPluginServerImpl plugin = getRasPlugin();
                // The cast assumes the command registered as Compute is a ComputeRasCmd; a null
                // lookup just skips the reset.
                ComputeRasCmd cmd = (ComputeRasCmd) plugin.getCommand(RasCommandType.Compute);
                if (cmd != null) {
                    cmd.resetLastLifecycle();
                }

                return response;
            } catch (ComJniException e) {
                System.out.println("openProject(RAS):ComJniException " + e);
                e.printStackTrace();
                xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to open project");
                return response;
            }
        } finally {
            rasUtility.unlock();
        }
    }
}
