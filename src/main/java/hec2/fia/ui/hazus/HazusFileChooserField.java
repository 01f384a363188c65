package hec2.fia.ui.hazus;

import com.rma.swing.RmaFileChooserField;

/**
 * Path field of a HAZUS database file: a text field whose browse button opens a file chooser
 * showing the filters set (the one set selected), the chosen path put in the field.
 */
public class HazusFileChooserField extends RmaFileChooserField
{
	public HazusFileChooserField()
	{
		// Adds nothing to RmaFileChooserField.
		super();
	}
}
