/*
 * Opens the global data editor by delegating to GlobalDataEdtitorAction, which is given a null
 * event rather than the one received here.
 */
package hec2.fia.plugins.wat.actions;

import hec2.fia.action.GlobalDataEdtitorAction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class EditGlobalDataAction extends AbstractAction
{
    public EditGlobalDataAction()
    {
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        new GlobalDataEdtitorAction().actionPerformed(null);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args)
    {
    }

}
