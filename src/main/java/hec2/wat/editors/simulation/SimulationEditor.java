/*
 * Provides a dialog that edits one simulation: its name and description, the Simulation tab
 * settings, and, for an FrmSimulation, the FRA realization and seed settings and the output
 * keep-filters. The constructors build the controls and the toolbar, then fillForm loads the
 * simulation into three inner tab panels. Those panels read and write the dialog's shared
 * _simulation field rather than taking it as a parameter. saveForm writes the panels back in a
 * fixed order, and the FRA panel can veto the save. A changed name then goes through a duplicate
 * check, a new file path and a rename.
 */
package hec2.wat.editors.simulation;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.gui.NameDescriptionPanel;
import hec.model.OutputVariable;
import hec.model.RunTimeWindow;

import hec2.editors.ProgramOrderEditor;
import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderManager;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.command.RenameSimulationCmd;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatAnalysisPeriod;
import hec2.wat.model.WatProject;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.WatSimulationContainer;
import hec2.wat.model.tracking.OutputTracker;
import hec2.wat.util.WatI18n;
import hec2.watershed.model.StudyProject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJList;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.swing.table.AbstractRmaTableModel;
import rma.swing.table.MleHeadRenderer;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Dialog that edits one WatSimulation. Its tabs are inner classes so they can reach _simulation,
 * getYearsInTimeWindow and getNumYearsFldValue directly, and setModified keeps a trailing '*' in
 * the title in step with the modified flag.
 */
public class SimulationEditor extends RmaJDialog {

    private JTabbedPane _tabbedPane;
    private SimulationInfoPanel _simInfoPanel;
    private FraInfoPanel _fraInfoPanel;

    /**
     * Holds the editable name and description; SimulationInfoPanel.savePanel reads the description
     * from here and saveForm reads the name.
     */
    private NameDescriptionPanel _nameDescPanel;
    private ButtonCmdPanel _cmdPanel;
    /**
     * The simulation being edited, set by fillForm and read by all three inner panels; null until
     * one is loaded, in which case saveForm writes nothing and returns true.
     */
    private WatSimulation _simulation;
    private JPanel _centerPanel;

    /**
     * Built by buildToolbar but placed in the dialog's north area only by fillForm, and only for a
     * modeless editor showing an FrmSimulation.
     */
    private JToolBar _toolbar;
    private BrowserAction _convergenceAction;
    private BrowserAction _saveFlagAction;
    private BrowserAction _skipFlagAction;


    /**
     * Declared on the dialog but created inside SimulationInfoPanel.buildControls; it holds the
     * hydrologic panel and the models table.
     */
    private JPanel _modelsPanel;
    private OutputPanel _outputPanel;

    /**
     * The call order matters: fillForm may attach the toolbar, so buildToolbar must run first, and
     * setSizeAndLocation packs only after the form holds its data.
     */
    public SimulationEditor(Frame owner, boolean modal, WatSimulation simulation) {
        super(owner, modal);
        buildControls();
        buildToolbar();
        fillForm(simulation);
        setSizeAndLocation();
    }

    /**
     * Same build sequence as the Frame-owned constructor, for an editor opened from another
     * dialog.
     */
    public SimulationEditor(Dialog owner, boolean modal, WatSimulation simulation) {
        super(owner, modal);
        buildControls();
        buildToolbar();
        fillForm(simulation);
        setSizeAndLocation();
    }

    /**
     * Builds an editor with no owner; fillForm(null) returns right after clearForm, leaving
     * _simulation null and all three tabs in place.
     */
    public SimulationEditor() {
        buildControls();
        buildToolbar();
        fillForm(null);
        setSizeAndLocation();
    }

    /**
     * Lays the dialog out as one column: the name and description across row 0, the tabbed pane
     * taking all spare height, and the command buttons at grid row 20 beneath the tabs. Tabs are
     * added in the fixed order Simulation, FRA, Output; fillForm relies on Simulation being index
     * 0 when it strips the others.
     */
    protected void buildControls() {
        // This property is switched on while the editor is open and set back to false in
        // setVisible(false); it is set before any of the panels' text fields are created.
        System.setProperty("TextFieldUseRemoveListener", "true");
        getContentPane().setLayout(new BorderLayout());
        _centerPanel = new JPanel(new GridBagLayout());
        getContentPane().add(_centerPanel, BorderLayout.CENTER);
        setTitle(WatI18n.getI18n("SimulationEditor.Title").getText());

        GridBagConstraints gbc = null;
        _nameDescPanel = new NameDescriptionPanel(1L);
        // Boolean.getBoolean is true only when the system property exists and equals "true"
        // ignoring case, so by default the name field is read-only.
        _nameDescPanel.setNameEditable(Boolean.getBoolean("Wat.Simulation.canRename"));
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;

        gbc.gridwidth = GridBagConstraints.REMAINDER;

        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS0000;
        _centerPanel.add(_nameDescPanel, gbc);

        _tabbedPane = new JTabbedPane();
        // RELATIVE places the tab pane in the next row after the name panel, and weighty 1.0 gives
        // it all extra vertical space when the dialog is resized.
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        _centerPanel.add(_tabbedPane, gbc);

        _simInfoPanel = new SimulationInfoPanel();
        _tabbedPane.addTab(_simInfoPanel.getTabTitle(), _simInfoPanel);

        _fraInfoPanel = new FraInfoPanel();
        _tabbedPane.addTab(_fraInfoPanel.getTabTitle(), _fraInfoPanel);

        _outputPanel = new OutputPanel();
        _tabbedPane.addTab(_outputPanel.getTabTitle(), _outputPanel);

        _cmdPanel = new ButtonCmdPanel(12);
        // Row 20 lies beyond the rows used above, so the button panel sits at the bottom of the
        // grid.
        gbc.gridx = 0;
        gbc.gridy = 20;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5555;
        _centerPanel.add(_cmdPanel, gbc);
        // Listeners are attached last, once _cmdPanel exists.
        addListeners();
    }

    /**
     * Looks up three shared browser actions by name and skips any that is not found. The
     * convergence and save-flag actions also need their system properties set to "true".
     * FRA.UsesConvergence is the same switch that hides the convergence fields in FraInfoPanel.
     * The skip-flag action only has to be found.
     */
    protected void buildToolbar() {
        _toolbar = new JToolBar();
        _convergenceAction = BrowserAction.findAction("", "convergenceEditorAction");
        if (_convergenceAction != null && Boolean.getBoolean("FRA.UsesConvergence")) {
            _toolbar.add(_convergenceAction);
        }
        _saveFlagAction = BrowserAction.findAction("", "saveFlagEditorAction");
        if (_saveFlagAction != null && Boolean.getBoolean("FRA.UsesSaveFlags")) {
            _toolbar.add(_saveFlagAction);
        }
        _skipFlagAction = BrowserAction.findAction("", "skipFlagEditorAction");
        if (_skipFlagAction != null) {
            _toolbar.add(_skipFlagAction);
        }
    }

