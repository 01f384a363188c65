package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.NewObjectDialog;
import com.rma.factories.NewObjectFactory;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * ImportGridGroupBrowserAction
 * A browser tree node action that displays a NewObjectDialog for its factory when clicked.
 */
public class ImportGridGroupBrowserAction extends BrowserAction
{
    /**
     * Set through setFactory. The dialog uses whatever value is held when the action fires, even
     * null.
     */
    NewObjectFactory mFactory = null;

    public ImportGridGroupBrowserAction(String name, Icon icon, Object methodContainer, String methodName)
    {
        super(name, icon, methodContainer, methodName);
    }

    /**
     * Sets the factory
     *
     * @param factory
     */
    public void setFactory(NewObjectFactory factory)
    {
        mFactory = factory;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        NewObjectDialog dialog = new NewObjectDialog(Browser.getBrowserFrame(), mFactory);
        dialog.setVisible(true);
    }
}
