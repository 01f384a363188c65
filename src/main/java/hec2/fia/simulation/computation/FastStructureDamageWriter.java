package hec2.fia.simulation.computation;

import codebase.Code4jni;
import codebase.Data4jni;
import codebase.Error4;
import codebase.Error4unexpected;
import codebase.Error4usage;

import hec.io.DBFDataStorage;
import hec.io.DBFMappingClass;
import hec.io.dbf.AbstractDBFHeader;
import hec.io.dbf.DBFFieldDescriptor;
import hec.io.dbf.DBaseIIIHeader;

import hec2.fia.model.structDamComp.StructDamage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
 * Writes structure damage records straight to a dBase III file, header first, one fixed-width
 * record per call, then patches the record count and builds an .mdx index on close. Call setFile,
 * openFile, writeStructureDamage as many times as needed, then closeFile, in that order.
 */
public class FastStructureDamageWriter
{
	private static final String IDSTRUCDMG	= "IDSTRUCDMG";
	private static final String NMSTRUCDMG	= "NMSTRUCDMG";
	private static final String ID_ALT		= "ID_ALT";
	private static final String ID_SIM		= "ID_SIM";
	private static final String DMG_STRUCT	= "DMG_STRUCT";
	private static final String DMG_CONT	= "DMG_CONT";
	private static final String DMG_CAR		= "DMG_CAR";
	private static final String RM_CAR_VAL	= "RM_CAR_VAL";
	private static final String DMG_OTHER	= "DMG_OTHER";
	private static final String DMG_PDO65	= "DMG_PDO65";
	private static final String DMG_PDU65	= "DMG_PDU65";
	private static final String DMG_PNO65	= "DMG_PNO65";
	private static final String DMG_PNU65	= "DMG_PNU65";
	private static final String WSE			= "WSE";
	private static final String DP_INUND	= "DP_INUND";
	private static final String DEPTHVEL	= "DEPTHVEL";
	private static final String DVTHRESH_P	= "DVTHRESH_P";
	private static final String DVTHRESH_T	= "DVTHRESH_T";
	private static final String EL_GROUND	= "EL_GROUND";
	private static final String HT_FOUND	= "HT_FOUND";
	private static final String UPSTRM_CP	= "UPSTRM_CP";
	private static final String UPSTRM_ST	= "UPSTRM_ST";
	private static final String UPSTRM_WSE	= "UPSTRM_WSE";
	private static final String DNSTRM_CP	= "DNSTRM_CP";
	private static final String DNSTRM_ST	= "DNSTRM_ST";
	private static final String DNSTRM_WSE	= "DNSTRM_WSE";
	private static final String ID_STRUCT	= "ID_STRUCT";
	private static final String NM_IMPAREA	= "NM_IMPAREA";
	private static final String TIMES_WET	= "TIMES_WET";
	private static final String ST_EAST	= "ST_EAST";
	private static final String ST_NORTH	= "ST_NORTH";


	
	File						 mDBFile;
	DBFMappingClass				mDbfMap;
	FileOutputStream		 	 mFOS;
	public File getFile()
	{
		return mDBFile;
	}
	AbstractDBFHeader mDbfHeader;
	int mRecords = 0;
	long mId = 0;
	Map<String, DBFFieldDescriptor> mFieldDescriptorMap = new HashMap<>();
	Map<String, Integer> mFieldOffestMap = new HashMap<>();

	public void openFile() throws IOException
	{
		if (mDBFile == null)
		{
			throw new IOException("Undefined DBF file.  Please call setFile(File) before calling openFile()");
		}
		mDbfMap = StructDamage.getDBFMappingClass();

		DBFFieldDescriptor[] fieldDescriptorList = mDbfMap.getFieldDescriptorList();
		int idx = 0;

		mDbfHeader = new DBaseIIIHeader();

		// Offsets start at 1 because byte 0 of every record is the deletion flag written in
		// writeStructureDamage. For example, a first field of size 10 sits at bytes 1 to 10 and
		// the next one starts at 11.
		int fieldOffset = 1;
		for (DBFFieldDescriptor desc : fieldDescriptorList)
		{
			// Field order in the header must match the order used for the offsets, since the
			// record layout is only the descriptors laid end to end.
			mDbfHeader.insertFieldDescriptor(desc, idx++);
			mFieldDescriptorMap.put(desc.getFieldName(), desc);
			mFieldOffestMap.put(desc.getFieldName(), fieldOffset);
			fieldOffset += desc.getFieldSize();
		}

		byte[] byteArray = mDbfHeader.getByteArray();
		// The stream truncates any existing file. The header goes out with whatever record count
		// it holds at this point, and closeFile patches the real count afterwards.
		mFOS = new FileOutputStream(mDBFile);
		mFOS.write(byteArray);
		// Resetting here lets the same writer be opened again for a new file. The id sequence
		// restarts at 0 for each file.
		mRecords = 0;
		mId = 0;

	}

