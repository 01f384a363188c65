package hec2.wat.plugin.java.impl.ressim;

import hec.heclib.dss.DSSPathname;
import hec.model.AbstractTSRecord;
import hec.model.ITSDataSet;
import hec.model.TSDataSet;
import hec.model.TSRecord;
import hec.rss.model.GVDataSet;
import hec.rss.model.RssRun;
import hec.rss.model.globalvariable.GlobalVariable;
import hec.rss.model.globalvariable.GlobalVariableData;

import hec2.plugin.DynamicLinkage;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * RssRun whose seed settings and input path rewriting come from ResSimAdditionalComputeOptions
 * when present.
 */
public class ResSimPluginRun extends RssRun
{
	/**
	 Used to check if this is an WAT type name
	 */
	static Pattern _pattern;

	public ResSimPluginRun()
	{
	}

	/**
	 * The four seed getters below fall back to RssRun when no ResSim options are attached.
	 */
	public boolean isSeededCompute()
	{
		if (_additionalComputeOptions instanceof ResSimAdditionalComputeOptions)
			return ((ResSimAdditionalComputeOptions) _additionalComputeOptions).isSeededCompute;
		else
			return super.isSeededCompute();
	}

	public double simulationEventRandomSeed()
	{
		if (_additionalComputeOptions instanceof ResSimAdditionalComputeOptions)
			return ((ResSimAdditionalComputeOptions) _additionalComputeOptions).simulationEventRandomSeed;
		else
			return super.simulationEventRandomSeed();
	}

	public double simulationRealizationRandomSeed()
	{
		if (_additionalComputeOptions instanceof ResSimAdditionalComputeOptions)
			return ((ResSimAdditionalComputeOptions) _additionalComputeOptions).simulationRealizationRandomSeed;
		else
			return super.simulationRealizationRandomSeed();
	}

	public int seededIterationNumber()
	{
		if (_additionalComputeOptions instanceof ResSimAdditionalComputeOptions)
			return ((ResSimAdditionalComputeOptions) _additionalComputeOptions).seededIterationNumber;
		else
			return super.seededIterationNumber();
	}

	/**
	 Gets the filename part to use for output files
	 @return an file part for output files
	 */
	public String getOutputFPart()
	{
		// Uses the run name only when no run id is set.
		if (getRunId() == null)
			return getName();

		return getRunId();   // alt name
	}

