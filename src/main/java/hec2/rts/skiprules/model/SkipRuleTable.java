package hec2.rts.skiprules.model;

import static hec2.rts.skiprules.model.SkipRuleTableEntry.RuleAND;
import static hec2.rts.skiprules.model.SkipRuleTableEntry.RuleCLOSEP;
import static hec2.rts.skiprules.model.SkipRuleTableEntry.RuleCOMMENT;
import static hec2.rts.skiprules.model.SkipRuleTableEntry.RuleELSE;
import static hec2.rts.skiprules.model.SkipRuleTableEntry.RuleELSEIF;
import static hec2.rts.skiprules.model.SkipRuleTableEntry.RuleEND;
import static hec2.rts.skiprules.model.SkipRuleTableEntry.RuleIF;
import static hec2.rts.skiprules.model.SkipRuleTableEntry.RuleOPENP;
import static hec2.rts.skiprules.model.SkipRuleTableEntry.RuleOR;
import static hec2.rts.skiprules.model.SkipRuleTableEntry.RuleSKIP;

import hec2.rts.model.ForecastRun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

/**
 * Ordered list of rule entries forming one IF/ELSEIF/ELSE/END block, plus the lookup tables its
 * expressions can reference. A new table always starts as IF followed by END.
 */
public class SkipRuleTable implements Cloneable
{
	private List<SkipRuleTableEntry> _ruleEntries = new ArrayList<SkipRuleTableEntry>();

	public SkipRuleTable()
	{
		super();
		
		// IF and END are seeded here and remove() refuses to delete them, so the getIfIndex and
		// getEndIndex lookups used by evaluateSkip normally find both.
		this.add(new SkipRuleTableEntry(RuleIF));
		this.add(new SkipRuleTableEntry(RuleEND));
	}

	/**
	 * Returns the live list, not a copy; edits made through it bypass the IF/END protection in
	 * remove().
	 */
	public List<SkipRuleTableEntry> getRules()
	{
		return _ruleEntries;
	}

	public int size()
	{
		return _ruleEntries.size();
	}

	public void clear()
	{
		_ruleEntries.clear();
		// Clearing also drops lookup tables. loadData relies on this so a reload does not keep
		// tables from the previous content.
		_lookupTableMap.clear();
	}

	/**
	 * Out-of-range indexes, including -1 from the index searches, yield null instead of throwing,
	 * so calls like get(nextSkipIdx(i)) are safe to chain.
	 */
	public SkipRuleTableEntry get(int idx)
	{
		if ( idx < 0 || idx >= size() )
			return null;
		
		return _ruleEntries.get(idx);
	}

	public void add(SkipRuleTableEntry ruleEntry)
	{
		_ruleEntries.add(ruleEntry);
	}

	public void add(int idx, SkipRuleTableEntry ruleEntry)
	{
		_ruleEntries.add(idx, ruleEntry);
	}

	/**
	 * Silently ignores out-of-range indexes and any IF or END entry.
	 */
	public void remove(int idx)
	{
		if ( idx < 0 || idx > size() - 1 )
			return;
		
		SkipRuleTableEntry ruleEntry = this.get(idx);
		if ( RuleIF.equals(ruleEntry.getHeading()) || RuleEND.equals(ruleEntry.getHeading()) )
			return;
		
		_ruleEntries.remove(idx);
	}

	public boolean isEmpty()
	{
		return _ruleEntries == null || _ruleEntries.isEmpty();
	}

	public boolean hasIf()
	{
		for ( int i = 0, size = this.size(); i < size; ++i )
		{
			SkipRuleTableEntry entry = this.get(i);
			if ( entry != null && RuleIF.equals(entry.getHeading()) )
				return true;
		}
		return false;
	}

	public int getIfIndex()
	{
		for ( int i = 0, size = this.size(); i < size; ++i )
		{
			SkipRuleTableEntry entry = this.get(i);
			if ( entry != null && RuleIF.equals(entry.getHeading()) )
				return i;
		}
		return -1;
	}

