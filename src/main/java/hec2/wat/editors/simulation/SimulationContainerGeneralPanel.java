/*
 * Provides the editor tab where a user picks an alternative, an analysis period and a program
 * order for a simulation container, then turns those choices into saved simulations. It hosts an
 * FRM sub-panel and a swappable model-alternative list editor. fillPanel raises _isFillingPanel,
 * fills the combos and the editor, and pushes the selected program order to the editor. Combo
 * listeners route to action methods that refill the panel and notify the current editor. The
 * analysis period decides which editor implementation is shown. savePanel writes the selections
 * into the container, has the editor build simulations through a factory, gives each one a file
 * and can copy FRM settings from a chosen source simulation.
 */
package hec2.wat.editors.simulation;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.io.FileManagerImpl;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;
import hec.model.RunTimeWindow;

import hec2.editors.ProgramOrderEditor;
import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderItem;
import hec2.model.ProgramOrderManager;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatAlternative;
import hec2.wat.model.WatAnalysisPeriod;
import hec2.wat.model.WatProject;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.WatSimulationContainer;
import hec2.rts.skiprules.model.SkipRuleTable;
import hec2.wat.model.tracking.OutputTracker;
import hec2.wat.util.WatI18n;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJPanel;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;

/**
 * Class for general panel for simulation editor.
 */
public class SimulationContainerGeneralPanel extends AbstractEditorPanel
{
	private static final long serialVersionUID = 9171244884607737710L;
	/**
	 * The default warmup timesteps.
	 */
	public final static int DEFAULT_WARMUP_TIMESTEPS = 1;

	/**
	 * Tab title read from i18n in buildControls and returned by getTabname.
	 */
	private String _tabName;
	private RmaJComboBox<ProgramOrder> _programOrderCombo = new RmaJComboBox<>();
	private ButtonCmdPanel _cmdPanel;
	private RmaJComboBox<WatAlternative> _alternativeCombo = new RmaJComboBox<>();
	private RmaJComboBox<WatAnalysisPeriod> _analysisPeriodCombo = new RmaJComboBox<>();
	private JButton _selectButton;
	/**
	 * When non-null at fill time, the alternative combo is reduced to this single item and
	 * disabled; alternativeComboAction also updates it from the combo.
	 */
	private WatAlternative _alternative;
	/**
	 * Current period; its having events or not decides the editor type, and setAnalysisPeriod
	 * compares old and new values to decide whether to swap editors.
	 */
	private WatAnalysisPeriod _analysisPeriod;
	private WatSimulationContainer _simContainer;
	private WatProject _project;
	/**
	 * Set only for the duration of fillPanel so the combo and hydrologic actions, which themselves
	 * call fillPanel, do not recurse while combos are being refilled.
	 */
	private boolean _isFillingPanel;
	private SimulationContainerFrmPanel _frmPanel;
	private RmaJPanel _bottomPanel;
	/**
	 * Built lazily by getModelAltListEditor and replaced by setModelAltListEditor when the
	 * period's event status changes.
	 */
	private ModelAltListEditor _modelAltListEditor = null;
	private SimulationContainerEditor _parent;
	private JLabel _statusLabel;
	/**
	 * Read-only placeholder period shown when no period is left after filtering; savePanel and
	 * isValidPanel reject it by identity comparison.
	 */
	private WatAnalysisPeriod _noApAvailable;
	/**
	 * Optional container list used for period filtering and isExistingSimulation; null means the
	 * project's own container list is used.
	 */
	private List<WatSimulationContainer> _simContainers;

	/**
	 * Source simulation whose FRM settings savePanel copies into the new simulations; null means
	 * nothing is copied.
	 */
	private WatSimulation _copyFromSim;

	/**
	 * 
	 * @param parent
	 *            - parent
	 * @param alternative
	 *            - WatAlternative
	 * @param period
	 *            - WatAnalysisPeriod
	 */
	public SimulationContainerGeneralPanel( SimulationContainerEditor parent, WatAlternative alternative,
			WatAnalysisPeriod period)
	{
		// buildControls must run before addListeners, because the button and the FRM panel that
		// listeners attach to are created there.
		super(new GridBagLayout());

		_parent = parent;
		_alternative = alternative;
		_analysisPeriod = period;
		// The fields above must already be set, since building the bottom panel builds the first
		// editor from _analysisPeriod and _parent.
		buildControls();
		addListeners();
	}

	private void buildControls()
	{
		_tabName = WatI18n.getI18n("SimContainerGeneralPanel.TabName").getText();

		_noApAvailable = new WatAnalysisPeriod();
		_noApAvailable.setReadOnly(true);
		String name = WatI18n.getI18n("SimContainerGeneralPanel.NoApAvail.Name").getText();
		_noApAvailable.setName(name);

		this.setBorder(BorderFactory.createEtchedBorder());

		// The FRM panel must exist before addBottomPanel, because building the editor asks it for
		// the hydrologic alternative.
		_frmPanel = new SimulationContainerFrmPanel(_parent);
		_frmPanel.setBorder(BorderFactory.createEtchedBorder());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;

		// Boolean.getBoolean reads the system property hideFrm; when it is true the FRM panel is
		// still created and queried but not shown.
		if (!Boolean.getBoolean("hideFrm"))
		{
			this.add(_frmPanel, gbc);
		}

		addBottomPanel();
	}

