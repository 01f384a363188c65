package hec2.rts.skiprules.model;

import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

/**
 * One row of a skip rule table: a heading from the fixed keyword set, plus free text for headings
 * that carry it.
 */
public class SkipRuleTableEntry implements Cloneable
{
	public static final String RuleIF = "IF";
	public static final String RuleEND = "END";
	public static final String RuleELSEIF = "ELSEIF";
	public static final String RuleELSE = "ELSE";
	public static final String RuleSKIP = "SKIP";
	public static final String RuleAND = "AND";
	public static final String RuleOR = "OR";
	public static final String RuleOPENP = "(";
	public static final String RuleCLOSEP = ")";
	public static final String RuleCOMMENT = "COMMENT";

	/**
	 * Fixed set of accepted headings. setHeading stores the list's own instance, so only these
	 * values are ever kept.
	 */
	private static final List<String> RuleList = Arrays.asList(new String[] {
			RuleIF, RuleEND, RuleELSEIF, RuleELSE, RuleSKIP, RuleAND, RuleOR, RuleOPENP, RuleCLOSEP, RuleCOMMENT
	});

	public static final String TextNotSet = "** Not Set **";

	private String _heading = RuleCOMMENT;
	/**
	 * Headings ELSE, ")" and END carry no text. setText ignores input for them and getText returns
	 * an empty string.
	 */
	private String _text = TextNotSet; // Not stored/read when heading is EITHER "ELSE" or ")" or "END"

	public SkipRuleTableEntry()
	{
		super();
	}
	
	public SkipRuleTableEntry(String heading)
	{
		super();
		this.setHeading(heading);
	}
	
	public SkipRuleTableEntry(String heading, String text)
	{
		super();
		this.setHeading(heading);
		this.setText(text);
	}
	
	public void setHeading(String s)
	{
		// Null or unrecognized values fall back to COMMENT. The recursion ends because COMMENT is
		// in the list.
		int iIdx = RuleList.indexOf(s);
		if ( iIdx >= 0 )
			_heading = RuleList.get(iIdx);
		else
		{
			// Unknown headings fall back to a comment
			this.setHeading(RuleCOMMENT);
		}
	}

	public String getHeading()
	{
		return _heading;
	}

	public boolean hasText()
	{
		String heading = this.getHeading();
		return ! (RuleELSE.equals(heading) || RuleCLOSEP.equals(heading) || RuleEND.equals(heading));
	}

	public void setText(String s)
	{
		if ( this.hasText() )
			_text = s;
	}

	public String getText()
	{
		if ( this.hasText() )
			return _text;

		return "";
	}

	/**
	 * Checks whether this text string contains the passed text string
	 * @param text
	 * @return True if the text string passed in is part of what this object holds, and false otherwise
	 */
	public boolean containsText(String text)
	{
		// Throws on null text, and also when a text-bearing entry holds null.
		return getText().indexOf(text) >= 0;
	}

	@Override
	public String toString()
	{
		return this.getHeading() + ( this.getText() == null ? "" : ":" + this.getText() );
	}

		/** Clones this object */
	@Override
	public SkipRuleTableEntry clone()
	{
		SkipRuleTableEntry ruleEntry = null;
		try
		{
			// This object has only immutable members
			ruleEntry = (SkipRuleTableEntry)super.clone();
		}
		catch(CloneNotSupportedException e)
		{
			// Shouldn't happen
			e.printStackTrace();
			return ruleEntry;
		}

		// Heading is set before text because setText is gated by the heading's hasText.
		ruleEntry.setHeading(this.getHeading());
		ruleEntry.setText(this.getText());

		return ruleEntry;
	}

	/**
	 * Saves the data to the Element
	 * @param ruleElem Element to write data to
	 * @return True if successful, false otherwise
	 */
	public boolean saveData(Element ruleElem)
	{
		ruleElem.setAttribute("Heading", this.getHeading());
		if ( this.hasText() )
			ruleElem.setAttribute("Text", (this.getText() == null) ? "" : this.getText());
		return true;
	}

	/**
	 * Loads the data from the Element
	 * @param ruleElem Element containing rule data
	 * @return True if successful, false otherwise
	 */
	public boolean loadData(Element ruleElem)
	{
		this.setHeading(ruleElem.getAttributeValue("Heading"));
		// A missing Text attribute stores null for text-bearing headings. saveData writes such a
		// null back out as an empty string.
		this.setText(ruleElem.getAttributeValue("Text"));
		return true;
	}

}
