/*
 * Edits a ThresholdModifier: a pre-peak and a post-peak threshold, a checkbox for each marking it
 * as a percentage of the peak value, and a choice between searching out from the peak or in from
 * the edges. fillPanel clears the controls and wraps the stored numbers as ParamDouble values
 * using the location's parameter and the display unit system. It then replays both checkbox
 * handlers. Each handler caps its field at 100 when checked and re-tags the field through
 * setParameter, which remembers the parameter in _tempParameter for later toggles. savePanel
 * copies the controls back into the modifier.
 */
package hec2.wat.plugin.timewindowmod.ui;

import com.rma.client.Browser;

import hec.data.DataSetIllegalArgumentException;
import hec.data.ParamDouble;
import hec.data.Parameter;

import hec2.model.DataLocation;
import hec2.plugin.timewindow.modifier.ThresholdModifier;
import hec2.wat.plugin.timewindowmod.util.TimeWindowModI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import rma.services.ServiceLookup;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;
import rma.swing.RmaJRadioButton;

public class ThresholdCrossingPanel extends RmaJPanel {


    private static final long serialVersionUID = 3621460544097556647L;
    private RmaJCheckBox _preCheckBox;
    private RmaJCheckBox _postCheckBox;
    protected RmaJDecimalField _preThresh;
    protected RmaJDecimalField _postThresh;
    private RmaJRadioButton _rdbtnSearchFromPeak;
    private RmaJRadioButton _rdbtnInFromEdges;
    private final ButtonGroup directionButtonGroup = new ButtonGroup();
    protected RmaJLabel lblPrepeakThreshold;
    protected RmaJLabel lblPostpeakThreshold;
    /**
     * Loaded once when the class is initialized; it stays null if the lookup fails.
     */
    private static Parameter _percentParameter;
    /**
     * Holds the last parameter passed to setParameter. The checkbox handlers reuse it, and
     * setParameter reads its id, so setParameters is expected to run before a checkbox is toggled
     * or fillPanel replays the handlers.
     */
    private Parameter _tempParameter;
    static {
        try {
            // A failed lookup is logged as a warning instead of thrown, so class initialization
            // still completes.
            _percentParameter = Parameter.getParameter(Parameter.PARAMID_PERCENT);
        } catch (DataSetIllegalArgumentException e) {
            Logger.getLogger(ThresholdCrossingPanel.class.getName()).log(Level.WARNING, "Caught DataSetIllegalArgumentException", e);
        }
    }

    public ThresholdCrossingPanel() {
        initComponents();
        // Listeners are attached after initComponents because the checkboxes exist only once it
        // has run.
        addListeners();
    }

    private void addListeners()
    {
    	_preCheckBox.addActionListener(e -> handlePreCheckboxAction());
    	_postCheckBox.addActionListener(e -> handlePostCheckboxAction());
    }

