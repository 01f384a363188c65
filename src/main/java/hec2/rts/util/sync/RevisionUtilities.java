/*
 * Tracks block revisions in two places: text records in a DSS file named ".block.revision.dss"
 * under a master or server folder, and an XML file named ".block.revision" in a local folder. To
 * find the latest master revision, the code catalogs the DSS file and picks the record whose F
 * part parses to the highest number; that record's text becomes the description, its C part the
 * author and its D part the date. For an upload, getUploadRevisionDssPath builds the next
 * pathname, then writeServerChange appends the file list after FILE_SEPARATOR, writes the record
 * and mirrors it into the local XML. Clients compare their revision number with the server's and
 * gather changed or deleted files from newer records. Every member is static, and each DSS access
 * gets a new DssFileManagerProxy chosen from the shared watershed location.
 */
package hec2.rts.util.sync;

import com.rma.io.DssFileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.csinterface.DSSManager;
import hec.heclib.dss.CondensedReference;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.TextContainer;
import hec.lang.UserId;
import hec.serversuite.ServerSuiteUtil;

import hec2.rts.client.RTS;
import hec2.rts.editors.sync.Revision;
import hec2.rts.model.SharedLocation;
import hec2.rts.plugin.model.DssFileManagerProxy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAIO;

/**
 *
 * Revision Info Format:<br>
 * - Local Revision number Stored in folder ".block.revision"<br>
 * - Master Revisions stored in .block.revision.dss file<br>
 * - Master Revisions are stored in the DSS file with Pathname:<br>
 * <br>
 * A= project name<br>
 * B= logical block name<br>
 * C= Change initiator - the RTS user that initiated the change event<br>
 * D= The date and time when the change was uploaded<br>
 * E= The revision type<br>
 * F= The Revision number<br>
 * <br>
 *
 */
public class RevisionUtilities {

    /**
     * Most methods log entry and exit at FINE inside try/finally, so the exit line is logged even
     * on early returns.
     */
    private static Logger LOGGER = Logger.getLogger(RevisionUtilities.class.getName());
    /**
     * Marks where the description ends and the file list begins in a record's text; every parser
     * here splits on its first occurrence only.
     */
    public static final String FILE_SEPARATOR = "#@==>";
    /**
     * The local XML file uses this name as is, while the server DSS file appends ".dss" to it.
     */
    public static final String REVISION_FILE = ".block.revision";
    /**
     * Prefix, including its trailing space, that marks a deleted entry in the file list; for
     * example "deleted a/b.txt" names the file "a/b.txt".
     */
    public static final String DELETED = "deleted ";

    /**
     * Same as the two-argument form with a null manager, so the manager comes from the shared
     * watershed location.
     */
    public static Revision getLatestMasterRevision(String masterPath) {
        return getLatestMasterRevision(masterPath, null);
    }

    /**
     * Builds the same file path as getMasterRevisionDssFile and returns null when no manager is
     * available, the file is missing, the catalog is empty or unreadable, or the chosen record
     * cannot be read.
     */
    public static Revision getLatestMasterRevision(String masterPath, DssFileManager dssFm) {
        LOGGER.fine("getLatestMasterRevision:entry. master path="+masterPath);
        String serverFile = RMAIO.concatPath(masterPath, REVISION_FILE + ".dss");
        if (dssFm == null) {
            dssFm = getDssFileManager();
        }
        try {
            if (dssFm == null) {
                return null;
            }
            return readCatalog(serverFile, dssFm);
        } finally {
            LOGGER.fine("getLatestMasterRevision:exit. master path="+masterPath);
        }
    }

    /**
     * Null manager or missing file gives null before any catalog call; getCatalog then checks
     * existence a second time, which also catches exceptions from that check.
     */
    protected static Revision readCatalog(String dssFile, DssFileManager dssFm) {
        LOGGER.fine("readCatalog:entry. dss File ="+dssFile);
        try {
            if (dssFm == null) {
                return null;
            }
            if (!dssFm.doesDSSFileExist(dssFile)) {
                return null;
            }
            List<CondensedReference> condensedCat = getCatalog(dssFile, dssFm);
            return checkCatalog(dssFile, condensedCat,dssFm);

        } finally {
            LOGGER.fine("readCatalog:exit. dss File ="+dssFile);
        }
    }

