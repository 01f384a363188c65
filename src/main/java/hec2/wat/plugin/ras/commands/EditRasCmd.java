/*
 * Opens one of the HEC-RAS editors for a model alternative. doCommand stops early with a Failed
 * status when the request has no alternative or its plan cannot be made current. It then reads the
 * Action child of the request root and dispatches to at most one private helper. Each helper
 * follows one pattern: take the RAS utility lock without waiting, call a single HECRASController
 * method, print any ComJniException, and release the lock in finally.
 */
package hec2.wat.plugin.ras.commands;

import RAS500.HECRASController;

import com.inzoom.comjni.ComJniException;
import com.rma.util.XMLUtilities;

import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.plugin.ras.CommandStatus;
import hec2.wat.plugin.ras.RasCommandType;
import hec2.wat.plugin.ras.XmlPluginUtils;

import org.jdom.Document;
import org.jdom.Element;

public class EditRasCmd extends AbstractRasCommand{

    public EditRasCmd() {
        super(RasCommandType.EditAction);
    }

	@Override
	public String doCommand(Document request) {
		XmlPluginUtils xmlUtils = getXmlUtilities();
		ModelAlternative modelAlt   = xmlUtils.getModelAlt(request.getRootElement()); 
		Document            response   = xmlUtils.createResponseDocument(request);
		if(modelAlt == null) {
			System.out.println("EditRas:no ModelAlternative specified");
			xmlUtils.addResponseStatus(response, CommandStatus.Failed, "No ModelAlternative specified");
			return  xmlUtils.getXmlString(response); 
		}
		getRasPlugin();
		if( !setCurrentPlan( modelAlt, response)) {
			System.out.println("EditRas:failed to set current Plan to "+modelAlt);
			xmlUtils.addResponseStatus(response, CommandStatus.Failed,"Failed to set current Plan to "+modelAlt);
			return xmlUtils.getXmlString(response);
		}
		Element requestRoot = request.getRootElement();
		// A missing Action element yields the empty string, which matches no branch, so nothing is
		// opened.
		String action = XMLUtilities.getChildElementAsString(requestRoot, "Action", "");
		// Action names are compared exactly and case-sensitively: "editGeometricData" opens the
		// geometry editor, while "EditGeometricData" falls through every branch.
		if("editGeometricData".equals(action)) {
			editGeoData(modelAlt);
		}
		else
			if("editSteadyFlow".equals(action)) {
				editSteadyFlowAction( modelAlt);
			}
		    else
			    if("editQuasiSteadyFlow".equals(action)) {
			    	editQuasiSteadyFlowAction( modelAlt);
			    }
			    else
			    	if("editUnsteadyFlow".equals(action)) {
			    		editUnsteadyFlowAction( modelAlt);
			    	}
			        else
			        	if("editSediment".equals(action)) {
			        		editSedimentAction( modelAlt);
			        	}
			        	else
			        		if("editWaterQuality".equals(action)) {
			        			editWaterQualityAction( modelAlt);
			        		}
			        		else
			        			if("editPlan".equals(action)) {
			        				editPlanAction( modelAlt);
			        			}
			        			else
			        				if("viewBreachLocations".equals(action)) {
			        					viewBreachLocationsAction(modelAlt);
			        				}
			        				else
			        					if("displayRasMapper".equals(action)) {
			        						displayRasMapperAction(modelAlt);
			        					}
		// This returns the response XML, even for an unknown action, as the early-failure paths
		// do.
		return xmlUtils.getXmlString(response);
	}


	/**
	 * Accepted as an action name, but it only prints a message and makes no RAS call.
	 */
	private void viewBreachLocationsAction(ModelAlternative modelAlt) {
		System.out.println("viewBreachLocationsAction TODO implement me");
	}


	/**
	 * Shows the RAS Mapper window for whatever plan doCommand made current.
	 */
	private void displayRasMapperAction(ModelAlternative modelAlt) {
		RasWcfUtilities rasUtility = getRasUtility();
		// When tryLock fails this returns without opening anything, and doCommand still returns
		// the response, with no status added by this helper.
		if(!rasUtility.tryLock()) {
			return;
		}
		try {
		    HECRASController ras = getRas();
			ras.showRasMapper();
		} catch (ComJniException e) {
			System.out.println("displayRasMapperAction:ComJniException " + e);
			e.printStackTrace();
			return;
		} finally {
    	  rasUtility.unlock();
      }
	}


