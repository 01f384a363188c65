/*
 * Builds a Swing window for choosing which trackable variables each model of a simulation tracks;
 * subclasses supply the table, the variable lookups and the saving. The constructor builds
 * controls, attaches listeners, fills the simulation combo with only the simulations that have
 * variables, then shows the window, and the first selection is deferred until the window has
 * opened. Selecting a simulation clears all state, asks the subclass for the active variables and
 * rebuilds three index-aligned lists plus a map from model to alternatives. The model combo is fed
 * from that map. Selection, removal and saving all work on those lists, and each change ends with
 * a table refresh.
 */
package hec2.wat.editors;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.model.Project;
import com.rma.swing.table.TableHeaderFilterPanel;

import hec.gui.MoverDialog2;

import hec2.map.GraphicElement;
import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.WatSimulationContainer;
import hec2.wat.model.tracking.TrackableVariable;
import hec2.wat.plugin.ui.PluginComboBoxIconCellRenderer;
import hec2.wat.util.WatI18n;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.ClosableDialog;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.swing.print.PageText;

/**
 * Base editor for selecting the tracked variables of the models in a simulation.
 *
 */
public abstract class AbstractModelVarEditor<E extends TrackableVariable<?>> extends RmaJFrame implements ClosableDialog {
	/**
	 * Key under which the window's size and location are restored in the constructor and saved
	 * whenever the window is hidden.
	 */
	private String _propPrefix = "";
	private String _editorTitle = "";
	private String _reportTitle = "";
	/**
	 * When non-null, getAllAvailableVariables adds this element's variables to the ones offered
	 * for the model alternative.
	 */
	protected GraphicElement _ge = null;
	
	protected ButtonCmdPanel _cmdPanel;
	protected AbstractAction _saveAction;
	protected AbstractAction _printAction;
	protected AbstractAction _copyAction;
	protected AbstractAction _pasteAction;
	protected AbstractAction _cutAction;
	protected AbstractAction _closeAction;
	
	protected JPanel _contentPane;
	protected RmaJComboBox<FrmSimulation> _simulationCombo;
	protected RmaJComboBox<ProgramOrderItem> _modelCombo;
	protected JPanel _altComboPanel;
	protected RmaJComboBox<ModelAlternative> _modelAltCombo;
	protected RmaJButton _selVarButton;
	protected RmaJTable _varTable;
	protected RmaJButton _remVarButton;
	protected TableHeaderFilterPanel _filterPanel;
	
	/**
	 * Set by updateCurrentVariables and cleared whenever setModified(false) runs.
	 */
	protected boolean _hasNewVars = false;
	/**
	 * Simulation the lists belong to; save, the save prompt and print all target it, and it is
	 * replaced on every simulation selection.
	 */
	protected WatSimulation _currentSimulation;
	/**
	 * Holds only the pairs for which hasVars(poi, mAlt, true) passed; its keys are the entries
	 * offered in the model combo.
	 */
	private Map<ProgramOrderItem, Set<ModelAlternative>> _mAltMap = new HashMap<>();
	/**
	 * Index-aligned with _poiList and _cVarLists: entry i of each describes the same program order
	 * position, even for positions that have no variables.
	 */
	private List<ModelAlternative> _mAltList = new ArrayList<>();
	protected List<ProgramOrderItem> _poiList = new ArrayList<>();
	/**
	 * Entry i holds the selected variables of the alternative at _mAltList index i; the lists are
	 * edited in place by selection and removal, so the table and the save see the same objects.
	 */
	protected List<List<E>> _cVarLists = new ArrayList<>();

