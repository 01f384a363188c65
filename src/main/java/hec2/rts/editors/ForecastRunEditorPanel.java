/*
 * Lists the current project's forecast runs, standard and ensemble, in a table and edits whichever
 * run is selected there or has just been created. Selecting a row calls fillPanel, which loads the
 * run's name, description, program order, model alternatives, ensemble members and skip rules.
 * While it loads, _fillingPanel is set and modified events are ignored, so the combo listeners and
 * document listener stay quiet. Later edits set the modified flag, which enables Save. savePanel
 * first deletes the runs queued by deleteRunAction, then adds a new run to the project or renames
 * and updates an existing one. Project and program order listeners keep the table and the program
 * order combo in step with the project until cleanup removes them.
 */
package hec2.rts.editors;

import com.rma.client.BrowserI18n;
import com.rma.editors.PanelEditor;
import com.rma.editors.SaveAsDialog;
import com.rma.event.ProjectManagerListener;
import com.rma.factories.DeleteManagerFactory;
import com.rma.factories.RenameManagerFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.ui.ExistingNameVerifier;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import hec2.editors.ProgramOrderEditor;
import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderItem;
import hec2.model.ProgramOrderListener;
import hec2.model.ProgramOrderManager;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.client.RtsI18n;
import hec2.rts.model.EnsembleForecastRun;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.ModelAltKeyMgr;
import hec2.rts.model.Watershed;
import hec2.rts.plugin.EnsemblePlugin;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.skiprules.editors.SkipRulesPanel;
import hec2.watershed.model.StudyProject;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.Document;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJIntegerSetField;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.swing.table.AbstractRmaTableModel;
import rma.swing.table.RmaCellRenderer;
import rma.swing.text.FilenameDocument;
import rma.util.logging.MarkingClassLogger;

/**
 * An editor panel shown inside a PanelEditor. It sets the PanelEditor's title and hands it the
 * File menu, and asks it to close the dialog.
 */
public class ForecastRunEditorPanel extends AbstractEditorPanel
{
	//
	// Instance data
	//
	private MarkingClassLogger _logger = MarkingClassLogger.forMarkingClass(ForecastRunEditorPanel.class);
	private static final long serialVersionUID = 4710162818067982556L;
	private RmaJTable _forecastRunTable;
	private EnabledJPanel _forecastRunPanel;
	private RmaJTextField _nameFld;
	private RmaJTextField _keyFld;
	private RmaJDescriptionField _descFld;
	private EnabledJPanel _lowerPanel;
	private EnabledJPanel _programOrderPanel;
	private RmaJComboBox<ProgramOrder> _programOrderCombo;
	private JButton _programOrderEditorBtn;
	private EnabledJPanel _modelsPanel;
	/**
	 * Never reassigned in this class, so it stays true. It decides whether the program order edit
	 * button is added to the layout and whether newRunAction enables the program order combo.
	 */
	private boolean _advancedOptions = true;
	/**
	 * Holds one combo per plugin the selected program order resolves to, in program order. Combo i
	 * pairs with position i of a run's model alternative list and with segment i of the key
	 * sequence in _keyFld.
	 */
	private List<RmaJComboBox<ModelAltKeyContainer>> _combos;
	/**
	 * The run currently shown in the form. It can be a new, unsaved run that has no table row yet,
	 * and it is null when nothing is shown.
	 */
	private ForecastRun _selectedRun;
	private String _title;
	private PanelEditor _parent;
	private JMenuItem _newMenuItem;
	private JMenuItem _newEnsembleMenuItem;
	private JMenuItem _saveMenuItem;
	private JMenuItem _saveAsMenuItem;
	private JMenuItem _renameMenuItem;
	private JMenuItem _deleteMenuItem;
	private JMenuItem _closeMenuItem;
	private Vector<JMenu> _menus;
	/**
	 * True from newRunAction until the run is saved. It tells savePanel to add the run to the
	 * project instead of renaming or updating an existing one.
	 */
	private boolean _newRun;
	/**
	 * Set in fillForm from the project. getComboList uses it to look up the key for each plugin
	 * name and alternative name pair.
	 */
	private ModelAltKeyMgr _keyMgr;
	/**
	 * Attached to every model combo. It reacts only to SELECTED events and rewrites the matching
	 * segment of the key field.
	 */
	private ItemListener _modelComboListener;
	private String[] _headers;
	private ForecastRunTableModel _forecastRunTableModel;
	private JButton _newButton;
	private JButton _newEnsembleButton;
	private JButton _deleteButton;
	private AbstractAction _deleteAction;
	/**
	 * Runs already taken out of the table but still in the project. They are deleted from the
	 * project only when savePanel runs, so declining to save keeps them.
	 */
	private List<ForecastRun> _runsToDelete;
	private JPanel _ensemblePanel;
	private RmaJIntegerSetField _ensembleMemberFld;
	private TableCellRenderer _cellRenderer;
	
	/**
	 * Handles ForecastRun managers; _erunPrjMgrListener does the same for EnsembleForecastRun.
	 * Both are registered in buildControls and removed in cleanup.
	 */
	private ProjectManagerListener _frunPrjMgrListener;
	private ProjectManagerListener _erunPrjMgrListener;
	private JTabbedPane _tabbedPane;
	private EnabledJPanel _skipRulesPanel;
	private SkipRulesPanel _skipRules;
	/**
	 * True while the form is being filled in code. modelAltComboChanged reads it to skip the
	 * skip-rule refresh and the ensemble alternative check.
	 */
	private boolean _fillingPanel;
	/**
	 * A second listener on every model combo. It refreshes skip rules for ensemble runs and checks
	 * the chosen alternatives of standard runs.
	 */
	private ItemListener _itemListener;
	private ProgramOrderListener _poListener;
	
	/**
	 * Constructor
	 */
	public ForecastRunEditorPanel(PanelEditor parentEditor)
	{
		// The order matters. buildControls creates the widgets and menus that addListeners wires
		// up. addListeners creates _deleteAction, which updateMenus enables. fillForm needs the
		// table model built before it loads data.
		super(new GridBagLayout());
		_parent = parentEditor;
		buildControls();
		buildToolbar();
		addListeners();		
		fillForm();
		updateMenus();
	}