	public boolean hasElseIf()
	{
		for ( int i = 0, size = this.size(); i < size; ++i )
		{
			SkipRuleTableEntry entry = this.get(i);
			if ( entry != null && RuleELSEIF.equals(entry.getHeading()) )
				return true;
		}
		return false;
	}

	/**
	 * Scans from the end for the last IF, ELSEIF, AND, OR or closing parenthesis; returns -1 when
	 * none exists.
	 */
	public int getLastBoolIndex()
	{
		for ( int i = this.size()-1; i >= 0; --i )
		{
		SkipRuleTableEntry entry = this.get(i);
		if ( entry != null
			&& (RuleIF.equals(entry.getHeading()) || RuleELSEIF.equals(entry.getHeading())
			|| RuleAND.equals(entry.getHeading()) || RuleOR.equals(entry.getHeading())
			|| RuleCLOSEP.equals(entry.getHeading())) )
			return i;
		}
		return -1;
	}

	public boolean hasElse()
	{
		for ( int i = 0, size = this.size(); i < size; ++i )
		{
			SkipRuleTableEntry entry = this.get(i);
			if ( entry != null && RuleELSE.equals(entry.getHeading()) )
				return true;
		}
		return false;
	}

	public int getElseIndex()
	{
		for ( int i = 0, size = this.size(); i < size; ++i )
		{
			SkipRuleTableEntry entry = this.get(i);
			if ( entry != null && RuleELSE.equals(entry.getHeading()) )
				return i;
		}
		return -1;
	}

	public boolean hasEnd()
	{
		for ( int i = 0, size = this.size(); i < size; ++i )
		{
			SkipRuleTableEntry entry = this.get(i);
			if ( entry != null && RuleEND.equals(entry.getHeading()) )
				return true;
		}
		return false;
	}

	public int getEndIndex()
	{
		for ( int i = 0, size = this.size(); i < size; ++i )
		{
			SkipRuleTableEntry entry = this.get(i);
			if ( entry != null && RuleEND.equals(entry.getHeading()) )
				return i;
		}
		return -1;
	}

	/**
	 * Checks whether idx lies inside an open parenthesis, counting the opening and closing parentheses
	 * before idx, or is itself an opening parenthesis.
	 * @param idx
	 * @return True if there are enclosing parenthesis, and false otherwise
	 */
	public boolean isBetweenParenthesis(int idx)
	{
		if ( idx < 0 || idx >= this.size() )
			return false;
		
		// Net nesting level just before idx: each "(" adds one and each ")" subtracts one. Entries
		// before idx are assumed non-null.
		int depth = 0;
		for ( int i = 0; i < idx; ++i )
		{
			SkipRuleTableEntry lineEntry = this.get(i);
			if ( RuleOPENP.equals(lineEntry.getHeading()) )
				++depth;
			else if ( RuleCLOSEP.equals(lineEntry.getHeading()) )
				--depth;
		}
		SkipRuleTableEntry entryIdx = this.get(idx);
		// An opening parenthesis counts as enclosed even at depth zero. For example "( A )" with
		// idx 0 gives true, idx 2 gives false.
		return ( depth > 0 || RuleOPENP.equals(entryIdx.getHeading()) );
	}

