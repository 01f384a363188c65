/*
 * Import dialog for computation points from shape sources, passing all of its setup to the
 * abstract import dialog. It sets a localized title, registers the point container, and supplies a
 * ShapeCcpTableModel as the import table model.
 */
package hec2.editors;

import hec.map.aishape.ShapeImportTableModel;
import hec.map.aishape.stream.ShapeFileSelector;
import hec.map.importer.ShapeSource;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.watershed.importer.ccp.AbstractImportCcpsDialog;
import hec.watershed.model.ComputationPointContainer;

import hec2.ui.ShapeCcpTableModel;
import hec2.util.Hec2I18n;

import java.awt.Frame;
import java.util.List;

import javax.swing.event.ListSelectionListener;

import rma.swing.RmaJTable;

public class ImportCCPSDialog extends AbstractImportCcpsDialog implements ListSelectionListener
{

	public ImportCCPSDialog(Frame parent, boolean modal, List<ShapeSource> sourceList, ShapeSource selectedSource, StreamAlignmentGlyph streamGlyph, ComputationPointContainer ccpMgr, ShapeFileSelector fileSelector)
	{
		super(parent, modal, sourceList, selectedSource, streamGlyph, ccpMgr, fileSelector);
		setTitle(Hec2I18n.getI18n("ImportCcpDialog.Title").getText());
        // Registers the same container that was already passed to the superclass constructor.
        setCCPManager(ccpMgr);
		
	}

	protected ShapeImportTableModel createTableModel(RmaJTable table)
	{
		// Builds the model on the inherited _table, stores it in the inherited _tableModel field
		// and returns that same instance.
		_tableModel = new ShapeCcpTableModel(_table);
		return _tableModel;
	}
}
