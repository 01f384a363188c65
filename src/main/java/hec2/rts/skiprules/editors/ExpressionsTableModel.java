package hec2.rts.skiprules.editors;

import hec2.rts.skiprules.client.SkipRulesI18n;
import hec2.rts.skiprules.model.AbstractExpressionOperator;
import hec2.rts.skiprules.model.ExpressionTable;
import hec2.rts.skiprules.model.FunctionOperator;
import hec2.rts.skiprules.model.PlusOperator;
import hec2.rts.skiprules.model.ScalarOperator;
import hec2.rts.skiprules.model.TableLookupOperator;
import hec2.rts.skiprules.model.TimeSeriesOperator;
import hec2.rts.skiprules.model.TsTimeWindowOperator;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import rma.swing.table.AbstractRmaTableModel;

/**
 * Table with one row per operator plus a trailing empty row used to append; it keeps per-row
 * parenthesis depth and type arrays that are rebuilt after every change.
 */
public class ExpressionsTableModel extends AbstractRmaTableModel {
	static String[] headers = {
		SkipRulesI18n.getI18n("LogicalExpressionEditPanel.TableColumn.Row").getText(), 
		SkipRulesI18n.getI18n("LogicalExpressionEditPanel.TableColumn.Expression").getText()
	};

	public static final int UNDEFINED_TYPE = 0;
	public static final int SCALAR_TYPE = 1;
	public static final int TS_TYPE = 2;

	private ExpressionTable _opers;
	private int[] _parenthesisDepthArray;
	private int[] _typeArray;

