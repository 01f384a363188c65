/*
 * Standalone frame that shows a RulesEditorPanel above OK and Cancel buttons, with a main method
 * that launches it. main tries to switch to the Nimbus look and feel and sets the units display
 * service to unit system 1. It then builds and shows the frame on the Swing event dispatch thread.
 */
package hec2.fia.ui.lifesim.warningRule;

import java.awt.EventQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import rma.services.ServiceLookup;
import rma.services.units.UnitsDisplayService;
import rma.swing.RmaJButton;
import rma.swing.RmaJFrame;

public class RulesEditor extends RmaJFrame {

    /**
     * Creates new form RulesEditor
     */
    public RulesEditor() {
        initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        rulesEditorPanel1 = new RulesEditorPanel();
        rmaJButton1 = new RmaJButton();
        rmaJButton2 = new RmaJButton();

        // Closing the frame ends the whole process, which suits a window launched from main.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        rulesEditorPanel1.setName("rulesEditorPanel1"); // NOI18N

        rmaJButton1.setText("Cancel");
        rmaJButton1.setName("rmaJButton1"); // NOI18N

        rmaJButton2.setText("OK");
        rmaJButton2.setName("rmaJButton2"); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The panel spans the full width. The buttons are right-aligned after a flexible gap of at
        // least 377, with OK to the left of Cancel.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(377, Short.MAX_VALUE)
                .addComponent(rmaJButton2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(rmaJButton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addComponent(rulesEditorPanel1, GroupLayout.DEFAULT_SIZE, 495, Short.MAX_VALUE)
        );
        // The panel takes any extra height, and both buttons sit below it on a shared baseline.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(rulesEditorPanel1, GroupLayout.DEFAULT_SIZE, 257, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(rmaJButton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(rmaJButton2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        );

        // pack sizes the frame from these preferred sizes, so it opens about 495 wide to fit the
        // panel.
        pack();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        /* If Nimbus is not available, stay with the default look and feel. */
        try {
            // The loop stops at the first Nimbus entry; if there is none, no look and feel is set
            // and the default stays.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            // Each failure is logged at SEVERE and startup goes on with the current look and feel.
            Logger.getLogger(RulesEditor.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(RulesEditor.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(RulesEditor.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(RulesEditor.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Set before any frame is built, so code that reads getDisplayUnitsSystem, such as
        // ConstantConditionalValuePanel.setParameter, sees unit system 1.
        UnitsDisplayService instance = ServiceLookup.getUnitsDisplayService();
        instance.setDisplayUnitSystem(1);

        /* Create and display the form */
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                // The frame is built and shown inside invokeLater, so Swing components are created
                // on the event dispatch thread.
                new RulesEditor().setVisible(true);
            }
        });
    }

    private RmaJButton rmaJButton1;
    private RmaJButton rmaJButton2;
    private RulesEditorPanel rulesEditorPanel1;
}
