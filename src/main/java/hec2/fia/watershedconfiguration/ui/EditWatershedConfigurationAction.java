/*
 * A Swing AbstractAction subclass that can be attached to buttons or menus; its actionPerformed
 * handler takes no action on the event.
 */
package hec2.fia.watershedconfiguration.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class EditWatershedConfigurationAction extends AbstractAction {

    @Override
    public void actionPerformed(ActionEvent e) {
    }
    
}