	/**
	 * Rebuilds the bottom panel and adds it to this panel.
	 */
	protected void addBottomPanel()
	{
		// Removing the previous panel keeps a single bottom panel in grid row 1 when this is
		// called again after an editor swap.
		if (_bottomPanel != null)
		{
			this.remove(_bottomPanel);
		}
		_bottomPanel = buildBottomPanel();
		_bottomPanel.setBorder(BorderFactory.createEtchedBorder());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5555;
		this.add(_bottomPanel, gbc);
		// validate re-lays out the container so the replacement panel is displayed.
		this.validate();
	}

	private RmaJPanel buildBottomPanel()
	{
		// Grid: rows 0 to 2 hold a label in column 0 and a combo in columns 1 and up, the select
		// button sits at column 2 of row 2, the editor fills row 3 and the status label sits in
		// row 4.
		RmaJPanel bottomPanel = new RmaJPanel(new GridBagLayout());
		JLabel label = WatI18n.getI18n("SimContainerEditor.AltLabel").createJLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = RmaInsets.INSETS5505;
		bottomPanel.add(label, gbc);

		gbc = new GridBagConstraints();
		_alternativeCombo.setModifiable(true);
		label.setLabelFor(_alternativeCombo);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.gridwidth = 2;
		gbc.insets = RmaInsets.INSETS5505;
		bottomPanel.add(_alternativeCombo, gbc);

		label = WatI18n.getI18n("SimContainerEditor.AnalysisPeriodLabel").createJLabel();
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = RmaInsets.INSETS5505;
		bottomPanel.add(label, gbc);
		label.setLabelFor(_analysisPeriodCombo);

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.gridwidth = 2;
		gbc.insets = RmaInsets.INSETS5505;
		bottomPanel.add(_analysisPeriodCombo, gbc);

		label = WatI18n.getI18n("SimContainerEditor.ProgramListLabel").createJLabel();
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = RmaInsets.INSETS5505;
		bottomPanel.add(label, gbc);

		gbc = new GridBagConstraints();
		_programOrderCombo.setModifiable(true);
		// Wraps the combo's own renderer so drawing stays unchanged while a tooltip lists the
		// selected order's items.
		_programOrderCombo.setRenderer(new PoiToolTipComboBoxRenderer(_programOrderCombo.getRenderer()));
		label.setLabelFor(_programOrderCombo);
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		bottomPanel.add(_programOrderCombo, gbc);

		_selectButton = WatI18n.getI18n("SimContainerEditor.SelectButton").createJButton();
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 2;
		gbc.weightx = 0.0;
		gbc.gridheight = 1;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridwidth = 1;
		gbc.insets = RmaInsets.INSETS5505;
		bottomPanel.add(_selectButton, gbc);

		ModelAltListEditor editor = getModelAltListEditor();
		// The editor is added only if it is a Swing component; gbc is reused from the button, so
		// gridy goes from 2 to 3.
		if (editor instanceof JComponent)
		{
			JComponent editorComp = (JComponent) editor;
			gbc.gridwidth = 3;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.gridx = 0;
			gbc.gridy++;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = RmaInsets.INSETS5050;
			bottomPanel.add(editorComp, gbc);
		}

		// The status label shows red warnings such as the fractional-year message from
		// checkRuntimeWindow.
		_statusLabel = new JLabel("status") {

			// the status label is never disabled
			@Override
			public void setEnabled(boolean enabled)
			{
			}

			// Returning null for empty text suppresses an empty tooltip; otherwise the tooltip
			// repeats the label text, which helps when it is truncated.
			@Override
			public String getToolTipText(MouseEvent event)
			{
				String txt = this.getText();
				if (txt.isEmpty())
				{
					return null;
				}
				return txt;
			}
		};
		// A non-null tooltip registers the label with Swing's tooltip manager, so the overridden
		// getToolTipText(MouseEvent) is consulted.
		_statusLabel.setToolTipText("");
		_statusLabel.setForeground(Color.RED);
		// gbc still carries settings from the editor row, so each property the status row needs is
		// reset here.
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.gridwidth = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		bottomPanel.add(_statusLabel, gbc);

		return bottomPanel;
	}

	/**
	 * Get bottom panel
	 * @return bottom panel
	 */
	public JPanel getBottomPanel()
	{
		return _bottomPanel;
	}

	/**
	 * The first call happens during construction through buildBottomPanel, so after the
	 * constructor this field is non-null.
	 */
	ModelAltListEditor getModelAltListEditor()
	{
		if (null == _modelAltListEditor)
		{
			_modelAltListEditor = buildProgramEditorForAnalysisPeriod(getAnalysisPeriod());
		}
		return _modelAltListEditor;
	}

