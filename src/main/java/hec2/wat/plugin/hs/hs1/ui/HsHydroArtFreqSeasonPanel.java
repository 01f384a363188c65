/*
 * Edits one season's precipitation frequency curves, one per watershed, held in a map from
 * watershed name to frequency data that fillPanel receives and keeps by reference. fillCurvePanel
 * loads one entry into the inherited duration controls, the uncertainty panel, the distribution
 * combo and the five distribution cards. Picking a distribution shows its card, redraws its plot
 * and writes the new type into the current entry. Property-change events from the child panels
 * add, remove or rename map entries, or pass clipping, plot-redraw and confidence-checkbox changes
 * on to the other cards. savePanel copies every entry into the caller's map by cloning it.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec2.wat.plugin.hs.hs1.model.DistributionData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFreqData;
import hec2.wat.plugin.hs.model.DurationSamplingData;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import rma.stats.ClipData;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;
import rma.util.RMAUtil;

/**
 * Seasonal frequency panel holding one precipitation frequency curve per watershed.
 */
public class HsHydroArtFreqSeasonPanel extends HsHydroArtSeasonalFrequencyPanel
  implements PropertyChangeListener
{
  /**
   * Used only when cloning an entry fails in savePanel.
   */
  private static Logger LOGGER = Logger.getLogger(HsHydroArtFreqSeasonPanel.class.getName());
  
  /**
   * The combo lists PearsonTypeIII, Normal, GEV, Kappa, Empirical in the same order the cards are
   * added to _distParamPanel. distComboChangedAction looks up a card by the combo's selected
   * index, so the two orders must change together.
   */
  private RmaJComboBox<DistributionData.DistribType> _distCombo;
  private JPanel _distParamPanel;
  private HsHydroArtPe3Panel _pe3Panel;
  private HsHydroArtNorPanel _norPanel;
  private HsHydroArtLinearEmpiricalPanel _empPanel;
  private HsHydroArtFreqGEVPanel _gevPanel;
  private HsHydroArtFreqKapPanel _kapPanel;
  
  // Map of watersheds and their corresponding frequency data
  private Map<String, HsHydroArtFreqData> _frequencyData;
  
  // Current watershed (key) selected.
  private String _currentWatershed;
  
  // Current alternative selected.
  private HsHydrographAlt _alternative;
  
  private UncertaintyPanel _uncertPanel; // Panel for max log P and coefficient of variance parameters

  static final String DURATION_CHANGED = "durationChanged";

  
  /**
   * The UIManager setting is a global look-and-feel default, so it affects every popup menu
   * created afterwards, not only this panel's.
   */
  public HsHydroArtFreqSeasonPanel()
  {
    // Allows clicking on the second popup to cancel the popup.
    UIManager.put("PopupMenu.consumeEventOnClose", false);
    // buildPanel must run first, because addListeners attaches to the combo and the subpanels that
    // buildPanel creates.
    buildPanel();
    addListeners();
  }
  
  public HsHydrographAlt getAlternative()
  {
    return _alternative;
  }
  
  protected void addListeners()
  {
    // A Swing combo sends both a deselect and a select item event for one change. This runs twice,
    // and the second call finds the type already stored and skips the write.
    _distCombo.addItemListener(new ItemListener()
      {
        @Override
        public void itemStateChanged(ItemEvent e)
        {
          distComboChangedAction();
        }
      });
    // Each distribution card reports to propertyChange, which dispatches on the event's property
    // name.
    _pe3Panel.addPropertyChangeListener(this);
    _norPanel.addPropertyChangeListener(this);
    _empPanel.addPropertyChangeListener(this);
    _gevPanel.addPropertyChangeListener(this);
    _kapPanel.addPropertyChangeListener(this);
  }

  
  protected void distComboChangedAction()
  {
    // Show the appropriate card
    String selectedItem = _distCombo.getSelectedItem().toString();
    // The card is chosen by the combo item's text used as the card name.
    CardLayout layout = (CardLayout)_distParamPanel.getLayout();
    layout.show(_distParamPanel, selectedItem);
    
    // Change the focus if necessary. The subpanel is expected to take focus, but does not.
    // This causes problems with event handling and with keyboard use after selecting a new item.
    _distParamPanel.requestFocus();
      
    // Nothing more to do if there is no card for the selected index
    if (_distParamPanel.getComponentCount() <= _distCombo.getSelectedIndex())
      return;
      
    // Index 0 to 4 maps to the Pearson III, normal, GEV, Kappa and empirical cards in that order.
    // The cast relies on each card being an HsHydroArtDistribPanel.
    HsHydroArtDistribPanel dp = (HsHydroArtDistribPanel)_distParamPanel.getComponent(_distCombo.getSelectedIndex());
    dp.redrawPlot();
    if (dp.getClipPanel() != null)
      dp.getClipPanel().updateActions();
    
    // The data is written only when a watershed is loaded and its stored type differs.
    // Re-selecting the stored type, as fillCurvePanel does, therefore does not mark the parent
    // modified.
    if ((_currentWatershed != null)
      && !_frequencyData.get(_currentWatershed).getDistributionType().equals(_distCombo.getSelectedItem()))
    {
      RMAUtil.setParentModified(this);
      _frequencyData.get(_currentWatershed).setDistributionType((DistributionData.DistribType) _distCombo.getSelectedItem());
    }
  }
  
  /**
   * Build the panel
   */
  protected void buildPanel()
  {
    // The panel stacks three rows: duration in row 0, distribution in row 1 and uncertainty in row
    // 2. Only the uncertainty row has weighty 1, so it takes any extra height.
    setLayout(new GridBagLayout());

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridheight = 1;
    gbc.insets = RmaInsets.INSETS5505;

    // Duration panel
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
    JPanel durationPanel = buildDurationPanel();
    add(durationPanel, gbc);
    
    // Distribution panel
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
    JPanel distPanel = buildDistPanel();
    add(distPanel, gbc);
    
    // Uncertainty Panel
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = java.awt.GridBagConstraints.BOTH;
    // Registering this panel lets the uncertainty panel's events, such as the EYR updates handled
    // in propertyChange, reach the distribution cards.
    _uncertPanel = new UncertaintyPanel(false);
    _uncertPanel.addPropertyChangeListener(this);
    add(_uncertPanel, gbc);
  }
  
  /**
   * Lays out the label and combo in row 0, the card panel in row 1 across two columns, and the
   * plot in column 2 across two rows. The one plot panel is shared by all five cards, so the last
   * card to redraw sets what it shows.
   */
  private JPanel buildDistPanel()
  { 
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridheight = 1;
    gbc.insets = RmaInsets.INSETS5505;

    // Build pff panel
    JPanel pffPanel = new JPanel(new GridBagLayout());
    pffPanel.setBorder(BorderFactory.createTitledBorder(
      HydrologicSamplingI18n.getI18n("HSPanel.Label.PrFCurve").getText()));
    
    // Label for distribution combo box containing the type of distribution
    JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFDist").createJLabel();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gbc.fill = java.awt.GridBagConstraints.NONE;

    pffPanel.add(label, gbc);

    // Combo box for selecting a distribution
    _distCombo = new RmaJComboBox<DistributionData.DistribType>();
    RmaListModel<DistributionData.DistribType> distModel = new RmaListModel<DistributionData.DistribType>(false,
      new DistributionData.DistribType[]{DistributionData.DistribType.PearsonTypeIII, DistributionData.DistribType.Normal, 
      DistributionData.DistribType.GEV, DistributionData.DistribType.Kappa, DistributionData.DistribType.Empirical});
    _distCombo.setModel(distModel);
    label.setLabelFor(_distCombo);
    gbc.gridx = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
    
    pffPanel.add(_distCombo, gbc);

    // Panel to hold the different types of selectable distributions
    _distParamPanel = new JPanel(new CardLayout());
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 2;
    gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
    
    pffPanel.add(_distParamPanel, gbc);

    // plot panel
    HsHydroArtFreqPlotPanel plotPanel = new HsHydroArtFreqPlotPanel();
    gbc.gridx = 2;
    gbc.gridy = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.gridheight = 2;
    gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gbc.fill = java.awt.GridBagConstraints.BOTH;
    
    pffPanel.add(plotPanel, gbc);
    
    // Pearson Type III
    _pe3Panel = new HsHydroArtPe3Panel(new GridBagLayout(), plotPanel);
    _distParamPanel.add(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFPe3").getText(), _pe3Panel);

    // Normal
    _norPanel = new HsHydroArtNorPanel(new GridBagLayout(), plotPanel);
    _distParamPanel.add(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFNor").getText(), _norPanel);

    // GEV
    _gevPanel = new HsHydroArtFreqGEVPanel(new GridBagLayout(), plotPanel);
    _distParamPanel.add(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFGEV").getText(), _gevPanel);
  
    // Kappa
    _kapPanel = new HsHydroArtFreqKapPanel(new GridBagLayout(), plotPanel);
    _distParamPanel.add(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFKap").getText(), _kapPanel);

    // Empirical
    _empPanel = new HsHydroArtLinearEmpiricalPanel(new GridBagLayout(), plotPanel);
    _distParamPanel.add(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFEmp").getText(), _empPanel);

    return pffPanel;
  }
  
  /**
   * The map is held by reference, so later watershed events change the caller's map directly. A
   * null or empty map clears the cards. Otherwise the first key in the map's iteration order is
   * loaded.
   */
  public void fillPanel(Map<String, HsHydroArtFreqData> freq, HsHydrographAlt alt)
  {
    _alternative = alt;
    _frequencyData = freq;
    if (freq == null || freq.isEmpty())
    {
      fillCurvePanel(null);
    }
    else
    {
      String currentWatershed = _frequencyData.keySet().iterator().next();
      fillCurvePanel(currentWatershed);
    }
  }
  
  /**
   * Ignores null and non-frequency data. The data's watershed name must already be a key in the
   * map that fillPanel stored.
   */
  @Override
  public void fill(HsHydroArtData data)
  {
    if (data == null || !(data instanceof HsHydroArtFreqData))
    {
      return;
    }
     
    fillCurvePanel(((HsHydroArtFreqData)data).getWatershedName());
  }

  /**
   * With a null watershed, only the five cards are cleared; the duration controls, uncertainty
   * panel and combo keep their last contents. Otherwise the entry is pushed to the base panel, the
   * uncertainty panel, the combo and then each card.
   */
  void  fillCurvePanel(String watershed)
  {
    _currentWatershed = watershed;
    if (_currentWatershed == null)
    {
      _pe3Panel.fillPanel(null);
      _norPanel.fillPanel(null);
      _gevPanel.fillPanel(null);
      _kapPanel.fillPanel(null);
      _empPanel.fillPanel(null);
      return;
    }
    
    // The watershed must be a key of _frequencyData, or currentFreq is null.
    HsHydroArtFreqData currentFreq = _frequencyData.get(watershed);
    super.fill(currentFreq);

    
    _uncertPanel.fill(currentFreq, _distCombo);
    
    // _currentWatershed is already updated, so the combo listener compares against this entry's
    // own type and does not mark the parent modified.
    _distCombo.setSelectedItem(_frequencyData.get(_currentWatershed).getDistributionType());
    
    // Stores the combo's resulting selection back so the entry and the combo agree.
    currentFreq.setDistributionType((DistributionData.DistribType)_distCombo.getSelectedItem());
    _pe3Panel.fillPanel(currentFreq);
    _norPanel.fillPanel(currentFreq);
    _gevPanel.fillPanel(currentFreq);
    _kapPanel.fillPanel(currentFreq);
    _empPanel.fillPanel(currentFreq);
  }
  
  /**
   * Returns true without copying anything if fillPanel was never called. On the first clone
   * failure it logs the error and returns false, and entries copied before that stay in freq.
   */
  public boolean savePanel(Map<String, HsHydroArtFreqData> freq)
  {
    if (_frequencyData == null)
      return true;
    for (Map.Entry<String, HsHydroArtFreqData> data : _frequencyData.entrySet())
    {
      try
      {
        freq.put(data.getKey(), data.getValue().clone());
      } catch (CloneNotSupportedException e)
      {
        String errorMessage = HydrologicSamplingI18n.getI18n("HSPane.SeasonCantSave").getText();
        LOGGER.log(Level.SEVERE, errorMessage, e);
        return false;
      }
    }
    return true;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    // A "watershed" event with a null new value removes the old key. A null old value adds a new
    // entry whose sampling method follows the alternative. Both values present means a rename: the
    // entry under "A" is moved to "B" and its name is set to "B".
    if (evt != null && evt.getPropertyName().equals("watershed"))
    {
      if (evt.getNewValue() == null)
      {
        _frequencyData.remove(evt.getOldValue());
      }
      else
      {
        String watershed = (String)evt.getNewValue();
        if (evt.getOldValue() == null)
        {
          // Reads _alternative, so fillPanel must have supplied a non-null alternative before a
          // watershed is added.
          HsHydroArtFreqData newdata = new HsHydroArtFreqData(watershed, null);
          newdata.getDurationSamplingData().setSamplingMethod(_alternative.isMultipleDurationSampling()
                        ? DurationSamplingData.SamplingMethod.AllDurations
                        : DurationSamplingData.SamplingMethod.SingleDuration);
          _frequencyData.put(watershed, newdata);
        }
        else
        {
          HsHydroArtFreqData newdata = _frequencyData.get(evt.getOldValue());
          _frequencyData.remove(evt.getOldValue());
          newdata.setWatershedName(watershed);
          _frequencyData.put(watershed, newdata);
        }
      }
    }
    else if (evt != null && evt.getPropertyName().equals("clippingUpdated"))
    {
      // The clipping is applied to the four parametric cards; the empirical card is not updated.
      if (evt.getNewValue() != null && evt.getNewValue() instanceof ClipData)
      {
        ClipData data = (ClipData) evt.getNewValue();
        _pe3Panel.getClipPanel().updateClipping(data);
        _norPanel.getClipPanel().updateClipping(data);
        _gevPanel.getClipPanel().updateClipping(data);
        _kapPanel.getClipPanel().updateClipping(data);
      }
    }
    // Handle updates to EYR's in Uncertainty Panel
    else if (evt != null && "EYR_update".equals(evt.getPropertyName()))
    {
      // Only the visible parametric card is redrawn. Empirical falls to the default branch without
      // a redraw.
      if (_distCombo.getSelectedItem() == null)
        return;
      
      switch ((DistributionData.DistribType)_distCombo.getSelectedItem())
      {
        case PearsonTypeIII:
          _pe3Panel.redrawPlot();
          break;
        case Normal:
          _norPanel.redrawPlot();
          break;
        case GEV:
          _gevPanel.redrawPlot();
          break;
        case Kappa:
          _kapPanel.redrawPlot();
          break;
        default:
          break;
      }
    }
    else if (evt != null && "confidenceComputeOptionSwitched".equals(evt.getPropertyName()))
    {
      // Values that are not Boolean are ignored. The checkbox state is mirrored into the four
      // parametric cards.
      if (evt.getNewValue() == null || !(evt.getNewValue() instanceof Boolean))
        return;
      
      boolean isSelected = (Boolean)evt.getNewValue();
      _pe3Panel.programaticallySelectConfidencComputeCB(isSelected);
      _norPanel.programaticallySelectConfidencComputeCB(isSelected);
      _gevPanel.programaticallySelectConfidencComputeCB(isSelected);
      _kapPanel.programaticallySelectConfidencComputeCB(isSelected);
    }
  }
}
