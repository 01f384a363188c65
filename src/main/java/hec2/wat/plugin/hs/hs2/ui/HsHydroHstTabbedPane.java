/*
 * Builds a six-tab editor for an HsHydroHst model and keeps the tabs in step with it. display()
 * adds the tabs in a fixed order and records each index. fillPanel() pushes the model into every
 * child panel, and savePanel() pulls edits back from them. The setter and update methods forward
 * changes to the child panels that show them, and most of the calls that change which data exists
 * end in detectEnabledPanels(), which enables or disables tabs from the held model. Property
 * changes from the settings panel are re-fired to this pane's own listeners, and serial
 * correlation changes also go to the incremental probability panel.
 */
package hec2.wat.plugin.hs.hs2.ui;

import hec2.wat.plugin.hs.hs2.model.HistoricalDssRecordEventProvider;
import hec2.wat.plugin.hs.hs2.model.HistoricalLocationAndParameterSettingsContainer;
import hec2.wat.plugin.hs.hs2.model.HsHydroHst;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstHistHydroData;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstSerialCorrelationData;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstSynthYrData;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JTabbedPane;

public class HsHydroHstTabbedPane extends JTabbedPane implements PropertyChangeListener {

    private static final long serialVersionUID = 3237532909532702805L;

    private HsHydroHstSettingsPanel _settingsPanel;

    private HsHydroHstHistRecPanel _histRecPanel;

    private HsHydroHstSynthYrsPanel _synthYrsPanel;

    private HsHydroHstIncrProbPanel _incrProbPanel;

    /**
     * Set only by setUseIPOverride; the override tab is enabled only when this is true and the
     * model has hydrograph locations.
     */
    private boolean _useIPOverride = false;

    /**
     * Each tab index stays -1 until display() adds that tab, and the enable and verify logic skips
     * any tab whose index is negative.
     */
    private int _locAndParIdx = -1;

    private int _settIdx = -1;

    private int _histIdx = -1;

    private int _sYrsIdx = -1;

    private int _sSumIdx = -1;

    private int _ipOvIdx = -1;
    
    private HistoricLocationAndParametersPanel _locationAndParametersPanel;
    
    /**
     * This is the model last passed to fillPanel. It is null before then, and the any* checks
     * treat null as having no data.
     */
    private HsHydroHst _hydroHst;

    public HsHydroHstTabbedPane() {
        super();
        initControls();
    }

    /**
     * The child panels are created once here, and display() re-adds these same instances, so their
     * contents survive a redisplay. Only the settings panel's property changes are routed to
     * propertyChange.
     */
    private void initControls() {
        _locationAndParametersPanel = new HistoricLocationAndParametersPanel(this);
        _settingsPanel = new HsHydroHstSettingsPanel(this);
        _settingsPanel.addPropertyChangeListener(this);
        _histRecPanel = new HsHydroHstHistRecPanel();
        _synthYrsPanel = new HsHydroHstSynthYrsPanel();
        _incrProbPanel = new HsHydroHstIncrProbPanel();
    }

    public void display() {
        // Clearing the tabs and indices first lets display() be called again without leaving
        // duplicate tabs or stale indices. Each index then matches the position of its addTab
        // call.
        removeAll();
        _settIdx = -1;
        _histIdx = -1;
        _sYrsIdx = -1;
        _sSumIdx = -1;
        _ipOvIdx = -1;

        _locAndParIdx = 0;
        addTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.LocAndPar").getText(), _locationAndParametersPanel);

        _settIdx = 1;
        addTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.Settings").getText(), _settingsPanel);

        _histIdx = 2;
        addTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.HistYrs").getText(), _histRecPanel);

        _sYrsIdx = 3;
        addTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.SyntYrs").getText(), _synthYrsPanel);

        _sSumIdx = 4;
        // The summary tab shows a panel owned by the synthetic years panel rather than a field of
        // this class.
        addTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.SyntSum").getText(), _synthYrsPanel.getSynthSumPanel());

        _ipOvIdx = 5;
        addTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.IPOver").getText(), _incrProbPanel);

        // Enable states are applied only after every tab exists, so every index checked here is
        // already valid.
        detectEnabledPanels();
    }

    public void showLocationAndParametersPanel() {
        setSelectedIndex(_locAndParIdx);
    }

    public void showSettPanel() {
        setSelectedIndex(_settIdx);
    }

    public void showHistPanel() {
        setSelectedIndex(_histIdx);
    }

