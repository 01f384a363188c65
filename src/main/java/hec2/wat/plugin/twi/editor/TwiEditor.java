/*
 * Builds a non-modal selector editor for TWI alternatives with one Time tab. The tab shows one
 * radio button for each StartDate value, plus a text field for the Other date. fillPanel copies an
 * alternative's start date into these controls, and savePanel copies the selection back.
 */
package hec2.wat.plugin.twi.editor;

import hec.gui.AbstractEditorPanel;
import hec.gui.SelectorPanelEditor;
import hec.lang.NamedType;

import hec2.wat.plugin.twi.model.TwiAlt;
import hec2.wat.plugin.twi.util.TwiI18n;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * The editor of a TWI alternative: its Time tab chooses the start date of the time windows.
 */
public class TwiEditor extends SelectorPanelEditor
{
	private static final long serialVersionUID = 1L;

	public TwiEditor()
	{
		this(null);
	}

	public TwiEditor(Object parent)
	{
		super(parent, false);
		setTitle(TwiI18n.getI18n("TwiEditor.Title").getText());
		addPanel(new TimePanel());
		pack();
		setLocationRelativeTo(getParent());
	}

	/**
	 * The start date of the time windows: the simulation's, the water year's, the calendar year's
	 * or another day ("01Mar").
	 */
	public static class TimePanel extends AbstractEditorPanel
	{
		private static final long serialVersionUID = 1L;
		/**
		 * Indexed by StartDate ordinal, so fillPanel and savePanel map enum values straight to
		 * their buttons.
		 */
		private final JRadioButton[] _radios = new JRadioButton[TwiAlt.StartDate.values().length];
		private final JTextField _otherDate = new JTextField(8);

		public TimePanel()
		{
			JPanel startPanel = new JPanel(new GridLayout(0, 1));
			startPanel.setBorder(new TitledBorder(TwiI18n.getI18n("TimePanel.StartDatePanel.Title").getText()));
			ButtonGroup group = new ButtonGroup();
			for ( TwiAlt.StartDate sd : TwiAlt.StartDate.values() )
			{
				JRadioButton radio = new JRadioButton(TwiI18n.getI18n("TimePanel.StartDatePanel.Radio." + sd.name()).getText());
				radio.setName(sd.name());
				// Any radio's change re-reads the Other button, so the text field is enabled only
				// while Other is selected.
				radio.addItemListener(e -> _otherDate.setEnabled(_radios[TwiAlt.StartDate.Other.ordinal()].isSelected()));
				group.add(radio);
				_radios[sd.ordinal()] = radio;
				if ( sd == TwiAlt.StartDate.Other )
				{
					// Other shares a row with its text field, laid out with no gaps.
					JPanel other = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
					other.add(radio);
					other.add(_otherDate);
					startPanel.add(other);
				}
				else
					startPanel.add(radio);
			}
			_otherDate.setName("_otherDate");
			add(startPanel);
		}

		@Override
		public String getTabname()
		{
			return TwiI18n.getI18n("TimePanel.Title").getText();
		}

		@Override
		public void fillPanel(NamedType nt)
		{
			if ( !(nt instanceof TwiAlt) )
				return;
			TwiAlt alt = (TwiAlt) nt;
			_radios[alt.getStartDate().ordinal()].setSelected(true);
			_otherDate.setText(alt.getOtherStartDate());
			// Set directly, because selecting a radio that is already selected fires no item
			// event.
			_otherDate.setEnabled(alt.getStartDate() == TwiAlt.StartDate.Other);
		}

		@Override
		public boolean savePanel(NamedType nt)
		{
			if ( !(nt instanceof TwiAlt) )
				return false;
			TwiAlt alt = (TwiAlt) nt;
			// With no radio selected the start date is left unchanged; the trimmed Other text is
			// saved whichever radio is selected.
			for ( TwiAlt.StartDate sd : TwiAlt.StartDate.values() )
			{
				if ( _radios[sd.ordinal()].isSelected() )
					alt.setStartDate(sd);
			}
			alt.setOtherStartDate(_otherDate.getText().trim());
			return true;
		}
	}
}
