package hec2.wat.plugin.hs.hs1.ui;

import hec2.wat.plugin.hs.hs1.model.HsHydroArt;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFreqData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtHyetoData;
import hec2.wat.plugin.hs.model.HsHydroMethod;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJPanel;
import rma.swing.RmaJRadioButton;

/**
* TimeWindowOptionsPanel allows user to select a scaling method for time window for an HEC-HMS subbasins
* Internationalized (I18n).
*/
public class TimeWindowOptionsPanel extends RmaJPanel {
	
	/**
     *  watersheds/subbasins
     */
	private RmaJRadioButton _watershedRadio;
	
	/**
     * Key location
     */
	private RmaJRadioButton _keyLocationRadio;
	
	/**
     * Independent time windows
     */
	private RmaJRadioButton _independentRadio;
	
	/**
	 * Selection of locations only if Key Location Use is selected
	 */
	private RmaJComboBox<String> _keyLocationComboBox;

	/**
	 * HsHydrographAlt that sets how the key location selection will be completed.
	 */
	private HsHydrographAlt _alt;

	/**
	 * Pass in the watershed that is selected on the parent step dialog to know how 
	 * to modify or use the freq curve data to reutrn 
	 */
	private String _currentWatershed;
	
	
	/**
     * Constructor
     */
	public TimeWindowOptionsPanel() {
		
		// The combo is created before buildControls because that method adds it to the panel and
		// sets its size.
		_keyLocationComboBox = new RmaJComboBox<String>();

		buildControls();

		// Listeners are attached after the controls exist, so building the panel fires no model
		// updates.
		addListeners();
		
	}
	
