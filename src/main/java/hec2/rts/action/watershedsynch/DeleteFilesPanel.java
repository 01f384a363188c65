/*
 * Swing panel that lists files slated for deletion above a confirmation line. The layout has three
 * rows: a heading label, a scrolling file list that takes all spare space, and a row holding the
 * local or remote confirmation text beside a file count. setFiles fills the list and the count
 * after construction.
 */
package hec2.rts.action.watershedsynch;

import hec2.rts.client.RtsI18n;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import rma.swing.RmaInsets;
import rma.swing.RmaJList;
import rma.swing.list.RmaListModel;

public class DeleteFilesPanel extends JPanel
{
	private RmaJList<String> _filesList;
	private JLabel _fileCntLabel;
	
	public DeleteFilesPanel(boolean local, String watershedDir)
	{
		super(new GridBagLayout());
		buildControls(local, watershedDir);
	}
	
	private void buildControls(boolean local, String watershedDir) 
	{
		JLabel label = RtsI18n.getI18n("DeleteFilesPanel.Label.FollowingFiles").createJLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);
		
		// The list's preferred viewport height is pinned to 100 pixels, so a long file list
		// scrolls instead of growing the dialog.
		_filesList = new RmaJList<String>() {
			@Override
			public Dimension getPreferredScrollableViewportSize() {
				Dimension d = super.getPreferredScrollableViewportSize();
				d.height = 100;
				return d;
			}
		};
		
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		JScrollPane sp = new JScrollPane(_filesList);
		sp.setBorder(null);
		add(sp, gbc);
		
		
		// The confirmation text differs for local and remote deletes; both are formatted with the
		// watershed directory.
		if (local) {
			label = RtsI18n.getI18n("DeleteFilesPanel.Label.LocalConfirm").createJLabel(new Object[] {watershedDir});
		} else {
			label = RtsI18n.getI18n("DeleteFilesPanel.Label.RemoteConfirm").createJLabel(new Object[] {watershedDir});
		}
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		// Width 1 leaves the rest of this row for the count label, which then ends the row with
		// REMAINDER.
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0.001;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(label, gbc);
		
		// Starts with an empty count until setFiles supplies the real number.
		_fileCntLabel = RtsI18n.getI18n("DeleteFilesPanel.Label.NumFiles").createJLabel(new Object[] {""});
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_fileCntLabel, gbc);
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		return d;
	}
	
	/**
	 * Each call replaces the whole list model, so earlier files are dropped, and rewrites the
	 * count from the collection's size; files must not be null.
	 */
	public void setFiles(Collection<String> files) {
		RmaListModel<String> newModel = new RmaListModel<String>(true, files);
		_filesList.setModel(newModel);
		_fileCntLabel.setText(RtsI18n.getI18n("DeleteFilesPanel.Label.NumFiles").format(new Object[] {files.size()}));
	}
	
}
