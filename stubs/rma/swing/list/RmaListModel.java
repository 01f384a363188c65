/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. A list/combo box model over a list of elements (the
 * DefaultComboBoxModel's own list): the (flag, collection) constructor fills it with nothing selected
 * (the selection is the _selectedObject field); add/set/remove/
 * get/contains/size work on that list and notify the views. The boolean of the constructors is
 * kept as the sort flag used by sort() (elements are not reordered unless sort() is called).
 * delegate is a read-only list of the model's own elements.
 */
package rma.swing.list;

public class RmaListModel<T> extends javax.swing.DefaultComboBoxModel {
    public java.lang.Object _selectedObject;
    /** The model's own elements (those of the DefaultComboBoxModel, not a subclass's view of them). */
    public final java.util.List<T> delegate = new java.util.AbstractList<T>() {
        @SuppressWarnings("unchecked")
        public T get(int i) { return (T) RmaListModel.super.getElementAt(i); }
        public int size() { return RmaListModel.super.getSize(); }
    };
    private boolean ascending = true;
    public RmaListModel() {}
    public RmaListModel(boolean a0) { this.ascending = a0; }
    public RmaListModel(java.lang.Object a0, java.lang.Object a1) {
        if (a0 instanceof Boolean) this.ascending = (Boolean) a0;
        addAll(a1);
        // filled, nothing is chosen yet: choosing an element (e.g. the first) tells the listeners
        _selectedObject = null;
        super.setSelectedItem(null);
    }
    private static java.util.List<Object> toList(java.lang.Object a0) {
        java.util.List<Object> list = new java.util.ArrayList<>();
        if (a0 instanceof java.util.Collection) list.addAll((java.util.Collection<?>) a0);
        else if (a0 instanceof Object[]) list.addAll(java.util.Arrays.asList((Object[]) a0));
        else if (a0 != null) list.add(a0);
        return list;
    }
    @SuppressWarnings("unchecked")
    public T getElementAt(int a0) { return (T) super.getElementAt(a0); }
    public java.lang.Object elementAt(int a0) { return super.getElementAt(a0); }
    public boolean contains(java.lang.Object a0) { return getIndexOf(a0) >= 0; }
    public void clear() { removeAllElements(); }
    /** The selection is kept in _selectedObject as well, which subclasses set directly. */
    public void setSelectedItem(java.lang.Object a0) { _selectedObject = a0; super.setSelectedItem(a0); }
    public java.lang.Object getSelectedItem() { return _selectedObject; }
    public void removeAllElements() { super.removeAllElements(); _selectedObject = null; }
    public void addAll(java.lang.Object a0) { for (Object o : toList(a0)) addElement(o); }
    public int size() { return getSize(); }
    public int getSelectedIndex() { return getIndexOf(getSelectedItem()); }
    public int lastIndexOf(java.lang.String a0, int a1, boolean a2, boolean a3) {
        for (int i = Math.min(a1, getSize() - 1); i >= 0; i--) if (matches(getElementAt(i), a0, a2, a3)) return i;
        return -1;
    }
    /** Index of the first element from a1 on whose text equals (a2: ignoring case; a3: starts with) a0. */
    public int firstIndexOf(java.lang.String a0, int a1, boolean a2, boolean a3, boolean a4) {
        for (int i = Math.max(0, a1); i < getSize(); i++) if (matches(getElementAt(i), a0, a2, a3)) return i;
        return -1;
    }
    private static boolean matches(Object o, String s, boolean ignoreCase, boolean prefix) {
        if (o == null || s == null) return false;
        String t = o.toString();
        if (ignoreCase) { t = t.toLowerCase(); s = s.toLowerCase(); }
        return prefix ? t.startsWith(s) : t.equals(s);
    }
    @SuppressWarnings("unchecked")
    public <R> R get(int a0) { return (R) super.getElementAt(a0); }
    public void setAscendingSort(boolean a0) { this.ascending = a0; }
    /** Sorts the elements by their text (ascending unless the sort flag is false). */
    public void sort() {
        java.util.List<Object> list = getList();
        java.util.Comparator<Object> c = java.util.Comparator.comparing(o -> String.valueOf(o), String.CASE_INSENSITIVE_ORDER);
        list.sort(ascending ? c : c.reversed());
        Object sel = getSelectedItem();
        removeAllElements();
        for (Object o : list) addElement(o);
        if (sel != null && contains(sel)) setSelectedItem(sel);
    }
    public void setAll(java.lang.Object a0) { removeAllElements(); addAll(a0); }
    public void addElements(T[] a0) { addAll(a0); }
    @SuppressWarnings("unchecked")
    public java.util.Enumeration<T> elements() { return (java.util.Enumeration<T>) java.util.Collections.enumeration(getList()); }
    public boolean isEmpty() { return getSize() == 0; }
    public int indexOf(java.util.Observable a0) { return getIndexOf(a0); }
    public int indexOf(java.lang.Object a0) { return getIndexOf(a0); }
    /** A copy of the elements. */
    public java.util.List getList() {
        java.util.List<Object> list = new java.util.ArrayList<>();
        for (int i = 0; i < getSize(); i++) list.add(super.getElementAt(i));
        return list;
    }
    public void add(int a0, java.lang.Object a1) { insertElementAt(a1, a0); }
    public void fireContentsChanged(int a0, int a1) { fireContentsChanged(this, a0, a1); }
    @SuppressWarnings("unchecked")
    public java.util.Vector<T> getVector() { return new java.util.Vector<T>((java.util.List<T>) getList()); }
    public void set(int a0, java.lang.Object a1) {
        Object sel = getSelectedItem();
        Object old = super.getElementAt(a0);
        removeElementAt(a0);
        insertElementAt(a1, a0);
        if (sel != null && sel == old) setSelectedItem(a1);
    }
    public java.lang.Object firstElement() { return getSize() > 0 ? super.getElementAt(0) : null; }
    public void add(java.lang.Object a0) { addElement(a0); }
    public void remove(int a0) { removeElementAt(a0); }
}
