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
    public void addMessage(java.lang.String message) { addMessage(MESSAGES, message); }
    public void addMessage(java.lang.String tabName, java.lang.String message) { addMessage(tabName, new com.rma.message.Message(message)); }
    public void addMessage(java.lang.String tabName, com.rma.message.Message message) { getMessageTab(tabName, true).addMessage(message); }
    /** The tab of that name; made (when create) or null when there is none. */
    public com.rma.message.MessageTab getMessageTab(java.lang.String tabName, boolean create) {
        com.rma.message.MessageTab tab;
        synchronized (tabs) {
            tab = tabs.get(tabName);
            if (tab == null && create) tabs.put(tabName, tab = new com.rma.message.ProgressMessageTab());
        }
        if (tab == null) return null;
        com.rma.message.MessageTab shown = tab;
        java.lang.Runnable show = () -> {
            if (indexOfComponent(shown) < 0) addTab(tabName, shown);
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
    public void getMessageView(java.lang.String tabName, boolean create) { getMessageTab(tabName, create); }
}