	/**
	 * Construct an ExpressionsTableModel
	 * @param expressionText semicolon separated list of strings, each one generated from
	 * an AbstractExpressionOperator.toString()
	 */
	public ExpressionsTableModel(String expressionText) {
		m_columnNames = headers;
		_opers = new ExpressionTable(expressionText);
		recomputeStats();
		
		addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				// Keeps the depth and type arrays in step with row changes; it also runs for the
				// events fired from inside deleteRows.
				recomputeStats();
			}
		});

	}
	
	public ExpressionTable getExpressionTable() {
		return _opers;
	}
	
	private void recomputeStats() {
		// Depth must be computed first: recomputeType uses getMatchingParenthesisRow, which reads
		// the depth array.
		recomputeParenthesisDepth();
		recomputeType();
	}

	/**
	 * Parses the operators and creates, for each row of the input table,
	 * an int representing the parenthesis depth. Level 0 is when parenthesis
	 * are not activated.
	 * The depths are placed in the _parenthesisDepthArray.
	 */
	private void recomputeParenthesisDepth() {
		int size = getRowCount();
		_parenthesisDepthArray = new int[size];
		int depth = 0;
		for (int i=0 ; i<size ; i++) {
			AbstractExpressionOperator oper = getOperatorAt(i);
			// A row gets the depth before its own paren counts, so "(" stays at the outer level.
			// For "( x )": "(" is 0, x is 1, ")" is 1 then lowered to 0, so matching parens share
			// a depth.
			_parenthesisDepthArray[i] = depth;
			if (oper != null) {
				if (oper.hasOpeningParen()){
					depth++;
				}
				else if (oper.hasClosingParen()){
					_parenthesisDepthArray[i]--;
					depth--;
				}
			}
		}
	}

	/**
	 * Parses the operators and creates, for each row of the input table,
	 * an int representing the type at this row of the expression. The first and last
	 * rows start as scalar. Three types are supported in the current code: scalar,
	 * timeseries, and undefined. The algorithm follows the operations using previous
	 * and next info.
	 * The types are placed in the _typeArray. Undefined is used when more args
	 * are needed and can be from either side.
	 */
	private void recomputeType() {
		int size = getRowCount();
		_typeArray = new int[size];
		Arrays.fill(_typeArray, UNDEFINED_TYPE);
		if (size>0) {
			// The first and last rows start as scalar; the last row is the empty append row.
			_typeArray[0] = SCALAR_TYPE;
			_typeArray[size-1] = SCALAR_TYPE;
		}
		
		for (int i=0 ; i<size ; i++) {
			AbstractExpressionOperator oper = getOperatorAt(i);
			if (oper != null) {
				if (oper instanceof FunctionOperator) {
					// Functions are like parentheses with any arguments
					_typeArray[i] = SCALAR_TYPE;
					// Writes the row after the current one; the trailing empty row keeps i+1
					// within the array.
					_typeArray[i+1] = TS_TYPE;
				}
				else if (oper instanceof TableLookupOperator) {
					_typeArray[i+1] = _typeArray[i];
				}
				else if (oper instanceof TimeSeriesOperator) {
					_typeArray[i] = TS_TYPE;
				}
				else if (oper instanceof TsTimeWindowOperator) {
					_typeArray[i] = TS_TYPE;
				}
				else if (oper instanceof ScalarOperator) {
					_typeArray[i] = SCALAR_TYPE;
				}
				else if (oper instanceof PlusOperator) {
					if ((i-1)>=0) {
						// A plus takes the type of the row before it and passes it on to the row
						// after.
						_typeArray[i] = _typeArray[i-1];
					}
					_typeArray[i+1] = _typeArray[i];
				}
				else if (oper.hasClosingParen()) {
					int idx = getMatchingParenthesisRow(i);
					if (idx>=0) {
						// A closing paren takes the type of its matching opening row.
						_typeArray[i] = _typeArray[idx];
					}
				}
			}
		}
	}

	/**
	 * Returns whether the index given is the start of a scalar
	 * @param row zero based index
	 * @return
	 */
	public boolean isScalar(int row) {
		if (_typeArray == null) { return false; }
		return _typeArray[row] == SCALAR_TYPE;
	}

	/**
	 * Returns whether the index given is the start of a time series
	 * @param row zero based index
	 * @return
	 */
	public boolean isTimeSeries(int row) {
		if (_typeArray == null) { return false; }
		return _typeArray[row] == TS_TYPE;
	}

	/**
	 * Returns whether the operator at the zero based index given is a timewindow
	 * operator.
	 * @param row zero based index
	 * @return
	 */
	public boolean isTimeWindow(int row) {
		AbstractExpressionOperator operatorAt = getOperatorAt(row);
		return operatorAt instanceof TsTimeWindowOperator;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public int getRowCount() {
		if (_opers == null) { return 0; }
		// The +1 is the empty row at the end where a new operator can be added.
		return _opers.size()+1;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int row, int col) {
		if (col==0) {
			// Column 0 shows a one-based row number, including on the empty last row.
			return row+1;
		}
		
		if (_opers == null || row<0 || row>=_opers.size()) { return null; }
		if (col==1) {
			AbstractExpressionOperator oper = _opers.get(row);
			return (oper==null) ? "** Not Set **" : oper.toString();
		}
		return null;
	}

	/**
	 * Add an operator at this zero based row
	 * @param row zero based row to add to
	 * @param operator operator to add
	 */
	public void addOperator(int row, AbstractExpressionOperator operator) {
		if (_opers == null) { return; }
		int size = getRowCount();
		// Adding on the empty last row first appends a null, so the empty trailing row stays after
		// the insert.
		if (row==size) {
			_opers.add(null);
		}
		_opers.add(row, operator);
		if (size != getRowCount()) {
			fireTableRowsInserted(row, row);
		}
	}

	/**
	 * Set an operator at this zero based row
	 * @param row zero based row to set
	 * @param operator operator to set
	 */
	public void setOperator(int row, AbstractExpressionOperator operator) {
		if (_opers == null) { return; }
		int size = getRowCount();
		_opers.set(row, operator);

		// When a null is entered over a valid operator followed by null, must remove one
		if (row>0 &&
			_opers.get(row)==null &&
			getOperatorAt(row+1)==null) {
			deleteRows( new int[] {row});
		}
		if (size == getRowCount()) {
			fireTableRowsUpdated(row, row);
		}
	}
	
	/**
	 * Delete the rows specified. For a parenthesis row, the matching
	 * parenthesis row is deleted as well.
	 * @param rows
	 */
	public void deleteRows(int[] rows) {
		int size = rows.length;
		// Reverse order removes higher indexes first, so lower indexes stay valid while removing.
		SortedSet<Integer> allRowSet = new TreeSet<Integer>(Collections.reverseOrder());
		
		for (int i=0 ; i<size ; i++) {
			allRowSet.add(rows[i]);
			// The matching paren row is added too; -1 comes back when there is none and is dropped
			// below.
			allRowSet.add(getMatchingParenthesisRow(rows[i]));
		}
		
		// Cannot delete the last (empty) row
		allRowSet.remove(-1);
		// The trailing empty row has no operator and must stay in place.
		allRowSet.remove(getRowCount()-1);
		
		Iterator<Integer> iter = allRowSet.iterator();
		while (iter.hasNext()) {
			int idx = iter.next().intValue();
			_opers.remove(idx);
			fireTableRowsDeleted(idx, idx);
		}
		fireTableDataChanged();
	}

	/**
	 * Returns true if the row has a non-zero nesting level and is between parenthesis
	 * @param row row zero based index
	 * @return
	 */
	public boolean isBetweenParenthesis(int row) {
		if (_parenthesisDepthArray == null ||
			row<0 ||
			row>_parenthesisDepthArray.length) {
			return false;
		}
		
		// Depth above zero means the row lies inside at least one pair of parentheses.
		return _parenthesisDepthArray[row]>0;
	}

	/**
	 * If the row is an open parenthesis, finds the closing one and returns
	 * its index. The converse is also true. If an opening or a closing is not found, -1 is returned.
	 * @param row row zero based index
	 * @return
	 */
	public int getMatchingParenthesisRow(int row) {
		if (_parenthesisDepthArray == null ||
			row<0 ||
			row>_parenthesisDepthArray.length) {
			return -1;
		}

		AbstractExpressionOperator oper = getOperatorAt(row);
		if (oper==null) { return -1; }
		
		if (oper.hasOpeningParen()) {
			// Both ends of a pair have the same depth, so the first closing paren at that depth
			// after this row is the match.
			int depth = _parenthesisDepthArray[row];
			int size = _parenthesisDepthArray.length;
			for (int i=row+1 ; i<size ; i++) {
				if (_parenthesisDepthArray[i]==depth) {
					AbstractExpressionOperator op = getOperatorAt(i);
					if (op!=null && op.hasClosingParen()) {
						return i;
					}
				}
			}
		}
		else if (oper.hasClosingParen()) {
			int depth = _parenthesisDepthArray[row];
			// Searches backwards for the nearest opening paren at the same depth.
			for (int i=row-1 ; i>=0 ; i--) {
				if (_parenthesisDepthArray[i]==depth) {
					AbstractExpressionOperator op = getOperatorAt(i);
					if (op!=null && op.hasOpeningParen()) {
						return i;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Returns the parenthesis depth at the specified row.
	 * @param row
	 * @return
	 */
	public int getRowParenthesisDepth(int row) {
		if (row<0 || row>=_parenthesisDepthArray.length) { return 0; }
		return _parenthesisDepthArray[row];
	}

	/**
	 * Returns a type based on the specified row
	 * @param row
	 * @return
	 */
	public int getRowType(int row) {
		if (row<0 || row>=_typeArray.length) { return UNDEFINED_TYPE; }
		return _typeArray[row];
	}
	
	/**
	 * If the row is an open parenthesis, finds the closing one and returns it.
	 * If the row is a closing parenthesis, the corresponding start parenthesis is returned.
	 * @param row row zero based index
	 * @return
	 */
	public AbstractExpressionOperator getMatchingParenthesisOperator(int row) {
		int idx = getMatchingParenthesisRow(row);
		if (idx<0) { return null; }
		return getOperatorAt(idx);
	}

	/**
	 * Returns the operator at the specified row
	 * @param row
	 * @return The operator or null if there is no operator there
	 */
	public AbstractExpressionOperator getOperatorAt(int row) {
		if (_opers == null || row<0 || row>=_opers.size()) { return null; }
		return _opers.get(row);
	}
	
	/**
	 * Returns a string representation of the expression; it is the same
	 * as _opers.toString().
	 * @return
	 */
	public String getExpressionString() {
		// Null only when there is no expression table; otherwise it is the table's own text form.
		if (_opers==null) { return null; }
		return _opers.toString();
	}
}
