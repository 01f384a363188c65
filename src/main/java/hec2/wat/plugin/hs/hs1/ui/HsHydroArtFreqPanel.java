/*
 * Provides the editor for an alternative's hydrograph art frequency curves: a duration sampling
 * choice, a watershed selector with new, delete and rename buttons, a time window options panel,
 * and one curve panel per flood season. fillPanel loads the alternative, rebuilds the watershed
 * list from season one's curve map, makes season two carry the same watershed keys, and then fills
 * both season panels; savePanel writes them back. The watershed list, the combo box and
 * _currentWatershed are kept in step, and changes travel as property change events that this panel
 * and the two season panels send one another. setGlobalLookup supplies the flood season count and
 * the season names, which switch between a single form and two tabs.
 */
package hec2.wat.plugin.hs.hs1.ui;

import com.rma.client.Browser;
import com.rma.client.NewObjectDialog;
import com.rma.factories.NewObjectFactory;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.hs1.factories.HsHydroArtWatershedObjectFactory;
import hec2.wat.plugin.hs.hs1.model.HsHydroArt;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFreqData;
import hec2.wat.plugin.hs.hs1.model.SeasonNameData;
import hec2.wat.plugin.hs.model.HsHydroMethod;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.model.HsHydrographAlt.FloodSeasons;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

import rma.swing.EnabledJPanel;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJRadioButton;
import rma.util.RMAUtil;
import rma.util.lookup.AbstractLookup;
import rma.util.lookup.InstanceContent;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookup.Result;
import rma.util.lookup.LookupEvent;
import rma.util.lookup.LookupListener;
import rma.util.lookup.Lookups;

/**
 * Panel for the frequency curves of the hydrograph art method, by watershed and flood season.
 */

public class HsHydroArtFreqPanel extends EnabledJPanel implements PropertyChangeListener
{
  private static final long serialVersionUID = -6459449524904732899L;
  /**
   * Property name for edits to the watershed list: the old value is null for an addition, the new
   * value is null for a deletion, and both are set for a rename.
   */
  protected static final String WATERSHED = "watershed";
  /**
   * Fired when the current watershed changes, and also handled in propertyChange when a season
   * panel reports a selection.
   */
  protected static final String WATERSHEDSELECTION = "watershedSelection";
  /**
   * Handled in propertyChange by refreshing the time window options for the current watershed.
   */
  protected static final String HYETOGRAPH_LOCATION = "hyetographlocation";
  protected static final String TEMPERATURE_LOCATION = "temperaturelocation";
  protected static final String HYDROGRAPH_LOCATION = "hydrographlocation";

  private static final Logger LOGGER = Logger.getLogger(HsHydroArtFreqPanel.class.getName());

  // Components
  private HsHydroArtFreqSeasonPanel _pffSeasonOnePanel;
  private HsHydroArtFreqSeasonPanel _pffSeasonTwoPanel;

  private RmaJComboBox<String> _watershedCombobox;
  private JLabel _watershedLabel;

  private JButton _watershedNewButton;
  private JButton _watershedDeleteButton;
  private JButton _watershedRenameButton;
  private JPanel _watershedControlPanel;
  /**
   * Name of the watershed whose curves are shown; fillPanel sets it to null when season one has no
   * watersheds.
   */
  private String _currentWatershed;
  /**
   * Watershed names in combo order, rebuilt from season one's curve map in fillPanel and edited by
   * the new, rename and delete actions, each of which then rebuilds the combo.
   */
  private List<String> _watersheds = new ArrayList<String>();

  private TimeWindowOptionsPanel _timeWindowOptionsPanel;

  /**
   * Holds the one-season form and the two-season tabs as CardLayout cards named ONE_SEASON and
   * TWO_SEASON; the show methods must use the same names.
   */
  JPanel _hsHydroFlowCardPanel;
  JTabbedPane _hsHydroFlowSeasonTabbedPane;
  JPanel _oneSeasonContainerPanel;
  JPanel _seasonOneTabbedPaneContainer;
  JPanel _seasonTwoTabbedPaneContainer;

  //Single vs All Duration Sampling
  private RmaJRadioButton _singleDurationButton, _allDurationsButton;

  public HsHydroArtFreqPanel()
  {
    // This is a global Swing setting: with false, the click that closes an open popup menu is also
    // delivered to the component under the pointer instead of being swallowed.
    UIManager.put("PopupMenu.consumeEventOnClose", false);

    buildControls();
  }

