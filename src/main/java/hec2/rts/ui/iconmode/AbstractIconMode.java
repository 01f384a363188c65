/*
 * Base for map icon modes that build the right-click menus for icons. A subclass names the mode
 * and gives a default action. The shared helpers add photo entries and scripts whose mode names
 * match that name. A double click runs the default action if there is one.
 */
package hec2.rts.ui.iconmode;

import hec.iconlocationset.map.IconGlyph;
import hec.iconlocationset.model.IconNode;
import hec.iconlocationset.model.PhotoViewerIcon;
import hec.script.ScriptInfo;

import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import rma.swing.RmaJPopupMenu;

public abstract class AbstractIconMode {

    public abstract String getName();

    // Add any Scripts that are associated with this mode's name.
    protected void addScripts(RmaJPopupMenu menu, IconNode node) {
        // A script is added once for each of its mode names that equals this mode's name, ignoring
        // case. Scripts with an empty displayName are skipped, and the separator is added only
        // before the first match.
        List<ScriptInfo> scriptInfoList = node.getScriptInfoList();
        if (scriptInfoList != null) {
            String name = getName();
            boolean addSep = true;
            for (int i = 0; i < scriptInfoList.size(); i++) {
                ScriptInfo si = scriptInfoList.get(i);
                for (int n = 0; n < si.modeNames.length; n++) {
                    if (!si.displayName.isEmpty() && name.equalsIgnoreCase(si.modeNames[n])) {
                        if (addSep) {
                            menu.addSeparator();
                            addSep = false;
                        }
                        menu.add(new ScriptAction(si));
                    }
                }
            }
        }
    }

    public boolean canCreateNodes() {
        return false;
    }

    protected void adddViewPhotoAndDocs(RmaJPopupMenu menu, IconNode node, IconGlyph glyph) {
        // Make a menu item for each photo.
        if (node.hasPhotos()) {

            // Photos are listed by this mode's name; with none, the menu gets neither a separator
            // nor photo entries.
            List<String> photoNames = node.getPhotoNameList(getName());
            if (photoNames.size() > 0) {
                menu.addSeparator();

                // Make sure this isn't already showing the default.
                Icon icon = node.getIcon();
                // The glyph's icon for the node overrides the node's own icon. "Show Default" is
                // offered only while that icon is a PhotoViewerIcon.
                if (glyph != null) {
                    icon = glyph.getIcon(node);
                }
                if (icon instanceof PhotoViewerIcon) {
                    JMenuItem mitem = new JMenuItem("Show Default");
                    mitem.addActionListener(new ShowDefaultAction(node, glyph));
                    mitem.setName(node.getName());
                    menu.add(mitem);
                }
                // Add the photo entries too.
                for (int i = 0; i < photoNames.size(); i++) {
                    String photoName = photoNames.get(i);
                    menu.add(new ViewNodePhotoAction(photoName, node, glyph));
                }
            }
        }
    }

    public void doubleClickAction(IconGlyph iconGlyph, IconNode tsnode) {
        Action defaultAction = getDefaultAction(iconGlyph, tsnode);
        if (defaultAction != null) {
            // A null event is passed, so default actions must not depend on the ActionEvent.
            defaultAction.actionPerformed(null);
        }
    }

    public abstract Action getDefaultAction(IconGlyph glyph, IconNode node);

}
