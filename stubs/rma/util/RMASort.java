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
    private static int compare(java.lang.Object a0, java.lang.Object a1) {
        if (a0 == null || a1 == null) return a0 == null ? (a1 == null ? 0 : -1) : 1;
        if (a0 instanceof java.lang.Comparable && a0.getClass().isInstance(a1)) return ((java.lang.Comparable) a0).compareTo(a1);
        return a0.toString().compareTo(a1.toString());
    }
    public static void quickSort(java.lang.Object a0) {
        if (a0 instanceof java.lang.Object[]) java.util.Arrays.sort((java.lang.Object[]) a0, RMASort::compare);
        else if (a0 instanceof java.util.List) ((java.util.List<java.lang.Object>) a0).sort(RMASort::compare);
    }
    public static void quickSort(java.util.List a0, java.lang.Object a1) {
        a0.sort(java.lang.Boolean.FALSE.equals(a1) ? ((java.util.Comparator<java.lang.Object>) RMASort::compare).reversed() : RMASort::compare);
    }
    public static void mergeSort(java.util.List a0, java.util.List a1) { quickSort(a0, a1, true); }
    /** Sorts the keys a0 and moves the items of a1 (same places) with them. */
    public static void quickSort(java.util.List a0, java.util.List a1, boolean a2) {
        java.lang.Integer[] order = new java.lang.Integer[a0.size()];
        for (int i = 0; i < order.length; i++) order[i] = i;
        java.util.Comparator<java.lang.Integer> byKey = (i, j) -> compare(a0.get(i), a0.get(j));
        java.util.Arrays.sort(order, a2 ? byKey : byKey.reversed());
        java.util.List keys = new java.util.ArrayList(a0), items = new java.util.ArrayList(a1);
        for (int i = 0; i < order.length; i++) {
            a0.set(i, keys.get(order[i]));
            if (order[i] < items.size() && i < a1.size()) a1.set(i, items.get(order[i]));
        }
    }
    /** Sorts the rows (Vectors) of a1 on the columns a0, in turn; a2 ascending. */
    public static void multipleColumnSort(int[] a0, java.lang.Object a1, boolean a2) {
        java.util.Comparator<java.lang.Object> byColumns = (r, s) -> {
            for (int c : a0) {
                int d = compare(((java.util.List) r).get(c), ((java.util.List) s).get(c));
                if (d != 0) return d;
            }
            return 0;
        };
        ((java.util.List<java.lang.Object>) a1).sort(a2 ? byColumns : byColumns.reversed());
    }

    public static class DoubleCompare implements java.util.Comparator {
        public DoubleCompare() {}
        public int compare(java.lang.Object a0, java.lang.Object a1) { return java.lang.Double.compare(RMAIO.parseDouble(a0), RMAIO.parseDouble(a1)); }
    }
}
