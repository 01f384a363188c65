package hec2.wat.plugin.hs.hs2.ui;

import hec.appInterface.AppDaddy;
import hec.client.ClientApp;
import hec.client.DSSListSelector;
import hec.client.DSSListSelectorParent;
import hec.dssgui.TableFrame;
import hec.gfx2d.G2dDialog;
import hec.io.TimeSeriesContainer;

import hec2.wat.plugin.hs.HydrologicSamplingPlugin;
import hec2.wat.plugin.hs.hs2.model.DssTableModel;
import hec2.wat.plugin.hs.model.DSSRecord;
import hec2.wat.plugin.hs.ui.HsJTable;
import hec2.wat.plugin.hs.util.HydrologicSamplingI18n;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.table.TableCellEditor;

import rma.swing.EnabledJPanel;
import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJButton;
import rma.swing.RmaJTable;
import rma.util.RMAIO;
import rma.util.RMAUtil;

@SuppressWarnings("serial")
public abstract class DssTablePanel extends JPanel
{
	protected RmaJTable _selTable;
	protected JPanel 		_selBtnPanel;
	protected RmaJButton 	_selPltBtn;
	protected RmaJButton 	_selTabBtn;
	protected RmaJButton	_selDSSBtn;
	protected DSSListSelector						_selectFrame;
	
/**
 * Method to be implemented that adds data read from DSS to table 
 */
	protected abstract void autoFillTable();
	
	public abstract DssTableModel getTableModel();
	
	public RmaJTable getSelTable()
	{
		return _selTable;
	}
	
	protected void addListeners()
	{
		// if user is editing upsteam data, when they click out of 
		// the cell, the event is not committed, thus the loss of data.
		// for example, user tabs over to 'type' column (downstream editor/ recorder),
		// then on save, the previous cell value is lost (upstream editor).
		_selTable.addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e)
			{
				if (_selTable.getRowSelectionAllowed())
					_selBtnPanel.setEnabled(true);
			}
			public void focusLost(FocusEvent e)
			{
				saveToTable();
			}
		});
		// A double-click anywhere in the table refills it from DSS through the subclass; single
		// clicks are ignored.
		_selTable.addMouseListener(new MouseListener()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2)
				{
					autoFillTable();
				}
			}
			public void mouseEntered(MouseEvent e){}
			public void mouseExited(MouseEvent e){}
			public void mousePressed(MouseEvent e){}
			public void mouseReleased(MouseEvent e){}
		});
		
		addAncestorListener(new AncestorListener()
		{
			public void ancestorAdded(AncestorEvent e){}
			public void ancestorMoved(AncestorEvent e){}
			
			// Hides the shared pathname selector when this panel leaves its window, so it does not
			// float on by itself.
			public void ancestorRemoved(AncestorEvent e)
			{
				if(_selectFrame != null && _selectFrame.isVisible()	)
					_selectFrame.setVisible(false);
			}
		});
		
		_selPltBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				plotDSSAction();
			}
		});
		_selTabBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				tabulateDSSAction();
			}
		});
		_selDSSBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				selectDSSAction();
			}
		});
		
	}

	/*
	 * Handles Plotting DSS Data on click. 
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected void plotDSSAction()
	{
		Vector<?> v = getSelectedData();
		if (v.size() == 0)
			return;
		
		// bring up a G2dDialog with the v vector
		G2dDialog plot = new G2dDialog((Frame)null,"", false, (Vector)v);
		plot.setIconImage(RmaImage.loadURLImage(this, HydrologicSamplingPlugin.getIconPath()));
		plot.setVisible(true);
	}

	/*
	 * Handles TS Tabulation on click.  
	 */
	protected void tabulateDSSAction()
	{
		Vector<?> v = getSelectedData();
		if (v.size() == 0)
			return;

		TableFrame table = new TableFrame(ClientApp.frame());
		table.setData(v);
		table.allowEditing(false);
		table.setVisible(true);
	}
	
