package hec2.fia.model;

import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.model.DataStruct;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Stores Building Coordinates for use in mapping
 *
 */
public class StructureCoordinateData implements DataStruct, Serializable
{
	private static final long serialVersionUID = -5645357002220406299L;
	/**
	 * Indexes are split into blocks of this many entries; index i lives in block i / BLOCK_SIZE at
	 * offset i % BLOCK_SIZE, so index 2345 is block 2, offset 345.
	 */
	public static final int BLOCK_SIZE = 1000;
	/**
	 * One past the last index ever added; removal does not lower it, so every index check compares
	 * against this rather than _numStructs.
	 */
	private int LIST_END = 0;
	/**
	 * Count of live structures; removeStructure lowers it while LIST_END stays put, so it can be
	 * smaller than LIST_END.
	 */
	private int _numStructs = 0;
	
	/**
	 * Each element is an array holding one block; the four block lists must stay parallel, with
	 * matching lengths at each block position.
	 */
	protected List _structIdVec = new Vector();
	protected List _structEastingVec = new Vector();
	protected List _structNorthingVec = new Vector();
	protected List _drawAttribVec = new Vector();
	protected List _structNames = new Vector();
	
	protected double _minValStructure = 0.0;
	protected double _maxValStructure = 0.0;
	protected double _minValContent = 0.0;
	protected double _maxValContent = 0.0;
	protected double _minValOther = 0.0;
	protected double _maxValOther = 0.0;
	protected double _minValTotal = 0.0;
	protected double _maxValTotal = 0.0;

	protected double _oldMinValStructure = 0.0;
	protected double _oldMaxValStructure = 0.0;
	protected double _oldMinValContent = 0.0;
	protected double _oldMaxValContent = 0.0;
	protected double _oldMinValOther = 0.0;
	protected double _oldMaxValOther = 0.0;
	protected double _oldMinValTotal = 0.0;
	protected double _oldMaxValTotal = 0.0;

	WorldRect mBounds = new WorldRect();

	public WorldRect getBounds() {
		return mBounds;
	}
	
	public long getId() {
		return Long.MIN_VALUE;
	}

	/**
	 * Set the structName Array
	 * 
	 * @param names - String Array of structure names
	 */
	public void setStructNamesVec(Vector names) {
		if (names != null) {
			_structNames = names;
			// Adds the list's size to the count and moves LIST_END to match, so names must be set
			// after the matching coordinate blocks have been added.
			_numStructs += _structNames.size();
			LIST_END = _numStructs;
		}
	}

	/**
	 * Add Structure values for use in mapping/drawing
	 * 
	 * @param idArray -	Array of Structure ID's
	 * 
	 * @param xPosArray - Array of Structure X positions (UTM)
	 * 
	 * @param yPosArray - Array of Structure Y positions (UTM)
	 * 
	 * @param drawAttrArray - Array of Integers which contain color fill, 
	 * line color, and display type for each Structure
	 */
	public void addStructDataArrays(long[] idArray, double[] xPosArray, double[] yPosArray, int[] drawAttrArray) {
		// All four arrays must be non-null and the same length, since they are stored as one
		// parallel block each.
		if (idArray == null || xPosArray == null || yPosArray == null || drawAttrArray == null ||
				idArray.length != xPosArray.length || xPosArray.length != yPosArray.length || yPosArray.length != drawAttrArray.length) {
			throw new IllegalArgumentException("Structure Data Arrays must be the same size and not equal to null");
		} else {
			// Each array becomes one block as it stands; index math assumes every block but the
			// last holds BLOCK_SIZE entries.
			_structIdVec.add(idArray);
			_structEastingVec.add(xPosArray);
			_structNorthingVec.add(yPosArray);
			_drawAttribVec.add(drawAttrArray);

			// set bounding rectangle
			WorldPt p = new WorldPt();
			for (int i=0; i<xPosArray.length; ++i ){
				double x = xPosArray[i];
				double y = yPosArray[i];
				// A point at exactly (0, 0) is taken as unset and left out of the bounds.
				if (x != 0 || y != 0)
				{
					p.init(x, y);
					mBounds.grow(p);
				}
			}

		}
	}
	
