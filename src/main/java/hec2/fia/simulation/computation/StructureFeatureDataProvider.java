/*
 * Reads single structure records straight from the manager's dBASE file by seeking to each
 * record's bytes. The constructor reads the header once and works out each field's byte offset
 * within a record. It then opens a read-only channel, which stays open until close(). getData
 * turns an ID into a record index through the manager, and readStructure reads that record into a
 * reused buffer. It parses each field's text, replaces undefined sentinels with defaults, fills a
 * new Structure and wraps it in a StructureFeatureImpl. Every call shares the buffer, the char
 * scratch array and the channel position, so concurrent calls on one instance would interleave
 * their seeks and reads.
 */
package hec2.fia.simulation.computation;

import com.rma.io.FileManagerImpl;

import hec.io.DBFDataStorage;
import hec.io.EndianInputStream;
import hec.io.dbf.DBFFieldDescriptor;
import hec.io.dbf.DBaseIVMemoHeader;

import hec2.fia.computations.DataProvider;
import hec2.fia.model.Structure;
import hec2.fia.model.StructureManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Optimized structure reader for load time.
 *
 */
public class StructureFeatureDataProvider implements DataProvider<StructureFeature, Long>{
    /**
     * Supplies the dBASE file and the mapping from structure ID to record index.
     */
    StructureManager mStructureManager;
    DBaseIVMemoHeader header;
    /**
     * Record length, header length and record count as read from the header; they stay 0 if
     * reading the header fails.
     */
    int recordSize = 0;
    int headerSize = 0;
    int numRecords = 0;
    /**
     * Owned by this provider; close() releases it and, with it, the channel obtained from it.
     */
    RandomAccessFile randomAccessFile;
    FileChannel channel;
    /**
     * Exactly one record long and reused on every read.
     */
    ByteBuffer recordBuffer;
    /**
     * Column name to descriptor, with each descriptor's record offset already set by the
     * constructor.
     */
    Map<String, DBFFieldDescriptor> descriptorMap;

    public StructureFeatureDataProvider(StructureManager structureManager, File reconstructionFile) {
        mStructureManager = structureManager;

        header = new DBaseIVMemoHeader();

        try {
            // The header is read through a separate stream that try-with-resources closes; the
            // random-access handle for record reads is opened later.
            try (EndianInputStream stream = new EndianInputStream(new FileInputStream(structureManager.getFile().getAbsoluteFile()))) {
                header.readHeader(stream);

                recordSize = header.getRecordSize();
                headerSize = header.getHeaderSize();
                numRecords = header.getNumRecords();

                // Sized to one record so a single channel read fills exactly one record.
                recordBuffer = ByteBuffer.allocate(recordSize);
            }
        } catch (IOException ex) {
            // The exception is logged rather than thrown, so construction goes on to the field and
            // file setup below.
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }

        List fieldDescriptors = header.getFieldDescriptors();

        // Byte 0 of every dBASE record is the deletion flag; for example, with FD_ID 10 bytes and
        // FD_NAME 40 bytes, FD_ID starts at 1, FD_NAME at 11 and the next field at 51.
        int recOffset=1;  // field offsets within a record start at 1
        descriptorMap = new HashMap<>();

        // Offsets accumulate in header order, so they match the column order on disk; if a name
        // repeats, the later descriptor replaces the earlier one in the map, but both still
        // advance the offset.
        for (Iterator it = fieldDescriptors.iterator(); it.hasNext(); ) {
            DBFFieldDescriptor fieldDescriptor = (DBFFieldDescriptor) it.next();
            fieldDescriptor.setRecordOffset(recOffset);
            recOffset+=fieldDescriptor.getFieldSize();
            // Keyed by the header's field name, which readStructure looks up with the
            // StructureFeature constants.
            descriptorMap.put(fieldDescriptor.fieldName, fieldDescriptor);
        }

        try {
            // Opened read-only on the same file whose header was parsed above.
            randomAccessFile = new RandomAccessFile(mStructureManager.getFile(), "r");
            channel = randomAccessFile.getChannel();

        } catch (FileNotFoundException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }

    }

