/*
 * A map view over CostValue entries that rewrites each value's side mask according to the
 * direction reported by a DirectionPass. Null and blocked values pass through unchanged. For other
 * values, a mask of 1, 2, 4 or 8 is remapped by one table when the pass needs rotation for its
 * direction and by a different table otherwise, and the value's flag is kept. get does not modify
 * the underlying map.
 */
package app.layout;

import app.graph.BoolMap;
import app.util.AbstractMapView;

class RotatedStateMap extends AbstractMapView
  {
    BoolMap states;
    private final DirectionPass pass;
    RotatedStateMap(DirectionPass pass,BoolMap states) {
      this.pass=pass;
      this.states=states;
    }
      
    public Object get(Object key)
      {
        // The cast requires every value stored in the underlying map to be a CostValue.
        CostValue value = (CostValue) states.get(key);
        // Null and blocked values are returned before any mask or direction is read.
        if (value==null||value.isBlocked()) return value;
        boolean p = value.getFlag();
        final byte dir = pass.getDirection();
        // With rotation, direction 0 swaps masks 4 and 8, and direction 2 swaps 1 and 2. Direction
        // 1 maps 1, 2, 4, 8 to 8, 4, 2, 1, and direction 3 maps them to 4, 8, 1, 2.
        if (pass.needsRotation(dir))
          {
            switch(dir){
              case 0: 
                switch (value.getMask()) {
                  case 1: 
                    return value;
                  case 2: 
                    return value;
                  case 4: 
                    return CostValue.of((byte) 8, p);
                  case 8: 
                    return CostValue.of((byte) 4, p);
                }
                break;
              case 1: 
                switch (value.getMask()) {
                  case 1: 
                    return CostValue.of((byte) 8, p);
                  case 2: 
                    return CostValue.of((byte) 4, p);
                  case 4: 
                    return CostValue.of((byte) 2, p);
                  case 8: 
                    return CostValue.of((byte) 1, p);
                }
                break;
              case 2: 
                switch (value.getMask()) {
                  case 1: 
                    return CostValue.of((byte) 2, p);
                  case 2: 
                    return CostValue.of((byte) 1, p);
                  case 4: 
                    return value;
                  case 8: 
                    return value;
                }
                break;
              case 3: 
                switch (value.getMask()) {
                  case 1: 
                    return CostValue.of((byte) 4, p);
                  case 2: 
                    return CostValue.of((byte) 8, p);
                  case 4: 
                    return CostValue.of((byte) 1, p);
                  case 8: 
                    return CostValue.of((byte) 2, p);
                }
                break;
              default:
                break;
            }
            if (!AbstractGraphLayouter.fastPath) {
              return value;
            }
          }
        // Without rotation, direction 0 and unknown directions keep the value. Direction 1 maps 1,
        // 2, 4, 8 to 4, 8, 2, 1; direction 2 maps them to 2, 1, 8, 4; direction 3 maps them to 8,
        // 4, 1, 2.
        switch(dir){
          case 1: 
            switch (value.getMask()) {
              case 1: 
                return CostValue.of((byte) 4, p);
              case 2: 
                return CostValue.of((byte) 8, p);
              case 4: 
                return CostValue.of((byte) 2, p);
              case 8: 
                return CostValue.of((byte) 1, p);
            }
            break;
          case 2: 
            switch (value.getMask()) {
              case 1: 
                return CostValue.of((byte) 2, p);
              case 2: 
                return CostValue.of((byte) 1, p);
              case 4: 
                return CostValue.of((byte) 8, p);
              case 8: 
                return CostValue.of((byte) 4, p);
            }
            break;
          case 3: 
            switch (value.getMask()) {
              case 1: 
                return CostValue.of((byte) 8, p);
              case 2: 
                return CostValue.of((byte) 4, p);
              case 4: 
                return CostValue.of((byte) 1, p);
              case 8: 
                return CostValue.of((byte) 2, p);
            }
            break;
          default:
            return value;
        }
        // Masks other than 1, 2, 4 and 8 fall through to here and keep their value.
        return value;
      }
  }
