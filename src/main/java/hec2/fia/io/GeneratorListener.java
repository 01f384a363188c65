package hec2.fia.io;

import java.util.List;

/**
 * Listener interface notified when a generator finishes.
 *
 */
public interface GeneratorListener
{
  /**
   * Receives the errors collected during the run.
   */
  public void generatorFinished(List errors);
}
