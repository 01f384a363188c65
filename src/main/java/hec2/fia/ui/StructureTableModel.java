package hec2.fia.ui;

import hec.event.DataListEvent;
import hec.event.DataListListener;
import hec.model.AbstractDataListTableModel;
import hec.model.DataObject;

import hec2.fia.model.IStructure;
import hec2.fia.model.IStructureDataList;
import hec2.fia.model.StructureManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import rma.util.Contains;
import rma.util.RMAIO;
import rma.util.RMASort;

/**
 * Table model over a structure data list that shows one row per id in m_filteredIds, plus one
 * blank row for a new record. Row edits are held in TableDataDelegate objects in m_tempObjects
 * until a commit copies them back into the data list.
 */
public class StructureTableModel extends AbstractDataListTableModel implements DataListListener
{
    /**
     * Stays null if the delegate class name cannot be loaded, in which case newDelegateInstance
     * will throw and report on every call.
     */
    private Class    m_delegateClass = null;
    private Map      m_clsTable = null;
    /**
     * Row order of the table. m_tempObjects keeps one slot per id in the same order, followed by
     * the blank row that addRow appends.
     */
    protected long[] m_filteredIds;

    // caching for data delegates, keyed by id.
    //  when a table operation occurs that invalidates the map (deletions and adds),
    //  the boolean is set. The map is recreated later when some searching operation is needed.
    Map _tempObjectMap = new HashMap();
    /**
     * Starts true so the first findDelegate call builds the map. Anything that adds, removes or
     * reorders delegates must set it again.
     */
    private boolean _needToMapTempObjects = true;

    public StructureTableModel(String delegateClass, String [] colNames, StructureManager sm, long[] filteredIds)
    {
        m_dataList = sm;
        m_columnNames = colNames;
        m_clsTable = new HashMap();

        try
        {
            // A failure here is only printed, so the model is still built and later delegate
            // creation returns null.
            m_delegateClass = Class.forName(delegateClass);
        }
        catch(ClassNotFoundException e)
        {
            System.out.println("ERROR <StructureTableModel.init()> : Error finding class for Delegate");
            System.out.println(e.getMessage());
            e.printStackTrace();
        }

        // a null filter id array is treated as an empty one (no ids allowed)
        if (filteredIds == null)
        {
            filteredIds = new long[0];
        }
        // This also appends the blank row and sorts by name, so the caller's array is reordered in
        // place.
        setFilteredIds(filteredIds);
    }
    public void setTableDataDelegate (String className)
    {
        try
        {
            m_delegateClass = Class.forName(className);
            fireTableDataChanged();
        }
        catch(ClassNotFoundException e)
        {
            System.out.println("ERROR <StructureTableModel.init()> : Error finding class for Delegate");
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Sets the value in the cell at <code>columnIndex</code> and
     * <code>rowIndex</code> to <code>aValue</code>.
     *
     * @param	aValue		 the new value
     * @param	rowIndex	 the row whose value is to be changed
     * @param	columnIndex 	 the column whose value is to be changed
     * @see #getValueAt
     * @see #isCellEditable
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        if (rowIndex >= 0 && rowIndex < m_tempObjects.size())
        {
            // A null slot means that row has not been loaded yet. Setting a value there is
            // ignored.
            TableDataDelegate delegate = (TableDataDelegate)m_tempObjects.get(rowIndex);
            if (delegate == null)
            {
                return;
            }

            delegate.setValueAt(columnIndex, aValue);

            // An edit can change the delegate's id or name, so the id map is rebuilt before its
            // next use.
            _needToMapTempObjects = true;
        }
    }

    public void setColumnClass(int col, Class cls)
    {
        m_clsTable.put(new Integer(col), cls);
    }

    /** Return whether or not a particular cell is editable
        *
        * @param rowIndex     Index of row in table (not underlying datalist)
        * @param columnIndex   Index of a column (same index in table and underlying datalist)
        */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        TableDataDelegate delegate = null;

        // With no loaded delegate, a fresh instance answers the question, so editability depends
        // only on the column. This throws if rowIndex is outside m_tempObjects.
        if((delegate = (TableDataDelegate)m_tempObjects.get(rowIndex)) != null)
        {
            return delegate.isCellEditable(columnIndex);
        }
        else if((delegate = newDelegateInstance()) != null)
        {
            return delegate.isCellEditable(columnIndex);
        }
        else
        {
            return false;
        }
    }

