/*
 * Table model whose columns and editable cells depend on two flags, edit mode and extract versus
 * post. Edit mode shows one column titled Extract Groups or Post Groups. Otherwise extract mode
 * shows a blank column and Group, while post mode adds F-Part and Ensemble.
 */
package hec2.rts.editors.extract;

import java.util.Vector;

import rma.swing.table.RmaTableModel;

public class GroupsTableModel extends RmaTableModel {

    private boolean _bEdit = true;
    private boolean _bExtract = true;

    public GroupsTableModel(boolean bEdit) {
        _bEdit = bEdit;
    }

    public String getColumnName(int column) {
        if (_bEdit)
        {
        	if (_bExtract)
        	{
        		return "Extract Groups";
        	}
        	else
        	{
        		return "Post Groups";
        	}
        }
        else
        {
        	if (column == 0) return "";
        	else if (column == 1) return "Group";
        	else if (column == 2) return "F-Part";
        	else return "Ensemble";
        }
    }
	public int getColumnCount() {
		if (_bEdit)
		    return 1;
		else
		{
			if (_bExtract)
			{
			    return 2;
			}
			else
			{
			    return 4;
			}
		}
	}

    public int getRowCount() {
        int nCount = super.getRowCount();
        return nCount;
    }

    /**
     * Outside edit mode column 0 is always editable. In post mode F-Part is editable too, and
     * Ensemble is editable only when the row's column 1 config has an ensemble.
     */
    public boolean isCellEditable(int row, int col) {
        if (!_bEdit && col == 0) {
            return true;
        }
        if (!_bEdit && !_bExtract && col == 2) {
            return true;
        }
        if (!_bEdit && !_bExtract && col == 3) {
            Vector theRow = (Vector) rows.get(row);
            NodeExchangeConfigurationData configData = (NodeExchangeConfigurationData)theRow.get(1);
            if (!configData.hasEnsemble()) {
            	return false;
            }
            return true;
        }
        return false;
    }
    
    public void setExtract(boolean bExtract) {
    	_bExtract = bExtract;
    }
    
    public void setValueAt(Object value, int iRow, int iCol) {
        // In column 2 the choice As Specified is stored as null.
        if (iCol == 2 && value.toString().equals("As Specified"))
        	value = null;
    	super.setValueAt(value, iRow, iCol);
    }
}
