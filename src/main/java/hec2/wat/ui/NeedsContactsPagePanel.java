/*
 * Resolves user names to real names for properties pages: the first lookup finds the contacts page
 * of the enclosing project properties dialog and caches it in _contactsTab, and fixNameInTable
 * writes the result into a NameItem and refreshes that table cell.
 */
package hec2.wat.ui;

import com.rma.client.PropertiesPage;
import com.rma.ui.ProjectPropertiesDialog;

import java.awt.LayoutManager;
import java.awt.Window;

import javax.swing.SwingUtilities;

import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModel;

public abstract class NeedsContactsPagePanel extends PropertiesPage
{
	protected WatContactPanel _contactsTab;
	
	public NeedsContactsPagePanel(LayoutManager layout)
	{
		super(layout);
	}

	protected String lookUpPerson(String createdBy)
	{
		if (_contactsTab == null)
		{
			// A failed search leaves the cache null, so later calls search again and return the
			// user name unchanged until a dialog holding the contacts page is found.
			if (findContactsTab() == false)
			{
				return createdBy;
			}
		}
		return _contactsTab.getNameForUserName(createdBy);
	}

	protected boolean findContactsTab()
	{
		Window w = SwingUtilities.windowForComponent(this);
		if (w instanceof ProjectPropertiesDialog == false)
		{
			return false;
		}
		ProjectPropertiesDialog ppd = (ProjectPropertiesDialog) w;
		WatContactPanel wcp = (WatContactPanel) ppd.getPage(WatContactPanel.class);
		if (wcp == null)
		{
			return false;
		}
		this._contactsTab = wcp;
		return true;
	}
	/**
	 * Shows the real name when set, else the user name; equality compares user names ignoring
	 * case, and an item with a null user name equals only itself.
	 */
	class NameItem
	{
		String userName;
		String realName;
		
		public NameItem(){};
		public NameItem(String uName, String rName)
		{
			this();
			this.userName = uName;
			this.realName = rName;
		}
		public String toString()
		{
			if (realName != null)
				return realName;
			return userName;
		}
		
		public boolean equals(Object obj)
		{
			if (obj == null)
			{
				return false;
			}
			if (obj == this)
			{
				return true;
			}
			if (obj instanceof NameItem == false)
			{
				return false;
			}
			NameItem that = (NameItem) obj;
			if (userName == null)
			{
				return false;
			}
			return (userName.equalsIgnoreCase(that.userName));
		}
	}

	protected void fixNameInTable(NameItem nameInTable, RmaJTable table, int row, int col)
	{
		String name = lookUpPerson(nameInTable.userName);
		if (name != null)
		{
			nameInTable.realName = name;
			((RmaTableModel)table.getModel()).fireTableCellUpdated(row, col);
		}
	}
}
