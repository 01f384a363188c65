package hec2.model;

/**
 * Told by the ProgramOrderManager when a program order is created or deleted; any listener can veto
 * a delete.
 */
public interface ProgramOrderListener
{
	/**
	 * The answer is this listener's say on whether the delete goes ahead.
	 */
	public boolean programOrderDeleting(ProgramOrder po);

	/**
	 * Called once the program order is gone, so no veto is possible here.
	 */
	public void programOrderDeleted(ProgramOrder po);

	public void programOrderCreated(ProgramOrder po);
}
