/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The modal "new object" dialog of a NewObjectFactory: it shows
 * factory.createNewObjectPanel() with OK and Cancel (given a list of factories, a combo box on
 * top picks the factory and its panel). OK runs factory.validPanel(panel) and then
 * factory.createObject(panel): an IllegalStateException with a message is shown and the dialog
 * stays open; one without a message cancels the dialog silently. After OK the dialog closes,
 * isCanceled() is false and getNewObject() is what createObject returned. Cancel, Escape or
 * closing the window cancel (isCanceled() is true until OK succeeds). Any other exception of the
 * factory is shown and the dialog stays open. The caller shows the
 * dialog with setVisible(true), which blocks until it closes.
 */
package com.rma.client;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import com.rma.factories.NewObjectFactory;

public class NewObjectDialog extends javax.swing.JDialog {
    private final List<NewObjectFactory> factories = new ArrayList<>();
    private NewObjectFactory factory;
    private JComponent panel;
    private Object newObject;
    private boolean canceled = true;
    private final JPanel center = new JPanel(new BorderLayout());
    private final JButton okButton = new JButton("OK");
    private final JButton cancelButton = new JButton("Cancel");

    public NewObjectDialog() {
        super((Window) null, ModalityType.APPLICATION_MODAL);
        build();
    }
    /** The boolean is a display option of the callers; this dialog has one form. */
    public NewObjectDialog(javax.swing.JFrame owner, java.lang.Object factoryOrList, boolean a2) { this((Object) owner, factoryOrList); }
    /** owner: the owner window (or null); factoryOrList: a NewObjectFactory or a list of them. */
    public NewObjectDialog(java.lang.Object owner, java.lang.Object factoryOrList) {
        super(owner instanceof Window ? (Window) owner : null, ModalityType.APPLICATION_MODAL);
        if (factoryOrList instanceof NewObjectFactory) {
            factories.add((NewObjectFactory) factoryOrList);
        } else if (factoryOrList instanceof java.util.Collection) {
            for (Object o : (java.util.Collection<?>) factoryOrList) {
                if (o instanceof NewObjectFactory) factories.add((NewObjectFactory) o);
            }
        }
        build();
    }

    private void build() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        if (factories.size() > 1) {
            JComboBox<NewObjectFactory> combo = new JComboBox<>(factories.toArray(new NewObjectFactory[0]));
            combo.addActionListener(e -> selectFactory((NewObjectFactory) combo.getSelectedItem()));
            content.add(combo, BorderLayout.NORTH);
        }
        content.add(center, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        buttons.add(okButton);
        buttons.add(cancelButton);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        okButton.addActionListener(e -> okAction());
        cancelButton.addActionListener(e -> cancelAction());
        getRootPane().setDefaultButton(okButton);
        getRootPane().registerKeyboardAction(e -> cancelAction(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) { canceled = true; }
        });
        if (!factories.isEmpty()) selectFactory(factories.get(0));
    }

    private void selectFactory(NewObjectFactory f) {
        factory = f;
        center.removeAll();
        panel = f != null ? f.createNewObjectPanel() : null;
        if (panel != null) center.add(panel, BorderLayout.CENTER);
        okButton.setEnabled(f != null);
        center.revalidate();
        pack();
    }

    private void okAction() {
        if (factory == null) return;
        try {
            factory.validPanel(panel);
            newObject = factory.createObject(panel);
        } catch (IllegalStateException e) {
            String msg = e.getMessage();
            if (msg == null || msg.isEmpty()) {
                cancelAction();
            } else {
                JOptionPane.showMessageDialog(this, msg, getTitle(), JOptionPane.ERROR_MESSAGE);
            }
            return;
        } catch (RuntimeException e) {
            // a failure of the factory: shown, and the dialog stays open
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, String.valueOf(e), getTitle(), JOptionPane.ERROR_MESSAGE);
            return;
        }
        canceled = false;
        dispose();
    }
    private void cancelAction() {
        canceled = true;
        dispose();
    }

    @Override
    public void setVisible(boolean b) {
        if (b && !isVisible()) {
            pack();
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(b);
    }

    public boolean isCanceled() { return canceled; }
    public java.lang.Object getNewObject() { return newObject; }
    public com.rma.factories.NewObjectFactory getSelectedFactory() { return factory; }
    /** The panel of the selected factory. */
    public javax.swing.JComponent getNewObjectPanel() { return panel; }
    public javax.swing.JButton getOkButton() { return okButton; }
    public javax.swing.JButton getCancelButton() { return cancelButton; }
}
