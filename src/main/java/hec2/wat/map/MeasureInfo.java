package hec2.wat.map;

import hec.model.DataObject;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * What a measure node of the study tree hands over when it is dragged onto an alternative's map:
 * itself, in INFO_FLAVOR (the one flavor the alternative glyph takes), holding the dragged data
 * object.
 */
public class MeasureInfo implements Transferable
{
	/**
	 * A flavor whose representation class is MeasureInfo; the dragged object is handed over whole.
	 */
	public static DataFlavor INFO_FLAVOR = new DataFlavor(MeasureInfo.class, null);
	private DataObject _dataObject;

	public MeasureInfo(DataObject dobj)
	{
		_dataObject = dobj;
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
	{
		if (!isDataFlavorSupported(flavor))
		{
			throw new UnsupportedFlavorException(flavor);
		}
		// Returns this MeasureInfo, not the data object; the receiver takes the data object from
		// it.
		return this;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		// Only INFO_FLAVOR; for any other flavor getTransferData throws.
		return INFO_FLAVOR.equals(flavor);
	}

	public DataFlavor[] getTransferDataFlavors()
	{
		return new DataFlavor[] {INFO_FLAVOR};
	}
}
