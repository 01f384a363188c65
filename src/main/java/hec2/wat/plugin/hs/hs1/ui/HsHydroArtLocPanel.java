/*
 * Edits per-site location flow settings for a HydroART sampling method, one entry per site and
 * flood season, inside the site lists of the current HsHydrographAlt. fillPanel(HsHydrographAlt)
 * must run first, because getLoc only reads and writes the alternative's lists once _alt is set;
 * until then it hands out detached objects whose edits are lost. Choosing a site in the site combo
 * runs saveToTable for the site shown so far and then fillLink for the new one, with _selectedSite
 * holding the site between the two steps. Site selection goes through a mover dialog, where
 * headwater names taken from the parent HsHydroArtTabbedPane's inflows have their inflow data
 * moved into this panel. setGlobalLookup feeds FloodSeasons and SeasonNameData values that switch
 * between the one-season and two-season layouts and set the tab titles.
 */
package hec2.wat.plugin.hs.hs1.ui;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec.gui.AbstractEditorPanel;
import hec.gui.MoverDialog;
import hec.lang.NamedType;
import hec.model.CommonDataList;
import hec.model.CommonDataListContainer;
import hec.model.DataStruct;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.hs1.model.HsHydroArt;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtLFlowData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtLFlowData.LocFlowType;
import hec2.wat.plugin.hs.hs1.model.SeasonNameData;
import hec2.wat.plugin.hs.model.HsHydroMethod;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.model.HsHydrographAlt.FloodSeasons;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJRadioButton;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;
import rma.util.lookup.AbstractLookup;
import rma.util.lookup.InstanceContent;
import rma.util.lookup.Lookup;
import rma.util.lookup.LookupEvent;
import rma.util.lookup.LookupListener;
import rma.util.lookup.Lookups;

/**
 * HydroART Location panel for HydroART capture stat methods.
 */
public class HsHydroArtLocPanel extends AbstractEditorPanel	
{
	private static final long serialVersionUID = 6763480562009031963L;

	///////////////////////////////////////////////////
	//
	// member variables
	//
	///////////////////////////////////////////////////
		
	/**
	 * site combo
	 */
	private RmaJComboBox<String> _siteCombo;

	/**
	 * Select Site Button
	 */
	private RmaJButton _selLocButton;

	/**
	 * Link combo box
	 */
	private RmaJComboBox<String> _linkCombo;
	
	/**
	 * Ratio Peak Radio button
	 */
	private RmaJRadioButton _ratioRadio;
	
	/**
	 * Frequency Curve radio button
	 */
	private RmaJRadioButton _freqRadio;

	/**
	 * Loc type panel cardlayout
	 */
	private JPanel _locTypePanel;

	/**
	 * Season One Ratio panel
	 */
	private HsHydroArtRatioPanel _ratioSeasonOnePanel;

	/**
	 * Season Two Ratio panel
	 */
	private HsHydroArtRatioPanel _ratioSeasonTwoPanel;

	/**
	 * Frequency Curve panel
	 */
	private HsHydroArtFlowPanel _pffPanel;

	/**
	 * list that keeps references to currently selected sites
	 */
	private List<String> _selectedSiteList;

	// Used as a way to keep track of the previous selected site
	private String _selectedSite;
	
	/**
	 * Card panel holding the "ONE_SEASON" and "TWO_SEASON" layouts; it is the only card of
	 * _locTypePanel, added under the ratio radio's text.
	 */
	JPanel _hsHydroFlowCardPanel;

	/**
	 * Two-season layout: tab 0 wraps the season-one ratio panel, tab 1 the season-two ratio panel;
	 * updateSeasonsNames sets the titles.
	 */
	JTabbedPane _hsHydroFlowSeasonTabbedPanel = new JTabbedPane();

	/**
	 * Holds the season-one ratio panel in the one-season layout; showOneSeasonForm and
	 * showTwoSeasonsForm move that panel between here and _seasonOneTabbedPaneContainer.
	 */
	JPanel _oneSeasonContainerPanel = new JPanel(new BorderLayout());
	JPanel _seasonOneTabbedPaneContainer = new JPanel(new BorderLayout());
	JPanel _seasonTwoTabbedPaneContainer = new JPanel(new BorderLayout());
	
	/**
	 * Marks inflow (headwater) names in the mover dialog's available list; parseCompPtArray strips
	 * it from the user's choices again.
	 */
	private static final String HW_PREFIX = HydrologicSamplingI18n.getI18n("HSPanel.Title.HwPrefix").getText();


	///////////////////////////////////////////////////
	//
	// constructors and related functions
	//
	///////////////////////////////////////////////////
	
	/**
	 * constructor
	 */
	public HsHydroArtLocPanel()
	{
		// Global Swing default: a click that closes an open popup is not consumed, so it also
		// reaches the component under the mouse, for every popup in the application.
		UIManager.put("PopupMenu.consumeEventOnClose",false);
	    // Listeners are added only after buildControls, so the combo and radio setup done there
	    // does not fire the site and link actions.
	    buildControls();
	    addListeners();
	}
	
