/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package com.rma.message;

public class Message {
    public Message() {}
    public Message(java.lang.String a0, java.awt.Color a1) {}
    public Message(java.lang.String a0) {}
    public java.lang.String getMessageTxt() { return null; }
    public com.rma.message.Append append(java.lang.String a0) { return null; }
}
