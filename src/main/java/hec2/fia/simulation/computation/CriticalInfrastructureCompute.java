/*
 * Computes flood results at each critical infrastructure location and writes them as point
 * features to a shapefile in the results directory. Calls must run in the order prepareCompute,
 * compute, postCompute. prepareCompute builds the LOCATION feature type and creates the empty
 * shapefile; compute samples events and appends one feature per usable event to the shared
 * features list through writeResults; postCompute writes that list in one transaction and disposes
 * the store. Point and data providers are joined by id, and the event provider must return one
 * event list per coordinate in the order the coordinates were given.
 */
package hec2.fia.simulation.computation;

import com.rma.io.RmaFile;
import com.rma.model.ComputeProgressListener;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;

import hec2.fia.computations.Computation;
import hec2.fia.computations.DataProvider;
import hec2.fia.computations.Event;
import hec2.fia.computations.EventProvider;
import hec2.fia.computations.PointProvider;
import hec2.fia.criticalinfrastructure.model.CriticalInfrastructure;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.geotools.data.DataStore;
import org.geotools.data.DefaultTransaction;
import org.geotools.data.Transaction;
import org.geotools.data.collection.ListFeatureCollection;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.data.simple.SimpleFeatureStore;
import org.geotools.feature.AttributeTypeBuilder;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.geotools.feature.simple.SimpleFeatureTypeBuilder;
import org.geotools.referencing.CRS;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;
import org.opengis.feature.type.AttributeType;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

import rma.util.RMAIO;

/**
 * Perform the Critical Infrastructure Computation.
 * @param <Z> - attached to the point provider.
 */
public class CriticalInfrastructureCompute<Z> implements Computation
{
	private boolean mCanceled;
	/**
	 * Every message method sends to these listeners, or prints to standard output when the list is
	 * empty; setComputeProgress has no such fallback.
	 */
	List<ComputeProgressListener>mComputeProgressListeners = new ArrayList<>();
    private final RmaFile mResultsDirectory;
    private final String mSimulationName;
    private final String mAlternativeName;
    private final PointProvider<Z> mPointProvider;
	private final DataProvider<CriticalInfrastructure, Z> mDataProvider;
    private final EventProvider mEventProvider;

	/**
	 * The point provider and data provider must agree on how the id work so that
	 * data specific to a location can be found among the list.
	 */
	public CriticalInfrastructureCompute( 
		RmaFile resultsDirectory, 
		String simulationName,
		String alternativeName, 
		PointProvider<Z> pp, 
		EventProvider ep, 
		DataProvider<CriticalInfrastructure, Z> dp
	){
        mResultsDirectory = resultsDirectory;
        mSimulationName = simulationName;
        mAlternativeName = alternativeName;
		mPointProvider = pp;
		mDataProvider = dp;
		mEventProvider = ep;
	}
	

