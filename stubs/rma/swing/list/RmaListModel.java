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
    public RmaListModel(boolean ascending) { this.ascending = ascending; }
    public RmaListModel(java.lang.Object ascending, java.lang.Object items) {
        if (ascending instanceof Boolean) this.ascending = (Boolean) ascending;
        addAll(items);
        // filled, nothing is chosen yet: choosing an element (e.g. the first) tells the listeners
        _selectedObject = null;
        super.setSelectedItem(null);
    }
    private static java.util.List<Object> toList(java.lang.Object items) {
        java.util.List<Object> list = new java.util.ArrayList<>();
        if (items instanceof java.util.Collection) list.addAll((java.util.Collection<?>) items);
        else if (items instanceof Object[]) list.addAll(java.util.Arrays.asList((Object[]) items));
        else if (items != null) list.add(items);
        return list;
    }
    @SuppressWarnings("unchecked")
    public T getElementAt(int index) { return (T) super.getElementAt(index); }
    public java.lang.Object elementAt(int index) { return super.getElementAt(index); }
    public boolean contains(java.lang.Object item) { return getIndexOf(item) >= 0; }
    public void clear() { removeAllElements(); }
    /** The selection is kept in _selectedObject as well, which subclasses set directly. */
    public void setSelectedItem(java.lang.Object item) { _selectedObject = item; super.setSelectedItem(item); }
    public java.lang.Object getSelectedItem() { return _selectedObject; }
    public void removeAllElements() { super.removeAllElements(); _selectedObject = null; }
    public void addAll(java.lang.Object items) { for (Object o : toList(items)) addElement(o); }
    public int size() { return getSize(); }
    public int getSelectedIndex() { return getIndexOf(getSelectedItem()); }
    public int lastIndexOf(java.lang.String text, int fromIndex, boolean ignoreCase, boolean startsWith) {
        for (int i = Math.min(fromIndex, getSize() - 1); i >= 0; i--) if (matches(getElementAt(i), text, ignoreCase, startsWith)) return i;
        return -1;
    }
    /** Index of the first element from fromIndex on whose text equals (ignoreCase: ignoring case; startsWith: starts with) text. */
    public int firstIndexOf(java.lang.String text, int fromIndex, boolean ignoreCase, boolean startsWith, boolean a4) {
        for (int i = Math.max(0, fromIndex); i < getSize(); i++) if (matches(getElementAt(i), text, ignoreCase, startsWith)) return i;
        return -1;
    }
    private static boolean matches(Object o, String s, boolean ignoreCase, boolean prefix) {
        if (o == null || s == null) return false;
        String t = o.toString();
        if (ignoreCase) { t = t.toLowerCase(); s = s.toLowerCase(); }
        return prefix ? t.startsWith(s) : t.equals(s);
    }
    @SuppressWarnings("unchecked")
    public <R> R get(int index) { return (R) super.getElementAt(index); }
    public void setAscendingSort(boolean ascending) { this.ascending = ascending; }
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
    public void setAll(java.lang.Object items) { removeAllElements(); addAll(items); }
    public void addElements(T[] elements) { addAll(elements); }
    @SuppressWarnings("unchecked")
    public java.util.Enumeration<T> elements() { return (java.util.Enumeration<T>) java.util.Collections.enumeration(getList()); }
    public boolean isEmpty() { return getSize() == 0; }
    public int indexOf(java.util.Observable item) { return getIndexOf(item); }
    public int indexOf(java.lang.Object item) { return getIndexOf(item); }
    /** A copy of the elements. */
    public java.util.List getList() {
        java.util.List<Object> list = new java.util.ArrayList<>();
        for (int i = 0; i < getSize(); i++) list.add(super.getElementAt(i));
        return list;
    }
    public void add(int index, java.lang.Object item) { insertElementAt(item, index); }
    public void fireContentsChanged(int firstIndex, int lastIndex) { fireContentsChanged(this, firstIndex, lastIndex); }
    @SuppressWarnings("unchecked")
    public java.util.Vector<T> getVector() { return new java.util.Vector<T>((java.util.List<T>) getList()); }
    public void set(int index, java.lang.Object item) {
        Object sel = getSelectedItem();
        Object old = super.getElementAt(index);
        removeElementAt(index);
        insertElementAt(item, index);
        if (sel != null && sel == old) setSelectedItem(item);
    }
    public java.lang.Object firstElement() { return getSize() > 0 ? super.getElementAt(0) : null; }
    public void add(java.lang.Object item) { addElement(item); }
    public void remove(int index) { removeElementAt(index); }
}
