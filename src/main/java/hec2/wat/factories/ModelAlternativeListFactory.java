package hec2.wat.factories;

import hec.watershed.model.Condition;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.ModelAlternativeDirectoryScanner;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Uses the WatPlugin to get a list of ModelAlternatives
 */
public class ModelAlternativeListFactory
{
    /**
     * Map ProgramOrderItem model to file scanners
     */
    private static Map _directoryScanners = new HashMap();

    /**
     * Compile a list of ModelAlternatives.
     * @param poi the program order item whose plugin supplies the list
     * @param cond the condition passed to the plugin
     * @return a List of ModelAlternatives, empty if none are available.
     */
    public static  List<ModelAlternative> getModelAlternatives( ProgramOrderItem poi, Condition cond )
    {
        // Every failure path returns an empty list, never null, so callers can iterate without
        // checks.
        if ( poi == null)
        {
            return new Vector<ModelAlternative>(0);
        }
        
        List<ModelAlternative>v  = null;
        
        SimpleWatPlugin plugin = WatPluginManager.getPlugin( poi.getName());
        if ( plugin == null)
        {
            System.out.println("getModelAlternatives: no Plugin for " + poi);
            return new Vector<ModelAlternative>(0);
        }
        
        
        // Plugins that are not WatPlugins cannot list alternatives and yield an empty list.
        if ( plugin instanceof WatPlugin)
        {
            WatPlugin watPlugin = (WatPlugin)plugin;
            // The plugin's own list is returned as is, not copied.
            v = watPlugin.getModelAlternatives( cond );
            if (v == null)
            {
                return new ArrayList<ModelAlternative>(0);
            }
            else
            {
                return v;
            }
            
        }
 
        return new ArrayList<ModelAlternative>(0);
    }

    /**
     * Get a ModelAlternativeDirectoryScanner for a ProgramOrderItem
     * @see hec2.wat.model.ModelAlternativeDirectoryScanner
     * @param poi a ProgramOrderItem to use
     */
    protected static ModelAlternativeDirectoryScanner getModelAlternativeDirectoryScanner( ProgramOrderItem poi)
    {
        // Throws NullPointerException on a null poi; returns null when no scanner was registered
        // for that name.
        ModelAlternativeDirectoryScanner retval = 
        (ModelAlternativeDirectoryScanner)ModelAlternativeListFactory._directoryScanners.get(poi.getName());
        
        
        return retval;
        
    }
    /**
     * Adds a ModelAlternativeDirectoryScanner for a ProgramOrderItem
     * @param poi a program order item to cache
     * @param scanner the ModelAlternativeDirectoryScanner to use for this poi
     */
    public static void addModelAlternativeDirectoryScanner( ProgramOrderItem poi, ModelAlternativeDirectoryScanner scanner)
    {
        // Null arguments are ignored without notice.
        if (poi == null || scanner == null)
        {
            return;
        }
        
        // Keyed by name, so a second scanner for the same name replaces the first.
        ModelAlternativeListFactory._directoryScanners.put(poi.getName(), scanner );
        
    }

}
