package hec2.fia.xsection.model;

/**
 * An interface to publish process progress.
 */
public interface ProgressPublisher {

  /**
   * Broadcast information about the current progress.
   *
   * @param progress
   * @param message
   */
  public void setProgress(int progress, String message);

  /**
   * Returns true when the user or caller has asked the work to stop.
   */
  public boolean isCanceled();
}
