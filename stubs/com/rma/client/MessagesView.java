/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.client;

public class MessagesView {
    public MessagesView() {}
    public void addMessage(java.lang.String a0) {}
    public com.rma.message.MessageTab getMessageTab(java.lang.String a0, boolean a1) { return null; }
    public void addMessage(java.lang.String a0, java.lang.String a1) {}
    public void getMessageView(java.lang.String a0, boolean a1) {}
}
