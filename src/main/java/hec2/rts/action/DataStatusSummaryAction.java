/*
 * Opens a data status summary window for the current watershed. The window is built with the local
 * DSS file manager, an optional remote DSS manager and the server data access factory. It is then
 * given the data acquisition time window, converted from the watershed time zone to the display
 * time zone. The same converted times and the shared directory are stored in a preference node
 * handed to the window. The watershed's icon quality string supplies the no-report hours, and the
 * nested subclass converts start and end times to the project time zone whenever they are read.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.BrowserPreferences;
import com.rma.io.DssFileManager;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManagerImpl;
import com.rma.model.Project;

import hec.csinterface.DSSManager;
import hec.dataui.summary.awt.DataStatusSummary;
import hec.db.DataAccessFactory;
import hec.heclib.util.HecTime;
import hec.io.DssManagerBridge;
import hec.serversuite.ServerSuiteUtil;

import hec2.io.DssFileManagerBridge;
import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;
import hec2.rts.model.DataTimeWindow;
import hec2.rts.model.Watershed;

import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;

import rma.services.ServiceLookup;

public class DataStatusSummaryAction extends BrowserAction {
    private static final Logger LOGGER = Logger.getLogger(DataStatusSummaryAction.class.getName());
    
    public DataStatusSummaryAction() {
        super(RtsI18n.getI18n("DataStatusSummary.Menu"),null, "dataStatusSummaryAction");
        setNeedsProject(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
            DataAccessFactory dataAccessFactory = ServerSuiteUtil.getDataAccessFactory();
            DSSManager remoteManager = ServerSuiteUtil.getDssManager();
            DssFileManager dssFileManager = DssFileManagerImpl.getDssFileManager();
            DssFileManagerBridge dssFileManagerBridge = new DssFileManagerBridge(dssFileManager);
            // The remote bridge is null when the server suite has no DSS manager, and the summary
            // receives that null.
            DssFileManagerBridge dssRemoteFileManagerBridge = (remoteManager==null)?null:
                new DssFileManagerBridge(remoteManager);
            
            // This static setting is applied before the summary is constructed.
            DataStatusSummary.setShowRetainTimeWindow(false);
            

            DataStatusSummary dataStatusSummary = new MyDataStatusSummary(this,
                    ServiceLookup.getTimeZoneDisplayService().getTimeZone(), dataAccessFactory,
                    ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem(), 
                    dssFileManagerBridge, dssRemoteFileManagerBridge);
            

            
            DataTimeWindow timeWindow = ((RtsFrame) Browser.getBrowserFrame()).getDataAcqTab().getTimeWindow(); 
            Watershed watershed = (Watershed)Browser.getBrowserFrame().getCurrentProject();
            TimeZone watershedTimeZone = watershed.getTimeZone();
            // Both times start from calendars in the watershed zone and are then overwritten in
            // place by getTimeWindow with the window's start and end.
            HecTime start = new HecTime(Calendar.getInstance(watershedTimeZone));
            HecTime end   = new HecTime(Calendar.getInstance(watershedTimeZone));
            timeWindow.getTimeWindow(start, end);
            
            //convert times to the display TZ zone
            start = HecTime.convertToTimeZone(start, watershedTimeZone, ServiceLookup.getTimeZoneDisplayService().getTimeZone());
            end = HecTime.convertToTimeZone(end, watershedTimeZone, ServiceLookup.getTimeZoneDisplayService().getTimeZone());
            
            // The window receives display-zone times. MyDataStatusSummary's getters convert from
            // the client zone, which was given the display zone in the constructor, back to the
            // project zone. With a watershed zone of UTC and a display zone of UTC-5, a 12:00
            // start is passed here as 07:00 and read back as 12:00.
            dataStatusSummary.updateTimeWindow(start, end);
            
            
            BrowserPreferences browserPreferences = Browser.getBrowserFrame().getPreferences();
            Preferences projectsNode = browserPreferences.getProjectPreferenceNode();
            // The preferences sit in a child node named after DataStatusSummary under the project
            // preference node.
            Preferences preferences = projectsNode.node(DataStatusSummary.class.getName());
            // defaultDir points at the project's shared directory, and startTime and endTime hold
            // the display-zone times as HecTime strings.
            String directory = watershed.getProjectDirectory()+"/shared";
            preferences.put("defaultDir", directory);
            preferences.put("startTime", start.toString());
            preferences.put("endTime", end.toString());
            
            dataStatusSummary.setPreferences(preferences);

            dataStatusSummary.setFileOpener(FileManagerImpl.getFileManager());
            
            String qualityInfo = watershed.getIconQualityInformation();
            dataStatusSummary.setIconQualityInformation(qualityInfo);

            // Scans the comma-separated quality string for an Absent Time or No Report Time label,
            // matched ignoring case, and reads the token after it as hours. A positive value, such
            // as Absent Time,6 giving 6.0, becomes the no-report hours and ends the scan. A zero
            // or negative value ends the scan without setting anything. An unparsable value is
            // logged and the scan goes on with the token after it.
            StringTokenizer st = new StringTokenizer(qualityInfo,",");
            while(true){
      	      if(!st.hasMoreTokens()){
                    break;
      	      }
              String token = st.nextToken();
              if(token.equalsIgnoreCase("Absent Time") || token.equalsIgnoreCase("No Report Time")){
                  token = st.nextToken();
                  try{
                      Double value = Double.valueOf(token);
                      if(value > 0){
            	        dataStatusSummary.setNoReportHours(value);
                      }
                  } catch(RuntimeException ex){
                      LOGGER.log(Level.WARNING, "Failed to parse token {0}", token);
                      LOGGER.log(Level.FINE, "Caused by: ", ex);
                      continue;
                  }
                  break;
              }
            }

            dataStatusSummary.setEditable(true);
            dataStatusSummary.setLocalDataListFile(true);
            dataStatusSummary.setLocation(100,200);
            dataStatusSummary.setVisible(true);
            // Queued after the current event handling so the raise follows the show.
            SwingUtilities.invokeLater(dataStatusSummary::toFront);
    }
    
    /**
     * Summary subclass whose start and end getters return the stored times converted to the
     * current project's time zone. The window itself works in the client zone.
     */
    private class MyDataStatusSummary extends DataStatusSummary {
        public MyDataStatusSummary(Object parent, TimeZone clientTimeZone, DataAccessFactory dataAccessFactory,
                int unitSystem, DssManagerBridge dssManager, DssManagerBridge remoteManager) {
            super(parent, clientTimeZone, dataAccessFactory, unitSystem, dssManager, remoteManager);
        }
        
        /**
         * Reads the zone from the current watershed on every call rather than keeping it.
         */
        public TimeZone getProjectTimeZone() {
            Watershed watershed = (Watershed)Browser.getBrowserFrame().getCurrentProject();
            return watershed.getTimeZone();
        }
        
        @Override
        public HecTime getStartTime() {
            HecTime hecTime = super.getStartTime();
            // The conversion is applied to a copy, not to the object returned by the superclass.
            HecTime startTimeProject = new HecTime(hecTime);
            startTimeProject = HecTime.convertToTimeZone(startTimeProject, getClientTimeZone(), 
                    Project.getCurrentProject().getTimeZone());
            return startTimeProject;
        }
        
        @Override
        public HecTime getEndTime() {
            HecTime hecTime = super.getEndTime();
            // The end time is converted the same way as the start time, through a copy, from the
            // client zone to the project zone.
            HecTime endTimeProject = new HecTime(hecTime);
            endTimeProject = HecTime.convertToTimeZone(endTimeProject, getClientTimeZone(), 
                    Project.getCurrentProject().getTimeZone());
            return endTimeProject;
        }
    }
}
