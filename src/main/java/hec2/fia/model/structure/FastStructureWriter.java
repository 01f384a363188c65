/*
 * Writes Structure objects as fixed-width records into a dBASE-style table file, then finishes it
 * with a record count and a companion .mdx index. Either openFile (new file: builds and writes a
 * header from Structure's DBF mapping) or openFileForAppend (existing file: reads its header and
 * seeks past the last record) must run before writeStructure. Each writeStructure call fills one
 * reused record buffer by field offset and appends it. closeFile, also reached through close,
 * writes the end marker, patches the record count into the header, builds or reindexes the index
 * through Data4jni, and finally sets one header byte in each file.
 */
package hec2.fia.model.structure;

import codebase.Code4jni;
import codebase.Data4jni;
import codebase.Error4file;
import codebase.Error4locked;
import codebase.Error4message;
import codebase.Error4unexpected;
import codebase.Error4unique;
import codebase.Error4usage;

import hec.io.DBFDataStorage;
import hec.io.DBFMappingClass;
import hec.io.EndianInputStream;
import hec.io.dbf.AbstractDBFHeader;
import hec.io.dbf.DBFFieldDescriptor;
import hec.io.dbf.DBaseIIIHeader;
import hec.io.dbf.DBaseIVMemoHeader;

import hec2.fia.model.Structure;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAConst;

/**
 * Implements Closeable so try-with-resources runs closeFile, which is where the record count and
 * index are finalized.
 */
public class FastStructureWriter implements Closeable {

	/**
	 * These names must match field names in Structure's DBF mapping; a name missing from it makes
	 * writeValue log a warning and leave that field's bytes unchanged.
	 */
	private static final String FD_ID = "FD_ID";
	private static final String FD_NAME = "FD_NAME";
	private static final String FD_DESC = "FD_DESC";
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
	
	/**
	 * Set through the constructor or setFile; both open methods throw IOException while it is
	 * null.
	 */
	File mDBFile;
	
	public File getFile() {
		return mDBFile;
	}
	/**
	 * Null until an open method runs, so writeStructure and closeFile need a prior open.
	 */
	RandomAccessFile randomAccessFile = null;
	AbstractDBFHeader mDbfHeader;
	/**
	 * Count of records in the file, written into the header by closeFile.
	 */
	int mRecords = 0;
	/**
	 * Next id handed to writeStructure, which stores it on the Structure and increments it.
	 */
	long mId = 0;
	/**
	 * Both maps are keyed by field name; offsets start at 1 because byte 0 of each record holds
	 * the deletion flag, so fields of sizes 10 and 5 start at 1 and 11.
	 */
	Map<String,DBFFieldDescriptor> mFieldDescriptorMap = new HashMap<String,DBFFieldDescriptor>();
	Map<String,Integer> mFieldOffestMap = new HashMap<String,Integer>();
	

	public FastStructureWriter() {
		
	}
	
	public FastStructureWriter(File file) {
		this.mDBFile = file;
	}
	
	
	/**
	 * The field layout comes from Structure's mapping, not from the file, so the existing file
	 * must have been written with the same layout.
	 */
	public void openFileForAppend() throws IOException {
		if(mDBFile == null) {
			throw new IOException("Undefined DBF file.  Please call setFile(File) before calling openFile()");
		}
		
		if(!mDBFile.exists()) {
			throw new IOException("DBF File does not exist: "+mDBFile.getAbsolutePath());
		}
		
		DBFMappingClass dbfMap = Structure.getDBFMappingClass();
		DBFFieldDescriptor[] fieldDescriptorList = dbfMap.getFieldDescriptorList();
		mDbfHeader = new DBaseIVMemoHeader();
		
		int fieldOffset = 1;
		for(DBFFieldDescriptor desc:fieldDescriptorList) {
			mFieldDescriptorMap.put(desc.getFieldName(), desc);
			mFieldOffestMap.put(desc.getFieldName(), fieldOffset);
			fieldOffset += desc.getFieldSize();
		}
		// A header read failure is only logged, so the record size and count then come from an
		// unread header.
		try (EndianInputStream stream = new EndianInputStream(new FileInputStream(mDBFile.getAbsoluteFile()))) {
			mDbfHeader.readHeader(stream);
		} catch (IOException ex) {
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
		}
		
		randomAccessFile = new RandomAccessFile(mDBFile, "rw");
		// One record-sized buffer is reused for every writeStructure call.
		mStructureByteBuffer = ByteBuffer.allocate(mDbfHeader.getRecordSize());
		mRecords = mDbfHeader.getNumRecords();
		// position after the last existing record
		randomAccessFile.seek((mRecords*mDbfHeader.getRecordSize() + mDbfHeader.getHeaderSize()));
		// Ids continue from the existing count, e.g. 3 records makes the next id 4.
		mId = mRecords+1;
	}
	
