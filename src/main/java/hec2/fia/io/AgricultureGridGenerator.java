/*
 * Writes a two-dimensional double grid as an ASCII grid file and converts it into an SMRMP raster,
 * recording problems in the inherited error buffer. The setters configure the output base path and
 * cell size. The public writeGrid clears stale .asc and .ascbin files, writes the header and rows
 * through the private overload, and calls convertToSmrmp. It then deletes the intermediates,
 * including .ascbin.bak. convertToSmrmp loads the .asc file as an AiDem map, opens or creates a
 * workspace file with the same base path and a .smrmp extension, and imports the raster into it.
 */
package hec2.fia.io;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class AgricultureGridGenerator extends AgricultureGenerator
{
	/**
	 * Cell dimensions default to 1.0 in map units and are used by subclasses to lay out the grid.
	 */
	double mGridCellWidth = 1.0d;
	double mGridCellHeight = 1.0d;
	/**
	 * Base path without an extension; ".asc", ".ascbin" and ".ascbin.bak" are appended to it.
	 */
	String mOutputGridFile = "";
	String mOutputDbfFile = "";
	public void setOutputGridFile(String file)
	{
		mOutputGridFile = file;
	}
	public void setOutputDbfFile(String file)
	{
		mOutputDbfFile = file;
	}
	public void setGridCellWidth(double width)
	{
		mGridCellWidth = width;
	}
	public void setGridCellHeight(double height)
	{
		mGridCellHeight = height;
	}
	
	/**
	* Write the grid as an ASCII grid file, convert it to an SMRMP raster and
	* remove the temporary files.
	*/
	public void writeGrid(int numRows, int numColumns, double xLowerLeftCorner, double yLowerLeftCorner, float cellSize, int nullValue, double[][] grid) throws IOException
	{
		// Stale intermediates are removed first so the conversion reads only what this call
		// writes.
		File f = new File(mOutputGridFile + ".ascbin");
		if (f.exists())
		{
			f.delete();
		}
		f = new File(mOutputGridFile + ".asc");
		if (f.exists())
		{
			f.delete();
		}
		FileWriter writer = new FileWriter(f);
		BufferedWriter bwriter = new BufferedWriter(writer);
		writeGrid(bwriter, numRows, numColumns, xLowerLeftCorner, yLowerLeftCorner, cellSize, nullValue, grid);
		bwriter.flush();
		// The writer must be closed before convertToSmrmp, because that step reads the .asc file
		// from disk.
		bwriter.close();
		convertToSmrmp();
		
		f = new File(mOutputGridFile + ".ascbin");
		if (f.exists())
		{
			f.delete();
		}
		f = new File(mOutputGridFile + ".asc");
		if (f.exists())
		{
			f.delete();
		}
		f = new File(mOutputGridFile + ".ascbin.bak");
		if (f.exists())
		{
			f.delete();
		}
	}
	
	private void writeGrid(BufferedWriter fileWriter, int numRows, int numColumns, double xLowerLeftCorner, double yLowerLeftCorner, float cellSize, int nullValue, double[][] grid) throws IOException
	{
		// With a null writer, nothing is written and no error is raised.
		if (fileWriter == null)
			return;

		/*************************************************************
		Write the Arc/Info Header
		**************************************************************/
		fileWriter.write("ncols        " + numColumns + "\n" );
		// Header keys are written in the order ncols, nrows, xllcorner, yllcorner, cellsize,
		// NODATA_value, followed by rows from grid[0] downward, so grid[0] is the northernmost
		// row.
		fileWriter.write("nrows        " + numRows + "\n" );
		fileWriter.write("xllcorner    " + xLowerLeftCorner + "\n" );
		fileWriter.write("yllcorner    " + yLowerLeftCorner + "\n" );
		fileWriter.write("cellsize     " + cellSize + "\n" );
		fileWriter.write("NODATA_value " + nullValue + "\n" );

		StringBuffer rowString = new StringBuffer();
		// The number of rows and values per row come from the array itself, not from numRows or
		// numColumns.
		for (int row = 0; row < grid.length; row++)
		{
			rowString.setLength(0);
			for (int col = 0; col < grid[row].length; col++)
			{
				if (col != 0)
				{
					rowString.append(" ");
				}
				// Values are written with Double.toString, so a cell holding 5 appears as "5.0".
				rowString.append(Double.toString(grid[row][col]));
			}
			fileWriter.write(rowString.toString() + "\n" );
		}
	}
	
	protected void convertToSmrmp()
	{
		
		hec.map.aidem.AiDemBaseMap aiDemMap = new hec.map.aidem.AiDemMap(mOutputGridFile + ".asc");
		try
		{
			// If loading fails, the method returns without adding an error.
			aiDemMap.load();
		}
		catch (IOException e)
		{
			return;
		}
		String mapName = aiDemMap.getName();
		hec.map.raster.RasterImportProgressIndicator rifme = new hec.map.raster.RasterImportProgressIndicator((javax.swing.JFrame) null, mapName);
		hec.map.aidem.AiDemBaseMap[] aidemMaps = {aiDemMap};
        String[] params = {hec.data.Parameter.getParamString(-1)};
        String[] units = {"undef"};
			String filepath = aiDemMap.getMapIdentifier().getPath();
			// The map's path has its extension replaced by .smrmp; for example, "crops.asc"
			// becomes "crops.smrmp".
			filepath = rma.util.RMAIO.getPathNoExtension(filepath);
			if (!filepath.endsWith(".smrmp"))
			{
				filepath = filepath + ".smrmp";
			}
			hec.io.Identifier request = new hec.io.Identifier(filepath);
			// An existing workspace file is reused; otherwise one is created, and if both attempts
			// fail an error is recorded.
			hec.io.Identifier tmpId = hec.appInterface.AppDaddy.getWorkspace().openFile(request, false);
			if (tmpId == null)
			{
				tmpId = hec.appInterface.AppDaddy.getWorkspace().createFile(request);
			}
			if (tmpId == null)
			{
				addError("Could not open or create the filename.");
				return;
			}
        	hec.io.Identifier rasterId = tmpId;
        try
		{
        	hec.map.raster.RasterMap raster = null;
            raster = hec.map.raster.RasterMap.importMap(
                    null,
                    rasterId,
                    mapName,
                    11,
                    params,
                    units,
                    aidemMaps);
        }
		catch (Exception e)
		{
			// Import failures are recorded as errors rather than thrown, so the caller still goes
			// on to delete the intermediates.
			e.printStackTrace();
			addError("Could not import the raster: " + e.getMessage());
		}
        System.out.println("Returning from creating SMRMP");
	}

}
