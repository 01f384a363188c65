/*
 * Shows a dialog that compares the flow correlation matrix defined on a hydrograph sampling method
 * with one computed from saved compute files. fillPanel starts a background task that first builds
 * the defined-matrix table on the event thread. The task then reads each file to gather, for every
 * event, the largest magnitude at every location, standardizes each location's series and averages
 * the products to get the computed correlations. The computed and difference tables are filled on
 * the event thread, and then the dialog is made visible. All three tables share one location
 * order, taken from the defined correlation data; each puts the location name in column 0 and
 * shifts matrix entries one column right.
 */
package hec2.wat.plugin.hs.hs1.reports;

import com.rma.client.Browser;
import com.rma.io.RmaFile;
import com.rma.util.XMLUtilities;

import hec2.wat.plugin.hs.command.HsMethodCompute;
import hec2.wat.plugin.hs.command.HydrologicSamplingCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtEventCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtLocationCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtWaterYearCompute;
import hec2.wat.plugin.hs.hs1.model.HsHydroArt;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtCorData;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.hs.reports.AbstractHsPlotDialog;
import hec2.wat.plugin.hs.ui.HsJTable;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.swing.JTable;
import javax.swing.ProgressMonitor;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

import org.jdom.Document;

import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModel;

public class HsHydroArtPlotEDialog extends AbstractHsPlotDialog {

	private static final long	serialVersionUID	= -2858875360220029577L;
	
	/**
	 * Defined correlations from the alternative's method; its rows and columns follow the location
	 * order returned by getDefTable.
	 */
	private RmaJTable			_defTbl;
	/**
	 * Correlations computed from the compute files, filled only when files are given.
	 */
	private RmaJTable			_cmpTbl;
	/**
	 * Cell-by-cell difference, defined minus computed.
	 */
	private RmaJTable			_difTbl;
	
	/**
	 * Width in pixels given to every column, including the name column.
	 */
	private final static int	COL_WIDTH			= 50;

	public HsHydroArtPlotEDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	/** No listeners to add.
	 */
	@Override
	protected void addListeners() {
	}
	
	/** Override build controls.
	 */
	@Override
	protected void buildControls() {
		super.buildControls();

		// The years field does not apply to this plot, so the inherited label and field are
		// hidden.
		_yearsLbl.setVisible(false);
		_yearsFld.setVisible(false);

		GridBagConstraints gbc = new GridBagConstraints();

		_defTbl = new HsJTable(this) {
			@Override
			public Dimension getPreferredScrollableViewportSize() {
				// Viewport about ten rows tall; each of the three tables uses the same size.
				return new Dimension(450, 10*getRowHeight());
			}
		};
		gbc.gridx = 0;
		// Tables are stacked in grid rows 5, 6 and 7 below the inherited controls; each later
		// table moves gridy down by one.
		gbc.gridy = 5;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		add(_defTbl.getScrollPane(), gbc);

		_cmpTbl = new HsJTable(this) {
			@Override
			public Dimension getPreferredScrollableViewportSize() {
				return new Dimension(450, 10*getRowHeight());
			}
		};
		gbc.gridx = 0;
		gbc.gridy ++;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		add(_cmpTbl.getScrollPane(), gbc);

		_difTbl = new HsJTable(this) {
			@Override
			public Dimension getPreferredScrollableViewportSize() {
				return new Dimension(450, 10*getRowHeight());
			}
		};
		gbc.gridx = 0;
		gbc.gridy ++;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		add(_difTbl.getScrollPane(), gbc);
	}
	
	@Override
	public void fillPanel(HydrologicSamplingAlt hsAlt, RmaFile[] files) {
		// Reads the compute files on a SwingWorker thread.
		int nFiles = files == null ? 0 : files.length;
		// The monitor's range is the file count; with no files it runs from 0 to 0.
		ProgressMonitor progressMonitor = new ProgressMonitor(Browser.getBrowserFrame(), "Building Plot", "Initializing...", 0, nFiles);
		progressMonitor.setMaximum(nFiles);
		FillPanelTask task = new FillPanelTask(progressMonitor, hsAlt, files);
		task.execute();
	}

    /**
     * Class which loads the compute data in a background thread.
     */
    class FillPanelTask extends SwingWorker<Void, Void> {

    	ProgressMonitor _progressMonitor;
    	HydrologicSamplingAlt _hsAlt;
        RmaFile[] _files;

        public FillPanelTask(ProgressMonitor progressMonitor, HydrologicSamplingAlt hsAlt, RmaFile[] files) {
        	_progressMonitor = progressMonitor;
        	_progressMonitor.setNote("Initializing...");
            _progressMonitor.setProgress(0);
        	_hsAlt = hsAlt;
        	_files = files;
        }

