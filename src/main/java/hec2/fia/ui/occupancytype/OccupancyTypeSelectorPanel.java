/*
 * Supplies a selector with the current project's occupancy types, taken from the manager named
 * OccupancyTypeManager, which is looked up once at construction time.
 */
package hec2.fia.ui.occupancytype;

import com.rma.model.Project;

import hec.gui.SelectorPanel;

import hec2.fia.model.OccupancyTypeManager;

import java.util.ArrayList;
import java.util.List;

public class OccupancyTypeSelectorPanel extends SelectorPanel
{
	OccupancyTypeManager _occupancyTypeList = null;
	public OccupancyTypeSelectorPanel()
	{
        _occupancyTypeList = (OccupancyTypeManager)Project.getCurrentProject().
                    getManager("OccupancyTypeManager", OccupancyTypeManager.class);
	}

    public void damageCategoryChanged() {
		
	}
	
    public void fillPanel(){
        // Null entries are skipped and the first remaining type is selected; if the manager is
        // missing or its array is empty, the existing selection list is left as it was.
        Object[] occTypeList = _occupancyTypeList != null ? _occupancyTypeList.getObjectArray() : null;
        if (occTypeList != null && occTypeList.length != 0){
            List list = new ArrayList();
            for (int i = 0 ; i < occTypeList.length; i++){
                if (occTypeList[i] != null){
                    list.add(occTypeList[i]);
                }
            }
            setSelectionList(list);
            if (list.size() > 0){
                setSelectedIndex(0);
            }
        }
    }
}
