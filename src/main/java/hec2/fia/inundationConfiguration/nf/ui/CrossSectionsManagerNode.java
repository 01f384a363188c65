/*
 * Shows a cross-section inundation configuration as a tree node whose children are the distinct
 * DSS F parts found for the configured E part. Setting the proxy loads the children and registers
 * a listener, so later DssFilePath or EPart changes rebuild them. Each rebuild clears the
 * children, increments a counter, scans the DSS file on a new thread and posts the additions to
 * the event thread. A result whose counter value is out of date is dropped. Each child offers a
 * popup that checks the cross-section shapefile for features missing from the DSS file.
 */
package hec2.fia.inundationConfiguration.nf.ui;

import com.rma.editors.DataEditor;
import com.rma.factories.ProjectNodeFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.ui.ManagerNode;
import com.rma.ui.PopupMenuTreeNode;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDSSUtilities;

import hec2.fia.inundationConfiguration.crossSections.model.CrossSectionsInundationConfiguration;
import hec2.fia.inundationConfiguration.crossSections.ui.AddCrossSectionEventsAction;
import hec2.fia.inundationConfiguration.crossSections.ui.AddCrossSectionsInfoAction;
import hec2.fia.watershedconfiguration.model.WatershedConfiguration;
import hec2.fia.xsection.model.XSectionManager;

import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