	public void buildControls()
	{
		// Menus are built first so that the menu items exist when addListeners attaches actions to
		// them.
		buildMenus();
		
		_title = RtsI18n.getI18n("ForecastRun.Editor.Title").getText();
		_parent.setTitle(_title);
		_combos = new ArrayList<RmaJComboBox<ModelAltKeyContainer>>();
		// Holds three column headers; ForecastRunTableModel copies them into its column names, so
		// this array must be set before the model is created.
		_headers = new String[]{
				RtsI18n.getI18n("ForecastRun.Editor.Table.Name").getText(),
				RtsI18n.getI18n("ForecastRun.Editor.Table.Key").getText(),
				RtsI18n.getI18n("ForecastRun.Editor.Table.Description").getText(),
			};
		
		_cellRenderer = new ForecastRunTableCellRenderer();
		
		// The table is read-only and uses one renderer for every cell, so ensemble runs show in
		// italics wherever a run object is drawn.
		_forecastRunTable = new RmaJTable(this, _headers)
		{
			@Override
			public Dimension getPreferredScrollableViewportSize()
			{
				Dimension d = super.getPreferredScrollableViewportSize();
				// The preferred viewport is exactly four rows high. For example, a 16 pixel row
				// height gives a 64 pixel view, and the scroll pane handles any extra rows.
				d.height = 4 * getRowHeight();
				return d;
			}
			
			@Override
			public boolean isCellEditable(int row, int col)
			{
				return false;
			}
			
			@Override
			public TableCellRenderer getCellRenderer(int row, int col)
			{
				return _cellRenderer;
			}
		};
		// Column 0 of this model holds the ForecastRun object itself, and every lookup in this
		// class casts getValueAt(row, 0) back to a run.
		_forecastRunTableModel = new ForecastRunTableModel();
		_forecastRunTable.setModel(_forecastRunTableModel);
		_forecastRunTable.setCellSelectionEnabled(false);
		_forecastRunTable.setRowSelectionAllowed(true);
		_forecastRunTable.setPopupMenuEnabled(false);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx=GridBagConstraints.RELATIVE; gbc.gridy=GridBagConstraints.RELATIVE; gbc.gridwidth=GridBagConstraints.REMAINDER; gbc.weightx=1.0; gbc.weighty=1.0; gbc.anchor=GridBagConstraints.NORTHWEST; gbc.fill=GridBagConstraints.BOTH; gbc.insets=RmaInsets.INSETS5505;
		add(_forecastRunTable.getScrollPane(), gbc);
		
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		gbc.gridx=GridBagConstraints.RELATIVE; gbc.gridy=GridBagConstraints.RELATIVE; gbc.gridwidth=GridBagConstraints.REMAINDER; gbc.weightx=1.0; gbc.weighty=0.0; gbc.anchor=GridBagConstraints.NORTHWEST; gbc.fill=GridBagConstraints.HORIZONTAL; gbc.insets=RmaInsets.INSETS5505;
		add(buttonPanel, gbc);
		_newButton = RtsI18n.getI18n("ForecastRunEditor.MenuItem.New").createJButton();
		gbc.gridx=GridBagConstraints.RELATIVE; gbc.gridy=GridBagConstraints.RELATIVE; gbc.gridwidth=1; gbc.weightx=0.0; gbc.weighty=0.0; gbc.anchor=GridBagConstraints.NORTHWEST; gbc.fill=GridBagConstraints.NONE; gbc.insets=RmaInsets.INSETS5505;
		buttonPanel.add(_newButton,gbc);
		_newEnsembleButton = RtsI18n.getI18n("ForecastRunEditor.MenuItem.NewEnsemble").createJButton();
		gbc.gridx=GridBagConstraints.RELATIVE; gbc.gridy=GridBagConstraints.RELATIVE; gbc.gridwidth=1; gbc.weightx=0.0; gbc.weighty=0.0; gbc.anchor=GridBagConstraints.NORTHWEST; gbc.fill=GridBagConstraints.NONE; gbc.insets=RmaInsets.INSETS5505;
		buttonPanel.add(_newEnsembleButton,gbc);
		_deleteButton = RtsI18n.getI18n("ForecastRunEditor.MenuItem.Delete").createJButton();
		gbc.gridx=GridBagConstraints.RELATIVE; gbc.gridy=GridBagConstraints.RELATIVE; gbc.gridwidth=GridBagConstraints.REMAINDER; gbc.weightx=0.0; gbc.weighty=0.0; gbc.anchor=GridBagConstraints.NORTHWEST; gbc.fill=GridBagConstraints.NONE; gbc.insets=RmaInsets.INSETS5505;
		buttonPanel.add(_deleteButton,gbc);
		
		gbc.gridx=GridBagConstraints.RELATIVE; gbc.gridy=GridBagConstraints.RELATIVE; gbc.gridwidth=GridBagConstraints.REMAINDER; gbc.weightx=1.0; gbc.weighty=0.0; gbc.anchor=GridBagConstraints.NORTHWEST; gbc.fill=GridBagConstraints.HORIZONTAL; gbc.insets=RmaInsets.INSETS5505;
		add(new JSeparator(), gbc);
		
		JLabel label = RtsI18n.getI18n("ForecastRun.Editor.Label.Name").createJLabel();
		gbc.gridx=GridBagConstraints.RELATIVE; gbc.gridy=GridBagConstraints.RELATIVE; gbc.gridwidth=1; gbc.weightx=0.0; gbc.weighty=0.0; gbc.anchor=GridBagConstraints.NORTHWEST; gbc.fill=GridBagConstraints.NONE; gbc.insets=RmaInsets.INSETS5505;
		add(label, gbc);
		_nameFld = new RmaJTextField();
		// The name field starts read-only; fillPanel and newRunAction make it editable once a run
		// is shown.
		_nameFld.setEditable(false);
		// The typed name becomes part of the .frun file name built in savePanel, so the field is
		// limited to NameDocument's allowed characters.
		_nameFld.setDocument(new NameDocument());
		label.setLabelFor(_nameFld);
		gbc.gridx=GridBagConstraints.RELATIVE; gbc.gridy=GridBagConstraints.RELATIVE; gbc.gridwidth=GridBagConstraints.REMAINDER; gbc.weightx=1.0; gbc.weighty=0.0; gbc.anchor=GridBagConstraints.NORTHWEST; gbc.fill=GridBagConstraints.HORIZONTAL; gbc.insets=RmaInsets.INSETS5505;
		add(_nameFld, gbc);
		
		label = RtsI18n.getI18n("ForecastRun.Editor.Label.Description").createJLabel();
		gbc.gridx=GridBagConstraints.RELATIVE; gbc.gridy=GridBagConstraints.RELATIVE; gbc.gridwidth=1; gbc.weightx=0.0; gbc.weighty=0.0; gbc.anchor=GridBagConstraints.NORTHWEST; gbc.fill=GridBagConstraints.NONE; gbc.insets=RmaInsets.INSETS5505;
		add(label, gbc);
		_descFld = new RmaJDescriptionField();
		_descFld.setEditable(false);
		label.setLabelFor(_descFld);
		// A weighty of 0.001, next to 1.0 for the table and the tabs, gives the description field
		// only a tiny share of any extra height.
		gbc.gridx=GridBagConstraints.RELATIVE; gbc.gridy=GridBagConstraints.RELATIVE; gbc.gridwidth=GridBagConstraints.REMAINDER; gbc.weightx=1.0; gbc.weighty=0.001; gbc.anchor=GridBagConstraints.NORTHWEST; gbc.fill=GridBagConstraints.HORIZONTAL; gbc.insets=RmaInsets.INSETS5505;
		add(_descFld, gbc);

		_tabbedPane = new JTabbedPane();
		gbc.gridx=GridBagConstraints.RELATIVE; gbc.gridy=GridBagConstraints.RELATIVE; gbc.gridwidth=GridBagConstraints.REMAINDER; gbc.weightx=1.0; gbc.weighty=1.0; gbc.anchor=GridBagConstraints.NORTHWEST; gbc.fill=GridBagConstraints.BOTH; gbc.insets=RmaInsets.INSETS5505;
		add(_tabbedPane, gbc);
		
		_forecastRunPanel = new EnabledJPanel(new GridBagLayout());
		_forecastRunPanel.setName(RtsI18n.getI18n("ForecastRun.Editor.Tab.Models.Title").getText());
		
		_skipRulesPanel = new EnabledJPanel(new GridBagLayout());
		_skipRulesPanel.setName(RtsI18n.getI18n("ForecastRun.Editor.Tab.SkipRules.Title").getText());
		// The skip rules panel is always built, but it only becomes a tab when the
		// HasSkipRulesPanel property is set.
		_skipRules = new SkipRulesPanel(_parent)
		{
			// An edit of the rules (a rule saved, a row added or deleted) is an edit of the run,
			// so OK saves it.
			@Override
			public void setModified(boolean modified)
			{
				super.setModified(modified);
				if (modified)
				{
					ForecastRunEditorPanel.this.setModified(true);
				}
			}
		};
		gbc.gridx=GridBagConstraints.RELATIVE; gbc.gridy=GridBagConstraints.RELATIVE; gbc.gridwidth=GridBagConstraints.REMAINDER; gbc.weightx=1.0; gbc.weighty=1.0; gbc.anchor=GridBagConstraints.NORTHWEST; gbc.fill=GridBagConstraints.BOTH; gbc.insets=RmaInsets.INSETS5505;

		_skipRulesPanel.add(_skipRules, gbc);
		
		buildForecastRunPanel();
		_tabbedPane.addTab(_forecastRunPanel.getName(), _forecastRunPanel);
		
		// Boolean.getBoolean reads the JVM system property HasSkipRulesPanel. When it is true, the
		// skip rules tab is tab index 1, which fillPanel enables or disables depending on the run
		// type.
		if (Boolean.getBoolean("HasSkipRulesPanel"))
		{
			_tabbedPane.addTab(_skipRulesPanel.getName(), _skipRulesPanel);
		}

		// The current browser project is cast to Watershed. The two listeners registered on it
		// here are removed again in cleanup.
		Watershed proj = (Watershed)com.rma.client.Browser.getBrowserFrame().getCurrentProject();
		_frunPrjMgrListener = new ProjectManagerListener()
		{
			public void managerAdded(ManagerProxy proxy)
			{
				addForecastRun(proxy);
			}

			public void managerDeleted(ManagerProxy proxy)
			{
				deleteForecastRun(proxy);
			}

			public Class getManagerClass()
			{
				return ForecastRun.class;
			}
		};
		proj.addManagerListener(_frunPrjMgrListener);

		// A second listener whose manager class is EnsembleForecastRun. It sends ensemble runs
		// through the same add and delete handlers as standard runs.
		_erunPrjMgrListener = new ProjectManagerListener()
		{
			public void managerAdded(ManagerProxy proxy)
			{
				addForecastRun(proxy);
			}

			public void managerDeleted(ManagerProxy proxy)
			{
				deleteForecastRun(proxy);
			}

			public Class getManagerClass()
			{
				return EnsembleForecastRun.class;
			}
		};
		proj.addManagerListener(_erunPrjMgrListener);
	}
	private void buildForecastRunPanel()
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx=GridBagConstraints.RELATIVE; gbc.gridy=GridBagConstraints.RELATIVE; gbc.gridwidth=GridBagConstraints.REMAINDER; gbc.weightx=1.0; gbc.weighty=0.0; gbc.anchor=GridBagConstraints.NORTHWEST; gbc.fill=GridBagConstraints.HORIZONTAL; gbc.insets=RmaInsets.INSETS5505;
		_lowerPanel = new EnabledJPanel(new GridBagLayout());
		gbc.gridx=GridBagConstraints.RELATIVE; gbc.gridy=GridBagConstraints.RELATIVE; gbc.gridwidth=GridBagConstraints.REMAINDER; gbc.weightx=1.0; gbc.weighty=1.0; gbc.anchor=GridBagConstraints.NORTHWEST; gbc.fill=GridBagConstraints.BOTH; gbc.insets=RmaInsets.INSETS5505;
		// _lowerPanel holds the program order row, the model combos and the ensemble members.
		// fillPanel enables or disables it as a whole.
		_forecastRunPanel.add(_lowerPanel, gbc);
		
		// Program Order
		_programOrderPanel = new EnabledJPanel(new GridBagLayout());
		gbc.gridx=GridBagConstraints.RELATIVE; gbc.gridy=GridBagConstraints.RELATIVE; gbc.gridwidth=GridBagConstraints.REMAINDER; gbc.weightx=1.0; gbc.weighty=0.0; gbc.anchor=GridBagConstraints.NORTHWEST; gbc.fill=GridBagConstraints.HORIZONTAL; gbc.insets=RmaInsets.INSETS0000;
		_lowerPanel.add(_programOrderPanel, gbc);
		
