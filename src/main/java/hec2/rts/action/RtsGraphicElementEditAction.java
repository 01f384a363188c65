/*
 * Opens the editor for a map graphic element through the plugin named by the element's program
 * name. It does this only when that plugin is an RtsPlugin.
 */
package hec2.rts.action;

import hec2.map.GraphicElement;
import hec2.plugin.SimplePlugin;
import hec2.plugin.action.GraphicElementAction;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;

import java.awt.event.ActionEvent;

/**
 * This handles the case, when the graphic element is associated with the RTS Plugin
 */
public class RtsGraphicElementEditAction extends GraphicElementAction
{

    public RtsGraphicElementEditAction(GraphicElement ge)
    {
        super(ge);
    }

    public void actionPerformed(ActionEvent e)
    {
        // The plugin is looked up by the program name stored on the element.
        SimplePlugin rtsPlugin = RtsPluginManager.getPlugin(_graphicElement.getProgramName());
        // A missing plugin gives null, which fails instanceof just as a non-RTS plugin does; in
        // both cases the click does nothing.
        if(rtsPlugin instanceof RtsPlugin)
        {
            ((RtsPlugin)rtsPlugin).displayEditor(_graphicElement);
        }
    }

}
