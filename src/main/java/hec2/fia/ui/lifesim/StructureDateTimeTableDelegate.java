/*
 * Holds the three cells of one row of the structure date-time table: the read-only name from the
 * base delegate, and a date and a time kept as plain objects.
 */
package hec2.fia.ui.lifesim;

import hec.model.DataObject;

import hec2.fia.ui.AbstractTableDataDelegate;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StructureDateTimeTableDelegate extends AbstractTableDataDelegate
{

    public boolean isCellEditable(int index)
    {
        // name cell is non editable, others are.
        return (index != 0);
    }

    Object mTime = null;
    Object mDate = null;
    
    /**
     * Index 0 is the name, 1 the date, 2 the time; any other index gives null.
     */
    public Object getValueAt(int index)
    {
        if (index == 0) // Name cell
        {
            return m_name;
        }
    
        if (index == 1) // Date cell
        {
            return mDate;
        }
    
        if (index == 2) // Time cell
        {
            return mTime;
        }   
        
        return null;    
    }
    
    public void setValueAt(int index, Object value)
    {
    
        if (index == 1 || index == 2)
        {
            if (index == 1)
            {
                // A Date is turned into a ddMMMyyyy string (day, short month name, four-digit
                // year); other values, strings included, are stored as given. Indexes other than 1
                // and 2 are ignored.
                if (value instanceof Date)
                {
                    DateFormat df = new SimpleDateFormat("ddMMMyyyy");
                    value = df.format( (Date)value );
                }
                
                mDate = value;
            }
            else if (index == 2)
            {
                mTime = value;
            }
        }
    }


    public void copyInto(DataObject struct)
    {
        super.copyInto(struct);
    }


    public void copyIntoStructure(DataObject object) {
        super.copyIntoStructure(object);
    }



}
