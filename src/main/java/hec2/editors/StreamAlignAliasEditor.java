/*
 * Lets the user edit per-reach alias names for the project's stream alignments in a modal dialog.
 * The combo box lists alignment proxies. Picking one loads that alignment and shows a tree with
 * one node per reach, each holding its stored aliases as child nodes. Trees are cached per
 * alignment, so edits made before switching to another alignment survive until the dialog saves.
 * Saving rebuilds a reach-to-alias map from every cached tree, hands each map to the alias manager
 * and then asks the manager to persist its data.
 */
package hec2.editors;

import com.rma.client.Browser;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.StreamElement;

import hec2.model.StreamAlignAliasManager;
import hec2.util.Hec2I18n;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.list.RmaListModel;
import rma.swing.tree.RmaJTree;

public class StreamAlignAliasEditor extends RmaJDialog
{
    /**
     * Holds one proxy per stream alignment container. Only a selection event, not a deselection,
     * rebuilds the tree.
     */
    private RmaJComboBox         _streamAlignCombo;
    /**
     * The root is hidden, so the top visible rows are reaches and their children are aliases.
     */
    private RmaJTree             _reachAliasTree;
    private JButton              _addButton;
    private JButton              _removeButton;
    private ButtonCmdPanel       _cmdPanel;
    /**
     * Alignment loaded from the current combo selection. fillAliases reads its name, so it must be
     * set before that call.
     */
    private StreamAlignmentIfc   _alignment;
    /**
     * One tree model per alignment that has been shown. Holding the models here keeps unsaved
     * edits when the combo changes, and saveForm writes only alignments found in this map.
     */
    private Map<StreamAlignmentIfc, DefaultTreeModel> _alignMap;
    private StreamAlignAliasManager _aliasManager;

    /**
     * The map is created after the listeners but before fillStreamAlignments, because that call
     * builds the first tree and stores it in the map. Stored window size and location are applied
     * last, so they act on the dialog after it has been packed and centered.
     */
    public StreamAlignAliasEditor(Frame parent)
    {
        super(parent, true);
        buildControls();
        addListeners();
        _alignMap = new HashMap<StreamAlignmentIfc, DefaultTreeModel>();
        fillStreamAlignments();
        pack();
        setLocationRelativeTo(getParent());
        setSizeAndLocation();
    }

    /**
     * A single GridBagConstraints is reused for every control, so each field is set again before
     * each add. This stops values from the previous control from carrying over.
     */
    protected void buildControls()
    {
        getContentPane().setLayout(new GridBagLayout());
        // With this setting, closing the window does not hide it directly. The window listener
        // sends the close through closeEditor, which can ask the user to save.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        String title = Hec2I18n.getI18n("StreamAlignAliasEdtior.Title").getText();
        setTitle(title);

        JLabel label = Hec2I18n.getI18n("StreamAlignAliasEdtior.Label.Alignment").createJLabel();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(label, gbc);

        _streamAlignCombo = new RmaJComboBox();
        label.setLabelFor(_streamAlignCombo);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_streamAlignCombo, gbc);
        
        label = Hec2I18n.getI18n("StreamAlignAliasEdtior.Label.Reach").createJLabel();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(label, gbc);

        _reachAliasTree = new RmaJTree();
        _reachAliasTree.setRootVisible(false);
        _reachAliasTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        label.setLabelFor(_reachAliasTree);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(new JScrollPane(_reachAliasTree), gbc);

        JPanel buttonPanel = new JPanel(new GridBagLayout());
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS0000;
        getContentPane().add(buttonPanel, gbc);
        
        _addButton = Hec2I18n.getI18n("StreamAlignAliasEdtior.Button.Add").createJButton();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        buttonPanel.add(_addButton, gbc);
        
        _removeButton = Hec2I18n.getI18n("StreamAlignAliasEdtior.Button.Remove").createJButton();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        buttonPanel.add(_removeButton, gbc);
        
        _cmdPanel = new ButtonCmdPanel(14);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5555;
        getContentPane().add(_cmdPanel, gbc);

