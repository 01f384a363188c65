/*
 * Builds a dialog showing the heading text above the trailing text, each as an html label. A
 * command panel at the bottom hides the dialog, and the dialog is then placed over the parent.
 */
package hec2.wat.reports;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaJDialog;

/**
 * Shows a data location's heading and trailing texts as the report shows them (html, lines
 * broken where the text breaks), until Close.
 */
@SuppressWarnings("serial")
public class ViewTextDlg extends RmaJDialog
{
	public ViewTextDlg(DataLocOptionsDialog parent, String headingText, String trailingText)
	{
		super(parent, true);
		setTitle("View Text");
		getContentPane().setLayout(new BorderLayout());
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.add(new JLabel(html(headingText)), BorderLayout.NORTH);
		panel.add(new JLabel(html(trailingText)), BorderLayout.SOUTH);
		getContentPane().add(panel, BorderLayout.CENTER);
		ButtonCmdPanel cmdPanel = new ButtonCmdPanel(256);
		getContentPane().add(cmdPanel, BorderLayout.SOUTH);
		cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			// Every command from the panel just hides the dialog.
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				setVisible(false);
			}
		});
		pack();
		setLocationRelativeTo(parent);
	}

	private static String html(String text)
	{
		// Null shows an empty label. Newlines become <br> so the html label breaks there, e.g.
		// "a\nb" gives "<html>a<br>b</html>".
		return "<html>" + (text == null ? "" : text.replace("\n", "<br>")) + "</html>";
	}
}