  protected void buildControls()
  {
    // Rows from top to bottom: the duration sampling choice, the watershed controls, the time
    // window options, and the season card panel.
    setLayout(new GridBagLayout());

    //Setup card panel
    _hsHydroFlowCardPanel = new JPanel(new CardLayout());

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridheight = 1;
    gbc.insets = RmaInsets.INSETS5505;
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.gridwidth = 4;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    JPanel durationSamplingPanel = buildSingleVsAllDurationSamplingPanel();
    add(durationSamplingPanel, gbc);

    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    JPanel watershedPanel = buildWatershedPanel();
    add(watershedPanel, gbc);

    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    // Default tighter insets for panel.
    gbc.insets = RmaInsets.INSETS5505;
    _timeWindowOptionsPanel = new TimeWindowOptionsPanel();
    add(_timeWindowOptionsPanel, gbc);

    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 1;
    // Only the card panel row gets vertical weight, so it takes all extra height while the rows
    // above keep their preferred size.
    gbc.weighty = 1;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = new Insets(0, 0, 0, 0);
    add(_hsHydroFlowCardPanel, gbc);

    //The different components for single season and two seasons
    _oneSeasonContainerPanel = new JPanel(new BorderLayout());
    _seasonOneTabbedPaneContainer = new JPanel(new BorderLayout());
    _seasonTwoTabbedPaneContainer = new JPanel(new BorderLayout());
    _hsHydroFlowSeasonTabbedPane = new JTabbedPane();
    // Each season panel listens to this panel and this panel listens to each of them, so watershed
    // events flow both ways; the cross registration below also lets the two season panels notify
    // each other.
    _pffSeasonOnePanel = new HsHydroArtFreqSeasonPanel();
    _pffSeasonOnePanel.addPropertyChangeListener(this);
    this.addPropertyChangeListener(_pffSeasonOnePanel);
    _pffSeasonTwoPanel = new HsHydroArtFreqSeasonPanel();
    _pffSeasonTwoPanel.addPropertyChangeListener(this);
    this.addPropertyChangeListener(_pffSeasonTwoPanel);

    //Register components with each other to fire change events
    _pffSeasonTwoPanel.addPropertyChangeListener(_pffSeasonOnePanel);
    _pffSeasonOnePanel.addPropertyChangeListener(_pffSeasonTwoPanel);

    //And add the seasons panels to the container
    _hsHydroFlowCardPanel.add(_oneSeasonContainerPanel, "ONE_SEASON");
    _hsHydroFlowCardPanel.add(_hsHydroFlowSeasonTabbedPane, "TWO_SEASON");
    // Both tabs start with empty titles, which updateSeasonsNames fills in.
    _hsHydroFlowSeasonTabbedPane.add("", _seasonOneTabbedPaneContainer);
    _hsHydroFlowSeasonTabbedPane.add("", _seasonTwoTabbedPaneContainer);
    // Only season two's panel gets a fixed home here; season one's panel is placed by
    // showOneSeasonForm or showTwoSeasonsForm, so it appears only after updateSeasonsComponents
    // has run.
    _seasonTwoTabbedPaneContainer.add(_pffSeasonTwoPanel, BorderLayout.CENTER);
  }

