/*
 * Bit flags from 1 to 32, plus two masks: one combining the lowest three bits (value 7) and one
 * combining the highest three (value 56).
 */
package app.layout;

public interface LabelFlagConstants
  {
    byte FLAG_ONE = 1;
    byte FLAG_TWO = 2;
    byte FLAG_FOUR = 4;
    byte FLAG_EIGHT = 8;
    byte FLAG_SIXTEEN = 16;
    byte FLAG_THIRTY_TWO = 32;
    byte FLAG_MASK_LOW = FLAG_ONE|FLAG_TWO|FLAG_FOUR;
    byte FLAG_MASK_HIGH = FLAG_EIGHT|FLAG_SIXTEEN|FLAG_THIRTY_TWO;
    byte FLAG_NONE = 0;
  }
