/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. Writes an object's fields as text, one value
 * a line, for AsciiDeserializer to read back: fields of the object's own classes and of its
 * named-type base (its name and description; not java.* or the com.rma framework bases), skipping static and transient ones (framework objects,
 * anonymous and inner classes are written as null); an AsciiSerializable
 * object hands its fields out through getFieldObject. Values: "null", S: string, I: J: D: F:
 * Z: B: H: C: numbers and flags, E: enum, P: file path, A: array, L: collection, M: map, O: object with
 * "= field" lines up to "end", X: other serializable java values (base64).
 */
package hec.io;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class AsciiSerializer {
    private java.io.BufferedWriter _writer;
    private final java.util.Map<Object, Object> _inProgress = new java.util.IdentityHashMap<>();
    public AsciiSerializer() {}
    public AsciiSerializer(java.io.BufferedWriter writer) { _writer = writer; }

    public void serializeObject(java.lang.Object object)
    {
        try
        {
            write(object);
            _writer.flush();
        }
        catch (java.io.IOException e)
        {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The fields written for objects of class c, most derived class first. */
    static java.util.List<Field> fields(Class<?> c)
    {
        java.util.List<Field> list = new java.util.ArrayList<>();
        for (; c != null; c = c.getSuperclass())
        {
            String n = c.getName();
            if (n.startsWith("java.") || n.startsWith("javax.")) break;
            if (n.startsWith("com.rma.")) continue;
            for (Field f : c.getDeclaredFields())
            {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
                list.add(f);
            }
        }
        return list;
    }

    static String escape(String s)
    {
        return s.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");
    }

    private void line(String s) throws java.io.IOException
    {
        _writer.write(s);
        _writer.newLine();
    }

    private void write(Object v) throws java.io.IOException
    {
        if (v == null || _inProgress.containsKey(v)) { line("null"); return; }
        Class<?> c = v.getClass();
        if (v instanceof String) line("S:" + escape((String)v));
        else if (v instanceof Integer) line("I:" + v);
        else if (v instanceof Long) line("J:" + v);
        else if (v instanceof Double) line("D:" + v);
        else if (v instanceof Float) line("F:" + v);
        else if (v instanceof Boolean) line("Z:" + v);
        else if (v instanceof Byte) line("B:" + v);
        else if (v instanceof Short) line("H:" + v);
        else if (v instanceof Character) line("C:" + (int)(Character)v);
        else if (v instanceof Enum) line("E:" + ((Enum<?>)v).getDeclaringClass().getName() + " " + ((Enum<?>)v).name());
        else if (c.isArray())
        {
            int n = java.lang.reflect.Array.getLength(v);
            line("A:" + c.getComponentType().getName() + " " + n);
            _inProgress.put(v, v);
            for (int i = 0; i < n; i++) write(java.lang.reflect.Array.get(v, i));
            _inProgress.remove(v);
        }
        else if (v instanceof java.util.Collection && !c.isAnonymousClass())
        {
            java.util.Collection<?> col = (java.util.Collection<?>)v;
            Object[] items = col.toArray();
            line("L:" + c.getName() + " " + items.length);
            _inProgress.put(v, v);
            for (Object o : items) write(o);
            _inProgress.remove(v);
        }
        else if (v instanceof java.util.Map && !c.isAnonymousClass())
        {
            java.util.Map<?, ?> map = (java.util.Map<?, ?>)v;
            java.util.List<java.util.Map.Entry<?, ?>> entries = new java.util.ArrayList<>(map.entrySet());
            line("M:" + c.getName() + " " + entries.size());
            _inProgress.put(v, v);
            for (java.util.Map.Entry<?, ?> e : entries)
            {
                write(e.getKey());
                write(e.getValue());
            }
            _inProgress.remove(v);
        }
        else if (v instanceof java.io.File) line("P:" + c.getName() + " " + escape(((java.io.File)v).getPath()));
        else if (c.getName().startsWith("java.") || c.getName().startsWith("javax."))
        {
            try
            {
                java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes);
                out.writeObject(v);
                out.close();
                line("X:" + java.util.Base64.getEncoder().encodeToString(bytes.toByteArray()));
            }
            catch (java.io.IOException e)
            {
                line("null");
            }
        }
        else if (c.isAnonymousClass() || c.isSynthetic() || (c.isMemberClass() && !Modifier.isStatic(c.getModifiers()))
            || c.getName().startsWith("com.rma."))
        {
            line("null");
        }
        else
        {
            line("O:" + c.getName());
            _inProgress.put(v, v);
            for (Field f : fields(c))
            {
                Object fv = null;
                if (v instanceof AsciiSerializable) fv = ((AsciiSerializable)v).getFieldObject(f);
                if (fv == null)
                {
                    try
                    {
                        f.setAccessible(true);
                        fv = f.get(v);
                    }
                    catch (ReflectiveOperationException | RuntimeException e)
                    {
                        fv = null;
                    }
                }
                line("= " + f.getName());
                write(fv);
            }
            _inProgress.remove(v);
            line("end");
        }
    }
}
