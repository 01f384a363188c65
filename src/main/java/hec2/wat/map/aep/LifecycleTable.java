/*
 * Records, for one lifecycle, which events wet each grid cell, as a concurrent map from cell point
 * to a bit set in which bit i marks event i. The put, clear and clearEvent methods change bits and
 * raise the modified flag; save and load move the map through a compact binary file and reset that
 * flag. Readers turn a cell's bits into an event count or an annual probability. Static helpers
 * derive the file path for a lifecycle and recover the lifecycle number from that path. New cell
 * keys go through WorldPtCache, so each coordinate is held as one shared point instance.
 */
package hec2.wat.map.aep;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;

import hec.map.WorldPt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import rma.lang.Modifiable;

/**
 * LifecycleTable Represents the points for a single lifecycle. The
 * key is the grid cell, and the value is a bitset representation
 * of the events that apply to that grid cell.
 */
public class LifecycleTable implements Serializable, Modifiable {

    private static final Logger logger = Logger.getLogger(LifecycleTable.class.getName());

    /**
     * True after any bit change since the last save or load; both of those reset it to false.
     */
    private boolean _modified = false;
    /**
     * Not final because load swaps in a freshly read map instead of filling this one.
     */
    private ConcurrentHashMap<WorldPt, BitSet> _table = new ConcurrentHashMap<>();
    /**
     * Appears only in load's log messages and is not written to the file; getLifecycleNumber
     * recovers the number from the path instead.
     */
    private final int _lifecycleNum;

    /**
     * Constructs an empty table for the given lifecycle.
     *
     * @param lifecycleNum the lifecycle number
     */
    public LifecycleTable(int lifecycleNum) {
        super();
        this._lifecycleNum = lifecycleNum;
    }

    /**
     * Writes this table to the given file, creating the parent
     * directories if needed.
     *
     * @param out the file to write
     * @throws java.io.IOException if writing fails
     */
    public void save(File out) throws IOException {
        // Parent directories are created only for a new file; if creating them fails, opening the
        // FileOutputStream throws the IOException.
        if (!out.exists()) {
            File parentFile = out.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
        }
        try (ObjectOutputStream oos = new ObjectOutputStream(
                new BufferedOutputStream(new FileOutputStream(out)))) {
            saveTable(oos);
            setModified(false);
        }
    }

    /**
     * Replaces the contents of this table with those read from the given file.
     *
     * @param inFile the file to read
     * @throws java.io.IOException if reading fails
     */
    public void load(File inFile) throws IOException {
        try (ObjectInputStream ois = new ObjectInputStream(
                new BufferedInputStream(new FileInputStream(inFile)))) {
            logger.fine("loadTable for " + _lifecycleNum + ", " + inFile);
            // The map is replaced whole, so cells that were in memory but are not in the file are
            // dropped.
            _table = loadTable(ois);
            logger.fine("loadTable done." + _lifecycleNum);
            setModified(false);
        }
    }


    /**
     * Writes to the caller's stream without closing it: an int entry count, then for each cell its
     * easting and northing as doubles, a byte-length int and the bit set bytes. loadTable reads
     * them back in the same order.
     */
    public void saveTable(ObjectOutputStream oos) throws IOException {
        logger.fine("saveTable");
        Set<Map.Entry<WorldPt, BitSet>> entrySet = _table.entrySet();

        int size = entrySet.size();
        oos.writeInt(size);
        logger.fine("saving size");
        for (Map.Entry<WorldPt, BitSet> entry : entrySet) {
            WorldPt pt = entry.getKey();
            saveWorldPt(oos, pt);
            BitSet bs = entry.getValue();
            saveBitSet(oos, bs);
        }

        logger.fine("saveTable done.");

    }

    private ConcurrentHashMap<WorldPt, BitSet> loadTable(ObjectInputStream ois) throws IOException {
        int tableSize = ois.readInt();

        logger.fine("need to load " + tableSize + " pts");
        ConcurrentHashMap<WorldPt, BitSet> theTable = new ConcurrentHashMap<>();
        for (int i = 0; i < tableSize; i++) {
            WorldPt pt = loadWorldPt(ois);
            BitSet bs = loadBitSet(ois);
            theTable.put(pt, bs);
        }
        return theTable;
    }

