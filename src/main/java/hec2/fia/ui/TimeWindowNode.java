package hec2.fia.ui;

import com.rma.editors.DataEditor;
import com.rma.ui.ManagerNode;

import hec2.fia.editors.TimeWindowEditor;
import hec2.fia.model.TimeWindow;
import hec2.fia.util.FiaI18n;
import hec2.windows.WindowManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFrame;

/**
 * A timeWindow node.
 */
public class TimeWindowNode extends ManagerNode
{
    public TimeWindowNode()
    {
        super("");
    }

    /**
     * Returns the content nodes of this node.
     *
     * @return the content nodes of this node.
     */
    public List getContentNodes()
    {
        return new ArrayList();
    }

    /**
     * Returns this node's icon.
     *
     * @return this node's icon.
     */
    public Icon getIcon()
    {
        return null;
    }

    /**
     * Returns the editor.
     *
     * @return the editor.
     */
    public DataEditor getEditor()
    {
        // Returns null even though hasEditor is true. Editing goes through editManager, which
        // opens its own window.
        return null;
    }

    @Override
    public void renameManager()
    {
        getManager().getName();
        super.renameManager();
    }

    /**
     * Edits the manager in a separate window.
     */
    @Override
    public void editManager()
    {
        JFrame mw = WindowManager.getDefault().getMainWindow();
        TimeWindow tw = (TimeWindow)getManager();
        String title = FiaI18n.getI18n("Fia.TimeWindowEditor.title").format(tw.getName());

        // A new non-modal editor is opened on every call.
        TimeWindowEditor timeWindowEditor = new TimeWindowEditor(mw, false);
        timeWindowEditor.setTitle(title);
        timeWindowEditor.setData(tw);
        timeWindowEditor.pack();
        timeWindowEditor.setLocationRelativeTo(mw);
        timeWindowEditor.setVisible(true);
    }

    /**
     * Determines if this node has a DataEditor.
     *
     * @return true if this node has a DataEditor, otherwise, false
     */
    public boolean hasEditor()
    {
        return true;
    }

    /**
     * Determines whether or not this node can be removed (deleted) from the Project.
     *
     * @return false, always
     */
    public boolean canRemoveFromProject()
    {
        return false;
    }
}
