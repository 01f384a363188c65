/*
 * Gives the project tree a reservoir folder node: its label is read from the package's Bundle, its
 * popup menu puts the import action ahead of the inherited items, and it names ReservoirManager as
 * the manager whose objects it holds.
 */
package hec2.fia.reservoirs.nf.ui;

import com.rma.ui.AbstractSortableContainerNode;

import hec2.fia.reservoirs.importres.action.ImportReservoirsAction;
import hec2.fia.reservoirs.model.ReservoirManager;

import java.util.ResourceBundle;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The project tree's Reservoirs folder under Watershed: holds the reservoir sets, which come only
 * from its Import item.
 */
public class ReservoirsContainerNode extends AbstractSortableContainerNode {
    public ReservoirsContainerNode() {
        // A missing Bundle or key makes getBundle or getString throw MissingResourceException
        // here, so the node cannot be built.
        super(ResourceBundle.getBundle("hec2/fia/reservoirs/nf/ui/Bundle").getString("Reservoir.ContainerNode.label"));
    }

    @Override
    protected void createMenus(JPopupMenu pum) {
        // Added before the inherited items, so the import entry sits at the top of the popup.
        pum.add(new JMenuItem(new ImportReservoirsAction()));
        super.createMenus(pum);
    }

    @Override
    public String getManagerType() {
        return ReservoirManager.class.getName();
    }

    @Override
    protected boolean canCreateNewObject() {
        return false;
    }
}
