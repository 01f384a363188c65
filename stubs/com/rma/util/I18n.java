/*
 * Stand-in for a library that no package registry serves: a plain message lookup. An I18n is a
 * key prefix P in a resource bundle B; getText() is the value of P (or P itself when the bundle
 * or the key is missing), and P.ToolTip, P.Mnemonic, P.KeyStroke and P.Icon give the decorations
 * used by the create and configure methods. format fills the value's {n} with the arguments
 * (a HecTime as its date and time text).
 */
package com.rma.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class I18n {
    private String _prefix;
    private String _bundleName;

    public I18n() {}
    public I18n(java.lang.String prefix, java.lang.String bundleName) {
        _prefix = prefix;
        _bundleName = bundleName;
    }

    /** The value of prefix + suffix in the bundle, or null when the bundle or key is missing. */
    protected String lookup(String suffix) {
        if (_prefix == null || _bundleName == null) {
            return null;
        }
        try {
            return ResourceBundle.getBundle(_bundleName).getString(_prefix + suffix);
        } catch (MissingResourceException e) {
            Logger.getLogger(I18n.class.getName()).log(Level.FINEST, "no {0}{1} in {2}", new Object[] {_prefix, suffix, _bundleName});
            return null;
        }
    }

    public java.lang.String getText() {
        String text = lookup("");
        return text != null ? text : _prefix;
    }
    public java.lang.String getLabel() { return getText(); }
    public java.lang.String getName() { return getText(); }
    public java.lang.String getToolTipText() { return lookup(".ToolTip"); }
    public int getMnemonic() {
        String m = lookup(".Mnemonic");
        return m != null && !m.isEmpty() ? m.charAt(0) : 0;
    }
    public javax.swing.KeyStroke getKeyStroke() {
        String k = lookup(".KeyStroke");
        return k != null ? KeyStroke.getKeyStroke(k) : null;
    }
    public javax.swing.Icon getIcon() {
        String path = lookup(".Icon");
        return path != null ? rma.swing.RmaImage.getImageIcon(path) : null;
    }
    public java.lang.String[] getStringArray() {
        String[] parts = getText().split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }
    public double[] getDoubleArray() {
        String[] parts = getStringArray();
        double[] values = new double[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Double.parseDouble(parts[i]);
        }
        return values;
    }

    public java.lang.String format(java.lang.Object... args) {
        // a HecTime (a java.util.Date in these stand-ins) shows as its own date and time text
        java.lang.Object[] a = args == null ? null : args.clone();
        for (int i = 0; a != null && i < a.length; i++) {
            if (a[i] instanceof hec.heclib.util.HecTime) a[i] = a[i].toString();
        }
        return MessageFormat.format(getText(), a);
    }
    public java.lang.String format(java.lang.Object argument) { return format(new Object[] {argument}); }
    public java.lang.String format(java.lang.Object first, java.lang.Object second) { return format(new Object[] {first, second}); }

    /** Gives the action its text, tip and icon (none to give when no action is made: RTS's Extract Editor passes one). */
    public void configureAction(javax.swing.Action a) {
        if (a == null) return;
        a.putValue(Action.NAME, getText());
        a.putValue(Action.SHORT_DESCRIPTION, getToolTipText());
        Icon icon = getIcon();
        if (icon != null) {
            a.putValue(Action.SMALL_ICON, icon);
        }
        int m = getMnemonic();
        if (m != 0) {
            a.putValue(Action.MNEMONIC_KEY, java.awt.event.KeyEvent.getExtendedKeyCodeForChar(m));
        }
        KeyStroke k = getKeyStroke();
        if (k != null) {
            a.putValue(Action.ACCELERATOR_KEY, k);
        }
    }
    public void configureButton(java.lang.Object button) {
        if (!(button instanceof AbstractButton)) {
            return;
        }
        AbstractButton b = (AbstractButton) button;
        b.setText(getText());
        b.setToolTipText(getToolTipText());
        Icon icon = getIcon();
        if (icon != null) {
            b.setIcon(icon);
        }
        int m = getMnemonic();
        if (m != 0) {
            b.setMnemonic(m);
        }
    }
    private <T extends AbstractButton> T configured(T b, String text) {
        configureButton(b);
        b.setText(text);
        return b;
    }

    public javax.swing.JMenu createMenu() { return configured(new JMenu(), getText()); }
    public javax.swing.JMenuItem createMenuItem() { return configured(new JMenuItem(), getText()); }
    public javax.swing.JMenuItem createMenuItem(java.lang.Object[] args) { return configured(new JMenuItem(), format(args)); }
    public javax.swing.JCheckBoxMenuItem createCheckBoxMenuItem() { return configured(new JCheckBoxMenuItem(), getText()); }
    public javax.swing.JCheckBoxMenuItem createCheckBoxMenuItem(java.lang.Object[] args) { return configured(new JCheckBoxMenuItem(), format(args)); }
    public javax.swing.JButton createJButton() { return configured(new JButton(), getText()); }
    public javax.swing.JCheckBox createJCheckBox() { return configured(new rma.swing.RmaJCheckBox(), getText()); }
    public javax.swing.JRadioButton createJRadioButton() { return configured(new rma.swing.RmaJRadioButton(), getText()); }
    public javax.swing.JRadioButton createJRadioButton(java.lang.Object[] args) { return configured(new rma.swing.RmaJRadioButton(), format(args)); }
    public javax.swing.JLabel createJLabel() {
        JLabel label = new rma.swing.RmaJLabel(getText());
        label.setIcon(getIcon());
        label.setHorizontalAlignment(JLabel.LEADING);
        label.setToolTipText(getToolTipText());
        return label;
    }
    /** The label with the value's {n} filled from the arguments (an Object[] gives them all). */
    public javax.swing.JLabel createJLabel(java.lang.Object... a0) {
        JLabel label = createJLabel();
        label.setText(format(a0));
        return label;
    }
}