	/**
	 * If idx points to an opening or closing parenthesis, get the index of the  matching closing or opening one, respectively
	 * @param idx Index to opening or closing parenthesis
	 * @return Index to the matching opening or closing parenthesis, or -1 if the indexed parenthesis is unmatched
	 */
	public int getMatchingParenthesisIdx(int idx)
	{
		if ( idx < 0 || idx >= this.size() )
			return -1;
		
		SkipRuleTableEntry entry = this.get(idx);
		String heading = ( entry == null ) ? null : entry.getHeading();

		if ( RuleOPENP.equals(heading) )
		{
			// Loop forward from the starting opening parenthesis and return the first one that has no pending closing p's
			int nn = this.size();
			// pd counts unmatched open parentheses, starting at 1 for the one at idx. The loop
			// stops right after the entry that brings it to zero.
			int pd = 1, i = idx + 1;
			for ( ; i < nn && pd > 0; ++i )
			{
				entry = this.get(i);
				heading = ( entry == null ) ? null : entry.getHeading();
				if ( RuleOPENP.equals(heading) )
					++pd;
				if ( RuleCLOSEP.equals(heading) )
					--pd;
			}
			// The loop increments i once more after the match, so i - 1 is the matching index. For
			// "( ( ) )" from idx 0, pd reaches zero at i = 3 and 3 is returned.
			return ( pd == 0 ) ? i - 1 : -1;
		}
		else if ( RuleCLOSEP.equals(heading) )
		{
			// Loop backward from the starting closing parenthesis and return the first one that has no pending opening p's
			int pd = -1, i = idx - 1;
			for ( ; i >= 0 && pd < 0; --i )
			{
				entry = this.get(i);
				heading = ( entry == null ) ? null : entry.getHeading();
				if ( RuleOPENP.equals(heading) )
					++pd;
				if ( RuleCLOSEP.equals(heading) )
					--pd;
			}
			return ( pd == 0 ) ? i + 1 : -1;
		}
		else
			return -1;
	}

	public SkipRuleTableEntry getMatchingParenthesisRule(int idx)
	{
		return this.get(getMatchingParenthesisIdx(idx));
	}

	/**
	 * If idx points to a heading in the rule table containing boolean text, it return true.
	 *    IF [ Reservoir : Storage > 300 ] and ... -> true
	 *    IF ( A or (C and D) ) and [ PumpAmps > 17 ] -> false
	 * @param idx Index to the rule of interest
	 * @return True is the indexed rule contains boolean text, and false otherwise
	 */
	public boolean hasBooleanText(int idx)
	{
		if ( idx < 0 || idx >= this.size() )
			return false;
		
		SkipRuleTableEntry entry = this.get(idx);
		String heading = ( entry == null ) ? null : entry.getHeading();
		SkipRuleTableEntry entryNext = this.nextInstructionRule(idx);
		// A missing next entry maps to an empty heading, so a trailing "(" still counts as having
		// text.
		String headingNext = ( entryNext == null ) ? "" : entryNext.getHeading();

		return ( (RuleIF.equals(heading) || RuleELSEIF.equals(heading) || RuleAND.equals(heading) || RuleOR.equals(heading)
				|| RuleOPENP.equals(heading)) && !RuleOPENP.equals(headingNext) );
	}

	public boolean isInstruction(int idx)
	{
		SkipRuleTableEntry entry = this.get(idx);
		return ( entry != null && !RuleCOMMENT.equals(entry.getHeading()) );
	}

	public boolean isConditional(int idx)
	{
		SkipRuleTableEntry entry = this.get(idx);
		return ( entry != null && ( RuleIF.equals(entry.getHeading()) || RuleELSEIF.equals(entry.getHeading())
				|| RuleELSE.equals(entry.getHeading()) || RuleEND.equals(entry.getHeading()) ) );
	}

	public boolean isLogical(int idx)
	{
		SkipRuleTableEntry entry = this.get(idx);
		return ( entry != null && ( RuleOPENP.equals(entry.getHeading()) || RuleCLOSEP.equals(entry.getHeading())
				|| RuleAND.equals(entry.getHeading()) || RuleOR.equals(entry.getHeading()) ) );
	}

	public boolean isSkip(int idx)
	{
		SkipRuleTableEntry entry = this.get(idx);
		return ( entry != null && RuleSKIP.equals(entry.getHeading()) );
	}

	public int prevInstructionIdx(int idx)
	{
		if ( idx < 0 || idx >= this.size() )
			return -1;
		
		// Starts one before idx and walks back over COMMENT entries.
		for ( --idx; idx >= 0 && ! this.isInstruction(idx); --idx )
			;
		return ( idx < 0 ) ? -1 : idx;
	}