    public void showSYrsPanel() {
        setSelectedIndex(_sYrsIdx);
    }

    public void showSSumPanel() {
        setSelectedIndex(_sSumIdx);
    }

    public void showIPOvPanel() {
        setSelectedIndex(_ipOvIdx);
    }

    public void fillPanel(String wyStart, String wyEnd, HsHydroHst hydroHst, HydrologicSamplingAlt alt) {
        // The model is stored before the child panels are filled, so any later enable check reads
        // the new data.
        _hydroHst = hydroHst;
        _locationAndParametersPanel.fillPanel(hydroHst, alt);
        _settingsPanel.fillPanel(hydroHst, alt);
        _histRecPanel.fillPanel(hydroHst.getHydrographHist(), hydroHst.getForecastHist());
        _synthYrsPanel.fillPanel(hydroHst);
        _incrProbPanel.fillPanel(hydroHst.getIncrProbOverride(), wyStart, wyEnd, hydroHst.getHydrographSett().getHistoricTimeSeriesRankingInformation(), hydroHst.getHydrographHist(), hydroHst.getSynthYrs(),
                hydroHst.getSerialCorrelationData(), alt.getCopyOfStratificationSettings().applyStratification());
        showLocationAndParametersPanel();
    }

    public boolean savePanel(HsHydroHst hydroHst) {
        // The && operator saves the panels in tab order and stops at the first one that returns
        // false. In that case the model may already hold edits from the earlier panels.
        return _locationAndParametersPanel.commitEdits() && _settingsPanel.savePanel(hydroHst) && _histRecPanel.savePanel(hydroHst.getHydrographHist(), hydroHst.getForecastHist())
                && _synthYrsPanel.savePanel(hydroHst.getSynthYrs()) && _incrProbPanel.savePanel(hydroHst.getIncrProbOverride());
    }

    public void setHasHydrograph(boolean hasHydro) {
        _settingsPanel.setHasHydrograph(hasHydro);
        _histRecPanel.setHasHydrograph(hasHydro);
        _synthYrsPanel.setHasHydrograph(hasHydro);
    }

    public void setUseSerialCorrelation(boolean useSerialCorrelation) {
        _locationAndParametersPanel.setUseSerialCorrelation(useSerialCorrelation);
        _settingsPanel.setUseSerialCorrelation(useSerialCorrelation);
    }

    public void setHasForecast(boolean hasFcst) {
        _settingsPanel.setHasForecast(hasFcst);
        _histRecPanel.setHasForecast(hasFcst);
        _synthYrsPanel.setHasForecast(hasFcst);
    }

    /**
     * The tab enables are recomputed first so that isEnabledAt below sees the new flag. The
     * verified state is then reset to false, and the pane jumps to the override tab only if that
     * tab is now enabled.
     */
    public void setUseIPOverride(boolean useIPOv) {
        _useIPOverride = useIPOv;
        detectEnabledPanels();
        setVerifiedIPOverride(false);
        if (_ipOvIdx >= 0 && isEnabledAt(_ipOvIdx)) {
            showIPOvPanel();
        }
    }

    public void updateSeason(String wyStart, String wyEnd) {
        _incrProbPanel.updateSeason(wyStart, wyEnd);
    }

    public void updateRankLoc(String rankLoc) {
        _incrProbPanel.updateRankLoc(rankLoc);
    }

    public void updateRankDur(int rankDur) {
        _incrProbPanel.updateRankDur(rankDur);
    }

    public void updateSerialCorrelation(HsHydroHstSerialCorrelationData serialCorrelationData) {
        _incrProbPanel.updateSerialCorrelationData(serialCorrelationData);
    }

    public void updateStratification(boolean isApplyStratification) {
        _incrProbPanel.updateStratification(isApplyStratification);
    }

    public void updateHydroHist(HsHydroHstHistHydroData hydroHist) {
        _incrProbPanel.updateHydroHist(hydroHist);
    }

    public void updateSynthList(List<HsHydroHstSynthYrData> synthList) {
        _incrProbPanel.updateSynthList(synthList);
        // An empty list passes false. The summary tab's enable state is still decided from the
        // model's own synthetic years.
        setAnySynthYrs(!synthList.isEmpty());
    }

    public void updateOneSynthHydro(String synthName, HistoricalLocationAndParameterSettingsContainer<HistoricalDssRecordEventProvider> historicalLocationAndParameterSettingsContainer) {
        _incrProbPanel.updateOneSynthHydro(synthName, historicalLocationAndParameterSettingsContainer);
    }

