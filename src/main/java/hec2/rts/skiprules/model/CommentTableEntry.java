/*
 * Skip-rule table entry that carries free comment text, shows it as its entry string, and saves it
 * to or loads it from XML through JDOM.
 */
package hec2.rts.skiprules.model;

import org.jdom.Element;

public class CommentTableEntry
    extends SkipRuleEntry
{
    private String _comments;

    @Override
    public String getEntryType()
    {
        return SkipRuleTableEntryFactory.getTypeForRule(this);
    }

    @Override
    public String getEntryString()
    {
        // Shows an empty string rather than null when no comment was set.
        if (_comments == null)
        {
            return "";
        }
        return _comments;
    }

    public String getComments()
    {
        return _comments;
    }

    public void setComments(String comments)
    {
        _comments = comments;
    }

    @Override
    public boolean saveData(
        org.jdom.Element dataElem)
    {
        // The element is named after the type the factory gives this entry, and the nested text
        // element reuses that name through getEntryType. With a null dataElem the element is built
        // but not attached, and true is still returned.
        Element thisElem = new Element(SkipRuleTableEntryFactory.getTypeForRule(this));
        if (dataElem != null)
        {
            dataElem.addContent(thisElem);
        }

        // Do we have comments to save?
        if (_comments != null)
        {
            Element commentsElem = new Element(getEntryType());
            commentsElem.setText(_comments);
            thisElem.addContent(commentsElem);
        }

        // All done.
        return true;
    }

    @Override
    public boolean loadData(
        org.jdom.Element commentElem)
    {
        if (commentElem == null)
        {
            return false;
        }
        // Replaces the comment with the element's text; a null element returns false and keeps the
        // old comment.
        _comments = commentElem.getText();
        return true;
    }

}
