package hec2.fia.ui;

import hec2.fia.util.Icons;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

/**
 * Maps tree node classes with icon.
 */
public class TreeIconMap
{
    /**
     * The mappings of object class to icon.
     */
    public static final Map ICON_MAP = new HashMap();

    static
    {
        ICON_MAP.put(GlobalDataNode.class, Icons.WORLD_ICON);
    }

    /**
     * Gets the icon for a tree node manager.
     *
     * @param obj the tree node manager
     * @return the icon for a tree node manager.
     */
    public Icon getIcon(Object obj)
    {
        if(obj == null)
        {
            return null;
        }
        // Matches on the exact class only, so subclasses of GlobalDataNode get no icon.
        return (Icon)ICON_MAP.get(obj.getClass());
    }
}
