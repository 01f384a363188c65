/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.iconlocationset.action;

public class TabulateIconAction {
    public TabulateIconAction() {}
    public TabulateIconAction(java.util.concurrent.ExecutorService a0, hec.iconlocationset.model.IconLocationSet a1, hec.iconlocationset.model.IconNode a2, hec.iconlocationset.TimeWindowProvider a3, boolean a4) {}
}