        /*
         * Main task. Executed in background thread.
         */
        @Override
        public Void doInBackground() throws Exception {			
			// The flag is true only when there are no files. In that case the compute fields and
			// tables are hidden and only the defined matrix is shown. The dialog's components are
			// built and changed on the event thread; only the compute files are read here.
			SwingUtilities.invokeAndWait(() -> {
			buildPanel(_files == null);

			_altFld.setText(_hsAlt.getName());
			});
			
			if (_hsAlt.getType() == HydrologicSamplingAlt.HsTypeEnum.Hydrograph  
				|| _hsAlt.getType() == HydrologicSamplingAlt.HsTypeEnum.Both) {
				
				HsHydrographAlt hsHydro = _hsAlt.getHydrographAlt();
				// Only the method for the first flood season is examined; without one the task
				// returns before the dialog is shown, though done still closes the monitor.
				if (hsHydro.getMethod(HsHydrographAlt.FloodSeasons.One) == null) {
					System.out.println("Failed to find Method for " + this);
					return null;
				}
				
				if (hsHydro.getMethod(HsHydrographAlt.FloodSeasons.One) instanceof HsHydroArt) {
					HsHydroArt hsArt = (HsHydroArt) hsHydro.getMethod(HsHydrographAlt.FloodSeasons.One);
					// The table models are built on the event thread, and the FutureTask carries
					// the location list back to this thread; get rethrows any failure from
					// getDefTable.
					FutureTask<List<String>> defTable = new FutureTask<List<String>>(() -> getDefTable(hsArt));
					SwingUtilities.invokeAndWait(defTable);
					List<String> locList = defTable.get();
					
					if (locList == null) {
						return null;
					}
					
					// Without files only the defined matrix is shown.
					if (_files != null) {
						
						int size = locList.size();
						List<List<Double>> vars = new ArrayList<List<Double>>(size);
						for (int i = 0; i < size; i++) {
							vars.add(new ArrayList<Double>());
						}
						
						// One-element arrays let getGenData add to the counts across calls.
						int[] totalLifeCycles = {0};
						int[] totalEvs = {0};

						int nFiles = _files == null ? 0 : _files.length;
						_progressMonitor.setNote("Collecting Compute Data");
						for (int i = 0; i < nFiles; i++) {
							_progressMonitor.setProgress(i);
							// On cancel the loop stops, and the statistics below use only the
							// files read so far.
							if (_progressMonitor.isCanceled()) {
								break;
							}
							RmaFile f = _files[i];
							getGenData(f, locList, vars, totalLifeCycles, totalEvs);
						}
							
						SwingUtilities.invokeAndWait(() -> {
						_lifeCyFld.setValue(totalLifeCycles[0]);
						_evsFld.setValue(totalEvs[0]);
						});
						
						// Each location's series is turned into z-scores using the population
						// standard deviation: for values 2 and 4, E1 is 3, E2 is 10, the variance
						// is 1, and the scores become -1 and 1. Every list has exactly totalEvs
						// entries because getGenData pads each one per event.
						for (int i = 0; i < size; i++) {
							double E1 = 0.;
							double E2 = 0.;
							List<Double> var = vars.get(i);
							for (int j = 0; j < totalEvs[0]; j++) {
								E1 += var.get(j);
								E2 += var.get(j)*var.get(j);
							}
							E1 = var.size() == 0 ? 0 : E1 / var.size();
							E2 = var.size() == 0 ? 0 : E2 / var.size();
							double stdv = Math.sqrt(E2 - E1*E1);
							// Rounding can make E2 - E1*E1 slightly negative, giving NaN; that
							// case and a constant series both yield a zero deviation and all-zero
							// scores.
							stdv = Double.isNaN(stdv) ? 0 : stdv;
							for (int j = 0; j < totalEvs[0]; j++) {
								var.set(j, stdv == 0 ? 0 : (var.get(j) - E1) / stdv);
							}
						}
						
						// Only the lower triangle is kept, with row i holding i+1 entries. Each
						// entry is the mean product of two z-score series, which is their
						// correlation: scores (-1, 1) and (-1, 1) give (1 + 1) / 2 = 1.
						double[][] cmpMatrix = new double[size][];
						for (int i = 0; i < size; i++) {
							cmpMatrix[i] = new double[i + 1];
							for (int j = 0; j < i; j++) {
								cmpMatrix[i][j] = 0.;
								for (int k = 0; k < totalEvs[0]; k++) {
									cmpMatrix[i][j] += vars.get(i).get(k) * vars.get(j).get(k);
								}
								cmpMatrix[i][j] = totalEvs[0] == 0 ? 0 : cmpMatrix[i][j] / (double)totalEvs[0];
							}
							// The diagonal is set to 1 even for a location whose scores are all
							// zero.
							cmpMatrix[i][i] = 1.0;
						}
						SwingUtilities.invokeAndWait(() -> {
						for (int i = 0; i < size; i++) {
							// The column offset of 1 skips the name column; each lower-triangle
							// value is mirrored so the table is symmetric.
							_cmpTbl.setValueAt(1.0, i, i + 1);
							for (int j = 0; j < i; j++) {
								_cmpTbl.setValueAt(cmpMatrix[i][j], i, j + 1);
								_cmpTbl.setValueAt(cmpMatrix[i][j], j, i + 1);
							}
						}
						
						// By now every cell of both source tables is filled, including the
						// diagonal, so each cast finds a Double. Example: defined 0.80 and
						// computed 0.65 give 0.15.
						for (int i = 0; i < size; i++) {
							for (int j = 0; j < size; j++) {
								_difTbl.setValueAt(
									Double.valueOf(((Double)_defTbl.getValueAt(i, j + 1)).doubleValue())
									- Double.valueOf(((Double)_cmpTbl.getValueAt(i, j + 1)).doubleValue()), 
									i, j + 1);
							}
						}
						});
					}
				}
			}
			
			// The dialog is shown only after every table is filled.
			SwingUtilities.invokeAndWait(() -> setVisible(true));
            return null;
        }

