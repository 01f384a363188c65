/*
 * Sets up the shared grid group factory for duration groups: the label comes from an i18n key,
 * existing names come from DurationGroupManager entries, and CreateDurationGroupCommand creates
 * the group.
 */
package hec2.fia.factories;

import hec2.fia.commands.CreateDurationGroupCommand;
import hec2.fia.model.DurationGroupManager;
import hec2.fia.util.FiaI18n;

/**
 * New Duration Group Factory.
 */
public class NewDurationGroupFactory extends NewGridGroupFactory {
    
    /**
     * Constructs a new NewDurationGroupFactory.
     */
    public NewDurationGroupFactory() {
        super(FiaI18n.getI18n("Fia.InundationDataContainerNode.DurationGroup"));
        this.setClassType(hec2.fia.model.DurationGroupManager.class);
        this.setCommandClass(CreateDurationGroupCommand.class);
    }
}
