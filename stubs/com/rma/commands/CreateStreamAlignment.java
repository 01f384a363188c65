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
    public CreateStreamAlignment(com.rma.model.Project a0, java.lang.String a1, java.lang.String a2, com.rma.io.RmaFile a3, boolean a4, boolean a5) {
        alignment = new com.rma.model.StreamAlignmentContainer();
        alignment.setFile(a3);
        if (a4) alignment.readData();
        if (a1 != null) alignment.setName(a1);
        if (a2 != null) alignment.setDescription(a2);
        if (a0 != null) a0.addManager(alignment);
        alignment.setModified(true);
    }
    public com.rma.model.StreamAlignmentContainer getAlignment() { return alignment; }
}
