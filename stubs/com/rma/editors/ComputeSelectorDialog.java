/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). The compute
 * manager: a non-modal dialog, shown when made, listing the project's computables of the class
 * given (fillForm, which subclasses replace) in a tree of check boxes (a click ticks a
 * computable, or all of a folder's); Compute computes the ticked ones in turn, each through the
 * browser frame's computeRunAction (its progress dialog), and Close (or closing the window)
 * calls closeWindow.
 */
package com.rma.editors;

public class ComputeSelectorDialog extends rma.swing.RmaJDialog {
    public java.awt.event.ActionListener _selectAllAction = e -> selectAllTreeNodes();
    public javax.swing.JTree _simulationTree;
    public com.rma.swing.tree.DefaultCheckBoxNode _root;
    public javax.swing.tree.DefaultTreeModel _treeModel;
    private int _computeCount;
    public ComputeSelectorDialog() {}
    public ComputeSelectorDialog(java.awt.Window owner, java.lang.Object computableTypes) {
        super(owner, (java.lang.Object) Boolean.FALSE);
        buildControls(com.rma.client.BrowserI18n.getI18n("BrowserFrame.ComputeManagerMenu").getText().replace("...", ""));
        addListeners();
        java.lang.Class<?>[] classes = computableTypes instanceof java.lang.Class[] ? (java.lang.Class<?>[]) computableTypes : new java.lang.Class<?>[] {(java.lang.Class<?>) computableTypes};
        for (java.lang.Class<?> c : classes) fillForm(c);
        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }
    /** The tree (rows 0 to 3 of the content pane's grid) and, in row 5, the Compute and Close buttons. */
    protected void buildControls(java.lang.String title) {
        setTitle(title);
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        _root = new com.rma.swing.tree.DefaultCheckBoxNode("root", null) {
            public boolean isLeaf() { return false; }
        };
        _treeModel = new javax.swing.tree.DefaultTreeModel(_root);
        _simulationTree = new javax.swing.JTree(_treeModel);
        _simulationTree.setRootVisible(false);
        _simulationTree.setShowsRootHandles(true);
        _simulationTree.setCellRenderer((tree, value, sel, expanded, leaf, row, focus) -> {
            javax.swing.JCheckBox box = new javax.swing.JCheckBox(String.valueOf(((javax.swing.tree.DefaultMutableTreeNode) value).getUserObject()));
            box.setOpaque(false);
            if (value instanceof com.rma.swing.tree.DefaultCheckBoxNode) {
                com.rma.swing.tree.DefaultCheckBoxNode node = (com.rma.swing.tree.DefaultCheckBoxNode) value;
                box.setSelected(node.isLeaf() ? node.isSelected() : !checked(node).isEmpty() && checked(node).size() == enabled(node).size());
                box.setEnabled(node.isLeaf() ? node.isEnabled() : !enabled(node).isEmpty());
            }
            return box;
        });
        java.awt.Container c = getContentPane();
        c.setLayout(new java.awt.GridBagLayout());
        java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridheight = 4;
        gbc.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = java.awt.GridBagConstraints.BOTH;
        gbc.insets = new java.awt.Insets(5, 5, 5, 5);
        javax.swing.JScrollPane scroll = new javax.swing.JScrollPane(_simulationTree);
        scroll.setPreferredSize(new java.awt.Dimension(350, 250));
        c.add(scroll, gbc);
        javax.swing.JPanel buttons = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        javax.swing.JButton compute = new javax.swing.JButton("Compute");
        compute.addActionListener(e -> computeSimulationsAction());
        javax.swing.JButton close = new javax.swing.JButton("Close");
        close.addActionListener(e -> closeWindow());
        buttons.add(compute);
        buttons.add(close);
        gbc.gridy = 5;
        gbc.gridheight = 1;
        gbc.weighty = 0;
        gbc.fill = java.awt.GridBagConstraints.HORIZONTAL;
        c.add(buttons, gbc);
    }
    /** A click ticks or unticks the computable (a folder: all its computables); a right click asks for the popup menu. */
    protected void addListeners() {
        _simulationTree.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent e) {
                if (e.isPopupTrigger() || javax.swing.SwingUtilities.isRightMouseButton(e)) {
                    buildPopupMenu(e.getPoint());
                    return;
                }
                javax.swing.tree.TreePath path = _simulationTree.getPathForLocation(e.getX(), e.getY());
                if (path == null || !(path.getLastPathComponent() instanceof com.rma.swing.tree.DefaultCheckBoxNode)) return;
                com.rma.swing.tree.DefaultCheckBoxNode node = (com.rma.swing.tree.DefaultCheckBoxNode) path.getLastPathComponent();
                if (node.isLeaf()) {
                    if (node.isEnabled()) node.setSelected(!node.isSelected());
                } else {
                    boolean tick = checked(node).size() < enabled(node).size();
                    for (com.rma.swing.tree.DefaultCheckBoxNode n : enabled(node)) n.setSelected(tick);
                }
                _simulationTree.repaint();
            }
        });
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent e) { closeWindow(); }
        });
    }
    /** Lists the current project's computables of that class, each ticked when it needs computing. */
    protected void fillForm(java.lang.Class computableClass) {
        com.rma.model.Project p = com.rma.model.Project.getCurrentProject();
        if (p != null) {
            for (java.lang.Object o : p.getManagerListForType(computableClass)) {
                if (!(o instanceof com.rma.model.Computable)) continue;
                com.rma.model.Computable c = (com.rma.model.Computable) o;
                com.rma.swing.tree.DefaultCheckBoxNode item = createTreeItem(c);
                item.setEnabled(c.isComputable());
                item.setSelected(item.isEnabled() && c.needToCompute());
                _root.add(item);
            }
        }
        _treeModel.nodeStructureChanged(_root);
        expandAll();
    }
    protected void buildPopupMenu(java.awt.Point a0) {}
    /** The enabled computable nodes under that node, in tree order. */
    private static java.util.List<com.rma.swing.tree.DefaultCheckBoxNode> enabled(javax.swing.tree.TreeNode n) {
        java.util.List<com.rma.swing.tree.DefaultCheckBoxNode> l = new java.util.ArrayList<>();
        for (java.util.Enumeration<?> e = ((javax.swing.tree.DefaultMutableTreeNode) n).depthFirstEnumeration(); e.hasMoreElements();) {
            java.lang.Object o = e.nextElement();
            if (o instanceof com.rma.swing.tree.DefaultCheckBoxNode && ((com.rma.swing.tree.DefaultCheckBoxNode) o).getUserObject() instanceof com.rma.model.Computable
                && ((com.rma.swing.tree.DefaultCheckBoxNode) o).isEnabled()) {
                l.add((com.rma.swing.tree.DefaultCheckBoxNode) o);
            }
        }
        return l;
    }
    private static java.util.List<com.rma.swing.tree.DefaultCheckBoxNode> checked(javax.swing.tree.TreeNode n) {
        java.util.List<com.rma.swing.tree.DefaultCheckBoxNode> l = enabled(n);
        l.removeIf(x -> !x.isSelected());
        return l;
    }
    public void selectAllTreeNodes() {
        for (com.rma.swing.tree.DefaultCheckBoxNode n : enabled(_root)) n.setSelected(true);
        _simulationTree.repaint();
    }
    public void deselectAllTreeNodes() {
        for (com.rma.swing.tree.DefaultCheckBoxNode n : enabled(_root)) n.setSelected(false);
        _simulationTree.repaint();
    }
    /** Ticks the computable of that name. */
    public void selectSimulation(java.lang.String name) {
        for (com.rma.swing.tree.DefaultCheckBoxNode n : enabled(_root)) {
            if (name != null && name.equals(((com.rma.model.Computable) n.getUserObject()).getName())) n.setSelected(true);
        }
        _simulationTree.repaint();
    }
    /** The ticked computables, in tree order. */
    public java.util.List getCheckedSims() {
        java.util.List<com.rma.model.Computable> l = new java.util.ArrayList<>();
        for (com.rma.swing.tree.DefaultCheckBoxNode n : checked(_root)) l.add((com.rma.model.Computable) n.getUserObject());
        return l;
    }
    public com.rma.swing.tree.DefaultCheckBoxNode createTreeItem(com.rma.model.Computable computable) {
        com.rma.swing.tree.DefaultCheckBoxNode item = new com.rma.swing.tree.DefaultCheckBoxNode(computable, _simulationTree);
        item.setAllowsChildren(false);
        return item;
    }
    public void expandAll() {
        for (int i = 0; i < _simulationTree.getRowCount(); i++) _simulationTree.expandRow(i);
    }
    public void closeWindow() {
        setVisible(false);
        dispose();
    }
    /** Computes the ticked computables in turn. */
    public void computeSimulationsAction() {
        if (getCheckedSims().isEmpty()) return;
        computeSimulations();
    }
    /** The number of computables of the current compute. */
    public java.lang.String getComputeCount() { return java.lang.String.valueOf(_computeCount); }
    /** Computes the ticked computables one after the other, each in its progress dialog; a thread waits for them all and then calls computesCompleted. */
    public java.util.concurrent.ExecutorService computeSimulations() {
        java.util.List<com.rma.model.Computable> sims = getCheckedSims();
        _computeCount = sims.size();
        java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();
        java.util.concurrent.ExecutorCompletionService<ComputeResults> cservice = new java.util.concurrent.ExecutorCompletionService<>(executor);
        for (com.rma.model.Computable c : sims) {
            cservice.submit(() -> {
                computeStarting(c);
                java.util.concurrent.CompletableFuture<java.lang.Boolean> done = new java.util.concurrent.CompletableFuture<>();
                ComputeProgressDialog[] dlg = {null};
                javax.swing.SwingUtilities.invokeAndWait(() -> dlg[0] = com.rma.client.Browser.getBrowserFrame().computeRunAction(c));
                if (dlg[0] == null) return new ComputeResults(c, false);
                dlg[0].addComputeCompleteListener(new com.rma.model.ComputeCompleteListener() {
                    public void computeComplete(boolean ok) { done.complete(ok); }
                });
                boolean ok = done.get();
                if (shouldCloseCompletedComputeWindows()) javax.swing.SwingUtilities.invokeLater(dlg[0]::closeCancelAction);
                return new ComputeResults(c, ok);
            });
        }
        getFutureThreadWaiterThread(executor, cservice).start();
        return executor;
    }
    protected java.lang.Thread getFutureThreadWaiterThread(java.util.concurrent.ExecutorService executor, java.util.concurrent.ExecutorCompletionService<com.rma.editors.ComputeSelectorDialog.ComputeResults> completionService) {
        int n = _computeCount;
        return new java.lang.Thread(() -> {
            try {
                for (int i = 0; i < n; i++) completionService.take();
            } catch (java.lang.InterruptedException e) {
                // cancelled: the computes left are not waited for
            } finally {
                executor.shutdown();
                computesCompleted();
            }
        }, "compute manager");
    }
    protected void computeStarting(com.rma.model.Computable a0) {}
    protected void computesCompleted() {}
    public boolean shouldCloseCompletedComputeWindows() { return false; }
    public boolean shouldSelectOutOfDate() { return true; }

    /** A computable and whether its compute succeeded. */
    public static class ComputeResults {
        public com.rma.model.Computable _computable;
        public boolean _success;
        public ComputeResults() {}
        public ComputeResults(com.rma.model.Computable computable, boolean success) { _computable = computable; _success = success; }
    }
}
