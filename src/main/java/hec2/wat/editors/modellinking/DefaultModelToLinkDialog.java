package hec2.wat.editors.modellinking;

import hec2.plugin.editors.modellinking.MatchedProgramOrderItem;
import hec2.wat.util.WatI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.WindowConstants;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.list.RmaListModel;

/**
 * Asks which of the models computed before the selected one the editor's inputs link to by
 * default. OK keeps the model picked (with none picked the dialog stays open); Cancel or closing
 * drops it.
 */
public class DefaultModelToLinkDialog extends RmaJDialog
{
	private RmaJComboBox<Object> _defaultModelToLinkToCombo;
	private ButtonCmdPanel _cmdPanel;
	/**
	 * Starts true so any way out other than OK with a model picked counts as canceled.
	 */
	private boolean _canceled = true;

	public DefaultModelToLinkDialog()
	{
	}

	public DefaultModelToLinkDialog(ModelLinkingEditor parent, MatchedProgramOrderItem selectedItem)
	{
		// Modal, so showing it blocks the caller until a button or closing hides it; then
		// isCanceled can be read.
		super(parent, true);
		setTitle(WatI18n.getI18n("ModelLinkingEditor.DefaultModelToLink").getText());
		getContentPane().setLayout(new GridBagLayout());
		JLabel label = WatI18n.getI18n("ModelLinkingEditor.DefaultModelToLink").createJLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);
		_defaultModelToLinkToCombo = new RmaJComboBox<Object>();
		label.setLabelFor(_defaultModelToLinkToCombo);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(_defaultModelToLinkToCombo, gbc);
		// 12 is OK (8) plus Cancel (4), the two ids the listener below tells apart.
		_cmdPanel = new ButtonCmdPanel(12);
		getContentPane().add(_cmdPanel, gbc);
		// With no selected item the combo stays empty, so OK can never close the dialog; only
		// Cancel or closing can.
		if (selectedItem != null)
		{
			List<MatchedProgramOrderItem> before = parent.getMPoiBefore(parent.getAllMatchedProgramOrderItem(), selectedItem);
			RmaListModel<Object> model = new RmaListModel<Object>(false);
			for (MatchedProgramOrderItem mpoi : before)
			{
				model.addElement(mpoi);
			}
			// Nothing starts picked, so the user must choose a model before OK works.
			model.setSelectedItem(null);
			_defaultModelToLinkToCombo.setModel(model);
		}
		// the button panel reports its command in the event id: 4 is cancel and 8 is OK
		_cmdPanel.addCmdPanelListener(e -> {
			// OK with nothing picked is ignored and the dialog stays open; Cancel always hides it.
			if (e.getID() == 4 || _defaultModelToLinkToCombo.getSelectedItem() != null)
			{
				_canceled = e.getID() == 4;
				setVisible(false);
			}
		});
		// Closing is routed through the listener below so it marks the dialog canceled.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				_canceled = true;
				setVisible(false);
			}
		});
		pack();
		// some extra width so the models' names show in full
		setSize(getWidth() + 150, getHeight());
		setLocationRelativeTo(getParent());
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	/** The model picked in the dialog. */
	public Object getDefaultModelToLink()
	{
		// Null when nothing is picked, which is always the case after Cancel or closing with no
		// choice made.
		return _defaultModelToLinkToCombo.getSelectedItem();
	}
}
