/*
 * List cell renderer that labels an OutputVariableImpl with its location and name and adds the
 * icon of the plugin that produced it; other values keep the default rendering.
 */
package hec2.wat.action;

import hec.io.PairedDataContainer;

import hec2.model.ProgramOrderItem;
import hec2.wat.model.tracking.OutputVariableImpl;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class OutputVarCellRenderer extends DefaultListCellRenderer
{
	public Component getListCellRendererComponent( JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus )
	{  
        // The default renderer sets text and icon first, so a reused label does not carry values
        // over from a previous row.
        Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if ( comp instanceof JLabel && value instanceof OutputVariableImpl)
        {
        	OutputVariableImpl ovar = (OutputVariableImpl)value;
        	PairedDataContainer pdc = ovar.getPairedDataContainer();
        	if ( pdc != null )
        	{
        		String location = pdc.location;
        		if ( location != null )
        		{
        			// Only the text after the first hyphen of the location is kept: location
        			// R1-Gage with variable text Flow gives the label Gage-Flow. A location
        			// without a hyphen is used whole.
        			int idx = location.indexOf( "-" );
        			if ( idx > -1 )	location = location.substring( idx + 1 );
        			String toString = location.concat( "-" ).concat( ovar.toString() );
        		
        			((JLabel)comp).setText( toString );
        		}
        	}
        	// if the variable is plugin and the application added the plugin name to the list
        	// then we could check for the plugin and set the icon for the list item
        	
        	String pluginName = ovar.getPlugin();
         	
        	// The icon comes from the WatPlugin's program order item. Any other plugin, or a
        	// missing item, leaves the default icon.
        	SimpleWatPlugin plugin = WatPluginManager.getPlugin(pluginName);
        	if ( plugin instanceof WatPlugin )
        	{
        		ProgramOrderItem poi = ((WatPlugin)plugin).getProgramOrderItem();
        		if ( poi != null )
        		{
        			((JLabel)comp).setIcon( poi.getIcon() );
        		}
        	}
        }
        
        return(comp);
	}
}
