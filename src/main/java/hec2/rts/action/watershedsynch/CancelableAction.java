/*
 * A Swing Action that can also be told to cancel.
 */
package hec2.rts.action.watershedsynch;

import javax.swing.Action;

public interface CancelableAction extends Action {
	public void cancel();
}
