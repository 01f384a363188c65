package hec2.wat.model.skipRules;

/**
 * The rule type keyword of a table entry (the name its element is saved under).
 */
public class SkipRuleTableEntryFactory
{
	public SkipRuleTableEntryFactory()
	{
	}

	/** The keyword of a comment entry; "" for no rule. */
	public static String getTypeForRule(CommentTableEntry rule)
	{
		// Only comment entries are handled here; a null rule gives an empty keyword.
		return rule == null ? "" : "COMMENT";
	}
}
