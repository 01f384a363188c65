package hec2.fia.model.lifesim;

/**
 * Interface for a Warning System.
 * 
 */
public interface IWarningSystemFunction {
    /**
     * The display name of the warning system.
     */
    public String getName();
}
