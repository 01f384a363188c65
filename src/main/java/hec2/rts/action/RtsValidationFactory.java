/*
 * Turns the data names of icon nodes into validation data sources and passes them to one of two
 * dialogs. createSelectionListing hands them to an ad hoc selector that saves a list file, and
 * showDataVerify hands them to a mode selector that opens the verify editor. buildNodeDataSources
 * fills a TreeMap keyed by series name: CWMS time series ids become ValidationDataSource entries
 * with comparisons, and DSS records become TsContainerDataSource entries read over a widened time
 * window. showModeSelector starts FilterDslRunnnable on a new thread; it filters the chosen list,
 * then opens VerifyDataDlg on the Swing thread with a listener that reloads and saves DSS records.
 * Times come in the display time zone, are moved to the project time zone, and then to each
 * container's own zone before trimming.
 */
package hec2.rts.action;

import com.rma.client.BrowserFrame;
import com.rma.model.Project;

import hec.appInterface.Application;
import hec.data.TimeSeriesDataEditorListener;
import hec.data.TimeWindowMap;
import hec.dataui.tx.AdHocDataSetSelector;
import hec.dataui.tx.DataSource;
import hec.dataui.tx.DataSourceList;
import hec.dataui.tx.DataVerificationModeSelector;
import hec.dataui.tx.IValidationStoreThreadFactory;
import hec.dataui.tx.TsContainerDataSource;
import hec.dataui.tx.ValidationDataSourceList;
import hec.dataui.tx.awt.ValidationDataSource;
import hec.dataui.tx.awt.VerifyDataDlg;
import hec.db.DataAccessFactory;
import hec.db.DbException;
import hec.heclib.util.HecTime;
import hec.heclib.util.booleanContainer;
import hec.iconlocationset.model.IconNode;
import hec.iconlocationset.model.TsDataSetName;
import hec.io.DSSIdentifier;
import hec.io.DssManagerBridge;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.io.TimeSeriesContainer;
import hec.serversuite.ServerSuiteUtil;
import hec.serversuite.data.CwmsAuthenticationSource;

import hec2.io.DssFileManagerBridge;
import hec2.rts.client.RTS;
import hec2.rts.client.RtsI18n;
import hec2.rts.io.RemoteFileParser;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import mil.peldaren.usace.hec.data.timeseries.math.TimeSeriesTemplate;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifier;
import mil.peldaren.usace.hec.metadata.timeseries.TimeSeriesIdentifierFactory;

import rma.services.ServiceLookup;
import rma.util.RMAIO;

public class RtsValidationFactory {

   private static final Logger LOGGER = Logger.getLogger(RtsValidationFactory.class.getName());