public class CrossSectionsManagerNode
    extends ManagerNode implements PropertyChangeListener
{
    /**
     * Each rebuild increments this counter; a scan adds its children only if its captured value is
     * still the current one.
     */
    private int mUpdateCount;

    public CrossSectionsManagerNode ()
    {
        super ("");
    }

    protected JPopupMenu buildPopupMenu ()
    {
        // The two cross-section actions are appended after a separator and bound to this node's
        // configuration.
        JPopupMenu menu = super.buildPopupMenu ();
        menu.addSeparator ();
        CrossSectionsInundationConfiguration ic = (CrossSectionsInundationConfiguration) getManager ();
        AddCrossSectionEventsAction action = new AddCrossSectionEventsAction (ic);
        menu.add (action);
        AddCrossSectionsInfoAction actioninfo = new AddCrossSectionsInfoAction (ic);
        menu.add (actioninfo);
        return menu;
    }

    public void setManagerProxy (ManagerProxy obj)
    {
        super.setManagerProxy (obj);
        CrossSectionsInundationConfiguration ic = (CrossSectionsInundationConfiguration) getManager ();
        // Without a configuration, no children are loaded and no listener is registered.
        if (ic != null)
        {
            RmaFile dssFilePath = ic.getDssFilePath ();
            updateChildNodes (dssFilePath, ic.getEPart ());
            ic.addPropertyChangeListener (this);
        }
    }

    private void updateChildNodes (RmaFile dssFilePath, String epart)
    {
        // Old children are removed at once, even though the replacements arrive later from the
        // background scan.
        removeAllChildren ();
        final int updateCount = ++mUpdateCount;
        if (dssFilePath == null)
        {
            return;
        }
        // The configuration is captured on the calling thread, before the scan starts.
        final CrossSectionsInundationConfiguration ic = (CrossSectionsInundationConfiguration) getManager ();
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
                dssUtilities.searchDSSPaths ("", "", "", "", epart, "", pathNameList);
                DSSPathname dssPathName = new DSSPathname ();
                // The map holds one entry per F part. For example, three paths ending in
                // /30MIN/RUN1/, /30MIN/RUN1/ and /30MIN/RUN2/ give two children.
                for (int i = 0; i < pathNameList.size (); i++)
                {
                    dssPathName.setPathname (pathNameList.get (i).toString ());
                    String fPart = dssPathName.fPart ();
                    uniqueMap.put (fPart, fPart);
                }

                // The DSS file is closed before the additions are queued.
                dssUtilities.close ();
                Runnable r2 = new Runnable ()
                {
                    public void run ()
                    {
                        // A later rebuild has superseded this scan, so its results are discarded.
                        if (updateCount != mUpdateCount)
                        {
                            return;
                        }
                        Collection<String> values = uniqueMap.values ();
                        for (String string : values)
                        {
                            // Each child keeps its F part and the DSS file it was found in, so its
                            // popup can check that same file.
                            add (new CrossSectionEventNode (string, dssFilePath));
                        }
                    }
                };
                SwingUtilities.invokeLater (r2);

            }
        };
        Thread t = new Thread (r1);
        // Each property change starts another thread; only the latest run adds its children.
        t.start ();
    }

    public DataEditor getEditor ()
    {
        return null;
    }

    public List getContentNodes ()
    {
        // Returns an empty list rather than null.
        return Collections.EMPTY_LIST;
    }

    public Icon getIcon ()
    {
        return null;
    }

    /**
     * Only DssFilePath and EPart changes rebuild the children, using the event source's current
     * values.
     */
    public void propertyChange (PropertyChangeEvent evt)
    {
        CrossSectionsInundationConfiguration src =
            (CrossSectionsInundationConfiguration) evt.getSource ();
        if ("DssFilePath".equals (evt.getPropertyName ())
            || "EPart".equals (evt.getPropertyName ()))
        {
            updateChildNodes (src.getDssFilePath (), src.getEPart ());
        }
    }


    /**
     * Lets ProjectNodeFactory create a CrossSectionsManagerNode for each
     * CrossSectionsInundationConfiguration.
     */
    public static class MappingProvider implements ProjectNodeFactory.ProjectNodeMappingProvider
    {
        public Class getObjectClass ()
        {
            return CrossSectionsInundationConfiguration.class;
        }

        public Class getProjectNodeClass ()
        {
            return CrossSectionsManagerNode.class;
        }
    }

    /**
     * The class is not static, so its popup can call the outer node's getManager to reach the
     * current configuration.
     */
    private class CrossSectionEventNode extends DefaultMutableTreeNode implements PopupMenuTreeNode
    {
        private final String mFPart;
        private final RmaFile mDssFilePath;

        public CrossSectionEventNode (String fPart, RmaFile dssFilePath)
        {
            super (fPart);
            this.mFPart = fPart;
            this.mDssFilePath = dssFilePath;
        }

        public void displayPopupMenu (JTree tree, MouseEvent e)
        {
            // The shapefile is resolved in steps: configuration, then the watershed configuration
            // from the project, then its cross sections file, then the XSectionManager and its
            // shapefile name. Any missing step yields null.
            CrossSectionsInundationConfiguration ic =
                (CrossSectionsInundationConfiguration) getManager ();
            Project p = Project.getCurrentProject ();
            RmaFile watershedConfigurationPath = ic.getWatershedConfigurationPath ();
            WatershedConfiguration wc =
                (WatershedConfiguration) p.getManagerByPath (watershedConfigurationPath.getAbsolutePath (),
                WatershedConfiguration.class);
            RmaFile crossSectionsFile = wc != null ? wc.getCrossSectionsFile () : null;
            XSectionManager xsm = crossSectionsFile == null ? null :
                (XSectionManager) p.getManagerByPath (crossSectionsFile.getAbsolutePath (),
                XSectionManager.class);
            String shapeFileName = xsm != null ? xsm.getShapeFileName () : null;
            RmaFile file = FileManagerImpl.getFileManager ().getFile (shapeFileName);
            JPopupMenu popup = new JPopupMenu ();
            JMenuItem menuItem = new JMenuItem ();
            // CheckForMissingDssData reads the A, B and C parts from the first three of these
            // columns. The E part comes from the configuration, and the F part comes from this
            // node.
            menuItem.setAction (new CheckForMissingDssDataAction (ic.getEPart (), this.mFPart, new String[]
            {
                "APART", "BPART", "CPART", "EPART"
            }, this.mDssFilePath, file));
            // Without a watershed configuration or its cross sections shapefile there is nothing
            // to check.
            menuItem.getAction ().setEnabled (file != null && file.isFile ());
            popup.add (menuItem);
            // The popup is built anew on each request and shown at the mouse position.
            popup.show (tree, e.getX (), e.getY ());
        }
    }
}
