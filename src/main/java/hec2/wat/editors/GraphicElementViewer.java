/*
 * A non-modal window that lists the graphic elements of the frame's active simulation in a
 * read-only table. For the row picked, it lists that element's output actions below. fillForm
 * rebuilds the table and _elements together, so a table row index is also an index into _elements.
 * Selecting a row triggers fillOutputs, and a double click on an output runs it as an action with
 * this dialog as its source. Close hides and disposes the window.
 */
package hec2.wat.editors;

import hec2.map.GraphicElement;
import hec2.plugin.action.OutputElement;
import hec2.wat.client.WatFrame;
import hec2.wat.model.WatSimulation;
import hec2.wat.util.WatI18n;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaJDialog;

/**
 * Lists the graphic elements of the active simulation's model alternatives (name, type and model
 * alternative); the outputs of the element picked are listed below it and a double click on one
 * shows it through its plug-in.
 */
@SuppressWarnings("serial")
public class GraphicElementViewer extends RmaJDialog
{
	private WatFrame _frame;
	private JLabel _simLabel;
	private DefaultTableModel _tableModel;
	private JTable _table;
	private DefaultListModel<OutputElement> _outputModel;
	private JList<OutputElement> _outputList;
	/**
	 * Kept in table row order, so fillOutputs can map a selected row back to its element.
	 */
	private List<GraphicElement> _elements = new ArrayList<GraphicElement>();

	public GraphicElementViewer(WatFrame frame)
	{
		super(frame, WatI18n.getI18n("GraphicElementViewerAction").getText(), false);
		_frame = frame;
		_simLabel = new JLabel(" ");
		_tableModel = new DefaultTableModel(new Object[] {WatI18n.getI18n("GraphicElementViewer.Header.Name").getText(),
			WatI18n.getI18n("GraphicElementViewer.Header.Type").getText(),
			WatI18n.getI18n("GraphicElementViewer.Header.ModelAlt").getText()}, 0)
		{
			// Cells are read-only; the table serves only as a picker.
			public boolean isCellEditable(int row, int col)
			{
				return false;
			}
		};
		_table = new JTable(_tableModel);
		_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_table.getSelectionModel().addListSelectionListener(e -> fillOutputs());
		_outputModel = new DefaultListModel<OutputElement>();
		_outputList = new JList<OutputElement>(_outputModel);
		_outputList.setCellRenderer(new DefaultListCellRenderer()
		{
			public java.awt.Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus)
			{
				// Outputs are shown by their Action NAME value rather than by toString.
				return super.getListCellRendererComponent(list, ((Action) value).getValue(Action.NAME), index, selected, focus);
			}
		});
		_outputList.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				OutputElement output = _outputList.getSelectedValue();
				// A single click only selects; only a double click with an output selected runs
				// it.
				if (e.getClickCount() == 2 && output != null)
				{
					output.actionPerformed(new ActionEvent(GraphicElementViewer.this, ActionEvent.ACTION_PERFORMED, null));
				}
			}
		});
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(_table), new JScrollPane(_outputList));
		// The table gets 70% of any extra height.
		split.setResizeWeight(0.7);
		// 256 = Close button
		ButtonCmdPanel cmdPanel = new ButtonCmdPanel(256);
		cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				setVisible(false);
				dispose();
			}
		});
		getContentPane().setLayout(new BorderLayout(5, 5));
		getContentPane().add(_simLabel, BorderLayout.NORTH);
		getContentPane().add(split, BorderLayout.CENTER);
		getContentPane().add(cmdPanel, BorderLayout.SOUTH);
		setSize(500, 400);
		setLocationRelativeTo(frame);
	}

	/** Fills the table from the graphic elements of the frame's active simulation. */
	public void fillForm()
	{
		// Rows and _elements are cleared together so the row-to-element mapping stays valid.
		_tableModel.setRowCount(0);
		_elements.clear();
		WatSimulation sim = _frame.getActiveSimulation();
		// A blank space rather than empty text keeps the label's height when no simulation is
		// active.
		_simLabel.setText(sim == null ? " " : sim.getName());
		if (sim == null)
		{
			return;
		}
		List<GraphicElement> elements = sim.getGraphicElements();
		if (elements == null)
		{
			return;
		}
		for (GraphicElement ge : elements)
		{
			_elements.add(ge);
			_tableModel.addRow(new Object[] {ge.getName(), ge.getElementType(), ge.getModelAlternative()});
		}
	}

	private void fillOutputs()
	{
		_outputModel.clear();
		int row = _table.getSelectedRow();
		// -1 means no row is selected; the upper bound guards against the table and _elements
		// disagreeing.
		if (row < 0 || row >= _elements.size())
		{
			return;
		}
		for (OutputElement output : _elements.get(row).getOutputActions())
		{
			_outputModel.addElement(output);
		}
	}
}
