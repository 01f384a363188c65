/*
 * Reads structure records from a dBase-format file by seeking straight to fixed-size records
 * instead of loading the whole table. The constructor first reads the header through a stream and
 * gives each field descriptor its byte offset within a record. It then opens a random-access
 * channel and scans only the FD_ID column of every row to map each ID to its row index. getDataAt
 * and getData both hand off to readStructure, which seeks to a row, reads it into one shared
 * buffer and parses each field through fastParse, replacing undefined markers with defaults. Calls
 * must not overlap, because the record buffer, char array and template object are all shared, and
 * close should be called once reading is done.
 */
package hec2.fia.model.structure;

import hec.io.DBFDataStorage;
import hec.io.EndianInputStream;
import hec.io.dbf.DBFFieldDescriptor;
import hec.io.dbf.DBaseIVMemoHeader;

import hec2.fia.model.Structure;

import java.io.Closeable;
import java.io.File;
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

import rma.util.RMAIO;

public class FastStructureReader implements Closeable {

	DBaseIVMemoHeader header;
	/**
	 * Copied from the header; if reading the header fails they stay 0 and recordBuffer is never
	 * allocated.
	 */
	int recordSize = 0;
	int headerSize = 0;
	int numRecords = 0;
	
	/**
	 * Kept so close can release the file; channel comes from it, and both share one file position.
	 */
	RandomAccessFile randomAccessFile;
	FileChannel channel;
	/**
	 * Sized to exactly one record and reused by every readStructure call, so each read overwrites
	 * the last row's bytes.
	 */
	ByteBuffer recordBuffer;

	/**
	 * Maps each field name to its descriptor, with record offsets set in the constructor;
	 * readStructure needs every name it looks up to be present.
	 */
	Map<String, DBFFieldDescriptor> descriptorMap;
	
	public FastStructureReader(File structureFile)
	{
		header = new DBaseIVMemoHeader();
		try {
			// The header stream is closed by try-with-resources before the random-access file is
			// opened, so the two never hold the file at once.
			try (EndianInputStream stream = new EndianInputStream(new FileInputStream(structureFile.getAbsoluteFile()))) {
				header.readHeader(stream);
				recordSize = header.getRecordSize();
				headerSize = header.getHeaderSize();
				numRecords = header.getNumRecords();
				recordBuffer = ByteBuffer.allocate(recordSize);
			}
		} catch (IOException ex) {
			// The failure is only logged, and construction goes on with zero sizes.
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
		}

		List<DBFFieldDescriptor> fieldDescriptors = header.getFieldDescriptors();
		// field data starts after the one-byte deletion flag of each record
		int recOffset = 1;
		descriptorMap = new HashMap<>();
        // Offsets add up in header field order: with a 10-byte FD_ID followed by a 40-byte
        // FD_NAME, FD_ID starts at 1 and FD_NAME at 11.
        for (DBFFieldDescriptor fieldDescriptor : fieldDescriptors) {
            fieldDescriptor.setRecordOffset(recOffset);
            recOffset += fieldDescriptor.getFieldSize();
			// A repeated field name replaces the earlier descriptor in the map, although both have
			// already taken offset space.
			descriptorMap.put(fieldDescriptor.fieldName, fieldDescriptor);
        }

		try {
			// Opened read-only; every later read goes through this channel rather than the header
			// stream.
			this.randomAccessFile = new RandomAccessFile(structureFile, "r");
			this.channel = randomAccessFile.getChannel();
		} catch (FileNotFoundException ex) {
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
		}	

		//build our map of ID to position in file
		DBFFieldDescriptor dbf = this.descriptorMap.get(FD_ID);
		// Indexing reads only the ID column, fieldSize bytes per row, rather than whole records.
		ByteBuffer idBuffer = ByteBuffer.allocate(dbf.getFieldSize());

		try {
			for (int record = 0; record < numRecords; record++) {
				
				/**
				 * The file position is row start plus the field's offset; with headerSize 200,
				 * recordSize 51 and offset 1, record 2 starts reading at 2*51+200+1 = 303,
				 * computed in int.
				 */
				this.channel.position((record * recordSize) + headerSize + dbf.getRecordOffset());
				/**
				 * Rewinding sets the position to 0 so the read fills the buffer from its start.
				 */
				idBuffer.rewind();
				this.channel.read(idBuffer);
				idBuffer.rewind();
				/**
				 * An ID that fails to parse becomes 0L here, whereas readStructure uses
				 * DBF_UNDEF_LONG for the same field.
				 */
				long id = RMAIO.parseLong(fastParse(idBuffer.array(), 0, dbf.getFieldSize()), 0L);
				/**
				 * A repeated ID keeps the last row seen, because put replaces the earlier entry.
				 */
				indexToRowMap.put(id, record);
			}
		}
		catch(IOException ioe)
		{
			Logger.getLogger(FastStructureReader.class.getName()).log(Level.SEVERE, ioe.getMessage(), ioe);
		}
	}
	
