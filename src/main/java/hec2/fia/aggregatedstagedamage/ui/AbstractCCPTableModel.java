/*
 * Swing table model that shows one CCPLocationDefinition per row of mModifiedList across ten
 * columns: name, impact area, function type, category, DSS file, then the DSS pathname parts A, B,
 * C, E and F. Part D has no column. Cell edits are written straight into the definition objects
 * held in the list, so the caller's instances change in place. For each DSS part cell, the stored
 * pathname string is parsed again, and edits rebuild that string.
 */
package hec2.fia.aggregatedstagedamage.ui;

import com.rma.io.FileManagerImpl;

import hec.heclib.dss.DSSPathname;

import hec2.fia.aggregatedstagedamage.model.AggregatedDamageFunction;
import hec2.fia.aggregatedstagedamage.model.CCPLocationDefinition;
import hec2.fia.aggregatedstagedamage.model.DamageFunctionTypes;

import java.util.ArrayList;
import java.util.List;

import rma.swing.table.AbstractRmaTableModel;

public class AbstractCCPTableModel extends AbstractRmaTableModel
	{
	AggregatedDamageFunction mDamageFunction;
	/**
	 * Row storage: row i is element i, and null entries are tolerated by both getValueAt and
	 * setValueAt.
	 */
	protected List<CCPLocationDefinition> mModifiedList = new ArrayList<CCPLocationDefinition>();

	public AbstractCCPTableModel()
		{
		super();
		// Column indices here must match the switch cases in getValueAt, setValueAt and
		// getColumnClass.
		m_columnNames = new String[10];
		m_columnNames[0] = java.util.ResourceBundle.getBundle("hec2/fia/aggregatedstagedamage/ui/Bundle").getString("CPPTableModel.Column.LocationName.label");
		m_columnNames[1] = java.util.ResourceBundle.getBundle("hec2/fia/aggregatedstagedamage/ui/Bundle").getString("CPPTableModel.Column.ImpactArea.label");
		m_columnNames[2] = java.util.ResourceBundle.getBundle("hec2/fia/aggregatedstagedamage/ui/Bundle").getString("CPPTableModel.Column.FunctionType.label");
		m_columnNames[3] = java.util.ResourceBundle.getBundle("hec2/fia/aggregatedstagedamage/ui/Bundle").getString("CPPTableModel.Column.Category.label");
		m_columnNames[4] = java.util.ResourceBundle.getBundle("hec2/fia/aggregatedstagedamage/ui/Bundle").getString("CPPTableModel.Column.DssFilePath.label");
		m_columnNames[5] = java.util.ResourceBundle.getBundle("hec2/fia/aggregatedstagedamage/ui/Bundle").getString("CPPTableModel.Column.APart.label");
		m_columnNames[6] = java.util.ResourceBundle.getBundle("hec2/fia/aggregatedstagedamage/ui/Bundle").getString("CPPTableModel.Column.BPart.label");
		m_columnNames[7] = java.util.ResourceBundle.getBundle("hec2/fia/aggregatedstagedamage/ui/Bundle").getString("CPPTableModel.Column.CPart.label");
		m_columnNames[8] = java.util.ResourceBundle.getBundle("hec2/fia/aggregatedstagedamage/ui/Bundle").getString("CPPTableModel.Column.EPart.label");
		m_columnNames[9] = java.util.ResourceBundle.getBundle("hec2/fia/aggregatedstagedamage/ui/Bundle").getString("CPPTableModel.Column.FPart.label");
		}

	@Override
	public int getRowCount()
		{
		return mModifiedList.size();
		}


	public void addCCPLocationDefinition(CCPLocationDefinition def)
		{
		// A null definition is ignored, so no row is added and no event fires.
		if (def == null)
			{
			return;
			}
		mModifiedList.add(def);
		// The row is appended, so its index is size minus one; with 3 existing rows, rows 3 to 3
		// are reported as inserted.
		fireTableRowsInserted(getRowCount() - 1, getRowCount() - 1);
		}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
		{
		// Only the name column is read-only, though setValueAt would still accept a value for
		// column 0.
		return columnIndex != 0;
		}

	@Override
	public Class getColumnClass(int columnIndex)
		{
		// Reporting the enum class lets the table pick renderers and editors registered for that
		// type.
		if (columnIndex == 2)
			{
			return DamageFunctionTypes.class;
			}
		return String.class;
		}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
		{
		// Out-of-range rows yield null rather than an exception.
		if (rowIndex < 0 || rowIndex >= getRowCount())
			{
			return null;
			}

		CCPLocationDefinition def = mModifiedList.get(rowIndex);
		if(def == null)
			{
			return null;
			}

		switch (columnIndex)
			{
			case 0:
				return def.getCCPName();
			case 1:
				return def.getImpactAreaName();
			case 2:
				return def.getDamageFunctionType();
			case 3:
				return def.getDamageCategoryName();
			case 4:
				// Shows the absolute path, or an empty string when no file is set.
				return def.getDssFilePath() != null ? def.getDssFilePath().getAbsolutePath() : "";
			case 5:
				{
				// A null pathname is parsed as an empty string so DSSPathname is never given null.
				String path = def.getDssPath();
				DSSPathname dssPath = new DSSPathname(path != null ? path : "");
				return dssPath.getAPart();
				}
			case 6:
				{
				String path = def.getDssPath();
				DSSPathname dssPath = new DSSPathname(path != null ? path : "");
				return dssPath.getBPart();
				}
			case 7:
				{
				String path = def.getDssPath();
				DSSPathname dssPath = new DSSPathname(path != null ? path : "");
				return dssPath.getCPart();
				}
			case 8:
				{
				String path = def.getDssPath();
				DSSPathname dssPath = new DSSPathname(path != null ? path : "");
				return dssPath.getEPart();
				}
			case 9:
				{
				String path = def.getDssPath();
				DSSPathname dssPath = new DSSPathname(path != null ? path : "");
				return dssPath.getFPart();
				}
			}
		return null;
		}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
		// Null values are ignored, so a cell can't be cleared to null through this method.
		if (aValue == null)
			{
			return;
			}
		if (rowIndex < 0 || rowIndex >= getRowCount())
			{
			return;
			}
		CCPLocationDefinition def = mModifiedList.get(rowIndex);
		if(def == null)
			{
			return;
			}
		switch (columnIndex)
			{
			case 0:
				{
				def.setCCPName(aValue.toString());
				break;
				}
			case 1:
				{
				def.setImpactAreaName(aValue.toString());
				break;
				}
			case 2:
				{
				// The cast requires the editor to supply a DamageFunctionTypes; any other type
				// throws ClassCastException.
				def.setDamageFunctionType((DamageFunctionTypes)aValue);
				break;
				}
			case 3:
				{
				def.setDamageCategoryName(aValue.toString());
				break;
				}
			case 4:
				{
				// The typed text is resolved to an RmaFile through the shared file manager.
				def.setDssFilePath(FileManagerImpl.getFileManager().getFile(aValue.toString()));
				break;
				}
			case 5:
				{
				// Read-modify-write: the current pathname is parsed, only the A part is replaced,
				// and the rebuilt string is stored, so the other parts keep their stored values.
				String path = def.getDssPath();
				DSSPathname dssPath = new DSSPathname(path != null ? path : "");
				dssPath.setAPart(aValue.toString());
				def.setDssPath(dssPath.toString());
				break;
				}
			case 6:
				{
				String path = def.getDssPath();
				DSSPathname dssPath = new DSSPathname(path != null ? path : "");
				dssPath.setBPart(aValue.toString());
				def.setDssPath(dssPath.toString());
				break;
				}
			case 7:
				{
				String path = def.getDssPath();
				DSSPathname dssPath = new DSSPathname(path != null ? path : "");
				dssPath.setCPart(aValue.toString());
				def.setDssPath(dssPath.toString());
				break;
				}
			case 8:
				{
				String path = def.getDssPath();
				DSSPathname dssPath = new DSSPathname(path != null ? path : "");
				dssPath.setEPart(aValue.toString());
				def.setDssPath(dssPath.toString());
				break;
				}
			case 9:
				{
				String path = def.getDssPath();
				DSSPathname dssPath = new DSSPathname(path != null ? path : "");
				dssPath.setFPart(aValue.toString());
				def.setDssPath(dssPath.toString());
				break;
				}
			}
		}
	}