    /**
     * Returns null, never an empty list, when the file is missing or the existence check or
     * catalog fetch throws; each failure is logged at INFO and not rethrown, so callers must
     * handle null.
     */
    private static List<CondensedReference> getCatalog(String dssFile, DssFileManager dssFm) {
        LOGGER.fine("getCatalog:entry. dss File ="+dssFile);
        Vector<CondensedReference> condensedCat = null;
        try {
            try {
                if (!dssFm.doesDSSFileExist(dssFile)) {
                    return null;
                }
            } catch (Exception e1) {
                LOGGER.info("getCatalog:exception checking on file existence " + dssFile+" Error:"+e1);
                return null;
            }
            try {
                condensedCat = dssFm.getCondensedCatalog(dssFile);
            } catch (Exception e) {
                LOGGER.info("getCatalog:exception getting catalog from server " + e);
                return null;
            }
            return condensedCat;
        } finally {
            LOGGER.fine("getCatalog:exit. dss File ="+dssFile);
        }
    }

    /**
     * Unlike getLatestMasterRevision, this always builds a fresh manager and cannot take one from
     * the caller.
     */
    public static Revision getLatestServerRevision(String serverPath) {
        LOGGER.fine("getLatestServerRevision:entry. serverPath="+serverPath);
        try {
            String serverFile = getMasterRevisionDssFile(serverPath);

            DssFileManager dssFm = getDssFileManager();
            if (dssFm == null) {
                return null;
            }
            if (!dssFm.doesDSSFileExist(serverFile)) {
                return null;
            }

            return readCatalog(serverFile,dssFm);
        } finally {
            LOGGER.fine("getLatestServerRevision:exit. serverPath="+serverPath);
        }
    }

    private static String getMasterRevisionDssFile(String serverPath) {
        return RMAIO.concatPath(serverPath, REVISION_FILE + ".dss");
    }

    /**
     * Selects the record with the highest numeric F part; a non-numeric or empty F part counts as
     * -1. Because the path is taken whenever rev equals the running maximum, a later record with
     * the same number replaces an earlier one. For F parts "2", "5", "5", the last "5" wins. A
     * catalog whose F parts are all non-numeric still yields a revision numbered -1 from its last
     * record.
     */
    protected static Revision checkCatalog(String dssFile, List<CondensedReference> condensedCat,DssFileManager dssFm) {
        LOGGER.fine("checkCatalog:entry. dssFile="+dssFile+" catalog size="+(condensedCat != null?condensedCat.size():0));
        try {
            // One DSSPathname is reused to parse each catalog path, and again at the end to split
            // the chosen path.
            DSSPathname pathname = new DSSPathname();
            String latestRemotePathname = null;
            if (condensedCat == null || condensedCat.isEmpty()) {
                return null;
            }
            int highestRev = -1;
            for (int i = 0; i < condensedCat.size(); i++) {
                CondensedReference cr = condensedCat.get(i);
                String path = cr.getFirstPathname();
                pathname.setPathname(path);
                int rev = RMAIO.parseInt(pathname.getFPart(), -1);
                highestRev = Math.max(highestRev, rev);
                if (highestRev == rev) {
                    latestRemotePathname = path;
                }
            }

            if (latestRemotePathname == null) {
                return null;
            }

            DSSIdentifier dssId = new DSSIdentifier(dssFile, latestRemotePathname);
            TextContainer text = null;
            try {
                // A read failure is logged and turns the whole result into null rather than an
                // exception.
                text = dssFm.readTextData(dssId);
            } catch (Exception e) {
                LOGGER.info("checkCatalog:exception getting DSS record " + dssId + ". Error: "+e);
                return null;
            }
            // The record text becomes the description as stored, file list included;
            // getDescriptionFromComments strips the list for display.
            Revision revision = new Revision(highestRev, text.text);
            revision.setPathname(latestRemotePathname);
            pathname.setPathname(latestRemotePathname);
            // Author comes from the C part and date from the D part, which
            // getUploadRevisionDssPath fills with the uploading user and upload time.
            revision.setAuthor(pathname.getCPart());
            revision.setDate(pathname.getDPart());
            Revision remoteRevision = revision;

            return remoteRevision;
        } finally {
            LOGGER.fine("checkCatalog:exit. dssFile="+dssFile+" catalog size="+(condensedCat != null?condensedCat.size():0));
        }

    }

