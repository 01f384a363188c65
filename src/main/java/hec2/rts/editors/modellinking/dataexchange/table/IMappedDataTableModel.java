package hec2.rts.editors.modellinking.dataexchange.table;

/**
 * Lets a table model expose the source name of each row's mapped data.
 */
public interface IMappedDataTableModel
{
    /**
     * Gets the name for the Mapped Data in the given row.
     * 
     * @param row the row for which we need the name
     * @return the name for the mapped data
     */
    public String getSourceName(int row);
}
