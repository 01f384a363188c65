/*
 * Builds a window that compares flood damages with and without a project and reports the benefit
 * and the benefit-cost ratio. The user picks a base simulation and a project simulation. Each
 * choice fills its alternative combo, and each chosen alternative fills its data-location combo
 * through its plugin; the project simulation also fills the LCCA alternative combo. Every fill
 * ends in canCalculate, which enables the compute button only when all seven combos have a
 * selection. Pressing it reads DSS time series: the damages of each side are summed, the cost is
 * the peak of a cumulative-cost record, and the figures go to read-only fields and messages to the
 * output area. Window size and location are saved under a preference key when the window is hidden
 * and restored when it is built.
 */
package hec2.wat.reports;

import com.rma.client.Browser;
import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManagerImpl;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.io.TimeSeriesContainer;
import hec.model.Simulation;

import hec2.model.DataLocation;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.FrmSimulation;
import hec2.wat.model.WatProject;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.util.WatI18n;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTextArea;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;

/**
 * Window holding the selection combos, the compute button, the result fields and the output log.
 * Every result is computed again from the current combo selections each time the button is
 * pressed.
 */
public class BenefitCalculationTool extends RmaJFrame {

    /**
     * Set from the constructor argument; the calculations themselves read the simulations from the
     * combo selections.
     */
    private WatSimulation _baseSim;
    private WatSimulation _projSim;
    private Simulation _sim;
    private JLabel _baseSimulationLabel;
    private RmaJComboBox _baseSimulationCombo;
    private JLabel _baseAltLabel;
    private RmaJComboBox _baseAltCombo;
    private JLabel _baseDataLabel;
    private RmaJComboBox _baseDataCombo;
    private JLabel _projSimulationLabel;
    private RmaJComboBox _projSimulationCombo;
    private JLabel _projAltLabel;
    private RmaJComboBox _projAltCombo;
    private JLabel _projDataLabel;
    private RmaJComboBox _projDataCombo;
    private RmaJButton _computeButton;
    private JLabel _lccaAltLabel;
    private RmaJComboBox _lccaAltComboBox;
    private JPanel _mainPanel;
    private JPanel _inputsPanel;
    private JPanel _baseInputPanel;
    private JPanel _projInputPanel;
    private JPanel _resultsPanel;
    private JLabel _baseDamagesLabel;
    private RmaJTextField _baseDamagesFld;
    private JLabel _projCostLabel;
    private RmaJTextField _projCostFld;
    private JLabel _projDamagesLabel;
    private RmaJTextField _projDamagesFld;
    private JLabel _projBenefitLabel;
    private RmaJTextField _projBenefitFld;
    private JLabel _bcRatioLabel;
    private RmaJTextField _bcRatioFld;
    private JPanel _outputPanel;
    private RmaJTextArea _outputArea;
    private rma.swing.ButtonCmdPanel _cmdPanel;
    private AbstractAction _printAction;
    private JToolBar _toolbar;
    /**
     * These models are replaced rather than edited whenever an upstream selection changes; each
     * field holds the model most recently given to its combo.
     */
    private RmaListModel<ManagerProxy> _baseSimComboModel;
    private RmaListModel<ManagerProxy> _projSimComboModel;
    private RmaListModel<ModelAlternative> _baseAltComboModel;
    private RmaListModel<ModelAlternative> _projAltComboModel;
    private RmaListModel<ModelAlternative> _lccaAltComboModel;
    private RmaListModel<DataLocation> _baseDataComboModel;
    private RmaListModel<DataLocation> _projDataComboModel;;

    /**
     * The order matters: the controls must exist before listeners can be attached to them, and
     * both must exist before the simulation lists are loaded. pack() sizes the frame so it can be
     * centred on the browser frame, and the saved size and location from the preferences are then
     * applied over that.
     */
    public BenefitCalculationTool(WatSimulation sim) {
        _baseSim = sim;
        buildControls();
        addListeners();
        fillSimulationCombos();
        pack();
        setLocationRelativeTo(Browser.getBrowserFrame());
        setSizeAndLocation();
    }

