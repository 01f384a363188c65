/*
 * Lays out two combo boxes above a summary panel and a row of buttons. setData must run first: it
 * fixes the shapefile path and the title, gives the panel its names and the current precedence,
 * and installs the boundary providers. Installing them selects one, which fires updateFilter.
 * updateFilter sums the records for that boundary in a BoundaryFilter and hands them to the panel,
 * while a precedence change only passes the chosen text to the panel.
 */
package hec2.fia.simulation.reports.ui.holdouts;

import com.rma.io.RmaFile;

import hec2.fia.alternative.model.Alternative;
import hec2.fia.simulation.computation.output.FloodDamageReducedBoundaryProvider;
import hec2.fia.simulation.computation.output.FloodDamageReducedOutputRecord;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXBusyLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.list.RmaListModel;

/**
 * Dialog for the aggregated flood damage reduced report of a holdout simulation: the damage
 * reduced by reservoirs and levees (FloodDamageReduced.shp in the simulation folder) summed by the
 * boundary chosen under "View By", with the benefits in the order chosen under "Precedence".
 */
@SuppressWarnings("serial")
public class FloodDamageReducedReport extends RmaJDialog
{
	FloodDamageReducedSummaryReportPanel _summaryReportPanel;
	JComboBox _reportFilterComboBox;
	JComboBox _precedenceComboBox;
	JXBusyLabel mBusyLabel;
	private RmaFile mDamageReducedFile;
	/**
	 * These start as empty strings, so the panel gets non-null names when the folder path is too
	 * short to supply them.
	 */
	private String mEventName = "";
	private String mTWName = "";

	public FloodDamageReducedReport(Frame parent, boolean modal)
	{
		super(parent, modal);
		buildControls();
	}

	private void buildControls()
	{
		Container cp = getContentPane();
		cp.setLayout(new GridBagLayout());

		JPanel viewByPanel = new JPanel(new GridBagLayout());
		// Labels sit in column 0 and combos in column 1. The differing insets keep the spacing
		// even around the two rows.
		viewByPanel.add(new JLabel("View By:"), constraints(0, 0, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, RmaInsets.INSETS5500));
		_reportFilterComboBox = new JComboBox();
		viewByPanel.add(_reportFilterComboBox, constraints(1, 0, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5505));
		viewByPanel.add(new JLabel("Precedence:"), constraints(0, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, RmaInsets.INSETS5550));
		_precedenceComboBox = new JComboBox(new RmaListModel<>(false, new String[] {"Reservoirs", "Levees"}));
		viewByPanel.add(_precedenceComboBox, constraints(1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5555));
		cp.add(viewByPanel, constraints(0, 0, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS0000));

		_summaryReportPanel = new FloodDamageReducedSummaryReportPanel();
		cp.add(_summaryReportPanel, constraints(0, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.INSETS5505));

		JPanel buttonPanel = new JPanel(new GridBagLayout());
		// Stays hidden until a filter run starts, and is hidden again when its results arrive.
		mBusyLabel = new JXBusyLabel(new Dimension(50, 18));
		mBusyLabel.setText("Updating Reports");
		mBusyLabel.setVisible(false);
		buttonPanel.add(mBusyLabel, constraints(0, 0, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, RmaInsets.INSETS5555));
		JButton button = new JButton("Print...");
		button.addActionListener(e -> _summaryReportPanel.print());
		buttonPanel.add(button, constraints(1, 0, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, RmaInsets.INSETS5550));
		button = new JButton("Save To File");
		button.addActionListener(e -> _summaryReportPanel.saveToFile());
		buttonPanel.add(button, constraints(2, 0, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, RmaInsets.INSETS5550));
		button = new JButton("Close");
		button.addActionListener(e -> {
			// Hides the dialog before releasing its native resources.
			setVisible(false);
			dispose();
		});
		buttonPanel.add(button, constraints(3, 0, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, RmaInsets.INSETS5555));
		cp.add(buttonPanel, constraints(0, 2, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS0000));

		// The listeners are attached only after every component exists, because both handlers use
		// the summary panel and updateFilter also uses the busy label.
		_reportFilterComboBox.addActionListener(e -> updateFilter());
		_precedenceComboBox.addActionListener(e -> updatePrecedence());
	}

