/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Reads back what AsciiSerializer wrote:
 * deserializeObject fills the given object's fields (through setFieldObject when it is
 * AsciiSerializable), or a given collection or map with the items read. Fields not in the
 * text keep their values; class names read are first passed through addClassMapping's map.
 */
package hec.io;

import java.lang.reflect.Field;

public class AsciiDeserializer {
    private java.io.BufferedReader _reader;
    private final java.util.Map<String, String> _classMap = new java.util.HashMap<>();
    public AsciiDeserializer() {}
    public AsciiDeserializer(java.io.BufferedReader reader) { _reader = reader; }
    public void addClassMapping(java.lang.String storedName, java.lang.String className) { _classMap.put(storedName, className); }

    public boolean deserializeObject(java.lang.Object target)
    {
        if (_reader == null) return false;
        try
        {
            String head = _reader.readLine();
            if (head == null || target == null) return false;
            if (head.startsWith("O:")) fill(target);
            else if ((head.startsWith("L:") && target instanceof java.util.Collection)
                || (head.startsWith("M:") && target instanceof java.util.Map))
            {
                Object read = read(head, null);
                if (target instanceof java.util.Collection)
                {
                    ((java.util.Collection<Object>)target).clear();
                    ((java.util.Collection<Object>)target).addAll((java.util.Collection<?>)read);
                }
                else
                {
                    ((java.util.Map<Object, Object>)target).clear();
                    ((java.util.Map<Object, Object>)target).putAll((java.util.Map<?, ?>)read);
                }
            }
            else return false;
            return true;
        }
        catch (java.io.IOException | RuntimeException | ReflectiveOperationException e)
        {
            java.util.logging.Logger.getLogger(AsciiDeserializer.class.getName()).log(java.util.logging.Level.WARNING, "deserializeObject: " + e, e);
            return false;
        }
    }

    private Class<?> type(String name) throws ClassNotFoundException
    {
        name = _classMap.getOrDefault(name, name);
        switch (name)
        {
            case "int": return int.class;
            case "long": return long.class;
            case "double": return double.class;
            case "float": return float.class;
            case "boolean": return boolean.class;
            case "byte": return byte.class;
            case "short": return short.class;
            case "char": return char.class;
            default: return Class.forName(name, false, Thread.currentThread().getContextClassLoader() != null
                ? Thread.currentThread().getContextClassLoader() : AsciiDeserializer.class.getClassLoader());
        }
    }

    private String next() throws java.io.IOException
    {
        String s = _reader.readLine();
        if (s == null) throw new java.io.EOFException("serialized text ends early");
        return s;
    }

    /** Fills the fields of o from "= name" lines up to "end". */
    private void fill(Object o) throws java.io.IOException, ReflectiveOperationException
    {
        java.util.Map<String, Field> byName = new java.util.HashMap<>();
        for (Field f : AsciiSerializer.fields(o.getClass())) byName.putIfAbsent(f.getName(), f);
        for (String s = next(); !s.equals("end"); s = next())
        {
            Field f = byName.get(s.substring(2));
            Object current = null;
            if (f != null)
            {
                f.setAccessible(true);
                current = f.get(o);
            }
            Object v = read(next(), current);
            if (f == null || (v == null && f.getType().isPrimitive())) continue;
            if (!(o instanceof AsciiSerializable) || !((AsciiSerializable)o).setFieldObject(f, v))
            {
                try
                {
                    f.set(o, v);
                }
                catch (IllegalArgumentException e)
                {
                    // a value of another type than the field now has is left out
                }
            }
        }
    }

    /** The value of line s; an object record is read into current when it is of that class. */
    private Object read(String s, Object current) throws java.io.IOException, ReflectiveOperationException
    {
        if (s.equals("null")) return null;
        String tag = s.substring(0, 2);
        String rest = s.substring(2);
        switch (tag)
        {
            case "S:":
                StringBuilder b = new StringBuilder();
                for (int i = 0; i < rest.length(); i++)
                {
                    char ch = rest.charAt(i);
                    if (ch == '\\' && i + 1 < rest.length())
                    {
                        char e = rest.charAt(++i);
                        b.append(e == 'n' ? '\n' : e == 'r' ? '\r' : e);
                    }
                    else b.append(ch);
                }
                return b.toString();
            case "I:": return Integer.valueOf(rest);
            case "J:": return Long.valueOf(rest);
            case "D:": return Double.valueOf(rest);
            case "F:": return Float.valueOf(rest);
            case "Z:": return Boolean.valueOf(rest);
            case "B:": return Byte.valueOf(rest);
            case "H:": return Short.valueOf(rest);
            case "C:": return Character.valueOf((char)Integer.parseInt(rest));
            case "E:":
            {
                String[] p = rest.split(" ");
                return Enum.valueOf((Class<Enum>)type(p[0]), p[1]);
            }
            case "A:":
            {
                String[] p = rest.split(" ");
                int n = Integer.parseInt(p[1]);
                Object arr = java.lang.reflect.Array.newInstance(type(p[0]), n);
                for (int i = 0; i < n; i++)
                {
                    Object v = read(next(), null);
                    if (v != null || !arr.getClass().getComponentType().isPrimitive()) java.lang.reflect.Array.set(arr, i, v);
                }
                return arr;
            }
            case "L:":
            {
                String[] p = rest.split(" ");
                java.util.Collection<Object> col;
                try
                {
                    col = (java.util.Collection<Object>)type(p[0]).getDeclaredConstructor().newInstance();
                }
                catch (ReflectiveOperationException | RuntimeException e)
                {
                    col = java.util.Set.class.isAssignableFrom(type(p[0])) ? new java.util.LinkedHashSet<>() : new java.util.ArrayList<>();
                }
                int n = Integer.parseInt(p[1]);
                for (int i = 0; i < n; i++) col.add(read(next(), null));
                return col;
            }
            case "M:":
            {
                String[] p = rest.split(" ");
                java.util.Map<Object, Object> map;
                try
                {
                    map = (java.util.Map<Object, Object>)type(p[0]).getDeclaredConstructor().newInstance();
                }
                catch (ReflectiveOperationException | RuntimeException e)
                {
                    map = new java.util.LinkedHashMap<>();
                }
                int n = Integer.parseInt(p[1]);
                for (int i = 0; i < n; i++)
                {
                    Object k = read(next(), null);
                    map.put(k, read(next(), null));
                }
                return map;
            }
            case "P:":
            {
                int sp = rest.indexOf(' ');
                return type(rest.substring(0, sp)).getConstructor(String.class).newInstance(read("S:" + rest.substring(sp + 1), null));
            }
            case "X:":
                try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(
                    new java.io.ByteArrayInputStream(java.util.Base64.getDecoder().decode(rest))))
                {
                    return in.readObject();
                }
            case "O:":
            {
                Class<?> c = type(rest);
                Object o = current;
                if (o == null || o.getClass() != c)
                {
                    java.lang.reflect.Constructor<?> k = c.getDeclaredConstructor();
                    k.setAccessible(true);
                    o = k.newInstance();
                }
                fill(o);
                return o;
            }
            default:
                throw new java.io.IOException("unknown serialized value: " + s);
        }
    }
}
