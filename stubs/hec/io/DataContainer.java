/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. The fields every data set carries; clone
 * copies this container's fields (arrays copied, not shared) into another of its kind.
 */
package hec.io;

public class DataContainer implements java.io.Serializable {
    public java.lang.String fullName;
    public java.lang.String fileName;
    public java.lang.String location;
    public java.lang.String watershed;
    public java.lang.String version;
    public DataContainer() {}

    /** Copies the fields this container and copy share into copy. */
    public void clone(hec.io.DataContainer copy)
    {
        if (copy == null) return;
        for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass())
        {
            if (!c.isInstance(copy)) continue;
            for (java.lang.reflect.Field f : c.getDeclaredFields())
            {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
                try
                {
                    f.setAccessible(true);
                    f.set(copy, copyOf(f.get(this)));
                }
                catch (IllegalAccessException e)
                {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static Object copyOf(Object v)
    {
        if (v == null || !v.getClass().isArray()) return v;
        int n = java.lang.reflect.Array.getLength(v);
        Object copy = java.lang.reflect.Array.newInstance(v.getClass().getComponentType(), n);
        for (int i = 0; i < n; i++)
        {
            java.lang.reflect.Array.set(copy, i, copyOf(java.lang.reflect.Array.get(v, i)));
        }
        return copy;
    }
}