	public SkipRuleTableEntry prevInstructionRule(int idx)
	{
		return this.get(prevInstructionIdx(idx));
	}

	public int nextInstructionIdx(int idx)
	{
		if ( idx < 0 || idx >= this.size() )
			return -1;
		
		int i = 0, size = this.size();
		for ( i = idx + 1; i < size && ! this.isInstruction(i); ++i )
			;
		return ( i >= size ) ? -1 : i;
	}

	public SkipRuleTableEntry nextInstructionRule(int idx)
	{
		return this.get(nextInstructionIdx(idx));
	}

	/**
	 * Finds the next IF, ELSEIF, ELSE or END after idx, which is the next branch boundary used to
	 * bound an active branch's SKIP entries.
	 */
	public int nextConditionalIdx(int idx)
	{
		if ( idx < 0 || idx >= this.size() )
			return -1;
		
		int i = 0, size = this.size();
		for ( i = idx + 1; i < size && ! this.isConditional(i); ++i )
			;
		return ( i >= size ) ? -1 : i;
	}

	public SkipRuleTableEntry nextConditionalRule(int idx)
	{
		return this.get(nextConditionalIdx(idx));
	}

	public int nextLogicalIdx(int idx)
	{
		if ( idx < 0 || idx >= this.size() )
			return -1;
		
		int i = 0, size = this.size();
		for ( i = idx + 1; i < size && ! this.isLogical(i); ++i )
			;
		return ( i >= size ) ? -1 : i;
	}

	public SkipRuleTableEntry nextLogicalRule(int idx)
	{
		return this.get(nextLogicalIdx(idx));
	}

	public int nextSkipIdx(int idx)
	{
		if ( idx < 0 || idx >= this.size() )
			return -1;
		
		int i = 0, size = this.size();
		for ( i = idx + 1; i < size && ! this.isSkip(i); ++i )
			;
		return ( i >= size ) ? -1 : i;
	}

	public SkipRuleTableEntry nextSkipRule(int idx)
	{
		return this.get(nextSkipIdx(idx));
	}

	public boolean containsText(String text)
	{
		for ( int i = 0, size = this.size(); i < size; ++i )
		{
			SkipRuleTableEntry ruleEntry = this.get(i);
			if ( ruleEntry == null )
				continue;
			if ( ruleEntry.containsText(text) )
				return true;
		}

		return false;
	}

		/** Map that stores the definitions of lookup tables associated with this skip rule table */
	private Map<String, TableLookupTable> _lookupTableMap = new HashMap<String, TableLookupTable>();

	/**
	 * Set the lookup tables that are available to this skip rule table
	 * @param lookupTableMap lookup tables to associate with this skip rule
	 */
	public void setLookupTableMap(Map<String, TableLookupTable> lookupTableMap)
	{
		_lookupTableMap = lookupTableMap;
	}

	/**
	 * Get the lookup tables associatd with this skip rule table
	 * @return map of available lookup tables
	 */
	public Map<String, TableLookupTable> getLookupTableMap()
	{
		return _lookupTableMap;
	}

	/**
	 * Add an instance of a lookup table to the map
	 * @param lookupTable TableLookupTable instance to add to the map
	 */
	public void putLookupTable(TableLookupTable lookupTable)
	{
		if ( lookupTable == null || this.getLookupTableMap() == null )
			return;
		this.getLookupTableMap().put(lookupTable.getName(), lookupTable);
	}

	/**
	 * Get the lookup tables stored here
	 * @return lookup tables stored here
	 */
	public List<TableLookupTable> getLookupTables()
	{
		if ( this.getLookupTableMap() == null )
			return null;
		return new ArrayList<TableLookupTable>(getLookupTableMap().values());
	}

	/**
	 * Get the lookup table with the indicated name
	 * @param lookupTableName name of lookup table to get
	 * @return lookup table identified by name, or null
	 */
	public TableLookupTable getLookupTable(String lookupTableName)
	{
		if ( this.getLookupTableMap() == null )
			return null;

		return getLookupTableMap().get(lookupTableName);
	}

