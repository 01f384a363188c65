package hec2.wat.plugin.ras.commands;

import RAS500.HECRASController;

import com.inzoom.comjni.ComJniException;
import com.rma.util.XMLUtilities;

import hec2.plugin.OpenProjectException;
import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.RasPluginServerImpl;
import hec2.wat.plugin.ras.XmlPluginUtils;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Base for plugin commands; each subclass is bound to one RasCommandType and turns a request
 * Document into an XML response string.
 */
public abstract class  AbstractRasCommand {
    private RasCommandType  _cmdType;

    public AbstractRasCommand( RasCommandType cmdType ) { _cmdType = cmdType; }

    public RasCommandType getCommandType() { return _cmdType; }

    public abstract String doCommand( Document request );

    /**
     * Every accessor goes through the RasPluginServerImpl singleton on each call, so commands hold
     * no references of their own.
     */
    protected HECRASController getRas() {
        HECRASController ras = RasPluginServerImpl.getInstance().getRas();
        return ras;
    }

    protected RasPluginServerImpl getRasPlugin() {
        RasPluginServerImpl rasPlugin = RasPluginServerImpl.getInstance();
        return rasPlugin;
    }

    protected XmlPluginUtils getXmlUtilities() {
        XmlPluginUtils xmlUtil = RasPluginServerImpl.getInstance().getXmlUtilities();
        return xmlUtil;
    }

    protected RasWcfUtilities getRasUtility(){
        RasWcfUtilities rasUtil = RasPluginServerImpl.getInstance().getRasUtility();
        return rasUtil;
    }

    /**
     * See if the XML request contains a "DebugXml" entry, and return its value.
     * @param root
     * @return the value of "DebugXml" as a boolean. False is returned if the entry does not exist.
     */
    protected boolean isXmlDebugSet( Element root ) {
        return XMLUtilities.getChildElementAsBoolean(root, "DebugXml",false);
    }

    /**
     * Set the RAS current plan to the given ModelAlternative.
     * @modelAlt - the ModelAlternative to set as RAS current plan
     * @responseDoc - XML Document containing a status element to record problems during the operation
     * @return true if the operation succeeded; false if it failed for some reason
     */
    public boolean setCurrentPlan( ModelAlternative modelAlt, Document responseDoc ){

        // A null, unnamed or empty-named alternative fails here before the RAS lock is taken.
        if ( modelAlt == null || modelAlt.getName() == null || modelAlt.getName().length() == 0 ) {
            getXmlUtilities().addResponseStatus(responseDoc, CommandStatus.Failed,
                    "No ModelAlternative to set the current Plan to");
            return false;
        }

        String modelAltName = modelAlt.getName();
        String plans[] = new String[1];
        plans[0] = modelAltName;

        RasWcfUtilities rasUtility = getRasUtility(); 
        // The whole save/open/set sequence runs under the RAS lock; if the lock is not free the
        // call fails at once rather than waiting.
        if (rasUtility.tryLock()) {
            try{
                HECRASController ras = getRas();
                String prjName = null;
                try{
                    RasPluginServerImpl plugin = getRasPlugin();
                    prjName = plugin.getProjectName();
                    // Any open project is saved, or closed if its file no longer exists on disk,
                    // before the plan is switched.
                    if ( hasOpenProject(prjName) ){
                        System.out.println("setCurrentPlan:saving project " + prjName);
                        if ( Files.exists(Paths.get(prjName)) ) {
                            ras.project_Save();
                        } else {
                            ras.project_Close();
                            prjName = null;
                        }
                    }
                }
                catch( ComJniException e1 ){
                    System.out.println("setCurrentPlan: error saving RAS project. ComJniException " + e1);
                    e1.printStackTrace();
                }
                try{
                    System.out.println("RAS.setCurrentPlan:setting plan " + plans[0] + " current");
                    // prjName is cleared when the project is closed above, so a closed project is
                    // reopened here.
                    if ( ! hasOpenProject(prjName) ){
                        // An early return here still passes through the finally block, so the lock
                        // is released.
                        if ( ! checkAndOpenProject(modelAlt.getComputeOptions(), responseDoc) )
                            return false;
                    }

                    // A plan that cannot be made current is recorded as Failed in the response,
                    // and the method returns false.
                    if ( !ras.plan_SetCurrent(plans) ) {
                        System.out.println("setCurrentPlan:failed to set current plan to " +Arrays.toString(plans));
                        getXmlUtilities().addResponseStatus(responseDoc, CommandStatus.Failed,
                        "Failed to set Plan " + modelAltName + " as the current Plan");
                        return false;
                    }

                }
                catch( ComJniException e ){
                    System.out.println("setCurrentPlan: ComJniException " + e);
                    getXmlUtilities().addResponseStatus(responseDoc, CommandStatus.Failed,
                    "Exception setting Plan " + modelAltName + " as the current Plan. Exception " + e);
                    e.printStackTrace();
                    return false;
                }
            }
            finally{
                // Released on every path that took the lock, including returns and exceptions.
                rasUtility.unlock();
            }
            return true; 
        } else {
            getXmlUtilities().addResponseStatus(responseDoc, CommandStatus.Failed, "Failed to aquire RAS lock");
            return false;          
         }
    }

