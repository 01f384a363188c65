package hec2.rts.skiprules.editors;

import hec2.rts.skiprules.client.SkipRulesI18n;
import hec2.rts.skiprules.model.SkipRuleTable;
import hec2.rts.skiprules.model.SkipRuleTableEntry;

import java.util.Collections;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import rma.swing.table.AbstractRmaTableModel;

/**
 * A custom Swing table model for a skip rule table.
 */
public class RulesTableModel extends AbstractRmaTableModel {
	// labels for column headings
	static String[] headers = {
		SkipRulesI18n.getI18n( "SkipRulesPanel.TableColumn.Row" ).getText(),
		SkipRulesI18n.getI18n( "SkipRulesPanel.TableColumn.Condition" ).getText(),
		SkipRulesI18n.getI18n( "SkipRulesPanel.TableColumn.Rule" ).getText()
	};
	
	// model to be displayed
	private SkipRuleTable _rules;
	
	// a parallel array with parenthesis '(' and ')' depth
	private int[] _parenthesisDepthArray;
	
	/**
	 * Creates a new instance of the skip rule table model.
	 * 
	 * @param skipRules a reference to the skip rule table.
	 */
	public RulesTableModel( SkipRuleTable skipRules ) {
		// The header array is static and shared by every instance of this model.
		m_columnNames = headers;
		_rules = skipRules;
		
		// Computed once here because the listener below only reacts to later table events.
		recomputeParenthesisDepth();
		
		// if a row changes then check parenthesis depth
		addTableModelListener( new TableModelListener() {
			public void tableChanged( TableModelEvent e ) {
				// Every table event rebuilds the whole array, so the depths always match the
				// current rows.
				recomputeParenthesisDepth();
			}
		} );
	}
	
	/**
	 * Recomputes the parenthesis depth after a table change and stores 
	 * the value in a parallel array.
	 * 
	 * <pre>
	 * Examples:
	 * if ( true )
	 * 		val = 0;
	 * else if ( false )
	 * 		val = 1
	 * else
	 * 		val = 2
	 * end
	 *  
	 * If
	 * (
	 * true
	 * Otherwise if
	 * (
	 * false
	 * Otherwise
	 * true
	 * End
	 * val = 0
	 * Otherwise if
	 * (
	 * false
	 * Otherwise
	 * true
	 * End
	 * val = 1
	 * Otherwise
	 * val = 2
	 * End
	 * </pre>
	 */
	private void recomputeParenthesisDepth() {
		// create the parallel array
		int size = getRowCount();
		_parenthesisDepthArray = new int[size];
		
		// do for each row
		int depth = 0;
		for ( int i=0; i<size; i++ ) {
			// get the rule
			SkipRuleTableEntry rule = getRuleAt( i );
			// Rows without a rule, such as the trailing placeholder, count as an empty heading and
			// keep the current depth.
			String heading = ( rule == null ? "" : rule.getHeading() );
			
			// compute the depth
			if ( "(".equals( heading ) ) {
				depth += 1;
			} else if ( ")".equals( heading ) ) {
				// Depth is not clamped at zero; an unmatched ")" makes it negative for the rest of
				// the table.
				depth -= 1;
			}
			// The depth is stored after this row's own parenthesis is applied. For the headings
			// "(", "x", ")" the depths are 1, 1, 0.
			_parenthesisDepthArray[i] = depth;
		}
	}

	/**
	 * Returns the number of rows in the model. A
     * <code>JTable</code> uses this method to determine how many rows it
     * should display.  This method should be quick, as it
     * is called frequently during rendering.
     *
	 * @return the number of rows in the model
	 * @see #getColumnCount
	 */
	public int getRowCount() {
		// if the model has not been created then do nothing
		if ( _rules == null ) {
			return 0;
		}
		
		// the last line is a placeholder for a new rule
		return _rules.size() + 1;
	}
	
