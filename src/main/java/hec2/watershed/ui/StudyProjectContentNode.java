/*
 * Wraps a watershed data object as a Swing tree node whose icon, label and right-click menu depend
 * on the object's class. The icon is looked up once at construction from a static class-to-icon
 * table, and projects are labelled with their displayed type. For projects, displayPopupMenu finds
 * the condition of the study manager shown in the active map window and offers an add or remove
 * item. The item's action command routes back through actionPerformed to the matching action,
 * which changes that condition and repaints the map.
 */
package hec2.watershed.ui;

import com.rma.client.Browser;
import com.rma.client.MapSchematic;
import com.rma.model.Manager;
import com.rma.ui.ContentTreeNode;
import com.rma.ui.IconNode;
import com.rma.ui.PopupMenuTreeNode;

import hec.map.MapGlyph;
import hec.model.DataObject;
import hec.watershed.model.ChannelMod;
import hec.watershed.model.Condition;
import hec.watershed.model.Diversion;
import hec.watershed.model.Levee;
import hec.watershed.model.OtherProject;
import hec.watershed.model.Project;
import hec.watershed.model.Reservoir;
import hec.watershed.model.StoragePool;

import hec2.watershed.model.AbstractStudyIfcManager;
import hec2.watershed.util.WatershedI18n;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;

import rma.swing.RmaImage;

/**
 * This class handles study mgr ui specifics such as ui-specific icons that
 * relate the object's class to a ui-specific icon.
 */
