/*
 * Skip rule table entry holding free comment text, which it writes to and reads from a JDOM
 * element.
 */
package hec2.wat.model.skipRules;

import org.jdom.Element;

public class CommentTableEntry extends SkipRuleEntry {

	private String _comments;

	public String getEntryType()
	{
		return SkipRuleTableEntryFactory.getTypeForRule(this);
	}

	public String getEntryString()
	{
		// A null comment shows as an empty string, while getComments still returns null.
		if (_comments == null)
		{
			return "";
		}
		return _comments;
	}
	
	public String getComments() {
		return _comments;
	}

	public void setComments(String comments) {
		_comments = comments;
	}

	/**
	 * The element built here is added to dataElem, holding the comment when one is set, and
	 * true is returned.
	 */
	public boolean saveData(Element dataElem)
	{
		Element thisElem = null;
		thisElem = new Element(SkipRuleTableEntryFactory.getTypeForRule(this));
		dataElem.addContent(thisElem);
		
		if (_comments != null)
		{
			// The child reuses the entry-type name, so the saved form is an element of that name
			// nested inside another element of the same name.
			Element commentsElem = new Element(getEntryType());
			commentsElem.setText(_comments);
			thisElem.addContent(commentsElem);	
		}
		return true;
	}

	public boolean loadData(Element commentElem)
	{
		if (commentElem == null)
		{
			return false;
		}

		// The whole text of the given element becomes the comment, so the caller must pass the
		// element that holds the text itself.
		_comments = commentElem.getText();
		return true;
	}

}
