package hec2.wat.plugin.hs.hs1.command.realizationcurve;

import hec.data.Parameter;

import hec2.wat.plugin.hs.hs1.command.HsHydroArtCompute;
import hec2.wat.plugin.hs.hs1.command.HsHydroArtLocationCompute;
import hec2.wat.plugin.hs.hs1.model.HsDuration;
import hec2.wat.plugin.hs.hs1.model.HsHydroArtLFlowData;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import rma.stats.ClipDist;

/**
 * Sampler to handle the "sampling" of secondary-location flow frequency curves.
 */
public class RealizationLocationFlowFrequencyCurveSampler extends RealizationFrequencyCurveSampler<SecondaryLocationWrapper>{

	/**
	 * Constructor for this sampler.
	 * @param compute - compute instance associated with this sampler
	 */
	public RealizationLocationFlowFrequencyCurveSampler(HsHydroArtCompute compute){
		super(compute);
	}
	
	/**
	 * Retrieve the list of wrappers for flow frequency curves for the secondary locations for the given season
	 * @param seasonName
	 * @return
	 */
	public List<SecondaryLocationWrapper> getDataList(String seasonName){
		List<SecondaryLocationWrapper> flowLocList = new ArrayList<SecondaryLocationWrapper>();
		// The location list and the inflow data are both read per season, so each wrapper pairs a
		// location with that season's inflow.
		List<HsHydroArtLFlowData> locs = _compute.getLocPffData(seasonName);
		for(int i = 0; i < locs.size(); i++){
			HsHydroArtLFlowData loc = locs.get(i);
			try {
				// A location whose inflow data cannot be cloned is left out of the list, so the
				// result can be shorter than the location list.
				flowLocList.add(new SecondaryLocationWrapper (loc, HsHydroArtLocationCompute.getInfForLoc(loc, _compute.getPffData(seasonName))) );
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
		return flowLocList;
	}	

	/**
	 * Get a description for the distribution of the data specified
	 * @param dist - distribution representation for a secondary flow location
	 * @param duration 
	 * @param isLinear 
	 * @return a description of the given flow frequency curve that can be used by the calling agent as it sees fit
	 */
	public String getDataDistribDescription(SecondaryLocationWrapper loc, Map<HsDuration, ClipDist> dist, HsDuration duration, boolean isLinear) {
		String siteName = loc.getLoc().getSiteName();
		String linkName = loc.getLoc().getLinkName();
		HsHydroArtLFlowData.LocFlowType type = loc.getLoc().getLocType();
		String typeName = type.toString();
		// A missing site or link name shows as "?", so the description always keeps its three
		// colon-separated fields.
		String description = (siteName == null ? "?" : siteName) + ": " + (linkName == null ? "?" : linkName) + ": " + typeName;
		// A ratio-of-peak location has no curve of its own; it is described by its ratio, and the
		// distribution map is not read.
		if(type == HsHydroArtLFlowData.LocFlowType.RatioPeak){
			double ratio = loc.getLoc().getRatioOfPeak();
			return description + ": " + String.valueOf(ratio);
		}
		else{
			// If the map has no curve for this duration, a null distribution is passed on.
			return description + ": " + getDistribDescription(dist.get(duration), Parameter.PARAMID_FLOW, duration, isLinear);
		}
	}
	
	/**
	 * Writes a report of all data used in this sampler
	 * @param writer - buffered writer to send output to
	 * @param seasons -- a list of season names
	 * @param orderedNames -- list of distinct realization point names
	 */
	public void writeReport(BufferedWriter writer, List<String> seasons, SortedSet<String> orderedNames) throws IOException {
		// Nothing is written, not even the seasons, unless sub-sample descriptions exist.
		if(hasSubSampleDescriptions()){
			Iterator<String> iterator = seasons.iterator();
			while(iterator.hasNext()){
				String seasonName = iterator.next();
				// The heading is repeated for every season, and a season is written even when it
				// has no descriptions.
				writer.write("Realization-Specific Secondary Flow Data: ");
				writer.newLine();				
				writer.write("\tSeason Name: " + seasonName);
				writer.newLine();
				Iterator<String> itSSLF = getSubSampleDescriptions(seasonName).iterator();
				while(itSSLF.hasNext()){
					writer.write("\t\t");
					writer.write(itSSLF.next());
					writer.newLine();
				}
			}			
		}

	}	
}
