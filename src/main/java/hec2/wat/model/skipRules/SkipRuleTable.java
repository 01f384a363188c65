package hec2.wat.model.skipRules;

import hec2.rts.skiprules.model.ModelAltRefList;
import hec2.rts.skiprules.model.SkipRuleTableEntry;
import hec2.wat.model.FrmSimulation;

import java.util.ArrayList;
import java.util.List;

/**
 * A simulation's skip rule table evaluated against an FRA simulation: the IF, ELSEIF and ELSE
 * branches in order; the first that is true adds the models of the SKIP entries under it.
 */
public class SkipRuleTable extends hec2.rts.skiprules.model.SkipRuleTable
{
	public SkipRuleTable()
	{
	}

	/**
	 * The rules and lookup tables of a stored table.
	 */
	public SkipRuleTable(hec2.rts.skiprules.model.SkipRuleTable rules)
	{
		// Cleared first so this table holds exactly the stored rules; the entry objects are shared
		// with the stored table.
		getRules().clear();
		getRules().addAll(rules.getRules());
		setLookupTableMap(rules.getLookupTableMap());
	}

	/**
	 * Returns false only on an evaluation error; "nothing to skip" still returns true.
	 */
	public boolean evaluateSkip(FrmSimulation sim, SkipRulesContainer src, ModelAltRefList refList)
	{
		if (isEmptyRuleTable())
		{
			src.addComputeLogMessage("No Skip Rules. No models to skip");
			return true;
		}
		// Walks the IF, each ELSEIF and the ELSE through nextConditionalIdx; a negative index or
		// the END entry ends the walk.
		int active = getIfIndex();
		while (active >= 0 && active != getEndIndex())
		{
			// The ELSE branch has no condition and always counts as true.
			Boolean b = Boolean.TRUE;
			if (active != getElseIndex())
			{
				b = evaluateBranch(sim, src, active);
				if (b == null)
				{
					// An evaluation error stops the walk; later branches are not tried.
					return false;
				}
			}
			if (b.booleanValue())
			{
				int skipIdx = nextSkipIdx(active);
				int next = nextConditionalIdx(active);
				// The first SKIP must come before the next conditional, or it belongs to a later
				// branch.
				if (skipIdx < 0 || (next >= 0 && skipIdx > next))
				{
					src.addComputeWarningMessage("Active rule has no models to skip");
					return true;
				}
				// Consecutive SKIP entries all apply; each appends its models to refList, which
				// may already hold some.
				while (isSkip(skipIdx))
				{
					String modelList = get(skipIdx).getText();
					refList.addAll(new ModelAltRefList(modelList));
					src.addComputeMessage("**** Active rule skips model(s) " + modelList + " ****");
					skipIdx = nextInstructionIdx(skipIdx);
				}
				// Only the first true branch acts; the branches after it are never evaluated.
				return true;
			}
			active = nextConditionalIdx(active);
		}
		src.addComputeWarningMessage("No Skip Rules are active. No models to skip");
		return true;
	}

	/**
	 * The branch's condition: its own expression and the AND, OR, "(" and ")" entries after it,
	 * folded on a stack of pending values and operators.
	 */
	private Boolean evaluateBranch(FrmSimulation sim, SkipRulesContainer src, int active)
	{
		List<Boolean> values = new ArrayList<Boolean>();
		List<Character> opers = new ArrayList<Character>();
		// Continues while the next instruction is a logical entry; the first other entry ends the
		// branch's condition.
		for (int idx = active; idx >= 0; idx = isLogical(nextInstructionIdx(idx)) ? nextInstructionIdx(idx) : -1)
		{
			SkipRuleTableEntry entry = get(idx);
			Boolean value = null;
			// Entries without boolean text, such as a bare parenthesis, carry a null value.
			if (hasBooleanText(idx))
			{
				String text = entry.getText();
				value = LogicalExpression.getParsedExpression(text).evaluate(sim, src, this);
				if (value == null)
				{
					src.addComputeWarningMessage("Failed to evaluate logical expression " + text);
					return null;
				}
			}
			String heading = entry.getHeading();
			// The branch's own expression and each "(" open a new level; '\0' marks a level with
			// no pending operator.
			if (idx == active || SkipRuleTableEntry.RuleOPENP.equals(heading))
			{
				values.add(value);
				opers.add(Character.valueOf('\0'));
			}
			else if (SkipRuleTableEntry.RuleCLOSEP.equals(heading))
			{
				// Pops the group's value and its marker, then folds the value into the level
				// below.
				Boolean group = values.isEmpty() ? null : values.remove(values.size() - 1);
				if (!opers.isEmpty())
				{
					opers.remove(opers.size() - 1);
				}
				if (group == null || !combine(src, group, values, opers))
				{
					src.addComputeErrorMessage("Rule evaluation error closing parenthesis");
					return null;
				}
			}
			else if (SkipRuleTableEntry.RuleAND.equals(heading) || SkipRuleTableEntry.RuleOR.equals(heading))
			{
				if (!opers.isEmpty())
				{
					// Sets the pending operator of the top level, then folds this entry's
					// expression in as the right operand. Example: A, then AND B, leaves the
					// single value A && B.
					opers.set(opers.size() - 1, Character.valueOf(SkipRuleTableEntry.RuleAND.equals(heading) ? 'a' : 'o'));
				}
				if (value != null && !combine(src, value, values, opers))
				{
					src.addComputeErrorMessage("Rule error evaluating " + heading + " operands");
					return null;
				}
			}
			else
			{
				src.addComputeErrorMessage("Unrecognized logical statement: " + heading);
				return null;
			}
		}
		// Exactly one defined value must remain; an unclosed "(" leaves more than one.
		if (values.size() != 1 || values.get(0) == null)
		{
			src.addComputeErrorMessage("Unbalanced rule parenthesis");
			return null;
		}
		return values.get(0);
	}

	/**
	 * Combines rhs with the value and operator on top of the stacks and pushes the result.
	 */
	private static boolean combine(SkipRulesContainer src, Boolean rhs, List<Boolean> values, List<Character> opers)
	{
		Boolean lhs = values.isEmpty() ? null : values.remove(values.size() - 1);
		// With no operator, rhs is pushed as it is, as for the first value of a level.
		char oper = opers.isEmpty() ? '\0' : opers.remove(opers.size() - 1).charValue();
		if (oper != '\0')
		{
			if (lhs == null)
			{
				src.addComputeErrorMessage("Boolean operation error: LHS is undefined");
				return false;
			}
			// Evaluation runs left to right with no precedence: A OR B AND C gives (A OR B) AND C.
			rhs = Boolean.valueOf(oper == 'a' ? lhs.booleanValue() && rhs.booleanValue() : lhs.booleanValue() || rhs.booleanValue());
		}
		values.add(rhs);
		opers.add(Character.valueOf('\0'));
		return true;
	}
}
