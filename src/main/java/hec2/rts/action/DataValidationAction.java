/*
 * Starts data validation for icon nodes and passes everything to
 * RtsValidationFactory.showDataVerify. actionPerformed, the menu route, validates all nodes of the
 * icon location set in list mode. performAction validates a node list supplied by the caller
 * outside list mode, optionally without the options dialog. Both routes run only in an RtsFrame
 * and meet in doAction, which gathers the time window, data access, preferences, validation editor
 * files, the local and remote DSS bridges and a thread factory. The time window is converted from
 * the provider's zone to the display zone before the call.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.model.Project;

import hec.appInterface.AppDaddy;
import hec.appInterface.Application;
import hec.dataui.tx.IValidationStoreThreadFactory;
import hec.dataui.tx.ValidationStoreThreadUtil;
import hec.db.DataAccessFactory;
import hec.heclib.util.HecTime;
import hec.iconlocationset.TimeWindowProvider;
import hec.iconlocationset.model.IconLocationSet;
import hec.iconlocationset.model.IconNode;
import hec.serversuite.ServerSuiteUtil;

import hec2.io.DssFileManagerBridge;
import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.prefs.Preferences;

import rma.services.ServiceLookup;
import rma.util.RMAFilenameFilter;

public class DataValidationAction extends AbstractValidationAction {
    public DataValidationAction() {
        super(RtsI18n.getI18n("DataValidation.Menu"), null, "dataValidationAction");
    }
    
    public void performAction(List<IconNode> iconNodes) {
        // Convenience overload that always shows the options dialog.
        performAction(iconNodes, true);
    }

    public void performAction(List<IconNode> iconNodes, boolean showOptionDlg) {
        BrowserFrame frame = Browser.getBrowserFrame();
        if(!(frame instanceof RtsFrame)) {
            return;
        }
        
        IconLocationSet manager = getIconLocationSet();
        // A null or empty list means there is nothing to validate, so the call ends without any
        // dialog.
        if(iconNodes == null || iconNodes.isEmpty()) {
            return;
        } else {
            doAction(frame, manager, iconNodes, false, showOptionDlg);
        }
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        BrowserFrame frame = Browser.getBrowserFrame();
        if(!(frame instanceof RtsFrame)) {
            return;
        }
        
        IconLocationSet manager = getIconLocationSet();
        List<IconNode> iconNodes = manager.getIconNodes();
        // Unlike performAction, a missing node list is replaced by an empty one, and validation
        // still goes ahead in list mode.
        if(iconNodes == null) {
            doAction(frame, manager, new ArrayList(), true);
        } else {
            doAction(frame, manager, iconNodes, true);
        }
    }

    private void doAction(BrowserFrame frame, IconLocationSet manager, List<IconNode> iconNodes, boolean listMode) {
        // The shorter overload always asks for the options dialog.
        doAction(frame, manager, iconNodes, listMode, true);
    }
    
    /**
     * Returns early when no time window provider exists. Only active icon data names are used, and
     * any data file named forecast.dss is skipped.
     */
    private void doAction(BrowserFrame frame, IconLocationSet manager, List<IconNode> iconNodes, boolean listMode, boolean showOptionsDialog) {
        
        TimeWindowProvider timeWindowProvider = getTimeWindowProvider();
        if(timeWindowProvider == null){
            return;
        }
        
        DataAccessFactory dataAccessFactory = getDataAccessFactory();
        Preferences preferences = getPreferences(frame);
        Application app = AppDaddy.getApp();
        Vector fileList = getValidationEditorFiles();
        DssFileManagerBridge dssFileManagerBridge = getDssFileManagerBridge();
        DssFileManagerBridge dssRemoteFileManagerBridge = new DssFileManagerBridge(
                ServerSuiteUtil.getDssManager());
        Runnable postValidationRunnable = getIconUpdateRunnable(manager, iconNodes, timeWindowProvider);
        IValidationStoreThreadFactory validationThreadFactory = 
                ValidationStoreThreadUtil.getValidationStoreThreadFactory();
        
        // Both times are filled in place by the provider and then converted. For example, with a
        // provider zone of UTC and a display zone of UTC-5, a window starting at 12:00 is passed
        // on as 07:00.
        HecTime startTime = new HecTime();
        HecTime endTime = new HecTime();
        timeWindowProvider.getTimeWindow(startTime, endTime);
                
        //convert to display TZ
        startTime = HecTime.convertToTimeZone(startTime, timeWindowProvider.getTimeZone(), ServiceLookup.getTimeZoneDisplayService().getTimeZone());
        endTime = HecTime.convertToTimeZone(endTime, timeWindowProvider.getTimeZone(), ServiceLookup.getTimeZoneDisplayService().getTimeZone());

        boolean onlyActiveIconDataNames = true;
        Set<String> skipIconDataFiles = new HashSet<>();
        skipIconDataFiles.add("forecast.dss");
        RtsValidationFactory.showDataVerify(iconNodes, onlyActiveIconDataNames, skipIconDataFiles,
                frame, dataAccessFactory, preferences, app, fileList, 
                dssFileManagerBridge, dssRemoteFileManagerBridge, postValidationRunnable, 
                validationThreadFactory, showOptionsDialog, listMode, startTime, endTime);
    }
    
    /**
     * Lists files with the validationEditor extension directly in the project's shared directory,
     * excluding directories and not descending into subdirectories. It then copies them into a
     * Vector for the factory.
     */
    private Vector getValidationEditorFiles() {
        Vector retval = new Vector();
        FileManager fileManager = FileManagerImpl.getFileManager();
        
        String projectDirectory = Project.getCurrentProject().getProjectDirectory();
        StringBuilder sb = new StringBuilder(projectDirectory);
        sb.append("/shared");
        String path = sb.toString();
        String extension = "validationEditor";
        boolean recurse = false;
        
        RMAFilenameFilter filter = new RMAFilenameFilter();
        filter.setAcceptDirectories(false);
        filter.addExtension(extension);
        List fileList = fileManager.list(path, filter, recurse);
        retval.addAll(fileList);
        return retval;
    }

    /**
     * Builds the Runnable that is passed to the factory as the post-validation step.
     */
    private Runnable getIconUpdateRunnable(IconLocationSet manager, List<IconNode> iconNodes, 
            TimeWindowProvider timeWindowProvider) {
        Runnable iconUpadteRunnable = new Runnable() {
            @Override
            public void run() {
                boolean clearIcons = true;
                boolean allNodes = clearIcons;
                boolean forceUpdate = false;
            }
        };
        return iconUpadteRunnable;
    }
    
    
}