	/**
	 * Create the GlobalVariable Data Set to use for forecast proper
	 * Assumes that all the contents are either WAT or RSS collections
	 * @param inputGVdata the global variables alternative in the alternative instance
	 * @param alternativeName the name of the alternative
	 * @param alternativePath the path of the alternative in the workspace
	 */
	protected GVDataSet createForecastInputGVData(GVDataSet inputGVdata, String alternativeName, String alternativePath)
	{
		printMessage("Creating Simulation Input GlobalData. Using DSSFile=" + getDSSOutputFile());

		// create the DynamicLinkages if on the Reservoir Simulation Run

		List<DynamicLinkage> linkages = null;

		if (_additionalComputeOptions instanceof ResSimAdditionalComputeOptions)
		{
			linkages = ((ResSimAdditionalComputeOptions) _additionalComputeOptions).dynLinkages;

			printMessage("");
			printMessage("Peforming additional pathname linkage adjustment->" + linkages);
		}

		// Header fields are copied from the input set; records are rebuilt below so their DSS
		// paths can be rewritten.
		GVDataSet gvdata = new GVDataSet();
		gvdata.setWorkspace(getWorkspace());
		gvdata.setProxyList(inputGVdata.getProxyList());
		gvdata.setName(inputGVdata.getName());
		gvdata.setDescription(inputGVdata.getDescription());
		gvdata.setIdentifier(inputGVdata.getIdentifier());
		gvdata.setUserInterface(inputGVdata.getUserInterface());

		List<GlobalVariableData> recvec = inputGVdata.getGVRecords();

		DSSPathname pathname = new DSSPathname();

		// Null records are skipped, and records without a DSS path are copied but get no file or
		// data load.
		for (int i = 0; i < recvec.size(); i++)
		{
			GlobalVariableData rec = recvec.get(i);
			if (rec != null)
			{
				GlobalVariableData newrec = gvdata.createGVRecord(rec.getType(), rec.getIndex());
				newrec.copyInto(rec);
				newrec.setName(rec.getName());
				newrec.setDescription(rec.getDescription());

				String path = rec.getDSSPathname();
				if (path != null)
				{
					// One DSSPathname is reused for every record; each setPathname call replaces
					// the previous record's parts.
					pathname.setPathname(path);

					String oldFpart = pathname.getFPart();
					String newFpart = oldFpart;

					// we only care about fpart is a wat/ressim formatted or not.
					if (isWatFPart(oldFpart))
					{
						int index = oldFpart.lastIndexOf(":");
						if (index >= 0)
						{
							// The kept suffix starts at the last colon, so the colon stays:
							// "a:b:7" keeps ":7".
							newFpart = oldFpart.substring(index);
							index = alternativePath.lastIndexOf(":");
							if (index >= 0)
							{
								// The alternative path up to its last colon is prefixed, e.g.
								// "X:Y:3" with ":7" gives "X:Y:7".
								newFpart = alternativePath.substring(0, index) + newFpart;
								pathname.setFPart(newFpart);

								// check for additional pathname linkages
								if (linkages != null)
								{
									// fixup fpart based on the linkages
									String tmpFpart = fixupFpart(newFpart, linkages);
									// A linkage match wins over the rebuilt F-part.
									if (tmpFpart != null)
									{
										// we found a match change the pathname
										printMessage("Changed " + path + " to have new fpart " + tmpFpart + " for GV " + newrec.getName());
										pathname.setFPart(tmpFpart);
									}
									else
									{
										// No linkage matched, so the rebuilt F-part is kept;
										// it is also applied when no linkages are set.
										pathname.setFPart(newFpart);
										printMessage("Changed " + path + " to have new F-Part " + newFpart + " for GV " + newrec.getName());
									}
								}
							}
						}
					}
					else
					{
						printMessage("Skipping " + path + " not a WAT F-Part");
					}

					// set new path

					newrec.setDSSPathname(pathname.getPathname());
					newrec.setDSSFilename(getDSSOutputFile()); // set the input to foreacst file
					// A failed load only warns; the record stays in the set.
					if (!newrec.loadData())
					{
						printWarningMessage("Failed to load data for Global Variable " + newrec.getType() + " " + newrec.getName());
						printWarningMessage("  DSSFile=" + newrec.getDSSFilename());
						printWarningMessage("  DSSPath=" + newrec.getDSSPathname());
					}

				}
			}
		} // end for all records


		// match the network's input global variables with the new data set
		List<GlobalVariable> globalVarList = getNetwork().getInputGlobalVariables();
		// Network inputs must be matched to the new records, or they would still point at the
		// input set.
		matchUpInputGvData(globalVarList, gvdata);

		printMessage("");
		return gvdata;
	}

