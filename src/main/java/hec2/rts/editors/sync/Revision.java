/*
 * Holds a revision number and its comment as a NamedType, plus an optional pathname, author and
 * date, and can write these fields to an XML file.
 */
package hec2.rts.editors.sync;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.util.XMLUtilities;

import hec.lang.NamedType;

import org.jdom.Document;
import org.jdom.Element;

public class Revision extends NamedType
{
	private int _revision;
	private String _pathname;
	private String _date;
	private String _author;
	
	/**
	 * 
	 * @param revision
	 * @param description This is the comment for the revision
	 */
	public Revision(int revision,String description)
	{
		// The name is the revision number as text; for example, revision 12 gets the name "12".
		super(String.valueOf(revision),description);
		_revision = revision;
	}
	public void setPathname(String pathname) {_pathname = pathname;}
	public int getRevision() {return _revision;}
	public String getPathname() {return _pathname;}
	public void setAuthor(String author) {_author = author;}
	public void setDate(String date) {_date = date;}
	public boolean writeXml(String revFilePath)
	{
		Element root = new Element("RevisionInformation");
		Document doc = new Document(root);
		XMLUtilities.saveChildElement(root, "RevisionNumber", _revision);
		// LogicalBlock is always written empty. Author and date stay null unless their setters
		// were called first. The method returns whatever saveDocument reports.
		XMLUtilities.saveChildElement(root, "LogicalBlock", "");
		XMLUtilities.saveChildElement(root, "RevisionAuthor", _author);
		XMLUtilities.saveChildElement(root, "RevisionDesc", getDescription());
		XMLUtilities.saveChildElement(root, "RevisionDate", _date);
		RmaFile xmlFile = FileManagerImpl.getFileManager().getFile(revFilePath);
		return XMLUtilities.saveDocument(doc, xmlFile);
	}

}