	/**
	 * Remove the specified lookup table from the map
	 * @param lookupTableName name of lookup table to remove from the map
	 */
	public void removeLookupTable(String lookupTableName)
	{
		if ( lookupTableName == null || this.getLookupTableMap() == null )
			return;

		this.getLookupTableMap().remove(lookupTableName);
	}

	/**
	 * Empty means no entries at all, or an IF whose expression parses as empty and which is
	 * followed directly by END. A table starting with anything other than IF can never count as
	 * empty.
	 */
	public boolean isEmptyRuleTable()
	{
		if ( this.isEmpty() )
			return true;

		int idxIf = this.getIfIndex(), idxEnd = this.getEndIndex();

		// The If heading must hold an empty boolean expression
		if ( ! this.hasBooleanText(idxIf) )
			return false;

		SkipRuleTableEntry ruleIf = this.get(idxIf);
		String ifText = ruleIf.getText();
		LogicalExpression boolTest = LogicalExpression.getParsedExpression(ifText);
		if ( ! LogicalExpression.isEmptyLogicalExpression(boolTest) )
			return false;

		// Make sure the next statement after If is the End statement
		if ( this.nextConditionalIdx(idxIf) != idxEnd )
			return false;

		return true;
	}

	/**
	 * Walks IF and ELSEIF branches in order. The first branch that evaluates true adds the models
	 * from the SKIP entries directly under it to refList. Returns false only on a setup or
	 * evaluation error; "nothing to skip" still returns true.
	 */
	public boolean evaluateSkip(ForecastRun run, SkipRulesContainer src, ModelAltRefList refList)
	{
		if ( refList == null )
		{
			src.addComputeErrorMessage("Invalid model alternative reference list in SkipRuleTable");
			return false; // Return failure
		}
		if ( this.isEmptyRuleTable() )
		{
			src.addComputeLogMessage("No Skip Rules. No models to skip");
			return true; // Status of evaluation is irrelevant
		}

		boolean b;
		Boolean boolEval, boolLHS;
		int skipIdx, ruleIfIdx, ruleElseIdx, ruleEndIdx, ruleActiveIdx, nextRuleIdx;
		ruleIfIdx = this.getIfIndex();
		ruleElseIdx = this.getElseIndex();
		ruleEndIdx = this.getEndIndex();

		List<Boolean> bvBoolExpr = new ArrayList<Boolean>();
		List<Character> cvOper = new ArrayList<Character>();

		ruleActiveIdx = ruleIfIdx;
		// ruleActiveIdx becomes -1 when nextConditionalIdx finds no further branch, which ends the
		// loop.
		while ( ruleActiveIdx >= 0 )
		{
			bvBoolExpr.clear();
			cvOper.clear();

			// Don't do anything if the End has become the active rule
			if ( ruleActiveIdx == ruleEndIdx )
			{
				src.addComputeWarningMessage("No Skip Rules are active. No models to skip");
				return true; // Exit with success. Other skip rules may have been evaluated
			}

			// If there is an active rule, but it is the Else, treat it as an IF true
			if ( ruleActiveIdx == ruleElseIdx )
			{
				boolEval = Boolean.TRUE;
				pushValue(bvBoolExpr, boolEval);
				pushOper(cvOper, '\0');
			}
			else
			{
				// Evaluate one boolean expression at a time until the ActiveRule + Closing Parenthesis > ActiveRule
				int ruleCurrentIdx = ruleActiveIdx;
				while ( ruleCurrentIdx >= 0 )
				{
					SkipRuleTableEntry entry = this.get(ruleCurrentIdx);
					boolEval = null;
					boolean hasBool = this.hasBooleanText(ruleCurrentIdx);

					if ( hasBool )
					{
						String exprText = entry.getText();
						LogicalExpression booleanTest = LogicalExpression.getParsedExpression(exprText);
						boolEval = booleanTest.evaluate(run, src, this);
						if ( boolEval == null )
						{
							src.addComputeWarningMessage("Failed to evaluate logical expression " + exprText);
							return false; // Return failure
						}
					}

					// The rule command is either If, ElseIf, AND, OR, (, or )
					String ruleHeading = entry.getHeading();

					if ( ruleCurrentIdx == ruleActiveIdx )
					{
						// The active IF/ELSEIF starts the expression. If it only opens a group,
						// its value is null until a ")" folds the group into it.
						pushValue(bvBoolExpr, boolEval);
						pushOper(cvOper, '\0');
					}
					else if ( RuleOPENP.equals(ruleHeading) )
					{
						pushValue(bvBoolExpr, boolEval);
						pushOper(cvOper, '\0');
					}
					else if ( RuleCLOSEP.equals(ruleHeading) )
					{
						// Closing a group pops the group result and combines it with the value and
						// operator waiting underneath it.
						boolLHS = popValue(bvBoolExpr);
						popOper(cvOper);
						if ( boolLHS == null )
						{
							src.addComputeErrorMessage("Undefined boolean result within parenthesis");
							return false; // Return failure
						}
						if ( this.setOrOperBoolean(src, boolLHS, bvBoolExpr, cvOper) == false )
						{
							src.addComputeErrorMessage("Rule evaluation error closing parenthesis");
							return false; // Return failure
						}
					}
					else if ( RuleAND.equals(ruleHeading) )
					{
						// Records the operator on the value below before the right operand is
						// combined. With no text, the operand comes later from a "(" group.
						setOper(cvOper, 'a');
						if ( hasBool )
						{
							b = this.setOrOperBoolean(src, boolEval, bvBoolExpr, cvOper);
							if ( ! b )
							{
								src.addComputeErrorMessage("Rule error evaluating AND operands");
								return false;
							}
						}
					}
					else if ( RuleOR.equals(ruleHeading) )
					{
						setOper(cvOper, 'o');
						if ( hasBool )
						{
							b = this.setOrOperBoolean(src, boolEval, bvBoolExpr, cvOper);
							if ( ! b )
							{
								src.addComputeErrorMessage("Rule error evaluating OR operands");
								return false;
							}
						}
					}
					else
					{
						src.addComputeErrorMessage("Unrecognized logical statement: " + ruleHeading);
						return false;
					}

					ruleCurrentIdx = this.nextInstructionIdx(ruleCurrentIdx);
					// The expression continues only while the next non-comment entry is AND, OR,
					// "(" or ")". Anything else, such as SKIP or the next branch, ends it.
					if ( ! this.isLogical(ruleCurrentIdx) )
						ruleCurrentIdx = -1; // Reached last leg
				}
			}

			// Balanced input leaves exactly one value; leftover group entries mean parentheses did
			// not close.
			if ( bvBoolExpr.size() != 1 )
			{
				src.addComputeErrorMessage("Unbalanced rule parenthesis");
				return false;
			}
			b = bvBoolExpr.get(0).booleanValue();
			if ( b != true )
			{
				// ActiveRule evaluated to FALSE. Get the next active rule
				ruleActiveIdx = this.nextConditionalIdx(ruleActiveIdx);
			}
			else
			{

				// ActiveRule evaluated to TRUE.

				// Find the first SKIP following the active rule and the rule that follows the active one
				skipIdx = this.nextSkipIdx(ruleActiveIdx);
				nextRuleIdx = this.nextConditionalIdx(ruleActiveIdx);

				// If the skip is beyond the next rule, then the active rule has no SKIP. Declare active rule and quit
				if ( skipIdx > nextRuleIdx )
					skipIdx = -1;
				if ( skipIdx == -1 )
				{
					src.addComputeWarningMessage("Active rule has no models to skip");
					return true; // Exit with success. Other rules may have identified models to skip
				}

				// Add all skipped models to the list of models to skip
				while ( this.isSkip(skipIdx) )
				{
					String modelList = this.get(skipIdx).getText();
					refList.addAll(new ModelAltRefList(modelList));
					src.addComputeMessage("**** Active rule skips model(s) " + modelList + " ****");
					skipIdx = this.nextInstructionIdx(skipIdx);
				}

				// Completed adding skipped models to the list. Exit now
				return true;
			}
		}

		// No more active rules. No more models to add
		src.addComputeWarningMessage("No Skip Rules are active. No models to skip");
		return true; // Exit with success. Other rules may have identified models to skip
	}

