/*
 * Turns one gridded inundation event into a stream of Event records, one per input point, followed
 * by an END_OF_QUEUE marker. runGenerator reads the watershed configuration to find a terrain
 * file, samples ground elevations in the terrain's coordinate system, and samples the event's
 * depth, duration, arrival and depth-velocity grids at the points in their own system. Each
 * enabled option adds one grid; a disabled or missing value falls back to the Event's undefined
 * value or Duration.ZERO. The terrain model is kept in a field, so it is loaded once and reused by
 * later runs on the same instance.
 */
package hec2.fia.simulation.model;

import com.rma.io.RmaFile;

import hec.map.crs.CRS;
import hec.map.crs.CRSException;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.Transform;

import hec2.fia.computations.Event;
import hec2.fia.computations.events.EventGenerator;
import hec2.fia.inundationConfiguration.grids.model.GridEvent;
import hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration;
import hec2.fia.model.TerrainModelGroupManager;
import hec2.fia.model.TerrainModelManager;
import hec2.fia.model.TerrainModelMap;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GridEventEventGenerator extends EventGenerator
{
	GridEvent mEvent;
	Date mEventDate;
	GridsInundationConfiguration mGridIc;
	private final EventGeneratorOptions mOptions;

	/**
	 * This is the constructor for the grid event event generator. It takes
	 * the current GridEvent and the date as input. The date is set on every
	 * generated event.
	 */
	public GridEventEventGenerator(GridsInundationConfiguration ic, GridEvent event, Date eventDate, EventGeneratorOptions options)
	{
		mEvent = event;
		mEventDate = eventDate;
		mGridIc = ic;
		mOptions = options;
	}

	/**
	 * Terrain model cached across runGenerator calls; stays null when no configuration or no
	 * recognised terrain extension has been seen, which makes every ground elevation 0.
	 */
	TerrainModelMap tmm = null;
	
	@Override
	protected void runGenerator(double[] xpoints, double[] ypoints, double[] zpoints, CoordinateReferenceSystem crs)
	{
		// With no event the consumer still gets the END_OF_QUEUE marker, so it sees an empty
		// stream rather than waiting.
		if (mEvent == null) {
			addEventList(END_OF_QUEUE);
			return;
		}

		RmaFile watershedConfigurationPath = mGridIc.getWatershedConfigurationPath();
		WatershedConfiguration wc = null;
		if (watershedConfigurationPath != null && watershedConfigurationPath.exists()) {
			wc = new WatershedConfiguration();
			wc.setFile(watershedConfigurationPath);
			wc.readData();

			RmaFile elevationFile = wc.getTerrainGridFile();

			if (elevationFile == null || !elevationFile.exists()) {
				Logger.getLogger(GridEventEventGenerator.class.getName()).log(Level.SEVERE, "Elevation file is not defined for Grid Event: {0}", mEvent.getName());
				addEventList(END_OF_QUEUE);
				return;
			}

			// Only ".tgrid" and the group-manager extension load a terrain model; any other
			// extension leaves tmm null, and the run continues with ground elevations of 0.
			if (tmm == null) {
				if (elevationFile.getAbsolutePath().endsWith(".tgrid")) {
					TerrainModelManager tmgr = new TerrainModelManager();
					tmgr.setFile(elevationFile);
					tmgr.readData();
					tmm = tmgr;
				} else if (elevationFile.getAbsolutePath().endsWith(TerrainModelGroupManager.EXTENSION)) {
					TerrainModelGroupManager tmgr = new TerrainModelGroupManager();
					tmgr.setFile(elevationFile);
					tmgr.readData();
					tmm = tmgr;
				}
			}
		} else {
			// A missing or absent watershed configuration is only logged; the run goes on with any
			// terrain model cached by an earlier call, or with none.
			if (watershedConfigurationPath == null) {
				Logger.getLogger(GridEventEventGenerator.class.getName()).log(Level.SEVERE, "Undefined Watershed Configuration in Grid Inundation Configuration: {0}", mGridIc.getName());
			} else {
				try {
					Logger.getLogger(GridEventEventGenerator.class.getName()).log(Level.SEVERE, "Watershed Configuration file does not exist: {0}", watershedConfigurationPath.getCanonicalPath());
				} catch (IOException ex) {
					Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
				}
			}
		}

		// Each option is read with true as its second argument; a disabled option leaves its array
		// null, and the per-point loop then writes the fallback value.
		boolean computeArrival = mOptions.getValue(EventGeneratorOptions.COMPUTE_ARRIVAL, true);
		boolean computeDuration = mOptions.getValue(EventGeneratorOptions.COMPUTE_DURATION, true);		
		boolean computeArrivalAtGroundElevation = mOptions.getValue(EventGeneratorOptions.COMPUTE_ARRIVAL_AT_GROUND_ELEVATION, true);
		boolean computeDurationAtGroundElevation = mOptions.getValue(EventGeneratorOptions.COMPUTE_DURATION_AT_GROUND_ELEVATION, true); 
		boolean computeDepthVelocity = mOptions.getValue(EventGeneratorOptions.COMPUTE_DEPTH_VELOCITY, true);
		boolean computeDepth = mOptions.getValue(EventGeneratorOptions.COMPUTE_DEPTH, true);
		
		double noDataValue = 0d;
		float[] elevations;
		if (tmm != null) {
			try {
				CRS crsCalc = CRS.getDefault();
				// Points are reprojected into the terrain's own coordinate system before lookup;
				// getElevation takes the y array first, then x.
				Transform findTransform = crsCalc.findTransform(crs, tmm.getCoordinateReferenceSystem(), true);
				double[] txXPoints = new double[xpoints.length];
				double[] txYPoints = new double[xpoints.length];
				findTransform.transform(xpoints, ypoints, 0, txXPoints, txYPoints, 0, xpoints.length);
				elevations = tmm.getElevation(txYPoints, txXPoints);
				noDataValue = tmm.getNoDataValue();
			} catch (CRSException ex) {
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
				addEventList(END_OF_QUEUE);
				return;
			}
		} else {
			elevations = new float[xpoints.length];
			Arrays.fill(elevations, (float) noDataValue);
		}

			// Grid samples use the untransformed points and the caller's crs, not the terrain's
			// coordinate system.
			float[] depth =  computeDepth ? mEvent.getDepth(xpoints, ypoints, crs) : null;
			Duration[] duration = computeDuration? mEvent.getDuration(xpoints, ypoints, crs) : null;
			float[] arrival = computeArrival ? mEvent.getArrivalTime(xpoints, ypoints, crs) : null;
			float[] dv =  computeDepthVelocity ? mEvent.getDepthVelocity(xpoints, ypoints, crs) : null;
			float[] gndArrival = computeArrivalAtGroundElevation ? mEvent.getAgArrival(xpoints, ypoints, crs) : null;
			Duration[] agDuration =  computeDurationAtGroundElevation? mEvent.getAgDuration(xpoints, ypoints, crs) : null;

		for (int i = 0; i < xpoints.length; ++i)
		{
			Event e = new Event();
			e.setEventDate(mEventDate);
			// No-data elevation becomes 0, so water surface then equals depth alone; e.g. ground
			// 100.5 and depth 2.0 give WSE 102.5, ground no-data and depth 2.0 give WSE 2.0.
			float groundElev = elevations[i] != (float) noDataValue ? elevations[i] : 0;
			// Undefined is tested against the event's undefined value but written as the Event's
			// own undefined value.
			float WSE = depth != null && depth[i] != mEvent.getUndefinedValue() ? groundElev + depth[i] : e.getUndefinedValue();

			e.setGroundElevation(groundElev);
			e.setWaterSurfaceElevation(WSE);
			e.setDepth(depth != null && depth[i] != mEvent.getUndefinedValue() ? depth[i] : e.getUndefinedValue());
			e.setDuration(duration != null && duration[i] != null ? duration[i] : Duration.ZERO);
			e.setArrivalTime(arrival != null && arrival[i] != mEvent.getUndefinedValue() ? arrival[i] : e.getUndefinedValue());
			e.setDepthVelocity(dv != null && dv[i] != mEvent.getUndefinedValue() ? dv[i] : e.getUndefinedValue());
			e.setArrivalTimeAtGroundElevation(gndArrival != null && gndArrival[i] != mEvent.getUndefinedValue() ? gndArrival[i] : e.getUndefinedValue());
			e.setDurationAtGroundLevel(agDuration != null && agDuration[i] != null ? agDuration[i] : Duration.ZERO);
			// Each event is posted as its own one-element list, in point order.
			super.addEventList(Collections.singletonList(e));
		}
		addEventList(END_OF_QUEUE);
	}
}