    /**
     * Returns the value for the cell at <code>col</code> and
     * <code>row</code>.
     *
     * @param	row 	the row whose value is to be looked up
     * @param	col	the column whose value is to be looked up
     * @return	the value Object at the specified cell
     */
    @Override
    public Object getValueAt(int row, int col)
    {
        if(row >=0 && row < m_tempObjects.size())
        {
            if(col >= 0 && col<getColumnCount())
            {
                TableDataDelegate delegate = null;

                // Delegates are loaded lazily here, the first time a row is read. The new delegate
                // is stored before it is filled, so if a lookup below fails, the row keeps an
                // empty delegate.
                if((delegate = (TableDataDelegate)m_tempObjects.get(row)) == null)
                {
                    delegate = newDelegateInstance();
                    if (delegate == null)
                    {
                        return null;
                    }

                    m_tempObjects.set(row, delegate);

                    long id = -1L;
                    if(m_filteredIds != null)
                    {
                        if (row >= m_filteredIds.length)
                        {
                            return null;
                        }
                        // When there is no filter array, rows follow the data list's own order.
                        id = m_filteredIds[row];
                    }
                    else
                    {
                        if (row >= m_dataList.getObjectCount())
                        {
                            return null;
                        }
                        id = ((IStructureDataList)m_dataList).getStructIdAt(row);
                    }

                    ((IStructureDataList)m_dataList).getStructureName(id);

                    IStructure struct = (IStructure)m_dataList.getObject(id);
                    if(struct == null)
                    {
                       return null;
                    }
                    delegate.copyInto((DataObject)struct);
                }

                return delegate.getValueAt(col);
            }
            else
            {
                return null;
            }
        }
        else
        {
            return null;
        }
    }

    /**
     * Returns the class registered for <code>col</code>, otherwise the class of
     * the value in the first row, otherwise <code>Object.class</code>.
     *
     * @param	col	the column being queried
     * @return	the column class
     */
    @Override
    public Class getColumnClass(int col)
    {
        Class cls;
        if((cls=(Class)m_clsTable.get(new Integer(col))) != null)
        {
            return cls;
        }
        // Calling this loads row 0 as a side effect. An empty or failing first row gives
        // Object.class.
        if(getValueAt(0, col) != null)
        {
            return getValueAt(0,col).getClass();
        }
        else
        {
            return new Object().getClass();
        }
    }

    public int getColumnParameter(int col)
    {
        TableDataDelegate delegate = null;

        try
        {
            delegate = (TableDataDelegate)m_tempObjects.get(0);
        }
        catch(Exception e)
        {
            delegate = null;
        }

        if (delegate == null)
        {
            delegate = newDelegateInstance();
        }
        // Throws NullPointerException if neither a row delegate nor a new instance is available.
        return delegate.getColumnParameter(col);
    }

    /**
     * Returns the row for the given record id.
     * @param recordId the long record id.
     * @return the row for the given record id. Will be Integer.MIN_VALUE if a row could not be found.
     */
    public int getRow(long recordId)
    {
        if (m_filteredIds != null)
        {
            for (int ii = 0; ii < m_filteredIds.length; ii++)
            {
                if (m_filteredIds[ii] == recordId)
                {
                    return ii;
                }
            }
        }
        else
        {
            for (int ii = 0; ii < m_dataList.getObjectCount(); ii++)
            {
                if(((IStructureDataList)m_dataList).getStructIdAt(ii) == recordId)
                {
                    return ii;
                }
            }
        }
        // Integer.MIN_VALUE rather than -1 marks a missing record, so callers must compare against
        // it.
        return Integer.MIN_VALUE;
    }

    /**
     * Returns the record id for the given row.
     * @param row the row
     * @return the record id for the given row. Will be Long.MIN_VALUE if the record id could not be found.
     */
    public long getRecordId(int row)
    {
        if (m_filteredIds != null)
        {
            if (row < 0 || row >= m_filteredIds.length)
            {
                return Long.MIN_VALUE;
            }
            else
            {
                return m_filteredIds[row];
            }
        }
        else
        {
            if (row < 0 || row >= m_dataList.getObjectCount())
            {
                return Long.MIN_VALUE;
            }
            else
            {
                return ((IStructureDataList)m_dataList).getStructIdAt(row);
            }
        }
    }

    public void resetModel()
    {
        // we need to reset our id array
        setFilteredIds(m_filteredIds);

        clearEdits();
    }

    /**
     * Sorts this model in ascending alphabetical order by Structure name.
     */
    public void sortAscending()
    {
        sort(true);
    }

