/*
 * Hosts a two-tab pane, with hydrograph settings on tab 0 and forecast settings on tab 1, and
 * routes data between those tabs and the owning HsHydroHstTabbedPane. fillPanel pushes one record
 * into both tabs and then selects the hydrograph tab; savePanel writes back through both in the
 * same order. Property changes from the hydrograph panel are fired again from this panel, so
 * listeners added here see them. List and rank updates coming from the child panels are passed
 * straight to the parent. Construction needs a non-null parent and builds the controls before
 * adding listeners.
 */
package hec2.wat.plugin.hs.hs2.ui;

import hec2.wat.plugin.hs.hs2.model.HsHydroHst;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JTabbedPane;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;

/**
 * Container for the tabs for adding/editing hydrographs and forecasts
 */
public class HsHydroHstSettingsPanel extends EnabledJPanel implements PropertyChangeListener {
	private static final long serialVersionUID = 7379825714337062950L;
	
	private JTabbedPane _settingsTabbedPane;
	private HsHydroHstSettHydroPanel _settHydroPanel;
	private HsHydroHstSettFcstPanel _settFcstPanel;
	private HsHydroHstTabbedPane _parent;
	
	/**
	 * These indices match the order of the addTab calls in initControls, so they must change if
	 * the tabs are reordered.
	 */
	private static final int hydroIdx = 0;
	private static final int fcstIdx = 1;
	
	public HsHydroHstSettingsPanel(HsHydroHstTabbedPane parent) {
		// Every forwarding method below dereferences _parent, so a null parent is rejected here
		// rather than failing later.
		if(parent == null)
			throw new IllegalArgumentException("HsHydroHstTabbedPane parent of HsHydroHstSettingsPanel cannot be null");
		_parent = parent;
		initControls();
		// addListeners dereferences _settHydroPanel, which only exists after initControls, so
		// swapping these two calls would throw a NullPointerException.
		addListeners();
	}
	
	public HsHydroHstSettHydroPanel getSettHydroPanel() {
		return _settHydroPanel;
	}
	
	public HsHydroHstSettFcstPanel getSettFcstPanel() {
		return _settFcstPanel;
	}
		
	/**
	 * Should be called at the end of initialization
	 */
	private void addListeners() {
		_settHydroPanel.addPropertyChangeListener(this);
	}

	private void initControls() {
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;

		_settingsTabbedPane = new JTabbedPane();
		_settingsTabbedPane.setBackground(Color.white);
		
		gbc.gridx = 0;
		// gridy starts at GridBagConstraints.RELATIVE (-1), so the increment puts the tabbed pane
		// in row 0.
		gbc.gridy++;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 3;
		gbc.fill = GridBagConstraints.BOTH;
		add(_settingsTabbedPane, gbc);
		
		_settHydroPanel = new HsHydroHstSettHydroPanel(this);
		_settingsTabbedPane.addTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.Hydrographs").getText(), _settHydroPanel);
		_settFcstPanel = new HsHydroHstSettFcstPanel();
		_settingsTabbedPane.addTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.Forecasts").getText(), _settFcstPanel);
	}
	
	public void showHydroPanel(){
		_settingsTabbedPane.setSelectedIndex(hydroIdx);
	}
	
	public void showFcstPanel(){
		_settingsTabbedPane.setSelectedIndex(fcstIdx);
	}
	
	/**
	 * @param hstData
	 * @param alt - the alternative
	 */
	public void fillPanel(HsHydroHst hstData, HydrologicSamplingAlt alt) {
		_settHydroPanel.fillPanel(hstData, alt);
		_settFcstPanel.fillPanel(hstData);
		// Whichever tab was showing before, a fresh fill always returns the view to the hydrograph
		// tab.
		showHydroPanel();
	}

	/**
	 * @return true if save completes successfully
	 */
	public boolean savePanel(HsHydroHst hstData) {
		// The && short-circuits, so the forecast panel is not saved at all when the hydrograph
		// save returns false.
		return _settHydroPanel.savePanel(hstData) && _settFcstPanel.savePanel(hstData);
	}

	public void setHasHydrograph(boolean hasHydro) {
		// Selection moves to the other tab when this one is disabled; if both are later disabled,
		// setHasForecast(false) leaves the disabled hydrograph tab selected.
		_settingsTabbedPane.setEnabledAt(hydroIdx, hasHydro);
		if(!hasHydro){
			showFcstPanel();
		}
	}

	public void setHasForecast(boolean hasFcst) {
		_settingsTabbedPane.setEnabledAt(fcstIdx, hasFcst);
		if(!hasFcst) {
			showHydroPanel();
		}
	}

	public void setHydroList(List<String> hList) {
		_parent.setHydroList(hList);
	}

	public void updateRankLoc(String rankLoc) {
		_parent.updateRankLoc(rankLoc);
	}

	public void updateRankDur(int rankDur) {
		_parent.updateRankDur(rankDur);
	}

	public void setFcstList(List<String> fList) {
		_parent.setFcstList(fList);
	}

	public boolean isExceedProbUsed(double exceedProb) {
		return _parent.isExceedProbUsed(exceedProb);
	}

	public void updateSynthYrsExceedProbs(List<Double> exceedProbList) {
		_parent.updateSynthYrsExceedProbs(exceedProbList);
	}

	/**
	 * Returns the same panel as getSettHydroPanel; getFcstPanel likewise duplicates
	 * getSettFcstPanel.
	 */
	public HsHydroHstSettHydroPanel getHydroPanel() {
		return _settHydroPanel;
	}

	public HsHydroHstSettFcstPanel getFcstPanel() {
		return _settFcstPanel;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The event is re-fired with this panel as its source, and firePropertyChange drops it
		// when the old and new values are equal and non-null.
		firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
	}

	public void setUseSerialCorrelation(boolean useSerialCorrelation) {
		_settHydroPanel.setUseSerialCorrelation(useSerialCorrelation);
	}

	public void updateRankPar(String _selRankHydroParameter) {
		_parent.updateRankPar(_selRankHydroParameter);
	}
}
