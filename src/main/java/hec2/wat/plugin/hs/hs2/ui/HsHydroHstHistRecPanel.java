package hec2.wat.plugin.hs.hs2.ui;

import hec2.wat.plugin.hs.hs2.model.HsHydroHstHistFcstData;
import hec2.wat.plugin.hs.hs2.model.HsHydroHstHistHydroData;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JTabbedPane;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;

/**
 * This panel instantiates and holds two display panels 
 * (1) one that manages the Hydrograph selection and (2) a second 
 * that manages the Forecast selections.
 */
public class HsHydroHstHistRecPanel extends EnabledJPanel
{
	private static final long serialVersionUID = 7359915840866857001L;
	
	private JTabbedPane 						_histTabbedPane;
	private HsHydroHstHistHydroPanel 			_histHydroPanel;
	private HsHydroHstHistFcstPanel 			_histFcstPanel;
	
	private static final int hydroIdx = 0;
	private static final int fcstIdx = 1;
	
	/**
	 * Instantiate panel, initialize controls, and add listeners
	 */
	public HsHydroHstHistRecPanel()
	{
		initControls();
		addListeners();
	}
	
	/**
	 * Add feature listeners
	 */
	private void addListeners(){
		
	}
	
	/**
	 * Initialize panel controls
	 */
	private void initControls(){
		
		setLayout( new GridBagLayout() );
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;

		_histTabbedPane = new JTabbedPane();
		_histTabbedPane.setBackground(Color.WHITE);
		gbc.gridx = 0;
		// GridBagConstraints.gridy starts as RELATIVE (-1), so the increment places the tabbed
		// pane in row 0.
		gbc.gridy++;
		gbc.weightx = 1.;
		gbc.weighty = 1.;
		gbc.gridwidth = 3;
		gbc.fill = GridBagConstraints.BOTH;
		add(_histTabbedPane, gbc );
		
		_histHydroPanel = new HsHydroHstHistHydroPanel();
		// Tab order sets the indices used by hydroIdx and fcstIdx.
		_histTabbedPane.addTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.Hydrographs").getText(), _histHydroPanel);
		
		_histFcstPanel = new HsHydroHstHistFcstPanel();
		_histTabbedPane.addTab(HydrologicSamplingI18n.getI18n("HSPanel.Label.Forecasts").getText(), _histFcstPanel );
	}
	
	/**
	 * Force display of hydrograph panel
	 */
	public void showHydroPanel(){
		// Index 0 holds the hydrograph tab, because initControls adds it first.
		_histTabbedPane.setSelectedIndex(hydroIdx); // hydro panel
	}
	
	/**
	 * Force display of forecast panel
	 */
	public void showFcstPanel(){
		// Index 1 holds the forecast tab, because initControls adds it second. Reordering the
		// addTab calls requires swapping hydroIdx and fcstIdx.
		_histTabbedPane.setSelectedIndex(fcstIdx); // forecast panel
	}
	
	/**
	 * Fill panel information
	 * @param histHydroData hydrograph list and panel content information
	 * @param histFcstData forecast list and panel content information
	 */
	public void fillPanel(HsHydroHstHistHydroData histHydroData,
			HsHydroHstHistFcstData histFcstData) {
		_histHydroPanel.fillPanel(histHydroData);
		_histFcstPanel.fillPanel(histFcstData);
		
		// show the hydro panel would be default
		showHydroPanel();
	}
	
	public boolean savePanel(HsHydroHstHistHydroData histHydroData,
			HsHydroHstHistFcstData histFcstData) {
		// Short-circuit: if the hydrograph panel fails to save, the forecast panel's savePanel is
		// never called and the result is false.
		return this._histHydroPanel.savePanel(histHydroData)
				&& this._histFcstPanel.savePanel(histFcstData);
	}
	
	/**
	 * Set hydrograph availability status
	 * 
	 * @param hasHydro true:hydrographs are available
	 */
	public void setHasHydrograph( boolean hasHydro )
	{
		_histTabbedPane.setEnabledAt( hydroIdx, hasHydro );
		// When both lists are empty, the order of setHydroList and setFcstList calls decides which
		// disabled tab stays selected.
		if( ! hasHydro ) {
			// the hydro panel would show no hydrographs, so show the forecasts
			showFcstPanel();
		}
	}
	
	/**
	 * Set forecast availability status
	 * 
	 * @param hasFcst true:forecasts are available
	 */
	public void setHasForecast( boolean hasFcst )
	{
		_histTabbedPane.setEnabledAt( fcstIdx, hasFcst );
		if( ! hasFcst ) {
			// the forecast panel should be disabled... show the hydro panel
			showHydroPanel();	
		}
	}
	
	public void updateHydroHist( HsHydroHstHistHydroData histHydro )
	{
		// Get my parent panel... expected to be the HsHydroHstTabbedPane
		Container parentPanel = getParent();
		
		// A panel not yet added to a container has no parent, so the update is silently dropped.
		if ( parentPanel == null ) {
			return;
		}
		else if ( ! ( parentPanel instanceof HsHydroHstTabbedPane ) ) {
			System.out.println( "HsHydroHstHistRecPanel: updateHydroHist Error: Panel hierarchy error" );
			return;
		}
		
		HsHydroHstTabbedPane tabPane = (HsHydroHstTabbedPane) parentPanel;
		
		// The update is routed through the parent tab pane rather than handled here.
		tabPane.updateHydroHist( histHydro );
	}
	
	/**
	 * Set hydrograph list and status indicator
	 * 
	 * @param hList hydrograph names
	 */
	public void setHydroList(List<String> hList)
	{
		_histHydroPanel.setHydroList(hList);
		// hList must not be null. An empty list disables the hydrograph tab and switches to the
		// forecasts tab.
		setHasHydrograph(hList.size()>0);
	}
	
	/**
	 * Set forecast list and status indicator
	 * @param fList forecast names
	 */
	public void setFcstList(List<String> fList)
	{
		_histFcstPanel.setFcstList(fList);
		// fList must not be null. An empty list disables the forecast tab and switches to the
		// hydrographs tab.
		setHasForecast(fList.size()>0);
	}
	
	/**
	 * Get hydrograph panel
	 * @return hydrograph panel
	 */
	public HsHydroHstHistHydroPanel getHydroPanel()
	{
		return _histHydroPanel;
	}
	
	/**
	 * Get forecast panel
	 * @return forecast panel
	 */
	public HsHydroHstHistFcstPanel getFcstPanel()
	{
		return _histFcstPanel;
	}

}
