/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The frame's messages view: a tab of messages
 * (a ProgressMessageTab) for each view name, "Messages" unless one is named. It stays hidden
 * until its first tab is made; asking for a tab shows it and brings that tab forward.
 */
package com.rma.client;

public class MessagesView extends javax.swing.JTabbedPane {
    public static final java.lang.String MESSAGES = "Messages";
    public MessagesView() {
        setVisible(false);
        setPreferredSize(new java.awt.Dimension(200, 120));
    }
    public void addMessage(java.lang.String a0) { addMessage(MESSAGES, a0); }
    public void addMessage(java.lang.String a0, java.lang.String a1) { addMessage(a0, new com.rma.message.Message(a1)); }
    public void addMessage(java.lang.String a0, com.rma.message.Message a1) { getMessageTab(a0, true).addMessage(a1); }
    /** The tab of that name; made (when a1) or null when there is none. */
    public com.rma.message.MessageTab getMessageTab(java.lang.String a0, boolean a1) {
        int i = indexOfTab(a0);
        if (i < 0 && !a1) return null;
        if (i < 0) {
            addTab(a0, new com.rma.message.ProgressMessageTab());
            i = getTabCount() - 1;
        }
        setSelectedIndex(i);
        if (!isVisible()) {
            setVisible(true);
            if (getParent() != null) getParent().revalidate();
        }
        return (com.rma.message.MessageTab) getComponentAt(i);
    }
    public void getMessageView(java.lang.String a0, boolean a1) { getMessageTab(a0, a1); }
}
