package hec2.rts.editors;

import com.rma.client.Browser;
import com.rma.editors.PanelEditor;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import hec2.rts.client.RtsI18n;
import hec2.rts.model.TimeIncrementType;
import hec2.rts.model.TimeWindowDefaults;
import hec2.rts.model.Watershed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Edits the current watershed's default forecast time window: how far the simulation and the
 * extract start before the forecast time, how far the forecast runs after it, and whether those
 * times are moved to the start or end of their day. Saved into the watershed's defaults, which
 * are written with the watershed.
 */
public class ForecastDefaultTimeWindowPanel extends AbstractEditorPanel
{
	private final PanelEditor _parent;
	/**
	 * Index 0 is the simulation row, 1 the extract row, 2 the end row, following the labels order.
	 * fillPanel and savePanel depend on that order.
	 */
	private final JSpinner[] _amounts = new JSpinner[3];
	private final JComboBox<TimeIncrementType>[] _increments;
	private final JCheckBox _defaultTimesCheck;

	public ForecastDefaultTimeWindowPanel()
	{
		this(null);
	}

	@SuppressWarnings("unchecked")
	public ForecastDefaultTimeWindowPanel(PanelEditor parent)
	{
		super(new GridBagLayout());
		_parent = parent;
		// Java cannot create a generic array, so a raw array is made here, hence the unchecked
		// suppression.
		_increments = new JComboBox[3];
		String[] labels = {"DefaultTimeWindow.Label.Simulation", "DefaultTimeWindow.Label.Extract", "DefaultTimeWindow.Label.End"};
		GridBagConstraints gbc = new GridBagConstraints();
		// One constraints object is reused for every cell. GridBagLayout copies the constraints on
		// each add, so changing them afterwards does not move cells already added.
		gbc.insets = new Insets(5, 5, 0, 5);
		gbc.anchor = GridBagConstraints.WEST;
		for (int i = 0; i < labels.length; i++)
		{
			gbc.gridy = i;
			gbc.gridx = 0;
			add(new JLabel(RtsI18n.getI18n(labels[i]).getText()), gbc);
			gbc.gridx = 1;
			// Amounts are whole numbers from 0 to 9999 in steps of 1. The model holds Integers,
			// which the casts in savePanel rely on.
			_amounts[i] = new JSpinner(new SpinnerNumberModel(0, 0, 9999, 1));
			add(_amounts[i], gbc);
			gbc.gridx = 2;
			_increments[i] = new JComboBox<TimeIncrementType>(TimeIncrementType.values());
			add(_increments[i], gbc);
		}
		gbc.gridy = labels.length;
		gbc.gridx = 0;
		// The check box spans all three columns.
		gbc.gridwidth = 3;
		_defaultTimesCheck = RtsI18n.getI18n("DefaultTimeWindow.CheckBox.DefaultTimes").createJCheckBox();
		add(_defaultTimesCheck, gbc);
	}

	private static TimeWindowDefaults getDefaults()
	{
		Watershed watershed = (Watershed) Browser.getBrowserFrame().getCurrentProject();
		// The result is null when no project is open. The current project must be a Watershed, or
		// the cast throws.
		return watershed == null ? null : watershed.getForecastTimeWindowDefaults();
	}

	/** Shows the current watershed's defaults; the argument is not used. */
	public void fillPanel(Object obj)
	{
		TimeWindowDefaults defaults = getDefaults();
		if (defaults == null)
		{
			// With no watershed the fields keep whatever they showed before.
			return;
		}
		_amounts[0].setValue(defaults.getSimulationTimeAmount());
		_increments[0].setSelectedItem(defaults.getSimulationTimeIncrement());
		_amounts[1].setValue(defaults.getExtractTimeAmount());
		_increments[1].setSelectedItem(defaults.getExtractTimeIncrement());
		_amounts[2].setValue(defaults.getEndTimeAmount());
		_increments[2].setSelectedItem(defaults.getEndTimeIncrement());
		_defaultTimesCheck.setSelected(defaults.shouldDefaultTimesToStartEndofDay());
		// The flag is cleared so that freshly loaded values count as unedited.
		setModified(false);
	}

	@Override
	public void fillPanel(NamedType obj)
	{
		fillPanel((Object) obj);
	}

	/** Puts the shown values into the watershed's defaults and marks the watershed changed. */
	@Override
	public boolean savePanel(NamedType obj)
	{
		TimeWindowDefaults defaults = getDefaults();
		if (defaults == null)
		{
			// With no watershed nothing is stored, and false is returned.
			return false;
		}
		defaults.setSimulationTimeAmount((Integer) _amounts[0].getValue());
		defaults.setSimulationTimeIncrement((TimeIncrementType) _increments[0].getSelectedItem());
		defaults.setExtractTimeAmount((Integer) _amounts[1].getValue());
		defaults.setExtractTimeIncrement((TimeIncrementType) _increments[1].getSelectedItem());
		defaults.setEndTimeAmount((Integer) _amounts[2].getValue());
		defaults.setEndTimeIncrement((TimeIncrementType) _increments[2].getSelectedItem());
		defaults.setDefaultTimesToStartEndofDay(_defaultTimesCheck.isSelected());
		// The current project is marked changed so the new defaults are written when the watershed
		// is saved.
		Browser.getBrowserFrame().getCurrentProject().setModified(true);
		setModified(false);
		return true;
	}
}
