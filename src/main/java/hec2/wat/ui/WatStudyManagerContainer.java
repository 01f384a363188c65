package hec2.wat.ui;

import com.rma.client.Browser;
import com.rma.ui.ProjectTree;

import hec2.wat.client.WatFrame;
import hec2.watershed.ui.StudyManagerContainer;

/*****************************************************************************
 * WatStudyManagerContainer
 *****************************************************************************/
public class WatStudyManagerContainer extends StudyManagerContainer {

	public WatStudyManagerContainer() {
		super();
	}
	
	/** overridden by WAT */
	public ProjectTree getProjectTree() {
		if (Browser.getBrowserFrame() != null) {
			return ((WatFrame)Browser.getBrowserFrame()).getSchematicTree();
		} else {
			return super.getProjectTree();
		}
	}
	
	/** 
	 *  No actions (such as zooming into the DSS file) are supported in WAT.
	 */
	public boolean supportsAction(String actionCmd) {
		return false;
	}
}
