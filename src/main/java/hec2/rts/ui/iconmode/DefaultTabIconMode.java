/*
 * Fallback mode for tabs with no icon support: it reports the tab's title as its name but gives no
 * popup menu, no node creation, no double-click behavior and no time window. Its nested listener
 * repaints the browser's active map window whenever icons are updated.
 */
package hec2.rts.ui.iconmode;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.client.MapSchematic;

import hec.iconlocationset.TimeWindowProvider;
import hec.iconlocationset.UpdateServiceListener;
import hec.iconlocationset.cookies.Mode;
import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.model.IconNode;

import hec2.rts.ui.RtsTab;

import javax.swing.JPopupMenu;

/**
 * Icon action behavior for unsupported tabs.
 */
public class DefaultTabIconMode implements Mode {
	RtsTab mTab;
	public DefaultTabIconMode(RtsTab tab) {
		mTab = tab;
	}
	
	@Override
	public String getName(){
		return mTab.getTabTitle();
	}
	
	public JPopupMenu createPopupMenu(IconGlyph iconGlyph, IconNode node) {
		return null;
	}
	
	public boolean canCreateNodes(){
		return false;
	}

	public void doubleClickAction(IconGlyph iconGlyph, IconNode tsnode){
	}

	public TimeWindowProvider getTimeWindowProvider(){
		return null;
	}

	public static class IconUpdateServiceListenerImpl implements UpdateServiceListener {

		public void iconsUpdated() {
			BrowserFrame bframe = Browser.getBrowserFrame();
			MapSchematic mschematic = bframe.getActiveMapWindow();
			// With no active map window there is nothing to repaint, so the update is ignored.
			if( mschematic != null ){
				mschematic.paintMap();
			}
		}
	}
}