	/**
	 * Opens the plan data editor for the plan made current in doCommand, using the same lock
	 * handling as the other helpers.
	 */
	private void editPlanAction(ModelAlternative modelAlt) {
		RasWcfUtilities rasUtility = getRasUtility();
		if(!rasUtility.tryLock()) {
			return;
		}
		try {
		    HECRASController ras = getRas();
            ras.edit_PlanData();
		} catch (ComJniException e) {
			System.out.println("editPlanAction:ComJniException " + e);
			e.printStackTrace();
			return;
		} finally {
	    	  rasUtility.unlock();
	      }
		
	}


	/**
	 * Opens the water quality data editor; a ComJniException is printed and the lock is still
	 * released by finally.
	 */
	private void editWaterQualityAction(ModelAlternative modelAlt) {
		RasWcfUtilities rasUtility = getRasUtility();
		if(!rasUtility.tryLock()) {
			return;
		}
		try {
		    HECRASController ras = getRas();
			ras.edit_WaterQualityData();
		} catch (ComJniException e) {
			System.out.println("editWaterQualityAction:ComJniException " + e);
			e.printStackTrace();
			return;
		} finally {
	    	  rasUtility.unlock();
	      }
		
	}


	/**
	 * Opens the sediment data editor under the RAS lock.
	 */
	private void editSedimentAction(ModelAlternative modelAlt) {
		RasWcfUtilities rasUtility = getRasUtility();
		if(!rasUtility.tryLock()) {
			return;
		}
		try {
		    HECRASController ras = getRas();
			ras.edit_SedimentData();
		} catch (ComJniException e) {
			System.out.println("editSedimentAction:ComJniException " + e);
			e.printStackTrace();
			return;
		} finally {
	    	  rasUtility.unlock();
	      }
	}


	/**
	 * Opens the unsteady flow data editor under the RAS lock.
	 */
	private void editUnsteadyFlowAction(ModelAlternative modelAlt) {
		RasWcfUtilities rasUtility = getRasUtility();
		if(!rasUtility.tryLock()) {
			return;
		}
		try {
		    HECRASController ras = getRas();
			ras.edit_UnsteadyFlowData();
		} catch (ComJniException e) {
			System.out.println("editUnsteadyFlowAction:ComJniException " + e);
			e.printStackTrace();
			return;
		} finally {
	    	  rasUtility.unlock();
	      }
		
	}


	/**
	 * Backs the editQuasiSteadyFlow action by opening the controller's quasi-unsteady flow editor.
	 */
	private void editQuasiSteadyFlowAction(ModelAlternative modelAlt) {
		RasWcfUtilities rasUtility = getRasUtility();
		if(!rasUtility.tryLock()) {
			return;
		}
		try {
		    HECRASController ras = getRas();
			ras.edit_QuasiUnsteadyFlowData();
		} catch (ComJniException e) {
			System.out.println("editQuasiSteadyFlowAction:ComJniException " + e);
			e.printStackTrace();
			return;
		} finally {
	    	  rasUtility.unlock();
	      }
	}


	/**
	 * Opens the steady flow data editor under the RAS lock.
	 */
	private void editSteadyFlowAction(ModelAlternative modelAlt) {
		RasWcfUtilities rasUtility = getRasUtility();
		if(!rasUtility.tryLock()) {
			return;
		}
		try {
		    HECRASController ras = getRas();
			ras.edit_SteadyFlowData();
		} catch (ComJniException e) {
			System.out.println("editSteadyFlowAction:ComJniException " + e);
			e.printStackTrace();
			return;
		} finally {
	    	  rasUtility.unlock();
	      }
	}


	/**
	 * Backs editGeometricData. As in every helper here, the controller is fetched and called only
	 * after tryLock succeeds, and unlock in finally runs on both normal return and exception.
	 */
	private void editGeoData(ModelAlternative modelAlt) {
		RasWcfUtilities rasUtility = getRasUtility();
		if(!rasUtility.tryLock()) {
			return;
		}
		try {
		    HECRASController ras = getRas();
			ras.edit_GeometricData();
		} catch (ComJniException e) {
			System.out.println("editGeoData:ComJniException " + e);
			e.printStackTrace();
			return;
		} finally {
	    	  rasUtility.unlock();
	      }
	}

}