    public void setVerifiedIPOverride(boolean verifiedIPOverride) {
        // Before display() the index is -1 and nothing happens. Only true sets the tab text color
        // to black, while both values are passed to the panel.
        if (_ipOvIdx >= 0) {
            if (verifiedIPOverride) {
                setForegroundAt(_ipOvIdx, Color.BLACK);
            }
            _incrProbPanel.updateVerify(verifiedIPOverride);
        }
    }

    /* Enables the tabs according to the current data:
     *  - Historical and Synthetic Years tabs need hydrograph or forecast locations
     *  - Synthetic Summary tab additionally needs generated synthetic years
     *  - Incremental Probability Override tab needs the override option and hydrograph locations
     * If the selected tab becomes disabled, the Location and Parameters tab is shown.
     */
    public void detectEnabledPanels() {

        if (_histIdx >= 0) {
            setEnabledAt(_histIdx, anyHydroLocs() || anyFcstLocs());
        }
        if (_sYrsIdx >= 0) {
            setEnabledAt(_sYrsIdx, anyHydroLocs() || anyFcstLocs());
        }
        if (_sSumIdx >= 0) {
            setEnabledAt(_sSumIdx, (anyHydroLocs() || anyFcstLocs()) && anySynthYrs());
        }
        if (_ipOvIdx >= 0) {
            setEnabledAt(_ipOvIdx, _useIPOverride && anyHydroLocs());
        }
        // For example, suppose the model has hydrograph locations and the override option is off.
        // Then the historical and synthetic tabs are enabled and the override tab is not, and if
        // the override tab was selected, the location tab is shown.
        if (getSelectedIndex() >= 0 && !isEnabledAt(getSelectedIndex())) {
            showLocationAndParametersPanel();
        }
    }

    private boolean anySynthYrs() {
        // Both this check and the two below return false while no model has been filled.
        return _hydroHst != null && !_hydroHst.getSynthYrs().isEmpty();
    }

    private boolean anyFcstLocs() {
        return _hydroHst != null && !_hydroHst.getForecastHist().getLocationAndParameterSettings().isEmpty();
    }

    private boolean anyHydroLocs() {
        return _hydroHst != null && !_hydroHst.getHydrographHist().getLocationAndParameterSettings().isEmpty();
    }

    public void setHydroList(List<String> hList) {
        _histRecPanel.setHydroList(hList);
        _synthYrsPanel.setHydroList(hList);
        // Only the hydrograph list also goes to the settings panel's hydrograph subpanel; the
        // forecast list below does not.
        _settingsPanel.getHydroPanel().setHydroList(hList);
        detectEnabledPanels();
    }

    public void setFcstList(List<String> fList) {
        _histRecPanel.setFcstList(fList);
        _synthYrsPanel.setFcstList(fList);
        detectEnabledPanels();
    }

    public void setAnySynthYrs(boolean anySY) {
        detectEnabledPanels();
    }

    public boolean isExceedProbUsed(double exceedProb) {
        return _synthYrsPanel.isExceedProbUsed(exceedProb);
    }

    public void updateSynthYrsExceedProbs(List<Double> excProbList) {
        _synthYrsPanel.updateExceedProbs(excProbList);
    }

    /**
     * @return the hstSettingsPanel
     */
    public HsHydroHstSettingsPanel getHstSettingsPanel() {
        return _settingsPanel;
    }

    /**
     * @return the hstHistRecPanel
     */
    public HsHydroHstHistRecPanel getHstHistRecPanel() {
        return _histRecPanel;
    }

    /**
     * @return the hstSynthYrsPanel
     */
    public HsHydroHstSynthYrsPanel getHstSynthYrsPanel() {
        return _synthYrsPanel;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        // Re-firing passes every settings change on to this pane's listeners under the same name.
        // As with PropertyChangeSupport, nothing is fired when the old and new values are equal
        // and non-null.
        firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
        if ("SerialCorrelationChanged".equals(evt.getPropertyName())) {
            // The cast requires the event's new value to be an HsHydroHstSerialCorrelationData.
            updateSerialCorrelation((HsHydroHstSerialCorrelationData) evt.getNewValue());
        }
    }

    public void updateRankPar(String _selRankHydroParameter) {
        _incrProbPanel.updateRankPar(_selRankHydroParameter);
    }
}
