/*
 * Reads cross-section lines from a shapefile and turns each pair of neighbouring sections on the
 * same stream into a CrossSectionPolygon. The public method pulls each feature's geometry, stream
 * station, stream name, mapped attribute and A/B/C/E part values into a CrossSection and groups
 * them in a map keyed by stream name. After reading, it sorts every group by descending station
 * and hands it to the private overload, which pairs each section with the next lower one. The
 * shapefile reader and store are released in a finally block, whether or not reading fails.
 */
package hec2.fia.xsection.compute;

import com.vividsolutions.jts.geom.Geometry;

import hec2.fia.xsection.model.TimeSeriesRecord;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.geotools.data.FeatureReader;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

public class ComputeCrossSectionPolygons
{

    /**
     * Returns negative infinity instead of throwing when the input is null or its text is not a
     * number; for example, null parses the text "" and lands in the catch.
     */
    private static double parseDouble(Object input)
    {
        try
        {

            return Double.parseDouble(input != null ? input.toString() : "");
        }
        catch(NumberFormatException e)
        {
            return Double.NEGATIVE_INFINITY;
        }
    }
    static Map<String, List<Double>> STREAMNAME_CROSS_SECTION_STATIONS_MAP = new TreeMap<String, List<Double>>();

    /**
     * Drops a single trailing asterisk so a station such as "1234.00*" parses as 1234.00; only one
     * is removed, so "12**" keeps an asterisk and later fails to parse.
     */
    private static String cleanDouble(String bPart)
    {
        String results = bPart;
        if(bPart.endsWith("*"))
        {
            results = bPart.substring(0, bPart.length() - 1);
        }
        return results;
    }

    /**
     * Reads every feature before building anything, so one feature with no station column or an
     * unparsable station throws IOException and no polygons are returned. Features are grouped by
     * their stream name text, and those with none of the stream columns share the empty-string
     * group. Output is ordered by stream name in TreeMap order, then by descending station within
     * each stream.
     */
    public static List<CrossSectionPolygon> createRegionsFromCrossSection(String file, String mappingAttribute) throws IOException
    {
        List<CrossSectionPolygon> crossSectionPolygons = new ArrayList<CrossSectionPolygon>();
        ShapefileDataStore dataStore = new ShapefileDataStore(new File(file).toURI().toURL());
        FeatureReader<SimpleFeatureType, SimpleFeature> featureReader = dataStore.getFeatureReader();
        try
        {
            //the cross sections are kept in memory, grouped by stream
            Map<Object, List<CrossSection>> streamSortedXsection = new TreeMap<Object, List<CrossSection>>();
            // iterate through all of the shapes/cross sections in the shape file
            Object featureValue = null;
            while(featureReader.hasNext())
            {
                SimpleFeature feature = featureReader.next();
                // get the cross section geometry
                Geometry arc = (Geometry)feature.getDefaultGeometry();

                // find the stream station column
                featureValue = feature.getAttribute("RiverStat");
                // Station column names are tried in a fixed order and the first non-null value
                // wins, so a file with both RiverStat and Station uses RiverStat; BPART is the
                // last resort.
                if(featureValue == null)
                {
                    featureValue = feature.getAttribute("River Stat");
                    if(featureValue == null)
                    {
                        featureValue = feature.getAttribute("River_Stat");
                        if(featureValue == null)
                        {
                            featureValue = feature.getAttribute("Station");
                            if(featureValue == null)
                            {
                                featureValue = feature.getAttribute("RiverStati");
                                if(featureValue == null)
                                {
                                    featureValue = feature.getAttribute("ProfileM");
                                    if(featureValue == null)
                                    {
                                        featureValue = feature.getAttribute("BPART");
                                    }
                                }
                            }
                        }
                    }
                }
                // Null here means every station name above gave null, which stops the whole read.
                if(featureValue == null)
                {
                    String msg = "Compute CrossSection Polygons Error: \n"
                        + "Could not find stream station column.\n"
                        + "Acceptable column names are "
                        + "RiverStati" + ", "
                        + "RiverStat" + ", "
                        + "River Stat" + ", "
                        + "River_Stat" + ", "
                        + "Station" + ", "
                        + "ProfileM" + ", "
                        + "BPART";
                    throw new IOException(msg);
                }
                //we have to strip this out in case it comes in as a 1234.00* or what ever..
                Double streamStation = null;
                try
                {
                    // Example: "1234.00*" becomes 1234.00, while text such as "abc" is rethrown as
                    // IOException carrying the raw value.
                    streamStation = Double.valueOf(cleanDouble(featureValue.toString()));
                }
                catch(NumberFormatException ex)
                {
                    throw new IOException("Compute CrossSection Polygons Error: \n" + "Parsing Stream Station Value: " + featureValue.toString());
                }
                // get the associated stream
                // attempt to fetch field which will typically be your stream/river name

                featureValue = feature.getAttribute("River");
                // Stream name columns are tried the same way, ending with APART.
                if(featureValue == null)
                {
                    featureValue = feature.getAttribute("Rivers");
                    if(featureValue == null)
                    {
                        featureValue = feature.getAttribute("RiverCode");
                        if(featureValue == null)
                        {
                            featureValue = feature.getAttribute("ReachCode");
                            if(featureValue == null)
                            {
                                featureValue = feature.getAttribute("Reach");
                                if(featureValue == null)
                                {
                                    featureValue = feature.getAttribute("APART");
                                }
                            }
                        }
                    }
                }

                // A missing stream name becomes "", and the key is always a String, so the TreeMap
                // only ever compares String keys.
                Object riverCode = featureValue != null ? featureValue.toString() : "";
                List<CrossSection> xsectionList = streamSortedXsection.get(riverCode);

                Object aPartValue = feature.getAttribute("APART");
                Object bPartValue = feature.getAttribute("BPART");
                Object cPartValue = feature.getAttribute("CPART");
                Object ePartValue = feature.getAttribute("EPART");

                // streamStation is non-null here because Double.valueOf succeeded, so this yields
                // the same numeric value.
                double sStation = parseDouble(streamStation);

                // The first section seen for a stream creates that stream's list.
                if(xsectionList == null)
                {
                    xsectionList = new ArrayList<CrossSection>();
                    streamSortedXsection.put(riverCode, xsectionList);
                }
                // get the value of the mapping attribute
                featureValue = feature.getAttribute(mappingAttribute);

                CrossSection cs = new CrossSection();
                cs.attributeValue = featureValue;
                cs.xsection = arc;
                cs.id = feature.getID();
                cs.streamStation = sStation;
                cs.streamName = riverCode.toString();
                cs.aPart = aPartValue != null ? aPartValue.toString() : "";
                cs.bPart = bPartValue != null ? bPartValue.toString() : "";
                cs.cPart = cPartValue != null ? cPartValue.toString() : "";
                cs.ePart = ePartValue != null ? ePartValue.toString() : "";

                xsectionList.add(cs);

            }
            //go through each stream, and create CrossSectionPolygons between its sections sorted by descending station

            Set<Object> keys = streamSortedXsection.keySet();
            Iterator<Object> iter = keys.iterator();
            while(iter.hasNext())
            {
                List<CrossSection> csList = streamSortedXsection.get(iter.next());
                // Sorts in place by descending station, largest first; Collections.sort is stable,
                // so sections with equal stations keep their file order.
                Collections.sort(csList, new Comparator<CrossSection>()
                {

                    @Override
                    public int compare(CrossSection o1, CrossSection o2)
                    {
                        return o1.streamStation == o2.streamStation ? 0 : o1.streamStation < o2.streamStation ? 1 : -1;
                    }
                });
                // Each stream with n sections contributes n-1 polygons, so a stream with a single
                // section adds none.
                List<CrossSectionPolygon> tempList = createRegionsFromCrossSection(csList);
                if(tempList != null && tempList.size() > 0)
                {
                    crossSectionPolygons.addAll(tempList);
                }
            }
        }
        finally
        {
            // Runs on success and on any IOException above, so the file handle is not left open.
            if(featureReader != null)
            {
                featureReader.close();
            }
            dataStore.dispose();
        }

        return crossSectionPolygons;
    }

