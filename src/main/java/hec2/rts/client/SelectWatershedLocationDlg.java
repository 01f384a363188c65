/*
 * Shows a modal dialog listing project locations to choose from for a new watershed. Each
 * constructor calls init, which builds the layout, wires listeners, fills the list with the first
 * entry preselected, then sizes the dialog to 400 by 300 and centers it on its parent. The OK and
 * Cancel buttons set the canceled flag and hide the dialog; the caller then reads isCanceled and
 * getSelectedLocation. Right-clicking an entry offers a menu that scans that location's project
 * directory for watershed files. It then reports those whose info could be read.
 */
package hec2.rts.client;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.io.WatershedInfoReader;
import com.rma.model.ProjectLocation;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJList;
import rma.swing.list.RmaListModel;
import rma.util.RMAFilenameFilter;

/**
 * A RmaJDialog that is used to allow display to allow
 * the user to select from a list of ProjectLocations,
 * as sources for a to-be-created watershed.
 * <p>
 */
public class SelectWatershedLocationDlg extends RmaJDialog
{
	/**
	 * The list shows the locations, and hovering an entry shows that location's directory as a
	 * tooltip.
	 */
	private RmaJList			_locList;
	private ButtonCmdPanel _cmdPanel;
	/**
	 * Stays false until the Cancel button sets it.
	 */
	private boolean _canceled;
	private JLabel _msgLabel;

	/**
	 * Constructor.
	 * @param parent
	 * @param title
	 */
	public SelectWatershedLocationDlg(Dialog parent, String title, List<ProjectLocation> locations)
	{
		// getTitle is static because it runs inside the super call, before the dialog object
		// exists.
		super(parent, getTitle(title), true /* isModal */);
		init(locations);
	}
	/**
	 * Constructor.
	 * @param parent
	 * @param title
	 */
	public SelectWatershedLocationDlg(Frame parent, String title, List<ProjectLocation> locations)
	{
		super(parent, getTitle(title), true /* isModal */);
		init(locations);
	}

	/**
	 * Returns the specified title, OR if specified title is null or empty,
	 * obtains the default title from the I18N props file.
	 * @param title the caller specified title
	 * @return the title
	 */
	private static String getTitle(String title)
	{
		String theTitle = title;
		// Only null or "" fall back to the resource text; a title of " " is kept because it is not
		// empty.
		if(title == null || title.isEmpty())
		{
			theTitle = RtsI18n.getI18n("SelectWkspLocDlg.Title").getText();
		}
		return theTitle;
	}

	private void init(List<ProjectLocation> locations)
	{
		buildControls();
		addListeners();
		fillForm(locations);
		// pack lays out the components, then setSize replaces the packed size; centering comes
		// after sizing so it uses the final 400 by 300.
		pack();
		setSize(400,300);
		setLocationRelativeTo(getParent());
	}

	private void buildControls()
	{
		getContentPane().setLayout(new GridBagLayout());

		_msgLabel = new JLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		// REMAINDER makes the message label take a whole row and stretch horizontally, so the next
		// component starts on a new row.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_msgLabel, gbc);

		JLabel label = RtsI18n.getI18n("SelectWkspLocDlg.Label.Locations").createJLabel();
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		// The caption takes one cell, and the list added next fills the rest of that row.
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);

		_locList = new RmaJList()
		{
			//override getToolTipText so the tooltip pops up when
			//user hovers over any items in the list.
			public String getToolTipText(MouseEvent e)
			{
				// JList.locationToIndex gives -1 only for an empty list; otherwise it returns the
				// nearest entry, so hovering below the last item shows the last item's directory.
				int idx = locationToIndex(e.getPoint());
				if(idx < 0)
				{
					return null;
				}
				
				Object obj = _locList.getModel().getElementAt(idx);
				if(obj instanceof ProjectLocation)
				{
					return ((ProjectLocation)obj).getDirectory();
				}
				return null;
			}
		};
		// Giving the list non-null tooltip text registers it with the tooltip manager, which is
		// what makes the overridden getToolTipText get called.
		_locList.setToolTipText("");

		label.setLabelFor(_locList);
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		// weighty 1 gives the list all the extra vertical space when the dialog grows.
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(new JScrollPane(_locList), gbc);

