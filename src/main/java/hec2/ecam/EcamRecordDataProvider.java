package hec2.ecam;

import java.util.Iterator;

public interface EcamRecordDataProvider {

    /**
     * Number of records the iterator walks.
     */
    int getRecordCount();

    /**
     * Returns an iterator to walk report records.
     */
    Iterator<EcamRecordData> getIterator();
}
