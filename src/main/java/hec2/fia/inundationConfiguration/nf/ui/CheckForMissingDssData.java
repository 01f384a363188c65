/*
 * Checks which features in a shapefile have no matching DSS time series record. For each feature,
 * call builds a DSS pathname: the A, B and C parts come from three attribute columns, and the E
 * and F parts are fixed values. It then tries to read all times for that path and collects the ID
 * of every feature whose read fails. An optional callback is notified before the list is returned.
 */
package hec2.fia.inundationConfiguration.nf.ui;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec.geotools.datastore.datastorerepository.DataStoreRepository;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeries;
import hec.io.TimeSeriesContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.geotools.data.DataStore;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.opengis.feature.simple.SimpleFeature;
import org.openide.util.Utilities;

public class CheckForMissingDssData implements Callable<List<String>>
{
  private final String mFpart;
  private final String[] mDssColumnNames;
  private final RmaFile mDssFilePath;
  private final RmaFile mShapefilePath;
  private final FinishedCallback mCallback;
  private final String mEpart;
  /**
   * This list is replaced on every call, so each run returns a fresh result.
   */
  List<String> missingFeaturesIds;

  public CheckForMissingDssData (RmaFile shapeFilePath, RmaFile dssFilePath,
    String[] dssColumnNames,  String ePart, String fPart, FinishedCallback callback)
  {
    mShapefilePath = shapeFilePath;
    mDssFilePath = dssFilePath;
    mDssColumnNames = dssColumnNames;
    mFpart = fPart;
    mEpart = ePart;
    mCallback = callback;
  }

  public List<String> call () throws Exception
  {
    missingFeaturesIds = new ArrayList<String> ();

    DataStoreRepository repository = DataStoreRepository.getDefault ();
    DataStore dataStore = repository.getDataStore (Utilities.toURI (mShapefilePath.getAbsoluteFile ()).toURL ());
    // Only the data store's first feature type is scanned.
    SimpleFeatureSource featureSource = dataStore.getFeatureSource (dataStore.getTypeNames ()[0]);

    SimpleFeatureIterator features = featureSource.getFeatures ().features ();
    while (features.hasNext ())
    {
      SimpleFeature feature = features.next ();
      // Only the first three column names are used, so the array needs at least three entries. Any
      // further entries are ignored because the E and F parts come from the fields.
      Object aPartValue = feature.getAttribute (mDssColumnNames[0]);
      Object bPartValue = feature.getAttribute (mDssColumnNames[1]);
      Object cPartValue = feature.getAttribute (mDssColumnNames[2]);

      DSSPathname dssPath = new DSSPathname ();
      // A null attribute becomes an empty pathname part rather than failing.
      dssPath.setAPart (aPartValue != null ? aPartValue.toString () : "");
      dssPath.setBPart (bPartValue != null ? bPartValue.toString () : "");
      dssPath.setCPart (cPartValue != null ? cPartValue.toString () : "");
      dssPath.setEPart (mEpart);
      dssPath.setFPart (mFpart);

      HecTimeSeries ts = new HecTimeSeries ();
      ts.setDSSFileName (mDssFilePath.getAbsolutePath ());
      ts.setPathname (dssPath.getPathname ());
      ts.setRetrieveAllTimes (true);
      // A negative status from read counts as missing. The container is discarded, because only
      // whether the read succeeds matters.
      int read = ts.read (new TimeSeriesContainer (), false);
      if (read < 0)
      {
        missingFeaturesIds.add (feature.getID ());
      }
    }
    // The iterator and the data store are released only after every feature has been checked.
    features.close ();
    repository.closeDataStore (dataStore);

    // The callback runs on the thread that executes call, just before the result is returned.
    if (mCallback != null)
    {
      mCallback.finished ();
    }

    return missingFeaturesIds;
  }

  public static void main (String[] args) throws Exception
  {
    FileManager fm = FileManagerImpl.getFileManager ();
    RmaFile dssFile = fm.getFile ("C:\\Users\\user\\Desktop\\RussianRiver\\RussianRiver\\inundation data\\update\\forecast.dss");

    RmaFile shapefile = fm.getFile ("C:\\Users\\user\\Desktop\\RussianRiver\\RussianRiver\\watershed\\xsections\\CrossSections.shp");
    String[] parts =
    {
      "APART", "BPART", "CPART", "EPART"
    };
    String fpart = "F0B0C0R0";

    CheckForMissingDssData check = new CheckForMissingDssData (shapefile, dssFile, parts, "30MIN", fpart, null);
    List<String> call = check.call ();
    for (String string : call)
    {
      System.out.println (string);
    }


  }

  /**
   * Notifies the caller that the scan has finished, without passing the result.
   */
  public static interface FinishedCallback
  {
    public void finished ();
  }
}
