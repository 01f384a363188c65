/*
 * Lists shapes for import as levees, with a third column holding an on-stream checkbox.
 * importShapes counts the selected shapes to size a ProgressMonitor, empties the levee manager
 * when replacing existing levees, then starts the Importer worker. The worker turns each selected
 * shape into a Levee. For a shape that follows the stream, it walks the shape's points along the
 * stream alignment to build per-reach station ranges and to pick a bank. The new levees build up
 * in _importedLevees and _importCount, which done() reports before hiding the window.
 * setLeveeManager and setStreamAlignmentGlyph must be called before checking existence or
 * importing, because those paths dereference both.
 */
package hec2.ui;

import hec.map.WorldPt;
import hec.map.aishape.ShapeImport;
import hec.map.aishape.ShapeImportTableModel;
import hec.map.aishape.stream.OrderedShapeStream;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.StreamElement;
import hec.model.StreamPolyLine;
import hec.model.StreamSegmentIdentifier;
import hec.watershed.model.Levee;

import hec2.editors.ImportLeveesDialog;
import hec2.model.LeveeShapeImport;
import hec2.util.Hec2I18n;
import hec2.watershed.model.LeveeManager;

import java.awt.EventQueue;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import rma.swing.RmaJTable;

public class ShapeLeveeTableModel extends ShapeImportTableModel{
	/**
	 * Column 0 is the display name, column 1 goes to the parent model, and this index is the last
	 * of the three columns that getColumnCount reports.
	 */
	public static final int ONSTREAM_COLUMN = 2;
	private LeveeManager _leveeMgr;
	private StreamAlignmentGlyph _alignGlyph;
	private int _importCount;
	private String _type;
	private String[] _header;
	/**
	 * Each worker run appends to this list; importShapes does not reset it.
	 */
	private List<Levee> _importedLevees = new ArrayList<Levee>();
	private Importer _importer;
	private ProgressMonitor _monitor;