        // No tree row is selected yet, so this disables both buttons.
        treeSelectionChanged();
    }
    
    private void addListeners()
    {
        _addButton.addActionListener
        (
            new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                    addAliasAction();
                }
            }
        );

        _removeButton.addActionListener
        (
            new ActionListener(){
                public void actionPerformed(ActionEvent e)
                {
                    removeAliasAction();
                }
            }
        );
        
        _streamAlignCombo.addItemListener
        (
            new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    // Changing the selection fires a deselect for the old item and a select for
                    // the new one. Ignoring the deselect rebuilds the tree only once.
                    if (ItemEvent.DESELECTED == e.getStateChange())
                    {
                        return;
                    }
                    streamAlignmentComboChanged();
                }
            }
        );
        
        _cmdPanel.addCmdPanelListener
        (
            new ButtonCmdPanelListener(){
                public void buttonCmdActionPerformed(ActionEvent e)
                {
                    // ID 2 saves, ID 4 hides without saving, and ID 8 does both. Any other ID does
                    // nothing.
                    switch(e.getID())
                    {
                        case 2:
                            saveForm();
                            break;

                        case 4:
                            setVisible(false);
                            break;

                        case 8:
                            saveForm();
                            setVisible(false);
                            break;
                    }
                }
            }
        );
        
        _reachAliasTree.addTreeSelectionListener
        (
            new TreeSelectionListener()
            {
                public void valueChanged(TreeSelectionEvent e)
                {
                    treeSelectionChanged();
                }
            }
        );
        
        addWindowListener
        (
            new WindowAdapter()
            {
                public void windowClosing(WindowEvent e)
                {
                    closeEditor();
                }
            }
        );
    }
    
    /**
     * Asks the user to save only when an add or remove has marked the dialog modified. Whether the
     * answer is yes or no, the dialog is hidden, so the user cannot cancel the close here.
     */
    protected void closeEditor()
    {
        if (isModified())
        {
            String msg = Hec2I18n.getI18n("StreamAlignAliasEdtior.Msg.SaveData").getText();
            String title = Hec2I18n.getI18n("StreamAlignAliasEdtior.Msg.SaveData.Title").getText();
            int opt = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION);
            if (opt == JOptionPane.YES_OPTION)
            {
                saveForm();
            }
        }
        setVisible(false);
    }

    /**
     * Add is enabled for any selection, because addAliasAction walks from an alias up to its
     * reach. Remove is enabled only when the selected node is an alias.
     */
    protected void treeSelectionChanged()
    {
        TreePath path = _reachAliasTree.getSelectionPath();
        boolean enabled = (path != null);
        _addButton.setEnabled(enabled);
        if (enabled)
        {
            Object last = path.getLastPathComponent();
            enabled = (last instanceof AliasNode);
            _removeButton.setEnabled(enabled);
        }
        else
        {
            _removeButton.setEnabled(enabled);
        }
    }

    /**
     * The empty model is made first, so that a null proxy or a failed load leaves an empty tree
     * and not the previous alignment's tree.
     */
    protected void streamAlignmentComboChanged()
    {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
        DefaultTreeModel newmodel = new DefaultTreeModel(root);
        ManagerProxy proxy = (ManagerProxy)_streamAlignCombo.getSelectedItem();
        if (proxy == null)
        {
            _reachAliasTree.setModel(newmodel);
            return;
        }
        _alignment = (StreamAlignmentIfc)proxy.loadManager();
        if (_alignment == null)
        {
            System.out.println("streamAlignmentComboChanged:no stream alignment found for " + proxy.getName());
            _reachAliasTree.setModel(newmodel);
            return;
        }
        // The loaded alignment is the map key. If it equals a cached key, that model is reused
        // with its unsaved edits, and the root built above is discarded.
        newmodel = _alignMap.get(_alignment);
        if (newmodel == null)
        {
            List reaches = _alignment.getElementVector();
            for (int i = 0; i < reaches.size(); i++)
            {
                StreamElement reach = (StreamElement)reaches.get(i);
                // Each reach node wraps its StreamElement, so the reach's toString() becomes the
                // node label. findReachNode and saveForm both use that label as the reach name.
                ReachNode node = new ReachNode(reach);
                root.add(node);
            }
            newmodel = new DefaultTreeModel(root);
            _alignMap.put(_alignment, newmodel);
            // Stored aliases are added only when the model is first built. Cached models keep
            // whatever the user has since edited.
            fillAliases(newmodel);
        }
        _reachAliasTree.setModel(newmodel);
        _reachAliasTree.expandAll(true);
    }
    
    /**
     * Places the stored aliases of the current alignment under their matching reach nodes, in the
     * order the stored lists give. A null map leaves every reach empty.
     */
    private void fillAliases(DefaultTreeModel treemodel)
    {
        Map<String, java.util.List<String>> reachAliasMap = _aliasManager.getReachAliasesFor(_alignment.getName());
        if (reachAliasMap == null)
        {
            return;
        }
        Set<String> reachNamesSet = reachAliasMap.keySet();
        Iterator<String> reachNamesIter = reachNamesSet.iterator();
        while(reachNamesIter.hasNext())
        {
            String reachName = reachNamesIter.next();
            ReachNode rNode = findReachNode(treemodel, reachName);
            // A stored reach name that matches no reach in the alignment is skipped. Its aliases
            // are not shown, and the map saveForm builds for this alignment will not contain them.
            if (rNode == null)
            {
                continue;
            }
            List<String> aliasList = reachAliasMap.get(reachName);
            for (int a = 0; a < aliasList.size(); a++)
            {
                AliasNode anode = new AliasNode(aliasList.get(a));
                treemodel.insertNodeInto(anode, rNode, rNode.getChildCount());
            }
        }
    }
    
    /**
     * Searches only the root's direct children and returns the first one whose label equals the
     * name exactly. It returns null for a null name or when no child matches. The cast holds
     * because the root's children are built only as ReachNodes.
     */
    private ReachNode findReachNode(DefaultTreeModel treemodel, String reachName)
    {
        if (reachName == null)
        {
            return null;
        }
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)treemodel.getRoot();
        int kidCnt = root.getChildCount();
        for (int i = 0; i < kidCnt; i++)
        {
            ReachNode rnode = (ReachNode)root.getChildAt(i);
            if (reachName.equals(rnode.toString()))
            {
                return rnode;
            }
        }
        return null;
    }

    protected void removeAliasAction()
    {
        // The selection can differ from what the buttons were set for, so each early exit resets
        // the button states.
        TreePath path = _reachAliasTree.getSelectionPath();
        if (path == null)
        {
            treeSelectionChanged();
            return;
        }
        Object last = path.getLastPathComponent();
        if (!(last instanceof AliasNode))
        {
            treeSelectionChanged();
            return;
        }
        AliasNode anode = (AliasNode)last;
        String msg = Hec2I18n.getI18n("StreamAlignAliasEdtior.Msg.RemoveAlias").format(last);
        String title = Hec2I18n.getI18n("StreamAlignAliasEdtior.Msg.RemoveAlias.Title").getText();
        int opt = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION);
        if (opt != JOptionPane.YES_OPTION)
        {
            return;
        }
        ((DefaultTreeModel)_reachAliasTree.getModel()).removeNodeFromParent(anode);
        setModified(true);
    }

    protected void addAliasAction()
    {
        // When an alias is selected, the new alias goes under that alias's parent reach. Any other
        // non-reach selection only refreshes the buttons.
        TreePath path = _reachAliasTree.getSelectionPath();
        if (path == null)
        {
            treeSelectionChanged();
            return;
        }
        Object last = path.getLastPathComponent();
        if (!(last instanceof ReachNode))
        {
            if (last instanceof TreeNode)
            {
                last = ((TreeNode)last).getParent();
            }
            if (!(last instanceof ReachNode))
            {
                treeSelectionChanged();
                return;
            }
        }
        ReachNode reachNode = (ReachNode)last;
        String label = Hec2I18n.getI18n("StreamAlignAliasEdtior.Msg.AddAlias").format(last);
        String title = Hec2I18n.getI18n("StreamAlignAliasEdtior.Msg.AddAlias.Title").getText();
        boolean uniqueName = true;
        String name = null;
        do
        {
            uniqueName = true;
            // Cancel returns null and an empty entry returns an empty string, and both leave
            // without changing anything. A name made only of spaces is accepted.
            name = JOptionPane.showInputDialog(this, label, title,
                JOptionPane.WARNING_MESSAGE);
            if (name == null || name.length() == 0)
            {
                return;
            }
            // make sure name is unique
            List<String> existingNames = reachNode.getChildNames();
            // The duplicate check is exact and case-sensitive. For example, if a reach holds "A"
            // and "B", entering "A" shows the error and asks again, while "a" is accepted.
            for (int i = 0; i < existingNames.size(); i++)
            {
                if (name.equals(existingNames.get(i)))
                {
                    uniqueName = false;
                    String duplabel = Hec2I18n.getI18n("StreamAlignAliasEdtior.Msg.DuplicateAlias").format(name);
                    String duptitle = Hec2I18n.getI18n("StreamAlignAliasEdtior.Msg.DuplicateAlias.Title").getText();
                    JOptionPane.showMessageDialog(this, duplabel, duptitle, JOptionPane.ERROR_MESSAGE);
                }
            }
        }while(!uniqueName);
        AliasNode anode = new AliasNode(name);
        ((DefaultTreeModel)_reachAliasTree.getModel()).insertNodeInto(anode, reachNode, reachNode.getChildCount());
        // The reach is expanded so the new alias is visible, even if the user had collapsed that
        // reach.
        TreeNode[] pathToRoot = ((DefaultTreeModel)_reachAliasTree.getModel()).getPathToRoot(reachNode);
        _reachAliasTree.expandPath(new TreePath(pathToRoot));
        setModified(true);
    }

    /**
     * Each cached alignment gets a fresh map that holds only reaches with at least one alias. For
     * example, reach R1 with aliases x and y plus reach R2 with none gives {R1: [x, y]}.
     * Alignments never shown in this session are not written.
     */
    protected void saveForm()
    {
        Set<StreamAlignmentIfc> alignSet = _alignMap.keySet();
        Iterator<StreamAlignmentIfc> alignIter = alignSet.iterator();
        while(alignIter.hasNext())
        {
            StreamAlignmentIfc alignment = alignIter.next();
            Map<String, java.util.List<String>> reachAliasMap = new HashMap<String, List<String>>();
            DefaultTreeModel treeModel = _alignMap.get(alignment);
            DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();
            int cnt = root.getChildCount();
            for (int r = 0; r < cnt; r++)
            {
                ReachNode rnode = (ReachNode)root.getChildAt(r);
                int acnt = rnode.getChildCount();
                List<String> aliasList = new ArrayList<String>();
                for (int a = 0; a < acnt; a++)
                {
                    // The cast holds because reach nodes only ever receive AliasNode children,
                    // from fillAliases and addAliasAction.
                    AliasNode anode = (AliasNode)rnode.getChildAt(a);
                    aliasList.add(anode.toString());
                }
                if (aliasList.size() > 0)
                {
                    reachAliasMap.put(rnode.toString(), aliasList);
                }
            }
            _aliasManager.setReachAliasesFor(alignment.getName(), reachAliasMap);
        }
        // The flag is cleared before the manager saves, so a later close does not ask again even
        // if saveData fails.
        setModified(false);
        _aliasManager.saveData();
    }
    
    private void fillStreamAlignments()
    {
        // The alias manager comes from the current project and is required by fillAliases and
        // saveForm. It must be set before the first tree is built below.
        _aliasManager = (StreamAlignAliasManager)Project.getCurrentProject().getManager("StreamAlignAliasMgr", 
                                                                                        StreamAlignAliasManager.class);
        List<ManagerProxy> streamAlignProxies = Project.getCurrentProject().getManagerProxyListForType(StreamAlignmentContainer.class);
        RmaListModel newModel = new RmaListModel(true, streamAlignProxies);
        _streamAlignCombo.setModel(newModel);
        if (newModel.size() > 0)
        {
            // The new list model already holds its first alignment as the selection, so selecting
            // it tells no item listener: the first tree is built here. With no alignments the tree
            // stays empty.
            _streamAlignCombo.setSelectedIndex(0);
            streamAlignmentComboChanged();
        }
        // The dialog opens marked unmodified.
        setModified(false);
    }
    
    /**
     * Applies the window size and location kept in the browser preferences under this dialog's
     * key.
     */
    private void setSizeAndLocation()
    {
        Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, "StreamAlignAliasEditor");
    }
    
    /**
     * The window size and location are saved every time the dialog is hidden, whether through
     * closeEditor, the command panel or a direct call. They are stored under the same key that
     * setSizeAndLocation reads.
     */
    public void setVisible(boolean visible)
    {
        if (!visible)
        {
            Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, "StreamAlignAliasEditor");
        }
        super.setVisible(visible);
    }

    /**
     * An alias tree node whose user object is the alias string. It always reports itself as a
     * leaf.
     */
    public class AliasNode extends DefaultMutableTreeNode
    {
        public AliasNode(String alias)
        {
            super(alias);
        }

        public boolean isLeaf()
        {
            return true;
        }
    }

    /**
     * A reach tree node that always reports itself as a non-leaf. A reach with no aliases
     * therefore still shows as an expandable parent.
     */
    public class ReachNode extends DefaultMutableTreeNode
    {
        public ReachNode(StreamElement reach)
        {
            super(reach);
        }
        
        /**
         * Returns the labels of this reach's children in tree order. addAliasAction uses them to
         * reject an alias name that already exists on this reach.
         */
        public List<String> getChildNames()
        {
            int cnt = getChildCount();
            List<String> names = new ArrayList<String>(cnt);
            for (int i = 0; i < cnt; i++)
            {
                names.add(getChildAt(i).toString());
            }
            return names;
        }

        public boolean isLeaf()
        {
            return false;
        }
    }
}
