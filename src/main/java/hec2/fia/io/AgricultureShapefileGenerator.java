package hec2.fia.io;

import hec.io.DBFDataStorage;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.AiShapeObject;
import hec.map.aishape.Attribute;
import hec.map.aishape.Field;

import hec2.fia.model.AgricultureGridCrop;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

import rma.lang.RmaMath;
import rma.util.RMAIO;

/**
* A class for importing agriculture shapefiles into a grid that assigns
* values to pixels and a DBF database for storing agriculture attributes.
* <p/>
* An AgricultureShapefileGenerator should have 
* its OutputDbfFile and OutputGridFile set (via the setOutputDbfFile and 
* setOutputGridFile methods respectively). The  
*  AgGridShapefile also needs to be set (via the setAgGridShapefile() method) and
* the FieldAssignmentMap needs to be set (for mapping shapefile columns to 
* the database columns). The mapping of shapfile columns to database columns is 
* done through the FieldAssignmentMap. The map has as its key the integer representing
* the database column (defined in AgricultureShapefileImportConstants) and its value is
* the AiShapeFieldDescriptor of the assigned shapefile-database column.  
*
*/
public class AgricultureShapefileGenerator extends AgricultureGridGenerator
{
	private int CROP_SHAPE_ID = -1;
	private int CROP_TYPE_ID = -1;
	private int UNIT_ID = -1;
	private int UNIT_PRICE_ID = -1;
	private int HARVEST_COST_ID = -1;
	private int YIELD_ID = -1;
	private int DISTRIBUTION_ID = -1;
	Map mFieldAssignmentMap = null;
	AiShapeMap mAgGridShapefile = null;
	public void setAgGridShapefile(AiShapeMap map)
	{
		mAgGridShapefile = map;
	}
	/**
	* 
	* @param assignmentMap  The MAP should have the integer Id (which matches one of the AgricultureShapefileImportConstants
	* values, etc.) as the key and object assigned to the ID as the value.
	*/
	public void setFieldAssignmentMap(Map assignmentMap)
	{
		mFieldAssignmentMap = assignmentMap;
	}
	DBFDataStorage AG_STORAGE = null;
	@Override
	public void run()
	{
		int maxProgress = 0;
		try
		{
			mErrorBuffer.setLength(0);
			if (!validate())
			{
				List errors = new ArrayList();
				errors.add(mErrorBuffer.toString());
				fireGeneratorFinished(errors);
				return;
			}
			// Fifty extra steps leave room after the per-shape progress for writing and converting
			// the grid, and the finally block fills the bar to this value.
			maxProgress = mAgGridShapefile.getShapes().size() + 50;
			_progressMonitor.setMaximum(maxProgress);
			_progressMonitor.setMillisToDecideToPopup(0);
			_progressMonitor.setMillisToPopup(0);
	
			// Old DBF, DBT and MDX companions are deleted so the crop table starts empty.
			String tempFile = RMAIO.getPathNoExtension(mOutputDbfFile);
			File f = new File(tempFile + ".dbf");
			if (f.exists())
			{
				f.delete();
			}
			f = new File(tempFile + ".dbt");
			if (f.exists())
			{
				f.delete();
			}
			f = new File(tempFile + ".mdx");
			if (f.exists())
			{
				f.delete();
			}
			AG_STORAGE = new DBFDataStorage(mOutputDbfFile, AgricultureGridCrop.class.getName(), "");
			if (!AG_STORAGE.init())
			{
				throw new RuntimeException("Unable to initialize DBF Storage for Grid Crop Information");
			}
			runImport();
			AG_STORAGE.workspaceClosing();
		}
		catch (Exception e)
		{
			// Any failure is shown to the user, and errors collected so far are still passed to
			// listeners below.
			RMAIO.postError((JFrame) null, e.getMessage());
		}
		finally
		{
			_progressMonitor.setProgress(maxProgress);
		}
		List errors = new ArrayList();
		String errorsStr = mErrorBuffer.toString();
		if (errorsStr != null && errorsStr.length() > 0)
		{
			errors.add(errorsStr);
		}
		fireGeneratorFinished(errors);
	}
	