    protected void initComponents(){

        setLayout(new GridBagLayout());


        // Placement is RELATIVE. Each label and field takes one cell, and the checkbox ends its
        // row with REMAINDER. This gives a pre-peak row, a post-peak row and then the
        // search-method row.
        lblPrepeakThreshold = (RmaJLabel) TimeWindowModI18n.getI18n("ThresholdCrossing.PrePeak").createJLabel();
        lblPrepeakThreshold.setName("lblPrepeakThreshold");

        GridBagConstraints gbc_lblPrepeakThreshold = new GridBagConstraints();
        gbc_lblPrepeakThreshold.gridx = GridBagConstraints.RELATIVE;
        gbc_lblPrepeakThreshold.gridy = GridBagConstraints.RELATIVE;
        gbc_lblPrepeakThreshold.gridwidth = 1;
        gbc_lblPrepeakThreshold.weightx = 0.0;
        gbc_lblPrepeakThreshold.weighty = 0.0;
        gbc_lblPrepeakThreshold.anchor = GridBagConstraints.WEST;
        gbc_lblPrepeakThreshold.fill = GridBagConstraints.NONE;
        gbc_lblPrepeakThreshold.insets = RmaInsets.INSETS5505;
        add(lblPrepeakThreshold, gbc_lblPrepeakThreshold);

        _preThresh = new RmaJDecimalField();
        _preThresh.setName("_preThresh");
        _preThresh.setColumns(10);
        lblPrepeakThreshold.setLabelFor(_preThresh);
        GridBagConstraints gbc_preCondition = new GridBagConstraints();
        gbc_preCondition.gridx = GridBagConstraints.RELATIVE;
        gbc_preCondition.gridy = GridBagConstraints.RELATIVE;
        gbc_preCondition.gridwidth = 1;
        // The threshold field is the only column with weightx 1.0, so extra width goes to the
        // threshold inputs.
        gbc_preCondition.weightx = 1.0;
        gbc_preCondition.weighty = 0.0;
        gbc_preCondition.anchor = GridBagConstraints.WEST;
        gbc_preCondition.fill = GridBagConstraints.HORIZONTAL;
        gbc_preCondition.insets = RmaInsets.INSETS5505;

        add(_preThresh, gbc_preCondition);

        _preCheckBox = new RmaJCheckBox("Threshold is percentage of value at peak");
        _preCheckBox.setName("_checkBox");
        _preCheckBox.setEnabled(true);

        GridBagConstraints gbc_checkBox = new GridBagConstraints();
        gbc_checkBox.gridx = GridBagConstraints.RELATIVE;
        gbc_checkBox.gridy = GridBagConstraints.RELATIVE;
        gbc_checkBox.gridwidth = GridBagConstraints.REMAINDER;
        gbc_checkBox.weightx = 0.0;
        gbc_checkBox.weighty = 0.0;
        gbc_checkBox.anchor = GridBagConstraints.WEST;
        gbc_checkBox.fill = GridBagConstraints.NONE;
        gbc_checkBox.insets = RmaInsets.INSETS5505;
        add(_preCheckBox, gbc_checkBox);

        lblPostpeakThreshold = (RmaJLabel) TimeWindowModI18n.getI18n("ThresholdCrossing.PostPeak").createJLabel();
        lblPostpeakThreshold.setName("lblPostpeakThreshold");

        GridBagConstraints gbc_lblPostpeakThreshold = new GridBagConstraints();
        gbc_lblPostpeakThreshold.gridx = GridBagConstraints.RELATIVE;
        gbc_lblPostpeakThreshold.gridy = GridBagConstraints.RELATIVE;
        gbc_lblPostpeakThreshold.gridwidth = 1;
        gbc_lblPostpeakThreshold.weightx = 0.0;
        gbc_lblPostpeakThreshold.weighty = 0.0;
        gbc_lblPostpeakThreshold.anchor = GridBagConstraints.WEST;
        gbc_lblPostpeakThreshold.fill = GridBagConstraints.NONE;
        gbc_lblPostpeakThreshold.insets = RmaInsets.INSETS5505;
        add(lblPostpeakThreshold, gbc_lblPostpeakThreshold);

        _postThresh = new RmaJDecimalField();
        _postThresh.setName("_postThresh");
        lblPostpeakThreshold.setLabelFor(_postThresh);
        _postThresh.setColumns(10);
        GridBagConstraints gbc_postCondition = new GridBagConstraints();
        gbc_postCondition.gridx = GridBagConstraints.RELATIVE;
        gbc_postCondition.gridy = GridBagConstraints.RELATIVE;
        gbc_postCondition.gridwidth = 1;
        gbc_postCondition.weightx = 1.0;
        gbc_postCondition.weighty = 0.0;
        gbc_postCondition.anchor = GridBagConstraints.WEST;
        gbc_postCondition.fill = GridBagConstraints.HORIZONTAL;
        gbc_postCondition.insets = RmaInsets.INSETS5505;
        add(_postThresh, gbc_postCondition);

        _postCheckBox = new RmaJCheckBox("Threshold is percentage of value at peak");
        _postCheckBox.setName("_checkBox");
        _postCheckBox.setEnabled(true);

        GridBagConstraints gbc_postCheckBox = new GridBagConstraints();
        gbc_postCheckBox.gridx = GridBagConstraints.RELATIVE;
        gbc_postCheckBox.gridy = GridBagConstraints.RELATIVE;
        gbc_postCheckBox.gridwidth = GridBagConstraints.REMAINDER;
        gbc_postCheckBox.weightx = 0.0;
        gbc_postCheckBox.weighty = 0.0;
        gbc_postCheckBox.anchor = GridBagConstraints.WEST;
        gbc_postCheckBox.fill = GridBagConstraints.NONE;
        gbc_postCheckBox.insets = RmaInsets.INSETS5505;
        add(_postCheckBox, gbc_postCheckBox);


        JPanel searchMethodPanel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc_searchMethodPanel = new GridBagConstraints();
        gbc_searchMethodPanel.gridx = GridBagConstraints.RELATIVE;
        gbc_searchMethodPanel.gridy = GridBagConstraints.RELATIVE;
        gbc_searchMethodPanel.gridwidth = GridBagConstraints.REMAINDER;
        gbc_searchMethodPanel.weightx = 1.0;
        // Only this last row has vertical weight, so it absorbs the spare height. With the
        // NORTHWEST anchor, the rows above stay packed at the top.
        gbc_searchMethodPanel.weighty = 0.001;
        gbc_searchMethodPanel.anchor = GridBagConstraints.NORTHWEST;
        gbc_searchMethodPanel.fill = GridBagConstraints.NONE;
        gbc_searchMethodPanel.insets = RmaInsets.INSETS0000;
        add(searchMethodPanel, gbc_searchMethodPanel);



        final RmaJLabel lblDirectionOfSearch = new RmaJLabel("Search Method:");
        lblDirectionOfSearch.setName("lblDirectionOfSearch");
        final GridBagConstraints gbc_lblDirectionOfSearch = new GridBagConstraints();
        gbc_lblDirectionOfSearch.gridx = GridBagConstraints.RELATIVE;
        gbc_lblDirectionOfSearch.gridy = GridBagConstraints.RELATIVE;
        gbc_lblDirectionOfSearch.gridwidth = 1;
        gbc_lblDirectionOfSearch.weightx = 0.0;
        gbc_lblDirectionOfSearch.weighty = 0.0;
        gbc_lblDirectionOfSearch.anchor = GridBagConstraints.WEST;
        gbc_lblDirectionOfSearch.fill = GridBagConstraints.NONE;
        gbc_lblDirectionOfSearch.insets = RmaInsets.INSETS5505;
        searchMethodPanel.add(lblDirectionOfSearch, gbc_lblDirectionOfSearch);


        final RmaJPanel directionPanel = new RmaJPanel(new GridBagLayout());
        directionPanel.setName("directionPanel");

        GridBagConstraints gbc_10 = new GridBagConstraints();
        gbc_10.anchor = GridBagConstraints.NORTHWEST;
        gbc_10.gridwidth = 2;
        gbc_10.fill = GridBagConstraints.HORIZONTAL;
        gbc_10.gridx = 1;
        gbc_10.gridy = 3;
        lblDirectionOfSearch.setLabelFor(directionPanel);

        _rdbtnSearchFromPeak = new RmaJRadioButton("Out from Peak");
        // Out from Peak starts selected, so a new panel defaults to searching from the peak.
        _rdbtnSearchFromPeak.setSelected(true);
        _rdbtnSearchFromPeak.setName("_rdbtnSearchFromPeak");
        directionButtonGroup.add(_rdbtnSearchFromPeak);
        GridBagConstraints gbc_rdbtnSearchFromPeak = new GridBagConstraints();
        gbc_rdbtnSearchFromPeak.gridx = GridBagConstraints.RELATIVE;
        gbc_rdbtnSearchFromPeak.gridy = GridBagConstraints.RELATIVE;
        gbc_rdbtnSearchFromPeak.gridwidth = 1;
        gbc_rdbtnSearchFromPeak.weightx = 0.0;
        gbc_rdbtnSearchFromPeak.weighty = 0.0;
        gbc_rdbtnSearchFromPeak.anchor = GridBagConstraints.WEST;
        gbc_rdbtnSearchFromPeak.fill = GridBagConstraints.NONE;
        gbc_rdbtnSearchFromPeak.insets = RmaInsets.INSETS5505;
        searchMethodPanel.add(_rdbtnSearchFromPeak, gbc_rdbtnSearchFromPeak);


        _rdbtnInFromEdges = new RmaJRadioButton("In from Edges");
        directionButtonGroup.add(_rdbtnInFromEdges);
        _rdbtnInFromEdges.setName("_rdbtnInFromEdges");
        GridBagConstraints gbc_rdbtnInFromEdges = new GridBagConstraints();
        gbc_rdbtnInFromEdges.gridx = GridBagConstraints.RELATIVE;
        gbc_rdbtnInFromEdges.gridy = GridBagConstraints.RELATIVE;
        gbc_rdbtnInFromEdges.gridwidth = GridBagConstraints.REMAINDER;
        gbc_rdbtnInFromEdges.weightx = 0.0;
        gbc_rdbtnInFromEdges.weighty = 0.001;
        gbc_rdbtnInFromEdges.anchor = GridBagConstraints.WEST;
        gbc_rdbtnInFromEdges.fill = GridBagConstraints.NONE;
        gbc_rdbtnInFromEdges.insets = RmaInsets.INSETS5505;
        searchMethodPanel.add(_rdbtnInFromEdges, gbc_rdbtnInFromEdges);
    }