	/**
	 * Constructor
	 * @param propPrefix Unique identifier for this class, used for managing preferences 
	 * @param editorTitle The name of this editor, to be used as the title of the dialog window that will display  
	 * @param reportTitle The title used on printed reports
	 */
	public AbstractModelVarEditor(String propPrefix, String editorTitle, String reportTitle) {
		// With this key false, the click that closes an open popup menu is also delivered to the
		// component under the pointer instead of being swallowed.
		UIManager.put("PopupMenu.consumeEventOnClose", Boolean.FALSE);
		this._propPrefix = propPrefix;
		this._editorTitle = editorTitle;
		this._reportTitle = reportTitle;
		// Order matters: listeners need the controls to exist, and fillForm needs both the combo
		// and its listeners in place.
		buildControls();
		addListeners();
		fillForm();
		pack();
		setLocationRelativeTo(Browser.getBrowserFrame());
		// Runs after pack so the size and location stored under the prefix replace the packed
		// size.
		Browser.getBrowserFrame().getPreferences().setWindowSizeLocation ( this, this._propPrefix );
		this.setVisible(true);
	}
	
	/**
	 * Constructor
	 * @param propPrefix Unique identifier for this class, used for managing preferences 
	 * @param editorTitle The name of this editor, to be used as the title of the dialog window that will display  
	 * @param reportTitle The title used on printed reports
	 * @param ge The graphic element that supplies additional variables
	 */
	public AbstractModelVarEditor(String propPrefix, String editorTitle, String reportTitle, GraphicElement ge) {
		// Set before the controls are built so the element is already present when variables are
		// first offered.
		this._ge = ge;
		UIManager.put("PopupMenu.consumeEventOnClose", Boolean.FALSE); 
		this._propPrefix = propPrefix;
		this._editorTitle = editorTitle;
		this._reportTitle = reportTitle;
		buildControls();
		addListeners();
		fillForm();
		pack();
		setLocationRelativeTo(Browser.getBrowserFrame());
		Browser.getBrowserFrame().getPreferences().setWindowSizeLocation ( this, this._propPrefix );
		this.setVisible(true);
	}
	

	/**
	 * Builds the controls.
	 */
	protected void buildControls() {
		getContentPane().setLayout(new BorderLayout());
		setTitle(_editorTitle);
		_contentPane = new JPanel(new GridBagLayout());
		getContentPane().add(_contentPane, BorderLayout.CENTER);

		JLabel label;
		JSeparator sep;
		GridBagConstraints gbc; 
		// Row counter; it is post-incremented on the last control of each row, so the label and
		// control of a row share one value.
		int gridy = 0;

		// simulation select:
		label = WatI18n.getI18n("VariableEditor.SimulationLabel").createJLabel();
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = gridy;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_contentPane.add(label, gbc);
		
		_simulationCombo = new RmaJComboBox<>();
		gbc.gridx = 1;
		gbc.gridy = gridy++;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_contentPane.add(_simulationCombo, gbc);

		// model select:
		label = WatI18n.getI18n("VariableEditor.ModelLabel").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = gridy;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_contentPane.add(label, gbc);
		_modelCombo = new RmaJComboBox<>();
		label.setLabelFor(_modelCombo);
		gbc.gridx = 1;
		gbc.gridy = gridy++;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_contentPane.add(_modelCombo, gbc);
		_modelCombo.setRenderer(new PluginComboBoxIconCellRenderer());

		// model alternative select:
		label = WatI18n.getI18n("VariableEditor.ModelAltLabel").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = gridy;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		_contentPane.add(label, gbc);
		// The alternative combo and the select button share this nested panel so the button sits
		// beside the combo on the same row.
		_altComboPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 1;
		gbc.gridy = gridy;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;
		_contentPane.add(_altComboPanel, gbc);

		_modelAltCombo = new RmaJComboBox<>();
		label.setLabelFor(_modelAltCombo);
		gbc.gridx = 1;
		gbc.gridy = gridy;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_modelAltCombo.setRenderer(new PluginComboBoxIconCellRenderer());
		_altComboPanel.add(_modelAltCombo, gbc);
		
		_selVarButton = new RmaJButton(WatI18n.getI18n("VariableEditor.SelVarLabel").getText());
		gbc.gridx = 2;
		gbc.gridy = gridy++;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		_altComboPanel.add(_selVarButton, gbc);

		// separator
		sep = new JSeparator();
		gbc.gridx = 0;
		gbc.gridy = gridy++;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		_contentPane.add(sep, gbc);

		// table
		_varTable = buildTable();
		// The sorter lets users reorder rows. remVarAction converts selected rows to model indexes.
		TableRowSorter<TableModel> sorter = new TableRowSorter<>(_varTable.getModel());
		_varTable.setRowSorter(sorter);
		gbc.gridx = 0;
		gbc.gridy = gridy++;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		_contentPane.add(_varTable.getScrollPane(), gbc);

		// table search panel
		_filterPanel = new TableHeaderFilterPanel(_varTable, "Filter:");
		gbc.gridx = 0;
		gbc.gridy = gridy;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		_contentPane.add(_filterPanel, gbc);

		// remove button
		_remVarButton = new RmaJButton(WatI18n.getI18n("VariableEditor.RemVarLabel").getText());
		gbc.gridx = 0;
		gbc.gridy = gridy++;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		_contentPane.add(_remVarButton, gbc);

		// separator
		sep = new JSeparator();
		gbc.gridx = 0;
		gbc.gridy = gridy++;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		_contentPane.add(sep, gbc);

		// command buttons
		_cmdPanel = new ButtonCmdPanel(20);
		gbc.gridx = 0;
		gbc.gridy = gridy + 10;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;

		// Actions must exist before the toolbar and menu bar, which add them.
		buildActions();
		buildToolbar();
		buildMenuBar();
	}
	
