/*
 * Edits a symmetric matrix of correlations between sites. fillPanel builds a table with a label
 * column and one column per site, sets the diagonal to 1.0, and loads the lower triangle from the
 * data, using 0 where a value is missing or not finite. The table model copies each lower-triangle
 * value into the mirrored upper cell. savePanel commits any open edit and writes the lower
 * triangle and diagonal into a fresh matrix, so fillPanel must run first to supply the data
 * object.
 */
package hec2.wat.plugin.hs.hs2.ui;

import hec2.wat.plugin.hs.hs2.model.HsHydroHstCorData;
import hec2.wat.plugin.hs.ui.HsJTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import rma.swing.RmaJDecimalField;
import rma.swing.table.RmaTableModel;

public class HsHydroHstCorPanel extends JPanel
{
	List<String> _siteList;
	HsHydroHstCorData _corData;
	HsJTable _correlationTable;
	private static final int COR_COL_WIDTH = 100;

	public HsHydroHstCorPanel()
	{
		buildControls();
	}

	private void buildControls()
	{
		setLayout(new BorderLayout());
		
		_correlationTable = new HsJTable()
		{
			@Override
			public Dimension getPreferredScrollableViewportSize()
			{
				return new Dimension(350, 5 * getRowHeight());
			}
		};

		JScrollPane jsp = new JScrollPane(_correlationTable);
		add(jsp, BorderLayout.CENTER);
	}
	
	public void fillPanel(List<String> siteList, HsHydroHstCorData corData)
	{
		_corData = corData;
		// A null list becomes empty, which leaves a table with only the label column and no rows.
		_siteList = (siteList != null ? siteList : Collections.emptyList());
		
		int size = _siteList.size();
		String []colHeaders = new String[size+ 1];
		colHeaders[0] = "Forecast Location";
		System.arraycopy(_siteList.toArray(new String[0]), 0, colHeaders, 1, size);
		// first column read-only, the rest editable
		boolean []editable = new boolean[size+1];
		int [] widths = new int[size+ 1];
		
		editable[0] = false;
		widths[0] = COR_COL_WIDTH;
		for(int i = 0; i < size; i++)
		{
			editable[i+ 1] = true;
			widths[i+ 1] = COR_COL_WIDTH;
		}

		_correlationTable.setNumColumns(size+ 1);
		// There is one row per site, so the correlation part of the table is square.
		CorTableModel tableModel = new CorTableModel(colHeaders, size, editable, null);
		_correlationTable.setModel(tableModel);
		_correlationTable.setColumnWidths(widths);
		_correlationTable.setAddRemoveEnabled(false); // no right-click menu
		_correlationTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		_correlationTable.setMlHeaderRenderer();

		for(int i = 0; i < size; i++)
		{
			// Correlation cells accept only values from -1 to 1 and may not be left empty.
			RmaJDecimalField corEditor = _correlationTable.setDoubleCellEditor(i + 1);
			corEditor.setMinValue(-1.0);
			corEditor.setMaxValue(1.0);
			corEditor.setEmptyOk(false);
		}
		for(int i = 0; i < size; i++)
		{				
			// A diagonal cell has col = row + 1, so the model does not mirror it, and neither does
			// the label in column 0.
			tableModel.setValueAt("1.0", i, i+1);
			tableModel.setValueAt(colHeaders[i+1], i, 0);
		}
		
		for (int i=0; i<_siteList.size(); i++)
		{
			for (int j=0; j<i; j++)
			{
				// Only pairs below the diagonal are loaded, and the model mirrors each one. For
				// example, site 2 against site 0 fills cell (2,1) and also (0,3).
				Double valDbl = _corData.getCorEntry(_siteList.get(i), _siteList.get(j));
				if (valDbl != null && valDbl.isInfinite() == false && valDbl.isNaN() == false)
					_correlationTable.setValueAt(valDbl.toString(), i, j+1);
				else
					_correlationTable.setValueAt("0", i, j+1);
			}
		}

	}
	
	public HsHydroHstCorData savePanel()
	{
		if (_correlationTable.isEditing())
		{
            _correlationTable.getCellEditor().stopCellEditing();
		}
		// Starting from a new map drops the pairs of any sites that are no longer in the list.
		_corData.setCorMatrix(new HashMap<>());
		if (_siteList == null)
			return _corData;
			
		for (int i=0; i<_siteList.size(); i++)
		{
			for (int j=0; j<=i; j++)
			{
				// Reads the lower triangle including the diagonal. An empty cell is stored as NaN,
				// and non-numeric text would throw NumberFormatException.
				String strVal = (String)_correlationTable.getValueAt(i, j+1);
				_corData.setCorEntry(_siteList.get(i), _siteList.get(j), strVal != null && !strVal.isEmpty() ? Double.valueOf(strVal).doubleValue() : Double.NaN);
			}
		}
		
		return _corData;
	}
	
	private class CorTableModel extends RmaTableModel
	{
		private static final long serialVersionUID = 4535761492750324018L;

		/**
		 * Constructor
		 */
		public CorTableModel(String[] colNames, int numRows, boolean[] editable, String filename)
		{
			super(colNames, numRows, editable, filename);
		}
		
		@Override
		public boolean isCellEditable(int row, int col)
		{
			// col 0 always non-editable, diagonal non-editable (they're always 1)
			if (col <= 0 || col > row) return false;
			else return true;
		}
		
		@Override
		public void setValueAt(Object aValue, int row, int col)
		{
			super.setValueAt(aValue, row, col);
			// Copies a lower-triangle value to its transposed cell, shifted by the label column,
			// so both halves stay equal.
			if (col > 0 && col <= row)
			{
				super.setValueAt(aValue, col-1, row+1);
			}
		}
	}

	/**
	 * Shows the panel with three sample sites in a dialog and prints the option chosen.
	 */
	public static void main(String[] args)
	{
		HsHydroHstCorPanel panel = new HsHydroHstCorPanel();
		panel.fillPanel(Arrays.asList(new String[] {"S1", "S2", "S3"}), new HsHydroHstCorData());
		int option = JOptionPane.showConfirmDialog(null, panel, "Edit Forecast Correlation", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
		System.out.println(option);
	}
	/** The row height of the correlation table. */
	public int getRowHeight()
	{
		return _correlationTable.getRowHeight();
	}
}