	public void fill(HsHydrographAlt alternative, String currentWatershed) {	
		_alt = alternative;
		_currentWatershed = currentWatershed;
		
		// With no alternative there is nothing to read, so the radios keep their previous state.
		if (_alt == null){
			return;//not much to do really!  Well, maybe theere could be a message?
		}
		// A previous fill may have disabled this radio for a watershed without hyetographs, so it
		// is re-enabled before the checks below run.
		_keyLocationRadio.setEnabled(true);//true in case it had been disabled by a hidden alternative with no hyetographs
			
		HsHydroMethod hsHydroMethod = _alt.getMethod(HsHydrographAlt.FloodSeasons.One);
        // If the season-one method is not an HsHydroArt, a fresh empty one is used. Its freq-curve
        // map then lacks the watershed, and the method returns early.
        HsHydroArt hsHydroArt=(hsHydroMethod instanceof HsHydroArt ? (HsHydroArt) hsHydroMethod : new HsHydroArt());
        Map<String, HsHydroArtFreqData> precipFreq  = hsHydroArt.getFreqCurveMap();
        if(precipFreq.containsKey(_currentWatershed)){
		    // Each branch selects its radio and also runs the click handler. Setting a radio
		    // programmatically fires no ActionEvent, so calling the handler directly keeps the
		    // combo's enabled state and the stored method consistent.
		    switch (precipFreq.get(_currentWatershed).getTimeWIndowSamplingMethod()) {
		        case  BasinAverage :
		        	_watershedRadio.setSelected(true);//set the radio button
		        	watershedRadioClicked();
		        	break;
		        case  IndependentTimeWindows :
		        	_independentRadio.setSelected(true);//set the radio button
		        	independentRadioClicked();
		        	break;
		        case  KeyLocation :
		        	_keyLocationRadio.setSelected(true);//set the radio button
		        	keyRadioClicked();
		        	break;
		        default: 
		        	_watershedRadio.setSelected(true);
		        	watershedRadioClicked();//If nothing is selected, will set to what the radio button is set to default to
		        	break;
		    }
        }else{
        	// Without frequency data for this watershed, the key-location list is not rebuilt and
        	// still shows the previous watershed's entries.
        	return;
        }
        
        // Set up the key location
        //Preserve the key location selection
        String selectedLocation = hsHydroArt.getFreqCurve(currentWatershed).getKeyLocation();
        // A stored key location wins. Failing that, the combo's current choice is kept, so
        // removeAllItems below does not lose it.
        if( selectedLocation  == null && _keyLocationComboBox.getSelectedItem() != null){//Will return a null selected item if nothing selected
        	selectedLocation=_keyLocationComboBox.getSelectedItem().toString() ;
        }
        // Clearing and re-adding items fires the combo's action listener, which may write the
        // first added name into the model as the key location. The saved selectedLocation is
        // reapplied afterwards.
        _keyLocationComboBox.removeAllItems();
        
        List<HsHydroArtHyetoData> locations = hsHydroArt.getSiteHYETOs(_currentWatershed);
        
        for (HsHydroArtHyetoData data : locations) {
        	_keyLocationComboBox.addItem(data.getName());
        }
        // getIndexOf returns -1 when the name is absent. A saved location that is not among this
        // watershed's hyetographs is left unselected.
        if (selectedLocation !=null  && (  (DefaultComboBoxModel<String>) (_keyLocationComboBox.getModel())).getIndexOf(selectedLocation) !=-1  ) {//Seems to default to -1 when there is no instance, so everything > -1 is an entry in the list 
        	_keyLocationComboBox.setSelectedIndex((   (DefaultComboBoxModel<String>) (_keyLocationComboBox.getModel())).getIndexOf(selectedLocation) );		
        }
        //ALSO need a disabled radio for key locaiton if no hyetographs
        
        List<HsHydroArtHyetoData> hyets = ((HsHydroArt) _alt.getMethod(HsHydrographAlt.FloodSeasons.One)).getSiteHYETOs(_currentWatershed);
        if (hyets == null || hyets.isEmpty()) {
        	// Key-location sampling needs a hyetograph site, so a selected key radio falls back to
        	// basin average before it is disabled.
        	if(_keyLocationRadio.isSelected() ){
        		_watershedRadio.setSelected(true);
        		watershedRadioClicked();
        	}
        	_keyLocationRadio.setEnabled(false);
        }
	}
	
	
	
	
	 /**
     * Build panel controls
     */
    private void buildControls()
    {
        // Set the panel border.
        setBorder(BorderFactory.createTitledBorder(HydrologicSamplingI18n.getI18n("HSPanel.Label.TimeWindow").getText() ));
        
		final GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		// RELATIVE width makes each control take the cells up to the last one in the row. The
		// final control uses REMAINDER to close row 0.
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_watershedRadio = new RmaJRadioButton(HydrologicSamplingI18n.getI18n("HSPanel.Label.Basin").getText());
		_watershedRadio.setSelected(true);//default.  Will be changed in fill method based on HsHydroArt data
		add(_watershedRadio, gbc);
		
		
		
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		
		_keyLocationRadio = new RmaJRadioButton(HydrologicSamplingI18n.getI18n("HSPanel.Label.KeyLoc").getText());
		add(_keyLocationRadio, gbc);

		
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.gridwidth = GridBagConstraints.RELATIVE;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		_keyLocationComboBox.setPreferredSize(new Dimension(150,20));
		add(_keyLocationComboBox, gbc);

		
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		
		_independentRadio = new RmaJRadioButton(HydrologicSamplingI18n.getI18n("HSPanel.Label.Independent").getText());
		add(_independentRadio, gbc);
		
		// The ButtonGroup makes the three radios mutually exclusive. Only the handlers write the
		// chosen method into the model.
		ButtonGroup bg = new ButtonGroup();
		bg.add(_watershedRadio);
		bg.add(_keyLocationRadio);
		bg.add(_independentRadio);
    }
    /**
     * Add listeners
     */
    private void addListeners()
    {
    	_watershedRadio.addActionListener(new ActionListener() {
            @Override
            public  void actionPerformed(ActionEvent e){
                watershedRadioClicked();
            }
        });
    	
    	_keyLocationRadio.addActionListener(new ActionListener() {
            @Override
            public  void actionPerformed(ActionEvent e){
                keyRadioClicked();
            }
        });
    	
    	_independentRadio.addActionListener(new ActionListener() {
            @Override
            public  void actionPerformed(ActionEvent e){
                independentRadioClicked();
            }
        });
    	
    	_keyLocationComboBox.addActionListener(new ActionListener() {
            @Override
            public  void actionPerformed(ActionEvent e){
                keyComboSelectionChanged();
            }
        });
    	
    	
    }
    @SuppressWarnings("deprecation")
	private void watershedRadioClicked(){
		_keyLocationComboBox.setEnabled(false);
		HsHydroMethod hsHydroMethod = _alt == null ? null : _alt.getMethod(HsHydrographAlt.FloodSeasons.One);
        HsHydroArt hsHydroArt=(hsHydroMethod instanceof HsHydroArt ? (HsHydroArt) hsHydroMethod : new HsHydroArt());
        Map<String, HsHydroArtFreqData> precipFreq  = hsHydroArt.getFreqCurveMap();
        //assuming the key is that the hsHydroArt already has the frequency data for the current watershed filled in
        if(_currentWatershed != null && precipFreq.keySet().contains(_currentWatershed) ){
 		   precipFreq.get(_currentWatershed).setTimeWindowSamplintMethod(HsHydroArtFreqData.ScalingTimeWindowSelectionType.BasinAverage); 
 		}
	}
    
