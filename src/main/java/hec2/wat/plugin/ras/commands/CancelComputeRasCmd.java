/*
 * Cancels a running RAS compute. It flags the registered Compute command as canceled, asks the RAS
 * controller to cancel, and reports Ok or Failed in a response document built from the request.
 */
package hec2.wat.plugin.ras.commands;

import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.XmlPluginUtils;

import org.jdom.Document;

/**
 * Cancel a running RAS compute, flagging the compute command as canceled
 * and returning the cancel status in the response document.
 */
public class CancelComputeRasCmd extends AbstractRasCommand {
    public CancelComputeRasCmd(){
        super(RasCommandType.CancelCompute);
    }

    @Override
    public String doCommand( Document request )
    {
        XmlPluginUtils xmlUtils = getXmlUtilities();
        Document responseDoc = xmlUtils.createResponseDocument(request);

        try{
            AbstractRasCommand cmd = getRasPlugin().getCommand(RasCommandType.Compute);
            // The cancel flag is set only when the registered Compute command is a ComputeRasCmd;
            // the controller cancel runs either way.
            if ( cmd instanceof ComputeRasCmd ){
                ComputeRasCmd computeCmd = (ComputeRasCmd)cmd;
                computeCmd.setComputeCanceled(true);
            }
            // A false return from compute_Cancel is reported as Failed with an empty message.
            boolean rv = getRas().compute_Cancel() ;
            xmlUtils.addResponseStatus(responseDoc, (rv? CommandStatus.Ok: CommandStatus.Failed),"");
        }
        catch( Exception e ){
            System.out.println("ComJniException " + e);
            e.printStackTrace();
            // Any exception raised in the try block becomes a Failed status carrying the
            // exception's message.
            xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed, e.getMessage() );
        }
        return xmlUtils.getXmlString(responseDoc);
    }
}
