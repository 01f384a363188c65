/*
 * Backs a Swing combo box with the damage function descriptions that the given reader returns for
 * one function type, occupancy type and source. A caller picks the reader and function type once
 * at construction, then calls setOccupancyType each time the occupancy or source changes. That
 * call replaces the list, clears the selection and notifies listeners. The selected item is held
 * apart from the list and is not checked against it.
 */
package hec2.fia.io.hazus;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

public class HazusDamgeFunctionDescriptionComboBoxModel extends AbstractListModel implements ComboBoxModel
{
	private List<String> mDescriptions = new ArrayList<String>();
	private List<ListDataListener> mListDataListeners = new ArrayList<ListDataListener>();
	private HazusDamageFunctionReader mReader = null;
	private int mFunctionType = 0;

	public HazusDamgeFunctionDescriptionComboBoxModel(HazusDamageFunctionReader reader, int functionType)
	{
		mReader = reader;
		mFunctionType = functionType;
	}

	public void setOccupancyType(String occpuancyType, String source)
	{
		if (occpuancyType == null || source == null)
		{
			mDescriptions = new ArrayList<String>();
		}
		
		// The list is always taken from the reader for the stored function type, replacing
		// whatever was shown.
		mDescriptions = mReader.getDescription(mFunctionType, occpuancyType, source);

		setSelectedItem(null);
		// Listeners are told the contents changed so an attached combo box reloads the new
		// descriptions and the cleared selection.
		fireContentsChanged(this, -1, -1);
	}
	
	//ComboBoxModel interface
	Object mSelectedItem = null;
	
	public void setSelectedItem(Object anItem) 
	{
		mSelectedItem = anItem;
	}

	public Object getSelectedItem() 
	{
		return mSelectedItem;
	}

	public int getSize()
	{
		return mDescriptions.size();
	}

	public Object getElementAt(int index)
	{
		// Indexes outside 0..size-1 give null rather than throwing.
		if (index >= 0 && index < getSize())
		{
			return mDescriptions.get(index);
		}
		return null;
	}
}