	/**
	 * Resolves each assigned column to its index in the shapefile. A missing or unknown assignment
	 * gives -1. Distribution is optional, so its absence is not an error.
	 */
	private boolean validate()
	{
		AiShapeFieldDescriptor fd;
		List fieldDescriptors = mAgGridShapefile.getFieldDescriptors();
		boolean NO_ERRORS = true;
		Integer idx = null;
		idx = AgricultureShapefileImportConstants.CROP_TYPE;
		fd = (AiShapeFieldDescriptor) mFieldAssignmentMap.get(idx);
		CROP_TYPE_ID = fieldDescriptors.indexOf(fd);		
		idx = AgricultureShapefileImportConstants.POLYGON_ID;
		fd = (AiShapeFieldDescriptor) mFieldAssignmentMap.get(idx);
		CROP_SHAPE_ID = fieldDescriptors.indexOf(fd);		
		idx = AgricultureShapefileImportConstants.UNIT_PRICE;
		fd = (AiShapeFieldDescriptor) mFieldAssignmentMap.get(idx);
		UNIT_PRICE_ID = fieldDescriptors.indexOf(fd);		
		idx = AgricultureShapefileImportConstants.UNIT;
		fd = (AiShapeFieldDescriptor) mFieldAssignmentMap.get(idx);
		UNIT_ID = fieldDescriptors.indexOf(fd);		
		idx = AgricultureShapefileImportConstants.HARVEST_COST;
		fd = (AiShapeFieldDescriptor) mFieldAssignmentMap.get(idx);
		HARVEST_COST_ID = fieldDescriptors.indexOf(fd);		
		idx = AgricultureShapefileImportConstants.YEILD_PER_ACRE;
		fd = (AiShapeFieldDescriptor) mFieldAssignmentMap.get(idx);
		YIELD_ID = fieldDescriptors.indexOf(fd);		
		idx = AgricultureShapefileImportConstants.DISTRIBUTION;
		fd = (AiShapeFieldDescriptor) mFieldAssignmentMap.get(idx);
		DISTRIBUTION_ID = fieldDescriptors.indexOf(fd);		
		if (CROP_SHAPE_ID == -1)
		{
			addError("No value as been defined for \"Polygon Id\"");
			NO_ERRORS = false;
		}
		if (CROP_TYPE_ID == -1)
		{
			addError("No value as been defined for \"Crop Type\"");
			NO_ERRORS = false;
		}
		if (UNIT_PRICE_ID == -1)
		{
			addError("No value as been defined for \"Unit Price\"");
			NO_ERRORS = false;
		}
		if (UNIT_ID == -1)
		{
			addError("No value as been defined for \"Unit\"");
			NO_ERRORS = false;
		}
		if (HARVEST_COST_ID == -1)
		{
			addError("No value as been defined for \"Harvest Cost\"");
			NO_ERRORS = false;
		}
		if (YIELD_ID == -1)
		{
			addError("No value as been defined for \"Yield\"");
			NO_ERRORS = false;
		}
		return NO_ERRORS;
	}
	