	/**
	 * Set the boolean value of the operation and push the pair onto the respective stacks
	 * @param bvBoolExpr Stack where boolean values are saved
	 * @param cvOper Stack where the AND or OR operations are saved
	 */
	private boolean setOrOperBoolean(SkipRulesContainer src, Boolean boolRHS, List<Boolean> bvBoolExpr, List<Character> cvOper)
	{
		Boolean boolLHS = popValue(bvBoolExpr);
		char operPrevious = popOper(cvOper);

		if ( operPrevious == 'a' ) // There was an AND
		{
			if ( boolLHS == null )
			{
				src.addComputeErrorMessage("Boolean operation error: LHS of AND is undefined");
				return false;
			}
			boolRHS = Boolean.valueOf(boolLHS.booleanValue() && boolRHS.booleanValue());
		}
		else
		if ( operPrevious == 'o' ) // There was an OR
		{
			if ( boolLHS == null )
			{
				src.addComputeErrorMessage("Boolean operation error: LHS of OR is undefined");
				return false;
			}
			boolRHS = Boolean.valueOf(boolLHS.booleanValue() || boolRHS.booleanValue());
		}

		// push current value and operation onto the stack
		pushValue(bvBoolExpr, boolRHS);
		pushOper(cvOper, '\0');

		return true; // Return success. Boolean operation has been performed
	}

