/*
 * Lets the user pick the watershed configuration for a holdout configuration from a combo box. The
 * list is the provider's watershed configurations passed through FilterOut. Every selection change
 * is relayed as a ChangeEvent to the listeners, which include the wizard step of
 * HoldoutPanelController. That controller reads the chosen name and file through the two
 * package-private getters.
 */
package hec2.fia.inundationConfiguration.holdout.wizard;

import com.rma.io.RmaFile;

import hec2.fia.inundationConfiguration.wizard.WatershedConfigurationProvider;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.swing.list.RmaListModel;

/**
 * Wizard panel of a holdout (cross sections) inundation configuration: the watershed
 * configuration, chosen from those FilterOut lets through.
 */
public class HoldoutPanel extends JPanel
{
	private final JComboBox mWatershedConfigurationComboBox = new JComboBox();
	/**
	 * The listeners are kept here because a JPanel has no change-listener list of its own. The
	 * wizard adds and removes them through the controller.
	 */
	private final List<ChangeListener> mChangeListeners = new ArrayList<>();

	public HoldoutPanel(WatershedConfigurationProvider provider)
	{
		super(new BorderLayout(5, 5));
		JLabel label = new JLabel(ResourceBundle.getBundle("hec2/fia/inundationConfiguration/holdout/wizard/Bundle").getString("HoldoutPanel.jLabel1.text"));
		add(label, BorderLayout.WEST);
		add(mWatershedConfigurationComboBox, BorderLayout.CENTER);
		// The model is built once, so watershed configurations added after the panel is created do
		// not appear.
		mWatershedConfigurationComboBox.setModel(new RmaListModel(true, new FilterOut().InundationFilter(provider.getWatershedConfigurationList())));
		// Each selection notifies every registered listener with a new ChangeEvent whose source is
		// this panel. This is what makes the wizard call isValid again.
		mWatershedConfigurationComboBox.addActionListener(e -> {
			for (ChangeListener l : mChangeListeners)
			{
				l.stateChanged(new ChangeEvent(this));
			}
		});
	}

	@Override
	public String getName()
	{
		return ResourceBundle.getBundle("hec2/fia/inundationConfiguration/holdout/wizard/Bundle").getString("HoldoutPanel.Name.text");
	}

	String getWatershedConfigurationName()
	{
		Object item = mWatershedConfigurationComboBox.getSelectedItem();
		// With nothing selected the name is "" rather than null.
		return item != null ? ((WatershedConfigurationProvider.WatershedConfiguration) item).getName() : "";
	}

	RmaFile getWatershedConfigurationFile()
	{
		Object item = mWatershedConfigurationComboBox.getSelectedItem();
		// Returns null when nothing is selected, and that null is what makes the wizard step
		// incomplete.
		return item != null ? ((WatershedConfigurationProvider.WatershedConfiguration) item).getFile() : null;
	}

	public void addChangeListener(ChangeListener l)
	{
		mChangeListeners.add(l);
	}

	public void removeChangeListener(ChangeListener l)
	{
		// Removing a listener that was never added leaves the list unchanged.
		mChangeListeners.remove(l);
	}
}
