package hec2.fia.model.reports;

/**
 * Damage figures for one alternative, looked up by impact area name and event name. Call
 * initialize before the getters and finalize when done.
 */
public interface IAlternativeDamage {

    /**
     * Gets urban damage for the requested impactAreaName and eventName.
     */
    public float getDamage(String impactAreaName, String eventName);

    /**
     * Gets number of structures damaged for the requested impactAreaName and eventName.
     */
    public float getNumStructuresDamaged(String impactAreaName, String eventName);

    /**
     * Gets population damage for the requested impactAreaName and eventName.
     */
    public float getPopulationDamage(String impactAreaName, String eventName);

    /**
     * Gets crop damage for the requested impactAreaName and eventName.
     */
    public float getCropDamage(String impactAreaName, String eventName);

    /**
     * Initializes IAlternativeDamage instance
     *
     */
    public void initialize();

    /**
     * Cleans up object used within this class
     */
    public void finalize();
}
