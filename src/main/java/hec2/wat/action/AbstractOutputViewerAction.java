/*
 * Gives output-viewer actions two shared checks to run before a viewer opens. One confirms that a
 * simulation's DSS file exists and holds records, and the other reports that there are no output
 * variables to show. Each problem is shown to the user in an information dialog on the browser
 * frame rather than thrown, so a subclass only tests the boolean result and stops when it is
 * false.
 */
package hec2.wat.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.io.FileManagerImpl;
import com.rma.util.I18n;

import hec.heclib.dss.HecDataManager;

import hec2.wat.model.WatSimulation;
import hec2.wat.util.WatI18n;

import javax.swing.JOptionPane;

/**
 * An abstract base class that performs some initial checks before the data viewer is launched.
 * 
 */
@SuppressWarnings("serial")
public abstract class AbstractOutputViewerAction extends
                       com.rma.client.BrowserAction {

    public AbstractOutputViewerAction(I18n i18n,
                                      Object methodContainer,
                                      String methodName) {
        super(i18n, methodContainer, methodName);
    }

    /**
     * Returns true if the DSS file for <code>sim</code> exists & is not empty.<p>Displays a warning if not.
     * @param sim
     */
    protected boolean dssFileExists(final WatSimulation sim) {
        // A null simulation fails the check at once, without showing any dialog.
        if (sim == null) { return false; }
      
        String dssFile = sim.getTopSimultionDssFile();        
        // A missing file is reported before the file is opened, so the record count below is only
        // read from a file that exists.
        if (!FileManagerImpl.getFileManager().fileExists(dssFile)){
            final String msg = "The Simulation DSS file for " + sim + " doesn't exist. Please compute the simulation.";
            final String title = "Missing DSS File";
            JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg,title, JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
       
        // The file is opened only to count its records. It is closed before the count is tested,
        // so nothing stays open whether the check passes or fails.
        HecDataManager dataManager = new HecDataManager(dssFile);
        final int numberRecords = dataManager.getNumberRecords();
        dataManager.close();
        // A zero count means the file exists but holds nothing, so the user is told to compute
        // instead of being given an empty viewer.
        if (numberRecords == 0){
            final String msg = "The Simulation DSS file for " + sim + " contains no records. Please compute the simulation.";
            final String title = "Empty DSS File";
            JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg,title, JOptionPane.INFORMATION_MESSAGE);
            return false;            
        }
        return true;
    }
    
    /**
     * Both the message and the title come from localized text keys, unlike the fixed English
     * strings in the DSS check.
     */
    protected void displayNoVariablesMsg(){
        final String msg = WatI18n.getI18n("OutputVariables.Msg.NoVariables").getText();
        final String title = WatI18n.getI18n("OutputVariables.Msg.NoVariables.Title").getText();
        JOptionPane.showMessageDialog(Browser.getBrowserFrame(), msg,title, JOptionPane.INFORMATION_MESSAGE);
    }
}
