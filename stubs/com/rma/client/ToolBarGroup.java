/*
 * Stand-in for a library that no package registry serves: a named group of toolbar actions. The
 * frame shows a group as a ToolbarPanel of buttons (BrowserFrame.addToolBarGroup); actions added
 * later appear on that panel too.
 */
package com.rma.client;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

public class ToolBarGroup {
    private final String name;
    private final List<Action> actions = new ArrayList<>();
    private String helpString;
    private com.rma.ui.ToolbarPanel panel;

    public ToolBarGroup() { this(null); }
    /** nameOrI18n: the group name, or an I18n that gives it. */
    public ToolBarGroup(java.lang.Object nameOrI18n) {
        name = nameOrI18n instanceof com.rma.util.I18n ? ((com.rma.util.I18n) nameOrI18n).getText()
            : nameOrI18n == null ? null : nameOrI18n.toString();
    }
    public String getName() { return name; }
    /** Adds an Action (other objects, and null, are ignored). */
    public void add(java.lang.Object action) {
        if (action instanceof Action) {
            actions.add((Action) action);
            if (panel != null) {
                panel.addButton((Action) action);
            }
        }
    }
    public void remove(Action action) {
        actions.remove(action);
        revalidate();
    }
    public java.util.List getActions() { return new ArrayList<>(actions); }
    public void setHelpString(java.lang.String help) { helpString = help; }
    public String getHelpString() { return helpString; }
    /** Set by the panel that shows this group. */
    public void setPanel(com.rma.ui.ToolbarPanel p) { panel = p; }
    public com.rma.ui.ToolbarPanel getPanel() { return panel; }
    /** Rebuilds the buttons of the panel that shows this group. */
    public void revalidate() {
        if (panel != null) {
            panel.rebuild();
        }
    }
}
