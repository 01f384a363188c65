package hec2.fia.criticalinfrastructure.ui;

import com.rma.io.RmaFile;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import rma.swing.RmaJTable;

/**
 * The critical infrastructure results of a compute (criticalInfrastructureResults.dbf): each
 * facility's ground elevation, water surface, depth, arrival, depth times velocity and duration.
 */
@SuppressWarnings("serial")
public class CriticalInfrastructureResultsPanel extends javax.swing.JPanel
{
	/**
	 * Paired by index with DBF_COLUMNS: "Depth" shows the DEPTH column. Both arrays must keep the
	 * same length and order.
	 */
	private static final String[] COLUMNS = {"Name", "Ground Elevation", "Water Surface Elevation", "Depth", "Arrival Time", "Depth x Velocity", "Duration"};
	// the columns of the compute's results, in the order shown
	private static final String[] DBF_COLUMNS = {"CI_NAME", "GND_ELEV", "WSE", "DEPTH", "ARRIVAL", "DV", "DURATION"};

	private final JLabel mHeader = new JLabel("", SwingConstants.CENTER);
	private final RmaJTable mTable = new RmaJTable();

	public CriticalInfrastructureResultsPanel()
	{
		super(new BorderLayout());
		add(mHeader, BorderLayout.NORTH);
		add(new JScrollPane(mTable), BorderLayout.CENTER);
	}

	/**
	 * Shows the results in that file of the alternative's event in the time window.
	 */
	public void setCIData(RmaFile resultsFile, String alternativeName, String eventName, String timeWindowName)
	{
		// The header is HTML so the names show in bold, each on its own line.
		mHeader.setText(String.format("<html><body><center><b>Critical Infrastructure Results</b><br><br>for alternative <b>%s</b><br>for event <b>%s</b><br>for time window <b>%s</b></center></body></html>",
				alternativeName, eventName, timeWindowName));
		// A new model on each call replaces the results shown before.
		mTable.setModel(new CriticalInfrastructureResultsTableModel(COLUMNS, DBF_COLUMNS, resultsFile));
	}

	public void print()
	{
		mTable.printData();
	}

	public void saveToFile()
	{
		mTable.exportData();
	}
}
