/*
 * Loads a structure's northing and easting into two decimal fields and writes back only the fields
 * the user changed. fillPanel sets the fields with modified events suppressed, then clears the
 * modified flags so that loading never counts as an edit. The watershed combo is refilled from the
 * provider on every fill and whenever a provider is set. savePanel writes into the structure it is
 * given, or into the last one filled when given null.
 */
package hec2.fia.ui.inventory;

import hec.lang.NamedType;

import hec2.fia.model.IGlobalStructureContainer;
import hec2.fia.model.IStructure;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.DecimalFormat;
import java.util.List;

import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJLabel;

/**
 * Structure editor tab for where the structure stands: its northing and easting in the study's
 * coordinate system (ST_NORTH, ST_EAST), and the study's watersheds from the provider the editor
 * hands in.
 */
public class StructureLocationPanel extends AbstractStructurePanel
{
	/**
	 * Supplies the names of the study's watersheds; asked again at every fill.
	 */
	public interface WatershedProvider
	{
		public List<String> getWatershedNames();
	}

	private final static String TAB_NAME = "Location";

	RmaJLabel _northingLabel = new RmaJLabel("Northing:");
	RmaJLabel _eastingLabel = new RmaJLabel("Easting:");
	RmaJLabel _watershedLabel = new RmaJLabel("Watershed:");
	RmaJDecimalField _northingTxt = new RmaJDecimalField();
	RmaJDecimalField _eastingTxt = new RmaJDecimalField();
	RmaJComboBox _watershedCombo = new RmaJComboBox();

	/**
	 * Last structure passed to fillPanel and the target of savePanel(null); it stays null until
	 * the first fill with an IStructure.
	 */
	private IStructure _struct = null;
	private WatershedProvider _watershedProvider = null;

	public StructureLocationPanel()
	{
		buildControls();
	}

	public String getTabname()
	{
		return TAB_NAME;
	}

	public void setWatershedProvider(WatershedProvider provider)
	{
		_watershedProvider = provider;
		// The combo is refilled at once, so a provider set after a fill still shows its names; a
		// null provider empties the combo.
		fillWatershedCombo();
	}

	public void fillPanel(NamedType dobj)
	{
		// A non-structure argument leaves the fields and _struct as they were.
		if (!(dobj instanceof IStructure))
		{
			return;
		}
		try
		{
			// Paired with the finally block, which re-enables events and clears the flags even if
			// a structure getter throws.
			setIgnoreModifiedEvents(true);
			_struct = (IStructure)dobj;
			_northingTxt.setValue(_struct.getNorthing());
			_eastingTxt.setValue(_struct.getEasting());
			fillWatershedCombo();
			if (_struct instanceof IGlobalStructureContainer)
			{
				IGlobalStructureContainer gsc = (IGlobalStructureContainer)_struct;
				// Only container structures get coloured by their match flags; for a plain
				// structure the fields keep whatever colour they already had.
				setTextColor(_northingTxt, gsc.getNorthingMatch());
				setTextColor(_eastingTxt, gsc.getEastingMatch());
			}
		}
		finally
		{
			clearModified();
			setIgnoreModifiedEvents(false);
		}
	}

	public boolean savePanel(NamedType dobj)
	{
		IStructure structure = null;
		// A null argument saves into the structure last given to fillPanel.
		if (dobj == null)
		{
			structure = _struct;
		}
		else if (dobj instanceof IStructure)
		{
			structure = (IStructure)dobj;
		}
		// This happens for a non-structure argument, or for null before any fill: nothing is
		// written, yet success is reported.
		if (structure == null)
		{
			return true;
		}
		// Only the coordinates the user changed are written back.
		if (_northingTxt.isModified())
		{
			structure.setNorthing(_northingTxt.getValue());
		}
		if (_eastingTxt.isModified())
		{
			structure.setEasting(_eastingTxt.getValue());
		}
		// Clearing after the write means a second save with no new edits writes nothing.
		clearModified();
		return true;
	}

	private void fillWatershedCombo()
	{
		_watershedCombo.removeAllItems();
		List<String> names = _watershedProvider == null ? null : _watershedProvider.getWatershedNames();
		if (names != null)
		{
			for (String name : names)
			{
				_watershedCombo.addItem(name);
			}
		}
		// The combo is disabled when there is no provider, or when the provider returns null or an
		// empty list.
		_watershedCombo.setEnabled(_watershedCombo.getItemCount() > 0);
	}

	private void clearModified()
	{
		_northingTxt.setModified(false);
		_eastingTxt.setModified(false);
	}

	private void buildControls()
	{
		setLayout(new GridBagLayout());
		// Coordinates are kept with six decimals in the inventory.
		_northingTxt.setDecimalFormat(new DecimalFormat("0.######"));
		_eastingTxt.setDecimalFormat(new DecimalFormat("0.######"));
		_northingLabel.setLabelFor(_northingTxt);
		_eastingLabel.setLabelFor(_eastingTxt);
		_watershedLabel.setLabelFor(_watershedCombo);

		JPanel panel = new JPanel(new GridBagLayout());
		RmaJLabel[] labels = {_northingLabel, _eastingLabel, _watershedLabel};
		java.awt.Component[] fields = {_northingTxt, _eastingTxt, _watershedCombo};
		// Labels and fields are paired by index. Row i puts the label in column 0 with no stretch
		// and the field in column 1 with all the horizontal weight.
		for (int i = 0; i < labels.length; ++i)
		{
			panel.add(labels[i], new GridBagConstraints(0, i, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, RmaInsets.insets(5, 5, 0, 5), 0, 0));
			panel.add(fields[i], new GridBagConstraints(1, i, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, RmaInsets.insets(5, 5, 0, 5), 0, 0));
		}
		// The inner panel fills only horizontally and is anchored northwest, so extra height stays
		// empty below the rows.
		add(panel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, RmaInsets.insets(5, 5, 5, 5), 0, 0));
	}
}