	/**
	 * Builds actions.
	 */
	protected void buildActions() {
		_saveAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// Saves every list of the current simulation, not just the alternative that is
				// shown.
				saveForm(_currentSimulation, _cVarLists);
			}
		};
		BrowserI18n.getI18n("BrowserFrame.SaveMenu").configureAction(_saveAction);

		_printAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				printTableAction();
			}
		};
		BrowserI18n.getI18n("BrowserFrame.PrintMenu").configureAction(_printAction);
		
		_copyAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				copyAction();
			}
		};
		BrowserI18n.getI18n("BrowserFrame.CopyMenu").configureAction(_copyAction);

		_cutAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				cutAction();
			}
		};
		BrowserI18n.getI18n("BrowserFrame.CutMenu").configureAction(_cutAction);

		_pasteAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				pasteAction();
			}
		};
		BrowserI18n.getI18n("BrowserFrame.PasteMenu").configureAction(_pasteAction);

		_closeAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				closeWindowAction();
			}
		};
		BrowserI18n.getI18n("ConsoleWindow.CloseMenu").configureAction(_closeAction);
	}
	
	/**
	 * Builds the toolbar.
	 */
	protected void buildToolbar() {
		JToolBar toolbar = new JToolBar();
		toolbar.add(_saveAction);
		toolbar.add(_printAction);
		toolbar.addSeparator();
		toolbar.add(_cutAction);
		toolbar.add(_copyAction);
		toolbar.add(_pasteAction);
		getContentPane().add(toolbar, BorderLayout.NORTH);
	}
	
	/**
	 * Builds the menu bar.
	 */
	protected void buildMenuBar() {
		JMenuBar mbar = new JMenuBar();
		JMenu menu;

		// file menu
		menu = BrowserI18n.getI18n("BrowserFrame.FileMenu").createMenu();
		mbar.add(menu);
		menu.add(_printAction);
		menu.add(_saveAction);
		menu.add(_closeAction);

		// help menu
		menu = BrowserI18n.getI18n("BrowserFrame.HelpMenu").createMenu();
		mbar.add(menu);

		setJMenuBar(mbar);
	}
	
	/**
	 * Add listeners.
	 */
	protected void addListeners() {
		// JComboBox fires DESELECTED for the old item before SELECTED for the new one, so the save
		// prompt still sees the old _currentSimulation and its lists before simComboChangedAction
		// clears them.
		_simulationCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (ItemEvent.DESELECTED == e.getStateChange()) {
					askToSave();
					return;
				}
				simComboChangedAction();
			}
		});

		// Only the selection event refills the alternatives; the deselection of the previous model
		// is ignored.
		_modelCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (ItemEvent.DESELECTED == e.getStateChange()) {
					return;
				}
				modelComboChangedAction();
			}
		});

		_selVarButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectVariablesAction();
			}
		});
		_remVarButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				remVarAction();
			}
		});

		// Gaining focus enables removal, and losing focus hands the table's contents back to the
		// subclass through backupTable.
		_varTable.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				_remVarButton.setEnabled(true);
			}
			public void focusLost(FocusEvent e) {
				backupTable(_poiList, _cVarLists);
			}
		});

		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
			public void buttonCmdActionPerformed(ActionEvent e) {
				switch (e.getID()) {
				case 4:
					askToSave();
					setVisible(false);
					break;
					
				case 16:
					saveForm(_currentSimulation, _cVarLists);
					setVisible(false);
					break;
				}
			}
		});

		// when the window is opened, fill the combo at queue end so that the window is visible before any processing starts
		this.addWindowListener(new WindowAdapter() {
			public void windowOpened (WindowEvent e) {
		    EventQueue.invokeLater(new Runnable() {
		    	public void run() {
		    		initialFill();	    
		    	}
		    });
			}
			public void windowClosing(WindowEvent e) {
				closeWindowAction();
			}
		});
	}
	
	/**
	 * Makes the first selection when nothing is selected yet. If the combo holds 3 simulations and
	 * none is selected, the target is 0, and setSelectedIndex(0) fires the item listener. With an
	 * empty combo the target is -1, which already equals the selected index; setSelectedIndex
	 * would fire nothing, so simComboChangedAction is called directly and clears the state.
	 */
	protected void initialFill() {
		int count;
		int simIdx;

		// A simulation already chosen, for example by fillForm(String), is left as it is.
		if (_simulationCombo.getSelectedIndex() > -1) {
			return;
		}
		count = _simulationCombo.getItemCount();
		simIdx = (count > 0) ? 0 : -1;
		if (_simulationCombo.getSelectedIndex() == simIdx) {
			simComboChangedAction();
		} else if (_simulationCombo.getSelectedIndex() == -1) {
			_simulationCombo.setSelectedIndex(simIdx);
		}
	}
	
	@Override
	public void setVisible(boolean visible) {
		// Hiding the window stores its size and location under the preference prefix.
		super.setVisible(visible);
		if (!visible) {
			Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation ( this, _propPrefix );
		}
	}

	/**
	 * Fills the form with the simulations that have variables.
	 */
	public void fillForm() {
		// Only simulations for which hasVars(sim) is true are listed. The modified flag is reset
		// because any earlier edits no longer match the list.
		Project proj = Browser.getBrowserFrame().getCurrentProject();
		List<FrmSimulation> simulations = proj.getManagerListForType(FrmSimulation.class);
		List<FrmSimulation> simCVs = new ArrayList<FrmSimulation>();
		for(int i=0; i<simulations.size(); i++){
			FrmSimulation sim = simulations.get(i);
			if(hasVars(sim)){
				simCVs.add(sim);
			}
		}
		_simulationCombo.setModel(new RmaListModel(false, simCVs));		
		setModified(false);
	}
	
	/**
	 * Pairs program order items with model alternatives by index. A null list or lists of
	 * different sizes count as having no variables, and one passing pair (checked with checkAll
	 * false) is enough.
	 */
	protected boolean hasVars (WatSimulation sim){
		if(sim == null){
			return false;
		}
		List<ModelAlternative> modelAlts = sim.getModelAlternativeList();
		List<ProgramOrderItem> pois = sim.getProgramOrderItemList();
		if(pois == null || modelAlts == null || pois.size() != modelAlts.size()){
			return false;
		}
		for(int i=0; i<pois.size(); i++){
			if(this.hasVars(pois.get(i), modelAlts.get(i), false)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Selects the simulation whose name equals simName; a null or empty name, or no match, changes
	 * nothing. The selection is posted to the event queue, and once it has taken effect
	 * initialFill returns early because a simulation is selected.
	 */
	public void fillForm (String simName) {
		if(simName == null || simName.isEmpty()){
			return;
		}
		Object item;
		int count = _simulationCombo.getItemCount();
		for (int i = 0; i < count; i++) {
			item = _simulationCombo.getItemAt(i);
			if (item instanceof WatSimulation) {
				WatSimulation sim = (WatSimulation)item;
				if(simName.equals(sim.getName())){
					EventQueue.invokeLater(()->_simulationCombo.setSelectedItem(sim));
					return;
				}
			}
		}
	}

	
	/**
	 * Invoked when the selected simulation changes.
	 */
	private void simComboChangedAction() {
		// All state is cleared before loading, so lists from the previous simulation never mix
		// with the new ones; a null selection leaves everything empty.
		setModified(false);
		_mAltMap.clear();
		_mAltList.clear();
		_poiList.clear();
		_cVarLists.clear();
		_modelCombo.removeAllItems();
		WatSimulation sim = (WatSimulation) _simulationCombo.getSelectedItem();
		_currentSimulation = sim;
		if (sim != null) {
			// The wait cursor is restored in the finally block of finishSimComboChangedAction.
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			WatSimulationContainer parent = sim.getContainerParent();
			if (parent == null) {
				System.out.println("simComboChangedAction:no simulation parent");
			} else {
				// One list of active variables per program order item, in the order of the
				// simulation's items.
				List<List<E>> cvLists = getActiveVariables(sim);
				finishSimComboChangedAction(cvLists);
			}
		}
	}
	
	/**
	 * Completes the change of the selected simulation using the given active variable lists.
	 * 
	 * @param cvLists the active variables, one list per program order item
	 */
	protected void finishSimComboChangedAction(List<List<E>> cvLists) {
		// Rereads the selected simulation rather than taking it as an argument, so it fills
		// whatever is selected when it runs.
		WatSimulation sim = (WatSimulation) _simulationCombo.getSelectedItem();
		WatSimulationContainer parent = sim.getContainerParent();
		ProgramOrder po = parent.getProgramOrder();
		int modIdx = -1;
		try {
			if (po == null) {
				System.out.println("simComboChangedAction:no program order for " + parent);
				return; // can't fill anything
			}
			// Uses the full item and alternative lists, so every program order position gets an
			// entry; hasVars(sim) uses the other pair of lists.
			List<ProgramOrderItem> pois = sim.getAllProgramOrderItemList();
			List<ModelAlternative> modelAlts = sim.getAllModelAlternativeList();
			if (pois == null || modelAlts == null || cvLists == null) {
				return; // can't fill anything
			}
			// The three lists are matched by position, so different lengths fill nothing. The
			// return inside try still restores the cursor but skips the model selection and the
			// table refresh below.
			if (pois.size() != modelAlts.size() || pois.size() != cvLists.size()) {
				return; // can't fill anything
			}
			// A simulation picked again before its first retrieval ended is filled twice: the
			// lists are filled anew each time, not added to.
			_mAltMap.clear();
			_mAltList.clear();
			_poiList.clear();
			_cVarLists.clear();
			for (int i = 0; i < pois.size(); i++) {
				ProgramOrderItem poi = pois.get(i);
				ModelAlternative mAlt = modelAlts.get(i);
				List<E> cvList = cvLists.get(i);
				// A null entry becomes an empty list so later index lookups, selection and removal
				// can work on it.
				if (cvList == null) {
					cvList = new ArrayList<E>();
				}
				// Only pairs with variables reach the model combo, but every position goes into
				// the parallel lists to keep indexes aligned. With items [A, B], alternatives [a1,
				// b1] and only A passing, the map is {A: {a1}} and all three lists have length 2.
				if (hasVars(poi, mAlt, true)) {
					Set<ModelAlternative> set = _mAltMap.get(poi);
					if (set == null) {
						set = new HashSet<>();
						_mAltMap.put(poi, set);
					}
					set.add(mAlt);
				}
				_mAltList.add(i, mAlt);
				_poiList.add(i, poi);
				_cVarLists.add(i, cvList);
			}
			resetVarListValues(_cVarLists);
			// Combo order follows the map's key order, not the program order.
			List<ProgramOrderItem> poiCVs = new ArrayList<ProgramOrderItem>(_mAltMap.keySet());
			_modelCombo.setModel(new RmaListModel(false, poiCVs));
			// if there is at least one item, select it
			modIdx = _mAltMap.isEmpty() ? -1 : 0;
		} finally {
			setCursor(Cursor.getDefaultCursor());
		}
		// The same rule as initialFill: when the target index is already selected no event would
		// fire, so the action is called directly.
		if (_modelCombo.getSelectedIndex() == modIdx) {
			modelComboChangedAction();
		} else {
			_modelCombo.setSelectedIndex(modIdx);
		}
		refreshTable(_mAltList, _poiList, _cVarLists);
	}

	/**
	 * Hook called after the lists are rebuilt and before the model combo is filled; the default
	 * does nothing.
	 */
	protected void resetVarListValues(List<List<E>> cVarLists){
	}
	
	
	/**
	 * Invoked when the selected model changes.
	 */
	private void modelComboChangedAction() {
		ProgramOrderItem poi = (ProgramOrderItem) _modelCombo.getSelectedItem();
		fillModelAltCombo(poi);
	}
	
	/**
	 * Fill the list of model alternatives for the given POI
	 */
	@SuppressWarnings("unchecked")
	private void fillModelAltCombo(ProgramOrderItem poi) {
		// Lists the alternatives the map holds for the model and selects the first one; a null
		// model leaves the combo empty.
		_modelAltCombo.removeAllItems();
		if (poi != null) {
			Set<ModelAlternative> set = _mAltMap.get(poi);
			_modelAltCombo.setModel(new RmaListModel(false, set));
		}
		if (_modelAltCombo.getItemCount() > 0) {
			_modelAltCombo.setSelectedIndex(0);
		}
	}

	/**
	 * Invoked to select variables using a dual list dialog.
	 */
	private <G extends E> void selectVariablesAction() {
		// Offers the available variables of the chosen model and alternative, with the current
		// ones as the selected side. The current list is found through the alternative's first
		// position in _mAltList.
		ProgramOrderItem poi = (ProgramOrderItem) _modelCombo.getSelectedItem();
		ModelAlternative mAlt = (ModelAlternative) _modelAltCombo.getSelectedItem();
		if (mAlt == null) {
			System.out.println("Error: Unrecognized Model Alternative.");
			return;
		}
		List<E> availVariables = getAllAvailableVariables(poi, mAlt);
		List<E> curVar = _cVarLists.get(_mAltList.indexOf(mAlt));
		MoverDialog2 movVarsDialog = new MoverDialog2(this, true);
		movVarsDialog.setTitle("Select " + poi + " " + mAlt + " Variables");
		movVarsDialog.setAvailableListLabel(WatI18n.getI18n("VariableEditor.VarAvailLabel").getText());
		movVarsDialog.setSelectedListLabel(WatI18n.getI18n("VariableEditor.VarSelLabel").getText());
		movVarsDialog.setData(availVariables, curVar);
		movVarsDialog.setVisible(true);
		// A cancelled dialog leaves the current list and the modified flag unchanged.
		if (movVarsDialog.isCanceled()) {
			return;
		}
		List<Object> selectedObjectsList = movVarsDialog.getSelectedObjectsList();
		Object[] availableObjects = movVarsDialog.getAvailableObjects();
		movVarsDialog.dispose();
		// curVar is the same list object held in _cVarLists, so updating it changes what the table
		// and the save see.
		updateCurrentVariables(availVariables, curVar, selectedObjectsList, availableObjects);
		refreshTable(_mAltList, _poiList, _cVarLists);
	}
	
	/**
	 * Variables the model alternative itself offers in the selection dialog.
	 */
	protected abstract List<E> getAvailVariables (ProgramOrderItem poi, ModelAlternative mAlt);
	/**
	 * Extra variables the given graphic element offers for the model alternative; only asked for
	 * when _ge is set.
	 */
	abstract List<? extends E> getAvailVariables (ProgramOrderItem poi, ModelAlternative mAlt, GraphicElement ge);
	/**
	 * get a list of all available variables based on poi and model alt, including those of the graphic element if set
	 * @param poi
	 * @param mAlt
	 * @return
	 */
	private List<E> getAllAvailableVariables(ProgramOrderItem poi, ModelAlternative mAlt){
		// Concatenates the model's variables and then the graphic element's, drops null entries
		// and keeps duplicates; null lists add nothing.
		List<E> varList = new ArrayList<E>();
		List<E> availVars = this.getAvailVariables(poi, mAlt);
		if(availVars != null){
			for(E e:availVars){
				if(e != null){
					varList.add(e);
				}
			}
		}
		if(this._ge != null){
			List<? extends E> availableGEVars = this.getAvailVariables(poi, mAlt, this._ge);
			if(availableGEVars != null){
				for(E e:availableGEVars){
					if(e != null){
						varList.add(e);
					}
				}
			}
		}
		return varList;
	}
	
	
	/**
	 * Replaces the current variables with the ones selected in the dialog.
	 * 
	 * @param availVarList
	 * @param curVarList
	 * @param selectedObjectsList
	 * @param availableArray
	 */
	@SuppressWarnings("unchecked")
	protected <G> void updateCurrentVariables(List<E> availVarList, List<E> curVarList, List<Object> selectedObjectsList, Object availableArray[]) {
		// Replaces the contents of curVarList in place with the dialog's selection, in the
		// dialog's order; objects of any type are cast to E. An empty selection leaves the list
		// empty but still marks the editor modified.
		for(Object object: selectedObjectsList ){
			if(curVarList.contains(object)){
				_hasNewVars = true;
			}
		}
		curVarList.clear();
		for (Object obj : selectedObjectsList) {
			if(obj instanceof TrackableVariable){
				TrackableVariable<?> var = (TrackableVariable<?>) obj;
				curVarList.add((E) var);
			}
			else{
				curVarList.add((E)obj);
			}
		}
		setModified(true);
	}
	
	
	
	
	/**
	 * Invoked when the use clicks the Remove Variables button.
	 */
	private void remVarAction() {
		// Maps selected table rows back to positions in _cVarLists. A model row index is taken as
		// a position in all the lists joined in order.
		int[] rows = _varTable.getSelectedRows();
		if (rows == null || rows.length == 0) {
			System.out.println("Remove Variables: No rows selected.");
			return;
		}
		for (int k = 0; k < rows.length; k++) {
			rows[k] = _varTable.convertRowIndexToModel(rows[k]);
		}
		Arrays.sort(rows);
		// Rows are walked from last to first so that each removal does not shift the positions of
		// rows still to be removed. The selected view rows are first converted to model indexes
		// through the row sorter and put in ascending order.
		for (int k = rows.length - 1; k >= 0; k--) {
			// With list sizes [2, 3] and model row 3: the first list gives 0 + 2 > 3, false, so
			// soFar becomes 2; the second gives 2 + 3 > 3, so its element 3 - 2 = 1 is removed.
			int soFar = 0;
			for (int i = 0; i < _cVarLists.size(); i++) {
				List<E> cvs = _cVarLists.get(i);
				if (soFar + cvs.size() > rows[k]) {
					cvs.remove(rows[k] - soFar);
					break;
				} else {
					soFar += cvs.size();
				}
			}
		}
		setModified(true);
		refreshTable(_mAltList, _poiList, _cVarLists);
	}
	
	/**
	 * Sets the modified state - overloaded to alter title adding * when modified.
	 */
	public void setModified(boolean modified) {
		// Adds one trailing asterisk when modified and strips it when not; repeated calls add no
		// further asterisks. Clearing the flag also resets _hasNewVars.
		String title = this.getTitle();
		if (modified) {
			if (!title.endsWith("*")){
				title += "*";
				this.setTitle(title);
			}
		} else {
			if (title.endsWith("*")){
				title = title.substring(0,title.length() - 1);
				this.setTitle(title);
			}
			this._hasNewVars = false;
		}
		super.setModified(modified);
	}

	/**
	 * Asks the user whether to save the changes to the current simulation, and saves them if so.
	 */
	public void askToSave() {
		// Prompts only when there are edits and a simulation to save them to. Answering No neither
		// saves nor clears the modified flag.
		if(isModified() && this._currentSimulation != null){
			int opt = JOptionPane.showConfirmDialog(this,
					WatI18n.getI18n("VariableEditor.SaveMessg").format(_currentSimulation.getName()),
					WatI18n.getI18n("VariableEditor.SaveTitle").getText(), JOptionPane.YES_NO_OPTION);
			if (opt == JOptionPane.YES_OPTION) {
				this.saveForm(this._currentSimulation, this._cVarLists);
			}
		}
	}

	/**
	 * Prints the contents of the table to a printer.
	 */
	protected void printTableAction() {
		if (_currentSimulation == null) {
			return;
		}

		// The report shows the table with the current simulation, model and alternative names in
		// its header.
		PageText title = new PageText(_reportTitle, 2);
		_varTable.setPrintTitle(title);

		PageText other = new PageText(
				WatI18n.getI18n("VariableEditor.SimulationLabel").getText() + _currentSimulation.getName() + "\n"
				+ WatI18n.getI18n("VariableEditor.ModelLabel").getText() + ((ProgramOrderItem) _modelCombo.getSelectedItem()).getName() + "\n"
				+ WatI18n.getI18n("VariableEditor.ModelAltLabel").getText() + _modelAltCombo.getSelectedItem() + "\n", 
				2);
		_varTable.setPrintOtherInfo(other);
		_varTable.printData();
	}

	/**
	 * Invoked when the Copy action is selected, indicating the copy operation should be performed.
	 */
	protected void copyAction() {
		_varTable.copy();
	}

	/**
	 * Invoked when the Cut action is selected, indicating the cut operation should be performed.
	 */
	protected void cutAction() {
		_varTable.cut();
	}

	/**
	 * Invoked when the Paste action is selected, indicating the paste operation should be
	 * performed.
	 */
	protected void pasteAction() {
		_varTable.paste();
	}

	/**
	 * Invoked when the close menu action is selected, indicating the editor window should
	 * close.
	 */
	protected void closeWindowAction() {
		// The user is asked about saving before the window is hidden, and hiding stores the
		// window's size and location.
		askToSave();
		setVisible(false);
	}
	
	/**
	 * Invoked from ClosableDialog interface when the user clicks the close button of the window
	 */
	public boolean closeDialog() {
		// Always returns true, so the window closes whatever the answer to the save prompt.
		askToSave();
		return true;
	}
	
	/**
	 * Affects only later selections; variables already chosen stay in the lists.
	 */
	public void setGraphicElement(GraphicElement ge) {
		this._ge = ge;
	}
	
	/**
	 * Redraws the table from the current lists; subclasses can call it after changing them.
	 */
	public void refreshTable(){
		this.refreshTable(_mAltList, _poiList, _cVarLists);
	}
	
	/**
	 * Called once from buildControls; a row sorter is attached to the returned table's model.
	 */
	protected abstract RmaJTable buildTable();
	/**
	 * Must present the variables of all lists in _cVarLists order, because remVarAction maps model
	 * rows back through that order.
	 */
	protected abstract void refreshTable(List<ModelAlternative> mAltList, List<ProgramOrderItem> poiList, List<List<E>> cVarLists);
	/**
	 * Called when the table loses focus, with the same lists the table shows.
	 */
	protected abstract void backupTable(List<ProgramOrderItem> poiList, List<List<E>> cVarLists) ;
	/**
	 * Called with checkAll false to decide which simulations are listed and with true to decide
	 * which models and alternatives the combos offer.
	 */
	protected abstract boolean hasVars(ProgramOrderItem poi, ModelAlternative mAlt, boolean checkAll);
	/**
	 * Must return one list per item of the simulation's full program order list, or
	 * finishSimComboChangedAction fills nothing.
	 */
	protected abstract List<List<E>> getActiveVariables(WatSimulation sim);
	/**
	 * Receives every variable list of the simulation, aligned with its full program order item
	 * list.
	 */
	protected abstract void saveForm(WatSimulation sim, List<List<E>> lists);
}