    /**
     * Holds one feature's values between reading and pairing, with the station already parsed.
     */
    private static class CrossSection
    {

        public Object id;
        public Geometry xsection;
        public double streamStation;
        public String streamName;
        public Object attributeValue;
        public String aPart;
        public String bPart;
        public String cPart;
        public String ePart;
    }

    /**
     * Expects the list already sorted by descending station and pairs each entry with the next:
     * stations 300, 200, 100 give polygons 300 to 200 and 200 to 100, each named after its
     * upstream section. Only the arcs are stored here; the region itself is not built yet.
     */
    private static List<CrossSectionPolygon> createRegionsFromCrossSection(List<CrossSection> crossSections)
    {
        List<CrossSectionPolygon> polygons = new ArrayList<CrossSectionPolygon>();
        for(int i = 0; i < crossSections.size() - 1; i++)
        {
            CrossSectionPolygon polygon = new CrossSectionPolygon();
            CrossSection upstream = crossSections.get(i);
            CrossSection downstream = crossSections.get(i + 1);
            polygon.setUpstreamSection(upstream.xsection);
            polygon.setDownstreamSection(downstream.xsection);
            polygon.upstreamStation = upstream.streamStation;
            polygon.downstreamStation = downstream.streamStation;
            polygon.streamName = upstream.streamName;
            polygon.setDownstreamGeometryId(downstream.id);
            polygon.setUpstreamGeometryId(upstream.id);
            polygon.upstreamFieldValue = upstream.attributeValue;
            polygon.downstreamFieldValue = downstream.attributeValue;
            // Each end gets its own TimeSeriesRecord, filled from the A, B and C parts of that
            // section.
            TimeSeriesRecord upstreamTsr = new TimeSeriesRecord();
            upstreamTsr.setApart(upstream.aPart);
            upstreamTsr.setBpart(upstream.bPart);
            upstreamTsr.setCpart(upstream.cPart);
            polygon.upstreamTimeSeriesRecord = upstreamTsr;
            TimeSeriesRecord downstreamTsr = new TimeSeriesRecord();
            downstreamTsr.setApart(downstream.aPart);
            downstreamTsr.setBpart(downstream.bPart);
            downstreamTsr.setCpart(downstream.cPart);
            polygon.downstreamTimeSeriesRecord = downstreamTsr;
            polygons.add(polygon);
        }
        return polygons;
    }
}
