/*
 * Panel that shows the properties editor for the structure renderer used on the simulation map,
 * along with a "Draw Structures" checkbox. The constructor asks StructureSimulationRendererTypes,
 * loaded from an XML path, for every renderer name and builds one card per renderer panel. It then
 * shows the card for mSelectedRendererName and gives that panel a renderer created for it. setData
 * loads the checkbox from a SimulationManagerAttributeSet, and saveData writes the panel's edits
 * into the renderer, then stores the renderer and the checkbox state back into the same set, so
 * setData must run before saveData.
 */
package hec2.fia.ui;

import hec2.fia.map.SimulationManagerAttributeSet;
import hec2.fia.ui.inventory.StructureRenderer;
import hec2.fia.ui.inventory.StructureRendererPanel;
import hec2.fia.ui.inventory.StructureSimulationRendererTypes;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JPanel;

import rma.swing.list.RmaListModel;

/**
 * SimulationStructureColorRendererPanel - Creates a panel for viewing information about the current renderer.
 */
public class SimulationStructureColorRendererPanel extends JPanel implements ActionListener  {
    RmaListModel rendererComboBoxModel;
    StructureRendererPanel mStructureRendererPanel;
    
    /**
     * Name of the card shown at start; it must equal one of the renderer names for the card and
     * class lookups to find a match.
     */
    String mSelectedRendererName = "Structure Attribute Renderer";
    /**
     * Created in the constructor for the selected renderer; saveData does nothing when it is null.
     */
    StructureRenderer mStructureRenderer;

    public SimulationStructureColorRendererPanel(String xmlDocFilePath) {
        initComponents();

        // A CardLayout replaces the GroupLayout from initComponents so that one renderer panel
        // shows at a time, each keyed by its renderer name.
        mRendererContainer.setLayout(new CardLayout());
        StructureSimulationRendererTypes rendererTypes = StructureSimulationRendererTypes.getInstance(xmlDocFilePath);
        // get all the structure renderer classes
        List<String> structureRendererNames = rendererTypes.getStructureRendererNames();
        List<Class<? extends StructureRenderer>> structureRendererClasses = rendererTypes.getStructureRendererClasses();
        // for each structure renderer class, task it to give us its panel of its choice;
        for (String rendererName : structureRendererNames) {
            // Each name is resolved to its class and the class to its panel, and the panel becomes
            // a card under that name.
            Class<? extends StructureRenderer> rendererClass = rendererTypes.getStructureRendererClass(rendererName);
            JPanel panel = rendererTypes.getStructureRendererPanel(rendererClass);
            mRendererContainer.add(panel, rendererName);
        }
        
        rendererComboBoxModel = new RmaListModel(false, structureRendererNames);

        // Get the first renderer class, and grab its panel.
        Class firstRendererClass = structureRendererClasses.get(0);
        this.mStructureRendererPanel = (StructureRendererPanel) rendererTypes.getStructureRendererPanel(firstRendererClass);
        // get the currently selected stucture renderer class
        Class rendererClass = rendererTypes.getStructureRendererClass(mSelectedRendererName);
        // Creates the renderer that the selected panel edits and that saveData later puts into the
        // attribute set.
        mStructureRenderer = rendererTypes.getStructureRenderer(rendererClass, null);
        CardLayout cl = (CardLayout)mRendererContainer.getLayout();
        // Shows the card registered under the selected name; CardLayout does nothing if no card
        // has that name.
        cl.show(mRendererContainer, mSelectedRendererName);

        // get the panel for this class, set the structure renderer onto it so it has data to show
        this.mStructureRendererPanel = (StructureRendererPanel) rendererTypes.getStructureRendererPanel(rendererClass);
        mStructureRendererPanel.setData(mStructureRenderer);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        mPanel = new javax.swing.JPanel();
        mRendererContainer = new javax.swing.JPanel();
        // The checkbox holds the draw structures flag that setData and saveData move between the
        // attribute set and this panel.
        mDrawStartedInundated = new rma.swing.RmaJCheckBox();

        mPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Renderer Properties"));

        // Placeholder size of 281 by 254; the constructor replaces this layout with a CardLayout.
        javax.swing.GroupLayout mRendererContainerLayout = new javax.swing.GroupLayout(mRendererContainer);
        mRendererContainer.setLayout(mRendererContainerLayout);
        mRendererContainerLayout.setHorizontalGroup(
            mRendererContainerLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 281, Short.MAX_VALUE)
        );
        mRendererContainerLayout.setVerticalGroup(
            mRendererContainerLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 254, Short.MAX_VALUE)
        );

        javax.swing.GroupLayout mPanelLayout = new javax.swing.GroupLayout(mPanel);
        mPanel.setLayout(mPanelLayout);
        mPanelLayout.setHorizontalGroup(
            mPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mRendererContainer, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        mPanelLayout.setVerticalGroup(
            mPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mPanelLayout.createSequentialGroup()
                .addComponent(mRendererContainer, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        mDrawStartedInundated.setText("Draw Structures"); // NOI18N
        mDrawStartedInundated.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mDrawStartedInundatedActionPerformed(evt);
            }
        });

        // The checkbox sits above the titled renderer box, and the box takes any extra height.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(mPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap())
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(mDrawStartedInundated, javax.swing.GroupLayout.DEFAULT_SIZE, 313, Short.MAX_VALUE)
                        .addGap(14, 14, 14))))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mDrawStartedInundated, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
    }

    private void mDrawStartedInundatedActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        e.getSource();
    }
    private rma.swing.RmaJCheckBox mDrawStartedInundated;
    private javax.swing.JPanel mPanel;
    private javax.swing.JPanel mRendererContainer;
    SimulationManagerAttributeSet mAttributeSet = null;
    /**
     * A null set is stored, then the method returns early and the checkbox keeps its state;
     * saveData needs a non-null set.
     */
    public void setData(SimulationManagerAttributeSet attribSet){
        mAttributeSet = attribSet;
        if (mAttributeSet == null)
            return;
        
        mDrawStartedInundated.setSelected(mAttributeSet.getDrawStructures());
    }
    
    /**
     * With no renderer there is nothing to save, and the attribute set is left untouched.
     */
    public void saveData(){
        if (mStructureRenderer == null)
            return;
        // The panel writes its edits into the renderer before the renderer goes to the attribute
        // set, so the set receives the edited values.
        mStructureRendererPanel.saveData();
        mAttributeSet.setStructureRenderer(mStructureRenderer);
        mAttributeSet.setDrawStructures(mDrawStartedInundated.isSelected());
    }
}
