/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.swing.list;

public class RmaListModel<T> extends javax.swing.DefaultComboBoxModel {
    public java.lang.Object _selectedObject;
    public codebase.Field4double delegate;
    public RmaListModel() {}
    public T getElementAt(int a0) { return null; }
    public RmaListModel(boolean a0) {}
    public RmaListModel(java.lang.Object a0, java.lang.Object a1) {}
    public java.lang.Object elementAt(int a0) { return null; }
    public boolean contains(java.lang.Object a0) { return false; }
    public void clear() {}
    public void addAll(java.lang.Object a0) {}
    public int size() { return 0; }
    public int getSelectedIndex() { return 0; }
    public int lastIndexOf(java.lang.String a0, int a1, boolean a2, boolean a3) { return 0; }
    public <R> R get(int a0) { return null; }
    public int firstIndexOf(java.lang.String a0, int a1, boolean a2, boolean a3, boolean a4) { return 0; }
    public void setAscendingSort(boolean a0) {}
    public void sort() {}
    public void setAll(java.lang.Object a0) {}
    public void addElements(T[] a0) {}
    public java.util.Enumeration<T> elements() { return null; }
    public boolean isEmpty() { return false; }
    public int indexOf(java.util.Observable a0) { return 0; }
    public java.util.List getList() { return null; }
    public void add(int a0, java.lang.Object a1) {}
    public void fireContentsChanged(int a0, int a1) {}
    public java.util.Vector<T> getVector() { return null; }
    public void set(int a0, java.lang.Object a1) {}
    public java.lang.Object firstElement() { return null; }
    public void add(java.lang.Object a0) {}
    public void remove(int a0) {}
}