		_cmdPanel = new ButtonCmdPanel(12);
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel, gbc);
	}

	private void addListeners()
	{
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				// Any other button id is ignored and the dialog stays open.
				switch(e.getID())
				{
					case 8: // OK
						_canceled = false;
						// Hiding the modal dialog returns control to the caller waiting on
						// setVisible(true).
						setVisible(false);
						break;
					case 4: // Cancel
						_canceled = true;
						setVisible(false);
						break;
					default :
				}
			}
		});

		_locList.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseReleased(MouseEvent e)
			{
				// Both tests are made on release because which mouse event counts as the popup
				// trigger differs by platform.
				if(e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
				{
					locListPopup(e.getPoint());
				}

			}
		});
	}

	protected void locListPopup(Point point)
	{
		int row = _locList.locationToIndex(point);
		// -1 only happens for an empty list; a click below the last entry maps to the last entry.
		if(row == -1) return;

		Object obj = _locList.getValueAt(row);
		if(obj instanceof ProjectLocation)
		{
			JPopupMenu popup = new JPopupMenu();
			JMenuItem menuItem = RtsI18n.getI18n("SelectWkspLocDlg.Menu.ExistingWorkspaces").createMenuItem();

			ProjectLocation loc = (ProjectLocation)obj;
			menuItem.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					displayExistingWatersheds(loc);
				}
			});
			popup.add(menuItem);
			popup.show(_locList, point.x, point.y);

		}
	}

	/**
	 * Display's a 'existing watersheds' dialog, listing
	 * existing watersheds in the specified location.
	 * @param loc
	 */
	protected void displayExistingWatersheds(ProjectLocation loc)
	{
		System.out.println("displayExistingWatersheds:" + loc.getProjectDirectory());
		// Only files with the wtrshd extension are accepted, and directories are excluded.
		RMAFilenameFilter filter = new RMAFilenameFilter("wtrshd","watershed files");
		filter.setAcceptDirectories(false);

		FileManager fm = FileManagerImpl.getFileManager();

		List<String> wkspFiles = fm.list(loc.getProjectDirectory(),
			filter, true);

		List<WatershedInfoReader.Identifier2> wkspIds = new ArrayList<WatershedInfoReader.Identifier2>();
		if(wkspFiles != null)
		{
			for(int i=0; i<wkspFiles.size(); i++)
			{
				WatershedInfoReader.Identifier2 id2 = new WatershedInfoReader.Identifier2(wkspFiles.get(i));
				RmaFile file = fm.getFile(wkspFiles.get(i));
				// Listed files that do not exist are skipped, and so are files whose watershed
				// info cannot be read.
				if(!file.exists()) continue;

				id2.setFile(file);
				if(WatershedInfoReader.readFileInfo(id2)) wkspIds.add(id2);
			}
		}
		String title = RtsI18n.getI18n("SelectWkspLocDlg.Msg.ExistingWorkspaces.Title").getText();
		if(wkspIds.size() > 0)
		{
			StringBuilder builder = new StringBuilder();
			String msg = RtsI18n.getI18n("SelectWkspLocDlg.Msg.ExistingWorkspaces").format(loc.getName());
			builder.append(msg);
			for(int i=0; i<wkspIds.size(); i++)
			{
				// Each identifier is appended through its toString and followed by "<br>".
				builder.append(wkspIds.get(i));
				builder.append("<br>");
			}
			JOptionPane.showMessageDialog(this, builder.toString(), title, JOptionPane.INFORMATION_MESSAGE);
		}
		else
		{
			String msg = RtsI18n.getI18n("SelectWkspLocDlg.Msg.NoExistingWorkspaces").format(loc.getName());
			JOptionPane.showMessageDialog(this, msg, title, JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Sets the message label at the top of the dialog.  May be null.
	 * @param msg
	 */
	public void setMessageLabel(String msg)
	{
		// A null message leaves the current label text unchanged.
		if(msg != null) _msgLabel.setText(msg);
	}

	private void fillForm(List<ProjectLocation> locations)
	{
		RmaListModel newModel = new RmaListModel(true, locations);
		_locList.setModel(newModel);
		// Preselecting the first location lets OK return it without a click; with no locations
		// nothing is selected.
		if(newModel.getSize() > 0) _locList.setSelectedIndex(0);
	}

	/**
	 * 
	 * @return whether or not the dialog was canceled.
	 */
	public boolean isCanceled() {return _canceled;}

	public ProjectLocation getSelectedLocation()
	{
		// Returns null when no entry is selected, for example when the location list was empty.
		return (ProjectLocation)_locList.getSelectedValue();
	}


} // class SelectWatershedLocationDlg
