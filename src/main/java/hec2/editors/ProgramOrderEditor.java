/*
 * A modal Swing dialog for the program orders of a StudyProject. The user picks an order in a
 * selector combo box and sees its ProgramOrderItem entries as table rows. The user can insert,
 * append or remove items, create or delete whole orders, and write the result back through the
 * project's ProgramOrderManager. Every constructor ends in initEditor, which builds the controls,
 * loads the selector and then shows the dialog. Table edits go through an RmaUndoTableModel tied
 * to the CommandManager, and each edit sets the modified flag, which saveForm checks before
 * copying the rows into the current order. Order deletions are only queued until saveForm applies
 * them, and switching orders in the selector offers to save the old one before the table is
 * refilled.
 */
package hec2.editors;

import com.rma.client.ConfigurationManager;
import com.rma.commands.CommandManager;
import com.rma.editors.AbstractEditor;
import com.rma.swing.table.RmaUndoTableModel;

import hec.gui.SelectorPanel;
import hec.model.ModelConstants;

import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderItem;
import hec2.model.ProgramOrderManager;
import hec2.util.Hec2I18n;
import hec2.watershed.model.StudyProject;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.event.ReflectMultiListener;
import rma.swing.table.RmaTableModelInterface;
import rma.util.RMAIO;

/**
 * This class allows the user to specify and construct the order in which models
 * are executed during a run A new program order can be created by defining a
 * list of models and storing that list by name within a Watershed
 * 
 * <P>
 * This class is intended to be reusable and does not know about any specific
 * models.
 */

public class ProgramOrderEditor extends AbstractEditor implements ModelConstants, ItemListener {
	/**
	 * Column layout: column 0 is the automatic row-number header, column 1 holds the
	 * ProgramOrderItem, and column 2 holds the optional input choice string; much of the code uses
	 * the literal 1 for the data column.
	 */
	private final static int DATA_COLUMN = 1;
	private final static int INPUT_COLUMN = 2;
	private final static int COUNT_COLUMN = 0;
	/**
	 * Empty choice meaning no input model; it is always the last entry of _inputList and fills the
	 * first cell of rows built by appendModel and insertModel.
	 */
	private final static String NO_INPUT = "";
	/**
	 * Looked up when only one order is allowed: fillSelectorPanel then prefers the order with
	 * exactly this name over the first order in the list.
	 */
	static private final String DEFAULT_PO_NAME = Hec2I18n.getI18n("ProgramOrder.DefaultName").getText();

	/**
	 * Shows the items of _currentProgramOrder one per row; buildControls replaces its model with
	 * an RmaUndoTableModel, which the menu actions later cast to.
	 */
	private RmaJTable _modelOrderTable;

	/**
	 * Hidden check box with a Ctrl+D accelerator; while selected, data-column tooltips show the
	 * item's paramString; it stays null in read-only mode, which the tooltip code checks.
	 */
	private JCheckBoxMenuItem _debugMenuItem;

	private SelectorPanel _selectorPanel;

	/**
	 * Enabled and disabled by setModified so it mirrors the modified flag; null in read-only mode.
	 */
	private JMenuItem _saveMenuItem;

	/**
	 * These stay null in read-only mode, so every use checks _deleteMenuItem for null first;
	 * _deleteMenuItem is assigned twice in buildControls and ends up as the Edit menu's
	 * remove-item entry.
	 */
	private JMenuItem _appendMenuItem, _insertMenuItem, _deleteMenuItem;
	private JMenuItem _newAltMenuItem, _editAltMenuItem;
	private JMenu _altSubMenu;

	/**
	 * Choices for the input column combo editor, rebuilt by setInputList as "position name"
	 * strings followed by NO_INPUT whenever the rows change.
	 */
	private Vector _inputList = new Vector();
	/**
	 * Items most recently passed to fillForm(List); cleared and refilled there on every load.
	 */
	private List _models = new ArrayList();// models currently used (selected)
											// on this form
	private StudyProject _project;
	/**
	 * Created per dialog in buildControls; the undo table model records table edits as commands in
	 * it.
	 */
	private CommandManager _cmdManager; // the _modelOrderTable observes this

	/**
	 * Order whose items the table shows; set by fillForm and itemStateChanged, and saveForm writes
	 * the rows into it only when it is not null.
	 */
	private ProgramOrder _currentProgramOrder;
	/**
	 * When true, windowOpened calls newProgramOrder, so the dialog opens straight into creating an
	 * order.
	 */
	private boolean _openNewDialog;
	/**
	 * Read from the configuration once in buildControls. It decides whether the table has three or
	 * two columns. It also decides whether removeModelFromList or reorderModels(int) deletes the
	 * row, and whether saveForm sets input model numbers.
	 */
	private boolean _hasInputColumn;
	private ButtonCmdPanel _cmdPanel;