    /**
     * Sorts this model in descending alphabetical order by Structure name.
     */
    public void sortDescending()
    {
        sort(false);
    }

    /**
     * Sorts ids by upper-cased name, then rebuilds m_tempObjects in the same order. Delegates are
     * matched by id, so rows with no loaded delegate become null again. Rows not yet saved,
     * including the blank row, follow the sorted rows.
     */
    private void sort(boolean ascending)
    {
        List nameList = new ArrayList(m_filteredIds.length);
        List idList = new ArrayList(m_filteredIds.length);

        for(int ii = 0; ii<m_filteredIds.length; ii++)
        {
            // get string thats getting compare
            String name = null;

            // select from temp objects
            TableDataDelegate delegate = findDelegate(m_filteredIds[ii]);
            if (delegate != null)
            {
                name = delegate.getName();
            }
            else
            {
                name = ((IStructureDataList)m_dataList).getStructureName(m_filteredIds[ii]);
            }

            if (name != null)
            {
                // Upper-casing makes the order ignore case. A null name sorts as "", which puts it
                // first when ascending.
                nameList.add(name.toUpperCase());
            }
            else
            {
                nameList.add("");
            }

            idList.add(new Long(m_filteredIds[ii]));
        }

        if(ascending)
        {
            //sorted in order
            RMASort.mergeSort(nameList, idList);
        }
        else
        {
            //sort out of order
            RMASort.mergeSort(nameList, idList);
            // Both lists are reversed so names and ids stay paired. Names that are equal keep the
            // reverse of their stable order.
            Collections.reverse(idList);
            Collections.reverse(nameList);
        }

        // recreate ro id array
        for(int ii = 0; ii<m_filteredIds.length; ii++)
        {
            Long l = (Long) idList.get(ii);
            m_filteredIds[ii] = l.longValue();
        }

        // recreate delegate array in new sorted order
        ArrayList tempList = new ArrayList(m_filteredIds.length);
        for(int ii = 0; ii<m_filteredIds.length; ii++)
        {
            tempList.add(findDelegate(m_filteredIds[ii]));
        }
        for(int ii = 0; ii<m_tempObjects.size(); ii++)
        {
            TableDataDelegate delegate = (TableDataDelegate) m_tempObjects.get(ii);
            if (delegate != null && delegate.getId() == Long.MIN_VALUE)
            {
                tempList.add(delegate);
            }
        }
        m_tempObjects.clear();
        m_tempObjects.addAll(tempList);
        _needToMapTempObjects = true;

        // refresh
        fireTableDataChanged();

    }

    private void buildTempObjectMap()
    {
        // we need to re-map temp objects to reflect the new positions after sort
        _tempObjectMap.clear();
        // Only loaded delegates are mapped. If two delegates report the same id, the later row
        // wins.
        for(int ii = 0; ii<m_tempObjects.size(); ii++)
        {
            TableDataDelegate delegate = (TableDataDelegate) m_tempObjects.get(ii);
            if (delegate != null)
            {
                Long l = new Long(delegate.getId());
                _tempObjectMap.put(l, delegate);
            }
        }
        _needToMapTempObjects = false;
    }

    /** convenience function to find a delegate for a given id
     * @param id
     * @return the delegate, null if none found
     */
    private TableDataDelegate findDelegate(long id)
    {
        if (_needToMapTempObjects)
        {
            buildTempObjectMap();
        }
        Long l = new Long(id);
        TableDataDelegate delegate = (TableDataDelegate) _tempObjectMap.get(l);

        return delegate;
    }

    /**
     * Returns the first row at or after <code>startDelegateIndex</code> whose structure
     * name contains <code>match</code>, optionally wrapping around to the beginning.
     *
     * @return	the matching row, or -1 if none was found
     */
    @Override
    public int firstIndexOf(String match, int startDelegateIndex, boolean loop, boolean wholeWord, boolean caseSensitive)
    {
        // error checking
        if (startDelegateIndex < 0 || startDelegateIndex >= m_filteredIds.length)
        {
            return -1;
        }

        Contains contains = new Contains(wholeWord);

        if (caseSensitive == false)
        {
            match = match.toUpperCase();
        }

        for (int delegateIndex = startDelegateIndex; delegateIndex < m_filteredIds.length; delegateIndex++)
        {
            if (matchDelegateIndex(delegateIndex, match, caseSensitive, contains) == true)
            {
                return delegateIndex;
            }
        }

        // we failed to find a match, check the beginning
        if (loop == false)
        {
            // we failed to find a match
            return -1;
        }
        else
        {
            // loop around and continue looking at the beginning of the lines
            for (int delegateIndex = 0; delegateIndex < startDelegateIndex; delegateIndex++)
            {
                if (matchDelegateIndex(delegateIndex, match, caseSensitive, contains) == true)
                {
                    return delegateIndex;
                }
            }

            // we failed to find a match
            return -1;
        }
    }

