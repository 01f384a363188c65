/*
 * A Swing action that also carries a reopen-forecast flag, which callers set and read.
 */
package hec2.rts.util.sync;

import javax.swing.Action;

public interface ForecastRunSyncAction
extends Action
{
  void setReopenForecast( boolean useReopen );
  boolean shouldReopenForecast( );
}
