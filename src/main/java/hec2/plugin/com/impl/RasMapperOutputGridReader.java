/*
 * Reads a RAS Mapper XML file and reports the result grid files for one named plan. Each public
 * method reloads the file through the file manager on its own call and returns an empty list when
 * it cannot be parsed, so no document is kept between calls. getLocationList and
 * getOutputFileNameList scan Layer elements named Results\<plan>\<location> and gather their
 * Source file paths. The no-argument getOutputFileList instead counts the Source entries of the
 * plan's terrain layer and builds Depth<n>.tms names from that count. A root element not named
 * RASMapper is only logged, and parsing continues.
 */
package hec2.plugin.com.impl;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.util.XMLUtilities;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAIO;

public class RasMapperOutputGridReader
{
    /**
     * Element and attribute names matched exactly against the XML; the layer scan uses Layer,
     * Name, Stored, Source and Filename, while the plan lookups use RASPlans, RASPlan, Name,
     * Terrain and Profiles.
     */
    private static final String RASMAPPER_ELEM_NAME = "RASMapper";
    private static final String RASPLANS_ELEM_NAME = "RASPlans";
    private static final Object RASPLAN_ELEM_NAME = "RASPlan";
    private static final String NAME_ELEM_NAME = "Name";
    private static final String TERRAIN_ELEM_NAME = "Terrain";
    private static final String PROFILES_ELEM_NAME = "Profiles";
    private static final String LAYER_NAME_ELEM = "Layer";
    private static final String NAME_ATTR = "Name";
    private static final String STORED_ATTR = "Stored";
    private static final String SOURCE_ATTR = "Source";
    private static final String FILENAME_ATTR = "Filename";

    /**
     * Terrain layers list their grids under Source Type children, with Source as the fallback; Max
     * WS is the profile folder used when a plan gives none, and DEPTH_FILE plus GRID_FILE_EXT form
     * names such as Depth0.tms.
     */
    private static final String SOURCE_TYPE_ELEM_NAME = "Source Type";
    private static final String SOURCE_ELEM_NAME = "Source";
    private static final String FILENAME_ELEM_NAME = "Filename";
    private static final String MAX_WS_DIR = "Max WS";
    private static final String GRID_FILE_EXT = ".tms";
    private static final String DEPTH_FILE = "Depth";
    private static final String ARRIVAL_FILE = "Arrival";

    private static final String RECESSION_FILE = "Ression";

    private static final String RESULTS_PART = "Results";
    /**
     * Set once by the constructor; each public call resolves _mapFileName anew and searches for
     * _planName.
     */
    private String _mapFileName;
    private String _planName;
    private String _pluginDir;

    public RasMapperOutputGridReader(String mapFileName, String planName) {
        _mapFileName=mapFileName;
        _planName = planName;
    }

    /**
     * Groups the plan's stored result layers by location, each holding absolute grid paths; an
     * unreadable file gives an empty list.
     */
    public List<MapperLocation> getLocationList()
    {
        RmaFile rasMapFile = FileManagerImpl.getFileManager().getFile(_mapFileName);
        Document doc = XMLUtilities.loadDocument(rasMapFile);
        if (doc == null)
        {
            System.out.println("openFile: failed to load file " +
                               rasMapFile.getAbsolutePath());
            return new ArrayList<MapperLocation>(0);
        }

        // Don't understand what this grid number stuff really entails,
        // but normally the argument is false when the caller looking for output grids
        List<MapperLocation>  locations = getOutputFileList(_planName, rasMapFile, doc, false);
        return locations;
    }

    /**
     * Builds bare names Depth0.tms up to Depth<n-1>.tms, where n is the source count of the plan's
     * terrain layer, so n = 3 gives Depth0.tms, Depth1.tms and Depth2.tms; no directory part is
     * added.
     */
    public List<String> getOutputFileList()
    {
        RmaFile rasMapFile = FileManagerImpl.getFileManager().getFile(_mapFileName);
        Document doc = XMLUtilities.loadDocument(rasMapFile);
        if (doc == null)
        {
            System.out.println("openFile: failed to load file " +
                               rasMapFile.getAbsolutePath());
            return new ArrayList<String>(0);
        }

        // Don't understand what this grid number stuff really entails,
        // but normally the argument is false when the caller looking for output grids
        int cnt = getOutputGridNumberForPlan(_planName, rasMapFile, doc, false);
        // A count of zero gives an empty list, and a file with no RASPlans element counts as 1,
        // giving just Depth0.tms.
        List<String> files = new ArrayList<String>(cnt);
        if ( cnt > 0 ) {
            for ( int i=0; i<cnt; i++ ) {
                files.add(DEPTH_FILE+String.valueOf(i)+GRID_FILE_EXT);
            }
        }
        return files;
    }