    @Override
    public int lastIndexOf(String match, int startDelegateIndex, boolean wholeWord, boolean caseSensitive)
    {
        // error checking
        if (startDelegateIndex < 0 || startDelegateIndex >= m_filteredIds.length)
        {
            return -1;
        }

        Contains contains = new Contains(wholeWord);

        if (caseSensitive == false)
        {
            match = match.toUpperCase();
        }

        // The search runs backward only and never wraps around.
        for (int delegateIndex = startDelegateIndex; delegateIndex >= 0; delegateIndex--)
        {
            if (matchDelegateIndex(delegateIndex, match, caseSensitive, contains) == true)
            {
                return delegateIndex;
            }
        }

        // we failed to find a match
        return -1;
    }

    /**
     * Commits all modified and valid objects in the temp objects array.
     */
    @Override
    public boolean commitTable()
    {
        try
        {
            ((IStructureDataList)m_dataList).removeDataListListener(this);
            // The data list listener is detached so that this model's own adds and updates do not
            // come back as events that change m_tempObjects during the loop. The finally block
            // reattaches it.
            for(int i = 0; i < getRowCount(); ++i)
            {
               TableDataDelegate delegate = (TableDataDelegate)m_tempObjects.get(i);

               if(delegate == null || (!delegate.isModified()) || (!delegate.isValid()))
               {
                  continue;
               }

               // An id of Long.MIN_VALUE marks a row that has never been saved, so a new data
               // object is created for it.
               if(delegate.getId() == Long.MIN_VALUE)
               {
                  IStructure sObj = (IStructure)m_dataList.newDataObject("","");
                  delegate.copyIntoStructure((DataObject)sObj);
                  if(m_dataList.doesExist(sObj.getName()))
                  {
                     RMAIO.postError(m_parentComponent, "The name " + sObj.getName() + " already exists. \nPlease choose another name." );
                     // Stops at the first duplicate name. Rows committed before it stay committed.
                     return false;
                  }

                  m_dataList.addNewObject((DataObject)sObj);
                  // Copying back gives the delegate the id that was just assigned, so later
                  // commits update the record instead of inserting it again.
                  delegate.copyInto((DataObject)sObj);
                  addFilteredId(delegate.getId());
                  delegate.setModified(false);
               }
               else
               {
                  IStructure dobj = (IStructure)m_dataList.getObject(delegate.getId());
                  if(dobj == null)
                  {
                     continue;
                  }

                  delegate.copyIntoStructure((DataObject)dobj);
                  if(commitDataObject((DataObject)dobj) == false)
                  {
                     return false;
                  }
                  delegate.setModified(false);
               }
            }
            return true;
        }
        finally
        {
            ((IStructureDataList)m_dataList).addDataListListener(this);
        }
    }

    /**
     *Overriding this method to use newDelegateInstance method
     */
    @Override
    public void addRow()
    {
       TableDataDelegate delegate = newDelegateInstance();
       // This overload does not set _needToMapTempObjects. The blank row has no stored id, so the
       // map is unaffected.
       m_tempObjects.add(delegate);
       fireTableDataChanged();
    }

    /**
     *Overriding this method to use newDelegateInstance method
     */
    public void addRow(List data)
    {
       m_tempObjects.add(newDelegateInstance());

       _needToMapTempObjects = true;

       fireTableDataChanged();
    }

    /**
     *Overriding this method to use newDelegateInstance method
     */
    public void insertRow(int row, List data)
    {
        if(row >=0 && row < m_tempObjects.size())
        {
           // A row cannot be inserted at the end with this method. Use addRow for that.
           m_tempObjects.add(row, newDelegateInstance());
           fireTableRowsInserted(row,row);
        }
        return;
    }

