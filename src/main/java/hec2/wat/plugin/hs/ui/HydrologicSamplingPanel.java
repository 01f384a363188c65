/*
 * Swing editor panel for a hydrologic sampling alternative that edits a working clone, never the
 * alternative passed in. fillPanel clones the alternative and derives the type and method from the
 * hydrograph's first-season method. It then drives the type and method combos, whose actions swap
 * a CardLayout between the artificial and historic sub-panels. One hydrograph alternative is kept
 * per method, so switching methods keeps each one's edits. savePanel and dataCheck write the
 * selected type, let the historic panel save when that method is selected, then save or validate
 * the clone. fillPanel must run before either combo changes, since the combo actions use the clone
 * and both hydrograph fields.
 */
package hec2.wat.plugin.hs.ui;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.editors.HydrologicSamplingEditor;
import hec2.wat.plugin.hs.hs1.model.HsHydroArt;
import hec2.wat.plugin.hs.hs1.ui.HsHydroArtPanel;
import hec2.wat.plugin.hs.hs2.model.HsHydroHst;
import hec2.wat.plugin.hs.hs2.ui.HsHydroHstPanel;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.model.HsHydrographAlt.FloodSeasons;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt.HsTypeEnum;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;
import hec2.wat.plugin.stratification.StratificationSettingsProvider;

import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJFrame;
import rma.swing.TextEditDlg;
import rma.swing.list.RmaListModel;
import rma.util.RMAUtil;

/**
 * The Panel for the Hydrologic Sampling Editor
 * 
 */
public class HydrologicSamplingPanel extends AbstractEditorPanel 
{
	private static final long serialVersionUID = -4321738924275700084L;

	////////////////////////////////////////
	///////   Instance Variables   /////////
	//////////////////////////////////////
	private HydrologicSamplingAlt _originalAlt;
	/**
	 * Clone of _originalAlt that receives all edits; savePanel writes it to its file and then
	 * makes _originalAlt reread that file.
	 */
	private HydrologicSamplingAlt _currentAlt;
	
	/**
	 * Indexes into _typeCombo, also used directly as HsTypeEnum ordinals through
	 * HsTypeEnum.values()[_selectedType].
	 */
	private final static int FLOW_TYPE=0,
							 PRECIP_TYPE=1,
							 BOTH_TYPE = 2;
	
	// Type of Flow
	private RmaJComboBox<String> _typeCombo;
	/**
	 * Last index read from _typeCombo; it is copied into the clone by typeComboChangedAction,
	 * dataCheck and savePanel.
	 */
	private int _selectedType;

	private final static int DEFAULT_METHOD=0;
    
	/**
	 * Method combo indexes, which are also the card names in _methodCPanel; buildMethodCombo
	 * always puts the artificial entry first and the historic entry second.
	 */
	private final static int ART_METHOD = 0,
			 HIST_METHOD=1;

	// Method Names  Artificial, Historic (Seasons)
	private RmaJComboBox<String> _methodCombo;
	private JPanel _methodCPanel;        


	private HsHydroHstPanel _histPanel;
	private HsHydroArtPanel _artPanel;
    /**
     * Survives method combo rebuilds, so typeComboChangedAction can reselect the same method after
     * the type changes.
     */
    private int _selectedMethod;
    
    /**
     * One hydrograph alternative per method; methodComboChangedAction attaches only the selected
     * one to _currentAlt.
     */
    private HsHydrographAlt _hydroAltHst,_hydroAltArt;
    /**
     * Created on the first failed data check and reused after that.
     */
    private TextEditDlg _dataChkDlg;

    /////////////////////////////////////
	/////////   Constructors   //////////
	////////////////////////////////////
	/**
	 * Constructor.
	 */
	public HydrologicSamplingPanel()
	{
		super();
		// Sets a global look-and-feel default; with false, the click that closes a popup also
		// reaches the component under it.
		UIManager.put("PopupMenu.consumeEventOnClose", false);
		buildControls();
		// Listeners are added after buildControls so the setSelectedIndex calls made while
		// building do not run the combo actions before an alternative exists.
		addListeners();
	}
	
