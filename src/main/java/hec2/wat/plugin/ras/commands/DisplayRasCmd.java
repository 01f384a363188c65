/*
 * Brings the HEC-RAS window up in response to a request. It reads the model alternative and
 * project directory from the request XML. When an alternative is given, it opens that project and
 * makes the alternative's plan current. It then shows RAS and writes Ok or Failed into the
 * response XML. The RAS call runs only while holding the RAS utility lock, and subclasses reuse
 * displayRas after their own preparation.
 */
package hec2.wat.plugin.ras.commands;

import RAS500.HECRASController;

import com.inzoom.comjni.ComJniException;

import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.XmlPluginUtils;

import org.jdom.Document;
import org.jdom.Element;

public class DisplayRasCmd extends AbstractRasCommand{

    public DisplayRasCmd() {
        super(RasCommandType.DisplayUserInterface);
    }
    
    
    /**
     * Lets a subclass reuse the display path under its own command type, as EditAltRasCmd does.
     */
    protected DisplayRasCmd(RasCommandType cmdType) {
		super(cmdType);
	}


	@Override
    public String doCommand(Document request) {
		 XmlPluginUtils xmlUtils = getXmlUtilities();
		 Document     response = xmlUtils.createResponseDocument(request);
		 Element reqRoot = request.getRootElement();
		 ModelAlternative  modelAlt  = xmlUtils.getModelAlt(reqRoot); 
		 String     projectDir = xmlUtils.getProjectDirectory(reqRoot); 
		 ComputeOptions co = null;
		 if (modelAlt != null) {
		       co = modelAlt.getComputeOptions();
		 }
		 if(modelAlt != null) {
			if(projectDir != null) {
				// The project is opened only when the request carries both an alternative and a
				// project directory.
				checkAndOpenProject(projectDir, response);
			}
  	        // The result of setting the plan is not checked here, so RAS is still shown if the
  	        // plan could not be made current.
  	        setCurrentPlan(modelAlt, response);
		 }
	     return displayRas(response);
	}
	
	protected String displayRas(Document response) {
		RasWcfUtilities rasUtility = getRasUtility();
		 XmlPluginUtils xmlUtils = getXmlUtilities();
		 
		// If tryLock fails, RAS is not touched and the response fails at once; otherwise the
		// finally block releases the lock whether showRas returns or throws.
		if(!rasUtility.tryLock()) {
			xmlUtils.addResponseStatus(response, CommandStatus.Failed,"Failed to acquire RAS lock");
			return xmlUtils.getXmlString(response);
		}
		HECRASController ras = getRas();
		try {
			ras.showRas();
			xmlUtils.addResponseStatus(response, CommandStatus.Ok,"");
		} catch (ComJniException e) {
			System.out.println("displayApplication(RAS):ComJniException " + e);
			xmlUtils.addResponseStatus(response, CommandStatus.Failed,"Error display RAS window. Error:" + e );
			e.printStackTrace();
		} finally {
			rasUtility.unlock();
		}
		return xmlUtils.getXmlString(response);
	}

}