	@Override
	public boolean compute()
	{
		addComputeMessage("Starting Critical Infrastructure Compute");
		CriticalInfrastructure data;
		int numPoints = mPointProvider.getNumberPoints();
		Point2D pt = new Point2D.Double();
		double[] xarray = new  double[numPoints];
		double[] yarray = new  double[numPoints];
		double[] zarray = new  double[numPoints];
		
		//  First, get all of the CI locations and pass them to the event provider
		for( int i=0; i<numPoints; ++i)
		{
			mPointProvider.getPointAt(i, pt);
			
			xarray[i] = pt.getX();
			yarray[i] = pt.getY();

			data = mDataProvider.getData(mPointProvider.getIdAt(i));
			// A z of negative infinity is passed when the terrain model supplies ground elevation,
			// or when the recorded ground elevation does not parse as a number.
			zarray[i] = data.useTerrainModel() ? Double.NEGATIVE_INFINITY : RMAIO.parseDouble( data.getGroundElevation(), Double.NEGATIVE_INFINITY );
		}
		// A single call fetches events for all points. The iterator then yields one event list per
		// point in index order, which the second loop depends on.
		EventProvider.EventIterator <List<Event>> events = mEventProvider.getEvents(xarray, yarray, zarray, mPointProvider.getCoordinateReferenceSystem());
		
		//  For each critical infrastrcuture location
		
		for (int i=0; i<numPoints; ++i){
			// Progress is reported at i = 100, 200 and so on; the final count is sent after the
			// loop.
			if (i%100 == 0 && i != 0){
				addComputeMessage(String.format("Computed %d of %d Critical Infrastructure", i, numPoints));
			}
			Z idAt = mPointProvider.getIdAt(i);
			// next is called exactly once per index so each event list stays aligned with
			// xarray[i] and yarray[i].
			List <Event> next = events.next();
			data = mDataProvider.getData(idAt);
			
			// For each event at the critical infrastructure location
			for (Event event:next){
				// An event is used when any of its values differs from its undefined value or its
				// duration is not zero. Only events with every value undefined and a zero duration
				// are skipped.
				if (event.getUndefinedValue() != event.getArrivalTime()
					|| event.getUndefinedValue() != event.getDepth()
					|| event.getUndefinedValue() != event.getDepthVelocity()
					|| !Duration.ZERO.equals(event.getDuration() )
					|| event.getUndefinedValue() != event.getWaterSurfaceElevation()
				){
					float wse = event.getWaterSurfaceElevation();
					// -922 is the fallback when the recorded ground elevation text does not parse.
					float ciGroundElevation = RMAIO.parseFloat(data.getGroundElevation(), -922f);
					float ciDepth = wse - ciGroundElevation;
					
					// Without the terrain model, depth is water surface minus recorded ground; for
					// example, 105.5 - 100.0 = 5.5. If the ground did not parse, depth becomes
					// -922 and the negative check below skips the event.
					float depth = data.useTerrainModel()
							? event.getDepth()
							: ciGroundElevation != -922f ? ciDepth : -922f;
					// A negative depth, such as a water surface below the ground, produces no
					// feature for this event.
					if ( depth < 0f) continue; // proceed with the the other event if there is one
					// The written ground elevation comes from the event under the terrain model,
					// and otherwise from the recorded value.
					float ge = data.useTerrainModel() ? event.getGroundElevation() : ciGroundElevation;
					writeResults(
							xarray[i],
							yarray[i],
							data.getName(),
							event.getArrivalTime(),
							depth,
							event.getDepthVelocity(),
							event.getDuration(),
							wse,
							ge,
							event.getUndefinedValue()
							);
				}
			}
		}
		addComputeMessage(String.format("Computed %d of %d Critical Infrastructure", numPoints, numPoints));
		addComputeMessage("Finished Critical Infrastructure Compute");
		return true;
	}
	
