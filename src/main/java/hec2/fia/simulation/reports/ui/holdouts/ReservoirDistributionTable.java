/*
 * Builds and shows a window with a read-only table of how each holdout area's damages are split
 * among reservoirs for one alternative. showTableDemo first calls prepareGUI to create the frame,
 * the title label and the grid panel. It then turns the nested map from HoldoutDistributionTable
 * into a header array and row arrays, with values rounded to one decimal by round, and puts the
 * table in a scroll pane inside the panel. Each call builds a new frame, because prepareGUI
 * reassigns the GUI fields every time.
 */
package hec2.fia.simulation.reports.ui.holdouts;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;

import hec2.fia.simulation.model.HoldoutDistributionTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModel;

public class ReservoirDistributionTable {

	private JFrame _mainFrame;
	private JLabel _altLabel;
	private JLabel _descripLabel;
	private JLabel _statusLabel;
	private JPanel _controlPanel;
	private BorderLayout _layout;

	/**
	 * Creates a fresh 500 by 400 frame, centred on the main browser window and using its icon.
	 * Closing the window hides it through the listener and disposes it through the default close
	 * operation.
	 */
	private void prepareGUI() {
		_mainFrame = new JFrame("Reservoir Allocation Table");
		_mainFrame.setSize(500, 400);
		BrowserFrame browserFrame = Browser.getBrowserFrame();
		_mainFrame.setIconImage(browserFrame.getIconImage());
		_mainFrame.setLocationRelativeTo(browserFrame);
		_mainFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		_mainFrame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent windowEvent) {
				_mainFrame.setVisible(false);
			}
		});
		_altLabel = new JLabel("", JLabel.CENTER);
		_altLabel.setSize(new Dimension(500, 100));

		_controlPanel = new JPanel();
		_controlPanel.setPreferredSize(new Dimension(400, 600));
		_controlPanel.setLayout(new GridBagLayout());

		_mainFrame.add(_altLabel, BorderLayout.PAGE_START);
		_mainFrame.add(_controlPanel);
		_mainFrame.setVisible(true);
	}

	/**
	 * Needs at least one holdout area, because the header comes from the reservoir keys of the
	 * first area in key-set order. An empty distribution fails when the first element is read.
	 */
	public void showTableDemo(HoldoutDistributionTable holdoutDistTable, String altName) {
		prepareGUI();

		Map<String, Map<String, Double>> holdoutDistribution = holdoutDistTable.getHoldoutDistribution();

		Set<String> hoas = holdoutDistribution.keySet();
		String[] hoasArr = hoas.toArray(new String[hoas.size()]);

		Map<String, Double> exRes = holdoutDistribution.get(hoasArr[0]);
		Set<String> ress = exRes.keySet();

		List<String> yourList = new ArrayList<String>(exRes.keySet());
		ArrayList<String> resListFinal = new ArrayList<>();
		// The first column holds the area name, so the header list is one longer than the
		// reservoir count; for example, reservoirs A and B give "Holdout Area", "A (%)" and "B
		// (%)".
		resListFinal.add("Holdout Area");
		for (String res : yourList) {
			resListFinal.add(res + " (%)");
		}
		String[] resAra = resListFinal.toArray(new String[ress.size()]);
		Object[][] resAllocArr = new Object[hoas.size()][];
		holdoutDistribution.entrySet().iterator();
		for (int i = 0; i < hoas.size(); i++) {
			String tempHOA = hoasArr[i];
			Map<String, Double> resXAllocMap = holdoutDistribution.get(tempHOA);
			
			// Each row lists the area name and then that area's values in its own map iteration
			// order, so each cell matches its header only by position.
			Iterator<?> resItr = resXAllocMap.entrySet().iterator();
			List<Object> resAlloc = new ArrayList<Object>();
			resAlloc.add(tempHOA);
			while(resItr.hasNext()){
				Map.Entry<String, Double> resEntry = (Map.Entry<String, Double>) resItr.next();
				Double rounded = round(resEntry.getValue(), 1);
				resAlloc.add(rounded);
			}
			
			Object[] resAllocs = resAlloc.toArray();
			resAllocArr[i] = resAllocs;				
		}
		
		_altLabel.setText("<html><body style='text-align: center'>Percent Damages Allocated To Reservoirs<br/>Alternative: " + altName + "</html>");
		Font font = new Font("Serif", Font.BOLD, 14);
		_altLabel.setFont(font);
		// Every column is set non-editable, so the table is for display only.
		boolean[] columnEditable = new boolean[resAra.length];

		Arrays.fill(columnEditable, false);
		RmaJTable table = new RmaJTable(new RmaTableModel(resAra, resAllocArr, columnEditable));
		table.setUnitsHeaderRenderer(false);
		JScrollPane scrollPane = new JScrollPane(table);

		scrollPane.setSize(300, 1000);
		_controlPanel.add(scrollPane,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

		_mainFrame.setVisible(true);
	}

   

    /**
     * Rounds half up through BigDecimal.valueOf, which works from the double's shortest decimal
     * string, so round(2.25, 1) gives 2.3 and round(12.345, 1) gives 12.3. Negative places throw
     * IllegalArgumentException.
     */
    public static double round(double value, int places) {
    if (places < 0) throw new IllegalArgumentException();

    // NaN is returned unchanged
    if (value != value)
    {
    	return value;
    }
    BigDecimal bd = BigDecimal.valueOf(value);
    bd = bd.setScale(places, RoundingMode.HALF_UP);
    return bd.doubleValue();
}

}