	private boolean pushValue(List<Boolean> bvBoolExpr, Boolean b)
	{
		return bvBoolExpr.add(b);
	}
	
	private boolean pushOper(List<Character> cvOper, char c)
	{
		return cvOper.add(Character.valueOf(c));
	}

	private Boolean peekValue(List<Boolean> bvBoolExpr)
	{
		int pp = bvBoolExpr.size();
		if ( pp <= 0 )
			return null;

		return bvBoolExpr.get(pp - 1);
	}

	private char peekOper(List<Character> cvOper)
	{
		int pp = cvOper.size();
		if ( pp <= 0 )
			return '\0';

		return cvOper.get(pp - 1).charValue();
	}

	/**
	 * Replaces the operator on the top value rather than pushing, so a value and its operator stay
	 * paired. Does nothing on an empty stack.
	 */
	private void setOper(List<Character> cvOper, char c)
	{
		int pp = cvOper.size();
		if ( pp < 1 )
			return;

		cvOper.set(pp - 1, Character.valueOf(c));
	}

	private Boolean popValue(List<Boolean> bvBoolExpr)
	{
		int pp = bvBoolExpr.size();
		if ( pp <= 0 )
			return null;

		return bvBoolExpr.remove(pp - 1);
	}

	private char popOper(List<Character> cvOper)
	{
		int pp = cvOper.size();
		if ( pp <= 0 )
			return '\0';

		return cvOper.remove(pp - 1).charValue();
	}

