package hec2.fia.criticalinfrastructure.ui;

import hec2.fia.criticalinfrastructure.model.CriticalInfrastructure;
import hec2.fia.criticalinfrastructure.model.CriticalInfrastructureField;
import hec2.fia.criticalinfrastructure.model.CriticalInfrastructureManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Edits the facilities of a critical infrastructure set one at a time: the facility chosen by
 * name is shown in the tabs of the given panels; edits are kept when another facility is chosen,
 * and savePanel writes them all to the set's shapefile.
 */
public class CriticalInfrastructureEditorPanel extends javax.swing.JPanel
{
	private final List<CriticalInfrastructurePanel> mPanels;
	private final JComboBox<String> mFacilityCombo = new JComboBox<>();
	private CriticalInfrastructureManager mManager;
	private List<CriticalInfrastructure> mFacilities = new ArrayList<>();
	private CriticalInfrastructure mCurrent;

	public CriticalInfrastructureEditorPanel()
	{
		this(Collections.emptyList());
	}

	public CriticalInfrastructureEditorPanel(List<CriticalInfrastructurePanel> panels)
	{
		super(new BorderLayout());
		// The same panel objects are used for every facility; each one fills from and saves into
		// the shown facility.
		mPanels = panels;
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel(java.util.ResourceBundle.getBundle("hec2/fia/criticalinfrastructure/ui/Bundle").getString("CriticalInfrastructureEditorPanel.Facility.label")));
		top.add(mFacilityCombo);
		add(top, BorderLayout.NORTH);
		JTabbedPane tabs = new JTabbedPane();
		for (CriticalInfrastructurePanel panel : panels)
		{
			tabs.addTab(panel.getName(), panel);
		}
		add(tabs, BorderLayout.CENTER);
		// Every selection change shows that facility, including the changes made while fillPanel
		// empties and refills the list.
		mFacilityCombo.addActionListener(e -> show(mFacilityCombo.getSelectedIndex()));
	}

	public void setCriticalInfrastructureManager(CriticalInfrastructureManager manager)
	{
		mManager = manager;
	}

	/** The damage categories and occupancy types are given to the panels at their making. */
	public void setDataProvider(ClassificationPanel.DataProvider provider)
	{
	}

	/** Lists the set's facilities by name and shows the first. */
	public void fillPanel()
	{
		List<CriticalInfrastructure> all = mManager != null ? mManager.get(CriticalInfrastructureField.Name, null) : null;
		mFacilities = all != null ? all : new ArrayList<>();
		// Cleared before the list is emptied, so the selection events from the refill write no
		// panel values into a facility of the old list. Adding the first item selects it, and that
		// shows it.
		mCurrent = null;
		mFacilityCombo.removeAllItems();
		for (CriticalInfrastructure ci : mFacilities)
		{
			// A facility with no name is listed as blank.
			mFacilityCombo.addItem(ci.getName() != null ? ci.getName().trim() : "");
		}
	}

	public void setSelectedCriticalInfrastructure(String name)
	{
		// Trimmed to match the trimmed entries. A name not listed leaves the selection unchanged,
		// since the combo is not editable.
		mFacilityCombo.setSelectedItem(name != null ? name.trim() : null);
	}

	private void show(int index)
	{
		// The edits of the facility being left are written into it before the next is shown.
		if (mCurrent != null)
		{
			keepEdits();
		}
		// Index -1 (nothing selected), or one out of range, shows empty panels.
		mCurrent = index >= 0 && index < mFacilities.size() ? mFacilities.get(index) : null;
		for (CriticalInfrastructurePanel panel : mPanels)
		{
			panel.fillPanel(mCurrent);
		}
	}

	private void keepEdits()
	{
		for (CriticalInfrastructurePanel panel : mPanels)
		{
			panel.savePanel(mCurrent);
		}
	}

	/** Writes the facilities, with the shown one's edits, to the set's shapefile. */
	public void savePanel() throws IOException
	{
		if (mManager == null)
		{
			return;
		}
		// The shown facility's edits are kept even if no other facility was ever chosen.
		if (mCurrent != null)
		{
			keepEdits();
		}
		mManager.save(mFacilities);
	}
}