        /*
         * Executed in event dispatching thread
         */
        @Override
        public void done() {
            // Runs whether doInBackground returned normally, returned early or threw.
            _progressMonitor.close();
        }
    }
    
    /**
	 * Hides the compute result fields and tables when the flag is set.
	 */
	private void buildPanel(boolean hasComputeData) {
		if (hasComputeData) {
			_lifeCyLbl.setVisible(false);
			_lifeCyFld.setVisible(false);

			_evsLbl.setVisible(false);
			_evsFld.setVisible(false);

			_cmpTbl.getScrollPane().setVisible(false);
			_difTbl.getScrollPane().setVisible(false);
		}
	}

	/**
	 * Builds the models for all three tables from the method's flow correlation keys and fills the
	 * defined table from its matrix. Returns the key list, which fixes the row and column order
	 * used everywhere else. Runs on the event thread. Only the lower triangle of the stored matrix
	 * is read and mirrored, with 1.0 on the diagonal.
	 */
	private List<String> getDefTable(HsHydroArt hsArt) {
		HsHydroArtCorData corData = hsArt.getFlowCorData();
		List<String> locList = corData.getKeys();
		
		final DoubleRenderer dr = new DoubleRenderer();
		int size = locList.size();
		String[] colHeadersDef = new String[size + 1];
		String[] colHeadersCmp = new String[size + 1];
		String[] colHeadersDif = new String[size + 1];
		colHeadersDef[0] = HydrologicSamplingI18n.getI18n("HSPlotE.CorDef").getText();
		colHeadersCmp[0] = HydrologicSamplingI18n.getI18n("HSPlotE.CorCmp").getText();
		colHeadersDif[0] = HydrologicSamplingI18n.getI18n("HSPlotE.CorDif").getText();
		// Column headers are the label cell followed by the location keys in list order.
		System.arraycopy(locList.toArray(new String[]{}), 0, colHeadersDef, 1, size);
		System.arraycopy(locList.toArray(new String[]{}), 0, colHeadersCmp, 1, size);
		System.arraycopy(locList.toArray(new String[]{}), 0, colHeadersDif, 1, size);
		
		// No cell in any table can be edited.
		boolean[] editable = new boolean[size + 1];
		int[] widths = new int[size + 1];
		editable[0] = false;
		widths[0] = COL_WIDTH;
		for (int i = 0; i < size; i++) {
			editable[i + 1] = false;
			widths[i + 1] = COL_WIDTH;
		}
		_defTbl.setNumColumns(size + 1);
		RmaTableModel defTableModel = new RmaTableModel(colHeadersDef, size, editable, null);
		_defTbl.setModel(defTableModel);
		_defTbl.setColumnWidths(widths);
		_defTbl.setCellSelectionEnabled(false);
		_defTbl.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		_defTbl.setAddRemoveEnabled(false);
		for (int i = 0; i < size; i++) {
			// Column 0 of each row repeats the location name as a row label.
			defTableModel.setValueAt(colHeadersDef[i + 1], i, 0);
		}
		
		_cmpTbl.setNumColumns(size + 1);
		// The computed and difference tables share one renderer; the defined table keeps its
		// default.
		_cmpTbl.setDefaultRenderer(Double.class, dr);
		RmaTableModel cmpTableModel = new RmaTableModel(colHeadersCmp, size, editable, null);
		_cmpTbl.setModel(cmpTableModel);
		_cmpTbl.setColumnWidths(widths);
		_cmpTbl.setCellSelectionEnabled(false);
		_cmpTbl.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		_cmpTbl.setAddRemoveEnabled(false);
		for (int i = 0; i < size; i++) {
			cmpTableModel.setValueAt(colHeadersCmp[i + 1], i, 0);
		}
		
		_difTbl.setNumColumns(size + 1);
		_difTbl.setDefaultRenderer(Double.class, dr);
		RmaTableModel difTableModel = new RmaTableModel(colHeadersDif, size, editable, null);
		_difTbl.setModel(difTableModel);
		_difTbl.setColumnWidths(widths);
		_difTbl.setCellSelectionEnabled(false);
		_difTbl.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		_difTbl.setAddRemoveEnabled(false);
		_difTbl.setRowHeaderEnabled(true);
		for (int i = 0; i < size; i++) {
			difTableModel.setValueAt(colHeadersDif[i + 1], i, 0);
		}
		
		double[][] defMatrix = corData.getArrayCorMatrix();
		for (int i = 0; i < size; i++) {
			_defTbl.setValueAt(1.0, i, i + 1);
			for (int j = 0; j < i; j++) {
				_defTbl.setValueAt(defMatrix[i][j], i, j + 1);
				_defTbl.setValueAt(defMatrix[i][j], j, i + 1);
			}
		}
		return locList;
	}