	/**
	 * Field initializers run before the constructor body, so this map already exists when the
	 * indexing loop fills it, even though it is declared further down.
	 */
	Map<Long,Integer> indexToRowMap = new HashMap<>();

	@Override
	public void close() {
		try {
			this.randomAccessFile.close();
		} catch (IOException ex) {
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
		}
	}
	
	/**
	 * The number of structure records in the file.
	 * @return number of records
	 */
	public int getNumberRecords() {
		return numRecords;
	}
	
	/**
	 * Returns the Structure record at the specified index in the file.
	 * Returns null if the record could not be read.
	 *
	 * @param rowIndex - The index of the record, starting with 0 [0 to numRecords-1]
	 * @return a Structure record.
	 */
	public Structure getDataAt(int rowIndex) {
		try {
			// A new Structure is made on each call, so results stay independent, unlike getData,
			// which reuses template.
			return this.readStructure(rowIndex, new Structure());
		} catch (IOException ex) {
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
		}
		return null;
	}
	
	/**
	 * getData fills this same object on every lookup, so each result it returns is overwritten by
	 * the next call; read its values before calling again.
	 */
	Structure template = new Structure();

	/**
	 * Column names as they appear in the file's field descriptors, used as keys into
	 * descriptorMap.
	 */
	private static final String FD_ID = "FD_ID";
	private static final String FD_NAME = "FD_NAME";
	private static final String ST_DMGFUN = "ST_DMGFUN";
	private static final String ST_DAMCAT = "ST_DAMCAT";
	private static final String ST_MODULE = "ST_MODULE";
	private static final String ID_CONSTRU = "ID_CONSTRU";
	private static final String ID_FOUNDTY = "ID_FOUNDTY";
	private static final String ST_YEAR = "ST_YEAR";
	private static final String ST_1F_FLAG = "ST_1F_FLAG";
	private static final String ST_1F_STG = "ST_1F_STG";
	private static final String FOUNDTNHT = "FOUNDTNHT";
	private static final String ST_STRVAL = "ST_STRVAL";
	private static final String ST_CONVAL = "ST_CONVAL";
	private static final String ST_OTHVAL = "ST_OTHVAL";
	private static final String VAL_CAR = "VAL_CAR";
	private static final String NUM_CARS = "NUM_CARS";
	private static final String NUM_STORY = "NUM_STORY";
	private static final String CARRY_CAP = "CARRY_CAP";
	private static final String POP_O65DAY = "POP_O65DAY";
	private static final String POP_O65NGT = "POP_O65NGT";
	private static final String POP_O655PM = "POP_O655PM";
	private static final String POP_U65DAY = "POP_U65DAY";
	private static final String POP_U65NGT = "POP_U65NGT";
	private static final String POP_U655PM = "POP_U655PM";
	private static final String ST_NORTH = "ST_NORTH";
	private static final String ST_EAST = "ST_EAST";
	private static final String ST_IMAGE = "ST_IMAGE";

	public Structure getData(Long id) {
		// Row indexes come only from the constructor's scan, so an ID that is not in the file, or
		// one whose row failed to index, returns null.
		Integer findIndexForID = this.indexToRowMap.get(id);
		if (findIndexForID == null)
		{
			return null;
		}
		try
		{
			// The same null return covers both a missing ID and a read failure, so callers cannot
			// tell the two apart.
			return this.readStructure(findIndexForID, template);
		}
	    catch (IOException ex)
		{
			Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
		}
		return null;
	}
	
	private Structure readStructure(int record, Structure structure) throws IOException {
		// With a null argument a new Structure is filled and returned.
		if (structure == null)
			structure = new Structure();
		
		// Seeks to the start of the record, including its deletion-flag byte, because descriptor
		// offsets count from that byte.
		this.channel.position((record * recordSize) + headerSize);
		recordBuffer.rewind();
		this.channel.read(recordBuffer);

		// array() exposes the buffer's backing array, so the descriptor offsets index it directly.
		byte[] recordBytes = recordBuffer.array();
		
		DBFFieldDescriptor dbf = descriptorMap.get(FD_ID);
		// The ID is stored as parsed, with DBF_UNDEF_LONG as the fallback and no replacement.
		long id = RMAIO.parseLong(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()), DBFDataStorage.DBF_UNDEF_LONG);
		structure.setId(id);
		
		dbf = descriptorMap.get(FD_NAME);
		// The name is decoded with the platform default charset, unlike fastParse, which maps
		// bytes one to one.
		structure.setName(new String(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()).trim());
		