	/**
	 * Builds one feature and appends it to features. Values must be added in the attribute order
	 * declared in prepareCompute (geometry, CI_NAME, GND_ELEV, WSE, DEPTH, ARRIVAL, DV, DURATION),
	 * and LOCATION must already be built.
	 */
	private void writeResults( 
			double x,
			double y,
			String name,
			float arrival,
			float depth,
			float depthVelocity,
			Duration duration,
			float wse, 
			float groundElev,
			float undefValue
		) {
			SimpleFeatureBuilder featureBuilder = new SimpleFeatureBuilder( LOCATION );
			featureBuilder.add( gf.createPoint( new Coordinate( x, y ) ));
			featureBuilder.add( name );
			// Any value equal to the event's undefined value is written as -922 instead.
			featureBuilder.add( groundElev != undefValue ? groundElev : -922f );
			featureBuilder.add( wse != undefValue ? wse : -922f );
			featureBuilder.add( depth != undefValue ? depth : -922f  );
			featureBuilder.add( arrival != undefValue ? arrival : -922f  );
			featureBuilder.add( depthVelocity != undefValue ? depthVelocity : -922f );
			// Duration is written in whole hours by integer division; for example, 5,400,000 ms
			// (1.5 h) becomes 1. A null duration writes -922.
			featureBuilder.add( duration != null ? duration.toMillis()/3600000 : -922 );

			SimpleFeature feature = featureBuilder.buildFeature(null);
			features.add( feature );
		}
	/**
	 * Collected during compute and written to the shapefile only in postCompute.
	 */
	List <SimpleFeature> features = new ArrayList<>();
	GeometryFactory gf = new GeometryFactory();
    /**
     * Built in prepareCompute and shared by writeResults and postCompute.
     */
    SimpleFeatureType LOCATION;
    DataStore resultsDataStore;	
	@Override
	public boolean prepareCompute()
	{
	    SimpleFeatureTypeBuilder	builder	= new SimpleFeatureTypeBuilder();
	    builder.setName("C");
	    
	    //	Get crs if provided and set on type.
	    CoordinateReferenceSystem gtCrs = null;
	    // The provider's CRS is converted through WKT into a GeoTools CRS. If parsing fails, the
	    // error is logged and the type is built without a CRS.
	    if( mPointProvider.getCoordinateReferenceSystem() != null ){
			try {
				gtCrs = CRS.parseWKT(mPointProvider.getCoordinateReferenceSystem().toWKT());
				builder.setCRS(gtCrs);	    	
			} catch (FactoryException ex) {
		        Logger.getLogger( getClass().getName() ).log(Level.SEVERE, ex.getMessage(), ex);
			}
	    }
	    
		AttributeTypeBuilder attribBuilder	= new AttributeTypeBuilder();
	    builder.add( "geometry", Point.class );
	    
			// attribBuilder is reused, so length, name and binding are all set again before each
			// buildType. CI_NAME is a 64-character string, and the rest are doubles of length 15.
			attribBuilder.setLength( 64 );
			attribBuilder.setName( "CI_NAME" );
			attribBuilder.setBinding( String.class );
			AttributeType type = attribBuilder.buildType();
			AttributeDescriptor ad = attribBuilder.buildDescriptor( "CI_NAME", type );
			builder.add( ad );
			
			attribBuilder.setLength( 15 );
			attribBuilder.setName( "GND_ELEV" );
			attribBuilder.setBinding( Double.class );
			type = attribBuilder.buildType();
			ad = attribBuilder.buildDescriptor( "GND_ELEV", type );
			builder.add( ad );
			
			attribBuilder.setLength( 15 );
			attribBuilder.setName( "WSE" );
			attribBuilder.setBinding( Double.class );
			type = attribBuilder.buildType();
			ad = attribBuilder.buildDescriptor( "WSE", type );
			builder.add( ad );

			
			attribBuilder.setLength( 15 );
			attribBuilder.setName( "DEPTH" );
			attribBuilder.setBinding( Double.class );
			type = attribBuilder.buildType();
			ad = attribBuilder.buildDescriptor( "DEPTH", type );
			builder.add( ad );
			

			attribBuilder.setLength( 15 );
			attribBuilder.setName( "ARRIVAL" );
			attribBuilder.setBinding( Double.class );
			type = attribBuilder.buildType();
			ad = attribBuilder.buildDescriptor( "ARRIVAL", type );
			builder.add( ad );
			
			attribBuilder.setLength( 15 );
			attribBuilder.setName( "DV" );
			attribBuilder.setBinding( Double.class );
			type = attribBuilder.buildType();
			ad = attribBuilder.buildDescriptor( "DV", type );
			builder.add( ad );

			attribBuilder.setLength( 15 );
			attribBuilder.setName( "DURATION" );
			attribBuilder.setBinding( Double.class );
			type = attribBuilder.buildType();
			ad = attribBuilder.buildDescriptor( "DURATION", type );
			builder.add( ad );
			
	    LOCATION =  builder.buildFeatureType();
	    
		// The file name is fixed, so every run writes criticalInfrastructureResults.shp in the
		// results directory; missing parent directories are created first.
		File newFile = new File( mResultsDirectory + "/criticalInfrastructureResults.shp" );

		if (!newFile.getParentFile().exists()) newFile.getParentFile().mkdirs();

		ShapefileDataStoreFactory dataStoreFactory = new ShapefileDataStoreFactory();
		try
		{
		    Map<String, Serializable> params = new HashMap<>();
		    params.put("url", newFile.toURI().toURL());
		    // createSchema writes the empty shapefile with the LOCATION type. An IOException is
		    // logged, reported to listeners, and makes prepareCompute return false.
		    params.put("create spatial index", Boolean.FALSE);
		    resultsDataStore = dataStoreFactory.createDataStore(params);
		    resultsDataStore.createSchema(LOCATION);
		    return true;
		}
		catch (IOException ex)
		{
            Logger.getLogger( getClass().getName() ).log(Level.SEVERE, ex.getMessage(), ex);
	        addErrorMessage( ex.getMessage() );
	        return false;
		}
	}

