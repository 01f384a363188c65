/*
 * Collects the inputs for building a validation selection list and hands them to
 * RtsValidationFactory.createSelectionListing. actionPerformed runs only inside an RtsFrame. It
 * stops with an information dialog when the icon location set has no icon nodes, and stops
 * silently when no time window provider is available. The other inputs come from the base class
 * helpers, the current project and the file manager. buildPslFileList supplies the validation
 * editor files found in the workspace's shared directory.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.client.BrowserFrame;
import com.rma.io.FileManagerImpl;
import com.rma.model.Project;

import hec.appInterface.AppDaddy;
import hec.appInterface.Application;
import hec.appInterface.FileOpener;
import hec.db.DataAccessFactory;
import hec.iconlocationset.TimeWindowProvider;
import hec.iconlocationset.model.IconLocationSet;
import hec.iconlocationset.model.IconNode;

import hec2.io.DssFileManagerBridge;
import hec2.rts.client.RTS;
import hec2.rts.client.RtsFrame;
import hec2.rts.client.RtsI18n;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

public class CreateValidateListAction extends AbstractValidationAction {
    public CreateValidateListAction() {
        super(RtsI18n.getI18n("CreateValidateList.Menu"), null, "createValidationListAction");
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        BrowserFrame frame = Browser.getBrowserFrame();
        // Other browser frame types are ignored, so the action does nothing outside the RTS
        // client.
        if(!(frame instanceof RtsFrame)) {
            return;
        }
        
        IconLocationSet manager = getIconLocationSet();
        List<IconNode> iconNodes = manager.getIconNodes();
        if(iconNodes.isEmpty()) {
            JOptionPane.showMessageDialog(RTS.getBrowserFrame(), "No icons found to add to validation list!", 
                    "No Validation Source", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        
        // The provider is only checked here and is not passed on; a null provider ends the action
        // before any listing is built.
        TimeWindowProvider timeWindowProvider = getTimeWindowProvider();
        if(timeWindowProvider==null) {
            return;
        }
        
        DataAccessFactory dataAccessFactory = getDataAccessFactory();
        Preferences preferences = getPreferences(frame);
        Application app = AppDaddy.getApp();
        String workspacePath = Project.getCurrentProject().getWorkspacePath();
        FileOpener fileOpener = FileManagerImpl.getFileManager();
        // This list is null when listing the shared directory throws, and that null is passed
        // straight to the factory.
        List fileList = buildPslFileList(workspacePath, fileOpener);
        TimeZone watershedTimeZone = Project.getCurrentProject().getTimeZone();
        DssFileManagerBridge dssFileManagerBridge = getDssFileManagerBridge();
        // Only active icon data names are offered, and any data file named forecast.dss is left
        // out of the listing.
        boolean onlyActiveIconDataNames = true;
        Set<String> skipIconDataFiles = new HashSet<>();
        skipIconDataFiles.add("forecast.dss");
        
        RtsValidationFactory.createSelectionListing(iconNodes, onlyActiveIconDataNames, skipIconDataFiles,
                frame, app, fileList, dssFileManagerBridge, watershedTimeZone,
                workspacePath, dataAccessFactory, preferences);
    }
    
    /**
     * Builds the shared directory path under the workspace and lists the files matching the
     * validationEditor pattern there, returning null if the listing throws.
     */
    private List buildPslFileList(String workspacePath, FileOpener fileOpener) {
        List fileList = null;
        StringBuffer listDirPath = new StringBuffer();
        listDirPath.append(workspacePath);
        // A separator is added only when one is missing, so C:/ws and C:/ws/ both become
        // C:/ws/shared.
        if(listDirPath.charAt(listDirPath.length()-1) != '/') {
            listDirPath.append("/");
        }
        listDirPath.append("shared");
        Logger logger = Logger.getLogger(CreateValidateListAction.class.getName());
        logger.fine("List Dir: " + listDirPath.toString());
        try {
            fileList = fileOpener.getFileList(listDirPath.toString(), "*.validationEditor");
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Unable to list validation list files.", e);
        }
        return fileList;
    }
}
