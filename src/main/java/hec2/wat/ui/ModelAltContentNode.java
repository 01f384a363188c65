/*
 * A project-tree node that wraps a ModelAlternative, held as the node's user object, and sends
 * user actions to the plugin registered for that alternative's program. A double click opens the
 * display manager for the alternative's ModelAlternativeManager when the plugin is displayable and
 * the manager has graphic elements; otherwise it runs the first action of a self-contained plugin.
 * The manager is found or created in the current project on first use and then cached, and the
 * tooltip reads from it too. The popup menu is rebuilt on every request from the plugin's actions,
 * edit actions, global edit actions and, while a simulation is active, its output reports.
 */
package hec2.wat.ui;

import com.rma.client.Browser;
import com.rma.client.DisplayManager;
import com.rma.editors.DataEditor;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.ui.DefaultContentNode;

import hec2.plugin.action.EditAction;
import hec2.plugin.action.OutputElement;
import hec2.plugin.model.ModelAlternative;
import hec2.plugin.selfcontained.SelfContainedPlugin;
import hec2.wat.client.WatFrame;
import hec2.wat.model.ModelAlternativeManager;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.DisplayableWatPlugin;
import hec2.wat.plugin.IndependentComputablePlugin;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPluginManager;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;

import rma.util.RMAIO;

