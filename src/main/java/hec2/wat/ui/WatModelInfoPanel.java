/*
 * Shows one editable table row per model alternative offered by the loaded plugins, and keeps the
 * row data in the project's model alternative info manager. fillPanel finds or creates that
 * manager and builds each row from the alternative plus its stored info. savePanel turns every row
 * back into a new info object and gives the whole list to that same manager, so fillPanel must run
 * before savePanel. tabOpened loads contacts into combo box editors for the three name columns. A
 * single click on a description cell opens a text dialog, and accepting it marks the table
 * modified.
 */
package hec2.wat.ui;

import com.rma.commands.CommandManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.ModelAltInfo;
import hec2.wat.model.ModelAltInfoMgr;
import hec2.wat.model.WatContact;
import hec2.wat.plugin.SimpleWatPlugin;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.util.WatI18n;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTable;
import rma.swing.TextEditDlg;
import rma.swing.table.MleHeadRenderer;

/**  Tracks, per model alternative, who is responsible for it, who imported
 *   and last modified it, the matching dates, and its description.
 */
public class WatModelInfoPanel extends NeedsContactsPagePanel {

	/**
	 * Eight columns in fixed order: model alternative, program, person responsible, imported by,
	 * date imported, modified by, date last modified, description. Every index literal in this
	 * class depends on that order.
	 */
	private RmaJTable _infoTable;
	/**
	 * Created on the first description edit and reused after that.
	 */
	private TextEditDlg _chooserDialog;
	
	/**
	 * Set by fillPanel to the project's first ModelAltInfoMgr, or to a new one when the project
	 * has none; savePanel writes into it.
	 */
	private ModelAltInfoMgr _modelAltMgr;
	
	public WatModelInfoPanel(CommandManager cmdManager) {
		super(new GridBagLayout());
		setCommandManager(cmdManager); // hooks it for help and keystrokes
		buildControls(); // then construct gui
		addListeners(); // then start listening
	}
	
