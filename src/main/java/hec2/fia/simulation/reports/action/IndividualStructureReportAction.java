/*
 * Opens a non-modal structure damage dialog for each alternative, pairing _alternative[i] with
 * _simulationDirectory[i], so the directory array needs at least as many entries. Private adapter
 * classes wrap a simulation output reader. The provider hands out an iterator that turns each
 * output record into a StructureDamage view, narrowing most values to float. The dialog pulls
 * records through that provider, while a second reader supplies the title.
 */
package hec2.fia.simulation.reports.action;

import com.rma.io.RmaFile;

import hec2.fia.alternative.model.Alternative;
import hec2.fia.model.TimeOfDay;
import hec2.fia.simulation.computation.output.SimulationOutputReader;
import hec2.fia.simulation.computation.output.SimulationOutputRecord;
import hec2.fia.simulation.reports.ui.individualStructure.StructDamageResultsDialog;
import hec2.fia.simulation.reports.ui.individualStructure.StructureDamageProvider;
import hec2.windows.WindowManager;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

import rma.swing.WindowUtilities;

public class IndividualStructureReportAction extends AbstractAction {

    Alternative[] _alternative = null;
    String[] _simulationDirectory = null;
    long[] _structureIds = null;

    public IndividualStructureReportAction(String[] simulationDirectory, Alternative[] alternatives) {
        super(ResourceBundle.getBundle("hec2/fia/client/FIA").getString("Report.Action.Individual.StructureDamage.label"));
        _alternative = alternatives;
        _simulationDirectory = simulationDirectory;
    }

    /**
     * Chains to the first constructor, then records the ids.
     */
    public IndividualStructureReportAction(String[] simulationDir, Alternative[] alternative, long[] structureIds) {
        this(simulationDir, alternative);
        _structureIds = structureIds;
    }

   /**
    * Each alternative gets its own dialog; they open one after another without waiting for the
    * previous one to close.
    */
   public void actionPerformed(ActionEvent e) {
        for (int i = 0; i < _alternative.length; i++) {
            String simulationDirectory = _simulationDirectory[i];
            JFrame f = WindowManager.getDefault().getMainWindow();
            StructDamageResultsDialog dialog;
            try {
                // The wait cursor covers dialog construction and setup; finally restores it even
                // when setup throws.
                f.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                dialog = new StructDamageResultsDialog(f, false);
                RmaFile simdir = new RmaFile(simulationDirectory);
                // Records are fetched when the dialog iterates the provider.
                dialog.setStrucutreDamageResults(new StructureDamageProviderImpl(simdir), null);
                SimulationOutputReader reader = new SimulationOutputReader(simdir);
                // Stay empty if the title lookup or path parsing fails first.
                String eventName = "";
                String twName = "";
                try {
                dialog.setTitle("Structure Damage Results for " + reader.getAltEventTW());
                Path outPath = simdir.toPath();
                int nameCount = outPath.getNameCount();
                // The last two path names serve as event and time window: ".../Alt1/Event1/TW1"
                // gives "Event1" and "TW1". A path with fewer than two names throws, and the catch
                // titles the dialog with the alternative name.
                eventName = outPath.subpath(nameCount - 2, nameCount - 1).toString();
                twName = outPath.subpath(nameCount - 1, nameCount).toString();
                } catch (Exception ex) {
                    dialog.setTitle("Structure Damage Results for " + _alternative[i].getName());
                }
                dialog.setRunInfo(_alternative[i].getName(), eventName, twName);
                dialog.pack();
                dialog.setLocationRelativeTo(f);
            } finally {
                f.setCursor(Cursor.getDefaultCursor());
            }
            // Shown after the cursor is restored; the dialog is not modal, so the loop moves on at
            // once.
            dialog.setVisible(true);
            WindowUtilities.toFront(dialog);
        }
    }

    private class StructureDamageProviderImpl implements StructureDamageProvider {
        RmaFile mOutputDirectory;
        SimulationOutputReader mReader;

