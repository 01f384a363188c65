/*
 * Static helpers that connect forecast model data locations to data exchange configurations. They
 * load or seed a forecast configuration document, find or create the file, model-plugin and
 * database data stores it needs, and add a mapping for each model data location that no existing
 * model-plugin destination covers yet. getForecastConfiguration drives the main path: it loads the
 * document, converts a base configuration when needed, then calls initializeBaseConfiguration,
 * which asks each run's plugins for data locations through getDataLocations and passes unmatched
 * ones to createMappedData. getSource and getDestination tell the sides of a mapping apart by data
 * store id, and the validity, store-usage and duplicate checks build on them. Other helpers
 * substitute tokens in version strings, read host, SID and port for a database store, and read or
 * write a mapping's ensemble text through its parent XML element.
 */
package hec2.rts.editors.modellinking;

import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.dataexchange.model.DxForecastUtil;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.DataExchangeConfigurationUtil;
import hec.dataexchange.services.data.DataExchangeSet;
import hec.dataexchange.services.data.DataStore;
import hec.dataexchange.services.data.DataStoreFile;
import hec.dataexchange.services.data.DataStoreNetwork;
import hec.dataexchange.services.data.DataStoreRef;
import hec.dataexchange.services.data.DataStoreoracle;
import hec.dataexchange.services.data.Icwms_timeseries;
import hec.dataexchange.services.data.Idss_timeseries;
import hec.dataexchange.services.data.MappedData;
import hec.dataexchange.services.data.Mapping;
import hec.dataexchange.services.data.MappingSet;
import hec.dataexchange.services.data.ModelPluginMappedData;
import hec.dataexchange.services.exception.DataExchangeException;
import hec.dataexchange.services.exception.DataExchangeRenameException;
import hec.dataexchange.services.exception.DataExchangeXmlException;
import hec.dataexchange.services.factories.DataExchangeConfigurationFactory;
import hec.dataexchange.services.factories.DataExchangeFactoryUtil;
import hec.dataexchange.services.factories.MappedDataFactory;
import hec.dataexchange.services.factories.MappingDataStoreFactoryUtil;
import hec.dataexchange.services.factories.MappingFactory;
import hec.db.CatalogDao;
import hec.db.DataAccessFactory;
import hec.db.DbConnectionException;
import hec.db.DbIoException;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeriesBase;
import hec.heclib.util.HecTime;
import hec.model.IForecast;

import hec2.model.DataLocation;
import hec2.model.DataLocationGroup;
import hec2.model.DataLocationType;
import hec2.model.DssDataLocation;
import hec2.model.GridDataLocation;
import hec2.plugin.editors.modellinking.MatchedProgramOrderItem;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.RtsModelLinkingManager;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.ui.ForecastTimeWindowPanel;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Parent;

import rma.util.RMAIO;

public class ModelDataLocationUtil {

    /**
     * Class-named logger used by getHostSidPort and getForecastConfiguration1. Other methods fetch
     * loggers named "ModelDataLocationUtil", or named after other classes, so log filtering must
     * cover those names too.
     */
    private final static Logger LOGGER = Logger.getLogger(ModelDataLocationUtil.class.getName());

    /**
     * Throwing here stops the class from being instantiated even through reflection; every member
     * is static.
     */
    private ModelDataLocationUtil() {
        throw new AssertionError("Utility class");
    }