	/**
	 * Builds the model alternative list editor that fits the analysis period.
	 * @param analysisPeriod the analysis period
	 * @return a period event editor if the period has events, else the default editor
	 */
	protected ModelAltListEditor buildProgramEditorForAnalysisPeriod( WatAnalysisPeriod analysisPeriod)
	{
		// Uses whatever hydrologic alternative and program order are selected now; during
		// construction the program order combo has not been filled yet.
		ModelAlternative hsAlt = getHydroAlternative();
		ProgramOrder po = getProgramOrder();

		ModelAltListEditor retval;

		// A null period or one without events gets the default editor; only a period with events
		// gets the period-event editor.
		if (analysisPeriod != null && analysisPeriod.hasAnalysisPeriodEvents())
		{
			retval = new PeriodEventModelAltListEditor(_parent, analysisPeriod, hsAlt, po);
		}
		else
		{
			retval = new DefaultModelAltListEditor(_parent, analysisPeriod, hsAlt, po);
		}
		return retval;
	}

	private boolean isFrmSimulation() {
		return _frmPanel.isFrmSimulation();
	}
	
	private ProgramOrder getProgramOrder()
	{
		ProgramOrder po = (ProgramOrder) _programOrderCombo.getSelectedItem();
		return po;
	}

	private WatAnalysisPeriod getAnalysisPeriod() {
		return _analysisPeriod;
	}

	/**
	 * Rebuilding the bottom panel is what places the new editor on screen; just assigning the
	 * field would leave the old one visible.
	 */
	private void setModelAltListEditor( ModelAltListEditor editor)
	{
		_modelAltListEditor = editor;
		addBottomPanel();
	}