        public StructureDamageProviderImpl(RmaFile outputDirectory) {
            mOutputDirectory = outputDirectory;
            // One reader per provider; each getStructureIterator call asks it for a new iterator.
            mReader = new SimulationOutputReader(mOutputDirectory);
        }

        @Override
        public Iterator<StructureDamage> getStructureIterator() throws IOException {
            return new StructureDamageIterator(mReader.getIterator());
        }
    }

    /**
     * Adapts lazily: each next() wraps one record, and remove is passed to the underlying
     * iterator.
     */
    private class StructureDamageIterator implements Iterator<StructureDamageProvider.StructureDamage> {
        Iterator<SimulationOutputRecord> mIterator;

        public StructureDamageIterator(Iterator<SimulationOutputRecord> mIterator) {
            this.mIterator = mIterator;

        }

        @Override
        public boolean hasNext() {
            return mIterator.hasNext();
        }

        @Override
        public StructureDamageProvider.StructureDamage next() {
            SimulationOutputRecord next = mIterator.next();
            return new StructureDamageImpl(next);
        }

        @Override
        public void remove() {
            mIterator.remove();
        }
    }

    private class StructureDamageImpl implements StructureDamageProvider.StructureDamage {

        SimulationOutputRecord dmg = null;

        public StructureDamageImpl(SimulationOutputRecord d) {
            dmg = d;
        }

        @Override
        public String getName() {
            return dmg.getStructureName();

        }

        @Override
        public float getCarDamage() {
            return (float) dmg.getCarDamage();
        }

        @Override
        public float getContentDamage() {
            return (float) dmg.getContentDamage();
        }

        @Override
        public float getStructureDamage() {
            return (float) dmg.getStructureDamage();
        }

        @Override
        public float getOtherDamage() {
            return (float) dmg.getOtherDamage();
        }

        @Override
        public float getTotalDamage() {
            // Sum of the four float parts, so it carries their float rounding rather than the
            // record's own values.
            return getCarDamage() + getContentDamage() + getOtherDamage() + getStructureDamage();
        }

        @Override
        public float getDepth() {
            return (float) dmg.getDepth();
        }

        @Override
        public float getPopulationOver65(TimeOfDay tod) {
            return (float) dmg.getPopulationOver65(tod);
        }

        @Override
        public float getPopulationUnder65(TimeOfDay tod) {
            return (float) dmg.getPopulationUnder65(tod);
        }

        @Override
        public double getPercentCaught(TimeOfDay timeOfDay) {
            // Cast to float and widened back to double, so the value has float precision; the
            // other percent and life-loss methods below do the same.
            return (float) dmg.getPercentCaught(timeOfDay);
        }

        @Override
        public double getPercentNotMobilized(TimeOfDay timeOfDay) {
            return (float) dmg.getPercentNotMobilized(timeOfDay);
        }

        @Override
        public double getPercentCleared(TimeOfDay timeOfDay) {
            return  (float) dmg.getPercentClear(timeOfDay);
        }

        @Override
        public double getLifeLossOver65(TimeOfDay timeOfDay) {
            // Adds the not-mobilized and evacuating life loss for the given time of day; the
            // under-65 version sums the matching pair.
            return  (float) (dmg.getLifeLossNotMobilizedOver65(timeOfDay) + dmg.getLifeLossEvacuatingOver65(timeOfDay));
        }

        @Override
        public double getLifeLossUnder65(TimeOfDay timeOfDay) {
           return   (float) (dmg.getLifeLossNotMobilizedUnder65(timeOfDay) + dmg.getLifeLossEvacuatingUnder65(timeOfDay));
        }

        @Override
        public int getWarningOpportunityTime() {
            return dmg.getWarningOpportunityTime();
        }

        @Override
        public double getNorthing() {
            // Coordinates keep the record's double precision, unlike the damage values.
            return dmg.getNorthing();
        }

        @Override
        public double getEasting() {
            return dmg.getEasting();
        }
    }

}