	/**
	 * uses the list of iconNodes passed in and creates a validation list. It
	 * opens the AdHocDataSetSelector which allows you to tweak the list
	 * 
	 * @param iconNodes
	 * @param onlyActiveIconDataNames
	 *            - if true, then only activated iconnodes will be added to the
	 *            list
	 * @param skipIconDataFiles
	 * @param frame
	 * @param app
	 * @param fileList
	 * @param fileManagerBridge
	 */
	public static void createSelectionListing(List<IconNode> iconNodes, 
                                            boolean onlyActiveIconDataNames,
		                                      Set<String> skipIconDataFiles, 
                                            BrowserFrame frame, 
                                            Application app, 
                                            List fileList,
		                                      DssFileManagerBridge fileManagerBridge, 
                                            TimeZone tz, 
                                            String workspacePath, 
                                            DataAccessFactory dataAccessFactory,
                                            Preferences preferences) {

		// Starts in list mode; checkNodesAndFiles may switch it to false when only icon data sets
		// exist.
		booleanContainer listMode = new booleanContainer(true);
		TreeMap<String, DataSource> dataSourcesMap = new TreeMap<String, DataSource>();
		// The thread factory, transaction name and both times stay null here, so
		// buildNodeDataSources takes its no-time-window branch and every DSS entry is an empty
		// placeholder container rather than read data.
		IValidationStoreThreadFactory validationThreadFactory = null;
		String transactionName = null;
		HecTime startTime = null;
		HecTime endTime = null;

		try {
		  buildNodeDataSources(dataSourcesMap, dataAccessFactory, fileManagerBridge, iconNodes, onlyActiveIconDataNames, skipIconDataFiles, validationThreadFactory, startTime, endTime);
		}
		catch (DbException e1) {
	      RMAIO.postError(frame, e1.getMessage());
	      return;
		}
        
		try {
			// Throws when neither pre-selected lists nor icon data sources exist; the message is
			// posted and nothing is shown.
			checkNodesAndFiles(listMode, fileList, dataSourcesMap, frame, false);
		}
		catch (Exception e) {
	      RMAIO.postError(frame, e.getMessage());
	      return;
		}

		ValidationDataSourceList dataSourceList = new ValidationDataSourceList(startTime, endTime, tz, dataAccessFactory, validationThreadFactory, preferences, transactionName);


		//shared directory under the workspace
		StringBuffer listDirPath = new StringBuffer();
		listDirPath.append(workspacePath);
		// Adds a separator only when missing, so "/ws" and "/ws/" both give "/ws/shared".
		if (listDirPath.charAt(listDirPath.length() - 1) != '/') {
		  listDirPath.append("/");
		}
		listDirPath.append("shared");

		// Still needed after checkNodesAndFiles, which passes when only fileList has entries; the
		// selector here needs icon data sources.
		if(dataSourcesMap.isEmpty()){
		  JOptionPane.showMessageDialog(RTS.getBrowserFrame(), "No icons found to add to validation list!", "No Validation Source",
                              JOptionPane.INFORMATION_MESSAGE);
		  return;
		}       

    
		AdHocDataSetSelector adHocSelector = new AdHocDataSetSelector(frame, dataAccessFactory, dataSourcesMap, dataSourceList, fileList, listDirPath.toString());
        
		adHocSelector.setTitle(RtsI18n.getI18n("CreateValidateList.Dialog").getText()); 
		adHocSelector.setLocation(100, 100);
		adHocSelector.pack();
		adHocSelector.setVisible(true);
		
    // A canceled selector leaves nothing written.
    if (adHocSelector.getCanceled()) {
      return;
    }
    String saveFilePath = adHocSelector.getSaveFilePath();
    Identifier listId = new Identifier(saveFilePath);
    // Opens the chosen list file if the workspace already has it, otherwise creates it; if both
    // give null, or the identifier has no file, the method returns without writing.
    Identifier saveId = app.getWorkspace().openFile(listId, false);
    if (saveId == null) {
      saveId = app.getWorkspace().createFile(listId);
    }

    if (saveId == null) {
      return;
    }
    HecFile saveFile = saveId.getFile();
    if (saveFile == null) {
      return;
    }
    
    // The list is written from dataSourceList, which the selector was given and edits, not from
    // dataSourcesMap directly.
    dataSourceList.writeFile(saveFile);
        

  }
  /**
   * used to figure out if just the list is available and/or just icons are
   * available
   * 
   * @param listMode
   * @param fileList
   * @param dataSourcesMap
   * @param component
   * @param showWarnings
   */
  protected static void checkNodesAndFiles(booleanContainer listMode,
      List fileList, TreeMap<String, DataSource> dataSourcesMap,
      Component component, boolean showWarnings) throws Exception {
    // Truth table: both empty throws; sources present with no files sets listMode false; files
    // present with no sources sets it true; both present leaves the caller's value unchanged.
    if (!(((fileList != null) && (fileList.size() >= 1)) || ((dataSourcesMap != null) && (dataSourcesMap
        .size() >= 1)))) {
      throw new Exception("No Oracle Locations are available and no Pre-Selected Lists are available. Unable to run Validation Editor.");
    }

    if ((dataSourcesMap != null) && (dataSourcesMap.size() >= 1)) {
      if (!((fileList != null) && (fileList.size() >= 1))) {
        // only datasets
        listMode.value = false;
      }
    } else {
      // only lists
      listMode.value = true;
    }
  }
	    