  // Duration sampling panel
  protected JPanel buildSingleVsAllDurationSamplingPanel()
  {
    JPanel singleVsAllDurationSamplingPanel = new JPanel();
    MessageFormat mf = new MessageFormat(HydrologicSamplingI18n.getI18n("HSPanel.Label.DurNumber").getText());
    // The label text is used as a MessageFormat pattern, and its placeholder is filled with an
    // empty string.
    singleVsAllDurationSamplingPanel.setBorder(BorderFactory.createTitledBorder(mf.format(new String[] { "" })));
    singleVsAllDurationSamplingPanel.setLayout(new GridBagLayout());

    _singleDurationButton = new RmaJRadioButton(HydrologicSamplingI18n.getI18n("HSPanel.Radio.SampSingle").getText());
    _singleDurationButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        updateDurationSampling();
      }
    });

    GridBagConstraints gbc2 = new GridBagConstraints();
    gbc2.gridx = 0;
    gbc2.gridy = 0;
    gbc2.gridwidth = 1;
    gbc2.gridheight = 1;
    gbc2.weightx = 0;
    gbc2.weighty = 0;
    gbc2.anchor = GridBagConstraints.WEST;
    gbc2.fill = GridBagConstraints.NONE;
    gbc2.insets = new Insets(5, 5, 5, 0);
    singleVsAllDurationSamplingPanel.add(_singleDurationButton, gbc2);

    _allDurationsButton = new RmaJRadioButton(HydrologicSamplingI18n.getI18n("HSPanel.Radio.AllDur").getText());
    _allDurationsButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        updateDurationSampling();
      }
    });
    gbc2 = new GridBagConstraints();
    gbc2.gridx = 1;
    gbc2.gridy = 0;
    gbc2.gridwidth = 1;
    gbc2.gridheight = 1;
    gbc2.weightx = 1;
    gbc2.weighty = 0;
    gbc2.anchor = GridBagConstraints.WEST;
    gbc2.fill = GridBagConstraints.NONE;
    gbc2.insets = new Insets(5, 5, 5, 5);
    singleVsAllDurationSamplingPanel.add(_allDurationsButton, gbc2);

    // The group makes the two choices exclusive, so exactly one of them is selected once the
    // default below is set.
    ButtonGroup bg = new ButtonGroup();
    bg.add(_singleDurationButton);
    bg.add(_allDurationsButton);

    // Default only until fillPanel copies the alternative's setting.
    _singleDurationButton.setSelected(true);

    return singleVsAllDurationSamplingPanel;

  }

  private void updateDurationSampling()
  {
    // Writes the all-durations choice straight into the alternative; _alt is set only by
    // fillPanel, so this relies on fillPanel having run first.
    _alt.setIsMultipleDurations(_allDurationsButton.isSelected());
  }

  /**
   * Label, combo and the three buttons share one row; only the combo has horizontal weight, so it
   * is the part that stretches.
   */
  public JPanel buildWatershedPanel()
  {
    _watershedControlPanel = new JPanel(new GridBagLayout());

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 0;
    gbc.weighty = 1;
    gbc.insets = new Insets(0, 0, 0, 5);
    _watershedLabel = new JLabel(HydrologicSamplingI18n.getI18n("HSPanel.Lable.Watershed").getText());
    _watershedControlPanel.add(_watershedLabel, gbc);

    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.insets = new Insets(0, 0, 0, 5);
    _watershedCombobox = new RmaJComboBox<>();
    _watershedControlPanel.add(_watershedCombobox, gbc);

    gbc.gridx = 2;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.insets = new Insets(0, 0, 0, 5);
    _watershedNewButton = new JButton(HydrologicSamplingI18n.getI18n("HSPanel.Btn.WatershedNew").getText());
    _watershedControlPanel.add(_watershedNewButton, gbc);
    _watershedNewButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        newWatershedAction();
      }
    });

    gbc.gridx = 3;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.insets = new Insets(0, 0, 0, 5);
    _watershedDeleteButton = new JButton(HydrologicSamplingI18n.getI18n("HSPanel.Btn.WatershedDelete").getText());
    _watershedControlPanel.add(_watershedDeleteButton, gbc);
    _watershedDeleteButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        deleteWatershedAction();
      }
    });

    gbc.gridx = 4;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.insets = new Insets(0, 0, 0, 0);
    _watershedRenameButton = new JButton(HydrologicSamplingI18n.getI18n("HSPanel.Btn.WatershedRename").getText());
    _watershedControlPanel.add(_watershedRenameButton, gbc);
    _watershedRenameButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        renameWatershedAction();
      }
    });

    // Selection changes in the combo drive updateCurrentWatershed; both updateWatershedCombo
    // overloads detach this listener while they change the combo.
    _watershedCombobox.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        updateCurrentWatershed();
      }
    });
    return _watershedControlPanel;
  }

  private void updateCurrentWatershed()
  {
    Object item = _watershedCombobox.getSelectedItem();
    // A null or unchanged selection does nothing, which also keeps repeated action events from
    // refiring the selection event.
    if (item != null && !item.equals(_currentWatershed))
    {
      // Fired before the field changes so listeners receive the previous name as the old value,
      // for example A as old and B as new.
      firePropertyChange(WATERSHEDSELECTION, _currentWatershed, item);
      _currentWatershed = (String)item;
      _pffSeasonOnePanel.fillCurvePanel(_currentWatershed);
      _pffSeasonTwoPanel.fillCurvePanel(_currentWatershed);
      // The time window options are refilled from season one's alternative for the new watershed.
      _timeWindowOptionsPanel.fill(_pffSeasonOnePanel.getAlternative(), _currentWatershed);
    }
  }

  /**
   * Local lookup backed by this content, handed out by getLookup.
   */
  InstanceContent mIc = new InstanceContent();
  Lookup mLocalLookup = new AbstractLookup(mIc);

  public Lookup getLookup()
  {
    return mLocalLookup;
  }

  /**
   * Holds only this panel until setGlobalLookup replaces it.
   */
  Lookup mGlobalLookup = Lookups.singleton(this);
  private HsHydrographAlt _alt;

  /**
   * Replaces the lookup and binds the season layout and the tab titles to what it holds.
   */
  public void setGlobalLookup(Lookup lookup)
  {
    mGlobalLookup = lookup;
    //WARNING: small chance that event occurred before we subscribed
    //lets find if any suitable instances exist and fire the event now
    {
      // Each FloodSeasons instance found switches the layout, so when several exist the last one
      // iterated decides which form shows.
      Result<FloodSeasons> lookupResult = mGlobalLookup.lookupResult(FloodSeasons.class);
      Collection<? extends FloodSeasons> allInstances = lookupResult.allInstances();
      for (FloodSeasons allInstance : allInstances)
      {
        updateSeasonsComponents(allInstance);
      }

      //now subscribe to future events
      lookupResult.addLookupListener(new LookupListener()
      {
        @Override
        public void resultChanged(LookupEvent ev)
        {
          //get all known instances
          Collection<? extends FloodSeasons> allInstances = lookupResult.allInstances();

          for (FloodSeasons allInstance : allInstances)
          {
            updateSeasonsComponents(allInstance);
          }
        }
      });

      // Season names follow the same pattern: apply what already exists, then subscribe for later
      // changes.
      Result<SeasonNameData> seasonNames = mGlobalLookup.lookupResult(SeasonNameData.class);
      Collection<? extends SeasonNameData> allNameInstances = seasonNames.allInstances();
      for (SeasonNameData allInstance : allNameInstances)
      {
        updateSeasonsNames(allInstance);
      }

      //now subscribe to future events
      seasonNames.addLookupListener(new LookupListener()
      {
        @Override
        public void resultChanged(LookupEvent ev)
        {
          //get all known instances
          Collection<? extends SeasonNameData> allNameInstances = seasonNames.allInstances();

          for (SeasonNameData allInstance : allNameInstances)
          {
            updateSeasonsNames(allInstance);
          }
        }
      });

    }
  }

  private void updateSeasonsNames(SeasonNameData data)
  {
    String seasonName = data.getSeasonName(FloodSeasons.One);
    // Tab 0 is season one and tab 1 is season two; a missing name leaves that tab title empty.
    _hsHydroFlowSeasonTabbedPane.setTitleAt(0, seasonName != null ? seasonName : "");

    seasonName = data.getSeasonName(FloodSeasons.Two);
    _hsHydroFlowSeasonTabbedPane.setTitleAt(1, seasonName != null ? seasonName : "");

    // Later name changes arrive as events named after the season: an event named FloodSeasons.One
    // retitles tab 0, and any other property name retitles tab 1.
    data.addPropertyChangeListener(new PropertyChangeListener()
    {
      @Override
      public void propertyChange(PropertyChangeEvent evt)
      {
        Object newValue = evt.getNewValue();
        if (FloodSeasons.One.toString().equals(evt.getPropertyName()))
        {
          _hsHydroFlowSeasonTabbedPane.setTitleAt(0, newValue != null ? newValue.toString() : "");
        }
        else
        {
          _hsHydroFlowSeasonTabbedPane.setTitleAt(1, newValue != null ? newValue.toString() : "");
        }
      }
    });
  }

  public void updateSeasonsComponents(FloodSeasons floodSeason)
  {
    // Any value other than FloodSeasons.One, null included, selects the two-season tabs.
    if (FloodSeasons.One.equals(floodSeason))
    {
      showOneSeasonForm();
    }
    else
    {
      showTwoSeasonsForm();
    }
  }

  private void showOneSeasonForm()
  {
    ((CardLayout)_hsHydroFlowCardPanel.getLayout()).show(_hsHydroFlowCardPanel, "ONE_SEASON");
    // A component can have only one parent, so season one's panel moves between the single-season
    // container and the first tab whenever the form switches; season two's panel never moves.
    _seasonOneTabbedPaneContainer.remove(_pffSeasonOnePanel);
    _oneSeasonContainerPanel.add(_pffSeasonOnePanel, BorderLayout.CENTER);
  }

  private void showTwoSeasonsForm()
  {
    ((CardLayout)_hsHydroFlowCardPanel.getLayout()).show(_hsHydroFlowCardPanel, "TWO_SEASON");
    // Reverse of showOneSeasonForm: season one's panel goes back into the first tab, next to
    // season two's tab.
    _oneSeasonContainerPanel.remove(_pffSeasonOnePanel);
    _seasonOneTabbedPaneContainer.add(_pffSeasonOnePanel, BorderLayout.CENTER);

  }

  /**
   * Both checks reflect the list as it was last rebuilt by fillPanel or edited by the watershed
   * actions.
   */
  public boolean doWatershedsExist()
  {
    return !_watersheds.isEmpty();
  }

  public boolean multipleWatershedsExist()
  {
    return _watersheds.size() > 1;
  }

  /* Frequency curve map of the given season, or an empty map if the season has no art method.
   *
   */
  private Map<String, HsHydroArtFreqData> getSeasonDataList(HsHydrographAlt.FloodSeasons season)
  {
    if (_alt != null)
    {
      HsHydroMethod method = _alt.getMethod(season);

      // A season whose method is null, or of another HsHydroMethod type, also gets a new empty
      // map.
      if ((method != null) && (method instanceof HsHydroArt))
      {
        return ((HsHydroArt)method).getFreqCurveMap();

      }
      else
        return new LinkedHashMap<>();
    }
    else
      return new LinkedHashMap<>();

  }

  /**
   * Loads an alternative into the panel; each call replaces the alternative and rebuilds the
   * watershed list from scratch.
   */
  void fillPanel(HsHydrographAlt alt)
  {
    _alt = alt;

    _allDurationsButton.setSelected(_alt.isMultipleDurationSampling());
    _singleDurationButton.setSelected(!_alt.isMultipleDurationSampling());

    //Update the watershed list
    _watersheds.clear();

    // Only season one's keys define the watershed list; season two is made to match further down.
    _watersheds.addAll(getSeasonDataList(FloodSeasons.One).keySet());
    // The new combo model selects its first entry, so with watersheds [X, Y] the check below sets
    // _currentWatershed to X.
    updateWatershedCombo();
    if (_watersheds.isEmpty())
    {
      _currentWatershed = null;
    }
    else
    {
      //Only update if this watershed still exists
      if ((_watershedCombobox.getSelectedItem() != null) && _watersheds.contains(_watershedCombobox.getSelectedItem()))
        _currentWatershed = (String)_watershedCombobox.getSelectedItem();
    }

    // Make sure the two season watersheds are the same as the one season and the durations are the same
    ensureConsistencyBetweenSeasons(getSeasonDataList(FloodSeasons.One), getSeasonDataList(FloodSeasons.Two));

    // UI components.
    _pffSeasonOnePanel.fillPanel(getSeasonDataList(FloodSeasons.One), alt);
    _pffSeasonTwoPanel.fillPanel(getSeasonDataList(FloodSeasons.Two), alt);
    // Done after both season panels are filled so the empty or non-empty state of the list decides
    // whether they accept edits.
    updateCurvePanelEditability();
    _timeWindowOptionsPanel.fill(_pffSeasonOnePanel.getAlternative(), _currentWatershed);

  }

  /*
   * Make sure that the One/Two Season watersheds are the same name and that durations are same.
   */
  private void ensureConsistencyBetweenSeasons(Map<String, HsHydroArtFreqData> one, Map<String, HsHydroArtFreqData> two)
  {
    // Make sure there is a two season group!
    HsHydroMethod method = _alt.getMethod(HsHydrographAlt.FloodSeasons.Two);
    // When season two has no method yet, an empty art method is installed and its map is read
    // again, so the code below works on that method's map.
    if (method == null)
    {
      _alt.setMethod(HsHydrographAlt.FloodSeasons.Two, new HsHydroArt());
      two = getSeasonDataList(FloodSeasons.Two);
    }

    //Special case - if one is empty so should two be
    if (one.isEmpty())
      two.clear();
    else
    {
      // Make sure every watershed exists in season 2.
      for (String key : one.keySet())
      {
        // Each missing watershed is added with null curve data and season one's duration sampling
        // data.
        if (!two.containsKey(key))
          two.put(key, new HsHydroArtFreqData(null, one.get(key).getDurationSamplingData()));
      }
    }

    // Make sure size is same.
    if (one.size() != two.size())
    {
      // After the additions, two holds every key of one, so a size difference means two has extra
      // keys. Example: one is {A, B} and two is {B, C}; A is added giving {B, C, A}, the sizes 2
      // and 3 differ, and C is removed, leaving {B, A}.
      Set<String> keysToRemove = new HashSet<String>();
      for (String key : two.keySet())
      {
        if (!one.containsKey(key))
          keysToRemove.add(key);
      }

      // Keys are collected first and removed afterwards, because removing from two while iterating
      // its key set would throw ConcurrentModificationException.
      for (String key : keysToRemove)
      {
        two.remove(key);
      }
    }

  }

  boolean savePanel(Map<FloodSeasons, Map<String, HsHydroArtFreqData>> freqCurve)
  {
    // Each season panel saves into its own season's map; &= does not short-circuit, so season two
    // is saved even when season one returns false, and the result is true only if both return
    // true.
    boolean save = _pffSeasonOnePanel.savePanel(freqCurve.get(FloodSeasons.One));
    save &= _pffSeasonTwoPanel.savePanel(freqCurve.get(FloodSeasons.Two));
    return save;
  }

  /**
   * Goes through the combo with its listeners attached, so a change of selection can reach
   * updateCurrentWatershed.
   */
  private void setSelectedWatershed(String watershed)
  {
    _watershedCombobox.setSelectedItem(watershed);
  }

  private void updateWatershedCombo()
  {
    // Remove listener.
    ActionListener[] listeners = _watershedCombobox.getActionListeners();
    // Listeners are detached so swapping the model does not run updateCurrentWatershed partway
    // through; callers decide afterwards how to update the selection.
    for (ActionListener l : listeners)
      _watershedCombobox.removeActionListener(l);

    // A DefaultComboBoxModel built from an array selects its first element, or nothing when the
    // list is empty.
    DefaultComboBoxModel<String> currentModel = new DefaultComboBoxModel<>(_watersheds.toArray(new String[_watersheds.size()]));
    _watershedCombobox.setModel(currentModel);

    // Add listener back.
    for (ActionListener l : listeners)
      _watershedCombobox.addActionListener(l);
  }

  private void newWatershedAction()
  {
    // The factory gets an empty seed name; the result is read after setVisible returns, and
    // anything other than a String leaves the list unchanged.
    NewObjectDialog dlg = new NewObjectDialog(Browser.getBrowserFrame(), new HsHydroArtWatershedObjectFactory(""));
    dlg.setIconImage(RmaImage.loadURLImage(this, HydrologicSamplingPlugin.getIconPath()));
    dlg.setVisible(true);
    Object watershedObj = dlg.getNewObject();

    if ((watershedObj != null) && (watershedObj instanceof String))
    {
      String name = (String)watershedObj;
      _watersheds.add(name);
      firePropertyChange(WATERSHED, null, name);
      updateWatershedCombo();
      // The explicit updateCurrentWatershed call makes the new name current even if the combo's
      // own event has already done so; the equality check keeps a second pass from refiring.
      setSelectedWatershed(name);
      updateCurrentWatershed();
      updateCurvePanelEditability();
      RMAUtil.setParentModified(this);
    }
  }

  /**
   * Same dialog as for a new watershed with only the title changed; the caller seeds its factory
   * with the current name.
   */
  private class RenameObjectDialog extends NewObjectDialog
  {
    public RenameObjectDialog(Frame parent, NewObjectFactory selectedFactory)
    {
      super(parent, selectedFactory);
      setTitle(HydrologicSamplingI18n.getI18n("HSNew.Watershed.Rename").getText());
    }
  }

  private void renameWatershedAction()
  {
    NewObjectDialog dlg = new RenameObjectDialog(Browser.getBrowserFrame(), new HsHydroArtWatershedObjectFactory(_currentWatershed));
    dlg.setIconImage(RmaImage.loadURLImage(this, HydrologicSamplingPlugin.getIconPath()));
    dlg.setVisible(true);
    Object watershedObj = dlg.getNewObject();
    String oldName = _currentWatershed;
    if ((watershedObj != null) && (watershedObj instanceof String))
    {
      String name = (String)watershedObj;
      // The index is kept so the renamed entry stays in place: renaming B to D in [A, B, C] gives
      // [A, D, C].
      int index = _watersheds.indexOf(oldName);
      _watersheds.remove(oldName);
      _watersheds.add(index, name);
      firePropertyChange(WATERSHED, oldName, watershedObj);
      updateWatershedCombo();
      // No direct updateCurrentWatershed call follows; _currentWatershed moves to the new name
      // only through the combo listener reached by this selection.
      setSelectedWatershed(name);
      updateCurvePanelEditability();
      RMAUtil.setParentModified(this);
    }
  }

  /**
   * Season panels are disabled while no watershed exists, so curves cannot be edited without one.
   */
  private void updateCurvePanelEditability()
  {
    _pffSeasonOnePanel.setEnabled(!_watersheds.isEmpty());
    _pffSeasonTwoPanel.setEnabled(!_watersheds.isEmpty());
  }

  private void deleteWatershedAction()
  {
    // The last remaining watershed cannot be deleted; the refusal is only written to the log, with
    // no dialog shown.
    if (_watersheds.size() == 1)
    {
      LOGGER.log(Level.SEVERE, "Project must have at least 1 watershed.");
      return;
    }

    int val = JOptionPane.showConfirmDialog(this, "Delete watershed: " + _currentWatershed + "?", "Delete Watershed",
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
    // Only OK_OPTION proceeds with the delete; any other answer leaves the watershed.
    if (val != JOptionPane.OK_OPTION)
      return;
    // The event carries the deleted name as the old value and null as the new one, and is fired
    // before _currentWatershed moves on.
    _watersheds.remove(_currentWatershed);
    firePropertyChange(WATERSHED, _currentWatershed, null);
    // The first remaining entry becomes current: deleting B from [A, B, C] selects A. The season
    // panels are refilled for it directly, because the combo rebuild below runs without its
    // listeners.
    _currentWatershed = _watersheds.get(0);
    _pffSeasonOnePanel.fillCurvePanel(_currentWatershed);
    _pffSeasonTwoPanel.fillCurvePanel(_currentWatershed);
    updateWatershedCombo();
    setSelectedWatershed(_currentWatershed);
    RMAUtil.setParentModified(this);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    // Season panels send WATERSHEDSELECTION when a watershed is picked there; the combo switches
    // without its listeners, then updateCurrentWatershed adopts the name, fires the event and
    // refills both seasons.
    if ((evt != null) && evt.getPropertyName().equals(WATERSHEDSELECTION))
    {
      if ((evt.getNewValue() == null) || !(evt.getNewValue() instanceof String))
        return;

      // Update watershed combo. It's okay if they're the same.
      if (!evt.getNewValue().toString().equals(_watershedCombobox.getSelectedItem()))
      {
        updateWatershedCombo(evt.getNewValue());
        updateCurrentWatershed();
      }

      // The time window options are refreshed even when the combo already showed that watershed.
      _timeWindowOptionsPanel.fill(_pffSeasonOnePanel.getAlternative(), _currentWatershed);
    }
    else if ((evt != null) && evt.getPropertyName().equals(HYETOGRAPH_LOCATION))
    {
      _timeWindowOptionsPanel.fill(_pffSeasonOnePanel.getAlternative(), _currentWatershed);
    }
    else if ((evt != null) && evt.getPropertyName().equals("durationChanged"))
    {
      // After a duration change, both season panels redraw the curves of the current watershed.
      _pffSeasonOnePanel.fillCurvePanel(_currentWatershed);
      _pffSeasonTwoPanel.fillCurvePanel(_currentWatershed);
    }
  }

  /**
   * Selects an item with the combo's listeners detached and keeps the current model; a null item
   * is ignored.
   */
  private void updateWatershedCombo(Object selectedItem)
  {
    if (selectedItem == null)
      return;

    // Remove listener.
    ActionListener[] listeners = _watershedCombobox.getActionListeners();
    for (ActionListener l : listeners)
      _watershedCombobox.removeActionListener(l);

    ((RmaJComboBox)_watershedCombobox).setSelectedItem(selectedItem);

    // Add listener back.
    for (ActionListener l : listeners)
      _watershedCombobox.addActionListener(l);
  }
}
