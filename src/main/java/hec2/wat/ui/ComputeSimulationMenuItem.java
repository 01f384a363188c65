package hec2.wat.ui;

import com.rma.client.Browser;

import hec2.wat.action.ComputeSimulationAction;
import hec2.wat.client.WatFrame;
import hec2.wat.model.WatSimulation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.tree.MutableTreeNode;

/**
 * Menu item that computes one simulation and shows the icon of that simulation's tree node.
 */
public class ComputeSimulationMenuItem extends JMenuItem implements ActionListener {
	private WatSimulation _sim;
	private WatSimulationNode _node;
	
	public ComputeSimulationMenuItem(WatSimulation sim){
		super(sim.getName());
		_sim = sim;
		addActionListener(this);
		_node = getSimulationNode();
		setIcon();
	}
	
	/**
	 * Set the icon based off the node colors.
	 */
	private void setIcon(){
		// The node may be missing when the item is built, so it is looked up again each time the
		// icon is refreshed.
		if(_node==null){
			_node = getSimulationNode();
		}
		if(_node!=null){
			setIcon(_node.getIcon());
		}
	}
	
	/**
	 * Get the node associated with the simulation.
	 * @return the simulation's tree node, or null if none is found
	 */
	private WatSimulationNode getSimulationNode(){
		// get the node from the project tree frame
		WatFrame frame = ((WatFrame)Browser.getBrowserFrame());
		MutableTreeNode node = frame.getProjectTree().getNodeForManager(_sim);
		if(node instanceof WatSimulationNode){
			WatSimulationNode simNode = (WatSimulationNode)node;
			return simNode;
		}
		return null;
	}

	@Override
	public void actionPerformed(ActionEvent e){
		ComputeSimulationAction csAction = new ComputeSimulationAction(_sim);
		csAction.actionPerformed(e);
	}
	
	/**
	 * Get the simulation associated with this menu item.
	 * @return the simulation
	 */
	public WatSimulation getSimulation(){
		return _sim;
	}

	@Override
	public boolean equals(Object that){
		// The cast sends the call to the typed overload below instead of back into this method.
		if(that instanceof ComputeSimulationMenuItem) return equals((ComputeSimulationMenuItem)that);
		return false;
	}
	
	public boolean equals(ComputeSimulationMenuItem that){
		if(that == this) return true;
		if(that==null) return false;
		// Two items are equal only when they refer to the very same simulation object, not an
		// equal copy.
		return this.getSimulation() == that.getSimulation();
	}

	public void updateIcon(){
		setIcon();
	}
}