	/**
	 * Adds one file's events to the running series. A file counts as a life cycle only when it
	 * loads, parses and holds a hydrograph art compute with a water-year list; otherwise it is
	 * skipped without changing the counts. vars must hold one list per entry of locList.
	 */
	public void getGenData(RmaFile f, List<String> locList, List<List<Double>> vars, 
		int[] totalLifeCycles, int[] totalEvs) {
		
		if (f == null) {
			return;
		}
		
		Document doc = XMLUtilities.loadDocument(f);
		if (doc != null && locList != null) {
			HydrologicSamplingCompute report = new HydrologicSamplingCompute();
			if (!report.readXML(doc)) {
				return;
			}
			
			int size = locList.size();

			HsMethodCompute methodReport = report.getHsMethodCompute();
			if (!(methodReport instanceof HsHydroArtCompute)) {
				return;
			}

			HsHydroArtCompute hydroArtReport = (HsHydroArtCompute)methodReport;
			List<HsHydroArtWaterYearCompute> waterYears = hydroArtReport.getWaterYears();
			if (waterYears == null) {
				return;
			}
			
			totalLifeCycles[0]++;
			
			for (HsHydroArtWaterYearCompute wyReport : waterYears) {
				if (wyReport == null) {
					continue;
				}

				List<HsHydroArtEventCompute> events = wyReport.getEvents();
				if (events == null) {
					continue;
				}

				for (HsHydroArtEventCompute evReport : events) {
					if (evReport == null) {
						continue;
					}

					List<HsHydroArtLocationCompute> locs = evReport.getLocs();
					if (locs == null) {
						continue;
					}

					// Each usable event appends a 0.0 slot at index totalEvs to every location's
					// list, so a location missing from the event stays at zero and all lists keep
					// equal length.
					for (int i = 0; i < size; ++i) {
						vars.get(i).add(totalEvs[0], 0.0);
					}
					
					for (HsHydroArtLocationCompute locReport : locs) {
						if (locReport == null) {
							continue;
						}
						String lName = locReport.getLocName();
						// Names not in locList are ignored; if a location appears twice in one
						// event, the later magnitude wins.
						int idx = locList.indexOf(lName);
						if (idx >= 0 && idx < size) {
							vars.get(idx).set(totalEvs[0], locReport.getMaxMagnitude());
						}
					}
					// Events skipped for null data add no slot and are not counted.
					totalEvs[0]++;
				}
			}
		}
	}

	/**
	 * Draws strings, such as the name column, unchanged and any other value with two decimals, for
	 * example 0.8765 as 0.88; null draws as blank.
	 */
	final class DoubleRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = -6231138720831499833L;
		DecimalFormat formatter;

		public DoubleRenderer() {
			// Cells use the look-and-feel's disabled text-field background.
			setBackground(UIManager.getColor("TextField.disabledBackground"));
			setHorizontalAlignment(SwingConstants.RIGHT);
		}

		@Override
		public void setValue(Object value) {
			if (value instanceof String) {
				setText((String)value);
			} else {
				if (formatter == null) {
					// Created once on first use and reused for every cell.
					formatter = new DecimalFormat("0.00");
				}
				setText((value == null) ? "" : formatter.format(value));
			}
		}
	}
}