    public void savePanel(ThresholdModifier threshMod){
        // getValue supplies the raw numbers. Whether they are percentages is saved separately from
        // the checkboxes below.
        threshMod.setPrePeakThreshold(_preThresh.getValue());
        threshMod.setPostPeakThreshold(_postThresh.getValue());
        // Only the peak button is read. The group keeps the two buttons exclusive, so a selected
        // In from Edges saves as false.
        threshMod.setSearchFromPeak(_rdbtnSearchFromPeak.isSelected());
        threshMod.setPreThresholdIsPercent(_preCheckBox.isSelected());
        threshMod.setPostThresholdIsPercent(_postCheckBox.isSelected());
    }

    public void fillPanel(ThresholdModifier thresholdMod) {
        // Clearing first means a null modifier leaves the controls blank.
        clearPanel();
        if (thresholdMod != null){

           // The id comes from the location's parameter name when it parses. Otherwise it falls
           // back to the id already on _preThresh, and it stays -1 if neither is available.
           int parameterId = -1;
            final int unitSystem = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
            DataLocation location = thresholdMod.getLocation();
            if (location != null){
            String parameter = location.getParameter();
                try {
                    Parameter locparam = new Parameter(parameter);
                    parameterId = locparam.getParameterId();
                } catch (DataSetIllegalArgumentException e) {
                    Logger.getLogger(ThresholdCrossingPanel.class.getName()).log(Level.WARNING, "Caught DataSetIllegalArgumentException", e);
                }
            }
            if (parameterId == -1 && _preThresh.getParamValue() != null){
                parameterId = _preThresh.getParamValue().getParameterId();
            }

            // For example, a stored pre-peak threshold of 250.0 becomes a ParamDouble of 250.0
            // tagged with that parameter id in the display unit system.
            ParamDouble preThresh = new ParamDouble(thresholdMod.getPrePeakThreshold(), parameterId, unitSystem);

            _preThresh.setValue(preThresh);

            ParamDouble postThresh = new ParamDouble(thresholdMod.getPostPeakThreshold(), parameterId, unitSystem);

            _postThresh.setValue(postThresh);

            boolean searchFromPeak = thresholdMod.isSearchFromPeak();
            // Both buttons are set explicitly so the group ends up with the stored direction
            // whatever clearPanel left.
            _rdbtnInFromEdges.setSelected(!searchFromPeak);
            _rdbtnSearchFromPeak.setSelected(searchFromPeak);
            _preCheckBox.setSelected(thresholdMod.getPreThresholdIsPercent());
            _postCheckBox.setSelected(thresholdMod.getPostThresholdIsPercent());
            // setSelected does not fire action listeners, so the handlers are called directly.
            // This applies the 100 cap and percent tagging that match the restored checkbox
            // states.
            handlePreCheckboxAction();
            handlePostCheckboxAction();
        }
    }

