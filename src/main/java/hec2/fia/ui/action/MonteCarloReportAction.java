/*
 * Opens structure Monte Carlo result reports for a set of simulation and alternative folders. The
 * constructor combines every simulation directory with every alternative name into
 * _simulationDirectory. actionPerformed() then reads StructureComputeMC.dbf from each folder into
 * a StructureMonteCarloDataList and shows it in a StructureMonteCarloResultsDialog for the given
 * structures. The inner provider adapts that data list to the dialog's provider interface and
 * looks up each structure's results by ID.
 */
package hec2.fia.ui.action;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;

import hec2.fia.editors.reports.StructureMonteCarloResultsDialog;
import hec2.fia.editors.reports.StrucutureMonteCarloResultsProvider;
import hec2.fia.model.structDamComp.output.StructureMonteCarloDataList;
import hec2.fia.model.structDamComp.output.StructureMonteCarloResults;
import hec2.windows.WindowManager;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

import rma.util.RMAIO;

public class MonteCarloReportAction extends AbstractAction {

    String[] _simulationDirectory = null;
    /**
     * Structure IDs whose results the dialog shows; null is replaced by an empty array when the
     * dialog is built.
     */
    long[] _structureIds = null;

    public MonteCarloReportAction(String[] simulationDir, String[] alternativeNames, long[] structureIds) {
        super(ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Report.Action.Individual.StructureDamage.label"));
        this._structureIds = structureIds;
        int numAlternativeNames = alternativeNames != null ? alternativeNames.length : 0;
        int numSimulationDirs = simulationDir != null ? simulationDir.length : 0;
        // Cross product of both arrays, laid out directory first: directories [d1, d2] and
        // alternatives [a, b] give d1/a, d1/b, d2/a, d2/b, at index i * numAlternativeNames + j.
        int size = numAlternativeNames * numSimulationDirs;
        _simulationDirectory = new String[size];
        int idx = 0;
        for (int i = 0; i < numSimulationDirs; i++) {
            for (int j = 0; j < numAlternativeNames; j++) {
                // A null directory or alternative leaves its slot null, and actionPerformed()
                // later skips that slot.
                if (simulationDir[i] != null && alternativeNames[j] != null) {
                    _simulationDirectory[idx] = simulationDir[i] + RmaFile.separator + alternativeNames[j];
                }
                else {
                    this.setEnabled(false);
                    _simulationDirectory[idx] = null;
                }
                idx++;
            }
        }
        // An empty product, as from a null or empty array, leaves the action disabled.
        setEnabled(size > 0);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        for (int i = 0; i < _simulationDirectory.length; i++) {
            // Skips combinations the constructor could not build.
            if (_simulationDirectory[i] == null || _simulationDirectory[i].isEmpty()) {
                continue;
            }
            String simulationDirectory = _simulationDirectory[i];
            String resultsFilePath =  simulationDirectory +"/" + "StructureComputeMC.dbf" ;
            RmaFile resultsFile = FileManagerImpl.getFileManager().getFile(resultsFilePath) ;
            // A missing results file ends the whole loop, so later folders are not opened either.
            if( !resultsFile.exists()) {
                RMAIO.postError(WindowManager.getDefault().getMainWindow(),"File " + resultsFilePath +". \nDoes not exist!");
                return;
            }
            System.out.println("=====================================================================================================");
            System.out.println("Opening Run File " + resultsFilePath);
            System.out.println("=====================================================================================================");
            StructureMonteCarloDataList _structDl = null;
            _structDl = new StructureMonteCarloDataList();
            _structDl.setFile(resultsFile);

            JFrame mainWindow = WindowManager.getDefault().getMainWindow();
            StructureMonteCarloResultsDialog dialog ;
            try {
                // The wait cursor is reset in finally, so it does not stay set if building the
                // dialog throws.
                mainWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                dialog = new StructureMonteCarloResultsDialog(mainWindow, false);
                dialog.setStrucutreDamageResults(_structureIds != null ? _structureIds : new long[0], new StrucutureMonteCarloResultsProviderImpl(_structDl));
                dialog.pack();
                dialog.setLocationRelativeTo(mainWindow);
            } finally {
                mainWindow.setCursor(Cursor.getDefaultCursor());
            }
            // Shown after the cursor is restored; one dialog opens for each folder whose results
            // file exists.
            dialog.setVisible(true);

        }
    }

    /**
     * Adapts a StructureMonteCarloDataList to the provider that the dialog queries by structure
     * ID.
     */
    private class StrucutureMonteCarloResultsProviderImpl implements StrucutureMonteCarloResultsProvider {

        StructureMonteCarloDataList mDl = null;


        StrucutureMonteCarloResultsProviderImpl(StructureMonteCarloDataList dl) {
            mDl = dl;
        }

        @Override
        public StrucutureMonteCarloResultsProvider.StructureDamage getStructureDamage(final long structureId) {
            // Null results mean the data list has no record for this ID, and null is passed on to
            // the caller.
            final StructureMonteCarloResults results = mDl.getResults(structureId);
            if (results == null) {
                return null;
            }
            // The returned view reads from results on each call instead of copying the values.
            return new StructureDamage() {

                @Override
                public String getName() {
                    return results.getStructureName();
                }

                @Override
                public float getCarDamage() {
                    return results.getCarDamage();
                }

                @Override
                public float getContentDamage() {
                    return results.getContentDamage();
                }

                @Override
                public float getStructureDamage() {
                    return results.getStructureDamage();
                }

                @Override
                public float getOtherDamage() {
                    return results.getOtherDamage();
                }

                @Override
                public float getTotalDamage() {
                    return 0;
                }

                @Override
                public float getDepth() {
                    // Depth is reported from the results' getTotalWSE() value.
                    return results.getTotalWSE();
                }

                @Override
                public int getNumberTimesWet() {
                    return results.getNumTimesWet();
                }
                
            };
             
        }

        @Override
        public void close() {
            // Passes the close on to the data list's storage as a workspace-closing notice.
            mDl.getDataStorage().workspaceClosing();
        }

    }
}
