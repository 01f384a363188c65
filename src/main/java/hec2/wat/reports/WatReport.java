package hec2.wat.reports;

import com.rma.util.XMLUtilities;

import hec.lang.NamedType;

import hec2.wat.model.WatSimulation;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * A user-defined report: its name and description, the title, header and footer it shows, the
 * number of columns its items are laid out in, and its items. Kept by the ReportManager, saved as
 * one "WatReport" element.
 */
public class WatReport extends NamedType
{
	public static final String ELEMENT_NAME = "WatReport";
	private String _title;
	private String _header;
	private String _footer;
	/**
	 * A new report lays its items out in one column; no range is enforced on set or load.
	 */
	private int _numberOfColumns = 1;
	private List<ReportItem> _reportItems = new ArrayList<ReportItem>();

	public WatReport()
	{
	}

	/**
	 * Reads a "WatReport" element written by saveData; any other element gives false.
	 */
	public boolean loadData(Element elem)
	{
		// A wrong or missing element leaves every field as it was.
		if (elem == null || !ELEMENT_NAME.equals(elem.getName()))
		{
			return false;
		}
		// Each field's current value is passed as the default, so a child absent from the element
		// keeps that value.
		setName(XMLUtilities.getChildElementAsString(elem, "Name", getName()));
		setDescription(XMLUtilities.getChildElementAsString(elem, "Description", getDescription()));
		_title = XMLUtilities.getChildElementAsString(elem, "Title", _title);
		_header = XMLUtilities.getChildElementAsString(elem, "Header", _header);
		_footer = XMLUtilities.getChildElementAsString(elem, "Footer", _footer);
		_numberOfColumns = XMLUtilities.getChildElementAsInt(elem, "NumberOfColumns", _numberOfColumns);
		// Items are always replaced, never merged; with no ReportItems child the report has none.
		_reportItems = new ArrayList<ReportItem>();
		Element itemsElem = elem.getChild("ReportItems");
		if (itemsElem != null)
		{
			List<?> kids = itemsElem.getChildren();
			for (int i = 0; i < kids.size(); i++)
			{
				ReportItem ri = new ReportItem();
				// An item that fails to load is skipped; the others keep their order.
				if (ri.loadData((Element) kids.get(i)))
				{
					_reportItems.add(ri);
				}
			}
		}
		return true;
	}

	/**
	 * Adds this report to the parent as a "WatReport" element.
	 */
	public void saveData(Element parentElem)
	{
		Element elem = new Element(ELEMENT_NAME);
		parentElem.addContent(elem);
		XMLUtilities.saveChildElement(elem, "Name", getName());
		XMLUtilities.saveChildElement(elem, "Description", getDescription());
		XMLUtilities.saveChildElement(elem, "Title", _title);
		XMLUtilities.saveChildElement(elem, "Header", _header);
		XMLUtilities.saveChildElement(elem, "Footer", _footer);
		XMLUtilities.saveChildElement(elem, "NumberOfColumns", _numberOfColumns);
		Element itemsElem = new Element("ReportItems");
		elem.addContent(itemsElem);
		for (int i = 0; i < _reportItems.size(); i++)
		{
			// Saved in list order, which loadData reads back unchanged.
			_reportItems.get(i).saveData(itemsElem);
		}
	}

	public String getTitle()
	{
		return _title;
	}

	public void setTitle(String title)
	{
		_title = title;
	}

	public String getHeader()
	{
		return _header;
	}

	public void setHeader(String header)
	{
		_header = header;
	}

	public String getFooter()
	{
		return _footer;
	}

	public void setFooter(String footer)
	{
		_footer = footer;
	}

	public int getNumberOfColumns()
	{
		return _numberOfColumns;
	}

	public void setNumberOfColumns(int numberOfColumns)
	{
		_numberOfColumns = numberOfColumns;
	}

	public List<ReportItem> getReportItems()
	{
		// The live list: changes to it change the report.
		return _reportItems;
	}

	public void setReportItems(List<ReportItem> reportItems)
	{
		// Null becomes an empty list, so getReportItems never returns null.
		_reportItems = reportItems == null ? new ArrayList<ReportItem>() : reportItems;
	}

	/**
	 * @return true when one of the report's items reads from the simulation (matched by name).
	 */
	public boolean hasSimulation(WatSimulation sim)
	{
		if (sim == null)
		{
			return false;
		}
		for (int i = 0; i < _reportItems.size(); i++)
		{
			// Matched by name only; an item with no simulation name never matches.
			if (sim.getName().equals(_reportItems.get(i).getSimulationName()))
			{
				return true;
			}
		}
		return false;
	}
}
