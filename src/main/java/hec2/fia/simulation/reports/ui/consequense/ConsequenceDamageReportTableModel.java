/*
 * Builds a consequence report table for one simulation from three DBF result files in the
 * simulation directory: life-loss totals, structure damage totals and agriculture damage. setData
 * must run first so the directory is known; filterByImpactArea or filterByBoundary then opens the
 * three storages, merges their values per impact area into row objects in _reportData, closes the
 * storages, and fires a table event. Rows are ReportTemplate subclasses, and getValueAt hands each
 * cell request to the row object. Missing or undefined numbers are skipped by the sumValues
 * overloads, so they never turn a total into garbage.
 */
package hec2.fia.simulation.reports.ui.consequense;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.io.DBFDataStorage;
import hec.lang.Const;
import hec.util.SortedTable;

import hec2.fia.alternative.model.Alternative;
import hec2.fia.model.AgCropDamage;
import hec2.fia.model.AgCropDamageDataList;
import hec2.fia.model.TimeOfDay;
import hec2.fia.model.lifesim.LifeSimTotalResults;
import hec2.fia.model.lifesim.LifeSimTotalResultsManager;
import hec2.fia.model.structDamComp.StructureImpactAreaDamageResults;
import hec2.fia.model.structDamComp.StructureImpactAreaDamageResultsDataList;
import hec2.windows.WindowManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Table model whose row list and column header array are swapped as a pair by the two filter
 * methods; the active view is detected by comparing m_columnNames by identity against the two
 * header arrays.
 */