    /**
     * Event ID 8 hides the dialog only when saveForm succeeds, so a duplicate name or an invalid
     * life-cycle length keeps it open with the user's edits. ID 4 hides it without saving, and any
     * other ID is ignored.
     */
    protected void addListeners() {
        _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
            @Override
            public void buttonCmdActionPerformed(ActionEvent e) {
                switch (e.getID()) {
                    case 8:
                        if (saveForm()) {
                            setVisible(false);
                        }
                        break;
                    case 4:
                        setVisible(false);
                        break;
                }
            }
        });
    }

    /**
     * Rounded-up number of years shown in the analysis period field; FraInfoPanel.savePanel uses
     * it as the time window length when turning realizations into life cycles.
     */
    public int getNumYearsFldValue() {
        return _simInfoPanel.getNumYearsFldValue();
    }

    /**
     * Packs to the preferred size and centres on the owner first. When a browser frame exists, a
     * size and location stored under the "SimulationEditor" key then override these;
     * setVisible(false) saves under the same key.
     */
    private void setSizeAndLocation() {
        pack();
        setLocationRelativeTo(getParent());
        BrowserFrame browserFrame = Browser.getBrowserFrame();
        if (browserFrame != null) {
            browserFrame.getPreferences().setWindowSizeLocation(this, "SimulationEditor");
        }
    }

    /**
     * Modified events are suppressed while the controls are loaded, and the previous suppression
     * state is restored in finally, including on the early return for a null simulation. The FRA
     * and Output panels are filled only for an FrmSimulation; any other simulation loses every tab
     * after index 0.
     */
    public void fillForm(WatSimulation simulation) {

        boolean wasIgnoring = isIgnoreModifiedEvents();
        setIgnoreModifiedEvents(true);
        try {
            clearForm();
            // Assigned before any panel is filled, because each fillPanel reads _simulation
            // directly.
            _simulation = simulation;
            if (simulation == null) {
                return;
            }

            _nameDescPanel.setName(simulation.getName());
            _nameDescPanel.setDescription(simulation.getDescription());
            _simInfoPanel.fillPanel();
            // Only an FrmSimulation carries FRA and output settings, so only then are those two
            // tabs filled.
            if (_simulation instanceof FrmSimulation) {
                _fraInfoPanel.fillPanel();
                _outputPanel.fillPanel();
                // Only a modeless editor gets the toolbar.
                if (!isModal()) {
                    getContentPane().add(_toolbar, BorderLayout.NORTH);
                }
            } else {
                // Removing from the highest index down keeps the remaining indices valid, leaving
                // just the Simulation tab at index 0.
                for (int i = _tabbedPane.getTabCount() - 1; i > 0; --i) {
                    _tabbedPane.removeTabAt(i);
                }
            }
        } finally {
            setIgnoreModifiedEvents(wasIgnoring);
        }
        // Posted to the event queue so it runs after events already pending from filling the
        // controls; a modified flag set by any of those is cleared and the title loses its '*'.
        // The early return for a null simulation skips this.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                setModified(false);
            }
        });
    }

    /**
     * Whole years of the container's analysis-period run time window, never below 1: no container
     * or no analysis period gives 1, and a 0-year window also becomes 1. FraInfoPanel.fillPanel
     * divides by this, so the clamp also keeps that division from dividing by zero. _simulation
     * must be non-null.
     */
    public int getYearsInTimeWindow() {
        int yearsInTimeWindow = 1;
        WatSimulationContainer parent = _simulation.getContainerParent();
        if (parent != null) {
            WatAnalysisPeriod ap = parent.getAnalysisPeriod();
            if (ap != null) {
                RunTimeWindow rtw = ap.getRunTimeWindow();
                // Uses the whole-year count, not the fractional count shown in the years field.
                yearsInTimeWindow = rtw.getNumberOfYears();
                if (yearsInTimeWindow < 1) {
                    yearsInTimeWindow = 1;
                }
            }
        }
        return yearsInTimeWindow;
    }

    /**
     * Writes every panel into the simulation, then handles a name change. Returns false, keeping
     * the dialog open, when the FRA panel rejects its life-cycle settings or when the new name
     * belongs to another simulation. Panels saved before a false return have already written their
     * values into the simulation object.
     */
    protected boolean saveForm() {
        if (_simulation == null) {
            return true;
        }
        // The Simulation tab is saved first and cannot fail; for an FrmSimulation the FRA tab may
        // still reject the form after this.
        _simInfoPanel.savePanel();
        if (_simulation instanceof FrmSimulation) {
            // A false result here stops the save before the output filters, the tracker sync and
            // the rename are reached.
            if (!_fraInfoPanel.savePanel()) {
                return false;
            }
            _outputPanel.savePanel();

            // make sure output tracker is in sync
            int size = _simulation.getAllModelAlternativeList().size();
            OutputTracker ot = ((FrmSimulation) _simulation).getOutputTracker();
            List ovList = ot.getVarListList();

            // The tracker needs one variable list per model alternative. When its list is missing
            // or the count differs, it is replaced with that many empty lists and the old entries
            // are dropped: with 3 alternatives and a tracker holding 2 lists, 3 new empty lists
            // are set.
            if (ovList == null || ovList.size() != size) {
                ArrayList<List<OutputVariable>> varList = new ArrayList<List<OutputVariable>>();
                for (int i = 0; i < size; i++) {
                    varList.add(new ArrayList());
                }
                ((FrmSimulation) _simulation).getOutputTracker().setVarListList(varList);
            }
        }
        _simulation.setModified(true);

        String newName = _nameDescPanel.getName();
        // The rename path runs only when the name field differs from the current name, compared
        // case-sensitively.
        if (!newName.equals(_simulation.getName())) {

            // force the current project to be the container's
            _simulation.getContainerParent().setProject(Project.getCurrentProject());

            _simulation.getContainerParent().reloadSimulationList();
            WatSimulation sim = (WatSimulation) _simulation.getProject().
                    getManager(newName, WatSimulation.class);
            // A match that is the edited simulation itself is not a conflict; any other simulation
            // with the new name stops the save with a message, before the file path is built.
            if (sim != null && sim != _simulation) {
                JOptionPane.showMessageDialog(this,
                        WatI18n.getI18n("SimulationEditor.DuplicateSimNameMsg").format(newName));
                return false;
            }
            // The new file stays in the current file's directory and keeps the current file's
            // extension; only the base name is derived from the new name through
            // RMAIO.userNameToFileName.
            RmaFile file = _simulation.getFile();
            String dir = file.getParent() + RmaFile.separator;
            String newFile = RMAIO.userNameToFileName(newName) + RMAIO.getFileExtension(file.getPath());
            newFile = dir + newFile;

            // The rename command is given the new name, the current description and the new path;
            // the created object is not kept.
            new RenameSimulationCmd(_simulation, newName, _nameDescPanel.getDescription(), newFile);
            // Modified is set again only when saveData reports success.
            if(_simulation.saveData()){
                _simulation.setModified(true);
            }

            // save the renamed simulations
            _simulation.getContainerParent().setModified(true);
            _simulation.getContainerParent().saveData();


        }
        return true;
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (!visible) {
            System.setProperty("TextFieldUseRemoveListener", "false");
            Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, "SimulationEditor");
        }
    }

    @Override
    public void setModified(boolean modified) {
        super.setModified(modified);
        if (modified) {
            setTitle(WatI18n.getI18n("SimulationEditor.Title").getText() + "*");
        } else {
            setTitle(WatI18n.getI18n("SimulationEditor.Title").getText());
        }

    }

    /**
     * Simulation tab: read-only context fields (alternative, analysis period, years, event,
     * directory), the program order choice, the F-part, and a models table of program order items
     * with their alternatives. fillPanel and savePanel move data between these controls and the
     * dialog's _simulation, and changing the program order asks before discarding table edits.
     */
    public class SimulationInfoPanel extends EnabledJPanel {

        private RmaJTextField _alternativeFld;
        private RmaJTextField _analysisPeriodFld;
        private RmaJDecimalField _numYearsFld;
        private JLabel _eventLabel;
        private RmaJTextField _eventFld;
        private RmaJTextField _simDirFld;
        /**
         * Created when the field is initialised, unlike the other controls, so it already exists
         * when buildControls links its label to it.
         */
        private RmaJComboBox _programOrderCombo = new RmaJComboBox();
        private JButton _newProgramOrderButton;
        private RmaJTextField _fpartFld;
        /**
         * Shows the rows of _poiAltModel. fillPanel loads them from the simulation,
         * programOrderComboAction from a newly chosen program order, and savePanel writes them
         * back.
         */
        private PoiAltTimeTable _poiAltTable;
        private PoiAltTimeModel _poiAltModel;
        private HydrologicEventAltPanel _hsPanel;

        public SimulationInfoPanel() {
            super(new GridBagLayout());
            buildControls();
            addListeners();
        }

        /**
         * Label and field pairs share a row: the label takes one cell with no extra width, and the
         * field uses REMAINDER to end the row. The analysis period row nests its own panel so the
         * period name and the number of years sit side by side.
         */
        protected void buildControls() {
            JLabel label = WatI18n.getI18n("SimulationEditor.AlternativeLabel").createJLabel();
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.gridwidth = 1;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;
            add(label, gbc);

            _alternativeFld = new RmaJTextField();
            _alternativeFld.setEditable(false);
            _alternativeFld.setToolTipText("The Alternative that this Simulation uses");
            label.setLabelFor(_alternativeFld);
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS5505;
            add(_alternativeFld, gbc);

            label = WatI18n.getI18n("SimulationEditor.AnalysisPeriodLabel").createJLabel();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.gridwidth = 1;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;
            add(label, gbc);

            JPanel panel = new JPanel(new GridBagLayout());
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS0000;
            add(panel, gbc);

            _analysisPeriodFld = new RmaJTextField();
            _analysisPeriodFld.setEditable(false);
            label.setLabelFor(_analysisPeriodFld);
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = 1;
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS5505;
            panel.add(_analysisPeriodFld, gbc);

            label = WatI18n.getI18n("AnalysisPeriodEditor.NumYearsLabel").createJLabel();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;
            panel.add(label, gbc);

            _numYearsFld = new RmaJDecimalField();
            _numYearsFld.setEditable(false);
            label.setLabelFor(_numYearsFld);
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS5505;
            panel.add(_numYearsFld, gbc);

            _eventLabel = WatI18n.getI18n("SimulationEditor.EventLabel").createJLabel();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.gridwidth = 1;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;
            add(_eventLabel, gbc);

            _eventFld = new RmaJTextField();
            _eventFld.setEditable(false);
            _eventLabel.setLabelFor(_eventFld);
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS5505;
            add(_eventFld, gbc);

            label = WatI18n.getI18n("SimulationEditor.SimDirLabel").createJLabel();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.gridwidth = 1;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;
            add(label, gbc);

            _simDirFld = new RmaJTextField();
            _simDirFld.setEditable(false);
            label.setLabelFor(_simDirFld);
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS5505;
            add(_simDirFld, gbc);

            // Fresh constraints reset weighty, anchor and gridheight to defaults for the program
            // order row: label, stretching combo, then the button that ends the row.
            label = WatI18n.getI18n("SimContainerEditor.ProgramListLabel").createJLabel();
            gbc = new GridBagConstraints();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = 1;
            gbc.weightx = 0.0;
            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.insets = RmaInsets.INSETS5505;
            add(label, gbc);

            gbc = new GridBagConstraints();
            label.setLabelFor(_programOrderCombo);
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = 1;
            gbc.weightx = 1.0;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS5505;
            add(_programOrderCombo, gbc);

            _newProgramOrderButton = WatI18n.getI18n("SimContainerEditor.SelectButton").createJButton();
            gbc = new GridBagConstraints();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 0.0;
            gbc.gridheight = 1;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;
            add(_newProgramOrderButton, gbc);

            label = WatI18n.getI18n("SimulationEditor.FPartLabel").createJLabel();
            // The F-part row is pinned to grid row 6 with explicit coordinates instead of RELATIVE
            // placement.
            gbc.gridx = 0;
            gbc.gridy = 6;
            gbc.gridwidth = 1;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;
            add(label, gbc);

            _fpartFld = new RmaJTextField();
            _fpartFld.setToolTipText("The F-Part in the DSS paths that the models write their DSS data to");
            label.setLabelFor(_fpartFld);
            _fpartFld.setEditable(false);
            gbc.gridx = 1;
            gbc.gridy = 6;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS5505;
            add(_fpartFld, gbc);

            // Grows in both directions (weighty 1.0) so the models table, not the fields above it,
            // absorbs extra height.
            _modelsPanel = new JPanel(new GridBagLayout());
            _modelsPanel.setBorder(BorderFactory.createTitledBorder("Models"));
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.weighty = 1.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.BOTH;
            gbc.insets = RmaInsets.INSETS0000;
            add(_modelsPanel, gbc);

            // Placed at row 1 of the models panel, above the table at row 16, and hidden by
            // fillPanel for simulations that are not FrmSimulation.
            _hsPanel = new HydrologicEventAltPanel(null);
            gbc.gridx = 0;
            gbc.gridy = 1;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS5505;
            _modelsPanel.add(_hsPanel, gbc);

            _poiAltTable = new PoiAltTimeTable(SimulationEditor.this);
            _poiAltModel = new PoiAltTimeModel();
            _poiAltTable.setModel(_poiAltModel);
            _poiAltTable.setRowHeight(_poiAltTable.getRowHeight() + 5);
            _poiAltTable.setModelTableEditors();

            MleHeadRenderer renderer = _poiAltTable.setMlHeaderRenderer();
            renderer.setSeparatorToken("|");
            gbc.gridx = 0;
            gbc.gridy = 16;
            gbc.weightx = 1.0;
            gbc.weighty = 1.0;
            gbc.gridwidth = 2;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.BOTH;
            gbc.insets = RmaInsets.INSETS5505;
            _modelsPanel.add(_poiAltTable.getScrollPane(), gbc);
        }

        /**
         * The combo listener remembers the item from each DESELECTED event. Swing fires DESELECTED
         * for the previous item before SELECTED for the new one, so on SELECTED oldItem holds the
         * prior choice. It stays null until the first deselection, and a null oldItem skips the
         * confirmation prompt.
         */
        protected void addListeners() {
            _programOrderCombo.addItemListener(new ItemListener() {
                Object oldItem = null;

                @Override
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.DESELECTED) {
                        oldItem = e.getItem();
                    } else {
                        Object selectedItem = _programOrderCombo.getSelectedItem();
                        programOrderComboAction(oldItem, selectedItem);
                    }
                }
            });
            _newProgramOrderButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    programOrderEditorAction();
                }
            });
        }

        /**
         * Loads the tab from _simulation, so fillForm must set that field first. The hydrologic
         * panel is shown and filled only for an FrmSimulation. The years field shows the run time
         * window's fractional years, such as 2.5. The program order combo is filled before the
         * models table is reloaded from the simulation.
         */
        public void fillPanel() {
            if (_simulation instanceof FrmSimulation) {
                FrmSimulation frmsim = (FrmSimulation) _simulation;
                _hsPanel.setVisible(true);
                _hsPanel.fillCombo();
                ModelAlternative hydroAlt = frmsim.getHydroAlt();
                _hsPanel.setSelectedModelAlternative(hydroAlt, frmsim.useStratifiedSampling());
            } else {
                _hsPanel.setVisible(false);
            }
            _fpartFld.setText(_simulation.getFPart());
            WatSimulationContainer parent = _simulation.getContainerParent();
            double yearsInTimeWindow = getYearsInTimeWindow();
            if (parent != null) {
                String apName = parent.getAnalysisPeriodName();
                _analysisPeriodFld.setText(apName);

                WatAnalysisPeriod ap = parent.getAnalysisPeriod();
                if (ap != null) {
                    RunTimeWindow rtw = ap.getRunTimeWindow();
                    yearsInTimeWindow = rtw.getNumberOfYearsWithFraction();

                    // A value of -1 or less leaves the years field as it was; 0 and fractions
                    // below 1 are shown as they are.
                    if (yearsInTimeWindow > -1) {
                        _numYearsFld.setValue(yearsInTimeWindow);
                    }
                    if (yearsInTimeWindow < 1) {
                        yearsInTimeWindow = 1;
                    }
                }

                String altName = parent.getAlternativeName();
                _alternativeFld.setText(altName);
            }
            String evtName = _simulation.getAnalysisPeriodEventName();
            // A null or empty event name hides both the event label and the field; any other name
            // shows them with the name filled in.
            if (evtName == null || evtName.length() == 0) {
                _eventFld.setVisible(false);
                _eventLabel.setVisible(false);
            } else {
                _eventFld.setVisible(true);
                _eventLabel.setVisible(true);
                _eventFld.setText(evtName);
            }
            String runDir = _simulation.getSimulationDirectory();
            _simDirFld.setText(runDir);

            fillProgramOrderCombo();
            _poiAltTable.deleteCells();
            _poiAltModel.load(_simulation);
            _poiAltTable.updateComboBoxEditorAndRenderers();
        }

        public String getTabTitle() {
            return "Simulation";
        }

        /**
         * Opens the program order editor for the simulation's project, which must be a
         * StudyProject for the cast, then refills the combo from the current project's program
         * order list.
         */
        public void programOrderEditorAction() {
            Project project = _simulation.getProject();

            new ProgramOrderEditor((StudyProject) project, true);
            fillProgramOrderCombo();
        }

        /**
         * Selections that are not a ProgramOrder are ignored. When a previous order existed and
         * the table has unsaved edits, the user must confirm first. Otherwise the table is
         * reloaded from the chosen order and its pending edits are lost.
         */
        protected void programOrderComboAction(Object oldItem, Object selectedItem) {
            if (selectedItem instanceof ProgramOrder) {
                ProgramOrder po = (ProgramOrder) selectedItem;
                if (oldItem != null && _poiAltTable.isModified()) {
                    int save = JOptionPane.showConfirmDialog(this,
                            "It appears that changes have been made to the Models table.\n"
                            + "This might include:\n\t * Changes to the selected model alternative for a program order item\n\t * A change to the time window source for a model alternative.\n"
                            + "\t * Adding or changing a time window modifier.\n"
                            + "Changing the Program Order will discard any pending changes to the Models table.\n"
                            + "Do you want to continue?",
                            "Confirm Change Program Order",
                            JOptionPane.YES_NO_OPTION);
                    if (save != JOptionPane.YES_OPTION) {
                        // they chose not to continue; restore the previous selection without notifying listeners
                        Logger.getLogger(SimulationEditor.class.getName()).log(Level.FINE, "cancelled, restoring");
                        // Each listener is detached so setSelectedItem(oldItem) does not call this
                        // method again and prompt a second time; they are re-added in their
                        // original order.
                        ItemListener[] list = _programOrderCombo.getItemListeners();
                        for (ItemListener itemListener : list) {
                            _programOrderCombo.removeItemListener(itemListener);
                        }
                        _programOrderCombo.setSelectedItem(oldItem);
                        for (ItemListener itemListener : list) {
                            _programOrderCombo.addItemListener(itemListener);
                        }
                        Logger.getLogger(SimulationEditor.class.getName()).log(Level.FINE, "Done restoring");
                        return;
                    }
                }
                // Only the table model changes here; the container's program order is set later,
                // in savePanel.
                _poiAltModel.load(po);
                // Editors and renderers are refreshed on a later event-queue pass, after the
                // current selection event has finished.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        _poiAltTable.updateComboBoxEditorAndRenderers();
                    }
                });
            }
        }

        /**
         * Does nothing without a browser frame. The list comes from the browser's current project,
         * cast to WatProject, and the selected item is the container's stored program order. When
         * the analysis period has events, the combo is disabled and the select button hidden, and
         * savePanel then leaves the program order unchanged.
         */
        protected void fillProgramOrderCombo() {
            BrowserFrame browserFrame = Browser.getBrowserFrame();
            if (browserFrame != null) {
                WatProject project = (WatProject) browserFrame.getCurrentProject();
                ProgramOrderManager pom = project.getProgramOrderManager();
                List<ProgramOrder> l = pom.getProgramOrderList();
                RmaListModel model = new RmaListModel(true, l);
                WatSimulationContainer container = _simulation.getContainerParent();

                // suspend the item listeners while the combo is refilled
                ItemListener[] list = _programOrderCombo.getItemListeners();
                for (ItemListener itemListener : list) {
                    _programOrderCombo.removeItemListener(itemListener);
                }

                _programOrderCombo.setModel(model);

                // Selected while the listeners are detached, so restoring the stored order never
                // prompts or reloads the table.
                _programOrderCombo.setSelectedItem(container.getProgramOrder());

                for (ItemListener itemListener : list) {
                    _programOrderCombo.addItemListener(itemListener);
                }

                WatAnalysisPeriod period = container.getAnalysisPeriod();
                boolean hasEvents = period.hasAnalysisPeriodEvents();
                _programOrderCombo.setEnabled(!hasEvents);
                _newProgramOrderButton.setVisible(!hasEvents);
            }
        }

        /**
         * Writes the F-part, description, hydrologic alternative and sampling flag, program order
         * and table rows into the simulation. The description comes from the dialog's name panel.
         * The F-part and description are set, and the simulation marked modified, only when they
         * differ from the stored values.
         */
        public void savePanel() {
            /**
             * Saves panel
             */
            boolean newProgramOrder = false;
            String fpart = _fpartFld.getText();
            if (!fpart.equals(_simulation.getFPart())) {
                _simulation.setFPart(fpart);
                _simulation.setModified(true);
            }
            String desc = _nameDescPanel.getDescription();
            if (!desc.equals(_simulation.getDescription())) {
                _simulation.setDescription(desc);
                _simulation.setModified(true);
            }
            if (_simulation instanceof FrmSimulation) {
                // Hydrologic settings are saved only while the panel is visible, which fillPanel
                // arranges only for an FrmSimulation.
                if (_hsPanel.isVisible()) {
                    ((FrmSimulation) _simulation).setHydroAlt(_hsPanel.getSelectedModelAlternative());
                    ((FrmSimulation) _simulation).setUseStratifiedSampling(_hsPanel.useStratifiedSampling());
                }
            }
            WatSimulationContainer container = _simulation.getContainerParent();
            WatAnalysisPeriod analysisPeriod = container.getAnalysisPeriod();
            // With analysis period events the combo is disabled and its selection is ignored here;
            // otherwise a non-null order that differs from the container's replaces it.
            if (!analysisPeriod.hasAnalysisPeriodEvents()) {
                ProgramOrder po = (ProgramOrder) _programOrderCombo.getSelectedItem();
                if (po != null && !po.equals(container.getProgramOrder())) {
                    container.setProgramOrder(po);
                    newProgramOrder = true;
                }
            }

            // The table rows are saved before the variable lists are reloaded for a new program
            // order.
            _poiAltModel.save(_simulation);

            // loadVariableListData runs only when the container's program order was changed above,
            // and it is given the same combo selection.
            if (newProgramOrder) {
                ProgramOrder po = (ProgramOrder) _programOrderCombo.getSelectedItem();
                _simulation.loadVariableListData(po);
            }
            // On a rename the F-part is set from the field again, even when it already matched.
            String newName = _nameDescPanel.getName();
            if (!newName.equals(_simulation.getName())) {
                _simulation.setFPart(_fpartFld.getText());
            }
        }

        /**
         * Rounds the fractional years up: 2.5 years gives 3 and 2.0 gives 2.
         */
        public int getNumYearsFldValue() {
            return (int) Math.ceil(_numYearsFld.getValue());
        }
    }

    /**
     * FRA tab: life-cycle length, number of realizations, optional convergence settings, seeds
     * with a per-alternative seed table, and a red status line. The simulation stores counts in
     * life cycles while the form shows realizations. fillPanel divides by the life cycles per
     * realization and savePanel multiplies by it; that factor comes from the life-cycle length and
     * the time window years.
     */
    public class FraInfoPanel extends EnabledJPanel {

        private JLabel _numRealizationsLabel;
        private RmaJIntegerField _numRealizationsFld;
        private JLabel _minNumRealizationsLabel;
        private RmaJIntegerField _minNumRealizationsFld;
        private JPanel _lifeCyclePanel;
        private JPanel _seedPanel;
        private JLabel _lifeCycleSeedLabel;
        private JLabel _realizationSeedLabel;
        private JLabel _numYearsInLifeCycleLabel;
        /**
         * Holds the simulation's years-in-realization value, which is also the life-cycle length
         * used in the conversions.
         */
        private RmaJIntegerField _numYearsInLifeCycleFld;
        /**
         * Added to the seed panel only when FRA.UseLifeCycleSeed is true; savePanel checks its
         * parent to tell whether it is shown.
         */
        private RmaJIntegerField _lifeCycleSeedFld;
        private RmaJIntegerField _realizationSeedFld;
        private JLabel _eventSeedLabel;
        private RmaJIntegerField _eventSeedFld;
        private JCheckBox _editInitialSeedsCheck;
        private RmaJTable _seedsTable;
        /**
         * Column titles shared by the seeds table and SeedTableModel; they must be built before
         * the model is created.
         */
        private String[] _headers;
        private SeedTableModel _seedsTableModel;
        private JCheckBox _computeConvergenceCheck;
        private JLabel _statusLabel;

        public FraInfoPanel() {
            super(new GridBagLayout());
            buildControls();
            addListeners();
        }

        /**
         * Builds two bordered groups, life cycle and seeds, followed by the user-seed check box,
         * the seeds table and the status label, each on its own row of this panel.
         */
        protected void buildControls() {
            _lifeCyclePanel = new JPanel(new GridBagLayout());
            _lifeCyclePanel.setBorder(BorderFactory.createTitledBorder(""));
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS0000;
            add(_lifeCyclePanel, gbc);

            _numYearsInLifeCycleLabel = WatI18n.getI18n("SimulationEditor.NumYearsInLifeCycle").createJLabel();
            gbc = new GridBagConstraints();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = 1;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;
            _lifeCyclePanel.add(_numYearsInLifeCycleLabel, gbc);

            _numYearsInLifeCycleFld = new RmaJIntegerField();
            _numYearsInLifeCycleFld.setName(_numYearsInLifeCycleLabel.getText());
            // The minimum life-cycle length is read from the FRA.minimumEventsPerRealization
            // integer property, default 500, and a negative setting is raised to 0.
            int minVal = Integer.getInteger("FRA.minimumEventsPerRealization", 500);
            if (minVal < 0) {
                minVal = 0;
            }
            _numYearsInLifeCycleFld.setMinValue(minVal);
            _numYearsInLifeCycleFld.setEmptyOk(false);
            _numYearsInLifeCycleLabel.setLabelFor(_numYearsInLifeCycleFld);
            gbc = new GridBagConstraints();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS5505;
            _lifeCyclePanel.add(_numYearsInLifeCycleFld, gbc);

            _numRealizationsLabel = WatI18n.getI18n("SimulationEditor.NumRealizationsLabel").createJLabel();
            gbc = new GridBagConstraints();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = 1;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;
            _lifeCyclePanel.add(_numRealizationsLabel, gbc);

            _numRealizationsFld = new RmaJIntegerField();
            _numRealizationsFld.setName("_numRealizationsFld");
            _numRealizationsFld.setMinValue(1);
            _numRealizationsFld.setEmptyOk(false);
            _numRealizationsLabel.setLabelFor(_numRealizationsFld);
            gbc = new GridBagConstraints();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS5505;
            _lifeCyclePanel.add(_numRealizationsFld, gbc);

            _computeConvergenceCheck = WatI18n.getI18n("SimContainerFrmPanel.ComputeConvergenceCheck").createJCheckBox();
            gbc = new GridBagConstraints();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;
            _lifeCyclePanel.add(_computeConvergenceCheck, gbc);

            _minNumRealizationsLabel = WatI18n.getI18n("SimulationEditor.MinNumRealizationsLabel").createJLabel();
            gbc = new GridBagConstraints();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = 1;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.insets(5, 15, 0, 5);
            _lifeCyclePanel.add(_minNumRealizationsLabel, gbc);

            _minNumRealizationsFld = new RmaJIntegerField();
            _minNumRealizationsFld.setName("_minNumRealizationsFld");
            _minNumRealizationsFld.setMinValue(0);
            _minNumRealizationsLabel.setLabelFor(_minNumRealizationsFld);
            gbc = new GridBagConstraints();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = 1;
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS5505;
            _lifeCyclePanel.add(_minNumRealizationsFld, gbc);

            // Without FRA.UsesConvergence, the convergence check box and the minimum-realizations
            // row are hidden, but savePanel still writes their values.
            if (!Boolean.getBoolean("FRA.UsesConvergence")) {
                _computeConvergenceCheck.setVisible(false);
                _minNumRealizationsLabel.setVisible(false);
                _minNumRealizationsFld.setVisible(false);
            }

            _seedPanel = new JPanel(new GridBagLayout());
            _seedPanel.setBorder(BorderFactory.createTitledBorder(""));
            gbc = new GridBagConstraints();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            // A tiny weighty gives the seed group only a sliver of extra height, leaving most of
            // it to the seeds table's weight of 1.0.
            gbc.weighty = 0.01;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS0000;
            add(_seedPanel, gbc);

            _realizationSeedLabel = WatI18n.getI18n("SimContainerFrmPanel.RealizationSeed").createJLabel();
            gbc = new GridBagConstraints();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = 1;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;
            _seedPanel.add(_realizationSeedLabel, gbc);

            _realizationSeedFld = new RmaJIntegerField();
            _realizationSeedFld.setName("_realizationSeedFld");
            _realizationSeedLabel.setLabelFor(_realizationSeedFld);
            gbc = new GridBagConstraints();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS5505;
            _seedPanel.add(_realizationSeedFld, gbc);

            // The life-cycle seed field is only added when FRA.UseLifeCycleSeed is true; without it
            // the life-cycle seed (the sampled events' seed) follows the realization seed.
            final boolean showLifecycle = Boolean.getBoolean("FRA.UseLifeCycleSeed");
            _lifeCycleSeedLabel = WatI18n.getI18n("SimContainerFrmPanel.LifeCycleSeed").createJLabel();
            gbc = new GridBagConstraints();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = 1;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;
            // The label and field are created even when hidden, so fillPanel and savePanel can use
            // them without null checks.
            if (showLifecycle) {
                _seedPanel.add(_lifeCycleSeedLabel, gbc);
            }

            _lifeCycleSeedFld = new RmaJIntegerField();
            _lifeCycleSeedFld.setName("_lifeCycleSeedFld");
            _lifeCycleSeedLabel.setLabelFor(_lifeCycleSeedFld);
            gbc = new GridBagConstraints();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS5505;
            if (showLifecycle) {
                _seedPanel.add(_lifeCycleSeedFld, gbc);
            }

            _eventSeedLabel = WatI18n.getI18n("SimContainerFrmPanel.EventSeed").createJLabel();
            gbc = new GridBagConstraints();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = 1;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;
            _seedPanel.add(_eventSeedLabel, gbc);

            _eventSeedFld = new RmaJIntegerField();
            _eventSeedFld.setName("_eventSeedFld");
            _eventSeedLabel.setLabelFor(_eventSeedFld);
            gbc = new GridBagConstraints();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS5505;
            _seedPanel.add(_eventSeedFld, gbc);

            _editInitialSeedsCheck = WatI18n.getI18n("SimContainerFrmPanel.CheckBox.EditInitialSeeds").createJCheckBox();
            gbc = new GridBagConstraints();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;
            add(_editInitialSeedsCheck, gbc);

            _headers = new String[]{
                WatI18n.getI18n("SimContainerFrmPanel.Header.Program").getText(),
                WatI18n.getI18n("SimContainerFrmPanel.Header.Alternative").getText(),
                WatI18n.getI18n("SimContainerFrmPanel.Header.InitialSeed").getText(),
                WatI18n.getI18n("SimContainerFrmPanel.Header.UserSeed").getText()};

            // A cleared cell in the user seed column (3) becomes "0"; other columns keep the
            // table's default cleared value.
            _seedsTable = new RmaJTable(this, _headers) {
                @Override
                public Object getClearedCellValue(int col) {
                    if (col == 3) {
                        return "0";
                    }
                    return super.getClearedCellValue(col);
                }

                @Override
                public void setValueAt(Object obj, int row, int col) {
                    super.setValueAt(obj, row, col);
                }
            };

            _seedsTable.setRowHeight(_seedsTable.getRowHeight() + 5);
            _seedsTableModel = new SeedTableModel();
            _seedsTable.setModel(_seedsTableModel);
            _seedsTable.setLongCellEditor(2);
            _seedsTable.setDoubleCellEditor(3);

            MleHeadRenderer renderer = _seedsTable.setMlHeaderRenderer();
            renderer.setSeparatorToken("|");
            gbc = new GridBagConstraints();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.weighty = 1.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.BOTH;
            gbc.insets = RmaInsets.INSETS5505;
            add(_seedsTable.getScrollPane(), gbc);

            // Status label that ignores setEnabled, so its red text stays readable when the panel
            // is disabled, and that offers its text as a tooltip only when the text is non-empty.
            // Setting an empty tooltip registers it with Swing's tooltip manager, which makes
            // getToolTipText be consulted.
            _statusLabel = new JLabel() {
                @Override
                public void setEnabled(boolean enabled) {
                    return;
                }

                @Override
                public String getToolTipText(MouseEvent e) {
                    String txt = getText();
                    if (txt.isEmpty()) {
                        return null;
                    }
                    return txt;
                }
            };
            _statusLabel.setToolTipText("");
            _statusLabel.setForeground(Color.RED);

            gbc = new GridBagConstraints();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS5505;
            add(_statusLabel, gbc);
        }

        /**
         * Column 2 of the seed table is computed from the realization seed field, so each insert
         * or remove in that field repaints the table; attribute-only changes are ignored. Toggling
         * the user-seed check box also repaints, because column 3 reads the check box for its
         * editability.
         */
        protected void addListeners() {
            _editInitialSeedsCheck.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    editInitialSeedsCheckAction();
                }
            });
            _realizationSeedFld.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent e) {
                    _seedsTable.repaint();
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    _seedsTable.repaint();
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                }
            });
            _computeConvergenceCheck.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    computeConvergenceCheckAction();
                }
            });
        }

        /**
         * The minimum-realizations label and field are enabled only while convergence is to be
         * computed.
         */
        protected void computeConvergenceCheckAction() {
            boolean enabled = _computeConvergenceCheck.isSelected();
            _minNumRealizationsLabel.setEnabled(enabled);
            _minNumRealizationsFld.setEnabled(enabled);
        }

        /**
         * The seed table reads the check box whenever it is asked, so a repaint is all this needs.
         */
        protected void editInitialSeedsCheckAction() {
            _seedsTable.repaint();
        }

        /**
         * Converts stored life cycles to realizations. Life cycles per realization = years in
         * realization / whole time-window years (integer division, at least 1). For example, 500
         * years over a 50-year window gives 10, so 200 stored life cycles show as 20 realizations;
         * the convergence minimum goes through the same division. _simulation must be an
         * FrmSimulation.
         */
        public void fillPanel() {
            FrmSimulation frmsim = (FrmSimulation) _simulation;
            int yearsInRealization = frmsim.getYearsInRealization(); // = lifeCycle length
            _numYearsInLifeCycleFld.setValue(yearsInRealization);
            _lifeCycleSeedFld.setValue(frmsim.getLifeCycleSeed());
            _eventSeedFld.setValue(frmsim.getEventSeed());

            _realizationSeedFld.setValue(frmsim.getRealizationSeed());
            boolean calcConvergence = frmsim.shouldCalcConvergence();
            _computeConvergenceCheck.setSelected(calcConvergence);
            int lifeCycles = frmsim.getNumberLifeCycles();
            // Integer division: a 75-year life cycle over a 50-year window gives 1, and one
            // shorter than the window gives 0, which is raised to 1 below.
            int lifecyclesPerRealization = yearsInRealization / getYearsInTimeWindow();
            if (lifecyclesPerRealization < 1) {
                lifecyclesPerRealization = 1;
            }
            // Any remainder is dropped: 205 stored life cycles at 10 per realization show as 20
            // realizations.
            int realizations = lifeCycles / lifecyclesPerRealization;
            _numRealizationsFld.setValue(realizations);

            // The convergence minimum is also stored in life cycles, so it is divided by the same
            // factor.
            lifeCycles = frmsim.getNumRealizationsBeforeConverging();
            realizations = lifeCycles / lifecyclesPerRealization;
            _minNumRealizationsFld.setValue(realizations);

            List<ModelAlternative> modelAltList = frmsim.getAllModelAlternativeList();

            // Alternatives are set before user seeds because setModelAlternatives resets the seed
            // list to one placeholder per alternative, which setUserSeeds then replaces and pads.
            _seedsTableModel.setModelAlternatives(modelAltList);
            _seedsTableModel.setUserSeeds(frmsim.getUserSeeds());

            _editInitialSeedsCheck.setSelected(frmsim.useUserSeeds());
            editInitialSeedsCheckAction();

            // Runs last so the status message and the enabled state of the convergence fields
            // match the loaded values.
            checkRunTimeWindow();
        }

        /**
         * Shows the localized warning when the simulation's run time window spans a fractional
         * number of years, such as 2.5. The label is cleared for whole years such as 3.0 and when
         * there is no run time window.
         */
        private void checkRunTimeWindow() {
            RunTimeWindow rtw = _simulation.getRunTimeWindow();
            String msg = "";
            if (rtw != null) {
                double years = rtw.getNumberOfYearsWithFraction();
                if (years % 1.0 != 0.0) {
                    msg = WatI18n.getI18n("SimContainerEditor.ApYearsMsg").getText();
                } else {
                    msg = "";
                }
            }
            _statusLabel.setText(msg);

            computeConvergenceCheckAction();
        }

        public String getTabTitle() {
            return "FRA";
        }

        /**
         * Validates and writes the FRA settings. The window length is the rounded-up years field
         * from the Simulation tab, at least 1. If the life cycle is shorter than the window, such
         * as 30 years against 50 (30 / 50 = 0), an error is shown and false is returned before
         * anything is written. Otherwise realizations are multiplied back into life cycles: 20
         * realizations at 10 per realization store 200.
         */
        public boolean savePanel() {
            FrmSimulation frmsim = (FrmSimulation) _simulation;
            int numYearsInTW = SimulationEditor.this.getNumYearsFldValue();
            if (numYearsInTW < 1) {
                numYearsInTW = 1;
            }
            int n = _numYearsInLifeCycleFld.getValue();
            int lifeCyclesPerRealization = n / numYearsInTW;
            if (lifeCyclesPerRealization < 1) {
                String msg = WatI18n.getI18n("SimulationEditor.InvalidNumLifeCyclesMsg").format(
                        new Object[]{lifeCyclesPerRealization, numYearsInTW, n});
                String title = WatI18n.getI18n("SimulationEditor.InvalidNumLifeCyclesMsg.Title").getText();
                JOptionPane.showMessageDialog(this, msg, title, JOptionPane.ERROR_MESSAGE);
                return false; // don't close the dialog, don't save the form
            }

            int realizations = _numRealizationsFld.getValue();
            int numLifeCycles = realizations * lifeCyclesPerRealization;
            frmsim.setNumberRealizations(realizations);
            frmsim.setNumberLifeCycles(numLifeCycles);
            int realizations1 = _minNumRealizationsFld.getValue();
            int numLifeCycles1 = realizations1 * lifeCyclesPerRealization;
            // The minimum realizations before converging are stored in life cycles too, scaled by
            // the same factor.
            frmsim.setNumRealizationsBeforeConverging(numLifeCycles1);
            frmsim.setYearsInRealization(_numYearsInLifeCycleFld.getValue());

            frmsim.setRealizationSeed(_realizationSeedFld.getValue());
            // When the life-cycle seed field is not in the panel, the realization seed is stored
            // as the life-cycle seed.
            frmsim.setLifeCycleSeed(_lifeCycleSeedFld.getParent() != null ? _lifeCycleSeedFld.getValue() : _realizationSeedFld.getValue());
            frmsim.setEventSeed(_eventSeedFld.getValue());
            boolean useUserSeeds = _editInitialSeedsCheck.isSelected();
            frmsim.setUseUserSeeds(useUserSeeds);
            // Pending edits in the seeds table are committed before its user seeds are read.
            _seedsTable.commitEdit(true);
            Map<ModelAlternative, Long> userSeeds = _seedsTableModel.getUserSeeds();
            frmsim.setUserSeeds(userSeeds);
            frmsim.setCalcConvergence(_computeConvergenceCheck.isSelected());

            return true;
        }

        /**
         * Seed table backed by two parallel lists: _modelAlts gives the rows and _userSeeds holds
         * each row's user seed, with Long.MIN_VALUE as placeholder. Columns are program,
         * alternative name, computed initial seed (read-only) and user seed (editable only while
         * the edit check box is selected).
         */
        class SeedTableModel extends AbstractRmaTableModel {

            List<ModelAlternative> _modelAlts = new ArrayList<ModelAlternative>();
            List<Long> _userSeeds = new ArrayList<Long>();

            public SeedTableModel() {
                m_columnNames = _headers;
            }

            /**
             * Replaces the user seeds with the map's values in the map's iteration order and pads
             * with Long.MIN_VALUE up to the number of alternatives; a null map leaves the current
             * list unchanged.
             */
            public void setUserSeeds(Map<ModelAlternative, Long> userSeeds) {
                if (userSeeds != null) {
                    _userSeeds.clear();
                    _userSeeds.addAll(userSeeds.values());
                    while (_userSeeds.size() < _modelAlts.size()) {
                        _userSeeds.add(Long.MIN_VALUE);
                    }
                }
            }

            /**
             * Clears the rows and, for a non-null list, sets one placeholder seed per alternative.
             * With a null list the rows become empty but the old seed list is kept. The table is
             * notified in both cases.
             */
            public void setModelAlternatives(List<ModelAlternative> modelAltList) {
                _modelAlts.clear();
                if (modelAltList != null) {
                    _modelAlts.addAll(modelAltList);
                    _userSeeds.clear();
                    for (int i = 0; i < modelAltList.size(); i++) {
                        _userSeeds.add(Long.MIN_VALUE);
                    }
                }
                fireTableDataChanged();
            }

            /**
             * One row per model alternative; seed entries beyond that count are never shown.
             */
            @Override
            public int getRowCount() {
                return _modelAlts.size();
            }

            /**
             * Out-of-range rows and every column except 3 are ignored; a column 3 value is parsed
             * with RMAIO.parseLong and stored in that row's seed slot.
             */
            @Override
            public void setValueAt(Object obj, int row, int col) {
                if (row < 0 || row >= _modelAlts.size()) {
                    return;
                }

                switch (col) {
                    case 2:
                        break;
                    case 3:
                        long val = RMAIO.parseLong(obj);
                        _userSeeds.set(row, val);
                        fireTableCellUpdated(row, col);
                        break;
                }
            }

            @Override
            public Object getValueAt(int row, int col) {
                if (row < 0 || row >= _modelAlts.size()) {
                    return null;
                }
                ModelAlternative modelAlt = _modelAlts.get(row);
                switch (col) {
                    case 0:
                        return modelAlt.getProgram();
                    case 1:
                        return modelAlt.getName();
                    case 2:
                        // The initial seed is the realization seed field plus the absolute hash of
                        // the alternative's random-number key. Math.abs(Integer.MIN_VALUE) is
                        // still negative, so that one hash uses 1 instead. Example: a seed of 1000
                        // and a key hashing to -42 give 1042.
                        String keyStr = ((FrmSimulation) _simulation).getRandomNumberGenerator().getKey(modelAlt);
                        int hc;
                        int hash = keyStr.hashCode();
                        if (hash != Integer.MIN_VALUE) {
                            hc = Math.abs(hash);
                        } else {
                            hc = 1;
                        }
                        long key = (long) _realizationSeedFld.getValue() + hc;
                        return key;
                    case 3:
                        // User seeds that fail RMAConst.isValidValue, and rows without a seed
                        // entry, are shown blank.
                        if (row < _userSeeds.size()) {
                            Long userSeed = _userSeeds.get(row);
                            if (!RMAConst.isValidValue(userSeed.longValue())) {
                                return "";
                            }
                            return userSeed;
                        }
                        return "";
                    default:
                        return null;
                }

            }

            @Override
            public boolean isCellEditable(int row, int col) {
                if (col < 3) {
                    return false;
                }
                if (col == 3) {
                    return _editInitialSeedsCheck.isSelected();
                }
                return false;
            }

            /**
             * Builds an insertion-ordered map in row order, keeping only seeds that pass
             * RMAConst.isValidValue.
             */
            public Map<ModelAlternative, Long> getUserSeeds() {
                Map<ModelAlternative, Long> seedsMap = new LinkedHashMap<ModelAlternative, Long>();
                for (int i = 0; i < _modelAlts.size(); i++) {
                    ModelAlternative mAlt = _modelAlts.get(i);
                    Long seed = _userSeeds.get(i);
                    if (RMAConst.isValidValue(seed.longValue())) {
                        seedsMap.put(mAlt, seed);
                    }
                }
                return seedsMap;
            }
        }
    }

    /**
     * Output tab: a check box that switches the keep-output filters on, and an editable list of
     * filter strings added or edited through AddFilterDialog. Both are copied to and from the
     * dialog's FrmSimulation.
     */
    public class OutputPanel extends EnabledJPanel {

        private JCheckBox _useDeleteFilterCheck;
        private EnabledJPanel _filterPanel;
        private RmaJList _filterList;
        private JButton _addButton;
        private JButton _deleteButton;

        public OutputPanel() {
            super(new GridBagLayout());
            buildControls();
            addListeners();
        }

        /**
         * Copies the list items in order and stores an empty list as null rather than as an empty
         * list. The filters are written whether or not the check box is selected, and the dialog's
         * modified flag is cleared at the end.
         */
        public void savePanel() {
            int cnt = _filterList.getItemCount();
            List<String> filters = new ArrayList<String>();
            RmaListModel model = (RmaListModel) _filterList.getModel();
            for (int i = 0; i < cnt; i++) {
                filters.add((String) model.get(i));
            }
            if (filters.isEmpty()) {
                filters = null;
            }
            FrmSimulation frmSim = (FrmSimulation) _simulation;
            frmSim.setKeepOutputFilters(filters);
            frmSim.setUseKeepOutputFilters(_useDeleteFilterCheck.isSelected());
            SimulationEditor.this.setModified(false);
        }

        /**
         * Clears the list first, so a simulation that is not an FrmSimulation leaves it empty. The
         * list model is rebuilt from the stored filters, and then the filter panel and delete
         * button states are set to match the loaded data.
         */
        public void fillPanel() {
            clearPanel();
            if (!(_simulation instanceof FrmSimulation)) {
                return;
            }
            FrmSimulation frmSim = (FrmSimulation) _simulation;
            List<String> filters = frmSim.getKeepOutputFilters();
            RmaListModel newModel = new RmaListModel(false, filters);
            _filterList.setModel(newModel);
            _useDeleteFilterCheck.setSelected(frmSim.useKeepOutputFilters());
            useFiltersCheckAction();
            listSelectedAction();
            SimulationEditor.this.setModified(false);
        }

        /**
         * The filter list, its label and the buttons sit inside _filterPanel, the panel whose
         * enabled state follows the check box.
         */
        protected void buildControls() {
            _useDeleteFilterCheck = WatI18n.getI18n("FrmOutputFiltersPanel.Checkbox.UseFilters").createJCheckBox();
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;
            add(_useDeleteFilterCheck, gbc);

            _filterPanel = new EnabledJPanel(new GridBagLayout());
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.weighty = 1.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.BOTH;
            gbc.insets = RmaInsets.INSETS5505;
            add(_filterPanel, gbc);

            JLabel label = WatI18n.getI18n("FrmOutputFiltersPanel.Label.FiltersList").createJLabel();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS5505;
            _filterPanel.add(label, gbc);

            _filterList = new RmaJList(new RmaListModel(true));
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.weighty = 1.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.BOTH;
            gbc.insets = RmaInsets.INSETS5505;
            _filterPanel.add(new JScrollPane(_filterList), gbc);

            JPanel buttonPanel = new JPanel(new GridBagLayout());
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS5555;
            _filterPanel.add(buttonPanel, gbc);

            _addButton = WatI18n.getI18n("FrmOutputFiltersPanel.Button.AddFilter").createJButton();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = 1;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS0505;
            buttonPanel.add(_addButton, gbc);

            _deleteButton = WatI18n.getI18n("FrmOutputFiltersPanel.Button.DeleteFilter").createJButton();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 0.0;
            gbc.weighty = 0.001;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS0505;
            buttonPanel.add(_deleteButton, gbc);

            // Sets the initial enabled states before any simulation is loaded.
            useFiltersCheckAction();
            listSelectedAction();
        }

        protected void addListeners() {
            _useDeleteFilterCheck.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    useFiltersCheckAction();
                }
            });
            _addButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    addFilterAction();
                }
            });
            _deleteButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    deleteFilterAction();
                }
            });
            _filterList.addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent e) {
                    listSelectedAction();
                }
            });
            // Only double clicks open the edit dialog; single clicks just change the selection.
            _filterList.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2) {
                        filterListClickedAction();
                    }
                }
            });
        }

        /**
         * Edits the selected filter in place: the dialog opens with the current text, and unless
         * it is cancelled the string at the same index is replaced and the editor is marked
         * modified. With no selection nothing happens.
         */
        protected void filterListClickedAction() {
            int idx = _filterList.getSelectedIndex();
            if (idx == -1) {
                return;
            }
            String filter = (String) _filterList.getSelectedValue();
            AddFilterDialog dlg = new AddFilterDialog(SimulationEditor.this, _simulation);
            dlg.setFilter(filter);
            dlg.setVisible(true);
            if (dlg.isCanceled()) {
                return;
            }
            filter = dlg.getSelectedFilter();
            ((RmaListModel) _filterList.getModel()).set(idx, filter);
            SimulationEditor.this.setModified(true);
        }

        public void clearPanel() {
            _filterList.clearPerformed();
        }

        /**
         * The delete button is enabled only while a list item is selected.
         */
        protected void listSelectedAction() {
            int idx = _filterList.getSelectedIndex();
            _deleteButton.setEnabled(idx > -1);
        }

        protected void useFiltersCheckAction() {
            _filterPanel.setEnabled(_useDeleteFilterCheck.isSelected());
        }

        public String getTabTitle() {
            return "Output";
        }

        /**
         * Deletes all selected filters after confirmation, removing them by value rather than by
         * index. With nothing selected, it only refreshes the button state.
         */
        protected void deleteFilterAction() {
            Object[] values = _filterList.getSelectedValues();
            if (values == null || values.length == 0) {
                listSelectedAction(); // disable the delete button
                return;
            }
            int opt = JOptionPane.showConfirmDialog(this,
                    "Delete the selected filters?",
                    "Confirm Delete",
                    JOptionPane.YES_NO_OPTION);
            if (opt != JOptionPane.YES_OPTION) {
                return;
            }
            RmaListModel model = (RmaListModel) _filterList.getModel();
            for (int i = values.length - 1; i >= 0; --i) {// reverse order
                model.removeElement(values[i]);
            }
            _filterList.repaint();
        }

        /**
         * Appends the dialog's filter to the end of the list and marks the editor modified; a
         * cancelled dialog changes nothing.
         */
        protected void addFilterAction() {
            AddFilterDialog dlg = new AddFilterDialog(SimulationEditor.this, _simulation);
            dlg.setVisible(true);
            if (dlg.isCanceled()) {
                return;
            }
            String filter = dlg.getSelectedFilter();
            ((RmaListModel) _filterList.getModel()).addElement(filter);
            SimulationEditor.this.setModified(true);
        }

    }

}