    @SuppressWarnings("deprecation")
	private void keyRadioClicked(){
    	_keyLocationComboBox.setEnabled(true);
    	HsHydroMethod hsHydroMethod = _alt == null ? null : _alt.getMethod(HsHydrographAlt.FloodSeasons.One);
        HsHydroArt hsHydroArt=(hsHydroMethod instanceof HsHydroArt ? (HsHydroArt) hsHydroMethod : new HsHydroArt());
        Map<String, HsHydroArtFreqData> precipFreq  = hsHydroArt.getFreqCurveMap();
        // Writes only when the watershed is present in the map.
        if(_currentWatershed != null && precipFreq.keySet().contains(_currentWatershed) ){
        	precipFreq.get(_currentWatershed).setTimeWindowSamplintMethod(HsHydroArtFreqData.ScalingTimeWindowSelectionType.KeyLocation);
        }
	}
    @SuppressWarnings("deprecation")
	private void independentRadioClicked(){
    	_keyLocationComboBox.setEnabled(false);
    	HsHydroMethod hsHydroMethod = _alt == null ? null : _alt.getMethod(HsHydrographAlt.FloodSeasons.One);
        HsHydroArt hsHydroArt=(hsHydroMethod instanceof HsHydroArt ? (HsHydroArt) hsHydroMethod : new HsHydroArt());
        Map<String, HsHydroArtFreqData> precipFreq  = hsHydroArt.getFreqCurveMap();
        if(_currentWatershed != null && precipFreq.keySet().contains(_currentWatershed) ){
        	precipFreq.get(_currentWatershed).setTimeWindowSamplintMethod(HsHydroArtFreqData.ScalingTimeWindowSelectionType.IndependentTimeWindows);
        }
	}
    
    @SuppressWarnings("deprecation")
	private void keyComboSelectionChanged(){
    	HsHydroMethod hsHydroMethod = _alt == null ? null : _alt.getMethod(HsHydrographAlt.FloodSeasons.One);
        HsHydroArt hsHydroArt=(hsHydroMethod instanceof HsHydroArt ? (HsHydroArt) hsHydroMethod : new HsHydroArt());
        Map<String, HsHydroArtFreqData> precipFreq  = hsHydroArt.getFreqCurveMap();
    	// A selected index of -1 means nothing is chosen. This happens while the list is cleared
    	// and refilled in fill, so the stored key location is left untouched then.
    	if(_keyLocationComboBox.getSelectedIndex() >-1 && _currentWatershed !=null && precipFreq !=null &&precipFreq.get(_currentWatershed) !=null){//Seems to default to -1 when there is no instance, so everything > -1 is an entry in the list
    		precipFreq.get(_currentWatershed).setKeyLocation(_keyLocationComboBox.getSelectedItem().toString());
        }
    }
    
}