	/**
	 * Returns the value for the cell at <I>columnIndex</I> and
     * <I>rowIndex</I>.
     *
	 * @param rowIndex the row whose value is to be queried.
	 * @param columnIndex the column whose value is to be queried.
	 * @return the value Object at the specified cell.
	 */
	public Object getValueAt( int rowIndex, int columnIndex ) {
		// do we need a row heading
		if ( columnIndex == 0 ) {
			// Java starts counting at 0 but row numbering should start at 1
			return rowIndex + 1;
		}
		
		// if the model has not been created then do nothing
		if ( _rules == null ) {
			return null;
		}
		
		// get the rule for this row
		SkipRuleTableEntry rule = _rules.get( rowIndex );
		if ( rule == null ) {
			return null;
		}
		
		// change the data into a different format before showing
		switch ( columnIndex ) {
		case 1:
			// rule heading
			return rule.getHeading();
			
		case 2:
			// expression text
			return rule.getText();		
		}
		return null;
	}
	
	/**
	 * Returns the number of open parenthesis '(' on this row
	 * that are not closed on the row or a previous row; the
	 * depth of parenthesis.
	 * 
	 * @param row the row number of the parenthesis.
	 * @return the number of open parenthesis. 
	 */
	public int getRowParenthesisDepth( int row ) {
		// Out-of-range rows report depth 0 instead of throwing.
		if ( row < 0 || row >= _parenthesisDepthArray.length ) {
			return 0;
		}
		return _parenthesisDepthArray[row];
	}
	
	/**
	 * Adds a new rule to this table model at the row provided.
	 * 
	 * @param row the new rule will be placed at this row; all other
	 * 	entries below this row will shift down one row.
	 * @param rule the new rule to be inserted.
	 */
	public void addRule( int row, SkipRuleTableEntry rule ) {
		// if the model has not been created then do nothing
		if ( _rules == null ) {
			return;
		}
		
		// add this rule to the table and fire event if successful
		int size = getRowCount();
		_rules.add( row, rule );
		// An event is fired only when the row count changed, so an insert rejected by the rule
		// table notifies no listeners.
		if ( size != getRowCount() ) {
			fireTableRowsInserted( row, row );
		}
	}
	
	/**
	 * Deletes all rules in rows for the rows passed into this method,
	 * together with the rows of their matching parenthesis.
	 * 
	 * @param rows a list of rows to be deleted.
	 */
	public void deleteRows( int[] rows ) {
		int size = rows.length;
		// Descending order deletes the highest row first, so the indexes still to be deleted stay
		// valid after each removal.
		SortedSet<Integer> allRowSet = new TreeSet<Integer>( Collections.reverseOrder() );
		for ( int i=0; i<size; i++ ) {
			allRowSet.add( rows[i] );
			// A parenthesis row brings its partner into the set; the set drops duplicates, so a
			// pair selected from both ends is removed once.
			allRowSet.add( getMatchingParenthesisRow( rows[i] ) );
		}
		// This drops the -1 that getMatchingParenthesisRow returns for rows outside the table.
		allRowSet.remove( -1 );
		// The trailing placeholder row is never deleted. With 3 rules the count is 4, so row 3 is
		// dropped.
		allRowSet.remove( getRowCount() - 1 );
		
		// do for each row, starting with the last one
		Iterator<Integer> iter = allRowSet.iterator();
		while ( iter.hasNext() ) {
			// delete this row in the table model
			int idx = iter.next();
			_rules.remove( idx );
			fireTableRowsDeleted( idx, idx );
		}
		
		// After the per-row events, a full refresh also triggers a rebuild of the depth array.
		fireTableDataChanged();
	}
	
	/**
	 * Returns a reference to the skip rule table model.
	 * 
	 * @return a reference to the skip rule table model.
	 */
	public SkipRuleTable getSkipRuleTable() {
		return _rules;
	}
	
	public SkipRuleTableEntry getRuleAt( int row ) {
		// if the model has not been created then do nothing
		if ( _rules == null || row < 0 || row >= _rules.size() ) {
			return null;
		}
		return _rules.get( row );
	}

	/**
	 * Answers whether a skip rule table contains an <b>if</b> rule.
	 * 
	 * @return if the skip rule table contains a <b>if</b> rule.
	 */
	public boolean hasIf() {
		if ( _rules == null ) {
			return false;
		}
		return _rules.hasIf();
	}

	/**
	 * Returns the row of the If statement in this skip rule
	 * table.
	 * 
	 * @return the row of the If statement or -1 if there is no
	 * 		If statement in the table.
	 */
	public int getIfRow() {
		if ( _rules == null ) {
			return -1;
		}
		return _rules.getIfIndex();
	}

