/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The frame's messages view: a tab of messages
 * (a ProgressMessageTab) for each view name, "Messages" unless one is named. It stays hidden
 * until its first tab is made; asking for a tab (from any thread) shows it and brings that tab
 * forward on the event thread.
 */
package com.rma.client;

public class MessagesView extends javax.swing.JTabbedPane {
    public static final java.lang.String MESSAGES = "Messages";
    private final java.util.Map<java.lang.String, com.rma.message.MessageTab> tabs = new java.util.HashMap<>();
    public MessagesView() {
        setVisible(false);
        setPreferredSize(new java.awt.Dimension(200, 120));
    }
    public void addMessage(java.lang.String a0) { addMessage(MESSAGES, a0); }
    public void addMessage(java.lang.String a0, java.lang.String a1) { addMessage(a0, new com.rma.message.Message(a1)); }
    public void addMessage(java.lang.String a0, com.rma.message.Message a1) { getMessageTab(a0, true).addMessage(a1); }
    /** The tab of that name; made (when a1) or null when there is none. */
    public com.rma.message.MessageTab getMessageTab(java.lang.String a0, boolean a1) {
        com.rma.message.MessageTab tab;
        synchronized (tabs) {
            tab = tabs.get(a0);
            if (tab == null && a1) tabs.put(a0, tab = new com.rma.message.ProgressMessageTab());
        }
        if (tab == null) return null;
        com.rma.message.MessageTab shown = tab;
        java.lang.Runnable show = () -> {
            if (indexOfComponent(shown) < 0) addTab(a0, shown);
            setSelectedComponent(shown);
            if (!isVisible()) {
                setVisible(true);
                if (getParent() != null) getParent().revalidate();
            }
        };
        if (javax.swing.SwingUtilities.isEventDispatchThread()) show.run();
        else javax.swing.SwingUtilities.invokeLater(show);
        return tab;
    }
    public void getMessageView(java.lang.String a0, boolean a1) { getMessageTab(a0, a1); }
}
