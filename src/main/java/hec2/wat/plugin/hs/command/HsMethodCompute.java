/*
 * Abstract contract for a sampling method's compute engine: XML persistence, report writing, a
 * first-time pre-compute, per-lifecycle compute, cancellation, run-time-window events, DSS output
 * and trackable variables. HydrologicSamplingCompute holds one instance and forwards each of these
 * calls to it. The enum names the two concrete subclasses by fully qualified class name. A static
 * helper writes the stratification section that method reports share.
 */
package hec2.wat.plugin.hs.command;

import hec.model.RunTimeWindow;

import hec2.model.DataLocation;
import hec2.wat.model.ComputeOptions;
import hec2.wat.plugin.hs.model.HsHydrographAlt;
import hec2.wat.plugin.hs.model.HydrologicSamplingAlt;
import hec2.wat.plugin.stratification.StratificationSettings;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.List;

import org.jdom.Element;

public abstract class HsMethodCompute 
{	
	public HsMethodCompute()
	{
		
	}
	
	/**
	 * Each constant stores the class name of its compute subclass; nothing here loads that class.
	 */
	public  static enum HsMethodComputeEnum
	{
		
		HydroArtificial("hec2.wat.plugin.hs.hs1.command.HsHydroArtCompute"),
		HydroHistoric("hec2.wat.plugin.hs.hs2.command.HsHydroHstCompute");
		
		private final String _className;
		
		HsMethodComputeEnum(String className)
		{
			_className = className;
		}		
		public String getClassName()
		{
			return _className;
		}
		
		/**
		 * Reverse lookup by exact, case-sensitive class name. It returns null when no constant
		 * matches, for example when given a simple class name without its package.
		 */
		public static HsMethodComputeEnum getHsMethodComputeEnum(String className)
		{
			for (HsMethodComputeEnum m : HsMethodComputeEnum.values())
			{
				if (m.getClassName().equals(className))
				{
					return m;
				}
			}
			return null;
		}
	}

	public abstract boolean writeXML(Element element);
	
	public abstract boolean readXML(Element docRoot);
	
	public abstract boolean writeReport(BufferedWriter writer) throws IOException;
	
	/**
	 * Called before lifecycles run; HydrologicSamplingCompute treats false as a failed pre-compute
	 * and skips the lifecycle.
	 */
	public abstract boolean firstTimeCompute(HydrologicSamplingAlt cm, ComputeOptions co, HsHydrographAlt hsHydro);
	
	public abstract boolean computeOneLifeCycle(HydrologicSamplingAlt cm, ComputeOptions co, List<DataLocation> inputDataLocs);
	
	public abstract boolean cancelCompute();
	
	public abstract List<RunTimeWindow> getRTWEvents(int dt, int inc);
	
	public abstract boolean writeDssOutput(ComputeOptions co, String name);
	
	public abstract boolean computeTrackableVars(List<?> vars, int event);

	public abstract void initializeStratifier(HydrologicSamplingAlt cm, ComputeOptions co, HsHydrographAlt hsHydro);
	
	/**
	 * Always writes the DOES or DOES NOT line followed by one blank line. The indented
	 * distribution, key location and minimum exceedance probability lines follow only when
	 * stratification is applied.
	 */
	public static void writeStratificationSettingsToReport(BufferedWriter writer, StratificationSettings stratificationSettings)
			throws IOException {
		String stratString = stratificationSettings.applyStratification() ? "DOES" : "DOES NOT";
		writer.write("Alternative " + stratString + " use stratified sampling.");
		writer.newLine();
		writer.newLine();
		if (stratificationSettings.applyStratification()) {
			writer.write("Stratification Settings : ");
			writer.newLine();
			writer.write("\t");
			writer.write("Distribution: " + stratificationSettings.getStratificationDistribution().name());
			writer.newLine();
			writer.write("\t");
			writer.write("Key Location: " + stratificationSettings.getStratificationLocationTag());
			writer.newLine();
			writer.write("\t");
			writer.write("Minimum Exceedance Probability: " + stratificationSettings.getMinimumExceedanceProbability());
			writer.newLine();
		}
	}
}
