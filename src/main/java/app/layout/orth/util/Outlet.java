package app.layout.orth.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The connectors of a partition cell: where fixed edges enter and leave it ({@link BendRouter}
 * fills them). The search hands them to its penalties.
 */
class Outlet {
   private final List connectors = new ArrayList();

   void add(Connector connector) {
      this.connectors.add(connector);
   }

   Connector[] toArray() {
      return (Connector[])this.connectors.toArray(new Connector[0]);
   }
}
