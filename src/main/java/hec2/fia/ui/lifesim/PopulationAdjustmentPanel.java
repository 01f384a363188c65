/*
 * setData stores the impact area; fillPanel copies its factor into the field, and savePanel copies
 * the field back. NEGATIVE_INFINITY serves as the marker for no factor in both directions.
 */
package hec2.fia.ui.lifesim;

import hec2.fia.model.ImpactArea2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;

import rma.swing.RmaJDecimalField;
import rma.util.RMAConst;

/**
 * Impact-area dialog tab: the factor the populations of the structures in the impact area are
 * multiplied by in the life-loss compute. An empty field leaves the populations unadjusted.
 */
public class PopulationAdjustmentPanel extends javax.swing.JPanel
{
	private final RmaJDecimalField _adjustmentField = new RmaJDecimalField();
	private ImpactArea2 _impactArea;

	public PopulationAdjustmentPanel()
	{
		super(new GridBagLayout());
		JLabel label = new JLabel("Population Adjustment Factor:");
		label.setLabelFor(_adjustmentField);
		Insets insets = new Insets(5, 5, 5, 5);
		add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets, 0, 0));
		add(_adjustmentField, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
	}

	public void setData(ImpactArea2 impactArea)
	{
		_impactArea = impactArea;
	}

	public void fillPanel()
	{
		// Having no impact area is treated as having no factor. Any value that
		// RMAConst.isValidValue rejects clears the field instead of showing a number.
		double adjustment = _impactArea != null ? _impactArea.getPopulationAdjustment() : Double.NEGATIVE_INFINITY;
		_adjustmentField.setValue(RMAConst.isValidValue(adjustment) ? (Object) adjustment : null);
	}

	public boolean savePanel()
	{
		if (_impactArea != null)
		{
			// An empty field is stored as NEGATIVE_INFINITY, the same marker fillPanel reads back
			// as empty. For example, clearing a factor of 1.2 saves -Infinity. Without an impact
			// area nothing is written, but true is still returned.
			_impactArea.setPopulationAdjustment(_adjustmentField.getValueUndefined(Double.NEGATIVE_INFINITY));
		}
		return true;
	}
}
