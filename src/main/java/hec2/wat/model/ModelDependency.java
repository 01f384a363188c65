package hec2.wat.model;

import com.rma.util.Tree;

import hec2.model.DataLocation;
import hec2.model.ProgramOrderItem;
import hec2.plugin.PathnameUtilities;
import hec2.plugin.timewindow.TimeWindowInfo;
import hec2.plugin.timewindow.TimeWindowManager;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Given a simulation, establish a tree of dependencies. 
 */
public class ModelDependency {
	/**
	 * Nodes are created per alternative and linked parent to child, the parent being the
	 * alternative that must compute first.
	 */
	private WatSimulation _simulation;
	
	// Hashtable mapping ModelAlternatives to their nodes.
	private Map<hec2.plugin.model.ModelAlternative, ComputeDependencyNode<hec2.plugin.model.ModelAlternative>> _nodes = new HashMap<>();
	
    // Tree with ModelAlternative objects.
    private Tree <hec2.plugin.model.ModelAlternative> _tree = new Tree <>();

	public ModelDependency(WatSimulation sim) {
		_simulation = sim;
	}

    public boolean buildDependencyGraph() {
		List<hec2.plugin.model.ModelAlternative> modelAlts = _simulation.getAllModelAlternativeList();
		int size = modelAlts.size();
		// The first alternative is the tree root; an empty list throws IndexOutOfBoundsException
		// here. Only the root is placed in the tree, and other nodes are reached through child
		// links.
		ComputeDependencyNode<hec2.plugin.model.ModelAlternative> root = new ComputeDependencyNode<>(modelAlts.get(0));
		_nodes.put(modelAlts.get(0), root);
		_tree.setRootElement(root);
		// Links are found only to alternatives already given nodes earlier in the list, since the
		// lookup uses _nodes as built so far.
		for (int i = 1; i < size; i++) {
		    hec2.plugin.model.ModelAlternative malt = modelAlts.get(i);
		    if (malt == null) {
		        continue;
		    }
		    
		    // Get the plugin.
		    WatPlugin plugin = getPlugin(malt);
		    if (plugin == null) {
		        continue;
		    }
		    
		    // Create node for this model.
		    ComputeDependencyNode<hec2.plugin.model.ModelAlternative> node = new ComputeDependencyNode <>(malt);
		    _nodes.put(malt, node);
		    
            // If plugin uses remote data for input, setup node to include that data is linked to a previous node.
            List<DataLocation> locations = plugin.getDataLocations(malt, DataLocation.INPUT_LOCATIONS);
            if (locations != null) {
                for (int l=0; l<locations.size(); l++) {
                    DataLocation dl = locations.get(l);
                    
                    // If there's something previous to this data location then assume model is linking to that model.
                    DataLocation dndl = dl.getDownStreamLocation();
                    // Only locations with a downstream location link to another model.
                    if (dndl != null) {
                        String modelToLinkTo = dl.getModelToLinkTo();
                        hec2.plugin.model.ModelAlternative prevMalt = PathnameUtilities.getModelAltToLinkTo(modelToLinkTo, modelAlts);
                        if (prevMalt != null) {
                            ComputeDependencyNode<hec2.plugin.model.ModelAlternative> prevNode = _nodes.get(prevMalt);
                            // The check keeps a parent from getting the same child twice when
                            // several locations link the same pair.
                            if (prevNode != null && !prevNode.containsChild(node)) {
                                prevNode.addChild(node);
                            }
                        }
                    }
                }
            }
		}
		
		// Runs after the data links so time-window links can reuse nodes already created, making
		// any missing ones.
		insertTimeWindowDependencies();
		return true;
	}
	
    /**
     * If a time window manager exists. Use it to create dependencies as required.
     */
    private void insertTimeWindowDependencies() {
    	// This list and the program order list are read by the same index, so they must be the
    	// same length and order.
    	List <hec2.plugin.model.ModelAlternative>modelAlts = _simulation.getModelAlternativeList();
        List<ProgramOrderItem> pois = _simulation.getProgramOrderItemList();
        
        TimeWindowManager twMgr = _simulation.getTimeWindowManager();
        for (int i=0; i<modelAlts.size(); i++) {
        	hec2.plugin.model.ModelAlternative malt = modelAlts.get(i);
        	ProgramOrderItem poi = pois.get(i);
            TimeWindowInfo twInfo = twMgr.getTimeWindowInfo(poi, malt);
            if (twInfo != null) {
            	hec2.plugin.model.ModelAlternative srcMalt = twInfo.getSourceAlt();
                if (srcMalt != null) {
                    // dependency: the source alternative comes before this one
                    ComputeDependencyNode<hec2.plugin.model.ModelAlternative> endNode = _nodes.get(malt);
                    ComputeDependencyNode<hec2.plugin.model.ModelAlternative> startNode = _nodes.get(srcMalt);
                    if (startNode == null) {
                        startNode = new ComputeDependencyNode<>(srcMalt);
                        _nodes.put(srcMalt, startNode);
                    }
                    if (endNode == null) {
                        endNode = new ComputeDependencyNode<>(malt);
                        _nodes.put(malt, endNode);
                    }
                    if (!startNode.containsChild(endNode)) {
                        startNode.addChild(endNode);
                    }
                }
            }
        }
    }
    
    public Tree <hec2.plugin.model.ModelAlternative> getTree() {
    	return _tree;
    }
    
    
    /**
     * Returns an empty list for a null model alternative; otherwise returns null.
     * 
     * @param malt
     * @return an empty list, or null
     */
    public List <hec2.plugin.model.ModelAlternative> getDependiciesFor(hec2.plugin.model.ModelAlternative malt) {
    	List <hec2.plugin.model.ModelAlternative>deps = new ArrayList <>();
    	if (malt == null) {
    		return deps;
    	}
    	
    	// Any non-null alternative gets null, so callers must check for it.
    	return null;
    }
    
	protected WatPlugin getPlugin(hec2.plugin.model.ModelAlternative malt) {
	    String program = malt.getProgram();
	    SimpleWatPlugin plugin = WatPluginManager.getPlugin(program);
	    // Plugins that are not WatPlugins give null, and their alternatives get no node.
	    if (plugin instanceof WatPlugin) {
	        return (WatPlugin) plugin;
	    } else {
	        return null;
	    }

	}
}