	/**
	 * Get the structure symbol type for a specific Structure
	 * 
	 * @param structIndex - Index for specific Structure
	 * 
	 * @return An integer representing the symbol type for structure
	 */
	public int getStructSymbolPropAt(int structIndex) {
		// Out-of-range indexes give 0 here, but the line color and size getters give
		// Integer.MIN_VALUE.
		if (structIndex < 0 || structIndex >= LIST_END)
			return 0;
		
		int blockNum = structIndex / BLOCK_SIZE;
		int offset = structIndex % BLOCK_SIZE;
		
		int[] prop = (int[]) _drawAttribVec.get(blockNum);
		// Draw attribute layout: bits 0-7 symbol, 8-15 fill color, 16-23 line color, 24-31 size.
		return prop[offset] & 0xff;
	}

	/**
	 * Get the fill color property for a specific Structure
	 * 
	 * @param structIndex - Index for specific Structure
	 * 
	 * @return An integer representing the fill color for structure
	 */
	public int getFillColorPropAt(int structIndex) {
		if (structIndex < 0 || structIndex >= LIST_END)
			return 0;
		
		int blockNum = structIndex / BLOCK_SIZE;
		int offset = structIndex % BLOCK_SIZE;
		
		int[] prop = (int[]) _drawAttribVec.get(blockNum);
		return (prop[offset] >> 8) & 0xff;
	}
	
	/**
	 * Set the fill color property for a specific Structure
	 * 
	 * @param structIndex - Index for specific Structure
	 * 
	 * @param val - An integer representing the fill color
	 */
	private void setFillColorPropAt(int structIndex, int val) {
		if (structIndex < 0 || structIndex >= LIST_END)
			return;

		int blockNum = structIndex / BLOCK_SIZE;
		int offset = structIndex % BLOCK_SIZE;
		
		int[] prop = (int[]) _drawAttribVec.get(blockNum);
		// Clears the fill byte before setting it, so the other three bytes are kept.
		prop[offset] &= ~(0xff00);
		prop[offset] |= ((Math.min(val, 255) & 0xff) << 8);
	}

	/**
	 * Set the fill color property for a specific Structure
	 * 
	 * @param structIndex - Index for specific Structure
	 * 
	 * @param val - A double representing the fill color
	 * 
	 * @param propType - Integer identifying the property in question
	 * (6 structure, 7 content, 8 other, 9 total)
	 */
	public void setFillColorPropAt(int structIndex, double val, int propType) {
		// Unknown property types return without changing anything.
		int interpVal = 0;
		switch (propType) {
		case 6:
			// Maps val linearly over [min, max] onto 0-256, then setFillColorPropAt caps it at 255
			// and keeps the low 8 bits; with min 0 and max 100, val 50 gives 128, and val 100 gives
			// 256, which is stored as 255. Equal min and max divide by zero.
			interpVal = (int)(256 * ((val - _minValStructure) / (_maxValStructure - _minValStructure)));
			break;
		case 7:
			interpVal = (int)(256 * ((val - _minValContent) / (_maxValContent - _minValContent)));
			break;
		case 8:
			interpVal = (int)(256 * ((val - _minValOther) / (_maxValOther - _minValOther)));
			break;
		case 9:
			interpVal = (int)(256 * ((val - _minValTotal) / (_maxValTotal - _minValTotal)));
			break;
		default:
			return;
		}
		setFillColorPropAt(structIndex, interpVal);
	}
	
	/**
	 * Sets the line color property for a specific Structure
	 * 
	 * @param structIndex - Index for specific Structure
	 * 
	 * @param val - Integer value for box outline color
	 */
	private void setLineColorPropAt(int structIndex, int val) {
		if (structIndex < 0 || structIndex >= LIST_END)
			return;
		
		int blockNum = structIndex / BLOCK_SIZE;
		int offset = structIndex % BLOCK_SIZE;
		
		int[] prop = (int[]) _drawAttribVec.get(blockNum);
		prop[offset] &= ~(0xff0000);
		prop[offset] |= ((Math.min(val, 255) & 0xff) << 16);
	}
	
