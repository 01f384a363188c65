package hec2.fia.util.shapefile;

import com.linuxense.javadbf.DBFDataType;
import com.linuxense.javadbf.DBFException;
import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFReader;
import com.linuxense.javadbf.DBFWriter;
import com.rma.io.RmaFile;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.io.FilenameUtils;

import rma.swing.RmaJTable;
import rma.swing.table.RmaCellEditor;
import rma.swing.table.RmaCellRenderer;

/**
 * Table of the attribute records of a shapefile (its .dbf), one row a shape, showing the named
 * columns the file has, in the order named. savePanel writes the edited values back to the .dbf,
 * keeping its other columns and its record order.
 */
public class ShapefileEditorPanel extends JPanel
{
	File _dbfFile;
	Charset _charset;
	DBFField[] _fields;
	List<Object[]> _records = new ArrayList<Object[]>();
	/** The .dbf field index of each table column. */
	int[] _fieldIndex;
	RmaJTable _table;
	DefaultTableModel _model;

	public ShapefileEditorPanel(RmaFile shapefile, String[] columnNames) throws IOException
	{
		this(shapefile, columnNames, null, null);
	}

	/**
	 * editors and renderers are by position in columnNames; a null entry keeps the table's own.
	 */
	public ShapefileEditorPanel(RmaFile shapefile, String[] columnNames, RmaCellEditor[] editors, RmaCellRenderer[] renderers) throws IOException
	{
		super(new BorderLayout());
		_dbfFile = new File(FilenameUtils.removeExtension(shapefile.getAbsolutePath()) + ".dbf");
		try (DBFReader reader = new DBFReader(new FileInputStream(_dbfFile)))
		{
			_charset = reader.getCharset();
			_fields = new DBFField[reader.getFieldCount()];
			for (int i = 0; i < _fields.length; i++)
			{
				_fields[i] = reader.getField(i);
			}
			Object[] record;
			while ((record = reader.nextRecord()) != null)
			{
				_records.add(record);
			}
		}
		catch (DBFException e)
		{
			throw new IOException("Cannot read " + _dbfFile + ": " + e.getMessage(), e);
		}

		List<String> shown = new ArrayList<String>();
		List<Integer> shownIndex = new ArrayList<Integer>();
		List<Integer> nameIndex = new ArrayList<Integer>();
		for (int c = 0; c < columnNames.length; c++)
		{
			for (int f = 0; f < _fields.length; f++)
			{
				if (_fields[f].getName().equalsIgnoreCase(columnNames[c]))
				{
					shown.add(columnNames[c]);
					shownIndex.add(f);
					nameIndex.add(c);
					break;
				}
			}
		}
		_fieldIndex = new int[shownIndex.size()];
		for (int c = 0; c < _fieldIndex.length; c++)
		{
			_fieldIndex[c] = shownIndex.get(c);
		}
		_model = new DefaultTableModel(shown.toArray(), 0);
		for (Object[] record : _records)
		{
			Object[] row = new Object[_fieldIndex.length];
			for (int c = 0; c < row.length; c++)
			{
				Object value = record[_fieldIndex[c]];
				row[c] = value instanceof BigDecimal ? ((BigDecimal) value).stripTrailingZeros().toPlainString() : value;
			}
			_model.addRow(row);
		}
		_table = new RmaJTable(_model, null);
		for (int c = 0; c < _fieldIndex.length; c++)
		{
			int n = nameIndex.get(c);
			if (editors != null && n < editors.length && editors[n] != null)
			{
				_table.getColumnModel().getColumn(c).setCellEditor(editors[n]);
			}
			if (renderers != null && n < renderers.length && renderers[n] != null)
			{
				_table.getColumnModel().getColumn(c).setCellRenderer(renderers[n]);
			}
		}
		add(new JScrollPane(_table), BorderLayout.CENTER);
	}

	/**
	 * Writes the table's values into the .dbf; a value that does not fit its numeric column stops
	 * the save with an IOException naming it, and the file is left as it was.
	 */
	public void savePanel() throws IOException
	{
		if (_table.isEditing())
		{
			_table.getCellEditor().stopCellEditing();
		}
		for (int r = 0; r < _records.size(); r++)
		{
			for (int c = 0; c < _fieldIndex.length; c++)
			{
				DBFField field = _fields[_fieldIndex[c]];
				Object value = _model.getValueAt(r, c);
				String text = value != null ? value.toString().trim() : "";
				if (field.getType() == DBFDataType.NUMERIC || field.getType() == DBFDataType.FLOATING_POINT)
				{
					try
					{
						value = text.length() > 0 ? new BigDecimal(text) : null;
					}
					catch (NumberFormatException e)
					{
						throw new IOException(field.getName() + " of row " + (r + 1) + " is not a number: " + text);
					}
				}
				else if (field.getType() == DBFDataType.LOGICAL)
				{
					value = value instanceof Boolean ? value : Boolean.valueOf(text);
				}
				else if (field.getType() == DBFDataType.CHARACTER)
				{
					value = text;
				}
				_records.get(r)[_fieldIndex[c]] = value;
			}
		}
		try (OutputStream out = new FileOutputStream(_dbfFile))
		{
			DBFWriter writer = new DBFWriter(out, _charset);
			writer.setFields(_fields);
			for (Object[] record : _records)
			{
				writer.addRecord(record);
			}
			writer.close();
		}
		catch (DBFException e)
		{
			throw new IOException("Cannot write " + _dbfFile + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Drops an edit still open in the table; the file is closed after each read and write.
	 */
	public void close()
	{
		if (_table.isEditing())
		{
			_table.getCellEditor().cancelCellEditing();
		}
	}
}
