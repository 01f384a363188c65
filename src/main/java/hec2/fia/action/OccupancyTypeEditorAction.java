package hec2.fia.action;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.event.ProjectEvent;
import com.rma.event.ProjectListener;
import com.rma.util.I18n;

import hec2.fia.ui.occupancytype.OccupancyTypeFormEditor;
import hec2.fia.util.FiaI18n;

import java.awt.event.ActionEvent;

public class OccupancyTypeEditorAction extends BrowserAction
        implements ProjectListener
{
    OccupancyTypeFormEditor _gisOccTypeEditor = null;

    public OccupancyTypeEditorAction()
    {
        super("", null, "editOccupancyTypeForm");
        I18n i18n = FiaI18n.getI18n("Fia.OccupanctType.Form");
        putValue(NAME, i18n.getText());
        putValue(SMALL_ICON, i18n.getIcon());

        // Add to the browser's action list
        BrowserAction.getActionList().add(this);
        // The action is enabled only while a project is open.
        setNeedsProject(true);
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            // A fresh editor is built and filled on every click. The wait cursor covers that work,
            // and finally restores the default cursor even when any exception is thrown.
            Browser.getBrowserFrame().setWaitCursor();

            OccupancyTypeFormEditor ote = new OccupancyTypeFormEditor(Browser.getBrowserFrame());
            ote.fillForm();
            ote.pack();
            ote.setLocationRelativeTo(Browser.getBrowserFrame());
            ote.setVisible(true);
        }
        catch (Exception e)
        {
            // A failure is only printed to standard error; the user sees no message.
            e.printStackTrace();
        }
        finally
        {
            Browser.getBrowserFrame().setDefaultCursor();
        }
    }

    /**
     * Occurs when a project has been opened.
     */
    @Override
    public void projectOpened(ProjectEvent evt)
    {
        this.setEnabled(true);
    }

    /**
     * Occurs when a project has been closed.
     */
    @Override
    public void projectClosed(ProjectEvent evt)
    {
        this.setEnabled(false);
    }

    /**
     * Occurs when a child project has been opened.
     */
    @Override
    public void childProjectOpened(ProjectEvent evt)
    {
    }

    /**
     * Occurs when a child project has been closed.
     */
    @Override
    public void childProjectClosed(ProjectEvent evt)
    {
    }

    /**
     * Occurs when a project has been loaded.
     */
    @Override
    public void projectLoaded(ProjectEvent evt)
    {
    }

    /**
     * Occurs when a project has been saved.
     */
    @Override
    public void projectSaved(ProjectEvent evt)
    {
    }
}
