/*
 * A PanelEditor that shows a read-only watershed field holding the current project name, followed
 * by one RevisionHistoryPanel per fillForm call or per node in the list. Each panel receives the
 * DSS manager at the moment it is built, so setDssManager must be called before fillForm. Each
 * fillForm packs the dialog, centres it and then applies the stored size and location under the
 * key "revisionHistoryDialog". That key is saved again whenever the dialog is hidden.
 */
package hec2.rts.editors.sync;

import com.rma.client.Browser;
import com.rma.io.DssFileManager;
import com.rma.model.Project;

import hec.gui.PanelEditor;

import hec2.rts.client.RtsI18n;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTextField;
import rma.util.RMAIO;

public class RevisionHistoryDialog extends PanelEditor
{
	private RmaJTextField _watershedFld;
	private DssFileManager _dssManager;

	public RevisionHistoryDialog(JDialog parent)
	{
		super(parent,true);
		buildControls();
		setWindowSizeAndLocation();
		addListeners();
	}
	public RevisionHistoryDialog(JFrame parent)
	{
		super(parent,true);
		buildControls();
		setWindowSizeAndLocation();
		addListeners();
	}
	protected void buildControls()
	{
		String title = RtsI18n.getI18n("RevisionHistDlg.Title").getText();
		setTitle(title);
		JPanel topPanel = new JPanel (new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(topPanel,gbc);

		// The label gets gridwidth 1 and no weight, while the field below uses REMAINDER and
		// weightx 1. Together they form one row, and the field takes all the horizontal stretch.
		JLabel label = RtsI18n.getI18n("RevisionHistDlg.Label.Watershed").createJLabel();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		topPanel.add(label,gbc);
		_watershedFld = new RmaJTextField();
		// The field is display-only; fillForm sets it to the current project's name.
		_watershedFld.setEditable(false);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		topPanel.add(_watershedFld,gbc);
	}
	public void setDssManager(DssFileManager dssmgr){ _dssManager = dssmgr;}
	protected void addListeners()
	{

	}
	protected void setWindowSizeAndLocation()
	{
		Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this,"revisionHistoryDialog");
	}
	/**
	 * Each node's remote folder is its server watershed folder joined with the last element of its
	 * first local folder. For example, server "/srv/ws" and local "C:/ws/blockA" give
	 * "/srv/ws/blockA". This overload does not set a local revision on the panels. Each node must
	 * have at least one folder.
	 */
	public void fillForm(List<LogicalBlockNode> nodes)
	{
		for (int i=0;i<nodes.size();++i)
		{
			LogicalBlockNode node = nodes.get(i);
			String remoteFolder = node.getServerWatershedFolder();
			String localDir = RMAIO.getFileFromPath(node.getFolders()[0]);
			remoteFolder = RMAIO.concatPath(remoteFolder, localDir);
			RevisionHistoryPanel panel = new RevisionHistoryPanel(node.getName(),remoteFolder);
			panel.setDssManager(_dssManager);
			panel.fillPanel();
			addPanel(panel);
		}
		Project prj = Project.getCurrentProject();
		_watershedFld.setText(prj.getName());
		// Packing happens after the panels are added so the preferred size includes them. The
		// stored size is then applied last.
		pack();
		setLocationRelativeTo(getParent());
		setWindowSizeAndLocation();
	}
	public void fillForm(String name,String remoteFolder,int localRev)
	{
		fillForm(name, remoteFolder, localRev, null);
	}
	/**
	 * When subMasterFolders is given, the remote folder comes first and the sub-folders follow in
	 * order. For example, "A" with [B, C] gives {A, B, C}, and an empty list gives {A}. When it is
	 * null, the single-folder panel constructor is used instead.
	 */
	public void fillForm(String name,String remoteFolder,int localRev,List<String> subMasterFolders)
	{
		RevisionHistoryPanel panel;
		if (subMasterFolders != null)
		{
			String[] folders = new String[subMasterFolders.size() + 1];
			folders[0] = remoteFolder;
			for (int i=0;i<subMasterFolders.size();++i)
			{
				folders[i+1] = subMasterFolders.get(i);
			}
			panel = new RevisionHistoryPanel(name,folders);
			
		}
		else
			panel = new RevisionHistoryPanel(name,remoteFolder);
		
		panel.setLocalRevision(localRev);
		panel.setDssManager(_dssManager);
		panel.fillPanel();
		addPanel(panel);
		Project prj = Project.getCurrentProject();
		_watershedFld.setText(prj.getName());
		pack();
		setLocationRelativeTo(getParent());
		setWindowSizeAndLocation();

	}
	protected int getButtonCmdPanelButtons()
	{
		// This flag value selects the buttons PanelEditor shows.
		return 8;
	}
	@Override
	public void setVisible(boolean b)
	{
		super.setVisible(b);
		// Here the window bounds are saved after the superclass has handled the hide.
		if (b == false)
			Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this,"revisionHistoryDialog");
	}
}
