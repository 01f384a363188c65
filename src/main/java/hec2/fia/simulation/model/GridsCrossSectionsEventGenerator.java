/*
 * Builds one Event per point for a configuration that mixes inundation grids with cross-section
 * hydraulics, then posts END_OF_QUEUE. Every run reloads the watershed configuration, storage
 * areas, cross sections and terrain from files, then for each result either samples the event's
 * grid or computes it from the cross sections over the start-to-end window. Cross-section times
 * come back in minutes and are turned into hours after mStartTime. The per-point loop fills depth,
 * water surface, velocity, arrival and durations. It derives the peak time and the event date from
 * mStartTime and those results.
 */
package hec2.fia.simulation.model;

import com.rma.io.RmaFile;

import hec.heclib.util.HecTime;
import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.Transform;

import hec2.fia.computations.Event;
import hec2.fia.computations.events.EventGenerator;
import hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsEvent;
import hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsInundationConfiguration;
import hec2.fia.model.TerrainModelManager;
import hec2.fia.storageareas.model.StorageAreaManager;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;
import hec2.fia.xsection.compute.XSectionCompute;
import hec2.fia.xsection.model.XSectionManager;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GridsCrossSectionsEventGenerator extends EventGenerator
{
	private final GridsCrossSectionsEvent mEvent;
	private final GridsCrossSectionsInundationConfiguration mIc;
	private final HecTime mEndTime;
	private final HecTime mStartTime;
	private final NonEvacuationDepthProvider mNonEvacuationDepthProvider;
	private final EventGeneratorOptions mOptions;

	public GridsCrossSectionsEventGenerator(GridsCrossSectionsInundationConfiguration ic, GridsCrossSectionsEvent event, HecTime startTime, HecTime endTime, NonEvacuationDepthProvider nonEvacDepthProvider, EventGeneratorOptions options)
	{
		mIc = ic;
		mEvent = event;
		mStartTime = startTime;
		mEndTime = endTime;
		mNonEvacuationDepthProvider = nonEvacDepthProvider;
		mOptions = options;
	}
	
	@Override
	protected void runGenerator(double[] xpoints, double[] ypoints, double[] zpoints, CoordinateReferenceSystem crs)
	{
		boolean computeArrivalOption                    = mOptions.getValue(EventGeneratorOptions.COMPUTE_ARRIVAL, true);
		mOptions.getValue(EventGeneratorOptions.COMPUTE_DURATION, true);
		boolean computeArrivalAtGroundElevationOption   = mOptions.getValue(EventGeneratorOptions.COMPUTE_ARRIVAL_AT_GROUND_ELEVATION, true);
		boolean computeDurationAtGroundElevationOption  = mOptions.getValue(EventGeneratorOptions.COMPUTE_DURATION_AT_GROUND_ELEVATION, true);
		boolean computeDepthVelocityOption              = mOptions.getValue(EventGeneratorOptions.COMPUTE_DEPTH_VELOCITY, true);
		boolean computeDepthOption                      = mOptions.getValue(EventGeneratorOptions.COMPUTE_DEPTH, true);

		//create WatershedConfiguration
		RmaFile watershedConfigurationPath = mIc.getWatershedConfigurationPath();
		WatershedConfiguration wc = new WatershedConfiguration();
		wc.setFile(watershedConfigurationPath);
		wc.readData();
		
		//create StorageAreaManager
		RmaFile storageAreasPath = wc.getStorageAreasPath();
		StorageAreaManager sam = new StorageAreaManager();
		sam.setFile(storageAreasPath);
		sam.readData();
		
		//create XSectionManager
		RmaFile crossSectionsFile = wc.getCrossSectionsFile();
		XSectionManager mgr = new XSectionManager();
		mgr.setFile(crossSectionsFile);
		mgr.readData();
		
		//create XSectionCompute
		XSectionCompute xsectionCompute = new XSectionCompute(mgr, sam, null, false, mIc.getEPart(), mEvent.getName(), mIc.getDssFilePath(), mStartTime, mEndTime);
		
		//get elevations
		RmaFile elevationFile = wc.getTerrainGridFile();
		TerrainModelManager tmm = new TerrainModelManager();
		tmm.setFile(elevationFile);
		tmm.readData();
		// Terrain is queried with the untransformed points, y array first.
		float[] elevations = tmm.getElevation(ypoints, xpoints);

		//for arrival I need to adjust for evacuation level
		float[] nonEvacuationDepths = mNonEvacuationDepthProvider == null ? null : mNonEvacuationDepthProvider.getNonEvacuationDepth(xpoints, ypoints);
		float[] arrivalTimeElevations = new float[elevations.length];
		System.arraycopy(elevations, 0, arrivalTimeElevations, 0, elevations.length);
		
		for (int i = 0; nonEvacuationDepths != null && i < elevations.length; ++i) {
			arrivalTimeElevations[i] = nonEvacuationDepths[i] + elevations[i];
		}

		//get results from cross sections (run computes if no inundation grid)

		//maximum depth should use peak time
		float[] depths = null;
		int[] peakTime = null;

		float[] depthVel = null;
		float[] computeArrivalTime = null;
		Duration[] agDuration = null;
		float[] agArrival = null;

		// Cross-section computes use the copies reprojected into the cross-section manager's
		// system; if no transform is found the copies keep the input coordinates, while grid
		// sampling always uses the input points with crs.
		try {
			double[] txXPoints = new double[xpoints.length];
			double[] txYPoints = new double[xpoints.length];
			System.arraycopy(xpoints, 0, txXPoints, 0, xpoints.length);
			System.arraycopy(ypoints, 0, txYPoints, 0, xpoints.length);
			//transform points
			CRS crsCalc = CRS.getDefault();
			try {
				Transform findTransform = crsCalc.findTransform(crs, mgr.getCoordinateReferenceSystem(), true);
				findTransform.transform(xpoints, ypoints, 0, txXPoints, txYPoints, 0, xpoints.length);
			} catch (CRSException ex) {
				// keep the untransformed copies of the points
			}

			//max depth
			if (computeDepthOption) {
				// peakTime is only set on the cross-section path; with the inundation grid it
				// stays null and peak time is later derived from arrival.
				if (mIc.useInundationGrid()) {
					depths = mEvent.getDepth(xpoints, ypoints, crs);
				} else {
					XSectionCompute.MaxDepthValues computeMaxDepth = xsectionCompute.computeMaxDepth(txXPoints, txYPoints, elevations, mEvent.getUndefinedValue());
					depths = computeMaxDepth.maxDepth;
					peakTime = computeMaxDepth.peakTime;
				}
			}

			// Filled with the event's undefined value so that, without a depth-velocity grid,
			// every point gets the undefined velocity.
			float[] undefValues = new float[xpoints.length];
			Arrays.fill(undefValues, mEvent.getUndefinedValue());
			
			//     DepthVelocity
			if (computeDepthVelocityOption) {
				depthVel = (mIc.useDepthVelocityGrid()) ? mEvent.getDepthVelocity(xpoints, ypoints, crs) : undefValues;
			}

			//     ArrivalTime
			if (computeArrivalOption) {
				if (mIc.useLifeLossArrival()) {
					float[] tempArrival = mEvent.getArrivalTime(xpoints, ypoints, crs);
					computeArrivalTime = tempArrival;
				} else {
					// Cross-section arrival is an absolute minute count; subtracting mStartTime's
					// minutes and dividing by 60 gives hours after start, e.g. start plus 90
					// minutes gives 1.5.
					int[] tempArrivalTime = xsectionCompute.computeArrivalTime(txXPoints, txYPoints, arrivalTimeElevations, mEvent.getUndefinedValue());
					//convert from minutes to hours
					computeArrivalTime = new float[tempArrivalTime.length];
					for (int i = 0; i < computeArrivalTime.length; ++i) {
						if (tempArrivalTime[i] == xsectionCompute.getUndefinedIntValue()) {
							computeArrivalTime[i] = mEvent.getUndefinedValue();
						} else {
							computeArrivalTime[i] = ((float) (tempArrivalTime[i] - mStartTime.getMinutes())) / 60f;
						}
					}
				}
			}

			//AgDuration
			if (computeDurationAtGroundElevationOption) {
				if (mIc.useAgricultureDuration()) {
					agDuration = mEvent.getAgDuration(xpoints, ypoints, crs);
				} else {
					agDuration = xsectionCompute.computeDurations(txXPoints, txYPoints, elevations, mEvent.getUndefinedValue());
				}
			}
	
			//  GroundArrival
			if (computeArrivalAtGroundElevationOption) {
				if (mIc.useAgricultureArrival()) {
					agArrival = mEvent.getAgArrival(xpoints, ypoints, crs);
				} else {
					int[] tempArrival = xsectionCompute.computeArrivalTime(txXPoints, txYPoints, elevations, mEvent.getUndefinedValue());
					agArrival = new float[tempArrival.length];
					for (int i = 0; i < tempArrival.length; ++i) {
						if (tempArrival[i] == xsectionCompute.getUndefinedIntValue()) {
							agArrival[i] = (int) mEvent.getUndefinedValue();
						} else {
							agArrival[i] = ((float) (tempArrival[i] - mStartTime.getMinutes())) / 60f;
						}
					}
				}
			}
		} catch (IOException ex) {
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
		}

		// Parses the text produced by HecTime.dateAndTime(4) into a java.util.Date for setPeakTime
		// and setEventDate.
		DateFormat df =new SimpleDateFormat("ddMMMyyy, HH:mm");

		double tmmNoDataValue = tmm.getNoDataValue();
		HecTime hFormatTime = new HecTime();
		
		for (int i = 0; i < xpoints.length; ++i)
		{
			Event e = new Event();
			e.getUndefinedValue();
			// No-data elevation becomes 0, so water surface then equals depth alone.
			float groundElev = elevations[i] != (float) tmmNoDataValue ? elevations[i] : 0;
			e.setGroundElevation(groundElev);
			e.setWaterSurfaceElevation(depths != null && depths[i] != mEvent.getUndefinedValue()? depths[i] + groundElev : e.getUndefinedValue());
			e.setDepth(depths != null && depths[i] != mEvent.getUndefinedValue() ? depths[i] : e.getUndefinedValue());
			try {
				// A ParseException is ignored here, which leaves the event's peak time unset.
				if (peakTime != null) {
					e.setPeakTime(df.parse(new HecTime(peakTime[i], 11).dateAndTime(4)));
				} else if (computeArrivalTime != null && computeArrivalTime[i] != mEvent.getUndefinedValue()) {
					//peak time = (arrivalTimeHours * 60) + mStartTime.getMinutes()
					int timeInMinutes = (int) (mStartTime.getMinutes() + computeArrivalTime[i] * 60);
					HecTime hPeakTime = new HecTime( timeInMinutes, 11 );
					e.setPeakTime(df.parse(hPeakTime.dateAndTime(4)));
				}
			} catch (ParseException ex) {
			}
			e.setDepthVelocity(depthVel != null && depthVel[i] != mEvent.getUndefinedValue() ? depthVel[i] : e.getUndefinedValue());
			e.setArrivalTimeAtGroundElevation(agArrival != null && agArrival[i] != mEvent.getUndefinedValue() ? agArrival[i] : e.getUndefinedValue());
			e.setDurationAtGroundLevel(agDuration != null && agDuration[i] != null ? agDuration[i] : Duration.ZERO);

			e.setArrivalTime(computeArrivalTime!= null && computeArrivalTime[i] != mEvent.getUndefinedValue() ? computeArrivalTime[i] : e.getUndefinedValue());
			
			//value is in hours, so seconds = value * 60 * 60
			hFormatTime.set(mStartTime);
			hFormatTime.addSeconds(agArrival != null && agArrival[i] != mEvent.getUndefinedValue() ? (int) (agArrival[i] * 60 * 60) : 0);

			try {
				e.setEventDate(df.parse(hFormatTime.dateAndTime(4)));
			} catch (ParseException ex) {
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
			}

			addEventList(Collections.singletonList(e));
		}
		
		addEventList(END_OF_QUEUE);
	}
}