	/**
	 * Creates missing parent directories, then writes a header built from the mapping's
	 * descriptors in mapping order.
	 */
	public void openFile() throws IOException {
		if(mDBFile == null) {
			throw new IOException("Undefined DBF file.  Please call setFile(File) before calling openFile()");
		}
		
		File parentDir = mDBFile.getParentFile();
		if(parentDir != null && !parentDir.exists()) {
			parentDir.mkdirs();
		}

		DBFMappingClass dbfMap = Structure.getDBFMappingClass();
		DBFFieldDescriptor[] fieldDescriptorList = dbfMap.getFieldDescriptorList();
		int idx = 0;
		mDbfHeader = new DBaseIIIHeader();
		
		int fieldOffset = 1;
		for(DBFFieldDescriptor desc:fieldDescriptorList) {
			mDbfHeader.insertFieldDescriptor(desc, idx++);
			mFieldDescriptorMap.put(desc.getFieldName(), desc);
			mFieldOffestMap.put(desc.getFieldName(), fieldOffset);
			fieldOffset += desc.getFieldSize();
		}
		byte[] byteArray = mDbfHeader.getByteArray();
		
		randomAccessFile = new RandomAccessFile(mDBFile, "rw");
		// After the header is written, the file pointer sits exactly where the first record
		// belongs.
		randomAccessFile.write(byteArray);
		mRecords = 0;
		mId = 0;
		mStructureByteBuffer = ByteBuffer.allocate(mDbfHeader.getRecordSize());
	}
	