	public void closeFile() throws IOException
	{
		// 0x1A is the dBase end-of-file marker. It must be written after the last record and
		// before the stream closes.
		mFOS.write(new byte[]{(byte) 0x1A});
		mFOS.flush();
		mFOS.close();

		ByteBuffer buffer = ByteBuffer.allocate(4); // allocate buffer with record count size.
		// set records count in dbase header
		try (FileChannel filefc = FileChannel.open(mDBFile.toPath(), StandardOpenOption.READ, StandardOpenOption.WRITE))
		{
			// The record count is a 4-byte little-endian integer at offset 4 of the header. It can
			// only be patched once the stream is closed, because until then the count is not
			// final.
			filefc.position(0x04);
			buffer.put((byte) (mRecords & 0x0000ff));               // low byte (first byte) of the record number
			buffer.put((byte) ((mRecords & 0x00ff00) >> 8));        // second byte of the record number
			buffer.put((byte) ((mRecords & 0xff0000) >> 16));       // third byte of the record number
			// The shift is done on an int, so for negative counts the sign bits carry through, but
			// only the low 8 bits survive the byte cast.
			buffer.put((byte) ((mRecords & 0xff000000) >> 24));     // high byte (fourth byte) of the record number
			buffer.rewind();
			filefc.write(buffer);
		}
		catch (IOException ex)
		{
			System.out.println("I/O Exception: " + ex);
		}
		// reindex
		String dbfPath = mDBFile.getAbsolutePath();
		// The index path is the table path with ".dbf" swapped for ".mdx", matched without regard
		// to case. If the name has no ".dbf", ".mdx" is appended to the whole path instead.
		int idx = dbfPath.toLowerCase().indexOf(".dbf");
		String mdxPath = dbfPath + ".mdx";
		if (idx >= 0)
		{
			mdxPath = dbfPath.substring(0, idx) + ".mdx";
		}
		Data4jni d4 = null;
		try
		{
			Code4jni c4 = new Code4jni();
			d4 = new Data4jni(c4);
			// Turning safety off lets createIndex overwrite an existing .mdx left behind by an
			// earlier run.
			c4.safety(false);
			c4.accessMode((byte) 1);
			d4.open(mDBFile.getAbsolutePath());
			// A failure anywhere in this block is only logged. closeFile still goes on to set the
			// header flags, so a missing or partial .mdx can leave the .dbf flagged as indexed.
			d4.createIndex(mdxPath, DBFDataStorage.createTagInfo(new StructDamage()));
			d4.reindex();
		}
		catch (Exception e)
		{
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
		}
		finally
		{
			if (d4 != null)
			{
				try
				{
					d4.close();
				}
				catch (Error4usage | Error4unexpected e)
				{
					Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
				}
			}
		}
		// set the mdx flag (byte at 0x1c) in the dbf header manually.
		buffer = ByteBuffer.allocate(1); // allocate buffer with flag size.
		// Offset 0x1c is set only after indexing, because the index library reopens and rewrites
		// the file and could otherwise overwrite this byte.
		try (FileChannel filefc = FileChannel.open(mDBFile.toPath(), StandardOpenOption.READ, StandardOpenOption.WRITE))
		{
			// set enable flag for mdx
			filefc.position(0x1c);
			buffer.put((byte) (0x01)); // mark the dbf as having an mdx index
			buffer.rewind();
			filefc.write(buffer);
		}
		catch (IOException ex)
		{
			System.out.println("I/O Exception: " + ex);

		}

		// set flag byte in the mdx file
		File mdxfile = new File(mdxPath);
		// The one-byte buffer is reused. The rewind has to come before put, or the put would
		// overflow the buffer.
		buffer.rewind();

		try (FileChannel filefc = FileChannel.open(mdxfile.toPath(), StandardOpenOption.READ, StandardOpenOption.WRITE))
		{
			// set flag at byte 24 of the mdx
			filefc.position(24);
			buffer.put((byte) (0x01));
			buffer.rewind();
			filefc.write(buffer);
		}
		catch (IOException ex)
		{
			System.out.println("I/O Exception: " + ex);

		}
	}