	private void runImport()
	{
		final MessageFormat mProgressText = new MessageFormat("{0} of {1} shapes processed.");

		if (mAgGridShapefile == null)
		{
			addError("The Agriculture Shapefile needs to be defined before an import can be run.");
			return;
		}
		List shapesList = mAgGridShapefile.getShapes();
		double[][] agGrid = (double[][]) null;
		WorldRect agExtents = mAgGridShapefile.getExtent();
		// Cell counts are rounded up so the grid covers the full extent. For example, a width of
		// 10.5 with cells of 1 gives 11 columns.
		int numHCells = (int) Math.ceil(agExtents.width() / mGridCellWidth);
		int numVCells = (int) Math.ceil(agExtents.height() / mGridCellHeight);
		agGrid = new double[numVCells][numHCells];

		for (int i = 0; i < numHCells; i++)
		{
			for (int j = 0; j < numVCells; j++)
			{
				// -1 marks cells with no crop and matches the NODATA value passed to writeGrid.
				agGrid[j][i] = -1;
			}
		}
		mAgGridShapefile.getFieldDescriptors();
		Map<Object, AgricultureGridCrop> cropMap = new HashMap<Object, AgricultureGridCrop>();
		WorldPt gridCellCtr = new WorldPt();
		String[] progressNotes = new String[2];
		for (int i = 0; shapesList != null && i < shapesList.size(); i++)
		{
			_progressMonitor.setProgress(i + 1);
			progressNotes[0] = Integer.toString(i+1);
			progressNotes[1] = Integer.toString(shapesList.size());
			_progressMonitor.setNote(mProgressText.format(progressNotes));
			AiShapeObject shape = (AiShapeObject) shapesList.get(i);
			Attribute atb = shape.getAttribute();
			WorldRect shapeExt = shape.getExtent();
			
			if(shapeExt != null)
			{
				//Filters the grid cells to a specified percent of the grid cells in that shape
				int distributionIdx = 0;
				//By default this is setup to return the whole shapefile which is 1/1
				int[] distributionFraction = {1,1};
				double distributionPercent = 1d;
				
				if(DISTRIBUTION_ID != -1)
				{
					Field f = atb.getField(DISTRIBUTION_ID);
					Object type = f.getValue();
					// Values above 1 are read as percentages. For example, 25 becomes 0.25, while
					// 0.25 is kept as it is.
					distributionPercent = RMAIO.parseDouble(type,1d);
					if(distributionPercent > 1)
					{
						distributionPercent /= 100.0d;
					}
				}
				if(distributionPercent != 1)
				{
					// The fraction selects which cells to keep. For 0.25 → {1,4}, one of every
					// four cells inside the shape is assigned.
					distributionFraction = RmaMath.decimalToFraction(distributionPercent);
				}
				for (double x = agExtents.w + Math.floor((shapeExt.w - agExtents.w) / mGridCellWidth) * mGridCellWidth; x < shapeExt.e && !_progressMonitor.isCanceled(); x += mGridCellWidth)
				{
					// Scans from north to south inside the shape's extent, testing the centre of
					// each cell.
					for (double y = agExtents.n - Math.floor((agExtents.n - shapeExt.n) / mGridCellHeight) * mGridCellHeight; y > shapeExt.s && !_progressMonitor.isCanceled(); y -= mGridCellHeight)
					{
						double gridCntrX = x + mGridCellWidth / 2.0d;
						double gridCntrY = y - mGridCellHeight / 2.0d;
						// Indices are measured from the northwest corner of the whole grid, so row
						// 0 is the northern row, as the ASCII writer expects.
						int gridCol = (int) ((gridCntrX - agExtents.w) / mGridCellWidth);
						int gridRow = (int) ((agExtents.n - gridCntrY) / mGridCellHeight);
						gridCellCtr.n = gridCntrY;
						gridCellCtr.e = gridCntrX;
						if (shape.contains(0d,gridCellCtr))		//zero tolerance: the grid cell centre must lie inside the crop shape
						{
							// Guards against centres near the east or south edge whose index would
							// fall one past the grid.
							if (gridRow < numVCells && gridCol < numHCells)
							{
								long cropId = -666;
								if (CROP_SHAPE_ID != -1)
								{
									Field f = atb.getField(CROP_SHAPE_ID);
									cropId = (long) RMAIO.parseDouble((Object) f.getValue(), -666d);
								}
								// -666 is the sentinel for an unparseable id. A single bad polygon
								// ends the import, and no grid is written.
								if (cropId == -666)
								{
									addError("Undefined or Invalid value for Polygon ID");
									return;
								}
								AgricultureGridCrop crop = cropMap.get(cropId);
								// Attributes are read only from the first polygon seen with an id.
								// Later polygons with the same id reuse that crop record and are
								// not stored again.
								if (crop == null)
								{
									crop = new AgricultureGridCrop();
									crop.setId(cropId);
									cropMap.put(cropId, crop);
									Field f = atb.getField(CROP_TYPE_ID);
									Object type = f.getValue();
									crop.setCropType(type.toString());
									f = atb.getField(UNIT_PRICE_ID);
									type = f.getValue();
									crop.setUnitPrice(RMAIO.parseDouble(type, 0d));
									f = atb.getField(UNIT_ID);
									type = f.getValue();
									crop.setUnit(type.toString());
									f = atb.getField(HARVEST_COST_ID);
									type = f.getValue();
									crop.setHarvestCost(RMAIO.parseDouble(type, 0d));
									f = atb.getField(YIELD_ID);
									type = f.getValue();
									crop.setYield(RMAIO.parseDouble(type, 0d));
									AG_STORAGE.storeObject(crop);
								}
								// The counter advances only for cells inside the shape. Because it
								// is the index modulo the denominator, the first numerator cells
								// of each group are kept.
								if(distributionIdx % distributionFraction[1] < distributionFraction[0])
								{
									agGrid[gridRow][gridCol] = (double) cropId;
								}
								distributionIdx++;
							}
						}
					}
				}
			}
		}
		try
		{
			_progressMonitor.setNote("Writing Grid File");
			// Cells are taken as square, using the width for the cell size. The lower-left origin
			// is the west edge and the southern edge of the last row below the north edge.
			writeGrid(numVCells, numHCells, agExtents.w, agExtents.n - numVCells * mGridCellHeight, (float) mGridCellWidth, -1, agGrid);
		}
		catch (IOException ie)
		{
			addError("Exception occurred while writing Agriculture Grid File - " + ie.getMessage());
		}
	}
}