    public void deleteRow(int row)
    {
        if(row >= 0 && row < m_tempObjects.size())
        {
            try
            {
                _needToMapTempObjects = true;
                ((IStructureDataList)m_dataList).removeDataListListener(this);
                TableDataDelegate delegate = (TableDataDelegate)m_tempObjects.get(row);
                long id = (delegate != null) ? delegate.getId() : getRecordId(row);
                String name = (delegate != null) ? delegate.getName() : ((IStructureDataList)m_dataList).getStructureName(id);
                // A row that was never committed is removed without asking.
                // Returning early also skips updating the filter ids.
                if(id == Long.MIN_VALUE) //non-committed creation
                {
                   m_tempObjects.remove(row);
                   fireTableRowsDeleted(row,row);
                   return;
                }
                int result = RMAIO.postYesNoWarning(m_parentComponent, "Are you sure you want to delete record - " + name);
                if(result != JOptionPane.YES_OPTION)
                {
                   return;
                }

                // remove the structure from the data list
                if(m_dataList.removeObject(id) == false)
                {
                   RMAIO.postError(m_parentComponent, "An Error Occurred while trying to delete the record - "+name);
                   return;
                }
                m_tempObjects.remove(row);

                // now we need to update the filtered id's
                if (row < m_filteredIds.length)
                {
                    long[] temp = m_filteredIds;
                    m_filteredIds = new long[temp.length-1];
                    int length = temp.length - row - 1;
                    System.arraycopy(temp, 0, m_filteredIds, 0, row);
                    System.arraycopy(temp, row+1, m_filteredIds, row,length);
                }

                fireTableRowsDeleted(row,row);
            }
            finally
            {
                ((IStructureDataList)m_dataList).addDataListListener(this);
            }
        }
    }

    @Override
    public void dataListChanged(DataListEvent event)
    {
       int eventType = event.getType();

       // Events about unsaved objects, which have id Long.MIN_VALUE, are ignored.
       if(event.getObjectId() == Long.MIN_VALUE)
       {
           return;
       }

        _needToMapTempObjects = true;

       // 1 = add, 3 = update, 2 = delete
       if(eventType == 1)
       {
           TableDataDelegate delegate = newDelegateInstance();

           delegate.copyInto((DataObject)m_dataList.getObject(event.getObjectId()));
           // Both branches append to the end, after the blank row. This leaves the row positions
           // and m_filteredIds out of step by one.
           if(m_tempObjects.size() > 0)
               m_tempObjects.add(m_tempObjects.size(), delegate);
           else
               m_tempObjects.add(delegate);

           long[] temp = m_filteredIds;
           m_filteredIds = new long[(temp!=null)?temp.length+1:1];
           if (temp != null)
           {
               System.arraycopy(temp, 0, m_filteredIds, 0, temp.length);
           }
           m_filteredIds[m_filteredIds.length-1] = event.getObjectId();
           fireTableRowsInserted(m_tempObjects.size() - 1, m_tempObjects.size() - 1);
       }
       else if(eventType == 3)
       {
          TableDataDelegate delegate;
          for(int i =0 ; i < m_tempObjects.size(); i++)
          {
              delegate = (TableDataDelegate)m_tempObjects.get(i);
              // Only rows that are already loaded are refreshed. Local edits in those rows are
              // overwritten.
              if(delegate != null && delegate.getId()==event.getObjectId())
              {
                  delegate.copyInto((DataObject)m_dataList.getObject(event.getObjectId()));
                  fireTableRowsUpdated(i,i);
              }
          }
       }
       else if(eventType == 2)
       {
           TableDataDelegate delegate;
           for(int i =0 ; i < m_tempObjects.size(); i++)
           {
               delegate = (TableDataDelegate)m_tempObjects.get(i);
               // Only loaded rows can be found. A deleted record whose row was never loaded stays
               // in m_filteredIds.
               if(delegate != null && delegate.getId()==event.getObjectId())
               {
                   m_tempObjects.remove(i);

                    // now we need to update the filtered id's
                    long[] temp = m_filteredIds;
                    m_filteredIds = new long[temp.length-1];
                    int length = temp.length - i - 1;
                    System.arraycopy(temp, 0, m_filteredIds, 0, i);
                    System.arraycopy(temp, i+1, m_filteredIds, i,length);

                   fireTableRowsDeleted(i,i);
                   return;
               }
           }
       }
    }

    /**
     * Indicates if a record has had changes made to it after it was read from the db.
     *
     * @param row the row of the record to check for changes
     * @return true if a record has had changes made to it after it was read from the db; otherwise, false.
     */
    public boolean hasRecordChanged(int row)
    {
        // guards
        if (row < 0 || row >= m_tempObjects.size())
        {
            return false;
        }

        TableDataDelegate delegate = (TableDataDelegate)m_tempObjects.get(row);

        if(delegate == null)
        {
            return false;
        }

        return delegate.isModified();
    }


