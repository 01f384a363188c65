/*
 * Plots scalar output variables whose type is "Output Variable", narrowing the curves first by
 * realization and then by lifecycle. Choosing a variable starts a background worker that maps each
 * realization to its lifecycles and fills the realization combo with that map's keys. The
 * two-argument fillPanel reads the lifecycles for a realization from this shared map. It refills
 * the lifecycle combo with "Lifecycle N" entries plus "All Lifecycles", plots every curve of the
 * realization, and then schedules a second pass. That pass parses the chosen entry back to a
 * number, restricts the paired data to the realization and lifecycle, sets each container's curve
 * visibility flags and plots again.
 */
package hec2.wat.ui.output;

import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.gui.SelectorPanel;
import hec.heclib.dss.DSSPathname;
import hec.io.PairedDataContainer;
import hec.model.OutputVariable;
import hec.model.RunTimeWindow;
import hec.model.ScalarOutputterContainer;

import hec2.wat.action.OutputVarCellRenderer;
import hec2.wat.util.WatI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;

/**
 * A frame that plots scalar output variables by realization and lifecycle.
 */
public class ScalarOutputVariableViewer extends AbstractVariableViewer {

    /**
     * Used by getLifecycleSelection, which logs lifecycle entries that cannot be parsed at FINER
     * level only.
     */
    private static final Logger             logger                  = Logger.getLogger(ScalarOutputVariableViewer.class.getName());

    /**
     * Prefix of every numbered lifecycle entry, trailing space included, so lifecycle 3 shows as
     * "Lifecycle 3". getLifecycleSelection strips it off again, and selectLifecycleCurve matches
     * its lower-case form inside curve labels.
     */
    public static final String              LIFECYCLE               = "Lifecycle ";

    /**
     * Always the last lifecycle entry whenever any lifecycles are listed. Selecting it makes
     * getLifecycleSelection return null, which turns every existing curve visibility flag on.
     */
    public static final String              ALL__LIFECYCLES         = "All Lifecycles";

    /**
     * Lifecycle chooser; its item listener drives the lifecycle-restricted replot.
     */
    protected RmaJComboBox                  lcCombo;

    /**
     * Holds only the strings built by fillLifecycleCombo, and is cleared and refilled on each of
     * its calls.
     */
    protected RmaListModel<String>          lcModel;

    /**
     * Supplies the point properties that buildLineProperties returns.
     */
    protected G2dPropertyFactory            factory                 = new G2dPropertyFactoryImpl();

    // May contain many occurrences of realizations and lifecycles.
    protected Map<Integer, Set<Integer>>    realizationToLifecycles = new LinkedHashMap<>();

    /**
     * Hands everything to the base viewer; the run time window and simulation name may be null, as
     * the one-argument form passes them.
     */
    public ScalarOutputVariableViewer(List<OutputVariable> ovList,
            RunTimeWindow rtw, String simName) {
        super(ovList, rtw, simName);
    }

    public ScalarOutputVariableViewer(List<OutputVariable> ovList) {
        this(ovList, null, null);
    }

    /**
     * Builds the base controls first, then sets the frame title from localized text.
     */
    @Override
    protected void buildControls() {
        super.buildControls();

        String title = WatI18n.getI18n("ScalarOutputVariableViewer").getText();
        setTitle(title);
    }

