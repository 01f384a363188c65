/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A message: its text (getMessageTxt) and the
 * colour it is shown in (black unless given).
 */
package com.rma.message;

public class Message {
    private java.lang.String text;
    private java.awt.Color color = java.awt.Color.BLACK;
    public Message() {}
    public Message(java.lang.String messageText, java.awt.Color messageColor) { text = messageText; if (messageColor != null) color = messageColor; }
    public Message(java.lang.String messageText) { text = messageText; }
    public java.lang.String getMessageTxt() { return text; }
    public java.awt.Color getColor() { return color; }
    public com.rma.message.Append append(java.lang.String a0) { return null; }
    public java.lang.String toString() { return text; }
}