	/**
	 * Create the Time Series Data Set to use for simulation proper
	 * Assumes that all the contents are either WAT or RSS collections
	 * @param inputTSdata the input alternative in the alternative instance
	 * @param alternativeName the name of the alternative
	 * @param alternativePath the path of the alternative in the workspace
	 */
	protected TSDataSet createForecastInputTSData(TSDataSet inputTSdata, String alternativeName, String alternativePath)
	{
		printMessage("Creating Forecast Input Timeseries. Using DSSFile=" + getDSSOutputFile());

		// create the DynamicLinkages if on the Reservoir Simulation Run

		List<DynamicLinkage> linkages = null;

		if (_additionalComputeOptions instanceof ResSimAdditionalComputeOptions)
		{
			linkages = ((ResSimAdditionalComputeOptions) _additionalComputeOptions).dynLinkages;

			printMessage("");
			printMessage("Peforming additional pathname linkage adjustment" + linkages);
		}

		TSDataSet set = new TSDataSet();
		set.setWorkspace(getWorkspace());
		set.setProxyList(inputTSdata.getProxyList());
		set.setName(inputTSdata.getName());
		set.setDescription(inputTSdata.getDescription());
		set.setUserInterface(inputTSdata.getUserInterface());

		if (inputTSdata.getIdentifier() != null)
			set.setIdentifier(inputTSdata.getIdentifier());

		List recvec = inputTSdata.getTSRecords();

		for (int i = 0; i < recvec.size(); i++)
		{
			TSRecord rec = (TSRecord) recvec.get(i);
			if (rec != null)
			{
				TSRecord newrec = ((ITSDataSet) set).createTSRecord(rec.getName(), rec.getVariableId(), rec.getParamName());

				String path = rec.getDSSPathname();

				if (path != null)
				{
					// Null parts become empty strings so the F-part test and setDSSPathname get no
					// nulls.
					String oldPart[] = AbstractTSRecord.parseDssPath(path);
					String newPart;

					// Index 5 is the F-part of the six DSS pathname parts A to F.
					for (int j = 0; j < 6; j++)
					{
						if (oldPart[j] == null)
							oldPart[j] = "";
					}

					// we only care about fpart is a wat/ressim formatted or not.
					if (isWatFPart(oldPart[5]))
					{
						int index = oldPart[5].lastIndexOf(":");
						if (index >= 0)
						{
							newPart = oldPart[5].substring(index);
							index = alternativePath.lastIndexOf(":");
							if (index >= 0)
							{
								newPart = alternativePath.substring(0, index) + newPart;
								// As for the global variable path, the rebuilt F-part is applied
								// here even with no linkages.
								oldPart[5] = newPart;

								// check for additional pathname linkages
								if (linkages != null)
								{
									// fixup fpart based on the linkages
									String tmpFpart = fixupFpart(newPart, linkages);
									if (tmpFpart != null)
									{
										// we found a match change the pathname
										printLogMessage("Changed " + path + " to have new fpart " + tmpFpart);
										oldPart[5] = tmpFpart;
									}
								}
							}
						}
					}

					newrec.setDSSPathname(oldPart);
					newrec.setDSSFilename(getDSSOutputFile()); // set the input to forecast file

					((ITSDataSet) set).getTSRecords().addElement(newrec);
				}
			}
		} // end for all timeseries records

		printMessage("");
		return set;
	}

	/**
	 Returns true if this F-part is considered a WAT/RSS F-part
	 @param fpart the F-part to check
	 @return true if this fpart is a WAT F-part
	 */
	public static boolean isWatFPart(String fpart)
	{
		// The pattern is compiled lazily into a shared static without locking.
		if (_pattern == null)
		{
			// find() needs only two colons somewhere in the string; the trailing digits may be
			// empty.
			_pattern = Pattern.compile(".*:.*:.*[0-9]*");
		}
		Matcher matcher = _pattern.matcher(fpart);
		boolean isWatFPart = matcher.find();

		return isWatFPart;
	}

	/**
	 Gets the new Fpart of the linkage to use if one was applied and found
	 @param fpart the current fpart
	 @param linkages the list of linkages.
	 @return the new fpart to use.  If this is null, then apply nothing, if this is a non-null
	 string then apply that new value.
	 */
	private String fixupFpart(String fpart, List linkages)
	{
		// First linkage returning a non-null part wins, so list order decides; non-DynamicLinkage
		// entries are ignored.
		for (int i = 0; i < linkages.size(); i ++)
		{
			Object obj = linkages.get(i);
			if (obj instanceof DynamicLinkage)
			{
				DynamicLinkage dl = (DynamicLinkage) obj;
				String newFpart = dl.fixPathPart(fpart);
				if (newFpart != null)
					return newFpart;
			}
		}

		return null;
	}

	/**
	 * Subclasses that implement equals usually override hashCode
	 *
	 * @see Object#equals(Object)
	 */
	public boolean equals(Object obj)
	{
		// Equality is by identifier only; a null identifier on either side throws here and in
		// hashCode.
		if (!(obj instanceof ResSimPluginRun))
			return false;
		ResSimPluginRun thatRun = (ResSimPluginRun) obj;
		if (thatRun == this)
			return true;
		return thatRun.getIdentifier().equals(getIdentifier());
	}

	/**
	 * The implementation of equals, means hashCode needs to be overriden
	 *
	 * @see Object#hashCode()
	 */
	public int hashCode()
	{
		return getIdentifier().hashCode();
	}

}
