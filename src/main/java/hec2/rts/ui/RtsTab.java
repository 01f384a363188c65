/*
 * Contract for a tab in the main window: cloning, optionally into another frame, title and icon,
 * map creation for its type, hooks for watershed open, save and close and for mode opening, and a
 * flag array of runs that gave results.
 */
package hec2.rts.ui;

import com.rma.client.MapSchematic;

import javax.swing.Icon;
import javax.swing.JFrame;

import rma.util.lookup.Lookup;

public interface RtsTab extends Cloneable, Lookup.Provider
{
	RtsTab clone();
	RtsTab clone(JFrame frame);
	
	String getTabTitle();

	MapSchematic createNewMapSchematic(String name);

	RtsTabType getMapType();
	
    public Icon getTabIcon();
    
    boolean watershedClosing();
    
    void watershedOpened();
    
    void watershedSaving();
    
    void clearTab();
    
    Lookup getLookup();
    
    void modeOpening();
    
    String getTimeWindowString();
    
    //== Some ModelAlternative + Event combos don't produce results.  Keep a list of valid runs.
    void setValueSet(boolean[] valueSet);
    boolean[] getValueSet();
}