    /**
     * Flattens the per-location lists into one list, in location order and Source order within
     * each location; a path shared by two locations appears twice.
     */
    public List<String> getOutputFileNameList() {
        RmaFile rasMapFile = FileManagerImpl.getFileManager().getFile(_mapFileName);
        Document doc = XMLUtilities.loadDocument(rasMapFile);
        if (doc == null)
        {
            System.out.println("getOutputFileNameList: failed to load file " +
                               rasMapFile.getAbsolutePath());
            return new ArrayList<String>(0);
        }

        // Don't understand what this grid number stuff really entails,
        // but normally the argument is false when the caller looking for output grids

        List<MapperLocation> mapLocs = getOutputFileList(_planName, rasMapFile, doc, false);
        List<String> fileNames = new ArrayList<String>();
        for ( int i=0; i<mapLocs.size(); i++ ) {
            MapperLocation location = mapLocs.get(i);
            List<String> files = location.getFiles();
            fileNames.addAll(files);
        }
        return fileNames;
    }

    /**
     * Scans the root's Layer children and keeps each stored one named under this plan's results,
     * building one MapperLocation per kept layer.
     */
    protected List <MapperLocation> getOutputFileList(String planName,
                                                      RmaFile rasMapFile,
                                                      Document doc,
                                                      boolean searchForWatPlans)
    {

        Element root = doc.getRootElement();
        List<MapperLocation> outputGrids = new ArrayList<MapperLocation>();
        if (!RASMAPPER_ELEM_NAME.equals(root.getName()))
        {
            System.out.println("getOutputFileList:file " +
                               rasMapFile.getAbsolutePath() +
                               " Doesn't appear to be a RasMapper file " +
                               "Root Element name=" + root.getName() +
                               " expected " + RASMAPPER_ELEM_NAME);

        }

        // Only direct Layer children of the root are examined; none at all yields an empty list.
        List kids = root.getChildren(LAYER_NAME_ELEM);
        if ( kids == null || kids.isEmpty() ) {
            return outputGrids;
        }
        // Result layers are named Results\<plan>\<location>
        String  searchPlanName = RESULTS_PART.
                                 concat("\\").
                                 concat(planName.concat("\\"));
        // Relative Filename values found below are resolved against this directory, the folder
        // holding the map file.
        String dir = rasMapFile.getParent();
        for (int i = 0; i < kids.size(); i++)
        {
            Element kid = (Element) kids.get(i);
            if ( kid != null ) {
                String nameAttrStr = kid.getAttributeValue(NAME_ATTR);
                if ( nameAttrStr == null ) {
                    continue;
                }
                // The trailing backslash makes the prefix exact: for plan P1 it is Results\P1\,
                // which matches Results\P1\Max Depth but not Results\P10\Max Depth.
                if ( nameAttrStr.startsWith(searchPlanName) )
                {
                    // The location name is the text after the last backslash, so Results\P1\Max
                    // Depth gives Max Depth and Results\P1\a\b gives b.
                    int idx = nameAttrStr.lastIndexOf("\\");
                    String locName = "Unknown";
                    if ( idx > -1 ) {
                        locName = nameAttrStr.substring(idx+1);
                    }
                    // Layers whose final segment is exactly Geometry, case included, are skipped.
                    if ( "Geometry".equals(locName) ) {
                        continue;
                    }
                    // A layer is skipped when its Stored attribute reads false; true is passed as
                    // the default value.
                    boolean stored = XMLUtilities.getAttributeValueAsBoolean(kid, STORED_ATTR, true);
                    if ( !stored ) {
                        continue;
                    }

                    MapperLocation location = new MapperLocation(locName);
                    // Grid files are the Filename attributes of the layer's Source children; a
                    // location with no Source child, or none carrying a Filename, is not added.
                    List srcKids = kid.getChildren(SOURCE_ATTR);

                    if (srcKids != null && !srcKids.isEmpty())
                    {
                        for (int s = 0; s < srcKids.size(); s++)
                        {
                            Element srcKid = (Element) srcKids.get(s);
                            String filename = srcKid.getAttributeValue(FILENAME_ATTR);
                            if ( filename != null ) {
                                // Relative names are joined to the map file's directory, so
                                // grids\d.tif next to C:\m\a.rasmap becomes a path under C:\m.
                                if (!RMAIO.isFullPath(filename))
                                {
                                    filename = RMAIO.makeAbsolutePath(dir, filename);
                                }
                                location.addFile(filename);
                            }
                        }
                        if ( location.size() > 0 ) {
                            outputGrids.add(location);
                        }
                    }
                }
            }
        }
        return outputGrids;
   }

