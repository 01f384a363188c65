package hec2.rts.editors.extract;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JViewport;
import javax.swing.TransferHandler;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import rma.swing.RmaJTable;

/**
 * Swing table for the extract editor's listings; its behaviour switches on whether the model is a
 * GroupListingTableModel, a MasterListingTableModel or a GroupsTableModel.
 */
public class ExtractTable extends RmaJTable
{
    private JMenuItem _editEnsembleMi;
    
    @Override
    protected void fireTableChangeEvent( int type, int firstRow, int lastRow, int firstCol, int lastCol )
    {
        super.fireTableChangeEvent(type, firstRow, lastRow, firstCol, lastCol);
    }

    @Override
    public void tableChanged( TableModelEvent e )
    {
        // A null event skips the superclass refresh but still runs the modified and column-width
        // checks below.
        if( e != null )
        {
            super.tableChanged(e);
        }
        
        if( getModel() instanceof GroupListingTableModel )
        {
            // Have the group table model notify its parent that it was modified
            // need to keep this layer of abstraction though.
            if ( ((GroupListingTableModel)getModel()).notifyParent() )
            {
                super.setModified(true);                
            }
        }
        else if( getModel() instanceof MasterListingTableModel )
        {            
            // The adjust flag is cleared after one pass, so widths are fitted once per request
            // rather than on every model event.
            if( ((MasterListingTableModel)getModel()).getAdjustMe() )
            {
                // The model indicates that the column widths need
                // to be adjusted.
                // Currently this is used to set up the columns widths
                // once a table model loads its data
                for( MasterListingTableModel.COL col : MasterListingTableModel.COL.values() )
                {
                    if( ((MasterListingTableModel) getModel()).isColumnVisible(col.getColumnNumber()))
                    {
                        adjustColumnWidthtoFitData(col.getColumnNumber(), 0 /*padding*/);
                    }                    
                }                
                ((MasterListingTableModel) getModel()).setAdjustMe(false);
            }
        }
    }
    
    /**
     * Any cell in a selected row reports itself selected, so the whole row is highlighted whatever
     * the column selection holds.
     */
    public boolean isCellSelected(int row, int column) 
    {
        boolean bSel = super.isCellSelected(row, column);
        
        // should look for a better solution, this highlite entire row thing
        // if the column is not empty is a bit messy.
        int[] selRows = getSelectedRows();
        
        // the cell passed in is part of a row that is selected
        // so highlight it
        for( int selRow : selRows )
        {
            if( row == selRow )
            {
                return true;
            }
        }
        
        return bSel;
    }
    
    // negative row or column indexes are never editable
    public boolean isCellEditable(int row, int col)
    {
        if( row < 0 )
        {
            return false;            
        }
        
        if( col < 0 )
        {
            return false;
        }
        
        // Negative indexes are rejected before this call, so the superclass only sees indexes of
        // zero or more.
        return super.isCellEditable(row,col);
    }
    
    /**
     * Casts without a check, so this requires a MasterListingTableModel; any other model throws
     * ClassCastException.
     */
    public boolean isColumnVisible( String name )
    {
        return ((MasterListingTableModel) getModel()).isColumnVisible(name);
    }
    
    public boolean isColumnVisible( int index )
    {
        return ((MasterListingTableModel) getModel()).isColumnVisible(index);
    }
    
    public void changeSelection( int rowIndex, int columnIndex, boolean toggle, boolean extend ) 
    {
        super.changeSelection(rowIndex, columnIndex, toggle, extend);
    }
    
    /**
     * Pasted text is written only into group listing models; every other model ignores it, and the
     * result is always 0.
     */
    protected int pasteCell( String text, int row, int column )
    {
        if( getModel() instanceof GroupListingTableModel )
        {
            setValueAt( text, row, column );            
        }        
        
        return 0;
    }
    