	public void closeFile() throws IOException {
		// end-of-file marker
		randomAccessFile.write(new byte[] {26});
		// Closing releases this handle before the channel and the index library open the file on
		// their own.
		randomAccessFile.close();
		ByteBuffer buffer = ByteBuffer.allocate(4);
		// write the record count into the header (little endian)
		try (FileChannel filefc = FileChannel.open(mDBFile.toPath(),StandardOpenOption.READ, StandardOpenOption.WRITE)) {
			// The count occupies four little-endian bytes at offset 4; e.g. 300 records (0x12C)
			// are written as 0x2C, 0x01, 0x00, 0x00.
			filefc.position(4);
			buffer.put((byte)(mRecords & 0xFF));
			buffer.put((byte)((mRecords & 0xFF00) >> 8));
			buffer.put((byte)((mRecords & 0xFF0000) >> 16));
			buffer.put((byte)((mRecords & 0xFF000000) >> 24));
			buffer.rewind();
			filefc.write(buffer);
		} catch (IOException x) {
			// Failures here are printed, not thrown, so the caller still sees closeFile complete.
			System.out.println("I/O Exception: " + x);
		}
		
		// The index path replaces everything from the first ".dbf" (any case) onward with ".mdx",
		// e.g. "/d/Str.DBF" becomes "/d/Str.mdx"; with no such extension ".mdx" is appended to the
		// whole path.
		String dbfPath = this.mDBFile.getAbsolutePath();
		int idx = dbfPath.toLowerCase().indexOf(".dbf");
		String mdxPath = dbfPath+".mdx";
		if(idx >= 0) {
			mdxPath = dbfPath.substring(0,idx)+".mdx";
		}
		File mdxFile = new File(mdxPath);
		Data4jni d4 = null;
		try {
			Code4jni c4 = new Code4jni();
			d4 = new Data4jni(c4);
			c4.safety(false);
			c4.accessMode((byte) 0);
			d4.open(this.mDBFile.getAbsolutePath());
			// The index is built from a fresh Structure's tag info only when missing; reindex then
			// runs either way so the index covers every row, including appended ones.
			if (!mdxFile.exists()) {
				d4.createIndex(mdxPath, DBFDataStorage.createTagInfo(new Structure()));
			}
			d4.reindex();
		} catch (IOException | Error4usage | Error4unexpected |Error4file | Error4message | Error4unique | Error4locked ex) {
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
		} finally {
			// Closing in finally releases the table before the channel writes below reopen it.
			if(d4 != null) {
				try {
					d4.close();
				} catch(Error4usage | Error4unexpected ex) {
					Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
				}
			}
		}
		/*
		 * Next, open a channel to the dbf file and
		 * set the header byte at offset 28.
		 */
		buffer = ByteBuffer.allocate(1);
	    try (FileChannel filefc2 = FileChannel.open(mDBFile.toPath(),
	        StandardOpenOption.READ,
	        StandardOpenOption.WRITE)) {

	        filefc2.position(28);
	        buffer.put((byte)0x01); // mark this as production
	        buffer.rewind();
	        filefc2.write(buffer);
	    } catch (IOException x) {
	        System.out.println("I/O Exception: " + x);
	    }
	    
	    // set the byte at offset 24 of the index file
	    buffer.rewind();
	    // The rewind above is needed because the earlier write left the one-byte buffer full, so a
	    // further put would overflow; if no index file exists, opening fails and is only printed.
	    try (FileChannel filefc3 = FileChannel.open(new File(mdxPath).toPath(),
	        StandardOpenOption.READ,
	        StandardOpenOption.WRITE)) {

	        filefc3.position(24);
	        buffer.put((byte)0x01);
	        buffer.rewind();
	        filefc3.write(buffer);
	    } catch (IOException x) {
	        System.out.println("I/O Exception: " + x);
	    }
	}
	
