/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers. One mapping's exchange, as the statistics list it.
 */
package hec.dataexchange.services.io;

public class MappedDataOperation extends hec.dataexchange.services.io.MappedDataExchange {
    public MappedDataOperation() {}
    public MappedDataOperation(hec.dataexchange.services.data.Mapping a0, hec.dataexchange.services.data.MappedData a1, hec.dataexchange.services.data.MappedData a2) { super(a0, a1, a2); }
}
