/*
 * Shows a window with a tree of the project's simulations. Each simulation node holds its
 * alternative and analysis period when it has a container parent, then a "Model Alternatives"
 * group. fillForm builds the tree under _root, compareSimsAction rebuilds _root from only the
 * selected simulations, and Restore calls fillForm again. Selecting a node that is not a
 * simulation stores its user object in _selectedObj. findUsages then counts that object across the
 * tree under _root, and the renderer draws every matching node in bold. fillForm must run before
 * any selection, since the usage label reads _root's child count.
 */
package hec2.wat.plugin.java.simReport;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec.lang.NamedType;

import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import hec2.wat.model.WatAlternative;
import hec2.wat.model.WatAnalysisPeriod;
import hec2.wat.model.WatSimulation;
import hec2.wat.plugin.WatPlugin;
import hec2.wat.plugin.WatPluginManager;
import hec2.wat.ui.ComputeIcon;
import hec2.wat.util.WatI18n;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJFrame;
import rma.swing.tree.RmaJTree;

public class WatSimulationReport extends RmaJFrame
{
    private RmaJTree _simTree;
    private JButton _compareBtn;
    private JButton _findBtn;
    private JButton _restoreBtn;
    private ButtonCmdPanel _cmdPanel;
    /**
     * Root of the tree currently shown, replaced by fillForm and compareSimsAction; usage counts
     * cover only this tree, not the whole project.
     */
    private DefaultMutableTreeNode _root;
    /**
     * User object of the last selected node that is not a simulation, or null; the renderer
     * compares each node against it with equals.
     */
    private Object _selectedObj;
    private JLabel _usageLabel;

    /**
     * Builds and wires the controls, then forces a 500x500 size centered on the browser frame; no
     * project data appears until fillForm is called.
     */
    public WatSimulationReport()
    {
        buildControls();
        addListeners();
        pack();
        setSize(500,500);
        setLocationRelativeTo(Browser.getBrowserFrame());
    }

    private void buildControls(){
        setTitle("Simulations");
        getContentPane().setLayout(new GridBagLayout());

        // Tooltips are routed to getTreeToolTipText so each row can show its own item's
        // description.
        _simTree = new RmaJTree(){
            public String getToolTipText(MouseEvent e)
            {
                return getTreeToolTipText(e);
            }
        };
        _simTree.setCellRenderer(new SimTreeRenderer());
        _simTree.setToolTipText(""); // must be set for getToolTipText to get called
        // The root is an empty-string placeholder, so hiding it puts the simulations at the top
        // level.
        _simTree.setRootVisible(false);

        // One constraints object is reused, so each block resets every field it relies on; the
        // tree alone gets weighty 1 and takes the extra height.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(new JScrollPane(_simTree), gbc);


        _usageLabel = new JLabel();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_usageLabel, gbc);


        JPanel buttonPanel = new JPanel(new GridBagLayout());
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS0000;
        getContentPane().add(buttonPanel, gbc);

        _compareBtn = new JButton("Compare");
        _compareBtn.setToolTipText("Compare the Selected Simulations");
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5555;
        buttonPanel.add(_compareBtn, gbc);

        _findBtn = new JButton("Find...");
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5555;
        buttonPanel.add(_findBtn, gbc);

        _restoreBtn = new JButton("Restore...");
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        // As the only column with any weight in the button panel, this one takes all spare width,
        // and its NORTHWEST anchor keeps the three buttons packed to the left.
        gbc.weightx = .001;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5555;
        buttonPanel.add(_restoreBtn, gbc);

        // The listener in addListeners treats event ID 256 as the close command, so the two values
        // must stay in step.
        _cmdPanel = new ButtonCmdPanel(256);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5555;
        getContentPane().add(_cmdPanel, gbc);

