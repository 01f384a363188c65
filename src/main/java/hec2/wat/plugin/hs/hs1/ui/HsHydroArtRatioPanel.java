/*
 * Edits one value, the ratio of peak, for a single location's low-flow data through a labelled
 * decimal field. fill binds the panel to a data object and shows its ratio. A focus listener
 * writes the field's value back into that object whenever the field loses focus, so edits reach
 * the data without a separate save call.
 */
package hec2.wat.plugin.hs.hs1.ui;

import hec2.wat.plugin.hs.hs1.model.HsHydroArtLFlowData;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.GridBagConstraints;
import java.awt.LayoutManager;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.UIManager;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDecimalField;

public class HsHydroArtRatioPanel extends EnabledJPanel
{
	private static final long serialVersionUID = -3351243332220787973L;

	private RmaJDecimalField _ratioFld;

	private HsHydroArtLFlowData _loc;

	/**
	 * Constructor for HsHydroArtRatioPanel
	 */
	public HsHydroArtRatioPanel()
	{
		// This sets a Swing UI default for the whole application, so the click that closes any
		// popup menu is also passed on to the component beneath it.
		UIManager.put("PopupMenu.consumeEventOnClose", false);
		buildPanel();
		addListeners();
	}

	/**
	 * Constructor 
	 */
	public HsHydroArtRatioPanel(LayoutManager layout)
	{
		super(layout);
		UIManager.put("PopupMenu.consumeEventOnClose", false);
		buildPanel();
		addListeners();
	}

	private void buildPanel()
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;

		JLabel label= HydrologicSamplingI18n.getI18n("HSPanel.Label.Rat").createJLabel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.EAST;
		this.add(label,gbc);

		_ratioFld = new RmaJDecimalField();
		_ratioFld.setMinValue(0.0);
		gbc.gridx = 1;
		gbc.gridy = 0;
		// The field gets all the extra width since the label's weightx is 0.
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		this.add(_ratioFld,gbc);
	}

	/**
	 * Stores the field value into the current data when the field loses focus.
	 */
	private void addListeners()
	{
		_ratioFld.addFocusListener(new FocusListener() {
			   @Override
			   public void focusGained(FocusEvent e) {}
			   @Override
			   public void focusLost(FocusEvent e) 
			   {
				   _loc.setRatioOfPeak(_ratioFld.getValue());
			   }});
	}

	public void empty()
	{
		// Only the text is cleared; _loc still refers to the last filled data.
		_ratioFld.setText("");
	}

	public void fill(HsHydroArtLFlowData loc)
	{
		_loc = loc;
		_ratioFld.setValue(loc.getRatioOfPeak());
	}

	public double getData()
	{
		return _ratioFld.getValue();
	}
}