    /**
     * Replaces every $ForecastRunKey and $ForecastRunName with the given values, skipping a value
     * that is null. It then replaces the first $CurrentTime, and the first $ForecastTime when
     * forecastTime is non-null; each is followed by a quoted SimpleDateFormat pattern. Example:
     * with runKey "A1", F_$ForecastRunKey_$CurrentTime"yyyyMMdd" becomes "F_A1_" followed by
     * today's date as eight digits, with the quoted pattern removed.
     */
    public static String versionSubstitution(String version, String runKey, String runName, Date forecastTime)
    {
        // fPart starts as version, so with a null runKey the later replacements still work on the
        // unchanged text.
        String fPart = version;
        if(runKey != null) {
            fPart = version.replace("$ForecastRunKey", runKey);
        }
        if (runName != null) {
            fPart = fPart.replace("$ForecastRunName", runName);
        }

        // Only the first $CurrentTime is handled. posB keeps the token's start so the prefix
        // before it survives the splice.
        int pos = fPart.indexOf("$CurrentTime",0);
        if (pos != -1) {
            int posB = pos;
            pos += "$CurrentTime".length();
            String fPartEnd = fPart.substring(pos);
            if (fPartEnd.startsWith("\"")){}
            // Drops the one character right after the token, which is the opening quote in input
            // such as $CurrentTime"yyyy". The pattern then runs up to the next double quote.
            fPartEnd = fPartEnd.substring(1);
            pos = fPartEnd.indexOf("\"");
            // When there is no closing quote, the token is left as it is.
            if (pos != -1) {
                String dateFormat = fPartEnd.substring(0, pos);
                int posE = pos;
                // An invalid pattern makes SimpleDateFormat throw IllegalArgumentException. The
                // exception is swallowed, so the text keeps the token and the pattern unchanged.
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
                    Date today = new Date();
                    String strToday = simpleDateFormat.format(today);
                    // Splices the prefix, the formatted time and whatever follows the closing
                    // quote; posE + 1 skips the quote itself.
                    fPart = fPart.substring(0, posB) + strToday + fPartEnd.substring(posE + 1);
                }
                catch (Exception e) {}
            }
        }
        // $ForecastTime is parsed the same way but formats the given forecast time instead of now.
        // With a null forecastTime the token stays in the result.
        if (forecastTime != null) {
            pos = fPart.indexOf("$ForecastTime",0);
            if (pos != -1) {
                int posB = pos;
                pos += "$ForecastTime".length();
                String fPartEnd = fPart.substring(pos);
                if (fPartEnd.startsWith("\"")){}
                fPartEnd = fPartEnd.substring(1);
                pos = fPartEnd.indexOf("\"");
                if (pos != -1) {
                    String dateFormat = fPartEnd.substring(0, pos);
                    int posE = pos;
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
                        String strToday = simpleDateFormat.format(forecastTime);
                        fPart = fPart.substring(0, posB) + strToday + fPartEnd.substring(posE + 1);
                    }
                    catch (Exception e) {}
                }
            }
        }
        return fPart;

    }
    /**
     * A "ts-mapping" accepts "cwms-timeseries", "dss-timeseries" or "model-plugin-timeseries"
     * data. A "grid-mapping" accepts the three matching grid kinds. Any other mapping type string
     * gives false, and matching is exact and case-sensitive.
     */
    public static boolean canAccept(String strMappingType, String strDataType) {
        if (strMappingType.equals("ts-mapping")) {
            if (strDataType.equals("cwms-timeseries") ||
                    strDataType.equals("dss-timeseries") ||
                    strDataType.equals("model-plugin-timeseries")
                ) {
                return true;
            }
        }
        else if (strMappingType.equals("grid-mapping")) {
            if (strDataType.equals("cwms-grids") ||
                    strDataType.equals("dss-grids") ||
                    strDataType.equals("model-plugin-grids")
                ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rewrites, in place, each DataStoreFile path in the configuration as a path relative to the
     * current project's directory. Stores with a null path are left alone, and a failure reading
     * the store map is logged, not thrown.
     */
    public static void convertFilePathRelative(DataExchangeConfiguration configuration) {
        String projPath = Project.getCurrentProject().getProjectDirectory();
        try {
            Map<String, DataStore> dataStoreMap = configuration.getDataStoreMap();
            for (DataStore dataStore : dataStoreMap.values()) {
                if(dataStore instanceof DataStoreFile) {
                    DataStoreFile dataStoreFile = (DataStoreFile)dataStore;
                    String filePath = dataStoreFile.getDssFilePath();
                    if (filePath != null) {
                        String relPath = RMAIO.getRelativePath(projPath,filePath);
                        dataStoreFile.setDssFilePath(relPath);
                    }
                }
            }
        }
        catch (DataExchangeXmlException e) {
            Logger logger = Logger.getLogger("ModelDataLocationUtil");
            logger.log(Level.SEVERE,"convertFilePathRelative: Failed to find datastores.",e);
        }
    }
    /**
     * Looks for the DataStoreFile whose stored path equals the DSS file of the location's
     * downstream DssDataLocation. When none matches, it creates one, so the caller gets a store
     * back either way.
     */
    public static DataStoreFile getFileDataStore(DataExchangeConfiguration configuration, DataLocation dataLocation) {
        DataStoreFile fileDataStore = null;
        try {
            Map<String, DataStore> dataStoreMap = configuration.getDataStoreMap();
            for (DataStore dataStore : dataStoreMap.values()) {
                if(dataStore instanceof DataStoreFile) {
                    DataStoreFile dataStoreFile = (DataStoreFile)dataStore;
                    String filePath = dataStoreFile.getDssFilePath();
                    DataLocation dataLocationDS = dataLocation.getDownStreamLocation();
                    // locPath stays "" when there is no downstream DSS location. That case then
                    // matches a store whose path is "", such as the "Unassigned" store this method
                    // creates below.
                    String locPath = "";
                    if (dataLocationDS != null) {
                        if(dataLocationDS instanceof DssDataLocation) {
                            locPath = ((DssDataLocation)dataLocationDS).get_dssFile();
                        }
                    }
                    if(locPath.equals(filePath)) {
                        fileDataStore = dataStoreFile;
                        break;
                    }
                }
            }
        }
        catch (DataExchangeXmlException e) {
            Logger logger = Logger.getLogger("ModelDataLocationUtil");
            logger.log(Level.SEVERE,"Failed to find datastores.",e);
        }
        if (fileDataStore == null) {
            // A new store is named after the DSS file name without its extension, or "Unassigned"
            // when there is no downstream location.
            DssDataLocation dssLocation = (DssDataLocation)dataLocation.getDownStreamLocation();
            String strBase = "Unassigned";
            if (dssLocation != null) {
                strBase = RMAIO.getFileNameNoExtension(dssLocation.get_dssFile());
            }

            fileDataStore = (DataStoreFile)DataExchangeConfigurationUtil.createNewDataStore(configuration, "dssfile",strBase);
            if (dssLocation != null) {
                String strFullFileName = dssLocation.get_dssFile();
                String strProject =Project.getCurrentProject().getProjectDirectory();
                // A new store keeps its path relative to the current project's directory. With no
                // downstream location, the path is set to "".
                String strFileName = RMAIO.getRelativePath(strProject,strFullFileName,false,false);
                fileDataStore.setDssFilePath(strFileName);
            }
            else {
                fileDataStore.setDssFilePath("");
            }

        }

        return fileDataStore;
    }

    /**
     * A mapping is valid when its source side names both a location and a record; the record is
     * the data id in both cases below. For DSS time series, the location is the URL of the
     * referenced data store; for CWMS time series, it is the data store id. Any other source type,
     * or a null source from getSource, leaves both strings empty and gives false.
     */
    public static boolean isValid(DataExchangeConfiguration configuration, Mapping mapping) {
        MappedData srcData = getSource(mapping);
        String locationId = "";
        String record = "";
        if (srcData instanceof Idss_timeseries) {
            Idss_timeseries timeSeriesData = (Idss_timeseries) srcData;
            String dataStoreId = timeSeriesData.getDataStoreId();
            String strName = "";
            try {
                // A failed store lookup is logged and leaves strName empty, so the mapping counts
                // as invalid.
                DataStore dataStore = configuration.getDataStore(dataStoreId);
                strName = dataStore.getUrl();
            }
            catch (DataExchangeXmlException ex) {
                Logger logger = Logger.getLogger("ModelDataLocationUtil.isValid");
                logger.log(Level.SEVERE,"Could not find datastore for " + dataStoreId,ex);
            }
            locationId = strName;
            record = srcData.getDataId();
        }
        else if (srcData instanceof Icwms_timeseries) {
            Icwms_timeseries timeSeriesData = (Icwms_timeseries) srcData;
            locationId = timeSeriesData.getDataStoreId();
            record = srcData.getDataId();
        }

        return !(locationId.isEmpty() || record.isEmpty());
    }
    /**
     * Reports whether the first DataStoreoracle in the store map is referenced as side A or side B
     * of any data exchange set. With bSelected true, a set only counts if at least one of its
     * mappings passes isValid and is marked for exchange. With bSelected false, every set counts,
     * empty or not. No such store, or a failure reading the map, gives false.
     */
    public static boolean isOracleDataStoreUsed(DataExchangeConfiguration configuration, boolean bSelected) {
        DataStoreoracle dataStoreOracle = null;
        try {
            Map<String, DataStore> dataStoreMap = configuration.getDataStoreMap();
            for (DataStore dataStore : dataStoreMap.values()) {
                if(dataStore instanceof DataStoreoracle) {
                    dataStoreOracle = (DataStoreoracle)dataStore;
                    break;
                }
            }
        }
        catch (DataExchangeXmlException e) {
            Logger logger = Logger.getLogger("ModelDataLocationUtil");
            logger.log(Level.WARNING,"Could not get data store list.",e);
        }
        if (dataStoreOracle == null) {
            return false;
        }
        List<DataExchangeSet> dataExchangeSetList = configuration.getDataExchangeSetList();
        for (DataExchangeSet dataExchangeSet : dataExchangeSetList) {
            // bFound is reset for each set, so one set's valid mappings never make another set
            // count.
            boolean bFound = false;
            if (bSelected) {
                MappingSet mappingSet = dataExchangeSet.getMappingSet();
                for (int i = 0; i < mappingSet.size(); i++) {
                    Mapping mapping = mappingSet.get(i);
                    if (ModelDataLocationUtil.isValid(configuration, mapping) && mapping.isExchangeData()) {
                        bFound = true;
                    }

                }
            }
            // When bSelected is true, sets whose mappings are all invalid or not exchanged are
            // skipped.
            if (bFound || !bSelected) {
                // there are records in the set.
                DataStoreRef dataStoreRefA = dataExchangeSet.getDataStoreRefA();
                DataStoreRef dataStoreRefB = dataExchangeSet.getDataStoreRefB();
                // Store ids are compared as strings; a set counts if either of its sides
                // references the store.
                if (dataStoreRefA.getId().equals(dataStoreOracle.getId())) {
                    return true;
                }
                if (dataStoreRefB.getId().equals(dataStoreOracle.getId())) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Applies the same test as isOracleDataStoreUsed to the first DataStoreNetwork in the store
     * map.
     */
    public  static boolean isNetworkDataStoreUsed(DataExchangeConfiguration configuration, boolean bSelected) {
        DataStoreNetwork dataStoreNetwork = null;
        try {
            Map<String, DataStore> dataStoreMap = configuration.getDataStoreMap();
            for (DataStore dataStore : dataStoreMap.values()) {
                if(dataStore instanceof DataStoreNetwork) {
                    dataStoreNetwork = (DataStoreNetwork)dataStore;
                    break;
                }
            }
        }
        catch (DataExchangeXmlException e) {
            Logger logger = Logger.getLogger("ModelDataLocationUtil");
            logger.log(Level.WARNING,"Could not get data store list.",e);
        }
        if (dataStoreNetwork == null) {
            return false;
        }
        List<DataExchangeSet> dataExchangeSetList = configuration.getDataExchangeSetList();
        for (DataExchangeSet dataExchangeSet : dataExchangeSetList) {
            boolean bFound = false;
            if (bSelected) {
                MappingSet mappingSet = dataExchangeSet.getMappingSet();
                for (int i = 0; i < mappingSet.size(); i++) {
                    Mapping mapping = mappingSet.get(i);
                    if (ModelDataLocationUtil.isValid(configuration, mapping) && mapping.isExchangeData()) {
                        bFound = true;
                    }

                }
            }
            if (bFound || !bSelected) {
                // there are records in the set.
                DataStoreRef dataStoreRefA = dataExchangeSet.getDataStoreRefA();
                DataStoreRef dataStoreRefB = dataExchangeSet.getDataStoreRefB();
                if (dataStoreRefA.getId().equals(dataStoreNetwork.getId())) {
                    return true;
                }
                if (dataStoreRefB.getId().equals(dataStoreNetwork.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Collects the DataStoreNetwork stores referenced by data exchange sets. The search loop
     * breaks after the first network store, so the candidate list holds at most one entry. That
     * store is added once for each set that references it, so it can repeat in the result.
     */
    public static List<DataStoreNetwork> getNetworkDataStoresUsed(DataExchangeConfiguration configuration, boolean bSelected) {
        List<DataStoreNetwork> dataStoreNetworkList = new ArrayList();
        try {
            Map<String, DataStore> dataStoreMap = configuration.getDataStoreMap();
            for (DataStore dataStore : dataStoreMap.values()) {
                if(dataStore instanceof DataStoreNetwork) {
                    dataStoreNetworkList.add((DataStoreNetwork)dataStore);
                    break;
                }
            }
        }
        catch (DataExchangeXmlException e) {
            Logger logger = Logger.getLogger("ModelDataLocationUtil");
            logger.log(Level.WARNING,"Could not get data store list.",e);
        }
        // With no network store nothing can be in use, so the empty list is returned as is.
        if (dataStoreNetworkList.isEmpty()) {
            return dataStoreNetworkList;
        }
        List<DataExchangeSet> dataExchangeSetList = configuration.getDataExchangeSetList(); 
        List<DataStoreNetwork> usedList = new ArrayList();
        for (DataExchangeSet dataExchangeSet : dataExchangeSetList) {
            boolean bFound = false;
            if (bSelected) {
                MappingSet mappingSet = dataExchangeSet.getMappingSet();
                for (int i = 0; i < mappingSet.size(); i++) {
                    mappingSet.get(i);
                    // Any mapping at all sets bFound; the mapping itself is not inspected and
                    // isValid is not applied here.
                    bFound = true;
                }
            }
            if (bFound || !bSelected) {
                DataStoreRef dataStoreRefA = dataExchangeSet.getDataStoreRefA();
                DataStoreRef dataStoreRefB = dataExchangeSet.getDataStoreRefB();
                String strDataStoreA = dataStoreRefA.getId();
                String  strDataStoreB = dataStoreRefB.getId();

                for (DataStoreNetwork dataStoreNetwork : dataStoreNetworkList){
                    if (dataStoreNetwork.getId().equals(strDataStoreA) || dataStoreNetwork.getId().equals(strDataStoreB)) {
                        usedList.add(dataStoreNetwork);
                    }
                }
            }
        }

        return usedList;
    }
    /**
     * Returns the first DataStoreoracle in the store map. When there is none, it creates a store
     * of type "oracle" based on the name "Oracle", so later calls find that same store.
     */
    public static DataStoreoracle getOracleDataStore(DataExchangeConfiguration configuration) {

        DataStoreoracle dataStoreOracle = null;
        try {
            Map<String, DataStore> dataStoreMap = configuration.getDataStoreMap();
            for (DataStore dataStore : dataStoreMap.values()) {
                if(dataStore instanceof DataStoreoracle) {
                    dataStoreOracle = (DataStoreoracle)dataStore;
                    break;
                }
            }
        }
        catch (DataExchangeXmlException e) {
            Logger logger = Logger.getLogger("ModelDataLocationUtil");
            logger.log(Level.WARNING,"Could not get data store list.",e);
        }
        if (dataStoreOracle == null) {
            dataStoreOracle= (DataStoreoracle)DataExchangeConfigurationUtil.createNewDataStore(configuration, "oracle","Oracle");
        }
        return dataStoreOracle;
    }
    /**
     * Fills hostAndSid[0] and hostAndSid[1] from the session's server host and service name.
     * Arrays shorter than two are left untouched and no query runs. A result with no row leaves
     * next() false, and getString then throws SQLException, which the caller catches.
     */
    private static void getHostSid(Connection connection, String[] hostAndSid) throws SQLException {
        // Reads the database server host and service name.
        if (hostAndSid.length > 1) {
            try (PreparedStatement preparedStatement = connection.prepareStatement(
                    "select sys_context('USERENV','SERVER_HOST'), sys_context('USERENV','SERVICE_NAME') from dual");
                    ResultSet resultSet = preparedStatement.executeQuery();) {
                resultSet.next();
                hostAndSid[0] = resultSet.getString(1);
                hostAndSid[1] = resultSet.getString(2);
            }
        }
    }

    /**
     * Points the configuration's DataStoreoracle, found or created by getOracleDataStore, at the
     * host, SID and port of the database behind dataAccessFactory. Lookup failures inside
     * getHostSidPort are logged and leave an empty host or SID, or the fallback port. Only a
     * failed connect escapes, as DbConnectionException. The return value is true on every path
     * that returns normally.
     */
    public static boolean updateOracleDataStore(DataExchangeConfiguration configuration, DataAccessFactory dataAccessFactory) throws DbConnectionException {

        DataStoreoracle dataStoreOracle = getOracleDataStore(configuration);

        // Both slots start as "", so a failed lookup stores empty strings rather than null.
        String hostAndSID[] = {"", ""};
        int port = getHostSidPort(dataAccessFactory, hostAndSID);

        dataStoreOracle.setHost(hostAndSID[0]);
        dataStoreOracle.setSid(hostAndSID[1]);
        dataStoreOracle.setPort(port);

        return true;

    }

    /**
     * Keeps the strings that are neither null nor empty, in their original order. This drops the
     * empty pieces String.split leaves for leading or doubled separators. Example:
     * "//dbhost:1600/svc" splits to "", "", "dbhost", "1600", "svc" and comes back as three items.
     */
    private static List<String> getNonEmpty(String[] strArray) {
        List<String> strList = new ArrayList<String>();

        for (String str: strArray) {
            if(str != null && !str.isEmpty()) {
                strList.add(str);
            }
        }
        return strList;
    }
    /**
     * Fills hostAndSID and returns the port, trying the session query in getHostSid first and then
     * the catalog DAO's URL. The URL is split on ':' and '/', empty pieces are dropped, and the
     * rest is read as host, port and SID. Host and SID from the URL are used only when the query
     * failed, while the port always comes from the URL. Example: URL "dbhost:1600/svc" gives port
     * 1600, and after a failed query it also gives host "dbhost" and SID "svc".
     */
    private static int getHostSidPort(DataAccessFactory dataAccessFactory, String[] hostAndSID) throws DbConnectionException{
        boolean hostRetrieved =false;
        String strUrl = "";
        // 1521 is kept when the URL has fewer than two pieces or its second piece is not a number.
        int port = 1521;
        // Connecting first lets getPooledConnection work on a factory that was not yet connected.
        // A failed connect is thrown to the caller.
        if(!dataAccessFactory.isConnected()) {
            dataAccessFactory.connect();
        }
        try  {
            // The connection is closed by try-with-resources. hostRetrieved is set only after
            // getHostSid returns without error.
            try (Connection connection = dataAccessFactory.getPooledConnection()) {
                getHostSid(connection, hostAndSID);
                hostRetrieved = true;
            }
        }
        catch(DbConnectionException | SQLException e){
            LOGGER.log(Level.SEVERE, "Failed to get host and SID from database.", e);
        }
        try {
            try (CatalogDao tsDao = dataAccessFactory.getDao(CatalogDao.class, dataAccessFactory.getPooledConnection());) {
                strUrl = tsDao.getUrl();
                String strUrls[] = strUrl.split("[:/]");
                List<String> strList = getNonEmpty(strUrls);
                // The URL's host and SID are fallbacks and never overwrite values the query
                // already produced.
                if (!strList.isEmpty() && !hostRetrieved) {
                    hostAndSID[0] = strList.get(0);
                }
                if (strList.size() > 2 && !hostRetrieved) {
                    hostAndSID[1] = strList.get(2);
                }
                if (strList.size() > 1) {
                    // A non-numeric second piece throws NumberFormatException here, after host and
                    // SID may already have been set from the URL.
                    port = Integer.parseInt(strList.get(1));
                }
            }
        }
        catch (DbIoException e) {
            LOGGER.log(Level.SEVERE, "getDAO failed.", e);
        }
        catch (NumberFormatException e) {
            LOGGER.log(Level.WARNING, "Could not parse oracle db connection port from {0}.", new Object[]{strUrl});
        }
        return port;
    }
    /**
     * Builds "host:port:SID" from getHostSidPort, for example "dbhost:1600:svc". Failed lookups
     * leave the host or SID part empty, as in ":1521:".
     */
    public static String getStdUrl(DataAccessFactory dataAccessFactory) throws DbConnectionException {
        String hostAndSID[] = {"", ""};
        int port = getHostSidPort(dataAccessFactory, hostAndSID);
        return hostAndSID[0] + ":" + Integer.toString(port)  + ":" + hostAndSID[1];
    }
    /**
     * Returns the parsed XML at filePath, or null when the file is empty or unreadable. Missing
     * parent directories and a missing file are created first, so a new path ends as an empty file
     * and a null result, which callers treat as having no configuration yet. A failure to create
     * the file is logged and the method carries on.
     */
    public static Document createOrLoadDataExchangeConfigurationDocument(String filePath) {
        Document doc = null;
        RmaFile file = new RmaFile(filePath);

        // Create the file's parent directory if it doesn't exist.
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                Logger logger = Logger.getLogger(ModelDataLocationUtil.class.getName());
                logger.log(Level.SEVERE, "Error creating forecase extract configuration file", e);
            }

        }

        // A freshly created zero-length file is not parsed, so the XML loader is never given an
        // empty file.
        if (file.canRead() && (file.length() > 0)) {
            doc = XMLUtilities.loadDocument(file);
        }
        return doc;

    }

    /**
     * Loads the forecast's data exchange configuration from forecastConfigurationFilePath. If that
     * document is missing or has no root, it builds one from the base configuration file,
     * converted for this forecast's name and DSS file. If that also fails, it starts from a new
     * blank configuration. In every case initializeBaseConfiguration then adds mappings for the
     * forecast's data locations in the given direction. The configuration is not saved here; only
     * an empty file may be created.
     */
    public static DataExchangeConfiguration getForecastConfiguration(
            String forecastConfigurationFilePath,
            String baseConfigurationFilePath,
            Forecast forecast, int direction) {
        DataExchangeConfiguration forecastConfiguration = null;
        DataExchangeFactoryUtil<DataExchangeConfiguration, DataExchangeConfigurationFactory> factoryUtil = new DataExchangeFactoryUtil<>(DataExchangeConfiguration.class, DataExchangeConfigurationFactory.class);
        // The factory utility uses this path to pick the configuration factory, both when building
        // from an element and when making a blank instance.
        String lookupPath = "dataexchange/configuration/dataexchange-configuration";
        String forecastName = forecast.getName();
        // The forecast DSS file name is resolved to an absolute path before conversion.
        String forecastDssFilePath = forecast.getAbsoluteForecastPath(forecast.getForecastDSSFilename());


        // Load or Create forecast configuration document
        Document forecastDocument = createOrLoadDataExchangeConfigurationDocument(forecastConfigurationFilePath);

        if ((forecastDocument != null) && (forecastDocument.hasRootElement())) {
            Element element = forecastDocument.getRootElement();
            forecastConfiguration = factoryUtil.buildInstanceByPath(lookupPath, element);
        }
        else {
            // Seed configuration
            Document baseDocument = ModelDataLocationUtil.createOrLoadDataExchangeConfigurationDocument(baseConfigurationFilePath);
            // baseDocument is null when the base file is missing, empty or unreadable.
            // forecastConfiguration then stays null, which sends control to the
            // blank-configuration fallback.
            if (baseDocument != null) {
                Element element = baseDocument.getRootElement();
                DataExchangeConfiguration baseConfiguration = factoryUtil.buildInstanceByPath(lookupPath, element);
                try {
                    forecastConfiguration = DxForecastUtil.convertBaseToForecast(baseConfiguration, forecastName, forecastDssFilePath);
                }
                catch (DataExchangeRenameException e) {
                    // A failed conversion also falls through to the blank configuration below.
                    forecastConfiguration = null;
                    Logger logger = Logger.getLogger(ForecastTimeWindowPanel.class.getName());
                    logger.log(Level.WARNING,"Error converting base extract configuration to forecast", e);
                }
                catch (DataExchangeXmlException e) {
                    forecastConfiguration = null;
                    Logger logger = Logger.getLogger(ForecastTimeWindowPanel.class.getName());
                    logger.log(Level.WARNING,"Error converting base extract configuration to forecast", e);
                }
            }
        }

        // Fallback: a new instance gets base initialisation and forecast conversion. The value
        // returned by convertBaseToForecast is not assigned, so forecastConfiguration stays the
        // new instance. Initialisation errors are logged, and the configuration is still used
        // afterwards.
        if (forecastConfiguration == null) {
            forecastConfiguration = factoryUtil.newInstanceByPath(lookupPath);
            try {
                DxForecastUtil.initializeBaseConfiguration(forecastConfiguration);
                DxForecastUtil.convertBaseToForecast(forecastConfiguration, forecastName, forecastDssFilePath);
            }
            catch (DataExchangeException e) {
                Logger logger = Logger.getLogger(ModelDataLocationUtil.class.getName());
                logger.log(Level.SEVERE, "Unable to initialize forecast extract base data exchange condition", e);
            }
        }

        // Runs for loaded, seeded and blank configurations alike, so every path ends with mappings
        // for the forecast's current data locations.
        initializeBaseConfiguration( forecast, forecastConfiguration, direction);

        return forecastConfiguration;
    }
    /**
     * Follows the same load, seed and fallback sequence as getForecastConfiguration, with two
     * differences. A configuration seeded from the base file is saved to
     * forecastConfigurationFilePath right away, so the next call loads it instead of converting
     * again. The final step is initializeBaseConfiguration1, which only gathers the existing
     * model-plugin destinations instead of creating mapped data.
     */
    public static DataExchangeConfiguration getForecastConfiguration1(
            String forecastConfigurationFilePath,
            String baseConfigurationFilePath,
            Forecast forecast, int direction) {
        DataExchangeConfiguration forecastConfiguration = null;
        DataExchangeFactoryUtil<DataExchangeConfiguration, DataExchangeConfigurationFactory> factoryUtil = new DataExchangeFactoryUtil<>(DataExchangeConfiguration.class, DataExchangeConfigurationFactory.class);
        String lookupPath = "dataexchange/configuration/dataexchange-configuration";
        String forecastName = forecast.getName();
        String forecastDssFilePath = forecast.getAbsoluteForecastPath(forecast.getForecastDSSFilename());


        // Load or Create forecast configuration document
        Document forecastDocument = createOrLoadDataExchangeConfigurationDocument(forecastConfigurationFilePath);

        if ((forecastDocument != null) && (forecastDocument.hasRootElement())) {
                Element element = forecastDocument.getRootElement();
                forecastConfiguration =  (DataExchangeConfiguration)factoryUtil.buildInstanceByPath(lookupPath, element);
        }
        else {
            // Seed configuration
            Document baseDocument = createOrLoadDataExchangeConfigurationDocument(baseConfigurationFilePath);
            if (baseDocument != null) {
                Element element = baseDocument.getRootElement();
                DataExchangeConfiguration baseConfiguration =  (DataExchangeConfiguration)factoryUtil.buildInstanceByPath(lookupPath, element);
                try {
                    forecastConfiguration = DxForecastUtil.convertBaseToForecast(baseConfiguration, forecastName, forecastDssFilePath);
                    // Save the converted configuration to disk
                    if((forecastConfiguration != null) && (forecastConfiguration.getElement() != null)) {
                        if(forecastConfiguration.getElement().getDocument() != null) {
                            XMLUtilities.saveDocument( forecastConfiguration.getElement().getDocument(), new RmaFile(forecastConfigurationFilePath));
                        }
                    }

                }
                catch (DataExchangeRenameException | DataExchangeXmlException e) {
                    forecastConfiguration = null;
                    LOGGER.log(Level.WARNING,"Error converting base extract configuration to forecast", e);
                }
            }
        }

        if (forecastConfiguration == null) {
            forecastConfiguration = (DataExchangeConfiguration)factoryUtil.newInstanceByPath(lookupPath);
            try {
                DxForecastUtil.initializeBaseConfiguration(forecastConfiguration);
                DxForecastUtil.convertBaseToForecast(forecastConfiguration, forecastName, forecastDssFilePath);
            }
            catch (DataExchangeException e) {
                LOGGER.log(Level.SEVERE, "Unable to initialize forecast extract base data exchange condition", e);
            }
        }

        initializeBaseConfiguration1( forecast, forecastConfiguration, direction);

        return forecastConfiguration;
    }

    /**
     * Returns the DSS path for the plugin, alternative, location and parameter named by the first
     * entry of each list that modelPlugin reports. dataLocationMap acts as a cache keyed by
     * program, alternative, location name and parameter. On a miss, it computes the data locations
     * of each matching alternative of the run, adds any path not yet cached, and looks up again. A
     * final miss gives null if any lookup reached a parameter map lacking the key, and "" if both
     * lookups stopped earlier.
     */
    public static String getModelDataLocations(Map dataLocationMap, ForecastRun run, ModelPluginMappedData modelPlugin, int direction) {
        String path = "";
        // The raw map is viewed through the nested type without a check. dataLocationMap is
        // changed in place, so later calls with the same map reuse what this call adds.
        Map<String, Map<String, Map<String, Map<String, String>>>> modelDataLocation = dataLocationMap;
        List<String> parameterList = new ArrayList<>();
        List<String> pluginList = new ArrayList<>();
        List<String> locationList = new ArrayList<>();
        List<String> alternativeList = new ArrayList<>();
        // modelPlugin fills the four lists; only index 0 of each is used as a key.
        modelPlugin.getDataLocations(pluginList, alternativeList, locationList, parameterList);

        if (!pluginList.isEmpty()) {
            Map<String, Map<String, Map<String, String>>> altMap = modelDataLocation.get(pluginList.get(0));
            if (altMap != null && !alternativeList.isEmpty()) {
                Map<String, Map<String, String>> locationMap = altMap.get(alternativeList.get(0));
                if (locationMap != null && !locationList.isEmpty()) {
                    Map<String, String> pathMap = locationMap.get(locationList.get(0));
                    if (pathMap != null && !parameterList.isEmpty()) {
                        path = pathMap.get(parameterList.get(0));
                        if (path != null) {
                            return path;
                        }
                    }
                }
            }
        }

        // Cache miss: only alternatives of the run whose name appears in the reported alternative
        // list are computed.
        List<ModelAlternative> modelAlternativeList = run.getModelAlternatives();
        for (ModelAlternative modelAlternative : modelAlternativeList) {
            if (modelAlternative != null) {
                if (alternativeList.contains(modelAlternative.getName())) {
                    // Compute options are cleared first, and getDataLocations receives a null
                    // forecast so it sets none. The alternative therefore carries no compute
                    // options when the plugin is asked.
                    modelAlternative.setComputeOptions(null);
                    MatchedProgramOrderItem mpoi = new MatchedProgramOrderItem(run.getProgramOrderItemFor(modelAlternative), modelAlternative);

                    // With direction 0, getInputDataLocations returns the inputs of every
                    // alternative in the run, not just this one, so the cache can also gain
                    // entries for other alternatives.
                    List<DataLocation> dataLocations = getDataLocations(null, run, mpoi, direction);
                    for (DataLocation dataLocation : dataLocations) {
                        // Locations without an alternative are attributed to the one being
                        // processed before being filed under its program and name.
                        if (dataLocation.getModelAlternative() == null) {
                            dataLocation.setModelAlternative(modelAlternative);
                        }
                        String program = dataLocation.getModelAlternative().getProgram();
                        Map<String, Map<String, Map<String, String>>> altMap = modelDataLocation.get(program);
                        if (altMap == null) {
                            altMap = new HashMap<>();
                            modelDataLocation.put(program, altMap);
                        }
                        Map<String, Map<String, String>> locMap = altMap.get(dataLocation.getModelAlternative().getName());
                        if (locMap == null) {
                            locMap = new HashMap<>();
                            altMap.put(dataLocation.getModelAlternative().getName(), locMap);
                        }
                        Map<String, String> parameterMap = locMap.get(dataLocation.getName());
                        if (parameterMap == null) {
                            parameterMap = new HashMap<>();
                            locMap.put(dataLocation.getName(), parameterMap);
                        }
                        String dssPath = parameterMap.get(dataLocation.getParameter());
                        // An existing cached path is never overwritten; the first location with a
                        // given key wins.
                        if (dssPath == null) {
                            parameterMap.put(dataLocation.getParameter(), dataLocation.getDssPath());
                        }
                    }
                }
            }
        }
        // Second lookup, against the now-filled cache, using the same first-entry keys.
        if (!pluginList.isEmpty()) {
            Map<String, Map<String, Map<String, String>>> altMap = modelDataLocation.get(pluginList.get(0));
            if (altMap != null) {
                Map<String, Map<String, String>> locationMap = altMap.get(alternativeList.get(0));
                if (locationMap != null) {
                    Map<String, String> pathMap = locationMap.get(locationList.get(0));
                    if (pathMap != null) {
                        path = pathMap.get(parameterList.get(0));
                        if (path != null) {
                            return path;
                        }
                    }
                }
            }
        }
        return path;
    }
    /**
     * Pairs each ModelPluginMappedData with the data location it refers to. Entries are grouped by
     * forecast run, found by name from getRunId, and by model alternative, found by name. Each
     * group's alternative is asked once for its data locations in the given direction, and an
     * entry matches the first location with the same location name and parameter. Entries whose
     * run or alternative cannot be found, or that match no location, are absent from the result.
     */
    public static Map<ModelPluginMappedData, DataLocation> getModelDataLocations(IForecast forecast, List<ModelPluginMappedData> modelDataList, int direction) {
        Map<ModelPluginMappedData, DataLocation> modelDataLocation = new HashMap<>();

        Map<ForecastRun, Map<ModelAlternative, List<ModelPluginMappedData>>> forecastRunMap = new HashMap<>();

        List<ForecastRun> forecastRuns = forecast.getForecastRuns();
        // Runs are indexed by name; two runs with the same name leave only the later one in the
        // index.
        Map<String, ForecastRun> forecastRunIdMap = new HashMap<>();
        for (ForecastRun forecastRun : forecastRuns) {
            forecastRunIdMap.put(forecastRun.getName(), forecastRun);
        }
        for (ModelPluginMappedData modelData : modelDataList) {
            String runId = modelData.getRunId();
            // Without a run id, the entry is used only if its first list holds exactly one value,
            // which is then taken as the run name. Otherwise the entry is skipped.
            if (runId == null) {
                List<String> parameterList = new ArrayList<>();
                List<String> pluginList = new ArrayList<>();
                List<String> locationList = new ArrayList<>();
                List<String> alternativeList = new ArrayList<>();
                modelData.getDataLocations(pluginList, alternativeList, locationList, parameterList);
                if (pluginList.size() == 1) {
                    runId = pluginList.get(0);
                }
                else {
                    continue;
                }
            }
            ForecastRun forecastRun = forecastRunIdMap.get(runId);
            if (forecastRun == null) {
                continue;
            }
            Map<ModelAlternative, List<ModelPluginMappedData>> modelAltMap = forecastRunMap.get(forecastRun);
            if (modelAltMap == null) {
                modelAltMap = new HashMap<>();
                forecastRunMap.put(forecastRun, modelAltMap);
            }
            List<ModelAlternative> modelAlternativeList = forecastRun.getModelAlternatives();
            String strModelAlt = modelData.getModelAlternativeId();
            // Every alternative whose name equals the entry's alternative id receives the entry,
            // so duplicates in the run's list put it in more than one group.
            for (ModelAlternative modelAlt : modelAlternativeList) {
                if (strModelAlt.equals(modelAlt.getName())) {
                    List<ModelPluginMappedData> mappedDataList = modelAltMap.get(modelAlt);
                    if (mappedDataList == null) {
                        mappedDataList = new ArrayList<>();
                        modelAltMap.put(modelAlt, mappedDataList);
                    }
                    mappedDataList.add(modelData);
                }
            }
        }
        for (ForecastRun forecastRun : forecastRunMap.keySet()) {
            Map<ModelAlternative, List<ModelPluginMappedData>> modelAltMap = forecastRunMap.get(forecastRun);
            for (ModelAlternative modelAlternative : modelAltMap.keySet()) {
                MatchedProgramOrderItem mpoi = new MatchedProgramOrderItem(forecastRun.getProgramOrderItemFor(modelAlternative), modelAlternative);
                // Grouping first means the plugin is queried once per run and alternative, not
                // once per entry.
                List<DataLocation> dataLocations = getDataLocations(forecast, forecastRun, mpoi, direction);
                if (dataLocations == null) {
                    continue;
                }

                List<ModelPluginMappedData> modelList = modelAltMap.get(modelAlternative);
                for (ModelPluginMappedData modelData : modelList) {
                    for (DataLocation dataLocation : dataLocations) {
                            String locationName = dataLocation.getName();
                            String locationId = modelData.getLocationId();
                            String parameterId = modelData.getParameterId();
                            String parameter = dataLocation.getParameter();
                            // Location name and parameter must both match exactly; the break keeps
                            // the first matching location.
                            if (modelData.getLocationId().equals(dataLocation.getName()) &&
                                    modelData.getParameterId().equals(dataLocation.getParameter())) {
                                modelDataLocation.put(modelData, dataLocation);
                                break;
                            }
                    }
                }
            }
        }
        return modelDataLocation;
    }

    /**
     * For each non-null alternative of the run, gathers the data locations the project's
     * "ModelLinkingManager" reports for the run's name; this serves direction 0.
     */
    private static List<DataLocation> getInputDataLocations(ForecastRun forecastRun) {
        RtsModelLinkingManager mlm = (RtsModelLinkingManager)Project.getCurrentProject().getManager("ModelLinkingManager",RtsModelLinkingManager.class);
        List<DataLocation> retVal = new ArrayList<>();
        List<ModelAlternative> modelAltList = forecastRun.getModelAlternatives();
        for (int i = 0; i < modelAltList.size(); i++) {
            if (modelAltList.get(i) != null) {
                retVal.addAll(mlm.getDataLocationsFor(forecastRun._name, modelAltList.get(i)));
            }
        }
        return retVal;
    }

    /**
     * Returns the data locations for one program order item's alternative. Direction 0 returns the
     * run's input locations instead, covering all its alternatives. Any other direction asks the
     * RtsPlugin registered under the program order item's name. The result is an empty list when
     * there is no such plugin or it returns null.
     */
    private static List<DataLocation> getDataLocations(IForecast forecast, ForecastRun forecastRun, MatchedProgramOrderItem mpoi, int direction) {
        // direction 0 asks for the input data locations
        if (direction == 0) {
            return getInputDataLocations(forecastRun);
        }
        List<DataLocation> retval = new ArrayList<>();
        RtsPlugin plugin = (RtsPlugin)RtsPluginManager.getPlugin(mpoi.poi.getName());
        if (plugin != null) {
            // When a forecast is given, the alternative's compute options are set from it before
            // the plugin is asked. The plugin then sees the forecast's name, directory, DSS file
            // and time window, plus this run's F part for the alternative.
            if (forecast != null) {
                ComputeOptions co = new ComputeOptions();
                co.setSimulationName(forecast.getName());
                co.setRunDirectory(forecast.getForecastDirectory());
                co.setDssFilename(forecast.getForecastDSSFilename());
                co.setRunTimeWindow(forecast.getRunTimeWindow());
                co.setFpart(forecastRun.getFPart(mpoi.mAlt));
                mpoi.mAlt.setComputeOptions(co);
            }
            List<DataLocation> locations = plugin.getDataLocations(mpoi.mAlt, direction);
            if (locations != null) {
                List<DataLocation> dataLocationList = new ArrayList<>();
                for (DataLocation dataLocation : locations) {
                    // A grid location of type GRID with a positive time step gets the E part of
                    // its DSS path set to the D-part time plus getTimeStepInMinutes(). This
                    // changes the location object the plugin returned.
                    if (dataLocation instanceof GridDataLocation) {
                        GridDataLocation gridDataLocation = (GridDataLocation) dataLocation;
                        int timeSteps = gridDataLocation.getTimeStepInMinutes();
                        DataLocationType gridType = gridDataLocation.getType();
                        if (gridType == DataLocationType.GRID) {
                            if (timeSteps > 0) {
                                String dssPath = gridDataLocation.getDssPath();
                                DSSPathname pathName = new DSSPathname(dssPath);
                                String dPart = pathName.getDPart();
                                if (!dPart.isEmpty()) {
                                    HecTime timeD = new HecTime(dPart);
                                    timeD.add(timeSteps);
                                    // The formatted time has its colons removed and each ", "
                                    // turned into ":"; for example "ab, c:d" becomes "ab:cd".
                                    String eTime = timeD.toString(104);
                                    eTime = eTime.replaceAll(":", "").replaceAll(", ", ":");
                                    pathName.setEPart(eTime);
                                    String newDssPath = pathName.getPathname();
                                    gridDataLocation.setDssPath(newDssPath);
                                }
                            }
                        }
                        dataLocationList.add(dataLocation);
                    } else if (dataLocation instanceof DataLocationGroup) {
                        dataLocationList.addAll(((DataLocationGroup) dataLocation).getDataLocations());
                    } else {
                        dataLocationList.add(dataLocation);
                    }
                }
                retval.addAll(dataLocationList);
            }
        }
        return retval;
    }
    /**
     * Picks the destination side of a mapping by data store id, in this order: A if it is
     * "forecast-model-plugin", else B if it is, else A if it is "forecast-dss", else B if it is.
     * Example: A on "forecast-dss" and B on a DSS file store gives A. A mapping missing either
     * side, or with neither id, gives null; read errors are logged and also give null.
     */
    public static MappedData getDestination(Mapping mapping) {
        try {
            MappedData mappedDataA = mapping.getMappedDataA();
            MappedData mappedDataB = mapping.getMappedDataB();
            if(mappedDataA == null || mappedDataB == null) {
                return null;
            }
            String dataStoreIdA = mappedDataA.getDataStoreId();
            String dataStoreIdB = mappedDataB.getDataStoreId();
            if(dataStoreIdA != null && dataStoreIdA.equals("forecast-model-plugin")) {
                return mappedDataA;
            }
            else if(dataStoreIdB != null && dataStoreIdB.equals("forecast-model-plugin")) {
                return mappedDataB;
            }
            else if(dataStoreIdA != null && dataStoreIdA.equals("forecast-dss")) {
                return mappedDataA;
            }
            else if(dataStoreIdB != null && dataStoreIdB.equals("forecast-dss")) {
                return mappedDataB;
            }
        }
        catch (DataExchangeXmlException ex) {
            Logger logger = Logger.getLogger("ModelDataLocationUtil");
            logger.log(Level.SEVERE,"destination data not found for mapping " + mapping.getElementName() + ".",ex);
        }

        return null;
    }

    /**
     * Mirror of getDestination: the same checks in the same order return the other side. Whenever
     * one of the two methods returns non-null, so does the other, and the two results are A and B
     * in some order.
     */
    public static MappedData getSource(Mapping mapping) {
        try {
            MappedData mappedDataA = mapping.getMappedDataA();
            MappedData mappedDataB = mapping.getMappedDataB();
            if(mappedDataA == null || mappedDataB == null) {
                return null;
            }
            String dataStoreIdA = mappedDataA.getDataStoreId();
            String dataStoreIdB = mappedDataB.getDataStoreId();
            if(dataStoreIdA != null && dataStoreIdA.equals("forecast-model-plugin")) {
                return mappedDataB;
            }
            else if(dataStoreIdB != null && dataStoreIdB.equals("forecast-model-plugin")) {
                return mappedDataA;
            }
            else if(dataStoreIdA != null && dataStoreIdA.equals("forecast-dss")) {
                return mappedDataB;
            }
            else if(dataStoreIdB != null && dataStoreIdB.equals("forecast-dss")) {
                return mappedDataA;
            }
        }
        catch (DataExchangeXmlException ex) {
            Logger logger = Logger.getLogger("ModelDataLocationUtil");
            logger.log(Level.SEVERE,"destination data not found for mapping " + mapping.getElementName() + ".",ex);
        }

        return null;
    }
    /**
     * Adds mapped data for each data location of each forecast run that the configuration does not
     * yet cover. Locations are collected per run through getDataLocations with the forecast set. A
     * location is covered when an existing model-plugin destination has the same location id and
     * parameter, whatever its run or alternative. Locations linked to a previous model, or lacking
     * a name or an alternative, are skipped.
     */
    public static void initializeBaseConfiguration( Forecast _forecast, DataExchangeConfiguration configuration, int direction) {
        Map<ForecastRun, List<DataLocation>> forecastRunMap = new HashMap<>();
        List<ForecastRun> forecastRunList =_forecast.getForecastRuns();
        for (ForecastRun forecastRun : forecastRunList) {
            List<DataLocation> dataLocationList = new ArrayList<>();
            List<ModelAlternative> modelAlternativeList = forecastRun.getModelAlternatives();
            for (ModelAlternative modelAlternative : modelAlternativeList) {
                MatchedProgramOrderItem mpoi = new MatchedProgramOrderItem(forecastRun.getProgramOrderItemFor(modelAlternative),modelAlternative);
                dataLocationList.addAll(getDataLocations(_forecast, forecastRun, mpoi, direction));
            }
            forecastRunMap.put(forecastRun, dataLocationList);
        }
        List<DataExchangeSet> dataExchangeSetList = configuration.getDataExchangeSetList();
        // Mappings from all exchange sets are flattened so the coverage test below sees every
        // existing mapping.
        List<Mapping> mappingList = new ArrayList<>();
        for (DataExchangeSet dataExchangeSet : dataExchangeSetList) {
            MappingSet mappingSet = dataExchangeSet.getMappingSet();
            for (int i = 0; i < mappingSet.size(); i++) {
                Mapping mapping = mappingSet.get(i);
                mappingList.add(mapping);
            }
        }
        // modelList is built once before the loop, so mappings that createMappedData adds during
        // the loop are not part of later coverage checks.
        List<ModelPluginMappedData> modelList = new ArrayList<>();
        for (Mapping mapping : mappingList) {
            MappedData mappedData = getDestination(mapping);
            if(mappedData instanceof ModelPluginMappedData) {
                modelList.add((ModelPluginMappedData)mappedData);
            }
        }
        for (ForecastRun forecastRun : forecastRunMap.keySet()) {
            List<DataLocation> dataLocationList = forecastRunMap.get(forecastRun);
            for (DataLocation dataLocation : dataLocationList) {
                // Locations reporting a link to a previous model get no mapping.
                if (dataLocation.isLinkedToPreviousModel()) {
                    continue;
                }
                if (dataLocation.getName() == null) {
                    // Must have a name
                    Logger logger = Logger.getLogger("ModelDataLocationUtil");
                    logger.log(Level.WARNING,"Data Location with no name skipped.");
                    continue;
                }
                if (dataLocation.getModelAlternative() == null) {
                    Logger logger = Logger.getLogger("ModelDataLocationUtil");
                    logger.log(Level.SEVERE,"Data Location with no model alternative skipped.");
                    continue;
                }
                boolean bFound = false;
                for (ModelPluginMappedData modelData : modelList) {
                    String locationName = dataLocation.getName();
                    String locationId = modelData.getLocationId();
                    String parameterId = modelData.getParameterId();
                    String parameter = dataLocation.getParameter();
                    if (modelData.getLocationId().equals(dataLocation.getName()) &&
                            modelData.getParameterId().equals(dataLocation.getParameter())) {
                        bFound = true;
                        break;
                    }
                }
                if (!bFound) {
                    // The run name is passed so the new model-plugin side records the run it
                    // belongs to.
                    createMappedData(configuration, dataLocation, forecastRun.getName());
                }
            }
        }
    }

    /**
     * Flattens all mappings of all exchange sets and collects the ones whose destination, as
     * getDestination decides, is model-plugin data. This is the same gathering step
     * initializeBaseConfiguration performs before it creates mappings.
     */
    private static void initializeBaseConfiguration1(Forecast _forecast, DataExchangeConfiguration configuration, int direction) {

        List<DataExchangeSet> dataExchangeSetList = configuration.getDataExchangeSetList();
        List<Mapping> mappingList = new ArrayList<>();
        for (DataExchangeSet dataExchangeSet : dataExchangeSetList) {
            MappingSet mappingSet = dataExchangeSet.getMappingSet();
            for (int i = 0; i < mappingSet.size(); i++) {
                Mapping mapping = mappingSet.get(i);
                mappingList.add(mapping);
            }
        }
        List<ModelPluginMappedData> modelList = new ArrayList<>();
        for (Mapping mapping : mappingList) {
            MappedData mappedData = getDestination(mapping);
            if(mappedData instanceof ModelPluginMappedData) {
                modelList.add((ModelPluginMappedData)mappedData);
            }
        }
    }

    /**
     * Adds one mapping for dataLocation. Side A is DSS-file data holding the location's DSS path;
     * side B is model-plugin data holding its name, parameter, program, alternative and run. The
     * two data stores and the exchange set joining them are found or created first. If creating
     * any of them fails, the error is logged and no mapping is added.
     */
    private static void createMappedData(DataExchangeConfiguration configuration, DataLocation dataLocation, String forecastRunName) {
        DataStore modelPluginDataStore = null;
        DataStore srcDataStore = null;
        try {
            Map<String, DataStore> dataStoreMap = configuration.getDataStoreMap();
            for (DataStore dataStore : dataStoreMap.values()) {
                // The "forecast-dss" store is never chosen for either role here.
                if (dataStore.getId().equals("forecast-dss")) {
                    continue;
                }
                // Any store whose database name is "model-plugin" fills the model-plugin role; the
                // scan stops once both roles are filled.
                if (dataStore.getDatabaseName().equals("model-plugin")) {
                    modelPluginDataStore = dataStore;
                } else if(dataStore instanceof DataStoreFile) {
                    DataStoreFile dataStoreFile = (DataStoreFile)dataStore;
                    String filePath = dataStoreFile.getDssFilePath();
                    DataLocation dataLocationDS = dataLocation.getDownStreamLocation();
                    String locPath = "";
                    if (dataLocationDS != null) {
                        if(dataLocationDS instanceof DssDataLocation) {
                            locPath = ((DssDataLocation)dataLocationDS).get_dssFile();
                        }
                    }
                    // The source file store must hold exactly the downstream location's DSS file
                    // path. A locPath of "" matches a store with an empty path.
                    if(locPath.equals(filePath)) {
                        srcDataStore = dataStoreFile;
                    }
                }
                if(modelPluginDataStore != null  && srcDataStore != null) {
                    break;
                }
            }
        }
        catch (DataExchangeXmlException e) {
            Logger logger = Logger.getLogger("ModelDataLocationUtil");
            logger.log(Level.SEVERE,"Failed to find datastores.",e);
        }

        if (modelPluginDataStore == null) {
            try {
                String dataStoreId = "forecast-model-plugin";
                // Ids are made unique by suffix: if "forecast-model-plugin" is taken,
                // "forecast-model-plugin_0" is tried, then "forecast-model-plugin_1", and so on.
                int nId = 0;
                while(configuration.containsDataStore(dataStoreId)) {
                    dataStoreId = "forecast-model-plugin" + "_" + Integer.toString(nId);
                    nId ++;
                }
                modelPluginDataStore = configuration.newDataStore("model-plugin", dataStoreId);
            }
            catch (DataExchangeXmlException e) {
                Logger logger = Logger.getLogger("ModelDataLocationUtil");
                logger.log(Level.SEVERE,"Failed to create model plugin datastore.",e);
                return;
            }
        }
        if (srcDataStore == null) {
            try {
                // A new file store is named after the downstream DSS file name without its
                // extension, or "Unassigned". For example, if "flows" is taken, "flows_0" is tried
                // next.
                DssDataLocation dssLocation = (DssDataLocation)dataLocation.getDownStreamLocation();
                String strBase = "Unassigned";
                if (dssLocation != null) {
                    strBase = RMAIO.getFileNameNoExtension(dssLocation.get_dssFile());
                }
                int nId = 0;
                String dataStoreId = strBase;
                while(configuration.containsDataStore(dataStoreId)) {
                    dataStoreId = strBase + "_" + Integer.toString(nId);
                    nId ++;
                }
                srcDataStore = configuration.newDataStore("dssfile", dataStoreId);
                DataStoreFile dataStoreFile = (DataStoreFile)srcDataStore;
                if (dssLocation != null) {
                    String strFullFileName = dssLocation.get_dssFile();
                    String strProject = Project.getCurrentProject().getProjectDirectory();
                    // Its path is stored relative to the project directory, or as "" when there is
                    // no downstream location.
                    String strFileName = RMAIO.getRelativePath(strProject, strFullFileName, false, false);
                    dataStoreFile.setDssFilePath(strFileName);
                } else {
                    dataStoreFile.setDssFilePath("");
                }
            } catch (DataExchangeXmlException e) {
                Logger logger = Logger.getLogger("ModelDataLocationUtil");
                logger.log(Level.SEVERE, "Failed to create dss file datastore.", e);
                return;
            }
        }
        DataExchangeSet dataExchangeSet = null;
        List<DataExchangeSet> dataExchangeSetList = configuration.getDataExchangeSetList();
        DataLocationType datalocationType = dataLocation.getType();
       // When the system property DATALOCATIONTYPE_EPART is set, the E part of the location's DSS
       // path overrides the location's own type. A non-negative interval from getIntervalFromEPart
       // means time series; a negative one means grid. The same rule is applied again when the set
       // is created and when the mapped data types are chosen, so under the property the three
       // decisions agree.
       if (System.getProperty("DATALOCATIONTYPE_EPART") != null) {
                String dssPath = dataLocation.getDssPath();
                DSSPathname dssPathName = new DSSPathname(dssPath);
                int interval = HecTimeSeriesBase.getIntervalFromEPart(dssPathName.getEPart());
                if (interval >= 0) {
                    datalocationType = DataLocationType.TIME_SERIES;
                }
                else {
                    datalocationType = DataLocationType.GRID;
                }
        }
        // Looks for an existing set of the matching kind, "ts-dataexchange-set" or
        // "grid-dataexchange-set", that links the two stores in either order. Sets with a missing
        // reference are skipped, and a type that is neither time series nor grid matches no set.
        for (DataExchangeSet dataExSet : dataExchangeSetList) {
            switch (datalocationType) {
                case TIME_SERIES:
                    if (!dataExSet.getElementName().equals("ts-dataexchange-set")) {
                        continue;
                    }
                    break;
                case GRID:
                    if (!dataExSet.getElementName().equals("grid-dataexchange-set")) {
                        continue;
                    }
                    break;
                default:
                    continue;
            }
            DataStoreRef refA = dataExSet.getDataStoreRefA();
            DataStoreRef  refB = dataExSet.getDataStoreRefB();
            if (refA == null || refB == null) {
                continue;
            }
            if (refA.getId().equals(modelPluginDataStore.getId())) {
                if(refB.getId().equals(srcDataStore.getId())) {
                    dataExchangeSet = dataExSet;
                    break;
                }
            }
            else if (refA.getId().equals(srcDataStore.getId())) {
                if(refB.getId().equals(modelPluginDataStore.getId())) {
                    dataExchangeSet = dataExSet;
                }
            }
        }

        // A new set gets an id based on "rts-extract-dssfile-model-plugin", suffixed _0, _1 and so
        // on until unused. The file store becomes side A and the model-plugin store side B.
        if (dataExchangeSet == null) {
            try {

                String dataExchangeSetId = "rts-extract-dssfile-model-plugin";
                int nId = 0;
                while(configuration.containsDataExchangeSet(null, dataExchangeSetId)) {
                    dataExchangeSetId = "rts-extract-dssfile-model-plugin" + "_" + Integer.toString(nId);
                    nId ++;
                }

                // Set data exchange set
                if (System.getProperty("DATALOCATIONTYPE_EPART") != null) {
                    String dssPath = dataLocation.getDssPath();
                    DSSPathname dssPathName = new DSSPathname(dssPath);
                    int interval = HecTimeSeriesBase.getIntervalFromEPart(dssPathName.getEPart());
                    if (interval >= 0) {
                        dataExchangeSet = configuration.newDataExchangeSet(null, dataExchangeSetId, "ts-dataexchange-set");
                    }
                    else {
                        dataExchangeSet = configuration.newDataExchangeSet(null, dataExchangeSetId, "grid-dataexchange-set");
                    }
                }
                else if (dataLocation.getType() == DataLocationType.TIME_SERIES) {
                    dataExchangeSet = configuration.newDataExchangeSet(null, dataExchangeSetId, "ts-dataexchange-set");
                }
                else {
                    dataExchangeSet = configuration.newDataExchangeSet(null, dataExchangeSetId, "grid-dataexchange-set");
                }

                Map<String, DataStore> dataStoreMap = configuration.getDataStoreMap();
                dataExchangeSet.setDataStoreRefA(dataStoreMap, srcDataStore.getDataStoreRef());
                dataExchangeSet.setDataStoreRefB(dataStoreMap, modelPluginDataStore.getDataStoreRef());
            }
            catch (DataExchangeXmlException e) {
                Logger logger = Logger.getLogger("ModelDataLocationUtil");
                logger.log(Level.SEVERE,"Failed to create dataexchange set.",e);
                return;
            }
        }
        // A set without a mapping set gets no mapping, and nothing is logged.
        MappingSet mappingSet = dataExchangeSet.getMappingSet();
        if (mappingSet != null) {
            String modelType;
            String dataType;
            if (System.getProperty("DATALOCATIONTYPE_EPART") != null) {
                String dssPath = dataLocation.getDssPath();
                DSSPathname dssPathName = new DSSPathname(dssPath);
                int interval = HecTimeSeriesBase.getIntervalFromEPart(dssPathName.getEPart());
                if (interval < 0) {
                    modelType = "model-plugin-grids";
                    dataType = "dss-grids";
                }
                else {
                    modelType = "model-plugin-timeseries";
                    dataType = "dss-timeseries";
                }
            }
            else if (dataLocation.getType() == DataLocationType.GRID) {
                modelType = "model-plugin-grids";
                dataType = "dss-grids";
            }
            else {
                modelType = "model-plugin-timeseries";
                dataType = "dss-timeseries";
            }

            // Find factory for new mapped data
            MappedData mappedDataA = null;
            ModelPluginMappedData mappedDataB = null;

            // The new mapping is created before its sides exist. The factories registered for its
            // element name supply the side objects, picked by instance type.
            Mapping mapping = mappingSet.newMapping();
            Collection<MappedDataFactory> mappedDataFactorySet = MappingDataStoreFactoryUtil.findMappedDataFactoriesForMapping(mapping.getElementName());
            for (MappedDataFactory mappedDataFactory : mappedDataFactorySet) {
                String strType = mappedDataFactory.getInstanceType();
                // Each side is filled from the first factory of the right type. If none matches,
                // that side stays null and is still passed to the mapping.
                if ((mappedDataB == null) && (strType.equals(modelType))) {
                    mappedDataB = (ModelPluginMappedData) mappedDataFactory.newInstance();
                    mappedDataB.setLocationId(dataLocation.getName());
                    mappedDataB.setParameterId(dataLocation.getParameter());
                    mappedDataB.setModelPluginId(dataLocation.getModelAlternative().getProgram());
                    mappedDataB.setModelAlternativeId(dataLocation.getModelAlternative().getName());
                    mappedDataB.setRunId(forecastRunName);
                    mappedDataB.setDataStoreId(modelPluginDataStore.getId());
                }
                if ((mappedDataA == null) && (strType.equals(dataType))) {
                    mappedDataA = (MappedData) mappedDataFactory.newInstance();
                    mappedDataA.setDataId(dataLocation.getDssPath());
                    mappedDataA.setDataStoreId(srcDataStore.getId());

                }
                if ((mappedDataA != null) && (mappedDataB != null)) {
                    break;
                }
            }
            // A failure setting either side is only logged.
            try {
                mapping.setMappedDataA(mappedDataA);
                mapping.setMappedDataB(mappedDataB);
            } catch (DataExchangeXmlException e) {
                Logger logger = Logger.getLogger("ModelDataLocationUtil");
                logger.log(Level.SEVERE, "Failed to set Mapped Data.", e);
            }
        }
    }

    /**
     * Same as the three-argument form with bEnsemble false, so only mappings without ensemble text
     * can match.
     */
    public static boolean containsMappedData(MappingSet mappingSet, MappedData mappedData) {
        return containsMappedData(mappingSet, mappedData, false);
    }
    /**
     * True when some mapping in the set has, on side A or B, mapped data of exactly the same class
     * and the same data id. Its ensemble state, meaning whether getEnsemble() is non-null, must
     * also equal bEnsemble. The class must match exactly, so a subclass instance does not count.
     * An XML read error gives false.
     */
    public static boolean containsMappedData(MappingSet mappingSet, MappedData mappedData, boolean bEnsemble)  {
        try {
            String strMappedData = mappedData.getDataId();
            String xmlMappedData = mappedData.toXmlString();
            for (int i = 0; i < mappingSet.size(); i++) {
                Mapping mapping = mappingSet.get(i);
                MappedData mappedDataA = mapping.getMappedDataA();
                boolean bMappingEnsemble = (mapping.getEnsemble() != null);
                if(mappedData.getClass() == mappedDataA.getClass()) {
                    String xmlStringA = mappedDataA.toXmlString();
                    String strMappedDataA = mappedDataA.getDataId();
                    if (strMappedDataA.equals(strMappedData) && bMappingEnsemble == bEnsemble) {
                        return true;
                    }
                }
                MappedData mappedDataB = mapping.getMappedDataB();
                if (mappedData.getClass() == mappedDataB.getClass()) {
                    String strMappedDataB = mappedDataB.getDataId();
                    if (strMappedDataB.equals(strMappedData) && bMappingEnsemble == bEnsemble) {
                        return true;
                    }
                }
            }
        }
        catch (DataExchangeXmlException e) {
            return false;
        }
        return false;
    }
    /**
     * Like containsMappedData, but compares toXmlString() output instead of data ids, so any
     * difference in that text prevents a match.
     */
    public static boolean containsXmlMappedData(MappingSet mappingSet, MappedData mappedData, boolean bEnsemble) {
        try {
            String strMappedData = mappedData.getDataId();
            String xmlMappedData = mappedData.toXmlString();
            for (int i = 0; i < mappingSet.size(); i++) {
                Mapping mapping = mappingSet.get(i);
                MappedData mappedDataA = mapping.getMappedDataA();
                boolean bMappingEnsemble = (mapping.getEnsemble() != null);
                if(mappedData.getClass() == mappedDataA.getClass()) {
                    String xmlStringA = mappedDataA.toXmlString();
                    String strMappedDataA = mappedDataA.getDataId();
                    if (xmlStringA.equals(xmlMappedData) && bMappingEnsemble == bEnsemble) {
                        return true;
                    }
                }
                MappedData mappedDataB = mapping.getMappedDataB();
                if (mappedData.getClass() == mappedDataB.getClass()) {
                    String xmlStringB = mappedDataB.toXmlString();
                    String strMappedDataB = mappedDataB.getDataId();
                    if (xmlStringB.equals(xmlMappedData) && bMappingEnsemble == bEnsemble) {
                        return true;
                    }
                }
            }
        }
        catch (DataExchangeXmlException e) {
            return false;
        }
        return false;
    }
    /**
     * Returns the minutes from the DSS path's D-part time to its E-part time; for example, an E
     * part one hour after the D part gives 60. Integer division drops leftover seconds, and an E
     * part earlier than the D part gives a negative result.
     */
    public static int getTimeStep(String pathName) {
        DSSPathname dssPathName = new DSSPathname(pathName);
        String dPart = dssPathName.getDPart();
        String ePart = dssPathName.getEPart();
        HecTime timeD = new HecTime(dPart);
        HecTime timeE = new HecTime(ePart);
        long minInt = (timeE.getTimeInMillis() - timeD.getTimeInMillis()) / (1000 * 60);
        return (int)minInt;
    }
    /**
     * Reads the ensemble text of the mapping that holds mappedData, by wrapping the data's parent
     * XML element with the first mapping factory that accepts it. Returns "" when there is no
     * parent element or no factory builds a mapping. Otherwise it returns whatever getEnsemble
     * gives, which may be null.
     */
    public static String getEnsembleText(MappedData mappedData) {
        Parent parent = mappedData.getElement().getParent();
        if(parent != null) {
            if (parent instanceof Element) {
                DataExchangeFactoryUtil<Mapping, MappingFactory> mappingFactoryUtil = new DataExchangeFactoryUtil<>(Mapping.class, MappingFactory.class);
                Collection<? extends MappingFactory> mappingFactorySet = mappingFactoryUtil.getFactories();
                for (MappingFactory mappingFactory : mappingFactorySet) {
                    // Factories are tried in the order getFactories returns them; the first
                    // non-null mapping decides.
                    Mapping mapping = mappingFactory.buildInstance((Element) parent);
                    if (mapping != null) {
                        String ensemble = mapping.getEnsemble();
                        return ensemble;
                    }
                }
            }
        }
        return "";
    }
    /**
     * Sets ensemble text on a mapping built over the data's parent element by every factory that
     * accepts it, not only the first. With no parent element, nothing happens.
     */
    public static void setEnsembleText(MappedData mappedData, String ensembleText) {
        Parent parent = mappedData.getElement().getParent();
        if(parent != null) {
            if (parent instanceof Element) {
                DataExchangeFactoryUtil<Mapping, MappingFactory> mappingFactoryUtil = new DataExchangeFactoryUtil<>(Mapping.class, MappingFactory.class);
                Collection<? extends MappingFactory> mappingFactorySet = mappingFactoryUtil.getFactories();
                for (MappingFactory mappingFactory : mappingFactorySet) {
                    Mapping mapping = mappingFactory.buildInstance((Element) parent);
                    if (mapping != null) {
                        mapping.setEnsemble(ensembleText);
                    }
                }
            }
        }
    }
    /**
     * True when the first mapping built over the parent element has non-null ensemble text. Gives
     * false without a parent element or an accepting factory, and an empty string counts as an
     * ensemble here.
     */
    public static boolean isEnsemble(MappedData mappedData) {
        Parent parent = mappedData.getElement().getParent();
        if(parent != null) {
            if (parent instanceof Element) {
                DataExchangeFactoryUtil<Mapping, MappingFactory> mappingFactoryUtil = new DataExchangeFactoryUtil<>(Mapping.class, MappingFactory.class);
                Collection<? extends MappingFactory> mappingFactorySet = mappingFactoryUtil.getFactories();
                for (MappingFactory mappingFactory : mappingFactorySet) {
                    Mapping mapping = mappingFactory.buildInstance((Element) parent);
                    if (mapping != null) {
                        String ensemble = mapping.getEnsemble();
                        return (ensemble != null);
                    }
                }
            }
        }
        return false;
    }
}