    /**
     * Plan-based lookup: finds the RASPlan whose Name text equals planName, follows its Terrain
     * text to the Layer of that name, and for each Source with a Filename emits one path per
     * profile.
     */
    protected List <String> getOutputFileListOld(String planName,
                                                  RmaFile rasMapFile,
                                                  Document doc,
                                                  boolean searchForWatPlans)
    {

        Element root = doc.getRootElement();
        List <String>outputGrids = new ArrayList<String>();
        if (!RASMAPPER_ELEM_NAME.equals(root.getName()))
        {
            System.out.println("getOutputFileList:file " +
                               rasMapFile.getAbsolutePath() +
                               " Doesn't appear to be a RasMapper file " +
                               "Root Element name=" + root.getName() +
                               " expected " + RASMAPPER_ELEM_NAME);

        }

        // A missing RASPlans element ends the search with an empty list.
        Element rasPlansElem = root.getChild(RASPLANS_ELEM_NAME);
        if (rasPlansElem == null)
        {
            System.out.println("getOutputFileList:failed to get Element " +
                               RASPLANS_ELEM_NAME + " from rasmapper file " +
                               rasMapFile.getAbsolutePath());
            return outputGrids;
        }
        List kids = rasPlansElem.getChildren();
        String[] profiles = null;
        // In the widened search a plan matches when its Name starts with planName followed by a
        // colon, so plan P1 matches P1:Run A.
        if (searchForWatPlans)
        {
            planName += ':';
        }
        for (int i = 0; i < kids.size(); i++)
        {
            Element kid = (Element) kids.get(i);
            if (RASPLAN_ELEM_NAME.equals(kid.getName()))
            {
                Element nameElem = kid.getChild(NAME_ELEM_NAME);
                if (nameElem == null)
                {
                    continue;
                }
                String nameElemName = nameElem.getText();
                if (searchForWatPlans ? nameElemName.startsWith(planName) :
                    planName.equals(nameElemName))
                {
                    Element profilesElem = kid.getChild(PROFILES_ELEM_NAME);
                    Element terrainElem = kid.getChild(TERRAIN_ELEM_NAME);
                    // With no Terrain element the whole search restarts in colon-prefix mode and
                    // returns whatever that pass finds.
                    if (terrainElem == null)
                    {
                        System.out.println("getOutputGridNumberForPlan:no Terrain element for " + planName);
                        // See if this is a IFS build and search for water plan
                        return getOutputFileListOld(planName, rasMapFile, doc, true);
                    }
                    System.out.println("getOutputFileList:found terrain layer for " + nameElemName);
                String terrainLayerName = terrainElem.getText();

                // The terrain text names a root-level Layer; if none has that Name, the outer loop
                // goes on to later RASPlan entries.
                List layerKids = root.getChildren(LAYER_NAME_ELEM);
                for (int l = 0; l < layerKids.size(); l++)
                {
                    kid = (Element) layerKids.get(l);
                    String layerName = kid.getAttributeValue(NAME_ATTR);
                    if (terrainLayerName.equals(layerName))
                    {
                        // Source Type children are preferred and Source children are used only
                        // when there are none; finding neither ends the search with the list still
                        // empty.
                        List sourceElems = kid.getChildren(SOURCE_TYPE_ELEM_NAME);
                        if (sourceElems == null || sourceElems.size() == 0)
                        {
                            sourceElems = kid.getChildren(SOURCE_ELEM_NAME);
                        }
                        if (sourceElems == null || sourceElems.size() == 0)
                        {
                            System.out.println("getOutputFileList:failed to find Source element for " +
                                               " layer " + terrainLayerName);
                            return outputGrids;
                        }
                        System.out.println("getOutputFileList:found " +
                                           sourceElems.size() + " grids for " + planName);
                        // Profiles text is split on commas, so PF 1,PF 2 gives the two folders PF
                        // 1 and PF 2; with no Profiles text, Max WS is the single folder.
                        if (profilesElem != null)
                        {
                            String profile = profilesElem.getText();
                            if (profile != null)
                            {
                                profiles = profile.split(",");
                            }
                        }
                        if (profiles == null)
                        {
                            profiles = new String[]
                                       { MAX_WS_DIR};
                        }

                         // k counts every source element, including ones without a Filename, so
                         // two sources and profiles PF 1,PF 2 give PF 1 then PF 2 joined with
                         // Depth0.tms, then the same pair with Depth1.tms.
                         for (int k = 0; k < sourceElems.size(); k++)
                         {
                             Element elem = (Element) sourceElems.get(k);
                             String fileName = elem.getAttributeValue(FILENAME_ELEM_NAME);
                             if  (fileName != null)
                             {
                                 for (int p = 0; p < profiles.length; p++)
                                 {
                                     String path = RMAIO.concatPath(profiles[p],
                                         DEPTH_FILE + k + GRID_FILE_EXT);
                                     outputGrids.add(path);
                                 }
                             }
                         }
                         return outputGrids;
                    }
                }
            }
                }
            }
        return outputGrids;
   }


