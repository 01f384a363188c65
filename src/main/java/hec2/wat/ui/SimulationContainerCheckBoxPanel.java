/*
 * Shows one row of check boxes, one column per simulation of a container, so the user can pick
 * simulations and optionally mark one as primary. Each cell's background shows the simulation's
 * compute state. getCellBackground returns a colour cached in _backgrounds or, when none is
 * cached, returns gray and submits a BackgroundFetcher to a shared two-thread pool. The fetcher
 * works out the colour, caches it, attaches the panel's compute-state listener to the simulation
 * and pushes the colour to the table on the event thread. A compute-state change drops the cached
 * entry and repaints, which starts the cycle again.
 */
package hec2.wat.ui;

import hec2.plugin.model.ModelAlternative;
import hec2.wat.editors.AbstractCheckBoxTableEditor;
import hec2.wat.model.ComputeStateListener;
import hec2.wat.model.WatSimulation;
import hec2.wat.model.WatSimulationContainer;
import hec2.wat.util.WatI18n;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import rma.lang.Modifiable;
import rma.swing.RmaJObjectLabel;
import rma.swing.RmaJTable;

public class SimulationContainerCheckBoxPanel extends AbstractSimulationContainerPanel implements ISimulationContainerPanel
{
	/**
	 * selectSimulation, setPrimarySimulation and getSelectedSimulations take a simulation's index
	 * in this container's list as its column number.
	 */
	private WatSimulationContainer		_simContainer;
	private SimulationContainerTableModel _tableModel;
	/**
	 * Supplies the state colours used by BackgroundFetcher, getDisabledBackground and
	 * selectOutOfDate.
	 */
	private AbstractCheckBoxTableEditor _resultsWindow;
	/**
	 * When false, the model refuses to check a non-computable simulation and locks its cell.
	 */
	private boolean _canSelectNotComputable;
	/**
	 * Row and column of the primary cell, with -1 for none. The model resets both when any cell is
	 * unchecked.
	 */
	private int	_primaryRow						= -1;
	private int	_primaryColumn					= -1;
	/**
	 * When true, the renderer draws "P" in the primary cell and blanks in every other cell.
	 */
	private boolean _showsPrimary = false;
	/**
	 * Written by fetchers on pool threads and read on the event thread, and Hashtable synchronizes
	 * each call. A missing entry makes the next paint schedule a new fetch.
	 */
	private Map<WatSimulation, Color> _backgrounds = new Hashtable<>();
	private ComputeStateListener _computeStateListener;
	/**
	 * Static, so every panel shares the same two worker threads.
	 */
	private static ExecutorService _backgroundExecutor = Executors.newFixedThreadPool(2);
	public SimulationContainerCheckBoxPanel(AbstractCheckBoxTableEditor window, WatSimulationContainer container)
	{
		super(window);
		_resultsWindow = window;
		_simContainer = container;

		// Must run first because it creates _tableModel. The listener built below is not attached
		// here; each BackgroundFetcher attaches it to its simulation.
		configureTable();
		_computeStateListener = new ComputeStateListener()
		{

			@Override
			public void modifiedStateChanged(Modifiable obj, boolean modified)
			{
				// no action needed
			}

			@Override
			public void computeStateChanged(WatSimulation simulation, String newState)
			{
				// Drops the cached colour so the repaint schedules a fresh fetch for this
				// simulation.
				updateTableBackground(simulation);

			}
		};
	}


	/**
	 * Applies one size to every size constraint and uses its height as the row height, so the
	 * single row fills the table; for example, 400x24 gives a row height of 24.
	 */
	public void setTableSize(Dimension size)
	{
		setPreferredSize(size);
		setSize(size);
		setMaximumSize(size);
		setMinimumSize(size);
		setPreferredScrollableViewportSize(size);
		setRowHeight(size.height);
		System.out.println("setTableSize:height=" + size.height);
	}