	/**
	 * builds the data sources from the icons and shows the validation mode selector
	 * 
	 * @param iconNodes
	 * @param onlyActiveIconDataNames
	 * @param skipIconDataFiles
	 * @param frame
	 * @param app
	 * @param fileList
	 * @param fileManagerBridge
	 * @param fileManagerBridgeRoleOver
	 * @param postValidationRunnable
	 * @param validationThreadFactory
	 */
	public static void showDataVerify(List<IconNode> iconNodes,
	                                    boolean onlyActiveIconDataNames, 
	                                    Set<String> skipIconDataFiles,
										                  JFrame frame, 
										                  DataAccessFactory dataAccessFactory, 
										                  Preferences preferences, 
										                  Application app, 
										                  Vector fileList,
										                  DssFileManagerBridge fileManagerBridge, 
										                  DssFileManagerBridge fileManagerBridgeRoleOver,
										                  Runnable postValidationRunnable, 
										                  IValidationStoreThreadFactory validationThreadFactory,
										                  boolean showOptionsDialog,
										                  boolean bListMode,
										                  HecTime startTime,
										                  HecTime endTime) {
      
	  System.out.println("Entered showdataverify, showoptionsdialog = " + showOptionsDialog);
      
    // The caller's list-mode choice is passed through unchanged; this path does not call
    // checkNodesAndFiles.
    booleanContainer listMode = new booleanContainer(bListMode);
    TreeMap<String, DataSource> dataSourcesMap = new TreeMap<String, DataSource>();

    try {
      // A DbException while building sources is posted to the frame and ends the call before any
      // dialog opens.
      buildNodeDataSources(dataSourcesMap, dataAccessFactory, fileManagerBridge, iconNodes, onlyActiveIconDataNames, skipIconDataFiles, validationThreadFactory, startTime, endTime);
      }
      catch (DbException e1) {
        RMAIO.postError(frame, e1.getMessage());
        return;
      }


    // The mode selector opens when at least one of the two inputs has entries.
    if (dataSourcesMap.isEmpty() && fileList.isEmpty()) {
      JOptionPane.showMessageDialog(RTS.getBrowserFrame(), "No validation lists or icons found!", "No Validation Source",
           JOptionPane.INFORMATION_MESSAGE);
    }
    else {
      showModeSelector(frame, app, startTime, endTime, dataSourcesMap, fileList, listMode, validationThreadFactory, dataAccessFactory, fileManagerBridge, fileManagerBridgeRoleOver, postValidationRunnable, preferences, showOptionsDialog);
    }
	}
    
