/*
 * Builds a Swing window that shows a WatReport: a title, an optional header, a grid of report
 * items, an optional footer, a File menu with Print and Close, and a Ctrl+P key binding.
 * createReport drives all of it: for each item it finds the simulation in the current project,
 * finds the model alternative and data location through ReportUtilities (sharing one cache per
 * frame), reads the DSS data and turns it into a line plot, point plot, table or statistic label.
 * addListeners must run before buildMenus, because the Print menu item is built from the action
 * that addListeners creates.
 */
package hec2.wat.reports;

import com.rma.client.BrowserI18n;
import com.rma.io.DssFileManagerImpl;
import com.rma.model.Project;

import hec.dataTable.HecDataTable;
import hec.gfx2d.G2dLineProperties;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.PlotLayout;
import hec.gfx2d.ViewportLayout;
import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.io.DataContainer;
import hec.model.RunTimeWindow;

import hec2.model.DataLocation;
import hec2.model.DataLocationType;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.WatSimulation;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import rma.swing.RmaInsets;
import rma.swing.RmaJFrame;
import rma.util.PrintUtilities;

/**
 * A display frame for custom reports.
 * 
 */

public class WatReportFrame extends RmaJFrame {
	/**
	 * Passed to every ReportUtilities.findDataLocation call and kept for the life of the frame, so
	 * all items of this report share it.
	 */
	private Map<ModelAlternative, List<DataLocation>> _dataLocationsCache = new HashMap<ModelAlternative, List<DataLocation>>();
	private WatReport _report;
	private JPanel _reportItemsPanel;
	private Action _printAction;
	private JMenuItem _closeMenu;

	/**
	 * Only stores the report; nothing is built or shown until createReport is called, and a null
	 * report makes createReport return at once.
	 */
	public WatReportFrame(WatReport report) {
		_report = report;
	}

