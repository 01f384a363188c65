/*
 * Reads a dBase structure table and turns it into a single StructureCoordinateData holding
 * positions, names, value ranges and packed draw attributes. It also lets callers swap in a
 * different field mapping for a while. Loading runs getDataObjectIdList → getObjectList →
 * getStructureCoordinateData → getStructureCoordData. That last method closes the inherited dBase
 * handle, parses the .dbf bytes directly through a FileChannel in fixed-size blocks, then reopens
 * the handle and remaps base fields in a finally block. createView and closeView work as a pair
 * around OLD_SERIALIZED_OBJECT, and deleteAllStructures removes the table's sibling files and
 * reinitializes.
 */
package hec2.fia.io;

import codebase.Data4jni;
import codebase.Error4file;
import codebase.Error4message;
import codebase.Error4unexpected;
import codebase.Error4usage;

import hec.gfx2d.Symbol;
import hec.io.DBFDataStorage;
import hec.io.DBFMapObject;
import hec.io.DBFSerializable;
import hec.io.EndianInputStream;
import hec.io.dbf.DBFFieldDescriptor;
import hec.io.dbf.DBaseIVMemoHeader;
import hec.model.DataStruct;

import hec2.fia.model.InventoryDrawProperties;
import hec2.fia.model.StructureCoordinateData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Relies on state inherited from DBFDataStorage (_dbfFile, _dbfMap, _id, _database,
 * _serializedObj, _jName2FieldMap, _hasBeenInit) and adds only the block size and the saved
 * serialized object used between createView and closeView.
 */
public class StructureDataStorage extends DBFDataStorage{

    /**
     * Number of records stored per chunk of id, position, attribute and value arrays in
     * getStructureCoordData. The post-loop block arithmetic there also divides by it, so it must
     * stay positive and unchanged during a load.
     */
    protected int BLOCK_SIZE = 1000;

    /**
     * Holds the serialized object that was active before createView installed a view, so that
     * closeView can put it and its mapping back. It stays null until createView runs.
     */
    DBFSerializable OLD_SERIALIZED_OBJECT;

    /**
     * Passes all three arguments straight to DBFDataStorage; this class adds no setup of its own.
     */
    public StructureDataStorage(String file, String clsType, String unused) {
        super(file,clsType,unused);
    }


    /**
     * Returns null without loading anything when objClass cannot be loaded by name. Otherwise it
     * delegates to getObjectList, which ignores the class name and always builds the structure
     * coordinate data.
     */
    public Object[] getDataObjectIdList(String objClass){
        try {
            Class.forName(objClass);
        }catch (ClassNotFoundException cfe){
            System.out.println("StructureDataStorage.getDataObjectIdList: can't find class "+objClass+" "+cfe);
            return null;
        }
        // Elapsed milliseconds are divided as longs, so the printed time is in whole seconds, for
        // example 2500 ms prints 2.
        long time1 = System.currentTimeMillis();
        DataStruct[] result = getObjectList(objClass);
        System.err.println("TIME TO LOAD STRUCTURES = "+((System.currentTimeMillis()-time1)/1000));
        return result;
    }
    
    public StructureCoordinateData getStructureCoordinateData(){
          int symbolID = 0;
        int lineColorID = 0;
        int fillColorID = 0;
        int sizeID = 0;
        int maxSize = 5;
        int minSize = 0;
     
        System.out.println("Starting Struture LOAD");
        StructureCoordinateData scd  =  getStructureCoordData( symbolID , fillColorID , lineColorID , sizeID , maxSize , minSize);
        return scd;
    }

    /**
     * Wraps the loaded data as a one-element array. If the load failed and returned null, it
     * returns an empty array instead, so callers never receive null from here.
     */
    @Override
     public DataStruct[] getObjectList(String objClass) {
        // Return specialized DataStructs for Structure Coords, size, color, etc.
        DataStruct[] objs = null;
        
        StructureCoordinateData scd = this.getStructureCoordinateData();
        
        if(scd != null){
            objs = new DataStruct[1];
            objs[0] = (DataStruct) scd;
            return objs;
        }
        
        return new DataStruct[0];
     }
     
    /**
     * Builds one name per entry of the current _dbfMap, in map order, taken from each entry's
     * dBase field descriptor. The result therefore changes when createView swaps the map.
     */
    protected String[] getFieldNames(){

        String[] fieldNames = new String[_dbfMap.numObjects()];
        for (int i= 0;i<_dbfMap.numObjects();i++){
            DBFMapObject mapObj =  _dbfMap.getMapObject(i);
            fieldNames[i] = mapObj.cbFieldDescriptor.fieldName;
        }
        return fieldNames;
    }
    
