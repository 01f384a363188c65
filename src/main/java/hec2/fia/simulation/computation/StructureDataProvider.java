/*
 * Reads single structure records straight from the dBase file behind a StructureManager, decoding
 * one record per request instead of loading them all. The constructor reads the header once for
 * record size, header size and record count, gives each field its byte offset within a record, and
 * opens a read-only channel that stays open until close. getData asks the manager for the record
 * index of an id, and readStructure seeks to that record, reads it into a reused buffer and
 * decodes each named field through fastParse. Calls share the record buffer and the fastParse char
 * array, so concurrent calls on one instance would overwrite each other's bytes.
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

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StructureDataProvider implements DataProvider<Structure, Long> {
	StructureManager mStructureManager;
	/**
	 * Parsed file header, including the field descriptors whose offsets the constructor sets.
	 */
	DBaseIVMemoHeader header;
	/**
	 * Sizes are in bytes, taken from the header; they stay 0 when the manager has no file.
	 */
	int recordSize = 0;
	int headerSize = 0;
	int numRecords = 0;
	/**
	 * Opened in the constructor and kept open across reads; close releases it, and the channel
	 * with it.
	 */
	RandomAccessFile randomAccessFile = null;
	FileChannel channel = null;
	/**
	 * Holds one record's bytes and is reused by every readStructure call.
	 */
	ByteBuffer recordBuffer;

	/**
	 * Maps each header field name to its descriptor, whose record offset locates that field inside
	 * recordBuffer.
	 */
	Map<String, DBFFieldDescriptor> descriptorMap;

	/**
	 * Column names looked up in descriptorMap; each one readStructure uses must be in the file
	 * header, since a missing name yields a null descriptor.
	 */
	private static final String FD_ID = "FD_ID",
			FD_NAME = "FD_NAME",
			ST_DMGFUN = "ST_DMGFUN",
			ST_DAMCAT = "ST_DAMCAT",
			ST_MODULE = "ST_MODULE",
			ID_CONSTRU = "ID_CONSTRU",
			ID_FOUNDTY = "ID_FOUNDTY",
			ST_YEAR = "ST_YEAR",
			ST_1F_FLAG = "ST_1F_FLAG",
			ST_1F_STG = "ST_1F_STG",
			FOUNDTNHT = "FOUNDTNHT",
			ST_STRVAL = "ST_STRVAL",
			ST_CONVAL = "ST_CONVAL",
			ST_OTHVAL = "ST_OTHVAL",
			VAL_CAR = "VAL_CAR",
			NUM_CARS = "NUM_CARS",
			NUM_STORY = "NUM_STORY",
			CARRY_CAP = "CARRY_CAP",
			POP_O65DAY = "POP_O65DAY",
			POP_O65NGT = "POP_O65NGT",
			POP_O655PM = "POP_O655PM",
			POP_U65DAY = "POP_U65DAY",
			POP_U65NGT = "POP_U65NGT",
			POP_U655PM = "POP_U655PM",
			ST_NORTH = "ST_NORTH",
			ST_EAST = "ST_EAST",
			ST_IMAGE = "ST_IMAGE";

	/**
	 * With no file on the manager, nothing is read or opened, and readStructure then returns blank
	 * structures. Header and open failures are only logged, leaving the object partly set up.
	 */
	public StructureDataProvider(StructureManager man) {

		mStructureManager = man;
		header = new DBaseIVMemoHeader();
		descriptorMap = new HashMap<>();
		if (man.getFile() != null) {
			try (EndianInputStream stream = new EndianInputStream(
					new FileInputStream(man.getFile().getAbsoluteFile()))) {
				header.readHeader(stream);
				recordSize = header.getRecordSize();
				headerSize = header.getHeaderSize();
				numRecords = header.getNumRecords();
				recordBuffer = ByteBuffer.allocate(recordSize);
			}
			catch (IOException ex) {
				Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
			}
			List<DBFFieldDescriptor> fieldDescriptors = header.getFieldDescriptors();
			// offset 1 skips the record's deletion flag byte
			int recOffset = 1;
			// Offsets accumulate in header order: fields of 10 and 25 bytes get offsets 1 and 11,
			// and the next field starts at 36.
			for (DBFFieldDescriptor fieldDescriptor : fieldDescriptors) {
				fieldDescriptor.setRecordOffset(recOffset);
				recOffset += fieldDescriptor.getFieldSize();
				descriptorMap.put(fieldDescriptor.fieldName, fieldDescriptor);
			}
			// The file is opened again, separately from the stream above, so records can be
			// reached by absolute position.
			try {
				randomAccessFile = new RandomAccessFile(man.getFile(), "r");
				channel = randomAccessFile.getChannel();
			}
			catch (FileNotFoundException ex) {
				Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
			}
		}
	}

	public void close() {
		try {
			if (randomAccessFile != null) randomAccessFile.close();
		}
		catch (IOException ex) {
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
		}
	}

	/**
	 * Returns null, after logging, on an IOException, which includes reads after close; a
	 * NumberFormatException from a blank or non-numeric numeric field is not caught.
	 */
	@Override
	public Structure getData(Long id) {
		int index = mStructureManager.findIndexForID(id.longValue());
		try {
			return readStructure(index, new Structure());
		}
		catch (IOException ex) {
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
		}
		return null;
	}

	/**
	 * Times reading every structure through this provider against fetching each through the
	 * manager's getObject, printing seconds for both.
	 */
	public static void main(String[] args) {
		StructureManager sm = new StructureManager();
		sm.setFile(FileManagerImpl.getFileManager()
				.getFile("J:\\temp\\Scioto\\FIAScioto\\Inventory\\Structure Inventories\\S1.dbf"));
		sm.readData();
		int numStructes = sm.getObjectCount();
		long t0 = System.currentTimeMillis();
		StructureDataProvider provider = new StructureDataProvider(sm);
		for (int i = 0; i < numStructes; i++) {
			long id = sm.getStructIdAt(i);
			provider.getData(id);
		}
		long t1 = System.currentTimeMillis();
		String st = String.format("Time to new way load %d structures: %f",
				numStructes, (t1 - t0) / 1000.0);
		System.out.println(st);
		t0 = System.currentTimeMillis();
		for (int i = 0; i < numStructes; i++) {
			long id = sm.getStructIdAt(i);
			sm.getObject(id);
		}
		t1 = System.currentTimeMillis();
		st = String.format("Time to load %d structures: %f",
				numStructes, (t1 - t0) / 1000.0);
		System.out.println(st);
	}

	/**
	 * Fills and returns the given structure, or a new one when it is null. Numeric fields holding
	 * either of DBFDataStorage's two undefined markers get a substitute: Long.MIN_VALUE for ids, 0
	 * for integers, and -Float.MAX_VALUE for most doubles.
	 */
	private Structure readStructure(int record, Structure structure) throws IOException {
		if (structure == null) structure = new Structure();
		if (this.channel == null) {
			return structure;
		}
		// Records are fixed-size and follow the header: with a 500-byte header and 120-byte
		// records, record 3 starts at 3 × 120 + 500 = 860.
		this.channel.position(record * recordSize + headerSize);
		// Resets the position the previous read left at the end; without this the buffer stays
		// full, the read adds no bytes and the previous record's data is decoded again.
		recordBuffer.rewind();
		this.channel.read(recordBuffer);
		// This is the buffer's backing array, so the bytes decoded below are exactly those just
		// read.
		byte[] recordBytes = recordBuffer.array();

		DBFFieldDescriptor dbf = descriptorMap.get(FD_ID);
		long id = Long.parseLong(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
		structure.setId(id);

		dbf = descriptorMap.get(FD_NAME);
		// The name is decoded with the platform charset rather than fastParse, then trimmed of
		// padding.
		structure.setName(new String(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()).trim());
		dbf = descriptorMap.get(ST_DMGFUN);
		long longValue = Long.parseLong(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
		structure.setOccupancyTypeID(longValue == DBFDataStorage.DBF_UNDEF_LONG
				|| longValue == DBFDataStorage.DBF_UNDEF_LONG2 ? Long.MIN_VALUE : longValue);

		dbf = descriptorMap.get(ST_DAMCAT);
		longValue = Long.parseLong(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
		structure.setDamageCategoryID(longValue == DBFDataStorage.DBF_UNDEF_LONG
				|| longValue == DBFDataStorage.DBF_UNDEF_LONG2 ? Long.MIN_VALUE : longValue);

		dbf = descriptorMap.get(ST_MODULE);
		longValue = Long.parseLong(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
		structure.setStructureGroupID(longValue == DBFDataStorage.DBF_UNDEF_LONG
				|| longValue == DBFDataStorage.DBF_UNDEF_LONG2 ? Long.MIN_VALUE : longValue);
		
		int intValue;
		dbf = descriptorMap.get(ID_CONSTRU);
		intValue = Integer.parseInt(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
		structure.setConstructionType(intValue == DBFDataStorage.DBF_UNDEF_INT
				|| intValue == DBFDataStorage.DBF_UNDEF_INT2 ? 0 : intValue);
		
		dbf = descriptorMap.get(ID_FOUNDTY);
		intValue = Integer.parseInt(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
		structure.setFoundationType(intValue == DBFDataStorage.DBF_UNDEF_INT
				|| intValue == DBFDataStorage.DBF_UNDEF_INT2 ? 0 : intValue);
		
		dbf = descriptorMap.get(ST_YEAR);
		intValue = Integer.parseInt(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
		structure.setYearInService(intValue == DBFDataStorage.DBF_UNDEF_INT
				|| intValue == DBFDataStorage.DBF_UNDEF_INT2 ? 0 : intValue);
		
		dbf = descriptorMap.get(ST_1F_FLAG);
		intValue = Integer.parseInt(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
		structure.setElevationType(intValue == DBFDataStorage.DBF_UNDEF_INT
				|| intValue == DBFDataStorage.DBF_UNDEF_INT2 ? 0 : intValue);
		
		double doubleValue;
		dbf = descriptorMap.get(ST_1F_STG);
		doubleValue = Double.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
		// An undefined first-floor elevation becomes 0, not the -Float.MAX_VALUE used for most
		// other doubles.
		structure.setFirstFloorElevation(doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE
				|| doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2 ? 0 : doubleValue);
		
		dbf = descriptorMap.get(FOUNDTNHT);
		doubleValue = Double.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
		structure.setFoundationHeight(doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE
				|| doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2 ? -Float.MAX_VALUE : doubleValue);

		dbf = descriptorMap.get(ST_STRVAL);
		doubleValue = Double.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
		structure.setValue(Structure.STRUCTURE, doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE
				|| doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2 ? -Float.MAX_VALUE : doubleValue);

		dbf = descriptorMap.get(ST_CONVAL);
		doubleValue = Double.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
		structure.setValue(Structure.CONTENT, doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE
				|| doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2 ? -Float.MAX_VALUE : doubleValue);

		dbf = descriptorMap.get(ST_OTHVAL);
		doubleValue = Double.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
		structure.setValue(Structure.OTHER, doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE
				|| doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2 ? -Float.MAX_VALUE : doubleValue);

		dbf = descriptorMap.get(VAL_CAR);
		doubleValue = Double.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
		structure.setValue(Structure.CAR, doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE
				|| doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2 ? -Float.MAX_VALUE : doubleValue);

		dbf = descriptorMap.get(NUM_CARS);
		doubleValue = Double.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
		structure.setNumberCars(doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE
				|| doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2 ? -Float.MAX_VALUE : doubleValue);

		dbf = descriptorMap.get(NUM_STORY);
		doubleValue = Double.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
		// An undefined story count defaults to 1.
		structure.setNumStories(doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE
				|| doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2 ? 1 : doubleValue);

		dbf = descriptorMap.get(CARRY_CAP);
		doubleValue = Double.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
		structure.setCarCarryCap(doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE
				|| doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2 ? -Float.MAX_VALUE : doubleValue);

		dbf = descriptorMap.get(POP_O65DAY);
		doubleValue = Double.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
		structure.setPopulationOver65Day(doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE
				|| doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2 ? -Float.MAX_VALUE : doubleValue);

		dbf = descriptorMap.get(POP_O65NGT);
		doubleValue = Double.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
		structure.setPopulationOver65Night(doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE
				|| doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2 ? -Float.MAX_VALUE : doubleValue);

		dbf = descriptorMap.get(POP_O655PM);
		doubleValue = Double.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
		structure.setPopulationOver65Evening(doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE
				|| doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2 ? -Float.MAX_VALUE : doubleValue);

		dbf = descriptorMap.get(POP_U65DAY);
		doubleValue = Double.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
		structure.setPopulationUnder65Day(doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE
				|| doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2 ? -Float.MAX_VALUE : doubleValue);
		dbf = descriptorMap.get(POP_U65NGT);
		doubleValue = Double.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
		structure.setPopulationUnder65Night(doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE
				|| doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2 ? -Float.MAX_VALUE : doubleValue);
		dbf = descriptorMap.get(POP_U655PM);
		doubleValue = Double.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
		structure.setPopulationUnder65Evening(doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE
				|| doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2 ? -Float.MAX_VALUE : doubleValue);
		dbf = descriptorMap.get(ST_NORTH);
		doubleValue = Double.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
		structure.setNorthing(doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE
				|| doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2 ? -Float.MAX_VALUE : doubleValue);

		dbf = descriptorMap.get(ST_EAST);
		doubleValue = Double.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()));
		structure.setEasting(doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE
				|| doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2 ? -Float.MAX_VALUE : doubleValue);

		return structure;

	}

	/**
	 * Scratch array for fastParse; it only grows, to the longest field seen so far.
	 */
	char[] chars = null;

	/**
	 * Widens each byte to a char from 0 to 255, so a byte stored as -23 becomes character 233
	 * rather than a negative value, then trims the space padding; a field holding "   42" returns
	 * "42".
	 */
	String fastParse(byte[] bytes, int fieldOffset, int fieldLen) {
		if (chars == null || chars.length < fieldLen) {
			chars = new char[fieldLen];
		}
		for (int i = 0; i < fieldLen; i++) {
			chars[i] = (char) (0xff & (int) bytes[fieldOffset + i]);
		}
		// Only the first fieldLen chars are used, since the array may be longer from an earlier
		// field.
		return new String(chars, 0, fieldLen).trim();
	}

}
