/*
 * Writes StructureMonteCarloResults records directly into a dBase file and then builds the file's
 * .mdx index. Callers call setFile, then openFile to write a header built from the result class's
 * column mapping, then writeStructureDamage once per record, and finally closeFile. The stream,
 * header, mapping, record count and next id are shared across these calls, so openFile must come
 * first and closeFile last. closeFile patches the record count into the header, indexes the table
 * through Data4jni, and then sets the index flag bytes.
 */
package hec2.fia.model.structDamComp.output;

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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAConst;

public class FastStructureMonteCarloDataList
{ 
    File mDBFile;
    DBFMappingClass mDbfMap;
    FileOutputStream mFOS;
    AbstractDBFHeader mDbfHeader;
    public File getFile()
    {
        return mDBFile;
    }
    /**
     * Counts records written since openFile; closeFile copies it into the header's record-count
     * bytes.
     */
    int mRecords = 0;
    /**
     * Holds the next id to hand out. It restarts at 0 on each openFile, so ids in one file run 0,
     * 1, 2 and any id the caller set is overwritten.
     */
    long mId = 0;
    
    /**
     * Creates or truncates the file and writes only the header. Descriptors go in at positions 0,
     * 1, 2 in the order the mapping lists them, and writeStructureDamage relies on that same
     * order.
     */
    public void openFile() throws IOException
    {
        if(mDBFile == null)
        {
            throw new IOException("Undefined DBF file.  Please call setFile(File) before calling openFile()");
        }
        mDbfMap = DBFMappingClass.createMappingClass(StructureMonteCarloResults.class);
        DBFFieldDescriptor[] fieldDescriptorList = mDbfMap.getFieldDescriptorList();
        int idx = 0;
        mDbfHeader = new DBaseIIIHeader();
        for(DBFFieldDescriptor desc:fieldDescriptorList)
        {
             mDbfHeader.insertFieldDescriptor(desc, idx++);
        }
        byte[] byteArray = mDbfHeader.getByteArray();
        mFOS = new FileOutputStream(mDBFile);
        mFOS.write(byteArray);
        // Both counters are reset so that a reused instance starts a new file at id 0 with a zero
        // count.
        mRecords = 0;
        mId = 0;

    }
    /**
     * Finishes the file in a fixed order: end marker and close, record count, index build, then
     * flag bytes. Only the first write, flush and close can throw; later I/O failures are printed
     * or logged and the method still returns normally.
     */
    public void closeFile() throws IOException
    {
        // 0x1A is the dBase end-of-file marker, written after the last record.
        mFOS.write(new byte[]{0x1a});
        mFOS.flush();
        mFOS.close();
        //write the record count into the dbf header
        ByteBuffer buffer = ByteBuffer.allocate(4);
        
        // The count is patched before the file is reopened for indexing, so the header's count
        // matches the records written.
        try(FileChannel filefc = FileChannel.open(mDBFile.toPath(), StandardOpenOption.READ,StandardOpenOption.WRITE))
        {
            filefc.position(4);
            // The dBase record count at offset 4 is a little-endian 32-bit value. For 300 records
            // (0x012C) the bytes are 0x2C, 0x01, 0x00, 0x00.
            buffer.put((byte)(mRecords&0xFF));
            buffer.put((byte)((mRecords&0xFF00) >> 8));
            buffer.put((byte)((mRecords&0xFF0000) >> 16));
            buffer.put((byte)((mRecords&0xFF000000) >> 24));
            buffer.rewind();
            filefc.write(buffer);
        }
        catch(IOException x)
        {
            System.out.println("I/O Exception: " + x);
        }
        //index dbf
        String dbfPath = mDBFile.getAbsolutePath();
        // The extension is matched case-insensitively on its first occurrence, so
        // C:/out/Results.DBF gives C:/out/Results.mdx. A path with no .dbf gets .mdx appended to
        // the whole path.
        int idx = dbfPath.toLowerCase().indexOf(".dbf");
        String mdxPath = dbfPath + ".mdx";
        if ( idx >= 0 )
        {
            mdxPath = dbfPath.substring( 0, idx ) + ".mdx";
        }

        Data4jni d4 = null;
        try 
        {
            Code4jni c4 = new Code4jni();
            d4 = new Data4jni(c4);
            c4.safety(false);
            c4.accessMode((byte)1);
            d4.open(mDBFile.getAbsolutePath());

            // Tag definitions come from the Index annotations on StructureMonteCarloResults, so
            // the index carries the tags that StructureMonteCarloDataList searches.
            d4.createIndex(mdxPath, DBFDataStorage.createTagInfo(new StructureMonteCarloResults()));
            d4.reindex();
        }
        catch (Exception e) 
        {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
        }
        finally
        {
            // d4 is closed even when opening or indexing failed, as long as its construction
            // succeeded.
            if ( d4 != null)
            {
                try
                {
                    d4.close();
                }
                catch (Error4usage | Error4unexpected e)
                { 
                    Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, ((Error4)e).getMessage(), e);
                }
            }
        }

        
        //set flag byte in the dbf header
        buffer = ByteBuffer.allocate(1);
        try(FileChannel filefc = FileChannel.open(mDBFile.toPath(), StandardOpenOption.READ,StandardOpenOption.WRITE))
        {
            // Byte 28 of a dBase header is the flag that marks the table as having a production
            // .mdx index.
            filefc.position(28);
            buffer.put((byte)1);
            buffer.rewind();
            filefc.write(buffer);
        }
        catch(IOException x)
        {
            System.out.println("I/O Exception: " + x);
        }
        // Writing left the one-byte buffer's position at its limit; without this rewind the put
        // below would overflow.
        buffer.rewind();
        //set flag byte in the mdx header
        try(FileChannel filefc = FileChannel.open(new File(mdxPath).toPath(), StandardOpenOption.READ,StandardOpenOption.WRITE))
        {
            filefc.position(24);
            buffer.put((byte)1);
            buffer.rewind();
            filefc.write(buffer);
        }
        catch(IOException x)
        {
            System.out.println("I/O Exception: " + x);
        }
    }
    /**
     * Overwrites the record's id with the next sequence number, then builds one fixed-size record:
     * a space in the deletion-flag byte, followed by each field padded or cut to its column width.
     */
    public void writeStructureDamage(StructureMonteCarloResults damage) throws IOException
    {
        damage.setId(mId++);
        ByteBuffer buffer = ByteBuffer.allocate(mDbfHeader.getRecordSize());
        buffer.rewind();
        buffer.put((byte)' ');//non-deleted record
        DBFFieldDescriptor[] fieldDescriptorList = mDbfMap.getFieldDescriptorList();
        // The twelve calls below must follow the descriptor list's order and match the declaration
        // order of the Column fields in StructureMonteCarloResults. Adding or moving a column
        // means changing both.
        int z = 0;
        writeValue(buffer, fieldDescriptorList[z++], damage.getId());
        writeValue(buffer, fieldDescriptorList[z++], damage.getStructureId());
        writeValue(buffer, fieldDescriptorList[z++], damage.getStructureName());
        writeValue(buffer, fieldDescriptorList[z++], damage.getNumTimesWet());
        writeValue(buffer, fieldDescriptorList[z++], damage.getStructureDamage());
        writeValue(buffer, fieldDescriptorList[z++], damage.getContentDamage());
        writeValue(buffer, fieldDescriptorList[z++], damage.getCarDamage());
        writeValue(buffer, fieldDescriptorList[z++], damage.getOtherDamage());
        writeValue(buffer, fieldDescriptorList[z++], damage.getTotalWSE());
        writeValue(buffer, fieldDescriptorList[z++], damage.getNumYears());
        writeValue(buffer, fieldDescriptorList[z++], damage.getTotalLolDay());
        writeValue(buffer, fieldDescriptorList[z++], damage.getTotalLolNight());
        // The record goes to disk at once, but the header only learns the count at closeFile.
        mFOS.write(buffer.array());
        mRecords++;
    }
    private void writeValue(ByteBuffer buffer, DBFFieldDescriptor desc, Object ovalue)
    {
        switch(desc.getFieldType())
        {
            case 'c':
            case 'C':
            {
                // The value is left-justified and space-padded, so with size 64 "ABC" becomes ABC
                // plus 61 spaces. Longer text is cut at 64 bytes, and null writes blanks.
                String value = String.format("%-"+desc.getFieldSize()+"s",ovalue != null ? ovalue.toString() : "");
                byte[] valueBytes = value.getBytes();
                buffer.put(valueBytes, 0, Math.min(valueBytes.length, desc.getFieldSize()));
            }
            break;
            case 'n':
            case 'N':
            case 'f':
            case 'F':
            {
                java.lang.Number outputValue = null;
                if(ovalue instanceof Float)
                {
                    // A value RMAConst rejects is replaced by the DBFDataStorage undefined marker
                    // for its type before formatting.
                    outputValue = RMAConst.isValidValue(((Float) ovalue)) ? ((Float) ovalue) : DBFDataStorage.DBF_UNDEF_FLOAT;
                }
                else if(ovalue instanceof Double)
                {
                    outputValue = RMAConst.isValidValue(((Double) ovalue)) ? ((Double) ovalue) : DBFDataStorage.DBF_UNDEF_DOUBLE;
                }
                else if (ovalue instanceof Integer)
                {
                    outputValue = RMAConst.isValidValue(((Integer) ovalue)) ? ((Integer) ovalue) : DBFDataStorage.DBF_UNDEF_INT;
                }
                else if(ovalue instanceof Long)
                {
                    outputValue = RMAConst.isValidValue(((Long) ovalue)) ? ((Long) ovalue) : DBFDataStorage.DBF_UNDEF_LONG;
                }
                // The number is right-justified with a fixed count of decimals, and Locale.ROOT
                // keeps a point as the separator in every default locale. With size 15 and 2
                // decimals, 1234.5 becomes 1234.50 behind eight spaces, and an int 7 becomes 7.00.
                String value = String.format(Locale.ROOT, "%"+desc.getFieldSize()+"."+desc.getNumDecimal()+"f", outputValue.doubleValue());
                byte[] valueBytes = value.getBytes();
                buffer.put(valueBytes, 0, Math.min(valueBytes.length, desc.getFieldSize()));
            }
            break;
            default:
            {
                // Any other field type is reported on standard output and writes nothing.
                System.out.println("Don't recognize field of type " + desc.getFieldName() + " : " + desc.getFieldType());
            }
        }
        
    }

    public void setFile(File file)
    {
        mDBFile = file;
    }
}
