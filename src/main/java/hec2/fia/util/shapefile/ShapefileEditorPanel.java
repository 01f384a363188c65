package hec2.fia.util.shapefile;

import com.rma.io.RmaFile;

import java.io.IOException;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import rma.swing.table.RmaCellEditor;
import rma.swing.table.RmaCellRenderer;

/**
 * The shapefile attribute editor of the cross sections, taking column editors and renderers too.
 */
public class ShapefileEditorPanel extends hec2.fia.xsection.ui.ShapefileEditorPanel
{
	public ShapefileEditorPanel(RmaFile shapefile, String[] columnNames) throws IOException
	{
		super(shapefile, columnNames);
	}

	/**
	 * editors and renderers are by position in columnNames; a null entry keeps the table's own.
	 */
	public ShapefileEditorPanel(RmaFile shapefile, String[] columnNames, RmaCellEditor[] editors, RmaCellRenderer[] renderers) throws IOException
	{
		super(shapefile, columnNames);
		// Relies on the superclass placing a scroll pane that holds the table as its first child;
		// any other layout makes these casts throw.
		JTable table = (JTable) ((JScrollPane) getComponent(0)).getViewport().getView();
		for (int c = 0; c < table.getColumnCount(); c++)
		{
			// An array shorter than the column count leaves the remaining columns unchanged; a
			// null array changes none.
			if (editors != null && c < editors.length && editors[c] != null)
			{
				table.getColumnModel().getColumn(c).setCellEditor(editors[c]);
			}
			if (renderers != null && c < renderers.length && renderers[c] != null)
			{
				table.getColumnModel().getColumn(c).setCellRenderer(renderers[c]);
			}
		}
	}
}