		// Program Order Dropdown
		JLabel label = RtsI18n.getI18n("ForecastRun.Editor.Label.ProgramOrder").createJLabel();
		gbc.gridx=GridBagConstraints.RELATIVE; gbc.gridy=GridBagConstraints.RELATIVE; gbc.gridwidth=1; gbc.weightx=0.0; gbc.weighty=0.0; gbc.anchor=GridBagConstraints.WEST; gbc.fill=GridBagConstraints.NONE; gbc.insets=RmaInsets.INSETS5505;
		_programOrderPanel.add(label, gbc);
		_programOrderCombo = new RmaJComboBox<ProgramOrder>();
		// Stays disabled except after newRunAction, so the program order can only be chosen for a
		// new run.
		_programOrderCombo.setEnabled(false);
		label.setLabelFor(_descFld);
		gbc.gridx=GridBagConstraints.RELATIVE; gbc.gridy=GridBagConstraints.RELATIVE; gbc.weightx=1.0; gbc.weighty=0.0; gbc.anchor=GridBagConstraints.WEST; gbc.fill=GridBagConstraints.HORIZONTAL; gbc.insets=RmaInsets.INSETS5505;
		_programOrderPanel.add(_programOrderCombo, gbc);

		// Program Order Edit Button
		_programOrderEditorBtn = RtsI18n.getI18n("ForecastRun.Editor.Button.ProgramOrder").createJButton();
		gbc.gridx=GridBagConstraints.RELATIVE; gbc.gridy=GridBagConstraints.RELATIVE; gbc.gridwidth=GridBagConstraints.REMAINDER; gbc.weightx=0.0; gbc.weighty=0.0; gbc.anchor=GridBagConstraints.WEST; gbc.fill=GridBagConstraints.NONE; gbc.insets=RmaInsets.INSETS5505;
		_programOrderEditorBtn.setEnabled(false);
		// The edit button is only added to the layout when advanced options are on; it is still
		// created and enabled so the listener code works either way.
		if (_advancedOptions)
		{
			_programOrderPanel.add(_programOrderEditorBtn, gbc);
		}
		
		// Key
		label = RtsI18n.getI18n("ForecastRun.Editor.Label.Key").createJLabel();
		gbc.gridx=GridBagConstraints.RELATIVE; gbc.gridy=GridBagConstraints.RELATIVE; gbc.gridwidth=1; gbc.weightx=0.0; gbc.weighty=0.0; gbc.anchor=GridBagConstraints.WEST; gbc.fill=GridBagConstraints.NONE; gbc.insets=RmaInsets.INSETS5505;
		_programOrderPanel.add(label, gbc);
		_keyFld = new RmaJTextField();
		_keyFld.setEditable(false);
		label.setLabelFor(_keyFld);
		gbc.gridx=GridBagConstraints.RELATIVE; gbc.gridy=GridBagConstraints.RELATIVE; gbc.gridwidth=GridBagConstraints.REMAINDER; gbc.weightx=1.0; gbc.weighty=0.0; gbc.anchor=GridBagConstraints.WEST; gbc.fill=GridBagConstraints.HORIZONTAL; gbc.insets=RmaInsets.INSETS5505;
		_programOrderPanel.add(_keyFld, gbc);

		// Models
		_modelsPanel = new EnabledJPanel(new GridBagLayout());
		// Emptied and refilled by buildModelsPanel every time the program order selection changes.
		gbc.gridx=GridBagConstraints.RELATIVE; gbc.gridy=GridBagConstraints.RELATIVE; gbc.gridwidth=GridBagConstraints.REMAINDER; gbc.weightx=1.0; gbc.weighty=0.001; gbc.anchor=GridBagConstraints.NORTHWEST; gbc.fill=GridBagConstraints.HORIZONTAL; gbc.insets=RmaInsets.INSETS0000;
		_lowerPanel.add(_modelsPanel, gbc);

		// Ensemble Panel
		_ensemblePanel = new EnabledJPanel(new GridBagLayout())
		{
			@Override
			public void setEnabled(boolean enabled)
			{
				super.setEnabled(enabled);
			}
		};
		// Hidden until fillPanel shows it for an ensemble run.
		_ensemblePanel.setVisible(false);
		gbc.gridx=GridBagConstraints.RELATIVE; gbc.gridy=GridBagConstraints.RELATIVE; gbc.gridwidth=GridBagConstraints.REMAINDER; gbc.weightx=1.0; gbc.weighty=0.5; gbc.anchor=GridBagConstraints.NORTHWEST; gbc.fill=GridBagConstraints.HORIZONTAL; gbc.insets=RmaInsets.INSETS5000;
		_lowerPanel.add(_ensemblePanel, gbc);

		label = RtsI18n.getI18n("ForecastRun.Editor.Label.Ensemble").createJLabel();
		gbc.gridx=GridBagConstraints.RELATIVE; gbc.gridy=GridBagConstraints.RELATIVE; gbc.gridwidth=1; gbc.weightx=0.0; gbc.weighty=0.0; gbc.anchor=GridBagConstraints.WEST; gbc.fill=GridBagConstraints.NONE; gbc.insets=RmaInsets.INSETS5505;
		_ensemblePanel.add(label, gbc);
		// The text of this field becomes the ensemble run's member list. savePanel refuses empty
		// text or text that contains '*'.
		_ensembleMemberFld = new RmaJIntegerSetField();
		String title = RtsI18n.getI18n("ForecastRun.Editor.Title.EnsembleChooser").getText();
		_ensembleMemberFld.setChooserDialogTitle(title);
		label.setLabelFor(_ensembleMemberFld);
		gbc.gridx=GridBagConstraints.RELATIVE; gbc.gridy=GridBagConstraints.RELATIVE; gbc.gridwidth=GridBagConstraints.REMAINDER; gbc.weightx=1.0; gbc.weighty=0.0; gbc.anchor=GridBagConstraints.WEST; gbc.fill=GridBagConstraints.HORIZONTAL; gbc.insets=RmaInsets.INSETS5505;
		_ensemblePanel.add(_ensembleMemberFld, gbc);
		
