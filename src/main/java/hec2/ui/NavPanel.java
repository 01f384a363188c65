/*
 * Lays out a compact row with a "..." chooser button and previous/next step buttons that drive the
 * selection of a supplied combo box. The constructors build the controls first and then wire the
 * listeners. With a null combo, the step buttons are disabled and no listeners are attached. The
 * step buttons move the selected index by one. The combo's item listener re-evaluates both buttons
 * on each selection, so they reflect whether the first or last item is selected. The chooser shows
 * the combo model's items in a dialog and selects the picked object.
 */
package hec2.ui;

import com.rma.client.ObjectChooser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.list.RmaListModel;

public class NavPanel extends JPanel 
{
	private JButton _prevBtn;
	private JButton _nextBtn;
	private RmaJComboBox _combo;
	private JButton _selectBtn;
	/**
	 * Passed to the chooser dialog; it is true unless the second constructor sets it otherwise.
	 */
	private boolean _sortObjects = true;
	
	public NavPanel(RmaJComboBox combo)
	{
		super(new GridBagLayout());
		_combo = combo;
		buildControls();
		addListeners();
	}

	public NavPanel(RmaJComboBox combo, boolean sortObjects)
	{
		super(new GridBagLayout());
		_sortObjects = sortObjects;
		_combo = combo;
		buildControls();
		addListeners();
	}

	/**
	 * All three controls go in one row through RELATIVE placement; the next button uses REMAINDER
	 * and zero insets, so it ends the row with no right gap.
	 */
	protected void buildControls()
	{
		// chooser btn
		_selectBtn = new JButton("...");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS0005;
		add(_selectBtn, gbc);

		// prev btn
		ImageIcon img = RmaImage.getImageIcon("Images/stepBack.gif");
		_prevBtn = new JButton(img);
		_prevBtn.setMargin(RmaInsets.INSETS0000);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS0005;
		add(_prevBtn, gbc);		

		// next btn
		img = RmaImage.getImageIcon("Images/stepForward.gif");
		_nextBtn = new JButton(img);
		_nextBtn.setMargin(RmaInsets.INSETS0000);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS0000;
		add(_nextBtn, gbc);		
	}

	/**
	 * Must run after buildControls, because it enables, disables and listens to the buttons
	 * created there.
	 */
	protected void addListeners()
	{
		if(_combo == null)
		{
			_prevBtn.setEnabled(false);
			_nextBtn.setEnabled(false);
			return;
		}
		_combo.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// A selection change fires DESELECTED for the old item and SELECTED for the new
				// one; ignoring DESELECTED updates the buttons once, against the new index.
				if(e.getStateChange() == ItemEvent.DESELECTED)
				{
					return;
				}
				comboItemSelected();
			}
		});

		_prevBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				previousAction();
			}
		});

		_nextBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				nextAction();
			}
		});

		_selectBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				displayChooserDialog();
			}
		});
	}

	protected void displayChooserDialog()
	{
		// An empty combo opens no dialog.
		if(_combo.getItemCount() == 0)
		{
			return;
		}
		// The combo's model must be an RmaListModel for this cast to succeed; the chooser receives
		// its backing list.
		RmaListModel model = (RmaListModel)_combo.getModel();
		List items = model.getList();
		
		Window w = SwingUtilities.windowForComponent(this);
		ObjectChooser chooser;
		if(w instanceof JFrame) {
			chooser = new ObjectChooser(w, true, items, 4,_sortObjects);
		} else {
			chooser = new ObjectChooser(w, true, items, 4,_sortObjects);			
		}

		chooser.setVisible(true);
		// A cancel or a null selection leaves the combo unchanged.
		if(chooser.isCanceled())
		{
			return;
		}
		Object obj = chooser.getSelectedObject();
		if(obj != null)
		{
			_combo.setSelectedItem(obj);
		}
	}

	protected void nextAction()
	{
		// With 3 items and index 2, this only disables next. Otherwise, setting the index fires
		// the item listener, which re-evaluates both buttons.
		int idx = _combo.getSelectedIndex();
		if(idx == _combo.getItemCount() - 1)
		{
			_nextBtn.setEnabled(false);
			return;
		}
		idx++;
		_combo.setSelectedIndex(idx);
	}

	protected void previousAction()
	{
		int idx = _combo.getSelectedIndex();
		// Covers both the first item (0) and no selection (-1).
		if(idx < 1)
		{
			_prevBtn.setEnabled(false);
			return;
		}
		idx--;
		_combo.setSelectedIndex(idx);
	}
	
	protected void comboItemSelected()
	{
		// With one item, index 0 disables both buttons; with 3 items, index 1 enables both. With
		// an empty combo, -1 equals count - 1, so next is disabled too.
		int idx = _combo.getSelectedIndex();
		if(idx < 1)
		{
			_prevBtn.setEnabled(false);
		}
		else
		{
			_prevBtn.setEnabled(true);
		}

		if(idx == _combo.getItemCount() - 1)
		{
			_nextBtn.setEnabled(false);
		}
		else
		{
			_nextBtn.setEnabled(true);
		}
	}
}
