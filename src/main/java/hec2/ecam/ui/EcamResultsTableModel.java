package hec2.ecam.ui;

import com.rma.io.RmaFile;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

import org.geotools.data.shapefile.dbf.DbaseFileHeader;
import org.geotools.data.shapefile.dbf.DbaseFileReader;

/**
 * Reads a dbf file when the model is built and again on setFile, and shows the chosen fields in the order given
 * by the display column names.
 */
public class EcamResultsTableModel extends AbstractTableModel
{
	String[] mColumnNames;
	String[] mDbfColumnNames;
	RmaFile mFileName;
	boolean mInited = false;

	public EcamResultsTableModel(String[] columnNames, String[] dbfColumnNames, RmaFile theFile)
	{
		mColumnNames = columnNames;
		mDbfColumnNames = dbfColumnNames;
		mFileName = theFile;
		try
		{
			// A read failure is logged, not thrown, and leaves whatever rows were loaded before
			// the error.
			initTable();
		}
		catch(IOException ex)
		{
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
		}
	}
	List<List<Object>> mData = new ArrayList<List<Object>>();

	private void initTable() throws FileNotFoundException, IOException
	{
		mData.clear();

		// Only try this if the file name has been assigned and the file exists.
		if(mFileName != null && mFileName.exists())
		{

			// The channel is closed only through reader.close(); if the reader constructor throws,
			// the stream is left open.
			ReadableByteChannel byteChannel = new FileInputStream(mFileName).getChannel();
			DbaseFileReader reader = new DbaseFileReader(byteChannel, true, Charset.defaultCharset());
			try
			{
				// Match model columns to dbf columns
				int[] columnIndex = new int[mDbfColumnNames.length];
				Arrays.fill(columnIndex, -1);

				DbaseFileHeader header = reader.getHeader();
				int columnPos = 0;
				for(String selectedColName : mDbfColumnNames)
				{
					for(int i = 0; i < header.getNumFields(); ++i)
					{
						String headerColName = header.getFieldName(i);
						if(headerColName.equalsIgnoreCase(selectedColName))
						{
							columnIndex[columnPos] = i;
							break;
						}
					}
					++columnPos;
				}

				// Load the data
				while(reader.hasNext())
				{
					reader.read();
					// Each row has exactly one entry per name in mDbfColumnNames, in that order.
					List row = new ArrayList();
					for(int columnIdx : columnIndex)
					{
						if(columnIdx == -1)
							row.add("");
						else
						{
							Object readField = reader.readField(columnIdx);
							row.add(readField);
						}
					}
					mData.add(row);
				}
			}
			finally
			{
				reader.close();
			}
		}
	}

	@Override
	public int getRowCount()
	{
		return mData.size();
	}

	@Override
	public int getColumnCount()
	{
		return mColumnNames.length;
	}

	@Override
	public String getColumnName(int column)
	{
		return mColumnNames[column];
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// Out-of-range cells return null instead of throwing.
		if(rowIndex < mData.size() && columnIndex < mData.get(rowIndex).size())
			return mData.get(rowIndex).get(columnIndex);
		else
			return null;
	}

	/**
	 * Changes the file reference and reloads the rows from the new file. A read failure is
	 * logged, not thrown.
	 */
	public void setFile(RmaFile thisFile)
	{
		mFileName = thisFile;
		mInited = false;
		try
		{
			initTable();
		}
		catch(IOException ex)
		{
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
		}
		fireTableDataChanged();
	}
}
