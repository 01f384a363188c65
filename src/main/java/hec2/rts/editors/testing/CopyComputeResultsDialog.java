package hec2.rts.editors.testing;

import com.rma.client.Browser;
import com.rma.io.DssFileManagerImpl;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import hec2.rts.client.RtsI18n;
import hec2.rts.model.Forecast;
import hec2.rts.util.ForecastComputeTester;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableRowSorter;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModel;

/**
 * Dialog that allows users to copy the new dss files to
 * the reference dss files.
 *
 */
public class CopyComputeResultsDialog extends RmaJDialog
{
	private RmaJTable _copyResultsTable;
	private ButtonCmdPanel _cmdPanel;
	private ImageIcon _failedIcon;
	private ImageIcon _successIcon;
	
	/**
	 * Main constructor.
	 * 
	 * @param parent the parent window
	 * @param modal indicates if the dialog is displayed modally
	 */
	public CopyComputeResultsDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
		buildControls();
		addListeners();
		pack();
		setSizeAndLocation();
	}
	
	/**
	 * create the dialog user interface controls.
	 */
	protected void buildControls()
	{
		// The success and failure icons are shown in the status column after a copy.
		_failedIcon = RmaImage.getImageIcon("Images/delete.gif");
		_successIcon = RmaImage.getImageIcon("Images/greenArrow.gif");
		
		getContentPane().setLayout(new GridBagLayout());

		String title =  RtsI18n.getI18n("CopyResultsDialog.Title").getText();
		setTitle(title);
		
		String[] titles = 
			{
				RtsI18n.getI18n("CopyResultsDialog.Table.Select").getText(), 
				RtsI18n.getI18n("CopyResultsDialog.Table.Forecast").getText(), 
				RtsI18n.getI18n("CopyResultsDialog.Table.Status").getText()
			};
		_copyResultsTable = new RmaJTable(this, titles);
		// Column 0 holds the selection checkbox, column 1 the forecast proxy, column 2 the status
		// icon.
		_copyResultsTable.setCheckBoxCellEditor(0);
		_copyResultsTable.setColumnEnabled(false, 1); // prevent editing of Sim name
		_copyResultsTable.setColumnEnabled(false, 2); // prevent editing of image
		_copyResultsTable.getColumnModel().getColumn(2).setCellRenderer(new IconRenderer());
		_copyResultsTable.setRowHeight(_copyResultsTable.getRowHeight() +5);
		// Widths in pixels for the select, forecast and status columns in that order.
		_copyResultsTable.setColumnWidths(new int[]{90,350,70});
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE; gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1; gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_copyResultsTable.getScrollPane(), gbc);
		
		// apply (16) and close (256) buttons
		_cmdPanel = new ButtonCmdPanel(272);
		gbc.gridx = GridBagConstraints.RELATIVE; gbc.gridy = GridBagConstraints.RELATIVE; gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1; gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST; gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel, gbc);
	}
	
	/**
	 * add component listeners.
	 */
	private void addListeners()
	{
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
			{
				@Override
				public void buttonCmdActionPerformed(ActionEvent e)
				{
					switch(e.getID())
					{
					case 8: // OK button
						saveForm();
						setVisible(false);
						break;
					case 16: // apply button
						saveForm();
						break;
					case 256: // close button
						setVisible(false);
						break;
					}
				}
			});
	}

	/**
	 * indicates the forecasts that are available for copying new results
	 * over the reference results.
	 */
	public void fillForm()
	{
		// Clears the rows before refilling, so repeated calls do not duplicate forecasts.
		_copyResultsTable.deleteCells();
		Project proj = Project.getCurrentProject();
		List<ManagerProxy> proxies = proj.getManagerProxyListForType(Forecast.class);
		String clsName = Forecast.class.getName();
		for(int i=0; i<proxies.size(); ++i)
		{
			// Only proxies whose class name is exactly Forecast are listed; entries of other
			// classes returned for the type are skipped.
			if(clsName.equals(proxies.get(i).getClassName()))
			{
				// Each row is filled only to columns 0 and 1; the status column starts empty until
				// a copy is attempted.
				Vector<Object> row = new Vector<Object>(2);
				row.add(Boolean.FALSE);
				row.add(proxies.get(i));
				_copyResultsTable.appendRow(row);
			}
		}
		_copyResultsTable.setRowSorter(new TableRowSorter<>(_copyResultsTable.getModel()));
	}
	
	/**
	 * user has requested to copy results from compute
	 * to reference.
	 */
	protected void saveForm()
	{
		RmaTableModel model = (RmaTableModel)_copyResultsTable.getModel();
		int rowCnt = model.getRowCount();
		for(int r=0; r<rowCnt; ++r)
		{
			Object obj = model.getValueAt(r, 0);
			// The checkbox value may be stored as a Boolean or as its text, so both forms count as
			// selected; a null value in column 0 would throw here.
			if(obj == Boolean.TRUE || Boolean.parseBoolean(obj.toString()))
			{
				// Rows are read from the model, so r is a model index, while setValueAt on the
				// table takes a view index; r is converted to the view index before each call.
				switch(saveResults((ManagerProxy)model.getValueAt(r, 1)))
				{
				case 0:
					_copyResultsTable.setValueAt(_successIcon, _copyResultsTable.convertRowIndexToView(r), 2);
					break;
				case 1:
					_copyResultsTable.setValueAt(_failedIcon, _copyResultsTable.convertRowIndexToView(r), 2);
					break;
				case 2:
				default:
					// A cancelled copy clears the status icon so an earlier result is not left
					// showing.
					_copyResultsTable.setValueAt(null, _copyResultsTable.convertRowIndexToView(r), 2);
					break;
				}
			}
		}
		_copyResultsTable.repaint();
	}
	
	/**
	 * called whenever copy results is requested
	 * @param proxy the forecast simulation proxy
	 * @return 0 if success, 1 if error, 2 if user cancels
	 */
	private int saveResults(ManagerProxy proxy)
	{
		Forecast sim = (Forecast)proxy.loadManager();
		if(sim == null)
		{
			System.out.println("saveResults:failed to load Forecast " + proxy.getName());
			return 1;
		}
		String computedDssPath = sim.getForecastDSSFilename();
		String referenceDssPath = ForecastComputeTester.getReferenceDssFile(sim);
		RmaFile referenceDssFile = FileManagerImpl.getFileManager().getFile(referenceDssPath);
		// Asks for confirmation only when a reference file already exists; otherwise the copy goes
		// ahead without a prompt.
		if(referenceDssFile.exists())
		{
			// need to confirm overwritting file
			String msg = RtsI18n.getI18n("CopyResultsDialog.Msg.OverwriteReferenceResults").format(referenceDssFile.getAbsolutePath());
			String title = RtsI18n.getI18n("CopyResultsDialog.Msg.OverwriteReferenceResults.Title").getText();
			int opt = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION);
			if(opt != JOptionPane.YES_OPTION)
			{
				return 2;
			}
		}
		
		// Copies the latest forecast compute output over the reference file that later comparisons
		// use.
		boolean rv = DssFileManagerImpl.getDssFileManager().copyFile(computedDssPath, referenceDssPath);
		return rv ? 0 : 1;
	}


	/**
	 * place this window relative to its parent and apply the
	 * window size/location from preferences.
	 */
	protected void setSizeAndLocation()
	{
		setLocationRelativeTo(getParent());
		Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, "copyComputeResultsDialog");
	}
	
	/**
	 * public setVisible that saves the window size/location on close.
	 * 
	 * @param visible indicates if the window should be visible or not
	 */
	@Override
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		if(!visible)
		{
			Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, "copyComputeResultsDialog");
		}
	}

	/**
	 * sets the specified simulation selected
	 * @param sim the simulation to select on the CopyResultsDialog
	 */
	public void setSelectedForecast(Forecast sim)
	{
		if(sim == null) return;
		Project proj = Project.getCurrentProject();
		ManagerProxy proxy = proj.getManagerProxy(sim);
		if(proxy == null) return;
		int rowCnt = _copyResultsTable.getRowCount();
		for(int r=0; r<rowCnt; ++r)
		{
			Object obj = _copyResultsTable.getValueAt(r, 1);
			// Matched by proxy identity, so the proxy must be the same instance the project
			// returned when the table was filled.
			if(obj == proxy)
			{
				// Only the first matching row is checked, and nothing happens when the forecast is
				// not listed.
				_copyResultsTable.setValueAt(Boolean.TRUE, r, 0);
				return;
			}
		}
	}
	
	/**
	 * renderer to display icon results.
	 *
	 */
	protected class IconRenderer extends JLabel implements TableCellRenderer
	{
	    private boolean _useSelectionBackground;
	    public IconRenderer()
	    {
			super();
			setOpaque(true);
			setHorizontalAlignment(CENTER);
	    }

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			if(isSelected)
			{
				setForeground(table.getSelectionForeground());
				// The super call sets the background directly for selected cells.
				super.setBackground(table.getSelectionBackground());
			}
			else
			{
				// Editable cells use the table's cell background and others its disabled
				// background, so the status column matches the other read-only columns.
				if(table.isCellEditable(row, column))
				{
					Color c = ((RmaJTable)table).getCellBackground(row, column);
					setBackground(c);
				}
				else
				{
					setBackground(((RmaJTable)table).getDisabledBackground(row, column));
				}
				setForeground(table.getForeground());
			}

			// Anything other than an Icon, including null, shows an empty cell.
			if(value instanceof Icon)
			{
				setIcon((Icon)value);
			}
			else
			{
				setIcon(null);
			}
			return this;
		}
	}
}