	/**
	 * Assigns the next sequential id to the passed object, changing its state, then appends
	 * exactly one record of the header's record size. openFile must already have been called.
	 */
	public void writeStructureDamage(StructDamage damage) throws IOException
	{

		//	Deletion flag
		//	(20h=Record detected as valid 
		//	*=Record detected as invalid(deleted))

		damage.setId(mId++);
		ByteBuffer buffer = ByteBuffer.allocate(mDbfHeader.getRecordSize()); // allocate buffer with record size
		buffer.rewind();
		// A space marks the record as live, and '*' would mark it deleted. Fields that are not
		// written keep the buffer's zero bytes.
		buffer.put((byte) ' ');    // valid record    

		// dbf field - IDSTRUCDMG - Unique Id
		writeValue(buffer, mFieldDescriptorMap.get(IDSTRUCDMG), mFieldOffestMap.get(IDSTRUCDMG), damage.getId());
			// dbf field - NMSTRUCDMG - Structure Name
		writeValue(buffer, mFieldDescriptorMap.get(NMSTRUCDMG), mFieldOffestMap.get(NMSTRUCDMG), damage.getName());
			// dbf field - ID_ALT - Alternative id
		writeValue(buffer, mFieldDescriptorMap.get(ID_ALT), mFieldOffestMap.get(ID_ALT), damage.getAlternativeId());
			// dbf field - ID_SIM - Simulation id
		writeValue(buffer, mFieldDescriptorMap.get(ID_SIM), mFieldOffestMap.get(ID_SIM), damage.getSimulationId());
			// dbf field - DMG_STRUCT - Damage to structure alone
		writeValue(buffer, mFieldDescriptorMap.get(DMG_STRUCT), mFieldOffestMap.get(DMG_STRUCT), damage.getStructDamage());
								// dbf field - DMG_CONT - Damage to structure's contents
		writeValue(buffer, mFieldDescriptorMap.get(DMG_CONT), mFieldOffestMap.get(DMG_CONT), damage.getContentDamage());			
										// dbf field - DMG_CAR - Damage to cars
		writeValue(buffer, mFieldDescriptorMap.get(DMG_CAR), mFieldOffestMap.get(DMG_CAR), damage.getCarDamage());	
												// dbf field - RM_CAR_VAL - Removed car value
		writeValue(buffer, mFieldDescriptorMap.get(RM_CAR_VAL), mFieldOffestMap.get(RM_CAR_VAL), damage.getRemovedCarValue());
														// dbf field - DMG_OTHER - Other damage
		writeValue(buffer, mFieldDescriptorMap.get(DMG_OTHER), mFieldOffestMap.get(DMG_OTHER), damage.getOtherDamage());
																// dbf field - DMG_PDO65 - Population day over 65
		writeValue(buffer, mFieldDescriptorMap.get(DMG_PDO65), mFieldOffestMap.get(DMG_PDO65), damage.getPopulationDayOver65());
																				// dbf field - DMG_PDU65 - Population day under 65
		writeValue(buffer, mFieldDescriptorMap.get(DMG_PDU65), mFieldOffestMap.get(DMG_PDU65), damage.getPopulationDayUnder65());
																				// dbf field - DMG_PNO65 - Population night over 65
		writeValue(buffer, mFieldDescriptorMap.get(DMG_PNO65), mFieldOffestMap.get(DMG_PNO65), damage.getPopulationNightOver65());
																						// dbf field - DMG_PNU65 - Population night under 65
		writeValue(buffer, mFieldDescriptorMap.get(DMG_PNU65), mFieldOffestMap.get(DMG_PNU65), damage.getPopulationNightUnder65());
																						// dbf field - WSE - Water Surface Elevation at damage location
		writeValue(buffer, mFieldDescriptorMap.get(WSE), mFieldOffestMap.get(WSE), damage.getWse());
																								// dbf field - DP_INUND - Depth of flooding at damage location
		writeValue(buffer, mFieldDescriptorMap.get(DP_INUND), mFieldOffestMap.get(DP_INUND), damage.getDepth());
																										// dbf field - DEPTHVEL - depth*velocity at damage location
		writeValue(buffer, mFieldDescriptorMap.get(DEPTHVEL), mFieldOffestMap.get(DEPTHVEL), damage.getDepthVel());
																												// dbf field - DVTHRESH_P - Depth*Velocity at which partial damage occurs
		writeValue(buffer, mFieldDescriptorMap.get(DVTHRESH_P), mFieldOffestMap.get(DVTHRESH_P), damage.getPartialDamageDVThreshold());
																																// dbf field - DVTHRESH_T - Depth*Velocity at which total damage occurs
		writeValue(buffer, mFieldDescriptorMap.get(DVTHRESH_T), mFieldOffestMap.get(DVTHRESH_T), damage.getTotalDamageDVThreshold());
																																	// dbf field - EL_GROUND - Ground Elevation
		writeValue(buffer, mFieldDescriptorMap.get(EL_GROUND), mFieldOffestMap.get(EL_GROUND), damage.getGroundElevation());
																																		// dbf field - HT_FOUND - Foundation Height
		writeValue(buffer, mFieldDescriptorMap.get(HT_FOUND), mFieldOffestMap.get(HT_FOUND), damage.getFoundationHeight());
																																			// dbf field - UPSTRM_CP - Upstream pnt closest to structure
		writeValue(buffer, mFieldDescriptorMap.get(UPSTRM_CP), mFieldOffestMap.get(UPSTRM_CP), damage.getUpstreamNodeName());
																																					// dbf field - UPSTRM_ST - Upstream pnt station closest to structure

		writeValue(buffer, mFieldDescriptorMap.get(UPSTRM_ST), mFieldOffestMap.get(UPSTRM_ST), damage.getUpstreamNodeStation());
																																							// dbf field - UPSTRM_WSE - Upstream point water surface elevation
		writeValue(buffer, mFieldDescriptorMap.get(UPSTRM_WSE), mFieldOffestMap.get(UPSTRM_WSE), damage.getUpstreamNodeWaterSurfaceEvlation());
																																									// dbf field - DNSTRM_CP - Downstream pnt closest to structure
		writeValue(buffer, mFieldDescriptorMap.get(DNSTRM_CP), mFieldOffestMap.get(DNSTRM_CP), damage.getDownstreamNodeName());
																																											// dbf field - DNSTRM_ST - Downstream pnt station closest to structure
		writeValue(buffer, mFieldDescriptorMap.get(DNSTRM_ST), mFieldOffestMap.get(DNSTRM_ST), damage.getDownstreamNodeStation());
																																												// dbf field - DNSTRM_WSE - Downstream point water surface elevation
		writeValue(buffer, mFieldDescriptorMap.get(DNSTRM_WSE), mFieldOffestMap.get(DNSTRM_WSE), damage.getDownstreamNodeWaterSurfaceEvlation());
																																													// dbf field - ID_STRUCT - Structure id
		writeValue(buffer, mFieldDescriptorMap.get(ID_STRUCT), mFieldOffestMap.get(ID_STRUCT), damage.getStructureId());
																																														// dbf field - NM_IMPAREA - Impact area name
		writeValue(buffer, mFieldDescriptorMap.get(NM_IMPAREA), mFieldOffestMap.get(NM_IMPAREA), damage.getImpactAreaName());
																																															// dbf field - TIMES_WET - Number of times the structure was inundated
		writeValue(buffer, mFieldDescriptorMap.get(TIMES_WET), mFieldOffestMap.get(TIMES_WET), damage.getNumberTimesWet());
		writeValue(buffer, mFieldDescriptorMap.get(ST_EAST), mFieldOffestMap.get(ST_EAST), damage.getEasting());
		writeValue(buffer, mFieldDescriptorMap.get(ST_NORTH), mFieldOffestMap.get(ST_NORTH), damage.getNorthing());
																																																
		mFOS.write(buffer.array());
		mRecords++;
	}

