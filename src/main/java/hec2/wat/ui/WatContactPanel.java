/*
 * Properties page that edits the project's contacts in a six-column table. fillPanel finds or
 * creates the project's WatContactManager, loads each contact as a row, adds five blank rows and
 * clears the modified flag. savePanel writes the rows back to that same manager, but only when the
 * table was edited, so fillPanel must run before savePanel. Rows whose first column is empty are
 * dropped when contacts are read back.
 */
package hec2.wat.ui;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.wat.model.WatContact;
import hec2.wat.model.WatContactManager;
import hec2.wat.util.WatI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;

public class WatContactPanel extends PropertiesPage{

	/**
	 * Set by fillPanel and written by savePanel; it stays null until fillPanel has run.
	 */
	private WatContactManager _mgr;
	private RmaJTable _contactTable;
	public WatContactPanel(CommandManager cmdMgr){

		super(new GridBagLayout());
		setCommandManager(cmdMgr);
		buildControls();
	}

	protected void buildControls(){		
		String[] headers = new String[]{
				WatI18n.getI18n("ContactPanel.Header.Team").getText(),
				WatI18n.getI18n("ContactPanel.Header.User").getText(),
				WatI18n.getI18n("ContactPanel.Header.Responsibility").getText(),
				WatI18n.getI18n("ContactPanel.Header.Phone").getText(),
				WatI18n.getI18n("ContactPanel.Header.Office").getText(),
				WatI18n.getI18n("ContactPanel.Header.Assignment").getText()
		};
		// Columns by index: 0 contact name, 1 user name, 2 responsibility, 3 phone, 4 office, 5
		// team, matching the order fillPanel writes and getContacts reads.
		_contactTable = new RmaJTable(this, headers);
		_contactTable.setMlHeaderRenderer();
		GridBagConstraints gbc = new GridBagConstraints();
	   gbc.gridx = 0;
       gbc.gridy = 0;
       gbc.weightx = 1;
       gbc.weighty = 1;
       gbc.anchor = GridBagConstraints.NORTHWEST;
       gbc.fill = GridBagConstraints.BOTH;       
       gbc.insets = RmaInsets.INSETS5505;
       add(_contactTable.getScrollPane(), gbc);
	}
	
	@SuppressWarnings("unchecked")
	public void fillPanel(Project project){
		WatContactManager mgr;
		List contactList = project.getManagerListForType(WatContactManager.class);
		// With no contact manager, one is created from localized name and description, backed by a
		// "contacts" xml file in the project directory, and added to the project. Otherwise only
		// the first manager in the list is used.
		if (contactList.size() == 0){
			String name = WatI18n.getI18n("ContactMgr.Name").getText();
			String desc = WatI18n.getI18n("ContactMgr.Desc").format(project.getName());
			WatContactManager wcm = (WatContactManager)project.createManager(WatContactManager.class.getName(), name, desc);		
					
			String fname = project.getManagerFileName(project.getProjectDirectory(), "contacts", "xml");
			RmaFile file = FileManagerImpl.getFileManager().getFile(fname);
			wcm.setFile(file);
			project.addManager(wcm);
			mgr = wcm;
		}else{
			mgr = (WatContactManager)contactList.get(0);
		}
		_mgr = mgr;
		List<WatContact> contacts = mgr.getContacts();
		_contactTable.deleteCells();
		for (int i = 0; i < contacts.size(); i++){
			WatContact contact = contacts.get(i);
			// The capacity of 3 is only a start; the Vector grows to hold all six cells.
			Vector<String> row = new Vector<String>(3);
			row.add(contact.getName());
			row.add(contact.getUserName());
			row.add(contact.getResponsibility());
			row.add(contact.getPhone());
			row.add(contact.getOfficeAssignment());
			row.add(contact.getTeamAssignment());
			_contactTable.appendRow(row);
		}
		// Five empty rows for typing new contacts; they are skipped on save because their name
		// cell is empty.
		_contactTable.appendRows(5);
		// Clears the flag so that loading the rows does not count as an edit in savePanel.
		_contactTable.setModified(false);
	}

	public boolean savePanel(Project project){
		// Commits any cell still being edited so that it counts toward isModified and is included
		// in the save.
		_contactTable.commitEdit(true);
		if (!_contactTable.isModified()){
			return true;
		}
		
		List<WatContact> contacts = getContacts();
		_mgr.setContacts(contacts);
		// Always returns true, whether or not anything was written.
		return true;
	}

	public String getTabName(){
		return WatI18n.getI18n("ContactPanel.Title").getText();
	}
	
	/**
	 * Searches the table's current cells, including unsaved edits, for the first row whose column
	 * 1 equals userName and returns its column 0. It returns userName when no row matches or the
	 * name is empty; a row holding ("", "u1") gives "u1".
	 */
	public String getNameForUserName(String userName){
		if (userName == null){
			return null;
		}			
		int rowCnt = _contactTable.getRowCount();
		for (int i = 0; i < rowCnt; i++){
			String uname = (String)_contactTable.getValueAt(i, 1);
			if (userName.equals(uname)){
				String foundName = (String)_contactTable.getValueAt(i, 0);
				return foundName != null && foundName.length() > 0 ? foundName : userName;
			}
		}
		return userName;
	}
	
	public List<WatContact> getContacts(){
		// Other cells are copied as they stand and may be null; only the name cell decides whether
		// a row is kept.
		_contactTable.commitEdit(true);
		int rows = _contactTable.getRowCount();
		List<WatContact> contacts = new ArrayList<WatContact>();
		for (int i = 0; i < rows; i++){
			String name = (String)_contactTable.getValueAt(i, 0);
			if (name == null || name.length() == 0){
				continue;
			}
			String userName = (String)_contactTable.getValueAt(i, 1); 
			String responsibility = (String)_contactTable.getValueAt(i, 2); 
			String phone = (String)_contactTable.getValueAt(i, 3); 
			String officeAssignment = (String)_contactTable.getValueAt(i, 4); 
			String teamAssignment = (String)_contactTable.getValueAt(i, 5); 
			WatContact contact = new WatContact();
			contact.setName(name);
			contact.setUserName(userName);
			contact.setResponsibility(responsibility);
			contact.setPhone(phone);
			contact.setOfficeAssignment(officeAssignment);
			contact.setTeamAssignment(teamAssignment);
			contacts.add(contact);
		}
		return contacts;
	}
}
