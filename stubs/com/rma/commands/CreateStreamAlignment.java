/*
 * Stand-in for a library that no package registry serves: written from this project's callers,
 * not from the real library. Adds a stream alignment manager (StreamAlignmentContainer) with the
 * name, description and file to the project; with readExisting it is read from the file first.
 */
package com.rma.commands;

public class CreateStreamAlignment extends com.rma.commands.AbstractCommand {
    private com.rma.model.StreamAlignmentContainer alignment;
    public CreateStreamAlignment() {}
    /** (project, name, description, file, read the existing file, display it) */
    public CreateStreamAlignment(com.rma.model.Project project, java.lang.String name, java.lang.String description, com.rma.io.RmaFile file, boolean readFile, boolean a5) {
        alignment = new com.rma.model.StreamAlignmentContainer();
        alignment.setFile(file);
        if (readFile) alignment.readData();
        if (name != null) alignment.setName(name);
        if (description != null) alignment.setDescription(description);
        if (project != null) project.addManager(alignment);
        alignment.setModified(true);
    }
    public com.rma.model.StreamAlignmentContainer getAlignment() { return alignment; }
}
