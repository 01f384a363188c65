/*
 * Collects the folder and comments for a forecast archive and shows the archive's name, user, time
 * and file. The caller calls fillForm, then setVisible(true), and after the dialog closes reads
 * isCanceled, getText and getFolder. Each showing resets _canceled to true and only OK clears it,
 * so a dialog closed any other way reads as canceled.
 */
package hec2.rts.client;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import rma.swing.RmaJDialog;

/**
 * Asks for the comments stored with a forecast archive and the folder the archive goes to; shows
 * the forecast's name, who archives it, when, and the archive file's name.
 */
public class ArchiveForecastDlg extends RmaJDialog
{
	private final JLabel _nameLbl = new JLabel();
	private final JLabel _userLbl = new JLabel();
	private final JLabel _dateLbl = new JLabel();
	private final JLabel _fileLbl = new JLabel();
	private final JTextField _folderFld = new JTextField(30);
	private final JTextArea _commentsArea = new JTextArea(6, 30);
	/**
	 * Starts true and is reset to true on each showing; only the OK button sets it false.
	 */
	private boolean _canceled = true;

	public ArchiveForecastDlg()
	{
		this(null, true);
	}

	public ArchiveForecastDlg(Object parent, boolean modal)
	{
		super(parent, modal);
		JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
		// Five labels but four value labels: the fifth label, ArchiveFolder, is paired with the
		// editable folder field.
		String[] labels = {"ForecastName", "ArchivedBy", "ArchivedOn", "ArchiveFile", "ArchiveFolder"};
		JLabel[] values = {_nameLbl, _userLbl, _dateLbl, _fileLbl};
		for (int i = 0; i < labels.length; i++)
		{
			fields.add(RtsI18n.getI18n("ArchiveForecastDlg.Label." + labels[i]).createJLabel());
			// For i of 0 to 3 this adds the matching read-only label; for i of 4 it adds
			// _folderFld.
			fields.add(i < values.length ? values[i] : _folderFld);
		}
		JPanel comments = new JPanel(new BorderLayout());
		comments.add(RtsI18n.getI18n("ArchiveFilePanel.Label.Comments").createJLabel(), BorderLayout.NORTH);
		comments.add(new JScrollPane(_commentsArea), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		// Both buttons hide the dialog; the argument records whether the dialog was canceled.
		ok.addActionListener(e -> close(false));
		cancel.addActionListener(e -> close(true));
		buttons.add(ok);
		buttons.add(cancel);
		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		content.add(fields, BorderLayout.NORTH);
		content.add(comments, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		pack();
	}

	private void close(boolean cancel)
	{
		_canceled = cancel;
		setVisible(false);
	}

	/** Shows the archive's facts; the comments start as initialComments. */
	public void fillForm(String name, String user, String dateTime, String filename, String folder, String initialComments)
	{
		_nameLbl.setText(name);
		_userLbl.setText(user);
		_dateLbl.setText(dateTime);
		_fileLbl.setText(filename);
		_folderFld.setText(folder);
		setText(initialComments);
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			// Reset here so an OK from an earlier showing doesn't carry over.
			_canceled = true;
			setLocationRelativeTo(getOwner());
		}
		super.setVisible(visible);
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	public String getText()
	{
		return _commentsArea.getText();
	}

	public void setText(String text)
	{
		// A null text shows as an empty area.
		_commentsArea.setText(text == null ? "" : text);
	}

	/** The folder the archive is written to. */
	public String getFolder()
	{
		// Leading and trailing blanks are dropped, so "  C:/arch " comes back as "C:/arch".
		return _folderFld.getText().trim();
	}
}