    /**
     * Closes the handle, deletes the .dbf file and its .mdx and .dbt siblings if present, then
     * reinitializes. Close errors are only logged and deletion still proceeds.
     */
    public boolean deleteAllStructures(){
        
        try{
            try{
                // The handle is closed first so that no open handle remains on the files while
                // they are removed.
                _dbfFile.close();
            }catch(Error4unexpected e4unex){
                System.err.println("Unexcpected Error encountered when closing the database");
                     Logger.getLogger(StructureDataStorage.class.getName()).log(Level.INFO, e4unex.getMessage(), e4unex);
            
            }catch(Error4usage e4usage){
                System.err.println("Usage error occurred when closing the database file");
                Logger.getLogger(StructureDataStorage.class.getName()).log(Level.INFO, e4usage.getMessage(), e4usage);
            }
            
            String filePath = _id.getPath();
            File f = new File(filePath);
            if(f.exists())
                f.delete();
            
            // Sibling names are built by cutting the path at the extension, for example
            // "data/s.dbf" → "data/s.mdx" → "data/s.dbt". A path without ".dbf" gives index -1,
            // and substring then throws, which the outer catch logs before init runs.
            int idx = filePath.indexOf(".dbf");
            filePath = filePath.substring(0,idx);
            filePath = filePath+".mdx";
            f = new File(filePath);
            if(f.exists())
                f.delete();
            
            idx = filePath.indexOf(".mdx");
            filePath = filePath.substring(0,idx);
            filePath = filePath+".dbt";
            f = new File(filePath);
            if(f.exists())
                f.delete();

            // Clearing the flag before init() makes the inherited initialization treat the storage
            // as new and run again against the same path.
            _hasBeenInit = false;
            init();
        }catch(Exception e){
            System.out.println("Exception occurred in "+this.getClass().getName()+".deleteAllStrctures()");
            Logger.getLogger(StructureDataStorage.class.getName()).log(Level.INFO, e.getMessage(), e);
        }
        
         // Returns true even when an exception was caught above; failures show up only in the log
         // and on the console.
         return true;
    }
    
    
    /**
     * Instantiates the given class through its no-argument constructor and hands the instance to
     * the DBFSerializable overload. Instantiation failures are rethrown as IOException. A class
     * that is not a DBFSerializable fails the cast with an unchecked ClassCastException.
     */
    public  void createView(Class structureView)throws IOException{
        //call an overloaded method
        try {
            // Class.newInstance needs an accessible no-argument constructor; otherwise it throws
            // one of the two caught exceptions.
            DBFSerializable serializedObject = (DBFSerializable) structureView.newInstance();
            createView(serializedObject);
            
        } catch (InstantiationException | IllegalAccessException ex) {
             Logger.getLogger(StructureDataStorage.class.getName()).log(Level.SEVERE, null, ex);
            throw new IOException(ex);
        }
        
    }
    
    
    /**
     * Reopens the same table under the view's mapping. The previously active serialized object is
     * kept in OLD_SERIALIZED_OBJECT so closeView can restore it. A second createView before
     * closeView overwrites that saved object with the first view, so closeView then restores the
     * first view rather than the original object.
     */
    public void createView(DBFSerializable structureView)throws IOException{
        //open the database with the passed in structure
        //modify the baseFields to be the passed in structure fields
        //the users can then access the Cached representations of the
        //the data and the fields specified in DBFSerializable passed in
        if (_hasBeenInit){
            try{
                _dbfFile.close();
            }catch(Error4unexpected| Error4usage e){
                Logger.getLogger(StructureDataStorage.class.getName()).log(Level.SEVERE, null, e);
                throw new IOException(e);
            }
        }
        try {
            // A fresh Data4jni handle on the same path replaces the closed one. Later reads
            // through inherited methods therefore see the view's fields.
            _dbfFile = new Data4jni(_database,_id.getPath());
            _dbfMap = structureView.getMappingInformation();
            // Must run before _serializedObj is replaced, or the object that closeView restores
            // would be lost.
            OLD_SERIALIZED_OBJECT = _serializedObj;
            _serializedObj = structureView;
            // mapBaseFields runs after _dbfMap and _serializedObj are swapped, so base fields are
            // mapped against the view's definitions. The loop below then registers the view
            // class's Java fields by name.
            mapBaseFields();
            
            Class cls = structureView.getClass();
            for (int i= 0;i<_dbfMap.numObjects();i++){
                DBFMapObject mapObj =  _dbfMap.getMapObject(i);
                // Map entries whose Java field is not found on the view class get no entry in
                // _jName2FieldMap and are skipped silently.
                Field jField = DBFMapObject.getJField(cls,mapObj.jFieldName);
                if (jField!=null){
                    _jName2FieldMap.put(mapObj.jFieldName,jField);
                }
            }            
            
        } catch (IOException|Error4usage| Error4unexpected | Error4file| Error4message e) {
            Logger.getLogger(StructureDataStorage.class.getName()).log(Level.SEVERE, null, e);
            throw new IOException(e);
        }         
    }
     /**
      * Closes the view's handle and logs any failure, then restores the object saved by
      * createView, rebuilds the map from it and reinitializes. createView must have run first: if
      * OLD_SERIALIZED_OBJECT is null, getMappingInformation throws NullPointerException.
      */
     public void closeView(){
        try{
            _dbfFile.close();
        }catch(Error4unexpected e4unex){
            System.err.println("Unexcpected Error encountered when closing the database");
        }catch(Error4usage e4usage){
            System.err.println("Usage error occurred when closing the database file");
        }catch(Exception e){
            System.err.println("ERROR ERROR ERROR");
            System.err.println(e.getMessage());
            System.err.println("ERROR ERROR ERROR");            
        }
        _hasBeenInit = false;
        // Restoring the saved object and rereading its mapping undoes both changes createView made
        // before init() rebuilds the storage.
        _serializedObj = OLD_SERIALIZED_OBJECT;
        _dbfMap = _serializedObj.getMappingInformation();
        init();
        
    }     
    
    
    
