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
    public java.lang.Double getPDF(T value)
    {
        double w = 0;
        for (Singleton s : _valueList) if (java.util.Objects.equals(s._value, value)) w += s._weight;
        return w / total();
    }
    public T getValue(int index) { return (T)_valueList.get(index)._value; }
    public T invCDF(double probability)
    {
        double t = total(), c = 0;
        for (Singleton s : _valueList)
        {
            c += s._weight / t;
            if (c >= probability) return (T)s._value;
        }
        return _valueList.isEmpty() ? null : (T)_valueList.get(_valueList.size() - 1)._value;
    }
    /** Adds the value at index in the list (appended when past the end). */
    public void add(int index, double weight, T value)
    {
        Singleton s = new Singleton();
        s._weight = weight;
        s._value = value;
        _valueList.add(Math.max(0, Math.min(index, _valueList.size())), s);
    }
    public double getWeight(int index) { return _valueList.get(index)._weight; }
    public void setWeight(int index, double weight) { _valueList.get(index)._weight = weight; }

    /** One value and its weight. */
    public static class Singleton {
        java.lang.Object _value;
        double _weight;
        public Singleton() {}
        public java.lang.Object getValue() { return _value; }
    }
}
