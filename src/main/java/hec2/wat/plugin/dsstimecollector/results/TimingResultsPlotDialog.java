/*
 * Shows compute timings stored in a simulation's companion timings DSS file as a paired-data plot
 * with a small statistics table. Choosing a simulation locates the file, fills the table from its
 * simulation records and fills the record combo from its lifecycle and compute records. Choosing a
 * record fills the location combo, and a location change reads the data on a SwingWorker and plots
 * it. Values come off disk in milliseconds and are rescaled in place into the unit chosen in the
 * time combo, with _currentMultiplier tracking the unit that the cached _pdcList currently holds.
 * Later changes of location, unit or lifecycle arrangement reuse _pdcList instead of rereading,
 * while a wait glass pane covers the dialog during a read.
 */
package hec2.wat.plugin.dsstimecollector.results;

import com.rma.io.DssFileManagerImpl;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.swing.CheckBoxList;
import com.rma.swing.CheckableItem;

import hec.geometry.Axis;
import hec.geometry.AxisProp;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.GfxLabelItem;
import hec.gfx2d.LegendPanel;
import hec.gfx2d.PairedDataSet;
import hec.gfx2d.Viewport;
import hec.heclib.dss.CondensedReference;
import hec.heclib.dss.DSSPathname;
import hec.io.ArrayContainer;
import hec.io.DSSIdentifier;
import hec.io.FileManagerImpl;
import hec.io.PairedDataContainer;
import hec.util.AnimatedWaitGlassPane;

