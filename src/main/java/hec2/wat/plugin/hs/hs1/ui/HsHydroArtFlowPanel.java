/*
 * Builds the flow or stage frequency-curve editor. It holds a distribution combo box, a card panel
 * with one parameter panel per distribution, a shared plot panel and an uncertainty panel below
 * them. fill hands one HsHydroArtFlowData to every sub-panel and then selects the distribution
 * stored in that data. Choosing in the combo flips the card, redraws that card's plot and writes
 * the choice back into the data. Property change events from the parameter and uncertainty panels
 * come back here to redraw the shown curve, mirror the confidence checkbox across panels, or
 * refill the uncertainty panel. The plot panel calls back into this panel to learn whether the
 * data is flow or stage, and linear or log.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec2.wat.plugin.hs.hs1.model.DistributionData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtData;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtFlowData;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;
import rma.util.RMAUtil;

public class HsHydroArtFlowPanel extends HsHydroArtSeasonalFrequencyPanel implements PropertyChangeListener
{
	private static final long serialVersionUID = 2903152150492697292L;
	/**
	 * Lists the six distributions in the same order the cards are added to _distParamPanel, so a
	 * combo index is also a card index.
	 */
	private RmaJComboBox<DistributionData.DistribType> _distCombo;
	private JPanel _distParamPanel;
	private HsHydroArtNorPanel _normPanel;
	private HsHydroArtFlowLognPanel _lnoPanel;
	private HsHydroArtPe3Panel _p3Panel;
	private HsHydroArtFlowLP3Panel _lp3Panel;
	private HsHydroArtFlowGEVPanel _gevPanel;
	private HsHydroArtFlowEmpiricalPanel _empPanel;
	private UncertaintyPanel _uncertPanel;

	/**
	 * Shared by all six parameter panels; it calls back into isFlow and isLinearDist.
	 */
	private HsHydroArtFlowPlotPanel _plotPanel;

	/**
	 * Null until fill accepts flow data, so isFlow and isLinearDist must not be called before
	 * then.
	 */
	private HsHydroArtFlowData _flowData;

	public HsHydroArtFlowPanel()
	{
		super(new GridBagLayout());

		// This is a global Swing default, so whichever panel was constructed most recently decides
		// it for every popup; the frequency distribution panels set it to true.
		UIManager.put("PopupMenu.consumeEventOnClose", false);
		buildPanel();
		addListeners();
	}

	public HsHydroArtFlowPanel(LayoutManager layout)
	{
		super(layout);

		UIManager.put("PopupMenu.consumeEventOnClose", false);
		buildPanel();
		addListeners();
	}

	protected void addListeners()
	{
		_distCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				distComboChangedAction();
			}
		});
	}

	protected void distComboChangedAction()
	{
		// Cards are looked up by the selected type's string form, so that string must equal the
		// name each card was added under in buildDistPanel.
		CardLayout layout = (CardLayout) _distParamPanel.getLayout();
		layout.show(_distParamPanel, _distCombo.getSelectedItem().toString());
		_distParamPanel.requestFocus();
		// Marks the enclosing editor as changed on every combo change, including the one fill
		// causes.
		RMAUtil.setParentModified(this);
		int selectedIndex = _distCombo.getSelectedIndex();
		// Picks the card by index: selecting GEV, index 4, gives _gevPanel, the fifth card added.
		// The bound check skips the redraw when no card exists at that index.
		if (_distParamPanel.getComponents().length > selectedIndex)
		{
			HsHydroArtDistribPanel panel = (HsHydroArtDistribPanel) _distParamPanel.getComponent(_distCombo
					.getSelectedIndex());
			// Only some panels have a clip panel attached.
			if (panel.getClipPanel() != null)
			{
				panel.getClipPanel().updateCheckboxes();
			}
			panel.redrawPlot();
		}
		// Writes the choice back only after fill has supplied data and only when an item is
		// actually selected.
		if ((_flowData != null) && (_distCombo.getSelectedIndex() > -1))
		{
			_flowData.setDistributionType((DistributionData.DistribType) _distCombo.getSelectedItem());
		}
	}

	protected void buildPanel()
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 2;
		gbc.gridheight = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// The distribution area spans rows 0 and 1 and grows only sideways; the uncertainty panel
		// in row 2 takes all spare height.
		JPanel panel = buildDistPanel();
		add(panel, gbc);

		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		_uncertPanel = new UncertaintyPanel(true);
		// Its events, such as distLinearityChanged, reach propertyChange.
		_uncertPanel.addPropertyChangeListener(this);
		add(_uncertPanel, gbc);
	}

	/**
	 * Kept as a field so fill can retitle the border with the data's parameter name.
	 */
	JPanel pffPanel = null;

	private JPanel buildDistPanel()
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;

		pffPanel = new JPanel(new GridBagLayout());

		MessageFormat mf = new MessageFormat(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFCurve2").getText());
		// Until fill runs, the title's placeholder is filled with an empty string.
		pffPanel.setBorder(BorderFactory.createTitledBorder(mf.format(new String[] {""})));

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 5;
		gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// The duration controls span the full width of row 0, above the combo.
		pffPanel.add(buildDurationPanel(), gbc);

		JLabel label = HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFDist").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		pffPanel.add(label, gbc);

		_distCombo = new RmaJComboBox<DistributionData.DistribType>();
		RmaListModel<DistributionData.DistribType> distModel = new RmaListModel<DistributionData.DistribType>(false,
				new DistributionData.DistribType[] { DistributionData.DistribType.Normal,
						DistributionData.DistribType.LogNormal, DistributionData.DistribType.PearsonTypeIII,
						DistributionData.DistribType.LogPearsonTypeIII, DistributionData.DistribType.GEV,
						DistributionData.DistribType.Empirical });
		_distCombo.setModel(distModel);
		label.setLabelFor(_distCombo);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		pffPanel.add(_distCombo, gbc);

		_distParamPanel = new JPanel(new CardLayout());
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		pffPanel.add(_distParamPanel, gbc);

		// The plot sits to the right of the combo and the cards, spanning rows 1 and 2.
		_plotPanel = new HsHydroArtFlowPlotPanel(this);
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.gridwidth = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridheight = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		pffPanel.add(_plotPanel, gbc);

		// Every card shares the one plot panel, and each is registered so that its property events
		// reach propertyChange.
		_normPanel = new HsHydroArtNorPanel(new GridBagLayout(), _plotPanel);
		_distParamPanel.add(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFNor").getText(), _normPanel);

		_normPanel.addPropertyChangeListener(this);

		_lnoPanel = new HsHydroArtFlowLognPanel(new GridBagLayout(), _plotPanel);
		_distParamPanel.add(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFLNo").getText(), _lnoPanel);

		_lnoPanel.addPropertyChangeListener(this);

		_p3Panel = new HsHydroArtPe3Panel(new GridBagLayout(), _plotPanel);

		_distParamPanel.add(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFPe3").getText(), _p3Panel);

		_p3Panel.addPropertyChangeListener(this);

		_lp3Panel = new HsHydroArtFlowLP3Panel(new GridBagLayout(), _plotPanel);

		_distParamPanel.add(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFLP3").getText(), _lp3Panel);
		_lp3Panel.addPropertyChangeListener(this);

		_gevPanel = new HsHydroArtFlowGEVPanel(new GridBagLayout(), _plotPanel);
		_distParamPanel.add(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFGEV").getText(), _gevPanel);

		_gevPanel.addPropertyChangeListener(this);

		_empPanel = new HsHydroArtFlowEmpiricalPanel(new GridBagLayout(), _plotPanel);
		_distParamPanel.add(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFEmp").getText(), _empPanel);

		_empPanel.addPropertyChangeListener(this);

		return pffPanel;
	}


	public void fill(HsHydroArtData loc)
	{
		// Data that is not flow data is ignored, leaving the panel and _flowData unchanged.
		if ((loc == null) || !(loc instanceof HsHydroArtFlowData))
		{
			return;
		}
		super.fill(loc);
		
		// Stored before the sub-panels are filled, so any plot redraw that asks isFlow or
		// isLinearDist during filling finds it set.
		_flowData = (HsHydroArtFlowData) loc;

		// The uncertainty panel is given the combo as well as the data.
		_uncertPanel.fill(_flowData, _distCombo);
		MessageFormat mf = new MessageFormat(HydrologicSamplingI18n.getI18n("HSPanel.Label.PFFCurve2").getText());
		pffPanel.setBorder(BorderFactory.createTitledBorder(mf.format(new String[] {_flowData.getParameter()
				.getParameter()})));

		_normPanel.fillPanel(_flowData);

		_lp3Panel.fillPanel(_flowData);
		_p3Panel.fillPanel(_flowData);
		_lnoPanel.fillPanel(_flowData);
		_gevPanel.fillPanel(_flowData);
		_empPanel.fillPanel(_flowData);

		// Done last, so when the selection changes the item listener shows and redraws a card
		// whose data is already filled; it also writes the same type back into _flowData.
		_distCombo.setSelectedItem(_flowData.getDistributionType());
	}

	public boolean isLinearDist()
	{
		return _flowData.isLinearDistribution();
	}

	public boolean isFlow()
	{
		// Stage data counts as not flow; all other data is treated as flow.
		return !_flowData.isStageData();
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		// EYR_update redraws only the plot of the distribution currently shown.
		if ((evt != null) && "EYR_update".equals(evt.getPropertyName()))
		{
			if (_distCombo.getSelectedItem() == null)
			{
				return;
			}
			switch ((DistributionData.DistribType) _distCombo.getSelectedItem()) {
			case PearsonTypeIII:
				_p3Panel.redrawPlot();
				break;
			case LogPearsonTypeIII:
				_lp3Panel.redrawPlot();
				break;
			case Normal:
				_normPanel.redrawPlot();
				break;
			case LogNormal:
				_lnoPanel.redrawPlot();
				break;
			case GEV:
				_gevPanel.redrawPlot();
				break;
			// Empirical, like any other unlisted type, gets no redraw here.
			default:
				break;
			}
		}
		else if ((evt != null) && "confidenceComputeOptionSwitched".equals(evt.getPropertyName()))
		{
			// Mirrors a confidence checkbox toggle onto the five parametric panels and leaves the
			// empirical panel out. A new value that is not a Boolean is ignored.
			if ((evt.getNewValue() != null) && (evt.getNewValue() instanceof Boolean))
			{
				boolean isSelected = ((Boolean) evt.getNewValue()).booleanValue();
				_normPanel.programaticallySelectConfidencComputeCB(isSelected);
				_lnoPanel.programaticallySelectConfidencComputeCB(isSelected);
				_p3Panel.programaticallySelectConfidencComputeCB(isSelected);
				_lp3Panel.programaticallySelectConfidencComputeCB(isSelected);
				_gevPanel.programaticallySelectConfidencComputeCB(isSelected);
			}
		}
		else if ((evt != null) && "distLinearityChanged".equals(evt.getPropertyName()))
		{
			// Refills the uncertainty panel so that it reflects the changed linearity.
			_uncertPanel.fill(_flowData, _distCombo);
		}
	}



}