	/**
	 * constructor
	 */
	public HsHydroArtLocPanel(LayoutManager lm)
	{
		// buildControls installs its own GridBagLayout, so the layout given here is replaced.
		super(lm);
		UIManager.put("PopupMenu.consumeEventOnClose",false);
	    buildControls();
	    addListeners();
	}
	
	// Persistence content
	InstanceContent mIc = new InstanceContent();

	// Local(this panel) lookup
	Lookup mLocalLookup = new AbstractLookup(mIc);

	// global lookup
	// Persistence lookup
	Lookup mGlobalLookup = Lookups.singleton(this);
	
	/**
	 * Returns the lookup built on mIc, not the global lookup set through setGlobalLookup.
	 */
	public Lookup getLookup()
	{
		return mLocalLookup;
	}
	
	// Current Hydrograph Alternative
	private HsHydrographAlt _alt;
	
	/**
	 * Applies the FloodSeasons and SeasonNameData values already in the given lookup at once, then
	 * listens for changes and applies them again; each call registers new listeners on the new
	 * lookup's results.
	 */
	public void setGlobalLookup( Lookup lookup ) {
		mGlobalLookup = lookup;	
		
		// If several FloodSeasons instances are present, each switches the layout in turn and the
		// last one processed decides which card stays shown.
		Lookup.Result<FloodSeasons> lookupResult = mGlobalLookup.lookupResult(FloodSeasons.class);
		Collection<? extends FloodSeasons> allInstances = lookupResult.allInstances();
		for ( FloodSeasons allInstance : allInstances ) {
			updateSeasonsComponents(allInstance);
		}
		
		lookupResult.addLookupListener(new LookupListener(){
			public void resultChanged(LookupEvent ev) {
				Collection<? extends FloodSeasons> allInstances = lookupResult.allInstances();
				for ( FloodSeasons allInstance : allInstances ) {
					updateSeasonsComponents(allInstance);
				}
			}
			
		});
		
		
		// Season names only reach the tab titles, which matter in the two-season layout.
		Lookup.Result<SeasonNameData> seasonNames = mGlobalLookup.lookupResult(SeasonNameData.class);
		Collection<? extends SeasonNameData> allNameInstances = seasonNames.allInstances();
		for ( SeasonNameData allInstance : allNameInstances ) {
			updateSeasonsNames(allInstance);
		}
		
		seasonNames.addLookupListener(new LookupListener(){
			public void resultChanged(LookupEvent ev) {
				Collection<? extends SeasonNameData> allNameInstances = seasonNames.allInstances();
				for ( SeasonNameData allInstance : allNameInstances ) {
					updateSeasonsNames(allInstance);
				}
			}
			
		});
		
	}
	
	/**
	 * Gets a list of locations currently selected.
	 * @return a list of strings selected
	 */
	public List<String> getLocList()
	{
		// Before fillPanel this is the combo model's list set by siteComboListChangedAction during
		// construction, so it is not null after construction.
		return _selectedSiteList;
	}
	
	/**
	 * selects one location from the table
	 * @param locSite
	 */
	public void setSite(HsHydroArtLFlowData locSite)
	{
		// Selecting the item fires the site combo's item listener, which saves the previous site
		// and fills the new one while modified events are ignored; the finally block also clears
		// the modified flag on the null return.
		setIgnoreModifiedEvents(true);
	    try
	    {
			if(locSite == null)
				return;
			
			String locName = locSite.getSiteName();
			_siteCombo.setSelectedItem(locName);
			
	    }
	    finally
		{
			setIgnoreModifiedEvents(false);
			setModified(false);
		} 
	}

	/**
	 * Removes a site by name from the site combo and from the location data of both seasons.
	 */
	public void removeLoc(String flowName)
	{
		// The selection is cleared first so the item event saves any pending edits and fillLink
		// sets _selectedSite to null; otherwise a later save would call getLoc with the removed
		// name and create its entry again.
		if(_siteCombo.getSelectedItem() != null)
			if(_siteCombo.getSelectedItem().toString().equals(flowName))
				_siteCombo.setSelectedItem(null);
		_siteCombo.removeItem(flowName);
		removeLoc(flowName, FloodSeasons.One);
		removeLoc(flowName, FloodSeasons.Two);
		siteComboListChangedAction();
	}

