/*
 * Feeds a Swing table with one row of average damages per structure. setStrucutreDamageResults
 * stores the ids and provider and calls updateData, which empties the rows and starts a thread
 * running UpdateRunnable. That runnable asks the provider for each id in order and wraps each
 * non-null result in a RowData. It then closes the provider and posts the new list to the event
 * thread, where the list replaces mRowData and a data-changed event is fired. The table methods
 * read only mRowData.
 */
package hec2.fia.editors.reports;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * lightweight extension of AbstractTableModel that shows structure names and
 * structure damages averaged over the number of times each structure was wet.
 * The rows are loaded once from the StrucutureMonteCarloResultsProvider on a
 * background thread and kept in the model.
 *
 */
public class StructureMonteCarloResultsTableModel extends AbstractTableModel {

    /**
     * Replaced by the constructor's five headers; getColumnCount and getColumnName both read this
     * array, so its length fixes the column count.
     */
    String[] mColumnNames = new String[0];
    /**
     * Never null: a null argument to setStrucutreDamageResults is stored as an empty array, which
     * loads no rows.
     */
    long[] mStructureIds = new long[0];
    StrucutureMonteCarloResultsProvider mProvider;

    /**
     * Header order must match the case numbers in getValueAt: 0 name, 1 structure, 2 content, 3
     * car, 4 other.
     */
    StructureMonteCarloResultsTableModel() {
        mColumnNames = new String[]{"Structure Name", "Structure Damage", "Content Damage",
            "Car Damage", "Other Damage"};
    }

    /**
     * Each call replaces the ids and provider and starts a new load; the table shows no rows until
     * that load's list arrives on the event thread.
     */
    public void setStrucutreDamageResults(long[] structureIds, StrucutureMonteCarloResultsProvider provider) {
        mStructureIds = structureIds == null ? new long[0] : structureIds;
        mProvider = provider;
        updateData();
    }
    /**
     * Refilled from the invokeLater task, which copies in a list the loader thread has already
     * completed.
     */
    final List<RowData> mRowData = new java.util.ArrayList<>();

    private void updateData() {
        mRowData.clear();
        // Each call starts a fresh thread; each thread builds its own rows and hands them to the
        // Swing thread, which replaces the row list.
        Thread t = new Thread(new UpdateRunnable(mStructureIds, mProvider));
        t.start();
    }

    private class UpdateRunnable implements Runnable {

        StrucutureMonteCarloResultsProvider uProvider;
        long[] uStructureIds = new long[0];

        public UpdateRunnable(long[] structureIds, StrucutureMonteCarloResultsProvider provider) {
            uStructureIds = structureIds == null ? new long[0] : structureIds;
            uProvider = provider;
        }

        @Override
        public void run() {
            // Rows are collected in a local list on this thread and only copied into the model
            // on the Swing thread.
            final List<RowData> rows = new ArrayList<>();
            for (int i = 0; i < uStructureIds.length; i++) {
                StrucutureMonteCarloResultsProvider.StructureDamage sd = uProvider.getStructureDamage(uStructureIds[i]);
                if (sd == null) {
                    // A null result skips this id only; later ids are still loaded.
                    continue;
                }
                RowData rd = new RowData(sd.getName(), sd.getStructureDamage(), sd.getOtherDamage(), sd.getContentDamage(), sd.getCarDamage(), sd.getNumberTimesWet());
                rows.add(rd);
            }
            // Closed after the last id is read and before the rows are posted, whether or not any
            // rows were found.
            uProvider.close();
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    mRowData.clear();
                    mRowData.addAll(rows);
                    // Tells listening tables that rows and values changed, so they query
                    // getRowCount and getValueAt again.
                    fireTableDataChanged();
                }
            });
        }
    }

    @Override
    public int getRowCount() {
        return mRowData.size();
    }

    @Override
    public int getColumnCount() {
        return mColumnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return mColumnNames[column];
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // Columns 1 to 4 hold the float averages from RowData, boxed as Float by getValueAt.
        if (columnIndex == 0) {
            return String.class;
        } else {
            return Float.class;
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Returns null for a row past the current list, such as one a table asks for after
        // updateData has cleared the rows.
        if (rowIndex >= this.getRowCount()) {
            return null;
        }
        RowData rd = mRowData.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return rd.getName();
            case 1:
                return rd.getStructureDamage();
            case 2:
                return rd.getContentDamage();
            case 3:
                return rd.getCarDamage();
            case 4:
                return rd.getOtherDamage();
        }
        return null;
    }

    private class RowData {

        String mName;
        float mStructureDamage;
        float mOtherDamage;
        float mContentDamage;
        float mCarDamage;

        /**
         * Divisor used by each damage getter below.
         */
        int mNumTimesWet;

        public RowData(String name, float sd, float od, float cd, float crd, int timesWet) {
            mName = name;
            mNumTimesWet = timesWet;
            mStructureDamage = sd;
            mOtherDamage = od;
            mContentDamage = cd;
            mCarDamage = crd;

        }

        public String getName() {
            return mName;
        }

        public float getStructureDamage() {
            // Averages the total over wet events, e.g. 300 over 3 times wet gives 100; a count of
            // zero or less returns 0 instead of dividing.
            if (mNumTimesWet > 0) {
                return mStructureDamage / mNumTimesWet;
            } else {
                return 0;
            }
        }

        public float getOtherDamage() {
            if (mNumTimesWet > 0) {
                return mOtherDamage / mNumTimesWet;
            } else {
                return 0;
            }
        }

        public float getContentDamage() {
            if (mNumTimesWet > 0) {
                return mContentDamage / mNumTimesWet;
            } else {
                return 0;
            }
        }

        public float getCarDamage() {
            if (mNumTimesWet > 0) {
                return mCarDamage / mNumTimesWet;
            } else {
                return 0;
            }

        }
    }
}
