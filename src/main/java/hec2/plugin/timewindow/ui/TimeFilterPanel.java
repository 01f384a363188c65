/*
 * Lets the user pick a time-filter kind from a combo box and edit it on a matching card. The
 * combo's item listener shows the card named by the chosen enum's toString, the same name each
 * sub-panel was added under. fillPanel routes an incoming filter to its sub-panel and selects its
 * kind, buildTimeFilter asks the selected sub-panel for a new filter, and savePanel hands that
 * filter to a GenericSetable. The Absolute and PartialOverride choices are offered only when their
 * system properties are true.
 */
package hec2.plugin.timewindow.ui;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import hec2.plugin.timewindow.GenericSetable;
import hec2.plugin.timewindow.filter.AbsoluteTimeFilter;
import hec2.plugin.timewindow.filter.NamedTimeFilter;
import hec2.plugin.timewindow.filter.NoOpTimeFilter;
import hec2.plugin.timewindow.filter.PartialOverrideFilter;
import hec2.plugin.timewindow.filter.RelativeTimeFilter;
import hec2.plugin.timewindow.filter.TimeFilterEnum;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;

import rma.swing.RmaJComboBox;
import rma.swing.RmaJPanel;

public class TimeFilterPanel extends AbstractEditorPanel
{

	private final RmaJComboBox comboBox = new RmaJComboBox();

	private RmaJPanel _cards = new RmaJPanel(new CardLayout());
	private RmaJPanel noopPanel = new RmaJPanel();
	private AbsoluteFilterPanel absolutePanel = new AbsoluteFilterPanel();
	/**
	 * There is one sub-panel per kind for the panel's lifetime, so an unselected card keeps
	 * whatever was last filled or typed into it.
	 */
	private RelativeFilterPanel relativePanel = new RelativeFilterPanel();
	private PartialOverrideFilterPanel partialPanel = new PartialOverrideFilterPanel();

	public TimeFilterPanel()
	{
		super();
		initComponents();
	}

	private void initComponents()
	{
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Row 1, which holds the cards, takes all extra height, while the combo row keeps its
		// preferred height.
		gridBagLayout.rowWeights = new double[]{0.0, 1.0};
		gridBagLayout.columnWeights = new double[]{1.0};
		setLayout(gridBagLayout);



		// The listener does not check the state change. JComboBox fires the deselect event for the
		// old item before the select event for the new one, so the new item's card ends up
		// showing.
		comboBox.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent evt)
			{
				CardLayout cl = (CardLayout)(_cards.getLayout());
				TimeFilterEnum item =  (TimeFilterEnum)evt.getItem();
				cl.show(_cards, item.toString());
			}
		});
		// Boolean.getBoolean is true only when the system property exists and equals "true"
		// ignoring case, so by default both override kinds are left out of the choices.
		boolean hasPartialOverride = Boolean.getBoolean("TimeWindowAdjustment.HasPartialOverride");
		comboBox.setName("comboBox");
		DefaultComboBoxModel model = new DefaultComboBoxModel(TimeFilterEnum.values());
		if(!hasPartialOverride)
		{
			model.removeElement(TimeFilterEnum.PartialOverride);
		}

		boolean hasAbsoluteOverride = Boolean.getBoolean("TimeWindowAdjustment.HasAbsoluteOverride");
		if(!hasAbsoluteOverride)
		{
			model.removeElement(TimeFilterEnum.Absolute);
		}
		comboBox.setModel(model);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(0, 0, 5, 0);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		gbc.gridy = 0;
		add(comboBox,gbc);

		_cards.setName("panel");
		GridBagConstraints gbc_1 = new GridBagConstraints();
		gbc_1.fill = GridBagConstraints.BOTH;
		gbc_1.gridx = 0;
		gbc_1.gridy = 1;
		add(_cards,gbc_1);
		// All four cards are added even when a kind was removed from the combo model, so fillPanel
		// can add that kind back and still find its card.
		_cards.add(noopPanel, TimeFilterEnum.NoOp.toString());
		_cards.add(absolutePanel, TimeFilterEnum.Absolute.toString());
		_cards.add(relativePanel, TimeFilterEnum.Relative.toString());
		_cards.add(partialPanel, TimeFilterEnum.PartialOverride.toString());
	}
	/**
	 * Returns a NoOpTimeFilter when nothing or a non-enum item is selected, and also for NoOp or
	 * any kind not listed in the switch.
	 */
	public NamedTimeFilter buildTimeFilter()
	{
		NamedTimeFilter retval = null;
		Object selectedItem = comboBox.getSelectedItem();
		if(selectedItem instanceof TimeFilterEnum) {
			TimeFilterEnum selected = (TimeFilterEnum) selectedItem;
			switch (selected) {
				case Absolute: {
					retval = absolutePanel.buildTimeFilter();
					break;
				}
				case Relative: {
					retval = relativePanel.buildTimeFilter();
					break;
				}
				case PartialOverride: {
					retval = partialPanel.buildTimeFilter();
					break;
				}
				default: {
					retval = new NoOpTimeFilter();
					break;
				}

			}
		}
		else
		{
			retval= new NoOpTimeFilter();
		}
		return retval;
	}

	@Override
	public String getTabname() {
		return null;
	}

	@Override
	public void fillPanel(NamedType dobj) {
		if(dobj instanceof NamedTimeFilter)
		{
			NamedTimeFilter filter = (NamedTimeFilter)dobj;
			TimeFilterEnum selected;
			if(filter instanceof AbsoluteTimeFilter)
			{
				AbsoluteTimeFilter abs = (AbsoluteTimeFilter) filter;
				absolutePanel.fillPanel(abs);
				selected = TimeFilterEnum.Absolute;
			}
			else if(filter instanceof RelativeTimeFilter)
			{
				RelativeTimeFilter rel = (RelativeTimeFilter) filter;
				relativePanel.fillPanel(rel);
				selected =TimeFilterEnum.Relative;
			}
			else if(filter instanceof PartialOverrideFilter)
			{
				PartialOverrideFilter rel = (PartialOverrideFilter) filter;
				partialPanel.fillPanel(rel);
				selected =TimeFilterEnum.PartialOverride;
			}
			else
			{
				selected = TimeFilterEnum.NoOp;
			}
			// If the chosen kind was removed from the combo model, it is added back so the
			// selection and the card can switch to it.
			DefaultComboBoxModel comboModel = (DefaultComboBoxModel) comboBox.getModel();
			if(comboModel.getIndexOf(selected) < 0)
			{
				comboModel.addElement(selected);
			}
			comboBox.setSelectedItem(selected);
		}
	}

	@Override
	public boolean savePanel(NamedType dobj) {
		if(dobj instanceof GenericSetable)
		{
			@SuppressWarnings("unchecked")
			GenericSetable<NamedTimeFilter> setable = (GenericSetable<NamedTimeFilter>) dobj;
			NamedTimeFilter filter = buildTimeFilter();
			setable.set(filter);
			return true;
		}
		return false;
	}

}
