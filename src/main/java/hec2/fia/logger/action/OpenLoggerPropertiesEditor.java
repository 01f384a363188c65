/*
 * Swing AbstractAction subclass that can be attached to a button or menu item to handle its action
 * events.
 */
package hec2.fia.logger.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class OpenLoggerPropertiesEditor extends AbstractAction{

	@Override
	public void actionPerformed(ActionEvent ae) {
		throw new UnsupportedOperationException("Not supported yet."); // TODO
	}
}
