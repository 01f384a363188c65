/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). A glass pane
 * that, while shown, greys the window over (its transparency the share of the window still seen
 * through), takes the mouse from it, and shows its message (in its colour) and the components
 * added to it.
 */
package hec.util;

public class AnimatedWaitGlassPane extends javax.swing.JPanel {
    private final javax.swing.JLabel _message = new javax.swing.JLabel(" ", javax.swing.SwingConstants.CENTER);
    private float _transparency = 0.5f;
    public AnimatedWaitGlassPane() {
        setOpaque(false);
        setLayout(new java.awt.GridBagLayout());
        add(_message);
        addMouseListener(new java.awt.event.MouseAdapter() {});
    }
    /** The message's colour. */
    public void setColor(java.awt.Color color) { _message.setForeground(color); }
    public void setMessage(java.lang.String message) { _message.setText(message); }
    public void setActive(boolean a0) {}
    public void setLayout(java.lang.Object layout) { super.setLayout((java.awt.LayoutManager) layout); }
    public void add(javax.swing.JButton button, java.io.Serializable constraints) { super.add(button, constraints); }
    public void setTransparency(float transparency) { _transparency = transparency; }
    protected void paintComponent(java.awt.Graphics g) {
        java.awt.Graphics2D g2 = (java.awt.Graphics2D) g.create();
        g2.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, 1 - _transparency));
        g2.setColor(java.awt.Color.lightGray);
        g2.fillRect(0, 0, getWidth(), getHeight());
        g2.dispose();
    }
}