    /**
     * Same plan and terrain lookup as getOutputFileListOld, but returns the terrain layer's source
     * count: 1 when RASPlans is missing, and 0 when no plan, terrain layer or source is found.
     */
    private int getOutputGridNumberForPlan(String planName,
                                           RmaFile rasMapFile,
                                           Document doc,
                                           boolean searchForWatPlans)
   {

       Element root = doc.getRootElement();
       if (!RASMAPPER_ELEM_NAME.equals(root.getName()))
       {
           System.out.println("getOutputGridNumberForPlan:file " +
                              rasMapFile.getAbsolutePath() +
                              " Doesn't appear to be a RasMapper file " +
                              "Root Element name=" + root.getName() +
                              " expected " + RASMAPPER_ELEM_NAME);

       }

       Element rasPlansElem = root.getChild(RASPLANS_ELEM_NAME);
       if (rasPlansElem == null)
       {
           System.out.println("getOutputGridNumberForPlan:failed to get Element " +
                              RASPLANS_ELEM_NAME + " from rasmapper file " +
                              rasMapFile.getAbsolutePath());
           return 1;
       }
       List kids = rasPlansElem.getChildren();
       if (searchForWatPlans)
       {
           planName += ':';
       }
       for (int i = 0; i < kids.size(); i++)
       {
           Element kid = (Element) kids.get(i);
           if (RASPLAN_ELEM_NAME.equals(kid.getName()))
           {
               Element nameElem = kid.getChild(NAME_ELEM_NAME);
               if (nameElem == null)
               {
                   continue;
               }
               String nameElemName = nameElem.getText();
               // Exact name match normally; in the colon-prefix pass set by the retry below, a
               // prefix match on planName plus colon.
               if (searchForWatPlans ? nameElemName.startsWith(planName) :
                   planName.equals(nameElemName))
               {
                   Element terrainElem = kid.getChild(TERRAIN_ELEM_NAME);
                   if (terrainElem == null)
                   {
                       System.out.println("getOutputGridNumberForPlan:no Terrain element for " + planName);
                       // See if this is a IFS build and search for water plan
                       return getOutputGridNumberForPlan(planName, rasMapFile, doc, true);
                   }
                   System.out.println("getOutputGridNumberForPlan:found terrain layer for " + nameElemName);
                   String terrainLayerName = terrainElem.getText();

                   List layerKids = root.getChildren(LAYER_NAME_ELEM);
                   for (int l = 0; l < layerKids.size(); l++)
                   {
                       kid = (Element) layerKids.get(l);
                       String layerName = kid.getAttributeValue(NAME_ATTR);
                       if (terrainLayerName.equals(layerName))
                       {
                           List sourceElems = kid.getChildren(SOURCE_TYPE_ELEM_NAME);
                           if (sourceElems == null || sourceElems.size() == 0)
                           {
                               sourceElems = kid.getChildren(SOURCE_ELEM_NAME);
                           }
                           if (sourceElems == null || sourceElems.size() == 0)
                           {
                               System.out.println("getOutputGridNumberForPlan:failed to find Source element for " +
                                                  " layer " + terrainLayerName);
                               return 0;
                           }
                           System.out.println("getOutputGridNumberForPlan:found " +
                                              sourceElems.size() + " grids for " + planName);
                           // The count includes source elements whether or not they carry a
                           // Filename.
                           return sourceElems.size();
                       }
                   }
               }
           }
       }

       return 0;
    }

    /**
     * Command-line check: takes the map file and plan name, exits with status 1 when either is
     * missing, and prints one built Depth file name per line.
     */
    public static void main(String[] args)
    {
        if (args == null || args.length < 2)
        {
            System.out.println("USAGE:" + RasMapperOutputGridReader.class.getName() +
                               " rasmap_file plan_name");
            System.exit(1);
        }
        RasMapperOutputGridReader mapperOutput = new RasMapperOutputGridReader(
            args[0], args[1]);
        List<String> files = mapperOutput.getOutputFileList();
        for (int i = 0; i < files.size(); i++)
        {
            System.out.println("main:"+files.get(i));
        }
    }

}
