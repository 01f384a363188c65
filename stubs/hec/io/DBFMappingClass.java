/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. DBF (dBase III) field mappings and headers, for real.
 */
package hec.io;

/**
 * The columns a class is stored in: each maps a Java field name to a .dbf field (name, type,
 * width, decimals), in the order added; and its index tags (name and key expression).
 */
public class DBFMappingClass {
    private final java.util.List<DBFMapObject> objects = new java.util.ArrayList<>();
    /** Index tags: tag name to key expression (a field name, or UPPER(field)). */
    private final java.util.Map<java.lang.String, java.lang.String> tags = new java.util.HashMap<>();
    java.lang.String tagExpression(java.lang.String a0) { return tags.get(a0); }
    java.util.Map<java.lang.String, java.lang.String> tags() { return tags; }
    private void tag(java.lang.Object name, java.lang.Object expression) { if (name != null && expression != null) tags.put(name.toString(), expression.toString()); }
    public DBFMappingClass() {}
    private void map(java.lang.String jField, java.lang.Object dbfName, char type, java.lang.Object size, int decimals, boolean readOnly) {
        DBFMapObject m = new DBFMapObject();
        m.jFieldName = jField;
        m.readOnly = readOnly;
        m.fieldDescriptor = new hec.io.dbf.DBFFieldDescriptor(java.lang.String.valueOf(dbfName), type, size instanceof java.lang.Number ? ((java.lang.Number) size).intValue() : 1, decimals);
        m.cbFieldDescriptor = new CbFieldDescriptor(java.lang.String.valueOf(dbfName), type);
        objects.add(m);
    }
    public void addDbfMap(java.lang.String a0, java.lang.Object a1, char a2, java.lang.Object a3, int a4, boolean a5) { map(a0, a1, a2, a3, a4, a5); }
    /** The columns the fields of a class (and of its superclasses, first) declare with @Column, in declaration order, and their @Index tags. */
    public static hec.io.DBFMappingClass createMappingClass(java.lang.Class a0) {
        DBFMappingClass m = new DBFMappingClass();
        java.util.Deque<java.lang.Class> chain = new java.util.ArrayDeque<>();
        for (java.lang.Class c = a0; c != null && c != java.lang.Object.class; c = c.getSuperclass()) chain.push(c);
        for (java.lang.Class c : chain) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                hec.io.dbf.annotations.Column col = f.getAnnotation(hec.io.dbf.annotations.Column.class);
                if (col != null) m.map(f.getName(), col.name().isEmpty() ? f.getName() : col.name(), col.fieldType(), col.fieldSize(), col.numDecimal(), false);
                hec.io.dbf.annotations.Index idx = f.getAnnotation(hec.io.dbf.annotations.Index.class);
                if (idx != null) m.tag(idx.name(), idx.expression());
            }
        }
        return m;
    }
    public void addDbfMap(java.lang.String a0, java.lang.Object a1, java.lang.String a2, char a3, java.lang.Object a4, int a5, boolean a6) { map(a0, a1, a3, a4, a5, a6); }
    public hec.io.dbf.DBFFieldDescriptor[] getFieldDescriptorList() {
        hec.io.dbf.DBFFieldDescriptor[] l = new hec.io.dbf.DBFFieldDescriptor[objects.size()];
        for (int i = 0; i < l.length; i++) l[i] = objects.get(i).fieldDescriptor;
        return l;
    }
    public int numObjects() { return objects.size(); }
    public hec.io.DBFMapObject getMapObject(int a0) { return objects.get(a0); }
    public void addDbfMap(java.lang.String a0, java.lang.Object a1, char a2, java.lang.Object a3, int a4, boolean a5, java.lang.String a6, java.lang.Object a7, java.lang.String a8, byte a9, boolean a10) { map(a0, a1, a2, a3, a4, a5); tag(a6, a7); }
    public void addDbfMap(java.lang.String a0, java.lang.Object a1, java.lang.String a2, char a3, java.lang.Object a4, int a5, boolean a6, java.lang.Object a7, java.lang.Object a8, java.lang.Object a9, byte a10, boolean a11) { map(a0, a1, a3, a4, a5, a6); tag(a7, a8); }
    /** A field holding the id of an object of another class. */
    public void addDbfMap(java.lang.String a0, java.lang.String a1, java.lang.String a2, java.lang.String a3, char a4, int a5, int a6, boolean a7) { map(a0, a2, a4, a5, a6, a7); }
    public void addIndex(java.lang.String a0, java.lang.Object a1, java.lang.String a2, byte a3, boolean a4) { tag(a0, a1); }
    /** A logical (one character) field. */
    public void addDbfMap(java.lang.String a0, java.lang.String a1, char a2, boolean a3) { map(a0, a1, a2, 1, 0, a3); }
    public void add(hec.io.DBFMappingClass a0) { if (a0 != null && a0 != this) { objects.addAll(a0.objects); tags.putAll(a0.tags); } }
}
