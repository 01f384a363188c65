package hec2.fia.inundationConfiguration.nf.ui;

import com.rma.io.RmaFile;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Report of the shapefile features that have no DSS record for an event (E and F part): their
 * feature ids.
 */
public class CheckForMissingDssDataPanel extends JPanel
{
	private final JList<String> mMissingList;

	public CheckForMissingDssDataPanel(List<String> missingIds, RmaFile shapefilePath, String ePart, String fPart)
	{
		super(new BorderLayout(5, 5));
		// An empty list still shows the header, reading "No records are missing", over an empty
		// list.
		String text = missingIds.isEmpty() ? "No records are missing" : missingIds.size() + " feature(s) without a record";
		// Only the shapefile's name is shown, not its directory.
		add(new JLabel("<html>" + text + " in " + shapefilePath.getName() + " for E part " + ePart + ", F part " + fPart + ":</html>"), BorderLayout.NORTH);
		mMissingList = new JList<>(missingIds.toArray(new String[0]));
		// Ten rows show; more scroll.
		mMissingList.setVisibleRowCount(10);
		add(new JScrollPane(mMissingList), BorderLayout.CENTER);
	}
}
