/*
 * Shows a validate tab inside the alternative editor. Pressing the check button copies the
 * editor's current form into a scratch SdiAlt, runs its validation and lists every message in a
 * read-only text area. A successful run disables the button and records the maximum simulation
 * lifecycles and years per lifecycle. fillPanel seeds those limits from a loaded alternative, and
 * savePanel writes them back along with the validation flag. The enabled state of the check button
 * is the only record of whether validation is still needed.
 */
package hec2.wat.plugin.sdi.editor;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import hec2.wat.plugin.sdi.model.SdiAlt;
import hec2.wat.plugin.sdi.model.ValidationResults;
import hec2.wat.plugin.sdi.util.SdiI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.swing.RmaInsets;
import rma.swing.RmaJTextArea;

public class SdiValidatePanel extends AbstractEditorPanel
{
	private SdiEditor _editor;
	private String _tabName;
	private SdiAlt _alt;
	/**
	 * Enabled means the alternative still needs validation, and savePanel saves exactly this
	 * state.
	 */
	private JButton _checkButton;
	private RmaJTextArea _messagesTxt;
	@SuppressWarnings("unused")
	private Object _radioAL; //not aware of it being used right now
	/**
	 * Both limits stay 0 until fillPanel or a successful validation sets them.
	 */
	private int _maxSimLifecycles = 0;
	private int _maxSimYearsPerLifecycle = 0;

	public SdiValidatePanel(SdiEditor sdiEditor)
	{
		super(new GridBagLayout());
		_editor = sdiEditor;
		// The listeners are added after buildControls because they use the button it creates.
		buildControls();
		addListeners();
	}

	private void buildControls()
	{
		_tabName = SdiI18n.getI18n("ValPanel.Title").getText(); //$NON-NLS-1$
		_checkButton = SdiI18n.getI18n("ValPanel.Button.Check").createJButton(); //$NON-NLS-1$

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_checkButton, gbc);

		_messagesTxt = new RmaJTextArea();
		_messagesTxt.setEditable(false);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// The button keeps its natural size, while the scroll pane below takes all extra space
		// through its weights of 1.0.
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5555;
		add(new JScrollPane(_messagesTxt), gbc);
	}

	private void addListeners()
	{
		_checkButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				validateAction();
			}
		});

		// Reacts to tab switches in the editor, but calls checkEditorState only when this panel
		// becomes the selected tab.
		_editor.getTabbedPane().addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				if (_editor.getTabbedPane().getSelectedComponent() == SdiValidatePanel.this)
				{
					checkEditorState();
				}
			}
		});
	}

	protected void validateAction()
	{
		_messagesTxt.clearPerformed();
		
		// The check fills a fresh object from the form, so this method never touches the
		// alternative held in _alt.
		SdiAlt tmpAlt = new SdiAlt();
		_editor.saveForm(tmpAlt);
		// The editor is marked modified after every check, whether or not the check succeeds.
		_editor.setModified(true);
		
		ValidationResults results = tmpAlt.validateData();
		List<ValidationResults.Message> messages = results.getMessages();
		// Messages are appended in order, one per line, with no mark telling errors from other
		// messages.
		for (int i=0; i<messages.size(); i++)
		{
			_messagesTxt.append(messages.get(i).msg);
			_messagesTxt.append("\n");
		}
		// Only an error-free result clears the need for validation; a failed run leaves the button
		// enabled and keeps the earlier limits.
		if (results.wasSuccessful())
		{
			setNeedsValidation(false);
			_maxSimLifecycles = tmpAlt.getMaxSimLifecycles();
			_maxSimYearsPerLifecycle = tmpAlt.getMaxSimYearsPerLifeCycle();
		}
	}

	protected void checkEditorState()
	{
	}

	/**
	 * Returns the title for this panel.
	 */
	public String getTabname()
	{
		return _tabName;
	}

	public void fillPanel(NamedType dobj)
	{
		if (!(dobj instanceof SdiAlt)) return;
		_alt = (SdiAlt) dobj;

		_maxSimLifecycles = _alt.getMaxSimLifecycles();
		_maxSimYearsPerLifecycle = _alt.getMaxSimYearsPerLifeCycle();
		setModified(false);
	}

	/**
	 * Stores the validation state and simulation limits in the data object.
	 */
	public boolean savePanel(NamedType dobj)
	{
		// Falls back to the alternative from fillPanel when dobj is not an SdiAlt; with neither,
		// nothing is stored but true is still returned.
		SdiAlt alt = _alt;
		if (dobj instanceof SdiAlt)
		{
			alt = (SdiAlt)dobj;
		}
		if (alt == null) return true;
		alt.setNeedsValidation(_checkButton.isEnabled());
		alt.setMaxSimLifecycles(_maxSimLifecycles);
		alt.setMaxSimYearsPerLifecycle(_maxSimYearsPerLifecycle);

		return true;
	}

	public void setNeedsValidation(boolean needsVal)
	{
		_checkButton.setEnabled(needsVal);
		// Only a request to validate again clears the old messages; disabling the button leaves
		// them shown.
		if (needsVal) _messagesTxt.clearPerformed();
	}
}
