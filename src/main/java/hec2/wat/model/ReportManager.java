/*
 * Keeps a list of WatReport objects and stores it as XML under a root named "ReportManager" with a
 * "WatReports" child. loadDocument builds one WatReport per child element, keeping only those
 * whose loadData returns true, and appends them to whatever the list already holds. saveData
 * writes the same layout back. addReport and deleteReport mark the manager modified, but
 * getWatReports hands out the live list, so edits made through it leave the modified flag
 * untouched.
 */
package hec2.wat.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;
import com.rma.util.XMLUtilities;

import hec2.wat.reports.WatReport;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

public class ReportManager extends AbstractXMLManager
{
	public static final String NAME = "ReportManager";
	private List<WatReport> _watReports;

	public ReportManager()
	{
		_watReports = new ArrayList<WatReport>();
	}

	protected boolean loadDocument(Document doc)
	{
		if (doc == null)
			return false;

		Element root = doc.getRootElement();
		XMLUtilities.loadNamedType(root, this);
		Element reportsElem = root.getChild("WatReports");
		if (reportsElem != null)
		{
			List kids = reportsElem.getChildren();
			for (int i=0; i<kids.size(); i++)
			{
				Element child = (Element)kids.get(i);
				WatReport report = new WatReport();
				// A child that fails to load is skipped and the loop goes on with the next one.
				if (report.loadData(child))
					_watReports.add(report);
			}
		}
		setModified(false);
		return true;
	}

	public boolean saveData(RmaFile file)
	{
		if (file == null)
			return false;

		Element root = new Element(ReportManager.NAME);
		Document doc = new Document(root);
		XMLUtilities.saveNamedType(root, this);
		Element reportsElem = new Element("WatReports");
		root.addContent(reportsElem);
		for (int i=0; i<_watReports.size(); i++)
		{
			WatReport report = _watReports.get(i);
			report.saveData(reportsElem);
		}

		boolean saved = XMLUtilities.saveDocument(doc, file);
		// The modified flag is cleared only when the write succeeds, so a failed save leaves the
		// changes pending.
		if (saved)
			setModified(false);
		managerSavedMessage(saved);
		return saved;
	}

	public List<WatReport> getWatReports()
	{
		return _watReports;
	}

	public void addReport(WatReport report)
	{
		if (report == null)
			return;
		_watReports.add(report);
		setModified(true);
	}

	public boolean deleteReport(WatReport report)
	{
		if (report == null)
			return false;
		if (_watReports.remove(report))
		{
			setModified(true);
			return true;
		}
		return false;
	}
}
