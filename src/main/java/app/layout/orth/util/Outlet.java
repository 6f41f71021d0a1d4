package app.layout.orth.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The connectors of a partition cell: where the fixed edges enter and leave it.
 */
class Outlet {
   final List connectors = new ArrayList();

   void add(Connector connector) {
      this.connectors.add(connector);
   }
}