import hec2.wat.model.WatSimulation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class TimingResultsPlotDialog extends G2dDialog {
	
	/**
	 * ALL_LIFECYCLES is what the -1 record displays; ALL_LOCATIONS is inserted only into location
	 * lists built for a single record.
	 */
	private final static String ALL_LIFECYCLES = "<All Lifecycles>";
	private final static String ALL_LOCATIONS = "<All Locations>";
	private RmaJComboBox<ManagerProxy> _simulationCombo;
	private RmaJComboBox<LifeCycleToPath> _recordCombo;
	private RmaJComboBox _locationCombo;
	private RmaJCheckBox _arrangeLifecycleChk;
	private RmaJTable _statsTable;
	/**
	 * Path of the timings file for the selected simulation, or null after a simulation change
	 * until it is derived; fillLocationCombo and the background reader both open it.
	 */
	private String _currentDssFile;
	/**
	 * Sentinel record with lifecycle -1, compared by identity throughout; it stands for every
	 * lifecycle entry in the record model, and selecting it hides the legend.
	 */
	private LifeCycleToPath _allL2p;
	/**
	 * Display units for Y values; the offset is the number of milliseconds in one unit, so a
	 * millisecond value divided by it gives the shown value, e.g. 90000 ms is 90 Seconds or 1.5
	 * Minutes.
	 */
	enum TimeIntervalType {
		Millis("Milliseconds",1),
		Seconds("Seconds",    1000),
		Minutes("Minutes",    60000);

		String _name;
		int _offset;
		TimeIntervalType(String name, int offset) {
			_name = name;
			_offset = offset;
		}
		public String toString() {
			return _name;
		}
		public int getOffset() {
			return _offset;
		}
	}
	/**
	 * Containers currently plotted, already scaled to _currentMultiplier; an empty list means the
	 * next location or arrangement change must reread from disk.
	 */
	private List<PairedDataContainer> _pdcList = new ArrayList<>();
	/**
	 * Glass pane replaced by the wait pane, kept so resetGlassPane can put it back; both fields
	 * are null while no wait pane shows.
	 */
	private Component _glassPane;
	private AnimatedWaitGlassPane _agp;
	/**
	 * Totals record built from a COMPUTE record, or null when the catalog has none; if several
	 * exist, the last one scanned is kept.
	 */
	private LifeCycleToPath _totalL2p;
	
	private RmaJComboBox<TimeIntervalType> _timeCombo;
	/**
	 * Unit the values in _pdcList are currently expressed in; updateContainersY uses it to undo
	 * the old scaling, so it must change only after a rescale.
	 */
	private TimeIntervalType _currentMultiplier = TimeIntervalType.Millis;
	
	/**
	 * Rows read from the simulation records, kept so addToPlot can restore them after clearing the
	 * table and before appending curve statistics.
	 */
	private Vector<Vector> _statsRows = new Vector<>();


	public TimingResultsPlotDialog() {
		// Controls must exist before addListeners attaches to them.
		buildControls();
		addListeners();

	}
	private void buildControls() {
		setTitle("Compute Timings");

		// The top panel holds the selection controls on the left and the statistics table on the
		// right, placed side by side with relative grid positions.
		JPanel topPanel = new JPanel(new GridBagLayout());
		getContentPane().add(topPanel, BorderLayout.NORTH);
		
		JPanel leftPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		topPanel.add(leftPanel, gbc);

		JPanel rightPanel = new JPanel(new GridBagLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		topPanel.add(rightPanel, gbc);

		// Each label uses gridwidth 1 and its control REMAINDER, so every label and control pair
		// takes its own row of leftPanel.
		JLabel label = new JLabel("Simulation:");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		leftPanel.add(label, gbc);
		
		_simulationCombo = new RmaJComboBox<>();
		label.setLabelFor(_simulationCombo);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		leftPanel.add(_simulationCombo, gbc);

		label = new JLabel("Record:");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		leftPanel.add(label, gbc);
		
		// The tooltip shows the selected record's DSS path wherever the mouse is; setting a
		// non-null tooltip text below registers the combo with Swing's tooltip manager, so this
		// override is consulted.
		_recordCombo = new RmaJComboBox<LifeCycleToPath>() {
			@Override
		    public String getToolTipText(MouseEvent e) {
				Object obj = getSelectedItem();
				if (obj instanceof LifeCycleToPath) {
					LifeCycleToPath l2p = (LifeCycleToPath) obj;
					return l2p.dssPath;
				}
				if (obj != null) {
					return obj.toString();
				}
		        return super.getToolTipText(e);
		    }
		};
		_recordCombo.setToolTipText("");
		label.setLabelFor(_recordCombo);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		leftPanel.add(_recordCombo, gbc);
		
		label = new JLabel("Location:");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		leftPanel.add(label, gbc);
		
		_locationCombo = new RmaJComboBox<>();
		label.setLabelFor(_locationCombo);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		leftPanel.add(_locationCombo, gbc);
		
		_arrangeLifecycleChk = new RmaJCheckBox("Arrange By Lifecycle");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		leftPanel.add(_arrangeLifecycleChk, gbc);

		label = new JLabel("Show Time in:");
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		leftPanel.add(label, gbc);
		
		// Index 0 is Millis, matching the initial _currentMultiplier.
		_timeCombo = new RmaJComboBox<>(TimeIntervalType.values());
		_timeCombo.setSelectedIndex(0);
		label.setLabelFor(_timeCombo);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		leftPanel.add(_timeCombo, gbc);

		// Read-only two-column table sized to show four rows; column 1 holds numbers from the
		// simulation records and the curve statistics.
		_statsTable = new RmaJTable(this, new String[] {"Statistic","Time"}) {
			@Override
			public Dimension getPreferredScrollableViewportSize() {
				Dimension d = super.getPreferredScrollableViewportSize();
				d.height = 4 * getRowHeight();
				return d;
			}
			@Override
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		};
		_statsTable.setDoubleCellEditor(1);
		_statsTable.setRowHeight(_statsTable.getRowHeight()+5);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		rightPanel.add(_statsTable.getScrollPane(), gbc);
	}
	@Override
	protected void addListeners() {
		_simulationCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
                // A selection change fires a DESELECTED and a SELECTED event; only the latter is
                // handled, so each change runs once.
                if (ItemEvent.DESELECTED == e.getStateChange()) {
                		return;
                }				
				simulationComboChanged();
			}
		});
		_recordCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
                if (ItemEvent.DESELECTED == e.getStateChange()) {
                		return;
                }				
				recordComboChanged();
			}
		});
		_locationCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
                if (ItemEvent.DESELECTED == e.getStateChange()) {
                		return;
                }				
				locationComboChanged();
			}
		});
		// Toggling the arrangement renumbers the cached data through updateContainers, and rereads
		// only when nothing is cached.
		_arrangeLifecycleChk.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateContainers();
			}
		});
		_timeCombo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
                if (ItemEvent.DESELECTED == e.getStateChange()) {
                		return;
                }				
				timeIntervalChanged();
			}
		});
	}
	/**
	 * Order matters: updateContainersY converts from the old _currentMultiplier to the combo's
	 * unit, so the field is updated only afterwards; setting it first would multiply and divide by
	 * the same offset and leave the values in the old unit.
	 */
	protected void timeIntervalChanged() {
		updateContainersY(_pdcList);
		addToPlot(_pdcList);
		
		LifeCycleToPath l2p = (LifeCycleToPath) _recordCombo.getSelectedItem();
		// The legend is hidden while <All Lifecycles> is selected.
		_gfxPanel.getLegendPanel().setVisible(l2p != _allL2p);

		_currentMultiplier = (TimeIntervalType) _timeCombo.getSelectedItem();
		updateYAxisLabel();
	}
	/**
	 * Opens the modal SelectRecordDialog over the record combo's own model and rebuilds the plot
	 * unless the dialog was cancelled.
	 */
	protected void selectRecordAction() {
		SelectRecordDialog dlg = new SelectRecordDialog( this);
		dlg.setModel(_recordCombo.getModel());
		dlg.setVisible(true);
		if (dlg.isCanceled()) {
			return;
		}
		buildPlot();
	}
	
	protected void recordComboChanged() {
		// Reset to Millis together with clearing _pdcList because the next buildPlot reads fresh
		// millisecond data; the empty list makes the next location change reread instead of
		// re-filtering old data.
		_currentMultiplier = TimeIntervalType.Millis;

		_pdcList.clear();
		LifeCycleToPath l2p = (LifeCycleToPath) _recordCombo.getSelectedItem();
		Object locationComboSelection = _locationCombo.getSelectedItem();
		if (l2p != null) {
			boolean isAllLifecycles = l2p == _allL2p;
			// The arrangement check box applies only to <All Lifecycles>; buildPlot checks its
			// enabled state as well as its selection.
			_arrangeLifecycleChk.setEnabled(isAllLifecycles);
			if (isAllLifecycles) {
				RmaListModel model = (RmaListModel) _recordCombo.getModel();
				for(int i=0; i<model.getSize(); ++i) {
					LifeCycleToPath l2p2 = (LifeCycleToPath) model.get(i);
					if (l2p2.isLifecycle && l2p2 != _allL2p) {
						// use the first lifecycle in the DSS file to populate the location combo
						l2p = l2p2;
						break;
					}
				}
			}
			// Single records get an <All Locations> entry first; for <All Lifecycles> the list
			// holds only the first lifecycle's curve labels, and no combined entry is offered.
			fillLocationCombo(l2p.dssPath, !isAllLifecycles);
			// A previous location is restored only if it still exists in the new list; the restore
			// also resyncs _currentMultiplier with the combo and relabels the axis.
			if (( (RmaListModel) _locationCombo.getModel()).contains(locationComboSelection)) {
				// restore the previous location once pending events have been handled
				EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						_locationCombo.setSelectedItem(locationComboSelection);
						_currentMultiplier = (TimeIntervalType) _timeCombo.getSelectedItem();
						updateYAxisLabel();
					}
				});
			}
		}
	}
	/**
	 * With cached data, this rescales (leaving values unchanged apart from rounding when
	 * _currentMultiplier already equals the selected unit) and renumbers X. Arranged by lifecycle,
	 * the containers follow each other; otherwise each restarts at 1 so they overlap. For example,
	 * two 3-point containers get 1..3 and 4..6, or 1..3 twice.
	 */
	protected void updateContainers() {
		if (_pdcList.size() == 0) {
			buildPlot();
		} else {
			boolean byLifecycle = _arrangeLifecycleChk.isSelected();
			updateContainersY(_pdcList);
			if (byLifecycle) {
				incrementContainersX(_pdcList);
			} else {
				for(int i=0; i<_pdcList.size();++i) {
					PairedDataContainer pdc = _pdcList.get(i);
					for(int x=0; x<pdc.xOrdinates.length; ++x) {
						pdc.xOrdinates[x] = x + 1;
					}
				}
			}
			addToPlot(_pdcList);
			LifeCycleToPath l2p = (LifeCycleToPath) _recordCombo.getSelectedItem();
			_gfxPanel.getLegendPanel().setVisible(l2p != _allL2p);
		}
	}
	/**
	 * Called on the event thread: it shows the wait pane, reads on a SwingWorker and merges the
	 * result in done(). Each early return must reset the glass pane itself, since done() will not
	 * run.
	 */
	protected synchronized void buildPlot() {
		_pdcList.clear();
		setGlassPane("Building Plot...");

		// the selected record, or every lifecycle for <All Lifecycles>
		LifeCycleToPath l2p = (LifeCycleToPath) _recordCombo.getSelectedItem();
		if (l2p == null) {
			resetGlassPane();
			return;
		}

		String locationStr = (String) _locationCombo.getSelectedItem();
		if (locationStr == null) {
			resetGlassPane();
			return;
		}

		SwingWorker<Void, Integer> worker = new SwingWorker<Void,Integer>() {
			// Written on the worker thread and read in done() on the event thread, hence volatile.
			private volatile List<PairedDataContainer> _readList = new ArrayList<>();
			@Override
			public Void doInBackground() {
				
				List<String> pathnames;
				// -1 marks the <All Lifecycles> sentinel, which reads one path for each lifecycle
				// entry of the record model.
				if (l2p.lifecycle  == -1) {
					// all lifecycles means get them all
					RmaListModel model = (RmaListModel) _recordCombo.getModel();
					pathnames = new ArrayList<>(model.getSize());
					// Every item is checked, since the front order built by findLifecyclesFromCatalog
					// depends on whether a totals record exists.
					for (int i=0; i<model.getSize(); ++i) { // skip total & all lifecycles
						LifeCycleToPath l2p2 = (LifeCycleToPath) model.get(i);
						if (l2p2.isLifecycle && l2p2 != _allL2p) {
							pathnames.add(l2p2.dssPath);
						}
					}
				} else {
					pathnames = new ArrayList<>();
					pathnames.add(l2p.dssPath);
				}
				List<PairedDataContainer> pdcList = new ArrayList<PairedDataContainer>(pathnames.size());
				PairedDataContainer pd;
				
				DSSIdentifier dssId = new DSSIdentifier();
				dssId.setFileName(_currentDssFile);
				// Records that cannot be read or have no curves are skipped, so pdcList can be
				// shorter than pathnames.
				for(int i=0; i<pathnames.size(); ++i) {
					dssId.setDSSPath(pathnames.get(i));
					pd = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
					if (pd != null && pd.numberCurves>0) {
						// Progress is published for every tenth path index, but only when that
						// path's read succeeds; process() shows the latest value.
						if (i%10 == 0) {
							publish(i);
						}
						pdcList.add(pd);
						// These descriptive parts are blanked on every kept container before
						// PairedDataSets are made from it.
						pd.version = "";
						pd.other = "";
						pd.location = "";
						pd.xparameter = "";
					}
				}
				// Arranging needs the box both ticked and enabled, so it applies only to <All
				// Lifecycles> with at least two lifecycles read.
				if (_arrangeLifecycleChk.isSelected() && _arrangeLifecycleChk.isEnabled() && pdcList.size()>1) {
					incrementContainersX(pdcList);
				}
				_readList = pdcList;
				_agp.setMessage("Adding to plot...");
				return null;
			}
			@Override
			public void process(List<Integer> chunks) {
				if (chunks == null || chunks.isEmpty()) {
					return;
				}
				int size = chunks.size();
				if (_agp != null) {
					_agp.setMessage("Reading " + chunks.get(size-1));
				}
			}

			@Override
			public void done() {
				try {
					// data is read in milliseconds and converted here on the event thread
					_pdcList.clear();
					// Forcing Millis first makes updateContainersY multiply by 1 and divide by the
					// selected unit, e.g. 5000 ms becomes 5 Seconds; the field then records that
					// unit.
					_currentMultiplier = TimeIntervalType.Millis;
					updateContainersY(_readList);
					_currentMultiplier = (TimeIntervalType) _timeCombo.getSelectedItem();
					_pdcList.addAll(_readList);
					addToPlot(_pdcList);
					// The axis label and legend are set in a following event-queue task after the
					// plot has been rebuilt; the panel and its legend are null-checked there.
					EventQueue.invokeLater(new Runnable() {
						@Override
						public void run() {
							if (_gfxPanel != null) {
								updateYAxisLabel();
								if (_gfxPanel.getLegendPanel() != null) {
									_gfxPanel.getLegendPanel().setVisible(l2p != _allL2p);
								}
							}
						}
					});
				} finally {
					// The wait pane is cleared even if plotting throws.
					resetGlassPane();
				}
			}
		};
		worker.execute();
	}

	/**
	 * Labels the first viewport's Y1 axis with the combo's unit, e.g. "Time (Seconds)"; nothing
	 * happens without viewports or without that axis.
	 */
	private void updateYAxisLabel() {
			Viewport[] viewports = _gfxPanel.getViewports();
			TimeIntervalType multiplier = (TimeIntervalType) _timeCombo.getSelectedItem();
			if (viewports != null && viewports.length > 0) {
				Axis axis = viewports[0].getAxis("Y1");
				if (axis != null) {
					if (_currentMultiplier != null) {
						axis.setLabel("Time ("+multiplier._name+")");
					}
				}
			}
	}
	/**
	 * Wraps each container in a fresh PairedDataSet, hands the sets to the plot panel and resets
	 * the table to the simulation rows. Statistics are added only when exactly one curve stays
	 * drawn.
	 */
	private void addToPlot(List<PairedDataContainer> pdcList) {
		String locationStr = (String) _locationCombo.getSelectedItem();

		List<PairedDataSet> pdsList = new ArrayList<PairedDataSet>(pdcList.size());
		for(int i=0; i<pdcList.size(); ++i) {
			pdsList.add(new PairedDataSet(pdcList.get(i)));
		}
		// curveCnt starts at the first set's curve count but loses one for every hidden curve in
		// every set. One record with 5 locations and one chosen gives 5-4 = 1. Three 5-curve
		// lifecycles give 5-12 = -7, so no statistics.
		int curveCnt = 0;
		if (pdsList.size() > 0) {
			curveCnt = pdsList.get(0).getCurveCount();
		}
		
		LifeCycleToPath l2p = (LifeCycleToPath) _recordCombo.getSelectedItem();
		if (l2p == null) {
			return;
		}
		// Curves are matched to the chosen location by exact label equality.
		if (!ALL_LOCATIONS.equals(locationStr)) {
			// only one location selected, make all others invisible
			for(int i=0; i<pdsList.size(); ++i) {
				PairedDataSet pds = pdsList.get(i);
				String[] labels = pds._pairedData.labels;

				for(int c=0; c<labels.length; ++c) {
					if (!locationStr.equals(labels[c])) {
						pds.setCurveDrawn(c, false);
						--curveCnt;
					}
				}
			}
		} else if (_allL2p == l2p) {
			// <All Lifecycles> together with <All Locations> never shows statistics.
			curveCnt = -1;
		}
		_gfxPanel.buildComponents(pdsList);
		_statsTable.deleteCells();
		for(int i=0; i<_statsRows.size(); ++i) {
			_statsTable.appendRow(_statsRows.get(i));
		}
		// only when a single curve is drawn
		if (curveCnt == 1) {
			// Statistics come from the first set only, using its first drawn curve.
			PairedDataSet pds = pdsList.get(0);
			for(int i=0; i<pds.getCurveCount(); ++i) {
				if (pds.isCurveDrawn(i)) {
					addAverageMarker(pds, i);
					break;
				}
			}
			addStatsToPlot(pds);
		}
		zoomToData(pdsList);
	}
	
	private static PairedDataSet buildTotalPdc(PairedDataSet pds) {
		PairedDataContainer totalPdc = new PairedDataContainer();
		
		totalPdc.numberCurves = 1;
		totalPdc.labels = new String[] {"Total"};
		
		totalPdc.xOrdinates = pds.xdata;
		totalPdc.numberOrdinates = pds._pairedData.numberOrdinates;

		totalPdc.xunits = pds._pairedData.xunits;
		totalPdc.yunits = pds._pairedData.yunits;
		totalPdc.yparameter = pds._pairedData.yparameter;
		totalPdc.xparameter = pds._pairedData.xparameter;

		totalPdc.yOrdinates = new double[1][totalPdc.numberOrdinates];
		for(int i=0; i<pds._pairedData.yOrdinates.length; ++i) {
			for(int j=0; j<pds._pairedData.yOrdinates[i].length;++j) {
				if (RMAConst.isValidValue(pds._pairedData.yOrdinates[i][j])) {
					totalPdc.yOrdinates[0][j] += pds._pairedData.yOrdinates[i][j];
				}
			}
		}
		
		PairedDataSet totalPds = new PairedDataSet(totalPdc);
		return totalPds;
	}
	

	/**
	 * Appends the minimum, maximum and average of the first drawn curve to the table and draws the
	 * same figures as a text label on the first viewport. Min and max print in full, while the
	 * average goes through RMAIO.setPrecision2 with 3. Nothing is added when no curve is drawn.
	 */
	private void addStatsToPlot(PairedDataSet pds) {
		String txt = null;
		for(int i=0; i<pds.getCurveCount();++i) {
			if (pds.isCurveDrawn(i)) {
				double[] values = pds.getYValues(i);
				double min = min(values);
				double max = max(values);
				double avg = avg(values);
				Vector<Object> row = new Vector<Object>(2);
				row.add("Minimum");
				row.add(min);
				_statsTable.appendRow(row);
				row = new Vector<Object>(2);
				row.add("Maximum");
				row.add(max);
				_statsTable.appendRow(row);
				row = new Vector<Object>(2);
				row.add("Average");
				row.add(avg);
				_statsTable.appendRow(row);
				txt = "Min:"+min + "\nMax:"+max +"\nAvg:" + RMAIO.setPrecision2(avg, 3);
				break;
			}
		}
		if (txt != null) {
			Viewport viewport = _gfxPanel.getViewports()[0];
			
			Font f = viewport.getFont();
			GfxLabelItem label = new GfxLabelItem( 
				txt, 
				100, 100, 
				2, 100, -1f, 
				f, Color.black, null, true, 
				viewport.getGraphics());
			viewport.addGraphLabelItem( label );
			_gfxPanel.paintGfx();
		}
	}
	/**
	 * Mean over valid values only; with none, cnt is 0 and the result is 0/0, which is NaN.
	 */
	private static double avg(double[] values) {
		double sum = 0;
		int cnt = 0;
		for(int i=0; i<values.length; ++i) {
			if (RMAConst.isValidValue(values[i])) {
				++cnt;
				sum += values[i];
			}
		}
		return sum/(double)cnt;
	}
	/**
	 * Skips invalid values; with none, the start value Double.MIN_VALUE is returned.
	 */
	private static double max(double[] values) {
		double max = Double.MIN_VALUE;
		for(int i=0; i<values.length; ++i) {
			if (RMAConst.isValidValue(values[i])) {
				max = Math.max(values[i], max);
			}
		}
		return max;
	}
	/**
	 * Skips invalid values; with none, the start value Double.MAX_VALUE is returned.
	 */
	private static double min(double[] values) {
		double min = Double.MAX_VALUE;
		for(int i=0; i<values.length; ++i) {
			if (RMAConst.isValidValue(values[i])) {
				min = Math.min(values[i], min);
			}
		}
		return min;
	}
	// no marker is drawn
	private void addAverageMarker(PairedDataSet pds, int curveNum) {
	}
	/**
	 * Keeps the first container's X values and numbers every later ordinate on from its last X.
	 * For example, a first container at 1..3 is followed by a 4-point container at 4..7, and the
	 * next starts at 8. Requires a non-empty list whose first container has ordinates; X values
	 * are overwritten in place.
	 */
	private static void incrementContainersX(List<PairedDataContainer> pdcList) {
		PairedDataContainer pd = pdcList.get(0);
		int last = (int) pd.xOrdinates[pd.xOrdinates.length-1];
		for(int i=1; i<pdcList.size();++i) {
			pd = pdcList.get(i);
			for(int x=0; x<pd.xOrdinates.length;++x) {
				pd.xOrdinates[x] = ++last;
			}
		}
	}
	
	/**
	 * Rescales every valid Y in place from _currentMultiplier to the combo's unit by multiplying
	 * back to milliseconds and dividing by the new offset, e.g. 90 Seconds → 90*1000 = 90000 →
	 * /60000 = 1.5 Minutes. It also sets yunits to the unit name. Invalid values stay as they are,
	 * and the caller updates _currentMultiplier afterwards.
	 */
	private void updateContainersY(List<PairedDataContainer> pdcList) {
		int offset=1;
		if (_currentMultiplier != null) {
			offset = _currentMultiplier.getOffset();
		}
		TimeIntervalType timeInterval = (TimeIntervalType) _timeCombo.getSelectedItem();
		int newMultiplier = timeInterval.getOffset();
		
		for(int i=0; i<pdcList.size();++i) {
			PairedDataContainer pd = pdcList.get(i);
			
			for(int c=0; c<pd.numberCurves; ++c) {
				double[] curve = pd.yOrdinates[c];
				for(int y=0; y<curve.length;++y) {
					if (RMAConst.isValidValue(curve[y])) {
						if (_currentMultiplier != null) {
							// switching back to ms
							curve[y] = curve[y] * offset;
						}
						curve[y] = curve[y] / newMultiplier;
					}
				}
			}
			pd.yunits = timeInterval.toString();
		}
	}
	private void zoomToData(List<PairedDataSet> pdsList) {
		// when some drawn data is missing, limit the X axis to the last valid ordinate
		
		int xEnd = -1;
		boolean hasMissingData = false;
		// Every valid value of a drawn curve raises xEnd to its X, and any invalid value sets the
		// flag. A curve valid at X 1..7 and missing at 8..10 fixes the X maximum at 7. Without
		// missing values the axis stays automatic.
		for(int i = 0; i<pdsList.size(); ++i) {
			PairedDataSet pds = pdsList.get(i);
			double[][] ydata = pds.ydata;
			for(int c=0; c<pds.getCurveCount();++c) {
				if (pds.isCurveDrawn(c)) {
					for(int y=ydata[c].length-1; y>=0; --y) {
						if (RMAConst.isValidValue(ydata[c][y])) {
							xEnd = Math.max(xEnd, (int) pds.xdata[y]);
						} else {
							hasMissingData  = true;
						}
					}
				}
			}
		}
		// Turning automatic scaling off keeps the fixed maximum; the panel is then laid out and
		// repainted so the new range shows.
		if (hasMissingData) {
			Axis xaxis = _gfxPanel.getViewports()[0].getAxis( "x1" );
			xaxis.setAutomaticMaximumOff();

			AxisProp axisProp = xaxis.getAxisProp();
			axisProp.setAutomaticViewMin( false );
			axisProp.setAutomaticViewMax( false );
			axisProp.setActualMaxScaleValue(xEnd);
			xaxis.setAxisProp( axisProp );
			_gfxPanel.invalidate();
			_gfxPanel.doLayout();
			_gfxPanel.paintGfx();
			_gfxPanel.repaint();
		}
	}

	/**
	 * Rereads only when nothing is cached; otherwise it re-filters the cached containers for the
	 * new location without changing their scaling.
	 */
	protected void locationComboChanged() {
		if (_pdcList.size() == 0) {
			buildPlot();
		} else {
			addToPlot(_pdcList);
			LifeCycleToPath l2p = (LifeCycleToPath) _recordCombo.getSelectedItem();
			LegendPanel legend = _gfxPanel.getLegendPanel();
			if (legend != null) {
				legend.setVisible(l2p != _allL2p);
			}
		}
	}

	/**
	 * All state is cleared before the selection is checked, so choosing no simulation leaves an
	 * empty dialog.
	 */
	protected void simulationComboChanged() {
		ManagerProxy proxy = (ManagerProxy) _simulationCombo.getSelectedItem();
		clearCombos();
		clearPlot();
		_currentDssFile = null;
		if (proxy == null) {
			return;
		}
		WatSimulation sim = (WatSimulation) proxy.getManager();
		if (sim == null) {
			return;
		}
		// The timings file sits next to the simulation's top DSS file, with Timings.dss appended
		// to its base name, e.g. dir/run.dss gives dir/runTimings.dss.
		String dssFile = sim.getTopSimultionDssFile();
		String fileName = RMAIO.getFileNameNoExtension(dssFile);
		String dir = RMAIO.getDirectoryFromPath(dssFile);
		dssFile = RMAIO.concatPath(dir, fileName);
		dssFile = dssFile.concat("Timings.dss");
		// Must be set before findLifecyclesFromCatalog, whose call to fillLocationCombo opens this
		// file.
		_currentDssFile = dssFile;

		if (!FileManagerImpl.getFileManager().fileExists(dssFile)) {
			JOptionPane.showMessageDialog(this, "There are no compute timings saved for the selected simulation", "No Timings", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		Vector<CondensedReference> catalog = DssFileManagerImpl.getDssFileManager().getCondensedCatalog(dssFile);
		fillSimulationTable(dssFile, catalog);
		List<LifeCycleToPath> lifecycles = findLifecyclesFromCatalog(catalog);
		final RmaListModel<LifeCycleToPath> newModel = new RmaListModel<LifeCycleToPath>(false, lifecycles);
		_recordCombo.setModel(newModel);
		// The first record is selected in a later event, after the new model is installed; with a
		// totals record at the front, index 0 (Totals) is chosen.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				LifeCycleToPath l2p = (LifeCycleToPath) newModel.get(0);
				if (l2p.isLifecycle) {
					// no totals record, skip the first entry
					if (newModel.size()>1) { 
						_recordCombo.setSelectedIndex(1);
					}
				} else {
					_recordCombo.setSelectedIndex(0);
				}
			}
		});
	}
	/**
	 * Resets the table and cached rows, then adds one row for each catalog record whose D part is
	 * "simulation", named by its F part.
	 */
	private void fillSimulationTable(String dssFile, Vector<CondensedReference> catalog) {
		_statsTable.deleteCells();
		_statsRows.clear();
		DSSPathname pathname = new DSSPathname();
		for(int i=0; i<catalog.size(); ++i) {
			pathname.setPathname(catalog.get(i).getNominalPathname());
			if ("simulation".equalsIgnoreCase(pathname.dPart())) {
				addToTable(dssFile, pathname.getPathname(), pathname.fPart());
			}
		}
	}
	/**
	 * Reads an array record and shows its first element: from the int array for type 90, from the
	 * double array for type 92. Any other type gives a row holding only the name. The row is kept
	 * in _statsRows as well as in the table.
	 */
	private void addToTable(String dssFile, String path, String name) {
		DSSIdentifier dssId = new DSSIdentifier(dssFile, path);
		ArrayContainer ac = DssFileManagerImpl.getDssFileManager().readArrayContainer(dssId);
		if (ac != null) {
			
			Vector<Object> row = new Vector<>(2);
			row.add(name);
			int type = ac.getArrayType();
			switch(type) {
				case 90:
					row.add(ac.getIntArray()[0]);
					break;
				case 92:
					row.add(ac.getDoubleArray()[0]);
					break;
			}
			_statsRows.add(row);
			_statsTable.appendRow(row);
		}
		
	}
	/**
	 * Builds the record list from lifecycle records (D part LIFECYCLE, collection sequence parsing
	 * to a valid number, in catalog order) and a Totals record (D part COMPUTE). The front order
	 * is Totals if present, then <All Lifecycles> only when there are under 10000 lifecycles, then
	 * the lifecycles, e.g. [Totals, <All Lifecycles>, LifeCycle:1, LifeCycle:2]. _allL2p is
	 * reassigned even when it is not listed.
	 */
	private List<LifeCycleToPath> findLifecyclesFromCatalog(Vector<CondensedReference> catalog) {
		List<LifeCycleToPath> lifeCycles = new ArrayList<LifeCycleToPath>(catalog.size());
		DSSPathname pathname = new DSSPathname();
		boolean locFilled = false;
		_totalL2p = null;
		for(int i=0; i<catalog.size(); ++i) {
			CondensedReference ref = catalog.get(i);
			String path = ref.getNominalPathname();
			pathname.setPathname(path);
			if ("LIFECYCLE".equalsIgnoreCase(pathname.dPart())) {
				String fpart = pathname.getCollectionSequence();
				if (fpart != null && !fpart.isEmpty()) {
					int lifeCycle = RMAIO.parseInt(fpart);
					if (RMAConst.isValidValue(lifeCycle)) {
						// The first lifecycle record that yields curves fills the location combo;
						// later ones are not read here.
						if (!locFilled) {
							locFilled = fillLocationCombo(pathname.getPathname(), false);
						}
						LifeCycleToPath l2p = new LifeCycleToPath(RMAIO.parseInt(fpart,i), path, true);
						lifeCycles.add(l2p);
					}
				}
			} else if ("COMPUTE".equalsIgnoreCase(pathname.dPart())) {
				_totalL2p = new LifeCycleToPath(0, path, false);
				_totalL2p.setSelected(true);
			}
		}
		_allL2p = new LifeCycleToPath(-1, "//*/EVENT-TIME/LIFECYCLE/*/*/", true);
		if (lifeCycles.size() < 10000) {
			lifeCycles.add(0, _allL2p);
		}
		if (_totalL2p != null) {
			lifeCycles.add(0, _totalL2p);
		}
		
		return lifeCycles;
	}
	/**
	 * Fills the location combo from the curve labels of the paired-data record at pathname in
	 * _currentDssFile, optionally putting <All Locations> first, and selects the first entry.
	 * Returns false and leaves the combo untouched when the record cannot be read or has no
	 * curves.
	 */
	private boolean fillLocationCombo(String pathname, boolean addAll) {
		DSSIdentifier dssId = new DSSIdentifier(_currentDssFile, pathname);
		PairedDataContainer pd = DssFileManagerImpl.getDssFileManager().readPairedDataContainer(dssId);
		if (pd != null && pd.numberCurves != 0) {
			RmaListModel newModel = new RmaListModel<>(false, pd.labels);
			_locationCombo.setModel(newModel);
			if (addAll) {
				_locationCombo.insertItemAt(ALL_LOCATIONS, 0);
				_locationCombo.setSelectedItem(ALL_LOCATIONS);
			}
			_locationCombo.setSelectedIndex(0);
			return true;
		}
		return false;
	}
	private void clearPlot() {
		getPlotpanel().clearPanel();
	}
	private void clearCombos() {
		// Fresh empty models drop the old records and locations.
		_recordCombo.setModel(new RmaListModel<>(true));
		_locationCombo.setModel(new RmaListModel<>(true));

	}
	/**
	 * Lists the project's WatSimulation proxies; only a single one is selected automatically,
	 * which starts loading it. Otherwise the plot is cleared.
	 */
	@Override
	public void fillForm() {
		Project proj = Project.getCurrentProject();
		if (proj.isNoProject()) {
			return;
		}

		List<ManagerProxy> simProxyList = proj.getManagerProxyListForType(WatSimulation.class);
		RmaListModel<ManagerProxy> newModel = new RmaListModel<ManagerProxy>(true, simProxyList);
		_simulationCombo.setModel(newModel);
		if (newModel.size() == 1) {
			_simulationCombo.setSelectedIndex(0);
		} else {
			clearPlot();
		}

	}
	/**
	 * Installs an animated wait pane over the dialog after saving the current glass pane; if a
	 * wait pane is already up, only its message changes, so nested calls do not stack panes.
	 */
	public void setGlassPane(final String msg) {
		if (_agp != null) {
			_agp.setMessage(msg);
			return;
		}
		_glassPane = getGlassPane();

		_agp =  new AnimatedWaitGlassPane();
		_agp.setColor(Color.BLACK);
		this.setGlassPane( _agp );
			_agp.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
			_agp.setMessage(msg);
			_agp.setActive( true );
			_agp.setVisible( true );
	}
	/**
	 * Restores the saved glass pane and drops both references, so the next setGlassPane installs a
	 * new wait pane; does nothing when no wait pane is up.
	 */
	public void resetGlassPane() {
		if (_agp != null && _glassPane != null) {
			_agp.setCursor( Cursor.getDefaultCursor() );
			_agp.setActive( false );
			_agp.setVisible( false );
			this.setGlassPane(_glassPane);
			_agp = null;
			_glassPane = null;
		}
	}
    /**
     * Record-combo entry pairing a lifecycle number with its DSS path: -1 is the <All Lifecycles>
     * sentinel, and isLifecycle false marks Totals. The path is also passed to CheckableItem.
     */
    public class LifeCycleToPath extends CheckableItem
        implements Comparable<LifeCycleToPath> {
        int lifecycle;
        String dssPath;
        boolean isLifecycle;
        public LifeCycleToPath(int index, String path, boolean isLc) {
            super(path);
            this.lifecycle = index;
            this.dssPath = path;
            this.isLifecycle = isLc;
        }
        @Override
        public String toString() {
            if (lifecycle == -1) {
                return ALL_LIFECYCLES;
            }
    		if (isLifecycle) {
    			return String.valueOf("LifeCycle:" + lifecycle);
    		}
    		return "Totals";
        }
        
        // sort by lifecycle
        @Override
        public int compareTo(LifeCycleToPath that) { 
            // Orders by lifecycle number alone, so the sentinel (-1) comes before Totals (0), and
            // lifecycles follow in ascending order.
            return (this.lifecycle < that.lifecycle ?
                            -1 : (this.lifecycle == that.lifecycle ? 0 : 1));
        }
    }
	/**
	 * Modal check-box list over a record model; the caller reads isCanceled after setVisible
	 * returns.
	 */
	public class SelectRecordDialog extends RmaJDialog {

		private ButtonCmdPanel _cmdPanel;
		protected boolean _canceled;
		private CheckBoxList _recList;

		public SelectRecordDialog(Frame parent) {
			super(parent, true);
			buildControls();
			addListeners();
			setSize(400, 500);
			setLocationRelativeTo(getParent());
		}
		protected void buildControls() {
			getContentPane().setLayout(new GridBagLayout());
			setTitle("Select Records to Display");
			
			_recList = new CheckBoxList();
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = RmaInsets.INSETS5505;
			getContentPane().add(new JScrollPane(_recList), gbc);

			// OK and Cancel buttons
			_cmdPanel = new ButtonCmdPanel(12);
			gbc.gridx = GridBagConstraints.RELATIVE;
			gbc.gridy = GridBagConstraints.RELATIVE;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			gbc.anchor = GridBagConstraints.SOUTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.insets = RmaInsets.INSETS5505;
			getContentPane().add(_cmdPanel, gbc);
		}
		public void setModel(ComboBoxModel<?> model) {
			_recList.setModel(model);
		}
		protected void addListeners() {
			_cmdPanel.addCmdPanelListener( new ButtonCmdPanelListener() {
				public void buttonCmdActionPerformed( ActionEvent e ) {
					// _canceled starts false, and only the Cancel button sets it to true.
					switch ( e.getID() ) {
						case 4: // OK
							_canceled = false;
							SelectRecordDialog.this.setVisible( false );
							break;
						case 8: // Cancel
							_canceled = true;
							SelectRecordDialog.this.setVisible( false );
							break;
					}
				}
			});
		}
		public boolean isCanceled() {
			return _canceled;
		}
	}
}
