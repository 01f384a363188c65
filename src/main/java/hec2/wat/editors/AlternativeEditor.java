/*
 * Edits one WatAlternative at a time: its description and its schematic, which is a Condition
 * picked from the project's first ConditionManager. Construction builds the controls, fills the
 * selector with the current project's alternatives minus the first one holding the study
 * condition, loads the given alternative into the form and shows the dialog. Picking another
 * alternative in the selector goes through fillForm(WatAlternative), which offers to save pending
 * edits, moves this editor's modifiable listener to the new alternative and reloads the form.
 * saveForm writes the description and condition back. Undo and redo keys act on the editor's own
 * CommandManager.
 */
package hec2.wat.editors;

import com.rma.client.Browser;
import com.rma.client.BrowserI18n;
import com.rma.commands.CommandManager;
import com.rma.commands.RedoCommand;
import com.rma.commands.UndoCommand;
import com.rma.editors.AbstractEditor;
import com.rma.event.ModifiableListener;
import com.rma.model.Project;
import com.rma.swing.CheckableItem;

import hec.gui.MoverDialog;
import hec.gui.SelectorPanel;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.StreamElement;
import hec.watershed.model.Condition;

import hec2.command.EditListCommand;
import hec2.model.StreamElementReference;
import hec2.wat.model.WatAlternative;
import hec2.wat.util.WatI18n;
import hec2.watershed.model.ConditionManager;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import rma.lang.Modifiable;
import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.ClosableDialog;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJList;
import rma.swing.event.ReflectMultiListener;
import rma.swing.list.RmaListModel;

/** AlternativeEditor is the main editor for WatAlternative.
  */
public class AlternativeEditor extends AbstractEditor implements ModifiableListener, ClosableDialog
{
	/**
	 * Alternative currently shown; null means the form is cleared and saveForm does nothing.
	 */
	private WatAlternative     _alternative;
	private SelectorPanel      _selectorPanel;
	private ButtonCmdPanel     _cmdPanel;
	/**
	 * Holds the Condition objects; fillForm(WatAlternative) disables it once the shown alternative
	 * has a schematic selected.
	 */
	private RmaJComboBox       _schematicCombo;
	private ReflectMultiListener _listener;
	private CommandManager       _cmdManager;
	/**
	 * Kept as a field so fillForm() can detach it while it sets the selection itself.
	 */
	private ActionListener         _selectorAL;
	
	public AlternativeEditor(Dialog parent, WatAlternative alt)
	{
		super( parent, true );
		init(alt);
	}
	
	public AlternativeEditor(Frame parent, WatAlternative alt)
	{
		super(parent, false);
		init(alt);
	}
	
	/**
	 * buildControls must run first because it creates the selector panel that fillSelectorPanel
	 * fills. The no-argument fillForm used here does not register this editor as a listener on the
	 * alternative; only fillForm(WatAlternative) and saveForm call addModifiableListener.
	 */
	protected void init(WatAlternative alt)
	{
		buildControls();
		fillSelectorPanel();
		
		_alternative = alt;
		
		fillForm();
		pack();
		setLocationRelativeTo( getParent() );
		setSizeAndLocation();
		
		setVisible(true);
	}