	/**
	 * puts the list of iconNodes into a TreeMap<String, DataSource>
	 *   
	 * @param dataSourcesMap
	 * @param fileManagerBridge
	 * @param iconNodes
	 * @param validationThreadFactory
	 * @param startTime
	 * @param endTime
	 * @param onlyActiveIconDataNames
	 * */
	private static void buildNodeDataSources(TreeMap<String, DataSource> dataSourcesMap, 
	                                         DataAccessFactory dataAccessFactory,
		                                     DssFileManagerBridge fileManagerBridge, 
		                                     List<IconNode> iconNodes,
			                                 boolean onlyActiveIconDataNames, 
			                                 Set<String> skipIconDataFiles,
			                                 IValidationStoreThreadFactory validationThreadFactory,
			                                 HecTime startTime,
			                                 HecTime endTime) throws DbException {
	      
	  // Keeps the caller's bridge, because a remote data name below replaces the local variable
	  // with a bridge on the shared DSS manager.
	  DssFileManagerBridge theFileManagerBridge = fileManagerBridge;
      
      if( (iconNodes == null) || (iconNodes.isEmpty()))return;
          
      for (int ii = 0; ii < iconNodes.size(); ii++) {
      
          // Restores the caller's bridge at the start of each icon node, so a remote bridge chosen
          // for one icon does not carry into the next icon.
          fileManagerBridge = theFileManagerBridge;
          
		  IconNode iconNode = iconNodes.get(ii);
		  // Nodes that are null or have no name are skipped, as are nodes with no data names
		  // below.
		  if ((iconNode == null) || (iconNode.getName() == null) || (iconNode.getName().isEmpty())) {
		    continue;
		  }
		  List dataNameList = null;
		  if (onlyActiveIconDataNames) {
		    dataNameList = iconNode.getActiveDataNameList();
		  } else {
		    dataNameList = iconNode.getDataNameList();
		  }
		  if ((dataNameList == null) || (dataNameList.isEmpty())) {
		    continue;
		  }
		  for (int jj = 0; jj < dataNameList.size(); jj++) {
		    TsDataSetName dsn = (TsDataSetName) dataNameList.get(jj);
		    dsn.getIconType("");
		    // CWMS entries need a DataAccessFactory; without one they are skipped silently rather
		    // than failing.
		    if (dsn.isCwmsTsId()) {
              if (dataAccessFactory == null) {
                  continue;
              }
              // An entry with no authentication source goes ahead; one whose source reports it
              // cannot authenticate is logged and skipped.
              if (dsn.getCwmsAuthenticationSource().isPresent()) {
                  CwmsAuthenticationSource cwmsAuthenticationSource = dsn.getCwmsAuthenticationSource().get();
                  if (!cwmsAuthenticationSource.canAuthenticate()) {
                      LOGGER.log(Level.INFO, () -> "Cannot edit CWMS data in this version of CWMS: " + dsn + " for data source: " + cwmsAuthenticationSource);
                      continue;
                  }
              }

		      String cwmsTimeSeriesId = dsn.getPathname();
		      if ((cwmsTimeSeriesId != null) && (!cwmsTimeSeriesId.isEmpty())) {
		       try {
                    // Any exception here, including one while parsing a comparison id, is logged
                    // and drops this whole entry from the map.
                    TimeSeriesIdentifier selValDesc = TimeSeriesIdentifierFactory.from(null, cwmsTimeSeriesId, null);
                    TimeSeriesTemplate selTemplate = new TimeSeriesTemplate(selValDesc);
                    ValidationDataSource dataSource = new ValidationDataSource(selTemplate, dataAccessFactory, validationThreadFactory);

                    // Each CWMS id gets every other CWMS id of the same icon as a comparison; with
                    // ids A, B and C on one icon, A compares against B and C, B against A and C,
                    // and so on. Non-CWMS names in the list are ignored.
                    for (int kk = 0; kk < dataNameList.size(); kk++) {
                      if (kk == jj) {
                        continue;
                      }
                      TsDataSetName compareDsn = (TsDataSetName) dataNameList.get(kk);
                      if (compareDsn.isCwmsTsId()) {
                        String compareId = compareDsn.getPathname();
                        TimeSeriesIdentifier comparisonDesc = TimeSeriesIdentifierFactory.from(null, compareId, null);
                        TimeSeriesTemplate comparisonTemplate = new TimeSeriesTemplate(comparisonDesc);
                        dataSource.addComparison(comparisonTemplate);
                      }
                    }
                    // CWMS entries are keyed by the time series id, so the same id on two icons
                    // leaves only the later one.
                    dataSourcesMap.put(cwmsTimeSeriesId, dataSource);
                  } catch (Exception e) {
                    LOGGER.log(Level.SEVERE, "Error building list of data to validate.", e);
                  }
		      }
		    } else {
		      String filePath = dsn.filename();
		      String filename = null;
              String url = "";
              
              // Example: "//host:1234:/data/a.dss" matches. After the first indexOf cut it is
              // "1234:/data/a.dss", after the second it is "/data/a.dss", and url becomes
              // "//host:1234:". If there is no DSS manager, filename stays null and the entry is
              // skipped below.
              if (filePath.matches("//.*:.*:/.*")) {
                  // This is a remote filepath of the form //{server}:{port}:{filepath}
                  // use a DssFileManagerBridge from the dssManager singleton and
                  // strip the server specifier off the file path
          
                  if(ServerSuiteUtil.getDssManager() != null) {
                    fileManagerBridge = new DssFileManagerBridge(ServerSuiteUtil.getDssManager());
                    
                    filename = filePath.substring(filePath.indexOf(':')+1);
                    filename = filename.substring(filename.indexOf(':')+1);
                    
                    // url holds the server prefix that is put back onto the container's fileName
                    // after reading, so reload and save can see the record is remote.
                    url = filePath.substring(0, filePath.indexOf(filename));
            
                   filename = RemoteFileParser.parsePathName(filename);
                  }
              }
              else {    // the filepath value for this variable is a local filepath
                  filename = RMAIO.parsePathName(filePath);
              }
		      
              if (filename == null) {
                continue;
              }
              else if (skipIconDataFiles.contains(filename) || (!fileManagerBridge.doesDSSFileExist(filename))) {
                continue;
              }
		      
		      String pathname = dsn.getPathname();
		      DSSIdentifier dssId = new DSSIdentifier(filename, pathname);
		      String name = pathname;
		      // Without a full time window nothing is read: the entry holds an empty container
		      // carrying only the pathname, plus an empty raw container when the source reports a
		      // raw name.
		      if ((startTime == null) || (endTime == null)) {
		        TimeSeriesContainer emptyContainer = new TimeSeriesContainer();
		        emptyContainer.fullName = pathname;
		        TsContainerDataSource dataSource = new MyTsContainerDataSource(filePath, emptyContainer, null);
		        String rawFullName = dataSource.getRawFullName();
		        if (rawFullName != null) {
		          TimeSeriesContainer emptyRawContainer = new TimeSeriesContainer();
		          emptyRawContainer.fullName = rawFullName;
		          dataSource.setRawContainer(emptyRawContainer);
		        } 
		        dataSourcesMap.put(name, dataSource);
		        continue;
		      } 
		      // Both window ends move from the display time zone to the project time zone before
		      // any padding or trimming.
		      HecTime startTimeProject = HecTime.convertToTimeZone(startTime, 
		                                                            ServiceLookup.getTimeZoneDisplayService().getTimeZone(),
		                                                            Project.getCurrentProject().getTimeZone());
		      HecTime endTimeProject = HecTime.convertToTimeZone(endTime,
		                                                            ServiceLookup.getTimeZoneDisplayService().getTimeZone(),
		                                                            Project.getCurrentProject().getTimeZone());
		      // The read window is widened by 12 hours on each side. For a project window of 00:00
		      // to 24:00 on one day, the read runs from 12:00 the day before to 12:00 the day
		      // after, and the result is then trimmed back.
		      HecTime startTimeRead = new HecTime(startTimeProject);
		      startTimeRead.subtractHours(12);
		      dssId.setStartTime(startTimeRead);
		      HecTime endTimeRead = new HecTime(endTimeProject);
		      endTimeRead.addHours(12);
		      dssId.setEndTime(endTimeRead);
		      // A record type of -1 skips the entry without reading.
		      int recordType = fileManagerBridge.recordType(filename, pathname);
		      if (recordType == -1) {
		        continue;
		      }
		      TimeSeriesContainer readTS = null;
		      
              try {
                readTS = fileManagerBridge.readTS(dssId, true);
                // Trimming uses the project window moved into the container's own time zone, so
                // the 12 hour padding is removed even when the file stores another zone.
                HecTime[] timeWindowTS = convertTimeWindowProjectToTS(startTimeProject, endTimeProject, readTS);
                readTS.trimToTime(timeWindowTS[0], timeWindowTS[1], true);
              }
              catch(Exception e) {
                LOGGER.log(Level.INFO, "failed to read timeseries record " + dssId.toString());
                continue;
              }
                
		      if (readTS == null){
		    	LOGGER.log(Level.INFO, "failed to read timeseries record {0}", dssId);
		    	continue;
		      }
                
                    // For local files url is empty and fileName is unchanged; for remote ones the
                    // "//server:port:" prefix goes back on.
                    StringBuilder bld = new StringBuilder(url);
                    bld.append(readTS.fileName);
                    readTS.fileName = bld.toString();
                
                TsContainerDataSource dataSource = null;
		      // An empty read still yields an entry, but as a plain TsContainerDataSource built
		      // from the pathname, and its name falls back to the pathname when blank.
		      if (readTS.numberValues < 1) {
		    	LOGGER.log(Level.INFO, "DSS data doesnt exist for time window. {0}", dssId);
		        if ((readTS.getName() == null) || (readTS.getName().isEmpty())) {
		          readTS.setName(pathname);
		        }
		        dataSource = new TsContainerDataSource(pathname, readTS, null);		        
		      }
                else {
                    
                    // Containers without a time zone take the project's zone id and raw offset,
                    // matching the zone the window was trimmed in.
                    if (readTS.timeZoneID == null) {
		          TimeZone projTimeZone = Project.getCurrentProject().getTimeZone();
		          readTS.timeZoneID = projTimeZone.getID();
		          readTS.timeZoneRawOffset = projTimeZone.getRawOffset();
                    }
                    
                    dataSource = new MyTsContainerDataSource(filePath, readTS, null);
                    
		        }
		        
		      // The raw companion, when the source names one, is read over the same widened window
		      // as the main record.
		      String rawFullName = dataSource.getRawFullName();
                
		      if (rawFullName != null){
		    		
		          DSSIdentifier rawDssId = new DSSIdentifier(filename, rawFullName);
		          rawDssId.setStartTime(startTimeRead);
		          rawDssId.setEndTime(endTimeRead);
		          int rawRecordType = fileManagerBridge.recordType(filename, pathname);
		          if (rawRecordType != -1) {
		            TimeSeriesContainer rawContainer = fileManagerBridge
		                .readTS(rawDssId, true);
		            // A raw read with null or empty times is dropped, so setRawContainer receives
		            // null in those cases.
		            if ((rawContainer != null) && (rawContainer.times != null)
		                && (rawContainer.times.length == 0)) {
		              rawContainer = null;
		            } else if ((rawContainer != null) && (rawContainer.times == null)) {
		              rawContainer = null;
		            } else if (rawContainer != null) {
                             
                              bld = new StringBuilder(url);
                              bld.append(rawContainer.fileName);
                              rawContainer.fileName = bld.toString();
                              
		              // The raw container gets the same url prefix, trim and time-zone default as
		              // the main record.
		              HecTime[] timeWindowTS = convertTimeWindowProjectToTS(startTimeProject,
		                  endTimeProject, rawContainer);
		              rawContainer.trimToTime(timeWindowTS[0], timeWindowTS[1], true);
		              if (rawContainer.timeZoneID == null) {
		                TimeZone projTimeZone = Project.getCurrentProject().getTimeZone();
		                rawContainer.timeZoneID = projTimeZone.getID();
		                rawContainer.timeZoneRawOffset = projTimeZone.getRawOffset();
		              }
		            }		      
		            dataSource.setRawContainer(rawContainer);
		          }
		        }
                
		        // DSS entries are keyed by pathname, so they share the map's key space with CWMS
		        // ids.
		        dataSourcesMap.put(name, dataSource);   // data sets with duplicate full names overwrite each other
            }       // end else (not a cwms record)
	      }     // end for length of data name list
      }       //end for length of iconnodes
 	}

	
	  /**
       * goes to the mode selector dialog for validation interface
       * @param parent
       * @param app
       * @param startTime
       * @param endTime
       * @param dataSourcesMap
       * @param fileList
       * @param listMode
       * @param validationThreadFactory
	 * @param showOptionsDialog 
       */
	 protected static void showModeSelector(JFrame parent,
											Application app,
											HecTime startTime, 
											HecTime endTime,
											TreeMap<String, DataSource> dataSourcesMap, 
											Vector fileList, 
											booleanContainer listMode,
											IValidationStoreThreadFactory validationThreadFactory,
											DataAccessFactory dataAccessFactory,
											DssFileManagerBridge fileManagerBridge,
											DssFileManagerBridge fileManagerBridgeRoleOver,
											Runnable postValidationRunnable,
											Preferences preferences, boolean showOptionsDialog ){
		 // first convert the times from the display timezone to project's timezone 
		 DataVerificationModeSelector modeSelector;
		 try {
		   // The mode selector is given times already moved from the display time zone to the
		   // project time zone.
		   HecTime startTimeProject = HecTime.convertToTimeZone(startTime,
		                                        ServiceLookup.getTimeZoneDisplayService().getTimeZone(), 
		                                        Project.getCurrentProject().getTimeZone());
		   HecTime endTimeProject = HecTime.convertToTimeZone(endTime,
		                                          ServiceLookup.getTimeZoneDisplayService().getTimeZone(),
		                                          Project.getCurrentProject().getTimeZone());
		 
		   modeSelector = new DataVerificationModeSelector(parent,
		                                                            app,
		                                                            startTimeProject, 
		                                                            endTimeProject, 
		                                                            Project.getCurrentProject().getTimeZone(),
		                                                            dataSourcesMap, 
		                                                            fileList,
		                                                            listMode.value,
		                                                            validationThreadFactory,
		                                                            dataAccessFactory,
										                    					  preferences,
										                    					  fileManagerBridge,
										                    					  fileManagerBridgeRoleOver
		                                                            );
		 }  
		 catch (DbException e) {
		   // A DbException from building the selector is posted and no editor starts.
		   RMAIO.postError(parent, e.getMessage());
		   return;
		 }
		                              
            // When the options dialog is off, okPressed is called directly, so the mode selector's
            // default choices build the list with no user input.
            if (showOptionsDialog) {
              modeSelector.pack();
              modeSelector.setVisible(true);
              if (modeSelector.getCanceled())return;
            }
            else {
              modeSelector.okPressed();        
            }
		    // A null list ends the call without starting the filter thread.
		    DataSourceList dsl = modeSelector.getDataSourceList();
		    if (dsl == null) {
		       // was canceled
		       return;
		    }
		    FilterDslRunnnable filterDslRunnable = new FilterDslRunnnable(dsl, postValidationRunnable, parent, fileManagerBridge, dataAccessFactory);
		    // Filtering runs on its own thread; the results dialog is posted back to the Swing
		    // thread from there.
		    Thread t = new Thread(filterDslRunnable);
		    t.start();
	}
		 
