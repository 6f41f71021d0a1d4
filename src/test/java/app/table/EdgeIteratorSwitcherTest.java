/*
 * Tests EdgeIteratorSwitcher, which lists a node's edges forward or in reverse, filtered by flags
 * set on the switcher. In the fixture, node holds three edges (plain, selected, hidden) and the
 * context holds the same three in the opposite order. That way each result shows which list was
 * read: the node's in normal mode, the context's in alternate mode.
 */
package app.table;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.junit.Test;

public class EdgeIteratorSwitcherTest {
    private final ElementRef node = new ElementRef();
    private final ElementRef plain = new ElementRef();
    private final ElementRef selected = new ElementRef();
    private final ElementRef hidden = new ElementRef();
    private final EdgeContext context = new EdgeContext();
    private final EdgeIteratorSwitcher switcher = new EdgeIteratorSwitcher(context);

    public EdgeIteratorSwitcherTest() {
        selected.selected = true;
        hidden.hidden = true;
        node.edges.addAll(List.of(plain, selected, hidden));
        // The reverse of node.edges, so output from alternate mode can be told apart.
        context.edges.addAll(List.of(hidden, selected, plain));
    }

    private static List<Object> list(Iterator it) {
        List<Object> result = new ArrayList<>();
        it.forEachRemaining(result::add);
        return result;
    }

    @Test
    public void iteratesVisibleEdgesBothWaysFilteredWhenEnabled() {
        // By default the hidden edge is left out in both directions; with 1 as the second argument
        // only the selected edge remains.
        assertEquals(List.of(plain, selected), list(switcher.iterateForward(node, 0)));
        assertEquals(List.of(selected, plain), list(switcher.iterateReverse(node, 0)));
        assertEquals(List.of(selected), list(switcher.iterateForward(node, 1)));

        // Once enabled with no other flag, only the unselected plain edge is kept; setSelected
        // then switches to the selected edge.
        switcher.setEnabled(true);
        assertEquals(List.of(plain), list(switcher.iterateForward(node, 0)));
        switcher.setSelected(true);
        assertEquals(List.of(selected), list(switcher.iterateReverse(node, 0)));
    }

    @Test
    public void flagsReachTheDelegateOfTheCurrentMode() {
        // Turning hidden on brings back all three edges, in the node's order.
        switcher.setHidden(true);
        assertEquals(List.of(plain, selected, hidden), list(switcher.iterateForward(node, 0)));

        switcher.setAlternate(true);
        assertEquals("the view's order", List.of(hidden, selected, plain), list(switcher.iterateForward(node, 0)));
        switcher.setHidden(false);
        switcher.setVisible(false);
        assertEquals("visible waits for the normal mode", List.of(selected, plain), list(switcher.iterateForward(node, 0)));

        // Back in normal mode with hidden on and visible off, only the hidden edge remains.
        switcher.setHidden(true);
        switcher.setAlternate(false);
        assertEquals(List.of(hidden), list(switcher.iterateForward(node, 0)));
    }
}