    /**
     * Is there an open RAS project to work with?
     * @param prjName - the RAS project pathname
     * @return true if the RAS has a project open
     */
    protected boolean hasOpenProject( String prjName ){
        // Null, empty and the bare name "prj", in any case, all count as no open project.
        return  ( (prjName != null && ! prjName.isEmpty() && ! "prj".equalsIgnoreCase(prjName)) );
    }

    /**
     * Open the RAS project residing in the given directory
     * @param projDir - the RAS project directory
     * @param responseDoc - the XML document to store errors
     * @return true if the project is open
     */
    protected boolean checkAndOpenProject( String projDir, Document responseDoc ) {
        // The cast assumes the plugin registers an OpenRasProjectCmd under OpenProject; anything
        // else throws ClassCastException.
        OpenRasProjectCmd openCmd = (OpenRasProjectCmd)getRasPlugin().getCommand(RasCommandType.OpenProject);
        try {
            openCmd.openProject((String)null, projDir, responseDoc);
            // Success is read back from the status that openProject wrote into responseDoc, not
            // from a return value.
            boolean openedOk = getXmlUtilities().getReturnStatusAsBoolean(responseDoc);
            if ( openedOk ) {
                return true;
            }
        }
        catch (OpenProjectException ope ) {
            // The exception is only logged and the call returns false; nothing is added to
            // responseDoc here.
            System.out.println("checkAndOpenProject:Exception " + ope );
        }
        return false;
    }

    /**
     * Open the RAS project referred to in the given ComputeOptions object
     * @param co -- the ComputOptions object containing the RAS project information
     * @param responseDoc - the XML document to store errors
     * @return true if the project is open
     */
    protected boolean checkAndOpenProject( ComputeOptions co, Document responseDoc )
    {
        // With no ComputeOptions nothing is opened, and the result is still true.
        if ( co != null ){
            return checkAndOpenProject( co.getRunDirectory(), responseDoc );
        }
        else
            return true;
    }

    /**
     * Extract the cross section information from the given XSection XML element.
     * This retrieves the reach name, the stream name and the stream station for the cross section
     * @param geElem
     * @return the cross section data if everything was found
     */
    protected String[] getXSectionInfo( Element geElem, Document response ) {

        XmlPluginUtils xmlUtils = getXmlUtilities();

        // A null element returns null without adding a status, unlike the missing-child cases
        // below.
        if ( geElem == null )
            return null;

        Element reachElem = geElem.getChild("Reach");
        if ( reachElem == null ){
            xmlUtils.addResponseStatus(response, CommandStatus.Failed,
                "No XSection Reach Information specified");
            return null;
        }
        // Order is reach name, stream name, station; the attributes may be null when absent.
        String rv[] = new String[3];
        rv[0] = reachElem.getAttributeValue("Name");
        rv[1] = reachElem.getAttributeValue("StreamName");

        Element stationElem = geElem.getChild("StreamStation");
        if ( stationElem == null ){
            xmlUtils.addResponseStatus(response, CommandStatus.Failed,
                "No XSection Stationing Information specified");
            return null;
            }
        rv[2] = stationElem.getTextTrim();
        return rv;
    }


    /**
     * Retrieve the Reach information The will contain the names of the reach and the name of the river 
     * if in multiple geometries, the river may be same. 
     * @param geElem
     * @param response
     * @return the reach name and the stream name, or null if no Reach element was found
     */
    protected String[] getReachInfo( Element geElem, Document response ) {

        XmlPluginUtils xmlUtils = getXmlUtilities();

        // geElem must not be null; unlike getXSectionInfo there is no null check here.
        Element reachElem = geElem.getChild("Reach");
        if ( reachElem == null ){
            xmlUtils.addResponseStatus(response, CommandStatus.Failed,
                "No Reach Information specified");
            return null;
        }
        String[] rv = new String[2];
        rv[0] = reachElem.getAttributeValue("Name");
        rv[1] = reachElem.getAttributeValue("StreamName");

        return rv;
    }

}
