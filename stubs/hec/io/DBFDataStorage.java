/*
 * Stand-in for a library that no package registry serves: only the members this project calls,
 * written from those callers. Objects are stored for real as the records of a .dbf (javadbf),
 * their Java fields mapped to its columns by the class's DBFMappingClass; memo columns keep their
 * text in the dBase III memo file (.dbt) beside it. An undefined number (RMAConst's undefined
 * markers, a Long.MIN_VALUE long) is written as the DBF undefined marker -901 (left blank where the
 * column is too narrow for it), and a -901 or -902 read back is the field type's undefined value
 * (Long.MIN_VALUE, Integer.MIN_VALUE, -Float.MAX_VALUE).
 */
package hec.io;

public class DBFDataStorage extends hec.io.DataStorage {
    public hec.io.DBFMappingClass _dbfMap;
    public codebase.Data4jni _dbfFile;
    public com.rma.io.RmaFile _id;
    public boolean _hasBeenInit;
    public codebase.Code4jni _database;
    public hec.io.DBFSerializable _serializedObj;
    public hec.util.SortedTable _jName2FieldMap = new hec.util.SortedTable();
    /** Undefined-value markers of numeric DBF fields: -901 (as in the legacy files); -902 is read as undefined too. */
    public static java.lang.Double DBF_UNDEF_DOUBLE = -901.0;
    public static double DBF_UNDEF_DOUBLE2 = -902.0;
    public boolean _hasTags;
    public java.lang.Object _currentRow;
    public static java.lang.Long DBF_UNDEF_LONG = -901L;
    public static long DBF_UNDEF_LONG2 = -902L;
    public static java.lang.Integer DBF_UNDEF_INT = -901;
    public static int DBF_UNDEF_INT2 = -902;
    public static float DBF_UNDEF_FLOAT = -901f;
    private boolean initialized;
    private java.lang.String path;
    private java.lang.String objectClass;
    private final java.util.List<hec.io.dbf.DBFFieldDescriptor> columns = new java.util.ArrayList<>();
    private final java.util.List<java.lang.Object[]> rows = new java.util.ArrayList<>();
    public DBFDataStorage() {}
    /** Objects of class className stored as the records of the .dbf dbfPath, in the columns of the class's DBF mapping. */
    public DBFDataStorage(java.lang.String dbfPath, java.lang.String className, java.lang.String a2) { path = dbfPath; objectClass = className; }
    private java.lang.Object newObject() throws java.lang.ReflectiveOperationException {
        java.lang.reflect.Constructor<?> c = java.lang.Class.forName(objectClass).getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }
    /** Reads the .dbf (a missing one is made empty, with the mapping's columns). */
    public boolean init() {
        try {
            java.lang.Object o = newObject();
            _dbfMap = o instanceof DBFSerializable ? ((DBFSerializable) o).getMappingInformation() : null;
            if (_dbfMap == null && o instanceof hec.model.AbstractDBFObject) {
                java.lang.reflect.Method create = hec.model.AbstractDBFObject.class.getDeclaredMethod("createMappingInfo");
                create.setAccessible(true);
                create.invoke(o);
                _dbfMap = ((DBFSerializable) o).getMappingInformation();
            }
            if (_dbfMap == null) return false;
            if (o instanceof DBFSerializable) _serializedObj = (DBFSerializable) o;
            _id = new com.rma.io.RmaFile(path);
            _database = new codebase.Code4jni();
            _hasTags = true;
            // its cursor: seek finds the key for the selected index tag as findObject does and
            // recNo gives that record's index (the current row of loadCurrentObject)
            _dbfFile = new codebase.Data4jni(null, path) {
                private java.lang.String _tag;
                @Override public void select(java.lang.String tag) { _tag = tag; }
                @Override public int seek(double key) {
                    return findObject(_tag, java.math.BigDecimal.valueOf(key).stripTrailingZeros().toPlainString()) ? 0 : 3;
                }
                @Override public java.lang.Object recNo() { return _currentRow; }
            };
            columns.clear();
            rows.clear();
            java.io.File f = new java.io.File(path);
            if (f.isFile()) {
                try (java.io.InputStream in = new java.io.FileInputStream(f); com.linuxense.javadbf.DBFReader r = new com.linuxense.javadbf.DBFReader(in, java.nio.charset.StandardCharsets.ISO_8859_1)) {
                    if (memoFile().isFile()) r.setMemoFile(memoFile());
                    for (int i = 0; i < r.getFieldCount(); i++) {
                        com.linuxense.javadbf.DBFField d = r.getField(i);
                        columns.add(new hec.io.dbf.DBFFieldDescriptor(d.getName(), d.getType().getCharCode(), d.getLength(), d.getDecimalCount()));
                    }
                    java.lang.Object[] row;
                    while ((row = r.nextRecord()) != null) rows.add(row);
                }
            } else {
                for (hec.io.dbf.DBFFieldDescriptor d : _dbfMap.getFieldDescriptorList()) {
                    // a memo column holds the number of the memo's first block in the .dbt
                    columns.add(d.getFieldType() == 'M' ? new hec.io.dbf.DBFFieldDescriptor(d.getFieldName(), 'M', 10, 0) : d);
                }
                write();
                // a new table with index tags gets its production index beside it (.mdx): here the
                // tags' names and keys, the records being sought in file order
                java.util.Map<java.lang.String, java.lang.String> tags = _dbfMap.tags();
                if (!tags.isEmpty()) {
                    java.util.List<java.lang.String> lines = new java.util.ArrayList<>();
                    tags.forEach((name, key) -> lines.add(name + "=" + key));
                    java.nio.file.Files.write(new java.io.File(path.replaceFirst("(?i)\\.dbf$", "") + ".mdx").toPath(), lines);
                }
            }
            _idColumn = idColumn();
            _hasBeenInit = true;
            setInitialized(true);
            return true;
        } catch (java.lang.Exception | java.lang.LinkageError ex) {
            java.util.logging.Logger.getLogger(DBFDataStorage.class.getName()).log(java.util.logging.Level.WARNING, "Cannot open " + path + ": " + ex);
            return false;
        }
    }
    private void write() throws java.io.IOException {
        java.util.List<org.geotools.data.shapefile.shp.ShapefileFormat.Column> cols = new java.util.ArrayList<>();
        for (hec.io.dbf.DBFFieldDescriptor d : columns) cols.add(new org.geotools.data.shapefile.shp.ShapefileFormat.Column(d.getFieldName(), d.getFieldType(), d.getFieldSize(), d.getNumDecimal()));
        java.io.File f = new java.io.File(path);
        if (f.getAbsoluteFile().getParentFile() != null) f.getAbsoluteFile().getParentFile().mkdirs();
        boolean memo = false;
        for (hec.io.dbf.DBFFieldDescriptor d : columns) memo |= d.getFieldType() == 'M';
        if (!memo) {
            org.geotools.data.shapefile.shp.ShapefileFormat.writeDbf(f, cols, rows);
            return;
        }
        // dBase III memo file: 512-byte blocks, block 0 holds the next free block; each text ends with two 0x1A
        java.io.ByteArrayOutputStream dbt = new java.io.ByteArrayOutputStream();
        dbt.write(new byte[512]);
        java.util.List<java.lang.Object[]> out = new java.util.ArrayList<>();
        for (java.lang.Object[] row : rows) {
            java.lang.Object[] r = row.clone();
            for (int i = 0; i < r.length; i++) {
                if (columns.get(i).getFieldType() != 'M') continue;
                java.lang.String text = r[i] != null ? r[i].toString() : "";
                if (text.isEmpty()) { r[i] = null; continue; }
                r[i] = java.lang.String.valueOf(dbt.size() / 512);
                dbt.write(text.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
                dbt.write(new byte[] {0x1A, 0x1A});
                dbt.write(new byte[(512 - dbt.size() % 512) % 512]);
            }
            out.add(r);
        }
        byte[] b = dbt.toByteArray();
        java.nio.ByteBuffer.wrap(b).order(java.nio.ByteOrder.LITTLE_ENDIAN).putInt(0, b.length / 512);
        java.nio.file.Files.write(memoFile().toPath(), b);
        org.geotools.data.shapefile.shp.ShapefileFormat.writeDbf(f, cols, out);
        try (java.io.RandomAccessFile raf = new java.io.RandomAccessFile(f, "rw")) {
            raf.write(0x83);
            for (int i = 0; i < columns.size(); i++) {
                if (columns.get(i).getFieldType() != 'M') continue;
                raf.seek(32 + 32 * i + 11);
                raf.write('M');
            }
        }
    }
    private java.io.File memoFile() {
        return new java.io.File(path.replaceFirst("(?i)\\.dbf$", "") + ".dbt");
    }
    private int column(java.lang.String name) {
        for (int i = 0; i < columns.size(); i++) if (columns.get(i).getFieldName().equalsIgnoreCase(name)) return i;
        return -1;
    }
    /** The id column of the stored class's mapping, kept for views whose mapping names it otherwise. */
    private int _idColumn = -1;
    private int idColumn() {
        DBFMappingClass m = _dbfMap;
        for (int i = 0; i < m.numObjects(); i++) if ("_id".equals(m.getMapObject(i).jFieldName)) return column(m.getMapObject(i).fieldDescriptor.getFieldName());
        return _idColumn;
    }
    private long idOf(java.lang.Object[] row) {
        int c = idColumn();
        return c >= 0 && row[c] instanceof java.lang.Number ? ((java.lang.Number) row[c]).longValue() : -1;
    }
    /** Sets the object's mapped (possibly dotted) Java field from a record value. */
    private static void set(java.lang.Object o, java.lang.String jField, java.lang.Object v) throws java.lang.ReflectiveOperationException {
        if ("_id".equals(jField)) { if (v instanceof java.lang.Number) setId(o, ((java.lang.Number) v).longValue()); return; }
        if ("_name".equals(jField)) { ((hec.model.DataObject) o).setName(v != null ? v.toString() : null); return; }
        if ("_description".equals(jField)) { ((hec.model.DataObject) o).setDescription(v != null ? v.toString() : ""); return; }
        java.lang.String[] parts = jField.split("\\.");
        for (int i = 0; i < parts.length - 1 && o != null; i++) o = field(o.getClass(), parts[i]).get(o);
        java.lang.reflect.Field f = o != null ? field(o.getClass(), parts[parts.length - 1]) : null;
        if (f == null || v == null) return;
        java.lang.Class<?> t = f.getType();
        if (v instanceof java.lang.Number && t != java.lang.String.class && (((java.lang.Number) v).doubleValue() == DBF_UNDEF_DOUBLE || ((java.lang.Number) v).doubleValue() == DBF_UNDEF_DOUBLE2)) {
            v = t == long.class || t == java.lang.Long.class ? java.lang.Long.MIN_VALUE : t == int.class || t == java.lang.Integer.class ? java.lang.Integer.MIN_VALUE : -java.lang.Float.MAX_VALUE;
        }
        if (v instanceof java.lang.Number) {
            java.lang.Number n = (java.lang.Number) v;
            if (t == int.class || t == java.lang.Integer.class) v = n.intValue();
            else if (t == long.class || t == java.lang.Long.class) v = n.longValue();
            else if (t == double.class || t == java.lang.Double.class) v = n.doubleValue();
            else if (t == float.class || t == java.lang.Float.class) v = n.floatValue();
            else if (t == short.class) v = n.shortValue();
            else if (t == boolean.class) v = n.intValue() != 0;
            else if (t == java.lang.String.class) v = n.toString();
        } else if (t == double[][].class && v instanceof java.lang.String) {
            v = table((java.lang.String) v);
        } else if ((t == boolean.class || t == java.lang.Boolean.class) && !(v instanceof java.lang.Boolean)) {
            v = java.lang.Boolean.valueOf(v.toString().trim());
        }
        if (t.isPrimitive() && v == null) return;
        if (t.isPrimitive() || t.isInstance(v)) f.set(o, v);
    }
    private static void setId(java.lang.Object o, long id) {
        if (o instanceof hec.model.AbstractDBFObject) ((hec.model.AbstractDBFObject) o).setId(id);
        else ((hec.model.DataObject) o).setId(id);
    }
    /** A table kept in a memo column, as text: rows split by ';', values by ','. */
    private static java.lang.String text(double[][] t) {
        java.lang.StringBuilder b = new java.lang.StringBuilder();
        for (int r = 0; r < t.length; r++) {
            if (r > 0) b.append(';');
            for (int c = 0; c < t[r].length; c++) {
                if (c > 0) b.append(',');
                java.lang.String n = java.lang.Double.toString(t[r][c]);
                b.append(n.endsWith(".0") ? n.substring(0, n.length() - 2) : n);
            }
        }
        return b.toString();
    }
    private static double[][] table(java.lang.String s) {
        s = s.trim();
        if (s.isEmpty()) return new double[0][2];
        java.lang.String[] rs = s.split(";");
        double[][] t = new double[rs.length][];
        for (int r = 0; r < rs.length; r++) {
            java.lang.String[] vs = rs[r].split(",");
            t[r] = new double[vs.length];
            for (int c = 0; c < vs.length; c++) t[r][c] = java.lang.Double.parseDouble(vs[c].trim());
        }
        return t;
    }
    private static java.lang.Object get(java.lang.Object o, java.lang.String jField) throws java.lang.ReflectiveOperationException {
        if ("_id".equals(jField)) return ((hec.model.DataObject) o).getId();
        if ("_name".equals(jField)) return ((hec.model.DataObject) o).getName();
        if ("_description".equals(jField)) return ((hec.model.DataObject) o).getDescription();
        for (java.lang.String part : jField.split("\\.")) {
            java.lang.reflect.Field f = o != null ? field(o.getClass(), part) : null;
            o = f != null ? f.get(o) : null;
        }
        return o instanceof double[][] ? text((double[][]) o) : o;
    }
    private static java.lang.reflect.Field field(java.lang.Class<?> c, java.lang.String name) {
        for (; c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (java.lang.NoSuchFieldException ex) {
                // look in the superclass
            }
        }
        return null;
    }
    private void fill(java.lang.Object o, java.lang.Object[] row) throws java.lang.ReflectiveOperationException {
        DBFMappingClass m = _dbfMap;
        for (int i = 0; i < m.numObjects(); i++) {
            int c = column(m.getMapObject(i).fieldDescriptor.getFieldName());
            if (c >= 0) set(o, (java.lang.String) m.getMapObject(i).jFieldName, row[c]);
        }
        if (o instanceof hec.model.DataObject) ((hec.model.DataObject) o).setModified(false);
    }
    private boolean mapped(int column) {
        DBFMappingClass m = _dbfMap;
        for (int i = 0; i < m.numObjects(); i++) if (column(m.getMapObject(i).fieldDescriptor.getFieldName()) == column) return true;
        return false;
    }
    private java.lang.Object[] toRow(java.lang.Object o) throws java.lang.ReflectiveOperationException {
        java.lang.Object[] row = new java.lang.Object[columns.size()];
        DBFMappingClass m = _dbfMap;
        for (int i = 0; i < m.numObjects(); i++) {
            int c = column(m.getMapObject(i).fieldDescriptor.getFieldName());
            if (c >= 0) row[c] = written(get(o, (java.lang.String) m.getMapObject(i).jFieldName), columns.get(c));
        }
        return row;
    }
    /** An undefined number as the marker -901, or blank where the column cannot hold it. */
    private static java.lang.Object written(java.lang.Object v, hec.io.dbf.DBFFieldDescriptor d) {
        if (!(v instanceof java.lang.Number) || rma.util.RMAConst.isValidValue(v)) return v;
        int width = 4 + (d.getNumDecimal() > 0 ? d.getNumDecimal() + 1 : 0);
        return d.getFieldSize() >= width ? DBF_UNDEF_DOUBLE : null;
    }
    /** The stored objects (all records). */
    public hec.model.DataStruct[] getObjectList(java.lang.String a0) {
        java.util.List<hec.model.DataStruct> l = new java.util.ArrayList<>();
        for (java.lang.Object[] row : rows) {
            try {
                java.lang.Object o = newObject();
                fill(o, row);
                l.add((hec.model.DataStruct) o);
            } catch (java.lang.ReflectiveOperationException ex) {
                java.util.logging.Logger.getLogger(DBFDataStorage.class.getName()).log(java.util.logging.Level.WARNING, ex.toString());
            }
        }
        return l.toArray(new hec.model.DataStruct[0]);
    }
    public boolean removeObject(long[] recordIds, java.lang.String a1) {
        java.util.Set<java.lang.Long> ids = new java.util.HashSet<>();
        for (long id : recordIds) ids.add(id);
        boolean removed = rows.removeIf(r -> ids.contains(idOf(r)));
        return removed && save();
    }
    public boolean removeObject(long id, java.lang.String tag) { return removeObject(new long[]{id}, tag); }
    /** Fills object from the record with id id (null when there is none). */
    public hec.model.AbstractDBFObject loadObject(long id, hec.model.AbstractDBFObject object) {
        for (java.lang.Object[] row : rows) {
            if (idOf(row) == id) {
                try {
                    fill(object, row);
                    return object;
                } catch (java.lang.ReflectiveOperationException ex) {
                    return null;
                }
            }
        }
        return null;
    }
    public java.lang.Object loadObject(java.lang.Object key, java.lang.String a1) {
        try {
            if (key instanceof java.lang.String) return loadObject((java.lang.String) key);
            return key instanceof java.lang.Number ? loadObject(((java.lang.Number) key).longValue(), (hec.model.AbstractDBFObject) newObject()) : null;
        } catch (java.lang.ReflectiveOperationException ex) {
            return null;
        }
    }
    /** The object of the record with that name (the name column, any case; null when there is none). */
    private java.lang.Object loadObject(java.lang.String name) throws java.lang.ReflectiveOperationException {
        DBFMappingClass m = _dbfMap;
        int nc = -1;
        for (int i = 0; m != null && i < m.numObjects(); i++) {
            if ("_name".equals(m.getMapObject(i).jFieldName)) nc = column(m.getMapObject(i).fieldDescriptor.getFieldName());
        }
        for (java.lang.Object[] row : rows) {
            if (nc >= 0 && row[nc] != null && row[nc].toString().trim().equalsIgnoreCase(name.trim())) {
                java.lang.Object o = newObject();
                fill(o, row);
                return o;
            }
        }
        return null;
    }
    /** Writes the object over its record (a new record when its id has none). */
    public boolean storeObject(hec.model.AbstractDBFObject object) {
        try {
            java.lang.Object[] row = toRow(object);
            for (int i = 0; i < rows.size(); i++) {
                if (idOf(rows.get(i)) == object.getId()) {
                    // a view's mapping holds some of the columns: the others keep their values
                    for (int c = 0; c < row.length; c++) if (!mapped(c)) row[c] = rows.get(i)[c];
                    rows.set(i, row);
                    return save();
                }
            }
            return addNewObject(object) >= 0;
        } catch (java.lang.ReflectiveOperationException ex) {
            return false;
        }
    }
    public boolean storeObject(java.lang.Object object) { return object instanceof hec.model.AbstractDBFObject && storeObject((hec.model.AbstractDBFObject) object); }
    public java.util.Iterator loadObjects(java.lang.String tag, java.lang.Class a1) { return java.util.Arrays.asList(getObjectList(tag)).iterator(); }
    public void workspaceClosing() {}
    /** Adds the object as a new record with the next id; gives the id (-1 when it cannot be stored). */
    public long addNewObject(java.lang.Object object) {
        if (!(object instanceof hec.model.DataObject)) return -1;
        long id = 0;
        for (java.lang.Object[] row : rows) id = java.lang.Math.max(id, idOf(row));
        setId(object, id + 1);
        try {
            rows.add(toRow(object));
        } catch (java.lang.ReflectiveOperationException ex) {
            return -1;
        }
        return save() ? id + 1 : -1;
    }
    public hec.model.DataObject addNewObject2(hec.model.DataObject object) { return addNewObject(object) >= 0 ? object : null; }
    public boolean save() {
        try {
            write();
            return true;
        } catch (java.io.IOException ex) {
            java.util.logging.Logger.getLogger(DBFDataStorage.class.getName()).log(java.util.logging.Level.WARNING, "Cannot write " + path + ": " + ex);
            return false;
        }
    }
    public java.lang.Object getFilename() { return path; }
    public int getObjectCount() { return rows.size(); }
    public void mapBaseFields() throws java.io.IOException {}
    public int numberRecords() { return rows.size(); }
    /**
     * Makes the first record whose key for the index tag tag (its field, or UPPER(field)) equals sought
     * the current record; false when there is none.
     */
    public boolean findObject(java.lang.String tag, java.lang.String sought) {
        if (!_hasBeenInit && !init()) return false;
        java.lang.String expr = _dbfMap.tagExpression(tag);
        if (expr == null || sought == null) return false;
        java.util.regex.Matcher upper = java.util.regex.Pattern.compile("(?i)UPPER\\((\\w+)\\)").matcher(expr.trim());
        boolean toUpper = upper.matches();
        int c = column(toUpper ? upper.group(1) : expr.trim());
        if (c < 0) return false;
        java.lang.String key = toUpper ? sought.trim().toUpperCase() : sought.trim();
        for (int i = 0; i < rows.size(); i++) {
            java.lang.Object v = rows.get(i)[c];
            java.lang.String text = v instanceof java.lang.Number ? java.math.BigDecimal.valueOf(((java.lang.Number) v).doubleValue()).stripTrailingZeros().toPlainString() : v != null ? v.toString().trim() : "";
            if ((toUpper ? text.toUpperCase() : text).equals(key)) {
                _currentRow = i;
                return true;
            }
        }
        return false;
    }
    /** The object of the current record (set by findObject). */
    public java.lang.Object loadCurrentObject() {
        if (!(_currentRow instanceof java.lang.Integer) || (java.lang.Integer) _currentRow >= rows.size()) return null;
        try {
            java.lang.Object o = newObject();
            fill(o, rows.get((java.lang.Integer) _currentRow));
            return o;
        } catch (java.lang.ReflectiveOperationException ex) {
            return null;
        }
    }
    public static java.lang.Object createTagInfo(java.lang.Object a0) { return null; }
    public void setInitialized(boolean initialized) { this.initialized = initialized; }
    public boolean isInitialized() { return initialized; }
    public void lockAddAll() {}
    public void unlock() {}
    public void appendData(hec.model.AbstractDBFObject object) { storeObject(object); }

    public static class DBFIterator<T> {
        public DBFIterator() {}
        public boolean isClosed() { return false; }
        public void close() {}
    }
}
