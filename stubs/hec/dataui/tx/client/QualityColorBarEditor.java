/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package hec.dataui.tx.client;

public class QualityColorBarEditor {
    public QualityColorBarEditor() {}
    public QualityColorBarEditor(hec.dataui.tx.client.IQualityColorBar a0, java.lang.Object a1, java.lang.String a2) {}
    public void setEditable(boolean a0) {}
    public void setLocation(int a0, int a1) {}
    public void setModal(boolean a0) {}
    public void setVisible(boolean a0) {}
}
