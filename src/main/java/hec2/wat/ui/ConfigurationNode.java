/*
 * Shows one SchematicManager as a node in the schematic tree, with a child folder that holds one
 * MapNode per map in the manager's maps list. The constructor subscribes the node to the manager's
 * Condition, so modifiedStateChanged can rebuild the maps folder, repaint the node and refresh the
 * schematic content tree when the data changes. getContentNodes builds the content list from the
 * alignment, the condition's projects and the maps, and it also rebuilds the maps folder through
 * addMapsNode. getProjectTree is overridden to return the schematic tree, so addMapsNode sends its
 * structure notifications there.
 */
package hec2.wat.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.editors.DataEditor;
import com.rma.model.Manager;
import com.rma.ui.DefaultContentNode;
import com.rma.ui.HasContentNode;
import com.rma.ui.IconNode;
import com.rma.ui.ManagerNode;
import com.rma.ui.MapNode;
import com.rma.ui.ProjectTree;
import com.rma.ui.ProjectTreeModel;

import hec.event.ModifiableListener;
import hec.map.MapObjectInterface;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.DataObject;
import hec.watershed.model.Condition;

import hec2.wat.WAT;
import hec2.wat.client.WatFrame;
import hec2.wat.editors.ExportSchematicElementsAction;
import hec2.wat.editors.SchematicManagerEditor;
import hec2.wat.model.SchematicManager;
import hec2.wat.model.WatAlternative;
import hec2.watershed.ui.StudyProjectContentNode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import rma.lang.Modifiable;
import rma.swing.RmaImage;

/**
 * Tree node for schematic configurations.
 */
