/*
 * Tree node for an analysis period event. getContent prints a console message and returns null,
 * and selecting the node only prints a message.
 */
package hec2.wat.ui;

import com.rma.ui.ContentTreeNode;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;

public class WatAnalysisPeriodEventNode extends DefaultMutableTreeNode implements ContentTreeNode
{
	public WatAnalysisPeriodEventNode()
	{
		
	}

	public Object getContent()
	{
		System.out.println("WatAnalysisPeriodEventNode.getContent TODO implement me");
		return null;
	}

	public void nodeSelected(TreeSelectionEvent e)
	{
		System.out.println("WatAnalysisPeriodEventNode.nodeSelected TODO implement me");
		
	}
	
	
	

}