	/**
	 * Writes one field at its absolute offset in the record. The value is padded to the field
	 * width, and a longer value is cut to the field width in bytes.
	 */
	private void writeValue(ByteBuffer buffer, DBFFieldDescriptor desc, int byteOffset, Object fieldValue)
	{
		switch (desc.getFieldType())
		{
			case 'c':
			case 'C':
				// Character fields are left-justified and space-padded, and null becomes all
				// blanks. For example, a width of 8 turns "AB" into "AB      ".
				String value = String.format("%-" + desc.getFieldSize() + "s", fieldValue != null ? fieldValue.toString() : "");
				buffer.position(0); // reset buffer position first
				buffer.position(byteOffset); // go to byte location for current value
				byte[] bytes = value.getBytes();
				buffer.put(bytes, 0, Math.min(bytes.length, desc.getFieldSize()));
				break;
			case 'N':
			case 'n':
			case 'F':
			case 'f':

				// Only the four boxed numeric types are handled. Any other value, including null,
				// leaves outputValue null and throws on the format below.
				Number outputValue = null;
				if (fieldValue instanceof Float)
				{
					// Values rejected by isValidValue are replaced with the dBase undefined
					// sentinel, so they do not show up as real numbers.
					outputValue = RMAConst.isValidValue((Float) fieldValue) ? (Float) fieldValue : DBFDataStorage.DBF_UNDEF_FLOAT;
				}
				else if (fieldValue instanceof Double)
				{
					outputValue = RMAConst.isValidValue((Double) fieldValue) ? (Double) fieldValue : DBFDataStorage.DBF_UNDEF_DOUBLE;
				}
				else if (fieldValue instanceof Integer)
				{
					outputValue = RMAConst.isValidValue((Integer) fieldValue) ? (Integer) fieldValue : DBFDataStorage.DBF_UNDEF_INT;
				}
				else if (fieldValue instanceof Long)
				{
					outputValue = RMAConst.isValidValue((Long) fieldValue) ? (Long) fieldValue : DBFDataStorage.DBF_UNDEF_LONG;
				}
				// Right-justified fixed-point text. For example, a width of 10 with 2 decimals
				// turns 3.5 into "      3.50".
				value = String.format(Locale.ROOT, "%" + desc.getFieldSize() + "." + desc.getNumDecimal() + "f",
						outputValue.doubleValue());
				buffer.position(0); // reset buffer position first
				buffer.position(byteOffset); // go to byte location for current value  
				bytes = value.getBytes();
				buffer.put(bytes, 0, Math.min(bytes.length, desc.getFieldSize()));
				break;

			default:
				// Unknown types leave the field as zero bytes, and the record is still written.
				System.out.println("Don't recognize field of type " + desc.getFieldName() + " : " + desc.getFieldType());
				break;
		}
	}

	public void setFile(File file)
	{
		mDBFile = file;
	}

	/**
	 * Times writing 500000 records into a fixed path. The same StructDamage instance is reused on
	 * every pass, and writeStructureDamage overwrites the id set here.
	 */
	public static void main(String[] args) throws IOException
	{
		long t0 = System.currentTimeMillis();
		System.out.println("Start");
		FastStructureDamageWriter writer = new FastStructureDamageWriter();
		writer.setFile(new File("j:\\temp\\test.dbf"));
		writer.openFile();
		StructDamage damage = new StructDamage();
		int numRecords = 500000;
		for (int i = 0; i < numRecords; i++)
		{
			damage.setName("STRUCTURE" + Integer.toString(i));
			damage.setStructureId(i);
			damage.setId(i + 1);
			damage.setDepth(i); 
			damage.setCarDamage(i); 
			damage.setContentDamage(i); 
			damage.setStructDamage(i); 
			
			writer.writeStructureDamage(damage);
		}   
		writer.closeFile();
		long t1 = System.currentTimeMillis();
		System.out.println("classic dbf Total Time: " + ((t1 - t0) / 1000.00) + " seconds.");
	}

}
