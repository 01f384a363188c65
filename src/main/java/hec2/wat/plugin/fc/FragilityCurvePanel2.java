/*
 * Edits the fragility-curve data of one alternative in a Swing panel. A combo box of structures
 * drives a tabbed pane that holds one tab per failure mode of the selected structure, with a
 * trailing "+" tab that appends a new one. A non-modal summary dialog shows all the tabs together.
 * fillPanel loads an alternative and builds the combo and tabs. Structure adds, deletes and
 * renames are queued and applied only when savePanel succeeds. Shared ignore flags mute the combo
 * and tab listeners during changes made in code, and _saveStructure and _revertStructure carry a
 * structure across the DESELECTED/SELECTED event pair that a combo switch fires.
 */
package hec2.wat.plugin.fc;

import com.rma.message.ButtonTabComponent;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;

import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJPanel;
import rma.swing.RmaJPopupMenu;
import rma.swing.RmaJTabbedPane;
import rma.swing.RmaJTextField;

/**
 * Main Editor Panel for Fragility Curves
 */
@SuppressWarnings("serial")
public class FragilityCurvePanel2 extends AbstractEditorPanel
{
	/**
	 * Its selected item decides which failure-mode tabs are built and which structure the
	 * validation and save helpers work on, unless _saveStructure overrides it.
	 */
	private RmaJComboBox<FragilityCurveStructure> _structureCombo;
	private FragilityCurveEditor  _parent;
	private RmaJTabbedPane _tabPane;
	/**
	 * Set around tab changes made in code so that newTabSelected and addNewTab do not treat them
	 * as a user click on "+"; while it is set, addNewTab inserts nothing and only clears it.
	 */
	private boolean _ignoreTabListen;
	private RmaJButton _addStructureButton;
	private RmaJButton _deleteStructureButton;
	private RmaJDialog _summaryDialog;
	private FragilityCurveSummaryPanel _summaryPanel;
	private RmaJButton _summaryButton;
	private RmaJDescriptionField _structureDescField;
	private RmaJPanel _appendTab;
	/**
	 * Number of tabs the panel expects, "+" included; newTabSelected compares it with the pane's
	 * real count to tell a click on "+" (equal) from a tab removal (different).
	 */
	private int _tabCount;
	private static final String APPEND_TAB_TITLE = "+";
	/**
	 * Client-property key on the tab pane under which tabClicked stores the last accepted selected
	 * index, so the next change can validate the tab being left.
	 */
	private static final String  OLD_TAB_INDEX_PROPERTY = "oldTabIdx";	
	private FragilityCurveAlt _currentAlt;
	/**
	 * Structures removed from the combo but not yet removed from the shared list; applied by
	 * commitRemoveStructures on save and cleared by fillPanel.
	 */
	private List<FragilityCurveStructure> _deletedStructures = new ArrayList<FragilityCurveStructure>();
	/**
	 * Structures added through addStructure, applied by commitAddStructures on save and cleared by
	 * fillPanel.
	 */
	private List<FragilityCurveStructure> _addedStructures = new ArrayList<FragilityCurveStructure>();
	/**
	 * On save, commitStructureNameChanges sets each key's name to its value and passes the key's
	 * previous name on as the old name.
	 */
	private Map<FragilityCurveStructure, String> _renameMap = new HashMap<FragilityCurveStructure, String>();
	/**
	 * Starts true, so combo events before the first fillPanel only enable or disable the tabs.
	 */
	private boolean _ignoreStructureChange = true;
	/**
	 * Set when the user cancels a structure switch or the save made during the switch fails; the
	 * SELECTED event that follows puts the combo back on this structure.
	 */
	private FragilityCurveStructure _revertStructure = null;
	/**
	 * Structure whose edits are being saved after the combo selection has already moved on; the
	 * validation, clear and save helpers prefer it over the selected item.
	 */
	private FragilityCurveStructure _saveStructure = null;
	private RmaJPopupMenu _renameStructureMenu;
	private JLabel _appendLabel;
	/**
	 * Structure selected before addStructure rebuilt the combo; if the save made during the add
	 * fails, the combo reverts to it rather than to the item the model happened to deselect.
	 */
	private FragilityCurveStructure _revertStructureFromAdd;
	/**
	 * Suppresses tabClicked while checkValidPFMTabName puts the selection back on the tab being
	 * left.
	 */
	private boolean _ignoreTabClick = false;
	/**
	 * Set when the user answers No to the data-error prompt in checkDataConsitency; callers read
	 * it through noSaveSelected and clear it with resetSaveSelection.
	 */
	private boolean _noSaveSelected = false;
	/**
	 * Set when the data-error prompt is closed without an answer; read through cancelClose and
	 * cleared with resetCancelClose.
	 */
	private boolean _cancelClose = false;

	/**
	 * Constructor
	 * @param parent FragilityCurveEditor
	 */
	public FragilityCurvePanel2(FragilityCurveEditor parent)
	{
		this._parent = parent;
		// With this Swing property false, a click that closes a popup such as the rename menu is
		// also delivered to the component under it instead of being consumed.
		UIManager.put("PopupMenu.consumeEventOnClose", false);
		// Must run before addListeners, because the listeners attach to the combo, buttons and tab
		// pane that buildControls creates.
		this.buildControls();
		this.addListeners();
	}
	
	/**
	 * Resets position, width, weights, anchor, fill and insets on the shared constraints object
	 * for each call, so values from the previous component do not carry over; the tiny weightx
	 * keeps each part close to its preferred width.
	 */
	private void addToStructurePanel(JComponent component, RmaJPanel panel,
			GridBagConstraints gbc, int gridwidth, int anchor, Insets insets)
	{
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = gridwidth;
		gbc.weightx = .0001;
		gbc.weighty = 0;
		gbc.anchor = anchor;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = insets;
		panel.add(component, gbc);
	}
	
	/**
	 * Builds the GUI controls
	 */
	protected void buildControls()
	{
		// Lays out one row with the structure combo, its description and the summary button, then
		// a separator, then the tab pane, which takes all remaining space.
		this.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		
		RmaJPanel structurePanel = new RmaJPanel(new GridBagLayout());
		RmaJPanel structureComboPanel = this.createStructureComboPanel();
		this.addToStructurePanel(structureComboPanel, structurePanel, gbc, 1, GridBagConstraints.SOUTHWEST, RmaInsets.INSETS5555);
		this.updateStructureToolTip();
		
		RmaJPanel structureDescPanel = this.createStructureDescPanel();
		this.addToStructurePanel(structureDescPanel, structurePanel, gbc, 1, GridBagConstraints.SOUTHWEST, RmaInsets.INSETS5555);
		
		String summaryButtonText = FragilityCurveI18n.getI18n("FragilityCurvePanel.Button.Label.Summary").getText();
		this._summaryButton = new RmaJButton(summaryButtonText);
		this._summaryButton.setMargin(new Insets(0,0,0,0));
		// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the summary button closes the
		// first row and the separator starts a new one.
		this.addToStructurePanel(this._summaryButton, structurePanel, gbc, 0, GridBagConstraints.SOUTHWEST, RmaInsets.INSETS0555);

		JSeparator sep = new JSeparator();
		gbc.gridwidth = 3;
		gbc.weightx = 1;
		this.addToStructurePanel(sep, structurePanel, gbc, 0, GridBagConstraints.NORTHWEST, RmaInsets.INSETS5555);

		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = .0001;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0505;
		this.add(structurePanel, gbc);
				
		this._tabPane = new RmaJTabbedPane();
		
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// gridheight REMAINDER together with the nonzero weighty and BOTH fill lets the tab pane
		// absorb all leftover vertical space.
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gbc.weightx = .0001;
		gbc.weighty = .001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS0505;
		this.add(this._tabPane, gbc);
		this._appendTab = new RmaJPanel(new GridBagLayout());
		
		this._appendLabel = FragilityCurveI18n.getI18n("FragilityCurveTabPanel.Label.AppendLabel").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5555;
		// The combo is still empty here, so the append label starts disabled; fillPanel enables it
		// once a structure is selected.
		this._appendLabel.setEnabled(this._structureCombo.getSelectedIndex() > -1);
		this._appendTab.add(this._appendLabel, gbc);
		// The "+" tab always sits last; the change listener is only added later in addListeners,
		// so adding it here fires no tabClicked, and the count becomes 1.
		this._tabPane.addTab(APPEND_TAB_TITLE, this._appendTab);
		this._tabCount++;
		this.updateTabTooltips();
		this.buildSummaryDialog();
	}