public class ModelAltContentNode
    extends DefaultContentNode implements hec2.plugin.ui.ModelAltContentNode
{
    private DisplayManager _managerDisplayer;
    private JPopupMenu    _popup;
    private JMenuItem     _newMenu;
    
    private ModelAlternativeManager _mgr;

    public ModelAltContentNode(ModelAlternative modelAlt)
    {
    	super(modelAlt);
    }
    
	/**
	 * This is called when the user double clicks the mouse.
	 * This function opens the graphic tool, if the model can be displayed.
	 * Otherwise the first action of a self contained plugin is run.
	 * @see DefaultContentNode
	 */
    public void doubleClicked()
    {
		SimpleWatPlugin plugin = WatPluginManager.getPlugin(getModelAlternative().getProgram());
		
		if ( plugin instanceof DisplayableWatPlugin)
		{
			ModelAlternativeManager mgr = getManager();

			// The return means a plugin that is both displayable and self-contained only reaches
			// its first action when the manager is null or has no graphic elements.
			if (mgr != null && mgr.getGraphicElements().size() > 0)
			{
		        // The display manager is created on the first qualifying double click and reused
		        // after that.
		        if (_managerDisplayer == null)
		            _managerDisplayer = new DisplayManager();
		        _managerDisplayer.displayManager(mgr);
		        return;
			}
		}
		if (plugin instanceof SelfContainedPlugin)
		{
		    SelfContainedPlugin splugin = (SelfContainedPlugin)plugin;
		    List<Action> actions = splugin.getActions(getModelAlternative());
		    if (actions.size() > 0)
		    {
		        // The first action runs with a null event, as if its menu item had been chosen.
		        actions.get(0).actionPerformed(null);
		    }
		}
    }

    @Override
    public ModelAlternativeManager getManager()
    {
        // The lookup runs only while _mgr is null, so once a manager is found or created, later
        // calls return that same instance.
        if (_mgr == null)
        {
            Project prj = Browser.getBrowserFrame().getCurrentProject();
            ModelAlternative malt = getModelAlternative();
            // The manager key joins program and alternative name with an underscore, e.g. program
            // "Prog" and alternative "Alt1" give "Prog_Alt1".
            String name = malt.getProgram() + "_" + malt.getName();
            _mgr = (ModelAlternativeManager)prj.getManager(name, ModelAlternativeManager.class.getName());
            if (_mgr == null)
            {
            	// A newly created manager is bound to this alternative and registered with the
            	// project, and then its modified flag is cleared.
            	_mgr = (ModelAlternativeManager)prj.createManager(ModelAlternativeManager.class.getName(), name,
            		"Manager for Model Alternative " + malt.getName());
            	
            	_mgr.setModelAlternative(malt);
				prj.addManager(_mgr);
				_mgr.setModified(false);
            }
        }
        return _mgr;
    }

    public void singleClicked()
    {
    }

    public ModelAlternative getModelAlternative()
    {
        return (ModelAlternative)getUserObject();
    }

    @Override
    public void displayPopupMenu(JTree tree, MouseEvent e)
    {
        SimpleWatPlugin plugin = WatPluginManager.getPlugin(getModelAlternative().getProgram());

        // A fresh menu is built on each call, so items always reflect the plugin's current
        // actions.
        _popup = new JPopupMenu();
        if (plugin instanceof SelfContainedPlugin)
        {
            SelfContainedPlugin scp = (SelfContainedPlugin)plugin;
            List<Action> actions = scp.getActions(getModelAlternative());
            if (actions != null)
            {
                for (int i = 0; i < actions.size(); ++i)
                {
                    _popup.add(actions.get(i));
                }
            }
        }
        
        if (plugin instanceof DisplayableWatPlugin)
        {
            DisplayableWatPlugin watPlugin = (DisplayableWatPlugin)plugin;
            
            ModelAlternative malt = getModelAlternative();
            List<EditAction> actions = watPlugin.getEditActions(malt);
            if (actions != null && actions.size() > 0)
            {
                // A separator is added only when earlier groups already put items in the menu, so
                // the menu never starts with one.
                if (_popup.getComponentCount() > 0)
                    _popup.addSeparator();
                
                for (int i = 0; i < actions.size(); ++i)
                {
                    EditAction action = actions.get(i);
                    // Edit actions are bound to this alternative before they are added; global
                    // actions below are added unchanged.
                    action.setModelAlternative(getModelAlternative());
                    _popup.add(actions.get(i));
                }
            }
            
            List<EditAction> globalActions = watPlugin.getGlobalEditActions();
            if (globalActions != null && globalActions.size() > 0)
            {
                if (_popup.getComponentCount() > 0)
                    _popup.addSeparator();
                
                for (int i = 0; i < globalActions.size(); ++i)
                {
                    _popup.add(globalActions.get(i));
                }
            }

            WatFrame wframe = (WatFrame) Browser.getBrowserFrame();
            // The active simulation supplies the name and run directory stamped on each output
            // report.
            WatSimulation sim = wframe.getActiveSimulation();
            
            // Output reports are listed only for independent computable plugins while a simulation
            // is active.
            if(sim != null && (plugin instanceof IndependentComputablePlugin))
            {
	            List<OutputElement> output = watPlugin.getOutputReports(malt);
	            
	            if (output != null)
	            {
	                for (int i = 0; i < output.size(); ++i)
	                {
	                    OutputElement oelem = output.get(i);
	                    oelem.setSimulationName(sim.getName());
	                    oelem.setSimulationDirectory(sim.getRunDirectory());
	                    oelem.setModelAlternative(malt);
	                    _popup.add(oelem);
	                }
	            }
            }
        }

        // When no group added anything, the menu is discarded and nothing is shown.
        if (_popup.getComponentCount() == 0)
        {
            _popup = null;
            return;
        }
        _popup.show(tree, e.getX(), e.getY());
    }
    
    @Override
    public DataEditor getEditor()
    {
        return null;
    }

    @Override
    public boolean hasEditor()
    {
        return false;
    }

    @Override
    public void setManagerProxy(ManagerProxy obj)
    {
    }
    
    @Override
    public String getToolTipText(MouseEvent e)
    {
        // A tooltip request may create and register the manager, since it goes through getManager.
        ModelAlternativeManager mgr = getManager();
        
        if(mgr == null) return null;
        
        ModelAlternative malt = mgr.getModelAlternative();
        
        if(malt == null) return null;
        
        String desc = malt.getDescription();
        String file = malt.getFilename();
        
        // Description and filename are joined by a newline, e.g. "Base run" and "alt.dat" give
        // "Base run\nalt.dat", then converted to HTML; with both null the tip is empty.
        String tip = "";
        
        if(desc != null) tip = desc;
        
        if(file != null)
        {
            if(tip.length() > 0) tip += "\n";
            
            tip += file;
        }
        
        return RMAIO.toHtmlString(tip);
    }
}
