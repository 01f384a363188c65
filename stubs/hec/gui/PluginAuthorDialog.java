/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A modal dialog, titled with the plug-in's
 * name, showing its author's details a line each (empty ones left out) and an OK that closes it.
 */
package hec.gui;

public class PluginAuthorDialog extends javax.swing.JDialog {
    public PluginAuthorDialog() {}
    public PluginAuthorDialog(java.awt.Window owner, hec.model.PluginAuthor author, java.lang.String title) {
        super(owner, title, java.awt.Dialog.ModalityType.APPLICATION_MODAL);
        StringBuilder text = new StringBuilder();
        for (java.lang.String line : new java.lang.String[] {author.getName(), author.getOrganization(), author.getOrganization2(),
                author.getAddressLine1(), author.getCity() + ", " + author.getState() + " " + author.getZip(), author.getPhone(), author.getEmail(), author.getWebsite()}) {
            if (line != null && !line.isEmpty()) {
                text.append(text.length() > 0 ? "\n" : "").append(line);
            }
        }
        javax.swing.JTextArea details = new javax.swing.JTextArea(text.toString());
        details.setEditable(false);
        details.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        javax.swing.JButton ok = new javax.swing.JButton("OK");
        ok.addActionListener(e -> dispose());
        javax.swing.JPanel buttons = new javax.swing.JPanel();
        buttons.add(ok);
        add(details, java.awt.BorderLayout.CENTER);
        add(buttons, java.awt.BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }
}