    /**
     * Builds the pathname for the next upload. A is the current project's name, B is the given
     * block, C is the RTS user (or the system user id when no RTS exists), D is the current time
     * and F is the next revision number. The E part is left for writeServerChange to set. For
     * example, currentRemoteRevision 4 gives F "5", and -1 (no server revision yet) gives F "1".
     */
    public static String getUploadRevisionDssPath(String bpart, int currentRemoteRevision) {
        LOGGER.fine("getUploadRevisionDssPath:entry. bpart="+bpart+" currentRemoteRevision="+currentRemoteRevision);
        try {
            DSSPathname pathname = new DSSPathname();
            pathname.setAPart(Project.getCurrentProject().getName());
            pathname.setBPart(bpart);
            if (RTS.getRTS() != null) {
                pathname.setCPart(RTS.getRTS().getUser());
            } else {
                pathname.setCPart(UserId.getUserId());
            }
            setCurrentTimeInDPart(pathname);
            if (currentRemoteRevision < 0) {
                currentRemoteRevision = 1;
            } else {
                currentRemoteRevision++;
            }
            pathname.setFPart("" + currentRemoteRevision);
            return pathname.toString();
        } finally {
            // The exit log shows the incremented number, not the value passed in.
            LOGGER.fine("getUploadRevisionDssPath:exit. bpart="+bpart+" currentRemoteRevision="+currentRemoteRevision);
        }
    }

    /**
     * Writes HecTime's date-and-time style 104 for now, a space, and the default time zone's
     * abbreviation from the "zzz" pattern, so D parts show the writer's zone.
     */
    public static void setCurrentTimeInDPart(DSSPathname pathname) {
        HecTime time = new HecTime();
        time.setCurrent();
        Date dt = new Date();
        SimpleDateFormat format = new SimpleDateFormat("zzz");
        String tzStr = format.format(dt);
        pathname.setDPart(time.dateAndTime(104).concat(" ").concat(tzStr));
    }

    /**
     * A null folder returns null instead of building a path; otherwise this reads the XML file
     * named REVISION_FILE inside the folder.
     */
    public static Revision getLocalRevision(String localFolder) {
        LOGGER.fine("getLocalRevision:entry. localFolder="+localFolder);
        try {
            if (localFolder == null) {
                return null;
            }
            String revisionPath = RMAIO.concatPath(localFolder, REVISION_FILE);
            RmaFile revisionFile = FileManagerImpl.getFileManager().getFile(revisionPath);
            return loadLocalRevision(revisionFile);
        } finally {
            LOGGER.fine("getLocalRevision:exit. localFolder="+localFolder);
        }
    }

    /**
     * Reads back the elements saved by writeLocalChangeDescription(String, String, String). A
     * missing number becomes -1, and a missing author, description or date becomes null;
     * LogicalBlock is not read. revisionFile must not be null, and a missing or unparseable file
     * gives null.
     */
    public static Revision loadLocalRevision(RmaFile revisionFile) {
        LOGGER.fine("loadLocalRevision:entry. revisionFile="+revisionFile);
        try {
            if (revisionFile.exists()) {
                LOGGER.fine("loadLocalRevision:Reading revision file "+revisionFile.getAbsolutePath());
                Document doc = XMLUtilities.loadDocument(revisionFile);
                if (doc == null) {
                    LOGGER.warning("loadLocalRevision:Failed to read revision file "+revisionFile.getAbsolutePath());
                    return null;
                }
                Element root = doc.getRootElement();
                int revNum = XMLUtilities.getChildElementAsInt(root, "RevisionNumber", -1);
                String author = XMLUtilities.getChildElementAsString(root, "RevisionAuthor", null);
                String desc = XMLUtilities.getChildElementAsString(root, "RevisionDesc", null);
                String date = XMLUtilities.getChildElementAsString(root, "RevisionDate", null);
                Revision rev = new Revision(revNum, desc);
                rev.setAuthor(author);
                rev.setDate(date);
                return rev;
            } else {
                LOGGER.fine("loadLocalRevision:Revision file "+revisionFile.getAbsolutePath()+" doesn't exist");
                return null;
            }
        } finally {
            LOGGER.fine("loadLocalRevision:exit. revisionFile="+revisionFile);
        }
    }