	protected void setSizeAndLocation()
	{
		Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, "AlternativeEditor");
	}

	protected void buildControls()
	{
		// One command manager per editor; the undo and redo keys and EditListCommand all use it.
		_cmdManager = CommandManager.getInstance(this);
		
		_listener = new ReflectMultiListener();
		
		getContentPane().setLayout( new GridBagLayout() );
		
		// Set the title
		setTitle(WatI18n.getI18n("AltEditor.Title").getText());
		
		// Alternative selector panel
		_selectorPanel = new SelectorPanel(2);
		// Content rows: 0 is the selector, 1 is an empty panel that takes all extra height
		// (weighty 1.0), and 2 is the command buttons.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor  = GridBagConstraints.NORTHWEST;
		gbc.fill    = GridBagConstraints.HORIZONTAL;
		gbc.insets  = RmaInsets.INSETS5505;
		getContentPane().add(_selectorPanel, gbc);
		
		JPanel panel = new JPanel( new GridBagLayout() );
		gbc.gridy += 1;
		gbc.weighty = 1.0;
		gbc.fill    = GridBagConstraints.BOTH;
		getContentPane().add(panel, gbc);
		
		// Command panel
		_cmdPanel = new ButtonCmdPanel(14);
		gbc.gridy += 1;
		gbc.weighty = 0.0;
		gbc.anchor  = GridBagConstraints.SOUTHWEST;
		gbc.fill    = GridBagConstraints.HORIZONTAL;
		getContentPane().add(_cmdPanel, gbc);
		
		JLabel l;
		
		// Schematic combo box
		l = WatI18n.getI18n("AltEditor.ProjectsLabel").createJLabel();
		// Label and combo go into the selector panel's own grid at row 4, the label in column 0
		// and the combo in column 1, where it takes the spare width.
		gbc.gridy = 4;
		gbc.gridx = 0;
		gbc.weighty = 0.0;
		gbc.weightx = 0.0;
		gbc.anchor  = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		_selectorPanel.add(l, gbc);
		_schematicCombo = new RmaJComboBox();
		l.setLabelFor(_schematicCombo);
		gbc.gridx = 1;
		gbc.gridy = 4;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5500;
		_selectorPanel.add(_schematicCombo, gbc);
		addListeners();		
	}
	
	protected void addListeners()
	{
		_cmdPanel.addCmdPanelListener( new ButtonCmdPanelListener()
		{
			public void buttonCmdActionPerformed(ActionEvent e)
			{
				// 2 = apply, 4 = cancel, 8 = save
				switch(e.getID())
				{
					case 2:					saveForm();
											break;										
					
					case 4:					setVisible(false);
											break;										
					
					case 8:					saveForm();
											setVisible(false);
											break;										
				}
			}
		});
		
		// add undo/redo key actions for this editor
		
		KeyStroke key = BrowserI18n.getI18n("UndoKey").getKeyStroke();
		// When no keystroke is configured for undo, no binding is made.
		if (key != null)
		{
			Action undoAction = new AbstractAction()
			{
				public void actionPerformed(ActionEvent e)
				{
					System.out.println("actionPerformed:undo");
					// The command is created with this editor's manager and not kept.
					new UndoCommand(_cmdManager);
				}
			};
			
			JComponent contentPanel = (JComponent) getContentPane();
			contentPanel.getActionMap().put("undo", undoAction);
			// WHEN_IN_FOCUSED_WINDOW lets the key fire whichever child component has focus.
			contentPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, "undo");
		}
		
		key = BrowserI18n.getI18n("RedoKey").getKeyStroke();
		if (key != null)
		{
			Action redoAction = new AbstractAction()
			{
				public void actionPerformed(ActionEvent e)
				{
					System.out.println("actionPerformed:redo");
					new RedoCommand(_cmdManager);
				}
			};
			
			JComponent contentPanel = (JComponent) getContentPane();
			contentPanel.getActionMap().put("redo", redoAction);
			contentPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, "redo");
		}
		
		// A user selection in the selector combo reloads the form for that alternative, going
		// through the save prompt first.
		_selectorAL = new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					fillForm( (WatAlternative) _selectorPanel.getSelectedItem() );
				}
			};
		_selectorPanel.getComboBox().addActionListener( _selectorAL );
	}
	
	/**
	 * Does nothing for a read-only editor or when no alternative is shown. Because the condition
	 * is copied from the combo every time, an empty selection stores null.
	 */
	protected void saveForm()
	{
		if(isReadOnly()) return;
		
		if(_alternative == null) return;
		
		// Detached during setDescription so the editor does not handle its own write in
		// modifiedStateChanged; it is attached again before setCondition.
		_alternative.removeModifiableListener(this);

		// Update the description if needed
		String	currentDesc = _alternative.getDescription();
		String	newDesc     = _selectorPanel.getDescription();
		
		if (!newDesc.equals(currentDesc))
		{
			_alternative.setDescription(newDesc);
		}
		_alternative.addModifiableListener(this);
		
		_alternative.setCondition((Condition) _schematicCombo.getSelectedItem());

		setModified(false);
	}
	
	/**
	 * Loads the ConditionManager objects themselves into the schematic combo, unlike fillForm(),
	 * which loads the conditions inside the first manager.
	 */
	protected void selectProjectsAction()
	{
		WatAlternative studyManager = (WatAlternative) _alternative.getWatProject().getManager("Study",
			WatAlternative.class);

		List conditions = _alternative.getProject().getManagerListForType(ConditionManager.class);
		RmaListModel model = new RmaListModel( true, conditions );
		_schematicCombo.setModel( model );
	}
	
	protected void selectStreamsAction()
	{
	}
	
	/**
	 * Shows a MoverDialog with the available items and the list's current items. Cancel leaves
	 * everything as it was; otherwise the selection goes through an EditListCommand on
	 * _cmdManager, the manager the undo and redo keys use, and the editor is marked modified.
	 */
	protected void selectListAction(List availableList, RmaJList selectedJList)
	{
		MoverDialog mover = new MoverDialog(this, true);
		RmaListModel model = (RmaListModel)selectedJList.getModel();
		List selectedList = model.getList();
		mover.setData(availableList, selectedList);
		mover.setVisible(true);
		
		if(mover.isCanceled()) return;
		
		Object[] selObjs = mover.getSelectedObjects();
		new EditListCommand(selectedJList, selObjs, true, _cmdManager);
		
		setModified(true);
	}
	
	/**
	 * When the user answers No, the edits are dropped, because fillForm() resets the modified
	 * flag. The listener moves from the old alternative to the new one before the form reloads.
	 * The combo is locked when a schematic is selected: an alternative with condition X shows X
	 * disabled, while one with no condition shows no selection and stays enabled.
	 */
	protected void fillForm(WatAlternative selectedAlt)
	{
		if(_alternative != null && isModified())
		{
			int opt = JOptionPane.showConfirmDialog( this,
				WatI18n.getI18n("AltEditor.SaveAltMsg").format(_alternative.getName()),
				WatI18n.getI18n("AltEditor.SaveAltMsg.Title").getText(), JOptionPane.YES_NO_OPTION);
			if(opt == JOptionPane.YES_OPTION) 
				saveForm();
		}
		if ( _alternative != null )
			_alternative.removeModifiableListener(this);
		_alternative = selectedAlt;
		
		if ( _alternative != null )
			_alternative.addModifiableListener(this);
		
		fillForm();
		
		// Once a schematic is selected, don't let it be changed.
		if ( _schematicCombo.getSelectedItem() != null )
		{
			_schematicCombo.setEnabled( false );
		}
		else
		{
			_schematicCombo.setEnabled( true );
		}
	}
	
	/**
	 * With no alternative, the selector goes to index -1 when it has no items and to index 0
	 * otherwise, and the schematic combo gets an empty model.
	 */
	protected void fillForm()
	{
		if ( _alternative == null )
		{
			// No alternative: reset the selector and clear the schematic list.
			if ( _selectorPanel.getComboBox().getItemCount() == 0 )
			{
				_selectorPanel.setSelectedIndex( -1 );
			}
			else
			{
				_selectorPanel.setSelectedIndex( 0 );
			}
			_schematicCombo.setModel( new RmaListModel( false ) );
			return;
		}

		// Without this detach, selecting the item from code would trigger _selectorAL and re-enter
		// fillForm(WatAlternative) and its save prompt.
		_selectorPanel.getComboBox().removeActionListener( _selectorAL );
		_selectorPanel.setSelectedItem( _alternative );
		_selectorPanel.getComboBox().addActionListener( _selectorAL );
		
		List conditions = _alternative.getProject().getManagerListForType(ConditionManager.class);
		RmaListModel model;
		
		// Only the first ConditionManager is used; when there is none, the combo gets an empty
		// model.
		if ( conditions.size() > 0 )
		{
			ConditionManager condMgr = (ConditionManager)conditions.get(0);
			model = new RmaListModel( true, condMgr.getObjects() );
		}
		else
		{
			model = new RmaListModel( true );
		}
		_schematicCombo.setModel( model );
		
		Condition cond = _alternative.getCondition();
		if ( cond != null )
			_schematicCombo.setSelectedItem( cond );
		else
			_schematicCombo.setSelectedIndex( -1 );
		
		// Loading values into the controls must not count as a user edit.
		setModified(false);
	}

	/** Populate the selector panel with the current project's alternatives.
	*/
	protected void fillSelectorPanel()
	{
		// Removes at most one entry, the first whose condition is the study condition. Breaking
		// right after remove(i) keeps the loop from using the shifted indexes.
		Project proj = Browser.getBrowserFrame().getCurrentProject();
		List altList = proj.getManagerListForType( WatAlternative.class );
		// Remove Study from the list - it should not be edited here.
		for ( int i=0; i < altList.size(); i++ )
		{
			WatAlternative alt = (WatAlternative)altList.get(i);
			// An alternative with no condition is kept in the list.
			if ( alt.getCondition() != null && alt.getCondition().isStudyCondition() )
			{
				altList.remove(i);
				break;
			}
			
		}
		_selectorPanel.setSelectionList( altList );
	}
	
	/**
	 * Returns one checkable item per project of the study condition, checked when the shown
	 * alternative's condition also lists it. For example, study projects [A, B, C] and alternative
	 * projects [B] give A unchecked, B checked and C unchecked. Returns an empty list when the
	 * study has no condition.
	 */
	protected List getProjectList()
	{
		Vector selectedProjects = _alternative.getCondition().getProjects();
		WatAlternative studyManager = (WatAlternative) _alternative.getWatProject().getManager("Study",
			WatAlternative.class);
		
		Condition studyCondition = studyManager.getCondition();
		if(studyCondition == null) return new ArrayList(0);
		
		Vector allProjects = studyCondition.getProjects();
		
		List items = new ArrayList( allProjects.size() );
		for(int i = 0; i < allProjects.size(); i++) {
			Object obj = allProjects.get(i);
			CheckableItem item = new CheckableItem(obj);
			item.setSelected(selectedProjects.contains(obj));
			items.add(item);
		}
		
		return items;
	}
	
	/**
	 * Returns one checkable item per stream of the alternative's alignment, or an empty list when
	 * there is no alignment. For example, stream 3 named "Main" is checked by a reference with
	 * index 3 or by one named "Main".
	 */
	protected List getStreamList()
	{
		StreamAlignmentIfc alignment = _alternative.getAlignment();
		if(alignment == null) return new ArrayList(0);
		
		List selectedRefs = _alternative.getStreamList();
		Vector streams = alignment.getElementVector();
		
		List items = new ArrayList( streams.size() );
		for(int i = 0; i < streams.size(); i++) 
		{
			StreamElement stream = (StreamElement)streams.get(i);
			CheckableItem item = new CheckableItem(stream);
			// If the stream is in the selected references, set Selected to true.
			// A reference matches by stream index or by stream name.
			for ( int j=0; j<selectedRefs.size(); j++ )
			{
				StreamElementReference ref = (StreamElementReference)selectedRefs.get(j);
				if ( ref.getStreamIndex() == stream.getIndex() ||
					 stream.getName().equals( ref.getStreamName() ) )
				{
					item.setSelected( true );
					break;
				}
			}
			items.add(item);
		}
		
		return items;
	
	}
	
	/**
	 * Hiding stores the window geometry under the same key setSizeAndLocation reads, and detaches
	 * the listener so a hidden editor stops reacting. Cancel reaches here without saving.
	 */
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);		
		if(!visible)
		{
			Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, "AlternativeEditor");
			
			if( _alternative != null )
				_alternative.removeModifiableListener(this);
		}
	}
	
	/**
	 * Events from other objects are ignored; events from the shown alternative refresh the
	 * selector's name display and description.
	 */
	public void    modifiedStateChanged( Modifiable obj, boolean modified )
	{
		if ( obj != _alternative )
		{
			return;
		}
		
		WatAlternative alt = (WatAlternative)obj;
		
		// Repaint the combo box in case the name changed.
		_selectorPanel.getComboBox().repaint();
		
		// Update the description in the selector panel.
		if ( !_selectorPanel.getDescription().equals( alt.getDescription() ) )
		{
			_selectorPanel.setDescription( alt.getDescription() );
		}
	}
	
	/** ClosableDialog interface. */
	public boolean closeDialog()
	{
		// Saves, subject to saveForm's read-only and null checks, and always allows the dialog to
		// close.
		saveForm();
		return true;
	}
}