	  /**
	   * Holds the chosen DataSourceList and the parts needed to filter it and open the editor; it
	   * is built and started once per validation run by showModeSelector.
	   */
	  public static class FilterDslRunnnable implements Runnable {
	    DataSourceList _dsl;
	    JFrame _frame = null;
	    /**
	     * Local reads and writes in the editor listener go through this bridge; remote file names
	     * get a fresh bridge on the shared DSS manager each time.
	     */
	    DssManagerBridge _dssManager = null;
	    DataAccessFactory _dataAccessFactory = null;
            
            /**
             * Posted to the Swing thread when the editor window closes; it may be null.
             */
            private Runnable _postValidationRunnable;

         public FilterDslRunnnable(DataSourceList dsl, Runnable postValidationRunnable, JFrame frame, DssManagerBridge dssManager, DataAccessFactory dataAccessFactory) {
            this._dsl = dsl;
            this._postValidationRunnable = postValidationRunnable;
            _frame = frame;
   	         _dssManager = dssManager;
   	         _dataAccessFactory = dataAccessFactory;
   	     }

         @Override
         public void run() {
           // Any Throwable from filtering or from posting the dialog is logged as severe rather
           // than ending the thread with an uncaught error.
           try {
             doWork();
           } catch (Throwable t) {
             LOGGER.log(Level.SEVERE, "Validation editor error", t);
           }
         }