public class StudyProjectContentNode extends DefaultMutableTreeNode
    implements ContentTreeNode, IconNode, PopupMenuTreeNode, ActionListener
{

	/**
	 * Keyed by exact runtime class, so only the six classes filled in below get an icon; a
	 * subclass of any of them finds no entry.
	 */
	private static Map<Class, ImageIcon> _objToIconMap = new HashMap<Class, ImageIcon>();
	private DataObject _dObj;
	private Icon _icon;
    /**
     * Condition this node was built for; it stays null with the one-argument constructor, so the
     * remove item is never offered for such a node.
     */
    private Condition _condition;

	static {
        _objToIconMap.put(Reservoir.class, RmaImage.getImageIcon("Images/Icons/rss/reservoir.gif"));
        _objToIconMap.put(Levee.class, RmaImage.getImageIcon("Images/Icons/fdaLevee.gif"));
        _objToIconMap.put(Diversion.class, RmaImage.getImageIcon("Images/Icons/rss/diversion.gif"));
        _objToIconMap.put(ChannelMod.class, RmaImage.getImageIcon("Images/Icons/channelMod.gif"));
        _objToIconMap.put(StoragePool.class, RmaImage.getImageIcon("Images/Icons/offChannel.gif"));
        _objToIconMap.put(OtherProject.class, RmaImage.getImageIcon("Images/Icons/otherProj.gif"));
	}

    public StudyProjectContentNode(DataObject dObj)
    {
        // dObj must be non-null, since its name becomes the node's user object, which the
        // inherited toString shows.
        super(dObj.getName());
        _dObj = dObj;
        // The icon is resolved once here and cached, so getIcon does no lookup.
        _icon = getIcon(_dObj);
    }

    public StudyProjectContentNode(DataObject obj, Condition cond)
    {
        this(obj);
        _condition = cond;
    }

    public Object getContent()
    {
        return _dObj;
    }

    public void nodeSelected(TreeSelectionEvent e)
    {
    }

    public String toString()
    {
        // Projects read as type:name, e.g. a project whose displayed type is Levee and whose name
        // is North shows as Levee:North.
        if (_dObj instanceof Project)
            return ((Project)_dObj).getUserDisplayedType() + ":" + super.toString();
        return super.toString();
    }

    public Icon getIcon()
    {
        return _icon;
    }

	protected static Icon getIcon(DataObject obj)
	{
        if (obj == null)
            return null;

		// Returns null for any class not in the table.
		return (Icon)_objToIconMap.get(obj.getClass());
	}

    // If the tree node represents a project, provide a popup menu that allows
    // adding the project to the current configuration or, if it is already
    // part of this node's configuration, removing it
    public void displayPopupMenu(JTree tree, MouseEvent e)
    {
        // only handle projects
        if (!(_dObj instanceof Project))
            return;

        // only deal with the current condition
        Condition cond = getCondition();

        // if can't determine the condition, do nothing
        if (cond == null)
            return;


        JMenuItem menuItem = null;
        JPopupMenu menu = new JPopupMenu();

        // The condition's name fills the argument slot of the localized menu text.
        Object[] args = new Object[] {cond.getName()};

        // if project is in the configuration
        if (cond.hasProject((Project)_dObj))
        {
            // if its not the current condition, then do nothing
            if (cond != _condition)
                return;

            // These action command strings must match the ones actionPerformed tests, or the click
            // does nothing.
            menuItem = WatershedI18n.getI18n("Project.RemoveFromConfigMenu").createMenuItem(args);
            menuItem.setActionCommand("removeFromConfig");
            menuItem.addActionListener(this);
        }
        else // project not in current condition
        {
            menuItem = WatershedI18n.getI18n("Project.AddToConfigMenu").createMenuItem(args);
            menuItem.setActionCommand("addToConfig");
            menuItem.addActionListener(this);
        }

        if (menuItem != null)
            menu.add(menuItem);

        // Shown at the mouse position, in the tree's coordinates.
        menu.show(tree, e.getX(), e.getY());
    }

    protected Condition getCondition()
    {
        // Returns the condition of the first manager glyph in the active map whose manager is a
        // study manager; later glyphs are ignored, and null results when no map is active or none
        // matches.
        MapSchematic map = Browser.getBrowserFrame().getActiveMapWindow();
        if (map == null)
            return null;
        List mgrGlyphs = map.getMapPanel().managerGlyphList();

        if (mgrGlyphs == null || mgrGlyphs.size() == 0)
            return null;

        int size = mgrGlyphs.size();
        for (int i = 0; i < size; i++)
        {
            MapGlyph glyph = (MapGlyph)mgrGlyphs.get(i);
            Manager mgr = (Manager)glyph.getMap();
            if (mgr instanceof AbstractStudyIfcManager)
            {
                AbstractStudyIfcManager asim = (AbstractStudyIfcManager)mgr;
                return asim.getCondition();
            }
        }

        return null;
    }

    public void actionPerformed(ActionEvent event)
    {
        if (event == null)
            return;

        Object src = event.getSource();

        if (src instanceof JMenuItem)
        {
            JMenuItem menuItem = (JMenuItem) src;
            String cmd = menuItem.getActionCommand();


            // Dispatch relies on the commands set in displayPopupMenu.
            if ("removeFromConfig".equals(cmd))
            {
                removeFromConfigAction();
            }
            else if ("addToConfig".equals(cmd))
            {
                addToConfigAction();
            }
        }
    }

    protected void addToConfigAction()
    {
        // The condition is looked up again at click time, so it follows whichever map is active
        // then.
        Condition cond = getCondition();

        if (cond == null)
            return;

        cond.addProject((Project)_dObj, "");

        MapSchematic map = Browser.getBrowserFrame().getActiveMapWindow();

        // Repaint so the map reflects the changed condition.
        if (map != null)
            map.paintMap();
    }

    protected void removeFromConfigAction()
    {
        Condition cond = getCondition();

        if (cond == null)
            return;

        String msg = WatershedI18n.getI18n("ProjectContentNode.Msg.ConfirmRemoval").format(_dObj.getName());
        String title = WatershedI18n.getI18n("ProjectContentNode.Msg.ConfirmRemoval.Title").getText();

        int opt = JOptionPane.showConfirmDialog(Browser.getBrowserFrame(), msg, title, JOptionPane.YES_NO_OPTION);

        // Any answer but Yes, including closing the dialog, leaves the condition unchanged.
        if (opt != JOptionPane.YES_OPTION)
            return;

        cond.removeProject((Project)_dObj);

        MapSchematic map = Browser.getBrowserFrame().getActiveMapWindow();

        if (map != null)
            map.paintMap();
    }

}