    /**
     * Sets the value for the given cell at the speficied event
     * to true
     *
     * @param cell
     * @param event
     */
    void put(WorldPt cell, int event) {
        put(cell, event, true);
    }

    public void put(WorldPt worldPt, int event, boolean value) {
        BitSet bs = _table.get(worldPt);
        if (null == bs) {
            bs = new BitSet();
            // The lookup uses the caller's point, but a new entry is stored under the cached equal
            // instance.
            _table.put(WorldPtCache.get(worldPt), bs);
        }
        // BitSet grows as needed, so any non-negative event number works; a negative one makes
        // BitSet throw IndexOutOfBoundsException.
        bs.set(event, value);
        // Raised even when the bit already held this value.
        setModified(true);
    }

    /**
     * Sets the value for the given cell at the speficied event
     * to false
     *
     * @param cell
     * @param event
     */
    void clear(WorldPt cell, int event) {
        put(cell, event, false);
    }

    /**
     * Gets the value at the given cell for the specified event.
     *
     * @param cell
     * @param event
     */
    boolean get(WorldPt cell, int event) {

        boolean retval = false;

        if (!_table.isEmpty()) {
            BitSet bs = _table.get(cell);
            if (null != bs) {
                retval = bs.get(event);
            }
        }

        return retval;
    }

    BitSet get(WorldPt cell) {
        BitSet retval = null;
        // Returns the stored bit set itself, so a caller's changes to it change this table; null
        // means the cell has no entry.
        retval = _table.get(cell);
        return retval;
    }

    int getCountFor(WorldPt wpt) {
        int retval = 0;
        BitSet bitset = _table.get(wpt);
        if (null != bitset) {
            // Counts set bits, which is the number of events that wet the cell.
            retval = bitset.cardinality();
        }
        return retval;
    }

    float getAnnualExpectedProbabilityForPoint(WorldPt wpt, Map<Integer, Double> eventWeights, int nEvents) {
        float retval = 0f;
        BitSet bitset = _table.get(wpt);
        if (null != bitset) {
            retval = getAnnualExceedanceProbabilityForCell(eventWeights, bitset, nEvents);
        }
        return retval;
    }

    private static float getAnnualExceedanceProbabilityForCell(Map<Integer, Double> eventWeights, BitSet bitset, int nEvents) {
        double retval = 0.0;

        if (eventWeights == null || eventWeights.isEmpty()) {
            // Without weights every event counts equally: 3 set bits with nEvents = 10 gives 0.3.
            retval = ((double) bitset.cardinality() / nEvents);
        } else {

            if (eventWeights.size() != nEvents) {
                throw new IllegalArgumentException(
                        "Number of probabilities does not match the number of events in the AEP lifecycle table");
            }
            // Events are numbered 1 to nEvents here, so bit 0 never contributes. With weights
            // {1:0.1, 2:0.2, 3:0.05} and bits 1 and 3 set, the result is 0.15.
            for (int i = 1; i < (nEvents + 1); i++) {
                if (bitset.get(i)) {
                    retval += eventWeights.get(i);
                }
            }
        }
        return (float) retval;
    }

    public boolean isEmpty(WorldPt wpt) {
        boolean retval = true;
        BitSet bitset = _table.get(wpt);
        // A cell that has an entry but no set bits still counts as empty.
        if (null != bitset && !bitset.isEmpty()) {
            retval = false;
        }
        return retval;
    }

    void put(WorldPt worldPt, BitSet wetEvents) {
        BitSet bs = _table.get(worldPt);
        if (null == bs) {
            bs = new BitSet();
            _table.put(WorldPtCache.get(worldPt), bs);
        }

        // Bits are OR-ed in, so events already set for the cell stay set.
        bs.or(wetEvents);
        setModified(true);
    }

    Collection<? extends WorldPt> getWorldPts() {

        // Key view of the current map: later puts show through it, but after load it still refers
        // to the replaced map.
        return _table.keySet();
    }

    public boolean isEmpty() {
        boolean empty = true;
        // True whenever no cell has a set bit, even if cells are present, for example after
        // clearEvent.
        if (!_table.isEmpty()) {
            Collection<BitSet> values = _table.values();
            if (null != values && !values.isEmpty()) {
                for (BitSet bitSet : values) {
                    if (!bitSet.isEmpty()) {
                        empty = false;
                        break;
                    }
                }
            }
        }
        return empty;
    }