    /**
     * Collects changed files from records whose F part lies in the inclusive range
     * startRev..endRev. A negative bound or equal bounds return an empty list at once, and
     * startRev greater than endRev matches nothing. For example, 2..4 reads records 2, 3 and 4 and
     * merges their lists.
     */
    public static List<String> getListOfOutdatedFiles(String masterFolder, int startRev, int endRev) {
        LOGGER.fine("getListOfOutdatedFiles:entry masterFolder="+masterFolder+" startRev="+startRev+" endRev="+endRev);
        try {
            List<String> outOfDateFiles = new ArrayList<>();
            getLatestServerRevision(masterFolder);
            if (startRev < 0 || startRev == endRev || endRev < 0) {
                return outOfDateFiles;
            }

            String dssFile = getMasterRevisionDssFile(masterFolder);

            DssFileManager dssFm = getDssFileManager();
            List<CondensedReference> catalog = getCatalog(dssFile,dssFm);

            // The set merges files listed in several revisions, so each path appears once; the
            // returned list follows the set's iteration order, not revision order.
            Set<String> odFiles = new HashSet<>();
            if (catalog != null && !catalog.isEmpty()) {
                DSSPathname pathname = new DSSPathname();
                // One identifier is reused, and only its DSS path changes per record.
                DSSIdentifier dssId = new DSSIdentifier(dssFile, "");
                for (int i = 0; i < catalog.size(); i++) {
                    CondensedReference cr = catalog.get(i);
                    String path = cr.getFirstPathname();
                    pathname.setPathname(path);
                    int rev = RMAIO.parseInt(pathname.getFPart(), -1);
                    if (rev >= startRev && rev <= endRev) {
                        dssId.setDSSPath(path);
                        TextContainer textData = dssFm.readTextData(dssId);
                        if (textData != null) {
                            // Entries marked with DELETED are left out here; getListOfDeletedFiles
                            // gathers them.
                            List<String> files = getFilesFromText(textData.text);
                            if (files != null) {
                                odFiles.addAll(files);
                            }
                        }
                    }
                }

            }
            outOfDateFiles.addAll(odFiles);
            return outOfDateFiles;
        } finally {
            LOGGER.fine("getListOfOutdatedFiles:exit masterFolder="+masterFolder+" startRev="+startRev+" endRev="+endRev);
        }
    }

    /**
     * Collects changed files from every record numbered above clientRevision. It returns an empty
     * list when there is no server revision or the client already matches it. For example, client
     * 3 and server 5 read records 4 and 5. Records with non-numeric F parts parse to -1, so they
     * are read only if clientRevision is below -1.
     */
    public static List<String> getListOfOutdatedFiles(String masterFolder, int clientRevision) {
        LOGGER.fine("getListOfOutdatedFiles:entry masterFolder="+masterFolder+" clientRevision="+clientRevision);
        try {
            List<String> outOfDateFiles = new ArrayList<>();
            Revision serverRev = getLatestServerRevision(masterFolder);
            if (serverRev == null || serverRev.getRevision() == clientRevision) {
                return outOfDateFiles;
            }

            String dssFile = getMasterRevisionDssFile(masterFolder);

            DssFileManager dssFm = getDssFileManager();
            List<CondensedReference> catalog = getCatalog(dssFile,dssFm);


            Set<String> odFiles = new HashSet<>();
            if (catalog != null && !catalog.isEmpty()) {
                DSSPathname pathname = new DSSPathname();
                DSSIdentifier dssId = new DSSIdentifier(dssFile, "");
                for (int i = 0; i < catalog.size(); i++) {
                    CondensedReference cr = catalog.get(i);
                    String path = cr.getFirstPathname();
                    pathname.setPathname(path);
                    int rev = RMAIO.parseInt(pathname.getFPart(), -1);
                    if (rev > clientRevision) {
                        dssId.setDSSPath(path);
                        TextContainer textData = dssFm.readTextData(dssId);
                        if (textData != null) {
                            List<String> files = getFilesFromText(textData.text);
                            if (files != null) {
                                odFiles.addAll(files);
                            }
                        }
                    }
                }
            }
            outOfDateFiles.addAll(odFiles);
            return outOfDateFiles;
        } finally {
            LOGGER.fine("getListOfOutdatedFiles:exit masterFolder="+masterFolder+" clientRevision="+clientRevision);
        }
    }


