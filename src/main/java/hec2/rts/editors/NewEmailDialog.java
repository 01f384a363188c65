/*
 * Name-entry dialog that passes its frame, title and modality to NameDialog, with a fixed final
 * argument of 0.
 */
package hec2.rts.editors;

import hec.gui.NameDialog;

import java.awt.Frame;

public class NewEmailDialog extends NameDialog
{
	public NewEmailDialog(Frame parent, String title, boolean modal)
	{
		super(parent,title,modal,0);
	}
}
