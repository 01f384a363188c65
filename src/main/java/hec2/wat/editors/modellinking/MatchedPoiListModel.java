/*
 * List model of matched program order items that sets the selection and fires a change with
 * indexes -1 only when the new object differs by identity from the current one.
 */
package hec2.wat.editors.modellinking;

import java.util.Collection;

import rma.swing.list.RmaListModel;

public class MatchedPoiListModel extends RmaListModel
{
	private static final long serialVersionUID = 53740383729999257L;

	public MatchedPoiListModel(boolean sort, Collection<MatchedProgramOrderItem> mpoItems)
	{
		super(sort, mpoItems);
	}
	
	public void setSelectedItem(Object anObject)
	{
		if (  (_selectedObject != null && _selectedObject != anObject)
		    || (_selectedObject == null && anObject != null))
		{
			_selectedObject = anObject;
			fireContentsChanged(this, -1, -1);
		}
	}
}