    /**
     * Takes the text after the first FILE_SEPARATOR, trims it, splits on newlines and trims each
     * line, keeping lines that are non-blank and not prefixed by DELETED. For example,
     * "fix\n#@==>\na.txt\ndeleted b.txt\n" gives ["a.txt"]. Text without the separator gives an
     * empty list.
     */
    public static List<String> getFilesFromText(String text) {
        LOGGER.fine("getFilesFromText:entry text="+text);
        try {
            List<String> files = new ArrayList<>();
            if (text == null || text.isEmpty()) {
                return files;
            }
            int idx = text.indexOf(FILE_SEPARATOR);
            if (idx > -1) {
                String filesStr = text.substring(idx + FILE_SEPARATOR.length());
                filesStr = filesStr.trim();
                StringTokenizer tokenizer = new StringTokenizer(filesStr, "\n");
                while (tokenizer.hasMoreTokens()) {
                    String file = tokenizer.nextToken();
                    file = file.trim();
                    if (!file.isEmpty() && !file.startsWith(DELETED)) {
                        files.add(file);
                    }
                }
            }

            return files;
        } finally {
            LOGGER.fine("getFilesFromText:exit text="+text);
        }
    }

    /**
     * Uses the same gating as getListOfOutdatedFiles(String, int), but reads only Upload records
     * above clientRevision and collects the names of files marked deleted, with the prefix
     * removed.
     */
    public static List<String> getListOfDeletedFiles(String masterFolder, int clientRevision) {
        LOGGER.fine("getListOfDeletedFiles:entry masterFolder="+masterFolder+" clientRevision="+clientRevision);
        try {
            List<String> deletedFiles = new ArrayList<>();
            Revision serverRev = getLatestServerRevision(masterFolder);
            if (serverRev == null || serverRev.getRevision() == clientRevision) {
                return deletedFiles;
            }
            String dssFile = getMasterRevisionDssFile(masterFolder);

            DssFileManager dssFm = getDssFileManager();
            List<CondensedReference> catalog = getCatalog(dssFile,dssFm);

            Set<String> delFiles = new HashSet<>();
            if (catalog != null && !catalog.isEmpty()) {
                DSSPathname pathname = new DSSPathname();
                DSSIdentifier dssId = new DSSIdentifier(dssFile, "");
                // Keep only the upload revisions
                for (Iterator<CondensedReference> iter = catalog.iterator(); iter.hasNext();) {
                    CondensedReference cr = iter.next();
                    pathname.setPathname(cr.getFirstPathname());
                    if (!RevisionType.Upload.toString().equalsIgnoreCase(pathname.getEPart())) {
                        iter.remove();
                    }
                }
                sortCatalog(catalog);
                for (int i = 0; i < catalog.size(); i++) {
                    CondensedReference cr = catalog.get(i);
                    String path = cr.getFirstPathname();
                    pathname.setPathname(path);
                    int rev = RMAIO.parseInt(pathname.getFPart(), -1);
                    if (rev > clientRevision) {
                        dssId.setDSSPath(path);
                        TextContainer textData = dssFm.readTextData(dssId);
                        if (textData != null) {
                            // Passing null disables the changed-file filter, so every deleted
                            // entry is kept.
                            List<String> files = getDeletedFilesFromText(textData.text, null);
                            if (files != null) {
                                delFiles.addAll(files);
                            }
                        }
                    }
                }

            }
            deletedFiles.addAll(delFiles);
            return deletedFiles;
        } finally {
            LOGGER.fine("getListOfDeletedFiles:exit masterFolder="+masterFolder+" clientRevision="+clientRevision);
        }
    }

    /**
     * Sorts in place with RevisionCatalogComparator, so the list must be modifiable.
     */
    private static void sortCatalog(List<CondensedReference> catalog) {
        Collections.sort(catalog, new RevisionCatalogComparator());
    }