public class ConfigurationNode extends ManagerNode
                    implements MutableTreeNode, ModifiableListener, HasContentNode, IconNode
{
  /**
   * Shared by every instance and loaded once, when the class loads.
   */
  private static Icon _icon=RmaImage.getImageIcon("Images/schematic.gif");
  /**
   * Put in front of the label by toString only when it is non-null.
   */
  private String _prefix;

  /**
   * Created lazily by getMapsNode, but the constructor creates it, so it is non-null afterwards.
   */
  private DefaultMutableTreeNode _mapsNode;

  public ConfigurationNode(SchematicManager sm ){
    super(sm);
    // The manager's condition must be non-null here; any later change to it reaches
    // modifiedStateChanged.
    sm.getCondition().addModifiableListener(this);
    // Creates the folder first, because the add below uses the field and not the return value.
    getMapsNode();
    add(_mapsNode);
  }

  @Override
  public void modifiedStateChanged(Modifiable obj, boolean modified){
    // A condition event reacts whatever the flag is, but a manager event reacts only when the
    // manager becomes modified, not when the flag is cleared.
    if (obj == getCondition() || (obj == getManager() && modified) ) {
      ProjectTree tree=Browser.getBrowserFrame().getProjectTree();
      TreeNode[] pathnodes=((ProjectTreeModel)tree.getModel()).getPathToRoot(this);
      TreePath path=new TreePath(pathnodes);
      SchematicManager sm = (SchematicManager)getManager();
      // The maps folder is rebuilt only if this node is expanded in the browser's project tree and
      // the manager reports that its maps list changed.
      if (tree.isExpanded(path)) {
          if (sm.isMapsListModified() && _mapsNode!=null) {           
            _mapsNode.removeAllChildren();
            TreeNode[] mapNodePaths=((ProjectTreeModel)tree.getModel()).getPathToRoot(_mapsNode);
            TreePath mapPath = new TreePath(mapNodePaths );
            boolean expand=false;
            // Records whether the maps folder was open so that it can be expanded again after the
            // structure change below.
            if (tree.isExpanded(mapPath)) {
              expand = true;
            }
            addMapsNode(sm);
            tree.nodeStructureChanged(_mapsNode);
              if (expand) {
                  tree.expandNode(_mapsNode);
              }
          }
      }
      // Runs even when nothing was rebuilt, so the label can reflect the new modified state.
      Browser.getBrowserFrame().getProjectTree().nodeChanged(this);
      // Tell the schematic content tree to update as well
       ((WatFrame)Browser.getBrowserFrame()).getSchematicTree().updateContentTree();
    }
  }

  /** set a prefix for the label */
  public void setPrefix(String prefix) { _prefix = prefix;}

  /**
   * Saves the manager's data first and then its condition if it has one; a null user object does
   * nothing.
   */
  protected void saveManager() {
    SchematicManager sm=(SchematicManager)getUserObject();
    if (sm != null) {
        sm.saveData();
        if (sm.getCondition() != null) {
            sm.getCondition().save();
        }
    }
  }

  /**
   * Returns an empty list when there is no condition; otherwise an alignment node if one exists,
   * then a node per project, then a node per map, so 1 alignment, 2 projects and 3 maps give 6
   * nodes.
   */
  public List getContentNodes() {
    List l = new ArrayList();
    SchematicManager sm = (SchematicManager)getUserObject();
    Condition c = sm.getCondition();
    
    if (c == null) { return l; }

    StreamAlignmentIfc align = sm.getAlignment();
    if (align != null) {
      DefaultContentNode node = new DefaultContentNode(align.getName());
      l.add(node);
    }    
    
    // project data objects
    List projects = c.getProjects ();
    for (int i = 0; i < projects.size(); i++) {
      StudyProjectContentNode dcn = new StudyProjectContentNode((DataObject)projects.get(i), c);
      l.add(dcn);
    }
    // Makes sure _mapsNode exists before addMapsNode below uses it.
    getMapsNode();

    List maps = sm.getMapsList();
    for (int i = 0; i < maps.size(); i++) {
      MapObjectInterface map = (MapObjectInterface)maps.get(i);
      DefaultContentNode mapNode = new DefaultContentNode(map.getMapIdentifier().toString());
      l.add(mapNode);
    } 
    
    // Side effect: every call replaces the children of the maps folder and fires structure changes
    // on the schematic tree.
    addMapsNode(sm);
    
    return l;
  }
  
  /**
   * isLeaf is forced to false, so the folder still shows an expand handle when there are no maps.
   */
  private DefaultMutableTreeNode getMapsNode() {
      if(_mapsNode==null) {
          _mapsNode = new DefaultMutableTreeNode(BrowserI18n.getI18n("ProjectTree.MapNode").getText())
          {
              @Override
              public boolean isLeaf()
              {
                  return false;
              }
          };
      }
      return _mapsNode;
  }
  
  /**
   * Removes the folder's children and adds one MapNode per map; the folder is attached only if
   * this node has no children yet, and otherwise the folder's change is announced before this
   * node's.
   */
  protected void addMapsNode(SchematicManager smgr) {
      List maps = smgr.getMapsList();
      
      //Clear it out first
      _mapsNode.removeAllChildren();
      
      for(int i=0; i< maps.size(); i++) {
      MutableTreeNode mapNode = new MapNode((MapObjectInterface)maps.get(i));
      _mapsNode.add(mapNode);    
      }
      if(getChildCount()==0) {
      add(_mapsNode);
      }else{
      getProjectTree().nodeStructureChanged(_mapsNode);
      }
      
      getProjectTree().nodeStructureChanged(this);
  }

  /**
   * Reports the condition's modified flag, not the manager's, and throws NullPointerException if
   * the condition is null.
   */
  public boolean isManagerModified() { 
    return ((SchematicManager)getManager()).getCondition().isModified();
  }

  public boolean shouldExpandContentTree () {return true; }

  public DataEditor getEditor() { System.out.println("ConfigurationNode.getEditor TODO implement me"); return null;}

  public Icon getIcon() { return _icon; }

  @Override
  public Manager getManager() { return  ((SchematicManager)getUserObject()); }

  /** Schematic Configurations should not be removed if aggregated by an alternative */
  public boolean canDelete() {
    // Compares conditions by identity (==): deleting is refused as soon as any WatAlternative in
    // the current project holds this manager's very Condition object.
    List alts = Browser.getBrowserFrame().getCurrentProject().getManagerListForType(WatAlternative.class);
    SchematicManager mgr = (SchematicManager)getManager();
    for (int i=0; i<alts.size(); i++) {
      WatAlternative alt = (WatAlternative)alts.get(i);
      if (alt.getCondition() == mgr.getCondition()) return false;
    }
    return true;
  }

  public boolean canRemoveFromProject() { return false; }

  public boolean hasEditor() { return true; }
  
  public boolean canRename() { return false;}

  public void editManager() {
    new SchematicManagerEditor(Browser.getBrowserFrame(), (SchematicManager)getManager());
  }

  @Override
  public String toString() {
    // With a prefix such as "* ", the label becomes "* " followed by the inherited label.
    if (_prefix==null) return super.toString();
    return _prefix+super.toString();
  }

  public Condition getCondition() {
    SchematicManager sm = (SchematicManager)getUserObject();
    return sm.getCondition();
  }

  @Override
  protected JPopupMenu buildPopupMenu()
  {
    // Adds a separator and the export action after the inherited menu items.
    JPopupMenu menu = super.buildPopupMenu();
    menu.addSeparator();
    menu.add(new ExportSchematicElementsAction((SchematicManager)getManager()));
    return menu;
  }
  
  @Override
  protected ProjectTree getProjectTree() {
      // Points addMapsNode's notifications at the schematic tree, not at the browser's project
      // tree that modifiedStateChanged uses.
      return WAT.getBrowserFrame().getSchematicTree();
  }

}
