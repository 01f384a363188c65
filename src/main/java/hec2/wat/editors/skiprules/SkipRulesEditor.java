/*
 * Dialog that hosts a SkipRulesPanel, with the panel's toolbar above it and save, cancel and
 * save-and-exit buttons below. Loading, saving, data checks and printing are passed on to the
 * SkipRulesPanel, while the dialog tracks the modified flag, which is cleared after a save or
 * after filling from simulation proxies. Cancel asks whether to save unsaved changes before hiding
 * the dialog.
 */
package hec2.wat.editors.skiprules;

import com.rma.client.BrowserI18n;
import com.rma.model.ManagerProxy;

import hec2.wat.util.WatI18n;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

public class SkipRulesEditor extends RmaJDialog
{
	private SkipRulesPanel _skipRulesPanel;
	private JPanel _buttonPanel;
	private ButtonCmdPanel _cmdPanel;

	/**
	 * Creates a new SkipRulesEditor object.
	 * 
	 */
	public SkipRulesEditor(Frame parent)
	{
		super(parent, true);
		buildControls();
		addListeners();
		this.pack();
		// Setting the size after pack replaces the packed size with a fixed 750 by 1000.
		setSize(750, 1000);
		this.setLocationRelativeTo(this.getParent());
	}

	protected void buildControls()
	{
		setLayout(new BorderLayout());
		String title = WatI18n.getI18n("SkipRulesEditor.Title").getText();
		this.setTitle(title);

		// build the main panel
		_skipRulesPanel = new SkipRulesPanel(this);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5555;
		// The content pane uses BorderLayout, so the rules panel takes the center and fills
		// whatever the toolbar and buttons leave free.
		this.getContentPane().add(_skipRulesPanel, BorderLayout.CENTER);

		// build the button panel at the bottom
		_buttonPanel = new JPanel(new GridBagLayout());
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		this.getContentPane().add(_buttonPanel, BorderLayout.SOUTH);

		// save (2), cancel (4) and save-and-exit (8) buttons
		_cmdPanel = new ButtonCmdPanel(14);
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		_buttonPanel.add(_cmdPanel, gbc);
		// the skip rules panel supplies the toolbar
		this.buildToolBar();
	}


	/**
	 * Must run after _skipRulesPanel exists; when the panel supplies no toolbar, the north area
	 * stays empty.
	 */
	protected void buildToolBar()
	{
		JToolBar tbar = _skipRulesPanel.getParentToolBar();
		if (tbar != null)
			this.getContentPane().add(tbar,BorderLayout.NORTH);
	}

	private void addListeners()
	{
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
			@Override
			public void buttonCmdActionPerformed(ActionEvent e) {
				switch (e.getID()) {
				case 2: // save
					saveForm();
					break;
				case 4: // cancel
					// Hides the dialog unless the user cancelled the save prompt.
					if (checkSaveChanges()) {
						setVisible(false);
					}
					break;
				case 8: // save and exit
					// Save and exit hides the dialog right after saving, without any prompt.
					saveForm();
					setVisible(false);
					break;
				}
			}
		});
	}

	/**
	 * Returns whether the dialog may close: true with no changes, after Yes (which saves), after
	 * No, or when the prompt is closed, since both of the latter fall through to true; false only
	 * for Cancel.
	 */
	protected boolean checkSaveChanges()
	{
		if (!isModified())
			return true;
		String title = BrowserI18n.getI18n("Browser.SaveChangesMessage").getText();
		String msg = BrowserI18n.getI18n("Browser.SaveChangesMessage2").getText();
		int opt= JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_CANCEL_OPTION);
		if (opt == JOptionPane.YES_OPTION)
		{
			saveForm();
			return true;
		}
		else if (opt == JOptionPane.CANCEL_OPTION)
			return false;
		return true;
	}

	protected void checkData()
	{
		_skipRulesPanel.checkData();
	}

	protected void printAction()
	{
		_skipRulesPanel.printAction();
	}

	protected void saveForm()
	{
		_skipRulesPanel.saveForm();
		// The flag is cleared only after the panel has saved.
		setModified(false);
	}

	public void fillform(List<ManagerProxy> simProxies)
	{
		_skipRulesPanel.fillForm(simProxies);
		setModified(false);
	}
	
	/**
	 * Unlike fillform, this leaves the modified flag as it was.
	 */
	public void fillForm(String simName)
	{
		_skipRulesPanel.fillPanel(simName);
	}

	public static void main(String[] args)
	{
		// Standalone launch with no parent frame and no data filled in.
		SkipRulesEditor dlg = new SkipRulesEditor(null);
		dlg.setVisible(true);
	}
}
