/*
 * Dialog that edits how structures are drawn on the simulation map by showing a
 * SimulationStructureColorRendererPanel above a row of command buttons. initComponents creates the
 * two empty containers, the constructor fills them, and setData gives the attribute set to the
 * panel. Apply and OK write the panel's edits into that set and call store on it; OK and Cancel
 * then hide the dialog. setData must be called before Apply or OK, because saveData uses the
 * attribute set it supplies.
 */
package hec2.fia.ui;

import hec2.fia.map.SimulationManagerAttributeSet;
import hec2.fia.ui.inventory.StructureColorRenderer;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;

/**
 * Edits simulation renderer properties (i.e. how structures are drawn in the
 * simulation map).
 */
public class SimulationDrawPropertiesDialog extends JDialog {

    /**
     * Created after initComponents with the same XML path, which the panel passes to
     * StructureSimulationRendererTypes to find the available renderers.
     */
    SimulationStructureColorRendererPanel mRendererPanel;
    ButtonCmdPanel mButtonCmdPanel = null;
    private String xmlDocFilePath;

    /** Creates new form SimulationDrawPropertiesDialog */
    public SimulationDrawPropertiesDialog(java.awt.Frame parent, boolean modal, String xmlDocFilePath) {
        super(parent, modal);
        this.xmlDocFilePath = xmlDocFilePath;
        // Must come first: it creates mPanelContainer and mButtonCmdContainer, which the next
        // lines fill.
        initComponents();
        mRendererPanel = new SimulationStructureColorRendererPanel(this.xmlDocFilePath);
        this.setTitle("Simulation Properties Editor");

        // Replaces the placeholder GroupLayout set by initComponents so the renderer panel fills
        // the container.
        mPanelContainer.setLayout(new BorderLayout());
        mPanelContainer.add(mRendererPanel, BorderLayout.CENTER);

        // OK, Apply and Cancel buttons
        mButtonCmdPanel = new ButtonCmdPanel(14);
        mButtonCmdContainer.setLayout(new BorderLayout());
        mButtonCmdContainer.add(mButtonCmdPanel, BorderLayout.CENTER);

        mButtonCmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {

            @Override
            public void buttonCmdActionPerformed(ActionEvent event) {
                // The event ID tells which button was pressed: 2 applies, 4 cancels, 8 accepts and
                // closes; any other ID is ignored.
                switch (event.getID()) {
                    case 2:
                        buttonApplyActionPerformed();
                        break;
                    case 4:
                        buttonCancelActionPerformed();
                        break;
                    case 8:
                        buttonOkActionPerformed();
                        break;
                    default:
                        break;
                }
            }
        });

        // Sizes the dialog again now that the real panels have replaced the empty placeholders.
        pack();
    }

    private void buttonApplyActionPerformed() {
        saveData();
    }

    /**
     * Hides without saving; changes already applied stay in the attribute set.
     */
    private void buttonCancelActionPerformed() {
        setVisible(false);
    }

    /**
     * Saving comes before hiding, so if saveData throws the dialog stays open.
     */
    private void buttonOkActionPerformed() {
        saveData();
        this.setVisible(false);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        mPanelContainer = new javax.swing.JPanel();
        mButtonCmdContainer = new javax.swing.JPanel();

        // Closing from the window frame disposes the dialog without saving.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        mPanelContainer.setBackground(new java.awt.Color(255, 255, 51));

        // The placeholder sizes of 400 by 178 and 380 by 23 only size the empty containers; the
        // constructor gives both a BorderLayout.
        javax.swing.GroupLayout mPanelContainerLayout = new javax.swing.GroupLayout(mPanelContainer);
        mPanelContainer.setLayout(mPanelContainerLayout);
        mPanelContainerLayout.setHorizontalGroup(
            mPanelContainerLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
        );
        mPanelContainerLayout.setVerticalGroup(
            mPanelContainerLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 178, Short.MAX_VALUE)
        );

        mButtonCmdContainer.setBackground(new java.awt.Color(255, 102, 102));

        javax.swing.GroupLayout mButtonCmdContainerLayout = new javax.swing.GroupLayout(mButtonCmdContainer);
        mButtonCmdContainer.setLayout(mButtonCmdContainerLayout);
        mButtonCmdContainerLayout.setHorizontalGroup(
            mButtonCmdContainerLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 380, Short.MAX_VALUE)
        );
        mButtonCmdContainerLayout.setVerticalGroup(
            mButtonCmdContainerLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 23, Short.MAX_VALUE)
        );

        // Stacks the renderer container above the button container; only the renderer container
        // grows in height, and the button row keeps its preferred height.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mButtonCmdContainer, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
            .addComponent(mPanelContainer, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(mPanelContainer, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mButtonCmdContainer, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Standalone launcher that shows the dialog on the event thread with a fixed settings path
        // and ends the program when the window closes; setData is not called here, so no attribute
        // set is attached.
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                String xmlDocFilePath = "C:\\Documents and Settings\\jdoe\\.fia\\simulationDrawProperties.xml";
                SimulationDrawPropertiesDialog dialog = new SimulationDrawPropertiesDialog(new javax.swing.JFrame(), true, xmlDocFilePath);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {

                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
    private javax.swing.JPanel mButtonCmdContainer;
    private javax.swing.JPanel mPanelContainer;
    /**
     * Set only by setData; saveData calls store on it.
     */
    SimulationManagerAttributeSet mSimulationAttributes;
    StructureColorRenderer mStructureRenderer;

    /**
     * The panel's edits go into the attribute set first and the set is stored afterwards, so store
     * sees the new renderer and draw flag.
     */
    private void saveData() {
        mRendererPanel.saveData();
        mSimulationAttributes.store();
    }

    /**
     * The panel keeps its own reference to the set and shows the set's draw flag in its checkbox.
     */
    public void setData(SimulationManagerAttributeSet simulationAttributes) {
        mSimulationAttributes = simulationAttributes;
        mRendererPanel.setData(mSimulationAttributes);
    }
}
