/*
 * Panel that edits one conditional item in a single row: left value, operator combo, right value.
 * fillPanel builds a value panel for each side from the value's type (0 constant, 3 time series).
 * It links the two panels as property change listeners of each other, after first unlinking the
 * old pair. savePanel reads both panels and the selected operator into a new ConditionalItem. A
 * null item is replaced by a default: a time series on the left, operator 5, and a constant
 * elevation of 628.0 on the right.
 */
package hec2.fia.ui.lifesim.warningRule;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.model.ConditionalItem;
import hec.model.ConditionalOperator;
import hec.model.ConditionalValue;

import hec2.fia.editors.InundationConfigurationProvider;
import hec2.fia.model.lifesim.TimeSeriesConditional;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJPanel;

public class ConditionalItemPanel extends RmaJPanel {

    private RmaJPanel leftHolder;
    private RmaJComboBox operatorCombo;
    private RmaJPanel rightHolder;

    /**
     * Null until fillPanel runs. isValidValue, savePanel and focusFirstField dereference both
     * panels, so the no-argument constructor must be followed by fillPanel before those are used.
     */
    ConditionalValuePanel lConditionalPanel;

    ConditionalValuePanel rConditionalPanel;
    DefaultComboBoxModel operatorModel;

    /**
     * Creates new form ConditionalItemPanel
     */
    public ConditionalItemPanel() {
        initComponents();
        initModel();
    }

    public ConditionalItemPanel(ConditionalItem item) {
        initComponents();
        initModel();
        fillPanel(item);
    }

