/*
 * Opens the agriculture damage results dialog for one alternative, event and time window, reading
 * agResults.dbf from the run's output directory. The action disables itself at construction when
 * that file is absent, and an IOException from loading is posted as an error over the main window.
 */
package hec2.fia.simulation.reports.action;

import com.rma.io.RmaFile;

import hec2.fia.simulation.reports.ui.agriculture.AgricultureDamageResultsDialog;
import hec2.windows.WindowManager;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import rma.util.RMAIO;

/**
 * Purpose of Class is to Perform the choice of opening individual
 * Crop Agriculture reports
 * 
 */
public class IndividualCropReportAction extends AbstractAction{

   private static final long serialVersionUID = 1L;
   private final RmaFile mFile;
   private final String mAlternativeName;
   private final String mTimeWindowName;
   private final String mEventName;
   			
   public IndividualCropReportAction(String alternativeName, RmaFile outputDirectory,
            String eventName, String timeWindowName) {
            
    // The label key is looked up at construction, so a missing key fails when the action is built.
    String label =ResourceBundle.getBundle("hec2/fia/simulation/reports/action/Bundle").getString
        ("Report.Action.InidvidualAgricultureDamageReport.label");
    putValue(AbstractAction.NAME, label); 
    // The file path is fixed when the action is built.
    String outputFile = outputDirectory.getAbsolutePath() + "/agResults.dbf";
    mFile = new RmaFile(outputFile);
    mAlternativeName = alternativeName;
    mEventName = eventName;
    mTimeWindowName = timeWindowName;   
    // Checked only here; a file created later leaves this action disabled.
    if (!mFile.exists())
        this.setEnabled(false);
    
}
   public void actionPerformed(ActionEvent e) {
               try {
                   AgricultureDamageResultsDialog dialog = new AgricultureDamageResultsDialog(
                           WindowManager.getDefault().getMainWindow(),"");
                   // Results load before the title and run info are set; if loading throws, the
                   // dialog is never shown.
                   dialog.setAgricultureDamageResults(mFile);
                   dialog.setTitle("Agriculture Damage Results for " + mAlternativeName + "/" + mEventName + "/" + mTimeWindowName);
                   dialog.setRunInfo(mAlternativeName, mEventName, mTimeWindowName);
                   dialog.pack();
                   dialog.setLocationRelativeTo(WindowManager.getDefault().getMainWindow());
                   dialog.setVisible(true);
               }
               catch (IOException ex) {
                   RMAIO.postError(WindowManager.getDefault().getMainWindow(), ex.getMessage());
               }
           }
   

  
}
