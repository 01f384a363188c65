/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers (not from the real library). The sorts put a
 * list, Vector or array in order: Comparable items by their own order, others by their text
 * (toString); quickSort(list, flag) and quickSort(keys, items, flag) sort ascending unless the
 * flag is false, and the two-list sorts (mergeSort, quickSort with keys) move the second list's
 * items with their keys; multipleColumnSort sorts a Vector of row Vectors on the columns given.
 * DoubleCompare compares numbers, or text read as numbers.
 */
package rma.util;

public class RMASort {
    public RMASort() {}
    /** Comparable items by their order (nulls first), others by their text. */
    @SuppressWarnings("unchecked")
    private static int compare(java.lang.Object first, java.lang.Object second) {
        if (first == null || second == null) return first == null ? (second == null ? 0 : -1) : 1;
        if (first instanceof java.lang.Comparable && first.getClass().isInstance(second)) return ((java.lang.Comparable) first).compareTo(second);
        return first.toString().compareTo(second.toString());
    }
    public static void quickSort(java.lang.Object items) {
        if (items instanceof java.lang.Object[]) java.util.Arrays.sort((java.lang.Object[]) items, RMASort::compare);
        else if (items instanceof java.util.List) ((java.util.List<java.lang.Object>) items).sort(RMASort::compare);
    }
    public static void quickSort(java.util.List items, java.lang.Object ascending) {
        items.sort(java.lang.Boolean.FALSE.equals(ascending) ? ((java.util.Comparator<java.lang.Object>) RMASort::compare).reversed() : RMASort::compare);
    }
    public static void mergeSort(java.util.List keyList, java.util.List itemList) { quickSort(keyList, itemList, true); }
    /** Sorts the keys keyList and moves the items of itemList (same places) with them. */
    public static void quickSort(java.util.List keyList, java.util.List itemList, boolean ascending) {
        java.lang.Integer[] order = new java.lang.Integer[keyList.size()];
        for (int i = 0; i < order.length; i++) order[i] = i;
        java.util.Comparator<java.lang.Integer> byKey = (i, j) -> compare(keyList.get(i), keyList.get(j));
        java.util.Arrays.sort(order, ascending ? byKey : byKey.reversed());
        java.util.List keys = new java.util.ArrayList(keyList), items = new java.util.ArrayList(itemList);
        for (int i = 0; i < order.length; i++) {
            keyList.set(i, keys.get(order[i]));
            if (order[i] < items.size() && i < itemList.size()) itemList.set(i, items.get(order[i]));
        }
    }
    /** Sorts the rows (Vectors) on the columns, in turn; ascending unless ascending is false. */
    public static void multipleColumnSort(int[] columns, java.lang.Object rows, boolean ascending) {
        java.util.Comparator<java.lang.Object> byColumns = (r, s) -> {
            for (int c : columns) {
                int d = compare(((java.util.List) r).get(c), ((java.util.List) s).get(c));
                if (d != 0) return d;
            }
            return 0;
        };
        ((java.util.List<java.lang.Object>) rows).sort(ascending ? byColumns : byColumns.reversed());
    }

    public static class DoubleCompare implements java.util.Comparator {
        public DoubleCompare() {}
        public int compare(java.lang.Object first, java.lang.Object second) { return java.lang.Double.compare(RMAIO.parseDouble(first), RMAIO.parseDouble(second)); }
    }
}
