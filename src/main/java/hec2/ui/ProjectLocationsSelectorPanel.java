/*
 * Shows a labelled combo of project locations with a "..." button that opens the project location
 * creation dialog. The constructor builds the controls, wires the button and fills the combo from
 * ProjectLocations. Both the combo's own tooltip and its popup renderer show the directory of a
 * location. After the dialog closes, the combo is refilled with a new model and the earlier
 * selection is restored if it is still listed. The listener and selection methods delegate to the
 * inner combo so callers can observe and set the choice.
 */
package hec2.ui;

import com.rma.model.ProjectLocation;
import com.rma.model.ProjectLocations;

import hec2.actions.CreateProjectLocationAction;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;

public class ProjectLocationsSelectorPanel extends JPanel
{
	private RmaJComboBox _projectLocCombo;
	private JButton _editButton;
	/**
	 * Replaced on every refill; the renderer reads locations from it by row index, so it must be
	 * the model the combo currently shows.
	 */
	private RmaListModel<ProjectLocation> _comboModel;

	/**
	 * @param labelText the label text for the generic Project Location Selector.
	 */
	public ProjectLocationsSelectorPanel(String labelText)
	{
		super(new GridBagLayout());

		buildControls(labelText);
		addListeners();
		fillProjectLocationsCombo();
	}

	protected void buildControls(String labelText)
	{
		// label
		
        JLabel label = new JLabel(labelText);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(label,gbc);

        // directory combobox
        
		_projectLocCombo = new RmaJComboBox()
		{
			@Override
			public String getToolTipText(MouseEvent e)
			{
				// Over the closed combo, the tooltip is the selected location's directory; with
				// nothing selected it falls back to the default tooltip.
				ProjectLocation pl = (ProjectLocation)getSelectedItem();
				if(pl == null)
				{
					return super.getToolTipText(e);
				}
				return pl.getDirectory();
			}
		};
		// Wraps the combo's existing renderer, so the cells look the same and only the list
		// tooltip is added.
		_projectLocCombo.setRenderer(new ToolTipComboBoxRenderer(_projectLocCombo.getRenderer()));
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = 1;
        // Only the combo takes extra width (weightx 1.0, horizontal fill); the label and button
        // keep their preferred size.
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        add(_projectLocCombo,gbc);

		// edit button
        
		_editButton = new JButton("...");
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(_editButton,gbc);
	}

	protected void addListeners()
	{
		_editButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				createProjectLocationAction();
			}	
		});
	}

	protected void createProjectLocationAction()
	{
		CreateProjectLocationAction action = 
			new CreateProjectLocationAction();
		
		// The selection is captured before the dialog because the refill installs a new model and
		// would otherwise lose it.
		Object pl = _projectLocCombo.getSelectedItem();
		Window w = SwingUtilities.windowForComponent(this);
		// The enclosing window is cast to JDialog, so this panel must be shown inside a dialog.
		action.displayCreateProjectLocationDialog((JDialog)w);
		fillProjectLocationsCombo();
		// The old location is reselected only if the rebuilt model still contains it. Otherwise
		// the selection is whatever the refill left, such as the single item when there is exactly
		// one location.
		if((pl != null) && (((RmaListModel)_projectLocCombo.getModel()).contains(pl)))
		{
			_projectLocCombo.setSelectedItem(pl);
		}
	}

	/**
	 * Fills the combo with the ProjectLocation objects.
	 */
	protected void fillProjectLocationsCombo()
	{
		List<ProjectLocation> locations = ProjectLocations.getProjectLocations(false);
		_comboModel = new RmaListModel(true, locations);
		_projectLocCombo.setModel(_comboModel);
		// A selection is made automatically only when exactly one location exists; with zero or
		// several, none is chosen here.
		if(_comboModel.size() == 1)
		{
			_projectLocCombo.setSelectedIndex(0);
		}
	}

	public ProjectLocation getSelectedProjectLocation()
	{
		return (ProjectLocation)_projectLocCombo.getSelectedItem();
	}

	public void setSelectedProjectLocation(ProjectLocation ploc)
	{
		if(ploc == null)
		{
			// A null argument clears the selection through index -1 rather than by passing null.
			_projectLocCombo.setSelectedIndex(-1);
			return;
		}
		_projectLocCombo.setSelectedItem(ploc);
	}

	/**
	 * While the popup highlights a row, sets the list's tooltip to that location's directory, then
	 * delegates painting to the wrapped renderer.
	 */
	protected class ToolTipComboBoxRenderer
		extends BasicComboBoxRenderer
	{
		private ListCellRenderer _renderer;
		public ToolTipComboBoxRenderer(ListCellRenderer renderer)
		{
			_renderer = renderer;
		}
		@Override
		public Component getListCellRendererComponent(JList list, 
				Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			if(isSelected)
			{
				// The range check rejects index -1, used when painting the closed combo's display
				// area, and any index past the model's end; either case clears the tooltip.
				if(!_comboModel.isEmpty() && 
					(index >= 0) && (index < _comboModel.size()))
				{
					ProjectLocation pl = _comboModel.get(index);
					String tt = pl.getDirectory();
					list.setToolTipText(tt);
				}
				else
				{
					list.setToolTipText(null);
				}
			}
			return _renderer.getListCellRendererComponent(list, value, index,
					isSelected, cellHasFocus);
		}
	}

	public void addActionListener(ActionListener actionListener)
	{
		// Listeners are attached to the inner combo, so the events they receive carry the combo,
		// not this panel, as their source.
		_projectLocCombo.addActionListener(actionListener);
	}

	public void removeActionListener(ActionListener actionListener)
	{
		_projectLocCombo.removeActionListener(actionListener);
	}

	public void addItemListener(ItemListener itemListener)
	{
		_projectLocCombo.addItemListener(itemListener);
	}

	public void removeItemListener(ItemListener itemListener)
	{
		_projectLocCombo.removeItemListener(itemListener);
	}

	public void setModifiable(boolean modifiable)
	{
		_projectLocCombo.setModifiable(modifiable);
	}
	public Object getSelectedItem()
	{
		return _projectLocCombo.getSelectedItem();
	}
}