	/**
	 * Add listeners.
	 */
	protected void addListeners()
	{
		// Unlike the combo listeners below, this one does not filter out DESELECTED events; the
		// _isFillingPanel guard in the action still applies.
		_frmPanel.addHydrologicItemListener(new ItemListener() {

			@Override
			public void itemStateChanged( ItemEvent e)
			{
				hydrologicEventAlternativeComboAction();
			}

		});

		_selectButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed( ActionEvent e)
			{
				programOrderEditorAction();
			}

		});

		_alternativeCombo.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged( ItemEvent e)
			{
				// A combo selection change fires a DESELECTED event for the old item and a
				// SELECTED event for the new one, so skipping DESELECTED runs the action once per
				// change.
				if (e.getStateChange() == ItemEvent.DESELECTED)
				{
					return;
				}
				alternativeComboAction();

			}

		});

		_analysisPeriodCombo.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged( ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.DESELECTED)
				{
					return;
				}

				// The action is deferred to a later event-thread turn; if the selection changed
				// during fillPanel on that thread, the action runs after the flag has been reset
				// and will call fillPanel.
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run()
					{
						analysisPeriodComboAction();
					}
				});

			}
		});

		_programOrderCombo.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged( final ItemEvent e)
			{

				if (e.getStateChange() == ItemEvent.DESELECTED)
				{
					return;
				}
				programOrderComboAction();
			}
		});

	}

	/**
	 * Passes the selected program order to the model alternative list editor.
	 */
	protected void programOrderComboAction()
	{
		// The previous order is not tracked, so null is passed as the old value.
		ProgramOrder po = (ProgramOrder) _programOrderCombo.getSelectedItem();
		ModelAltListEditor editor = getModelAltListEditor();
		editor.programOrderChanged(null, po);
	}

	/**
	 * Opens the program order editor and refills the program order combo.
	 */
	public void programOrderEditorAction()
	{
		// The editor is constructed for its effect alone; the combo is then refilled from the
		// current project so changes to the order list show up.
		@SuppressWarnings("unused")
		ProgramOrderEditor editor = new ProgramOrderEditor(_parent, _project,
				true);
		fillProgramOrderCombo();

	}

	/**
	 * Alternative combo action.
	 * Sets _alternative to the selected item in the _alternativeCombo
	 */
	protected void alternativeComboAction()
	{
		// The selection is recorded even during filling; only the refill and the editor
		// notification are skipped then.
		_alternative = (WatAlternative) _alternativeCombo.getSelectedItem();
		
		if (_isFillingPanel)
			return;
			
		// Refilling reapplies period filtering against the newly selected alternative before the
		// editor is told about it.
		fillPanel(_simContainer);
		ModelAltListEditor editor = getModelAltListEditor();
		editor.watAlternativeChanged(null, _alternative);
	}

	/**
	 * Runs when the FRM panel's hydrologic alternative changes: it refills the panel, then hands
	 * the new hydrologic alternative to the editor.
	 */
	protected void hydrologicEventAlternativeComboAction()
	{
        if (_isFillingPanel)
            return;
        
		fillPanel(_simContainer);

		ModelAltListEditor editor = getModelAltListEditor();
		editor.hsAltChanged(null,getHydroAlternative());
	}
	
	protected ModelAlternative getHydroAlternative() {
		return _frmPanel.getHydrologicAlternative();
	}

	/**
	 * Analysis Period combo action.
	 */
	protected void analysisPeriodComboAction()
	{
		setAnalysisPeriod((WatAnalysisPeriod) _analysisPeriodCombo.getSelectedItem());
	}

	protected void setAnalysisPeriod(WatAnalysisPeriod selectedItem) {
		// The old period is kept so the editor swap and the editor notification can compare it
		// with the new one.
		WatAnalysisPeriod oldPeriod = _analysisPeriod;
		_analysisPeriod = selectedItem;
		
		// The editor may be swapped first so the refill and the change notification below reach
		// the editor matching the new period.
		updateProgramEditor(oldPeriod, _analysisPeriod);

	    if (!_isFillingPanel) {
	        fillPanel(_simContainer);
	    }

        // A null selection (for example, an emptied combo) skips the editor notification, but the
        // status check still runs.
        if(_analysisPeriod != null)
        {
	        ModelAltListEditor editor = getModelAltListEditor();
	        editor.analysisPeriodChanged(oldPeriod,selectedItem);
        }

		checkRuntimeWindow();
	}
	
	/**
	 * Sets the status label to a warning when an FRM simulation's run time window spans a
	 * fractional number of years: 2.5 years gives a remainder of 0.5 and shows the message, while
	 * 3.0 gives 0 and clears it. A non-FRM simulation, a null period or a null window leaves the
	 * text empty.
	 */
	protected void checkRuntimeWindow() {
		String msg = "";
		
		if (_analysisPeriod != null && _frmPanel.isFrmSimulation()) {
			RunTimeWindow rtw = _analysisPeriod.getRunTimeWindow();
			if (rtw != null) {
				double years = rtw.getNumberOfYearsWithFraction();
				if (((years % 1.0) != 0.0)) {
					msg = WatI18n.getI18n("SimContainerEditor.ApYearsMsg").getText();
				}
				else {
					msg = "";
				}
			}
			_statusLabel.setText(msg);
		}
		else {
			_statusLabel.setText(msg);
		}
	}

    /**
     * Rebuilds the program editor when only one of the periods has analysis period events.
     * @param oldAP the previous analysis period
     * @param newAP the new analysis period
     */
    protected void updateProgramEditor(WatAnalysisPeriod oldAP, WatAnalysisPeriod newAP) {
        // A null period counts as having no events; for example, going from a period without
        // events to one with events rebuilds as a period-event editor, while two periods without
        // events keep the current editor.
        boolean oldAPHasEvents = false;
        if (oldAP != null) {
            oldAPHasEvents = oldAP.hasAnalysisPeriodEvents();
        }
        
        boolean newAPHasEvents = false;
        if (newAP != null) {
            newAPHasEvents = _analysisPeriod.hasAnalysisPeriodEvents();
        }
        
        if (oldAPHasEvents != newAPHasEvents) {
            ModelAltListEditor editor = buildProgramEditorForAnalysisPeriod(_analysisPeriod);
            setModelAltListEditor(editor);
        }
    }

    protected void fillProgramOrderCombo() {
		// The list comes from the browser frame's current project rather than _project; with no
		// browser frame the combo is left as it was.
		BrowserFrame browserFrame = Browser.getBrowserFrame();
		if (browserFrame != null) {
			WatProject project = (WatProject) browserFrame.getCurrentProject();
			ProgramOrderManager pom = project.getProgramOrderManager();
			java.util.List<ProgramOrder> l = pom.getProgramOrderList();
			fillProgramOderCombo(l);
		}
	}

	/**
	 * @param l the program orders to show
	 */
	protected void fillProgramOderCombo(
			java.util.List<ProgramOrder> l) {
		// An existing container selects its own program order and locks the combo and the select
		// button away; a new container with exactly one order gets that order preselected.
		// Otherwise the selection is whatever the new model starts with.
		final RmaListModel<ProgramOrder> model = new RmaListModel<>(true, l);

		_programOrderCombo.setModel(model);
		if (_simContainer != null)
		{
			_programOrderCombo.setSelectedItem(_simContainer.getProgramOrder());
			_programOrderCombo.setEnabled(false);
			_selectButton.setVisible(false);
			
		}
		else if (model.getSize() == 1)
		{
			_programOrderCombo.setSelectedIndex(0);
			_programOrderCombo.setEnabled(true);
			_selectButton.setVisible(true);
		}
	}


	@Override
	public void fillPanel( NamedType dobj)
	{
		// The try/finally resets the flag even if filling throws, so later combo actions are not
		// silenced for good.
		_isFillingPanel = true;
		try {
		
			setSimulationContainer(dobj);
			boolean containerIsNull =  null == getSimulationContainer();
	
			if (!containerIsNull) {
				// _project comes from the container only when one is given; otherwise the value
				// from setProject is kept.
				_project = (WatProject) _simContainer.getProject();
			}
	
			// Order matters: the program order combo is filled before the editor, and
			// programOrderComboAction then pushes the chosen order into the editor.
			fillFrmPanel();
	
			fillProgramOrderCombo();
			fillCombos();
			fillModelAltListEditor();
	
			programOrderComboAction();
	
			// Filling is not a user edit, so the modified flag is cleared at the end.
			setModified(false);
		}
		finally {
			_isFillingPanel = false;
		}
	}

	/**
	 * @param dobj the object being edited
	 */
	private void setSimulationContainer( NamedType dobj) {
		// Anything that is not a container, null included, clears the current container.
		if (dobj instanceof WatSimulationContainer)
			{
				_simContainer = (WatSimulationContainer) dobj;
			}
			else
			{
				_simContainer = null;
			}
	}

	private WatSimulationContainer getSimulationContainer() {
		return _simContainer;
	}

	private void fillModelAltListEditor() {
		ModelAltListEditor editor = getModelAltListEditor();
		editor.fillPanel(_alternative, _analysisPeriod, _simContainer);
	}

	private void fillFrmPanel() {
		ModelAlternative hydroAlternative = getHydroAlternative();
		
		// The FRM combos are filled only while no hydrologic alternative is chosen, so an existing
		// choice is not reset on refill.
		if (hydroAlternative == null)
			_frmPanel.fillCombos();
	}

	protected void fillCombos() {
		// Alternatives are filled first, so period filtering sees the current alternative
		// selection; alternative filtering sees the period selected before this refill.
		fillAlternativeCombo();
		fillAnalysisPeriodCombo();
	}

	private void fillAnalysisPeriodCombo()
	{
		// A fixed period puts just that one item in the combo; otherwise all project periods are
		// listed, minus the filtered ones.
		if (_analysisPeriod != null)
		{
			_analysisPeriodCombo.addItemExclusive(_analysisPeriod);
		}
		else
			if (_project != null)
			{
				java.util.List<WatAnalysisPeriod> l = _project
						.getManagerListForType(WatAnalysisPeriod.class);
				filterAnalysisPeriods(l);

				// The placeholder keeps the combo from being empty; savePanel and isValidPanel
				// then reject it.
				if(l.isEmpty()) {
					l.add(_noApAvailable);
				}
				_analysisPeriodCombo.setModel(new RmaListModel<>(
						true, l));
				_analysisPeriodCombo.setEnabled(true);
			}
	}

	private void fillAlternativeCombo()
	{
		if (_alternative != null)
		{
			_alternativeCombo.setEnabled(false);
			_alternativeCombo.addItemExclusive(_alternative);
		}
		else
			if (_project != null)
			{
				java.util.List<WatAlternative> l = _project
						.getManagerListForType(WatAlternative.class);
				filterAlternativeCombo(l);

				_alternativeCombo.setModel(new RmaListModel<>(
						true, l));
				_alternativeCombo.setEnabled(true);
			}

	}

	/**
	 * 
	 * @param altList the alternatives to filter
	 */
	private void filterAlternativeCombo(
			java.util.List<WatAlternative> altList)
	{
		// Removes alternatives that already have a container, with no simulations, on the selected
		// period; objects are compared by identity, and with no period selected nothing is
		// removed. This uses the project's containers, not the list set through
		// setSimulationContainers.
		java.util.List<WatSimulationContainer> simContainers = _project
				.getManagerListForType(WatSimulationContainer.class);
		WatAnalysisPeriod watAp = (WatAnalysisPeriod) _analysisPeriodCombo
				.getSelectedItem();

		if(watAp == null) {
			return;
		}
		
		for (int i = 0; i < simContainers.size(); ++i)
		{
			WatSimulationContainer container = simContainers.get(i);

			// if the selected watAp is the same as the apoflist and if the
			// simlist is empty, then the we can remove the watalt from the
			// altlist
			if (container.getAnalysisPeriod() == watAp)
			{
				if (container.getSimulationList().isEmpty())
				{
					WatAlternative alt = container.getAlternative();
					if (alt != null)
					{
						altList.remove(alt);
					}
				}
			}
		}

	}

	/**
	 * 
	 * @param apList the analysis periods to filter
	 */
	private void filterAnalysisPeriods(java.util.List<WatAnalysisPeriod> apList) {
		// Mirror of the alternative filter: it removes periods that already have a container, with
		// no simulations, for the selected alternative, checked against getSimulationContainers.
		java.util.List<WatSimulationContainer> simContainers = getSimulationContainers();
		WatAlternative watAlt = (WatAlternative) _alternativeCombo.getSelectedItem();
		
		if (watAlt == null) {
			// the Ap list is filtered by the selected alternative, so there
			// must be one to filter by
			return;
		}

		for (int i = 0; i < simContainers.size(); ++i) {
			WatSimulationContainer container = simContainers.get(i);

			// if the selected watAlt is the same as the altOfList and if the
			// simlist is empty, then we can remove the watAp from the AplList
			if (container.getAlternative() == watAlt) {
				if (container.getSimulationList().isEmpty()) {
					WatAnalysisPeriod ap = container.getAnalysisPeriod();
					if (ap != null) {
						apList.remove(ap);
					}
				}
			}
		}

	}

	/**
	 * @return the set containers, or the project's containers if none are set
	 */
	private java.util.List<WatSimulationContainer> getSimulationContainers() {
		if (_simContainers == null) {
			return _project.getManagerListForType(WatSimulationContainer.class);
		} else {
		    return _simContainers;
		}
	}

	/**
	 * @param containers the simulation containers to check against
	 */
	public void setSimulationContainers(
			java.util.List<WatSimulationContainer> containers) {
		_simContainers = containers;
	}

	/**
	 * @see hec.gui.AbstractEditorPanel#getTabname()
	 */
	public String getTabname()
	{
		return _tabName;
	}


	/**
	 * @see hec.gui.AbstractEditorPanel#savePanel(hec.lang.NamedType)
	 */
	@Override
	public boolean savePanel( NamedType dobj)
	{
		// The editor saves its own state before the container fields are written.
		ModelAltListEditor editor = getModelAltListEditor();
		editor.savePanel(dobj);

		// The passed object wins when it is a container; otherwise the container from the last
		// fillPanel is used.
		WatSimulationContainer container = _simContainer;
		if (dobj instanceof WatSimulationContainer)
		{
			container = (WatSimulationContainer) dobj;
		}
		// _alternative must be non-null here, since the project is taken from it.
		_project = (WatProject) _alternative.getProject();
		
		ProgramOrder po = (ProgramOrder) _programOrderCombo.getSelectedItem();
		
		boolean newProgramOrder = false;
		// The selected order must be non-null, which isValidPanel checks; equality drives
		// newProgramOrder, which later causes each new simulation to be read back.
		if (!po.equals(container.getProgramOrder()))
		{
			container.setProgramOrder(po);
			newProgramOrder = true;
		}

		WatAnalysisPeriod ap = (WatAnalysisPeriod) _analysisPeriodCombo.getSelectedItem();
		
		if(ap == _noApAvailable)
		{
			// Returning false here leaves the container's alternative and period unchanged.
			return false; // trying to save with the "no analysis period available" placeholder selected
		}
		
		container.setAlternative((WatAlternative) _alternativeCombo.getSelectedItem());
		container.setAnalysisPeriod(ap); 

		String name = container.getName();


		// The editor calls back into this factory: simulations come from the FRM panel, and model
		// alternatives are blank ones named by program, one per program order item in item order,
		// so an order with 3 items gives 3 alternatives.
		WatSimulationFactory factory = new WatSimulationFactory()
		{
			public WatSimulation buildSimulation()
			{
				WatSimulation sim = _frmPanel.buildSimulation();
				return sim;
			}

			public List<ModelAlternative> buildModelAlternativeList( ProgramOrder po)
			{
				List<ProgramOrderItem> poiList = po.getProgramOrderItemList();
				List<ModelAlternative> models = new ArrayList<ModelAlternative>(poiList.size());
				for (int i = 0; i < poiList.size(); i++)
				{
					ProgramOrderItem poi = poiList.get(i);
					ModelAlternative malt = new ModelAlternative();
					malt.setProgram(poi.getName());
					models.add(malt);
				}
				return models;
			}
		};
		// The editor decides how many simulations to build and how they are named, starting from
		// the container name.
		List<WatSimulation> sims = editor.buildSimulations(factory, name, container);

		for (WatSimulation sim : sims)
		{
			
			if (sim != null)
			{
				sim.setProject(_project);
                
                // Each simulation file lives at the project's wat/sims folder, named from the
                // simulation name with a .simulation suffix, so each simulation built here gets
                // its own path.
                String fileName = _project.getProjectDirectory();
                fileName = RMAIO.concatPath( fileName, "wat" );
                fileName = RMAIO.concatPath( fileName, "sims" );
                fileName = RMAIO.concatPath( fileName, RMAIO.userNameToFileName( sim.getName() ).concat( ".simulation" ) );

                sim.setFile(FileManagerImpl.getFileManager().getFile(fileName));
				
				// The link is set in both directions: the simulation points to its container and
				// the container lists the simulation.
				sim.setSimulationContainer(container);
				container.addSimulation(sim);
				
				// FRM settings are copied only when both the source and the new simulation are FRM
				// simulations.
				if (_copyFromSim instanceof FrmSimulation && sim instanceof FrmSimulation) {
					FrmSimulation frmSim = (FrmSimulation) sim;
					FrmSimulation copyFromFrmSim = (FrmSimulation) _copyFromSim;

					copyFrmSimInfo(copyFromFrmSim, frmSim);
				}
				// Each simulation is saved; when the program order changed, it is then read back
				// from the file just written.
				sim.saveData();
				if (newProgramOrder)
				{
					sim.readData();
				}
			}
		}


		return true;
	}

	/**
	 * @param copyFromFrmSim the simulation to copy from
	 * @param destFrmSim the simulation to copy to
	 */
	protected static void copyFrmSimInfo(FrmSimulation copyFromFrmSim,
			FrmSimulation destFrmSim) {
		// Output tracker settings are copied only when both use an equal program order; a failed
		// deep clone of the variable lists is printed, and the rest of the copy still runs.
		if (destFrmSim.getProgramOrder().equals(copyFromFrmSim.getProgramOrder())) {
			// program order is the same so we can move keep info about these
			OutputTracker destOutTracker = destFrmSim.getOutputTracker();
			OutputTracker srcOutTracker = copyFromFrmSim.getOutputTracker();
			destOutTracker.setFreqVarListList(srcOutTracker.getFreqVarListList());
			destOutTracker.setPlottingPositionMethod(srcOutTracker.getPlottingPositionMethod());
			try {
                destOutTracker.setVarListList(srcOutTracker.getVarListListDeepClone());
            } catch (CloneNotSupportedException e) {
                System.out.println("savePanel: failed to clone output tracker list " + e);
            }
		}
		
		List<ModelAlternative> destModelAlts = destFrmSim.getAllModelAlternativeList();
		List<ModelAlternative> srcModelAlts = copyFromFrmSim.getAllModelAlternativeList();
                        
		// Skip rules go to the first destination model alternative with the same name and program;
		// each source table is cloned before being set.
		for (int i = 0; i < srcModelAlts.size(); ++i) {
			ModelAlternative srcModelAlt = srcModelAlts.get(i);
			if (srcModelAlt != null) {
				SkipRuleTable rules = copyFromFrmSim.getSkipRulesFor(srcModelAlt);
				if (rules != null) {
					rules = rules.clone();
					for (int j = 0; j < destModelAlts.size(); ++j) {
						ModelAlternative destModelAlt = destModelAlts.get(j);
						if (destModelAlt != null && destModelAlt.getName().equals(srcModelAlt.getName()) && destModelAlt.getProgram().equals(srcModelAlt.getProgram())) {
							destFrmSim.setSkipRulesFor(destModelAlt, rules);
							break;
						}
					}
				}
			}
		}
		
		List<String> filters = copyFromFrmSim.getKeepOutputFilters();
		if (filters != null) {
			// The filter list is copied into a new list before being set on the destination.
			filters = new ArrayList<String>(filters);
			destFrmSim.setKeepOutputFilters(filters);
		}

		// always set this even if null or we'll set it to the opposite of what it really is .. this is an enabled based one
        boolean useFilters = copyFromFrmSim.useKeepOutputFilters();
		destFrmSim.setUseKeepOutputFilters(useFilters);
		
		Map<ModelAlternative, Long> seeds = copyFromFrmSim.getUserSeeds();
		if (seeds != null) {
			Map<ModelAlternative, Long> destSeeds = new LinkedHashMap<ModelAlternative, Long>();
			Set<ModelAlternative> srcModelAltSet = seeds.keySet();
			Iterator<ModelAlternative> srcIter = srcModelAltSet.iterator();
			while (srcIter.hasNext()) {
				ModelAlternative srcModelAlt = srcIter.next();
				if (srcModelAlt == null) {
					continue;
				}
				// A seed is carried over only if the source alternative is found in the
				// destination list by equals, and is then stored under the destination entry
				// matched by name and program.
				int idx = destModelAlts.indexOf(srcModelAlt);
				if (idx > -1) {
					Long seed = seeds.get(srcModelAlt);
					if (seed != null) {
						for (int j = 0; j < destModelAlts.size(); ++j) {
							ModelAlternative destModelAlt = destModelAlts.get(j);
							if (destModelAlt != null && destModelAlt.getName().equals(srcModelAlt.getName()) && destModelAlt.getProgram().equals(srcModelAlt.getProgram())) {
								destSeeds.put(destModelAlt, seed);
								break;
							}
						}
					}
				}
			}
			// Destination seeds are replaced only when at least one seed was matched; otherwise
			// the destination keeps its existing seeds.
			if (!destSeeds.isEmpty()) {
				destFrmSim.setUserSeeds(destSeeds);
			}
		}
		
		// always set this even if null or we'll set it to the opposite of what it really is
		boolean useSeeds = copyFromFrmSim.useUserSeeds();
		destFrmSim.setUseUserSeeds(useSeeds);
		
        // Refreshes the destination's output variables after all settings have been copied.
        destFrmSim.updateOutputVariables();
	}

	/**
	 * Checks whether the selected Alternative and Analysis Period already
	 * have a simulation container.
	 * 
	 * @return true if a container uses the same Alternative and Analysis
	 *         Period
	 */
	boolean isExistingSimulation() {
		// Containers match by identity on both the alternative and the period, checked against
		// getSimulationContainers.
		WatAlternative alt = (WatAlternative) _alternativeCombo
				.getSelectedItem();
		WatAnalysisPeriod ap = (WatAnalysisPeriod) _analysisPeriodCombo
				.getSelectedItem();

		java.util.List<WatSimulationContainer> containerList = getSimulationContainers();

		for (int i = 0; i < containerList.size(); ++i) {
			WatSimulationContainer container = containerList.get(i);
			if ((container.getAlternative() == alt)
					&& (container.getAnalysisPeriod() == ap)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * @see hec.gui.AbstractEditorPanel#isValidPanel()
	 */
	public boolean isValidPanel() {
        // Checks run in order and the first failure shows a warning dialog and returns false; a
        // non-null message from the FRM panel means its options are invalid.
        String msg = _frmPanel.isValidPanel();
        if (msg != null) {
            JOptionPane.showMessageDialog(this,
                 msg ,"Frm Panel has invalid options", JOptionPane.WARNING_MESSAGE);
            return false;
        }
		
		Object selected = _programOrderCombo.getSelectedItem();
		if (selected == null) {
			JOptionPane.showMessageDialog(this,
					WatI18n.getI18n("SimContainerEditor.NoProgramOrderSelectedMsg").getText(), 
					WatI18n.getI18n("SimContainerEditor.NoProgramOrderSelectedMsg.Title").getText(),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		selected = _alternativeCombo.getSelectedItem();
		if (selected == null) {
			JOptionPane.showMessageDialog(this,
					WatI18n.getI18n("SimContainerEditor.NoAlternativeSelectedMsg").getText(), 
					WatI18n.getI18n("SimContainerEditor.NoAlternativeSelectedMsg.Title").getText(),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		selected = _analysisPeriodCombo.getSelectedItem();
		if (selected == null) {
			JOptionPane.showMessageDialog(this,
					WatI18n.getI18n("SimContainerEditor.NoPeriodSelectedMsg").getText(), 
					WatI18n.getI18n("SimContainerEditor.NoPeriodSelectedMsg.Title").getText(),
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		WatAnalysisPeriod ap = (WatAnalysisPeriod) _analysisPeriodCombo.getSelectedItem();
		// The placeholder is a non-null selection, so it needs its own identity check after the
		// null checks.
		if (ap == _noApAvailable) {
				JOptionPane.showMessageDialog(this,
						WatI18n.getI18n("SimContainerEditor.InvalidApSelectedMsg").format(ap.getName()), 
						WatI18n.getI18n("SimContainerEditor.InvalidApSelectedMsg.Title").getText(),
						JOptionPane.WARNING_MESSAGE);
				return false;
		}
		ModelAltListEditor editor = getModelAltListEditor();
		// All panel checks passed, so the result now rests on the editor's own check.
		return editor.isValidPanel();
	}

	/**
	 * @param project the project
	 */
	public void setProject(WatProject project) {
		_project = project;
		
	}


	/**
	 * @param existingSim the simulation to copy settings from
	 */
	public void setCopyFromSimulation(WatSimulation existingSim) {
		_copyFromSim = existingSim;
		// A null source only clears the field; the FRM panel, the editor and the combo keep their
		// state.
		if (existingSim == null)
			return;
		if (existingSim instanceof FrmSimulation) {
			FrmSimulation frmSim = (FrmSimulation) existingSim;
			_frmPanel.setCopyFromSimulation(frmSim);
		}
		// The editor field is used directly; it is non-null once construction has built the bottom
		// panel.
		_modelAltListEditor.setCopyFromSimulation(existingSim);
		if(existingSim.getContainerParent() != null)
		{
			// When the source belongs to a container, that container's program order is selected
			// if the combo holds an equal item.
			ProgramOrder po = existingSim.getContainerParent().getProgramOrder();
			selectCombo(_programOrderCombo,po);
		}
	}
	private static void selectCombo(RmaJComboBox combo, Object obj)
	{
		// A null value clears the selection; a value not found among the items leaves the
		// selection unchanged; items are compared with equals.
		if(obj == null)
		{
			combo.setSelectedIndex(-1);
			return;
		}
		int itemCount = combo.getItemCount();
		for(int i = 0; i< itemCount; i++)
		{
			if(obj.equals(combo.getItemAt(i)))
			{
				combo.setSelectedIndex(i);
				return;
			}
		}
	}

	/**
	 * Gets the length of the run in years.
	 * @return the length of the run in years.
	 */
	public int getYearsInSimulation() {
		// Whole years only, unlike the fractional check in checkRuntimeWindow; the period and its
		// run time window must be non-null.
		return _analysisPeriod.getRunTimeWindow().getNumberOfYears();
	}

	protected class PoiToolTipComboBoxRenderer implements ListCellRenderer {

		/**
		 * The builder is reused across calls and emptied before each tooltip is built.
		 */
		StringBuilder _builder;

		private ListCellRenderer _origRenderer;

		/**
		 * @param origRenderer the renderer that draws the cells
		 */
		public PoiToolTipComboBoxRenderer(ListCellRenderer origRenderer) {
			_origRenderer = origRenderer;
			_builder = new StringBuilder();
		}

		public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// Only the selected ProgramOrder gets a tooltip, one HTML line per item's string form;
			// any other cell clears the list tooltip.
			if (isSelected && (value instanceof ProgramOrder))
			{
				ProgramOrder po = (ProgramOrder) value;
				if (_builder.length() > 0)
				{
					_builder.delete(0, _builder.length());
				}
				java.util.List<ProgramOrderItem> pois = po.getProgramOrderItemList();
				_builder.append("<html>");
				for (int i = 0; i < pois.size(); i++)
				{
					_builder.append(pois.get(i));
					_builder.append("<br>");
				}

				list.setToolTipText(_builder.toString());
			}else {
				list.setToolTipText(null);
			}
			// Drawing is always delegated to the wrapped renderer, so only the tooltip differs.
			return _origRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		}

	}

}