	/**
	 * Set the line color property for a specific Structure
	 * 
	 * @param structIndex - Index for specific Structure
	 * 
	 * @param val - A double representing the line color
	 * 
	 * @param propType - Integer identifying the property in question
	 * (6 structure, 7 content, 8 other, 9 total)
	 */
	public void setLineColorPropAt(int structIndex, double val, int propType) {
		int interpVal = 0;
		switch (propType) {
		case 6:
			// Same scaling as the fill color; the result is masked to one byte when stored in bits
			// 16-23.
			interpVal = (int)(256 * ((val - _minValStructure) / (_maxValStructure - _minValStructure)));
			break;
		case 7:
			interpVal = (int)(256 * ((val - _minValContent) / (_maxValContent - _minValContent)));
			break;
		case 8:
			interpVal = (int)(256 * ((val - _minValOther) / (_maxValOther - _minValOther)));
			break;
		case 9:
			interpVal = (int)(256 * ((val - _minValTotal) / (_maxValTotal - _minValTotal)));
			break;
		default:
			return;
		}
		setLineColorPropAt(structIndex, interpVal);
	}
	
	/**
	 * Get the line color property for a specific Structure
	 * 
	 * @param structIndex - Index for specific Structure
	 * 
	 * @return An integer representing the line color for structure
	 */
	public int getLineColorPropAt(int structIndex) {
		if (structIndex < 0 || structIndex >= LIST_END)
			return Integer.MIN_VALUE;
		
		int blockNum = structIndex / BLOCK_SIZE;
		int offset = structIndex % BLOCK_SIZE;
		
		int[] prop = (int[]) _drawAttribVec.get(blockNum);
		return (prop[offset] >> 16) & 0xff;
	}
	
	/**
	 * Get the size property for a specific Structure
	 * 
	 * @param structIndex - Index for specific Structure
	 * 
	 * @return An integer representing the size value for structure
	 */
	public int getStructSizePropAt(int structIndex) {
		if (structIndex < 0 || structIndex >= LIST_END)
			return Integer.MIN_VALUE;
		
		int blockNum = structIndex / BLOCK_SIZE;
		int offset = structIndex % BLOCK_SIZE;
		
		int[] prop = (int[]) _drawAttribVec.get(blockNum);
		return (prop[offset] >> 24) & 0xff;
	}

	/**
	 * Set the Easting position for a specific Structure
	 * 
	 * @param structIndex - Index for specific Structure
	 * 
	 * @param value - New Easting Position of Structure
	 * 
	 * @return Whether or not the positions was set
	 */
	public boolean setStructEastingAt(int structIndex, double value) {
		if (structIndex < 0 || structIndex >= LIST_END)
			return false;
		
		int blockNum = structIndex / BLOCK_SIZE;
		int offset = structIndex % BLOCK_SIZE;
		
		double[] epos = (double[]) _structEastingVec.get(blockNum);
		// Guards blocks shorter than BLOCK_SIZE, since blocks added through addStructDataArrays
		// can be any length.
		if (offset >= epos.length)
			return false;
		
		epos[offset] = value;
		
		return true;
	}

