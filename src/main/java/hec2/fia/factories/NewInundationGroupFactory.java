/*
 * Sets up the shared grid group factory for inundation groups, labelled by the inundation data
 * container key, listing InundationGroupManager names and creating groups with
 * CreateInundationGroupCommand.
 */
package hec2.fia.factories;

import hec2.fia.commands.CreateInundationGroupCommand;
import hec2.fia.model.InundationGroupManager;
import hec2.fia.util.FiaI18n;

/**
 * New Inundation Group Factory.
 */
public class NewInundationGroupFactory extends NewGridGroupFactory {
    
    /**
     * Constructs a new NewInundationGroupFactory.
     */
    public NewInundationGroupFactory() {
        super(FiaI18n.getI18n("Fia.InundationDataContainerNode"));
        this.setClassType(hec2.fia.model.InundationGroupManager.class);
        this.setCommandClass(CreateInundationGroupCommand.class);
    }
}
