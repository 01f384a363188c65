package hec2.fia.simulation.reports.action;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec2.fia.alternative.model.Alternative;
import hec2.fia.model.StructureManager;
import hec2.fia.simulation.reports.ui.aggregateddamage.StructureDamageReport;
import hec2.watershed.model.StudyProject;
import hec2.windows.WindowManager;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;

import rma.util.RMAIO;

public class InundationReportAction extends AbstractAction {

   Alternative[] mAlternatives = null;
   String[] mSimulationDirectory;

   public InundationReportAction(String[] simulationDirectory, Alternative[] alternatives) {
      super();
      putValue(AbstractAction.NAME, ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Report.Action.AggregatedStructureDamages.label"));
      mAlternatives = alternatives;
      mSimulationDirectory = simulationDirectory;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      for (int i = 0; i < mAlternatives.length; i++) {
         // The double cast goes through Object so the project type can be forced to StudyProject;
         // a different type throws ClassCastException.
         StudyProject sp = (StudyProject) (Object) mAlternatives[i].getProject();
         
         RmaFile structureInventoryPath = mAlternatives[i].getStructureInventoryPath();
         // sm is looked up and not used again in this method.
         StructureManager sm = (StructureManager) sp.getManagerByPath( structureInventoryPath.getAbsolutePath() , StructureManager.class);

         String resultsFilePath = mSimulationDirectory[i] + "/" + "structureCompute.dbf";
         RmaFile resultsFile = FileManagerImpl.getFileManager().getFile(resultsFilePath);
         // A missing results file stops the whole loop, so later alternatives are skipped.
         if (!resultsFile.exists()) {
            RMAIO.postError(Browser.getBrowserFrame(), "File " + resultsFilePath + ". \nDoes not exist!");
            return;
         }
         System.out.println("=====================================================================================================");
         System.out.println("Opening Run File " + resultsFilePath);
         System.out.println("=====================================================================================================");
         Frame f = WindowManager.getDefault().getMainWindow();
         StructureDamageReport dialog = new StructureDamageReport(f, false);
         dialog.pack();
         dialog.setLocationRelativeTo(f);
         // Setting the size after pack overrides the packed size; the results file is not passed
         // to the report.
         dialog.setSize(500, 400);
         dialog.setVisible(true);

      }
   }
}