		dbf = descriptorMap.get(ST_DMGFUN);
		long longValue = RMAIO.parseLong(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()), DBFDataStorage.DBF_UNDEF_LONG);
		// A failed parse gives DBF_UNDEF_LONG, and either long undefined marker is stored as
		// Long.MIN_VALUE.
		structure.setOccupancyTypeID((longValue == DBFDataStorage.DBF_UNDEF_LONG || longValue == DBFDataStorage.DBF_UNDEF_LONG2) ? Long.MIN_VALUE : longValue);
		
		dbf = descriptorMap.get(ST_DAMCAT);
		longValue = RMAIO.parseLong(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()), DBFDataStorage.DBF_UNDEF_LONG);
		structure.setDamageCategoryID((longValue == DBFDataStorage.DBF_UNDEF_LONG || longValue == DBFDataStorage.DBF_UNDEF_LONG2) ? Long.MIN_VALUE : longValue);
		
		dbf = descriptorMap.get(ST_MODULE);
		longValue = RMAIO.parseLong(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()), DBFDataStorage.DBF_UNDEF_LONG);
		structure.setStructureGroupID((longValue == DBFDataStorage.DBF_UNDEF_LONG || longValue == DBFDataStorage.DBF_UNDEF_LONG2) ? Long.MIN_VALUE : longValue);
		
		dbf = descriptorMap.get(ID_CONSTRU);
		int intValue = RMAIO.parseInt(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()), DBFDataStorage.DBF_UNDEF_INT);
		// For int columns, either undefined marker becomes 0.
		structure.setConstructionType((intValue == DBFDataStorage.DBF_UNDEF_INT || intValue == DBFDataStorage.DBF_UNDEF_INT2) ? 0 : intValue);
		
		dbf = descriptorMap.get(ID_FOUNDTY);
		intValue = RMAIO.parseInt(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()), DBFDataStorage.DBF_UNDEF_INT);
		structure.setFoundationType((intValue == DBFDataStorage.DBF_UNDEF_INT || intValue == DBFDataStorage.DBF_UNDEF_INT2) ? 0 : intValue);
		
		dbf = descriptorMap.get(ST_YEAR);
		intValue = RMAIO.parseInt(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()), DBFDataStorage.DBF_UNDEF_INT);
		structure.setYearInService((intValue == DBFDataStorage.DBF_UNDEF_INT || intValue == DBFDataStorage.DBF_UNDEF_INT2) ? 0 : intValue);
		
		dbf = descriptorMap.get(ST_1F_FLAG);
		intValue = RMAIO.parseInt(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()), DBFDataStorage.DBF_UNDEF_INT);
		structure.setElevationType((intValue == DBFDataStorage.DBF_UNDEF_INT || intValue == DBFDataStorage.DBF_UNDEF_INT2) ? 0 : intValue);
		
		dbf = descriptorMap.get(ST_1F_STG);
		double doubleValue = RMAIO.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()), DBFDataStorage.DBF_UNDEF_DOUBLE);
		// An undefined first-floor value becomes 0, while most other double fields use a negative
		// sentinel.
		structure.setFirstFloorElevation((doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE || doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2) ? 0d : doubleValue);
		
		dbf = descriptorMap.get(FOUNDTNHT);
		doubleValue = RMAIO.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()), DBFDataStorage.DBF_UNDEF_DOUBLE);
		// -1 * Float.MAX_VALUE (about -3.4e38) is widened to double and stored for undefined
		// values.
		structure.setFoundationHeight((doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE || doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2) ? -1 * Float.MAX_VALUE : doubleValue);
		
		dbf = descriptorMap.get(ST_STRVAL);
		doubleValue = RMAIO.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()), DBFDataStorage.DBF_UNDEF_DOUBLE);
		// Value slots 0 to 3 take ST_STRVAL, ST_CONVAL, ST_OTHVAL and VAL_CAR in that order.
		structure.setValue(0, (doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE || doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2) ? -1 * Float.MAX_VALUE : doubleValue);
		
		dbf = descriptorMap.get(ST_CONVAL);
		doubleValue = RMAIO.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()), DBFDataStorage.DBF_UNDEF_DOUBLE);
		structure.setValue(1, (doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE || doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2) ? -1 * Float.MAX_VALUE : doubleValue);
		
		dbf = descriptorMap.get(ST_OTHVAL);
		doubleValue = RMAIO.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()), DBFDataStorage.DBF_UNDEF_DOUBLE);
		structure.setValue(2, (doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE || doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2) ? -1 * Float.MAX_VALUE : doubleValue);
		
		dbf = descriptorMap.get(VAL_CAR);
		doubleValue = RMAIO.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()), DBFDataStorage.DBF_UNDEF_DOUBLE);
		structure.setValue(3, (doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE || doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2) ? -1 * Float.MAX_VALUE : doubleValue);
		
		dbf = descriptorMap.get(NUM_CARS);
		doubleValue = RMAIO.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()), DBFDataStorage.DBF_UNDEF_DOUBLE);
		structure.setNumberCars((doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE || doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2) ? -1 * Float.MAX_VALUE : doubleValue);
		
		dbf = descriptorMap.get(NUM_STORY);
		doubleValue = RMAIO.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()), DBFDataStorage.DBF_UNDEF_DOUBLE);
		// An undefined story count defaults to 1.0 instead of the negative sentinel.
		structure.setNumStories((doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE || doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2) ? 1.0d : doubleValue);
		
		dbf = descriptorMap.get(CARRY_CAP);
		doubleValue = RMAIO.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()), DBFDataStorage.DBF_UNDEF_DOUBLE);
		structure.setCarCarryCap((doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE || doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2) ? -1 * Float.MAX_VALUE : doubleValue);
		
		dbf = descriptorMap.get(POP_O65DAY);
		doubleValue = RMAIO.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()), DBFDataStorage.DBF_UNDEF_DOUBLE);
		structure.setPopulationOver65Day((doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE || doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2) ? -1 * Float.MAX_VALUE : doubleValue);
		
		dbf = descriptorMap.get(POP_O65NGT);
		doubleValue = RMAIO.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()), DBFDataStorage.DBF_UNDEF_DOUBLE);
		structure.setPopulationOver65Night((doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE || doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2) ? -1 * Float.MAX_VALUE : doubleValue);
		
		dbf = descriptorMap.get(POP_O655PM);
		doubleValue = RMAIO.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()), DBFDataStorage.DBF_UNDEF_DOUBLE);
		structure.setPopulationOver65Evening((doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE || doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2) ? -1 * Float.MAX_VALUE : doubleValue);
		
		dbf = descriptorMap.get(POP_U65DAY);
		doubleValue = RMAIO.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()), DBFDataStorage.DBF_UNDEF_DOUBLE);
		structure.setPopulationUnder65Day((doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE || doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2) ? -1 * Float.MAX_VALUE : doubleValue);
		
		dbf = descriptorMap.get(POP_U65NGT);
		doubleValue = RMAIO.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()), DBFDataStorage.DBF_UNDEF_DOUBLE);
		structure.setPopulationUnder65Night((doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE || doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2) ? -1 * Float.MAX_VALUE : doubleValue);
		
		dbf = descriptorMap.get(POP_U655PM);
		doubleValue = RMAIO.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()), DBFDataStorage.DBF_UNDEF_DOUBLE);
		structure.setPopulationUnder65Evening((doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE || doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2) ? -1 * Float.MAX_VALUE : doubleValue);
		
		dbf = descriptorMap.get(ST_NORTH);
		doubleValue = RMAIO.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()), DBFDataStorage.DBF_UNDEF_DOUBLE);
		structure.setNorthing((doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE || doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2) ? -1 * Float.MAX_VALUE : doubleValue);
		
		dbf = descriptorMap.get(ST_EAST);
		doubleValue = RMAIO.parseDouble(fastParse(recordBytes, dbf.getRecordOffset(), dbf.getFieldSize()), DBFDataStorage.DBF_UNDEF_DOUBLE);
		structure.setEasting((doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE || doubleValue == DBFDataStorage.DBF_UNDEF_DOUBLE2) ? -1 * Float.MAX_VALUE : doubleValue);
		
		return structure;
	}
	
	/**
	 * Scratch buffer shared by all fastParse calls; it grows to the longest field seen and never
	 * shrinks.
	 */
	char[] chars = null;

	final String fastParse(byte[] bytes, int fieldOffset, int fieldLen) {
		// The array is reallocated only when a longer field arrives, so parsing a run of fields
		// allocates at most a few times.
		if (chars == null || chars.length < fieldLen) {
			chars = new char[fieldLen];
		}

		for (int i = 0; i < fieldLen; i++) {
			// Masking with 0xff maps each byte to the char with the same unsigned value, so byte
			// -23 becomes char 233 without charset decoding.
			chars[i] = (char) (0xff & bytes[fieldOffset + i]);
		}
		// Only the first fieldLen chars are used because the array may be longer from an earlier
		// field, and trim strips the space padding.
		return new String(chars, 0, fieldLen).trim();
	}

	/**
	 * Returns the header object read in the constructor, not a copy.
	 */
	DBaseIVMemoHeader getDatabaseHeader() {
		return this.header;
	}
}