/**
 * Called when user clicks on the Insert DSS button
 */
	protected void selectDSSAction()
	{
		try
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			boolean networked = AppDaddy.getApp().isNetworked();
			_selTable.commitEdit(true); // truly finish any edits.
			
			int row = _selTable.getSelectedRow();
			boolean created = false;
			if (_selectFrame == null)
			{
				// The selector is made once and reused, so later clicks reopen the same window and
				// its listener.
				_selectFrame = new DSSListSelector(new DssPathSelectionListener(), "Select Pathname",
					1, false, networked);
				_selectFrame.setPathSelectionMode(0);
				created = true;
			}
			// With no selected row the selector keeps whatever file or directory it showed last.
			if (row > -1)
			{
				// Column 1 is read as the DSS file name; a relative name is resolved against the
				// workspace directory.
				String dssFile = (String)_selTable.getValueAt(row, 1);
				if (dssFile != null && dssFile.length() > 0)
				{
					if (! RMAIO.isFullPath(dssFile))
						dssFile = AppDaddy.getWorkspace().getWorkspacePath() + "/" + dssFile;
					_selectFrame.setDSSFilename(dssFile);
				}
				else
					_selectFrame.setDirectory(AppDaddy.getWorkspace().getWorkspacePath());
			}
			_selectFrame.setVisible(true);
			// Always-on-top is set only when the selector is first created, since it is reused
			// afterwards.
			if(created)
				RMAUtil.setWindowAlwaysOnTop(_selectFrame, true);
		}
		finally
		{
			// Runs even if any step above throws, so the wait cursor is never left showing.
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
	
	
/*
 * Listener to paste path into select location table cell.  
 */
	class DssPathSelectionListener implements DSSListSelectorParent
	{
		public void dssListSelectorClosed(boolean closePressed, DSSListSelector theChildDialog)
		{
			Vector<?> dssPaths = theChildDialog.getSelectionList();
			if(dssPaths == null || dssPaths.size() < 1)
				return;
			
			int rows[] = _selTable.getSelectedRows();
			// Pasting needs a selected row and row selection allowed; row selection is turned off
			// when the panel is disabled.
			if(rows == null || rows.length == 0 || _selTable.getRowSelectionAllowed() == false)
			{
				// throw up an error message window
				Window w = SwingUtilities.windowForComponent(DssTablePanel.this);
				Component parent = w;
				if(_selectFrame != null)
					parent = _selectFrame;
				RMAIO.postError(parent, "Please Select a Time Series Location to paste path to");
			}
			else
			{
				_selTable.commitEdit(true); // truly finish any edits.
				
				// ok - we have a selection.  Get the pathnames and stick them into the table
				for (int i = 0; i < rows.length; i++)
				{
					saveRow(dssPaths, rows, i);
				}
				// Clearing the selector's list stops the same paths from being pasted again on its
				// next close.
				theChildDialog.clearSelection();
				saveToTable();
				getTableModel().fireTableDataChanged();
			}	
		}
	}
	
	/**
	 * Always returns a vector, never null; it is empty when nothing usable is selected, and
	 * callers test only its size.
	 */
	protected Vector<TimeSeriesContainer> getSelectedData()
	{
		Vector<TimeSeriesContainer> v = new Vector<TimeSeriesContainer>(); // vector of TimeSeries objects
		
		// Commits a pending cell edit first so the records are read from the latest typed values.
		_selTable.commitEdit(true); // truly finish any edits.
		int rows[] = _selTable.getSelectedRows();
		if (rows == null || rows.length == 0)
		{
			System.out.println("DssPathAction: No rows selected.");
			return v;
		}

		// ok, now stuff the selected TimeSeries objects into the vector
		for (int i = 0; i < rows.length; i++)
		{
			DSSRecord tsDss = getTableModel().getRowDssRecord(rows[i]);
			TimeSeriesContainer tsData = tsDss.getTS();

			// Rows whose series is null or has no values are skipped, so the result can be shorter
			// than the selection.
			if (tsData != null && tsData.values != null && tsData.values.length != 0)
			{
				v.add(tsData);
			}
		}

		// Shows a message when every selected row was skipped; the same empty vector is still
		// returned.
		if (v == null || v.size() == 0)
			JOptionPane.showMessageDialog(this, "Failed to find DSS ts Records.");
		return v;
	}

	// DSS Path column saving varies by panel
	protected abstract void saveRow(Vector<?> dssPaths, int[] rows, int i);

/**
 * Marks the parent as modified, or the children as unmodified
 * @param b true to mark modified
 */
	public void setModified(boolean b)
	{
		if (b)
			RMAUtil.setParentModified(this);
		else 
			RMAUtil.setChildrenUnmodified(this);
	}
	
	/*
	 * Create the GUI panels and controls.  (as opposed to dealing with data and listeners)
	 */
	protected void initControls()
	{
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridheight = 1;
		gbc.insets = RmaInsets.INSETS5505;

		// table scrollpane
		_selTable = new HsJTable(this)
		{
			private static final long serialVersionUID = 1L;

			@Override
			public Dimension getPreferredScrollableViewportSize()
			{
				// Viewport is 250 pixels wide and five rows high; at a 16-pixel row height that is
				// 80 pixels.
				return new Dimension(250, 5 * getRowHeight());
			}

			// override to disable first column (Identifier)
			@Override
			public void setEnabled(boolean enable)
			{
				super.setEnabled(enable);
				// Column 0 is disabled again after every enable call, so re-enabling the table
				// never makes it editable.
				setColumnEnabled(false, 0); // disable the first column
			}

			@Override
			public void clearCells()
			{
				
			}
		};
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		add(_selTable.getScrollPane(), gbc);

		_selBtnPanel = new EnabledJPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(_selBtnPanel, gbc);

		_selPltBtn = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Btn.ShpPlot").getText());
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		_selBtnPanel.add(_selPltBtn, gbc);

		_selTabBtn = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Btn.ShpTab").getText());
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		_selBtnPanel.add(_selTabBtn, gbc);

		_selDSSBtn = new RmaJButton(HydrologicSamplingI18n.getI18n("HSPanel.Btn.ShpDSS").getText());
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		_selBtnPanel.add(_selDSSBtn, gbc);
	}

	
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// Row selection follows the enabled state; the paste listener and focus handler both check
		// it.
		_selTable.setRowSelectionAllowed(enabled);
	}
	
	/**
	 * Copies text in the editable portion of table to the RmaTable's array and Vector
	 */
	public void saveToTable()
	{
		// Stopping the editor commits the value being typed, which would otherwise be lost when
		// focus moves away.
		TableCellEditor editor = _selTable.getCellEditor();
		if (editor != null)
			editor.stopCellEditing();
	}





	/** The row height of the record table. */
	public int getRowHeight()
	{
		return _selTable.getRowHeight();
	}

	/** Enables or disables that column of the record table. */
	public void setColumnEnabled(boolean enable, int column)
	{
		_selTable.setColumnEnabled(enable, column);
	}
}
