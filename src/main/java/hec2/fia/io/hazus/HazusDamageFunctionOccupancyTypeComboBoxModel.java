package hec2.fia.io.hazus;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

/**
 * Data Model of the combo box for the occupancy types of HazusDamageFunction Objects.
 */
public class HazusDamageFunctionOccupancyTypeComboBoxModel implements ListModel, ComboBoxModel {

    private List<String> mOccupancyTypes = new ArrayList<String>();
    private List<ListDataListener> mListDataListeners = new ArrayList<ListDataListener>();

    /**
     * Constructor to build an OccupancyType combo box model associated with the specified reader and
     * function type
     * @param reader
     * @param functionType
     */
    public HazusDamageFunctionOccupancyTypeComboBoxModel(HazusDamageFunctionReader reader, int functionType) {
        // Get the initial Occupancy Types From the Reader
        mOccupancyTypes = reader.getOccupancyTypes(functionType);
    }

    @Override
    public int getSize() {
        return (mOccupancyTypes != null) ? mOccupancyTypes.size() : 0;
    }

    @Override
    public Object getElementAt(int index) {
        // Indexes out of range give null instead of throwing.
        if (index>=0 && index<getSize())
        {
            return mOccupancyTypes.get(index);
        }
        return null;
    }

    @Override
    public void addListDataListener(ListDataListener l) {
        if (l != null) {
            mListDataListeners.add(l);
        }
    }

    @Override
    public void removeListDataListener(ListDataListener l) {
        if (l != null) {
            mListDataListeners.remove(l);
        }
    }
    Object selectedItem = null;

    @Override
    public void setSelectedItem(Object anItem) {
        selectedItem = anItem;
    }

    @Override
    public Object getSelectedItem() {
        return selectedItem;
    }
}
