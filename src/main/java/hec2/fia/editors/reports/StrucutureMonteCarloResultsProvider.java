package hec2.fia.editors.reports;

/**
 * provider of structure damages, used to pull the per structure results of a
 * Monte Carlo calculation for the results table.
 */
public interface StrucutureMonteCarloResultsProvider {

    /**
     * Damage values returned per structure; the table reads everything but total damage and depth.
     */
    public static interface StructureDamage {

        public String getName();

        public float getCarDamage();

        public float getContentDamage();

        public float getStructureDamage();

        public float getOtherDamage();

        public float getTotalDamage();
        
        public float getDepth();

        public int getNumberTimesWet();
    }

    public StructureDamage getStructureDamage(long structureId);

    /**
     * Called by the table model once every id has been read.
     */
    public void close();
}
