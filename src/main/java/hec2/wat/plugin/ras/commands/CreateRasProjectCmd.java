package hec2.wat.plugin.ras.commands;

import RAS500.HECRASController;

import com.inzoom.comjni.ComJniException;

import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.RasPluginServerImpl;
import hec2.wat.plugin.ras.XmlPluginUtils;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Implements creating a new RAS Project and saving to disk.
 */
public class CreateRasProjectCmd extends AbstractRasCommand {

	public CreateRasProjectCmd() {
		super(RasCommandType.CreateProject);
	}

	/**
	 * Override abstract method to create a new Project name and save it to disk. Of course, there should
	 * be nothing much in this project.
	 * @param request the request document.
     * @return An XML string containing the response document. It should contain a status element
     * indicating success or failure and error messages (if any).
	 */
	@Override
	public String doCommand(Document request) {
		Element rootElem = request.getRootElement();
		XmlPluginUtils xmlUtils = RasPluginServerImpl.getInstance().getXmlUtilities();
		String prjName = xmlUtils.getProjectName(rootElem);
		String projDir = xmlUtils.getProjectDirectory(rootElem);
		Document response = xmlUtils.createResponseDocument(request); // pass original document
		response = createProject(prjName, projDir, response);
		return xmlUtils.getXmlString(response);
	}

    /**
     * Invoke RAS operations to create a project file (.prj) and save it. Log and add to the response status
     * element of the response document and return it. Basically, this is empty project where the name is
     * all that is contained.
     * @param prjName The name of the project.
     * @param projDir The directory where the file should be placed.
     * @param response The response document container.
     * @return Return the document with an added status element indicating success or failure.
     */
    private Document createProject(String prjName, String projDir, Document response) {
        RasPluginServerImpl plugin;
        XmlPluginUtils xmlUtils = RasPluginServerImpl.getInstance().getXmlUtilities();
        // The controller takes its arguments as one-element arrays, so the name and path are
        // wrapped before the call.
        String[] name = new String[1];
        name[0] = prjName;

        String prjPath = RasPluginServerImpl.getInstance().getNewProjectFilePath(prjName, projDir);
        RasWcfUtilities rasUtility = RasPluginServerImpl.getInstance().getRasUtility();
        String[] prjFile = new String[1];
        prjFile[0] = prjPath;
        // If the lock is held elsewhere, the command fails at once instead of waiting.
        if (!rasUtility.tryLock()) {
            xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to acquire RAS lock");
            return response;
        }
        try {
            HECRASController ras = RasPluginServerImpl.getInstance().getRas();
            System.out.println("createProject:name=" + name[0] + " prjFile=" + prjFile[0]);
            ras.project_New(name, prjFile);
            xmlUtils.addResponseStatus(response, CommandStatus.Ok, "Project " + prjName + " created in " + prjFile[0]);
            plugin = getRasPlugin();
            ComputeRasCmd cmd = (ComputeRasCmd) plugin.getCommand(RasCommandType.Compute);
            // After a new project is created, the compute command's stored lifecycle is reset, if
            // that command is registered.
            if (cmd != null) cmd.resetLastLifecycle();
            return response;
        } catch (ComJniException e) {
            System.out.println("createProject(RAS):ComJniException " + e);
            e.printStackTrace();
        } finally {
            rasUtility.unlock();
        }
        // This is reached only when the controller threw, so the status is Failed.
        xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to open project");
        return response;
    }
}
