/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.map;

public class ButtonGifStrings {
    public java.lang.Object down;
    public java.lang.Object on;
    public java.lang.Object over;
    public java.lang.Object up;
    public java.lang.Object toolTipText;
    public java.lang.String adapter;
    public java.lang.Object borderPainted;
    public ButtonGifStrings() {}
}