    public String getToolTipText(MouseEvent e) 
    {
        Point p = e.getPoint();
        int column = columnAtPoint(p);
        int row = rowAtPoint(p);
        
        // A point outside any cell gives a single space.
        if( row < 0 || column < 0 )
        {
            return " ";
        }
        else if( getModel() instanceof MasterListingTableModel && !(getModel() instanceof GroupListingTableModel))
        {
            // This is used to build up a more complicated tooltip based of the model data
            StringBuilder tip = new StringBuilder("<html><body>");

            // Get the super class's default text so that we can append to it.
            tip.append( super.getToolTipText(e) );

            tip.append("<BR>");
            // The model's tooltip is keyed by model indexes, so view indexes are converted first,
            // since sorting and column moves change them.
            row = convertRowIndexToModel(row);
            column = convertColumnIndexToModel(column);
            String strTip = ((MasterListingTableModel) getModel()).getToolTip(row, column);

            tip.append( strTip );
            tip.append("</body></html>");

            return tip.toString();
        }
        else if( getModel() instanceof GroupListingTableModel )
        {
            row = convertRowIndexToModel(row);
            column = convertColumnIndexToModel(column);
            // Only the source and destination record columns of ensemble rows get the member list
            // appended; all other cells fall through to the default tip.
            if (column == GroupListingTableModel.COLUMNS.SOURCE_RECORD.ordinal() || column == GroupListingTableModel.COLUMNS.DESTINATION_RECORD.ordinal())
            {
                String toolTip = super.getToolTipText(e);
            
                if( ((GroupListingTableModel)getModel()).isEnsemble(row))
                {
                    // Append the ensemble members to the end of the tip
                    String ensemble = ((GroupListingTableModel)getModel()).getEnsembleText(row);
                    return(toolTip + ensemble);                    
                }            
            }
        }
        
        return super.getToolTipText(e);
    }
    
    /**
     * Always reports column 0, whatever the column selection is.
     */
    public int getSelectedColumn()
    {
        return 0;
    }
    
    public void paste()
    {
        // Pasting never adds rows, and only group listing models accept a paste at all.
        super.setPasteAddsRows(false);
        
        if( getModel() instanceof GroupListingTableModel )
        {
            super.paste();
        }
    }

    // cutting is not supported
    public void cut(  )
    {
    }
    
    @Override 
    public boolean getScrollableTracksViewportHeight()
    {
        Container viewport = getParent();
        
        if (!(viewport instanceof JViewport))
        {
            return false;
        }
        
        // Stretches the table to fill a taller viewport, so the empty area below the rows still
        // belongs to the table. This is false when there is no enclosing viewport.
        return getPreferredSize().height < viewport.getHeight();
    }
    
    public void showTableColumn(String name, boolean bShow)
    {
        ((MasterListingTableModel) getModel()).showColumn(name,bShow);
        
        // The model index is used directly as a column-model index, which assumes the view columns
        // have not been reordered.
        int index = ((MasterListingTableModel) getModel()).getColumnIndex(name);
        TableColumn column = getColumnModel().getColumn(index);
        
        if( bShow )
        {
            // Restores a resizable column with a minimum of 10 pixels, then fits it to its data.
            column.setMinWidth(10);
            column.setMaxWidth(100000);
            column.setPreferredWidth(100);
            adjustColumnWidthtoFitData(index, 0 /*padding*/);
        }
        else
        {
            // Min, max and preferred width are all set to 0, which hides the column while it stays
            // in the column model.
            column.setMinWidth(0);
            column.setMaxWidth(0);            
            column.setPreferredWidth(0);
        }
    }
    
    public void showTableColumn(int index, boolean bShow)
    {
        ((MasterListingTableModel) getModel()).showColumn(index,bShow);
        
        TableColumn column = getColumnModel().getColumn(index);
        
        if( bShow )
        {
            column.setMinWidth(10);
            column.setMaxWidth(100000);
            column.setPreferredWidth(100);
            adjustColumnWidthtoFitData(index, 0 /*padding*/);
        }
        else
        {
            column.setMinWidth(0);
            column.setMaxWidth(0);            
            column.setPreferredWidth(0);
        }
    }    
    
    public void setTransferHandler(TransferHandler newHandler) 
    {
        super.setTransferHandler(newHandler);
    }
    
