/*
 * Widens a run time window so that it covers at least a fixed minimum window. A start later than
 * the minimum's start is pulled back to it, and an end earlier than the minimum's end is pushed
 * out to it. For example, an input from hour 8 to hour 12 with a minimum from hour 6 to hour 10
 * becomes hour 6 to hour 12. A null input gives a clone of the minimum window.
 */
package hec2.plugin.timewindow.modifier;

import hec.lang.annotation.Scriptable;
import hec.model.RunTimeWindow;

import org.jdom.Element;

@Scriptable
public class ExpandToIncludeModifier  implements  TimeWindowModifier{

    /**
     * Stored without copying and read in apply and clone, so it must be non-null before either
     * runs.
     */
    private RunTimeWindow _minWindow;

    public ExpandToIncludeModifier(RunTimeWindow minWindow) {
        _minWindow = minWindow;
    }

    @Override
    public RunTimeWindow apply(RunTimeWindow rtw) {
        RunTimeWindow retval = null;
        if(rtw == null){
            retval = _minWindow.clone();
        }else{
            retval = rtw.clone();
            // Strict comparisons mean that equal times are left as they are.
            boolean startsAfter = 0<rtw.getStartTime().compareTo(_minWindow.getStartTime());
            if(startsAfter){
                retval.setStartTime(_minWindow.getStartTime());
            }
            boolean endsBefore = 0>rtw.getEndTime().compareTo(_minWindow.getEndTime());
            if(endsBefore){
                retval.setEndTime(_minWindow.getEndTime());
            }    
        }
        return retval;
    }

    @Override
    public void saveData(Element modifierElem) {
        
    }

    @Override
    public void loadData(Element modifierElem) {
        
    }
    
    @Override 
    public ExpandToIncludeModifier clone(){
        ExpandToIncludeModifier clone = null;
        try {
            clone = (ExpandToIncludeModifier) super.clone();
            // Gives the copy its own clone of the minimum window; on failure the printed exception
            // leaves the method returning null.
            clone._minWindow = _minWindow.clone();
        } catch (CloneNotSupportedException e) {
            System.out.println("CloneNotSupportedException "+e);
        }
        return clone;
    }
}