	/**
	 * Returns the combo model's list itself, or null when the combo or its model is absent.
	 */
	public List<String> getSiteList()
	{
		if (_siteCombo != null && _siteCombo.getModel() != null)
		{
			@SuppressWarnings("unchecked")
			RmaListModel<String> locModel = (RmaListModel<String>)(_siteCombo.getModel());
			return locModel.getList();
		}
		return null;
	}
	/**
	 * add listeners to UI elements
	 */
	private void addListeners()
	{
		// The state change is not checked, so both the deselect and the select event of one
		// selection change run siteComboChangedAction.
		_siteCombo.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				siteComboChangedAction();
			}
		});
		
		_selLocButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				selSiteAction();
			}
		});
		
		_ratioRadio.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				ratioRadioAction();
			}
		});
		
		_freqRadio.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				freqRadioAction();
			}
		});
		
		// A link choice is written at once to both seasons of the current site; a null selection,
		// such as the clearing in fillLink, is ignored. With no current site, getLoc returns a
		// detached object and the write has no effect.
		_linkCombo.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Object item = _linkCombo.getSelectedItem();
				if(item == null)
					return;
				getLoc(_selectedSite, FloodSeasons.One).setLinkName(item.toString());
				getLoc(_selectedSite, FloodSeasons.Two).setLinkName(item.toString());
			}
		});
}

	///////////////////////////////////////////////////
	//
	// actions, functions, and related functions
	//
	///////////////////////////////////////////////////
	protected void selSiteAction()
	{
		// get CCPs in project
		List<String> compPtList = getAvailableLocations();
		// Without computation points the mover dialog is never shown; this also happens when the
		// parent is not an HsHydroArtTabbedPane, since synthCompPtList then returns an empty list.
		if(compPtList.size() == 0)
		{
			JOptionPane.showMessageDialog(
					this,
					HydrologicSamplingI18n.getI18n("HSPane.NoCcp.Messg").getText(), 
					HydrologicSamplingI18n.getI18n("HSPane.NoCcp.Title").getText(), 
					JOptionPane.ERROR_MESSAGE);
			return;			
		}
		
		// The combo's current sites are passed as the dialog's preselected list.
		List<String> lfList = ((RmaListModel<String>)(_siteCombo.getModel())).getList();
		MoverDialog movCPtsDialog = new MoverDialog(Browser.getBrowserFrame(), true);
		movCPtsDialog.setIconImage(RmaImage.loadURLImage( this, HydrologicSamplingPlugin.getIconPath()));
		
		movCPtsDialog.setDesc(HydrologicSamplingI18n.getI18n("HSPanel.Label.SelLoc").getText());
		movCPtsDialog.setAvailableListLabel(HydrologicSamplingI18n.getI18n("HSPanel.Label.AvlbLocs").getText());
		movCPtsDialog.setSelectedListLabel(HydrologicSamplingI18n.getI18n("HSPanel.Label.SeldLocs").getText());
		movCPtsDialog.setSortEnabled(true);
		movCPtsDialog.setData(compPtList, lfList);
		// 2 equals JOptionPane.CANCEL_OPTION: the loop reopens the mover dialog each time the user
		// answers Cancel to the warning.
		int cont = 2;
		String[] selLocs = null;
		List<String> stealHWList = null;
		while (cont == 2) 
		{
			movCPtsDialog.setVisible(true);
			if(movCPtsDialog.isCanceled())
				return;
			Object[] tmpLocs = movCPtsDialog.getSelectedObjects();
			selLocs = new String[tmpLocs.length];
			for(int i=0; i<tmpLocs.length; i++)
				selLocs[i] = tmpLocs[i].toString();
			// Strips the headwater prefix in selLocs in place, so from here selLocs holds bare
			// names and stealHWList the names whose inflow data is to be moved.
			stealHWList = parseCompPtArray(selLocs);
			// After this, lfList holds only sites that were in the combo before and are no longer
			// selected; these are the sites whose location data gets deleted below. It is a copy of
			// the combo's list taken for each try.
			lfList = new ArrayList<String>(((RmaListModel<String>)(_siteCombo.getModel())).getList());
			lfList.removeAll(Arrays.asList(selLocs));
			// One warning line per inflow to be moved and one per site to be dropped; with
			// neither, the selection is applied as if Yes had been answered.
			String warning = "";
			for(String s : stealHWList)
				warning += HydrologicSamplingI18n.getI18n("HSPane.LFStlWrn.Messg").format( s );
			for(String s : lfList)
				warning += HydrologicSamplingI18n.getI18n("HSPane.LFDelWrn.Messg").format( s );
			if(!warning.equals(""))
			{
				warning += HydrologicSamplingI18n.getI18n("HSPane.LocCont.Messg").getText();
				// Yes applies the selection, No aborts it, Cancel returns to the mover dialog.
				cont = JOptionPane.showConfirmDialog(
						this, 
						warning, 
						HydrologicSamplingI18n.getI18n("HSPane.LocSelWrn.Title").getText(), 
						JOptionPane.YES_NO_CANCEL_OPTION);
			}
			else
				cont = JOptionPane.YES_OPTION;
		}
		
		movCPtsDialog.dispose();
		// NO or a closed warning aborts without applying changes; lfList was trimmed on a copy, so
		// the combo keeps its list.
		if(cont != JOptionPane.YES_OPTION)
			return;

		// Dropped sites lose their entries in both seasons before inflows are moved in; getLoc
		// then creates empty entries for any selected site still missing one.
		for(String flowToDelete : lfList)
	    {
			removeLoc(flowToDelete, FloodSeasons.One);
			removeLoc(flowToDelete, FloodSeasons.Two);
	    }
		for(String flowToSteal : stealHWList)
			stealFlow(flowToSteal);
		for(Object loc : selLocs)
		{
			getLoc(loc.toString(), FloodSeasons.One);
			getLoc(loc.toString(), FloodSeasons.Two);
		}
	    
		// The combo lists the chosen sites in alphabetical order.
		Arrays.sort(selLocs);
		RmaListModel<String> locModel = new RmaListModel<String>(false, selLocs);
		_siteCombo.setModel(locModel);
		siteComboListChangedAction();
		int idx = -1;
		if(selLocs.length > 0) idx = 0;
		// If the new model already has index 0 selected, no item event would follow, so the change
		// action runs directly.
		if(idx >= 0 && _siteCombo.getSelectedIndex() == idx)
			siteComboChangedAction();
		else
		{
			// _selectedSite is set to the item the new model reports before the index change, so
			// the save run by the resulting item event writes to that name, or to nothing when it
			// is null.
			if(_siteCombo.getSelectedItem() != null)
				_selectedSite = _siteCombo.getSelectedItem().toString();
			else
				_selectedSite = null;
			_siteCombo.setSelectedIndex(idx);
		}
		
	}

	/**
	 * Returns the names of the Computation Points in the current project; those already
	 * used as inflows carry the headwater prefix and are listed last.
	 */
	private List<String> getAvailableLocations()
	{
		
		// With no open project the list starts empty, which selSiteAction reports as having no
		// computation points.
		Project p = Browser.getBrowserFrame().getCurrentProject(); 
		List<String> compPtList = null;
		
		if (p != null && !p.isNoProject())
		{
			CommonDataListContainer proj = (CommonDataListContainer) p;
			// Names are taken from each computation point's toString.
			CommonDataList compPtDataList = proj.getCommonDataList("hec.watershed.model.ComputationPoint");
			DataStruct[] compPtArray = compPtDataList.getObjectArray();
	
			compPtList = new ArrayList<String>(compPtArray.length);
			for (int i = 0; i < compPtArray.length; i++) 
				compPtList.add(i, compPtArray[i].toString());
		}
		else
			compPtList = new ArrayList<String>(0);
		compPtList = synthCompPtList(compPtList);
		return compPtList;
	}

	/**
	 * Sorts the names in place and splits them by the parent's inflow list: plain names first,
	 * then prefixed inflow names, each group sorted. Example: points [C, A, B] with inflow list
	 * [B] give [A, C, HW_PREFIX + "B"]. Null names are dropped, and without an
	 * HsHydroArtTabbedPane parent the result is empty.
	 */
	private List<String> synthCompPtList(List<String> compPtList)
	{
		Collections.sort(compPtList);
		int size = compPtList.size();
		List<String> lfList = new ArrayList<String>(size);
		List<String> hwList = new ArrayList<String>(size);
		
		Container parentPanel = getParent();
		if (parentPanel instanceof HsHydroArtTabbedPane)
		{
			HsHydroArtTabbedPane artPanel = (HsHydroArtTabbedPane)parentPanel;
			List<String> infList = artPanel.getInfList();
			String cpName;
			for(int j = 0 ; j < size; j++){
				cpName = compPtList.get(j);
				if(cpName != null){
					if(infList.contains(cpName))
						hwList.add(HW_PREFIX + cpName);
					else
						lfList.add(cpName);
				}
			}
		}
		lfList.addAll(hwList);
		return lfList;
	}
	
	/**
	 * Takes an array containing a list of user selected computation point names and, for
	 * each item carrying the headwater prefix, strips the prefix in the array and
	 * returns the stripped names in a list.
	 */
	private List<String> parseCompPtArray(Object[] compPtArray)
	{
		// The array argument is changed: each prefixed entry is replaced by its stripped name,
		// which selSiteAction relies on.
		List<String> hwList = new ArrayList<String>();
		for(int i = 0; i < compPtArray.length; i++)
		{
			// A non-empty result from RMAIO.getParam with HW_PREFIX is taken as the name without
			// the prefix; an empty result leaves the entry unchanged.
			String par = RMAIO.getParam(compPtArray[i].toString(), HW_PREFIX);
			if(!par.equals(""))
			{
				compPtArray[i] = par;
				hwList.add(par);
			}
		}
		return hwList;
	}
	
	/**
	 * Takes the names of a computation point and steals
	 * the in flow data associated with same named locations
	 * in the Hs HydroART inflow data.
	 * @param flowName
	 */
	private void stealFlow(String flowName)
	{
		// Does nothing unless the parent is an HsHydroArtTabbedPane, which owns the inflow data.
		Container parentPanel = getParent();
		if (parentPanel instanceof HsHydroArtTabbedPane)
		{
			HsHydroArtTabbedPane artPanel = (HsHydroArtTabbedPane)parentPanel;
			// find inflow data in Hs HydroART for given name
			HsHydroArtFlowData stealFlowOne = artPanel.getInf(flowName, FloodSeasons.One);
			HsHydroArtFlowData stealFlowTwo = artPanel.getInf(flowName, FloodSeasons.Two);
			
			HsHydroArtLFlowData stealLFlowOne = new HsHydroArtLFlowData(flowName);
			HsHydroArtLFlowData stealLFlowTwo = new HsHydroArtLFlowData(flowName);
			
			// A season without inflow data gets no entry here; getLoc later creates an empty one
			// for that season.
			if(stealFlowOne != null){
				stealLFlowOne.setFreqCurve(stealFlowOne);
				getSeasonDataList(FloodSeasons.One).add(stealLFlowOne);
			}
			
			if(stealFlowTwo != null){
				stealLFlowTwo.setFreqCurve(stealFlowTwo);
				getSeasonDataList(FloodSeasons.Two).add(stealLFlowTwo);
			}
				
			// The inflow is removed from the parent after its data has been wrapped as each
			// season's frequency curve, so the data moves rather than being shared.
			artPanel.removeInf(flowName);
		}
	}

	/**
	 * method called when user changes the list of sites
	 */
	protected void siteComboListChangedAction()
	{
        @SuppressWarnings("unchecked")
		RmaListModel<String> locModel = (RmaListModel<String>)(_siteCombo.getModel());
		// Adopts the combo model's list as the selected-site list, then makes sure every listed
		// site has an entry in both seasons, since getLoc creates missing ones.
		_selectedSiteList = locModel.getList();
        for(int i=0; i<_selectedSiteList.size(); i++)
        {
        	String siteName = _selectedSiteList.get(i);
        	getLoc(siteName, FloodSeasons.One);
        	getLoc(siteName, FloodSeasons.Two);
        }
        boolean sitesSelected = _selectedSiteList.size() > 0;
        _linkCombo.setEnabled(sitesSelected);
        _ratioRadio.setEnabled(sitesSelected);
        // The frequency-curve radio stays disabled whatever the selection.
        _freqRadio.setEnabled(false);
        
		_ratioSeasonOnePanel.setEnabled(sitesSelected);
		_ratioSeasonTwoPanel.setEnabled(sitesSelected);
        _pffPanel.setEnabled(sitesSelected);
        
		// During construction the panel has no parent yet, so the parent is only told of the site
		// list once the panel has been added to an HsHydroArtTabbedPane.
		Container parentPanel = getParent();
		if (parentPanel instanceof HsHydroArtTabbedPane)
		{
			HsHydroArtTabbedPane artPanel = (HsHydroArtTabbedPane)parentPanel;
			artPanel.updateLocSites(_selectedSiteList);
		}
	}

	/**
	 * Method called when user changes site combo
	 */
	protected void siteComboChangedAction()
	{
		// The order matters: saveToTable writes the panels to the site shown so far, then fillLink
		// moves _selectedSite to the new choice; the reverse would copy the old site's values onto
		// the new one.
		saveToTable();
		fillLink();
	}
	
	/**
	 * set values of link combo box
	 */
	private void fillLink()
	{
		// Programmatic changes below do not mark the panel modified; the finally block restores
		// this even on the early return.
		setIgnoreModifiedEvents(true);
		try
		{
			_selectedSite = (String)_siteCombo.getSelectedItem();
			if(_selectedSite == null)
				return;
			HsHydroArtLFlowData loc = getLoc(_selectedSite, FloodSeasons.One);
			// Clearing first keeps the previous site's link from staying shown when the stored
			// name cannot be selected. Setting the name fires the link action, which writes it to
			// both seasons.
			_linkCombo.setSelectedIndex(-1);
			_linkCombo.setSelectedItem(loc.getLinkName());
			// Season one's type is applied here and season two's below; both use the same radios,
			// so season two's type is what remains selected. Any type other than FreqCurve shows
			// the ratio card.
			if(loc.getLocType() == LocFlowType.RatioPeak)
			{
				_ratioRadio.setSelected(true);
				ratioRadioAction();
			}
			else if(loc.getLocType() == LocFlowType.FreqCurve)
			{
				_freqRadio.setSelected(true);
				freqRadioAction();
			}
			else // if lloc.locTyp = Normal, or if no location specific co-efficients
			{
				_ratioRadio.setSelected(true);
				ratioRadioAction();
			}
			_ratioSeasonOnePanel.fill(loc);
			loc = getLoc(_selectedSite, FloodSeasons.Two);
			if(loc.getLocType() == LocFlowType.RatioPeak)
			{
				_ratioRadio.setSelected(true);
				ratioRadioAction();
			}
			else if(loc.getLocType() == LocFlowType.FreqCurve)
			{
				_freqRadio.setSelected(true);
				freqRadioAction();
			}
			else // if lloc.locTyp = Normal, or if no location specific co-efficients
			{
				_ratioRadio.setSelected(true);
				ratioRadioAction();
			}
			_ratioSeasonTwoPanel.fill(loc);
		}
		finally
		{
			setIgnoreModifiedEvents(false);
		}
	}

	/**
	 * method called when user chooses ratio radio button
	 */
	protected void ratioRadioAction()
	{
		// Cards of _locTypePanel are keyed by the radio button's text, matching the name used when
		// the card was added in buildControls.
		CardLayout cl = (CardLayout)_locTypePanel.getLayout();
		cl.show(_locTypePanel, _ratioRadio.getText());
		_locTypePanel.requestFocus();
	}
	
	/**
	 * method called when user chooses frequency curve radio button
	 */
	protected void freqRadioAction()
	{
		CardLayout cl = (CardLayout)_locTypePanel.getLayout();
		cl.show(_locTypePanel, _freqRadio.getText());
		_locTypePanel.requestFocus();
	}

	protected void saveToTable()
	{
		saveToTable(FloodSeasons.One, _ratioSeasonOnePanel);
		saveToTable(FloodSeasons.Two, _ratioSeasonTwoPanel);
	}
	
	/**
	 * Does nothing without a current site. The link is only overwritten when one is selected, and
	 * the same radio state sets the type of both seasons, with RatioPeak unless the frequency
	 * radio is selected.
	 */
	private void saveToTable(FloodSeasons season, HsHydroArtRatioPanel panel)
	{
		if(_selectedSite == null)
			return;
		HsHydroArtLFlowData loc = getLoc(_selectedSite, season);
		loc.setSiteName(_selectedSite);
		if(_linkCombo.getSelectedItem() != null)
			loc.setLinkName((String)_linkCombo.getSelectedItem());
		if(_ratioRadio.isSelected())
			loc.setLocType(LocFlowType.RatioPeak);
		else if(_freqRadio.isSelected())
			loc.setLocType(LocFlowType.FreqCurve);
		else // if no location specific co-efficients
			loc.setLocType(LocFlowType.RatioPeak);
		loc.setRatioOfPeak(panel.getData());
	}

	/**
	 * build panel related UI elements
	 */
	protected void buildControls()
	{
		JLabel label;
		GridBagConstraints gbc = new GridBagConstraints();
		// Rows: 0 description, 1 site label, combo and select button, 2 link, 3 hidden radio
		// panel, 4 card panel taking the remaining space.
		setLayout(new GridBagLayout());
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.TopDesc").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx=0;
		gbc.weighty=0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label,gbc);
		
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.Site").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx=0;
		gbc.weighty=0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label,gbc);
		
		_siteCombo = new RmaJComboBox<String>();
		RmaListModel<String> locModel = new RmaListModel<String>(true);
		_siteCombo.setModel(locModel);
		label.setLabelFor(_siteCombo);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx=1.0;
		gbc.weighty=0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_siteCombo,gbc);
		
		_selLocButton = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Label.SelLoc").getText());
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.weightx=0;
		gbc.weighty=0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.EAST;
		add(_selLocButton,gbc);

		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.Link").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx=0;
		gbc.weighty=0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(label,gbc);
		
		_linkCombo = new RmaJComboBox<String>();
		RmaListModel<String> linkModel = new RmaListModel<String>(true);
		_linkCombo.setModel(linkModel);
		_linkCombo.setModifiable(true);
		label.setLabelFor(_linkCombo);
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx=1.0;
		gbc.weighty=0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_linkCombo,gbc);

		// The shared gbc is reused inside the radio panel, where gridx and gridy restart at zero.
		JPanel locTypeRadioPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx=1.0;
		gbc.weighty=0;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.WEST;
		add(locTypeRadioPanel,gbc);

		_ratioRadio = new RmaJRadioButton(HydrologicSamplingI18n.getI18n("HSPanel.Radio.RatioPeak").getText());
		_ratioRadio.setSelected(true);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx=0;
		gbc.weighty=0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		locTypeRadioPanel.add(_ratioRadio,gbc);

		_freqRadio = new RmaJRadioButton(HydrologicSamplingI18n.getI18n("HSPanel.Radio.FreqCurve").getText());
		_freqRadio.setSelected(false);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx=0;
		gbc.weighty=0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		locTypeRadioPanel.add(_freqRadio,gbc);
		
		// The group keeps the two hidden radios mutually exclusive, so saveToTable and fillLink
		// can treat them as one type choice.
		ButtonGroup bg = new ButtonGroup();
		bg.add(_ratioRadio);
		bg.add(_freqRadio);
		
		_ratioRadio.setVisible(false);
		_freqRadio.setVisible(false);
		
		_locTypePanel = new JPanel();
		_locTypePanel.setLayout(new CardLayout());
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbc.weightx=1.0;
		gbc.weighty=1.0;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		add(_locTypePanel,gbc);
		
		_hsHydroFlowCardPanel = new JPanel(new CardLayout());
		_ratioSeasonOnePanel = new HsHydroArtRatioPanel(new GridBagLayout());
		_ratioSeasonOnePanel.setBorder(BorderFactory.createTitledBorder(
			HydrologicSamplingI18n.getI18n("HSPanel.Label.Ratio").getText()));
		
		_ratioSeasonTwoPanel = new HsHydroArtRatioPanel(new GridBagLayout());
		_ratioSeasonTwoPanel.setBorder(BorderFactory.createTitledBorder(
			HydrologicSamplingI18n.getI18n("HSPanel.Label.Ratio").getText()));

		// Registered under the ratio radio's text so ratioRadioAction can show it by that name.
		_locTypePanel.add(_ratioRadio.getText(), _hsHydroFlowCardPanel);
		_oneSeasonContainerPanel.add(_ratioSeasonOnePanel, BorderLayout.CENTER);
		_hsHydroFlowCardPanel.add(_oneSeasonContainerPanel,  "ONE_SEASON");
		_hsHydroFlowCardPanel.add(_hsHydroFlowSeasonTabbedPanel,  "TWO_SEASON");
		// Tab titles start empty until updateSeasonsNames sets them.
		_hsHydroFlowSeasonTabbedPanel.add("", _seasonOneTabbedPaneContainer);
		_hsHydroFlowSeasonTabbedPanel.add("", _seasonTwoTabbedPaneContainer);
		_seasonTwoTabbedPaneContainer.add(_ratioSeasonTwoPanel, BorderLayout.CENTER);
		_pffPanel = new HsHydroArtFlowPanel(new GridBagLayout());
		_pffPanel.setBorder(BorderFactory.createTitledBorder(
				HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFCurve").getText()));

		// Leaves _selectedSiteList set to the empty model's list with the site controls disabled;
		// the change action finds no selected site and saves nothing.
		siteComboListChangedAction();
		siteComboChangedAction();
	}

	public void fillPanel(NamedType nt)
	{
	}
	
	private void removeLoc(String name, FloodSeasons season)
	{
		if(_alt == null || name == null)
			return;
		// Only an HsHydroArt method holds site entries; other methods and a missing alternative
		// are ignored.
		HsHydroMethod method = _alt.getMethod(season);
		if(method != null && method instanceof HsHydroArt)
		{
			List<HsHydroArtLFlowData> list = ((HsHydroArt)method).getSiteLOCs();
			HsHydroArtLFlowData removeObj = null;
			// Only the last matching entry is removed, so duplicates of a name remain; removal
			// happens after the loop, so the list is not changed while it is being iterated.
			for(HsHydroArtLFlowData data : list){
				if(name.equals(data.getSiteName()))
					removeObj = data;
			}
			if(removeObj != null)
				list.remove(removeObj);
		}
	}

	/**
	 * Find-or-create: returns the season's first entry with this name, otherwise appends a new one
	 * to the alternative's list. Without an alternative, with a null name or with a non-HydroART
	 * method, the returned object is detached and changes to it are lost.
	 */
	public HsHydroArtLFlowData getLoc(String name, FloodSeasons season)
	{
		if(_alt == null || name == null)
			return new HsHydroArtLFlowData();
		HsHydroMethod method = _alt.getMethod(season);
		if(method != null && method instanceof HsHydroArt)
		{
			List<HsHydroArtLFlowData> list = ((HsHydroArt)method).getSiteLOCs();
			for(HsHydroArtLFlowData data : list)
			{
				if(name.equals(data.getSiteName()))
					return data;
			}
			HsHydroArtLFlowData data = new HsHydroArtLFlowData(name);
			list.add(data);
			return data;
		}
		else
			return new HsHydroArtLFlowData();
	}

	/**
	 * Returns the method's own list, so adding to it changes the alternative; the fallback list is
	 * new each time and anything added to it is lost.
	 */
	private List<HsHydroArtLFlowData> getSeasonDataList(FloodSeasons season){
		if(_alt == null)
			return new ArrayList<HsHydroArtLFlowData>();
		HsHydroMethod method = _alt.getMethod(season);
		if(method != null && method instanceof HsHydroArt)
			return ((HsHydroArt)method).getSiteLOCs();
		else
			return new ArrayList<HsHydroArtLFlowData>();
	}
	/**
	 * Fill fields contained in this panel, based on the passed
	 * HsHydrographAlt object.
	 * @param alt	object to fill this panel with.
	 */
	public void fillPanel(HsHydrographAlt alt)
	{
		// _selectedSite is cleared so the next save does not write the ratio panels, still showing
		// the previous alternative, into this one.
		_alt = alt;
		_selectedSite = null;
		_selectedSiteList = new ArrayList<String>();
		HsHydroArtLFlowData loc;
		// The site list is the union of both seasons in first-seen order. Example: season one [A,
		// B] and season two [B, C] give [A, B, C].
		for(int i=0; i<getSeasonDataList(FloodSeasons.One).size(); i++)
		{
			loc  = getSeasonDataList(FloodSeasons.One).get(i);
			_selectedSiteList.add(loc.getSiteName());
		}

		for(int i=0; i<getSeasonDataList(FloodSeasons.Two).size(); i++)
		{
			loc  = getSeasonDataList(FloodSeasons.Two).get(i);
			if(!_selectedSiteList.contains(loc.getSiteName()))
				_selectedSiteList.add(loc.getSiteName());
		}
		RmaListModel<String> locModel = new RmaListModel<String>(false, _selectedSiteList);
		_siteCombo.setModel(locModel);
		int index = -1;
		if(!_selectedSiteList.isEmpty()){
			index = 0;
			fillLink();
		}

		// for some reason index is not changed when re-opening
		// the dialog for the same hydrograph alternative.
		// (no valueChanged event is thrown or [even with event] '_selectedIndexChanged'
		// returns true
		//
		// this code is here to make sure that everything is updated
		if (_siteCombo.getSelectedIndex() == index)
			siteComboChangedAction();
		else
			_siteCombo.setSelectedIndex(index);
		// Runs last so every listed site gets entries in both seasons (C above gains a season-one
		// entry) and the controls and parent are refreshed.
		siteComboListChangedAction();
	}

	public void setLinkList(List<String> linkList)
	{
		// Saves first because replacing the link model drops the current selection; fillLink then
		// reselects the site's stored link in the new list.
		saveToTable();
		RmaListModel<String> linkModel = new RmaListModel<String>(false, linkList);
		_linkCombo.setModel(linkModel);
		fillLink();
	}

	public boolean savePanel(NamedType dobj)
	{
		return false;
	}
	
	public boolean savePanel(Map<FloodSeasons, List<HsHydroArtLFlowData>> locList)
	{
		// Pending edits are stored before copying; a null map returns false after that save.
		saveToTable();
		if(locList == null)
			return false;
		List<HsHydroArtLFlowData> seasonOneData = locList.get(FloodSeasons.One);
		List<HsHydroArtLFlowData> seasonTwoData = locList.get(FloodSeasons.Two);
		// Missing season lists are created and put into the map, so the caller's map always ends
		// up with both keys.
		if(seasonOneData == null )
		{
			seasonOneData = new ArrayList<HsHydroArtLFlowData>();
			locList.put(FloodSeasons.One, seasonOneData);
		}
		if(seasonTwoData == null )
		{
			seasonTwoData = new ArrayList<HsHydroArtLFlowData>();
			locList.put(FloodSeasons.Two, seasonTwoData);
		}
		// Both lists are rebuilt in _selectedSiteList order from the entries getLoc returns, which
		// are the alternative's own objects when it holds an HsHydroArt method; entries for sites
		// not in the list are left out.
		seasonOneData.clear();
		seasonTwoData.clear();
		for(int i = 0; i<_selectedSiteList.size(); i++)
		{
			seasonOneData.add(getLoc(_selectedSiteList.get(i), FloodSeasons.One));
			seasonTwoData.add(getLoc(_selectedSiteList.get(i), FloodSeasons.Two));
		}
		return true;
	}	
	
	public String getTabname()
	{
		return "";
	}

	// Update the season names shown in the tabbed pane headers
	private void updateSeasonsNames(SeasonNameData data) {
		// A null season name shows as an empty tab title.
		String seasonName = data.getSeasonName(FloodSeasons.One);
		_hsHydroFlowSeasonTabbedPanel.setTitleAt(0, seasonName != null ? seasonName : "");
		
		seasonName = data.getSeasonName(FloodSeasons.Two);
		_hsHydroFlowSeasonTabbedPanel.setTitleAt(1, seasonName != null ? seasonName : "");
		
		// A property named like FloodSeasons.One updates tab 0; every other property name updates
		// tab 1.
		data.addPropertyChangeListener(new PropertyChangeListener(){

			public void propertyChange(PropertyChangeEvent evt) {
				Object newValue = evt.getNewValue();
				if(FloodSeasons.One.toString().equals(evt.getPropertyName())){
					_hsHydroFlowSeasonTabbedPanel.setTitleAt(0, newValue != null ? newValue.toString(): "");					
				}else{
					_hsHydroFlowSeasonTabbedPanel.setTitleAt(1, newValue != null ? newValue.toString(): "");
				}
			}
			
		});
	}

	/**
	 * FloodSeasons.One selects the one-season layout; every other value, including null, selects
	 * the two-season layout.
	 */
	public void updateSeasonsComponents(FloodSeasons floodSeason) {
		if(FloodSeasons.One.equals(floodSeason)){
			showOneSeasonForm();	
		}else{
			showTwoSeasonsForm();	
		}
	}
	
	/**
	 * The season-one ratio panel moves back into the one-season container; the season-two panel
	 * stays in its tab, which only the two-season card shows.
	 */
	private void showOneSeasonForm() {
		CardLayout cl = (CardLayout)_hsHydroFlowCardPanel.getLayout();
		cl.show(_hsHydroFlowCardPanel, "ONE_SEASON");
		_seasonOneTabbedPaneContainer.remove(_ratioSeasonOnePanel);
		_oneSeasonContainerPanel.add(_ratioSeasonOnePanel, BorderLayout.CENTER);
	}
	
	/**
	 * The season-one ratio panel moves into tab 0 so both seasons' panels appear side by side as
	 * tabs.
	 */
	private void showTwoSeasonsForm() {
		CardLayout cl = (CardLayout)_hsHydroFlowCardPanel.getLayout();
		cl.show(_hsHydroFlowCardPanel, "TWO_SEASON");
		_oneSeasonContainerPanel.remove(_ratioSeasonOnePanel);
		_seasonOneTabbedPaneContainer.add(_ratioSeasonOnePanel, BorderLayout.CENTER);
	}
}
