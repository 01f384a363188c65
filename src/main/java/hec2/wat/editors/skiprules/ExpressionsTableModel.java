package hec2.wat.editors.skiprules;

import hec2.wat.model.skipRules.AbstractExpressionOperator;
import hec2.wat.model.skipRules.ExpressionTable;
import hec2.wat.model.skipRules.FunctionOperator;
import hec2.wat.model.skipRules.PlusOperator;
import hec2.wat.model.skipRules.ScalarOperator;
import hec2.wat.model.skipRules.TableLookupOperator;
import hec2.wat.model.skipRules.TimeSeriesOperator;
import hec2.wat.model.skipRules.TsTimeWindowOperator;
import hec2.wat.util.WatI18n;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import rma.swing.table.AbstractRmaTableModel;

/**
 * Table of expression operators with one extra trailing row beyond the operators, used as the slot
 * where the next operator is appended.
 */
public class ExpressionsTableModel extends AbstractRmaTableModel
{
    static String[] headers =
    {
        WatI18n.getI18n("LogicalExpressionEditPanel.TableColumn.Row").getText(),
        WatI18n.getI18n("LogicalExpressionEditPanel.TableColumn.Expression").getText() 
    };


	public static final int UNDEFINED_TYPE = 0;
    public static final int SCALAR_TYPE = 1;
    public static final int TS_TYPE = 2;

    private ExpressionTable _opers;
    /**
     * Per row, the number of groups open before that row; a closing paren row gets the depth
     * inside its group, so it equals its opening row's depth. Example: "(", x, ")" gives 0, 1, 0.
     */
    private int[] _parenthesisDepthArray;
    /**
     * Per row, UNDEFINED_TYPE, SCALAR_TYPE or TS_TYPE, derived from the operators and their
     * neighbours.
     */
    private int[] _typeArray;

    public ExpressionsTableModel(String expressionText)
    {
        super();
        m_columnNames = headers;

        _opers = new ExpressionTable(expressionText);
        // Both arrays are rebuilt on every table event, so they always match getRowCount().
        recomputeStats();
        
        addTableModelListener(new TableModelListener()
        {
			@Override
			public void tableChanged(TableModelEvent e)
			{
				recomputeStats();
			}
        });
    }
    
    public ExpressionTable getExpressionTable()
    {
    	return _opers;
    }
    
    private void recomputeStats()
    {
    	recomputeParenthesisDepth();
        recomputeType();
    }
    
    private void recomputeParenthesisDepth()
    {
    	int size = getRowCount();
    	_parenthesisDepthArray = new int[size];

        int depth = 0;
        for (int i = 0; i < size; ++i)
    	{
        	AbstractExpressionOperator oper = getOperatorAt(i);
			_parenthesisDepthArray[i] = depth;
        	
			if (oper != null)
        	{
        		if (oper.hasOpeningParen())
        		{
        			++depth;
        		}
        		else if (oper.hasClosingParen())
        		{
        			// Pulls the close paren back to its group's outer depth so matching can
        			// compare equal depths.
        			--_parenthesisDepthArray[i];
        			--depth;
        		}
        	}
    	}
    }