	/**
	 * Builds an HTML tooltip from the name, an optional primary label and one state label. The
	 * states are tested in the same order BackgroundFetcher uses to pick colours, so the text and
	 * the cell colour agree.
	 */
	public String getToolTipText(MouseEvent e)
	{
		int col = columnAtPoint(e.getPoint());
		if (col == -1)
		{
			return super.getToolTipText(e);
		}
		int row = rowAtPoint(e.getPoint());
		WatSimulation sim = _tableModel.getSimulation(col);
		if (sim == null)
		{
			return super.getToolTipText(e);
		}
		String txt = "<html>".concat(sim.getName())
			.concat("<br>");
		if ((col == _primaryColumn) && (row == _primaryRow) )
		{
			txt = txt.concat(WatI18n.getI18n("PrimaryAlternative").getText());
			txt = txt.concat("<br>");
		}

		if (!sim.isComputable())
		{
			// simulation is not computable
			return txt.concat(WatI18n.getI18n("ComputeLegendPanel.Label.NotComputable").getText());
		}
		if (sim.hasComputeError())
		{
			// simulation has compute error
			return txt.concat(WatI18n.getI18n("ComputeLegendPanel.Label.ComputeError").getText());
		}
		// Tested before "computed", so a stale result is not reported as computed. The line after
		// it names the program and the alternative that needs computing, or adds nothing when
		// there is none.
		if (sim.hasComputed() && sim.needToCompute())
		{
			// out of date
			ModelAlternative malt = sim.getNeedToComputeModelAlternative();
			String name = "";
			if (malt != null)
			{
				name = malt.getProgram() + " " + malt.getName();
			}
			return txt.concat(WatI18n.getI18n("ComputeLegendPanel.Label.OutOfDate").getText())
				.concat("<br>")
				.concat(name);

		}
		if (sim.isComputable() && sim.hasComputed())
		{
			return txt.concat(WatI18n.getI18n("ComputeLegendPanel.Label.Computed").getText());
		}

		// Reached for a computable simulation with no error that has not computed.
		return txt.concat(WatI18n.getI18n("ComputeLegendPanel.Label.NeverComputed").getText());

	}

