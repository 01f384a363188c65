/*
 * A subclass calls addRow once per field in its constructor. fillPanel copies the facility's
 * values into the editors and savePanel copies them back, both walking the rows in the order they
 * were added. Only JComboBox and JTextComponent editors are handled; any other kind of editor
 * fails the cast.
 */
package hec2.fia.criticalinfrastructure.ui;

import hec2.fia.criticalinfrastructure.model.CriticalInfrastructure;
import hec2.fia.criticalinfrastructure.model.CriticalInfrastructureField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

/**
 * One tab of the critical infrastructure editor: a labelled row (text field or combo box) per
 * field of the selected facility, filled from it and saved back into it.
 */
public class CriticalInfrastructurePanel extends javax.swing.JPanel
{
	private final List<Row> mRows = new ArrayList<>();

	public CriticalInfrastructurePanel()
	{
		super(new GridBagLayout());
	}

	/** Adds the row of a field, labelled with the field's name. */
	protected void addRow(CriticalInfrastructureField field, JComponent editor, Function<CriticalInfrastructure, String> getter, BiConsumer<CriticalInfrastructure, String> setter)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		// The row index is the number of rows already added, so rows stack down the grid in call
		// order.
		gbc.gridy = mRows.size();
		gbc.insets = new Insets(2, 4, 2, 4);
		gbc.anchor = GridBagConstraints.WEST;
		add(new JLabel(field + ":"), gbc);
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(editor, gbc);
		mRows.add(new Row(editor, getter, setter));
	}

	public void fillPanel(CriticalInfrastructure ci)
	{
		for (Row row : mRows)
		{
			// A null facility clears every row: combo boxes get a null selection and text fields
			// an empty string.
			String value = ci != null ? row.mGetter.apply(ci) : null;
			if (row.mEditor instanceof JComboBox)
			{
				((JComboBox) row.mEditor).setSelectedItem(value);
			}
			else
			{
				((JTextComponent) row.mEditor).setText(value != null ? value.trim() : "");
			}
		}
	}

	public void savePanel(CriticalInfrastructure ci)
	{
		for (Row row : mRows)
		{
			// A value is always written: a null selection becomes "" and text is trimmed, so "
			// 12.5 " is stored as "12.5". ci must not be null, because each setter is a method
			// called on it.
			Object value = row.mEditor instanceof JComboBox ? ((JComboBox) row.mEditor).getSelectedItem() : ((JTextComponent) row.mEditor).getText();
			row.mSetter.accept(ci, value != null ? value.toString().trim() : "");
		}
	}

	/**
	 * Links one editor to the getter that fills it and the setter that saves it.
	 */
	private static class Row
	{
		final JComponent mEditor;
		final Function<CriticalInfrastructure, String> mGetter;
		final BiConsumer<CriticalInfrastructure, String> mSetter;

		Row(JComponent editor, Function<CriticalInfrastructure, String> getter, BiConsumer<CriticalInfrastructure, String> setter)
		{
			mEditor = editor;
			mGetter = getter;
			mSetter = setter;
		}
	}
}
