/*
 * Opens, for each alternative, an aggregated structure damage report over the structureCompute.dbf
 * results in its simulation directory. Alternatives are paired by index with the directory array.
 * The report groups records by one boundary set, "Emergency Planning Zones", taken from each
 * structure record's impact area name.
 */
package hec2.fia.simulation.reports.action;

import com.rma.client.Browser;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.fia.alternative.model.Alternative;
import hec2.fia.computations.agriculture.AgricultureComputeOutputRecord;
import hec2.fia.model.StructureManager;
import hec2.fia.simulation.computation.output.SimulationOutputRecord;
import hec2.fia.simulation.reports.boundary.BoundaryProvider;
import hec2.fia.simulation.reports.boundary.StringBoundaryProvider;
import hec2.fia.simulation.reports.ui.aggregateddamage.StructureDamageReport;
import hec2.windows.WindowManager;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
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
         Project sp = mAlternatives[i].getProject();
         
         RmaFile structureInventoryPath = mAlternatives[i].getStructureInventoryPath();
         // The structure manager is looked up in the alternative's project by the inventory file's
         // absolute path.
         StructureManager sm = (StructureManager) sp.getManagerByPath( structureInventoryPath.getAbsolutePath() , StructureManager.class);

         String resultsFilePath = mSimulationDirectory[i] + "/" + "structureCompute.dbf";
         RmaFile resultsFile = FileManagerImpl.getFileManager().getFile(resultsFilePath);
         // A missing results file posts an error and returns, so later alternatives in the array
         // get no report.
         if (!resultsFile.exists()) {
            RMAIO.postError(Browser.getBrowserFrame(), "File " + resultsFilePath + ". \nDoes not exist!");
            return;
         }
         // This banner goes to standard output only.
         System.out.println("=====================================================================================================");
         System.out.println("Opening Run File " + resultsFilePath);
         System.out.println("=====================================================================================================");
         Frame f = WindowManager.getDefault().getMainWindow();
         StructureDamageReport dialog = new StructureDamageReport(f, false);
         // The report reads the results in the simulation directory, grouped by impact area.
         List<BoundaryProvider> lprovider = new ArrayList<BoundaryProvider>();
         // Structure records map to their impact area name and a null record to null; agriculture
         // records always map to null.
         lprovider.add(new StringBoundaryProvider("Emergency Planning Zones", new StringBoundaryProvider.IStringBoundaryProvider() {
            @Override
            public String getStringBoundary(SimulationOutputRecord record) {
               return record != null ? record.getImpactAreaName() : null;
            }

            @Override
            public String getStringBoundary(AgricultureComputeOutputRecord record) {
               return null;
            }
         }));
         // Passes an empty id array along with the directory, alternative and boundary list.
         dialog.setData(FileManagerImpl.getFileManager().getFile(mSimulationDirectory[i]), mAlternatives[i], new long[] {}, lprovider);
         dialog.pack();
         dialog.setLocationRelativeTo(f);
         // Setting the size after pack overrides the packed size.
         dialog.setSize(500, 400);
         dialog.setVisible(true);

      }
   }
}