    private void recomputeType()
    {
        int size = getRowCount();
        _typeArray = new int[size];
        Arrays.fill(_typeArray, UNDEFINED_TYPE);

        if (size > 0)
        {
        	// The row count includes the trailing empty row, so the last slot is always the
        	// appended row.
        	_typeArray[0] = SCALAR_TYPE;	// The first and last rows are scalars
        	_typeArray[size - 1] = SCALAR_TYPE;
        }
    	
        for (int i = 0; i < size; ++i)
        {
        	AbstractExpressionOperator oper = getOperatorAt(i);
			
			if (oper != null)
        	{
				if (oper instanceof FunctionOperator)
        		{
					_typeArray[i] = SCALAR_TYPE;
					// Writes the row after a function; safe only because getRowCount is one larger
					// than the operator list, so i + 1 never passes the end.
					_typeArray[i + 1] = TS_TYPE;
				}
				else if (oper instanceof TableLookupOperator)
        		{
					// A table lookup passes its own type on to the following row.
					_typeArray[i + 1] = _typeArray[i];
        		}
				else if (oper instanceof TimeSeriesOperator)
        		{
					_typeArray[i] = TS_TYPE;
        		}
        		else if (oper instanceof TsTimeWindowOperator)
        		{
					_typeArray[i] = TS_TYPE;
        		}
        		else if (oper instanceof ScalarOperator)
        		{
					_typeArray[i] = SCALAR_TYPE;
        		}
				else if (oper instanceof PlusOperator)
        		{
					if (i - 1 >= 0)
					{	// The type is the same as the row above it
						// A plus takes the type of the row above it and passes it below, so both
						// operands share one type.
						_typeArray[i] = _typeArray[i - 1];
					}
					// The type below it is also the same as the plus operator
					_typeArray[i + 1] = _typeArray[i];
        		}
				else if (oper.hasClosingParen())
        		{
        			// Relies on the depth array already being rebuilt; recomputeStats runs depth
        			// before type for this reason.
        			int idx = getMatchingParenthesisRow(i);
        			if (idx >= 0)
        			{	// give the close parenthesis the same type the matching open has
        				_typeArray[i] = _typeArray[idx];
        			}
        		}
        	}
        }
        
    }
    
    public boolean isScalar(int row)
    {
    	if (_typeArray == null)
    		return false;
    	
    	return _typeArray[row] == SCALAR_TYPE;
    }
    
    public boolean isTimeSeries(int row)
    {
    	if (_typeArray == null)
    		return false;
    	
    	return _typeArray[row] == TS_TYPE;
    }
    