	/**
	 * Clone this object, including its rule entries and lookup tables
	 */
	@Override
	public SkipRuleTable clone()
	{
		SkipRuleTable skipRuleTableClone = null;
		try
		{
			// super.clone copies fields shallowly; both the entry list and the lookup map are then
			// replaced so the clone shares neither with this table.
			skipRuleTableClone = (SkipRuleTable)super.clone();

			// The rule table is an array list of SkipRuleTableEntry type. Make a copy in an array list
			SkipRuleTableEntry ruleEntry;
			int size = this.size();
			// Null entries are dropped, so the clone can be shorter than this table.
			skipRuleTableClone._ruleEntries = new ArrayList<>(size);
			for ( int i = 0; i < size; ++ i )
			{
				ruleEntry = this.get(i);
				if ( ruleEntry == null )
					continue;
				skipRuleTableClone.add(ruleEntry.clone());
			}

			// Clone the map of TableLookupTable objects
			skipRuleTableClone.setLookupTableMap(new HashMap<>());

			List<TableLookupTable> lookupTables = this.getLookupTables();
			size = ( lookupTables == null ) ? 0 : lookupTables.size();
			for ( int i = 0; i < size; ++i )
			{
				TableLookupTable lookupTable = lookupTables.get(i);
				if ( lookupTable == null )
					continue;

				skipRuleTableClone.putLookupTable(lookupTable.clone());
			}
		}
		catch(CloneNotSupportedException e)
		{
			// Shouldn't happen
			e.printStackTrace();
			return null;
		}

		return skipRuleTableClone;
	}

	/**
	 * Saves the data to the Element
	 * @param dataElem Element to write data to
	 * @return True if successful, false otherwise
	 */
	public boolean saveData(Element dataElem)
	{
		Element rulesElem = new Element("Rules");
		for ( int i = 0, size = this.size(); i < size; ++i )
		{
			SkipRuleTableEntry ruleEntry = this.get(i);
			Element ruleEntryElem = new Element("RuleEntry");
			if ( !ruleEntry.saveData(ruleEntryElem) )
			{
				return false; // Exit failure. Failed to save the rule entry
			}
			rulesElem.addContent(ruleEntryElem);
		}
		dataElem.addContent(rulesElem);

		// Write out the lookup tables
		Element lookupTablesElem = new Element("LookupTables");
		List<TableLookupTable> lookupTables = this.getLookupTables();
		int size = ( lookupTables == null ) ? 0 : lookupTables.size();
		for ( int i = 0; i < size; ++i )
		{
			TableLookupTable lookupTable = lookupTables.get(i);
			if ( lookupTable == null )
				continue;

			Element lookupElem = new Element("LookupTable");
			if ( !lookupTable.saveData(lookupElem) )
			{
				// Exit with failure
				return false;
			}
			lookupTablesElem.addContent(lookupElem);
		}
		// The LookupTables element is written only when it has at least one table; loadData treats
		// its absence as no tables.
		if ( lookupTablesElem.getChildren().size() > 0 )
			dataElem.addContent(lookupTablesElem);

		return true; // Exit with success
	}

	/**
	 * Loads the data from the Element
	 * @param dataElem Element containing rule data
	 * @return True if successful, false otherwise
	 */
	public boolean loadData(Element dataElem)
	{
		// Clearing removes the default IF/END. A document without a Rules element leaves the table
		// with no entries, which isEmptyRuleTable treats as empty.
		this.clear();

		Element rulesElem = dataElem.getChild("Rules");
		if ( rulesElem != null )
		{
			List<?> kids = rulesElem.getChildren();
			for ( int i = 0; i < kids.size(); ++i )
			{
				Element ruleEntryElem = (Element)kids.get(i);

				SkipRuleTableEntry ruleEntry = new SkipRuleTableEntry();
				if ( !ruleEntry.loadData(ruleEntryElem) )
					return false; // Exit failure
				this.add(ruleEntry);
			}
		}

		Element lookupTablesElem = dataElem.getChild("LookupTables");
		if ( lookupTablesElem != null )
		{
			List<?> lookupElems = lookupTablesElem.getChildren();
			for ( int i = 0; i < lookupElems.size(); ++i )
			{
				Element lookupElem = (Element)lookupElems.get(i);
				TableLookupTable lookupTable = new TableLookupTable();
				if ( ! lookupTable.loadData(lookupElem) )
					return false;
				this.putLookupTable(lookupTable);
			}
		}

		return true; // Exit with success
	}

}