         public void doWork() {
            // filter returns the number of records that pass; fewer than one shows an error on the
            // Swing thread and no editor.
            int numrecs = _dsl.filter(_frame);
            if (numrecs < 1) {
               SwingUtilities.invokeLater(new Runnable() {
                  public void run() {
                        RMAIO.postError(_frame, "No Data Sets match Filtering Criteria.");
                  }
               });
               return;
            }
            
            SwingUtilities.invokeLater(new Runnable() {     
              @Override
              public void run() {


                       // The listener is added to the list after the dialog is built but before it
                       // is shown.
                       VerifyDataDlg dlg = new VerifyDataDlg(_dsl);
                       _dsl.addDataEditorListener(new TimeSeriesDataEditorListener<Serializable>() {
                         @Override
                         public void plot(List dataBoundList) {}
                      
                         @Override
                         public Serializable reload(Serializable data){
                          // Returns the input unchanged when it is not a TimeSeriesContainer, has
                          // no file name, or the re-read gives null.
                          Serializable retData = data;
                          if (data instanceof TimeSeriesContainer){
                             TimeSeriesContainer timeSeriesContainer = (TimeSeriesContainer) data;
                             TimeSeriesContainer retTsContainer = null;
                             if(timeSeriesContainer.fileName == null || timeSeriesContainer.fileName.isEmpty()){
                                return retData;
                             }
                               // Remote names are cut to the file path the same way as in
                               // buildNodeDataSources, and the re-read container gets the full
                               // remote name back so later saves still take the remote branch.
                               if (timeSeriesContainer.fileName.matches("//.*:.*:/.*")) {
                                 DssFileManagerBridge dssManager = new DssFileManagerBridge(ServerSuiteUtil.getDssManager());
                                 String remoteName = timeSeriesContainer.fileName;
                                 String fileName = timeSeriesContainer.fileName.substring(timeSeriesContainer.fileName.indexOf(':')+1); 
                                 fileName = fileName.substring(fileName.indexOf(':')+1);
                                 DSSIdentifier dssId = new DSSIdentifier(fileName, timeSeriesContainer.fullName);
                                 dssId.setStartTime(timeSeriesContainer.getStartTime());
                                 dssId.setEndTime(timeSeriesContainer.getEndTime());
                                 retTsContainer = dssManager.readTS(dssId, true);
                                 if (retTsContainer != null) {
                                   retTsContainer.fileName = remoteName;
                                 }
                               }
                               else {
                                 // Local records are re-read over the container's own start and
                                 // end times through the bridge given to the runnable.
                                 DSSIdentifier dssId = new DSSIdentifier(timeSeriesContainer.fileName, timeSeriesContainer.fullName);
                                  dssId.setStartTime(timeSeriesContainer.getStartTime());
                                  dssId.setEndTime(timeSeriesContainer.getEndTime());
                                  retTsContainer = _dssManager.readTS(dssId, true);
                              }
                             if (retTsContainer != null){
                                retData = retTsContainer;
                             }
                          }
                          return retData;
                         }
                      
                         @Override
                         public boolean save(Serializable data){
                          if( data instanceof TimeSeriesContainer){ 
                            TimeSeriesContainer timeSeriesContainer = (TimeSeriesContainer) data;
                          
                            // storedAsdoubles is set to false on the container before either
                            // write.
                            timeSeriesContainer.storedAsdoubles = false;
                            
                              // A null fileName is not handled here; the reload path returns early
                              // for it, but save calls matches on it directly.
                              if( timeSeriesContainer.fileName.matches("//.*:.*:/.*") ) {
                                DssFileManagerBridge dssManager = 
                                        new DssFileManagerBridge(ServerSuiteUtil.getDssManager());  // Remote DSS targeting
                                  
                                String remoteName = timeSeriesContainer.fileName;
                                String fileName = timeSeriesContainer.fileName.substring(timeSeriesContainer.fileName.indexOf(':')+1);
                                fileName = fileName.substring(fileName.indexOf(':')+1);
                                // fileName is changed only for the duration of the remote write
                                // and then restored. Afterward the container still looks remote to
                                // later reloads and saves. A failed remote write returns false.
                                timeSeriesContainer.fileName = fileName;
                              
                                // A nonzero result from the remote write returns false, with no
                                // retry without quality as the local branch does.
                                int remoteRes = dssManager.writeTS(timeSeriesContainer, 0, 1);  // Remote DSS targeting
                                timeSeriesContainer.fileName = remoteName;
                                if (remoteRes != 0) {
                                  return false;
                                }
                              }
                              else {
                              
                              int res = _dssManager.writeTS((TimeSeriesContainer) data, 0, 1);
                              // A nonzero write result leads to a re-read. If the stored record
                              // has no quality, the data is written again without quality.
                              // Otherwise, or when that second write also fails, false is returned.
                              if (res != 0) {
                                  // The re-read uses the same file, pathname and time span as the
                                  // failed write.
                                  DSSIdentifier dssId = new DSSIdentifier(timeSeriesContainer.fileName, timeSeriesContainer.fullName);
                                  dssId.setStartTime(timeSeriesContainer.getStartTime());
                                  dssId.setEndTime(timeSeriesContainer.getEndTime());
                                  TimeSeriesContainer reReadTsContainer = _dssManager.readTS(dssId, true);
                                  if (reReadTsContainer != null && reReadTsContainer.quality == null){
                                    LOGGER.log(Level.INFO, "Validation editor error: failed to write timeseries with quality. Writing without quality.");
                                    ((TimeSeriesContainer) data).quality = null;
                                    res = _dssManager.writeTS((TimeSeriesContainer) data, 0, 1);
                                    if (res != 0){
                                      return false;
                                    }
                                  } else {
                                    return false;
                                  }
                                }
                              }
                          }
                          // Non-container data and successful writes both report true.
                          return true;
                         }
                      
                         @Override
                         public boolean saveAs(Serializable data){
                          // Plot, tabulate, save-as and delete do no work here; save-as reports
                          // success and deleteValues reports zero values removed.
                          return true;
                         }
                      
                         @Override
                         public void tabulate(List dataBoundList){}

                        @Override
                        public int deleteValues(Map<Serializable, TimeWindowMap> timeSeriesTimeWindowMap) {
                          return 0;
                        }
                         
                       });
                       
                       dlg.addWindowListener(new WindowAdapter()
                       {
                         @Override
                         public void windowClosing(WindowEvent e)
                         {
                           // Closing the editor posts the follow-up runnable to the Swing thread,
                           // only when one was given.
                           if (_postValidationRunnable != null) {
                             SwingUtilities.invokeLater(_postValidationRunnable);
                           }
                         }
                       });
                       
                       // Shown centered on the frame that started validation.
                       dlg.setLocationRelativeTo(_frame);
                       dlg.setVisible(true);
                  }
            });
           
         }
      }	
		 
