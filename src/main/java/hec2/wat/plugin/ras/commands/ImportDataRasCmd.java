/*
 * Copies a RAS project to a new location by opening the source project file in the shared RAS
 * controller and saving it under the destination name. Both file names come from child elements of
 * the request root, and a missing one fails the request before the RAS lock is touched. The open
 * and the save-as run while the RAS utility lock is held. The finally block releases the lock on
 * every return path, including the early return after a failed open.
 */
package hec2.wat.plugin.ras.commands;

import RAS500.HECRASController;

import com.inzoom.comjni.ComJniException;
import com.rma.util.XMLUtilities;

import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.XmlPluginUtils;

import java.io.File;

import org.jdom.Document;
import org.jdom.Element;

public class ImportDataRasCmd extends AbstractRasCommand {

    public ImportDataRasCmd() {
        super(RasCommandType.ImportData);
    }

    @Override
    public String doCommand(Document request) {
        XmlPluginUtils xmlUtils = getXmlUtilities();
        Document response = xmlUtils.createResponseDocument(request);

        Element requestRoot = request.getRootElement();
        String srcProjFile = XMLUtilities.getChildElementAsString(requestRoot, "ProjectFileName", null);
        String destProjFile = XMLUtilities.getChildElementAsString(requestRoot, "DestinationProjectFile", null);

        if (srcProjFile == null) {
            xmlUtils.addResponseStatus(response, CommandStatus.Failed, "No Source RAS project file specfied");
            return xmlUtils.getXmlString(response);
        }

        if (destProjFile == null) {
            xmlUtils.addResponseStatus(response, CommandStatus.Failed, "No destination project file specified");
            return xmlUtils.getXmlString(response);
        }

        RasWcfUtilities rasUtility = getRasUtility();

        // When tryLock reports false, the request fails at once and unlock is never called,
        // because the lock was never taken.
        if (!rasUtility.tryLock()) {
            xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to aquire RAS Lock.");
            return xmlUtils.getXmlString(response);
        }

        try {
            HECRASController ras = getRas();
            try {
                // Going through File makes a relative source path absolute against the JVM's
                // current directory before it is passed to RAS.
                File f = new File(srcProjFile);
                ras.project_Open(f.getAbsolutePath());
            }
            catch (ComJniException e) {
                System.out.println("importData: ComJniException " + e);
                e.printStackTrace();
                xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Exception importing RAS. Error:" + e);

                return xmlUtils.getXmlString(response);
            }

            // The controller's save-as takes the destination name wrapped in a one-element String
            // array.
            String[] currentPrj = {destProjFile};
            try {
                ras.project_SaveAs(currentPrj);
                xmlUtils.addResponseStatus(response, CommandStatus.Ok, "RAS Import complete.");

                return xmlUtils.getXmlString(response);
            }

            catch (ComJniException e) {
                System.out.println("importData:ComJniException " + e);
                e.printStackTrace();
                xmlUtils.addResponseStatus(response, CommandStatus.Failed, "RAS Import failed. Error:" + e);
                return xmlUtils.getXmlString(response);
            }
        } finally {
            rasUtility.unlock();
        }
    }
}