	private static GridBagConstraints constraints(int x, int y, double weightx, double weighty, int anchor, int fill, java.awt.Insets insets)
	{
		// Every cell spans one column and one row with no internal padding. For example,
		// constraints(1, 0, 0.0, 0.0, EAST, NONE, ...) puts the Print button in column 1 without
		// stretching it.
		return new GridBagConstraints(x, y, 1, 1, weightx, weighty, anchor, fill, insets, 0, 0);
	}

	/**
	 * Sums the damage reduced records by the chosen boundary in the background, then shows them.
	 */
	private void updateFilter()
	{
		final FloodDamageReducedBoundaryProvider provider = (FloodDamageReducedBoundaryProvider) _reportFilterComboBox.getSelectedItem();
		// This returns when the selection was cleared to -1 or when setData has not yet set the
		// file.
		if (provider == null || mDamageReducedFile == null)
		{
			return;
		}
		mBusyLabel.setBusy(true);
		mBusyLabel.setVisible(true);
		// The callback receives a map, and only its values are shown, so the panel gets the summed
		// records in the map's iteration order.
		new BoundaryFilter(provider, mDamageReducedFile, results -> {
			// A null result becomes an empty list, so the panel is still cleared and the busy
			// label is still hidden.
			List<FloodDamageReducedOutputRecord> records = results != null ? new ArrayList<>(results.values()) : new ArrayList<>();
			_summaryReportPanel.setOutputData(provider.getName(), records);
			mBusyLabel.setVisible(false);
			mBusyLabel.setBusy(false);
		}).execute();
	}

	private void updatePrecedence()
	{
		Object precedence = _precedenceComboBox.getSelectedItem();
		if (precedence != null)
		{
			// The panel receives the item text, either "Reservoirs" or "Levees".
			_summaryReportPanel.setPrescedence(precedence.toString());
		}
	}

	/**
	 * Shows the damage reduced results of the simulation folder, grouped first by the first
	 * boundary provider.
	 */
	public void setData(RmaFile simulationDir, Alternative alternative, List<FloodDamageReducedBoundaryProvider> boundaryProviders)
	{
		mDamageReducedFile = new RmaFile(simulationDir.getAbsolutePath() + "/FloodDamageReduced.shp");
		try
		{
			// the event and time window are the last two folders of the simulation folder
			Path outPath = simulationDir.toPath();
			// For a folder path ending in A/B, m-2 to m-1 gives the event A and m-1 to m gives the
			// time window B. With fewer than two name elements, subpath throws
			// IllegalArgumentException, and the catch falls back to a title without them.
			int m = outPath.getNameCount();
			mEventName = outPath.subpath(m - 2, m - 1).toString();
			mTWName = outPath.subpath(m - 1, m).toString();
			setTitle("Flood Damage Reduced Report for " + alternative.getName() + " " + mEventName + " " + mTWName);
		}
		catch (Exception ex)
		{
			setTitle("Flood Damage Reduced Report for " + alternative.getName());
		}
		// If the fallback title was used, the panel gets the names left over from before: empty on
		// the first call, or those of an earlier setData.
		_summaryReportPanel.setSimulationName(alternative.getName());
		_summaryReportPanel.setEventAndTWNames(mEventName, mTWName);
		// The precedence is pushed before the providers are installed, so the panel has it before
		// the first filter run starts.
		updatePrecedence();
		_reportFilterComboBox.setModel(new RmaListModel(false, boundaryProviders));
		// setSelectedIndex fires the combo's action event, which runs updateFilter on the first
		// provider. An empty list sets -1 instead, and updateFilter then returns on the null
		// selection.
		_reportFilterComboBox.setSelectedIndex(boundaryProviders.isEmpty() ? -1 : 0);
	}
}