	@Override
	public boolean postCompute() {
		try {

			Transaction transaction = new DefaultTransaction( "create" );

		    // A shapefile store holds the single schema created in prepareCompute, so the first
		    // type name is that schema.
		    String typeName = resultsDataStore.getTypeNames()[0];
		    SimpleFeatureSource featureSource = 
		        (SimpleFeatureSource) resultsDataStore.getFeatureSource(typeName);

		    // Create a FeatureCollection object and fill it up with the features
		    ListFeatureCollection collection = new ListFeatureCollection(LOCATION,
		            features);
		    // If the feature source for this store implements FeatureStore
		    // features must be written in a transaction
		    if (featureSource instanceof SimpleFeatureStore) {
		        SimpleFeatureStore featureStore = (SimpleFeatureStore) featureSource;
		        
		        // SimpleFeatureStore has a method to add features from a
		        // SimpleFeatureCollection object, so we use the 
		        // ListFeatureCollection class to wrap our list of 
		        // SimpleFeature objects
		        
		        // Write the features to the shapefile
		        featureStore.setTransaction(transaction);
		        // A failed add rolls back and reports its message, then the method goes on to
		        // dispose the store and return true. The transaction is closed in every case.
		        try {
		            featureStore.addFeatures(collection);
		            transaction.commit();
		        } catch (IOException problem) {
                    Logger.getAnonymousLogger().log(Level.SEVERE, problem.getMessage(), problem);
		            transaction.rollback();
			        addErrorMessage( problem.getMessage() );
		        } finally {
		            transaction.close();
		        }
		    }
		    // dispose releases the shapefile store once the write attempt is over.
		    if (resultsDataStore != null) {
		        // call dispose on the datastore instead of close
		        resultsDataStore.dispose();
		    }
		
		    return true;
		} catch (IOException ex) {
			// An IOException from reading the store before or during the write is reported to
			// listeners and makes postCompute return false.
			addErrorMessage( ex.getMessage() );
			return false;
		}

	 }

	@Override
	public void setComputeListeners(	List<ComputeProgressListener> computeProgressListeners	)
	{
		// Replaces the listener list; a null argument just leaves it empty.
		mComputeProgressListeners.clear();
	    if(computeProgressListeners == null ) return;
	    mComputeProgressListeners.addAll( computeProgressListeners );
	}

	/**
	 * Appends only listeners not already present, as judged by equals through contains; null input
	 * is ignored.
	 */
	public void addComputeListeners(	List<ComputeProgressListener> computeProgressListeners	)
	{
	    if(computeProgressListeners == null ) return;
	    int n = computeProgressListeners.size();
	    for (int i=0; i<n;++i)
	    {
	    	ComputeProgressListener cpl = computeProgressListeners.get(i);
	    	if (!mComputeProgressListeners.contains(cpl)) mComputeProgressListeners.add(cpl);
	    }
	}
	
	public void setStatusMessage( String msg )
	{
		int cnt = mComputeProgressListeners.size();
		if ( cnt == 0 )
		{
			System.out.println(msg);
			return;
		}
		for (int i = 0; i < cnt; i++)
		{
			ComputeProgressListener listener = mComputeProgressListeners.get(i);
			listener.setStatusMessage(msg);
		}
	}
	
	public void addErrorMessage( String msg )
	{
		int cnt = mComputeProgressListeners.size();
		if ( cnt == 0 )
		{
			System.out.println(msg);
			return;
		}
		for (int i = 0; i < cnt; i++)
		{
			ComputeProgressListener listener = mComputeProgressListeners.get(i);
			listener.addErrorMessage(msg);
		}
	}

	public void addWarningMessage( String msg )
	{
		int cnt = mComputeProgressListeners.size();
		if ( cnt == 0 )
		{
			System.out.println(msg);
			return;
		}
		for (int i = 0; i < cnt; i++)
		{
			ComputeProgressListener listener = mComputeProgressListeners.get(i);
			listener.addWarningMessage(msg);
		}
	}

	public void addLogMessage( String msg )
	{
		int cnt = mComputeProgressListeners.size();
		if ( cnt == 0 )
		{
			System.out.println(msg);
			return;
		}
		for (int i = 0; i < cnt; i++)
		{
			ComputeProgressListener listener = mComputeProgressListeners.get(i);
			listener.addLogMessage(msg);
		}
	}

	public void addComputeMessage( String msg )
	{
		int cnt = mComputeProgressListeners.size();
		if ( cnt == 0 )
		{
			System.out.println(msg);
			return;
		}
		for (int i = 0; i < cnt; i++)
		{
			ComputeProgressListener listener = mComputeProgressListeners.get(i);
			listener.addMessage(msg);
		}
	}

	public void setComputeProgress(int progress) {
		for (int i = 0; i < mComputeProgressListeners.size(); i++) {
			ComputeProgressListener listener = mComputeProgressListeners.get(i);
			listener.setModelPosition(progress);
		}
		
	}

	@Override
	public void cancelCompute() {
		mCanceled = true;
	}
	
	@Override
	public boolean isCanceled()	{
		return mCanceled;
	}


	@Override
	public boolean convergedMC() {
		return true;
	}

}
