/*
 * Integer rectangle whose final position and size fields are set once by its private constructor.
 */
package app.layout2;

class IntRect {
   final int x;
   final int y;
   final int width;
   final int height;

   private IntRect(int x, int y, int width, int height) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
   }
}