    private void mapCoordinateFields(Data4jni data){
        
    }

    /**
     * Packs each record's drawing choices into one int: bits 0–7 hold the symbol index, 8–15 the
     * fill color index, 16–23 the line color index and 24–31 the size. Option ids 1, 2 and 4 take
     * damage category, occupancy type or group id modulo a count. Ids 6–9 take structure, content,
     * other or total value, which are scaled after the read loop once min and max are known.
     */
    protected StructureCoordinateData getStructureCoordData(int symbolID, int fillColorID,  int lineColorID, int sizeID, int maxSize, int minSize){
		StructureCoordinateData scd = new StructureCoordinateData();
		
		// Current block arrays; each holds BLOCK_SIZE records and is pushed into the matching list
		// when full, so record n lives in block n / BLOCK_SIZE at slot n % BLOCK_SIZE.
		long[] idArray = new long[BLOCK_SIZE];
		double[] xPosArray = new double[BLOCK_SIZE];
		double[] yPosArray = new double[BLOCK_SIZE];
		int[] drawAttrArray = new int[BLOCK_SIZE];
                List structNamesVec = new ArrayList<>();
                double[] structFillValues = new double[BLOCK_SIZE];
                // Used by the line options 6-9.
                double[] structLineValues = new double[BLOCK_SIZE];
                // Used by the size options 6-9.
                double[] structSizeValues = new double[BLOCK_SIZE];
                // Per-block raw size values, filled only for size modes 6–9 and scaled after the
                // loop.
                List sSizeValList = new ArrayList(); //<double[]>
		
				// Create all the vectors
                List idArrayVec  = new  ArrayList();
                List xPosArrayVec  = new ArrayList();
                List yPosArrayVec = new ArrayList();
                List drawAttrArrayVec = new ArrayList();
        
                // This will hold the field attribute that's
                // driving the fill value of the structures
                List sFillValList =  new ArrayList();   //<double[]>
                List sLineValList =  new ArrayList(); //<double[]> 
				
				// BLOCK_INDEX is the next free slot in the current block; STRUCT_COUNT counts all
				// records read and drives the block count and tail skipping later.
				int BLOCK_INDEX = 0;
				int STRUCT_COUNT = 0;
				
				// Get the number of symbols
				int NUMSYMBOLS = Symbol.numSymbols();
				int NUMCOLORS = InventoryDrawProperties.NUMCOLORS;
				
                                // The dBase handle is closed while the file is read directly;
                                // close errors are only logged. The finally block at the end
                                // reopens it and remaps the base fields, including on the early
                                // and null returns.
                                try{
                                    _dbfFile.close();
                                }catch(Error4unexpected|Error4usage e){
                                   System.err.println("Unexcpected Error encountered when closing the database");
                                       Logger.getLogger(StructureDataStorage.class.getName()).log(Level.SEVERE, e.getMessage(), e);

                                }catch(Exception e){
                                    System.err.println("Unexcpected Error encountered when closing the database");
                                      Logger.getLogger(StructureDataStorage.class.getName()).log(Level.SEVERE, e.getMessage(), e);
                                
                                }
				try {
                                    
                                    // Struct Value
					double minValStruct = 999999999;
					double maxValStruct = -9999999;
					
					// Content Value
					double minValContent = minValStruct;
					double maxValContent = maxValStruct;
					
					// Other Value
					double minValOther = minValStruct;
					double maxValOther = maxValStruct;
					
					// Total Value
					double minValTotal = minValStruct;
					double maxValTotal = maxValStruct;
					
					if(fillColorID == 6 || fillColorID == 7 || fillColorID == 8 || fillColorID == 9)
						structFillValues = new double[BLOCK_SIZE];
					
					if(lineColorID == 6 || lineColorID == 7 || lineColorID == 8 || lineColorID == 9
							|| sizeID == 6 || sizeID == 7 || sizeID == 8 || sizeID == 9)
						structLineValues = new double[BLOCK_SIZE];
					
					long startTime = System.currentTimeMillis();
					long blockStartTime = System.currentTimeMillis();

                                        // The header is read through its own stream, which is
                                        // closed before the records are read through a separate
                                        // channel.
                                        DBaseIVMemoHeader header = new DBaseIVMemoHeader();
                                        EndianInputStream stream = new EndianInputStream(new FileInputStream(_id.getPath()));
                                        header.readHeader(stream);
                                        stream.close();
                                        // Record size, header size and record count drive the raw
                                        // read: records start at byte headerSize and each occupies
                                        // recordSize bytes.
                                        int recordSize = header.getRecordSize();
                                        int headerSize = header.getHeaderSize();
                                        int numRecords = header.getNumRecords();
                                
                                        int idOffset = 0;
                                        int idSize   = 0;
                                        int nameOffset  = 0;
                                        int nameSize =0;
                                        int eastOffset =0;
                                        int eastSize =0;
                                        int northOffset  =0;
                                        int northSize =0;
                                        int contentOffset=0;
                                        int contentSize =0;
                                        int otherOffset =0;
                                        int otherSize=0;
                                        int structValOffset = 0;
                                        int structValSize = 0;
                                        int damageCatOffset=0;
                                        int damageCatSize=0;
                                        int dmgFunOffset=0;
                                        int dmgFunSize =0;
                                        int structureGroupOffset = 0;
                                        int structureGroupSize = 0;
                                        
                                        List fieldDescriptors = header.getFieldDescriptors();
                                        // Every dBase record begins with a one-byte deletion flag,
                                        // so field data starts at offset 1 and each field follows
                                        // the previous one in descriptor order.
                                        int recOffset = 1; //start at 1 because of the weird deleted flag byte ... need to skipp it
                                        ByteBuffer byteBuffer = ByteBuffer.allocate(recordSize);
                                        for(Iterator it =fieldDescriptors.iterator();it.hasNext();){
                                            DBFFieldDescriptor fieldDescriptor = (DBFFieldDescriptor) it.next();
                                            // Only these exact field names are located; any other
                                            // field only advances the running offset. A listed
                                            // field missing from the header keeps offset and size
                                            // zero.
                                            switch(fieldDescriptor.getFieldName()){
                                                case "FD_ID":
                                                    idOffset = recOffset;
                                                    idSize = fieldDescriptor.getFieldSize();
                                                    break;
                                                case "FD_NAME":
                                                    nameOffset = recOffset;
                                                    nameSize = fieldDescriptor.getFieldSize();
                                                    break;
                                                case "ST_EAST":
                                                    eastOffset = recOffset;
                                                    eastSize = fieldDescriptor.getFieldSize();
                                                    break;
                                                case "ST_NORTH":
                                                    northOffset = recOffset;
                                                    northSize = fieldDescriptor.getFieldSize();
                                                   break;
                                                case "ST_STRVAL":
                                                    structValOffset = recOffset;
                                                    structValSize = fieldDescriptor.getFieldSize();
                                                    break;
                                                case "ST_CONVAL":
                                                    contentOffset = recOffset;
                                                    contentSize = fieldDescriptor.getFieldSize();
                                                    break;
                                                case "ST_OTHVAL":
                                                    otherOffset = recOffset;
                                                    otherSize = fieldDescriptor.getFieldSize();
                                                    break;
                                                case "ST_DAMCAT":
                                                    damageCatOffset = recOffset;
                                                    damageCatSize = fieldDescriptor.getFieldSize();
                                                    break;
                                                case "ST_DMGFUN":
                                                    dmgFunOffset = recOffset;
                                                    dmgFunSize = fieldDescriptor.getFieldSize();
                                                    break;
                                                case "ST_MODULE":
                                                    structureGroupOffset = recOffset;
                                                    structureGroupSize = fieldDescriptor.getFieldSize();                                                
                                                default:
                                                    break;
                                            }
                                            // Offsets accumulate field sizes, for example a
                                            // 10-byte FD_ID at offset 1 puts the next field at
                                            // offset 11.
                                            recOffset+=fieldDescriptor.getFieldSize();
                                        }
                                        // One scratch array sized to a whole record is reused for
                                        // every field, so any single field fits in it.
                                        byte[] dataBytes = new byte[recordSize];
                                        // Try-with-resources closes the channel even on failure;
                                        // positioning at headerSize makes the first read start at
                                        // record zero.
                                        try (FileChannel filefc = FileChannel.open(new File(_id.getPath()).toPath(), StandardOpenOption.READ)) {
                                            filefc.position(headerSize);
                                            for(int i=0;i<numRecords;i++){
                                                
                                            
                                                // Rewinding before each read lets the same buffer
                                                // receive the next record's bytes from the channel's
                                                // current position.
                                                byteBuffer.rewind();
                                                filefc.read(byteBuffer);
                                                
                                                long id = -1;
                                                String name="";
                                                double easting = 0;
                                                double northing = 0;
                                                double contentVal = 0;
                                                double otherVal = 0;
                                                double structVal = 0;
                                                double damageCatId = 0;
                                                double occTypeId = 0;
                                                double structGrpId = 0;
                                    
                                                // Each field is decoded as trimmed text. A zero-size
                                                // field yields empty text, and Long.parseLong or
                                                // Double.parseDouble then throws
                                                // NumberFormatException. That exception escapes the
                                                // IOException catch and reaches the outer catch,
                                                // which makes the method return null.
                                                byteBuffer.position(idOffset);
                                                byteBuffer.get(dataBytes,0,idSize);
                                                id = Long.parseLong(new String(dataBytes,0,idSize).trim());
                                        
                                                byteBuffer.position(nameOffset);
                                                byteBuffer.get(dataBytes,0,nameSize);
                                                name = new String(dataBytes,0,nameSize).trim();
                                                
                                                byteBuffer.position(eastOffset);
                                                byteBuffer.get(dataBytes,0,eastSize);
                                                easting = Double.parseDouble(new String(dataBytes,0,eastSize).trim());
                                                
                                                byteBuffer.position(northOffset);
                                                byteBuffer.get(dataBytes,0,northSize);
                                                northing = Double.parseDouble(new String(dataBytes,0,northSize).trim());
                                    
                                                // Coordinates equal to either inherited undefined
                                                // marker are replaced by -Float.MAX_VALUE.
                                                if (easting == DBF_UNDEF_DOUBLE || easting == DBF_UNDEF_DOUBLE2) {
                                                    easting = -Float.MAX_VALUE;
                                                }
                                                
                                                if (northing == DBF_UNDEF_DOUBLE || northing == DBF_UNDEF_DOUBLE2) {
                                                    northing = -Float.MAX_VALUE;
                                                }

                                                byteBuffer.position(contentOffset);
                                                byteBuffer.get(dataBytes,0,contentSize);
                                                contentVal = Double.parseDouble(new String(dataBytes,0,contentSize).trim());
                                    
                                                byteBuffer.position(otherOffset);
                                                byteBuffer.get(dataBytes,0,otherSize);
                                                otherVal = Double.parseDouble(new String(dataBytes,0,otherSize).trim());
                                    
                                                byteBuffer.position(structValOffset);
                                                byteBuffer.get(dataBytes,0,structValSize);
                                                structVal = Double.parseDouble(new String(dataBytes,0,structValSize).trim());
                                                
                                                byteBuffer.position(damageCatOffset);
                                                byteBuffer.get(dataBytes,0,damageCatSize);
                                                damageCatId = Double.parseDouble(new String(dataBytes,0,damageCatSize).trim());
                                                
                                                byteBuffer.position(dmgFunOffset);
                                                byteBuffer.get(dataBytes,0,dmgFunSize);
                                                occTypeId = Double.parseDouble(new String(dataBytes,0,dmgFunSize).trim());
                                                
                                                byteBuffer.position(structureGroupOffset);
                                                byteBuffer.get(dataBytes,0,structureGroupSize);
                                                structGrpId = Double.parseDouble(new String(dataBytes,0,structureGroupSize).trim());
                                                
                                                
                                                // The array size has been filled.  Add them
                                                // to the array vectors and construct another set of arrays
                                                if(BLOCK_INDEX == BLOCK_SIZE)
                                                {
                                                        // A full block is flushed only when a further record
                                                        // arrives, before that record is stored. With
                                                        // exactly 1000 records no flush happens here and the
                                                        // single block is pushed after the loop.
                                                        long startTime1 = System.currentTimeMillis();
                                                        BLOCK_INDEX = 0;

                                                        idArrayVec.add(idArray);
                                                        xPosArrayVec.add(xPosArray);
                                                        yPosArrayVec.add(yPosArray);
                                                        drawAttrArrayVec.add(drawAttrArray);

                                                        idArray = new long[BLOCK_SIZE];
                                                        xPosArray = new double[BLOCK_SIZE];
                                                        yPosArray = new double[BLOCK_SIZE];
                                                        drawAttrArray = new int[BLOCK_SIZE];

                                                        // Fill blocks are pushed only in value modes, so in
                                                        // those modes list index b lines up with attribute
                                                        // block b for the scaling pass.
                                                        if(fillColorID == 6 || fillColorID == 7 || fillColorID == 8 || fillColorID == 9) 
                                                        {
                                                            sFillValList.add(structFillValues);
                                                            structFillValues = new double[BLOCK_SIZE];
                                                        }

                                                        if(lineColorID == 6 || lineColorID == 7 || lineColorID == 8 || lineColorID == 9
                                                                        || sizeID == 6 || sizeID == 7 || sizeID == 8 || sizeID == 9) 
                                                        {
                                                            // Size blocks are pushed under the line-or-size
                                                            // condition. Every size mode 6–9 satisfies it, so
                                                            // size blocks stay aligned with attribute blocks
                                                            // whenever the size pass runs.
                                                            sLineValList.add(structLineValues);
                                                            structLineValues = new double[BLOCK_SIZE];
                                                            sSizeValList.add(structSizeValues);
                                                            structSizeValues = new double[BLOCK_SIZE];
                                                        }

                                                        blockStartTime =  System.currentTimeMillis();
                                                }

						// The record is stored at the slot for the current block, and the
						// statistics below cover every record, including those in the final
						// partial block.
						idArray[BLOCK_INDEX] = id;
						xPosArray[BLOCK_INDEX] = easting;
						yPosArray[BLOCK_INDEX] = northing;
						
                                                if(structVal < minValStruct)
								minValStruct = structVal;
							if(structVal > maxValStruct)
								maxValStruct = structVal;
					                        
						if(contentVal < minValContent)
								minValContent = contentVal;
                                                if(contentVal > maxValContent)
								maxValContent = contentVal;
						
						if(otherVal < minValOther)
								minValOther = otherVal;
							if(otherVal > maxValOther)
								maxValOther = otherVal;
							
						// The total range tracks the sum of the three values per record, not the
						// sum of the separate extremes.
						if((structVal + contentVal + otherVal) < minValTotal)
								minValTotal = structVal + contentVal + otherVal;
							if((structVal + contentVal + otherVal) > maxValTotal)
								maxValTotal = structVal + contentVal + otherVal;
                                                        
						
						// Get the symbol
						if(symbolID == 0) // Symbol None, everything will be the same symbol
							drawAttrArray[BLOCK_INDEX] = 0;
						else if(symbolID == 1) // Symbol Damage Catagory
							drawAttrArray[BLOCK_INDEX] = (int)(damageCatId % NUMSYMBOLS);
						else if(symbolID == 2) // Symbol Occupancy Type
							drawAttrArray[BLOCK_INDEX] = (int)(occTypeId % NUMSYMBOLS);
                                                else if(symbolID == 4){ //Symbol Structure Grouping
                                                        // For modes 1, 2 and 4 the id modulo NUMSYMBOLS
                                                        // becomes the symbol. For example, with 10 symbols,
                                                        // group 23 gives symbol 3. Modes 0, 1, 2 and 4
                                                        // assign rather than OR, starting the word that the
                                                        // fill, line and size steps then OR into.
                                                        drawAttrArray[BLOCK_INDEX] = (int)(structGrpId % NUMSYMBOLS);
                                                }else{
							// If the symbol doesn't match above let the structure use
							// an all 0s attribute
							drawAttrArray[BLOCK_INDEX] |= 0x00000000;
                                                }
	
	

						// Get the fill color
						if (fillColorID == 0) // None
							drawAttrArray[BLOCK_INDEX] |= 0x00000000;
						else if (fillColorID == 1) // Damage Category 
							drawAttrArray[BLOCK_INDEX] |= ((int)(damageCatId % NUMCOLORS)) << 8;
						else if (fillColorID == 2) // Occupancy Type
							drawAttrArray[BLOCK_INDEX] |= ((int)(occTypeId % NUMCOLORS)) << 8;
                                                else if (fillColorID == 4) // Stucture Grouping
                                                    drawAttrArray[BLOCK_INDEX] |= ((int)(structGrpId % NUMCOLORS)) << 8;
                                                else if (fillColorID == 6) // Structure Value
                                                        structFillValues[BLOCK_INDEX] = structVal;
                                                else if (fillColorID == 7) // Content Value
                                                        structFillValues[BLOCK_INDEX] = contentVal;
                                                else if (fillColorID == 8) { // Other Value
                                                    // Fill modes 1, 2 and 4 OR the id modulo NUMCOLORS
                                                    // into bits 8–15 right away. Modes 6–9 only record
                                                    // the raw value here, and it is turned into a 0–255
                                                    // index after the loop.
                                                    structFillValues[BLOCK_INDEX] = otherVal; 
                                                }
                                                else if (fillColorID == 9) // Total value
                                                        structFillValues[BLOCK_INDEX] = structVal + contentVal + otherVal;
                                                else // If the fill doesn't match above don't fill the structure
                                                        drawAttrArray[BLOCK_INDEX] |= 0x00000000;
                                       
	
	
						
						// Get the line color
						if (lineColorID == 0) // None
							drawAttrArray[BLOCK_INDEX] |= 0x00000000;
						else if (lineColorID == 1) // Damage Category 
							drawAttrArray[BLOCK_INDEX] |= ((int)(damageCatId % NUMCOLORS)) << 16;
						else if (lineColorID == 2) // Occupancy Type
							drawAttrArray[BLOCK_INDEX] |= ((int)(occTypeId % NUMCOLORS)) << 16;
                                                else if (lineColorID == 4) // Stucture Grouping
                                                    drawAttrArray[BLOCK_INDEX] |= ((int)(structGrpId% NUMCOLORS)) << 16;
                                                else if (lineColorID == 6) // Structure Value
                                                        structLineValues[BLOCK_INDEX] = structVal;
                                                else if (lineColorID == 7) // Content Value
                                                        structLineValues[BLOCK_INDEX] = contentVal;
                                                else if (lineColorID == 8) // Other Value
                                                        structLineValues[BLOCK_INDEX] = otherVal;
                                                else if (lineColorID == 9) // Total value 
                                                        structLineValues[BLOCK_INDEX] = structVal + contentVal + otherVal;
                                                else
                                                        // If the line doesn't match above don't fill the structure
                                                        drawAttrArray[BLOCK_INDEX] |= 0x00000000;
	
	
	
						// Get the size
						if (sizeID == 1) // Damage Category 
							drawAttrArray[BLOCK_INDEX] |= (maxSize & 0xFF) << 24;
						else if (sizeID == 2) // Occupancy Type
							drawAttrArray[BLOCK_INDEX] |= (maxSize & 0xFF) << 24;
						else if (sizeID == 3) // Structure Value
							drawAttrArray[BLOCK_INDEX] |= (maxSize & 0xFF) << 24;
						else if (sizeID == 5) // Default ; all structures will be fixed size
							drawAttrArray[BLOCK_INDEX] |= (maxSize & 0xFF) << 24;
                                                else if (sizeID == 0)
                                                    drawAttrArray[BLOCK_INDEX] |= (maxSize & 0xFF) << 24;
                                                else if (sizeID == 6) // Structure Value 
                                                        structSizeValues[BLOCK_INDEX] = structVal;
                                                else if (sizeID == 7) // Content Value
                                                        structSizeValues[BLOCK_INDEX] = contentVal;
                                                else if (sizeID == 8) // Other Value
                                                        structSizeValues[BLOCK_INDEX] = otherVal;
                                                else if (sizeID == 9) // Total value 
                                                        structSizeValues[BLOCK_INDEX] = structVal + contentVal + otherVal;
                                                        
						// Before this line the line step has set bits 16–23 for modes 1, 2 and 4
						// the same way, and the size step has set bits 24–31 to maxSize & 0xFF for
						// modes 0, 1, 2, 3 and 5. Names go into one flat list in record order.
						structNamesVec.add(name);
						
						// Both counters advance only after the record is fully stored, so
						// STRUCT_COUNT equals the number of stored records.
						BLOCK_INDEX++;
						STRUCT_COUNT++;
                            }//end of for
        } catch (IOException x) {
            // Only I/O failures are caught here and the method carries on with the records read so
            // far; parse errors propagate to the outer catch.
            System.out.println("I/O Exception: " + x);
        }
                                        
			
							// Do some final cleanup to finish calculating the
							// fill and line values for each of the structures
							// if we are interested in such things
							if(STRUCT_COUNT == 0) // No Structures exist in this database
							{
								// With no records, the result is returned with no arrays or ranges
								// set; the finally block still reopens the handle.
								System.err.println("NO Stuructures in Database to process");
								return scd;
							}
			
			
						// Add the last set of values
						sFillValList.add(structFillValues);
						// The last value blocks are pushed unconditionally. In modes that never
						// flushed earlier, the lists hold only this single entry, which the
						// scaling passes do not read in those modes.
						sLineValList.add(structLineValues);
						sSizeValList.add(structSizeValues);
	
						// Add the last block arrays to the vectors so that
						// everything gets carried over to the StructureContainer
						idArrayVec.add(idArray);
						// The final block is added whole even when partly filled; its unused tail
						// slots keep the zeros of a new array.
						xPosArrayVec.add(xPosArray);
						yPosArrayVec.add(yPosArray);
						drawAttrArrayVec.add(drawAttrArray);
						
                                                // Shared by the three scaling passes; each branch
                                                // sets them from the matching running statistics.
                                                double min;
                                                double range;
						
						if(fillColorID == 6 || fillColorID == 7 || fillColorID == 8 || fillColorID == 9) 
						{
							// Take the fill values and calculate the value that will be used as
							// the color look up table index for each structure
							int numBlocks = (STRUCT_COUNT - 1) / BLOCK_SIZE + 1;
							
                                                        // Block count rounds up. For example, 2500 records
                                                        // with blocks of 1000 give (2499 / 1000) + 1 = 3,
                                                        // and 1000 records give 1.
                                                        for(int b = 0; b < numBlocks; b++)
							{
								drawAttrArray = (int[])drawAttrArrayVec.get(b);
								double[] tmp = (double[])sFillValList.get(b);
								
								for(int t = 0; t < BLOCK_SIZE; t++)
								{
                                                                    // In the last block only slots up to (STRUCT_COUNT −
                                                                    // 1) % BLOCK_SIZE hold records. For 2500 records
                                                                    // that is slots 0–499, so slots 500–999 are skipped.
                                                                    if(b == numBlocks - 1 && t > (STRUCT_COUNT - 1) % BLOCK_SIZE){
                                                                            // Nothing to process
                                                                        
                                                            
                                                                    } else {
                                                                    
									if(fillColorID == 6) // Structure Value
									{
										min = minValStruct;
										range = maxValStruct - minValStruct;
                                                            
										// Scales the value to 0–255 within the range: with min
										// 1000, max 5000 and value 3000 the index is (int)(255 ×
										// 0.5) = 127, ORed in as 127 << 8.
										drawAttrArray[t] |= (int)(255 * ((tmp[t] - min) / range)) << 8;
									}
									else if(fillColorID == 7) // Content Value
									{
										min = minValContent;
										range = maxValContent - minValContent;
										
										drawAttrArray[t] |= (int)(255 * ((tmp[t] - min) / range)) << 8;
									}
									else if(fillColorID == 8) // Other Value
									{
										min = minValOther;
										range = maxValOther - minValOther;
										
										drawAttrArray[t] |= (int)(255 * ((tmp[t] - min) / range)) << 8;
									}
									else if(fillColorID == 9) // Total Value
									{
										min = minValTotal;
										range = maxValTotal - minValTotal;
										
										drawAttrArray[t] |= (int)(255 * ((tmp[t] - min) / range)) << 8;
									}
                                                                    }
								}
							}
						}
						
						// Same block walk as the fill pass, reading the line value blocks and
						// writing color indices into bits 16–23.
						if(lineColorID == 6 || lineColorID == 7 || lineColorID == 8 || lineColorID == 9)
						{
							// Take the line values and calculate the value that will be used as
							// the color look up table index for each structure
							int numBlocks = (STRUCT_COUNT - 1) / BLOCK_SIZE + 1;
							
                                                        for(int b = 0; b < numBlocks; b++)
							{
								drawAttrArray = (int[])drawAttrArrayVec.get(b);
								double[] tmp = (double[])sLineValList.get(b);
								
								for(int t = 0; t < BLOCK_SIZE; t++)
								{
                                                                   if(b == numBlocks - 1 && t > (STRUCT_COUNT - 1) % BLOCK_SIZE){
                                                                            // Nothing to process
                                                            
                                                                    } else {
                                                                    
								
									if(lineColorID == 6) // Structure Value
									{
										min = minValStruct;
										range = maxValStruct - minValStruct;
                                                            
										// With min 1000, max 5000 and value 5000 the index is 255,
										// ORed in as 255 << 16.
										drawAttrArray[t] |= (int)(255 * ((tmp[t] - min) / range)) << 16;
									}
									else if(lineColorID == 7) // Content Value
									{
										min = minValContent;
										range = maxValContent - minValContent;
										
										drawAttrArray[t] |= (int)(255 * ((tmp[t] - min) / range)) << 16;
									}
									else if(lineColorID == 8) // Other Value
									{
										min = minValOther;
										range = maxValOther - minValOther;
										
										drawAttrArray[t] |= (int)(255 * ((tmp[t] - min) / range)) << 16;
									}
									else if(lineColorID == 9) // Total Value
									{
										min = minValTotal;
										range = maxValTotal - minValTotal;
										
										drawAttrArray[t] |= (int)(255 * ((tmp[t] - min) / range)) << 16;
									}
                                                                    }
								}
							}
						}
						
						// Same block walk, reading size value blocks and placing a size between
						// minSize and maxSize into bits 24–31.
						if(sizeID == 6 || sizeID == 7 || sizeID == 8 || sizeID == 9)
						{
							// Take the size values and calculate the symbol size
							// for each structure
							int numBlocks = (STRUCT_COUNT - 1) / BLOCK_SIZE + 1;
							
                                                        for(int b = 0; b < numBlocks; b++)
							{
								drawAttrArray = (int[])drawAttrArrayVec.get(b);
								// This reads the size value blocks.
								double[] tmp = (double[])sSizeValList.get(b);
								
								for(int t = 0; t < BLOCK_SIZE; t++)
								{
                                                                   if(b == numBlocks - 1 && t > (STRUCT_COUNT - 1) % BLOCK_SIZE){
                                                                            // Nothing to process
                                                            
                                                                    } else {
                                                                    
									if(sizeID == 6) // Structure Value
									{
										min = minValStruct;
										range = maxValStruct - minValStruct;
										
										// Linear interpolation between minSize and maxSize,
										// truncated and masked to a byte. With sizes 0–5, min
										// 1000, max 5000 and value 3000, the result is (int)2.5 =
										// 2, ORed in as 2 << 24.
										drawAttrArray[t] |= ((int)(minSize + (maxSize - minSize) * ((tmp[t] - min) / range))
																			& 0xFF) << 24;
									}
									else if(sizeID == 7) // Content Value
									{
										min = minValContent;
										range = maxValContent - minValContent;
										
										drawAttrArray[t] |= ((int)(minSize + (maxSize - minSize) * ((tmp[t] - min) / range))
																			& 0xFF) << 24;
									}
									else if(sizeID == 8) // Other Value
									{
										min = minValOther;
										range = maxValOther - minValOther;
										
										drawAttrArray[t] |= ((int)(minSize + (maxSize - minSize) * ((tmp[t] - min) / range))
																			& 0xFF) << 24;
									}
									else if(sizeID == 9) // Total Value
									{
										min = minValTotal;
										range = maxValTotal - minValTotal;
										
										drawAttrArray[t] |= ((int)(minSize + (maxSize - minSize) * ((tmp[t] - min) / range))
																			& 0xFF) << 24;
									}
                                                                    }
								}
							}
						}
					
					
						// The ranges go on the result whatever mode was used, so callers can build
						// legends or rescale without rereading the file.
						scd.setMaxValContent(maxValContent);
						scd.setMinValContent(minValContent);
						
						scd.setMaxValStructure(maxValStruct);
						scd.setMinValStructure(minValStruct);
						
						scd.setMaxValTotal(maxValTotal);
						scd.setMinValTotal(minValTotal);
						
						scd.setMaxValOther(maxValOther);
						scd.setMinValOther(minValOther);
				
						// Blocks are handed over in read order, one call per block, with the id,
						// position and attribute arrays sharing the same index.
						for(int i = 0; i < idArrayVec.size(); i++) // idArrayVec.size() == number of array objects
						{
                                                        scd.addStructDataArrays((long[])idArrayVec.get(i),
                                                                                    (double[])xPosArrayVec.get(i), (double[])yPosArrayVec.get(i),
                                                                                    (int[])drawAttrArrayVec.get(i));
						}
						
                                                // The flat name list is copied into a Vector because
                                                // the setter takes that type; the order matches the
                                                // record order of the arrays.
                                                Vector v = new Vector<>();
                                                        v.addAll(structNamesVec);
						scd.setStructNamesVec(v);
						long endTime = System.currentTimeMillis();
                                                // Elapsed time is printed in fractional seconds, for
                                                // example 1234 ms prints 1.234.
                                                System.out.println(STRUCT_COUNT + " total structures processed in retrieve in " +
									((endTime - startTime) / (double)1000f));
			
			
		}catch(Exception e){
                    // Any other failure, including field parse errors, is logged and turns into a
                    // null result; the finally block still runs.
                    Logger.getLogger(StructureDataStorage.class.getName()).log(Level.SEVERE, e.getMessage(), e);
                    return null;
                }finally{
                    // Reopening the handle and remapping the base fields restores the state closed
                    // before the raw read, whichever way the method exits. Reopen errors are only
                    // logged.
                    try{
                        _dbfFile.open(_id.getPath());
                        super.mapBaseFields();
                    }catch(Error4unexpected| Error4usage|IOException|Error4file|Error4message e){
                        Logger.getLogger(StructureDataStorage.class.getName()).log(Level.SEVERE, e.getMessage(), e);

                    }
                }	

                // Reached after a full load; holds the ranges, the block arrays and the names
                // built above.
                return scd;
    }

}
