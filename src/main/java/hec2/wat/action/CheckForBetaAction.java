package hec2.wat.action;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;

import hec2.wat.ui.AcknowledgeFileDialog;
import hec2.wat.util.WatI18n;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import rma.util.RMAIO;

/**
 * Displays a "beta" file if it exists in the user directory
 * 
 *
 */
@SuppressWarnings("serial")
public class CheckForBetaAction extends AbstractAction {


      private static final String BETA_TOC_FILE = "Interim Software Release Terms and Conditions.html";

      public CheckForBetaAction() {
         super(WatI18n.getI18n("CheckForBetaAction.Name").getText());
      }
      
      @Override
      public void actionPerformed(ActionEvent e) {
         // The menu action passes true, so it bypasses the acknowledgement preference and shows
         // the file whenever it exists.
         checkForBeta(true);
      }
      
      /**
       * Checks to see if the dialog should be shown and if the toc file exists.
       * If so, displays the toc file.
       */
      public void checkForBeta(){
    	  // Startup path: the dialog's own preference decides whether the terms are shown at all.
    	  checkForBeta(AcknowledgeFileDialog.shouldShowDialog());
      }
      
      
      /**
       * Checks to see if the toc file exists.
       * If so, displays the toc file.
       * @param showDialog true if the dialog is to be shown
       */
      public void checkForBeta(boolean showDialog){
    	  // Skips the file-existence check entirely when the dialog is not wanted.
    	  if (!showDialog) return;
         if(betaFileExists()) {
            displayBetaFile();
         }
      }

      
      /**
       * Displays the beta file
       */
      private void displayBetaFile() {
         String tocFile = getTocFilepath();
         final String title = WatI18n.getI18n("CheckForBetaAction.Title").getText();
         AcknowledgeFileDialog dlg = new AcknowledgeFileDialog(Browser.getBrowserFrame(), title, tocFile);
         dlg.setVisible(true);
      }
      
      /**
       *
       * @return true if the beta file exists
       */
     public  boolean betaFileExists(){
        String tocFile = getTocFilepath();
        return FileManagerImpl.getFileManager().fileExists(tocFile);
     }

     /**
      * 
      * @return the full file path
      */
      private String getTocFilepath() {
         // Resolved against the working directory, so the file is only found when the program is
         // started from the folder that holds it.
         String installDir = System.getProperty("user.dir");
         String tocFile = RMAIO.concatPath(installDir, BETA_TOC_FILE);
         return tocFile;
      }
}