	public ShapeLeveeTableModel(RmaJTable table)
	{
		super(table);
		_type = Hec2I18n.getI18n("LeveeShapeImport.Type").getText();
		_header = new String[] {
				Hec2I18n.getI18n("ShapeCCPModel.Column.OnStream").getText(),
		};
		// set the on stream cell editor
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				table.setCheckBoxCellEditor(ONSTREAM_COLUMN);
			}
		});
	}

	public boolean importShapes() {
		return importShapes(0.);
	}

	/**
	 *  Called by parent to build the appropriate ShapeImport object for this table.
	 *  @param name Name of ShapeImport object to create
	 *  @return appropriate shape import object reference
	 */
	public ShapeImport buildShapeImport(String name)
	{
		LeveeShapeImport oss = new LeveeShapeImport(name);
		oss.setType(_type);
		return oss;
	}

	/**
	 * Imports the selected shapes as levees in a background worker,
	 * showing a progress monitor while it runs.
	 *
	 * @param gapTolerance
	 *            Ignored
	 * @return true once the import has been started
	 */
	public boolean importShapes(double gapTolerance)
	{
		// Only shapes flagged for import are counted, so the monitor's maximum matches the number
		// of progress steps the worker fires.
		List<String> shapeImportNames = getShapeImportNames();
		int importCnt = 0;
		for (int ii = 0; ii < shapeImportNames.size(); ++ii) {
			String leveeName = shapeImportNames.get(ii);
			LeveeShapeImport oss = (LeveeShapeImport)getShapeImport(leveeName);
			if (oss.getImportShapes())
				importCnt++;
		}
		_monitor = new ProgressMonitor(_table, "Importing Levees",
				"",
				0, importCnt);
		// Zero delays make the monitor pop up at once instead of waiting to estimate the run's
		// length.
		_monitor.setMillisToDecideToPopup(0);
		_monitor.setMillisToPopup(0);
		_monitor.setProgress(0);
		clearHighlights(true);
		// Removal happens on the calling thread before the worker starts, so existing levees are
		// gone even if the import is cancelled.
		if (getReplaceExisting())
			_leveeMgr.removeAll();

		_importer = new Importer();
		_importer.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// Cancellation is only noticed when the worker fires its next progress or note
				// event; the worker's loop then stops through isCancelled().
				if (_monitor.isCanceled()) {
					_importer.cancel(true);
				}

				else if ("progress".equals(evt.getPropertyName())) {
					int progress = (Integer) evt.getNewValue();
					_monitor.setProgress(progress);
				}
				else if ("note".equals(evt.getPropertyName())) {
					String note = evt.getNewValue().toString();
					_monitor.setNote(note);
				}
			}
		});

		_importer.execute();
		return true;
	}

	public void setLeveeManager(LeveeManager leveeMgr) {
		_leveeMgr = leveeMgr;
	}

	public void setStreamAlignmentGlyph(StreamAlignmentGlyph alignGlyph) {
		_alignGlyph = alignGlyph;
	}

	public void checkExistance(ShapeImport shapeImport) {
		String streamName = shapeImport.getName();
		// The lookup uses the shape's own name, not any user-entered name.
		Levee levee = (Levee)_leveeMgr.getObject(streamName);
		if (levee != null)
			shapeImport.addExistsError();
		else
			shapeImport.removeExistsError();
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return true;
	}

	public String getColumnName(int columnIndex) {
		if (columnIndex == ONSTREAM_COLUMN) {
			// Rebuilt here in case this is called before the constructor has assigned the header.
			if (_header == null)
				_header = new String[] {
					Hec2I18n.getI18n("ShapeCCPModel.Column.OnStream").getText(),
			};
			return _header[0];
		}
		else
			return super.getColumnName(columnIndex);
	}

	public int getColumnCount() {
		return 3;
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		// A null edit is dropped and leaves the row unchanged.
		if (aValue == null) {
			return;
		}

		String shapeName = (String)_shapeImportNames.get(rowIndex);
		ShapeImport shapeImport = (ShapeImport) _shapeImportHash.get(shapeName);

		if (columnIndex == 0) {
			OrderedShapeStream streamImport = (OrderedShapeStream) shapeImport;
			// An empty string clears the user name, so getValueAt falls back to the shape name.
			if (aValue != null && aValue.toString().length() > 0) {
				streamImport.setUserName(aValue.toString());
			}
			else
				streamImport.setUserName(null);
		}
		else if (columnIndex == ONSTREAM_COLUMN) {
			LeveeShapeImport lsi =
				(LeveeShapeImport)shapeImport;
			// parseBoolean gives true only for "true" in any letter case; any other text turns the
			// flag off.
			lsi.setFollowsStream(Boolean.parseBoolean(aValue.toString()));
		}
		else {
			super.setValueAt(aValue, rowIndex, columnIndex);
		}
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		String shapeName = (String)_shapeImportNames.get(rowIndex);
		OrderedShapeStream shapeImport = (OrderedShapeStream) _shapeImportHash.get(shapeName);

		if (columnIndex == 0) {
			String name = shapeImport.getUserName();
			if (name == null || name.length() == 0)
				name = shapeName;
			return name;
		}
		else if (columnIndex == ONSTREAM_COLUMN) {
			LeveeShapeImport lsi = (LeveeShapeImport)shapeImport;
			return lsi.followsStream();
		}
		else
			return super.getValueAt(rowIndex, columnIndex);
	}
	/**
	 * @return the number of levees actually imported
	 */
	public int getImportCount() {
		return _importCount;
	}

	/**
	 * @return the importedLevees
	 */
	public List<Levee> getImportedLevees() {
		return _importedLevees;
	}
	public class Importer extends SwingWorker{
		private String _note;

		/**
		 * Runs off the event thread and builds one levee per selected shape, reporting progress
		 * and the current name through property changes.
		 */
		protected Object doInBackground() throws Exception {


			List<String> shapeImportNames = getShapeImportNames();
			StreamAlignmentIfc alignment
			=(StreamAlignmentIfc) _alignGlyph.getMap();

			WorldPt wptbest= new WorldPt();
			double side = 0;
			List<StreamSegmentIdentifier>  streamSegments = new ArrayList<StreamSegmentIdentifier>();
			_importCount = 0;
			int cnt = 0;
			for (int ii = 0; ii < shapeImportNames.size() && !isCancelled(); ++ii) {
				streamSegments.clear();

				String leveeName = shapeImportNames.get(ii);
				LeveeShapeImport oss = (LeveeShapeImport)getShapeImport(leveeName);
				String userName = oss.getUserName();
				// A user-entered name, when present, replaces the shape name for the new levee.
				if (userName != null && userName.length() > 0)
					leveeName = userName;
				if (oss.getImportShapes())
				{
					// Fired before the shape is processed, so the first value is 0 and the last is
					// one less than the monitor maximum.
					firePropertyChange("progress", null, Integer.valueOf(cnt++));
					System.out.println("importShapes:importing " + leveeName);
					setNote(leveeName);
					StreamPolyLine streamPolyLine = oss.getStreamPolyLine();
					// The first point seeds the first reach and its start station.
					WorldPt wpt = (WorldPt) streamPolyLine.pts.get(0);

					if ( oss.followsStream()) {

						StreamElement lastElem = alignment.findNearestReach(wpt, wptbest);
						double sStation = lastElem.getStationByLocation(wpt);
						double eStation = sStation;
						lastElem.getCoordByStation(sStation);
						// Example: points p0 and p1 lie nearest reach A, and p2 and p3 lie nearest
						// reach B. Reaching p2 closes segment A from station(p0) to station(p1)
						// and opens B at station(p2). p3 then moves B's end station, and B is
						// added after the loop.
						for (int i = 1; i < streamPolyLine.pts.size(); ++i) {
							wpt = (WorldPt) streamPolyLine.pts.get(i);
							StreamElement elem = alignment.findNearestReach(wpt, wptbest);
							if (elem != lastElem) {
								StreamSegmentIdentifier  ssId = new StreamSegmentIdentifier(lastElem.getName(),lastElem.getIndex(),sStation,eStation);
								streamSegments.add(ssId);
								sStation = elem.getStationByLocation(wpt);
								eStation = sStation;
								lastElem = elem;
							}
							else
								eStation = lastElem.getStationByLocation(wpt);
						}

						StreamSegmentIdentifier  ssId = new StreamSegmentIdentifier(lastElem.getName(),lastElem.getIndex(),sStation,eStation);
						streamSegments.add(ssId);
						// The signed distance of the last point from the last reach's line sets
						// the bank: a negative value gives bank 1, otherwise bank -1.
						side = lastElem.getLine().getNearestLocationSigned(wpt, new WorldPt());
					}

					// The manager creates the levee; it counts as imported only when addNewObject2
					// returns non-null.
					Levee levee  = (Levee) _leveeMgr.newDataObject(leveeName, "");
					if ( oss.followsStream())
						{
						int bank = side < 0. ? 1 : -1;
						levee.setFollowsStream(true);
						// Stream-following levees all get a fixed average offset of 50.
						levee.setAveOffset(50);
						levee.setBank(bank);
						levee.setStreamSegmentList(streamSegments);
						}
					levee.setStreamAlignment(alignment);
					levee.setLine(streamPolyLine);
					if (_leveeMgr.addNewObject2(levee) != null)
					{
						_importedLevees.add(levee);
						_importCount++;
					}
				}
			}
			return null;
		}
		private void setNote(String note){
			// Passing the previous note as the old value means a repeated name fires no event.
			firePropertyChange("note", _note, note);
			_note = note;
		}
		public void done()
		{
			// Refreshes the table so the per-row exists status reflects the new levees.
			fillModel();	// updated exists counts
			// get() is skipped after cancellation; the summary still reports the levees added
			// before the stop.
			if (!isCancelled()) {
				try {
					get();
				}
				catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				catch (ExecutionException e) {
					// The failure's cause is shown, and the early return leaves the window open.
					Throwable cause = e.getCause() != null ? e.getCause() : e;
					JOptionPane.showMessageDialog(_table, String.valueOf(cause),
							"Importing Levees", JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			// build message about what we did
			int cnt = getImportCount();
			String msg;
			// Exactly one import picks the singular message; zero or several pick the plural one.
			if (cnt == 1)
				msg = Hec2I18n.getI18n("ImportLeveeDialog.Msg.OneImportSuccessfully").
				format(String.valueOf(cnt));
			else
				msg = Hec2I18n.getI18n("ImportLeveeDialog.Msg.ManyImportSuccessfully").
				format(String.valueOf(cnt));
			JOptionPane.showMessageDialog(_table, msg);
			Window w = SwingUtilities.windowForComponent(_table);
			// An import dialog is closed through its own method; any other owning window is only
			// hidden.
			if (w instanceof ImportLeveesDialog) {
				((ImportLeveesDialog)w).closeDialog();
			}
			else {
				w.setVisible(false);
			}
		}

	}
}
