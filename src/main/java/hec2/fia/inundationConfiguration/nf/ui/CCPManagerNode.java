/*
 * Shows a CCP inundation configuration as a tree node whose children are the distinct DSS F parts
 * found in the configured DSS file. The children are filtered by the configuration's E part. When
 * the proxy is set, the node loads the children and then listens to the configuration, so a change
 * to DssFilePath or EPart rebuilds them. Each rebuild scans the DSS file on a new thread and adds
 * the children on the Swing event thread. A shared generation counter makes sure only the newest
 * scan's results reach the tree.
 */
package hec2.fia.inundationConfiguration.nf.ui;

import com.rma.editors.DataEditor;
import com.rma.factories.ProjectNodeFactory;
import com.rma.io.RmaFile;
import com.rma.model.ManagerProxy;
import com.rma.ui.ManagerNode;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDSSUtilities;

import hec2.fia.computationpoints.model.ComputationPointManager;
import hec2.fia.inundationConfiguration.ccp.model.CCPInundationConfiguration;
import hec2.fia.inundationConfiguration.ccp.ui.AddCCPEventsAction;
import hec2.fia.inundationConfiguration.ccp.ui.AddCCPInfoAction;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

public class CCPManagerNode
    extends ManagerNode implements PropertyChangeListener
{
    /**
     * Each updateChildNodes call increments this counter, and a background result is added only if
     * its captured value still matches. It is volatile because it is written on the caller's
     * thread and read inside a runnable on the event thread.
     */
    private volatile int mUpdateGeneration;

    public CCPManagerNode ()
    {
        super ("");
    }

    public DataEditor getEditor ()
    {
        return null;
    }

    public List getContentNodes ()
    {
        return null;
    }

    public Icon getIcon ()
    {
        return null;
    }

    protected JPopupMenu buildPopupMenu ()
    {
        JPopupMenu menu = super.buildPopupMenu ();
        CCPInundationConfiguration gm = (CCPInundationConfiguration) getManager ();
        if (gm == null)
        {
            gm = (CCPInundationConfiguration) getManager ();
        }
        // The two CCP actions are appended after the base menu and bound to this node's
        // configuration.
        menu.addSeparator ();
        menu.add (new AddCCPEventsAction (gm));
        menu.add (new AddCCPInfoAction (gm));
        return menu;
    }

    public void setManagerProxy (ManagerProxy obj)
    {
        // The super call must run first so getManager returns this proxy's configuration. The
        // listener is added after the first load, so only later changes trigger a rebuild.
        super.setManagerProxy (obj);
        CCPInundationConfiguration gm = (CCPInundationConfiguration) getManager ();
        RmaFile dssFilePath = gm.getDssFilePath ();
        updateChildNodes (dssFilePath, gm.getEPart ());
        gm.addPropertyChangeListener (this);
    }

    private void updateChildNodes (RmaFile dssFilePath, String ePart)
    {
        // get the list of all the different fparts
        CCPInundationConfiguration gm = (CCPInundationConfiguration) getManager ();
        // The watershed configuration and its computation point file are read from disk on every
        // rebuild, before the DSS path is checked.
        RmaFile wcFile = gm.getWatershedConfigurationPath ();
        WatershedConfiguration wc = new WatershedConfiguration ();

        wc.setFile (wcFile);
        wc.readData ();
        RmaFile computationPointsFile = wc.getComputationPointsFile ();
        ComputationPointManager ccpm = new ComputationPointManager ();

        ccpm.setFile (computationPointsFile);
        ccpm.readData ();

        // For example, two quick property changes raise the counter to 1 and then 2. The first
        // scan's event-thread runnable then sees 1 != 2 and adds nothing.
        final int generation = ++mUpdateGeneration;
        removeAllChildren ();

        // With no DSS file, the node stays empty after the children are cleared.
        if (dssFilePath == null)
        {
            return;
        }
        // The DSS scan runs off the event thread, and only the tree update is posted back to it.
        Runnable r1 = new Runnable ()
        {
            public void run ()
            {
                final Vector pathNameList = new Vector ();
                final Map<String, String> uniqueMap = new HashMap<> ();

                HecDSSUtilities dssUtilities = new HecDSSUtilities ();
                dssUtilities.setDSSFileName (dssFilePath.getAbsolutePath ());
                // The E part is the only non-empty search argument, so pathnames are selected by E
                // part.
                dssUtilities.searchDSSPaths ("", "", "", "", ePart, "", pathNameList);
                DSSPathname dssPathName = new DSSPathname ();
                // The map keeps one entry per F part. For example, /A/B1/C//30MIN/RUN1/ and
                // /A/B2/C//30MIN/RUN1/ produce a single RUN1 key.
                for (int i = 0; i < pathNameList.size (); i++)
                {
                    dssPathName.setPathname (pathNameList.get (i).toString ());
                    String fPart = dssPathName.fPart ();
                    uniqueMap.put (fPart, fPart);
                }

                // The DSS file is closed before the results are handed to the event thread.
                dssUtilities.close ();
                Runnable r2 = new Runnable ()
                {
                    public void run ()
                    {

                        CCPInundationConfiguration gm =
                            (CCPInundationConfiguration)
                                getManager ();

                        // A newer rebuild has started, so this scan's results are dropped.
                        if (generation != mUpdateGeneration)
                        {
                            return;
                        }
                        Collection<String> values = uniqueMap.values ();
                        for (String string : values)
                        {
                            // Children are added in HashMap iteration order, so they are not
                            // sorted.
                            add (new GridsEventNode (gm, string));
                        }
                    }
                };
                SwingUtilities.invokeLater (r2);
            }
        };
        Thread t = new Thread (r1);
        t.start ();

    }

    /**
     * A leaf tree node that shows one F part and keeps the configuration it came from.
     */
    private static class GridsEventNode extends DefaultMutableTreeNode
    {
        private final String mEvent;
        private final CCPInundationConfiguration mConfig;

        public GridsEventNode (CCPInundationConfiguration config, String eventName)
        {
            super (eventName);
            this.mConfig = config;
            this.mEvent = eventName;
        }
    }

    /**
     * Lets ProjectNodeFactory create a CCPManagerNode for each CCPInundationConfiguration.
     */
    public static class NodeProvider
        implements ProjectNodeFactory.ProjectNodeMappingProvider
    {
        public Class getObjectClass ()
        {
            return CCPInundationConfiguration.class;
        }

        public Class getProjectNodeClass ()
        {
            return CCPManagerNode.class;
        }
    }

    /**
     * Only DssFilePath and EPart changes rebuild the children, and the rebuild reads the current
     * values from the event source.
     */
    public void propertyChange (PropertyChangeEvent evt)
    {
        CCPInundationConfiguration src =
            (CCPInundationConfiguration) evt.getSource ();
        if ("DssFilePath".equals (evt.getPropertyName ())
            || "EPart".equals (evt.getPropertyName ()))
        {
            updateChildNodes (src.getDssFilePath (), src.getEPart ());
        }
    }
}