    protected void buildControls() {
        String title = WatI18n.getI18n("BenefitCalculation.Title").getText();
        setTitle(title);
        // One constraints object is reset and reused for every add; GridBagLayout copies the
        // constraints when a component is added, so later changes do not move earlier components.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.weightx = 1.d;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        // Content pane rows: 0 holds the inputs panel, 1 the compute button, 2 the results panel
        // and 3 the command panel.
        getContentPane().setLayout(new GridBagLayout());


        String inputsPanelTitle = WatI18n.getI18n("BenefitCalculation.Inputs").getText();
        _inputsPanel = new JPanel(new GridBagLayout());
        _inputsPanel.setMinimumSize(new Dimension(400, 275));
        _inputsPanel.setBorder(BorderFactory.createTitledBorder(inputsPanelTitle));
        getContentPane().add(_inputsPanel, gbc);

        _computeButton = new RmaJButton("Calculate Benefits");
        // Stays disabled until canCalculate finds every required combo selected.
        _computeButton.setEnabled(false);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 1.d;
        gbc.weighty = .01;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_computeButton, gbc);


        String resultsTitle = WatI18n.getI18n("BenefitCalculation.Results").getText();
        _resultsPanel = new JPanel(new GridBagLayout());
        _resultsPanel.setMinimumSize(new Dimension(400, 400));
        _resultsPanel.setBorder(BorderFactory.createTitledBorder(resultsTitle));
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.weightx = 1.d;
        // Only the results panel gets vertical weight at the top level, so extra window height
        // goes to it and to the output log inside it.
        gbc.weighty = 1.d;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_resultsPanel, gbc);

        String baseInputPanelTitle = WatI18n.getI18n("BenefitCalculation.BaseInputs").getText();
        _baseInputPanel = new JPanel(new GridBagLayout());
        _baseInputPanel.setBorder(BorderFactory.createTitledBorder(baseInputPanelTitle));
        gbc.gridx = 0;
        gbc.gridy = 0;
        // Both nested input panels span two columns of the inputs panel, so the LCCA label and
        // combo can sit below them in row 2, one per column.
        gbc.gridwidth = 2;
        gbc.weightx = 1.d;
        gbc.weighty = 1.d;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _inputsPanel.add(_baseInputPanel, gbc);

        String projInputPanelTitle = WatI18n.getI18n("BenefitCalculation.ProjInputs").getText();
        _projInputPanel = new JPanel(new GridBagLayout());
        _projInputPanel.setBorder(BorderFactory.createTitledBorder(projInputPanelTitle));
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 2;
        gbc.weightx = 1.d;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _inputsPanel.add(_projInputPanel, gbc);
        //
        //base inputs
        //
        _baseSimulationLabel = WatI18n.getI18n("BenefitCalculation.BaseSim").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _baseInputPanel.add(_baseSimulationLabel, gbc);

        _baseSimulationCombo = new RmaJComboBox();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _baseInputPanel.add(_baseSimulationCombo, gbc);

        _baseAltLabel = WatI18n.getI18n("BenefitCalculation.BaseAlt").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _baseInputPanel.add(_baseAltLabel, gbc);

        _baseAltCombo = new RmaJComboBox();
        // The alternative and data-location combos start disabled and are enabled only after the
        // combo above them has been filled.
        _baseAltCombo.setEnabled(false);
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 1.d;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _baseInputPanel.add(_baseAltCombo, gbc);

        _baseDataLabel = WatI18n.getI18n("BenefitCalculation.BaseDataLoc").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _baseInputPanel.add(_baseDataLabel, gbc);

        _baseDataCombo = new RmaJComboBox();
        _baseDataCombo.setEnabled(false);
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.weightx = 1.d;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _baseInputPanel.add(_baseDataCombo, gbc);
        //
        //proj sim inputs
        //
        _projSimulationLabel = WatI18n.getI18n("BenefitCalculation.ProjSim").createJLabel();
        // A fresh constraints object for the project panel; every field is still set explicitly
        // below.
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _projInputPanel.add(_projSimulationLabel, gbc);

        _projSimulationCombo = new RmaJComboBox();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.weightx = 1.d;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _projInputPanel.add(_projSimulationCombo, gbc);

        _projAltLabel = WatI18n.getI18n("BenefitCalculation.ProjAlt").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _projInputPanel.add(_projAltLabel, gbc);

        _projAltCombo = new RmaJComboBox();
        _projAltCombo.setEnabled(false);
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 1.d;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _projInputPanel.add(_projAltCombo, gbc);

        _projDataLabel = WatI18n.getI18n("BenefitCalculation.ProjDataLoc").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _projInputPanel.add(_projDataLabel, gbc);

        _projDataCombo = new RmaJComboBox();
        _projDataCombo.setEnabled(false);
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.weightx = 1.d;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _projInputPanel.add(_projDataCombo, gbc);
        //
        //proj LCCA inputs
        //
        _lccaAltLabel = WatI18n.getI18n("BenefitCalculation.Lcca").createJLabel();
        // Placed directly in the inputs panel, at row 2 under the two nested panels, not inside
        // the project panel.
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _inputsPanel.add(_lccaAltLabel, gbc);
        _lccaAltComboBox = new RmaJComboBox();
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.weightx = 1.d;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _inputsPanel.add(_lccaAltComboBox, gbc);
        //
        //results
        //
        _baseDamagesLabel = WatI18n.getI18n("BenefitCalculation.BaseDamages").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _resultsPanel.add(_baseDamagesLabel, gbc);

        _baseDamagesFld = new RmaJTextField();
        // Result fields are read-only and stay disabled until the first calculation writes to
        // them.
        _baseDamagesFld.setEditable(false);
        _baseDamagesFld.setEnabled(false);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.weightx = 1.d;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _resultsPanel.add(_baseDamagesFld, gbc);

        _projCostLabel = WatI18n.getI18n("BenefitCalculation.ProjCost").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _resultsPanel.add(_projCostLabel, gbc);

        _projCostFld = new RmaJTextField();
        _projCostFld.setEditable(false);
        _projCostFld.setEnabled(false);
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 1.d;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _resultsPanel.add(_projCostFld, gbc);

        _projDamagesLabel = WatI18n.getI18n("BenefitCalculation.ProjDamages").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _resultsPanel.add(_projDamagesLabel, gbc);

        _projDamagesFld = new RmaJTextField();
        _projDamagesFld.setEditable(false);
        _projDamagesFld.setEnabled(false);
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.weightx = 1.d;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _resultsPanel.add(_projDamagesFld, gbc);

        _projBenefitLabel = WatI18n.getI18n("BenefitCalculation.ProjBenefit").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _resultsPanel.add(_projBenefitLabel, gbc);

        _projBenefitFld = new RmaJTextField();
        _projBenefitFld.setEnabled(false);
        _projBenefitFld.setEditable(false);
        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.gridwidth = 1;
        gbc.weightx = 1.d;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _resultsPanel.add(_projBenefitFld, gbc);

        _bcRatioLabel = WatI18n.getI18n("BenefitCalculation.BcRatio").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _resultsPanel.add(_bcRatioLabel, gbc);

        _bcRatioFld = new RmaJTextField();
        _bcRatioFld.setEnabled(false);
        _bcRatioFld.setEditable(false);
        gbc.gridx = 1;
        gbc.gridy = 4;
        gbc.gridwidth = 1;
        gbc.weightx = 1.d;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _resultsPanel.add(_bcRatioFld, gbc);

        String outputTitle = WatI18n.getI18n("BenefitCalculation.Output").getText();
        _outputPanel = new JPanel(new GridBagLayout());
        _outputPanel.setBorder(BorderFactory.createTitledBorder(outputTitle));
        gbc.gridx = 0;
        // The output panel spans both columns below the five result rows and, with weighty 1,
        // takes the remaining height of the results panel.
        gbc.gridy = 5;
        gbc.gridwidth = 2;
        gbc.weightx = 1.d;
        gbc.weighty = 1.d;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        _resultsPanel.add(_outputPanel, gbc);

        _outputArea = new RmaJTextArea();
        _outputArea.setMinimumSize(new Dimension(50, 50));
        _outputArea.setEditable(false);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.weightx = 1.d;
        gbc.weighty = 1.d;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        // Wrapped in a scroll pane so long error logs can be scrolled.
        _outputPanel.add(new JScrollPane(_outputArea), gbc);

        _cmdPanel = new ButtonCmdPanel(256);
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridwidth = 1;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5555;
        // Anchored top-right with no fill so the command buttons keep their own size.
        getContentPane().add(_cmdPanel, gbc);
    }

    /**
     * Loads the selected project simulation and lists its alternatives of type "LCCA". The combo
     * is enabled only when that list is non-null and non-empty; otherwise it is disabled and the
     * model it already has is kept.
     */
    private void fillLccaCombo(ManagerProxy managerProxy) {
        WatSimulation sim = (WatSimulation) managerProxy.loadManager();
        if (sim != null) {
            List<ModelAlternative> altList = sim.getModelAlternatives("LCCA");
            if (altList != null && !altList.isEmpty()) {
                // Builds a new model on each call, so switching simulations replaces the whole
                // list.
                _lccaAltComboModel = new RmaListModel<ModelAlternative>(true, altList);
                _lccaAltComboBox.setModel(_lccaAltComboModel);
                _lccaAltComboBox.setEnabled(true);
            } else {
                _lccaAltComboBox.setEnabled(false);
            }
        } else {
            _lccaAltComboBox.setEnabled(false);
        }
        // Called on every path because the LCCA selection may have changed or been cleared.
        canCalculate();
    }

    /**
     * Merges the WAT and FRM simulations of the current project into one list, in that order,
     * without duplicates. For example, WAT proxies [A, B] and FRM proxies [B, C] give [A, B, C].
     */
    private void fillSimulationCombos() {
        WatProject proj = (WatProject) Project.getCurrentProject();
        List<ManagerProxy> watProxies = proj.getManagerProxyListForType(WatSimulation.class);
        List<ManagerProxy> frmProxies = proj.getManagerProxyListForType(FrmSimulation.class);
        List<ManagerProxy> masterProxyList = new ArrayList<ManagerProxy>();
        masterProxyList.addAll(watProxies);
        for (ManagerProxy mp : frmProxies) {
            // contains() compares with equals, so a proxy that appears in both lists is added only
            // once.
            if (!masterProxyList.contains(mp)) {
                masterProxyList.add(mp);
            }
        }
        // Each side gets its own model over the same list, so the base and project combos keep
        // separate selections.
        _baseSimComboModel = new RmaListModel<ManagerProxy>(true, masterProxyList);
        _projSimComboModel = new RmaListModel<ManagerProxy>(true, masterProxyList);
        _baseSimulationCombo.setModel(_baseSimComboModel);
        _projSimulationCombo.setModel(_projSimComboModel);
    }

    /**
     * Loads the chosen base simulation and shows all of its model alternatives. If loading returns
     * null, the combo is disabled and the model it already has is kept.
     */
    private void fillBaseAltCombo(ManagerProxy managerProxy) {
        WatSimulation sim = (WatSimulation) managerProxy.loadManager();
        if (sim != null) {
            List<ModelAlternative> altList = sim.getModelAlternativeList();
            _baseAltComboModel = new RmaListModel<ModelAlternative>(true, altList);
            _baseAltCombo.setModel(_baseAltComboModel);
            _baseAltCombo.setEnabled(true);
        } else {
            _baseAltCombo.setEnabled(false);
        }
        canCalculate();
    }

    /**
     * Project-side counterpart of fillBaseAltCombo; it reads the project simulation's full
     * alternative list, not only LCCA alternatives.
     */
    private void fillProjAltCombo(ManagerProxy managerProxy) {
        WatSimulation sim = (WatSimulation) managerProxy.loadManager();
        if (sim != null) {
            List<ModelAlternative> altList = sim.getModelAlternativeList();
            _projAltComboModel = new RmaListModel<ModelAlternative>(true, altList);
            _projAltCombo.setModel(_projAltComboModel);
            _projAltCombo.setEnabled(true);
        } else {
            _projAltCombo.setEnabled(false);
        }
        canCalculate();
    }

    /**
     * The single gate for the compute button: the three base combos, the three project combos and
     * the LCCA combo must all be non-null. The calculation methods cast and dereference these
     * selections without further checks, so they depend on this gate.
     */
    private void canCalculate() {
        if ((_baseSimulationCombo.getSelectedItem() != null)
                && (_baseAltCombo.getSelectedItem() != null)
                && (_baseDataCombo.getSelectedItem() != null)
                && (_projSimulationCombo.getSelectedItem() != null)
                && (_projAltCombo.getSelectedItem() != null)
                && (_projDataCombo.getSelectedItem() != null)
                && (_lccaAltComboBox.getSelectedItem() != null)) {
            _computeButton.setEnabled(true);
        } else {
            _computeButton.setEnabled(false);
        }
    }

    /**
     * Runs the three reads in a fixed order, base damages, project damages, then cost, so messages
     * appear in the output area in that order. Each read returns 0 when it fails, and the figures
     * shown are computed from whatever was returned.
     */
    private void calculateBenenifts() {
        StringBuilder output = new StringBuilder();
        double withoutProjectDamages = calculateBaseDamages(output);
        double withProjectDamages = calculateProjDamages(output);
        double projectCost = calculateProjectCost(output);
        // Benefit is the damage avoided. For example, base damages 1,000,000 and project damages
        // 400,000 give 600,000; if project damages are higher, the benefit is negative.
        double benefit = withoutProjectDamages - withProjectDamages;
        // With cost 200,000 the ratio is 600,000 / 200,000 = 3.0. When the cost is 0, double
        // division gives Infinity, or NaN if the benefit is also 0, and the formatter prints its
        // symbol for these.
        double bcRatio = benefit / projectCost;

        // No fraction digits, so money values are rounded to whole units, e.g. 1234567.6 shows as
        // $1,234,568. A negative value gets a minus sign before the dollar sign, e.g. -$200,000.
        DecimalFormat numberFormat = new DecimalFormat("$###,###,###");
        // The "0.00" ending always prints two decimals and a leading zero, e.g. 0.5 shows as 0.50
        // and 3 as 3.00.
        DecimalFormat ratioFormat = new DecimalFormat("###,###,##0.00");
        _baseDamagesFld.setEnabled(true);
        _baseDamagesFld.setText(numberFormat.format(withoutProjectDamages));
        _projDamagesFld.setEnabled(true);
        _projDamagesFld.setText(numberFormat.format(withProjectDamages));
        _projCostFld.setEnabled(true);
        _projCostFld.setText(numberFormat.format(projectCost));
        _projBenefitFld.setEnabled(true);
        _projBenefitFld.setText(numberFormat.format(benefit));
        _bcRatioFld.setEnabled(true);
        _bcRatioFld.setText(ratioFormat.format(bcRatio));
        _outputArea.setText(output.toString());
    }

    /**
     *
     * @return the project cost to implement, the maximum value of the first 'CUMULATIVE PROJECT COST'
     * record found for the selected LCCA alternative
     */
    private double calculateProjectCost(StringBuilder sb) {
        // Starts at 0 and only rises, so the result is 0 when no record is found, when reading
        // fails, or when every value is 0 or negative. Example: values [0, 50000, 120000, 120000]
        // give 120000.
        double projectCost = 0;
        ManagerProxy projSimManager = (ManagerProxy) _projSimulationCombo.getSelectedItem();
        // Cost comes from the project simulation's own DSS output file, not from the base
        // simulation's file.
        WatSimulation projSimulation = (WatSimulation) projSimManager.loadManager();
        Object lccaAlt = _lccaAltComboBox.getSelectedItem();
        String projSimulationDssFile = projSimulation.getSimulationDssFile();
        DSSIdentifier lccaDssIdentifier = new DSSIdentifier();
        lccaDssIdentifier.setFileName(projSimulationDssFile);
        DssFileManager dssFileManager = DssFileManagerImpl.getDssFileManager();
        // Uses wildcard pathname patterns: one part must be exactly CUMULATIVE PROJECT COST and
        // the last pattern must contain the alternative's name in upper case. For example, an
        // alternative whose toString is "Alt1" matches any part containing "ALT1".
        Vector lccaCostDssPaths = dssFileManager.searchDSSPaths(lccaDssIdentifier, "*", "*", "CUMULATIVE PROJECT COST", "*", "*", "*" + lccaAlt.toString().toUpperCase() + "*");
        if (lccaCostDssPaths.size() > 0) {
            // If several records match, only the first one returned by the search is used.
            String path = (String) lccaCostDssPaths.get(0);
            lccaDssIdentifier.setDSSPath(path);
            try {
                TimeSeriesContainer lccaDataTSC = dssFileManager.readTS(lccaDssIdentifier, false);
                double[] lccaValues = lccaDataTSC.values;
                for (int i = 0; i < lccaValues.length; i++) {
                    if (lccaValues[i] > projectCost) {
                        projectCost = lccaValues[i];
                    }
                }
            } catch (Exception e) {
                // Failures are reported both in the window log and on standard output; the cost
                // stays at 0 when the read itself fails.
                sb.append("Error retrieving lcca project costs:");
                sb.append(e.getMessage());
                sb.append("\n");
                System.out.println("Error retrieving lcca project costs:" + e);
                e.printStackTrace(System.out);
            }
        } else {
            sb.append("No LCCA CUMULATIVE PROJECT COST records found in result dss file.");
            sb.append("\n");
            System.out.println("No LCCA CUMULATIVE PROJECT COST records found in result dss file.");
        }
        return projectCost;
    }

    /**
     * Sums every value of the base damage time series, e.g. [100, 250, 0] gives 350. The record is
     * the selected data location's path with its F part replaced by the part the base simulation
     * assigns to the chosen alternative. The path is read from the base simulation's DSS file.
     */
    private double calculateBaseDamages(StringBuilder sb) {
        DataLocation baseDataRecord = (DataLocation) _baseDataCombo.getSelectedItem();
        String baseDssPath = baseDataRecord.getDssPath();
        ModelAlternative baseAlternative = (ModelAlternative) _baseAltCombo.getSelectedItem();
        ManagerProxy baseSimManager = (ManagerProxy) _baseSimulationCombo.getSelectedItem();
        WatSimulation baseSimulation = (WatSimulation) baseSimManager.loadManager();
        String baseSimulationDssFile = baseSimulation.getSimulationDssFile();
        //set the dss path f part to the base alternative fpart
        String fPart = baseSimulation.getFPart(baseAlternative);
        // Rewriting only the F part keeps the location's other pathname parts and points the read
        // at the record that this simulation wrote for this alternative.
        DSSPathname dssPathname = new DSSPathname(baseDssPath);
        dssPathname.setFPart(fPart);
        baseDssPath = dssPathname.getPathname();

        DssFileManager dssFileManager = DssFileManagerImpl.getDssFileManager();
        DSSIdentifier baseDssIdentifier = new DSSIdentifier();
        baseDssIdentifier.setDSSPath(baseDssPath);
        baseDssIdentifier.setFileName(baseSimulationDssFile);
        // Stays 0 when the read throws, so a failed read shows as zero damages, with the message
        // added to the log.
        double netBaseDamages = 0;
        try {
            TimeSeriesContainer baseDataTSC = dssFileManager.readTS(baseDssIdentifier, false);
            double[] baseValues = baseDataTSC.values;
            for (int i = 0; i < baseValues.length; i++) {
                netBaseDamages += baseValues[i];
            }
        } catch (Exception e) {
            sb.append("Error calculating base simulation damages: ");
            sb.append(e.getMessage());
            sb.append("\n");
            System.out.println("Error calculating base simulation damages:" + e);
            e.printStackTrace(System.out);
        }
        return netBaseDamages;
    }

    /**
     * Mirrors calculateBaseDamages using the project-side selections, and reads the project
     * simulation's own DSS file with the F part set by that simulation for the chosen project
     * alternative.
     */
    private double calculateProjDamages(StringBuilder sb) {
        DataLocation projDataRecord = (DataLocation) _projDataCombo.getSelectedItem();
        String projDssPath = projDataRecord.getDssPath();
        ModelAlternative projAlternative = (ModelAlternative) _projAltCombo.getSelectedItem();
        ManagerProxy projSimManager = (ManagerProxy) _projSimulationCombo.getSelectedItem();
        WatSimulation projSimulation = (WatSimulation) projSimManager.loadManager();
        String projSimulationDssFile = projSimulation.getSimulationDssFile();
        //set the dss path f part to the proj alternative fpart
        String fPart = projSimulation.getFPart(projAlternative);
        DSSPathname dssPathname = new DSSPathname(projDssPath);
        dssPathname.setFPart(fPart);
        projDssPath = dssPathname.getPathname();

        DssFileManager dssFileManager = DssFileManagerImpl.getDssFileManager();
        DSSIdentifier projDssIdentifier = new DSSIdentifier();
        projDssIdentifier.setDSSPath(projDssPath);
        projDssIdentifier.setFileName(projSimulationDssFile);
        double netProjDamages = 0;
        try {
            TimeSeriesContainer projDataTSC = dssFileManager.readTS(projDssIdentifier, false);
            double[] projValues = projDataTSC.values;
            for (int i = 0; i < projValues.length; i++) {
                netProjDamages += projValues[i];
            }
        } catch (Exception e) {
            sb.append("Error calculating project simulation damages: ");
            sb.append(e.getMessage());
            sb.append("\n");
            System.out.println("Error calculating project simulation damages:" + e);
            e.printStackTrace(System.out);
        }
        return netProjDamages;
    }

    /**
     * Wires the cascade: a simulation choice refills alternatives, an alternative choice refills
     * data locations, and the leaf combos only re-check the button. Swing sends an item event both
     * for deselecting the old item and for selecting the new one, and getSelectedItem already
     * returns the new item in both, so a refill can run twice for a single change.
     */
    protected void addListeners() {
        _computeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                calculateBenenifts();
            }
        });

        _baseSimulationCombo.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                // The null check skips events raised when the combo has no selection, so no refill
                // is attempted with a null proxy.
                if (_baseSimulationCombo.getSelectedItem() != null) {
                    ManagerProxy simProxy = (ManagerProxy) _baseSimulationCombo.getSelectedItem();
                    fillBaseAltCombo(simProxy);
                }
            }
        });
        _projSimulationCombo.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                // The project simulation drives two combos; each fill loads the simulation through
                // the proxy on its own.
                if(_projSimulationCombo.getSelectedItem()!=null){
                    ManagerProxy simProxy = (ManagerProxy)_projSimulationCombo.getSelectedItem();
                     fillProjAltCombo(simProxy);
                     fillLccaCombo(simProxy);
                }
            }
        });

        _baseAltCombo.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                // A new base alternative replaces the base data-location list, since data
                // locations come from that alternative's plugin.
                if (_baseAltCombo.getSelectedItem() != null) {
                    ModelAlternative alt = (ModelAlternative) _baseAltCombo.getSelectedItem();
                    fillBaseDataCombo(alt);
                }
            }
        });
        _projAltCombo.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
               if (_projAltCombo.getSelectedItem() != null) {
                    ModelAlternative alt = (ModelAlternative) _projAltCombo.getSelectedItem();
                    fillProjDataCombo(alt);
                }
            }
        });
        // The data-location and LCCA combos feed nothing further, so their changes only need the
        // button state re-checked.
        _baseDataCombo.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                canCalculate();
            }
        });
        _projDataCombo.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                canCalculate();
            }
        });
        _lccaAltComboBox.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                canCalculate();
            }
        });
        // The listener does not check which command was chosen, so any button on the command panel
        // hides the window, which also saves its size and location.
        _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {

            public void buttonCmdActionPerformed(ActionEvent event) {
                setVisible(false);
            }
        });
    }

    /**
     * Finds the plugin registered for the alternative's program and lists that alternative's
     * output data locations. If no plugin is found, the combo is disabled and its model is kept as
     * it was.
     */
    private void fillBaseDataCombo(ModelAlternative baseAlt) {
        WatPlugin plugin = (WatPlugin) WatPluginManager.getPlugin(baseAlt.getProgram());
        if (plugin != null) {
            List<DataLocation> dataLocationList = plugin.getDataLocations(baseAlt, DataLocation.OUTPUT_LOCATIONS);
            _baseDataComboModel = new RmaListModel<DataLocation>(true, dataLocationList);
            _baseDataCombo.setModel(_baseDataComboModel);
            _baseDataCombo.setEnabled(true);
        } else {
            _baseDataCombo.setEnabled(false);
        }
        canCalculate();
    }
     /**
      * Project-side counterpart of fillBaseDataCombo, filled from the project alternative's
      * plugin.
      */
     private void fillProjDataCombo(ModelAlternative projAlt) {
        WatPlugin plugin = (WatPlugin) WatPluginManager.getPlugin(projAlt.getProgram());
        if (plugin != null) {
            List<DataLocation> dataLocationList = plugin.getDataLocations(projAlt, DataLocation.OUTPUT_LOCATIONS);
            _projDataComboModel = new RmaListModel<DataLocation>(true, dataLocationList);
            _projDataCombo.setModel(_projDataComboModel);
            _projDataCombo.setEnabled(true);
        } else {
            _projDataCombo.setEnabled(false);
        }
        canCalculate();
    }

     /**
      * Returns the full paths of the entries listed under a compute folder whose names begin with
      * the localized realization text.
      */
     private List<String> getRealizationsFolders(String computeFolder) {
               String eventPart = WatI18n.getI18n("FRM.EventTxt").getText();
                File f = new File (computeFolder);
                // When the given folder's own name begins with the localized event text, the path
                // is passed three times through RMAIO.getDirectoryFromPath before listing, so the
                // search starts higher in the folder tree.
                if(f.getName().startsWith(eventPart)){
                    computeFolder = RMAIO.getDirectoryFromPath(computeFolder);
                    computeFolder = RMAIO.getDirectoryFromPath(computeFolder);
                    computeFolder = RMAIO.getDirectoryFromPath(computeFolder);
                }
               List<String> realizationFolders = new ArrayList<String>();
               List<String> computeDirs = FileManagerImpl.getFileManager().list(computeFolder, null);
                String realizationPart = WatI18n.getI18n("FRM.RealizationTxt").getText();
                for (int i = 0; i < computeDirs.size(); i++) {
                    f = new File (computeDirs.get(i));
                    // Only the last path element is tested, via File.getName, but the full path
                    // string is what gets kept.
                    if(f.getName().startsWith(realizationPart)){
                       realizationFolders.add(computeDirs.get(i));
                    }
                }
                return realizationFolders;
     }
     /**
      * Hiding the window stores its size and location, so they can be restored the next time the
      * tool is opened.
      */
     @Override
      public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (!visible) {
			// Uses the same preference key as setSizeAndLocation; the two must match for the saved
			// size and location to be restored.
			Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, "RADReport");
		}
	}

	/**
	 * Applies the size and location saved under the shared key; the constructor calls this after
	 * centring, so a saved location takes precedence.
	 */
	protected void setSizeAndLocation() {
		Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, "RADReport");
	}

}
