/*
 * Stand-in for a library that no package registry serves: only the members this project calls.
 * A dBase table opened for reading; the file format is handed on to javadbf. Records are numbered
 * from 1; read() moves to the next one, gotoRecord(n) to record n; getField gives the named field
 * of the current record.
 */
package org.xBaseJ;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.linuxense.javadbf.DBFException;
import com.linuxense.javadbf.DBFReader;

public class DBF {
    private final List<String> _names = new ArrayList<>();
    private final List<Object[]> _records = new ArrayList<>();
    private int _current;
    public DBF() {}
    public DBF(java.lang.String fileName) throws java.io.IOException {
        try (InputStream in = new FileInputStream(fileName); DBFReader reader = new DBFReader(in, StandardCharsets.ISO_8859_1)) {
            for (int i = 0; i < reader.getFieldCount(); i++) {
                _names.add(reader.getField(i).getName());
            }
            Object[] row;
            while ((row = reader.nextRecord()) != null) {
                _records.add(row);
            }
        } catch (DBFException e) {
            throw new xBaseJException(e.getMessage());
        }
    }
    public void gotoRecord(int recordNumber) throws java.io.IOException {
        if (recordNumber < 1 || recordNumber > _records.size()) throw new xBaseJException("Invalid record number " + recordNumber);
        _current = recordNumber;
    }
    public org.xBaseJ.fields.Field getField(java.lang.String fieldName) {
        int i = 0;
        while (i < _names.size() && !_names.get(i).equalsIgnoreCase(fieldName)) i++;
        if (i == _names.size()) throw new xBaseJException("Field not found " + fieldName);
        Object value = _current < 1 ? null : _records.get(_current - 1)[i];
        String text = value == null ? "" : value instanceof java.math.BigDecimal ? ((java.math.BigDecimal) value).toPlainString() : value.toString();
        return new org.xBaseJ.fields.Field(_names.get(i), text);
    }
    /**
     * Does nothing, since the constructor read the whole table and closed its file; xBaseJ's DBF
     * keeps the file open until close releases it.
     */
    public void close() throws java.io.IOException {}
    public int getRecordCount() { return _records.size(); }
    public void read() {
        if (_current >= _records.size()) throw new xBaseJException("End of file");
        _current++;
    }
}
