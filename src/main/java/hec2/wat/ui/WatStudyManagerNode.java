package hec2.wat.ui;

import com.rma.client.Browser;
import com.rma.ui.ProjectTree;

import hec.model.AbstractDataObject;

import hec2.wat.client.WatFrame;
import hec2.watershed.ui.StudyManagerNode;
import hec2.watershed.ui.StudyObjectTreeNode;

/***************************************************************
 *	Study manager node that uses the WAT schematic tree
 *  and creates WAT study object nodes.
 ***************************************************************/	
public class WatStudyManagerNode extends StudyManagerNode {

	/** overridden by WAT */
	public ProjectTree getProjectTree() {
		if (Browser.getBrowserFrame() != null) {
			return ((WatFrame)Browser.getBrowserFrame()).getSchematicTree();
		} else {
			return super.getProjectTree();
		}
	}
	
	/** overridden by WAT */
	protected StudyObjectTreeNode createStudyObjectTreeNode(AbstractDataObject abstractDataObject) {
		return new WatStudyObjectTreeNode(abstractDataObject);
	}

}