	/**
	 * Builds the non-modal summary dialog, owned by the editor, once; its setVisible override
	 * commits pending summary edits whenever it is shown or hidden.
	 */
	private void buildSummaryDialog()
	{
		GridBagConstraints gbc = new GridBagConstraints();
		this._summaryDialog =  new RmaJDialog(this._parent, false){
			
			@Override
			public void setVisible(boolean visible)
			{

				// setVisible(false) is called below before _summaryPanel exists, so this null
				// check is needed during construction.
				if (FragilityCurvePanel2.this._summaryPanel != null)
				{
					FragilityCurvePanel2.this._summaryPanel.commitEdit();
				}
				super.setVisible(visible);
			}};

		this._summaryDialog.setTitle(FragilityCurveI18n.getI18n("FragilityCurvePanel.Title.SummaryDlg").format(""));
		this._summaryDialog.pack();
		// Applied after pack, so the dialog opens at 550 by 300 regardless of its packed size.
		this._summaryDialog.setSize(550, 300);
		this._summaryDialog.setLocationRelativeTo(this._parent);
		this._summaryDialog.setVisible(false);
		this._summaryDialog.getContentPane().setLayout(new GridBagLayout());
		// With DO_NOTHING_ON_CLOSE, the window's close box goes only through the listener below,
		// which hands the close to the summary panel's cancelAction instead of hiding the dialog
		// directly.
		this._summaryDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this._summaryDialog.addWindowListener(new WindowAdapter(){

			@Override
			public void windowClosing(WindowEvent e)
			{
				FragilityCurvePanel2.this._summaryPanel.cancelAction();
				
			}});
		
		this._summaryPanel = new FragilityCurveSummaryPanel(this);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5555;
		this._summaryDialog.getContentPane().add(this._summaryPanel, gbc);
	}

	private FragilityCurveTabPanel createTab(String pfmName)
	{
		// Each tab is given the tab pane and this panel, so it can call back into tabFieldsUpdated
		// and the other package methods here.
		FragilityCurveTabPanel tabPanel = new FragilityCurveTabPanel(this._tabPane, this, pfmName);
		return tabPanel;
	}

	/**
	 * Builds the label, combo, add button and delete button as one row; the rename popup created
	 * here is shown by the combo's right-click listener.
	 */
	private RmaJPanel createStructureComboPanel()
	{
		GridBagConstraints gbc = new GridBagConstraints();
		RmaJPanel structureComboPanel = new RmaJPanel(new GridBagLayout());
		JLabel structureLabel = FragilityCurveI18n.getI18n("FragilityCurvePanel.Label.Structure").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS0000;
		structureComboPanel.add(structureLabel, gbc);
		
		this._structureCombo = new RmaJComboBox<FragilityCurveStructure>();
		Dimension size = this._structureCombo.getPreferredSize();
		// Only the width is fixed at 100, so the combo keeps its preferred height while never
		// shrinking below that width.
		size.width = 100;
		this._structureCombo.setMinimumSize(size);
		
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0505;
		structureComboPanel.add(this._structureCombo, gbc);

		this._renameStructureMenu = new RmaJPopupMenu();
		JMenuItem renameStructureMenuItem = new JMenuItem(new FragilityCurveRenameAction(this._structureCombo, this));
		renameStructureMenuItem.setName("Rename");
		this._renameStructureMenu.add(renameStructureMenuItem);

		this._addStructureButton = new RmaJButton("+");
		this._addStructureButton.setFont(new Font("Arial", Font.BOLD, 15));
		this._addStructureButton.setForeground(new Color(51, 204, 51));
		this._addStructureButton.setMargin(new Insets(0, 5, 0, 5));
		this._addStructureButton.setHorizontalAlignment(SwingConstants.CENTER);
		this._addStructureButton.setVerticalAlignment(SwingConstants.BOTTOM);
		this._addStructureButton.setToolTipText(FragilityCurveI18n.getI18n("FragilityCurvePanel.ToolTip.AddStructureButton").getText());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = .0001;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS0505;
		structureComboPanel.add(this._addStructureButton, gbc);
		
		this._deleteStructureButton = new RmaJButton("x");
		this._deleteStructureButton.setFont(new Font("Arial", Font.BOLD, 15));
		this._deleteStructureButton.setForeground(Color.RED);
		this._deleteStructureButton.setMargin(new Insets(0, 5, 0, 5));
		this._deleteStructureButton.setHorizontalAlignment(SwingConstants.CENTER);
		this._deleteStructureButton.setVerticalAlignment(SwingConstants.CENTER);
		this._deleteStructureButton.setToolTipText(FragilityCurveI18n.getI18n("FragilityCurvePanel.ToolTip.RemoveStructureButton").getText());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		// REMAINDER makes the delete button the last cell of the row.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = .0001;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS0005;
		structureComboPanel.add(this._deleteStructureButton, gbc);
		return structureComboPanel;
		
	}

	private RmaJPanel createStructureDescPanel()
	{
		GridBagConstraints gbc = new GridBagConstraints();
		RmaJPanel structureDescPanel = new RmaJPanel(new GridBagLayout());
		JLabel structureDescLabel = FragilityCurveI18n.getI18n("FragilityCurvePanel.Label.Structure.Description").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0,0,3,0);
		structureDescPanel.add(structureDescLabel, gbc);
		
		this._structureDescField = new RmaJDescriptionField();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0505;
		structureDescPanel.add(this._structureDescField, gbc);
		