    /**
     * @return the modified flag
     */
    public boolean isModified() {
        return _modified;
    }

    /**
     * @param modified the modified flag to set
     */
    public void setModified(boolean modified) {
        this._modified = modified;
    }

    void clearEvent(int event) {
        Collection<? extends WorldPt> worldPts = getWorldPts();
        if (null != worldPts && !worldPts.isEmpty()) {
            for (WorldPt worldPt : worldPts) {
                // Cells keep their entry with the bit cleared, and the table is marked modified
                // whenever at least one cell exists.
                clear(worldPt, event);
            }
        }
    }

    public static File getFileForLifecycle(Integer lc, File realizationDir) {
        // For lifecycle 3 the file is realizationDir/lifecycle 3/pm/aepLC.tbl.
        File lcDir = new File(realizationDir, "lifecycle " + lc + File.separatorChar);
        File destDir = new File(lcDir, "pm" + File.separator);
        File destFil = new File(destDir, "aepLC.tbl");
        return destFil;
    }

    public static List<String> getLifecycleFiles(String directorty) {
        List<String> list = null;
        FileManager fileManager = FileManagerImpl.getFileManager();
        FilenameFilter filter = new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {

                return "aepLC.tbl".equals(name);
            }

        };
        list = fileManager.list(directorty, filter, true);
        return list;
    }

    Iterator<? extends WorldPt> getWorldPtIterator() {
        Collection<? extends WorldPt> worldPts = getWorldPts();
        Iterator<? extends WorldPt> iterator = worldPts.iterator();
        return iterator;
    }

    private void saveWorldPt(ObjectOutputStream oos, WorldPt pt) throws IOException {
        oos.writeDouble(pt.e);
        oos.writeDouble(pt.n);
    }

    private WorldPt loadWorldPt(ObjectInputStream ois) throws IOException {
        double e = ois.readDouble();
        double n = ois.readDouble();
        WorldPt cell = WorldPtCache.get(e, n);
        return cell;
    }

    private void saveBitSet(ObjectOutputStream oos, BitSet bs) throws IOException {
        byte[] byteArray = bs.toByteArray();
        int length = byteArray.length;
        // Lengths over 100 bytes only produce a fine-level log entry; the bytes are written either
        // way.
        if (length > 100) {
            logger.fine("whats up with the length?" + length);
        }
        oos.writeInt(length);
        // toByteArray of an empty bit set is zero bytes long, so only the length 0 is written.
        oos.write(byteArray);
    }

    private BitSet loadBitSet(final ObjectInputStream ois) throws
            IOException {
        int length = ois.readInt();
        if (length > 100) {
            logger.fine("lenght:" + length);
        }
        byte[] ba = new byte[length];
        ois.readFully(ba);
        return LifecycleTable.fromByteArray(ba);
    }

    public static BitSet fromByteArray(byte[] bytes) {
        BitSet bits = new BitSet();
        for (int i = 0; i < bytes.length * 8; i++) {
            // Reverses BitSet.toByteArray's little-endian layout: bit i comes from byte i/8 at
            // position i%8, so the single byte 0x05 gives bits 0 and 2. The mask keeps the
            // promoted value positive, including bit 7.
            if ((bytes[i / 8] & (1 << (i % 8))) > 0) {
                bits.set(i);
            }
        }
        return bits;
    }

    public static int getLifecycleNumber(File lcFile) {
        // Steps up past the pm directory to the "lifecycle N" directory and parses the token after
        // its space: .../lifecycle 12/pm/aepLC.tbl gives 12. A name without that token throws.
        File parent = lcFile.getParentFile().getParentFile();
        String lcPart = parent.getName();
        String[] parts = lcPart.split(" ");
        return Integer.parseInt(parts[1]);
    }

    public int getMax() {
        int retval = 0;

        // The largest number of events that wet any single cell in this lifecycle, or 0 for an
        // empty table.
        Iterator<? extends WorldPt> iter = getWorldPtIterator();
        while (iter.hasNext()) {
            WorldPt worldPt = iter.next();
            int count = getCountFor(worldPt);
            retval = Math.max(retval, count);
        }
        return retval;
    }
}