	/**
	 * Constructor.
	 * @param lm LayoutManager
	 */
	public HydrologicSamplingPanel( LayoutManager lm )
	{
		super( lm );
		UIManager.put("PopupMenu.consumeEventOnClose", false);
		buildControls();
		addListeners();
	}
	/**
	 * Both listeners pass isFilling false, so a user change re-attaches a hydrograph and marks the
	 * parent modified. A JComboBox selection change fires both a deselect and a select event, and
	 * each one runs the action.
	 */
	private void addListeners()
	{
		_typeCombo.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				typeComboChangedAction(false);
			}
		});
		_methodCombo.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				methodComboChangedAction(false);
			}
		});

	}
	/**
	 * Rebuilds the method list for the new type and tries to keep the previous method. Example:
	 * with Historic (1) selected, switching to precipitation without the bootstrap property leaves
	 * one item; 1 < 1 fails, so the else branch runs the method action directly on index 0.
	 */
	protected void typeComboChangedAction(boolean isFilling)
	{
		_selectedType= _typeCombo.getSelectedIndex();
        buildMethodCombo();
		// Selecting a method index triggers the method combo item listener

        if (_methodCombo.getSelectedIndex() != _selectedMethod && _selectedMethod < _methodCombo.getItemCount())
            _methodCombo.setSelectedIndex(_selectedMethod);
        else
            methodComboChangedAction(isFilling);
        // The type is written after the method action, so the type combo index must equal the
        // HsTypeEnum ordinal.
        _currentAlt.setType(HsTypeEnum.values()[_selectedType]);
	}
	
	/**
	 * Shows the card for the selected method and redisplays both sub-panels for the current type.
	 * When isFilling is true, fillPanel has already filled both panels, so nothing is attached or
	 * marked modified.
	 */
	protected void methodComboChangedAction(boolean isFilling)
	{
		_selectedMethod = _methodCombo.getSelectedIndex();
		CardLayout layout = (CardLayout)_methodCPanel.getLayout();
		layout.show(_methodCPanel,Integer.toString(_selectedMethod));
		_methodCPanel.requestFocus();
		_artPanel.display(HsTypeEnum.values()[_selectedType]);
		_histPanel.display();	
		// We want to keep updated hydro alternatives when user switch between panels:
		if (!isFilling)
		{
			if(_selectedMethod == HIST_METHOD)
			{
				_currentAlt.setHydrographAlt(_hydroAltHst);
				_histPanel.fillPanel(_hydroAltHst, _currentAlt);
			}
			else if(_selectedMethod == ART_METHOD)
			{
				_currentAlt.setHydrographAlt(_hydroAltArt);
				_artPanel.fillPanel(_hydroAltArt,_currentAlt);
			}
			RMAUtil.setParentModified(this);
		}
	}
    /**
     * Index 0 is always the artificial entry and index 1 the historic entry, matching ART_METHOD
     * and HIST_METHOD. For precipitation, the historic entry appears only when the system property
     * HS.HasPrecipBootstraping is "true", because Boolean.getBoolean reads system properties.
     */
    private void buildMethodCombo()
    {
        String[] items;
        switch(_selectedType)
		{
			case PRECIP_TYPE: 
                if (Boolean.getBoolean("HS.HasPrecipBootstraping"))
                    items = new String[]{HydrologicSamplingI18n.getI18n("HSPanel.Label.Artp").getText(),
                                     HydrologicSamplingI18n.getI18n("HSPanel.Label.Hist").getText()};
                else
                    items = new String[]{HydrologicSamplingI18n.getI18n("HSPanel.Label.Artp").getText()};
                break;
			case BOTH_TYPE: 
                items = new String[]{HydrologicSamplingI18n.getI18n("HSPanel.Label.Artf").getText(),
                                     HydrologicSamplingI18n.getI18n("HSPanel.Label.Hist").getText()};
                break;
            case FLOW_TYPE:
            default: 
                items = new String[]{HydrologicSamplingI18n.getI18n("HSPanel.Label.Artf").getText(),
                                     HydrologicSamplingI18n.getI18n("HSPanel.Label.Hist").getText()};
                break;
		}
        RmaListModel<String> methodModel = new RmaListModel<String>(false,items);
        _methodCombo.setModel(methodModel);
        // With a single item, the index is set while the listeners are detached, so no item event
        // fires; typeComboChangedAction then calls methodComboChangedAction itself.
        if (items.length == 1)
        {
            ItemListener[] listeners = _methodCombo.getItemListeners();
            for (ItemListener l:listeners)
                _methodCombo.removeItemListener(l);
            _methodCombo.setSelectedIndex(0);
            for (ItemListener l:listeners)
                _methodCombo.addItemListener(l);
        }
    }

    
    /////////////////////////////////////////////////////////////////////////////////////
	/////////   Private Class Methods (Creates the Hydrologic Sampling Panel  ///////////
	///////////////////////////////////////////////////////////////////////////////////
	/**
	 * Creates the Hydrologic Sampling Panel.
	 * 
	 */
	protected void buildControls() 
	{
		// Layout: a scrollable GridBag container holding a separator, the type row, the method
		// row, and a card panel that takes all extra space.
		JPanel container = new JPanel();
		JScrollPane scrollPane = new JScrollPane(container);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		container.setLayout(new GridBagLayout());
		
		setLayout(new GridBagLayout());
		GridBagConstraints scrollPaneConstraints = new GridBagConstraints();
		scrollPaneConstraints.gridx = 0;
		scrollPaneConstraints.gridy = 0;
		scrollPaneConstraints.gridheight = 1;
		scrollPaneConstraints.gridwidth = 1;
		scrollPaneConstraints.fill = GridBagConstraints.BOTH;
		scrollPaneConstraints.anchor = GridBagConstraints.NORTHWEST;
		scrollPaneConstraints.weightx = 1.0;
		scrollPaneConstraints.weighty = 1.0;
		add(scrollPane,scrollPaneConstraints);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight=1;
		gbc.insets = RmaInsets.INSETS5505;
		
		JSeparator sep = new JSeparator();
		gbc.gridx=0;gbc.gridy=0;
		gbc.weightx=1.0;gbc.weighty=0;
		gbc.gridwidth=2;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.HORIZONTAL;
        container.add(sep,gbc);


		// Type of Hydrologic Sampling
		JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.Type").createJLabel();
		gbc.gridx=0; gbc.gridy=1;
		gbc.weightx=0; gbc.weighty=0;
		gbc.gridwidth=1;
		gbc.anchor=GridBagConstraints.WEST;
		gbc.fill=GridBagConstraints.NONE;
		container.add(label,gbc);
		_typeCombo = new RmaJComboBox<String>();
		RmaListModel<String> typeModel = new RmaListModel<String>(false,
								new String[]{HydrologicSamplingI18n.getI18n("HSPanel.Label.Hydro").getText(),
                                             HydrologicSamplingI18n.getI18n("HSPanel.Label.Hyeto").getText()});
		_typeCombo.setModel(typeModel);
		// This runs before addListeners, so no action fires and _selectedType keeps its default of
		// 0, matching this selection.
		_typeCombo.setSelectedIndex(0);
		label.setLabelFor(_typeCombo);
		gbc.gridx=1;
		gbc.weightx=1.0;
		gbc.weighty=0;
		gbc.gridwidth=1;
		gbc.anchor=GridBagConstraints.WEST;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		container.add(_typeCombo,gbc);
		
		gbc.ipadx=0;
		
		// Method
		label = HydrologicSamplingI18n.getI18n("HSPanel.Label.Method").createJLabel();
		gbc.gridx=0; gbc.gridy=2;
		gbc.weightx=0;gbc.weighty=0;
		gbc.anchor=GridBagConstraints.WEST;
		gbc.fill=GridBagConstraints.NONE;
		container.add(label,gbc);
		_methodCombo = new RmaJComboBox<String>();
		// Uses _selectedType 0 here, so the combo starts with the flow list.
		buildMethodCombo();
		label.setLabelFor(_methodCombo);
		gbc.gridx=1;
		gbc.weightx=1.0; gbc.weighty=0;
		gbc.anchor=GridBagConstraints.WEST;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		container.add(_methodCombo,gbc);
		

		_methodCPanel = new JPanel();
		_methodCPanel.setLayout(new CardLayout());
		gbc.gridx=0;gbc.gridy=3;
		gbc.weightx=1.0;gbc.weighty=1.0;
		gbc.gridwidth=2;
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.BOTH;
		gbc.insets=RmaInsets.INSETS5555;
		container.add(_methodCPanel,gbc);
		
        // Hydro Artificial
        _artPanel = new HsHydroArtPanel();
        _methodCPanel.add(Integer.toString(ART_METHOD),_artPanel);
        
		// Historic
		_histPanel = new HsHydroHstPanel();
		// Card names are the method indexes as strings, matching the layout.show call in
		// methodComboChangedAction.
		_methodCPanel.add(Integer.toString(HIST_METHOD),_histPanel);
	}
	
    public void fillPanel(final NamedType dobj) 
	{
    	_originalAlt = (HydrologicSamplingAlt) dobj;
    	
		// A null alternative leaves the panel's previous state untouched.
		if (_originalAlt == null) return;
		
		
		try {
			_currentAlt = _originalAlt.clone();
		} catch (CloneNotSupportedException e) {
			System.out.println("Clone Error : HydrologicSamplingPanel fillPanel, " + e);
			e.printStackTrace();
		}

		HsTypeEnum type = _currentAlt.getType();
		// A missing type defaults to Hydrograph and replaces any existing hydrograph with a new
		// one.
		if (type==null)
		{
			type = HsTypeEnum.Hydrograph;
			_currentAlt.setHydrographAlt(new HsHydrographAlt());
		}
		int indexType = type.ordinal();

		HsHydrographAlt hydroAlt = _currentAlt.getHydrographAlt();
		// Returns before either combo is updated when there is no hydrograph.
		if (hydroAlt==null) return;
		
		int indexMethod = 0;
		// Seeds an empty hydrograph with artificial methods, one per flood season, so the
		// instanceof checks below choose the artificial method.
		if (hydroAlt.getMethod(FloodSeasons.One) == null)
		{
			FloodSeasons floodSeasons = hydroAlt.getNumberFloodSeasons();
			if (floodSeasons==FloodSeasons.One)
			{
				hydroAlt.setMethod(FloodSeasons.One,new HsHydroArt());
			}
			else if (floodSeasons==FloodSeasons.Two)
			{
				hydroAlt.setMethod(FloodSeasons.One,new HsHydroArt());
				hydroAlt.setMethod(FloodSeasons.Two,new HsHydroArt());
			}
		}
		
		// The first-season method class selects the method index. Example: a historic method sets
		// _hydroAltHst to the loaded hydrograph and gives _hydroAltArt a fresh single-season
		// artificial hydrograph.
		if (hydroAlt.getMethod(FloodSeasons.One) instanceof HsHydroHst)
		{
			indexMethod = HIST_METHOD;
			_hydroAltHst = hydroAlt;
			_hydroAltArt = new HsHydrographAlt();
			_hydroAltArt.setMethod(FloodSeasons.One, new HsHydroArt());
		} 
		else if (hydroAlt.getMethod(FloodSeasons.One) instanceof HsHydroArt)
		{
			indexMethod = ART_METHOD;
			_hydroAltArt = hydroAlt;
			_hydroAltHst = new HsHydrographAlt();
			_hydroAltHst.setMethod(FloodSeasons.One,new HsHydroHst());
		}
		
		// Both sub-panels get the loaded hydrograph here; the other method's panel is refilled
		// from its own field when the user switches method.
		_histPanel.fillPanel(hydroAlt,_currentAlt);
		_artPanel.fillPanel(hydroAlt,_currentAlt);

		// Set before the type change so typeComboChangedAction reselects this method.
		_selectedMethod = indexMethod;
		// If the index is already selected, setSelectedIndex fires no event, so the action is
		// called directly as filling. Otherwise the listener runs it with isFilling false.
		if (_typeCombo.getSelectedIndex() == indexType)
		{
			typeComboChangedAction(true);
		}
		else
			_typeCombo.setSelectedIndex(indexType);
		
		// Copies the original's data-ok flag onto the clone after the combo actions have run.
		_currentAlt.setDataOK(_originalAlt.getDataOK());
	}



    /**
	 * Provides the tab name for this panel.
	 * 
	 * 
	 * @return String the name of the tab (to be used for the panel)
	 */
	public String getTabname()
	{
		return "";
	}
    
    
    
	public HsHydroArtPanel getHydroArtPanel() {
		return _artPanel;
	}



	public HsHydroHstPanel getHydroHstPanel() {
		return _histPanel;
	}

	/**
	 * Hides any data-check dialog already showing and remembers its location, so the new result
	 * reopens in the same place.
	 */
	public void dataCheck() {
		if (_currentAlt==null) _currentAlt = new HydrologicSamplingAlt();
		
		//  Are we already displaying?
		Point loc = null;
		if (_dataChkDlg!=null && _dataChkDlg.isVisible())
		{
			_dataChkDlg.setVisible(false);
			loc = _dataChkDlg.getLocation();
		}
		
		_currentAlt.setType(HsTypeEnum.values()[_selectedType]);
		HsHydrographAlt newHydro = new HsHydrographAlt();
		// Only the historic method pushes panel edits into the clone's hydrograph before
		// validation.
		if(_selectedMethod == HIST_METHOD)
			_histPanel.savePanel(_currentAlt.getHydrographAlt());
		else if(_selectedMethod == ART_METHOD)
			; // nothing to save for the artificial method
		else
			newHydro.setMethod(FloodSeasons.One,null);
		
		// One-element array that dataOK fills with the error text.
		String [] err = new String[1];
		if(!_currentAlt.dataOK(err))
		{
			if(_dataChkDlg==null)
			{
				Window w = SwingUtilities.windowForComponent(this);
				// The panel's window must be a Dialog here, or the cast throws a
				// ClassCastException; the false argument makes the dialog non-modal.
				_dataChkDlg = new TextEditDlg((Dialog)w,false);
			}
			String txt =  HydrologicSamplingI18n.getI18n("HSPane.DataErr.Messg").getText()+err[0];
			_dataChkDlg.setEditable(false);
			_dataChkDlg.setText(txt);
			_dataChkDlg.setSize(500,500);
			_dataChkDlg.setVisible(true);
			String title = HydrologicSamplingI18n.getI18n("HSPane.DataErr.Messg.Title").getText();
			_dataChkDlg.setTitle(title);
			if(loc!=null) _dataChkDlg.setLocation(loc);
		}
		else
		{
			JOptionPane.showMessageDialog(this, HydrologicSamplingI18n.getI18n("HSPane.DataNErr.Messg").getText());
		}
	}

    
	/**
	 * Returns the data ok status of the current alternative.
	 * 
	 * @return boolean
	 */
	public boolean getDataOK()
	{
		// Reports false until an alternative has been filled or created.
		if (_currentAlt == null)
			return false;
		
		return _currentAlt.getDataOK();
	}
	
	/**
	 * Saves this panel.
	 * 
	 * 
	 * @return boolean
	 */
	public boolean savePanel(NamedType dobj) {

		// The dobj argument is not used; the clone is saved to its own file.
		if (_currentAlt==null) _currentAlt = new HydrologicSamplingAlt();
		_currentAlt.setType(HsTypeEnum.values()[_selectedType]);
		if(_selectedMethod == HIST_METHOD)
		{
			// A failed historic save returns false before anything is written to the file.
			if(!_histPanel.savePanel(_currentAlt.getHydrographAlt())) return false;
		}

		_currentAlt.setModified(true);
		_currentAlt.saveData(_currentAlt.getFile());

		// Rereads the original from disk so it matches the clone just saved.
		_originalAlt.readData();
		return true;
	}

	@Override
	public void setModified(boolean modified) {
		super.setModified(modified);
		if(modified && _currentAlt!=null)
			 _currentAlt.setDataOK(false);
	}
		
	/**
	 * Shows an empty panel in a frame to view the layout; no alternative is filled.
	 */
	public static void main ( String args[])
	{
		final HydrologicSamplingPanel panel = new HydrologicSamplingPanel();
		EventQueue.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				RmaJFrame parent = new RmaJFrame();
				parent.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				parent.setSize(500,700);
				parent.setLayout(new GridBagLayout());
				GridBagConstraints gbc = new GridBagConstraints();
				gbc.weightx=.1;gbc.weighty=.1;
				gbc.anchor=GridBagConstraints.NORTHWEST;
				gbc.fill = GridBagConstraints.BOTH;
				parent.add(panel,gbc);
				parent.setVisible(true);
			}
		});
	}

	public HydrologicSamplingAlt getHydrologicSamplingAlt()
	{
		return _currentAlt;
	}


	/**
	 * Opens a modal stratification settings dialog owned by the active editor dialog.
	 * setVisible(true) blocks until it is closed, and the listener is handed to the settings
	 * panel.
	 */
	public static void launchStratifiedSamplingSettingsDialog(StratificationSettingsProvider settingsProvider, PropertyChangeListener listener)
	{
		RmaJDialog dlg = new RmaJDialog(HydrologicSamplingEditor.getActiveDialog(), 
										HydrologicSamplingI18n.getI18n("HSStrat.Dialog.Title").getText(), true);
		dlg.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		dlg.setIconImage(RmaImage.loadURLImage(HydrologicSamplingEditor.getActiveDialog(), 
											   HydrologicSamplingPlugin.getIconPath()));
		HsStratificationSettingsPanel panel = new HsStratificationSettingsPanel(dlg, listener);
		panel.fillPanel(settingsProvider);
		dlg.setContentPane(panel);
		dlg.setSize(400,175);
		dlg.setResizable(false);
		dlg.setLocationRelativeTo(HydrologicSamplingEditor.getActiveDialog());
		dlg.setVisible(true);
	}
}
