package hec2.rts.editors;

import com.rma.script.JythonScript;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The script editor's panel for one script: the script's text and a row of the editor's action
 * buttons (Save, Save/Run, Select) below it.
 */
public class ScriptJPanel extends JPanel
{
	private JTextArea _textArea = new JTextArea();
	private JPanel _buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

	public ScriptJPanel(JythonScript script)
	{
		super(new BorderLayout());
		setName(script.toString());
		// Monospaced, plain, 12 point.
		_textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		add(new JScrollPane(_textArea), BorderLayout.CENTER);
		add(_buttonPanel, BorderLayout.SOUTH);
	}

	public JTextArea getTextArea()
	{
		return _textArea;
	}

	public void addActionButton(Action action)
	{
		// Buttons are right-aligned in the order they are added. Each button follows its Action's
		// enabled state and name.
		_buttonPanel.add(new JButton(action));
	}
}
