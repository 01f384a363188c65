/*
 * Swing panel that edits a hydrograph alternative's event settings: one or two flood seasons and
 * their names, whether both seasons are sampled or one is picked at random with set probabilities,
 * the minimum days between events, rate modality fields, and access to stratified sampling.
 * fillPanel binds the panel to an HsHydrographAlt and a HydrologicSamplingAlt and loads every
 * control from them. Many listeners also write edits straight into that bound alternative as they
 * happen, while savePanel copies the whole control state into a given alternative. The season
 * count and the season names are published through a local Lookup so other components can follow
 * them. Two seasons and stratified sampling exclude each other: two seasons disables the
 * stratification button, and applied stratification disables the two-season choice.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec2.wat.plugin.hs.hs1.model.HsHydroArt;
import hec2.wat.plugin.hs.hs1.model.SeasonNameData;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.model.HsHydrographAlt.FloodSeasons;
import hec2.wat.plugin.hs.model.HsHydrographAlt.RateType;
import hec2.wat.plugin.hs.model.HsHydrographAlt.SeasonSampleType;
import hec2.wat.plugin.hs.model.HsHydrographSeason;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.ui.HydrologicSamplingPanel;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;
import hec2.wat.plugin.stratification.StratificationSettings;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import rma.swing.EnabledJPanel;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTextField;
import rma.util.RMAIO;
import rma.util.RMAUtil;
import rma.util.lookup.AbstractLookup;
import rma.util.lookup.InstanceContent;
import rma.util.lookup.Lookup;

public class HsHydroArtEvePanel extends EnabledJPanel implements PropertyChangeListener
{	
	/**
	 * Shared icons for the stratification button; setStratifiedButtonIconState shows the selected
	 * one while stratification is applied and the unselected one otherwise.
	 */
	private static ImageIcon _unselectedStratificationIcon = RmaImage.getImageIcon("Images/Icons/checkBoxUnselected.gif");
	private static ImageIcon _selectedStratificationIcon   = RmaImage.getImageIcon("Images/Icons/checkBoxSelected.gif");
	/**
	 * One event panel per season. Season one's panel moves between the single-season card and the
	 * first tab, while season two's panel always stays in the tabbed pane.
	 */
	HsHydroArtEveSeasonPanel seasonOneEventPanel;
	HsHydroArtEveSeasonPanel seasonTwoEventPanel;
	private RmaJButton _stratificationSettingsButton;
	
	/**
	 * Guards that mute each probability field's document listener while code, rather than the
	 * user, rewrites that field. Without them, setting one field from the other's listener would
	 * fire the first listener again while the original edit is still being notified.
	 */
	private boolean _ignoreSeason1ProbabilityUpdates = false;
	private boolean _ignoreSeason2ProbabilityUpdates = false;
	
    private static final long serialVersionUID = 4414097605945005690L;

	private RmaJRadioButton _annualModRadio;
	private RmaJRadioButton _partialModRadio;
	private JPanel _modRatePanel;
	private RmaJDecimalField _partialRateFld;
	private RmaJIntegerField _eventSeparationFld;

	MessageFormat sumLabelFormat = new MessageFormat("Sum: {0}");
	JLabel sumlabel;
	RmaJIntegerField _timeBetweenEvents;
	
	SeasonNameData mSeasonNameData = new SeasonNameData();

	RmaJTextField mSeasonOneNameText;
	RmaJTextField mSeasonTwoNameText;
	JRadioButton mBothSeasonsSampled;
	RmaJDecimalField mProbabilitySeason1Txt;
	RmaJDecimalField mProbabilitySeason2Txt;
	/**
	 * Replaced in buildControls by a CardLayout panel holding the ONE_SEASON and TWO_SEASON cards.
	 */
	JPanel seasonCardPanel = new JPanel();
	JPanel oneSeasonPanel;
	JPanel twoSeasonPanel;
	JTabbedPane twoSeasonTabPane;
	/**
	 * Backs mLocalLookup. It holds mSeasonNameData from construction on and, after the first
	 * season switch, the current FloodSeasons value.
	 */
	InstanceContent mInstanceContent = new InstanceContent();
	private Lookup mLocalLookup; 
	
	private JRadioButton mRandomSeasonSampledRadio;
	
	private JRadioButton mTwoSeasonRadioButton;

	private RmaJRadioButton mOneSeasonRadioButton;

	private HsHydrographAlt          _hAlt;

	private HydrologicSamplingAlt         _settingsProvider;

	/**
	 * The FloodSeasons value last added to mInstanceContent. It is kept so the next season switch
	 * can remove it first, and the lookup never holds both One and Two.
	 */
	private FloodSeasons mPublishedFloodSeasons;
	
    /**
     * Default constructor.
     */
    public HsHydroArtEvePanel()
    {
    	// Changes a global UIManager default, not just this panel: a click that closes any popup
    	// menu is passed on to the component under it instead of being consumed.
    	UIManager.put("PopupMenu.consumeEventOnClose", false); 
        // Controls must exist before addListeners, which attaches to the rate radios and the
        // stratification button created here.
        buildControls();
        addListeners();
    }

    /**
     * Constructor that accepts a layout manager.
     * @param lm The layout manager.
     */
    public HsHydroArtEvePanel(LayoutManager lm)
    {
        super(lm);
        UIManager.put("PopupMenu.consumeEventOnClose", false);
        buildControls();
        addListeners();
    }

    private void addListeners()
    {
        // Both rate radios share one listener, since either choice only changes whether the
        // partial-rate fields are enabled.
        ActionListener alMod = new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                modRadioAction();
            }
        };
        _annualModRadio.addActionListener(alMod);
        _partialModRadio.addActionListener(alMod);

        _stratificationSettingsButton.addActionListener(new ActionListener()
        {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The dialog may change the stratification settings, so the icon is refreshed
				// right after the call returns.
				HydrologicSamplingPanel.launchStratifiedSamplingSettingsDialog(_settingsProvider, HsHydroArtEvePanel.this);
				setStratifiedButtonIconState();
			}
		});
    }

    protected void setStratifiedButtonIconState()
	{
		// Falls back to the unselected icon when no settings provider is bound yet, as is the case
		// before fillPanel.
		Icon icon = _unselectedStratificationIcon;
		if(_settingsProvider!=null)
		{
			// Reads a copy of the settings, so only applyStratification is consulted and nothing
			// is written back.
			StratificationSettings settings = _settingsProvider.getCopyOfStratificationSettings();
			icon = settings.applyStratification() ? _selectedStratificationIcon : _unselectedStratificationIcon;
		}
		_stratificationSettingsButton.setIcon(icon);
	}

	protected void modRadioAction()
    {
        // The partial rate and minimum separation fields sit in _modRatePanel, so they follow the
        // partial radio: editable only while it is selected.
        _modRatePanel.setEnabled(_partialModRadio.isSelected());
    }
    
    public Lookup getLookup()
    {
    	return mLocalLookup;
    }

    protected void buildControls()
    {
    	// The lookup is built first and given the shared SeasonNameData, so anything holding
    	// getLookup() sees the name object from the start, along with its later updates.
    	mLocalLookup = new AbstractLookup(mInstanceContent);
    	mInstanceContent.add(mSeasonNameData);
        setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridheight = 1;
        gbc.insets = RmaInsets.INSETS5505;
        
        _stratificationSettingsButton = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Label.StratSettings").getText());
		_stratificationSettingsButton.setIcon(_unselectedStratificationIcon);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weighty = 0;
        gbc.weightx = .1;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        add(_stratificationSettingsButton, gbc);

        JPanel numFloodSeasonsPanel = buildFloodSeasonsPanel();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weighty = 0;
        gbc.weightx = .1;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(numFloodSeasonsPanel, gbc);

        // create modPanel
        JPanel modPanel = buildModPanel();
        
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weighty = 0;
        gbc.weightx = .1;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(modPanel, gbc);

        // The rate modality panel is laid out, loaded by fillPanel and saved by savePanel, but
        // kept hidden.
        modPanel.setVisible(false);
        
        // Two independent season panels; their placement in the cards is set below and changed by
        // the two season switch methods.
        seasonOneEventPanel = buildSsnPanel();
        seasonTwoEventPanel = buildSsnPanel();

        // The card names ONE_SEASON and TWO_SEASON must match the strings passed to
        // CardLayout.show in showOneSeasonEventPanel and showTwoSeasonsEventPanels.
        seasonCardPanel = new JPanel(new CardLayout());
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.weighty = 1.0;
        gbc.weightx = .1;
        gbc.gridwidth = 2;
        gbc.insets=RmaInsets.INSETS5555;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        this.add(seasonCardPanel, gbc);
        
        twoSeasonTabPane = new JTabbedPane();
        oneSeasonPanel = new JPanel(new BorderLayout());
        twoSeasonPanel = new JPanel(new BorderLayout());
        twoSeasonPanel.add(twoSeasonTabPane,BorderLayout.CENTER);
        
        seasonCardPanel.add(oneSeasonPanel, "ONE_SEASON");
        seasonCardPanel.add(twoSeasonPanel, "TWO_SEASON");

        // The panel starts in the one-season layout: season one's panel sits in the single card,
        // and season two's panel is the only tab, with an empty title until season one's tab is
        // inserted in front of it.
        oneSeasonPanel.add(seasonOneEventPanel,BorderLayout.CENTER);
        
        this.twoSeasonTabPane.add(seasonTwoEventPanel,"");
    }

	/**
	 * Builds the season section: the season count radios and name fields on row 1, and below them
	 * the sampling choice. Both Seasons carries the minimum days between events, and Random choice
	 * carries the two season probabilities. The fields created here get listeners that write edits
	 * into _hAlt, so the section is ready for input only once fillPanel binds a model.
	 */
	private JPanel buildFloodSeasonsPanel()
	{
		JPanel modPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

        JLabel label = new JLabel("Number of Flood Seasons:");
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.gridwidth = 6;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, 5, 0, 0);
        modPanel.add(label, gbc);
        
        mOneSeasonRadioButton = new RmaJRadioButton("One Season");
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(5, 5, 0, 0);
        modPanel.add(mOneSeasonRadioButton, gbc);

        mTwoSeasonRadioButton = new RmaJRadioButton("Two Seasons");
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(5, 5, 0, 0);
        modPanel.add(mTwoSeasonRadioButton, gbc);
        
        // Grouping makes the two season counts exclusive; the two sampling choices are grouped the
        // same way further down.
        ButtonGroup jbg = new ButtonGroup();
        jbg.add(mOneSeasonRadioButton);
        jbg.add(mTwoSeasonRadioButton);
        
        mOneSeasonRadioButton.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e)
			{
				showOneSeasonEventPanel();
			}});
        
        mTwoSeasonRadioButton.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e)
			{
				showTwoSeasonsEventPanels();
			}});
        
        // setSelected fires no action listener, so no switch method runs here and _hAlt, still
        // null, is not touched.
        mOneSeasonRadioButton.setSelected(true);
        
        JLabel seasonOneNameLabel = new JLabel("Season 1 Name:");
        gbc.gridx = 2;
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(5, 5, 0, 0);
        modPanel.add(seasonOneNameLabel, gbc);
        
        // Turns modified-event handling off around the base clear, so clearing runs with it
        // suppressed. The same override is used on the other name field and on both probability
        // fields.
        mSeasonOneNameText = new RmaJTextField()
        {
            @Override
			public void clearPerformed()
			{
				setIgnoreModifiedEvents(true);
				super.clearPerformed();
				setIgnoreModifiedEvents(false);
			}};
        // Names are editable only with two seasons; showTwoSeasonsEventPanels enables them.
        mSeasonOneNameText.setEnabled(false);
        gbc.gridx = 3;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, 5, 0, 0);
        modPanel.add(mSeasonOneNameText, gbc);
        
        JLabel seasonTwoNameLabel = new JLabel("Season 2 Name:");
        gbc.gridx = 4;
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(5, 5, 0, 0);
        modPanel.add(seasonTwoNameLabel, gbc);
        
        mSeasonTwoNameText = new RmaJTextField()
        {
            @Override
			public void clearPerformed()
			{
				setIgnoreModifiedEvents(true);
				super.clearPerformed();
				setIgnoreModifiedEvents(false);
			}};
        mSeasonTwoNameText.setEnabled(false);
        gbc.gridx = 5;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, 5, 0, 0);
        modPanel.add(mSeasonTwoNameText, gbc);
        
        JPanel floodSeasonedSampled = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.gridwidth = 6;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        modPanel.add(floodSeasonedSampled, gbc);

        JLabel floodSeasonSampledLabel = new JLabel("Which flood season sampled:");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(5, 5, 0, 0);
        floodSeasonedSampled.add(floodSeasonSampledLabel, gbc);

        mBothSeasonsSampled = new RmaJRadioButton("Both Seasons");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.gridheight =1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(5, 5, 0, 0);
        floodSeasonedSampled.add(mBothSeasonsSampled, gbc);
        
        JPanel bothSeasonsPanel = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.gridheight =1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        floodSeasonedSampled.add(bothSeasonsPanel, gbc);
        
        label = new JLabel("minimum time between events:");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(5, 5, 0, 0);
        bothSeasonsPanel.add(label,gbc);
        
		_timeBetweenEvents = new RmaJIntegerField();
        // Every text change marks the field modified at once. The model write is posted to the
        // event queue, so it reads the value after the current document change completes, and it
        // is skipped while no alternative is bound.
        _timeBetweenEvents.getDocument().addDocumentListener(new DocumentListener()
        {
            private void updateData()
            {
            	SwingUtilities.invokeLater(()->
            	{
            		if(_hAlt != null)
            		{
            			_hAlt.setTimeBetweenEvents(_timeBetweenEvents.getValueAsDbl());
            		}
            	});
               _timeBetweenEvents.setModified(true);
            }

            @Override
            public void insertUpdate(DocumentEvent e)
            {
                updateData();
            }

            @Override
            public void removeUpdate(DocumentEvent e)
            {
                updateData();
            }

            @Override
            public void changedUpdate(DocumentEvent e)
            {
                updateData();
            }
        });
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, 5, 0, 0);
        bothSeasonsPanel.add(_timeBetweenEvents, gbc);

        label = new JLabel("days.");
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(5, 5, 0, 5);
        bothSeasonsPanel.add(label,gbc);
        
        mRandomSeasonSampledRadio = new RmaJRadioButton("Random choice of season");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 0.0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.gridheight =1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(5, 5, 0, 0);
        floodSeasonedSampled.add(mRandomSeasonSampledRadio, gbc);
        
        JPanel randomChoicePanel = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.gridheight =1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        floodSeasonedSampled.add(randomChoicePanel, gbc);
        
        ButtonGroup bg2=new ButtonGroup();
        bg2.add(mBothSeasonsSampled);
        bg2.add(mRandomSeasonSampledRadio);
        
        // Both Seasons is the default sampling choice, which is why the probability fields start
        // disabled.
        mBothSeasonsSampled.setSelected(true);
        
       	mBothSeasonsSampled.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e)
			{
				showBothSeasonsSampledComponents();
				
			}});
		mRandomSeasonSampledRadio.addActionListener(new ActionListener(){

				@Override
				public void actionPerformed(ActionEvent e)
				{
					showRandomSampledSeasonsComponents();
				}});
		
        label = new JLabel("prob seaon 1:");
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(5, 5, 0, 0);
        randomChoicePanel.add(label,gbc);
        
        mProbabilitySeason1Txt = new RmaJDecimalField()
        {
            @Override
			public void clearPerformed()
			{
				setIgnoreModifiedEvents(true);
				super.clearPerformed();
				setIgnoreModifiedEvents(false);
			}};
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, 5, 0, 0);
        randomChoicePanel.add(mProbabilitySeason1Txt, gbc);

        label = new JLabel("prob seaon 2:");
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(5, 5, 0, 0);
        randomChoicePanel.add(label,gbc);

        mProbabilitySeason2Txt = new RmaJDecimalField()
        {
            @Override
			public void clearPerformed()
			{
				setIgnoreModifiedEvents(true);
				super.clearPerformed();
				setIgnoreModifiedEvents(false);
			}};
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(5, 5, 0, 0);
        randomChoicePanel.add(mProbabilitySeason2Txt, gbc);

        sumlabel = new JLabel("sum: 1.0");
        gbc.gridx = 4;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(5, 5, 0, 5);
        randomChoicePanel.add(sumlabel,gbc);
        
        // Disabled because the default is one season with both seasons sampled; only random
        // sampling with two seasons enables them.
        mProbabilitySeason1Txt.setEnabled(false);
        mProbabilitySeason2Txt.setEnabled(false);

        // editing one probability sets the other to its complement, keeping the typed number of decimals
        mProbabilitySeason1Txt.getDocument().addDocumentListener(new DocumentListener()
        {
            private void updateData()
            {
            	// Skips updates caused by the season-2 listener, or by fillPanel, writing into
            	// this field.
            	if(_ignoreSeason1ProbabilityUpdates)
            	{
            		return;
            	}
            	String prob1txt = mProbabilitySeason1Txt.getText();
                // Decimals are counted as the characters after the first dot. For 0.25 the dot is
                // at 1 and the length is 4, so 4-1-1 gives 2. Text with no dot is treated as if
                // the dot were at 0, so 1 gives 0 and 12 gives 1. Empty text gives -1, which is
                // clamped to 0.
                int integerPlaces = prob1txt.indexOf('.');
                integerPlaces = integerPlaces != -1 ? integerPlaces : 0;
                int tempDecimalPlaces = prob1txt.length() - integerPlaces - 1;
                tempDecimalPlaces = tempDecimalPlaces != -1 ? tempDecimalPlaces : 0;
                int decimalPlaces = tempDecimalPlaces;
            	// Parsed with 0 given as the default. Season two gets the complement: typing 0.25
            	// gives 1.0-0.25 = 0.75, written as 0.75 with the two counted decimals.
            	double season1Probability = RMAIO.parseDouble(prob1txt, 0);
            	double season2Probability = 1.0 - season1Probability;
            	double temp = season2Probability;
            	// Season two is rewritten only when its parsed value differs. Its guard is raised
            	// so its own listener does not answer by rewriting this field during this
            	// notification.
            	if(temp != RMAIO.parseDouble(mProbabilitySeason2Txt.getText()))
            	{
            		_ignoreSeason2ProbabilityUpdates = true;
            		mProbabilitySeason2Txt.setText(String.format("%."+decimalPlaces+"f", season2Probability));
            		_ignoreSeason2ProbabilityUpdates = false;
            	}
            	// Both probabilities go into the bound alternative on every keystroke,
            	// independently of savePanel; this requires fillPanel to have bound _hAlt.
            	_hAlt.setProbabilityOfSeasonOne(season1Probability);
            	_hAlt.setProbabilityOfSeasonTwo(season2Probability);
            	mProbabilitySeason1Txt.setModified(true);
            }

            @Override
            public void insertUpdate(DocumentEvent e)
            {
                updateData();
            }

            @Override
            public void removeUpdate(DocumentEvent e)
            {
                updateData();
            }

            // Attribute changes leave the text unchanged, so they are ignored.
            @Override
            public void changedUpdate(DocumentEvent e)
            {
            }
        });

        mProbabilitySeason2Txt.getDocument().addDocumentListener(new DocumentListener()
        {
            private void updateData()
            {
            	// Mirror of the season-1 listener with the roles swapped: typing 0.6 here writes
            	// 1.0-0.6 into season one with one decimal, shown as 0.4.
            	if(_ignoreSeason2ProbabilityUpdates)
            	{
            		return;
            	}
            	String prob2txt = mProbabilitySeason2Txt.getText();
                int integerPlaces = prob2txt.indexOf('.');
                integerPlaces = integerPlaces != -1 ? integerPlaces : 0;
                int tempDecimalPlaces = prob2txt.length() - integerPlaces - 1;
                tempDecimalPlaces = tempDecimalPlaces != -1 ? tempDecimalPlaces : 0;
                int decimalPlaces = tempDecimalPlaces;
            	double season2Probability = RMAIO.parseDouble(prob2txt, 0);
            	double season1Probability = 1.0 - season2Probability;
            	double temp = season1Probability;
            	if(temp != RMAIO.parseDouble(mProbabilitySeason1Txt.getText()))
            	{
            		_ignoreSeason1ProbabilityUpdates = true;
            		mProbabilitySeason1Txt.setText(String.format("%."+decimalPlaces+"f", season1Probability));
            		_ignoreSeason1ProbabilityUpdates = false;
            	}
            	_hAlt.setProbabilityOfSeasonOne(season1Probability);
            	_hAlt.setProbabilityOfSeasonTwo(season2Probability);
            	mProbabilitySeason2Txt.setModified(true);
            }

            @Override
            public void insertUpdate(DocumentEvent e)
            {
                updateData();            
            }

            @Override
            public void removeUpdate(DocumentEvent e)
            {
                updateData();
            }

            @Override
            public void changedUpdate(DocumentEvent e)
            {
            }
        });
        
        // Each name edit updates the tab title, the bound alternative, and the shared
        // SeasonNameData that the lookup publishes. Title index 0 is season one's tab once
        // showTwoSeasonsEventPanels has inserted it in front.
        mSeasonOneNameText.getDocument().addDocumentListener(new DocumentListener()
        {

			@Override
			public void insertUpdate(DocumentEvent e)
			{
				twoSeasonTabPane.setTitleAt(0, mSeasonOneNameText.getText());
				_hAlt.setSeasonOneName(mSeasonOneNameText.getText());
				mSeasonOneNameText.setModified(true);
				mSeasonNameData.setSeasonName(FloodSeasons.One,mSeasonOneNameText.getText());
			}

			@Override
			public void removeUpdate(DocumentEvent e)
			{
				twoSeasonTabPane.setTitleAt(0, mSeasonOneNameText.getText());
				_hAlt.setSeasonOneName(mSeasonOneNameText.getText());
				mSeasonOneNameText.setModified(true);
				mSeasonNameData.setSeasonName(FloodSeasons.One,mSeasonOneNameText.getText());
			}

			@Override
			public void changedUpdate(DocumentEvent e)
			{
			}
        	
        });

        mSeasonTwoNameText.getDocument().addDocumentListener(new DocumentListener()
        {

			@Override
			public void insertUpdate(DocumentEvent e)
			{
				// A second tab exists only after season one's panel has been inserted at index 0;
				// in the one-season layout the tab pane holds just season two's panel.
				if(twoSeasonTabPane.getTabCount() > 1)
				{
					twoSeasonTabPane.setTitleAt(1, mSeasonTwoNameText.getText());
				}
				_hAlt.setSeasonTwoName(mSeasonTwoNameText.getText());
				mSeasonTwoNameText.setModified(true);
				mSeasonNameData.setSeasonName(FloodSeasons.Two,mSeasonTwoNameText.getText());
			}

			@Override
			public void removeUpdate(DocumentEvent e)
			{
				if(twoSeasonTabPane.getTabCount() > 1)
				{
					twoSeasonTabPane.setTitleAt(1, mSeasonTwoNameText.getText());
				}
				_hAlt.setSeasonTwoName(mSeasonTwoNameText.getText());
				mSeasonTwoNameText.setModified(true);
				mSeasonNameData.setSeasonName(FloodSeasons.Two,mSeasonTwoNameText.getText());
			}

			@Override
			public void changedUpdate(DocumentEvent e)
			{
			}
        	
        });
		return modPanel;
	}

	/**
	 * Builds the rate modality box: annual and partial radios in one group, with the partial rate
	 * and minimum separation fields beside the partial radio. Both fields accept only values of
	 * zero or more.
	 */
	private JPanel buildModPanel()
    {
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridheight = 1;
        gbc.insets = RmaInsets.INSETS5505;

        JPanel modPanel = new JPanel(new GridBagLayout());
        modPanel.setBorder(BorderFactory.createTitledBorder(HydrologicSamplingI18n.getI18n("HSPanel.Label.RateMod").getText()));

        _annualModRadio = new RmaJRadioButton(HydrologicSamplingI18n.getI18n("HSPanel.Radio.AnnMod").getText());
        _annualModRadio.setSelected(true);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        modPanel.add(_annualModRadio, gbc);
        _partialModRadio = new RmaJRadioButton(HydrologicSamplingI18n.getI18n("HSPanel.Radio.PrtMod").getText());
        _partialModRadio.setSelected(false);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        modPanel.add(_partialModRadio, gbc);
        ButtonGroup bg = new ButtonGroup();
        bg.add(_annualModRadio);
        bg.add(_partialModRadio);

        _modRatePanel = new EnabledJPanel(new GridBagLayout());
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        modPanel.add(_modRatePanel, gbc);

        JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.PrtRate").createJLabel();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.EAST;
        _modRatePanel.add(label, gbc);

        _partialRateFld = new RmaJDecimalField();
        _partialRateFld.setMinValue(0);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        _modRatePanel.add(_partialRateFld, gbc);

        label = HydrologicSamplingI18n.getI18n("HSPanel.Label.PrtUnits").createJLabel();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        _modRatePanel.add(label, gbc);

        label = new JLabel("Min Separation:");
        label.setFont(new Font(null, Font.ITALIC, 12));
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.EAST;
        _modRatePanel.add(label, gbc);

        _eventSeparationFld = new RmaJIntegerField();
        _eventSeparationFld.setMinValue(0);
        _eventSeparationFld.setFont(new Font(null, Font.ITALIC, 12));
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        _modRatePanel.add(_eventSeparationFld, gbc);

        label = new JLabel("(days)");
        label.setFont(new Font(null, Font.ITALIC, 12));
        gbc.gridx = 2;
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        _modRatePanel.add(label, gbc);

        // Applies the initial enabled state: annual is selected, so the partial fields start
        // disabled.
        modRadioAction();
        
        
        return modPanel;
    }

   /**
    * Each call makes a new, unfilled season panel, which fillPanel later loads from the matching
    * season.
    */
   private HsHydroArtEveSeasonPanel buildSsnPanel()
	{
		HsHydroArtEveSeasonPanel fsPanel = new HsHydroArtEveSeasonPanel();
		return fsPanel;
	}

	/**
     * Initializes this panel with the specified stat object.
     * @param hAlt The stat object that has the all of the settings.
     * @param settingsProvider The provider of the stratification settings.
     */
    public void fillPanel(HsHydrographAlt hAlt, HydrologicSamplingAlt settingsProvider)
    {
    	// A null alternative is replaced by a new default one, so a non-null model is always bound
    	// afterwards; the caller's reference is not changed.
    	if(hAlt==null)
        {
            hAlt = new HsHydrographAlt();
        }
    	
    	// Suppresses modified events on the name, probability and time fields while they are
    	// filled from the model, so loading does not register as an edit. They are turned back on
    	// at the end.
    	ingnoreModifiedEvents(true);
    	
        _hAlt = hAlt;
        // settingsProvider is dereferenced without a null check by the editability updates below,
        // so it must not be null here.
        _settingsProvider = settingsProvider;
        
        _timeBetweenEvents.setValue(_hAlt.getTimeBetweenEvents());
        
        // Both guards are raised so that setting the two probability texts skips the complement
        // logic, which would otherwise reformat one field from the other.
        _ignoreSeason1ProbabilityUpdates = true;
        _ignoreSeason2ProbabilityUpdates = true;
        mProbabilitySeason1Txt.setText(Double.toString(_hAlt.getProbabilityOfSeasonOne()));
        mProbabilitySeason2Txt.setText(Double.toString(_hAlt.getProbabilityOfSeasonTwo()));
        // These enabled states are provisional; the season and sampling switches below set them
        // again.
        mProbabilitySeason1Txt.setEnabled(FloodSeasons.Two.equals(_hAlt.getNumberFloodSeasons()));
        mProbabilitySeason2Txt.setEnabled(FloodSeasons.Two.equals(_hAlt.getNumberFloodSeasons()));
        _ignoreSeason1ProbabilityUpdates = false;
        _ignoreSeason2ProbabilityUpdates = false;
        // The name listeners also run here and write the same names back into _hAlt.
        mSeasonOneNameText.setText(hAlt.getSeasonOneName());
        mSeasonTwoNameText.setText(hAlt.getSeasonTwoName());
        mSeasonNameData.setSeasonName(FloodSeasons.One, _hAlt.getSeasonOneName());
        mSeasonNameData.setSeasonName(FloodSeasons.Two, _hAlt.getSeasonTwoName());
        FloodSeasons numberFloodSeasons = _hAlt.getNumberFloodSeasons();
        // Setting a radio fires no action listener, so the matching switch method is called
        // explicitly. It also writes the count into _hAlt and republishes it in the lookup.
        if(FloodSeasons.One.equals(numberFloodSeasons))
        {
        	mOneSeasonRadioButton.setSelected(true);
        	showOneSeasonEventPanel();
        }
        else
        {
        	mTwoSeasonRadioButton.setSelected(true);
        	showTwoSeasonsEventPanels();
        }
        
        // Runs after the season switch, because showBothSeasonsSampledComponents reads the season
        // count set there to decide whether the time field is enabled.
        SeasonSampleType seasonSampleType1 = _hAlt.getSeasonSampleType();
        if(SeasonSampleType.Both.equals(seasonSampleType1))
        {
        	mBothSeasonsSampled.setSelected(true);
        	showBothSeasonsSampledComponents();
        }
        else
        {
        	mRandomSeasonSampledRadio.setSelected(true);
        	showRandomSampledSeasonsComponents();
        }

    	// A missing season gets a new default object for display only. It is not stored into _hAlt
    	// here; only savePanel stores it.
    	HsHydrographSeason season = _hAlt.getSeason(FloodSeasons.One);
    	if(season == null)
    	{
    		season = new HsHydrographSeason();
    	}
        seasonOneEventPanel.fillPanel(season);
        season = _hAlt.getSeason(FloodSeasons.Two);
    	if(season == null)
    	{
    		season = new HsHydrographSeason();
    	}
        seasonTwoEventPanel.fillPanel(season);

        // Any rate type other than Annual or Partial, including null, is shown as Annual.
        if (_hAlt.getRateModality() == RateType.Annual)
        {
            _annualModRadio.setSelected(true);
        }
        else if (_hAlt.getRateModality() == RateType.Partial)
        {
            _partialModRadio.setSelected(true);
        }
        else
        {
            _annualModRadio.setSelected(true);
        }
        modRadioAction();

        _partialRateFld.setText(String.valueOf(hAlt.getPartialRate()));
        _eventSeparationFld.setText(String.valueOf(hAlt.getEventSep()));
        
        // Recomputes both locks between two seasons and stratification, and the button icon,
        // against the newly bound provider.
        updateSeasonSamplingEditability();
        updateStratifiedSamplingEditability();
        setStratifiedButtonIconState();
        
        ingnoreModifiedEvents(false);
    }
    
    /**
     * Covers the name, probability and time fields only; the rate modality fields are not
     * included.
     */
    private void ingnoreModifiedEvents(boolean b)
	{
		mSeasonOneNameText.setIgnoreModifiedEvents(b);
		mSeasonTwoNameText.setIgnoreModifiedEvents(b);
		mProbabilitySeason1Txt.setIgnoreModifiedEvents(b);
		mProbabilitySeason2Txt.setIgnoreModifiedEvents(b);
		_timeBetweenEvents.setIgnoreModifiedEvents(b);
	}

	/**
     * Sets the data for the specified hydrograph alternative based on settings within this panel.
     * @param hydroAlt The object for which setting are to be set based on settings within this panel.
     */
    public boolean savePanel(HsHydrographAlt hydroAlt)
    {
    	// Returns false and writes nothing when there is no target; otherwise every field is
    	// written and the result is true.
    	if(hydroAlt == null)
    	{
    		return false;
    	}
    	SeasonSampleType name = mBothSeasonsSampled.isSelected() ? 
    			SeasonSampleType.Both : SeasonSampleType.Random;
    	hydroAlt.setSeasonSampleType(name);
    	hydroAlt.setSeasonOneName(mSeasonOneNameText.getText());
    	hydroAlt.setSeasonTwoName(mSeasonTwoNameText.getText());
    	// Two is saved whenever the One Season radio is not selected.
    	FloodSeasons fs = mOneSeasonRadioButton.isSelected() ? 
    			FloodSeasons.One : FloodSeasons.Two;
    	hydroAlt.setNumberFloodSeasons(fs);
    	hydroAlt.setTimeBetweenEvents(_timeBetweenEvents.getValueUndefined(0));
    	try
		{
    		// Parsed with 1.0 given as the default for season one and 0.0 for season two. An
    		// exception from a setter is posted through RMAIO.postError against this panel, and
    		// the save continues.
    		hydroAlt.setProbabilityOfSeasonOne(RMAIO.parseDouble(mProbabilitySeason1Txt.getText(), 1.0));
		}
		catch (Exception e)
		{
			RMAIO.postError(this, e.getMessage());
		}
    	try
		{
			hydroAlt.setProbabilityOfSeasonTwo(RMAIO.parseDouble(mProbabilitySeason2Txt.getText(), 0.0));
		}
		catch (Exception e)
		{
			RMAIO.postError(this, e.getMessage());
		}
    	
    	// Each season reuses the alternative's existing object when there is one; it is filled by
    	// its event panel and set back, so a new object is stored when none existed.
    	HsHydrographSeason seasonOne = hydroAlt.getSeason(FloodSeasons.One);
    	if(seasonOne == null)
    	{
    		seasonOne = new HsHydrographSeason();
    	}
    	seasonOneEventPanel.savePanel(seasonOne);
    	hydroAlt.setFloodSeason(FloodSeasons.One,seasonOne);

    	HsHydrographSeason seasonTwo = hydroAlt.getSeason(FloodSeasons.Two);
    	if(seasonTwo == null)
    	{
    		seasonTwo = new HsHydrographSeason();
    	}
    	seasonTwoEventPanel.savePanel(seasonTwo);
    	hydroAlt.setFloodSeason(FloodSeasons.Two,seasonTwo);
    	
        // Annual is checked first; the partial radio maps to Partial.
        if (_annualModRadio.isSelected())
        {
            hydroAlt.setRateModality(HsHydrographAlt.RateType.Annual);
        }
        else if (_partialModRadio.isSelected())
        {
            hydroAlt.setRateModality(HsHydrographAlt.RateType.Partial);
        }
        else
        {
            hydroAlt.setRateModality(HsHydrographAlt.RateType.Partial);
        }
        
        // The rate fields are saved even though their panel is hidden.
        hydroAlt.setPartialRate(_partialRateFld.getValue());
        hydroAlt.setEventSep(_eventSeparationFld.getValue());

        return true;
    }

    /**
     * Collapses to one season: every two-season control is disabled, season one's panel leaves the
     * tab pane for the single card, and the model and lookup switch to One.
     */
    private void showOneSeasonEventPanel()
	{
    	mSeasonOneNameText.setEnabled(false);
    	mSeasonTwoNameText.setEnabled(false);
    	
    	mBothSeasonsSampled.setEnabled(false);
    	mRandomSeasonSampledRadio.setEnabled(false);
    	
    	mProbabilitySeason1Txt.setEnabled(false);
    	mProbabilitySeason2Txt.setEnabled(false);
    	
    	_timeBetweenEvents.setEnabled(false);
    	
		// A component has only one parent, so season one's panel is taken out of the tabs before
		// it is placed in the single card.
		twoSeasonTabPane.remove(seasonOneEventPanel);
		oneSeasonPanel.add(seasonOneEventPanel, BorderLayout.CENTER);
		
		CardLayout layout = (CardLayout) seasonCardPanel.getLayout();
		layout.show(seasonCardPanel, "ONE_SEASON");
		// The old count is removed before the new one is added, so the lookup holds one
		// FloodSeasons value at a time.
		if(mPublishedFloodSeasons!=null)
		{
			mInstanceContent.remove(mPublishedFloodSeasons);
		}
		// The model changes right away rather than on save, and
		// updateStratifiedSamplingEditability reads this new value.
		_hAlt.setNumberFloodSeasons(FloodSeasons.One);
		mPublishedFloodSeasons = FloodSeasons.One;
		updateStratifiedSamplingEditability();
		mInstanceContent.add(_hAlt.getNumberFloodSeasons());
	}
    
    private void showTwoSeasonsEventPanels()
	{
    	mSeasonOneNameText.setEnabled(true);
    	mSeasonTwoNameText.setEnabled(true);
    	
    	mBothSeasonsSampled.setEnabled(true);
    	mRandomSeasonSampledRadio.setEnabled(true);
    	
    	// Probabilities are editable only under random sampling, and the time between events only
    	// when both seasons are sampled.
    	mProbabilitySeason1Txt.setEnabled(mRandomSeasonSampledRadio.isSelected());
    	mProbabilitySeason2Txt.setEnabled(mRandomSeasonSampledRadio.isSelected());
    	
    	_timeBetweenEvents.setEnabled(mBothSeasonsSampled.isSelected());
    	
		oneSeasonPanel.remove(seasonOneEventPanel);
        // Season one's panel becomes tab 0 with its name as title, pushing season two's panel to
        // index 1, whose title is then set. JTabbedPane.insertTab first removes any tab already
        // holding that component, so a repeated call still leaves exactly two tabs.
        twoSeasonTabPane.insertTab(mSeasonOneNameText.getText(),null,seasonOneEventPanel,"",0);
        twoSeasonTabPane.setTitleAt(1,mSeasonTwoNameText.getText());
		twoSeasonTabPane.setSelectedIndex(0);
		
		CardLayout layout = (CardLayout) seasonCardPanel.getLayout();
		layout.show(seasonCardPanel, "TWO_SEASON");
		if(mPublishedFloodSeasons!=null)
		{
			mInstanceContent.remove(mPublishedFloodSeasons);
		}
		_hAlt.setNumberFloodSeasons(FloodSeasons.Two);
		mPublishedFloodSeasons = FloodSeasons.Two;
		updateStratifiedSamplingEditability();
		mInstanceContent.add(_hAlt.getNumberFloodSeasons());
	}
	
	private void showRandomSampledSeasonsComponents()
	{
		// Random sampling makes the probabilities editable and the time between events not; the
		// choice is written to _hAlt immediately.
		mProbabilitySeason1Txt.setEnabled(true);
		mProbabilitySeason2Txt.setEnabled(true);
		_hAlt.setSeasonSampleType(SeasonSampleType.Random);
		_timeBetweenEvents.setEnabled(false);
	}
	
	private void showBothSeasonsSampledComponents()
	{
		mProbabilitySeason1Txt.setEnabled(false);
		mProbabilitySeason2Txt.setEnabled(false);
		// The time between events is editable only while two seasons are active, as read from the
		// model that the season switch set.
		_timeBetweenEvents.setEnabled(FloodSeasons.Two.equals(_hAlt.getNumberFloodSeasons()));
		_hAlt.setSeasonSampleType(SeasonSampleType.Both);
	}
	
	private void updateSeasonSamplingEditability()
	{
		// Two seasons cannot be chosen while stratification is applied; the tooltip explains why
		// the radio is disabled.
		if(_settingsProvider.getCopyOfStratificationSettings().applyStratification())
		{
			mTwoSeasonRadioButton.setEnabled(false);
			mTwoSeasonRadioButton.setToolTipText(HydrologicSamplingI18n.getI18n("HSPanel.ToolTip.No2SeasonWithStrat").getText());
		}
		else
		{
			mTwoSeasonRadioButton.setEnabled(true);
			mTwoSeasonRadioButton.setToolTipText(null);
		}
	}

	private void updateStratifiedSamplingEditability()
	{
		// Stratification settings are unavailable with two seasons, or when the provider offers no
		// stratification tags. The two-season rule is checked first and its tooltip wins when both
		// hold.
		if(FloodSeasons.Two.equals(_hAlt.getNumberFloodSeasons()))
		{
			_stratificationSettingsButton.setEnabled(false);
			_stratificationSettingsButton.setToolTipText(HydrologicSamplingI18n.getI18n("HSPanel.ToolTip.NoStratWith2Season").getText());
		}
		else if(_settingsProvider.getListOfPossibleStratificationTags().isEmpty())
		{
			_stratificationSettingsButton.setEnabled(false);
			_stratificationSettingsButton.setToolTipText(HydrologicSamplingI18n.getI18n("HSPanel.ToolTip.NoLocsForStra").getText());
		}
		else
		{
			_stratificationSettingsButton.setEnabled(true);
			_stratificationSettingsButton.setToolTipText(null);
		}
	}
	

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		// A change to the stratification settings relocks the two-season choice and marks the
		// enclosing parent as modified.
		if(evt!=null && "StratificationSettingsChanged".equals(evt.getPropertyName()))
		{
			updateSeasonSamplingEditability();
			
			RMAUtil.setParentModified(this);
		}
		// A location or watershed change can change the possible stratification tags, so the
		// button's state is recomputed.
		if(evt!=null && ("location".equals(evt.getPropertyName()) || evt.getPropertyName().equals("watershed")))
		{
			updateStratifiedSamplingEditability();
			if(evt.getPropertyName().equals("watershed"))
			{
				// The cast requires season one's method to be an HsHydroArt. If its frequency
				// curve map has keys and the current stratification tag is not among them, the tag
				// moves to the first key the set's iterator yields; an empty map leaves the tag
				// alone.
				Set<String> set = ((HsHydroArt)_hAlt.getMethod(FloodSeasons.One)).getFreqCurveMap().keySet();
				if(!set.isEmpty() && !set.contains(_settingsProvider.getCopyOfStratificationSettings().getStratificationLocationTag()))
				{
					_settingsProvider.updateStratificationLocation(set.iterator().next());
				}
			}
			else if("location".equals(evt.getPropertyName()))
			{
				// If season one has no site PFF for the current tag but has at least one site PFF,
				// the tag moves to the name of the first site in that list.
				if(((HsHydroArt)_hAlt.getMethod(FloodSeasons.One)).doesSitePFFExist(_settingsProvider.getCopyOfStratificationSettings().getStratificationLocationTag())==false &&
					!((HsHydroArt)_hAlt.getMethod(FloodSeasons.One)).getSitePFFs().isEmpty())
				{
					_settingsProvider.updateStratificationLocation(((HsHydroArt)_hAlt.getMethod(FloodSeasons.One)).getSitePFFs().get(0).getSiteName());
				}
			}
		}
	}
}
