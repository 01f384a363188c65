package hec2.rts.action.watershedsynch;

/**
 * Model of steps involved in synchronizing files.
 *
 * The order and number of steps may vary with the type of synchronization required.
 */
public interface SynchTask
{
    /**
     * @return true if there is at least one addtl file/folder transfer that needs to happen
     */
    public boolean getResource();

    /**
     * Each step returns true on success; what happens after a false return depends on the
     * implementation.
     */
    public boolean parse();

    public boolean transform();

    public boolean done();
}