	protected void buildControls() {
		
        String[] headers = {
        	WatI18n.getI18n("ModelInfoPanel.Table.ModelAlt").getText(), //"Model-Alt",
        	WatI18n.getI18n("ModelInfoPanel.Table.Program").getText(), // "Program",
        	WatI18n.getI18n("ModelInfoPanel.Table.PersonResp").getText(), // "Person Responsible"
        	WatI18n.getI18n("ModelInfoPanel.Table.ImportedBy").getText(), // "Imported By"
        	WatI18n.getI18n("ModelInfoPanel.Table.DateImported").getText(), // "Date Imported"
        	WatI18n.getI18n("ModelInfoPanel.Table.ModifiedBy").getText(), // "Modified By"
        	WatI18n.getI18n("ModelInfoPanel.Table.DateLastMod").getText(), // "Date Last Modified"
        	WatI18n.getI18n("ModelInfoPanel.Table.Description").getText(), // "Description"
        };
        _infoTable = new RmaJTable(this,headers);
        
        MleHeadRenderer render = _infoTable.setMlHeaderRenderer();
		render.setSeparatorToken("-");
		
        // savePanel casts column 0 back to ModelAlternative to name each info object, so these
        // identifying columns cannot be edited.
        _infoTable.setColumnEnabled(false, 0); // 0 == model alt
        _infoTable.setColumnEnabled(false, 1); // 1 == program
        
        String dateEditFormat = "DDMMMYYYY";
		// Cells hold text that fillPanel formats with the pattern ddMMMyyyy, and savePanel parses
		// them with the same pattern.
		_infoTable.setDateCellEditor(4, dateEditFormat); // 4 == date imported
		_infoTable.setDateCellEditor(6, dateEditFormat); // 6 == date modified
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_infoTable.getScrollPane(),gbc);
	}
	
	protected void addListeners() {
		
		_infoTable.addMouseListener(
			new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 1) {
						Point p = e.getPoint();
						final int col = _infoTable.columnAtPoint(p);
						if (col != 7) { 
							// only worry about the description column
							return;
						}
						// rowAtPoint gives -1 when the click falls below the last row, so no
						// editor opens there.
						final int row = _infoTable.rowAtPoint(p);
						if (row == -1) {
							return;
						}
						editDescription(row,col);
					}
				}
			}
		);
	}
	
	/**
	 * Opens the text dialog on one description cell, titled with the row's model alternative name.
	 * On acceptance it writes the text back and flags the table modified, so savePanel does not
	 * skip the save.
	 */
	protected void editDescription(int row, int col) {

		String txt = (String)_infoTable.getValueAt(row,col);
		// The dialog's owner is this panel's window: a Frame if it is one, otherwise it is cast to
		// Dialog.
		if (_chooserDialog == null) {
			Component c = SwingUtilities.windowForComponent(this);
			if (c instanceof Frame) {
				_chooserDialog = new TextEditDlg((Frame)c, true);
			} else {
				_chooserDialog = new TextEditDlg((Dialog)c, true);
			}
		}
		// Column 0 holds the ModelAlternative object itself, as fillPanel stores it.
		ModelAlternative malt = (ModelAlternative)_infoTable.getValueAt(row, 0);
		String title = WatI18n.getI18n("ModelInfoPanel.DescEditor.Title").format(malt.getName()); //"Description of Model Alternative: {0}"
		_chooserDialog.setTitle(title);

		_chooserDialog.setText(txt);
		// The result is read right after setVisible, so this relies on the dialog blocking until
		// it closes.
		_chooserDialog.setVisible(true);
		// Cancel leaves both the cell and the modified flag untouched.
		if (_chooserDialog.isCanceled()) {
			return;
		}
		_infoTable.setValueAt(_chooserDialog.getText(), row, col);
		_infoTable.setModified(true);
		
	}
	
	/**
	 * Rebuilds every row from scratch, and the values in each row must follow the header order.
	 */
	public void fillPanel(Project project) {
		
		// Ends any cell edit in progress before the rows are cleared.
		_infoTable.commitEdit(false); // just in case
		_infoTable.deleteCells();
		
		SimpleDateFormat format = new SimpleDateFormat("ddMMMyyyy");

		// check project for model alternative info manager
		
		List modelInfoMgrList = project.getManagerListForType(ModelAltInfoMgr.class);
		// When no manager exists, the new one is bound to a modelAltInfo xml file in the project
		// directory and registered with the project. Otherwise only the first manager in the list
		// is used.
		if (modelInfoMgrList.size() == 0) {
			// create 1 model alternative info manager
			ModelAltInfoMgr wcm = (ModelAltInfoMgr)project.createManager(
					ModelAltInfoMgr.class.getName(),
					"ModelAlternative Info Manager",
					"ModelAlternative Info Manager for Study " + project.getName());
			String fname = project.getManagerFileName(project.getProjectDirectory(),"modelAltInfo","xml");
			RmaFile file = FileManagerImpl.getFileManager().getFile(fname);
			wcm.setFile(file);
			
			project.addManager(wcm);
			_modelAltMgr = wcm;
		} else { 
			_modelAltMgr = (ModelAltInfoMgr)modelInfoMgrList.get(0);
		}
		
		List<SimpleWatPlugin> plugins = WatPluginManager.getPlugins();
		_infoTable.deleteCells();
		// for each plugin...
		for (int p=0; p<plugins.size(); p++) {
			// Only a WatPlugin offers getModelAlternatives, so other plugins add no rows, and a
			// WatPlugin that returns null adds none either.
			SimpleWatPlugin bplugin = plugins.get(p);
			// sanity check
			if (bplugin instanceof WatPlugin == false) {
				continue;
			}
			WatPlugin wplugin = (WatPlugin)bplugin;
			// get the list of model alternatives ...
			List modelAltList = wplugin.getModelAlternatives(null);
			if (modelAltList == null) {
				continue;
			}
			// construct the rows in the table
			int size = modelAltList.size();
			for (int i = 0; i < size; i++) {
				ModelAlternative modelAlt = (ModelAlternative)modelAltList.get(i);
				
				Vector<Object> row = new Vector<Object>();
				row.add(modelAlt);
				row.add(modelAlt.getProgram());
				
				ModelAltInfo info = _modelAltMgr.getModelAltInfo(modelAlt.getName(), modelAlt.getProgram());
				// With no stored info, columns 2 to 6 stay empty, the description comes from the
				// alternative, and the alternative itself is flagged modified.
				if (info == null) {
					row.add(null);
					row.add(null);
					row.add(null);
					row.add(null);
					row.add(null);
					row.add(modelAlt.getDescription());
					modelAlt.setModified(true);
				} else {
					// Each name cell pairs the stored user name with the real name lookUpPerson
					// returns for it.
					NameItem nameItem = new NameItem();
					nameItem.userName = info.getPersonResponsible();
					nameItem.realName = lookUpPerson(nameItem.userName);
					row.add(nameItem);
					nameItem = new NameItem();
					nameItem.userName = info.getImportedBy();
					nameItem.realName = lookUpPerson(nameItem.userName);
					row.add(nameItem);
					
					long date = info.getImportedDate();
					// Long.MAX_VALUE counts as no date and shows as an empty cell.
					if (date != Long.MAX_VALUE) {
						Date dt = new Date(date);
						row.add(format.format(dt));
					} else {
						row.add("");
					}
					nameItem = new NameItem();
					nameItem.userName = info.getModifiedBy();
					nameItem.realName = lookUpPerson(nameItem.userName);
					row.add(nameItem);
					date = info.getLastModifiedDate();
					if (date != Long.MAX_VALUE) {
						Date dt = new Date(date);
						row.add(format.format(dt));
					} else {
						row.add("");
					}
					String desc = info.getDescription();
					// A null or empty stored description falls back to the alternative's own
					// description.
					if (desc == null || desc.length() == 0) {
						desc = modelAlt.getDescription();
					}
					row.add(desc);
				}
				
				_infoTable.appendRow(row);
			}
		}
		// Clears the flag so the freshly loaded rows start out unmodified.
		_infoTable.setModified(false);
	}
	
	public String getTabName() {
		return WatI18n.getI18n("ModelInfoPanel.Title").getText(); //"Model Info";
	}

	/***
	 * Rebuilds the model alternative info list from all table rows.
	 */
	public boolean savePanel(Project project) {
		// Finishes any cell edit in progress before the modified check below.
		_infoTable.commitEdit(true);
		// An unchanged table saves nothing and still reports success.
		if (! _infoTable.isModified() ) {
			return true;
		}
		SimpleDateFormat format = new SimpleDateFormat("ddMMMyyyy");
		
		int rowCnt = _infoTable.getRowCount();
		List<ModelAltInfo> altInfo = new ArrayList<ModelAltInfo>(rowCnt);

		for (int i = 0; i < rowCnt; i++) {
			// One new info object per row, so the list given to the manager holds exactly one
			// entry per table row.
			ModelAltInfo info = new ModelAltInfo(_modelAltMgr);
			
			ModelAlternative modelAlt = (ModelAlternative)_infoTable.getValueAt(i,0);
			info.setName(modelAlt.getName());
			info.setProgram(modelAlt.getProgram());
			
			NameItem nameItem = (NameItem)_infoTable.getValueAt(i, 2);
			// A name cell is null for alternatives that had no stored info, and then the field
			// stays unset. The user name wins, and the real name is used only when the user name
			// is null or empty; for example, userName "" with realName "X" saves "X".
			if (nameItem != null) {
				if (nameItem.userName == null || nameItem.userName.length() == 0) {
					info.setPersonResponsible(nameItem.realName);
				} else {
					info.setPersonResponsible(nameItem.userName);
				}
			}
			nameItem = (NameItem)_infoTable.getValueAt(i, 3);
			if (nameItem != null) {
				if (nameItem.userName == null || nameItem.userName.length() == 0) {
					info.setImportedBy(nameItem.realName);
				} else {
					info.setImportedBy(nameItem.userName);
				}
			}
			String date = (String)_infoTable.getValueAt(i, 4);
			// Empty date cells are skipped. Text that does not parse as ddMMMyyyy prints the
			// exception and leaves that date unset on the info.
			if (date != null && date.length() > 0) {
				try {
					Date dt = format.parse(date);
					info.setImportedDate(dt.getTime());
				} catch(ParseException e) {
					System.out.println("ParseException " + e);
				}
			}
			nameItem = (NameItem)_infoTable.getValueAt(i, 5);
			if (nameItem != null) {
				if (nameItem.userName == null || nameItem.userName.length() == 0) {
					info.setModifiedBy(nameItem.realName);
				} else {
					info.setModifiedBy(nameItem.userName);
				}
			}
			date = (String)_infoTable.getValueAt(i, 6);
			if (date != null && date.length() > 0) {
				try {
					Date dt = format.parse(date);
					info.setLastModifiedDate(dt.getTime());
				} catch(ParseException e) {
					System.out.println("ParseException " + e);
				}
			}			
			String desc = (String)_infoTable.getValueAt(i, 7);
			info.setDescription(desc);
			
			altInfo.add(info);
		}
		
		// Hands the manager a list built only from the current rows and marks the manager
		// modified.
		_modelAltMgr.setModelAltInfos(altInfo);
		_modelAltMgr.setModified(true);
		
		return true;
	}
	
	/**
	 * Does nothing unless findContactsTab succeeds; otherwise it builds name choices from every
	 * contact in the contacts tab.
	 */
	public void tabOpened() {
		
		// if there's no contacts tab, don't handle any name items; just do nothing
		if (! findContactsTab() ) { 
			return;
		}
		
		List<WatContact> contacts = _contactsTab.getContacts();
		int size = contacts.size();
		Vector<NameItem> v = new Vector<NameItem>(size);
		for (int i=0; i < size; i++) {
			WatContact contact = contacts.get(i);
			NameItem nameItem = new NameItem();
			nameItem.userName = contact.getUserName();
			nameItem.realName = contact.getName();
			v.add(nameItem);
		}
		// An empty NameItem goes first so a name column can be set back to blank.
		v.insertElementAt(new NameItem("",""), 0);
		
		// set the contacts and names in the table ...
		// also explicitly let it know that the combo boxes 
		//   are modifiable - that they can be edited
		
		RmaJComboBox cb = (RmaJComboBox)_infoTable.setComboBoxEditor(2, v);
		// The same choice list backs columns 2, 3 and 5, and setModifiable lets a user type a name
		// that is not in the list.
		cb.setModifiable(true);
		cb = (RmaJComboBox)_infoTable.setComboBoxEditor(3, v);
		cb.setModifiable(true);
		cb = (RmaJComboBox)_infoTable.setComboBoxEditor(5, v);
		cb.setModifiable(true);
	}
}