	/**
	 * Orders picked for deletion; they leave the manager only when saveForm calls
	 * deleteProgramOrders, so closing without saving leaves them in place.
	 */
	private List<ProgramOrder> _programOrdersToDelete = new ArrayList<ProgramOrder>();

	/**
	 * Set from the advanced constructor argument. When false, the combo and navigation panel are
	 * locked, New and Delete are hidden, and the default-named order is preselected.
	 */
	private boolean _allowMultipleProgramOrders = true;
    private JMenuItem _newMenuItem;

	/**
	 * Program Order Editor that allows user to delete program orders and
	 * insert/remove models from a program order
	 * 
	 * @param project
	 *            watershed
	 */
	public ProgramOrderEditor(Frame parent, StudyProject project) {
		// Each constructor sets _openNewDialog and _allowMultipleProgramOrders before initEditor,
		// because buildControls and the window listener read them there; initEditor shows the
		// modal dialog, so construction returns only after it is hidden.
		super(parent, true);
		initEditor(project);
	}

	public ProgramOrderEditor(Dialog parent, StudyProject project) {
		this(parent, project, false);
	}

	public ProgramOrderEditor(Dialog parent, StudyProject project, boolean openNewDialog) {
		super(parent, true);
		_openNewDialog = openNewDialog;
		initEditor(project);
	}

	public ProgramOrderEditor(Window parent, StudyProject project) {
		super(parent, true);
		initEditor(project);
	}

	public ProgramOrderEditor() {
		setModal(true);
		// With no project, fillSelectorPanel is skipped, so the selector and table start empty.
		initEditor(null);
	}
	
	public ProgramOrderEditor(Window window, StudyProject project, boolean openNewDialog) {
		super(window);
		setModal(true);
		_openNewDialog = openNewDialog;
		initEditor(project);
	}

	public ProgramOrderEditor(StudyProject project, boolean openNewDialog) {
		setModal(true);
		_openNewDialog = openNewDialog;
		initEditor(project);
	}


	/**
	 * Program Order Editor that allows user to create, delete and edit
	 * program orders from the watershed program order manager.
	 * Note that models are not created nor deleted here.
	 * Users should note that changing this may require changing alternative input dependencies.
	 * 
	 * @param project
	 * @param advanced whether more than one program order may be managed
	 */
	public ProgramOrderEditor(Window topWindow, StudyProject project, boolean openNewDialog,
			boolean advanced) {
		super(topWindow);
		setModal(true);
		_openNewDialog = openNewDialog;
		_allowMultipleProgramOrders = advanced;
		initEditor(project);
	}

	/**
	 * The order matters: controls must exist before the selector is filled, and pack must run
	 * before the minimum size is taken from the packed size, so the dialog cannot shrink below its
	 * first layout.
	 */
	protected void initEditor(StudyProject project) {
		_project = project;
		buildControls();
		if (project != null) {
			this.fillSelectorPanel(project);
		}
		
		this.pack();
		this.setMinimumSize(this.getSize());
		this.setLocationRelativeTo(this.getParent());
		this.setVisible(true);
		
	}

