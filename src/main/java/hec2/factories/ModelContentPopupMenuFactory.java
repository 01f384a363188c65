/*
 * Keeps a static map from each ProgramOrderItem to a popup menu: addPopupMenuMapping registers or
 * replaces an entry, and getPopupMenu looks it up.
 */
package hec2.factories;

import hec2.model.ProgramOrderItem;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JPopupMenu;

public class ModelContentPopupMenuFactory {
	private static Map _popupToPoiMap = new HashMap();
	private ModelContentPopupMenuFactory() {}
	
	public static JPopupMenu getPopupMenu(ProgramOrderItem poi) {
		if (poi == null) {
			return null;
		}
		
		// Returns null when no menu was registered for this item.
		JPopupMenu menu = (JPopupMenu) _popupToPoiMap.get(poi);
			
		return menu;
	}

	public static void addPopupMenuMapping(ProgramOrderItem poi, JPopupMenu menu) {
		_popupToPoiMap.put(poi, menu);
	}

}