    private void clearPanel(){
        // Resets the fields, both direction buttons and the pre-peak checkbox before fillPanel
        // loads new values.
        _preThresh.clearPerformed();
        _postThresh.clearPerformed();
        _rdbtnInFromEdges.clearPerformed();
        _rdbtnSearchFromPeak.clearPerformed();
        _preCheckBox.clearPerformed();
    }

    private void setParameter(Parameter parameter, RmaJDecimalField field, RmaJCheckBox checkbox)
    {
        // The field's current number is re-wrapped with a new parameter id and unit system. For
        // example, 40 with the checkbox checked becomes ParamDouble(40, PARAMID_PERCENT, display
        // system).
        double value = field.getValue();
        int parameterId = parameter.getParameterId();
        // Stored before the percent override, so _tempParameter holds the caller's parameter and
        // not percent.
        _tempParameter = parameter;
        if (checkbox.isSelected()) {
            parameterId = Parameter.PARAMID_PERCENT;
        }
        // The unit system comes from the browser frame here, while fillPanel takes it from the
        // units display service.
        final int displayUnitSystem = Browser.getBrowserFrame().getDisplayUnitSystem();
        field.setValue(new ParamDouble(value, parameterId, displayUnitSystem));
        // Asks the units display service to refresh the displayed units for this panel after the
        // field changes.
        ServiceLookup.getUnitsDisplayService().updateUnitSystem(this);
    }

    protected void handlePreCheckboxAction() {
        if (_preCheckBox.isSelected()){
            // A checked box means the threshold is a percentage of the peak value, so the field is
            // capped at 100.
            _preThresh.setMaxValue(100.0);
        }
        else {
            // An unchecked box replaces the 100 cap with Double.NEGATIVE_INFINITY as the field's
            // max value.
            _preThresh.setMaxValue(Double.NEGATIVE_INFINITY);
        }
        // Re-tags the field with the remembered parameter, switching to percent only while the
        // checkbox is checked.
        setParameter(_tempParameter, _preThresh, _preCheckBox);
    }

    protected void handlePostCheckboxAction() {
        if (_postCheckBox.isSelected()){
            _postThresh.setMaxValue(100.0);
        }
        else {
            _postThresh.setMaxValue(Double.NEGATIVE_INFINITY);
        }
        // Same re-tagging for the post-peak field, driven by its own checkbox.
        setParameter(_tempParameter, _postThresh, _postCheckBox);
    }

    public void setParameters(Parameter param){
        // Applies one parameter to both fields, each following its own checkbox. Afterwards
        // _tempParameter equals param, ready for later checkbox toggles.
        setParameter(param, _preThresh, _preCheckBox);
        setParameter(param, _postThresh, _postCheckBox);
    }

}
