/*
 * Stand-in for the NetBeans platform's dialog displayer (the platform that hosts the programs'
 * NetBeans dialogs is absent here; the openide library alone falls back to a displayer that reads a
 * dialog's closing options only once): registered in META-INF/services.
 */
package org.netbeans.core.windows.services;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.WizardDescriptor;

/**
 * The dialog displayer the program's dialogs are shown by (registered in META-INF/services). The dialogs'
 * button listeners keep a dialog open with empty closing options and let it close by setting them back
 * (to null) once the input is accepted; this displayer reads the descriptor's closing options when a
 * button is pressed, not only when the dialog is made. The dialogs themselves are those of the
 * library's own displayer.
 */
public class DialogDisplayerImpl extends DialogDisplayer
{
	private final DialogDisplayer _plain;

	public DialogDisplayerImpl() throws ReflectiveOperationException
	{
		java.lang.reflect.Constructor<?> plain = Class.forName("org.openide.DialogDisplayer$Trivial").getDeclaredConstructor();
		plain.setAccessible(true);
		_plain = (DialogDisplayer) plain.newInstance();
	}

	@Override
	public Object notify(NotifyDescriptor descriptor)
	{
		return _plain.notify(descriptor);
	}

	@Override
	public Dialog createDialog(DialogDescriptor descriptor)
	{
		if (descriptor instanceof WizardDescriptor)
		{
			// wizards close through their own buttons' listeners
			return _plain.createDialog(descriptor);
		}
		ActionListener listener = descriptor.getButtonListener();
		Object[] closingOptions = descriptor.getClosingOptions();
		Dialog[] dialog = new Dialog[1];
		descriptor.setButtonListener((ActionEvent e) ->
		{
			if (listener != null)
			{
				listener.actionPerformed(e);
			}
			Object[] closing = descriptor.getClosingOptions();
			if (closing == null || Arrays.asList(closing).contains(e.getSource()))
			{
				dialog[0].setVisible(false);
			}
		});
		// the plain dialog closes on no button itself: the listener above closes it
		descriptor.setClosingOptions(new Object[0]);
		dialog[0] = _plain.createDialog(descriptor);
		descriptor.setClosingOptions(closingOptions);
		return dialog[0];
	}
}