	protected void configureTable()
	{
		_simContainer.getAnalysisPeriod();

		// The columns come from the new model, so the per-column check-box editors are set after
		// setModel.
		_tableModel = new SimulationContainerCheckBoxTableModel();
		setModel(_tableModel);

		for (int col = 0; col < getColumnCount(); col++)
		{
			setCheckBoxCellEditor(col, false);
		}

		setAddRemoveEnabled(false);

		this.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));

	}


	protected void updateTableBackground(WatSimulation simulation)
	{
		_backgrounds.remove(simulation);
		repaint();
	}

	/**
	 * On a cache hit, returns the stored colour. On a miss, queues a fetch and returns gray. Every
	 * paint of an uncached cell queues another fetch until one has stored the colour.
	 */
	@Override
	public Color getCellBackground(int row, int column)
	{
		WatSimulation sim = _tableModel.getSimulation(column);
		if (sim == null)
		{
			return super.getCellBackground(row, column);
		}
		Color background = _backgrounds.get(sim);
		if (background != null)
		{
			return background;
		}
		// not cached yet: compute it in the background and show gray meanwhile
		getCellBackground(this, row, column);


	return Color.GRAY;

}
	/**
	 * Queues the work on the shared pool and returns at once, without waiting for the colour.
	 */
	private static void getCellBackground(SimulationContainerCheckBoxPanel panel, int row, int col)
	{
			_backgroundExecutor.submit(new BackgroundFetcher(panel, row, col));
	}

	/**
	 * Clears only the table's own selection. The model's check-box values stay as they are.
	 */
	public void clearSelection()
	{
		super.clearSelection();

		if (_tableModel != null)
		{
		}
	}

	public WatSimulationContainer getSimulationContainer()
	{
		return _simContainer;
	}


	protected SimulationContainerTableModel getTableModel()
	{
		return _tableModel;
	}


	/**
	 * Reacts only to an RmaJObjectLabel whose object is this panel's alternative, and copies that
	 * label's height to the row.
	 */
	public void componentResized(ComponentEvent e)
	{

		super.componentResized(e);
		Object src = e.getSource();
		if (!(src instanceof RmaJObjectLabel))
		{
			return;
		}
		RmaJObjectLabel label = (RmaJObjectLabel) src;
		if (label.getObject() == getAlternative())
		{
			System.out.println("componentResized:row height set to " + label.getHeight() + " for " + label.getText());

			setRowHeight(label.getHeight());
		}

	}


	/**
	 * Only ever raises the row height. A row of 20 with d.height 30 becomes 30; with d.height 16
	 * it stays 20.
	 */
	public void setMinimumSize(Dimension d)
	{
		super.setMinimumSize(d);

		if (getRowHeight() < d.height)
		{
			System.out.println("setMinimumSize:row height set to " + d.height);
			setRowHeight(d.height);
		}
	}



	/**
	 * Writes row 0 of each column, so for a model value the rules in the model's setValueAt still
	 * apply.
	 */
	public void selectAllCheckBoxes(boolean select)
	{
		int colCnt = _tableModel.getColumnCount();

		Boolean selected = select ? Boolean.TRUE : Boolean.FALSE;
		for (int col = 0; col < colCnt; col++)
		{
			setValueAt(selected, 0, col);
		}
	}


	/**
	 * Compares the current cell colours. A cell whose colour is not cached reads as gray at this
	 * moment, so only columns that have already been fetched can match.
	 */
	public void selectOutOfDate(boolean select)
	{
		Color outOfDateColor = _resultsWindow.getOutofDateColor();
		int colCnt = _tableModel.getColumnCount();

		Boolean selected = select ? Boolean.TRUE : Boolean.FALSE;
		for (int col = 0; col < colCnt; col++)
		{
			Color c = getCellBackground(0, col);
			if (c.equals(outOfDateColor))
			{
				setValueAt(selected, 0, col);
			}
		}
	}


	/**
	 * The field is declared with the base model type, so the cast reaches the check-box model's
	 * count.
	 */
	public int getSelectedCount()
	{
		int count = ((SimulationContainerCheckBoxTableModel) _tableModel).getSelectedCount();
		return count;
	}


	public List getSelectedSimulations()
	{
		return ((SimulationContainerCheckBoxTableModel) _tableModel).getSelectedSimulations();
	}


	/**
	 * A null obj gives TRUE, an obj whose text is "true" in any case gives FALSE, and anything
	 * else gives TRUE. The value is written to every cell in the inclusive row and column ranges;
	 * for example, Boolean.TRUE over row 0, columns 1..3 sets three cells to FALSE.
	 */
	public void select(Object obj, int startRow, int endRow, int startCol, int endCol)
	{
		Boolean b = Boolean.TRUE;
		if (obj != null)
		{
			b = "true".equalsIgnoreCase(obj.toString()) ? Boolean.FALSE : Boolean.TRUE;
		}
		for (int row = startRow; row <= endRow; row++)
		{
			for (int col = startCol; col <= endCol; col++)
			{
				setValueAt(b, row, col);
			}
		}

	}

	/**
	 * Any column that holds a simulation uses the not-computable colour when disabled.
	 */
	public Color getDisabledBackground(int row, int col)
	{
		WatSimulation sim = _tableModel.getSimulation(col);
		if (sim != null)
		{
			return _resultsWindow.getNotComputableColor();
		}
		return super.getDisabledBackground(row, col);
	}


	/**
	 * Checks the first column whose name matches. It returns true on a match even if the model
	 * refuses the value.
	 */
	public boolean selectSimulation(String simName)
	{
		if (simName == null)
		{
			return false;
		}
		WatSimulation sim;
		List sims = _simContainer.getSimulationList();
		int size = sims.size();
		for (int i = 0; i < size; i++)
		{
			sim = (WatSimulation) sims.get(i);
			if (sim == null)
			{
				continue;
			}
			if (simName.equals(sim.getName()))
			{
				setValueAt(Boolean.TRUE, 0, i);
				return true;
			}
		}
		return false;
	}

	/**
	 * On a match, sets row 0 and column i as primary, refreshes that cell and marks the panel
	 * modified. A null name returns false without touching the current primary.
	 */
	public boolean setPrimarySimulation(String simName)
	{
		if (simName == null)
		{
			return false;
		}
		WatSimulation sim;
		List sims = _simContainer.getSimulationList();
		int size = sims.size();
		for (int i = 0; i < size; i++)
		{
			sim = (WatSimulation) sims.get(i);
			if (sim == null)
			{
				continue;
			}
			if (simName.equals(sim.getName()))
			{
				_primaryRow = 0;
				_primaryColumn = i;
				_tableModel.fireTableCellUpdated(_primaryRow, _primaryColumn);
				setModified(true);
				return true;
			}
		}

		// un-primary
		if ((_primaryRow != -1) && (_primaryColumn != -1))
		{
			_tableModel.fireTableCellUpdated(_primaryRow, _primaryColumn);
			setModified(true);
		}
		_primaryRow = -1;
		_primaryColumn = -1;
		return false;
	}

	public WatSimulation getPrimarySimulation()
	{
		// Returns null only when both indices are -1.
		if ((_primaryColumn == -1) && (_primaryRow == -1))
		{
			return null;
		}
		return getSimulationAt(_primaryColumn);
	}

	public void setAllowsNotComputableToBeSelected(boolean b)
	{
		_canSelectNotComputable = b;

	}


	/**
	 * Makes boolean cells use SimBooleanRenderer so the primary mark can be drawn.
	 */
	protected TableCellRenderer createBooleanRenderer(boolean useSelectionBackground)
	{
		return new SimBooleanRenderer(useSelectionBackground);

	}

	public void setShowsPrimary(boolean b)
	{
		_showsPrimary = b;

	}

	public WatSimulation getSimulationAt(int col)
	{
		return _tableModel.getSimulation(col);
	}

	/**
	 * Detaches the listener from every simulation now in the container and empties the colour
	 * cache.
	 */
	public void closing()
	{
		_backgrounds.clear();
		List sims = _simContainer.getSimulationList();
		for (int i = 0; i < sims.size(); i++)
		{
			WatSimulation sim = (WatSimulation) sims.get(i);
			if (sim != null)
			{
				sim.removeComputeStateListener(_computeStateListener);
			}
		}
	}


	protected class SimBooleanRenderer extends RmaJTable.BooleanRenderer
	{
		public SimBooleanRenderer(boolean useSelectionBackground)
		{
			super(useSelectionBackground);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
		{
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// When _showsPrimary is false, the text from the base renderer is left as it is.
			if (_showsPrimary)
			{
				if ((row == _primaryRow) && (column == _primaryColumn))
				{
					setText("P");
				}
				else
				{
					setText("  ");
				}
			}
			return this;
		}
	}


	/**
	 * Has a single row, and _data[col] holds the check state of column col.
	 */
	private class SimulationContainerCheckBoxTableModel extends SimulationContainerTableModel
	{
		public SimulationContainerCheckBoxTableModel()
		{
			super();
		}


		/**
		 * Sized once from getColumnCount when the model is built.
		 */
		boolean _data[] = new boolean[getColumnCount()];

		/**
		 * Pairs each checked index with the simulation at the same index in the container list.
		 */
		public List getSelectedSimulations()
		{
			int cnt = 0, i;
			List selectedSims;
			List l;

			l = (List) _simContainer.getSimulationList();

			selectedSims = new ArrayList(_data.length);

			for (i = 0; i < _data.length; i++)
			{
				if (_data[i])
				{
					selectedSims.add(l.get(i));
				}
			}

			return selectedSims;
		}

		public int getSelectedCount()
		{
			int cnt = 0, i;

			for (i = 0; i < _data.length; i++)
			{
				if (_data[i])
					cnt++;
			}

			return cnt;
		}

		public int getRowCount()
		{
			return 1;
		}

		
		/**
		 * Ignores out-of-range cells, null values and columns without a simulation. The value is
		 * Boolean.parseBoolean of the text, so "TRUE" is true and any other text is false.
		 * Unchecking any column clears the primary, then the cell is refreshed.
		 */
		public void setValueAt(Object obj, int row, int col)
		{
			if ((row < 0) || (row >= getRowCount()) || (col < 0) || (col >= getColumnCount()))
			{
				return;
			}
			if (obj == null)
			{
				return;
			}
			WatSimulation sim = getSimulation(col);
			boolean val = Boolean.parseBoolean(obj.toString());
			if (sim == null)
			{
				return;
			}
			if (val && !sim.isComputable() && !_canSelectNotComputable)
			{
				return;
			}
			_data[col] = val;

			if (val == false)
			{
				_primaryRow = -1;
				_primaryColumn = -1;
			}

			fireTableCellUpdated(row, col);
		}
		
		/**
		 * A column without a simulation is never editable. Otherwise the cell is editable when
		 * non-computable selection is allowed or the simulation is computable.
		 */
		public boolean isCellEditable(int row, int col) {
			WatSimulation sim = _tableModel.getSimulation(col);
			if (sim == null)
			{
				return false;
			}
			if (_canSelectNotComputable)
			{
				return true;
			}
			return sim.isComputable();

		}


		public Object getValueAt(int row, int col) {
			if ((row < 0) || (row >= getRowCount()) || (col < 0) || (col >= getColumnCount())) {
				// Returns "" rather than a Boolean for a cell outside the one row or the column
				// range.
				return "";
			}
			return (_data[col] ? Boolean.TRUE : Boolean.FALSE);
		}


		/**
		 * Goes through setValueAt, so each uncheck also clears the primary and fires a cell
		 * update.
		 */
		public void clearSelection() {
			for (int i = 0; i < _data.length; i++) {
				if (_data[i]) {
					setValueAt(Boolean.FALSE, 0, i);
				}
			}
		}
	}

	/**
	 * Runs on a pool thread and works out one simulation's colour, then hands the UI update to the
	 * event thread.
	 */
	public static class BackgroundFetcher implements Runnable
	{
		private SimulationContainerCheckBoxPanel _panel;
		private int _row;
		private int _column;

		public BackgroundFetcher(SimulationContainerCheckBoxPanel panel, int row, int col)
		{
			_panel = panel;
			_row = row;
			_column = col;
		}

		@Override
		public void run()
		{
			Color bgClr;
			Color prevBgClr;
			WatSimulation sim = _panel._tableModel.getSimulation(_column);
			if (sim == null)
			{
				return;
			}
			// Removes the listener before adding it so a repeated fetch does not stack a second
			// copy.
			sim.removeComputeStateListener(_panel._computeStateListener);
			sim.addComputeStateListener(_panel._computeStateListener);

			// Same precedence as the tooltip: not computable, compute error, out of date,
			// computed, never computed.
			if (!sim.isComputable())
			{
				bgClr = _panel._resultsWindow.getNotComputableColor();
			}
			else
			{
				if (sim.hasComputeError())
				{
					bgClr = _panel._resultsWindow.getComputeErrorColor();
				}
				else
				{
					if (sim.hasComputed() && sim.needToCompute())
					{

						bgClr = _panel._resultsWindow.getOutofDateColor();
					}
					else
					{
						if (sim.isComputable() && sim.hasComputed())
						{
							bgClr = _panel._resultsWindow.getComputedColor();
						}
						else
						{
							bgClr = _panel._resultsWindow.getNeverComputedColor();
						}
					}
				}
			}
			// The colour cached before this one, if any, is compared with the new colour.
			prevBgClr = _panel._backgrounds.put(sim, bgClr);
			final Color finalBgClr = bgClr;
			// Touches the table only on the first fetch or when the colour changed, and does so
			// through invokeLater because Swing must be updated on the event thread.
			if (prevBgClr == null || !prevBgClr.equals(bgClr))
			{
				EventQueue.invokeLater(new Runnable()
				{
					public void run()
					{
						_panel.setCellBackground(_row, _column, finalBgClr);
						_panel.fireTableChangeEvent(_column, _row, _column, _row, _column);
					}
				});
			}
		}

	}
}
