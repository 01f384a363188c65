package hec2.fia.inundationConfiguration.model;

/**
 * Common interface for inundation configurations that have grid options.
 */
public interface InundationConfigurationWithGrids {
    
    /**
     * Gets a value indicating whether inundation grids will be output from the computing process.
     * @return true if inundation grids will be generated from the executing process
     */
    public boolean useInundationGrid();
    
    /**
     * Gets a value indicating whether depth-velocity grids will be output from the computing process.
     * @return true if depth-velocity grids will be generated from the executing process
     */
    public boolean useDepthVelocityGrid();
    
    /**
     * Gets a value indicating whether ag duration grids will be output from the computing process.
     * @return true if ag duration grids will be generated from the executing process
     */
    public boolean useAgricultureDuration();
    
    /**
     * Gets a value indicating whether ag arrival grids will be output from the computing process.
     * @return true if ag arrival grids will be generated from the executing process
     */
    public boolean useAgricultureArrival();
    
    /**
     * Gets a value indicating whether life loss duration grids will be output from the computing process.
     * @return true if life loss duration grids will be generated from the executing process
     */
    public boolean useLifeLossDuration();
    
    /**
     * Gets a value indicating whether life loss arrival grids will be output from the computing process.
     * @return true if life loss arrival grids will be generated from the executing process
     */
    public boolean useLifeLossArrival();
    
}
