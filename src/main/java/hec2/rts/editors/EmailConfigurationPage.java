/*
 * Edits the mail server settings in a four-row label-and-field grid. fillPanel reads host, port
 * and user from the preference node of the current application type and shows the static password.
 * savePanel checks the port, writes the three settings back and keeps the password in the static
 * field, where getPassword reads it. A port of -1 means none is set: a blank field saves -1, and a
 * stored -1 shows as blank.
 */
package hec2.rts.editors;

import com.rma.client.PropertiesPage;
import com.rma.commands.CommandManager;
import com.rma.model.Project;

import hec2.rts.client.RTS;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.prefs.Preferences;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Options page for the mail server that forecast posts send their notices through: host, port
 * and user are kept in the program's preference node (EmailHostProp, EmailPortProp,
 * EmailUserProp); the password is only kept for this session.
 */
public class EmailConfigurationPage extends PropertiesPage
{
    /**
     * Static, so every page instance and getPassword share one value; it starts empty.
     */
    private static String _password = "";

    private final JTextField _hostFld = new JTextField(25);
    private final JTextField _portFld = new JTextField(6);
    private final JTextField _userFld = new JTextField(25);
    private final JPasswordField _passwordFld = new JPasswordField(25);

    public EmailConfigurationPage()
    {
        this(null);
    }

    public EmailConfigurationPage(CommandManager cmdManager)
    {
        super(new GridBagLayout());
        setCommandManager(cmdManager);
        String[] labels = {"Mail Server (SMTP) Host:", "Port:", "User:", "Password:"};
        // JPasswordField extends JTextField, so it fits in the same array and loop.
        JTextField[] fields = {_hostFld, _portFld, _userFld, _passwordFld};
        for (int i = 0; i < fields.length; i++)
        {
            JLabel label = new JLabel(labels[i]);
            label.setLabelFor(fields[i]);
            add(label, new GridBagConstraints(0, i, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            // Only the last row takes vertical weight, so extra height goes below the fields and
            // the NORTHWEST anchor keeps them at the top.
            add(fields[i], new GridBagConstraints(1, i, 1, 1, 1, i == fields.length - 1 ? 1 : 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        }
    }

    /** The node the post dialogs read the settings from. */
    private static Preferences getNode()
    {
        // The node is picked by application type, so each type keeps its own settings.
        return RTS.getBrowserFrame().getPreferences().getNode(RTS.getRTS().getAppType());
    }

    @Override
    public void fillPanel(Project proj)
    {
        Preferences node = getNode();
        _hostFld.setText(node.get("EmailHostProp", ""));
        int port = node.getInt("EmailPortProp", -1);
        // A missing or -1 port shows as an empty field.
        _portFld.setText(port == -1 ? "" : String.valueOf(port));
        _userFld.setText(node.get("EmailUserProp", ""));
        _passwordFld.setText(_password);
    }

    @Override
    public boolean savePanel(Project proj)
    {
        // -1 is what a blank field saves; " 25 " is trimmed and saves 25.
        int port = -1;
        String portText = _portFld.getText().trim();
        if (!portText.isEmpty())
        {
            try
            {
                port = Integer.parseInt(portText);
            }
            catch (NumberFormatException e)
            {
                javax.swing.JOptionPane.showMessageDialog(this, "The port must be a whole number: " + portText, getTabName(), javax.swing.JOptionPane.ERROR_MESSAGE);
                // Returning false before any put leaves all stored settings and the password as
                // they were, e.g. for "25a".
                return false;
            }
        }
        Preferences node = getNode();
        node.put("EmailHostProp", _hostFld.getText().trim());
        node.putInt("EmailPortProp", port);
        node.put("EmailUserProp", _userFld.getText().trim());
        // Kept only in memory, never in the preference node.
        _password = new String(_passwordFld.getPassword());
        return true;
    }

    @Override
    public String getTabName()
    {
        return "Email Configuration";
    }

    /** The password the user typed on this page (this session only). */
    public static String getPassword()
    {
        return _password;
    }
}