public class ConsequenceDamageReportTableModel
	extends AbstractRmaTableModel
{
	public ConsequenceDamageReportTableModel()
	{
		super();
	}

	/**
	 * Holds only ReportTemplate subclasses, because getValueAt casts every row to ReportTemplate
	 * before asking it for a cell.
	 */
	List _reportData = new ArrayList();
	
	public int getRowCount()
	{
		return _reportData != null ? _reportData.size() : 0;
	}
	
	/**
	 * Headers for the per-impact-area view, one for each case 0 to 15 of
	 * ImpactAreaDamage.getValueAt. The leading " \n" padding gives every header four lines, so
	 * short titles line up with "Total\nUrban\nDamages\n(%S)".
	 */
	String[] VIEW_BY_IMPACT_AREA = {
			" \n \nEmergency Planning\nZone",
			" \nEmergency Planning\nZone\nDescription",
			" \n \n \nStream",
			"Total\nUrban\nDamages\n(%S)",
			"Total\nCrop\nDamages\n(%S)",
			" \nTotal\nDamages\n(%S)",
			"Total\nArea\nFlooded\n(%S)",
			"Total\nNumber of\nStructures\nFlooded",
			" \n \nPAR 2pm\nUnder 65",
			" \n \nPAR 2pm\nOver 65",
			" \n \nPAR 2am\nUnder 65",
			" \n \nPAR 2am\nOver 65",
			" \nLife Loss\nDay\nUnder 65",
			" \nLife Loss\nDay\nOver 65",
			" \nLife Loss\n2am\nUnder 65",
			" \nLife Loss\n2am\nOver 65"
		};
	
	/**
	 * Same headers with a Boundary column in front; BoundaryImpactAreaDamage shifts every later
	 * column index down by one to reach the matching ImpactAreaDamage field.
	 */
	String[] VIEW_BY_BOUNDARY = {
			" \n \n \nBoundary",
			" \n \nEmergency Planning\nZone",
			" \nEmergency Planning\nZone\nDescription",
			" \n \n \nStream",
			"Total\nUrban\nDamages\n(%S)",
			"Total\nCrop\nDamages\n(%S)",
			" \nTotal\nDamages\n(%S)",
			"Total\nArea\nFlooded\n(%S)",
			"Total\nNumber of\nStructures\nFlooded",
			" \n \nPAR 2pm\nUnder 65",
			" \n \nPAR 2pm\nOver 65",
			" \n \nPAR 2am\nUnder 65",
			" \n \nPAR 2am\nOver 65",
			" \nLife Loss\n2pm\nUnder 65",
			" \nLife Loss\n2pm\nOver 65",
			" \nLife Loss\n2am\nUnder 65",
			" \nLife Loss\n2am\nOver 65"
		};
	
	private RmaFile mSimulationDirectory;
	
	private Alternative mAlternative;
	
	/**
	 * Stores the inputs and the current project's unit system, which the ParamDouble cells read
	 * later. It does not rebuild rows; a filter method must follow, and both filters need
	 * mSimulationDirectory set here.
	 */
	public void setData(RmaFile simulationDirectory, Alternative alternative)
	{
		mSimulationDirectory = simulationDirectory;
		mAlternative = alternative;

		int unitSystem = Project.getCurrentProject().getUnitSystem();
		setUnitSystem(unitSystem);
		
		fireTableDataChanged();
	}
	
	/**
	 * These three storages are recreated by each initializeDamageDatabase call and released by
	 * closeDamageDatabase, so they are only usable during a filter call.
	 */
	LifeSimTotalResultsManager mLifeSimImpactAreaResults = null;
	StructureImpactAreaDamageResultsDataList mImpactAreaResults = null;
	AgCropDamageDataList mAgCropDamage = null;
	
	/**
	 * Opens the life-loss, structure and agriculture result files found under the simulation
	 * directory and initializes their data storages so later lookups can read records.
	 */
	protected void initializeDamageDatabase()
	{
		//initialize life sim impact area damages
		String iaResultsFilePath = mSimulationDirectory.getAbsolutePath() + "/" +
			"LifeSimImpactAreaResults.dbf";
		
		RmaFile iaResultsFile = FileManagerImpl.getFileManager().getFile(iaResultsFilePath);
		// A missing file only posts an error dialog; the storage is still created and initialized
		// on that path and the report continues.
		if (!iaResultsFile.exists())
		{
			String msg = "File " + iaResultsFilePath + ". \n" +
						"Does not exist!";
			RMAIO.postError(WindowManager.getDefault().getMainWindow(), msg);
		}
		
		mLifeSimImpactAreaResults = new LifeSimTotalResultsManager();
		mLifeSimImpactAreaResults.setProject(Project.getCurrentProject());
		mLifeSimImpactAreaResults.setFile(iaResultsFile);
		// init() must run before getResults or getImpactAreaNames is used on this manager in the
		// filter methods.
		mLifeSimImpactAreaResults.getDataStorage().init();

		//initialize structure damage
		String resultsFilePath = mSimulationDirectory.getAbsolutePath() + "/" +
				"structureComputeTotals.dbf";
		
		RmaFile resultsFile = FileManagerImpl.getFileManager().getFile(resultsFilePath);
		if (!resultsFile.exists())
		{
			String msg = "File " + resultsFilePath + ". \n" +
						"Does not exist!";
			RMAIO.postError(WindowManager.getDefault().getMainWindow(), msg);
		}
		
		mImpactAreaResults = new StructureImpactAreaDamageResultsDataList();
		mImpactAreaResults.setProject(Project.getCurrentProject());
		mImpactAreaResults.setFile(resultsFile);
		mImpactAreaResults.getDataStorage().init();

		//initialize ag crop damage
		String agresultsFilePath = mSimulationDirectory.getAbsolutePath() + "/" +
		"agricultureCompute.dbf";
		
		RmaFile agresultsFile = FileManagerImpl.getFileManager().getFile(agresultsFilePath);
		if (!agresultsFile.exists())
		{
			String msg = "File " + agresultsFilePath + ". \n" +
						"Does not exist!";
			RMAIO.postError(WindowManager.getDefault().getMainWindow(), msg);
		}
		
		mAgCropDamage = new AgCropDamageDataList();
		// Unlike the other two lists, no project is set on the agriculture list before its storage
		// is initialized.
		mAgCropDamage.setFile(agresultsFile);
		mAgCropDamage.getDataStorage().init();
	}

	/**
	 * Releases each storage and marks it uninitialized, so the next initializeDamageDatabase call
	 * reads the files again instead of reusing stale state. The casts assume DBF-backed storages.
	 */
	protected void closeDamageDatabase()
	{
		if (mLifeSimImpactAreaResults != null)
		{
			mLifeSimImpactAreaResults.getDataStorage().workspaceClosing();
			((DBFDataStorage)mLifeSimImpactAreaResults.getDataStorage()).setInitialized(false);
		}
		if (mImpactAreaResults != null)
		{
			mImpactAreaResults.getDataStorage().workspaceClosing();
			((DBFDataStorage)mImpactAreaResults.getDataStorage()).setInitialized(false);
		}
		if (mAgCropDamage != null)
		{
			mAgCropDamage.getDataStorage().workspaceClosing();
			((DBFDataStorage)mAgCropDamage.getDataStorage()).setInitialized(false);
		}
	}
	
	public void filterByBoundary(String boundaryGroup)
	{
		// Identity comparison: only a switch from the other header array counts as a structure
		// change.
		boolean needStructureChange = m_columnNames != VIEW_BY_BOUNDARY;
		
		//clear previous data
		m_columnNames = VIEW_BY_BOUNDARY;
		_reportData.clear();

		// In this class getBoundaries returns an empty array, so unless a subclass overrides it
		// the method stops at the next check with only the header change applied.
		String[] boundaries = getBoundaries(boundaryGroup);
		
		if (boundaries == null || boundaries.length == 0)
		{
			// A structure event makes the table rebuild its columns for the new header array; a
			// data event only repaints rows.
			if (needStructureChange)
				fireTableStructureChanged();
			else
				fireTableDataChanged();
			return;
		}
		
		initializeDamageDatabase();
		
		// Fills mImpactAreaCropDamageMap before any rows are built.
		filterCropResultsByImpactArea();
		//check if we have data
		if (mLifeSimImpactAreaResults == null)
		{
			// Storages are closed on this early exit just as on the normal path.
			closeDamageDatabase();
			return;
		}


		//first get out a list of all the impact areas for this alternative
		List<String> impactAreaNames = mImpactAreaResults.getImpactAreaNames();
		
		// Keyed by impact area name, so the per-boundary loop can fetch each area's row object by
		// its name.
		SortedTable impactDamageMap = new SortedTable();
		//create ImpactAreaDamage objects for all the impact areas
		for (int i = 0; i < impactAreaNames.size(); ++i)
		{
			ImpactAreaDamage damage = new ImpactAreaDamage();
			damage.impactArea = impactAreaNames.get(i);
			damage.description = "";
			damage.stream = "";
			
			//put in impactDamageMap so we can have sorted list and can get damage by impact area name
			impactDamageMap.put(damage.impactArea, damage);

		}

		//create total object
		ImpactAreaDamage totalDamage = new ImpactAreaDamage();
		totalDamage.impactArea = "Total";
		
		mLifeSimImpactAreaResults.getDataStorage();
		List sortedImpactAreas = new ArrayList();
		
		//now we can get out results
		for (int i = 0; i < boundaries.length; ++i)
		{
			// Each element of sortedImpactAreas is read as the list of impact areas for boundary
			// i; each entry's toString is the key into impactDamageMap.
			List impactAreas = (List)sortedImpactAreas.get(i);
			
			
			// Only the first row of a boundary shows its name; further areas get rows with a blank
			// boundary cell.
			BoundaryImpactAreaDamage biad = new BoundaryImpactAreaDamage();
			biad.boundary = boundaries[i];
			_reportData.add(biad);

			
			//create a new total row for this boundary
			ImpactAreaDamage totalIADamage = new ImpactAreaDamage();
			totalIADamage.impactArea = "Sub-Total for " + boundaries[i];
			
			
			for (int j = 0; j < impactAreas.size(); ++j)
			{
				String impactArea = impactAreas.get(j).toString();
				ReportTemplate template = (ReportTemplate)impactDamageMap.get(impactArea);
				
				if (j > 0)
				{
					biad = new BoundaryImpactAreaDamage();
					biad.boundary = "";
					_reportData.add(biad);
				}
				
				ImpactAreaDamage iad = (ImpactAreaDamage)template;

				//update totals
				totalIADamage.urbanDamage = sumValues(totalIADamage.urbanDamage, iad.urbanDamage);
				totalIADamage.cropDamage = sumValues(totalIADamage.cropDamage, iad.cropDamage);
				// Total damage is built from the urban and crop parts in two steps rather than
				// from iad.totalDamage.
				totalIADamage.totalDamage = sumValues(totalIADamage.totalDamage, iad.urbanDamage);
				totalIADamage.totalDamage = sumValues(totalIADamage.totalDamage, iad.cropDamage);
				totalIADamage.acreageFlooded = sumValues(totalIADamage.acreageFlooded, iad.acreageFlooded);
				totalIADamage.numStructuresFlooded = sumValues(totalIADamage.numStructuresFlooded, iad.numStructuresFlooded);
				
				totalIADamage.parDayUnder65 = sumValues(totalIADamage.parDayUnder65, iad.parDayUnder65);
				totalIADamage.parDayOver65 = sumValues(totalIADamage.parDayOver65, iad.parDayOver65);
				totalIADamage.parNightUnder65 = sumValues(totalIADamage.parNightUnder65, iad.parNightUnder65);
				totalIADamage.parNightOver65 = sumValues(totalIADamage.parNightOver65, iad.parNightOver65);
				
				totalIADamage.lifeLossDayUnder65 = sumValues(totalIADamage.lifeLossDayUnder65, iad.lifeLossDayUnder65);
				totalIADamage.lifeLossDayOver65 = sumValues(totalIADamage.lifeLossDayOver65, iad.lifeLossDayOver65);
				totalIADamage.lifeLossNightUnder65 = sumValues(totalIADamage.lifeLossNightUnder65, iad.lifeLossNightUnder65);
				totalIADamage.lifeLossNightOver65 = sumValues(totalIADamage.lifeLossNightOver65, iad.lifeLossNightOver65);
				
				

				
				// The row shares the ImpactAreaDamage object from impactDamageMap.
				biad.template = template;
			}
			
			
			//add total row for this boundary to report data
			biad = new BoundaryImpactAreaDamage();
			biad.boundary = "";
			biad.template = totalIADamage;
			_reportData.add(biad);
			
			// Spacer row: its template is null, so every column after the first shows "" and the
			// first shows a null boundary.
			_reportData.add(new BoundaryImpactAreaDamage());

			//update Total damage
			totalDamage.urbanDamage = sumValues(totalDamage.urbanDamage, totalIADamage.urbanDamage);
			totalDamage.cropDamage = sumValues(totalDamage.cropDamage, totalIADamage.cropDamage);
			totalDamage.totalDamage = sumValues(totalDamage.totalDamage, totalIADamage.urbanDamage);
			totalDamage.totalDamage = sumValues(totalDamage.totalDamage, totalIADamage.cropDamage);
			totalDamage.acreageFlooded = sumValues(totalDamage.acreageFlooded, totalIADamage.acreageFlooded);
			totalDamage.numStructuresFlooded = sumValues(totalDamage.numStructuresFlooded, totalIADamage.numStructuresFlooded);
			
			totalDamage.parDayUnder65 = sumValues(totalDamage.parDayUnder65, totalIADamage.parDayUnder65);
			totalDamage.parDayOver65 = sumValues(totalDamage.parDayOver65, totalIADamage.parDayOver65);
			totalDamage.parNightUnder65 = sumValues(totalDamage.parNightUnder65, totalIADamage.parNightUnder65);
			totalDamage.parNightOver65 = sumValues(totalDamage.parNightOver65, totalIADamage.parNightOver65);
			
			totalDamage.lifeLossDayUnder65 = sumValues(totalDamage.lifeLossDayUnder65, totalIADamage.lifeLossDayUnder65);
			totalDamage.lifeLossDayOver65 = sumValues(totalDamage.lifeLossDayOver65, totalIADamage.lifeLossDayOver65);
			totalDamage.lifeLossNightUnder65 = sumValues(totalDamage.lifeLossNightUnder65, totalIADamage.lifeLossNightUnder65);
			totalDamage.lifeLossNightOver65 = sumValues(totalDamage.lifeLossNightOver65, totalIADamage.lifeLossNightOver65);
		}
		
		//add the final total row
		BoundaryImpactAreaDamage totalBiad = new BoundaryImpactAreaDamage();
		totalBiad.boundary = "";
		totalBiad.template = totalDamage;
		_reportData.add(totalBiad);
		

		// Storages are closed before the table event so repaint does not hold the files open.
		closeDamageDatabase();

		if (needStructureChange)
			fireTableStructureChanged();
		else
			fireTableDataChanged();
	}

	/**
	 * Crop damage and flooded crop area summed for one impact area; both start at zero.
	 */
	public class AgDamageRow
	{
		float cropValueDamaged = 0.0f;
		float cropAreaDamaged = 0.0f;
	}
	/**
	 * Keyed by impact area name plus a "Total" key; an impact area actually named "Total" would
	 * have its entry replaced by the total row.
	 */
	Map<String, AgDamageRow> mImpactAreaCropDamageMap = new HashMap<String, AgDamageRow>();
	private void filterCropResultsByImpactArea()
	{
		// Cleared first so values from an earlier report never carry over.
		mImpactAreaCropDamageMap.clear();

		if (mAgCropDamage == null)
		{
			return;
		}
		
		//prefill map with impact area names and empty agdamagerow objects
		List<String> impactAreaNames = mAgCropDamage.getImpactAreaNames();
		for (int i = 0; i < impactAreaNames.size(); ++i)
		{
			mImpactAreaCropDamageMap.put(impactAreaNames.get(i), new AgDamageRow());
		}
		
		//also add a total damage row
		String TOTAL = "Total";
		AgDamageRow TOTAL_DAMAGE = new AgDamageRow();
		mImpactAreaCropDamageMap.put(TOTAL, TOTAL_DAMAGE);
		
		//now we can get out all the crop damage
		Object[] agDamageList = mAgCropDamage.getDataStorage().getObjectList("");
		// The record array may be null, which the loop guard treats as having no records.
		for (int i = 0; agDamageList != null && i < agDamageList.length; ++i)
		{
			AgCropDamage agDamage = (AgCropDamage)agDamageList[i];
			AgDamageRow damage = mImpactAreaCropDamageMap.get(agDamage.getImpactAreaName());
			
			// Records whose impact area name was not in the prefilled list are skipped and count
			// toward no total.
			if (damage != null)
			{
				double cropValue = agDamage.getCropDamage();
				double areaValue = agDamage.getAreaFlooded();
				
				// Invalid values are left out; the double overload of sumValues is used and cast
				// back to float, e.g. 0.0 plus 1250.5 gives 1250.5.
				if (RMAConst.isValidValue(cropValue))
				{
					damage.cropValueDamaged = (float)sumValues(damage.cropValueDamaged, cropValue);
					TOTAL_DAMAGE.cropValueDamaged = (float)sumValues(TOTAL_DAMAGE.cropValueDamaged, cropValue);
				}
				
				if (RMAConst.isValidValue(areaValue))
				{
					damage.cropAreaDamaged = (float)sumValues(damage.cropAreaDamaged, areaValue);
					TOTAL_DAMAGE.cropAreaDamaged = (float)sumValues(TOTAL_DAMAGE.cropAreaDamaged, areaValue);
				}
			}
		}
	}
	
	/**
	 * Builds one row per impact area listed in the structure results, in sorted key order,
	 * followed by a Total row.
	 */
	public void filterByImpactArea()
	{
		boolean needStructureChange = m_columnNames != VIEW_BY_IMPACT_AREA;
		
		//clear previous data
		m_columnNames = VIEW_BY_IMPACT_AREA;
		_reportData.clear();
		
		initializeDamageDatabase();
		
		filterCropResultsByImpactArea();
		
		//first get out a list of all the impact areas for this alternative
		List<String> impactAreaNames = mImpactAreaResults.getImpactAreaNames();
		
		SortedTable impactDamageMap = new SortedTable();
		//create ImpactAreaDamage objects for all the impact areas
		for (int i = 0; i < impactAreaNames.size(); ++i)
		{
			ImpactAreaDamage damage = new ImpactAreaDamage();
			damage.impactArea = impactAreaNames.get(i);
			damage.description = "";
			damage.stream = "";
			
			//put in impactDamageMap so we can have sorted list and can get damage by Impact area name
			impactDamageMap.put(damage.impactArea, damage);

		}
		
		ImpactAreaDamage totalDamage = new ImpactAreaDamage();
		totalDamage.impactArea = "Total";

		mLifeSimImpactAreaResults.getDataStorage();
		//now we can get out results
		for (int i = 0; i < impactAreaNames.size(); ++i)
		{
			ImpactAreaDamage iad = (ImpactAreaDamage)impactDamageMap.get(impactAreaNames.get(i));
			AgDamageRow adr = mImpactAreaCropDamageMap.get(impactAreaNames.get(i));
			StructureImpactAreaDamageResults results = mImpactAreaResults.getStructureDamage(impactAreaNames.get(i));
			String key;
			
			//results group 3 holds the over 65 results, group 4 the under 65 results
			key = LifeSimTotalResultsManager.createResultsNameKey(
				impactAreaNames.get(i),
				TimeOfDay.TWO_PM ,
				3);
			// getResults may give null when no record matches the key; each of the four results is
			// null-checked before use.
			LifeSimTotalResults TOTAL_DAY_OVER65 = mLifeSimImpactAreaResults.getResults(key);
			key = LifeSimTotalResultsManager.createResultsNameKey(
				impactAreaNames.get(i),
				TimeOfDay.TWO_PM ,
				4);
			LifeSimTotalResults TOTAL_DAY_UNDER65 = mLifeSimImpactAreaResults.getResults(key);
			key = LifeSimTotalResultsManager.createResultsNameKey(
				impactAreaNames.get(i),
				TimeOfDay.TWO_AM ,
				3);
			LifeSimTotalResults TOTAL_NIGHT_OVER65 = mLifeSimImpactAreaResults.getResults(key);
			key = LifeSimTotalResultsManager.createResultsNameKey(
				impactAreaNames.get(i),
				TimeOfDay.TWO_AM ,
				4);
			LifeSimTotalResults TOTAL_NIGHT_UNDER65 = mLifeSimImpactAreaResults.getResults(key);

			
			if (adr != null)
			{
				// Both operands are float, so the float overload applies and undefined values are
				// skipped via Const.isDefined.
				iad.cropDamage = sumValues(iad.cropDamage, adr.cropValueDamaged);
				iad.acreageFlooded = sumValues(iad.acreageFlooded, adr.cropAreaDamaged);
			}
			
			if (results != null)
			{
				// Urban damage and structure count replace the row's values instead of adding to
				// them.
				iad.urbanDamage = results.getTotalUrbanStructureDamage();
				iad.numStructuresFlooded = results.getNumberStructuresFlooded();
			}
			
			// Per-row total is urban plus crop, with an undefined part ignored by sumValues.
			iad.totalDamage = sumValues(iad.urbanDamage, iad.cropDamage);
			
			if (TOTAL_DAY_UNDER65 != null)
			{
				iad.parDayUnder65 = TOTAL_DAY_UNDER65.getPopulationAtRisk();
				iad.lifeLossDayUnder65 = TOTAL_DAY_UNDER65.getTotalLossOfLife();
			}
			
			if (TOTAL_DAY_OVER65 != null)
			{
				iad.parDayOver65 = TOTAL_DAY_OVER65.getPopulationAtRisk();
				iad.lifeLossDayOver65 = TOTAL_DAY_OVER65.getTotalLossOfLife();
			}

			if (TOTAL_NIGHT_UNDER65 != null)
			{
				iad.parNightUnder65 = TOTAL_NIGHT_UNDER65.getPopulationAtRisk();
				iad.lifeLossNightUnder65 = TOTAL_NIGHT_UNDER65.getTotalLossOfLife();
			}
			
			if (TOTAL_NIGHT_OVER65 != null)
			{
				iad.parNightOver65 = TOTAL_NIGHT_OVER65.getPopulationAtRisk();
				iad.lifeLossNightOver65 = TOTAL_NIGHT_OVER65.getTotalLossOfLife();
			}


			
			//update total fields
			totalDamage.urbanDamage = sumValues(totalDamage.urbanDamage, iad.urbanDamage);
			totalDamage.cropDamage = sumValues(totalDamage.cropDamage, iad.cropDamage);
			// The running grand total is recomputed from the running urban and crop sums each
			// pass, so after the last area it equals their sum.
			totalDamage.totalDamage = sumValues(totalDamage.urbanDamage, totalDamage.cropDamage);
			totalDamage.acreageFlooded = sumValues(totalDamage.acreageFlooded, iad.acreageFlooded);
			totalDamage.numStructuresFlooded = sumValues(totalDamage.numStructuresFlooded, iad.numStructuresFlooded);
			totalDamage.parDayUnder65 = sumValues(totalDamage.parDayUnder65, iad.parDayUnder65);
			totalDamage.parDayOver65 = sumValues(totalDamage.parDayOver65, iad.parDayOver65);
			totalDamage.parNightUnder65 = sumValues(totalDamage.parNightUnder65, iad.parNightUnder65);
			totalDamage.parNightOver65 = sumValues(totalDamage.parNightOver65, iad.parNightOver65);
			totalDamage.lifeLossDayUnder65 = sumValues(totalDamage.lifeLossDayUnder65, iad.lifeLossDayUnder65);
			totalDamage.lifeLossDayOver65 = sumValues(totalDamage.lifeLossDayOver65, iad.lifeLossDayOver65);
			totalDamage.lifeLossNightUnder65 = sumValues(totalDamage.lifeLossNightUnder65, iad.lifeLossNightUnder65);
			totalDamage.lifeLossNightOver65 = sumValues(totalDamage.lifeLossNightOver65, iad.lifeLossNightOver65);

		}
		
		// Rows are added in the table's sorted key order, not in the order getImpactAreaNames
		// returned.
		String[] keys = impactDamageMap.getSortedKeyList();
		for (int i = 0; keys != null && i < keys.length; ++i)
		{
			Object obj = impactDamageMap.get(keys[i]);
			if (obj != null)
				_reportData.add(obj);
		}
		// The Total row is always last in this view.
		_reportData.add(totalDamage);

		closeDamageDatabase();

		if (needStructureChange)
			fireTableStructureChanged();
		else
			fireTableDataChanged();
	}
	
	/**
	 * Delegates to the row object; row must be a valid index into _reportData.
	 */
	public Object getValueAt(int row, int col)
	{
		ReportTemplate rt = (ReportTemplate)_reportData.get(row);
		
		return rt.getValueAt(col);
	}
	
	/**
	 * Base row type; it answers null for every column, which the spacer rows rely on.
	 */
	public class ReportTemplate
	{
		public Object getValueAt(int col)
		{
			return null;
		}
	}
	
	/**
	 * Row for the boundary view: column 0 is the boundary name and column n shows column n-1 of
	 * the wrapped row, e.g. column 4 (urban damages) reads ImpactAreaDamage column 3.
	 */
	public class BoundaryImpactAreaDamage extends ReportTemplate
	{
		String boundary;
		
		ReportTemplate template = null;
		
		public Object getValueAt(int col)
		{
			if (col == 0)
				return boundary;
			else if (template == null)
				return "";
			else
				return template.getValueAt(col - 1);
		}
	}
	
	/**
	 * Until setNumberDecimals is called, the pattern "####0" prints no decimals even though
	 * NUM_DECIMALS starts at 2.
	 */
	int NUM_DECIMALS = 2;
	DecimalFormat mDecimalFormat = new DecimalFormat("####0");
	/**
	 * Builds a pattern with the given number of decimal places: 3 gives "####0.000" and 0 gives
	 * "####0". A negative count is stored but leaves the pattern unchanged.
	 */
	public void setNumberDecimals(int decimals)
	{
		NUM_DECIMALS = decimals;

		if (decimals < 0)
			return;

		NUM_DECIMALS = decimals;
		
		String decimalFmtStr = "####0";
		for (int i = 0; i < decimals; ++i)
		{
			if (i == 0) //add decimal
				decimalFmtStr += ".";
			decimalFmtStr += "0";
		}
		
		mDecimalFormat.applyPattern(decimalFmtStr);
	}
	
	public class ImpactAreaDamage extends ReportTemplate
	{
		String impactArea;
		String description;
		String stream;
		/**
		 * Float damage fields start at -Float.MAX_VALUE, which getValueAt treats as "no value" and
		 * shows as a formatted zero.
		 */
		float urbanDamage = -Float.MAX_VALUE;
		float cropDamage = -Float.MAX_VALUE;
		float totalDamage = -Float.MAX_VALUE;
		float acreageFlooded = -Float.MAX_VALUE;
		/**
		 * Counts, PAR and life-loss values start at zero, so areas with no results show 0.
		 */
		int numStructuresFlooded = 0;
		double parDayUnder65 = 0.0;
		double parDayOver65 = 0.0;
		double parNightUnder65 = 0.0;
		double parNightOver65 = 0.0;
		
		double lifeLossDayUnder65 = 0.0;
		double lifeLossDayOver65 = 0.0;
		double lifeLossNightUnder65 = 0.0;
		double lifeLossNightOver65 = 0.0;
		
		public ImpactAreaDamage()
		{
			super();
		}
		
		/**
		 * Currency cell value with precision 2 in the model's current unit system.
		 */
		private ParamDouble createParamDouble()
		{
			ParamDouble currencyPd = new ParamDouble();
			currencyPd.setParameterId(Parameter.PARAMID_CURENCY);
			currencyPd.setPrecision(2);
			currencyPd.setUnitSystem(getUnitSystem());

			return currencyPd;
		}
		
		/**
		 * Maps a column of the impact-area view to a display value; columns 3 to 6 give
		 * ParamDouble objects and the rest give strings, with an Integer 0 fallback.
		 */
		public Object getValueAt(int col)
		{
			float undef = -Float.MAX_VALUE;
			switch (col)
			{
			case 0:
				return impactArea;
			case 1:
				return description;
			case 2:
				return stream;
			case 3:
				{
					// No value gives the zero string from mDecimalFormat, e.g. "0" with the
					// default pattern.
					if (urbanDamage == undef)
						return mDecimalFormat.format(0L);
					
					ParamDouble currencyPd = createParamDouble();
					currencyPd.setValue(
						RMAIO.setPrecision2(urbanDamage, NUM_DECIMALS));
					// The value finally held is the one parsed back from mDecimalFormat text; with
					// two decimals 1234.567 becomes 1234.57.
					currencyPd.setValue(
						RMAIO.parseDouble(mDecimalFormat.format(urbanDamage)));
					return currencyPd;
				}
			case 4:
				{
					if (cropDamage == undef)
						return mDecimalFormat.format(0L);

					ParamDouble currencyPd = createParamDouble();
					currencyPd.setValue(
						RMAIO.setPrecision2(cropDamage, NUM_DECIMALS));
					currencyPd.setValue(
						RMAIO.parseDouble(mDecimalFormat.format(cropDamage)));
					return currencyPd;
				}
			case 5:
				{
					if (totalDamage == undef)
						return mDecimalFormat.format(0L);
					
					ParamDouble currencyPd = createParamDouble();
					currencyPd.setValue(
						RMAIO.parseDouble(mDecimalFormat.format(totalDamage)));
					return currencyPd;
				}
			case 6:
				// Area is wrapped directly with the area parameter id and the model's unit system.
				return new ParamDouble(
					acreageFlooded,
					Parameter.PARAMID_AREAIMPACTED,
					getUnitSystem());
			case 7:
				return Integer.toString(numStructuresFlooded);
			case 8:
				// Invalid values give an Integer 0 while valid ones give a formatted String, so
				// these columns mix two value types.
				return (RMAConst.isValidValue(parDayUnder65) ? mDecimalFormat.format(parDayUnder65) : Integer.valueOf(0));
			case 9:
				return (RMAConst.isValidValue(parDayOver65) ? mDecimalFormat.format(parDayOver65) : Integer.valueOf(0));
			case 10:
				return (RMAConst.isValidValue(parNightUnder65) ? mDecimalFormat.format(parNightUnder65) : Integer.valueOf(0));
			case 11:
				return (RMAConst.isValidValue(parNightOver65) ? mDecimalFormat.format(parNightOver65) : Integer.valueOf(0));
			case 12:
				return (RMAConst.isValidValue(lifeLossDayUnder65) ? mDecimalFormat.format(lifeLossDayUnder65) : Integer.valueOf(0));
			case 13:
				return (RMAConst.isValidValue(lifeLossDayOver65) ? mDecimalFormat.format(lifeLossDayOver65) : Integer.valueOf(0));
			case 14:
				return (RMAConst.isValidValue(lifeLossNightUnder65) ? mDecimalFormat.format(lifeLossNightUnder65) : Integer.valueOf(0));
			case 15:
				return (RMAConst.isValidValue(lifeLossNightOver65) ? mDecimalFormat.format(lifeLossNightOver65) : Integer.valueOf(0));
			}
			// Any column above 15 has no value.
			return null;
		}

		/**
		 * Returns the impact area name, which also works as the key for impactDamageMap.
		 */
		public String toString()
		{
			return impactArea;
		}
	}

	/**
	 * Adds two doubles but ignores an invalid operand: (3, 4) gives 7, (invalid, 5) gives 5, and
	 * with both invalid value1 comes back unchanged.
	 */
	protected double sumValues(double value1, double value2)
	{
		if (!RMAConst.isValidValue(value2))
			return value1;
		else if (!RMAConst.isValidValue(value1))
			return value2;
		
		return value1 + value2;
	}

	/**
	 * Float version of the same rule, with validity checked through Const.isDefined.
	 */
	protected float sumValues(float value1, float value2)
	{
		if (!Const.isDefined(value2))
			return value1;
		else if (!Const.isDefined(value1))
			return value2;

		return value1 + value2;
	}

	/**
	 * Integer version of the same rule.
	 */
	protected int sumValues(int value1, int value2)
	{
		if (!Const.isDefined(value2))
			return value1;
		else if (!Const.isDefined(value1))
			return value2;

		return value1 + value2;
	}

	/**
	 * Returns no boundary names here; filterByBoundary gets its boundary list only from this
	 * method, so a subclass override supplies them.
	 */
	protected String[] getBoundaries(String boundaryType)
	{
		return new String[0];
	}

	/**
	 * Gives the parameter id of a column: in the boundary view the index drops by one to match the
	 * impact-area layout, so boundary column 7 maps to 6, the area column. Columns 3 to 5 are
	 * currency and all others give -1.
	 */
	public int getColumnParameter(int col) {
		if (m_columnNames == VIEW_BY_BOUNDARY)
			--col;

		switch(col)
		{
			case 3:
			case 4:
			case 5:
				return Parameter.PARAMID_CURENCY;
			case 6:
				return Parameter.PARAMID_AREAIMPACTED;
		}

		return -1;
	}

}
