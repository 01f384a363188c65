/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. The storage of a study manager's data objects of one class (e.g.
 * the conditions): objects added get the next id (addNewObject / addNewObject2), getObjectList
 * gives them, storeObject/removeObject update them. The list is kept in a text file
 * <directory>/<class simple name>.dat, one "id<TAB>name<TAB>description<TAB>fields" line an object
 * (written on every change and on save(), read by init()); objects are rebuilt from it with the
 * class's no-argument constructor. The fields column keeps an AbstractDataObject's own values (its
 * non-final fields below AbstractDataObject, e.g. an impact area's region and bank) as
 * hec.io.AsciiSerializer text; a plain DataObject (a condition) keeps its other data itself.
 */
package mil.peldaren.usace.hec.rmi.io.dbf;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import hec.io.AsciiDeserializer;
import hec.io.AsciiSerializer;
import hec.model.AbstractDataObject;
import hec.model.DataObject;

public class AsciiDBFDataStorage extends hec.io.DataStorage {
    private final String directory;
    private final String objectClass;
    private final Map<Long, DataObject> objects = new LinkedHashMap<>();
    private long nextId = 1;

    public AsciiDBFDataStorage() { this(null, null); }
    public AsciiDBFDataStorage(java.lang.String directory, java.lang.String objectClass) {
        this.directory = directory;
        this.objectClass = objectClass;
    }
    /** The storage file (null without a directory). */
    public java.lang.Object getFilename() {
        if (directory == null || objectClass == null) return null;
        String simple = objectClass.substring(objectClass.lastIndexOf('.') + 1);
        return new File(directory, simple + ".dat").getPath();
    }
    /** Moves the next id past every id in use. */
    public void getnextId() {
        for (Long id : objects.keySet()) nextId = Math.max(nextId, id + 1);
    }

    /** Reads the storage file (a missing file is an empty list). */
    @Override
    public boolean init() {
        objects.clear();
        Object name = getFilename();
        if (name == null) return true;
        File f = new File(name.toString());
        if (!f.isFile()) return true;
        try {
            for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                String[] parts = line.split("\t", -1);
                if (parts.length < 2 || line.startsWith("#")) continue;
                DataObject o = (DataObject) Class.forName(objectClass).getDeclaredConstructor().newInstance();
                o.setId(Long.parseLong(parts[0]));
                o.setName(unescape(parts[1]));
                o.setDescription(parts.length > 2 ? unescape(parts[2]) : "");
                Map<Object, Object> values = new LinkedHashMap<>();
                if (parts.length > 3) new AsciiDeserializer(new BufferedReader(new StringReader(unescape(parts[3])))).deserializeObject(values);
                for (Field k : ownFields(o)) if (values.containsKey(k.getName())) k.set(o, values.get(k.getName()));
                o.setModified(false);
                objects.put(o.getId(), o);
            }
        } catch (Exception e) {
            System.out.println("AsciiDBFDataStorage.init: cannot read " + f + ": " + e);
            return false;
        }
        getnextId();
        return true;
    }
    @Override
    public hec.model.DataStruct[] getObjectList(java.lang.String a0) {
        return objects.values().toArray(new hec.model.DataStruct[0]);
    }
    @Override
    public java.lang.Object loadObject(java.lang.Object id, java.lang.String a1) {
        return id instanceof Number ? objects.get(((Number) id).longValue()) : null;
    }
    @Override
    public boolean removeObject(long id, java.lang.String a1) {
        boolean removed = objects.remove(id) != null;
        if (removed) save();
        return removed;
    }
    /** Adds the object with the next id; returns the id (-1 when it is not a data object). */
    @Override
    public long addNewObject(java.lang.Object object) {
        if (!(object instanceof DataObject)) return -1;
        DataObject o = (DataObject) object;
        o.setId(nextId++);
        objects.put(o.getId(), o);
        save();
        return o.getId();
    }
    @Override
    public hec.model.DataObject addNewObject2(hec.model.DataObject object) {
        return addNewObject(object) < 0 ? null : object;
    }
    @Override
    public boolean storeObject(java.lang.Object object) {
        if (!(object instanceof DataObject)) return false;
        DataObject o = (DataObject) object;
        if (o.getId() <= 0) return addNewObject(o) >= 0;
        objects.put(o.getId(), o);
        return save();
    }
    /** Writes the storage file. */
    @Override
    public boolean save() {
        Object name = getFilename();
        if (name == null) return true;
        List<String> lines = new ArrayList<>();
        try {
            for (DataObject o : objects.values()) {
                Map<Object, Object> values = new LinkedHashMap<>();
                StringWriter text = new StringWriter();
                for (Field f : ownFields(o)) values.put(f.getName(), f.get(o));
                new AsciiSerializer(new BufferedWriter(text)).serializeObject(values);
                lines.add(o.getId() + "\t" + escape(o.getName()) + "\t" + escape(o.getDescription()) + "\t" + escape(text.toString()));
            }
            File f = new File(name.toString());
            if (f.getParentFile() != null) f.getParentFile().mkdirs();
            Files.write(f.toPath(), lines, StandardCharsets.UTF_8);
            return true;
        } catch (Exception e) {
            System.out.println("AsciiDBFDataStorage.save: cannot write " + name + ": " + e);
            return false;
        }
    }
    @Override
    public int getObjectCount() { return objects.size(); }

    /** The non-static, non-final, non-transient fields of an AbstractDataObject's classes below AbstractDataObject. */
    private static List<Field> ownFields(DataObject o) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = o.getClass(); o instanceof AbstractDataObject && c != AbstractDataObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if ((f.getModifiers() & (Modifier.STATIC | Modifier.FINAL | Modifier.TRANSIENT)) != 0 || f.isSynthetic()) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }
    private static String escape(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r");
    }
    private static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                b.append(n == 't' ? '\t' : n == 'n' ? '\n' : n == 'r' ? '\r' : n);
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }
}
