/*
 * Mutable holder for one storage area's name and its corps-project and levee-area flags, set one
 * at a time or all together through put.
 */
package hec2.fia.storageareas.importstorageareas.ui;

public class StorageAreaContainer {
    private String name;
    /**
     * These boxed Boolean fields stay null until set, so callers reading the flags must allow for
     * null.
     */
    private Boolean isCorpsProject;
    private Boolean isLeveeArea;

    public void setName(String newName) {
        name = newName;
    }

    public String getName() {
        return name;
    }

    public void setIsCorpsProject(Boolean corpsProject) {
        isCorpsProject = corpsProject;
    }

    public Boolean getIsCorpsProject() {
        return isCorpsProject;
    }

    public void setIsLeveeArea(Boolean leveeArea) {
        isLeveeArea = leveeArea;
    }

    public Boolean getIsLeveeArea() {
        return isLeveeArea;
    }

    public void put(String newName, Boolean corpsProject, Boolean leveeArea) {
        name = newName;
        isCorpsProject = corpsProject;
        isLeveeArea = leveeArea;
    }
}