	/**
	 * Answers whether a skip rule table contains an <b>else</b> rule.
	 * 
	 * @return if the skip rule table contains a <b>else</b> rule.
	 */
	public boolean hasElse() {
		if ( _rules == null ) {
			return false;
		}
		return _rules.hasElse();
	}

	/**
	 * Returns the row of the Else statement in this skip rule
	 * table.
	 * 
	 * @return the row of the Else statement or -1 if there is no
	 * 		Else statement in the table.
	 */
	public int getElseRow() {
		if ( _rules == null ) {
			return -1;
		}
		return _rules.getElseIndex();
	}

	/**
	 * Answers whether a skip rule table contains an <b>else if</b> rule.
	 * 
	 * @return if the skip rule table contains a <b>else if</b> rule.
	 */
	public boolean hasElseIf() {
		if ( _rules == null ) {
			return false;
		}
		return _rules.hasElseIf();
	}
	
	/**
	 * Returns the row of the last If or Else If statement in this 
	 * skip rule table.
	 * 
	 * @return the row of the last If or Else If statement or -1 if 
	 * 		there is no If or Else If statement in the table.
	 */
	public int getLastBoolRow() {
		if ( _rules == null ) {
			return -1;
		}
		return _rules.getLastBoolIndex();
	}

	/**
	 * Answers whether a skip rule table contains an <b>end</b> rule.
	 * 
	 * @return if the skip rule table contains an <b>end</b> rule.
	 */
	public boolean hasEnd() {
		if ( _rules == null ) {
			return false;
		}
		return _rules.hasEnd();
	}

	/**
	 * Returns the row of the End statement in this skip rule
	 * table.
	 * 
	 * @return the row of the End statement or -1 if there is no
	 * 		End statement in the table.
	 */
	public int getEndRow() {
		if ( _rules == null ) {
			return -1;
		}
		return _rules.getEndIndex();
	}

	public boolean isBetweenParenthesis( int row ) {
		// if the model has not been created then do nothing
		if ( _rules == null || row < 0 || row >= _rules.size() ) {
			return false;
		}
		return _rules.isBetweenParenthesis( row );
	}
	
	/**
	 * Returns the row of the matching parenthesis in this skip rule
	 * table.
	 * 
	 * @param row the row number that to be checked.
	 * @return the row of the parenthesis that matches the parenthesis on
	 * 		the row provided, or -1 if the row is outside the table.
	 */
	public int getMatchingParenthesisRow( int row ) {
		// Range-checked here so the rule table only receives indexes of real rules.
		if ( _rules == null || row < 0 || row >= _rules.size() ) {
			return -1;
		}
		return _rules.getMatchingParenthesisIdx( row );
	}
	
	public SkipRuleTableEntry getMatchingParenthesisRule( int row ) {
		// if the model has not been created then do nothing
		if ( _rules == null || row < 0 || row >= _rules.size() ) {
			return null;
		}
		return _rules.getMatchingParenthesisRule( row );
	}
	
	public boolean hasBooleanText( int row ) {
		// if the model has not been created then do nothing
		if ( _rules == null || row < 0 || row >= _rules.size() ) {
			return false;
		}
		return _rules.hasBooleanText( row );
	}

	public boolean isInstruction( int row ) {
		// if the model has not been created then do nothing
		if ( _rules == null || row < 0 || row >= _rules.size() ) {
			return false;
		}
		return _rules.isInstruction( row );
	}
	
	public int prevInstructionRow( int row ) {
		// if the model has not been created then do nothing
		if ( _rules == null || row < 0 || row >= _rules.size() ) {
			return -1;
		}
		return _rules.prevInstructionIdx( row );
	}
	
	public SkipRuleTableEntry prevInstructionRule( int row ) {
		// if the model has not been created then do nothing
		if ( _rules == null || row < 0 || row >= _rules.size() ) {
			return null;
		}
		return _rules.prevInstructionRule( row );
	}
	
	public int nextInstructionRow( int row ) {
		// if the model has not been created then do nothing
		if ( _rules == null || row < 0 || row >= _rules.size() ) {
			return -1;
		}
		return _rules.nextInstructionIdx( row );
	}
	
	public SkipRuleTableEntry nextInstructionRule( int row ) {
		// if the model has not been created then do nothing
		if ( _rules == null || row < 0 || row >= _rules.size() ) {
			return null;
		}
		return _rules.nextInstructionRule( row );
	}
}
