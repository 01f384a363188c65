/*
 * Creates a structure-group manager at the given file with the given name and description. It adds
 * the manager to the project, writes it out and leaves it unmodified. The constructor hands itself
 * to the command manager once its fields are set. Undo reports failure and reverses nothing.
 */
package hec2.fia.commands;

import com.rma.commands.AbstractCommand;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec2.fia.model.StructureGroupManager;

public class CreateStructureGroupManagerCommand extends AbstractCommand {

  Project _project = null;
  String _name = null;
  String _description = null;
  RmaFile _file = null;
  boolean _displayManager = true;

  public CreateStructureGroupManagerCommand(Project project, String name, String description, RmaFile file,
      boolean displayManager) {
    this._project = project;
    this._name = name;
    this._description = description;
    this._file = file;
    this._displayManager = displayManager;
    cmdManager.invokeCommand(this);
  }

  @Override
  public boolean undoCommand() {
    // False reports that the creation is not undone, and the manager stays in the project.
    return false;
  }

  @Override
  public String getCommandMessage() {
    return "";
  }

  @Override
  public boolean doCommand() {

    String absPath = _file.getAbsolutePath();

    StructureGroupManager structureGroupManager = new StructureGroupManager();
    structureGroupManager.setName(_name);
    structureGroupManager.setDescription(_description);
    // The file is used exactly as given, with no folder or extension handling.
    structureGroupManager.setFile(_file);
    // The manager is registered before its data is written.
    this._project.addManager(structureGroupManager);

    structureGroupManager.saveData();
    structureGroupManager.setModified(false);

    return true;
  }

}
