/*
 * Project tree node for one simulation: it treats its manager as a WatSimulation, and builds its
 * content nodes from that simulation through WatSimulationNode's static getContentNodes.
 */
package hec2.wat.ui;

import com.rma.model.Manager;
import com.rma.ui.DefaultAnalysisNode;
import com.rma.ui.PopupMenuTreeNode;

import hec2.wat.model.WatSimulation;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JTree;

public class WatSimulationAnalysisNode extends DefaultAnalysisNode implements PopupMenuTreeNode {

	public WatSimulationAnalysisNode() {
		super();
	}

	public WatSimulationAnalysisNode(Object userObject) {
		super(userObject);
	}

	public WatSimulationAnalysisNode(Object userObject, boolean allowsChildren, boolean isSelected) {
		super(userObject,allowsChildren,isSelected);
	}

	/*****************************************************************************
	 ** OVERRIDE METHODS
	 *****************************************************************************/
	public List getContentNodes() {
		WatSimulation sim = getSimulation();
		return WatSimulationNode.getContentNodes(sim);
	}
	
	/*****************************************************************************
	 ** OTHER METHODS
	 *****************************************************************************/
	
	public WatSimulation getSimulation() {
		// the manager of this node is the simulation
		Manager mgr = getManager();
		// The cast throws ClassCastException when the node's manager is not a WatSimulation, and
		// getContentNodes goes through this method, so it fails the same way.
		return (WatSimulation)mgr;
	}
	
	/*****************************************************************************
	 ** PopupMenuTreeNode METHODS
	 *****************************************************************************/
	public void displayPopupMenu(JTree tree, MouseEvent e) {
		System.out.println("WatSimulationAnalysisNode.displayPopupMenu TODO implement me");
	}
}
