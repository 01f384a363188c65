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
    java.lang.String tagExpression(java.lang.String tagName) { return tags.get(tagName); }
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
    public void addDbfMap(java.lang.String jField, java.lang.Object dbfName, char type, java.lang.Object size, int decimals, boolean readOnly) { map(jField, dbfName, type, size, decimals, readOnly); }
    /** The columns the fields of a class (and of its superclasses, first) declare with @Column, in declaration order, and their @Index tags. */
    public static hec.io.DBFMappingClass createMappingClass(java.lang.Class type) {
        DBFMappingClass m = new DBFMappingClass();
        java.util.Deque<java.lang.Class> chain = new java.util.ArrayDeque<>();
        for (java.lang.Class c = type; c != null && c != java.lang.Object.class; c = c.getSuperclass()) chain.push(c);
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
    public void addDbfMap(java.lang.String jField, java.lang.Object dbfName, java.lang.String a2, char type, java.lang.Object size, int decimals, boolean readOnly) { map(jField, dbfName, type, size, decimals, readOnly); }
    public hec.io.dbf.DBFFieldDescriptor[] getFieldDescriptorList() {
        hec.io.dbf.DBFFieldDescriptor[] l = new hec.io.dbf.DBFFieldDescriptor[objects.size()];
        for (int i = 0; i < l.length; i++) l[i] = objects.get(i).fieldDescriptor;
        return l;
    }
    public int numObjects() { return objects.size(); }
    public hec.io.DBFMapObject getMapObject(int index) { return objects.get(index); }
    public void addDbfMap(java.lang.String jField, java.lang.Object dbfName, char type, java.lang.Object size, int decimals, boolean readOnly, java.lang.String tagName, java.lang.Object keyExpression, java.lang.String a8, byte a9, boolean a10) { map(jField, dbfName, type, size, decimals, readOnly); tag(tagName, keyExpression); }
    public void addDbfMap(java.lang.String jField, java.lang.Object dbfName, java.lang.String a2, char type, java.lang.Object size, int decimals, boolean readOnly, java.lang.Object tagName, java.lang.Object keyExpression, java.lang.Object a9, byte a10, boolean a11) { map(jField, dbfName, type, size, decimals, readOnly); tag(tagName, keyExpression); }
    /** A field holding the id of an object of another class. */
    public void addDbfMap(java.lang.String jField, java.lang.String a1, java.lang.String dbfName, java.lang.String a3, char type, int size, int decimals, boolean readOnly) { map(jField, dbfName, type, size, decimals, readOnly); }
    public void addIndex(java.lang.String tagName, java.lang.Object keyExpression, java.lang.String a2, byte a3, boolean a4) { tag(tagName, keyExpression); }
    /** A logical (one character) field. */
    public void addDbfMap(java.lang.String jField, java.lang.String dbfName, char type, boolean readOnly) { map(jField, dbfName, type, 1, 0, readOnly); }
    public void add(hec.io.DBFMappingClass other) { if (other != null && other != this) { objects.addAll(other.objects); tags.putAll(other.tags); } }
}
