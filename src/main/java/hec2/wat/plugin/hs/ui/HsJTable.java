package hec2.wat.plugin.hs.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import rma.swing.RmaJTable;
import rma.swing.table.RmaCellRenderer;
import rma.swing.table.RmaTableModelInterface;

/**
 * use this for application code that needs extended capabilities, otherwise use
 *the parent class
 */
public class HsJTable extends RmaJTable  {

    /** Creates a new instance of HsJTable */
    public HsJTable()  {
        super();
        initEnterKeyMapping();
    }

    /** Creates a new instance of HsJTable */
    public HsJTable(Component parent)  {
        super(parent);
        initEnterKeyMapping();
    }

    /**
     * Creates a new instance of HsJTable on the table model
     * @param dataModel table model
     */
    public HsJTable(RmaTableModelInterface dataModel)  {
        super(dataModel);
        initEnterKeyMapping();
    }

    public HsJTable(Component parent, RmaTableModelInterface dataModel)  {
        super(parent, dataModel);
        initEnterKeyMapping();
    }

    /**
     * Creates a default table; the arguments are not used
     * @param parent
     * @param columnNames
     */
    public HsJTable(Component parent, Object[] columnNames)  {
        super();
        initEnterKeyMapping();
    }

    /**
     * Creates a default table; the arguments are not used
     * @param parent
     * @param rowData
     * @param columnNames
     */
    public HsJTable(Component parent, Object[][] rowData, Object[] columnNames)  {
        super();
        initEnterKeyMapping();
    }

    public HsJTable(Component parent, Vector rowData, Vector columnNames)  {
        super();
        initEnterKeyMapping();
    }

    /*
     * maps enter to commit the edit
     */

    private void initEnterKeyMapping(){
		// Enter with no modifiers is bound in the table's default input map, so it applies while
		// the table has focus; the action commits the current cell edit.
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),"Enter");
		getActionMap().put("Enter",new AbstractAction(){
			@Override
			public void actionPerformed(ActionEvent ae){
				commitEdit(true);
			}
		});
	}

	/**
	 * override default to align numbers right
	 */
	@Override
	public TableCellRenderer getCellRenderer(int row, int column)
	{
		TableCellRenderer retval = super.getCellRenderer(row, column);
		// Only RmaCellRenderer instances are right-aligned; other renderers are returned
		// unchanged, and the shared renderer keeps the alignment.
		if (retval instanceof RmaCellRenderer)
		{
			((RmaCellRenderer) retval ).
				setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return retval;
	}


}
