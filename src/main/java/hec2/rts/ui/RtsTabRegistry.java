/*
 * Process-wide singleton that tracks which RtsTab is active in the tabbed panes registered with
 * it. Each selection change that lands on an RtsTab stores that tab and fires an "activated"
 * property change carrying the old and new tab. Selecting a component that is not an RtsTab leaves
 * the active tab unchanged.
 */
package hec2.rts.ui;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RtsTabRegistry implements ChangeListener
{

	private RtsTabRegistry()
	{
		pcs = new PropertyChangeSupport(this);
	}
	
	private static RtsTabRegistry REGISTRY = null;
	/**
	 * Synchronized lazy creation, so concurrent first calls still yield one shared instance.
	 */
	public synchronized static RtsTabRegistry getDefault()
	{
		if (REGISTRY == null)
		{
			REGISTRY = new RtsTabRegistry();
		}
		return REGISTRY;
	}
	
	PropertyChangeSupport pcs = null;
	
	/**
	 * Fires at once for the pane's current selection, so listeners added before registration learn
	 * the initial tab.
	 */
	public void registerTabs(JTabbedPane tabbedPane)
	{
		tabbedPane.addChangeListener(this);
		Component selectedComponent = tabbedPane.getSelectedComponent();
		if (selectedComponent instanceof RtsTab)
		{
			fireActivatedTab((RtsTab)selectedComponent);
		}
	}
	
	public void addPropertyChangeListener(PropertyChangeListener pcl)	{pcs.addPropertyChangeListener(pcl);}
	public void removePropertyChangeListener(PropertyChangeListener pcl){pcs.removePropertyChangeListener(pcl);}
	


	public void stateChanged(ChangeEvent e)
	{
		JTabbedPane pane = (JTabbedPane)e.getSource();
		Component selectedComponent = pane.getSelectedComponent();

		if(selectedComponent instanceof RtsTab){
			fireActivatedTab((RtsTab)selectedComponent);
		}
	}
	
	RtsTab activeTab = null;
	public RtsTab getActivated(){return activeTab;}
	
	private void fireActivatedTab(RtsTab tab)
	{
		RtsTab oldTab = activeTab;
		activeTab = tab;
		// PropertyChangeSupport skips firing when old and new are equal and non-null, so
		// reselecting the active tab notifies no one.
		pcs.firePropertyChange("activated", oldTab, activeTab);
	}
	
	/**
	 * Same string that fireActivatedTab passes; listeners can filter on it.
	 */
	public static final String PROP_ACTIVATED = "activated";
}