	/**
	 * Each call appends a new set of components to the content pane without removing earlier ones,
	 * then packs the frame.
	 */
	public void createReport() {
		if (_report == null)
			return;

		// With RELATIVE positions and REMAINDER width, the title, header, items panel and footer
		// stack as full-width rows in the order they are added.
		getContentPane().setLayout(new GridBagLayout());

		String title = _report.getTitle();
		if (title == null)
			title = "Report";
		setTitle(title);
		JLabel label = new JLabel("<html><h1>" + title);
		// A single GridBagConstraints object is reused for every add in this method, so each add
		// first sets every field it depends on.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);

		String header = _report.getHeader();
		if (header != null && !header.isEmpty()) {
			label = new JLabel(header);
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1;
			gbc.weighty = 0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.INSETS5505;
			getContentPane().add(label, gbc);
		}

		// Create the report items panel
		_reportItemsPanel = new JPanel(new GridBagLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		// Among the top-level rows, only the items panel gets a nonzero weighty, so extra height
		// on resize goes to the items while the title, header and footer keep their preferred
		// height.
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(_reportItemsPanel, gbc);

		JPanel reportItemsPanel = _reportItemsPanel;
		List<ReportItem> reportItems = _report.getReportItems();
		// Sets how many item panels sit side by side before the grid wraps to a new row.
		int numCols = _report.getNumberOfColumns();
		// Counts the item panels placed in the current row; it is raised only after every lookup
		// below succeeds, so skipped items leave no gap in the grid.
		int gridX = 0;
		for (int i = 0; i < reportItems.size(); ++i) {
			ReportItem ri = reportItems.get(i);
			// A null item is skipped silently, as is one whose simulation is not found; failures
			// to find the model alternative, data location or data print a message before
			// skipping.
			if (ri == null)
				continue;

			String simName = ri.getSimulationName();
			WatSimulation sim = getSimulation(simName);
			if (sim == null)
				continue;

			String modelAltName = ri.getModelAltName();
			String modelAltProgram = ri.getModelAltProgram();
			ModelAlternative modelAlt = ReportUtilities.findModelAlt(modelAltProgram, modelAltName);
			if (modelAlt == null) {
				System.out.println("createReport:failed to find " + modelAltProgram + " ModelAlternative " + modelAltName);
				continue;
			}

			String dlName = ri.getDataLocationName();
			String dlParam = ri.getDataLocationParameter();
			DataLocation dl = ReportUtilities.findDataLocation(modelAlt, dlName, dlParam, _dataLocationsCache);
			if (dl == null) {
				System.out.println("createReport:failed to find DataLocation " + dlName + "-" + dlParam
						+ " for " + modelAlt);
				continue;
			}

			// A null result means the location type is neither time series nor paired data, or the
			// DSS read itself returned null.
			DataContainer dc = getDssData(sim, modelAlt, dl);
			if (dc == null) {
				System.out.println("createReport:failed to get DataContainer for " + dl);
				continue;
			}

			++gridX;
			JPanel reportItemPanel = new JPanel(new GridBagLayout());

			DataLocOptions dlOptions = ri.getDataLocOptions();
			if (dlOptions != null) {
				String txt = dlOptions.getHeadingReportText(ri);
				if (txt != null && !txt.isEmpty()) {
					label = new JLabel(txt);
					gbc.gridx = GridBagConstraints.RELATIVE;
					gbc.gridy = GridBagConstraints.RELATIVE;
					gbc.gridwidth = GridBagConstraints.REMAINDER;
					gbc.weightx = 1;
					gbc.weighty = 0;
					gbc.anchor = GridBagConstraints.WEST;
					gbc.fill = GridBagConstraints.HORIZONTAL;
					gbc.insets = RmaInsets.INSETS5505;
					reportItemPanel.add(label, gbc);
				}
			}
			ReportType reportType = ri.getReportType();
			// Switching on a null enum throws NullPointerException, so every item that gets this
			// far needs a report type.
			switch (reportType) {
			case LinePlot: {
				PlotLayout playout = new PlotLayout();
				playout.setHasToolbar(false);
				ViewportLayout viewport = playout.addViewport();
				viewport.addCurve("Y1", dc);
				G2dPanel panel = new G2dPanel();
				panel.buildComponents(playout);
				gbc.gridx = GridBagConstraints.RELATIVE;
				gbc.gridy = GridBagConstraints.RELATIVE;
				gbc.gridwidth = GridBagConstraints.REMAINDER;
				gbc.weightx = 1.5;
				// Within one item panel, the item's weight decides how much of the panel's
				// vertical space the plot takes compared with its heading and trailing labels,
				// which have weight 0.
				gbc.weighty = ri.getWeight();
				gbc.anchor = GridBagConstraints.WEST;
				gbc.fill = GridBagConstraints.BOTH;
				gbc.insets = RmaInsets.INSETS5505;
				reportItemPanel.add(panel, gbc);
				break; }
			case PointPlot: {
				PlotLayout playout = new PlotLayout();
				playout.setHasToolbar(false);
				ViewportLayout viewport = playout.addViewport();
				G2dLineProperties props = new G2dLineProperties();
				// Point plots draw markers only, with no connecting line.
				props._drawLine = false;
				props._drawPoints = true;
				viewport.addCurve("Y1", dc, props);
				G2dPanel panel = new G2dPanel();
				panel.buildComponents(playout);
				gbc.gridx = GridBagConstraints.RELATIVE;
				gbc.gridy = GridBagConstraints.RELATIVE;
				gbc.gridwidth = GridBagConstraints.REMAINDER;
				gbc.weightx = 1.5;
				gbc.weighty = ri.getWeight();
				gbc.anchor = GridBagConstraints.WEST;
				gbc.fill = GridBagConstraints.BOTH;
				gbc.insets = RmaInsets.INSETS5505;
				reportItemPanel.add(panel, gbc);
				break; }
			case Table: {
				// Fixes the table's preferred viewport height at ten rows whatever the row count,
				// so pack() sizes it predictably; for example, a row height of 16 gives 160
				// pixels, and longer tables scroll.
				HecDataTable table = new HecDataTable(this) {
					@Override
					public Dimension getPreferredScrollableViewportSize() {
						Dimension d = super.getPreferredScrollableViewportSize();
						d.height = getRowHeight() * 10;
						return d;
					}
				};
				gbc.gridx = GridBagConstraints.RELATIVE;
				gbc.gridy = GridBagConstraints.RELATIVE;
				gbc.gridwidth = GridBagConstraints.REMAINDER;
				gbc.weightx = 1;
				gbc.weighty = ri.getWeight();
				gbc.anchor = GridBagConstraints.WEST;
				gbc.fill = GridBagConstraints.BOTH;
				gbc.insets = RmaInsets.INSETS5505;
				reportItemPanel.add(table.getScrollPane(), gbc);
				table.setData(dc, true, 0);
				break; }
			case Statistic: {
				// With null options or null text the item panel still gets its heading and
				// trailing text but no statistic.
				OutputTypeOptions options = ri.getOutputTypeOptions();
				if (options != null) {
					String text =  options.getReportText(ri, dc);
					if (text != null) {
						gbc.gridx = GridBagConstraints.RELATIVE;
						gbc.gridy = GridBagConstraints.RELATIVE;
						gbc.gridwidth = GridBagConstraints.REMAINDER;
						gbc.weightx = 1;
						gbc.weighty = 0;
						gbc.anchor = GridBagConstraints.WEST;
						gbc.fill = GridBagConstraints.HORIZONTAL;
						gbc.insets = RmaInsets.INSETS5505;
						reportItemPanel.add(new JLabel(text), gbc);
					}
					
				}
				break; }
			}
			
			if (dlOptions != null) {
				String txt = dlOptions.getTrailingReportText(ri);
				if (txt != null && !txt.isEmpty()) {
					label = new JLabel(txt);
					gbc.gridx = GridBagConstraints.RELATIVE;
					gbc.gridy = GridBagConstraints.RELATIVE;
					gbc.gridwidth = GridBagConstraints.REMAINDER;
					gbc.weightx = 1;
					gbc.weighty = 0;
					gbc.anchor = GridBagConstraints.WEST;
					gbc.fill = GridBagConstraints.HORIZONTAL;
					gbc.insets = RmaInsets.INSETS5505;
					reportItemPanel.add(label, gbc);
				}
			}
			// For example, with numCols 2 the first item makes gridX 1 and takes width 1; the
			// second makes gridX 2, takes REMAINDER to end the row and resets gridX to 0; the
			// third starts a new row.
			if (gridX >= numCols) {
				gbc.gridwidth = GridBagConstraints.REMAINDER;
				gridX = 0;
			} else {
				gbc.gridwidth = 1;
			}
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.weightx = 1;
			gbc.weighty = 1;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.BOTH;
			// Zero insets here because the components inside each item panel already carry their
			// own insets.
			gbc.insets = RmaInsets.INSETS0000;
			reportItemsPanel.add(reportItemPanel, gbc);
		}

		String footer = _report.getFooter();
		if (footer != null && !footer.isEmpty()) {
			label = new JLabel(footer);
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1;
			gbc.weighty = 0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.INSETS5505;
			getContentPane().add(label, gbc);
		}

		// Must come before buildMenus, which wraps _printAction in a menu item; in the other order
		// the menu item would be built from a null action.
		addListeners();

		buildMenus();

		pack();
	}

	private void buildMenus() {
		JMenuBar mbar = new JMenuBar();

		// Menu and item text come from the BrowserI18n resource keys.
		JMenu fileMenu = BrowserI18n.getI18n("BrowserFrame.FileMenu").createMenu();
		mbar.add(fileMenu);

		JMenuItem printMenu = new JMenuItem(_printAction);
		fileMenu.add(printMenu);
		fileMenu.addSeparator();

		_closeMenu = BrowserI18n.getI18n("BrowserFrame.CloseMenu").createMenuItem();
		fileMenu.add(_closeMenu);
		// Close only hides the frame; it is not disposed, so it can be shown again with
		// setVisible(true).
		_closeMenu.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				WatReportFrame.this.setVisible(false);
			}
		});

		setJMenuBar(mbar);
	}

	private void addListeners() {
		final JComponent pane = (JComponent)getContentPane();
		rootPane = getRootPane();
		// Registering the key in both the focused-window and ancestor input maps lets Ctrl+P reach
		// the print action wherever focus is inside this window.
		InputMap windowInputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		InputMap ancestorInputMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap amap = rootPane.getActionMap();
	
		_printAction = new AbstractAction("Print") {
			@Override
			public void actionPerformed(ActionEvent e) {
		    	// Prints the content pane, so the menu bar is not part of the printout.
		    	PrintUtilities.printComponent(pane);
			}
		};
		// Applies the localized settings stored for the print menu key to the action.
		BrowserI18n.getI18n("BrowserFrame.PrintMenu").configureAction(_printAction);
	
		KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_MASK);
		amap.put("printDlg",_printAction);
		windowInputMap.put(key, "printDlg");
		ancestorInputMap.put(key, "printDlg");
	}

    /**
     * Takes the location's DSS path and replaces its F part with the one the simulation gives for
     * this model alternative, so the same location reads results for the simulation the item
     * names. Time series are read only within the simulation's run time window, paired data are
     * read whole, and any other type prints a message and returns null.
     */
    private DataContainer getDssData(WatSimulation sim, ModelAlternative modelAlt, DataLocation dl) {
		String path = dl.getDssPath();
		DSSPathname pathname = new DSSPathname();
		pathname.setPathname(path);
		String fPart = sim.getFPart(modelAlt);
		pathname.setFPart(fPart);
		DSSIdentifier dssId = new DSSIdentifier(sim.getSimulationDssFile(), pathname.getPathname());
		if (dl.getType() == DataLocationType.TIME_SERIES) {
			RunTimeWindow rtw = sim.getRunTimeWindow();
			dssId.setTimeWindow(rtw.getStartTime(), rtw.getEndTime());
			return DssFileManagerImpl.getDssFileManager().readTS(dssId, true);
		} else if (dl.getType() == DataLocationType.PAIRED_DATA) {
			return DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
		} else {
			System.out.println("getDssData:unsupported DataLocation " + dl + " type=" + dl.getType());
		}
		return null;
	}

	private WatSimulation getSimulation(String simName) {
		// Looks the name up among the current project's WatSimulation managers and casts the
		// result; createReport treats a null result as not found.
		return (WatSimulation)Project.getCurrentProject().getManager(simName, WatSimulation.class.getName());
	}
}
