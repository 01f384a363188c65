package hec2.fia.ui.inventory;

import hec.gui.AbstractEditorPanel;

import java.awt.Color;

import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTextField;

/**
 * Each setTextColor overload uses the same scheme: red as the change color, and black text when
 * last is true, otherwise blue.
 */
public abstract class AbstractStructurePanel extends AbstractEditorPanel
{
	/**
	 * A convenience method that adjusts the color as specified by the type of field.
	 * @param text
	 * @param last
	 */
	protected void setTextColor(RmaJTextField text, boolean last)
	{
		text.setChangeColor(Color.red);
		if (last)
		{
			text.setForeground(Color.black);
		}
		else
		{
			text.setForeground(Color.blue);
		}
	}

	/**
	 * A convenience method that adjusts the color as specified by the type of field.
	 * @param text
	 * @param last
	 */
	protected void setTextColor(RmaJComboBox text, boolean last)
	{
		text.setChangeColor(Color.red);
		if (last)
		{
			text.setForeground(Color.black);
		}
		else
		{
			text.setForeground(Color.blue);
		}
	}

	/**
	 * A convenience method that adjusts the color as specified by the type of field.
	 * @param text
	 * @param last
	 */
	protected void setTextColor(RmaJRadioButton text, boolean last)
	{
		text.setChangeColor(Color.red);
		if (last)
		{
			text.setForeground(Color.black);
		}
		else
		{
			text.setForeground(Color.blue);
		}
	}

	/**
	 * A convenience method that adjusts the color as specified by the type of field.
	 * @param text
	 * @param last
	 */
	protected void setTextColor(RmaJCheckBox text, boolean last)
	{
		text.setChangeColor(Color.red);
		if (last)
		{
			text.setForeground(Color.black);
		}
		else
		{
			text.setForeground(Color.blue);
		}
	}
}