		label = RtsI18n.getI18n("ForecastRun.Editor.Label.EnsembleDetails").createJLabel();
		gbc.gridx=GridBagConstraints.RELATIVE; gbc.gridy=GridBagConstraints.RELATIVE; gbc.gridwidth=GridBagConstraints.REMAINDER; gbc.weightx=1.0; gbc.weighty=0.001; gbc.anchor=GridBagConstraints.NORTHWEST; gbc.fill=GridBagConstraints.HORIZONTAL; gbc.insets=RmaInsets.INSETS5505;
		_ensemblePanel.add(label, gbc);
	}
	
	private void buildMenus()
	{
		// The hosting editor gets these menus through getPanelMenus.
		_menus = new Vector<JMenu>();
		
		JMenu fileMenu = RtsI18n.getI18n("ForecastRun.Editor.Menu.File").createMenu();
		_newMenuItem = RtsI18n.getI18n("ForecastRunEditor.MenuItem.New").createMenuItem();
		fileMenu.add(_newMenuItem);

		_newEnsembleMenuItem = RtsI18n.getI18n("ForecastRunEditor.MenuItem.NewEnsemble").createMenuItem();
		fileMenu.add(_newEnsembleMenuItem);
		
		_saveMenuItem = RtsI18n.getI18n("MenuItem.Save").createMenuItem();
		// Save stays disabled until setModified(true) enables it.
		_saveMenuItem.setEnabled(false);
		fileMenu.add(_saveMenuItem);
		
		_saveAsMenuItem = RtsI18n.getI18n("MenuItem.SaveAs").createMenuItem();
		fileMenu.add(_saveAsMenuItem);

		_renameMenuItem = RtsI18n.getI18n("ForecastRunEditor.MenuItem.Rename").createMenuItem();
		fileMenu.add(_renameMenuItem);
		
		_deleteMenuItem = RtsI18n.getI18n("ForecastRunEditor.MenuItem.Delete").createMenuItem();
		fileMenu.add(_deleteMenuItem);
		
		fileMenu.addSeparator();
		// The Close item uses the browser's own label rather than a forecast-run-specific one.
		_closeMenuItem = BrowserI18n.getI18n("BrowserFrame.CloseMenu").createMenuItem();
		fileMenu.add(_closeMenuItem);
		
		_menus.add(fileMenu);
	}

	private void buildToolbar()
	{
		
	}

	@Override
	public Vector getPanelMenus()
	{
		return _menus;
	}

	private void addListeners()
	{
		_newMenuItem.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e)
				{
					newRunAction();
				}
			});

		_newButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e)
			{
				newRunAction();
			}
		});
		_newEnsembleButton.addActionListener(e -> newEnsembleRunAction());
		_newEnsembleMenuItem.addActionListener(e -> newEnsembleRunAction());
		
		  	// savePanel returns true when nothing was modified, when no run is shown, or when the
		  	// run was written. Only then is the modified flag cleared and Save disabled.
		  	_saveMenuItem.addActionListener(event -> {
		  			if (savePanel((NamedType) null))
		  			{
		  				setModified(false);
		  			}
		  	});
		
		_saveAsMenuItem.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e)
				{
					saveRunAsAction();
				}
			});
		
		_renameMenuItem.addActionListener(e-> renameRunAction());
		// The Delete menu item and the Delete button share one action, so one setEnabled call in
		// updateMenus controls both.
		_deleteAction = new AbstractAction()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					deleteRunAction();
				}
			};
		// Gives the shared action the same text as the Delete menu key.
		RtsI18n.getI18n("ForecastRunEditor.MenuItem.Delete").configureAction(_deleteAction);
		_deleteMenuItem.setAction(_deleteAction);
		_deleteButton.setAction(_deleteAction);
		
		_closeMenuItem.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e)
				{
					closeEditorAction();
				}
			});
		// The listener does not filter by state change. Switching from one order to another fires
		// both a DESELECTED and a SELECTED event, and each one rebuilds the models panel.
		_programOrderCombo.addItemListener(new ItemListener(){
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					programOrderComboAction();
				}
			});
		_programOrderEditorBtn.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e)
				{
					programOrderEditorAction();
				}
			});
		// Fires on every change to the table selection, including clearSelection. An empty
		// selection gives a null run, which clears the form.
		_forecastRunTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				// Only the final event of a mouse drag is handled, so the form is not reloaded for
				// every row passed over.
				if(e.getValueIsAdjusting())
					return;
				
				ForecastRun run = getSelectedForecastRun();
				fillPanel(run);	
				
				SwingUtilities.invokeLater(new Runnable(){
					@Override
					public void run()
					{
						// Scrolling is deferred until after the current event finishes, so the
						// selected cell's rectangle is measured once the selection has settled.
						_forecastRunTable.scrollRectToVisible(_forecastRunTable.getCellRect(_forecastRunTable.getSelectedRow(), _forecastRunTable.getSelectedColumn(), true));
					}					
				});
				updateMenus();
			}
		});
		// DESELECTED events are skipped, so each change of choice rewrites the key once, for the
		// newly selected item.
		_modelComboListener = new ItemListener()
			{
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					if (e.getStateChange() == ItemEvent.DESELECTED)
					{
						return;
					}
					
					modelComboSelectedAction((RmaJComboBox)e.getSource());
				}			
			};
		_itemListener = e -> modelAltComboChanged(e);
	}

	private void modelAltComboChanged(ItemEvent event)
	{
		// A null event comes from the deferred call at the end of newRunAction and is handled like
		// a selection.
		if (event != null && ItemEvent.DESELECTED == event.getStateChange())
		{
			return;
		}
	
		// For ensemble runs with skip rules on, the current combo choices are written into the run
		// first, so the refreshed skip rules panel sees the new model alternatives.
		if (Boolean.getBoolean("HasSkipRulesPanel") && _selectedRun instanceof EnsembleForecastRun)
		{
			// Ignore events fired while the panel is being refreshed.
			if (_fillingPanel)
			{
				return;
			}

			// Writes the combo choices into the run, saves the skip rules form, then refills it
			// for the same run, in that order.
			saveModelSelections(_selectedRun);
			_skipRules.saveForm();
			_skipRules.fillPanel(_selectedRun);
		}
		
		if (event != null && event.getSource() instanceof RmaJComboBox)
		{
			RmaJComboBox<ModelAltKeyContainer> combo = (RmaJComboBox<ModelAltKeyContainer>) event.getSource();

			// The check is deferred so the combo finishes its own selection change before any
			// confirmation dialog opens.
			if (!_fillingPanel)
			{
				EventQueue.invokeLater(() -> checkForEnsembleAltInStandarRun(combo));
			}
		}
	}

	/**
	 * Runs only for standard runs. If the chosen alternative is an ensemble alternative according
	 * to isStandardAlt, it asks the user to confirm. Yes keeps the choice. No clears the combo to
	 * index -1, which fires only a DESELECTED event that both combo listeners ignore.
	 */
	private void checkForEnsembleAltInStandarRun( RmaJComboBox<ModelAltKeyContainer> combo)
	{
		if (_selectedRun == null)
		{
			return;
		}
		
		if (!_selectedRun.isEnsembleRun())
		{
			Object selectedItem = combo.getSelectedItem();
			if (selectedItem instanceof ModelAltKeyContainer)
			{
				ModelAltKeyContainer makc = (ModelAltKeyContainer) selectedItem;
				ModelAlternative modelAlt = makc.modelAlt;
				if (!isStandardAlt(modelAlt))
				{
					String msg = RtsI18n.getI18n("ForecastRun.editor.Msg.EnsembleAltStandardRun").format(modelAlt);
					String title = RtsI18n.getI18n("ForecastRun.editor.Msg.EnsembleAltStandardRun.Title").getText();
					int opt = JOptionPane.showConfirmDialog(combo, msg, title, JOptionPane.YES_NO_OPTION);
					if (opt == JOptionPane.YES_OPTION)
					{
						return;
					}
					combo.setSelectedIndex(-1);
				}
			}
		}
	}

	protected void updateMenus()
	{
		// Delete, Save As and Rename need a shown run. New and New Ensemble are never disabled
		// here.
		boolean enabled = _selectedRun != null;

		_deleteAction.setEnabled(enabled);
		_saveAsMenuItem.setEnabled(enabled);
		_renameMenuItem.setEnabled(enabled);
	}

	protected void programOrderEditorAction()
	{
		StudyProject project = (StudyProject)com.rma.client.Browser.getBrowserFrame().getCurrentProject();
		// When the program order editor's constructor returns, the combo is rebuilt from the
		// manager's current list of program orders.
		new ProgramOrderEditor(_parent, project, true);
		fillProgramOrderCombo();
	}

	protected void modelComboSelectedAction(RmaJComboBox combo)
	{
		// The combo's position in _combos is the key segment to replace. buildModifiedKeySequence
		// gets that index and the current key text and returns the updated key.
		ModelAltKeyContainer container = (ModelAltKeyContainer)combo.getSelectedItem();
		int idx = _combos.indexOf(combo);
		
		if (idx == -1)
		{
			_logger.atInfo().log("combo idx was -1");
		}
		String newKey = container.buildModifiedKeySequence(idx, _keyFld.getText());
		
		_keyFld.setText(newKey);
		
		setModified(true);
	}

	protected void closeEditorAction()
	{
		// Cancel in the save prompt keeps the editor open. No closes it and discards the edits.
		if (!askToSaveRunAction())
		{
			return;
		}
		
		_parent.closeDialog();		
	}
	
	protected void deleteRunAction()
	{
		int[] rows = _forecastRunTable.getSelectedRows();
		
		if (rows == null || rows.length == 0)
		{
			return;
		}
		
		// Remembers where this call's additions start, so that declining removes only these runs
		// and keeps any marked by earlier calls.
		int firstNewIdx = _runsToDelete.size();
		// Builds an HTML list for the confirmation dialog: bold overall, one name per line,
		// ensemble runs in italics.
		StringBuilder names = new StringBuilder();
		names.append("<b>");
		for (int r=0; r<rows.length; r++)
		{
			ForecastRun run = (ForecastRun)_forecastRunTable.getValueAt(rows[r], 0);
			if (run != null)
			{
				_runsToDelete.add(run);
				
				if (r > 0)
				{
					names.append("<br>");
				}
				
				if (run.isEnsembleRun())
				{
					names.append("<i>");
				}
				names.append(run.getName());
				if (run.isEnsembleRun())
				{
					names.append("</i>");
				}
			}
		}
		
		names.append("</b>");
		
		// This also holds when earlier deletions are still pending, even if this call added no
		// run.
		if (!_runsToDelete.isEmpty())
		{
			String msg = RtsI18n.getI18n("ForecastRun.Editor.Msg.DeleteRuns").format(names);
			String title = RtsI18n.getI18n("ForecastRun.Editor.Msg.DeleteRuns.Title").getText();
			int opt = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION);
			if (opt == JOptionPane.YES_OPTION)
			{
				// Rows are removed from the bottom up so the earlier indices stay valid. For rows
				// {1, 3}, row 3 goes first; removing row 1 first would shift row 3 to index 2.
				for (int i=rows.length-1; i>=0; i--)
				{
					_forecastRunTable.deleteRow(rows[i]);
				}
				setModified(true);
				return;		
			}
			// Declined: don't keep the runs marked for deletion
			_runsToDelete.subList(firstNewIdx, _runsToDelete.size()).clear();
		}

	}
	
	protected void saveRunAsAction()
	{
		if (_selectedRun == null)
		{
			return;
		}
		
		// The raw Class cast lets the selected run's own class, standard or ensemble, pass as the
		// Class<ForecastRun> that createRun takes.
		ForecastRun forecastRun = createRun((Class) _selectedRun.getClass());

		if (forecastRun == null)
		{
			return;
		}
		
		// The copy keeps the source run's program order. Its key and ensemble members come from
		// the form fields, and its name, file and description come from the dialog.
		forecastRun.setProgramOrder(_selectedRun.getProgramOrder());
		String type = RtsI18n.getI18n("ForecastRun.Editor.ForecastRunType").getText();

		Frame frame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, this);
		SaveAsDialog saveAsDialog = new SaveAsDialog(frame, _selectedRun, type);
		saveAsDialog.setVisible(true);

		if(saveAsDialog.isCanceled())
			return;
		
		RmaFile file = saveAsDialog.getSaveAsFile();
		String name = saveAsDialog.getSaveAsName();
		String desc = saveAsDialog.getSaveAsDescription();
		String key = _keyFld.getText();
		
		com.rma.model.Project proj = com.rma.model.Project.getCurrentProject();
		forecastRun.setName(name);
		forecastRun.setFile(file);
		forecastRun.setKey(key);
		forecastRun.setDescription(desc);
		
		if (forecastRun.isEnsembleRun())
		{
			EnsembleForecastRun erun = (EnsembleForecastRun) forecastRun;
			String emembers = _ensembleMemberFld.getText();
			erun.setEnsembleMembers(emembers);
		}

		saveModelSelections(forecastRun);
		
		proj.addManager(forecastRun);

		// Called after saveModelSelections, because setSelectedForecastRun clears every combo's
		// selection when it refilters the lists.
		setSelectedForecastRun(forecastRun);
		
		// This path writes the copy directly and does not go through savePanel, so pending
		// deletions and the modified flag are left as they were.
		forecastRun.saveData();
	}

	protected void renameRunAction()
	{
		if (_selectedRun == null)
		{
			return;
		}
		
		String type = RtsI18n.getI18n("EditDashboard.Label.ForecastRun").getText();
		com.rma.client.Browser.getBrowserFrame().renameManager(_selectedRun, type);
		// The name column draws the run object itself, so a repaint is enough to show the new
		// name.
		_forecastRunTable.repaint();
	}

	protected void newEnsembleRunAction()
	{
		newRunAction(EnsembleForecastRun.class);
	}
	
	protected void newRunAction()
	{
		newRunAction(ForecastRun.class);
	}

	/**
	 * Overrides superclass implementation so that one can also update the Save menu.
	 */
	@Override
	public void setModified(boolean modified)
	{
		// Keeps the Save menu item in step with the modified flag on every change, including the
		// false set after a successful save.
		_saveMenuItem.setEnabled(modified);
		super.setModified(modified);
	}
	
	protected void newRunAction(Class runClass)
	{
		// Unsaved edits are offered for saving first; if the prompt is cancelled or the save
		// fails, no run is created.
		if (isModified() && !askToSaveRunAction())
		{
			return;
		}

		ForecastRun run = createRun(runClass);
		if (run == null)
		{
			return;
		}
		
		_fillingPanel = true;
		try
		{
			// The run is created inside a _fillingPanel block so its form setup does not set off
			// the skip-rule refresh.
			run.setProject(Project.getCurrentProject());
			// Clearing the table selection sets off the selection listener, which empties the form
			// before the new run is loaded.
			_forecastRunTable.clearSelection();
			_skipRules.clearForm();
			fillPanel(run);
			// Set after fillPanel, because fillPanel resets _newRun to false.
			_newRun = true;
			setSelectedForecastRun(run);
			
			_nameFld.setEditable(true);
			_descFld.setEditable(true);
			// When there is exactly one program order, it is chosen automatically; the selection
			// event then builds the model combos for it.
			if (_programOrderCombo.getItemCount() == 1)
			{
				_programOrderCombo.setSelectedIndex(0);
			}
			if (_advancedOptions) {
				_programOrderCombo.setEnabled(true);
			}
			_programOrderEditorBtn.setEnabled(true);
			
			// The verifier is given every name in the table, so a new run cannot take an existing
			// run's name; fillPanel removes it again.
			List<String> names = getExistingNames();
			ExistingNameVerifier verifier = new ExistingNameVerifier(names);
			_nameFld.setInputVerifier(verifier);
			_nameFld.selectAll();
			
			// Focus is requested after the current event finishes, so it lands on the name field
			// once the form has been laid out.
			EventQueue.invokeLater(new Runnable(){
				@Override
				public void run()
				{
					_nameFld.requestFocusInWindow();						
				}
			});
			
			// Preselects alternatives on combos that have only one real choice, and leaves the run
			// marked modified so it can be saved.
			fillDefaultCombos();
			setModified(true);
		}
		finally
		{
			_fillingPanel = false;
			// After the flag is cleared, one deferred call with a null event refreshes skip rules
			// for the new run's default choices.
			EventQueue.invokeLater(() -> modelAltComboChanged(null));
		}
	}

	//Need to update the underlying models to reflect this change
	private void setSelectedForecastRun(ForecastRun run)
	{
		_selectedRun = run;
		// Each combo's list is refiltered for the run and its selection cleared, so callers must
		// pick the selections again afterwards.
		updateModelCombosForRun(run);
	}

	private void updateModelCombosForRun(ForecastRun run)
	{
		// Only combos backed by ModelAltListModel are refiltered; every combo built by
		// addComboForPlugin uses that model.
		for(int i=0; i<_combos.size(); i++)
		{
			RmaJComboBox<ModelAltKeyContainer> combo = _combos.get(i);
			ComboBoxModel<ModelAltKeyContainer> model = combo.getModel();
			if(model instanceof ModelAltListModel)
			{
				ModelAltListModel maltModel = (ModelAltListModel) model;
				maltModel.setForecastRun(run);
			}
		}
		// Revalidates the models panel so it lays out again with the new list contents.
		_modelsPanel.revalidate();
	}

	private ForecastRun createRun(Class<ForecastRun> runClass)
	{
		Object obj;
		try
		{
			// newInstance needs an accessible no-argument constructor. If that fails, the error is
			// logged, null is returned, and every caller stops.
			obj = runClass.newInstance();
		}
		catch (InstantiationException | IllegalAccessException e)
		{
			_logger.atInfo().log("createRun:error creating new ForecastRun " + e);
			return null;
		}
		
		if (obj instanceof ForecastRun)
		{
			return (ForecastRun)obj;
		}
		
		// in case runClass somehow doesn't produce a ForecastRun
		return null;
	}

	private void fillDefaultCombos()
	{
		for(int i=0; i<_combos.size(); i++)
		{
			if(_combos.get(i) instanceof RmaJComboBox)
			{
				RmaJComboBox<?> combo = _combos.get(i);
				// getComboList always adds one empty entry, so two items mean exactly one real
				// alternative. Index 1 is selected with _itemListener detached, while
				// _modelComboListener still updates the key.
				if(combo.getItemCount() == 2)
				{
					combo.removeItemListener(_itemListener);
					combo.setSelectedIndex(1);
					combo.addItemListener(_itemListener);
				}
			}
		}
	}

	private List<String> getExistingNames()
	{
		// Collects every name in the table for the duplicate name check in newRunAction.
		int rowCnt = _forecastRunTable.getRowCount();
		List<String> existingName = new ArrayList<String>(rowCnt);
		for(int i=0; i<rowCnt; i++)
		{
			ForecastRun run = (ForecastRun)_forecastRunTable.getValueAt(i, 0);
			existingName.add(run.getName());
		}

		return existingName;
	}
	
	private boolean askToSaveRunAction()
	{
		// Returns true when the caller may go on. Nothing is asked when the form is unmodified or
		// no run is shown.
		if (isModified())
		{
			if (_selectedRun != null)
			{
				String msg = RtsI18n.getI18n("ForecastRun.Editor.Msg.SaveChanges").getText();
				String title = RtsI18n.getI18n("ForecastRun.Editor.Msg.SaveChanges.Title").getText();
				int opt = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_CANCEL_OPTION);
				// The Yes button returns the same value as OK_OPTION (0), so Yes saves, and the
				// caller goes on only if the save worked.
				if (opt == JOptionPane.OK_OPTION)
				{
					return savePanel((NamedType) null);
				}
				if (opt == JOptionPane.NO_OPTION)
				{
					return true;
				}
				if (opt == JOptionPane.CANCEL_OPTION)
				{
					return false;
				}
			}
		}		
		// Also reached when the dialog is closed without a choice (CLOSED_OPTION), which counts as
		// going on without saving.
		return true;
	}

	protected ForecastRun getSelectedForecastRun()
	{
		// Returns null when no row is selected, which fillPanel takes as a request to clear the
		// form.
		int row = _forecastRunTable.getSelectedRow();
		if (row != -1)
		{
			return (ForecastRun)_forecastRunTable.getValueAt(row, 0);			
		}
		return null;
	}

	@Override
	public boolean savePanel(NamedType dobj)
	{
		// Runs even when it returns early: an unmodified form writes nothing and reports success.
		if(!isModified())
			return true;
		
		// Delete pending runs first
		if (_runsToDelete != null && !_runsToDelete.isEmpty())
		{
			// Deletes runs from the project in the reverse of the order they were marked, then
			// empties the queue.
			for (int i=_runsToDelete.size()-1; i >= 0; i--)
			{
				DeleteManagerFactory.deleteManager(_runsToDelete.get(i));
			}
			_runsToDelete.clear();
		}

		// With no shown run, for example after a deletion has emptied the form, only the deletions
		// are written.
		if (_selectedRun == null)
		{
			return true;
		}
		
		String name = _nameFld.getText();
		String key = _keyFld.getText();
		String desc = _descFld.getText();
		String origName = _selectedRun.getName();
		
		Project proj = Project.getCurrentProject();
		// The run's file name is built from the name typed in the field and the .frun extension.
		String filename = proj.getManagerFileName("cavi", name, ".frun");
		RmaFile file = FileManagerImpl.getFileManager().getFile(filename);
		
		// A new run gets its fields from the form. It needs a program order and a non-empty name
		// before it is added to the project.
		if (_newRun)
		{
			_selectedRun.setName(name);
			_selectedRun.setFile(file);
			_selectedRun.setKey(key);
			_selectedRun.setDescription(desc);
			
			ProgramOrder po = (ProgramOrder)_programOrderCombo.getSelectedItem();			
			if(po == null)
			{
				String msg = RtsI18n.getI18n("ForecastRun.Editor.Msg.NoProgramOrder").getText();
				String title = RtsI18n.getI18n("ForecastRun.Editor.Msg.NoProgramOrder.Title").getText();
				JOptionPane.showMessageDialog(this, msg, title, JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
			_selectedRun.setProgramOrder(po);
			
			String inValidRunMessage = validateForecastRunMessage(_selectedRun);
			if (inValidRunMessage != null){
				JOptionPane.showMessageDialog(this, inValidRunMessage);
				return false;
			}
			
			saveModelSelections(_selectedRun);
			
			proj.addManager(_selectedRun);
			
			// The row exists only if the table already shows this run; addForecastRun adds rows in
			// a deferred task. When the row exists, the flags are cleared and the row is selected.
			int row = findRowInTable(_selectedRun);
			if (row > -1)
			{
				_newRun = false;		
				setModified(false);
				_forecastRunTable.updateSelection(row, 0, false, false);
			}
		}
		else
		{		
			// A changed name goes through RenameManagerFactory with the new description and file
			// name. Otherwise only the description is updated, and in both cases the model choices
			// and key are written back.
			if (!name.equals(origName))
			{
				RenameManagerFactory.renameManager(_selectedRun, name, desc, filename);
				saveModelSelections(_selectedRun);
				_selectedRun.setKey(key);
			}
			else
			{
				_selectedRun.setDescription(_descFld.getText());
				saveModelSelections(_selectedRun);
				_selectedRun.setKey(key);
			}
		}
		
		// Ensemble members are checked after the run itself has been written or renamed. Empty
		// text or a '*' shows a message and the method returns false.
		if (_selectedRun.isEnsembleRun())
		{
			EnsembleForecastRun erun = (EnsembleForecastRun) _selectedRun;
			String emembers = _ensembleMemberFld.getText();
			String msg = null;
			String title = RtsI18n.getI18n("ForecastRun.editor.Msg.InvalidEnsembleMember.Title").getText();
			if (emembers.isEmpty())
			{
				msg = RtsI18n.getI18n("ForecastRun.editor.Msg.EmptyEnsembleMember").getText();
			}
			else if (emembers.contains("*"))
			{
				msg = RtsI18n.getI18n("ForecastRun.editor.Msg.EnsembleMemberContainsAsterisk").getText();
			}
			if (msg != null)
			{
				JOptionPane.showMessageDialog(this, msg, title, JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
			erun.setEnsembleMembers(emembers);
		}
			
		// This common tail writes skip rules, writes the run's data, and refreshes the selected
		// table row so the key and description columns show the new values.
		_skipRules.saveForm();
		int row = _forecastRunTable.getSelectedRow();
		_newRun = false;		
		_selectedRun.setDescription(desc);
		_selectedRun.saveData();
		_forecastRunTableModel.fireTableRowsUpdated(row, row);
		return true;
	}

	private static String validateForecastRunMessage(ForecastRun forecastRun)
	{
		// A name that is null or has zero length gives the message; any other value gives null,
		// which means valid.
		if(forecastRun.getName() == null || forecastRun.getName().length() < 1){
			return "Please enter a valid Forecast Run name";
		}

		return null;
		
	}

	private void saveModelSelections(ForecastRun selectedRun)
	{
		// Builds a list as long as _combos, with null where a combo has no selection or has the
		// empty entry. For three combos with the middle one empty, the list is [altA, null, altC];
		// fillPanel restores choices by the same positions.
		int size = _combos.size();
		List<ModelAlternative> modelAlts = new ArrayList<ModelAlternative>(size);
		for(int i=0; i<size; i++)
		{
			ModelAltKeyContainer container = (ModelAltKeyContainer)_combos.get(i).getSelectedItem();
			if (container != null)
			{
				modelAlts.add(container.modelAlt);
			}
			else
			{
				modelAlts.add(null);
			}
		}

		selectedRun.setModelAlternatives(modelAlts);
	}

	protected void fillPanel(ForecastRun run)
	{
		// Modified events are ignored and _fillingPanel is set, so filling the fields in code does
		// not mark the run as edited; the finally block undoes both, even on the early null
		// return.
		setIgnoreModifiedEvents(true);
		try
		{
			_fillingPanel = true;
			// Refiltering the combos here clears their selections; the loop further down picks the
			// run's alternatives again.
			setSelectedForecastRun(run);
			_newRun = false;
			// a new run's verifier (newRunAction) would refuse the shown run's own name
			_nameFld.setInputVerifier(null);
			// A null run clears the fields and the program order choice and disables the whole
			// lower panel.
			if (run == null)
			{
				_programOrderCombo.setSelectedIndex(-1);
				_nameFld.clearPerformed();
				_keyFld.clearPerformed();
				_descFld.clearPerformed();
				_lowerPanel.setEnabled(false);
				return;
			}
			
			_lowerPanel.setEnabled(true);

			_ensemblePanel.setVisible(_selectedRun.isEnsembleRun());
			
			// An empty name, or the placeholder "untitled" in any case, shows as a blank field so
			// the user types a real name.
			if(!run.getName().isEmpty() && run.getName().length() >=1 && !run.getName().equalsIgnoreCase("untitled"))
			{
				_nameFld.setText(run.getName());
			}
			else
				_nameFld.setText("");
			
			// The name field's font changes style only, so an ensemble run shows in italics while
			// keeping the font name and size.
			Font f = _nameFld.getFont();
			if (run.isEnsembleRun())
			{
				f = new Font(f.getName(), Font.ITALIC, f.getSize());
			}
			else
			{
				f = new Font(f.getName(), Font.PLAIN, f.getSize());
			}
			_nameFld.setFont(f);
			_keyFld.setText(run.getKey());
			_descFld.setText(run.getDescription());
			
			ProgramOrder po = run.getProgramOrder();
			// Selecting a program order can set off programOrderComboAction, which rebuilds the
			// model combos before the alternatives below are matched.
			if (po != null)
			{
				_programOrderCombo.setSelectedItem(po);
			}
			
			List<ModelAlternative> modelAlts = run.getModelAlternatives();
			
			// Alternatives are matched to combos by position. Any alternative beyond the number of
			// combos is ignored.
			for(int i=0; i<modelAlts.size(); i++)
			{
				if (_combos.size() > i)
				{
					ModelAlternative modelAlt = modelAlts.get(i);
					if (_combos.get(i) != null)
					{					
						selectModelAlternative(_combos.get(i), modelAlt, run);
					}
				}
			}
			
			// Skip rules are filled only for ensemble runs; standard runs get an empty skip rules
			// form.
			if (run.isEnsembleRun())
			{
				_skipRules.fillPanel(run);
			}
			else
			{
				_skipRules.fillPanel(null);
			}
			
			_nameFld.setEditable(true);
			_keyFld.setEditable(false);
			_descFld.setEditable(true);
			_programOrderCombo.setEnabled(false);
			_programOrderEditorBtn.setEnabled(false);
			// Marks the form as unchanged now that every field shows the run's stored values.
			setModified(false);		
			
			// From now on, any typing in the name field marks the run as modified; a listener is
			// added each time a run is shown.
			_nameFld.getDocument().addDocumentListener(new DocumentListener(){
				@Override
				public void removeUpdate(DocumentEvent event)
				{
					setModified(true);
				}

				@Override
				public void insertUpdate(DocumentEvent event)
				{
					setModified(true);
				}

				@Override
				public void changedUpdate(DocumentEvent event)
				{
					setModified(true);
				}			
			});
			
			if (_selectedRun.isEnsembleRun())
			{
				EnsembleForecastRun erun = (EnsembleForecastRun) _selectedRun;
				String emembers = erun.getEnsembleMembers();
				_ensembleMemberFld.setText(emembers);
				if (Boolean.getBoolean("HasSkipRulesPanel"))
				{
					// Tab index 1 exists only when HasSkipRulesPanel is set, which is why each
					// call on it is guarded by that property.
					_tabbedPane.setEnabledAt(1, true);
				}
			}
			else
			{
				if (Boolean.getBoolean("HasSkipRulesPanel"))
				{
					_tabbedPane.setEnabledAt(1, false);
				}
				// Standard runs always return to the models tab, since their skip rules tab is
				// disabled.
				_tabbedPane.setSelectedIndex(0);
			}
		}
		finally
		{
			_fillingPanel = false;
			setIgnoreModifiedEvents(false);
		}
		
	}

	private static void selectModelAlternative(RmaJComboBox<ModelAltKeyContainer> combo, ModelAlternative modelAlt, ForecastRun run)
	{
		// A null alternative selects the empty entry that getComboList appends.
		if(modelAlt == null)
		{
			for(int i=0; i<combo.getItemCount(); i++)
			{
				ModelAltKeyContainer container =combo.getItemAt(i);
				if(container.modelAlt == null)
				{
					combo.setSelectedIndex(i);
					break;
				}
			}
			return;
		}
		int cnt = combo.getItemCount();
		String name = modelAlt.getName();
		// Otherwise the first entry whose alternative has the same name is selected. If none
		// matches, the combo keeps the cleared selection that setForecastRun left.
		for(int i=0; i<cnt; i++)
		{
			ModelAltKeyContainer container =combo.getItemAt(i);
			ModelAlternative comboAlt = container.modelAlt;
			if (comboAlt != null)
			{
				if (comboAlt.getName().equals(name))
				{
					combo.setSelectedIndex(i);
					return;
				}
			}
		}
	}
	private RmaJComboBox findProgramCombo(ModelAlternative modelAlt, int idx)
	{
		// An index outside _combos gives null.
		if (idx >= _combos.size() || idx < 0)
		{
			return null;
		}
		
		if (modelAlt != null)
		{		
			// Combos are named after their plugin in addComboForPlugin. The combo at idx is tried
			// first, then every combo in order, for one whose name matches the alternative's
			// program.
			String program = modelAlt.getProgram();
			RmaJComboBox<ModelAltKeyContainer> combo = _combos.get(idx);
			if(program.equals(combo.getName()))
			{
				return combo;
			}
	
			for(int i=0; i<_combos.size(); i++)
			{
				combo = _combos.get(i);
				if(program.equals(combo.getName()))
					return combo;
			}
		}
		return null;
	}

	protected void programOrderComboAction()
	{
		int size = _combos.size();
		for(int i=0; i<size; i++)
		{
			// Only _modelComboListener is detached from the old combos before they are dropped;
			// buildModelsPanel then empties the panel that held them.
			_combos.get(i).removeItemListener(_modelComboListener);
		}
		_combos.clear();
		
		ProgramOrder po = (ProgramOrder)_programOrderCombo.getSelectedItem();
		buildModelsPanel(po);
		
		// New combos start with an empty filtered list, so this refilter is what fills them for
		// the shown run.
		updateModelCombosForRun(_selectedRun);
	}
	
	protected void buildModelsPanel(ProgramOrder po)
	{
		_modelsPanel.removeAll();
		if(po == null)
		{
			return;
		}

		List<ProgramOrderItem> pois = po.getProgramOrderItemList();		
		int cnt = pois.size();
		for(int i=0; i<cnt; i++)
		{
			ProgramOrderItem poi = pois.get(i);
			SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(poi.getName());
			if(plugin instanceof RtsPlugin)
			{
				RtsPlugin rtsPlugin = (RtsPlugin)plugin;
				RmaJComboBox<ModelAltKeyContainer> combo = addComboForPlugin(rtsPlugin, i == cnt-1);
				combo.addItemListener(_itemListener);
				_combos.add(combo);
			}
			else
			{
				_logger.atWarning().log("Failed to find the Plugin for " + poi.getName());
			}
		}
		
		int size = _combos.size();
		// The key field is reset to a key sequence sized for the combos that were built, and later
		// choices change its segments one at a time.
		String s = ModelAltKeyContainer.buildKeySequence(size);

		_keyFld.setText(s);
		
		// Layout is refreshed after the current event, so both the models panel and the editor
		// resize for the new combos.
		EventQueue.invokeLater(new Runnable(){
			@Override
			public void run()
			{
 				_modelsPanel.revalidate();
 				ForecastRunEditorPanel.this.revalidate();
			}			
		});
	}

	protected RmaJComboBox<ModelAltKeyContainer> addComboForPlugin(RtsPlugin rtsPlugin, boolean isLast)
	{
		GridBagConstraints gbc = new GridBagConstraints();

		String pluginName = rtsPlugin.getName();
		JLabel label = new JLabel(pluginName);
		gbc.gridx=GridBagConstraints.RELATIVE; gbc.gridy=GridBagConstraints.RELATIVE; gbc.gridwidth=1; gbc.weightx=0.0; gbc.weighty=0.0; gbc.anchor=GridBagConstraints.WEST; gbc.fill=GridBagConstraints.NONE; gbc.insets=RmaInsets.INSETS5505;
		_modelsPanel.add(label, gbc);
		
		List<ModelAltKeyContainer> modelAlts = getComboList(rtsPlugin);
		// The sorted model gets every alternative the plugin has a key for, plus the empty entry.
		ModelAltListModel newModel = new ModelAltListModel(true, modelAlts);
		RmaJComboBox<ModelAltKeyContainer > combo = new RmaJComboBox<ModelAltKeyContainer >(newModel);
		combo.addItemListener(_modelComboListener);
		// Name the combo after the plugin so it can be found by name
			combo.setName(pluginName);
		gbc.gridx=GridBagConstraints.RELATIVE; gbc.gridy=GridBagConstraints.RELATIVE; gbc.gridwidth=GridBagConstraints.REMAINDER; gbc.weightx=1.0; gbc.weighty=0.0; gbc.anchor=GridBagConstraints.WEST; gbc.fill=GridBagConstraints.HORIZONTAL; gbc.insets=RmaInsets.INSETS5505;
		_modelsPanel.add(combo, gbc);
		
		// The combo's own renderer is wrapped so that entries keep their normal look and also get
		// the plugin's icon.
		combo.setRenderer(new ModelAltListCellRenderer(combo.getRenderer()));
		return combo;
	}

	/**
	 * Delegates to the wrapped list renderer and then sets an icon taken from the plugin that owns
	 * the alternative.
	 */
	public class ModelAltListCellRenderer implements ListCellRenderer
	{
		protected ListCellRenderer defaultListRenderer = new DefaultListCellRenderer();
		protected TableCellRenderer defaultTableRenderer = new DefaultTableCellRenderer();

		public ModelAltListCellRenderer(ListCellRenderer defaultRenderer)
		{
			this.defaultListRenderer = defaultRenderer;
		}
		
		public Component getListCellRendererComponent(JList list,
                Object value, int index,
                boolean isSelected,
                boolean cellHasFocus)
		{
			// Assumes the wrapped renderer returns a JLabel.
			JLabel renderer = (JLabel)defaultListRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			fixRenderer(renderer, value);
			
			return renderer;
		}

		private void fixRenderer(JLabel renderer, Object value)
		{
			if (value instanceof ModelAltKeyContainer)
			{
				ModelAltKeyContainer modelAltContainer = (ModelAltKeyContainer)value;
				ModelAlternative modelAlt = modelAltContainer.modelAlt;
				if (modelAlt != null)
				{
					SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(modelAlt.getProgram());
					Icon icon = null;
					if (plugin instanceof RtsPlugin)
					{
						RtsPlugin wplugin = (RtsPlugin)plugin;
						ProgramOrderItem poi = wplugin.getProgramOrderItem();
						if(poi != null)
						{
							icon = poi.getIcon();
						}
					}
					// Setting a null icon too clears any icon left on a renderer component reused
					// from an earlier entry.
					renderer.setIcon(icon);
				}
			}
		}
	}
	
	/**
	 * Keeps the full list in the inherited delegate, but the combo sees only _filteredDelegate
	 * through getSize and getElementAt, so it shows nothing until setForecastRun is called.
	 */
	public class ModelAltListModel extends RmaListModel<ModelAltKeyContainer>
	{
		List<ModelAltKeyContainer> _filteredDelegate = new ArrayList<ModelAltKeyContainer>();
		
		public ModelAltListModel(boolean sort, List<ModelAltKeyContainer> modelAlts)
		{
			super(sort, modelAlts);
		}

		public void setForecastRun(ForecastRun run)
		{
			_filteredDelegate.clear();
			// The selection is cleared every time the filter is rebuilt.
			setSelectedItem(null);
			
			// When the StrictEnsembleCheck system property is true and the run is a standard run,
			// only standard alternatives are kept. That includes the empty entry, since
			// isStandardAlt(null) returns true.
			if (Boolean.getBoolean("StrictEnsembleCheck"))
			{
				if (run != null && !run.isEnsembleRun())
				{
					for(int i=0; i<delegate.size(); i++)
					{
						ModelAltKeyContainer makc = delegate.get(i);
						if (isStandardAlt(makc.modelAlt))
						{
							_filteredDelegate.add(makc);
						}
					}
				}
				else
				{
					_filteredDelegate.addAll(delegate);
				}
			}
			else
			{
				_filteredDelegate.addAll(delegate);
			}

			// Tells the combo that every entry may have changed, for indices 0 up to the new size.
			fireContentsChanged(0, getSize());
		}

		@Override
		public int getSize()
		{
			return _filteredDelegate.size();
		}

		@Override
		public ModelAltKeyContainer getElementAt(int index)
		{
			return _filteredDelegate.get(index);
		}
	}

	private List<ModelAltKeyContainer> getComboList(RtsPlugin plugin)
	{
		String plugInName = plugin.getName();
		
		List<ModelAlternative> modelAlts = null;
		
		try
		{
			// A null argument is passed to the plugin. Any exception is logged, and the combo then
			// offers only the empty entry.
			modelAlts = plugin.getModelAlternatives(null);
		}
		catch (Exception e)
		{
			_logger.atInfo().withCause(e).log("Exception getting list of Model Alternatives from " + plugin);
		}
		
		List<ModelAltKeyContainer> keyContainers = new ArrayList<ModelAltKeyContainer>();
		if (modelAlts == null)
		{
			return keyContainers;
		}
		
		for(int i=0; i<modelAlts.size(); i++)
		{
			ModelAlternative modelAlt = modelAlts.get(i);
			// Alternatives with no key in the key manager are left out of the combo.
			String key = _keyMgr.getKeyFor(plugInName, modelAlt.getName());
			if (key != null)
			{
				ModelAltKeyContainer container = new ModelAltKeyContainer(key, modelAlt);
				keyContainers.add(container);
			}
		}
		
		// Appends an entry with a null key and null alternative that stands for choosing no
		// alternative for this plugin.
		ModelAltKeyContainer container = new ModelAltKeyContainer(null, null);
		keyContainers.add(container);

		return keyContainers;
	}
	
	/**
	 * This method is called from within the constructor to
	 * initialize the form and grab things that a manager might have.
	 */
	public void fillForm()
	{
		// The key manager is set here, before any model combo is built, because getComboList uses
		// it.
		Watershed proj = (Watershed)com.rma.client.Browser.getBrowserFrame().getCurrentProject();
		_keyMgr = proj.getKeyManager();
		ProgramOrderManager pom = proj.getProgramOrderManager();
		// Adds newly created program orders to the combo and removes deleted ones; it never blocks
		// a deletion.
		_poListener = new ProgramOrderListener()
		{
			public void programOrderCreated(ProgramOrder newPo)
			{
				_programOrderCombo.addItem(newPo);
			}

			public void programOrderDeleted(ProgramOrder deletedPo)
			{
				_programOrderCombo.removeItem(deletedPo);
			}

			public boolean programOrderDeleting(ProgramOrder po)
			{
				return true;
			}
		};
		pom.addProgramOrderListener(_poListener);
		
		fillProgramOrderCombo();
		
		_forecastRunTable.deleteCells();
		// Loads the table with the project's ForecastRun managers; later additions arrive through
		// the project listeners.
		List<ForecastRun> runs = proj.getManagerListForType(ForecastRun.class);
		_forecastRunTableModel.setData(runs);
		setModified(false);
		// _runsToDelete is first created here, so deleteRunAction and savePanel depend on fillForm
		// having run.
		_runsToDelete = new ArrayList<ForecastRun>();
	}

	private void fillProgramOrderCombo()
	{
		Watershed proj = (Watershed)com.rma.client.Browser.getBrowserFrame().getCurrentProject();
		ProgramOrderManager pom= proj.getProgramOrderManager();
		List<ProgramOrder> pois = pom.getProgramOrderList();
		_programOrderCombo.getSelectedItem();
		// Builds a new sorted model from the manager's program orders and replaces the combo's
		// model with it.
		RmaListModel<ProgramOrder> newModel = new RmaListModel<ProgramOrder>(true);
		for(int i=0; i<pois.size(); i++)
		{
			newModel.addElement(pois.get(i));
		}
		_programOrderCombo.setModel(newModel);
		if(!newModel.contains(newModel))
		{
			_programOrderCombo.setSelectedIndex(-1);
		}	
	}
	
	protected void addForecastRunToTable(ForecastRun run)
	{
		if(run == null)
			return;
		
		// The row vector follows the table's columns: the run object, its key, then its
		// description.
		Vector<Object> row = new Vector<Object>();
		row.add(run);
		row.add(run.getKey());
		row.add(run.getDescription());
		_forecastRunTable.appendRow(row);
	}

	protected void deleteForecastRun(ForecastRun mgr)
	{
		int rowCnt = _forecastRunTable.getRowCount();
		for(int i=0; i<rowCnt; i++)
		{
			// Rows are matched by identity, not by equals.
			ForecastRun tableMgr = (ForecastRun)_forecastRunTable.getValueAt(i, 0);
			if(tableMgr == mgr)
				_forecastRunTable.deleteRow(i);

			// If the removed run is the one shown, the form is cleared and its fields disabled.
			if (mgr == _selectedRun)
			{
				setSelectedForecastRun(null);
				fillPanel(null);
			}
		}
	}
	
	private void deleteForecastRun(ManagerProxy proxy)
	{
		if (proxy == null)
		{
			return;
		}
		
		Manager mgr = proxy.getManager();
		// Managers that are not forecast runs are ignored.
		if (mgr instanceof ForecastRun)
		{
			deleteForecastRun((ForecastRun)mgr);
		}
	}

	protected void addForecastRun(ManagerProxy proxy)
	{
		// The manager is loaded at once, but the table is changed on the event thread.
		final Manager mgr = proxy.loadManager();
		
		EventQueue.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				if(mgr instanceof ForecastRun)
				{
					// addRun ignores runs already in the list. Selecting the new row sets off the
					// selection listener, which loads the run into the form.
					_forecastRunTableModel.addRun((ForecastRun)mgr);
					int row = findRowInTable((ForecastRun)mgr);
					if (row > -1)
					{
						_forecastRunTable.updateSelection(row, 0, false, false);
					}
				}					
			}			
		});
	}
	
	public String getTabname()
	{
		return _title;
	}

	public void fillPanel(NamedType dobj)
	{
		// Anything that is not a ForecastRun, null included, leaves the form unchanged.
		if(dobj instanceof ForecastRun)
		{
			ForecastRun run = (ForecastRun)dobj;
			fillPanel(run);
		}
	}
	
	protected int findRowInTable(ForecastRun run)
	{
		// Compares by identity and returns the row index, or -1 when the run is null or not in the
		// table.
		if (run == null)
		{
			return -1;
		}
		
		int rowCnt = _forecastRunTable.getRowCount();
		for(int r=0; r<rowCnt; r++)
		{
			ForecastRun tableRun = (ForecastRun)_forecastRunTable.getValueAt(r, 0);
			if (run == tableRun)
			{
				return r;
			}
		}
		return -1;
	}
	
	@Override
	public void cleanup()
	{
		// Empties the table and the models panel, then removes the three listeners that
		// buildControls and fillForm registered.
		_forecastRunTableModel.clearAll();
		_modelsPanel.removeAll();
		
		Project prj = Project.getCurrentProject();
		prj.removeManagerListener(_erunPrjMgrListener);
		prj.removeManagerListener(_frunPrjMgrListener);
		
		Watershed proj = (Watershed)prj;
		proj.getProgramOrderManager().removeProgramOrderListener(_poListener);
	}

	private static boolean isStandardAlt(ModelAlternative modelAlt)
	{
		// A null alternative, an unknown program, or a plugin that is not an EnsemblePlugin all
		// count as standard; only an EnsemblePlugin can mark an alternative as an ensemble one.
		if (modelAlt == null)
		{
			return true;
		}
		
		SimpleRtsPlugin plugin = RtsPluginManager.getPlugin(modelAlt.getProgram());
		
		if (plugin == null)
		{
			return true;
		}
		else if (plugin instanceof EnsemblePlugin)
		{
			EnsemblePlugin ePlugin = (EnsemblePlugin)plugin;
			return !ePlugin.isEnsembleAlt(modelAlt);
		}
		else
		{
			return true;
		}
	}

	/**
	 * Backs the run table with a list of runs. Column 0 gives the run, column 1 its key and column
	 * 2 its description; any other cell gives null.
	 */
	class ForecastRunTableModel extends AbstractRmaTableModel
	{
		private List<ForecastRun> _data = new ArrayList<ForecastRun>();
		
		public ForecastRunTableModel()
		{
			super();
			m_columnNames = _headers;
		}
		
		public void setData(List<ForecastRun> runs)
		{
			_data.clear();
			if (runs!= null)
			{
				_data.addAll(runs);
			}
			
			fireTableDataChanged();
		}
		
		public int addRun(ForecastRun run)
		{
			// Duplicates are found with equals through contains. The method returns the new size,
			// or -1 when the run was already listed.
			if (!_data.contains(run))
			{
				_data.add(run);
				fireTableRowsInserted(_data.size(), _data.size());
				return _data.size();
			}
			else
			{
				return -1;
			}
		}
		
		@Override
		public int getRowCount()
		{
			return _data.size();
		}

		@Override
		public Object getValueAt(int row, int col)
		{
			if (row < 0 || col < 0)
			{
				return null;
			}
			
			// Indices outside the list or past the last column, and null list entries, give null.
			if (row < getRowCount() && col < getColumnCount())
			{
				ForecastRun run = _data.get(row);
				if (run != null)
				{
					switch(col)
					{
						case 0:
							return run;
	
						case 1:
							return run.getKey();
						
						case 2:
							return run.getDescription();					
					}
				}
			}
			return null;
		}
		
		public void deleteRow(int row)
		{
			// Out-of-range rows are ignored, so no event is fired for them.
			if (row < 0 || row >= getRowCount())
			{
				return;
			}
			
			_data.remove(row);
			fireTableRowsDeleted(row, row);
		}
		
		public void clearAll()
		{
			_data.clear();
			fireTableDataChanged();
		}		
	}

	/**
	 * Only column 0 holds run objects, so only the name cell of an ensemble run is drawn in
	 * italics.
	 */
	public class ForecastRunTableCellRenderer extends RmaCellRenderer
	{
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
		{
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
			
			if (value instanceof EnsembleForecastRun)
			{
				if (comp instanceof JLabel)
				{
					JLabel label = (JLabel)comp;
					Font font = label.getFont();
					font = new Font(font.getName(), Font.ITALIC, font.getSize());
					label.setFont(font);
				}
			}
			return comp;
		}		
	}
	/**
	 * Adds two more refused characters to the filename character rules of FilenameDocument;
	 * everything else is decided by the parent.
	 */
	public class NameDocument extends FilenameDocument implements Document
	{
		@Override
		protected boolean isValidChar(char c, int offs)
		{
			// '_' and '~' are not allowed in run names
			if (c == '_' || c == '~')
			{
				return false;
			}
			
			return super.isValidChar(c, offs);
		}		
	}
}