    /**
     *
     * @param text
     * @param filesChanged - will be filtered out
     * @return
     */
    public static List<String> getDeletedFilesFromText(String text, List<String> filesChanged) {
        // Keeps only lines that start with DELETED, strips that prefix and drops any name found in
        // filesChanged by exact string match. For example, "x\n#@==>\na.txt\ndeleted
        // b.txt\ndeleted c.txt" with filesChanged ["c.txt"] gives ["b.txt"].
        LOGGER.fine("getDeletedFilesFromText:entry text="+text+" fileChanged cnt="+(filesChanged != null?filesChanged.size():0));
        try {
            List<String> files = new ArrayList<>();
            if (text == null || text.isEmpty()) {
                return files;
            }
            int idx = text.indexOf(FILE_SEPARATOR);
            if (idx > -1) {
                String filesStr = text.substring(idx + FILE_SEPARATOR.length());
                filesStr = filesStr.trim();
                StringTokenizer tokenizer = new StringTokenizer(filesStr, "\n");
                while (tokenizer.hasMoreTokens()) {
                    String file = tokenizer.nextToken();
                    file = file.trim();
                    if (!file.isEmpty() && file.startsWith(DELETED)) {
                        // truncate deleted tag
                        file = file.substring(DELETED.length());
                        // Skip deleted files that are in the changed list
                        if (filesChanged == null || !filesChanged.contains(file)) {
                            files.add(file);
                        }
                    }
                }
            }

            return files;
        } finally {
            LOGGER.fine("getDeletedFilesFromText:entry text="+text+" fileChanged cnt="+(filesChanged != null?filesChanged.size():0));
        }
    }

    /**
     * Writes one revision record to the master DSS file and, on success, may mirror it into the
     * local XML file. It returns null on success or on a skipped write, and an error message
     * otherwise. The record's pathname starts from dsspath and is adjusted by revision type.
     * Shared records keep revisionText as given, while Upload and Download records get a file list
     * appended.
     */
    public static String writeServerChange(String masterDir, RevisionType revisionType, String dsspath, String revisionText,
                                            List<String> filesCopied,List<String> filesDeleted, String localBasePath,
                                            DssFileManager remoteDssFileManager) {

        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("writeServerChange:entry. masterDir: " + masterDir +
                        ", revisionType: " + revisionType +
                        ", dsspath: " + dsspath +
                        ", revisionText: " + revisionText +
                        ", filesCopied: " + filesCopied +
                        ", localBasePath: " + localBasePath +
                        ", remoteDssFileManager: " + remoteDssFileManager);
        }

        // Builds the same path as getMasterRevisionDssFile, so readers find these records.
        String filePath = RMAIO.concatPath(masterDir, REVISION_FILE);
        filePath = filePath.concat(".dss");
        LOGGER.fine("File path is: " + filePath);
        DSSIdentifier dssId = new DSSIdentifier(filePath);
        String text = null;
        DSSPathname pathname = new DSSPathname();
        pathname.setPathname(dsspath);

        if (RevisionType.Download == revisionType) {
            // Pathname: E part=Download, F part=""
            // Using the current date and time
            setCurrentTimeInDPart(pathname);
            pathname.setEPart(revisionType.toString());
            pathname.setFPart("");
            text = "Download occured";
        } else if (RevisionType.Upload == revisionType) {
            pathname.setEPart(revisionType.toString());
            text = revisionText;
        } else if (RevisionType.Shared == revisionType) {
            pathname.setEPart(revisionType.toString());
            text = revisionText;
        } else {
            LOGGER.fine("writeServerChange:Invalid RevisionType "+revisionType);
            return "Invalid RevisionType "+revisionType;
        }

        LOGGER.fine("writeServerChange:Pathname now: " + pathname.getPathname());
        // dsspath is replaced with the adjusted pathname, so the local description written later
        // carries the same E and D parts as the server record.
        dsspath = pathname.getPathname();