	/**
	 * Create the GUI for the ProgramOrderEditor.
	 */
	protected void buildControls() {
		// The undo table model created below records every table edit in this manager.
		_cmdManager = CommandManager.getInstance(this);
		// The window close button is routed only through the windowClosing listener below, which
		// can prompt and also cancel the close.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		String title = Hec2I18n.getI18n("ProgramOrderEditor.Title").getText();
		setTitle(title);

		getContentPane().setLayout(new GridBagLayout());

		_selectorPanel = new SelectorPanel(2);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = RmaInsets.INSETS5555;
		gbc.weightx = 1.;
		gbc.weighty = 0.;
		
		// In single-order mode the user cannot switch orders; fillSelectorPanel chooses the one
		// shown.
		_selectorPanel.getComboBox().setEnabled(_allowMultipleProgramOrders);
		_selectorPanel.setNavPanelVisible(_allowMultipleProgramOrders);
		getContentPane().add(_selectorPanel, gbc);

		_selectorPanel.setEnabled(true);
		// This flag shapes the table headers, the combo editor, column visibility and the save and
		// remove logic below.
		_hasInputColumn = ConfigurationManager.getBoolean("ProgramOrderEditor.HasInputColumn");

		String[] headers = null;
		if (_hasInputColumn) {
			headers = new String[] { " ", Hec2I18n.getI18n("ProgramOrderEditor.TableHeader1").getText(),
					Hec2I18n.getI18n("ProgramOrderEditor.TableHeader2").getText() };
		} else {
			headers = new String[] { " ",Hec2I18n.getI18n("ProgramOrderEditor.TableHeader1").getText() };
		}
		_modelOrderTable = new RmaJTable(this, headers) {
			public String getToolTipText(MouseEvent e) {
				// Debug tooltips apply only over the data column and only while the hidden Debug
				// item is checked; otherwise the table's normal tooltip is used.
				if (_debugMenuItem != null && _debugMenuItem.isSelected()) {
					int col = _modelOrderTable.columnAtPoint(e.getPoint());
					if (col == DATA_COLUMN) {
						int row = _modelOrderTable.rowAtPoint(e.getPoint());
						ProgramOrderItem poi = (ProgramOrderItem) _modelOrderTable.getValueAt(row, col);
						if (poi != null) {
							return poi.paramString();
						}
					}
				}
				return super.getToolTipText(e);
			}

			/**
			 * Overridden to adjust height when table is first displayed.
			 */
			public Dimension getPreferredScrollableViewportSize() {
				Dimension d = super.getPreferredScrollableViewportSize();
				// Fixes the initial viewport at 300 pixels high, whatever the row count, so pack
				// gives a usable table area.
				d.height = 300;
				return d;
			}

			/**
			 * Only the input column is editable, and only when not read only.
			 */
			public boolean isCellEditable(int row, int col) {
				// Only column 2 can be edited; without the input column no cell is editable, so
				// rows change only through the menu actions.
				if (col == INPUT_COLUMN) {
					return !ProgramOrderEditor.this.isReadOnly();
                }
                return false;
			}
		};
		// The table's own model is wrapped so edits become undoable commands in _cmdManager; this
		// must happen before any menu action casts getModel() to RmaUndoTableModel.
		RmaUndoTableModel undoModel = new RmaUndoTableModel((RmaTableModelInterface) _modelOrderTable
				.getModel(), _cmdManager);
		_modelOrderTable.setModel(undoModel);
		if (_hasInputColumn) {
			// Column 2 is edited with a combo box over _inputList, and picking any value marks the
			// form modified.
			_modelOrderTable.setComboBoxEditor(2, _inputList).addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ProgramOrderEditor.this.setModified(true);
				}
			});
		}
		_modelOrderTable.setRowHeight(_modelOrderTable.getRowHeight() + 5);

		addWindowListener(new WindowAdapter() {
			// A Yes answer saves with saveForm(false), so no second prompt, and then hides. No
			// hides and discards the edits. Cancel keeps the dialog open.
			public void windowClosing(WindowEvent e) {
				if (isModified()) {
					int opt = JOptionPane.showConfirmDialog(ProgramOrderEditor.this,
							"Changing the Program Order once it has been set can effect existing setup.  Save Changes?",
							"Confirm Close", JOptionPane.YES_NO_CANCEL_OPTION);

					switch (opt) {
					case (JOptionPane.YES_OPTION):
						ProgramOrderEditor.this.saveForm(false);
						ProgramOrderEditor.this.setVisible(false);
						break;
					case (JOptionPane.NO_OPTION):
						ProgramOrderEditor.this.setVisible(false);
						break;
					case (JOptionPane.CANCEL_OPTION):
						break;
					}
				} else {
					ProgramOrderEditor.this.setVisible(false);
				}
			}

			public void windowOpened(WindowEvent e) {
				if (_openNewDialog) {
					newProgramOrder();
				}
			}
		});

		if (_hasInputColumn) {
			_modelOrderTable.setColumnEnabled(false, 1);
			_modelOrderTable.setColumnVisible(2, false, 0);
		}
		_modelOrderTable.setHorizontalAlignment(2, 1);
		// Single selection is needed because every action works on the one row returned by
		// getSelectedRow.
		_modelOrderTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_modelOrderTable.setAutoRowHeaders(true, 1);
		_modelOrderTable.setColumnWidth(0, -1);
		_modelOrderTable.setTabToEditCell(true);
		_modelOrderTable.setPopupMenuEnabled(false);
		_modelOrderTable.setCellSelectionEnabled(false); //row selection only
		_modelOrderTable.setColumnSelectionAllowed(false);
		_modelOrderTable.setRowSelectionAllowed(true);
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.BOTH;
		
		gbc.weighty = 1;
		getContentPane().add(this._modelOrderTable.getScrollPane(), gbc);

		_modelOrderTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent lse) {
				// Adjusting events are skipped so the menus update once per finished selection
				// change.
				if (lse.getValueIsAdjusting()) {
					return;
				}

				ProgramOrderEditor.this.setComponentState();

				int row = ProgramOrderEditor.this._modelOrderTable.getSelectedRow();
				if (row < 0) {
					return;
				}

				ProgramOrderItem poi = (ProgramOrderItem) ProgramOrderEditor.this._modelOrderTable.getCell(row,
						DATA_COLUMN);
				boolean enabled = true;
				if (poi == null) {
					enabled = false;
				}

				if (ProgramOrderEditor.this._deleteMenuItem != null) {
					ProgramOrderEditor.this._deleteMenuItem.setEnabled(enabled);
					ProgramOrderEditor.this._appendMenuItem.setEnabled(enabled);
					// The alternative submenu is enabled only when the selected row holds an item
					// that is not a standard model.
					ProgramOrderEditor.this._altSubMenu.setEnabled(poi != null && !(poi.isStandardModel()));
				}

			}
		});

		_cmdPanel = new ButtonCmdPanel(14);
		gbc.gridy++;
		gbc.weighty = 0.;
		gbc.weightx = 1.;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		getContentPane().add(_cmdPanel, gbc);
		// Cancel clears the table and hides, but it leaves _currentProgramOrder, the modified flag
		// and any queued deletions as they were.
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
			public void buttonCmdActionPerformed(ActionEvent e) {
				switch (e.getID()) {
				case 2: // applies changes
					ProgramOrderEditor.this.saveForm(true);
					break;
				case 4: // cancel clears the display
					ProgramOrderEditor.this._modelOrderTable.clear();
					ProgramOrderEditor.this.setVisible(false);
					break;
				case 8: // saves and closes
					ProgramOrderEditor.this.saveForm(true);
					ProgramOrderEditor.this.setVisible(false);
					break;
				}
			}
		});

		// create the menu
		ReflectMultiListener _listener = new ReflectMultiListener();
		JMenuBar mb = new JMenuBar();
		JMenu menu = Hec2I18n.getI18n("ProgramOrderEditor.ProgramMenu").createMenu();
		if (!isReadOnly()) {

            this._newMenuItem = Hec2I18n.getI18n("ProgramOrderEditor.NewMenu").createMenuItem();
            this._newMenuItem.addActionListener(_listener.add(this, this._newMenuItem, "newProgramOrder"));
            menu.add(this._newMenuItem);

			JMenuItem menuItem = Hec2I18n.getI18n("ProgramOrderEditor.DefineMenu").createMenuItem();
			menuItem.addActionListener(_listener.add(this, menuItem, "defineModel"));
			_deleteMenuItem = Hec2I18n.getI18n("ProgramOrderEditor.DeleteMenu").createMenuItem();
			_deleteMenuItem.addActionListener(_listener.add(this, _deleteMenuItem, "deleteProgramOrder"));
			menu.add(_deleteMenuItem);
			_saveMenuItem = Hec2I18n.getI18n("ProgramOrderEditor.SaveMenu").createMenuItem();
			_saveMenuItem.setEnabled(false);
			_saveMenuItem.addActionListener(_listener.add(this, _saveMenuItem, "saveForm"));
		}
		
		// With only one order allowed, creating and deleting whole orders is hidden.
		if(! this._allowMultipleProgramOrders){
			if(_newMenuItem != null) this._newMenuItem.setVisible(false);
			if(_deleteMenuItem != null) this._deleteMenuItem.setVisible(false);
		}

        if ((this._newMenuItem != null) && (this._newMenuItem.isVisible())) {
            // New and delete menu items are hidden when only one program order is allowed.

            menu.addSeparator();
        }

		// Unlike the window close button, a Yes here calls saveForm(true), so a second
		// confirmation appears before the save.
		JMenuItem menuItem = Hec2I18n.getI18n("ProgramOrderEditor.CloseMenu").createMenuItem();
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (ProgramOrderEditor.this.isModified()) {
					int opt = JOptionPane.showConfirmDialog(ProgramOrderEditor.this, "Save Changes?",
							"Confirm close", JOptionPane.YES_NO_CANCEL_OPTION);
					switch (opt) {
					case (JOptionPane.YES_OPTION):
						ProgramOrderEditor.this.saveForm(true);
						ProgramOrderEditor.this.setVisible(false);
						break;
					case (JOptionPane.NO_OPTION):
						ProgramOrderEditor.this.setVisible(false);
						break;
					case (JOptionPane.CANCEL_OPTION):
						break;
					}
				} else {
					ProgramOrderEditor.this.setVisible(false);
				}
			}
		});
		menu.add(menuItem);
		mb.add(menu);

		menu = Hec2I18n.getI18n("ProgramOrderEditor.EditMenu").createMenu();
		if (!isReadOnly()) {
			// Insert Before starts enabled because insertModel falls back to row 0 when nothing is
			// selected; Insert After starts disabled because appendModel needs a selected row.
			_insertMenuItem = Hec2I18n.getI18n("ProgramOrderEditor.InsertBeforeMenu").createMenuItem();
			_insertMenuItem.addActionListener(_listener.add(this, _insertMenuItem, "insertModel"));
			menu.add(_insertMenuItem);

			_appendMenuItem = Hec2I18n.getI18n("ProgramOrderEditor.InsertAfterMenu").createMenuItem();
			_appendMenuItem.setEnabled(false);
			_appendMenuItem.addActionListener(_listener.add(this, _appendMenuItem, "appendModel"));
			menu.add(_appendMenuItem);
			menu.addSeparator();

			// This reassignment replaces the Program menu's delete-order reference, so all later
			// enabling through _deleteMenuItem affects only this remove-item entry.
			_deleteMenuItem = Hec2I18n.getI18n("ProgramOrderEditor.RemoveProgramMenu").createMenuItem();
			_deleteMenuItem.setEnabled(false);
			_deleteMenuItem.addActionListener(_listener.add(this, _deleteMenuItem, "removeModelFromList"));
			menu.add(_deleteMenuItem);

			_altSubMenu = Hec2I18n.getI18n("ProgramOrderEditor.AlternativeMenu").createMenu();
			 _altSubMenu.setMnemonic('A');
			 _altSubMenu.setEnabled(false);
			_newAltMenuItem = Hec2I18n.getI18n("ProgramOrderEditor.NewAlternativeMenu").createMenuItem();
			_newAltMenuItem.addActionListener(_listener.add(this, _newAltMenuItem, "newAlternative"));
			_altSubMenu.add(_newAltMenuItem);

			_editAltMenuItem = Hec2I18n.getI18n("ProgramOrderEditor.EditAlternativeMenu").createMenuItem();
			_editAltMenuItem.addActionListener(_listener.add(this, _editAltMenuItem, "editAlternatives"));
			_altSubMenu.add(_editAltMenuItem);

			mb.add(menu);

			_debugMenuItem = new JCheckBoxMenuItem("Debug");
			_debugMenuItem.setVisible(false);
			_debugMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.CTRL_MASK, false));
			_altSubMenu.add(_debugMenuItem);
		}
		setJMenuBar(mb);
		// Resetting here keeps building the controls from counting as an edit, and it also
		// disables the Save item.
		setModified(false);
	}

	/**
	 * Populate the selector panel with program orders
	 * 
	 * @param project
	 */
	protected void fillSelectorPanel(StudyProject project) {
		// The listener is detached while the list and selection are reset, so itemStateChanged
		// cannot prompt to save or refill mid-update; fillForm is then called once explicitly.
		_selectorPanel.removeItemListener(this);
		ProgramOrderManager pom = project.getProgramOrderManager();
		List<ProgramOrder> programOrders = pom.getProgramOrderList();

        // Example: with orders [X, Y] where Y has the default name, single-order mode selects Y
        // and multi-order mode selects X; with no orders nothing is selected and fillForm gets
        // null.
        ProgramOrder defaultOrder = programOrders.isEmpty() ? null : programOrders.get(0);
        if (!this._allowMultipleProgramOrders) {
            for (ProgramOrder programOrder : programOrders) {
                if (programOrder.getName().equals(DEFAULT_PO_NAME)) {
                    defaultOrder = programOrder;

                    break;
                }
            }
        }

		_selectorPanel.setSelectionList(programOrders);

		if (defaultOrder != null) {
            _selectorPanel.getComboBox().setSelectedItem(defaultOrder);
		}

		_selectorPanel.addItemListener(this);
		fillForm((ProgramOrder) _selectorPanel.getSelectedItem());
	}

	/**
	 * Delete the selected program order
	 */
	public void deleteProgramOrder() {
		// Deletion is confirmed by the user, checked against the manager and then only queued; the
		// selector entry disappears at once, but the manager changes on the next save.
		ProgramOrder po = (ProgramOrder) _selectorPanel.getSelectedItem();
		if (po == null) {
			return;
		}

		String msg = Hec2I18n.getI18n("ProgramOrderEditor.Msg.DeleteProgramOrder").format(po.getName());
		String title = Hec2I18n.getI18n("ProgramOrderEditor.Msg.DeleteProgramOrder.Title").getText();
		int opt = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION);
		if (opt != JOptionPane.YES_OPTION) {
			return;
		}

		ProgramOrderManager pom = _project.getProgramOrderManager();
		// The manager decides whether the order is still in use; if so, the user is told and
		// nothing is queued.
		if (!pom.canDeleteProgramOrder(po)) {
			msg = Hec2I18n.getI18n("ProgramOrderEditor.Msg.ProgramOrderInUse").format(po.getName());
			title = Hec2I18n.getI18n("ProgramOrderEditor.Msg.ProgramOrderInUse.Title").getText();
			JOptionPane.showMessageDialog(this, msg, title, JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		_programOrdersToDelete.add(po);
		_selectorPanel.removeSelectionItem(po);
		setModified(true);
	}

	/**
	 * Create a program order that includes one or more selected program order
	 * items.
	 */
	public void newProgramOrder() {
		// isCanceled is read right after construction, so the new-order dialog's result must be
		// ready when its constructor returns.
		NewProgramOrderEditor editor = new NewProgramOrderEditor(this, _project);
		if (editor.isCanceled()) {
			return;
		}
		ProgramOrder po = editor.getProgramOrder();
		// The new order is added to the selector and selected, then saveForm(false) writes through
		// the manager without a prompt and also applies any queued deletions.
		_selectorPanel.addSelectionItem(po, true);
		setModified(true);
		saveForm(false);
	}

	/**
	 * Append a user selected model after the selected row.
	 */
	public void appendModel() {
		// Append needs a selected row; the new item goes directly below it.
		int row = _modelOrderTable.getSelectedRow(); // This could be -1 after
														// it was used.
		if (row < 0) {
			return; // No Model selected
		}

		ProgramOrderItem moi = getUserSelectedModel();
		if (moi == null) {
			return; // User cancelled. No model selected
		}

		// The row vector fills column 0 with NO_INPUT and column 1 with the chosen item.
		Vector v = new Vector(2);
		v.addElement(NO_INPUT);
		v.addElement(moi);

		// Make the insertion
		((RmaUndoTableModel) _modelOrderTable.getModel()).insertRow(row + 1, v);

		// Reorder models
		this.setModified(true);
		// Example: rows [A, B] with row 0 selected; appending C gives [A, C, B], reorderModels
		// sets indices 1, 2, 3 and setInputList rebuilds the choices as "1 A", "2 C", "3 B" and
		// the empty choice.
		this.reorderModels();
		this.setComponentState();
		this.setInputList();

	}

	/**
	 * Insert the model into the selected location.
	 */
	public void insertModel() {
		// With no selection the item goes to row 0, so insertion also works on an empty table.
		int row = _modelOrderTable.getSelectedRow(); // This could be -1 after
														// it was used.
		if (row < 0) {
			row = 0; // no Model selected, insert row 0
		}

		ProgramOrderItem moi = getUserSelectedModel();
		if (moi == null) {
			return; // No model selected
		}

		Vector v = new Vector(3);
		v.addElement(NO_INPUT);
		v.addElement(moi);

		// Make the insertion
		((RmaUndoTableModel) _modelOrderTable.getModel()).insertRow(row, v);

		// Reorder models
		this.setModified(true);
		// Same follow-up as appendModel: renumber every item by row, refresh the menu state, then
		// rebuild the input choices.
		this.reorderModels();
		this.setComponentState();
		this.setInputList();
	}

	protected ProgramOrderItem getUserSelectedModel() {
		// Offers every known item from ProgramOrderItem.getProgramOrderItems(); returns null when
		// the dialog is canceled, otherwise the item the user picked.
		List programs = ProgramOrderItem.getProgramOrderItems();
		SelectProgramOrderItemDialog selectDialog = new SelectProgramOrderItemDialog(this, true);
		selectDialog.fillForm(programs);
		selectDialog.setVisible(true);
		this.repaint();

		if (selectDialog.isCanceled()) {
			return null;
		}

		ProgramOrderItem poi = selectDialog.getModel();
		return poi;
	}

	/**
	 * Deletes the selected model from the program list after the user
	 * confirms the removal.
	 */
	public void removeModelFromList() {
		// Rows lacking an item in column 1 are ignored. The remaining items keep their old indices
		// until saveForm renumbers every row.
		int row = _modelOrderTable.getSelectedRow();
		if (row < 0) {
			return;
		}
		Vector v = _modelOrderTable.getRow(row);
		if (v == null || v.size() < 2) {
			return;
		}
		ProgramOrderItem moi = (ProgramOrderItem) v.elementAt(1);
		if (moi == null) {
			return;
		}
		String name = moi.getName();
		if ("RSS".equals(name)) {// patch for inconsistent names between
									// alternative/model
			name = "ResSim";
		}
		int opt = JOptionPane.showConfirmDialog(this, "Ok to remove " + name + " from program list?",
				"Confirm Removal", JOptionPane.YES_NO_OPTION);

		if (opt == JOptionPane.YES_OPTION) {
			// Exactly one delete happens per removal: here when there is no input column,
			// otherwise inside reorderModels(int), which returns at once in the first case.
			if (!_hasInputColumn) { // remove row from table model
				((RmaTableModelInterface) _modelOrderTable.getModel()).deleteRow(row);
			}
			reorderModels(row);
			this.setInputList();
			this.setComponentState();
			this.setModified(true);
			_modelOrderTable.repaint();
		}
	}

	/**
	 * Reorder models but omit deleted row
	 * 
	 * @param row
	 *            the deleted model row
	 */
	private void reorderModels(int row) {

		// Without the input column the row was already deleted by the caller, so nothing is done
		// here.
		if (!_hasInputColumn) {
			return;
		}

		// Read the information into a temp array.
		Vector copyTable = new Vector(_modelOrderTable.getRowCount() - 1);
		ProgramOrderItem deletedItem = (ProgramOrderItem) _modelOrderTable.getValueAt(row, DATA_COLUMN);
		int count = 1;
		for (int j = 0; j < _modelOrderTable.getRowCount(); j++) {
			if (row == j) {
				continue; // skip it.
			}
			Vector r = new Vector(2);
			r.add("" + count);
			count++;
			r.add(_modelOrderTable.getValueAt(j, 1));
			copyTable.add(r);
		}

		// Delete the row from the table
		((RmaTableModelInterface) _modelOrderTable.getModel()).deleteRow(row);
	}

	/**
	 * Sets each item's index to its 1-based row, for example rows [A, B, C] give 1, 2, 3; every
	 * row must hold an item in column 1.
	 */
	void reorderModels() {
		for (int i = 0; i < _modelOrderTable.getRowCount(); i++) {
			ProgramOrderItem poi = (ProgramOrderItem) _modelOrderTable.getValueAt(i, 1);
			poi.setIndex(i + 1);
		}
	}

	/**
	 * No-argument form, bound to the Save menu by name; saves without a confirmation prompt.
	 */
	public boolean saveForm() {
		return saveForm(false);
	}

	/**
	 * Returns true when nothing was modified and when the user answers No, so true does not always
	 * mean data was written; false is returned only when an input position check fails.
	 */
	public boolean saveForm(boolean confirmSave) {
		if (!isModified()) {
			return true;
		}

		if (confirmSave) {
			int opt = JOptionPane.showConfirmDialog(this, "Changing the Program Order once it has been set\n"
					+ "can affect existing setup. Continue?", "Confirm Save", JOptionPane.YES_NO_OPTION);
			// Only an explicit No stops the save; closing the prompt returns CLOSED_OPTION and the
			// save goes on.
			if (opt == JOptionPane.NO_OPTION) {
				return true;
			}
		}

		// Queued order deletions are applied before the current order's rows are written.
		deleteProgramOrders();

		// Commits any cell still being edited so its value is in the model before the rows are
		// read.
		_modelOrderTable.commitEdit(true);
		List models = new ArrayList();
		int rows = _modelOrderTable.getNumRows();
		
		
		int inputNum = -1;
		String inputStr = null;
	
		for (int i = 0; i < rows; i++) {
			
			ProgramOrderItem poi = (ProgramOrderItem) _modelOrderTable.getValueAt(i, 1);
			
			if (_hasInputColumn) {
				inputStr = null;
				inputNum = -1;
				
				if (inputStr == null) {
					inputStr = NO_INPUT;
				}
				
				poi.setInputModelNumber(inputNum);
				// Don't allow input model numbers greater than or equal to the model.
				if (inputStr.trim().length() > 0 && (inputNum - 1) > i) {
					System.out.println("saveForm: input position " + inputStr + " is before model Position "
							+ _modelOrderTable.getCell(i, DATA_COLUMN) + " pos=" + i);
					JOptionPane.showMessageDialog(this, "Input position(" + inputStr + ") cannot be before model position ("
							+ _modelOrderTable.getCell(i, DATA_COLUMN) + ")");
					_modelOrderTable.updateSelection(i, 0, false, false);
					return false;
				}
			}
			// Items are renumbered 1..n by row and collected in table order, which becomes the new
			// program list.
			poi.setIndex(i + 1);
			models.add(poi);
		}
		ProgramOrder po = _currentProgramOrder;
		if (po != null) {
			po.setPrograms(models);
		}
		// The manager is marked modified before saveData; the editor's own flag is cleared only if
		// saveData reports success, so the Save item stays enabled after a failed write.
		_project.getProgramOrderManager().setModified(true);
		if (_project.getProgramOrderManager().saveData()) {
			setModified(false);
		}
		return true;
	}

	/**
	 * Applies every queued deletion to the manager; runs at the start of each save.
	 */
	private void deleteProgramOrders() {
		ProgramOrderManager pom = _project.getProgramOrderManager();
		for (int i = 0; i < _programOrdersToDelete.size(); i++) {
			pom.deleteProgramOrder(_programOrdersToDelete.get(i));
		}
	}

	/**
	 * Compares by identity, not equals, and returns the 1-based row; for example, an item in row 2
	 * gives 3, and a null or absent item gives -1.
	 */
	protected int getPoiIndex(ProgramOrderItem inputPoi) {
		if (inputPoi == null) {
			return -1;
		}

		int rows = _modelOrderTable.getRowCount();
		for (int r = 0; r < rows; r++) {
			if (_modelOrderTable.getValueAt(r, 1) == inputPoi) {
				return r + 1;
			}
		}
		return -1;
	}

	/**
	 * Records the order as current; a null order shows an empty table and restores the modified
	 * flag captured before loading.
	 */
	public void fillForm(ProgramOrder po) {
		boolean modified = this.isModified();
		this._currentProgramOrder = po;
		if (po == null) {
			this.fillForm(new ArrayList());
			this.setModified(modified);
			return;
		}

		this.fillForm(po.getProgramOrderItemList());
	}

	/**
	 * Loading is not an edit: the modified flag is captured first and restored at the end. Rows
	 * are sized to the list and items are written into column 1, then the input choices are
	 * rebuilt from the new rows.
	 */
	public void fillForm(List<ProgramOrderItem> models) {
		boolean modified = this.isModified(); // store existing modified flag.
		int size = models.size();
		_modelOrderTable.setNumRows(size);
		_models.clear();
		_models.addAll(models);

		for (int i = 0; i < size; i++) {
			_modelOrderTable.setValueAt(models.get(i), i, 1);
		}
		setInputList();// restore default

		this._modelOrderTable.repaint();
		this.setModified(modified); // reset the modified state to before
									// filling.
	}

	/**
	 * Keeps the Save menu item in step with the modified flag; the item is null in read-only mode.
	 */
	public void setModified(boolean b) {
		if (_saveMenuItem != null) {
			_saveMenuItem.setEnabled(b);
		}
		super.setModified(b);
	}

	/**
	 * Remove and Insert After are enabled only when the selected row holds an item; Insert Before
	 * is left alone because it works without a selection.
	 */
	private void setComponentState() {
		int row = _modelOrderTable.getSelectedRow();
		ProgramOrderItem moi = null;
		if (row > -1) {
			moi = (ProgramOrderItem) _modelOrderTable.getCell(row, DATA_COLUMN);
		}

		boolean enabled = false;
		if (moi == null) {
			enabled = false;
		} else {
			enabled = true;
		}

		if (_deleteMenuItem != null) {
			_deleteMenuItem.setEnabled(enabled);
			_appendMenuItem.setEnabled(enabled);
		}
	}
	/**
	 * Parse out the index from the inputModel string of form index modelName
	 * @param inputCellString
	 * @return the item at that index when its name matches, otherwise null
	 */
	private ProgramOrderItem getInputProgramOrderItem(String inputCellString) {
		// Splits the cell at the first space into a 1-based position and a name; "2 B" looks at
		// row 1 and returns its item only when getName equals "B", otherwise null.
		if (inputCellString == null) {
			return null;
		}

		// Confirm that the input name and position match.
		int num = RMAIO.parseInt(RMAIO.getType(inputCellString, " "));
		String name = RMAIO.getParam(inputCellString, " ");
		ProgramOrderItem poi = (ProgramOrderItem) _modelOrderTable.getCell(num - 1, DATA_COLUMN);
		if (poi != null && poi.getName().equals(name)) { return poi; // found it
		}

		return null;
	}

	/**
	 * Example: rows holding A and B give "1 A", "2 B" and then the empty choice; names come from
	 * toString, and every row must hold an item.
	 */
	private void setInputList() {
		_inputList.removeAllElements();
		int rows = _modelOrderTable.getNumRows();
		for (int i = 0; i < rows; i++) {
			ProgramOrderItem poi = (ProgramOrderItem) _modelOrderTable.getValueAt(i, 1);
			_inputList.addElement(i + 1 + " " + poi.toString());
		}
		// add no input option
		_inputList.addElement(NO_INPUT);
	}

	private boolean setInputModels() {
		int rows = _modelOrderTable.getNumRows();
		int size = _inputList.size();

		if (_hasInputColumn) {
			for (int i = 0; i < rows; i++) {
				ProgramOrderItem poi = (ProgramOrderItem) _modelOrderTable.getValueAt(i, 1);
				int inputNum = poi.getInputModelNumber();

				// Skip models without an input model.
				if (inputNum == -1 || inputNum <= -1) {
					continue;
				}

				for (int ii = 0; ii < size; ii++) {
					ProgramOrderItem inputPoi = (ProgramOrderItem) _modelOrderTable.getValueAt(ii, 1);
					if (inputPoi != null && inputPoi.getIndex() == inputNum) {
						break; // input model at position inputNum-1
					}
				}
			}
			boolean fixedUp = false;
			for (int i = 0; i < rows; i++) {
			
			}
			return !fixedUp;
		}
		return false;
	}
	
		
	public void newAlternative() {
		int row = _modelOrderTable.getSelectedRow();
		if (row == -1) {
			return;
		}

		ProgramOrderItem poi = (ProgramOrderItem) _modelOrderTable.getValueAt(row, 1);
		poi.getName();

	}

	/**
	 * The combo box fires DESELECTED for the old order first, while _currentProgramOrder still
	 * points to it, so a pending save goes into the old order before the SELECTED event loads the
	 * new one.
	 */
	public void itemStateChanged(ItemEvent e) {
		// When the previous selection is deselected and modified, prompt to save.
		if (e.getStateChange() == ItemEvent.DESELECTED) {
			if (_currentProgramOrder != null && isModified()) {
		    	saveForm(true);
		    }
			return;
		}
		
		_currentProgramOrder = (ProgramOrder) this._selectorPanel.getSelectedItem();
		this.fillForm(_currentProgramOrder);
	}

  
}
