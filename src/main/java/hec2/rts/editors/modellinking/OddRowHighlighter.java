/*
 * Colors the background of odd rows with one fixed color, leaving even rows and selected rows as
 * rendered.
 */
package hec2.rts.editors.modellinking;

import java.awt.Color;
import java.awt.Component;

import org.jdesktop.swingx.decorator.AbstractHighlighter;
import org.jdesktop.swingx.decorator.ComponentAdapter;

public class OddRowHighlighter extends AbstractHighlighter {

    private Color _oddRowBackground;

    public OddRowHighlighter(Color background) {
        _oddRowBackground = background;
    }

    @Override
    protected Component doHighlight(Component component, ComponentAdapter componentAdapter) {

        // Row 0 counts as even, so rows 1, 3 and 5 get the color.
        if (componentAdapter.row % 2 == 0 || componentAdapter.isSelected()) {
            return component;
        }

        component.setBackground(_oddRowBackground);
        return component;
    }
}