	/**
	 * Its contents are never cleared between records, so a field that writeValue skips keeps the
	 * previous record's bytes.
	 */
	ByteBuffer mStructureByteBuffer = null;
	/**
	 * Also changes the caller's Structure by assigning it the next sequential id.
	 */
	public void writeStructure(Structure damage) throws IOException {
		damage.setId(mId++);
		// Rewinding returns to byte 0 for the deletion flag; every field write below sets its own
		// position.
		mStructureByteBuffer.rewind();
		// record deletion flag: not deleted
		mStructureByteBuffer.put((byte)0x20);
		//Fd_ID (long)
		writeValue(mStructureByteBuffer, mFieldDescriptorMap.get(FD_ID),mFieldOffestMap.get(FD_ID),damage.getId());
		
		//Fd_NAME (String)
		writeValue(mStructureByteBuffer, mFieldDescriptorMap.get(FD_NAME),mFieldOffestMap.get(FD_NAME),damage.getName());
		
		//Fd_DESC (String)
		writeValue(mStructureByteBuffer, mFieldDescriptorMap.get(FD_DESC),mFieldOffestMap.get(FD_DESC),damage.getDescription());
		
		// Values are passed boxed, and their runtime type selects how numeric fields are
		// formatted.
		writeValue(mStructureByteBuffer, mFieldDescriptorMap.get(ST_DMGFUN),mFieldOffestMap.get(ST_DMGFUN),damage.getOccupancyTypeID());
		writeValue(mStructureByteBuffer, mFieldDescriptorMap.get(ST_DAMCAT),mFieldOffestMap.get(ST_DAMCAT),damage.getDamageCategoryID());
	
		writeValue(mStructureByteBuffer, mFieldDescriptorMap.get(ST_MODULE),mFieldOffestMap.get(ST_MODULE),damage.getStructureGroupID());
		writeValue(mStructureByteBuffer, mFieldDescriptorMap.get(ID_CONSTRU),mFieldOffestMap.get(ID_CONSTRU),damage.getConstructionType());
		writeValue(mStructureByteBuffer, mFieldDescriptorMap.get(ID_FOUNDTY),mFieldOffestMap.get(ID_FOUNDTY),damage.getFoundationType());
		writeValue(mStructureByteBuffer, mFieldDescriptorMap.get(ST_YEAR),mFieldOffestMap.get(ST_YEAR),damage.getYearInService());
		writeValue(mStructureByteBuffer, mFieldDescriptorMap.get(ST_1F_FLAG),mFieldOffestMap.get(ST_1F_FLAG),damage.getElevationType());
		writeValue(mStructureByteBuffer, mFieldDescriptorMap.get(ST_1F_STG),mFieldOffestMap.get(ST_1F_STG),damage.getFirstFloorElevation());
		writeValue(mStructureByteBuffer, mFieldDescriptorMap.get(FOUNDTNHT),mFieldOffestMap.get(FOUNDTNHT),damage.getFoundationHeight());
		// Value indices 0 to 3 feed the structure, content, other and car value fields, in that
		// order.
		writeValue(mStructureByteBuffer, mFieldDescriptorMap.get(ST_STRVAL),mFieldOffestMap.get(ST_STRVAL),damage.getValue(0));
		writeValue(mStructureByteBuffer, mFieldDescriptorMap.get(ST_CONVAL),mFieldOffestMap.get(ST_CONVAL),damage.getValue(1));
		writeValue(mStructureByteBuffer, mFieldDescriptorMap.get(ST_OTHVAL),mFieldOffestMap.get(ST_OTHVAL),damage.getValue(2));
		writeValue(mStructureByteBuffer, mFieldDescriptorMap.get(VAL_CAR),mFieldOffestMap.get(VAL_CAR),damage.getValue(3));
		writeValue(mStructureByteBuffer, mFieldDescriptorMap.get(NUM_CARS),mFieldOffestMap.get(NUM_CARS),damage.getNumberCars());
		writeValue(mStructureByteBuffer, mFieldDescriptorMap.get(NUM_STORY),mFieldOffestMap.get(NUM_STORY),damage.getNumStories());
		writeValue(mStructureByteBuffer, mFieldDescriptorMap.get(CARRY_CAP),mFieldOffestMap.get(CARRY_CAP),damage.getCarCarryCap());
		writeValue(mStructureByteBuffer, mFieldDescriptorMap.get(POP_O65DAY),mFieldOffestMap.get(POP_O65DAY),damage.getPopulationOver65Day());
		writeValue(mStructureByteBuffer, mFieldDescriptorMap.get(POP_O65NGT),mFieldOffestMap.get(POP_O65NGT),damage.getPopulationOver65Night());
		writeValue(mStructureByteBuffer, mFieldDescriptorMap.get(POP_O655PM),mFieldOffestMap.get(POP_O655PM),damage.getPopulationOver65Evening());
		writeValue(mStructureByteBuffer, mFieldDescriptorMap.get(POP_U65DAY),mFieldOffestMap.get(POP_U65DAY),damage.getPopulationUnder65Day());
		writeValue(mStructureByteBuffer, mFieldDescriptorMap.get(POP_U65NGT),mFieldOffestMap.get(POP_U65NGT),damage.getPopulationUnder65Night());
		writeValue(mStructureByteBuffer, mFieldDescriptorMap.get(POP_U655PM),mFieldOffestMap.get(POP_U655PM),damage.getPopulationUnder65Evening());
		writeValue(mStructureByteBuffer, mFieldDescriptorMap.get(ST_NORTH),mFieldOffestMap.get(ST_NORTH),damage.getNorthing());
		writeValue(mStructureByteBuffer, mFieldDescriptorMap.get(ST_EAST),mFieldOffestMap.get(ST_EAST),damage.getEasting());
		// Writes the whole backing array, exactly one record, at the current file pointer, then
		// counts it.
		randomAccessFile.write(mStructureByteBuffer.array());
		mRecords++;
	}
	
