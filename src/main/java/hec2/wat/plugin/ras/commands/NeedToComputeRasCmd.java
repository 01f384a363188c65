/*
 * Reports whether a model alternative's plan must be recomputed by asking RAS whether that plan's
 * output is current and sending back the negation. The alternative is made the current plan first.
 * Then, under the RAS utility lock, planOutput_IsCurrent is called with the plan name, a debug
 * flag and a one-slot array that receives the message from RAS. That message becomes the Ok status
 * text, and a NeedToCompute element holds true when the output is not current. A COM failure
 * yields a Failed status and no NeedToCompute element.
 */
package hec2.wat.plugin.ras.commands;

import RAS500.HECRASController;

import com.inzoom.comjni.ComJniException;

import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.XmlPluginUtils;

import org.jdom.Document;
import org.jdom.Element;

public class NeedToComputeRasCmd extends AbstractRasCommand {

    public NeedToComputeRasCmd() {
        super(RasCommandType.NeedToCompute);
    }

    @Override
    public String doCommand(Document request) {
        XmlPluginUtils xmlUtils = getXmlUtilities();
        ModelAlternative modelAlt = xmlUtils.getModelAlt(request.getRootElement());

        Document response = xmlUtils.createResponseDocument(request);

        // modelAlt is null when the request has no ModelAlternative, so the failure message
        // checks it before reading the name.
        if (!setCurrentPlan(modelAlt, response)) {
            xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to set Plan "
                    + (modelAlt == null ? null : modelAlt.getName()) + " the active plan");
            return xmlUtils.getXmlString(response);
        }

        RasWcfUtilities rasUtility = getRasUtility();
        String[] hecBasePlanName = new String[]{modelAlt.getName()};
        String[] simulationName = new String[]{modelAlt.getSimulationName()};
        if (!rasUtility.tryLock()) {
            xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to acquire RAS lock");
            return (xmlUtils.getXmlString(response));
        }
        try {
            HECRASController ras = getRas();
            String[] planTitleToCheck = new String[]{modelAlt.getName()};
            try {
                String[] errmsg = new String[1];
                // Boolean.getBoolean reads a JVM system property, not an environment variable, so
                // the flag is true only when RasPlugin.DebugOutput is set to true, in any case,
                // with -D.
                boolean debug = Boolean.getBoolean("RasPlugin.DebugOutput");
                boolean[] debugArray = new boolean[]{debug};
                System.out.println("RAS.needToCompute:checking " + planTitleToCheck[0]);
                boolean rv = ras.planOutput_IsCurrent(planTitleToCheck, debugArray, errmsg);
                System.out.println("RAS.needToCompute:" + errmsg[0]);
                System.out.println("RAS.needToCompute:" + modelAlt + " is current=" + rv);
                xmlUtils.addResponseStatus(response, CommandStatus.Ok, errmsg[0]);

                Element rvElem = new Element("NeedToCompute");
                // The value is inverted because the answer is the need to compute: current output
                // (rv true) gives the text false.
                rvElem.setText(String.valueOf(!rv));
                response.getRootElement().addContent(rvElem);
            }
            catch (ComJniException e) {
                System.out.println("needToCompute: failed to see if plan output is current. ComJniException " + e);
                e.printStackTrace();
                xmlUtils.addResponseStatus(response, CommandStatus.Failed, e.getMessage());
            }
        } finally {
            rasUtility.unlock();
        }
        return (xmlUtils.getXmlString(response));
    }
}
