/*
 * Sets up the shared grid group factory for depth-velocity groups: the label comes from an i18n
 * key, existing names come from DepthVelocityGroupManager entries, and
 * CreateDepthVelocityGroupCommand creates the group.
 */
package hec2.fia.factories;

import hec2.fia.commands.CreateDepthVelocityGroupCommand;
import hec2.fia.model.DepthVelocityGroupManager;
import hec2.fia.util.FiaI18n;

/**
 * New DepthVelocity Group Factory.
 */
public class NewDepthVelocityGroupFactory extends NewGridGroupFactory {

    /**
     * Constructs a new NewDepthVelocityGroupFactory.
     */
    public NewDepthVelocityGroupFactory() {
        super(FiaI18n.getI18n("Fia.InundationDataContainerNode.DepthVelocityGroup"));
        this.setClassType(hec2.fia.model.DepthVelocityGroupManager.class);
        this.setCommandClass(CreateDepthVelocityGroupCommand.class);
    }
}
