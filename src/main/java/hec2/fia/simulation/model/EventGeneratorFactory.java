/*
 * Picks and builds the event generator for one inundation configuration event by testing the
 * event's runtime type and casting the configuration to the matching type. Before that choice, it
 * turns the time window start into a local Date. If the alternative names an impact area set file,
 * it also reads that set. The CCP, grids-cross-sections, cross-sections, holdout and holdout-grids
 * generators each get a NonEvacuationDepthProvider. That provider indexes the impact-area polygons
 * in an STRtree and returns a non-evacuation depth for each structure point, falling back to 2 ft
 * in the set's units. Callers reach the single implementation through getDefault, and an unmatched
 * event type yields null.
 */
package hec2.fia.simulation.model;

import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.prep.PreparedGeometry;
import com.vividsolutions.jts.geom.prep.PreparedGeometryFactory;
import com.vividsolutions.jts.index.strtree.STRtree;

import hec.data.Units;
import hec.data.UnitsConversionException;

import hec2.fia.alternative.model.Alternative;
import hec2.fia.computations.events.EventGenerator;
import hec2.fia.inundationConfiguration.ccp.model.CCPEvent;
import hec2.fia.inundationConfiguration.ccp.model.CCPInundationConfiguration;
import hec2.fia.inundationConfiguration.crossSections.model.CrossSectionEvent;
import hec2.fia.inundationConfiguration.crossSections.model.CrossSectionsInundationConfiguration;
import hec2.fia.inundationConfiguration.fullHydraulics.model.FullHydraulicsEvent;
import hec2.fia.inundationConfiguration.fullHydraulics.model.FullHydraulicsInundationConfiguration;
import hec2.fia.inundationConfiguration.grids.model.GridEvent;
import hec2.fia.inundationConfiguration.grids.model.GridsInundationConfiguration;
import hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsEvent;
import hec2.fia.inundationConfiguration.gridsCrossSections.model.GridsCrossSectionsInundationConfiguration;
import hec2.fia.inundationConfiguration.holdout.model.HoldoutEvent;
import hec2.fia.inundationConfiguration.holdout.model.HoldoutInundationConfiguration;
import hec2.fia.inundationConfiguration.holdoutGrids.model.HoldoutGridsEvent;
import hec2.fia.inundationConfiguration.holdoutGrids.model.HoldoutGridsInundationConfiguration;
import hec2.fia.inundationConfiguration.model.InundationConfiguration;
import hec2.fia.inundationConfiguration.model.InundationConfigurationEvent;
import hec2.fia.model.ImpactArea2;
import hec2.fia.model.ImpactAreaSetManager;
import hec2.fia.model.TimeWindow;
import hec2.fia.model.lifesim.AdditionalParameters;
import hec2.fia.model.lifesim.LifeSimModel;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class EventGeneratorFactory {
	/**
	 * Created once when the class loads; getDefault hands this same object to every caller.
	 */
	private static final EventGeneratorFactory FACTORY = new EventGeneratorFactoryImpl();
	
	public static EventGeneratorFactory getDefault() {
		return FACTORY;
	}

	abstract <T> EventGenerator createEventGenerator(InundationConfiguration ic, InundationConfigurationEvent ice, Simulation simulation, 
			Alternative alterantive, TimeWindow tw, EventGeneratorOptions options);
	
	private static class EventGeneratorFactoryImpl extends EventGeneratorFactory {
		public EventGeneratorFactoryImpl() {
		}
	
		@Override
		<T> EventGenerator createEventGenerator(InundationConfiguration ic, InundationConfigurationEvent ice, Simulation simulation, 
			Alternative alterantive, TimeWindow tw, EventGeneratorOptions options) {
			EventGenerator generator = null;
			
			TimeZone tz = TimeZone.getDefault();
			// The DST savings are added only when DST is in effect on the start date. For
			// example, a raw offset of -18000000 ms plus 3600000 ms gives -240 minutes.
			int tzOffsetMinutes = tz.getOffset(tw.getStartTime().getJavaDate(tz.getRawOffset()/60000).getTime())/60000; // raw offset in milliseconds	
			// Only the grid generator takes this Date; the other generators receive the window's
			// start and end times as they are.
			Date startDate = tw.getStartTime().getJavaDate(tzOffsetMinutes);
			
			RmaFile impactAreaSetPath = alterantive.getImpactAreaSetPath();
			// Stays null when the alternative has no impact area set, and the depth providers
			// built below then index nothing and return only the default depth.
			ImpactAreaSetManager iam = null;
			if ( impactAreaSetPath != null ) {
				iam = new ImpactAreaSetManager();
				iam.setFile(impactAreaSetPath);
				iam.readData();
			}
			// The first matching instanceof wins, and each cast assumes the configuration has the
			// type that pairs with the event; a mismatched pair fails with a ClassCastException.
			if ( ice instanceof GridEvent ) {
				generator = new GridEventEventGenerator((GridsInundationConfiguration) ic, (GridEvent) ice, startDate, options);
			} else if ( ice instanceof CCPEvent ) {
				// Each branch builds its own provider, so the impact-area index is rebuilt on
				// every call that reaches one of these branches.
				generator = new CCPEventEventGenerator((CCPInundationConfiguration) ic, (CCPEvent) ice, tw, new NonEvacuationDepthProviderImpl(iam, simulation.getProject()));
			} else if ( ice instanceof GridsCrossSectionsEvent ) {
				generator = new GridsCrossSectionsEventGenerator((GridsCrossSectionsInundationConfiguration) ic, (GridsCrossSectionsEvent) ice, 
						tw.getStartTime(), tw.getEndTime(), new NonEvacuationDepthProviderImpl(iam, simulation.getProject()), options);
			} else if ( ice instanceof CrossSectionEvent ) {
				generator = new CrossSectionsEventGenerator((CrossSectionsInundationConfiguration) ic, (CrossSectionEvent) ice, 
						tw.getStartTime(), tw.getEndTime(), new NonEvacuationDepthProviderImpl(iam, simulation.getProject()), options);
			}else if ( ice instanceof HoldoutEvent ) {	
				generator = new HoldoutEventGenerator((HoldoutInundationConfiguration) ic, (HoldoutEvent) ice, 
						tw.getStartTime(), tw.getEndTime(), new NonEvacuationDepthProviderImpl(iam, simulation.getProject()), options);
			}else if ( ice instanceof HoldoutGridsEvent ) {	
				generator = new HoldoutGridsEventGenerator((HoldoutGridsInundationConfiguration) ic, (HoldoutGridsEvent) ice, 
						tw.getStartTime(), tw.getEndTime(), new NonEvacuationDepthProviderImpl(iam, simulation.getProject()), options);
			}else if ( ice instanceof FullHydraulicsEvent ) {	
				// The full hydraulics generator, like the grid one, gets no depth provider; it
				// computes from its configuration, event and options alone.
				generator = new FullHydraulicsEventGenerator((FullHydraulicsInundationConfiguration) ic, (FullHydraulicsEvent) ice, options);
			}
			// Null when the event is none of the handled types.
			return generator;
		}
		
		/**
		 * Answers per-point non-evacuation depths from the impact areas' additional parameters,
		 * converted from feet into the impact area set's units.
		 */
		private class NonEvacuationDepthProviderImpl implements NonEvacuationDepthProvider {
			/**
			 * Keyed by each impact area's bounding envelope, so a query returns candidates whose
			 * box covers the point; the exact polygon test happens later.
			 */
			STRtree mIaCache = new STRtree();
			String units = "ft";
			public NonEvacuationDepthProviderImpl(ImpactAreaSetManager iam, Project project) {
				if ( iam != null ) {
					LifeSimModel model = LifeSimModel.getLifeSimModel(project, iam.getName());

					List<ImpactArea2> impactAreaList = iam.getImpactAreas();
					int unitSystem = iam.getUnitSystem();
					// Unit system 0 gives "ft", 2 gives "m", and any other value falls back to
					// "ft".
					units = unitSystem==0? "ft" : unitSystem==2 ? "m" : "ft";

					PreparedGeometryFactory pgf = new PreparedGeometryFactory();
					for ( ImpactArea2 impactArea : impactAreaList ) {
						Geometry geometry = impactArea.getGeometry();
						RegionContainer container = new RegionContainer();
						// A prepared geometry speeds up the repeated contains tests made for every
						// structure point.
						container.wr = pgf.create(geometry); 
						container.iaName = impactArea.getName();
						container.additionalParams = model.getAdditionalParameters(impactArea.getName());
						mIaCache.insert(geometry.getEnvelopeInternal(), container);
					}
				}
			}	
			@Override
			public float[] getNonEvacuationDepth(double[] xpoints, double[] ypoints) {
				Envelope e = new Envelope();
				float[] nonEvacDepths = new float[xpoints.length];
				try {
					// The default is 2 ft expressed in the set's units, so a metric set starts
					// every point at about 0.61.
					Arrays.fill(nonEvacDepths, (float)Units.convertUnits(2, "ft", units ));
				} catch (UnitsConversionException ex) {
					// If conversion fails, the default stays at the raw value 2 with no
					// conversion.
					Arrays.fill(nonEvacDepths, 2f);
					Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
				}
				GeometryFactory gf = new GeometryFactory();
				Coordinate c = new Coordinate();
				for ( int i=0; i<xpoints.length; ++i ) {
					// A zero-size envelope at the point, so the tree returns only areas whose
					// bounding box contains it.
					e.init(xpoints[i], xpoints[i], ypoints[i], ypoints[i]);
					List query = mIaCache.query(e);
					for ( Object object : query ) {
						RegionContainer rc = (RegionContainer)object;
						if ( rc == null ) 
							continue;
						c.x = xpoints[i];
						c.y = ypoints[i];
						// Skips candidates whose box covers the point but whose polygon does not,
						// or that have no prepared geometry or parameters.
						if ( rc.wr == null || !rc.wr.contains(gf.createPoint(c)) || rc.additionalParams == null )
							continue;
						try {
							// The stored depth is taken as feet and converted into the set's
							// units.
							nonEvacDepths[i] = (float)Units.convertUnits(rc.additionalParams.getNonEvacuationDepth(), "ft", units);
						} catch (UnitsConversionException ex) {
							// On failure this point keeps the default depth, and the loop still
							// stops at this area.
							Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
						}
						// The first containing area in query order decides the depth, and any
						// overlapping areas after it are ignored.
						break;
					}
				}
				return nonEvacDepths;
			}
		}
	}
	/**
	 * Pairs one impact area's prepared polygon with its name and LifeSim additional parameters for
	 * storage in the spatial index.
	 */
	private static class RegionContainer {
		PreparedGeometry wr;
		String iaName;
		AdditionalParameters additionalParams;
	}
}
