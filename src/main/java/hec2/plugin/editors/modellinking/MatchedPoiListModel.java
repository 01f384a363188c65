/*
 * List model of matched program-order items that drops incomplete entries before passing them to
 * RmaListModel, and fires a change only when the selected object actually changes.
 */
package hec2.plugin.editors.modellinking;

import java.util.Collection;
import java.util.Iterator;

import rma.swing.list.RmaListModel;

public class MatchedPoiListModel extends RmaListModel
{

    private static final long serialVersionUID = 53740383729999257L;

    public MatchedPoiListModel(boolean sort, Collection<MatchedProgramOrderItem> mpoItems)
    {
        super(sort, removeMissing(mpoItems));
    }
    
    /**
     * Works in place: null entries and items whose mAlt or poi is null are removed from the
     * caller's own collection, which is then returned, so its iterator must support remove.
     */
    public static Collection removeMissing(Collection mpoItems)
    {
        // if there is a problem with the MatchedProgramOrderItem, don't use it.
        Iterator iter = mpoItems.iterator();
        while(iter.hasNext())
        {
            Object obj = iter.next();
            if( obj == null)
                iter.remove();
            
            if( obj instanceof MatchedProgramOrderItem)
            {
                MatchedProgramOrderItem mpoi = (MatchedProgramOrderItem)obj;
                if( mpoi.mAlt == null || mpoi.poi == null)
                    iter.remove();
            }
        }
        return mpoItems;
    }

    /* (non-Javadoc)
     * @see rma.swing.list.RmaListModel#setSelectedItem(java.lang.Object)
     */
    @Override
    public void setSelectedItem(Object anObject)
    {
        // Compares by reference: a different non-null object, or a first non-null one, fires with
        // indices -1, -1 as a selection change; null over null does nothing.
        if( _selectedObject != null && _selectedObject != anObject || _selectedObject== null && anObject != null )
        {
            _selectedObject = anObject;
            fireContentsChanged(this, -1, -1);
        }
    }
    
    
    
}
