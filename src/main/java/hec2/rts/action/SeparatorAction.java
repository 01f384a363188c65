package hec2.rts.action;

import com.rma.client.BrowserAction;

import javax.swing.Action;

/**
 * Empty action used as a separator marker; it has no name, icon or command.
 */
public class SeparatorAction extends BrowserAction implements Action {
    
	public SeparatorAction() {
		// All four arguments are null, so the action carries no label.
		super(null, null, null, null );
	}

}
