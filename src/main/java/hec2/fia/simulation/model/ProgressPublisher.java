package hec2.fia.simulation.model;

public interface ProgressPublisher
{
    /**
     *
     * @param progress the progress of the task
     * @param message the message describing what the task is doing
     */
    public void setProgress(int progress, String message);
    /**
     * Lets a long task poll whether the user has asked it to stop.
     */
    public boolean isCanceled();
}
