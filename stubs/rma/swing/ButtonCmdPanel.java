/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A row of command buttons chosen by a bit mask; the bits and their
 * meaning come from the callers' comments (e.g. "12 = OK and Cancel buttons", "44 = OK, Open and
 * Cancel", "384 = OK (256) | print (128)"): 2 Apply, 4 Cancel, 8 OK, 16 Apply, 32 Open, 128 Print,
 * 256 Close, 4096 Compute; other bits give a button with the bit as its text. A click tells every
 * ButtonCmdPanelListener with an ActionEvent whose id is the button's bit (callers switch on
 * e.getID(): 8 = OK, 4 = Cancel, ...). getButton takes the bit or the button's text.
 */
package rma.swing;

public class ButtonCmdPanel extends javax.swing.JPanel {
    private static final int[] ORDER = {8, 32, 2, 16, 4, 256, 128};
    private final java.util.Map<Integer, javax.swing.JButton> buttons = new java.util.LinkedHashMap<>();
    private final java.util.List<rma.swing.ButtonCmdPanelListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    public ButtonCmdPanel() { this(12); }
    public ButtonCmdPanel(int buttonMask) {
        super(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 5, 0));
        java.util.List<Integer> bits = new java.util.ArrayList<>();
        for (int b : ORDER) if ((buttonMask & b) != 0) bits.add(b);
        for (int b = 1; b != 0 && b <= buttonMask; b <<= 1) if ((buttonMask & b) != 0 && !bits.contains(b)) bits.add(b);
        for (int b : bits) {
            javax.swing.JButton btn = new javax.swing.JButton(label(b));
            final int id = b;
            btn.addActionListener(e -> fire(id));
            buttons.put(b, btn);
            add(btn);
        }
    }
    private static java.lang.String label(int b) {
        switch (b) {
            case 2: case 16: return "Apply";
            case 4: return "Cancel";
            case 8: return "OK";
            case 32: return "Open";
            case 128: return "Print";
            case 256: return "Close";
            case 4096: return "Compute";
            default: return java.lang.String.valueOf(b);
        }
    }
    private void fire(int id) {
        java.awt.event.ActionEvent e = new java.awt.event.ActionEvent(this, id, label(id));
        for (rma.swing.ButtonCmdPanelListener l : listeners) l.buttonCmdActionPerformed(e);
    }
    public void addCmdPanelListener(rma.swing.ButtonCmdPanelListener listener) { if (listener != null) listeners.add(listener); }
    public void removeCmdPanelListener(rma.swing.ButtonCmdPanelListener listener) { listeners.remove(listener); }
    public void setButtonEnable(int buttonId, boolean enabled) { javax.swing.JButton b = buttons.get(buttonId); if (b != null) b.setEnabled(enabled); }
    public void setButtonVisible(int buttonId, boolean visible) { javax.swing.JButton b = buttons.get(buttonId); if (b != null) b.setVisible(visible); }
    /** The button for a bit (an Integer) or with the given text; null when there is none. */
    public javax.swing.JButton getButton(java.lang.Object bitOrText) {
        if (bitOrText instanceof Number) return buttons.get(((Number) bitOrText).intValue());
        for (javax.swing.JButton b : buttons.values()) if (b.getText().equalsIgnoreCase(java.lang.String.valueOf(bitOrText))) return b;
        return null;
    }
}