		 /**
		  * Returns copies of both project times, moved into the container's time zone when it
		  * names one. With no zone id the copies stay in project time, so the caller's HecTime
		  * objects are never changed.
		  */
		 private static HecTime[] convertTimeWindowProjectToTS(HecTime startTimeProject, HecTime endTimeProject, TimeSeriesContainer tsContainer){
		   HecTime[] timeWindow = new HecTime[]{new HecTime(startTimeProject), new HecTime(endTimeProject)};
		   if (tsContainer.timeZoneID != null){
		     HecTime.convertTimeZone(timeWindow[0], Project.getCurrentProject().getTimeZone(), 
		                   TimeZone.getTimeZone(tsContainer.timeZoneID), false);
		     HecTime.convertTimeZone(timeWindow[1], Project.getCurrentProject().getTimeZone(), 
		                   TimeZone.getTimeZone(tsContainer.timeZoneID), false);
		   }
		   return timeWindow;
		 }
         
        /**
         * data source whose toString says 
         * <code>PRIMARY={filepath}:{super.toString()}</code>
         */
         
         static class MyTsContainerDataSource extends TsContainerDataSource {

            String _filePath = "";
            
            /**
             * @param filePath
             * @param tsContainer
             * @param rawContainer
             */
            public MyTsContainerDataSource(String filePath, TimeSeriesContainer tsContainer, TimeSeriesContainer rawContainer) {
               // The raw container passed here is null at every call site shown; callers add it
               // later with setRawContainer.
               super(tsContainer, rawContainer);
                  
               _filePath = filePath;
            }

            @Override
            public String toString() {
               StringBuffer sb = new StringBuffer();
               sb.append("PRIMARY");
               sb.append("=");
               sb.append(_filePath);
               sb.append(":");
               sb.append(super.toString());
               sb.append("\n");
               return sb.toString();
            }
         }
            
        
   }