    private void addPropListeners() {

        // Each side's change support gets the other side as a listener. Events fired by one panel,
        // such as the PARAMETER change that ConstantConditionalValuePanel handles, therefore reach
        // its sibling.
        if (lConditionalPanel != null && rConditionalPanel != null) {
            PropertyChangeSupport lSupport = lConditionalPanel.getPropertyChangeSupport();
            lSupport.addPropertyChangeListener(rConditionalPanel);

            PropertyChangeSupport rSupport = rConditionalPanel.getPropertyChangeSupport();
            rSupport.addPropertyChangeListener(lConditionalPanel);
        }

    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        operatorCombo = new RmaJComboBox();
        rightHolder = new RmaJPanel();
        leftHolder = new RmaJPanel();

        setMinimumSize(new java.awt.Dimension(35, 24));
        setPreferredSize(new java.awt.Dimension(35, 24));
        setVerifyInputWhenFocusTarget(false);
        setLayout(new java.awt.GridBagLayout());

        operatorCombo.setMinimumSize(new java.awt.Dimension(40, 20));
        operatorCombo.setPreferredSize(new java.awt.Dimension(40, 20));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // Grid columns 0, 1 and 2 hold the left holder, the operator combo and the right holder;
        // only the holders have weightx, so they share any extra width while the combo keeps its
        // preferred size.
        gridBagConstraints.gridx = 1;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        add(operatorCombo, gridBagConstraints);

        rightHolder.setLayout(new GridBagLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        add(rightHolder, gridBagConstraints);

        leftHolder.setLayout(new GridBagLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(leftHolder, gridBagConstraints);
    }

    void focusFirstField() {
        ((RmaJPanel) lConditionalPanel).requestFocus();
    }

    private void initModel() {
        // The combo shows the operators in this list order, not in the numeric order of their
        // codes.
        Vector<ConditionalOperator> comparisonList = new Vector<ConditionalOperator>();
        comparisonList.add(new ConditionalOperator(1));
        comparisonList.add(new ConditionalOperator(4));
        comparisonList.add(new ConditionalOperator(3));
        comparisonList.add(new ConditionalOperator(6));
        comparisonList.add(new ConditionalOperator(5));
        comparisonList.add(new ConditionalOperator(2));
        operatorModel = new DefaultComboBoxModel(comparisonList);
        operatorCombo.setModel(operatorModel);
        operatorCombo.setModifiable(true);
    }

    public void fillPanel(ConditionalItem item) {
        // Both holders are emptied before rebuilding, so no value panel from an earlier item stays
        // on screen.
        leftHolder.removeAll();
        rightHolder.removeAll();

        if (item == null) {
            item = buildDefaultConditionalItem();
        }

        ConditionalOperator conditionalOperator = item.getConditionalOperator();

        operatorCombo.setSelectedItem(conditionalOperator);
        ConditionalValue firstValue = item.getConditionalValue(0);
        ConditionalValue secondValue = item.getConditionalValue(1);

        // This must run while the fields still point at the old pair, because the reassignments
        // below drop those references.
        removePropListeners();
        lConditionalPanel = fillPanel(leftHolder, firstValue);
        rConditionalPanel = fillPanel(rightHolder, secondValue);
        addPropListeners();
    }

    private void removePropListeners() {

        if (lConditionalPanel != null && rConditionalPanel != null) {
            PropertyChangeSupport support = lConditionalPanel.getPropertyChangeSupport();
            support.removePropertyChangeListener(rConditionalPanel);

            support = rConditionalPanel.getPropertyChangeSupport();
            support.removePropertyChangeListener(lConditionalPanel);
        }

    }

    /**
     * Used for both sides: the value parameter holds whichever side's value is passed in, despite
     * its name.
     */
    private ConditionalValuePanel fillPanel(RmaJPanel containerPanel, ConditionalValue firstValue) {
        containerPanel.removeAll();
        ConditionalValuePanel valuePanel = buildPanel(firstValue);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;

        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        containerPanel.add((RmaJPanel) valuePanel, gbc);
        return valuePanel;
    }

    private ConditionalValuePanel buildPanel(ConditionalValue firstValue) {
        ConditionalValuePanel valuePanel = null;

        int type = firstValue.getType();

        // 0 is a constant value, 3 a time series value
        if (type == 0) {
            valuePanel = new ConstantConditionalValuePanel(firstValue);
        } else if (type == 3) {
            TSConditionalValuePanel tsPanel = new TSConditionalValuePanel();
            // Newly built time series panels get the configuration stored by
            // setCurrentInundationConfiguration, so calling that setter before fillPanel lets them
            // see it.
            tsPanel.setCurrentInundationConfiguration(mCurrentInundationConfiguration);
            tsPanel.fillPanel(firstValue);
            valuePanel = tsPanel;
        }

        return valuePanel;
    }

    /**
     * Builds a constant (type 0) value that wraps the number as a ParamDouble tagged with the
     * elevation parameter id.
     */
    public static ConditionalValue buildTestConstConditionalValue(double value) {
        ConditionalValue constValue = new ConditionalValue(0);
        int paramId = Parameter.PARAMID_ELEV;
        ParamDouble pd = new ParamDouble(value, paramId);
        constValue.setValue(pd);
        return constValue;
    }

    /**
     * Default time series value, whose TimeSeriesConditional has an empty resource path and an
     * empty path.
     */
    public static ConditionalValue buildDefaultTSConditionalValue() {
        String path = "";
        String resourcePath = "";
        TimeSeriesConditional tsc = new TimeSeriesConditional(resourcePath, path);
        ConditionalValue cv = new ConditionalValue(3);
        cv.setValue(tsc);
        return cv;
    }

    private ConditionalItem buildDefaultConditionalItem() {

        ConditionalItem ci = new ConditionalItem();
        // Operator 5 here matches the fallback operator used in savePanel.
        ConditionalOperator lt = new ConditionalOperator(5);

        ConditionalValue cv = buildDefaultTSConditionalValue();

        ci.setConditionalOperator(lt);
        ConditionalValue constValue = buildTestConstConditionalValue(628.0);
        ci.setConditionalValue(0, cv);
        ci.setConditionalValue(1, constValue);

        return ci;
    }

    /**
     * The item is valid only when both the left and the right panel accept their input.
     */
    public boolean isValidValue() {
        return lConditionalPanel.isValidValue() && rConditionalPanel.isValidValue();
    }

    public ConditionalItem savePanel() {
        ConditionalItem retval = null;

        ConditionalValue leftConditionalValue = lConditionalPanel.savePanel();
        ConditionalValue rightConditionalValue = rConditionalPanel.savePanel();

        // Operator 5 is kept when the combo's selection is not a ConditionalOperator, for example
        // when nothing is selected.
        ConditionalOperator operator = new ConditionalOperator(5);
        Object selectedItem = operatorCombo.getSelectedItem();

        if (selectedItem instanceof ConditionalOperator) {
            operator = (ConditionalOperator) selectedItem;
        }

        retval = new ConditionalItem();
        retval.setConditionalValue(0, leftConditionalValue);
        retval.setConditionalValue(1, rightConditionalValue);
        retval.setConditionalOperator(operator);

        return retval;
    }

    /**
     * Stored so that value panels built later by buildPanel receive it.
     */
    InundationConfigurationProvider.InundationConfiguration mCurrentInundationConfiguration = null;

    public void setCurrentInundationConfiguration(InundationConfigurationProvider.InundationConfiguration ic) {
        mCurrentInundationConfiguration = ic;

        // Only the current left panel is updated in place; the right panel picks up the
        // configuration only when fillPanel rebuilds it.
        if (lConditionalPanel instanceof TSConditionalValuePanel) {
            ((TSConditionalValuePanel) lConditionalPanel).setCurrentInundationConfiguration(ic);
        }
    }
}
