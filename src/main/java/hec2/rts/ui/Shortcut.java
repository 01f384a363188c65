package hec2.rts.ui;

import hec.model.WatershedLocation;

/**
 * A shortcut is a name and a path.
 * <p>
 * Shortcuts are implemented using WatershedLocations. The
 * WatershedLocation name is used for the Shortcut alias, and the description
 * is used for the path
 * <p>
 * Shortcuts can have no alias, i.e., they are just a path
 */
class Shortcut extends WatershedLocation {

    public Shortcut(String alias, String path, String color, boolean isDirectory) {
        super(alias, path, color, isDirectory);
    }

    public boolean hasAlias() {
        // An empty alias means the shortcut is only a path; a null name would throw here.
        return super.getName().length() > 0;
    }

    public String getAlias() {
        return super.getName();
    }

    public void setAlias(String newAlias) {
        setName(newAlias);
    }

    public String getPath() {
        return getDescription();
    }

    /**
     * If the shortcut has an alias then
     * return the alias otherwise return
     * the path.
     */
    @Override
    public String getName() {
        if (hasAlias()) {
            return super.getName();
        } else {
            return getDescription();
        }
    }

    /**
     * Return the name that is displayed as the label
     * for the Shortcut.
     */
    public String getDisplayName() {
        if (hasAlias()) {

            // Brackets mark an aliased label, e.g. alias "Data" shows as "[Data]".
            return '[' + getName() + ']';
        } else {
            return getDescription();
        }
    }

    /**
     * Used to persist the shortcut
     */
    @Override
    public String toString() {
        // Uses super.getName() so an empty alias stays empty instead of turning into the path,
        // e.g. "[,C:/x,red,true]".
        return "[" + super.getName() + "," + getDescription() + "," + getColorString() + "," + isDirectory() + "]";
    }

}
