/*
 * Adds system-menu dialogs, a way to open a DSS viewer (an external executable or an embedded
 * window), and tools for computation point layers: an editor, a report, and a check-box menu whose
 * choices are pushed to the study glyphs on map schematics. Project-load and internal-frame-open
 * events rebuild that menu through fillCompPtLayersMenu. resetComputationPointLayers then sends
 * each item's checked state through compPtLayerMenuAction to every study glyph. getCompPtLayerMenu
 * returns null here, so the menu-driven listeners are registered only when a subclass supplies a
 * menu.
 */
package hec2.client;

import com.rma.client.BrowserAction;
import com.rma.client.BrowserFrame;
import com.rma.client.MapSchematic;
import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import hec.dssgui.ListSelection;
import hec.event.DataListEvent;
import hec.event.DataListListener;
import hec.model.CommonDataList;
import hec.watershed.client.AbstractStudyGlyph;
import hec.watershed.client.CompPtLayerEditor;
import hec.watershed.model.ComputationPointLayer;

import hec2.io.VersionFile;
import hec2.util.FindHecApp;
import hec2.util.Hec2I18n;
import hec2.watershed.client.ComputationPointLayerReport;
import hec2.watershed.model.ComputationPointLayerManager;
import hec2.watershed.model.StudyProject;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.KeyStroke;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import rma.swing.RmaJFrame;
import rma.swing.RmaJObjectCheckBoxMenuItem;
import rma.util.RMASort;

public class HecBrowserFrame extends BrowserFrame {
    public HecBrowserFrame() {
    }

    /**
     * Read with Boolean.getBoolean, so only the value "true" (any case) selects DSS version 7;
     * anything else, or no property, gives 6.
     */
    private static final String USE_DSS_7_PROP = "DSS.Use7";
    private BrowserAction _computationPointLayerAction;
    private CompPtLayerEditor _ccpLayerEditor;
    private JMenu _ccpLayerMenu;
    private BrowserAction _computionPointLayerReportAction;
    /**
     * The embedded viewer window is created on first use and then reused for every later launch.
     */
    private ListSelection _ls;

    protected void buildDefaultControls() {
      super.buildDefaultControls();

      // The installed-apps action is added and bound only when the localized entry yields a key
      // stroke; the user-id action below is added in every case.
      KeyStroke key = Hec2I18n.getI18n("InstalledAppInfoDlg.Key").getKeyStroke();
      if (key != null) {
        Action infoAction = new AbstractAction("Installed Apps") {
            public void actionPerformed(ActionEvent e) {
              installedAppsInfoAction();
            }
        };
        addSystemMenuAction(infoAction);
        getRootPane().getActionMap().put("installedAppInfo", infoAction);
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets the shortcut fire wherever focus sits inside
        // this frame's root pane.
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(key,"installedAppInfo");
      }
      Action userIdAction = new AbstractAction("UserId Info") {
        public void actionPerformed(ActionEvent e) {
          userIdInfoAction();
        }
      };
      addSystemMenuAction(userIdAction);
    }