        // add extra spacing between rows once the row height is known
        EventQueue.invokeLater(new Runnable(){
            public void run()
            {
                if (_simTree.getRowHeight() > 0)
                {
                    _simTree.setRowHeight(_simTree.getRowHeight() + 5);
                }
            }
        });

    }

    /**
     * Returns the description of the item under the mouse when it is a NamedType; empty space,
     * group labels and other objects give null, which shows no tooltip.
     */
    protected String getTreeToolTipText(MouseEvent e)
    {
        TreePath path = _simTree.getPathForLocation(e.getX(), e.getY());
        if (path == null)
        {
            return null;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
        Object userObj = node.getUserObject();
        if (userObj instanceof NamedType)
        {
            return ((NamedType)userObj).getDescription();
        }
        return null;
    }

    private void addListeners(){
        _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener(){
			public void buttonCmdActionPerformed(ActionEvent e) {
				switch (e.getID())
				{
                    // Hides the frame rather than disposing it, so the same instance can be shown
                    // again.
                    case 256:
                        setVisible(false);
                        break;
				}
			}
        });
        _restoreBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                restoreTreeAction();
            }
        });

        _compareBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                compareSimsAction();
            }
        });

        _simTree.addTreeSelectionListener(new TreeSelectionListener(){
            public void valueChanged(TreeSelectionEvent e)
            {
                treeRowSelected();
            }
        });
    }

    /**
     * Simulation rows and an empty selection clear the highlight and show the simulation count;
     * any other row becomes the highlighted object. With several rows selected, getSelectionPath
     * returns only the first.
     */
    protected void treeRowSelected()
    {
        TreePath path = _simTree.getSelectionPath();
        if (path == null)
        {
            _selectedObj = null;
            defaultUsageText();
            return;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
        Object userObj = node.getUserObject();
        if (userObj instanceof WatSimulation)
        {
            _selectedObj = null;
            defaultUsageText();
            return;
        }
        _selectedObj = userObj;
        // Repaint so the renderer re-applies bold to every node equal to the new selection.
        _simTree.repaint();

        findUsages(_selectedObj);
    }
    private void defaultUsageText()
    {
        // Counts only _root's direct children, so after Compare this is the number of simulations
        // compared.
        _usageLabel.setText(_root.getChildCount() + " Simulations");
    }
    private void findUsages(Object selectedObj){
        if (selectedObj == null ){
            defaultUsageText();
            return;
        }
        
        DefaultMutableTreeNode node = null;
        // Breadth-first walk over every node, root included, matching with equals. For example, a
        // model alternative used by three simulations sits under three groups and counts 3.
        // Selecting a "Model Alternatives" label counts every group label.
        Enumeration e = _root.breadthFirstEnumeration();
        int cnt = 0;
        while (e.hasMoreElements()){
            node = (DefaultMutableTreeNode)e.nextElement();
	        Object nodeObj = node.getUserObject();
            if (selectedObj.equals(nodeObj)){
                cnt++;
            }
        }
        // The html prefix lets the JLabel render the item name in bold.
        _usageLabel.setText("<html><b>" + _selectedObj.toString() + "</b> used " + cnt + " times");

    }
    protected void compareSimsAction()
    {
        TreePath[] paths = _simTree.getSelectionPaths();
        // Fewer than two selected rows leaves the tree unchanged.
        if (paths == null || paths.length < 2)
        {
            return;
        }
        // The tree is rebuilt under a new root holding only the selected simulations, so the full
        // list returns only through Restore. Selected rows that are not simulations are skipped.
        _root = new DefaultMutableTreeNode("");
        for (int i = 0; i < paths.length; i++)
        {
            TreePath path = paths[i];
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
            Object userObj = node.getUserObject();
            if (userObj instanceof WatSimulation)
            {
                addSimulationNode((WatSimulation)userObj, _root);
            }
        }
        DefaultTreeModel newModel = new DefaultTreeModel(_root);
        _simTree.setModel(newModel);
        _simTree.expandAll(true);
        // Replaces the usage text with the shared-alternatives count for the compared simulations.
        sharedModelAltsText();

    }
    /**
     * Intersects the model alternative lists of every simulation under _root. For example,
     * {A,B,C}, {B,C,D} and {C,E} leave {C}, so the label reads 1; with no children the count is 0.
     * The cast holds because only addSimulationNode adds direct children, each a WatSimulation.
     */
    private void sharedModelAltsText(){
        Set<ModelAlternative> modelAltsSet = new HashSet();
        int cnt = _root.getChildCount();
        for(int i = 0; i < cnt; i++){
            DefaultMutableTreeNode child = (DefaultMutableTreeNode)_root.getChildAt(i);
            WatSimulation sim = (WatSimulation)child.getUserObject();
            List<ModelAlternative> simModelAlts = sim.getAllModelAlternativeList();
            // The first simulation starts the set and each later simulation narrows it, so an
            // empty intersection stays empty.
            if (i == 0){
                modelAltsSet.addAll(simModelAlts);
            } else {
                modelAltsSet.retainAll(simModelAlts);                
            }
        }
        _usageLabel.setText("Selected Simulations share " + modelAltsSet.size() + " Model Alternatives");
        
    }
    protected void restoreTreeAction()
    {
        fillForm(Project.getCurrentProject());
    }

    public void fillForm(Project proj){
        // Each simulation managed by the project becomes a top-level node; the cast assumes the
        // manager list holds only WatSimulation objects.
        List<WatSimulation> sims = (List<WatSimulation>)proj.getManagerListForType(WatSimulation.class);

        _root = new DefaultMutableTreeNode("");
        DefaultTreeModel newModel = new DefaultTreeModel(_root);
        for(int i = 0; i < sims.size(); i++)
        {
            WatSimulation sim = sims.get(i);
            addSimulationNode(sim, _root);
        }
        // The model is installed only after every node is added, then all rows are expanded.
        _simTree.setModel(newModel);
        _simTree.setRootVisible(false);
        _simTree.expandAll(true);
        // Resets the label to the simulation count, so a count left over from the previous tree is
        // not shown.
        defaultUsageText();
        
    }
    /**
     * Appends one simulation subtree to root. The "Model Alternatives" label string is also
     * matched in the renderer to choose the group icon, so both must change together.
     */
    private void addSimulationNode(WatSimulation sim, DefaultMutableTreeNode root)
    {
        DefaultMutableTreeNode node;
        DefaultMutableTreeNode simNode = new DefaultMutableTreeNode(sim);
        root.add(simNode);

        if (sim.getContainerParent() != null)
        {
            WatAlternative alt = sim.getContainerParent().getAlternative();
            WatAnalysisPeriod ap = sim.getContainerParent().getAnalysisPeriod();
            node = new DefaultMutableTreeNode(alt);
            simNode.add(node);
            node = new DefaultMutableTreeNode(ap);
            simNode.add(node);
        }
        DefaultMutableTreeNode modelAltsNode = new DefaultMutableTreeNode("Model Alternatives");
        simNode.add(modelAltsNode);
        List<ModelAlternative> modelAlts = sim.getAllModelAlternativeList();
        for (int m = 0; m < modelAlts.size(); m++)
        {
            ModelAlternative modelAlt = modelAlts.get(m);
            node = new DefaultMutableTreeNode(modelAlt);
            modelAltsNode.add(node);
        }


    }
    class SimTreeRenderer extends DefaultTreeCellRenderer
    {
        /**
         * Caches plugin icons by program name so the plugin lookup runs once per program; programs
         * with no plugin or no icon are looked up again on every paint.
         */
        Map<String, Icon> _programToIconMap = new HashMap();
        private Icon _simIcon;
        private Icon _altIcon;
        private Icon _apIcon = RmaImage.getImageIcon("Images/AnalysisPeriods.gif");
        private Icon _poIcon;
        private Font _normalFont;
        private Font _boldFont;
        
        public SimTreeRenderer(){
            super();
            // The bold font copies the tree font's name and size, so the two differ only in
            // weight.
            _altIcon = WatI18n.getI18n("AltTableEditor.NewAltAction").getIcon();
            _simIcon = new ComputeIcon(false, Color.BLACK);
            _poIcon = RmaImage.getImageIcon("Images/ProgramOrder.gif");
            _normalFont = UIManager.getFont("Tree.font");
            _boldFont = new Font(_normalFont.getName(), Font.BOLD, _normalFont.getSize());
        }

        /**
         * Lets the superclass set text and colors, then picks an icon by the node's user object
         * type; strings other than the group label get no icon.
         */
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
        {
            Component c =  super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

            DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
            Object userObj = node.getUserObject();
            Icon icon = null;
            if (userObj instanceof WatSimulation)
            {
                icon = _simIcon;
            }
            else if (userObj instanceof WatAlternative)
            {
                icon = _altIcon;
            }
            else if (userObj instanceof WatAnalysisPeriod)
            {
                icon = _apIcon;
            }
            else if (userObj instanceof ModelAlternative)
            {
                ModelAlternative modelAlt = (ModelAlternative)userObj;
                String program = modelAlt.getProgram();
                icon = _programToIconMap.get(program);
                if (icon == null)
                {
                    // A program with no registered plugin leaves the icon null, so its model
                    // alternatives render without one.
                    WatPlugin plugin = (WatPlugin)WatPluginManager.getPlugin(program);
                    if (plugin != null)
                    {
                        ProgramOrderItem poi = plugin.getProgramOrderItem();
                        icon = poi.getIcon();
                        if (icon != null)
                        {
                            _programToIconMap.put(program, icon);
                        }
                    }
                }

            }
            else if (userObj instanceof String)
            {
                if ("Model Alternatives".equals(userObj))
                {
                    icon = _poIcon;
                }
            }

            // DefaultTreeCellRenderer reuses one JLabel for every row, so font and icon are set on
            // every call; otherwise bold or an icon would carry over to the next row painted.
            JLabel lbl = (JLabel)c;
            if (userObj != null && userObj.equals(_selectedObj)){
                lbl.setFont(_boldFont);
            } else {
                lbl.setFont(_normalFont);
            }
            lbl.setIcon(icon);

            return c;
        }
    }

}
