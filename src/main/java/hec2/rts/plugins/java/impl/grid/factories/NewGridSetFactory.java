/*
 * Builds the dialog panel for creating a new GridSet manager, and the command that creates it.
 * createCommand appends "cavi" to the path the user chose and keeps the NewGridSetCommand it
 * builds in _command. getGridSet reads the manager from that stored command, so it returns null
 * until createCommand has run. createNewObjectPanel limits selection to directories, starting in
 * the current project's directory. It hides the file controls and rejects any name that matches an
 * existing GridSet manager name, ignoring case.
 */
package hec2.rts.plugins.java.impl.grid.factories;

import com.rma.client.Browser;
import com.rma.commands.AbstractNewManagerCommand;
import com.rma.factories.AbstractNewManagerFactory;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Manager;
import com.rma.model.Project;
import com.rma.ui.ExistingNameVerifier;
import com.rma.ui.GenericNewObjectPanel;
import com.rma.util.I18n;

import hec2.rts.plugins.java.impl.grid.client.GridI18n;
import hec2.rts.plugins.java.impl.grid.commands.NewGridSetCommand;
import hec2.rts.plugins.java.impl.grid.model.GridSet;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.text.JTextComponent;

import rma.util.RMAIO;

/**
 * For a list of grids.
 */
public class NewGridSetFactory extends AbstractNewManagerFactory
{

	/**
	 * Holds only the most recent command from createCommand; getGridSet reads the created GridSet
	 * from it.
	 */
	private NewGridSetCommand _command;
	
	public NewGridSetFactory()
	{
		// The factory info is the plugin description text from GridI18n.
		this(GridI18n.getI18n("Grid.Plugin.Description"));
	}
	
	/**
	 * @param info
	 */
	public NewGridSetFactory(I18n info) {
		super(info);
	}

	/**
	   * creates the Command for this factory.
	   *
	   * @return the Command for this factory.
	   */
	  protected AbstractNewManagerCommand createCommand(final Project proj, 
	      final String name, final String desc, final RmaFile file) {
		
			// The command's file is the chosen location's absolute path with a "cavi" element
			// appended, not the chosen file itself.
			String path = RMAIO.concatPath(file.getAbsolutePath(), "cavi");
		    RmaFile rmaFile = FileManagerImpl.getFileManager().getFile(path);
			_command = new NewGridSetCommand(proj, name, desc, rmaFile);
		    return _command;
	  }
		        

	  /**
	   * @return the panel associated to this factory.
	   */
	public JComponent createNewObjectPanel() {
	    final GenericNewObjectPanel panel = new GenericNewObjectPanel() {
	      /**
	       * Add filter to verify name. User can not use an existing managers name.
	       */
	      @Override
	      public void setExistingNamesList(List list) {
	        super.setExistingNamesList(list);
	        // add filter to verify name. User can not use
	        // an existing managers name.
	        _namePanel.setNameInputVerifier(new ExistingNameVerifier(_existingNames) {

	          @Override
	          public boolean verify(JComponent input) {
	            // A name the base verifier rejects stays rejected; the duplicate check only adds a
	            // further rule.
	            if (super.verify(input) == false) {
	              return false;
	            }
	            // With no existing managers, any name that passes the base check is accepted.
	            if (_existingNames == null || _existingNames.size() == 0) {
	              return true;
	            }
	            final String txt = ((JTextComponent) input).getText();
	            for (int i = 0; i < _existingNames.size(); ++i) {
	              // The match ignores case, so "Basin" fails when a manager named "basin" exists.
	              if (txt.equalsIgnoreCase(_existingNames.get(i).toString())) {
	                return verifyFailed(input, txt);
	              }
	            }
	            return true;
	          }
	        }
	        );
	      }
	    };
	    final int maxNameLength = getMaximumNameLength();
	    if (maxNameLength > 0) {
	      panel.setMaximumNameLength(maxNameLength);
	    }
	    panel.setSelectionMode(JFileChooser.DIRECTORIES_ONLY);

	    panel.setDirectory(Browser.getBrowserFrame().getCurrentProject().getProjectDirectory());

	    final GenericNewObjectPanel gnop = panel;
	    gnop.setFileComponentsVisible(false);
	    // Passing the GridSet managers here installs the overridden verifier, so names of other
	    // manager types are not blocked.
	    List<Manager> managerList = Project.getCurrentProject().getManagerListForType(GridSet.class.getName());
	    gnop.setExistingNamesList(managerList);
	    
	    return panel;
	  }
	  
	public GridSet getGridSet() {
		// Returns null before any command is created.
		if (_command == null) {
			return null;
		}
		return (GridSet) _command.getManager();
	}
}
