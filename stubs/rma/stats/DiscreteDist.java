/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. A discrete distribution: values with weights, in list
 * order; invCDF(p) is the first value whose cumulative share of the total weight reaches p.
 */
package rma.stats;

public class DiscreteDist<T> {
    public java.util.List<rma.stats.DiscreteDist.Singleton> _valueList = new java.util.ArrayList<>();
    public DiscreteDist() {}
    public java.util.List<T> getValueList()
    {
        java.util.List<T> list = new java.util.ArrayList<>();
        for (Singleton s : _valueList) list.add((T)s._value);
        return list;
    }
    /** The values as text. */
    public java.util.List getParsedValueList()
    {
        java.util.List<String> list = new java.util.ArrayList<>();
        for (Singleton s : _valueList) list.add(String.valueOf(s._value));
        return list;
    }
    public int size() { return _valueList.size(); }
    private double total()
    {
        double t = 0;
        for (Singleton s : _valueList) t += s._weight;
        return t;
    }
    public java.lang.Double getPDF(T a0)
    {
        double w = 0;
        for (Singleton s : _valueList) if (java.util.Objects.equals(s._value, a0)) w += s._weight;
        return w / total();
    }
    public T getValue(int a0) { return (T)_valueList.get(a0)._value; }
    public T invCDF(double a0)
    {
        double t = total(), c = 0;
        for (Singleton s : _valueList)
        {
            c += s._weight / t;
            if (c >= a0) return (T)s._value;
        }
        return _valueList.isEmpty() ? null : (T)_valueList.get(_valueList.size() - 1)._value;
    }
    /** Adds a0 as the value's index in the list (appended when past the end). */
    public void add(int a0, double a1, T a2)
    {
        Singleton s = new Singleton();
        s._weight = a1;
        s._value = a2;
        _valueList.add(Math.max(0, Math.min(a0, _valueList.size())), s);
    }
    public double getWeight(int a0) { return _valueList.get(a0)._weight; }
    public void setWeight(int a0, double a1) { _valueList.get(a0)._weight = a1; }

    /** One value and its weight. */
    public static class Singleton {
        java.lang.Object _value;
        double _weight;
        public Singleton() {}
        public java.lang.Object getValue() { return _value; }
    }
}