		return structureDescPanel;
	}

	private void addListeners()
	{
		// Rebuilds tabs on a structure switch and asks to save unsaved edits; see
		// structureChanged.
		this._structureCombo.addItemListener(this::structureChanged);
		// Added after structureChanged because the combo calls its listeners last-added first, so
		// this runs before it and the open tab is told about the switch before the tabs
		// are rebuilt. DESELECTED events are skipped so each switch is handled once.
		this._structureCombo.addItemListener(e -> {
			if (e.getStateChange() == ItemEvent.DESELECTED)
			{
				return;
			}
			Component currentTab = this._tabPane.getSelectedComponent();
			if (currentTab instanceof FragilityCurveTabPanel)
			{
				((FragilityCurveTabPanel)currentTab).pfmChangeAction();
			}
		});
		this.addStructureComboRightClickListener();
		// Cleared before the change listener is attached, so the first user click on "+" is
		// treated as an append.
		this._ignoreTabListen = false;
		this._tabPane.addChangeListener(this::tabClicked);
		// Each button gets a name-checking mouse listener in addition to its action, so a press
		// while the selected tab has an invalid name is stopped before the action runs.
		this._summaryButton.addMouseListener(this.getValidatePFMNameButtonListener());
		this._summaryButton.addActionListener(e -> summaryButtonAction());
		this._addStructureButton.addMouseListener(this.getValidatePFMNameButtonListener());
		this._addStructureButton.addActionListener(e -> addStructureAction());
		this._deleteStructureButton.addMouseListener(this.getValidatePFMNameButtonListener());
		this._deleteStructureButton.addActionListener(e -> removeStructureAction());
		this._structureDescField.addKeyListener(this.getDescKeyListener());
		this._tabPane.addMouseListener(this.getAppendMouseListener());
	}

	/**
	 * Handles a press on "+" when it is the only tab: that tab is then already selected, so the
	 * press fires no change event and tabClicked would never append a tab.
	 */
	private MouseListener getAppendMouseListener()
	{
		return new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent evt)
			{
				// With exactly one tab the clicked index must be 0; an alternative must be loaded,
				// a structure selected, and the component pressed must pass the name check.
				if (FragilityCurvePanel2.this._tabPane.indexAtLocation(evt.getX(), evt.getY()) == FragilityCurvePanel2.this._tabPane.getTabCount() - 1 
						&& FragilityCurvePanel2.this._tabPane.getTabCount() == 1
						&& FragilityCurvePanel2.this._currentAlt != null
						&& FragilityCurvePanel2.this._structureCombo.getSelectedIndex() > -1
						&& FragilityCurvePanel2.this.validatePFMNameOnTabChange(evt.getComponent(), false))
				{
					FragilityCurvePanel2.this.newTabSelected("");
				}
			}
		};
	}

	private KeyListener getDescKeyListener()
	{
		return new KeyAdapter()
		{
			@Override
			public void keyReleased(KeyEvent e)
			{
				// Runs on every key release, so the combo's tooltip follows the description text
				// as it is typed.
				FragilityCurvePanel2.this.updateStructureToolTip();
			}
		};
	}

	private void addStructureComboRightClickListener()
	{
		this._structureCombo.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent me) 
			{
		        // Shows the rename menu at the click point, relative to the combo.
		        if (me.isPopupTrigger())
		        {
		        	FragilityCurvePanel2.this._renameStructureMenu.show(FragilityCurvePanel2.this._structureCombo, me.getX(), me.getY());
		        }
			}
		});
	}

	/**
	 * @param ignore is set to true if the structure change event can be ignored
	 */
	public void setIgnoreStructureChange(boolean ignore)
	{
		// While true, structureChanged only enables or disables the tabs and skips the save prompt
		// and the rebuild.
		this._ignoreStructureChange = ignore;
	}

	/**
	 * A combo switch fires DESELECTED for the old item and then SELECTED for the new one. With
	 * unsaved edits, the DESELECTED event asks whether to save, and its answer may set
	 * _revertStructure. The SELECTED event then either reselects that structure or rebuilds the
	 * tabs for the new one.
	 */
	private void structureChanged(ItemEvent e)
	{
		// Tabs are usable only when an item is selected and its text is not empty; this runs even
		// while structure events are ignored.
		boolean tabsEnabled = this._structureCombo.getSelectedIndex() > -1 
								&& !this._structureCombo.getSelectedItem().toString().isEmpty();
		this.enableTabs(tabsEnabled);
		if (!this._ignoreStructureChange)
		{
			int state = e.getStateChange();
			// The prompt appears only if the description, the tab pane or the summary has changes;
			// otherwise the switch goes straight to the rebuild on SELECTED.
			if (state == ItemEvent.DESELECTED && (this._structureDescField.isModified() || this._tabPane.isModified() || this._summaryPanel.isModified()))
			{
				// Pushes the summary's probabilities into the tabs first, so a save from the
				// prompt stores them.
				this._summaryPanel.updateProbabilities();
				Object deselectedItem = e.getItem();
				if (deselectedItem instanceof FragilityCurveStructure)
				{
					this.showConfirmSaveMessage(deselectedItem);
				}
			}
			else if (state == ItemEvent.SELECTED)
			{
			
				if (this._revertStructure != null)
				{
					// The flag is raised around the reselect so the events it fires do not prompt
					// or rebuild again; the tabs still show the reverted structure because they
					// were never rebuilt.
					this._ignoreStructureChange = true;
					this._structureCombo.setSelectedItem(this._revertStructure);
					this._summaryDialog.setTitle(FragilityCurveI18n.getI18n("FragilityCurvePanel.Title.SummaryDlg").format(this._revertStructure.getName()));
					this._revertStructure = null;
					this._ignoreStructureChange = false;
				}
				else
				{
					this.structureChanged();
				}
			}
		}
	}
	

	/**
	 * Yes saves with _saveStructure pointing at the structure being left, so validation and saving
	 * use it and not the new selection; if the save fails, the combo reverts. No drops the edits
	 * and lets the switch go on. Cancel or closing the prompt reverts the switch.
	 */
	private void showConfirmSaveMessage(Object deselectedItem)
	{
		String confirmMsg = FragilityCurveI18n.getI18n("FragilityCurveSummaryPanel.ConfirmChangesMsg").getText();
		String confirmTitle = FragilityCurveI18n.getI18n("FragilityCurveSummaryPanel.ConfirmChangesTitle").getText();
		int opt = JOptionPane.showConfirmDialog(FragilityCurvePanel2.this, confirmMsg, confirmTitle, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (opt == JOptionPane.YES_OPTION)
		{
			this._revertStructure = null;
			// An existing _saveStructure is kept: during addStructure the model's first item is
			// what gets deselected. For example, with B selected and A sorting first, A is
			// deselected but B's edits are the ones saved.
			if (this._saveStructure == null)
			{
				this._saveStructure = (FragilityCurveStructure) deselectedItem;
			}
			if (!this.savePanel(FragilityCurvePanel2.this._currentAlt))
			{
				// During an add, the revert target is the structure selected before the add and
				// not the model's first item.
				if (this._revertStructureFromAdd != null)
				{
					this._revertStructure = this._revertStructureFromAdd;
				}
				else
				{
					this._revertStructure = (FragilityCurveStructure)deselectedItem;
				}
			}
			this._saveStructure = null;
		}
		else if (opt == JOptionPane.NO_OPTION)
		{
			this._revertStructure = null;
		}
		else if (opt == JOptionPane.CANCEL_OPTION || opt == JOptionPane.CLOSED_OPTION)
		{
			this._revertStructure = (FragilityCurveStructure)deselectedItem;
		}
	}

	/**
	 * Reloads the description and rebuilds every tab from the current alternative for the selected
	 * structure; the modified flags of the tab pane, this panel and the editor are then cleared,
	 * because what is shown now matches the stored data.
	 */
	private void structureChanged()
	{
		Object structureItem = this._structureCombo.getSelectedItem();
		if (structureItem instanceof FragilityCurveStructure)
		{
			this._summaryDialog.setTitle(FragilityCurveI18n.getI18n("FragilityCurvePanel.Title.SummaryDlg").format(((FragilityCurveStructure) structureItem).getName()));
			this._structureDescField.setText( ((FragilityCurveStructure) structureItem).getDescription());
			this.resetTabPane();
			this.fillTabs(((FragilityCurveStructure) structureItem), this._currentAlt);
			this.updateStructureToolTip();
			this.updateTabTooltips();
		}
		this._tabPane.setModified(false);
		this.setModified(false);
		this._parent.setModified(false);
	}

	private void updateStructureToolTip()
	{
		Object structureItem = this._structureCombo.getSelectedItem();
		if (structureItem instanceof FragilityCurveStructure)
		{
			String desc = this._structureDescField.getText();
			// An empty description becomes null, which removes the combo's tooltip instead of
			// showing an empty one.
			if (desc != null && desc.isEmpty())
			{
				desc = null;
			}
			this._structureCombo.setToolTipText(desc);
		}
	}
	
	/**
	 * Updates the tab pane tool tip events with the correct tool tip from the panel
	 */
	void updateTabTooltips()
	{
		// Gives the last tab, "+", its append tooltip, then gives each failure-mode tab its
		// description as tooltip, or none when that is empty.
		int index = this._tabPane.getTabCount() - 1;
		if (index >= 0)
		{
			this._tabPane.setToolTipTextAt(index, FragilityCurveI18n.getI18n("FragilityCurveTabPanel.ToolTip.AppendTab").getText());
		}
		
		for (int i = 0; i < this._tabPane.getTabCount(); i++)
		{
			Component comp = this._tabPane.getComponentAt(i);
			if (comp instanceof FragilityCurveTabPanel && !this._appendTab.equals(comp))
			{
				String desc = ((FragilityCurveTabPanel) comp).getPFMDescription();
				if (desc.isEmpty())
				{
					desc = null;
				}
				this._tabPane.setToolTipTextAt(i, desc);
			}
		}
			
	}

	/**
	 * The structure leaves only the combo here; it is queued in _deletedStructures and removed
	 * from the shared list and the alternative only when savePanel commits.
	 */
	private void removeStructureAction()
	{
		Object selectedStructure = this._structureCombo.getSelectedItem();
		if (selectedStructure != null)
		{
			String confirmTitle = FragilityCurveI18n.getI18n("FragilityCurvePanel.Title.ConfirmRemove").getText();
			String confirmMsg = FragilityCurveI18n.getI18n("FragilityCurvePanel.Msg.ConfirmStructureRemoval").format(selectedStructure.toString());
			int opt = JOptionPane.showConfirmDialog(this, confirmMsg, confirmTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			// The structure is removed only if the user confirms and no other alternative uses it;
			// structureNotInUse shows its own error when it is in use.
			if (opt == JOptionPane.YES_OPTION && this.structureNotInUse((FragilityCurveStructure) selectedStructure))
			{
				// Removing the selected item moves the selection; the flag keeps that from
				// prompting, and structureChanged below rebuilds for whatever is now selected.
				this._ignoreStructureChange = true;
				((RmaJComboBox)this._structureCombo).removeItem(selectedStructure);
				this._ignoreStructureChange = false;
				// Cleared first so the field stays empty when the combo is left with no selection;
				// otherwise structureChanged fills it from the new selection.
				this._structureDescField.setText("");
				this.structureChanged();
				this.setModified(true);
				this._deletedStructures.add((FragilityCurveStructure) selectedStructure);
			}	
		}
	}

	/**
	 * Checks every alternative except the current one for a structure whose name matches, ignoring
	 * case; the first match shows an error naming that alternative and ends the scan.
	 */
	private boolean structureNotInUse(FragilityCurveStructure selectedStructure)
	{
		boolean inUse = false;
		List<FragilityCurveAlt> altList = this._parent.getPlugIn().getAlternativeList();
		for (FragilityCurveAlt alt : altList)
		{
			FragilityCurveStructure altStructure = alt.getStructure();
			if (!this._currentAlt.equals(alt) && altStructure != null && altStructure.getName().equalsIgnoreCase(selectedStructure.getName()))
			{
				inUse = true;
				String structureInUseMsg = FragilityCurveI18n.getI18n("FragilityCurvePanel.Msg.StructureInUse").format(alt.getName(), altStructure.getName());
				String structureInUseTitle = FragilityCurveI18n.getI18n("FragilityCurvePanel.Title.StructureInUse").getText();
				JOptionPane.showMessageDialog(this, structureInUseMsg, structureInUseTitle, JOptionPane.ERROR_MESSAGE);
				break;
			}
		}
		return !inUse;
	}

	private void addStructureAction()
	{
		// The dialog receives this panel along with the editor.
		FragilityCurveAddStructureDialog addDlg = new FragilityCurveAddStructureDialog(this._parent, this );
		addDlg.setVisible(true);
	}

	/**
	 * Adds the passed structure to the structure combo
	 * @param newStructure FragilityCurveStructure
	 */
	public void addStructure(FragilityCurveStructure newStructure)
	{
		// Rebuilds the combo from its current items plus the new structure, sorted by name, with
		// structure events muted. Selecting the new structure then runs the normal switch
		// handling, with _saveStructure holding the structure selected before the add. Both helper
		// fields are cleared afterwards so later switches fall back to the combo's own items.
		this._ignoreStructureChange = true;
		List<FragilityCurveStructure> structureList = new ArrayList<FragilityCurveStructure>();
		this._saveStructure = (FragilityCurveStructure) this._structureCombo.getSelectedItem();
		this._revertStructureFromAdd = this._saveStructure;
		for (int i = 0; i < this._structureCombo.getItemCount(); i++)
		{
			 structureList.add((FragilityCurveStructure) this._structureCombo.getModel().getElementAt(i));
		}
		structureList.add(newStructure);
		this.sortAndAddStructures(structureList);
		this._ignoreStructureChange = false;
		// Events are live again here, so switching to the new structure can prompt to save the old
		// one's edits.
		this._structureCombo.setSelectedItem(newStructure);
		this._addedStructures.add(newStructure);
		_revertStructureFromAdd = null;
		this._saveStructure = null;
	}

	private void summaryButtonAction()
	{
		Object selectedStructure = this._structureCombo.getSelectedItem();
		// With no structure selected, the dialog title is formatted with an empty name.
		String structureName = "";
		if (selectedStructure instanceof FragilityCurveStructure)
		{
			structureName = ((FragilityCurveStructure) selectedStructure).getName();
		}
		
		this._summaryDialog.setTitle(FragilityCurveI18n.getI18n("FragilityCurvePanel.Title.SummaryDlg").format(structureName));
		// Refills the summary from the current tabs each time, so it shows edits made since the
		// last opening.
		this._summaryPanel.fillPanel(this._tabPane);
		this._summaryDialog.setVisible(true);
	}
	
	/**
	 * For each selection change that is not being suppressed, the tab being left is validated, and
	 * if it passes, newTabSelected appends a tab when "+" was chosen. The accepted index is stored
	 * for the next change. For example, with tabs [A, B, +] and A selected, clicking "+" validates
	 * A, and then a new tab is inserted at index 2 and selected.
	 */
	private void tabClicked(ChangeEvent e)
	{
		if (!this._ignoreTabClick)
		{
			int currIndex = this._tabPane.getSelectedIndex();
			// With no stored property yet, index 0 is treated as the tab being left.
			int oldIdx = 0;
			Object old = this._tabPane.getClientProperty(OLD_TAB_INDEX_PROPERTY);
			if (old instanceof Integer)
			{
				oldIdx = ((Integer) old);
			}
			 
			// An empty pane stores -1, and then the next change skips validation.
			if (oldIdx > -1)
			{
				currIndex = this.checkValidPFMTabName(currIndex, oldIdx);
			}
			
			this._tabPane.putClientProperty(OLD_TAB_INDEX_PROPERTY, currIndex);
		}
	}

	/**
	 * Returns the index that stays selected: the new index when the tab being left is valid,
	 * otherwise that old index, which is selected again under _ignoreTabClick so the resulting
	 * event is not checked a second time.
	 */
	private int checkValidPFMTabName(int currIndex, int oldIdx)
	{
		// Uses the component of the tab at oldIdx; an index past the last tab has none.
		Component oldTab = oldIdx < this._tabPane.getTabCount() ? this._tabPane.getComponentAt(oldIdx) : null;
		if (this.validatePFMNameOnTabChange(oldTab, false))
		{
			this.newTabSelected("");
		}
		else
		{
			this._ignoreTabClick = true;
			this._tabPane.setSelectedIndex(oldIdx);
			currIndex = oldIdx;
			this._ignoreTabClick = false;
		}
		return currIndex;
	}

	/**
	 * Equal counts mean no tab was removed, so the change may be a click on "+" and addNewTab
	 * decides. Fewer tabs mean one was removed, and the expected count drops by one. For example,
	 * deleting B from [A, B, +] leaves two tabs; _tabCount goes from 3 to 2, and if "+" ended up
	 * selected, A is selected instead.
	 */
	private FragilityCurveTabPanel newTabSelected(String tabName)
	{
		if (this._tabCount == this._tabPane.getTabCount())
		{
			return this.addNewTab(tabName);
		}

		if (!this._ignoreTabListen)
		{
			this._tabCount--;
			if (this._tabPane.getTabCount() > 1 && this._tabPane.getSelectedIndex() == this._tabPane.getTabCount() - 1)
			{
				this._tabPane.setSelectedIndex(this._tabPane.getTabCount() - 2);
			}
		}
		this.updateTabTooltips();
		return null;
	}

	/**
	 * Appends a tab only when "+" is selected and no change made in code is in progress; the tab
	 * is inserted just before "+", gets a closable header, is selected, and marks the pane
	 * modified. Returns the new tab, or null when nothing was added.
	 */
	private FragilityCurveTabPanel addNewTab(String tabName)
	{
		if (!this._ignoreTabListen && this._tabPane.getSelectedIndex() == this._tabPane.getTabCount() - 1)
		{
			this._ignoreTabListen = true;
			FragilityCurveTabPanel newTab = this.createTab(tabName);
			newTab.setAlt(this._currentAlt);

			JScrollPane scrollPane = new JScrollPane(newTab, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			scrollPane.setPreferredSize(newTab.getPreferredSize());
			this._tabCount++;
			// Inserting at the old last index pushes "+" one place right, so it stays last and the
			// new tab lands at count - 2.
			this._tabPane.insertTab(tabName, null, newTab, null, this._tabPane.getTabCount() - 1);

			int indexOfNewTab = this._tabPane.getTabCount() - 2;
			ButtonTabComponent bct = this.getButtonTabComponent(newTab, this._tabPane);
			Component[] bctComps = bct.getComponents();
			// The code takes the second child of the header component as its close button.
			JButton deleteButton = ((JButton) bctComps[1]);
			deleteButton.setToolTipText(
					FragilityCurveI18n.getI18n("FragilityCurveTabPanel.ToolTip.DeleteFragilityCurve").getText());
			this._tabPane.setTabComponentAt(indexOfNewTab, bct);
			this._tabPane.setSelectedIndex(indexOfNewTab);
			this._summaryPanel.fillPanel(this._tabPane);
			this._tabPane.setModified(true);
			this.updateTabTooltips();
			return newTab;
		}
		else if (this._ignoreTabListen)
		{
			this._ignoreTabListen = false;
		}
		return null;
	}

	/**
	 * @return the FragilityCurveEditor
	 */
	FragilityCurveEditor getEditor()
	{
		return this._parent;
	}

	public String getTabname()
	{
		return "";
	}

	/**
	 * Loads an alternative. A null argument only disables the controls and returns, leaving the
	 * tabs and structure events as they were. Otherwise the tab pane is reset, the alternative's
	 * data read, the combo filled with all structures and the tabs built for the alternative's own
	 * structure. A non-null argument that is not a FragilityCurveAlt throws ClassCastException at
	 * the cast.
	 */
	public void fillPanel(NamedType dobj)
	{
		
		this._ignoreStructureChange = true;
		this._addedStructures.clear();
		this._deletedStructures.clear();
		boolean dobjNotNull = dobj != null;
		this._structureCombo.setEnabled(dobjNotNull);
		this._addStructureButton.setEnabled(dobjNotNull);
		this._deleteStructureButton.setEnabled(dobjNotNull);
		this._summaryButton.setEnabled(dobjNotNull);
		this._structureDescField.setEnabled(dobjNotNull);
		

		if (!dobjNotNull)
		{
			return;
		}
		
		this.resetTabPane();		
		this._currentAlt = (FragilityCurveAlt) dobj;
		this._currentAlt.readData();
		this.fillStructureCombo();

		FragilityCurveStructure structure = this._currentAlt.getStructure();
		this.fillTabs(structure, dobj);

		// Applies when the alternative has no structure, since fillTabs then clears the selection.
		// Structure events are live again, so selecting the first structure runs structureChanged
		// and builds that structure's tabs, unless a revert is pending.
		if (this._structureCombo.getItemCount() > 0 && this._structureCombo.getSelectedIndex() < 0)
		{
			this._structureCombo.setSelectedIndex(0);
		}
		this._appendLabel.setEnabled(this._structureCombo.getSelectedIndex() > -1);
		this.updateStructureToolTip();
		this.updateTabTooltips();
		this._noSaveSelected = false;
		this.setModified(false);
	}

	/**
	 * The modified flags are read before and restored after, so enabling or disabling controls
	 * never counts as an edit by itself; this panel also becomes modified if the tab pane was.
	 */
	private void enableTabs(boolean enable)
	{
		boolean modified = this._tabPane.isModified();
		boolean thisModified = this.isModified();
		this._tabPane.setEnabled(enable);
		this._summaryButton.setEnabled(enable);
		this._structureDescField.setEnabled(enable);
		for (int i = 0; i < this._tabPane.getComponentCount() - 1; i++)
		{
			Component tabComp = this._tabPane.getComponentAt(i);
			if (tabComp instanceof FragilityCurveTabPanel)
			{
				((FragilityCurveTabPanel) tabComp).setEnableAll(enable);
			}
		}
		this._tabPane.setModified(modified);
		this.setModified(thisModified || modified);
	}
	
	/**
	 * Removing all tabs and re-adding "+" are both done with _ignoreTabListen set, so the change
	 * events they fire do not append tabs; afterwards _tabCount is 1, matching the pane.
	 */
	private void resetTabPane()
	{
		this._tabPane.setEnabled(true);
		this._ignoreTabListen = true;
		this._tabPane.removeAll();
		this._ignoreTabListen = false;
		this._tabCount = 0;
		this._ignoreTabListen = true;
		this._tabPane.addTab(APPEND_TAB_TITLE, this._appendTab);
		this._tabCount = this._tabPane.getTabCount();
		this._ignoreTabListen = false;
	}

	/**
	 * Builds one tab per failure mode of the structure in the current alternative. Each pass
	 * selects "+" quietly and calls newTabSelected, which appends a tab named after the failure
	 * mode because the counts agree. The combo selection set at the end happens with structure
	 * events muted.
	 */
	private void fillTabs(FragilityCurveStructure structure, NamedType dobj)
	{
		this._ignoreStructureChange = true;
		if (structure != null && !FragilityCurveStructureUtil.getPFMsForStructure(structure, this._currentAlt.getPFMList()).isEmpty())
		{
			List<FragilityCurveFailureMode> pfmList = FragilityCurveStructureUtil.getPFMsForStructure(structure, this._currentAlt.getPFMList());
			for (FragilityCurveFailureMode pfm : pfmList)
			{
				this._ignoreTabListen = true;
				// Selecting "+" fires a change event; the flag makes any addNewTab it reaches only
				// clear the flag instead of appending an unnamed tab.
				this._tabPane.setSelectedIndex(this._tabPane.getTabCount() - 1);
				this._ignoreTabListen = false;
				FragilityCurveTabPanel newTab = this.newTabSelected(pfm.getName());
				
				// Skipped when addNewTab declined to append, for example when "+" was not left
				// selected.
				if (newTab != null)
				{
					newTab.setPFMIndex(pfm.getIndex());
					newTab.fillPanel(dobj, pfm);
				}
			}
		}
		
		this.tabFieldsUpdated();
		if (structure == null)
		{
			this._structureCombo.setSelectedIndex(-1);
			this._structureDescField.setText("");
		}
		else
		{
			this._structureCombo.setSelectedItem(structure);
			this._structureDescField.setText(structure.getDescription());
		}
		// Leaves the first tab selected after loading.
		this._tabPane.setSelectedIndex(0);
		this._ignoreStructureChange = false;
	}
	
	RmaJComboBox<FragilityCurveStructure> getStructureCombo()
	{
		return this._structureCombo;
	}

	private void fillStructureCombo()
	{
		// The list is sorted in place and becomes the combo's model.
		List<FragilityCurveStructure> altStructures = FragilityCurveStructureUtil.getCopyOfStructureList();
		this.sortAndAddStructures(altStructures);
		
	}

	/**
	 * Sorts the passed list of structures and adds to the structure combo
	 * @param altStructures list of structures to add
	 */
	public void sortAndAddStructures(List<FragilityCurveStructure> altStructures)
	{
		// Sorts the caller's list in place by name, in String order, so names are case-sensitive
		// and capitals come first: "b", "A", "C" becomes "A", "C", "b". A DefaultComboBoxModel
		// built from a non-empty array starts with its first element selected.
		altStructures.sort(Comparator.comparing(NamedType::getName));
		ComboBoxModel<FragilityCurveStructure> comboModel = new DefaultComboBoxModel<FragilityCurveStructure>(altStructures.toArray(new FragilityCurveStructure[] {}));
		this._structureCombo.setModel(comboModel);
	}

	public boolean savePanel(NamedType dobj)
	{
		// Called before any check, so the editor ignores the summary whatever the outcome.
		this._parent.setIgnoreSummary(true);
		// fillPanel enables the combo only when an alternative was given, so the commits and saves
		// below run only when one is loaded.
		boolean altSelected = this._structureCombo.isEnabled();
		boolean retval = this.isValidPFMTabs();
		if (retval)
		{
			this._summaryPanel.fillPanel(this._tabPane);
			// The summary is refilled from the tabs before it is checked, so it judges what the
			// tabs hold now.
			retval = this._summaryPanel.isValidPanel(true);
			if (altSelected && retval)
			{
				// The queued structure adds, deletes and renames reach the shared structure list
				// only here, after both checks have passed.
				this.commitAddStructures();
				this.commitRemoveStructures();
				this.commitStructureNameChanges();
				// the summary's probabilities (a lone failure mode's 1) handed to the tabs saved
				this._summaryPanel.updateProbabilities();
				retval = this.savePFMTabs();		
				this.saveAlt(retval);
			}
		}
		// A failed save tells the editor not to close.
		this._parent.setIgnoreClose(!retval);
		return retval;
	}

	public boolean okToCloseWithSummary()
	{
		// Counts as valid when no summary panel exists yet.
		return this._summaryPanel == null || this._summaryPanel.isValidPanel(true);
	}

	/**
	 * @return the mouse listener for the validating the PFM name
	 */
	public MouseListener getValidatePFMNameButtonListener()
	{
		// The adapter's own mousePressed is empty; the effect of this listener lies in
		// validSelectedPFMName, which stops the button press when the name is invalid.
		return new MouseAdapter()
		{
			
			@Override
			public void mousePressed(MouseEvent e)
			{
				if (FragilityCurvePanel2.this.validSelectedPFMName(e))
				{
					super.mousePressed(e);
				}
			}
		};
	}

	/**
	 * For an invalid name, the pressed component is disabled and re-enabled. Disabling a button
	 * clears its armed and pressed state, so the release that follows does not fire its action.
	 * Focus then goes to the name field and false is returned.
	 */
	private boolean validSelectedPFMName(MouseEvent e)
	{
		boolean retval = true;
		JTextField nameField = null;
		Component selectedComp = this._tabPane.getSelectedComponent();
		if (selectedComp instanceof FragilityCurveTabPanel)
		{
			FragilityCurveTabPanel tab = (FragilityCurveTabPanel) selectedComp;
			nameField = tab.getPFMNameField();
			if (!tab.validatePFMName(false))
			{
				e.getComponent().setEnabled(false);
				this._tabPane.setSelectedComponent(selectedComp);
				nameField.requestFocus();
				e.getComponent().setEnabled(true);
				retval = false;
			}
		}
		return retval;
	}

	/**
	 * Anything that is not a failure-mode tab, such as the "+" panel or null, counts as valid; an
	 * invalid tab's name field gets the focus.
	 */
	private boolean validatePFMNameOnTabChange(Component tabComponent, boolean showMessage)
	{
		boolean retval = true;
		if (tabComponent instanceof FragilityCurveTabPanel)
		{
			FragilityCurveTabPanel tab = (FragilityCurveTabPanel) tabComponent;
			RmaJTextField nameField = tab.getPFMNameField();
			if (!tab.validatePFMName(showMessage))
			{
				nameField.requestFocus();
				retval = false;
			}
		}
		return retval;
	}

	/**
	 * Collects the names of structures that have a failure mode without a name and shows them all
	 * in one message. The open tabs are checked for the structure being saved, and the
	 * alternative's stored failure modes for every other structure. With no structure selected,
	 * the result is valid.
	 */
	private boolean isValidPFMTabs()
	{
		boolean retval = true;
		List<String>invalidStructures = new ArrayList<String>();
		List<FragilityCurveFailureMode> pfms = this._currentAlt == null ? new ArrayList<FragilityCurveFailureMode>() : this._currentAlt.getPFMList();
		Object selectedStrucItem = this._structureCombo.getSelectedItem();
		if (this._saveStructure != null)
		{
			selectedStrucItem = this._saveStructure;
		}
		if (selectedStrucItem != null)
		{
			FragilityCurveStructure selectedStructure = (FragilityCurveStructure) selectedStrucItem;
			retval = this.currentStructureValid(selectedStructure, invalidStructures);
			// Short-circuits: when the open tabs already fail, the other structures are not
			// checked, so the message names only the current one.
			retval = retval && this.otherStructuresValid(pfms, invalidStructures, selectedStructure);
		}
		if (!retval)
		{
			this.displayEmptyPFMNameMessage(invalidStructures);
		}
		return retval;
	}

	/**
	 * Only checked when pfmExistsForSelectedStructure says the tabs hold real data; the first
	 * blank or whitespace-only name adds the structure's name once and ends the scan.
	 */
	private boolean currentStructureValid(FragilityCurveStructure selectedStructure, List<String> invalidStructures)
	{
		boolean retval = true;
		if (this.pfmExistsForSelectedStructure())
		{
			for (int i = 1; i < this._tabPane.getComponentCount(); i++)
			{
				Component tab = this._tabPane.getComponents()[i];
				if (tab instanceof FragilityCurveTabPanel && tab != this._appendTab)
				{
					FragilityCurveTabPanel pfmTab = (FragilityCurveTabPanel) tab;
					if (pfmTab.getPFMName() == null || pfmTab.getPFMName().trim().isEmpty())
					{
						invalidStructures.add(selectedStructure.getName());
						retval = false;
						break;
					}
				}
			}
		}
		return retval;
	}

	/**
	 * Failure modes are matched to structures by index. Unlike the tab check, a name here counts
	 * as empty only when it has no characters at all, and each structure's name is added once.
	 */
	private boolean otherStructuresValid(List<FragilityCurveFailureMode> pfms, List<String> invalidStructures,
			FragilityCurveStructure selectedStructure)
	{
		boolean retval = true;
		for (FragilityCurveFailureMode pfm : pfms)
		{
			if (pfm.getIndex() != selectedStructure.getIndex() && pfm.getName().isEmpty())
			{
				FragilityCurveStructure invalidStructure = FragilityCurveStructureUtil.getStructureFromPfm(pfm);
				if (!invalidStructures.contains(invalidStructure.getName()))
				{
					invalidStructures.add(invalidStructure.getName());
					retval = false;
				}
			}
		}
		return retval;
	}

	/**
	 * More than two tabs means at least two failure-mode tabs besides "+". With a single
	 * failure-mode tab, it counts only if that tab was modified. So an untouched lone tab with a
	 * blank name does not block saving.
	 */
	private boolean pfmExistsForSelectedStructure()
	{
		if (this._tabPane.getTabCount() > 2)
		{
			return true;
		}

		for (int i = 0; i < this._tabPane.getComponentCount(); i++)
		{
			Component tab = this._tabPane.getComponents()[i];
			if (tab instanceof FragilityCurveTabPanel && tab != this._appendTab
					&& ((FragilityCurveTabPanel) tab).isModified())
			{
				return true;
			}
		}
		return false;
	}

	private void displayEmptyPFMNameMessage(List<String> invalidStructures)
	{
		// Names are escaped and joined with commas, for example "<A>" and "B" become "&lt;A&gt;,
		// B".
		StringBuilder invalidStructureNames = new StringBuilder("");
		for (int i = 0; i < invalidStructures.size(); i++)
		{
			String struct = invalidStructures.get(i);
			invalidStructureNames.append(FragilityCurvePanel2.validateNameForHTML(struct));
			if (i < invalidStructures.size() - 1)
			{
				invalidStructureNames.append(", ");
			}
		}
		String invalidStructs = invalidStructureNames.toString();
		String errorMsg = FragilityCurveI18n.getI18n("FragilityCurvePanel.Msg.EmptyPFMNameError")
				.format(invalidStructs);
		String msgTitle = FragilityCurveI18n.getI18n("FragilityCurvePanel.Title.InvalidPFMNames").getText();
		JOptionPane.showMessageDialog(FragilityCurvePanel2.this._parent, errorMsg, msgTitle, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * converts less/greater than characters so they can be for HTML
	 * 
	 * @param struct (name, pfm etc...)
	 * @return the valid string for HTML
	 */
	public static String validateNameForHTML(String struct)
	{
		// replaceAll takes a regular expression, but "<" and ">" have no special meaning there, so
		// each one is replaced literally; an ampersand is left as it is, and a null argument
		// throws.
		String lt = "<";
		String gt = ">";
		struct = struct.replaceAll(lt, "&lt;");
		struct = struct.replaceAll(gt, "&gt;");
		return struct;
	}

	private void commitStructureNameChanges()
	{
		// Each entry sets the structure's name to its mapped value and then updates the
		// alternative's failure curve locations from the previous name.
		for (Map.Entry<FragilityCurveStructure, String> entry : this._renameMap.entrySet())
		{
			FragilityCurveStructure structure = entry.getKey();
			String oldName = structure.getName();
			String newName = entry.getValue();
			structure.setName(newName);
			this.structureRenamed(structure, oldName);
		}
		
	}

	/**
	 * Before the first tab that has an alternative saves, the failure modes of the structure being
	 * saved are removed from the alternative, and the structure and its description are set on it.
	 * The two flags make each of these happen once. Saving stops at the first tab that fails, and
	 * the data check runs only if all tabs saved.
	 */
	private boolean savePFMTabs()
	{
		boolean retval = true;
		boolean clearedAlt = false;
		boolean savedStructure = false;
		FragilityCurveAlt alt = null;
		// Starts at the second child of the pane; "+" and other components are skipped by the type
		// and identity checks.
		for (int i = 1; i < this._tabPane.getComponentCount(); i++)
		{
			Component tab = this._tabPane.getComponents()[i];
			if (tab instanceof FragilityCurveTabPanel && tab != this._appendTab)
			{
				alt = ((FragilityCurveTabPanel) tab).getCurrentAlt();
				if (alt != null)
				{
					this.clearAlt(clearedAlt);
					clearedAlt = true;
					this.saveStructure(savedStructure, alt);
					savedStructure = true;
					retval = ((FragilityCurveTabPanel) tab).savePanel();
					
					if (!retval)
					{
						break;
					}
				}
			}
		}
		retval = retval && this.checkDataConsitency();
		// With no saving tab found, the structure's failure modes are still removed from the
		// alternative, so a structure left without tabs ends with none stored.
		if (!clearedAlt)
		{
			 this.clearAlt(false);
		}
		return retval;
	}

	/**
	 * dataOK reports its problem through err[0]. Yes keeps the save going. No returns false and
	 * sets _noSaveSelected. Closing the prompt returns false, sets _cancelClose and tells the
	 * editor to stay open.
	 */
	private boolean checkDataConsitency()
	{
		boolean retval = true;
		Object structureItem;
		if (this._saveStructure == null)
		{
			structureItem= this._structureCombo.getSelectedItem();
		}
		else
		{
			structureItem= this._saveStructure;
		}
		if (structureItem instanceof FragilityCurveStructure)
		{
			FragilityCurveStructure structure = (FragilityCurveStructure) structureItem;
			String[] err = new String[1];
			if (!this._currentAlt.dataOK(err, structure))
			{
				int save;
				save = JOptionPane.showConfirmDialog(this, FragilityCurveI18n.getI18n("FragilityCurvePane.DataErr.Messg").getText() + err[0] + " " + FragilityCurveI18n.getI18n("FragilityCurvePane.DataErrS.Messg").getText(),
						FragilityCurveI18n.getI18n("FragilityCurvePane.DataErrS.Title").getText(), JOptionPane.YES_NO_OPTION);
				if (save == JOptionPane.CLOSED_OPTION)
				{
					FragilityCurvePanel2.this._cancelClose = true;
					// The editor keeps using the summary only if its OK button started this save.
					FragilityCurvePanel2.this._parent.setIgnoreSummary(!FragilityCurvePanel2.this._parent.okButtonClicked());
					FragilityCurvePanel2.this._parent.setIgnoreClose(true);
					retval = false;
				}
				else if (save == JOptionPane.NO_OPTION)
				{
					FragilityCurvePanel2.this._noSaveSelected = true;
					retval = false;
				}
			}
		}
		return retval;
	}

	private void saveAlt(boolean valid)
	{
		FragilityCurveAlt alt = this._currentAlt;
		// A selected failure-mode tab supplies the alternative to write; otherwise the current one
		// is used.
		Component tabComp = this._tabPane.getSelectedComponent();
		if (tabComp instanceof FragilityCurveTabPanel)
		{
			alt = ((FragilityCurveTabPanel) tabComp).getCurrentAlt();
		}
		if (valid && alt != null)
		{
			List<FragilityCurveStructure> structures = new ArrayList<FragilityCurveStructure>();
			for (int i = 0; i < this._structureCombo.getModel().getSize(); i++)
			{
				structures.add((FragilityCurveStructure) this._structureCombo.getModel().getElementAt(i));
			}
			// Writes to the alternative's own file, and only when the tabs saved and passed the
			// data check.
			alt.saveData(alt.getFile());
		}
	}
	
	private void commitRemoveStructures()
	{
		// index copies i because a lambda may only capture an effectively final variable.
		for (int i = 0; i < this._deletedStructures.size(); i++)
		{
			int index = i;
			FragilityCurveStructureUtil.removeStructure(this._deletedStructures.get(i));
			List<FragilityCurveFailureMode> pfms = this._currentAlt.getPFMList();
			// Also drops the current alternative's failure modes whose structure name equals the
			// deleted structure's name.
			pfms.removeIf(pfm -> pfm.getStructureName().equals(this._deletedStructures.get(index).getName()));
		}
	}
	
	private void commitAddStructures()
	{
		for (int i = 0; i < this._addedStructures.size(); i++)
		{
			FragilityCurveStructureUtil.addStructure(this._addedStructures.get(i));
		}
	}

	private void saveStructure(boolean savedStructure, FragilityCurveAlt alt)
	{
		// Runs only on the first call during a save. The description field's text goes into the
		// structure, which then becomes the alternative's structure.
		if (!savedStructure && alt != null)
		{
			Object structureItem;
			if (this._saveStructure == null)
			{
				structureItem = this._structureCombo.getSelectedItem();
			}
			else
			{
				structureItem = this._saveStructure;
			}
			if (structureItem instanceof FragilityCurveStructure)
			{
				FragilityCurveStructure structure =  (FragilityCurveStructure) structureItem;
				structure.setDescription(this._structureDescField.getText());
				alt.setStructure(structure);			
			}
		}
	}
	
	/**
	 * Replaces the alternative's failure-mode list with a new one that keeps only the failure
	 * modes of other structures; the structure is _saveStructure when set, otherwise the combo's
	 * selection.
	 */
	private void clearAlt(boolean clearedAlt)
	{
		if (!clearedAlt)
		{
			List<FragilityCurveFailureMode> updatedList = new ArrayList<FragilityCurveFailureMode>();
			Object structureObj = this._structureCombo.getSelectedItem();
			if (this._saveStructure != null)
			{
				structureObj = this._saveStructure;
			}
			if (this._currentAlt != null && structureObj != null)
			{
				FragilityCurveStructure structure = (FragilityCurveStructure) structureObj;
				for (FragilityCurveFailureMode pfm : this._currentAlt.getPFMList())
				{
					if (!pfm.getStructureName().equals(structure.getName()))
					{
						updatedList.add(pfm);
					}
				}
				_currentAlt.setPFMList(updatedList);
			}
		}
	}
	
	/**
	 * notify the summary panel that the tabs have been updated
	 */
	public void tabFieldsUpdated()
	{
		// Called when tab fields change, so the summary shows the same values as the tabs.
		this._summaryPanel.fillPanel(this._tabPane);
	}
	
	/**
	 * @param newTab New FragCurveTabPanel being added
	 * @param tabbedPane the tabbed pane that the new tab is added to
	 * @return the ButtonTabComponent for the new tab
	 */
	public ButtonTabComponent getButtonTabComponent(FragilityCurveTabPanel newTab, RmaJTabbedPane tabbedPane)
	{
		// The returned header removes its tab only when a structure is selected and the user
		// confirms. The tab must also either be the selected one or the selected tab's name must
		// pass validation with a message shown. After removal, "+" is selected if it is alone, and
		// the selection moves from "+" to the tab before it otherwise.
		return new ButtonTabComponent(newTab.getPFMName(), tabbedPane)
		{

			/**
			 * Brings up a remove confirmation dialog
			 */
			@Override
			public void removeTab()
			{
				Component selectedComp = tabbedPane.getSelectedComponent();
				if (FragilityCurvePanel2.this._structureCombo.getSelectedIndex() > -1 && (selectedComp.equals(newTab) || FragilityCurvePanel2.this.validatePFMNameOnTabChange(tabbedPane.getSelectedComponent(), true)))
				{
					String confirmMsg = FragilityCurveI18n.getI18n("FragilityCurvePanel.Msg.ConfirmTabRemoval").format(newTab.getPFMName());
					String confirmTitle = FragilityCurveI18n.getI18n("FragilityCurvePanel.Title.ConfirmRemove").getText();
					int opt = JOptionPane.showConfirmDialog(tabbedPane, confirmMsg, confirmTitle,
							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
					if (opt == JOptionPane.YES_OPTION)
					{
						super.removeTab();
						if (FragilityCurvePanel2.this._tabPane.getTabCount() == 1)
						{
							FragilityCurvePanel2.this._tabPane.setSelectedComponent(FragilityCurvePanel2.this._appendTab);
						}
						else if (FragilityCurvePanel2.this._tabPane.getSelectedIndex() == FragilityCurvePanel2.this._tabPane.getTabCount() - 1)
						{
							FragilityCurvePanel2.this._tabPane.setSelectedIndex(FragilityCurvePanel2.this._tabPane.getTabCount() - 2);
						}
					}
				}
			}
		};
	}

	/**
	 * @return true if valid data in summary panel, else false
	 */
	public boolean closeWithSummary()
	{
		// Unlike okToCloseWithSummary, this calls isValidPanel with false and does not accept a
		// missing summary panel.
		return this._summaryPanel.isValidPanel(false);
	}

	/**
	 * updates the probability for the passed pfm name
	 * @param pfmName name of pfm
	 * @param prob probability to set
	 */
	public void updateProbability(String pfmName, double prob)
	{
		// Only the first tab whose failure-mode name matches, ignoring case, is updated; with no
		// match nothing changes.
		FragilityCurveTabPanel tab = this.getTab(pfmName);
		if (tab != null)
		{
			tab.setProbability(prob);
		}
	}

	private FragilityCurveTabPanel getTab(String pfmName)
	{
		FragilityCurveTabPanel retval = null;
		for (int i = 0; i < this._tabPane.getComponentCount(); i++)
		{
			Component tabComp = this._tabPane.getComponentAt(i);
			if (tabComp instanceof FragilityCurveTabPanel)
			{
				FragilityCurveTabPanel tab = (FragilityCurveTabPanel) tabComp;
				if (tab.getPFMName().equalsIgnoreCase(pfmName))
				{
					retval = tab;
					break;
				}
			}
		}
		return retval;
	}

	/**
	 * structure renamed, update FailureCurveLocations
	 * @param renamedStructure (structure with new name)
	 * @param oldName name being renamed
	 */
	public void structureRenamed(FragilityCurveStructure renamedStructure, String oldName)
	{
		// Only the current alternative's failure curve locations are updated from the old name.
		FragilityCurveStructureUtil.structureRenamed(renamedStructure, this._currentAlt.getFailureCurveLocations(), oldName) ;
		
		
	}

	/**
	 * @param struc to add to the rename map
	 */
	public void addStructureToRenameList(FragilityCurveStructure struc)
	{
		// Records the structure's name at the time of the call as the name applied on save; a
		// later call for the same structure replaces the earlier entry.
		this._renameMap.put(struc, struc.getName());
	}

	/**
	 * sets the description in the description panel
	 * @param description (description for the selected structure)
	 */
	public void setStructureDesc(String description)
	{
		this._structureDescField.setText(description);
	}

	/**
	 * closes the summary dialog
	 */
	public void closeSummaryDialog()
	{
		this._summaryDialog.setVisible(false);
	}

	/**
	 * gets the structure description
	 * @return description text field
	 */
	public RmaJDescriptionField getStructureDescriptionCombo()
	{
		return this._structureDescField;
	}

	/**
	 * validate PFM Name
	 * @param showMessage if true show a message when invalid
	 * @return true if valid PFM Name, else false
	 */
	public boolean hasValidSelectedPFMName(boolean showMessage)
	{
		boolean retval = true;
		if (this._tabPane != null)
		{
			// Checks the selected tab; if that is "+" or nothing is selected, the result is valid.
			retval = this.validatePFMNameOnTabChange(this._tabPane.getSelectedComponent(), showMessage);
		}
		return retval;
	}
	
	public boolean noSaveSelected()
	{
		// True after the user declined to save at the data-error prompt, until resetSaveSelection
		// or fillPanel clears it.
		return this._noSaveSelected;
	}
	
	public void resetSaveSelection()
	{
		this._noSaveSelected = false;
	}
	
	public boolean cancelClose()
	{
		// True after the data-error prompt was closed without an answer, until resetCancelClose
		// clears it.
		return this._cancelClose;
	}
	
	public void resetCancelClose()
	{
		this._cancelClose = false;
	}
}
