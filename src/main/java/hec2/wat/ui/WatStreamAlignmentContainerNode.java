/*
 * Stream alignment container node that uses the browser frame's schematic tree as its project tree
 * while a browser frame exists, and the superclass's tree otherwise.
 */
package hec2.wat.ui;

import com.rma.client.Browser;
import com.rma.model.Project;
import com.rma.ui.ProjectTree;
import com.rma.ui.StreamAlignmentContainerNode;

import hec2.wat.client.WatFrame;

/**	WatStreamAlignmentContainerNode
 */
public class WatStreamAlignmentContainerNode extends StreamAlignmentContainerNode {

	public WatStreamAlignmentContainerNode(Project proj) {
		super(proj);
	}
	
	/** overridden by WAT */
	public ProjectTree getProjectTree() {
		if (Browser.getBrowserFrame() != null) {
			// This assumes the browser frame is a WatFrame.
			return ((WatFrame)Browser.getBrowserFrame()).getSchematicTree();
		} else {
			return super.getProjectTree();
		}
	}
	
}
