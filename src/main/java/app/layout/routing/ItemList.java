/*
 * Keeps a list of Slot objects and derives from them a new Slot of a requested length, based on
 * the slot that ends last.
 */
package app.layout.routing;

import java.util.ArrayList;
import java.util.Iterator;

class ItemList
{
    private ArrayList items = new ArrayList();

    void add(Slot h)
    {
        items.add(h);
    }

    void remove(Slot h)
    {
        items.remove(h);
    }

    // copies the slot that ends last, with the given length and the largest extension beyond its end
    Slot bestFit(double slotLength)
    {
        boolean debug = LayoutContext.debugMode;
        // bestEnd tracks the furthest end of any slot including its extension; listEnd tracks the
        // end of the chosen slot.
        double bestEnd = -1.7976931348623157E308;
        double listEnd = -1.7976931348623157E308;
        Slot bs = null;
        Iterator it = items.iterator();
        while (it.hasNext())
        {
            Slot curSlot = (Slot) it.next();
            double curSlotEnd = curSlot.start + curSlot.size;
            if (debug) break;
            // remember the slot that ends last
            if (bs == null || curSlotEnd > listEnd)
            {
                // On equal ends the earlier slot stays chosen, since only a strictly later end
                // replaces it.
                bs = curSlot;
                listEnd = curSlotEnd;
            }
            bestEnd = Math.max(bestEnd, curSlotEnd + curSlot.extension);
        }
        // An empty list gives null.
        if (bs == null)
        {
            return null;
        }
        // The new slot takes the chosen slot's start, owner, size, layer and data, plus bestEnd -
        // listEnd. Example: ends 20 and 25 with extensions 10 and 2 give 30 - 25 = 5.
        return new Slot(
                slotLength, bs.start, bs.owner,
                bs.size, bestEnd - listEnd,
                bs.layer, bs.data);
    }
}