	/**
	 * Get the Easting and Northing as one object
	 * 
	 * @param structIndex - Index for specific Structure
	 * 
	 * @return A WorldPt object containing the Easting and Northing of the Structure
	 */
	public WorldPt getStructPosition(int structIndex, WorldPt pt) {
		// The point passed in is filled and returned, so callers can reuse one instance; a new one
		// is made only when pt is null.
		if (pt == null)
			pt = new WorldPt();

		if (structIndex < 0 || structIndex >= LIST_END) {
			// Negative infinity on both axes marks an invalid or removed position; the copy
			// methods skip this value.
			pt.init(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
			return pt;
		}

		int blockNum = structIndex / BLOCK_SIZE;
		int offset = structIndex % BLOCK_SIZE;
		
		double[] epos = (double[]) _structEastingVec.get(blockNum);
		double[] npos = (double[]) _structNorthingVec.get(blockNum);
		
		if (offset >= epos.length || offset >= npos.length) {
			pt.init(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
			return pt;
		}

		pt.init(epos[offset], npos[offset]);
		return pt;
	}
	
	/**
	 * Get the Easting position for a specific Structure
	 * 
	 * @param structIndex - Index for specific Structure
	 * 
	 * @return Easting Position of Structure
	 */
	public double getStructEastingAt(int structIndex) {
		if (structIndex < 0 || structIndex >= LIST_END)
			return Double.NEGATIVE_INFINITY;
		
		int blockNum = structIndex / BLOCK_SIZE;
		int offset = structIndex % BLOCK_SIZE;
		
		double[] epos = (double[]) _structEastingVec.get(blockNum);
		if (offset >= epos.length)
			return Double.NEGATIVE_INFINITY;
		
		return epos[offset];
	}

	/**
	 * Get the Northing position for a specific Structure
	 * 
	 * @param structIndex - Index for specific Structure
	 * 
	 * @return Northing Position of Structure
	 */
	public double getStructNorthingAt(int structIndex) {
		if (structIndex < 0 || structIndex >= LIST_END)
			return Double.NEGATIVE_INFINITY;
		
		int blockNum = structIndex / BLOCK_SIZE;
		int offset = structIndex % BLOCK_SIZE;
		
		double[] npos = (double[]) _structNorthingVec.get(blockNum);
		if (offset >= npos.length)
			return Double.NEGATIVE_INFINITY;

		return npos[offset];
	}

	/**
	 * Set the Northing position for a specific Structure
	 * 
	 * @param structIndex - Index for specific Structure
	 * 
	 * @param value - New Northing Position of Structure
	 * 
	 * @return Whether or not the positions was set
	 */
	public boolean setStructNorthingAt(int structIndex, double value) {
		if (structIndex < 0 || structIndex >= LIST_END)
			return false;
		
		int blockNum = structIndex / BLOCK_SIZE;
		int offset = structIndex % BLOCK_SIZE;
		
		double[] npos = (double[]) _structNorthingVec.get(blockNum);
		if (offset >= npos.length)
			return false;
		
		npos[offset] = value;
		return true;
	}

	/**
	 * Set the Name for a specific Structure
	 * 
	 * @param structIndex - Index for specific Structure
	 * 
	 * @return Whether or not the name was set
	 */
	public boolean setStructNameAt(int structIndex, String name)
	{
		if (name == null)
			return false;
		if (structIndex < 0 || structIndex >= LIST_END)
			return false;
		// Names are indexed directly by structure index, not by block, so _structNames must have a
		// slot for every index below LIST_END.
		_structNames.set(structIndex, name);
		return true;
	}

	/**
	 * Get the Name of a specific Structure
	 * 
	 * @param structIndex - Index for specific Structure
	 * 
	 * @return Name of Structure
	 */
	public String getStructNameAt(int structIndex) {
		if (structIndex < 0 || structIndex >= LIST_END)
			return null;
		return (String) _structNames.get(structIndex);
	}

	/**
	 * Find the index of an id
	 * 
	 * @param idArray - Array in which to search
	 * 
	 * @param id - the Id to find
	 * 
	 * @return Index of id in the array
	 */
	private int findIdIndex(long[] idArray, long id){
		// Uses a binary search, so idArray must be sorted ascending and non-empty.
		if(id < idArray[0] || id > idArray[idArray.length - 1])
			return -1;

		int idx = Arrays.binarySearch(idArray, id);
		return idx;
	}

	/**
	 * Find the name of a specific Structure by ID
	 * 
	 * @param id - ID being searched for
	 * 
	 * @return Name of structure
	 */
	public String getStructName(long id) {
		int position = findIndexForID(id);
		if (position != Integer.MIN_VALUE) {
			String name = getStructNameAt(position);
			return name;
		}
		return null;
	}

	/**
	 * Get the ID of a specific Structure
	 * 
	 * @param structIndex - Index of Structure
	 * 
	 * @return ID of Structure
	 */
	public long getStructIDAt(int structIndex) {
		if (structIndex < 0 || structIndex >= LIST_END)
			return Long.MIN_VALUE;

		int blockNum = structIndex / BLOCK_SIZE;
		int offset = structIndex % BLOCK_SIZE;
		
		long[] idArray = (long[]) _structIdVec.get(blockNum);
		if (offset >= idArray.length)
			return Long.MIN_VALUE;
		return idArray[offset];
	}
	
	/**
	 * Get all of the valid IDs in the compressed array
	 * 
	 * @param idArray - Array to fill with IDs
	 */
	public void copyIdsInto(long idArray[]) {
		int pos = 0;
		for (int ii=0; ii<_structIdVec.size(); ++ii) {
			long[] idList = (long[]) _structIdVec.get(ii);
			for (int jj=0; jj<idList.length; ++jj) {
				// Long.MIN_VALUE marks a removed slot and is skipped, so output positions do not
				// line up with structure indexes.
				if (idList[jj] != Long.MIN_VALUE) {
					idArray[pos++] = idList[jj];
					// Stops once dest is full; any extra valid entries are dropped.
					if (pos >= idArray.length)
						return;
				}
			}
		}
	}
	
	/**
	 * Get all of the valid Eastings in the compressed array
	 * 
	 * @param eastings - Array to fill with Eastings
	 */
	public void copyEastingsInto(double eastings[]) {
		copyArrayInto(_structEastingVec, eastings);
	}
	
	/**
	 * Get all of the valid Northings in the compressed array
	 * 
	 * @param northings - Array to fill with Northings
	 */
	public void copyNorthingsInto(double northings[]) {
		copyArrayInto(_structNorthingVec, northings);
	}
	
	/**
	 * Gets all of the valid values from a list of arrays
	 * 
	 * @param source - The list of arrays (easting or northing)
	 * 
	 * @param dest - The array to fill with values
	 */
	private void copyArrayInto(List source, double dest[]) {
		int pos = 0;
		for (int ii=0; ii<source.size(); ++ii) {
			double[] array = (double[]) source.get(ii);
			for (int jj=0; jj<array.length; ++jj) {
				if (array[jj] != Double.NEGATIVE_INFINITY) {
					dest[pos++] = array[jj];
					if (pos >= dest.length)
						return;
				}
			}
		}
	}
	
	/**
	 * Set the ID for a specific Structure
	 * 
	 * @param structIndex - Index for specific Structure
	 * 
	 * @return Whether or not the ID was set
	 */
	private boolean setStructIDAt(int structIndex, long value) {
		if (structIndex < 0 || structIndex >= LIST_END)
			return false;
		
		int blockNum = structIndex / BLOCK_SIZE;
		int offset = structIndex % BLOCK_SIZE;
		
		long[] idArray = (long[]) _structIdVec.get(blockNum);
		if (offset >= idArray.length)
			return false;
		
		idArray[offset] = value;
		return true;
	}

	/**
	 * Remove all Structure Coordinates
	 * 
	 * @return Whether or not all Structures were removed
	 */
	public boolean removeAllStructures(){
		_structNames.clear();
		_structIdVec.clear();
		_structEastingVec.clear();
		_structNorthingVec.clear();
		_drawAttribVec.clear();
		_numStructs = 0;

		mBounds = new WorldRect();
		LIST_END = 0;

		return true;
	}

	/**
	 * Remove a specific Structure
	 * 
	 * @param id - ID of Structure to be removed
	 * 
	 * @return Whether or not the specific Structure was removed
	 */
	public boolean removeStructure(long id){
		int idx = findIndexForID(id);
		if (idx == Integer.MIN_VALUE) {
			System.out.println("ID " + id + " Does not exist");
			return false;
		}

		// Printed before the fields are cleared, so it appears even when a setter then fails.
		System.out.println("Successfully Removed ID " + id);

		// A removed slot is tombstoned in place (negative infinity coordinates, MIN_VALUE id,
		// empty name) so the indexes of later structures do not move.
		if (setStructEastingAt(idx, Double.NEGATIVE_INFINITY) &&
			setStructNorthingAt(idx, Double.NEGATIVE_INFINITY) &&
			setStructIDAt(idx,  Long.MIN_VALUE) &&
			setStructNameAt(idx,  ""))
		{
			_numStructs--;
			return true;
		}

		return false;
	}

	/**
	 * Finds the array index for a specific ID
	 * 
	 * @param id - ID for Structure
	 * 
	 * @return Index of Structure ID
	 */
	public int findIndexForID(long id) {
		// Binary search over indexes that assumes IDs rise with index; tombstoned slots are
		// stepped over by findNextUndefIndex.
		int index = LIST_END / 2;
		long tid = getStructIDAt(index);
		if (tid == Long.MIN_VALUE) {
			index = findNextUndefIndex(index, 0, LIST_END);
			// none live past the first slot: only it is left
			if (index == Integer.MIN_VALUE)
				return id == getStructIDAt(0) ? 0 : Integer.MIN_VALUE;
			tid = getStructIDAt(index);
		}

		if (tid == id)
			return index;

		if (tid < id)
			return findIndexForID(id, index, LIST_END);
		else
			return findIndexForID(id, 0, index);
	}
	
	private int findIndexForID(long id, int start, int stop) {
		if (stop - start == 0)
			return id == getStructIDAt(start) ? start : Integer.MIN_VALUE;
		else if (stop - start == 1) {
			if (id == getStructIDAt(start))
				return start;
			else if (id == getStructIDAt(stop))
				return stop;
			else
				return Integer.MIN_VALUE;
		}
		
		// Get middle value
		int index = (stop - start) / 2; 
		index += start;

		long tid = getStructIDAt(index);
		// The middle slot was removed, so the search moves to the nearest live slot, looking
		// forward first and then back.
		if (tid == Long.MIN_VALUE) {
			index = findNextUndefIndex(index, start, stop);
			// none live between the bounds: only the bounds are left
			if (index == Integer.MIN_VALUE)
				return id == getStructIDAt(start) ? start : id == getStructIDAt(stop) ? stop : Integer.MIN_VALUE;
			tid = getStructIDAt(index);
		}

		if (tid == id)
			return index;

		if (tid < id)
			return findIndexForID(id, index, stop);
		else
			return findIndexForID(id, start, index);
	}

	private int findNextUndefIndex(int index, int start, int stop) {
		int idx = index;
		// Returns MIN_VALUE when index sits on or outside either bound, so the bounds themselves
		// are never searched from here.
		if (idx <= start || idx >= stop)
			return Integer.MIN_VALUE;

		for (; idx < stop; ++idx) {
			if (getStructIDAt(idx) != Long.MIN_VALUE)
				return idx;
		}

		for (idx = index; idx > start; --idx) {
			if (getStructIDAt(idx) != Long.MIN_VALUE)
				return idx;
		}
		return Integer.MIN_VALUE;
	}

	/**
	 * Add a Structure
	 * 
	 * @param id - ID of Structure
	 * 
	 * @param name - Name of Structure
	 * 
	 * @param x - Easting of Structure
	 * 
	 * @param y - Northing of Structure
	 */
	public void addStructure(long id, String name, double x, double y){
		int idx = findIndexForID(id);
		if (idx != Integer.MIN_VALUE) {
			setStructEastingAt(idx, x);
			setStructNorthingAt(idx, y);
			setStructNameAt(idx, name);
			return;
		}
		
		// Check to see if list is long enough
		if (((LIST_END+1) / BLOCK_SIZE) >= _structIdVec.size()) {
			_structIdVec.add(new long[BLOCK_SIZE]);
			_structEastingVec.add(new double[BLOCK_SIZE]);
			_structNorthingVec.add(new double[BLOCK_SIZE]);
			_drawAttribVec.add(new int[BLOCK_SIZE]);
		}
		
		int blockNum = LIST_END / BLOCK_SIZE;
		int offset = LIST_END % BLOCK_SIZE;
		
		double[] epos = (double[]) _structEastingVec.get(blockNum);
		double[] npos = (double[]) _structNorthingVec.get(blockNum);
		long[] ids = (long[]) _structIdVec.get(blockNum);
		int[] draw = (int[]) _drawAttribVec.get(blockNum);
		
		epos[offset] = x;
		npos[offset] = y;
		ids[offset] = id;
		// Sets the size byte to 5 and ORs it into a fresh block, where the other bytes are zero.
		draw[offset] |= (5 << 24);

		// Names are appended, which keeps name index equal to structure index only when names were
		// filled for every earlier index.
		_structNames.add(name);

		++_numStructs;
		++LIST_END;
	}
	
	public double getMinValStructure() { return _minValStructure; }
	public double getMaxValStructure() { return _maxValStructure; }
	public double getMinValContent() { return _minValContent; }
	public double getMaxValContent() { return _maxValContent; }
	public double getMinValOther() { return _minValOther; }
	public double getMaxValOther() { return _maxValOther; }
	public double getMinValTotal() { return _minValTotal; }
	public double getMaxValTotal() { return _maxValTotal; }
	
	public void setMinValStructure(double val) {
		// The previous value is kept so updateDrawProperties can map stored colors from the old
		// range to the new one.
		_oldMinValStructure = _minValStructure;
		_minValStructure = val;
	}
	public void setMaxValStructure(double val) {
		_oldMaxValStructure = _maxValStructure;
		_maxValStructure = val;
	}
	public void setMinValContent(double val) {
		_oldMinValContent = _minValContent;
		_minValContent = val;
	}
	public void setMaxValContent(double val) {
		_oldMaxValContent = _maxValContent;
		_maxValContent = val;
	}
	public void setMinValOther(double val) {
		_oldMinValOther = _minValOther;
		_minValOther = val;
	}
	public void setMaxValOther(double val) {
		_oldMaxValOther = _maxValOther;
		_maxValOther = val;
	}
	public void setMinValTotal(double val) {
		_oldMinValTotal = _minValTotal;
		_minValTotal = val;
	}
	public void setMaxValTotal(double val) {
		_oldMaxValTotal = _maxValTotal;
		_maxValTotal = val;
	}

	/**
	 * Get the total number of Structures
	 * 
	 * @return Number of Structures
	 */
	public int getNumStructs(){
		return _numStructs;
	}
	
	/**
	 * Get the index of one spot past the end of valid data
	 *  
	 * @return Valid loop end for building lists
	 */
	public int getEndPosition(){
		return LIST_END;
	}
	
	/**
	 * Property types: 6 structure, 7 content, 8 other, 9 total; any other value skips that step.
	 */
	public void updateDrawProperties(int lineDrawType, int fillDrawType) {
		switch (fillDrawType) {
		case 6:
			updateFillDrawProperties(_minValStructure, _maxValStructure, _oldMinValStructure, _oldMaxValStructure);
			break;
		case 7:
			updateFillDrawProperties(_minValContent, _maxValContent, _oldMinValContent, _oldMaxValContent);
			break;
		case 8:
			updateFillDrawProperties(_minValOther, _maxValOther, _oldMinValOther, _oldMaxValOther);
			break;
		case 9:
			updateFillDrawProperties(_minValTotal, _maxValTotal, _oldMinValTotal, _oldMaxValTotal);
			break;
		default:
			break;
		}
		
		switch (lineDrawType) {
		case 6:
			updateLineDrawProperties(_minValStructure, _maxValStructure, _oldMinValStructure, _oldMaxValStructure);
			break;
		case 7:
			updateLineDrawProperties(_minValContent, _maxValContent, _oldMinValContent, _oldMaxValContent);
			break;
		case 8:
			updateLineDrawProperties(_minValOther, _maxValOther, _oldMinValOther, _oldMaxValOther);
			break;
		case 9:
			updateLineDrawProperties(_minValTotal, _maxValTotal, _oldMinValTotal, _oldMaxValTotal);
			break;
		default:
			break;
		}
	}
	
	private void updateFillDrawProperties(double nMinVal, double nMaxVal, double oMinVal, double oMaxVal) {
	    for (int i=0; i<LIST_END; ++i) {
	        int val = getFillColorPropAt(i);
	        // Maps a stored byte back to a value in the old range: byte 255 gives the old max.
	        double interpVal = oMinVal + (oMaxVal - oMinVal) * ((double)val / 255.0);
	        int newIterpVal = (int)(256 * ((interpVal - nMinVal) / (nMaxVal - nMinVal)));
	        // The rescaled newIterpVal is written back in place of the original byte.
	        setFillColorPropAt(i, newIterpVal);
	    }
	}
	
	private void updateLineDrawProperties(double nMinVal, double nMaxVal, double oMinVal, double oMaxVal) {
        for (int i=0; i<LIST_END; ++i) {
            int val = getLineColorPropAt(i);
            double interpVal = oMinVal + (oMaxVal - oMinVal) * ((double)val / 255.0);
            int newIterpVal = (int)(256 * ((interpVal - nMinVal) / (nMaxVal - nMinVal)));
            setLineColorPropAt(i, newIterpVal);
        }
	}
	
}
