/*
 * Contract for reporting progress and messages and for checking cancellation.
 */
package hec2.ecam;

public interface ProgressPublisher {

  void setProgress(int progress);

  void addProgressMessage(String message);

  boolean isCanceled();

  public  enum MessageType {
        ERROR, WARNING, NORMAL;
    }
}
