/*
 * Shows a labelled list of the names of chosen structures, each resolved from its id through a
 * structure inventory. The names are computed once, while the components are built, and the list
 * model keeps that array, so later changes to the inventory or ids are not reflected.
 */
package hec2.fia.editors;

import hec2.fia.model.StructureManager;

public class StructureReviewPanel extends javax.swing.JPanel {

	/**
	 * Both fields stay null when the no-argument constructor is used, which yields an empty list.
	 */
	private long[] _ids = null;
	private StructureManager _sm = null;

	public StructureReviewPanel() {
		initComponents();
	}
	
    /**
     * Creates new form StructureReviewPanel
     */
    StructureReviewPanel(long[] ids, StructureManager sm) {
    	// The ids and inventory must be stored before initComponents, because the list model reads
    	// them while it is being built.
    	_ids = ids;
    	_sm = sm;
        initComponents();
    };
    
    /**
     * Returns one name per id in the same order, duplicates included: ids {7, 12} give a
     * two-element array whose first entry is the name for 7; a null inventory, null ids or an
     * empty id array all give an empty array.
     */
    private String[] getNamesList() {
    	String[] names = new String[0];
    	if (_sm != null) {
    		if (_ids != null && _ids.length > 0) {
    			names = new String[_ids.length];
    			for (int i=0; i<_ids.length; i++) {
    				long id = _ids[i];
    				names[i] = _sm.getStructName(id);
    			}
    		}
    	}
    	return names;
    }

    private void initComponents() {

		jScrollPane = new javax.swing.JScrollPane();
        selList = new rma.swing.RmaJList();
        selLbl = new rma.swing.RmaJLabel();

        jScrollPane.setName("jScrollPane"); // NOI18N

        selList.setModel(new javax.swing.AbstractListModel() {
            // Evaluated once when the model is created, so the list shows a fixed snapshot of the
            // names.
            String[] strings = getNamesList();
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        selList.setName("selList"); // NOI18N
        jScrollPane.setViewportView(selList);

        selLbl.setText("Selected Structures:");
        selLbl.setName("selLbl"); // NOI18N

        // # GroupLayout #
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);

        // The label sits above the scroll pane; the gap after the label, 0 to 98 and able to grow
        // without limit, keeps the label at its preferred width against the leading edge.
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                        .addContainerGap()
                                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                .addGroup(layout.createSequentialGroup()
                                                                .addComponent(jScrollPane)
                                                                .addContainerGap())
                                                .addGroup(layout.createSequentialGroup()
                                                                .addComponent(selLbl,
                                                                        javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                .addGap(0, 98, Short.MAX_VALUE))))
        );

        // Vertically the scroll pane prefers 169 pixels and can stretch to take all extra height
        // below the label.
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup().addContainerGap()
                                        .addComponent(selLbl,
                                                javax.swing.GroupLayout.PREFERRED_SIZE,
                                                javax.swing.GroupLayout.DEFAULT_SIZE,
                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 169, Short.MAX_VALUE)
                                        .addContainerGap())
        );
    }

    // Variables declaration - do not modify
    private javax.swing.JScrollPane jScrollPane;
    private rma.swing.RmaJLabel selLbl;
    private rma.swing.RmaJList selList;
    // End of variables declaration
}