        dssId.setDSSPath(dsspath);
        LOGGER.info("writeServerChange:writing revision to " + dssId);
        System.out.println("writeServerChange:writing revision to " + dssId);
        // Append the copied and deleted files to the revision text
        if (RevisionType.Upload == revisionType || RevisionType.Download == revisionType) {
            // files is the caller's own list, not a copy, so the removals below change filesCopied
            // for the caller.
            List<String> files = filesCopied;
            // With no copied or deleted files, the record is skipped only when the F part parses
            // above 1. Revision 1 is still written with an empty file list, so the first upload
            // always exists.
            if ((files == null || files.isEmpty()) && (filesDeleted == null || filesDeleted.isEmpty())) {
                String versionStr = pathname.getFPart();
                if (RMAIO.parseInt(versionStr) > 1) {
                    return null;
                }
            }

            // Builds the text as revisionText, a newline, the separator, a newline, then each
            // copied path relative to localBasePath on its own line, then one "deleted " line per
            // deleted file. With deleted ["b.txt"] the text ends "#@==>\n<relative copied
            // paths>\ndeleted b.txt\n", which the text parsers above split back apart.
            text = text.concat("\n");
            text = text.concat(FILE_SEPARATOR);
            if (files != null) {
                if (filesDeleted != null && filesDeleted.size() > 0) {
                    for (int i = 0; i < filesDeleted.size(); i++) {
                        // Dropping deleted files from the copied list keeps a file from being
                        // listed both as changed and as deleted in the same record.
                        files.remove(filesDeleted.get(i));
                    }
                }
                text = text.concat("\n");
                String basePath = localBasePath;
                for (int i = 0; i < files.size(); i++) {
                    String file = files.get(i);
                    // Copied paths are stored relative to localBasePath, while deleted names below
                    // are written exactly as the caller passed them.
                    file = RMAIO.getRelativePath(basePath, file);
                    text = text.concat(file);
                    text = text.concat("\n");
                }
            }
            if (filesDeleted != null && filesDeleted.size() > 0) {
                // Write any deleted files as well
                for (int i = 0; i < filesDeleted.size(); i++) {
                    String file = filesDeleted.get(i);
                    text = text.concat(DELETED);
                    text = text.concat(file);
                    text = text.concat("\n");
                }
            }
            if (filePath == null || dsspath == null) {
                System.out.println("writeServerChange:no file and/or dssPath to write. File=" + filePath + " DssPath=" + dsspath);
                return null;
            }
        }
        try {

            LOGGER.fine("Attempting to write remote text: " + text);
            // At FINE level and with a remote proxy, the server DSS message level is raised around
            // the write, from the DssTextWriteDebug system property or 15 by default, and set to 3
            // after it.
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("Attempting to enable Remote DSS File Manager Logging.");
                if (remoteDssFileManager instanceof DssFileManagerProxy) {
                    DssFileManagerProxy dssProxy = (DssFileManagerProxy) remoteDssFileManager;
                    if (dssProxy.isRemote()) {
                        Integer msgLevel = Integer.getInteger("DssTextWriteDebug", 15);
                        DSSManager dssManager = ServerSuiteUtil.getDssManager();
                        LOGGER.fine("writeServerChange:DSS Manager: "+dssManager);
                        LOGGER.fine("writeServerChange:Setting Remote DSS File Manager Message Level to " + msgLevel);
                        dssManager.setMessageLevel(msgLevel);
                    }
                }
            }
            // A return value of 0 means success; any other value is reported back in the error
            // message.
            int rv = remoteDssFileManager.writeTextData(dssId, text);
            if (LOGGER.isLoggable(Level.FINE)) {
                if (remoteDssFileManager instanceof DssFileManagerProxy) {
                    DssFileManagerProxy dssProxy = (DssFileManagerProxy) remoteDssFileManager;
                    if (dssProxy.isRemote()) {
                        ServerSuiteUtil.getDssManager().setMessageLevel(3);
                    }
                }
            }
            if (rv == 0) {
                LOGGER.fine("writeServerChange:Writing text successful. Writing local change description.");
                // save change description (text) in a local xml
                // don't save for downloads
                if (RevisionType.Download != revisionType &&  (localBasePath != null && !localBasePath.isEmpty())) {
                    String rt = writeLocalChangeDescription(text, dsspath, localBasePath);
                    return rt;
                } else {
                    return null;
                }
            } else {
                LOGGER.fine("writeServerChange:Failed to write Revision update to " + dssId +" RV="+rv);
                return "Failed to write Revision update to " + dssId + " RV=" + rv;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOGGER.log(Level.INFO, "writeServerChange:Failed Writing Revision update to " + dssId, e);
            return "Failed Writing Revision update to " + dssId + " Error:" + e;
        }

    }

    /**
     * Replaces the local XML with RevisionNumber from F, LogicalBlock from B, RevisionAuthor from
     * C, RevisionDate from D and RevisionDesc as the full text including the file list. It returns
     * null on success and a message on a null text or a failed save; loadLocalRevision reads the
     * same element names.
     */
    public static String writeLocalChangeDescription(String text, String revisionDssPath, String localWatershedDir) {
        LOGGER.fine("writeLocalChangeDescription:entry. text="+text
                +" revisionDssPath="+revisionDssPath+" localWatershedDir="+localWatershedDir);
        try {
            String dir = localWatershedDir;
            String filePath = RMAIO.concatPath(dir, REVISION_FILE);
            LOGGER.info("writing " + filePath);
            if (text == null) {
                return "No Revision Text to write to local file." + filePath + " path=" + revisionDssPath;
            }
            String dsspath = revisionDssPath;
            DSSPathname pathname = new DSSPathname();
            pathname.setPathname(dsspath);
            String logicalBlock = pathname.getBPart();
            Element root = new Element("RevisionInformation");
            Document doc = new Document(root);
            String author = pathname.getCPart();
            String revNum = pathname.getFPart();
            String revDate = pathname.getDPart();
            XMLUtilities.saveChildElement(root, "RevisionNumber", revNum);
            XMLUtilities.saveChildElement(root, "LogicalBlock", logicalBlock);
            XMLUtilities.saveChildElement(root, "RevisionAuthor", author);
            XMLUtilities.saveChildElement(root, "RevisionDesc", text);
            XMLUtilities.saveChildElement(root, "RevisionDate", revDate);
            RmaFile xmlFile = FileManagerImpl.getFileManager().getFile(filePath);
            if (XMLUtilities.saveDocument(doc, xmlFile)) {
                return null;
            } else {
                return "Failed to save local revision file " + xmlFile.getAbsolutePath();
            }
        } finally {
            LOGGER.fine("writeLocalChangeDescription:exit. text="+text
                +" revisionDssPath="+revisionDssPath+" localWatershedDir="+localWatershedDir);
        }
    }

    /**
     * Delegates the XML layout to Revision.writeXml and returns null on success; a null revision
     * or folder gives a message without writing.
     */
    public static String writeLocalChangeDescription(Revision rev, String localWatershedDir) {
        LOGGER.fine("writeLocalChangeDescription:entry. revision="+rev+" localWatershedDir="+localWatershedDir);
        try {
            if (rev == null || localWatershedDir == null) {
                LOGGER.warning("writeLocalChangeDescription:Misssing parameters for write. Revision="+rev+" localWatershedDir="+localWatershedDir);
                return "Missing parameters";
            }
            String filePath = RMAIO.concatPath(localWatershedDir, REVISION_FILE);
            LOGGER.fine("writeLocalChangeDescription:writing local revision "+rev+" to "+filePath);
            boolean rv = rev.writeXml(filePath);
            if (rv) {
                return null;
            } else {
                LOGGER.warning("writeLocalChangeDescription:Failed to write revision file ="+filePath);
                return "Failed to write revision file" + filePath;
            }
        } finally {
            LOGGER.fine("writeLocalChangeDescription:exit. revision="+rev+" localWatershedDir="+localWatershedDir);
        }
    }

    /**
     * Returns the text before the first FILE_SEPARATOR, which keeps the newline writeServerChange
     * puts before it. For example, "fix\n#@==>\na.txt" gives "fix\n", while text without the
     * separator is returned unchanged.
     */
    public static String getDescriptionFromComments(String desc) {
        if (desc == null) {
            return null;
        }
        int idx = desc.indexOf(FILE_SEPARATOR);
        if (idx > -1) {
            // trim out the full file names and return only description
            return desc.substring(0, idx);
        }
        return desc;
    }

    /**
     * Uses the team's shared watershed location to choose between the CWMS server and file-server
     * managers.
     */
    protected static DssFileManager getDssFileManager() {
        return getDssFileManager(TeamUtils.getSharedWatershedLocation());
    }

    /**
     * Will return a cwms or file server dss file manager based on the shared
     * watershed location
     */
    public static DssFileManager getDssFileManager(SharedLocation watershedLocation) {
        // Only SharedLocation.CwmsServer passes true; any other value, null included, passes
        // false, and a new proxy is built on every call.
        return new DssFileManagerProxy(watershedLocation == SharedLocation.CwmsServer);
    }
}