    public boolean isTimeWindow(int row)
    {
    	AbstractExpressionOperator operatorAt = getOperatorAt(row);
    	
    	return operatorAt instanceof TsTimeWindowOperator;
    }

    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    @Override
    public int getRowCount()
    {
        if(_opers == null) return 0;

        // The extra row is the empty append slot after the last operator.
        return _opers.size() + 1;
    }


    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int row, int col)
    {
        if(col == 0)
        {
            // Row numbers are shown 1-based.
            return row+1;
        }
        else if (_opers == null || row < 0 || row >= _opers.size()) return null;

        if (col == 1)
        {
        	AbstractExpressionOperator oper = _opers.get(row);
            // A null entry is a slot the user has not filled yet.
            return oper == null ? "** Not Set **" : oper.toString();
        }

        return null;
    }

    public void addOperator(int row, AbstractExpressionOperator operator)
    {
        if (_opers == null) return;

        int size = getRowCount();
        // Inserting at the append slot first grows the list with a null so the trailing slot still
        // follows the new operator.
        if (row == size)
        {	// At the end of the list, just add it
        	_opers.add(null);
        }
        
        // Both the appended null and this insert change the size; the event is fired only when the
        // row count actually changed.
        _opers.add(row, operator);
        // Only fire if we need to add a new row
        if (size != getRowCount())
        {
        	fireTableRowsInserted(row, row);
        }
    }

    public void setOperator(int row, AbstractExpressionOperator operator)
    {
    	if (_opers == null)
    	{
    		return;
    	}
    	
		int size = getRowCount();
		_opers.set(row, operator);
		
		// Can't have the same operator before and after, just delete the current one, this will then use that operator
		if (row > 0 && _opers.get(row) == null && getOperatorAt(row + 1) == null)
			deleteRows(new int[]{row});
		
		// Only fire an update if the row count did not change; deleteRows fires its own events
		if (size == getRowCount())
			fireTableRowsUpdated(row, row);
    }
    
    public void deleteRows(int[] rows)
    {
    	int size = rows.length;
    	// Descending order so each removal leaves the lower indexes still valid.
    	SortedSet<Integer> allRowSet = new TreeSet<Integer>(Collections.reverseOrder());
    	for (int i = 0; i < size; ++i)
    	{
    		allRowSet.add(rows[i]);
    		// Deleting one paren also deletes its partner so groups stay balanced; duplicates
    		// collapse in the set.
    		allRowSet.add(getMatchingParenthesisRow(rows[i]));
    	}
    	
    	// Don't delete the matching parent if it doesn't exist, don't delete the ending value
    	allRowSet.remove(-1);
    	// The trailing append slot is never deleted.
    	allRowSet.remove(getRowCount() - 1);

    	// Sort in reverse order, make sure we delete the higher rows first
    	Iterator<Integer> iter = allRowSet.iterator();
    	while (iter.hasNext())
    	{
    		int idx = iter.next();
    		_opers.remove(idx);
   			fireTableRowsDeleted(idx, idx);
    	}

        // A full refresh follows the row events so listeners recompute depth and types once more.
        fireTableDataChanged();
    }

    /**
     * Return true if this row is between a set of Parentenses
     */
    public boolean isBetweenParenthesis(int row)
    {
    	if (_parenthesisDepthArray == null)
    	{
    		return false;
    	}

    	if (row < 0 || row >= _parenthesisDepthArray.length)
    	{
    		return false;
    	}

    	return _parenthesisDepthArray[row] > 0;
    }
    
    /**
     * Returns the row that has the matching parenthesis, returns -1 if there isn't one
     */
    public int getMatchingParenthesisRow(int row)
    {
    	// Uses > rather than >=, so row == length gets past this check; getOperatorAt then returns
    	// null and this gives -1.
    	if (_parenthesisDepthArray == null || row < 0 || row > _parenthesisDepthArray.length)
    		return -1;

    	AbstractExpressionOperator oper = getOperatorAt(row);
    	
    	if (oper == null)
    	{
    		return -1;
    	}
    	else if (oper.hasOpeningParen())
    	{
    		int depth = _parenthesisDepthArray[row];
    		int size = _parenthesisDepthArray.length;
    		// Scans forward for the first close paren at the same depth; nested groups sit at
    		// greater depth and are skipped.
    		for (int i = row + 1; i < size; ++i)
    		{
    			if (_parenthesisDepthArray[i] == depth)
    			{
    				AbstractExpressionOperator op = getOperatorAt(i);
    				if (op != null && op.hasClosingParen())
    					return i;
    			}
    		}
    	}
    	else if (oper.hasClosingParen())
    	{
    		int depth = _parenthesisDepthArray[row];
    		// Mirror of the forward scan, looking back for the opening paren at the same depth.
    		for (int i = row - 1; i >= 0; --i)
    		{
    			if (_parenthesisDepthArray[i] == depth)
    			{
    				AbstractExpressionOperator op = getOperatorAt(i);
    				if (op != null && op.hasOpeningParen())
    					return i;
    			}
    		}
    	}
    	
		return -1;
    }

    /**
     * Returns the parenthesis depth of the row, 0 if the row is out of range
     */
    public int getRowParenthesisDepth(int row)
    {
    	// Assumes the constructor already built the array; unlike isBetweenParenthesis there is no
    	// null check.
    	if (row < 0 || row >= _parenthesisDepthArray.length)
    	{
        	return 0;
    	}

		return _parenthesisDepthArray[row];
    }

    /**
     * Returns the type of the row expression type
     */
    public int getRowType(int row)
    {
    	if (row < 0 || row >= _typeArray.length)
    	{
        	return UNDEFINED_TYPE;
    	}

		return _typeArray[row];
    }

    /**
     * Returns the Operator that has the matching parenthesis, returns null if there isn't one
     */
    public AbstractExpressionOperator getMatchingParenthesisOperator(int row)
    {
    	int idx = getMatchingParenthesisRow(row);
    	if (idx < 0)
    		return null;
    	
    	return getOperatorAt(idx);
    }

    
    /**
     * Return the operator at the specified row, could return null if the row isn't valid or if the value hasn't been set yet
     * 
     * @param row
     */
    public AbstractExpressionOperator getOperatorAt(int row)
    {
    	if (_opers == null || row < 0 || row >= _opers.size())
    	{
    		return null;
    	}
    	
    	return _opers.get(row);
    }
    
    public String getExpressionString()
    {
    	if (_opers == null)
    	{
    		return null;
    	}

    	return _opers.toString();
    }
}