    /**
     * Lays out three rows with one reused GridBagConstraints: the read-only simulation name, a
     * separator, and the variable selector. Every field is set again before each add, and
     * GridBagLayout keeps its own copy of the constraints, so no value carries over between
     * components. The realization and lifecycle combos, each with its label in column 0, are added
     * inside the selector panel with constraints for rows 2 and 3.
     */
    @Override
    public JPanel buildTopPanel() {
        // Top panel
        GridBagLayout gbl;
        GridBagConstraints gbc;

        gbc = new GridBagConstraints();
        gbl = new GridBagLayout();
        JPanel topPanel = new JPanel(gbl);
        topPanel.setName("topPanel");

        JLabel label;

        // Simulation
        label = WatI18n.getI18n("OutputVariableViewer.Label.Simulation").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        topPanel.add(label, gbc);

        // Editing is turned off so the simulation name is shown but cannot be changed here.
        this._simnameFld = new RmaJTextField();
        _simnameFld.setEditable(false);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        topPanel.add(_simnameFld, gbc);

        // Line
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        topPanel.add(new JSeparator(), gbc);

        // Variable selector
        this._selectorPanel = new SelectorPanel(1);
        _selectorPanel
                .setNameLabel(WatI18n.getI18n("OutputVariableViewer.Label.Variable")
                        .getText());
        _selectorPanel.setNameLabelMnemonic((char) WatI18n.getI18n(
                "OutputVariableViewer.Label.Variable").getMnemonic());
        _selectorPanel.setDescriptionPanelVisible(false);

        _selectorPanel.getComboBox().setRenderer(new OutputVarCellRenderer());

        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        topPanel.add(_selectorPanel, gbc);

        label = WatI18n.getI18n("OutputVariableViewer.Label.Realization").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _selectorPanel.add(label, gbc);

        this.realizationCombo = new RmaJComboBox(this.realizationModel);
        this.realizationCombo
                .setRenderer(new RealizationCellRenderer());
        label.setLabelFor(realizationCombo);
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _selectorPanel.add(realizationCombo, gbc);

        JLabel lcLabel = WatI18n.getI18n("OutputVariableViewer.Label.Lifecycle")
                .createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        _selectorPanel.add(lcLabel, gbc);

        // Starts empty; fillLifecycleCombo supplies its entries once a realization's lifecycles
        // are known.
        this.lcModel = new RmaListModel<>(false);
        this.lcCombo = new RmaJComboBox(this.lcModel);
        lcLabel.setLabelFor(lcCombo);
        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        _selectorPanel.add(lcCombo, gbc);

        return topPanel;
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        ItemListener lcListener = new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // A change of selection reports a deselection of the old entry and a selection of
                // the new one. Ignoring the deselection keeps lifecycleSelected to one call per
                // change.
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    return;
                }
                lifecycleSelected();
            }
        };
        lcCombo.addItemListener(lcListener);
    }

    /**
     * Exposes the variable selector so callers can read or drive the variable choice.
     */
    public SelectorPanel getSelectorPanel() {
        return (this._selectorPanel);
    }

    /**
     * Tabular variables can't be shown on the plot, don't even bother showing
     * them.
     */
    @Override
    protected List<OutputVariable> filterVariables(List<OutputVariable> origOvList) {
        // A null or empty input yields the shared immutable empty list. Otherwise a new list keeps
        // only entries whose type is exactly "Output Variable", so two such entries plus one
        // "Frequency Variable" come back as two.
        List<OutputVariable> retval;
        if ((origOvList != null) && (origOvList.isEmpty() == false)) {
            retval = new ArrayList<>();
            for (OutputVariable ov : origOvList) {
                if ("Output Variable".equals(ov.getType())) {
                    retval.add(ov);
                }
            }
        }
        else {
            retval = Collections.emptyList();
        }

        return retval;
    }

    /**
     * Indicate if "All Lifecycles" is selected in the lifecycle combobox.
     */
    protected boolean hasAllLifecyleSelection() {
        // Compares the selected entry by value, so a null selection or any numbered entry gives
        // false.
        Object lcSelection = this.lcCombo.getSelectedItem();
        return ALL__LIFECYCLES.equals(lcSelection);
    }

    /**
     * Turns the selected entry back into its number: "Lifecycle 12" loses the prefix to become
     * "12", then 12. A null selection, "All Lifecycles", a non-string item or text that does not
     * parse all give null.
     */
    protected Integer getLifecycleSelection() {
        Integer retval = null;

        Object selectedLifecycle = this.lcCombo.getSelectedItem();
        if ((selectedLifecycle != null)
                && (ALL__LIFECYCLES.equals(selectedLifecycle) == false)
                && (selectedLifecycle instanceof String)) {
            String lifecycleStr = (String) selectedLifecycle;
            if (lifecycleStr.startsWith(LIFECYCLE)) {
                lifecycleStr = lifecycleStr.substring(LIFECYCLE.length());
            }
            try {
                retval = Integer.valueOf(lifecycleStr);
            } catch (NumberFormatException ex) {
                logger.log(Level.FINER, null, ex);
            }
        }

        return retval;
    }

    /**
     * Replots for the current realization and lifecycle pair; a null lifecycle here stands for all
     * lifecycles. The selector item is cast straight to OutputVariable.
     */
    protected void lifecycleSelected() {
        Integer lifecycleSelection = getLifecycleSelection();
        Integer realizationSelection = getRealizationSelection();

        Object obj = _selectorPanel.getSelectedItem();
        fillPanel((OutputVariable) obj, realizationSelection, lifecycleSelection);
    }

    /**
     * Scalar outputs can contain many realizations and many lifecycles. Inspect
     * the PDC to determine which ones are available.
     */
    @Override
    protected void fillPanel(final OutputVariable ov) {
        // With no variable, no paired data is inspected and the combos keep their entries; the
        // plot is rebuilt from null data and repainted.
        if (ov == null) {
            fillPlot(null).paintGfx();
        }
        else {
            // Inspect the Paired Data to see what's there. Dissolve collections
            // so that we see real lifecycles and real realizations.
            final List<PairedDataContainer> pdcList = ov.getPairedDataList();

            // Do this in the background.
            SwingWorker<Map<Integer, Set<Integer>>, Void> sw = new SwingWorker<Map<Integer, Set<Integer>>, Void>() {
                @Override
                protected Map<Integer, Set<Integer>> doInBackground()
                        throws Exception {
                    // Builds the realization to lifecycle map off the event thread, so a long list
                    // of paired data does not freeze the window.
                    return (OutputPDCUtil.mapRealizationToLifecycles(pdcList));
                }

                @Override
                protected void done() {
                    try {
                        // done runs on the event thread, so the shared map is replaced and the
                        // realization combo refilled there.
                        realizationToLifecycles = get();
                        fillRealizationCombo(realizationToLifecycles.keySet());
                    } catch (InterruptedException ex) {
                        // Restores the interrupt flag. On either failure the previous map and
                        // realization entries stay in place.
                        Thread.currentThread().interrupt();
                        Logger.getLogger(ScalarOutputVariableViewer.class
                                .getName()).log(Level.SEVERE, null, ex);
                    } catch (ExecutionException ex) {
                        Logger.getLogger(ScalarOutputVariableViewer.class
                                .getName()).log(Level.SEVERE, null, ex);
                    }
                }
            };
            sw.execute();
        }
    }

    /**
     * Populate the panel based on what realization has been selected.
     * 
     * @param ov
     * @param selectedRealization
     */
    @Override
    protected void fillPanel(final OutputVariable ov,
            final Integer selectedRealization) {
        // Update lifecycle combobox
        Set<Integer> lifecycles = this.realizationToLifecycles
                .get(selectedRealization);
        // A realization missing from the map, such as one requested before the worker has
        // finished, gives null, which leaves the lifecycle combo empty. The refill also schedules
        // lifecycleSelected for later.
        fillLifecycleCombo(lifecycles);

        // Fill with all the PDC so that a user can select different lifecycles.
        final List<PairedDataContainer> pdcList = OutputPDCUtil.getPDC(ov,
                selectedRealization);

        // Plots every curve of the realization first; the deferred lifecycleSelected then plots
        // again, restricted to the lifecycle left selected in the refilled combo.
        G2dPanel plotPanel = fillPlot(pdcList);
        plotPanel.setTitle(ov.getName());
        plotPanel.paintGfx();

        // Scalar panels are rebuilt on every replot. They are added only when the variable is a
        // ScalarOutputterContainer that reports outputters.
        clearScalarPanels();
        if (ov instanceof ScalarOutputterContainer) {
            ScalarOutputterContainer so = (ScalarOutputterContainer) ov;
            if (so.hasScalarOutputters()) {
                addScalarPanels(so);
            }
        }

        // For a breach location, the Y axis label is taken from the first container's yparameter.
        // The change is queued on the event thread so it comes after this plot has been filled and
        // painted. An empty list skips it, which keeps get(0) in range.
        if (OutputPDCUtil.isBreachLocation(ov) && (pdcList.isEmpty() == false)) {
            // Set the calculated Y parameter.
            SwingUtilities.invokeLater(() -> {
                     plotPanel.getAxisLabel(2)
                            .setText(pdcList.get(0).yparameter);
             });
        }
    }

    /**
     * Fill panel from values generated by the two different comboboxes for
     * realization and lifecycles.
     * 
     * @param ov
     * @param selectedRealization
     * @param selectedLifecycle
     */
    protected void fillPanel(final OutputVariable ov,
            final Integer selectedRealization, final Integer selectedLifecycle) {
        // Restrict to the realization, lifecycle
        final List<PairedDataContainer> pdcList = OutputPDCUtil.getPDC(ov,
                selectedRealization, selectedLifecycle);

        // A lifecycle of zero or more shows only that lifecycle's curves. Null, as from "All
        // Lifecycles", or a negative number turns every existing visibility flag on instead.
        if ((selectedLifecycle != null) && (selectedLifecycle >= 0)) {
            selectLifecycleCurve(pdcList, selectedLifecycle);
        }
        else {
            selectAllCurve(pdcList);
        }

        // The visibility flags have already been set on the containers when they are handed to
        // fillPlot.
        G2dPanel plotPanel = fillPlot(pdcList);
        plotPanel.setTitle(ov.getName());
        plotPanel.paintGfx();

        clearScalarPanels();
        if (ov instanceof ScalarOutputterContainer) {
            ScalarOutputterContainer so = (ScalarOutputterContainer) ov;
            if (so.hasScalarOutputters()) {
                addScalarPanels(so);
            }
        }
    }

    /**
     * Select the given variable in the selector panel if it differs from the
     * current selection.
     */
    public void setSelectedVariable(OutputVariable selectedVariable) {
    	// Does nothing when no variable is selected yet or the requested one is already selected.
    	OutputVariable currentlySelectedVariable = getSelectedVariable();
    	if (currentlySelectedVariable != null && !currentlySelectedVariable.equals(selectedVariable)) {
    		// The selection is cleared first. If no selector item equals the requested variable,
    		// it stays cleared for the replot below.
    		_selectorPanel.setSelectedIndex(-1);
    		List selectorItems = _selectorPanel.getSelectorItems();
    		for (Object object : selectorItems) {
    			if (object.equals(selectedVariable)){
    				_selectorPanel.setSelectedItem(object);
    				break;
    			}
    		}
    		selectorPanelChanged();
    		//called the selectorPanelChanged to handle repainting the plots, because 
    		//when the selected index changed to -1 and then back to the proper value
    		//the list selection listener wouldn't actually be triggered.
    	}
    }

    /**
     * Gives null when nothing is selected or the selected item is not an OutputVariable.
     */
    public OutputVariable getSelectedVariable() {
        OutputVariable retval = null;
        Object obj = _selectorPanel.getSelectedItem();
        if (obj instanceof OutputVariable) {
            retval = (OutputVariable) obj;
        }

        return retval;
    }

    /**
     * Method will remove anything in the lifecycle combo and fill with the
     * incoming set. Then it'll invoke lifecycleSelected for handling
     * lifecycleCombo actions.
     * 
     * @param lifecycles
     *            lifecycle numbers to list; "All Lifecycles" is appended.
     */
    private void fillLifecycleCombo(Collection<Integer> lifecycles) {
        // Kept so the same lifecycle entry can be selected again after the refill.
        Object oldSelectedItem = this.lcCombo.getSelectedItem();

        this.lcModel.clear();

        List<String> newContents = new ArrayList<>();
        if (lifecycles != null) {
            for (Integer lc : lifecycles) {
                newContents.add(LIFECYCLE + lc);
            }
            // Appended after the numbered entries, so lifecycles 1 and 4 give "Lifecycle 1",
            // "Lifecycle 4", "All Lifecycles".
            newContents.add(ALL__LIFECYCLES);

            // preserve selection if possible and select first item if not
            int newIndex = newContents.indexOf(oldSelectedItem);

            this.lcModel.addAll(newContents
                    .toArray(new String[newContents.size()]));

            if (newIndex >= 0) {
                this.lcCombo.setSelectedItem(oldSelectedItem);
            }
            else if (lcModel.getSize() > 0) {
                lcCombo.setSelectedIndex(0);
            }
        }
        // A null set leaves the model empty, and the selection is cleared so no old entry stays
        // shown.
        if (this.lcModel.getSize() <= 0) {
            this.lcCombo.setSelectedItem(null);
        }
        // Queued rather than called directly. When this runs on the event thread, the lifecycle
        // replot comes after the caller has drawn the realization's full plot. It runs even when
        // the combo is empty, passing a null lifecycle.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                lifecycleSelected();
            }
        });
    }

    /**
     * Build point properties for each curve of the paired data.
     */
    @Override
    protected Vector<G2dLineProperties>
            buildLineProperties(List<PairedDataContainer> pdcList) {
        Vector<G2dLineProperties> retval = null;
        return new Vector<>(factory.buildPointProperties(pdcList));
    }

    /**
     * Each container whose lifecycles include the selected one gets a visibility flag per label. A
     * curve is shown only when the lifecycle read from its label, using the lower-case "lifecycle
     * " prefix, equals the selection. Containers without that lifecycle, or without a lifecycle
     * list, keep their flags as they were.
     */
    private void selectLifecycleCurve(List<PairedDataContainer> pdcList,
            Integer selectedLifecycle) {
        for (PairedDataContainer pdc : pdcList) {
            new DSSPathname(pdc.fullName);

            List<Integer> lifecycles = OutputPDCUtil.getLifecycles(pdc);
            if (lifecycles != null) {
                if (lifecycles.contains(selectedLifecycle)) {
                    // Initialize
                    if (pdc.curveVisible == null) {
                        // A missing flag array is created with one slot per curve, all false,
                        // before the labels fill it.
                        pdc.curveVisible = new boolean[pdc.numberCurves];
                    }
                    // turn on visibility for that lifecycle
                    for (int i = 0; i < pdc.labels.length; i++) {
                        String label = pdc.labels[i];
                        pdc.curveVisible[i] = selectedLifecycle.equals(OutputPDCUtil
                                .getLifecycle(label, LIFECYCLE.toLowerCase()));
                    }
                }
            }
        }
    }

    /**
     * Sets every existing flag to true; containers with no flag array are left without one.
     */
    private void selectAllCurve(List<PairedDataContainer> pdcList) {
        for (PairedDataContainer pdc : pdcList) {
            if ((pdc.curveVisible != null) && (pdc.curveVisible.length > 0)) {
                for (int i = 0; i < pdc.curveVisible.length; i++) {
                    pdc.curveVisible[i] = true;
                }
            }
        }
    }
}
