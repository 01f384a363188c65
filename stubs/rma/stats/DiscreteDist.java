/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers by stubgen. Bodies do nothing useful: they
 * return defaults (0, false, null) or keep a plain field behind a matching get/set pair.
 */
package rma.stats;

public class DiscreteDist<T> {
    public java.util.List<rma.stats.DiscreteDist.Singleton> _valueList;
    public DiscreteDist() {}
    public java.util.List<T> getValueList() { return null; }
    public java.util.List getParsedValueList() { return null; }
    public int size() { return 0; }
    public java.lang.Double getPDF(T a0) { return null; }
    public T getValue(int a0) { return null; }
    public T invCDF(double a0) { return null; }
    public void add(int a0, double a1, T a2) {}
    public double getWeight(int a0) { return 0d; }
    public void setWeight(int a0, double a1) {}

    public static class Singleton {
        public Singleton() {}
        public java.lang.Object getValue() { return null; }
    }
}