    /**
     * After this, channel calls throw ClosedChannelException, so getData logs it and returns null.
     */
    public void close() {
        try {
            randomAccessFile.close();
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
    }


    /**
     * Get the Structure data for the indicated structure.
     *
     * @param structureID
     * @return the structure feature, or null if it could not be read
     */
    @Override
    public StructureFeature getData(Long structureID) {

        // The manager turns the ID into a zero-based record index, which readStructure multiplies
        // by the record size.
        int findIndexForID = mStructureManager.findIndexForID(structureID);
        try {
            // Each call fills a fresh Structure, so returned features never share one.
            StructureFeature data = readStructure(findIndexForID, new Structure());
            return data;
        } catch (IOException ex) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
        // Reached only after an IOException; a NumberFormatException from a malformed field is not
        // caught here and propagates to the caller.
        return null;
    }

    /**
     * Times reading every structure through StructureDataProvider, then through
     * StructureManager.getObject, and prints the seconds each pass took.
     */
    public static void main(String[] args) {
        StructureManager sm = new StructureManager();
        sm.setFile(FileManagerImpl.getFileManager().getFile("J:\\temp\\Scioto\\FIAScioto\\Inventory\\Structure Inventories\\S1.dbf"));
        sm.readData();

        int numStructes = sm.getObjectCount();

        long t0 = System.currentTimeMillis();

        StructureDataProvider provider = new StructureDataProvider(sm);

        for (int i = 0; i < numStructes; i++) {
            provider.getData(Long.valueOf(sm.getStructIdAt(i)));
        }
        long t1 = System.currentTimeMillis();

        // Milliseconds divided by 1000d give seconds, for example 2500 ms prints as 2.5.
        String st = String.format("Time to new way load %d structures: %f", numStructes, (t1 - t0) / 1000d);
        System.out.println(st);

        // now the old way.
        t0 = System.currentTimeMillis();
        for (int i = 0; i < numStructes; i++) {
            sm.getObject(sm.getStructIdAt(i));
        }
        t1 = System.currentTimeMillis();
        st = String.format("Time to load %d structures: %f", numStructes, (t1 - t0) / 1000d);
        System.out.println(st);
   }
    /**
     * Method to read the values of the Structure dbf file
     * @param record
     * @throws IOException
     */
    private StructureFeature readStructure(int record, Structure structure)
            throws IOException
    {
        // Guards against a null argument so there is always a Structure to fill.
        if (structure == null) {
            structure = new Structure();
        }

        // Record byte position is index times record size plus header size; for example, with a
        // 500-byte header and 200-byte records, record 3 starts at byte 1100.
        this.channel.position(record * recordSize + headerSize);
        // Resets the buffer position to 0; without it the buffer stays full after the first read
        // and later reads would copy no bytes.
        recordBuffer.rewind();
        channel.read(recordBuffer);

        // The heap buffer from ByteBuffer.allocate is backed by this array, so it holds the bytes
        // just read.
        byte[] recordBytes = recordBuffer.array();

        DBFFieldDescriptor dbf=descriptorMap.get(StructureFeature.FD_ID);
        Map<String, Object> featureValues = new HashMap<>();
        // The filled Structure itself is exposed under the key "Structure".
        featureValues.put("Structure", structure);

        // get and set the ID.
        long id = Long.parseLong(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
        // Long.parseLong throws NumberFormatException if the trimmed field is blank or not
        // numeric.
        structure.setId(id);
        featureValues.put(StructureFeature.FD_ID, id);

        // set the name
        dbf=descriptorMap.get(StructureFeature.FD_NAME);
        // Decoded with the platform default charset, whereas fastParse maps each byte to the char
        // with the same 0 to 255 value.
        String name = new String(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()).trim();
        structure.setName(name);
        featureValues.put(StructureFeature.FD_NAME, name);

        // get the depth damage function.
        dbf=descriptorMap.get(StructureFeature.ST_DMGFUN);
        long longValue = Long.parseLong(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
        // check for undefined longs.
        longValue = (longValue==DBFDataStorage.DBF_UNDEF_LONG || longValue == DBFDataStorage.DBF_UNDEF_LONG2) ? Long.MIN_VALUE: longValue;
        structure.setOccupancyTypeID(longValue);

        // get damCat
        dbf=descriptorMap.get(StructureFeature.ST_DAMCAT);
        // Damage category and module follow the same pattern: either undefined sentinel is stored
        // as Long.MIN_VALUE.
        longValue = Long.parseLong(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
        // check for undefined longs.
        longValue = (longValue==DBFDataStorage.DBF_UNDEF_LONG || longValue == DBFDataStorage.DBF_UNDEF_LONG2) ? Long.MIN_VALUE: longValue;
        structure.setDamageCategoryID(longValue);

        // module
        dbf=descriptorMap.get(StructureFeature.ST_MODULE);
        longValue = Long.parseLong(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
        // check for undefined longs.
        longValue =(longValue==DBFDataStorage.DBF_UNDEF_LONG || longValue == DBFDataStorage.DBF_UNDEF_LONG2)  ? Long.MIN_VALUE: longValue;
        structure.setStructureGroupID(longValue);

        dbf=descriptorMap.get(StructureFeature.ID_CONSTRU);
        int intValue =Integer.parseInt(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));

        // In each of these four int fields, either undefined sentinel becomes 0, so an undefined
        // field is stored the same as a literal 0.
        intValue = (intValue==DBFDataStorage.DBF_UNDEF_INT || intValue == DBFDataStorage.DBF_UNDEF_INT2) ? 0: intValue;
        structure.setConstructionType(intValue);

        dbf=descriptorMap.get(StructureFeature.ID_FOUNDTY);
        intValue =Integer.parseInt(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
        intValue = (intValue==DBFDataStorage.DBF_UNDEF_INT || intValue == DBFDataStorage.DBF_UNDEF_INT2) ? 0: intValue;
        structure.setFoundationType(intValue);

        dbf=descriptorMap.get(StructureFeature.ST_YEAR);
        intValue = Integer.parseInt(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
        intValue = (intValue==DBFDataStorage.DBF_UNDEF_INT || intValue == DBFDataStorage.DBF_UNDEF_INT2) ? 0: intValue;
        structure.setYearInService(intValue);

        dbf=descriptorMap.get(StructureFeature.ST_1F_FLAG);
        intValue = Integer.parseInt(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
        intValue = (intValue==DBFDataStorage.DBF_UNDEF_INT || intValue == DBFDataStorage.DBF_UNDEF_INT2) ? 0: intValue;
        structure.setElevationType(intValue);

        dbf=descriptorMap.get(StructureFeature.ST_1F_STG);
        double doubleValue = Double.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
        // The first-floor stage defaults to 0 when undefined, while the double fields from
        // FOUNDTNHT onward default to -Float.MAX_VALUE, except NUM_STORY.
        doubleValue = (doubleValue==DBFDataStorage.DBF_UNDEF_DOUBLE || doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2) ? 0: doubleValue;
        structure.setFirstFloorElevation(doubleValue);

        dbf=descriptorMap.get(StructureFeature.FOUNDTNHT);
        doubleValue = Double.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
        // -Float.MAX_VALUE, widened to double, is about -3.4e38.
        doubleValue = (doubleValue==DBFDataStorage.DBF_UNDEF_DOUBLE || doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2) ? -Float.MAX_VALUE: doubleValue;
        structure.setFoundationHeight(doubleValue);

        // structure value
        dbf=descriptorMap.get(StructureFeature.ST_STRVAL);
        doubleValue = Double.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
        doubleValue = (doubleValue==DBFDataStorage.DBF_UNDEF_DOUBLE || doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2) ? -Float.MAX_VALUE: doubleValue;
        // Structure, content, other and car values go into the same per-kind value slot, selected
        // by the Structure constants.
        structure.setValue(Structure.STRUCTURE,doubleValue);

        // content value
        dbf=descriptorMap.get(StructureFeature.ST_CONVAL);
        doubleValue = Double.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
        doubleValue = (doubleValue==DBFDataStorage.DBF_UNDEF_DOUBLE || doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2) ? -Float.MAX_VALUE: doubleValue;
        structure.setValue(Structure.CONTENT,doubleValue);

        // other value
        dbf=descriptorMap.get(StructureFeature.ST_OTHVAL);
        doubleValue = Double.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
        doubleValue = (doubleValue==DBFDataStorage.DBF_UNDEF_DOUBLE || doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2) ? -Float.MAX_VALUE: doubleValue;
        structure.setValue(Structure.OTHER,doubleValue);

        // car value
        dbf=descriptorMap.get(StructureFeature.VAL_CAR);
        doubleValue = Double.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
        doubleValue = (doubleValue==DBFDataStorage.DBF_UNDEF_DOUBLE || doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2) ? -Float.MAX_VALUE: doubleValue;
        structure.setValue(Structure.CAR,doubleValue);

        dbf=descriptorMap.get(StructureFeature.NUM_CARS);
        doubleValue = Double.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
        doubleValue = (doubleValue==DBFDataStorage.DBF_UNDEF_DOUBLE || doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2) ? -Float.MAX_VALUE: doubleValue;
        structure.setNumberCars(doubleValue);

        dbf=descriptorMap.get(StructureFeature.NUM_STORY);
        doubleValue = Double.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
        // An undefined story count defaults to 1 rather than to the large negative value used by
        // the neighboring fields.
        doubleValue = (doubleValue==DBFDataStorage.DBF_UNDEF_DOUBLE || doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2) ? 1: doubleValue;
        structure.setNumStories(doubleValue);

        dbf=descriptorMap.get(StructureFeature.CARRY_CAP);
        doubleValue = Double.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
        doubleValue = (doubleValue==DBFDataStorage.DBF_UNDEF_DOUBLE || doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2) ? -Float.MAX_VALUE: doubleValue;
        structure.setCarCarryCap(doubleValue);

        dbf=descriptorMap.get(StructureFeature.POP_O65DAY);
        doubleValue = Double.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
        doubleValue = (doubleValue==DBFDataStorage.DBF_UNDEF_DOUBLE || doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2) ? -Float.MAX_VALUE: doubleValue;
        structure.setPopulationOver65Day(doubleValue);

        dbf=descriptorMap.get(StructureFeature.POP_O65NGT);
        doubleValue = Double.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
        doubleValue = (doubleValue==DBFDataStorage.DBF_UNDEF_DOUBLE || doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2) ? -Float.MAX_VALUE: doubleValue;
        structure.setPopulationOver65Night(doubleValue);

        dbf=descriptorMap.get(StructureFeature.POP_O655PM);
        doubleValue = Double.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
        doubleValue = (doubleValue==DBFDataStorage.DBF_UNDEF_DOUBLE || doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2) ? -Float.MAX_VALUE: doubleValue;
        structure.setPopulationOver65Evening(doubleValue);

        dbf=descriptorMap.get(StructureFeature.POP_U65DAY);
        doubleValue = Double.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
        doubleValue = (doubleValue==DBFDataStorage.DBF_UNDEF_DOUBLE || doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2) ? -Float.MAX_VALUE: doubleValue;
        structure.setPopulationUnder65Day(doubleValue);

        dbf=descriptorMap.get(StructureFeature.POP_U65NGT);
        doubleValue = Double.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
        doubleValue = (doubleValue==DBFDataStorage.DBF_UNDEF_DOUBLE || doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2) ? -Float.MAX_VALUE: doubleValue;
        structure.setPopulationUnder65Night(doubleValue);

        dbf=descriptorMap.get(StructureFeature.POP_U655PM);
        doubleValue = Double.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
        doubleValue = (doubleValue==DBFDataStorage.DBF_UNDEF_DOUBLE || doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2) ? -Float.MAX_VALUE: doubleValue;
        structure.setPopulationUnder65Evening(doubleValue);

        dbf=descriptorMap.get(StructureFeature.ST_NORTH);
        doubleValue = Double.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
        doubleValue = (doubleValue==DBFDataStorage.DBF_UNDEF_DOUBLE || doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2) ? -Float.MAX_VALUE: doubleValue;
        // Northing and easting are set last; StructurePointProvider reads these coordinates from
        // the manager, not from this Structure.
        structure.setNorthing(doubleValue);

        dbf=descriptorMap.get(StructureFeature.ST_EAST);
        doubleValue = Double.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
        doubleValue = (doubleValue==DBFDataStorage.DBF_UNDEF_DOUBLE || doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2) ? -Float.MAX_VALUE: doubleValue;
        structure.setEasting(doubleValue);

        // Only the ID, the name and the Structure go into the map; every other parsed value is
        // reached through the Structure.
        return new StructureFeatureImpl(featureValues);
    }

    /**
     * Scratch buffer shared by every fastParse call; it grows to the longest field seen and is
     * never shrunk.
     */
    char[] chars = null;

    /**
     * Turns a field's raw bytes into trimmed text, one char per byte; for example, the bytes for "
     * 42  " give "42".
     */
    String fastParse(byte[] bytes, int fieldOffset, int fieldLen) {
        // Reallocates only when a field is longer than any earlier one.
        if (chars == null || chars.length < fieldLen) {
            chars = new char[fieldLen];
        }

        for (int i = 0; i < fieldLen; i++) {
            // Masking with 0xff keeps bytes 128 to 255 as chars 128 to 255 instead of
            // sign-extending them to values near 65535.
            chars[i] = (char) (0xff & bytes[fieldOffset + i]);
        }
        // Only the first fieldLen chars are used, because the array may still hold a longer
        // earlier field.
        return new String(chars, 0, fieldLen).trim();
    }

    /**
     * Immutable implementation of the structure feature.  Not really enforcing....
     */
    private class StructureFeatureImpl implements StructureFeature {

        /**
         * Holds the map passed in by readStructure itself, not a copy.
         */
        private final Map<String, Object> mProperties;

        public StructureFeatureImpl(Map<String, Object> properties) {
            mProperties = properties;
        }

        @Override
        public Object getValue(String s) {
            // A null name returns null without looking it up; a name with no entry also returns
            // null.
            if (s == null) {
                return null;
            }
            return mProperties.get(s);
        }

    }
}