    /**
     * @param bModified   only proper transition I know is false to true ie modified again so send the change event
     *                    otherwise the editors record will remain dirty because nothing told it to be clean
     *                    since flushrecords(..) only does
     *                    if it thinksisModified() record.flush()
     */
    public void setModified( boolean bModified )
    {
        // Only a GroupsTableModel passes the flag, true or false, to the superclass.
        if( getModel() instanceof GroupsTableModel )
        {
            // no!!! need smart group model to tell us, not all groups have records that are dirty
            super.setModified(bModified);
        }

        // Clearing the flag stops here, so group listing models are only told about changes to
        // true.
        if(!bModified)
        {
            return;
        }
        
        if( getModel() instanceof GroupListingTableModel )
        {
            // Go to the group listing model in order to set the true modified flag
            GroupListingTableModel groupModel = (GroupListingTableModel)getModel();
            
                  groupModel.setModified(bModified);  
           
            ExtractEditor editor = null;
            
            // Walks up the container chain to the nearest ExtractEditor, if there is one.
            for( Component comp = getParent(); comp != null; comp = comp.getParent())
            {
                if ( comp instanceof ExtractEditor )
                {
                    editor = (ExtractEditor)comp;
                    break;
                }
            }
        
            if( editor != null )
            {
                // repaint the enclosing editor so it reflects the change
                editor.repaint();
            }
        }
    }
    
    @Override
    protected JTableHeader createDefaultTableHeader() 
    {
        return new JTableHeader(columnModel) 
        {
            public String getToolTipText(MouseEvent e) 
            {
                String tip = null;
                java.awt.Point p = e.getPoint();

                // Mouse x maps to a view column, which maps to a model index to compare against
                // the COLUMNS ordinals; past the last column there is none (-1).
                int index = columnModel.getColumnIndexAtX(p.x);
                int realIndex= index < 0 ? -1 : columnModel.getColumn(index).getModelIndex();


                if( getModel() instanceof GroupListingTableModel )
                {
                    GroupListingTableModel model = (GroupListingTableModel)getModel();
                
                    // The wording depends on whether the model is in extract or post mode.
                    if( model.isExtractMode() )
                    {
                        if(realIndex == GroupListingTableModel.COLUMNS.SOURCE_RECORD.ordinal() )
                        {
                            return "Where the extracted data is coming from.";                
                        }
                        else if(realIndex == GroupListingTableModel.COLUMNS.DESTINATION_RECORD.ordinal() )
                        {
                            return "Where the extracted data is being written to.";                
                        }
                    }
                    else
                    {
                        if(realIndex == GroupListingTableModel.COLUMNS.SOURCE_RECORD.ordinal() )
                        {
                            return "Where the posted data is coming from.";                
                        }
                        else if(realIndex == GroupListingTableModel.COLUMNS.DESTINATION_RECORD.ordinal() )
                        {
                            return "Where the posted data is being written to.";                
                        }            
                    }
                }

                // Columns other than source and destination, and models other than group listing,
                // get an empty tip.
                return "";
            }
        };
    }    

    public JMenuItem getEnsembleMenu()
    {
        // Each call creates a new item and replaces the stored one, so only the item from the
        // latest call is enabled or disabled on click.
        _editEnsembleMi = new JMenuItem("Edit Ensemble Members");
        return  _editEnsembleMi;
    }

    public void mouseClicked(MouseEvent event)
    {
        int count = getSelectedRowCount();
        
        if( null != _editEnsembleMi )
        {
            // Editing ensemble members is offered only when exactly one row is selected and that
            // row is both ad hoc and an ensemble.
            if( count != 1 )
            {
                _editEnsembleMi.setEnabled(false);
            }
            else
            {
                // The selection index is a view index and is converted to a model index.
                int index = convertRowIndexToModel(getSelectionModel().getMinSelectionIndex());
                
                if (((MasterListingTableModel)getModel()).isAdHoc(index) )
                {
                    // This cast assumes that any model which reports an ad hoc row is a
                    // GroupListingTableModel.
                    if (((GroupListingTableModel)getModel()).isEnsemble(index) )
                    {
                        _editEnsembleMi.setEnabled(true);
                    }
                    else
                    {
                        _editEnsembleMi.setEnabled(false);
                    }
                }
                else
                {
                    _editEnsembleMi.setEnabled(false);
                }
            }
        }
        
        super.mouseClicked(event);
    }    
}