    protected void buildApplicationActions() {
        super.buildApplicationActions();
            // The last argument must match the name of the public method below that the action
            // runs, so renaming either one means changing both.
            _computationPointLayerAction = BrowserAction.getAction(Hec2I18n.getI18n("CompPtLayer.Editor.Action"), this, "editCompPtLayersAction");
            _computationPointLayerAction.setNeedsProject(true);

            _computionPointLayerReportAction = BrowserAction.getAction(Hec2I18n.getI18n("CompPtLayer.Report.Action"), this, "compPtLayersReportAction");
            _computionPointLayerReportAction.setNeedsProject(true);

            _ccpLayerMenu = new JMenu("Computation Point Layer");
            // This check runs once, at build time, so a subclass must already return its menu when
            // this runs or no load listener is ever registered.
            if (getCompPtLayerMenu() != null) {
                Project.addStaticProjectListener(new ProjectAdapter() {
                    public void projectLoaded(ProjectEvent e) {
                        // The refill is deferred to the event thread; passing true discards
                        // earlier check states and then selects the first item.
                        EventQueue.invokeLater(new Runnable() {
                            public void run() {
                                JMenu menu = getCompPtLayerMenu();
                                if (menu != null)
                                    fillCompPtLayersMenu(true, menu);
                            }
                        });
                    }
                });
            }

        // Each internal frame that opens re-syncs the layers; with no menu,
        // resetComputationPointLayers still turns the default layer on for study glyphs.
        getDesktop().addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameOpened(InternalFrameEvent e) {
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        resetComputationPointLayers(getCompPtLayerMenu());
                    }});
            }
        });
    }

    protected void installedAppsInfoAction() {
      InstalledAppDialog dlg = new InstalledAppDialog(this, false);
      dlg.setVisible(true);
    }

    protected void userIdInfoAction() {
      UserIdInfoDialog dlg = new UserIdInfoDialog(this);
      dlg.setVisible(true);
    }

    /**
     * A true UseEmbeddedDssVue property skips the external lookup. Otherwise the install folder
     * for the version read from the version file, or "1.2+" when it has none, is found. If no
     * folder turns up, the embedded window is used, and any exception falls through to the
     * superclass.
     */
    public void dssvueAction(String fileName) {
      if (Boolean.getBoolean("UseEmbeddedDssVue")) {
        launchEmbeddedDssVue(fileName, getDefaultDssVersion());
        return;
      }
      try {
        FindHecApp appFinder = new FindHecApp("HEC-DSSVue");
        appFinder.findInfo();
        VersionFile vf = new VersionFile("config/HEC-DssVue.ver");
        String version = vf.getVersion();
        if (version == null)
          version = "1.2+";
        String dir = appFinder.getAppLocationFor(version);
        if (dir != null) {
          // The executable name is appended directly, so the folder string has to end with a path
          // separator.
          String exe = dir.concat("HEC-DSSVue.exe");
          String cmd[];
          if (fileName != null) {
            cmd = new String[] { exe, fileName };
          }
          else {
            cmd = new String[] { exe };
          }
          // The process is started without waiting for it, and the return keeps the superclass
          // launch from also running.
          Runtime.getRuntime().exec(cmd);
          return;
        }
        launchEmbeddedDssVue(fileName);
        return;
      }
      catch (Exception e) {
        System.out.println("dssvueAction:Exception " + e);
      }
      super.dssvueAction(fileName);
    }

    protected int getDefaultDssVersion() {
      if (Boolean.getBoolean(USE_DSS_7_PROP))
        return 7;
      return 6;
    }

    protected void launchEmbeddedDssVue(String fileName) {
      launchEmbeddedDssVue(fileName,getDefaultDssVersion());
    }

    protected void launchEmbeddedDssVue(String fileName, int fileVersion) {
      // Created lazily so that repeated launches share one window and its state.
      if (_ls == null) {
        _ls = new ListSelection("HEC-DssVue", 2, true, false, false);
      }
      // When the file manager resolves the name, that file is opened; otherwise the window is
      // pointed at the project directory, if one is set and non-empty.
      RmaFile file = FileManagerImpl.getFileManager().getFile(fileName);
      if (file != null) {
        _ls.openDSSFile(fileName, true, false, false,fileVersion);
      }
      else {
        String dir = Project.getCurrentProject().getProjectDirectory();
        if (dir != null && !dir.isEmpty()) {
          _ls.setDirectory(dir);
        }
      }
      _ls.setVisible(true);
    }

    public void editCompPtLayersAction() {
      // A visible editor is only brought into focus, so a second editor is not opened over it.
      if (_ccpLayerEditor != null && _ccpLayerEditor.isVisible()) {
        _ccpLayerEditor.requestFocusInWindow();
        return;
      }
        StudyProject proj = (StudyProject)getCurrentProject();
        CommonDataList dataList = proj.getCommonDataList(ComputationPointLayer.class.getName());
        // The editor's parent is the top window, cast to JDialog whenever it is not a JFrame.
        Window w = RmaJFrame.getTopWindow();
        if (w instanceof JFrame) {
          _ccpLayerEditor = new CompPtLayerEditor((JFrame)w, true);
        }
        else {
          _ccpLayerEditor = new CompPtLayerEditor((JDialog)w, true);
        }
        _ccpLayerEditor.fillForm(dataList);
        // Edits to the layer list rebuild the menu and re-push layer states to the glyphs.
        if (getCompPtLayerMenu() != null) {
            dataList.addDataListListener(new DataListListener() {
                public void dataListChanged(DataListEvent event) {
                    resetComputationPointLayers(getCompPtLayerMenu());
                }
            });
        }
        _ccpLayerEditor.setVisible(true);
    }

    public void compPtLayersReportAction() {
        ComputationPointLayerReport report = new ComputationPointLayerReport();
        List<ManagerProxy> alignments = Project.getCurrentProject().getManagerProxyListForType(StreamAlignmentContainer.class);

        // Only the first stream alignment of the project is handed to the report; with none, the
        // report is filled without an alignment.
        if (alignments.size() > 0) {
            ManagerProxy proxy = alignments.get(0);
            StreamAlignmentContainer alignment = (StreamAlignmentContainer)proxy.loadManager();
            report.setAlignment(alignment);
        }
        report.fillForm();
        report.setVisible(true);
    }

    /**
     * Returns the menu that holds the computation point layers.
     * Subclasses override this; the default has no such menu.
     */
    protected JMenu getCompPtLayerMenu() {
      return null;
    }

    /**
     * Rebuilds the menu from the layer manager. On the first fill (empty menu) only the default
     * layer is checked; later fills check the layers that were checked before, but only when
     * resetToDefault is false. Example: the menu holds A (checked) and B, and reset is false; the
     * sorted layers A, B, C with default D in front become D, A, B, C, with only A checked.
     */
    protected void fillCompPtLayersMenu(boolean resetToDefault, JMenu menu) {
      if (menu == null)
        return; // no Computation Point Layer menu to fill

      Project proj = getCurrentProject();
      if (proj == null || proj.isNoProject()) {
        return;
      }

      ComputationPointLayerManager dl = (ComputationPointLayerManager)((StudyProject)proj).getCommonDataList(ComputationPointLayer.class.getName(), "");

      if (dl != null) {
        // This is computed before removeAll, since afterwards the menu is always empty.
        boolean firstTime = (menu.getMenuComponentCount() == 0);
        java.util.List<ComputationPointLayer> selected = new ArrayList<ComputationPointLayer>();
        if (!resetToDefault) { // want to save layers that are selected
          for (int i = 0; i < menu.getMenuComponentCount(); i++) {
            // The cast assumes every component in the menu is an object check-box item put there
            // by an earlier fill.
            RmaJObjectCheckBoxMenuItem menuItem = (RmaJObjectCheckBoxMenuItem)menu.getMenuComponent(i);
            if (menuItem.isSelected())
              selected.add((ComputationPointLayer)menuItem.getObject());
          }
        }

        menu.removeAll();
        List<ComputationPointLayer> layers = dl.getCompPointLayers(false);
        RMASort.quickSort(layers);
        ComputationPointLayer defaultLayer = dl.getDefaultLayer();
        // The default layer goes to index 0 after sorting, so the deferred click below targets it.
        if (defaultLayer != null)
          layers.add(0, defaultLayer);
        ActionListener al = new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            Object obj = e.getSource();
            if (obj instanceof RmaJObjectCheckBoxMenuItem) {
              RmaJObjectCheckBoxMenuItem mi = (RmaJObjectCheckBoxMenuItem)obj;
              compPtLayerMenuAction((ComputationPointLayer)mi.getObject(), mi.isSelected());
            }
          }
        };
        for (int i = 0; i < layers.size(); i++) {
          ComputationPointLayer cpl = layers.get(i);
          // indexOf compares with equals, so a layer that is rebuilt but equal keeps its checked
          // state.
          boolean on = (selected.indexOf(cpl) > -1 );
          RmaJObjectCheckBoxMenuItem menuItem;
          if (firstTime) {
            menuItem = new RmaJObjectCheckBoxMenuItem(cpl, cpl.isDefaultLayer());
          }
          else {
            menuItem = new RmaJObjectCheckBoxMenuItem(cpl, on);
          }
          menuItem.addActionListener(al);
          menu.add(menuItem);
        }
        // When resetting, the first item, normally the default layer, gets clicked later if it is
        // unchecked. The click fires the listener, so the glyphs also get that layer turned on.
        if (resetToDefault) {
          final JMenu fMenu = menu;
          EventQueue.invokeLater(new Runnable() {
            public void run() {
              if (fMenu.getMenuComponentCount() > 0 && fMenu.getMenuComponent(0) instanceof RmaJObjectCheckBoxMenuItem) {
                RmaJObjectCheckBoxMenuItem mi = (RmaJObjectCheckBoxMenuItem)fMenu.getMenuComponent(0);
                if (! mi.isSelected())
                  mi.doClick(0);
              }
            }
          });
        }
      }
    }

    /**
     * Every item's state is pushed, checked or not, so the glyphs match the menu exactly after the
     * refill.
     */
    public void resetComputationPointLayers(JMenu menu) {
      if (menu != null) { // Computation Point Layers menu found
        fillCompPtLayersMenu(false, menu);
        int cnt = menu.getMenuComponentCount();
        for (int i = 0; i < cnt; i++) {
          Object obj = menu.getMenuComponent(i);
          if (obj instanceof RmaJObjectCheckBoxMenuItem) {
            RmaJObjectCheckBoxMenuItem menuItem = (RmaJObjectCheckBoxMenuItem)obj;
            obj = menuItem.getObject();
            if (obj instanceof ComputationPointLayer) {
              ComputationPointLayer ccpl = (ComputationPointLayer) obj;
              compPtLayerMenuAction(ccpl, menuItem.isSelected());
            }
          }
        }
      }
      else {
        // No menu, but study glyphs still need the default layer
        Project proj = Project.getCurrentProject();
        if (proj instanceof StudyProject) {
          StudyProject sProj = (StudyProject)proj;
          ComputationPointLayerManager cplm = (ComputationPointLayerManager)sProj.getCommonDataList(ComputationPointLayer.class.getName());
          if (cplm != null) {
            ComputationPointLayer defLayer = cplm.getDefaultLayer();
            // The default layer is turned on even when the manager returns null for it;
            // compPtLayerMenuAction gets whatever value comes back.
            compPtLayerMenuAction(defLayer, true);
          }
        }
      }
    }

    /**
     * Switches the layer on or off in every study glyph of every map schematic that holds such
     * glyphs.
     */
    protected void compPtLayerMenuAction(ComputationPointLayer ccpl, boolean selected) {
      java.util.List<MapSchematic> maps = getMapSchematicsContainingGlyphType(AbstractStudyGlyph.class.getName());
      for (int i = 0; i < maps.size(); i++) {
        java.util.List glyphs = maps.get(i).getMapPanel().findGlyphsOfClass(AbstractStudyGlyph.class.getName());
        // A map that reports no glyph list ends the whole pass, so maps after it in the list are
        // not updated.
        if (glyphs == null) return;
        for (int g = 0; g < glyphs.size(); g++) {
          ((AbstractStudyGlyph)glyphs.get(g)).setComputationLayerOn(ccpl, selected);
        }
      }
    }

    public RmaJObjectCheckBoxMenuItem getMenuItemForComputationLayer(ComputationPointLayer cpl) {
      if (cpl == null)
        return null;

      int cnt = _ccpLayerMenu.getMenuComponentCount();
      for (int i = 0; i < cnt; i++) {
        Object obj = _ccpLayerMenu.getMenuComponent(i);
        if (obj instanceof RmaJObjectCheckBoxMenuItem) {
          RmaJObjectCheckBoxMenuItem menuItem = (RmaJObjectCheckBoxMenuItem)obj;
          // Items are matched by identity, not equals, and the search runs in the menu field, not
          // in getCompPtLayerMenu.
          if (menuItem.getObject() == cpl)
            return menuItem;
        }
      }
      return null;
    }

    protected JMenu getSystemSubmenu( String text ) {
        // Hands the layer menu to the superclass's submenu lookup under the key
        // "computationPointLayer", in any case.
        if( "computationPointLayer".equalsIgnoreCase( text ) ) {
            return _ccpLayerMenu;
        }
        return super.getSystemSubmenu( text );
    }
}
