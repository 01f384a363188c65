/*
 * Modal dialog that shows a text or HTML file read from disk, with a "don't show again" check box
 * whose state is stored in a preferences node keyed by the application version. Alpha and beta
 * suffixes are stripped from that version. The check box starts out from shouldShowDialog().
 * Hiding the dialog, which the close button does, writes the check box back through
 * saveShowOption(). The static shouldShowDialog() reads the same node, so callers can decide
 * before building the dialog whether to show it. HTML links open in the system browser.
 */
package hec2.wat.ui;

import com.rma.client.Browser;
import com.rma.client.BrowserPreferences;

import hec2.wat.WAT;
import hec2.wat.util.WatI18n;

import java.awt.Desktop;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Properties;
import java.util.prefs.Preferences;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.SearchableJEditorPane;
import rma.util.RMAIO;

/**
 * Modal dialog that shows a text or html file along with a
 * "don't show again" option that is stored per version.
 */
@SuppressWarnings("serial")
public class AcknowledgeFileDialog extends RmaJDialog
{
	private JEditorPane _textPane;
	private JCheckBox _dontShowAgainCheck;
	private ButtonCmdPanel _cmdPanel;

	public AcknowledgeFileDialog(Window dialogParent, String title, String tocFile)
	{
		super(dialogParent, title, true);

		buildControls();
		addListeners();
		// A file that cannot be read makes the constructor throw a RuntimeException, so no dialog
		// is created.
		loadFile(tocFile);
		pack();

		// Replaces the size computed by pack() with a fixed 570 by 350.
		setSize(570,350);

		setLocationRelativeTo(getParent());
	}

	private void buildControls()
	{
		getContentPane().setLayout(new GridBagLayout());
		////////
		// add the Table of Contents
		////////
		_textPane = new SearchableJEditorPane();
		_textPane.setEditable(false);
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(new JScrollPane(_textPane), gbc);
		
		////////
		// add the do not show again check
		////////
		_dontShowAgainCheck = WatI18n.getI18n("AcknowledgeFileDialog.Check.DontShowAgain").createJCheckBox();
		// Inverted because the stored flag means "don't show": with no stored value,
		// shouldShowDialog() is true and the box starts unchecked.
		_dontShowAgainCheck.setSelected(!shouldShowDialog());		
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		add(_dontShowAgainCheck, gbc);

		////////
		// add the command buttons
		////////
		// 8 is the close button
		_cmdPanel = new ButtonCmdPanel(8);
		gbc = new GridBagConstraints();
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5555;
		gbc.weightx = 1;
		gbc.weighty = 0;
		add(_cmdPanel, gbc);
	}

	private void addListeners()
	{
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				// Only the close command, ID 8, is handled; it goes through the overridden
				// setVisible so the choice is saved.
				switch(e.getID())
				{
					case 8:
						// close the dialog box
						setVisible(false);
						break;
					default:
						break;
				}
			}
		});

		_textPane.addHyperlinkListener((e) ->
		{
			openHyperLink(e);
		});
		
	}

	private void openHyperLink(HyperlinkEvent e)
	{
		javax.swing.event.HyperlinkEvent.EventType type = e.getEventType();
		if(type != HyperlinkEvent.EventType.ACTIVATED)
		{
			// we only care if the client clicked on a link
			return;
		}

		// When the platform has no Desktop support the click does nothing; browse failures are
		// rethrown unchecked on the event thread.
		URL url = e.getURL();
		if(Desktop.isDesktopSupported())
		{
			try
			{
				Desktop.getDesktop().browse(url.toURI());
			}
			catch(IOException ex)
			{
				throw new RuntimeException(ex);
			}
			catch(URISyntaxException ex)
			{
				throw new RuntimeException(ex);
			}
		}
	}
	
	private void loadFile(String tocFile)
	{
		// The content type must be set before read() so the pane parses the stream as HTML or as
		// plain text.
		String contentType = getContentType(tocFile);
		_textPane.setContentType(contentType);

		File file = new File(tocFile);

		try(BufferedInputStream is =
			new BufferedInputStream(new FileInputStream(file)))
		{
			_textPane.read(is, "toc file");
		}
		catch(FileNotFoundException e)
		{
			throw new RuntimeException(e);
		}
		catch(IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	private String getContentType(String tocFile)
	{
		// The extension is compared with its leading dot and in lower case, so only ".html" in any
		// case gets HTML; any other extension is shown as plain text.
		String ext = RMAIO.getFileExtension(tocFile);
		ext = ext.toLowerCase();
		if(ext.equals(".html"))
		{
			// we have an html file
			return "text/html";
		}

		// default to txt
		return "text/plain";
	}
	
	@Override
	public void setVisible(boolean b)
	{
		super.setVisible(b);
		// Saving happens on every hide, so the stored flag always reflects the check box state at
		// the moment of closing.
		if(!b)
		{
			saveShowOption();
		}
	}
	
	private void saveShowOption()
	{
		String version = getVersion();
		boolean dontShow = _dontShowAgainCheck.isSelected();
		
		Preferences prefNode = getPreferenceNode(version);
		prefNode.putBoolean("dontShow", dontShow);
	}
	
	/**
	 * The node path is the "InterimNotificationDialog" node of the browser preferences, then a
	 * child named by the version, so each version keeps its own flag.
	 */
	private static Preferences getPreferenceNode(String version)
	{
		BrowserPreferences prefs = Browser.getBrowserFrame().getPreferences();
		Preferences node = prefs.getNode("InterimNotificationDialog");
		return node.node(version);
	}

	/**
	 * 
	 * @return if the dialog should be shown
	 */
	public static boolean shouldShowDialog()
	{
		String version = getVersion();
		Preferences prefNode = getPreferenceNode(version);
		boolean dontShow = prefNode.getBoolean("dontShow", false);
		return !dontShow;
	}	
	
	/**
	 * Everything from "beta" or "alpha" on is cut off, found case-insensitively. For example,
	 * "1.0Beta2" lowers to "1.0beta2", "beta" is at index 3, and the result is "1.0", so
	 * pre-release and final builds share one preference node. "beta" is checked first; with
	 * neither present the short version is returned unchanged.
	 */
	public static String getVersion()
	{
		Properties props = RMAIO.getAppVersionProperties(hec2.wat.WAT.class);
		String shortVersion = props.getProperty("shortVersion");
		String lowerShortVersion = shortVersion.toLowerCase();
		int idx = lowerShortVersion.indexOf("beta");
		int idx2 = lowerShortVersion.indexOf("alpha");
		
		String version = shortVersion;
		if(idx > -1)
		{
			// this is a beta version
			version = shortVersion.substring(0, idx);
		}
		else if(idx2 > -1)
		{
			// this is an alpha version
			version = shortVersion.substring(0, idx2);
		}
		return version;
	}
}