    /**
     * Commit a single row to the db.
     *
     * @param row the row of the record to commit
     * @return true if successful, false if a failure occurred
     */
    public boolean commitRecord(int row)
    {
        // guards
        if (row < 0 || row >= m_tempObjects.size())
        {
            return false;
        }

        try
        {
            ((IStructureDataList)m_dataList).removeDataListListener(this);
            TableDataDelegate delegate = (TableDataDelegate)m_tempObjects.get(row);

            // only commit objects that exist and are dirty
            if(delegate == null || (!delegate.isModified()))
            {
                // Returns true when there is nothing to save. A missing existing record returns
                // false, unlike commitTable, which skips it.
                return true;
            }

            // these objects don't exist yet, they haven't been created, we need to create one
            if(delegate.getId() == Long.MIN_VALUE)
            {
                DataObject sObj = (DataObject)m_dataList.newDataObject("","");
                delegate.copyIntoStructure(sObj);
                if(m_dataList.doesExist(sObj.getName()))
                {
                    RMAIO.postError(m_parentComponent, "The name " + sObj.getName() + " already exists. \nPlease choose another name." );
                    return false;
                }

                m_dataList.addNewObject(sObj);
                delegate.copyInto(sObj);
                addFilteredId(delegate.getId());
                delegate.setModified(false);
                return true;
            }

            // these objects already exist, we need to get and update them
            else
            {
                DataObject dobj = m_dataList.getObject(delegate.getId());
                if(dobj == null)
                {
                    return false;
                }

                delegate.copyIntoStructure(dobj);
                if(commitDataObject(dobj) == false)
                {
                    return false;
                }
                delegate.setModified(false);
                return true;
            }
        }
        finally
        {
            ((IStructureDataList)m_dataList).addDataListListener(this);
        }
    }

    @Override
    public void finalize()
    {
        try
        {
            super.finalize();
        }
        catch (Throwable ex)
        {
            Logger.getLogger(StructureTableModel.class.getName()).log(Level.SEVERE, null, ex);
        }
        if (m_dataList != null)
        {
            ((IStructureDataList)m_dataList).removeDataListListener(this);
        }
    }

    /**
     * Sets the filtered record id list for this model.
     * @param ids the filtered record id list for this model.
     */
    private void setFilteredIds(long[] ids)
    {
        // we got a list of filter ids, so we implement our own model
        m_filteredIds = ids;

        // we need to build our own list of data objects
        if (m_tempObjects == null)
        {
            // A null ids array throws here. The constructor replaces null with an empty array
            // first.
            m_tempObjects = new ArrayList(ids.length);
        }
        else
        {
            m_tempObjects.clear();
        }

        // the temp object array must have the same length as the recrod id array
        for (int i = 0; (m_filteredIds != null) && (i < m_filteredIds.length); i++)
        {
            m_tempObjects.add(null);
        }

        _needToMapTempObjects = true;

        // they may have a blank record at the end
        addRow();

        // these must be sorted since the record id array will be sorted, and we will
        // match up delegates with ids
        sort(true);
    }

    private void addFilteredId(long id)
    {
        long[] temp = m_filteredIds;
        m_filteredIds = new long[(temp != null) ? temp.length + 1 : 1];
        if (temp != null)
        {
            System.arraycopy(temp, 0, m_filteredIds, 0, temp.length);
        }
        m_filteredIds[m_filteredIds.length - 1] = id;
        _needToMapTempObjects = true;
    }

    /**
     * Creates a new table data delegate.
     * @return a table data delegate.
     */
    private TableDataDelegate newDelegateInstance()
    {
        try
        {
            // Returns null on any failure, including an unloaded class, and callers must handle
            // that.
            return (TableDataDelegate)m_delegateClass.newInstance();
        }
        catch(Exception e)
        {
            System.out.println(e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    private boolean matchDelegateIndex(int delegateIndex, String match, boolean caseSensitive, Contains contains)
    {
        // check string at row
        String delegateString = ((IStructureDataList)m_dataList).getStructureName(m_filteredIds[delegateIndex]);

        if (delegateString == null)
        {
            return false;
        }

        if (caseSensitive == false)
        {
            delegateString = delegateString.toUpperCase();
        }

        // check to see if we got a match
        if (contains.contains(delegateString, match) == true)
        {
            // we got a match
            return true;
        }
        else
        {
            return false;
        }
    }

}