	/**
	 * Formats a value according to its field descriptor and puts it into the record buffer.
	 * @param buffer the record buffer
	 * @param desc the field descriptor
	 * @param byteOffset the field's offset within the record
	 * @param ovalue the value to write
	 */
	private void writeValue(ByteBuffer buffer, DBFFieldDescriptor desc, Integer byteOffset, Object ovalue ) {
		// A null descriptor or offset means the name is not in the mapping; the field is then left
		// untouched.
		if(desc != null && byteOffset != null) {
			switch(desc.getFieldType()) {
			case 'c' :
			case 'C' :
				// Left-justifies and pads with spaces to the field width, e.g. "abc" in an 8-byte
				// field becomes "abc" followed by five spaces; null becomes all spaces.
				String value = String.format("%-"+desc.getFieldSize()+"s", ovalue != null ? ovalue.toString() : "");
				buffer.position(0);
				buffer.position(byteOffset);
				byte[] textBytes = value.getBytes();
				// Copying at most the field size in bytes cuts off longer text so it cannot spill
				// into the next field.
				buffer.put(textBytes, 0, Math.min(textBytes.length, desc.getFieldSize()));
				break;
			case 'f' :
			case 'F' :
			case 'n' :
			case 'N' : 
				// Only Float, Double, Integer and Long values are converted here, so numeric
				// fields expect one of these types.
				Number outputValue = null;
				if(ovalue instanceof Float) { 
					// Values that RMAConst reports invalid are stored as the DBF undefined
					// constant of the same type.
					outputValue = RMAConst.isValidValue((float)ovalue) ? (float)ovalue : DBFDataStorage.DBF_UNDEF_FLOAT;
				}
				else if(ovalue instanceof Double) { 
					outputValue = RMAConst.isValidValue((double)ovalue) ? (double)ovalue : DBFDataStorage.DBF_UNDEF_DOUBLE;
				}
				else if(ovalue instanceof Integer) { 
					outputValue = RMAConst.isValidValue((int)ovalue) ? (int)ovalue : DBFDataStorage.DBF_UNDEF_INT;
				}
				else if(ovalue instanceof Long) { 
					outputValue = RMAConst.isValidValue((long)ovalue) ? (long)ovalue : DBFDataStorage.DBF_UNDEF_LONG;
				}
				// Locale.ROOT keeps '.' as the decimal separator under any default locale; the
				// value is right-justified, e.g. width 10 and 2 decimals turn 3.5 into six spaces
				// followed by "3.50", and integers print with the field's decimal count.
				value = String.format(Locale.ROOT, "%"+desc.getFieldSize()+"."+desc.getNumDecimal()+"f", outputValue.doubleValue());
				buffer.position(0);
				buffer.position(byteOffset);
				buffer.put(value.getBytes());
				break;
			default :
				// An unsupported field type is only reported, and its bytes keep their previous
				// contents.
				System.out.println("Don't recognize field of type "+desc.getFieldName()+" : " + desc.getFieldType());
				break;
			}
		} else {
			Logger.getLogger(FastStructureWriter.class.getName()).log(Level.WARNING, "Undefined Field Descriptor in FastStructureWriter.writeValue()");
		}
	}
	
	public void setFile(File mOutputFile) {
		mDBFile = mOutputFile;
	}

	@Override
	public void close() throws IOException {
		closeFile();
		
	}

}
