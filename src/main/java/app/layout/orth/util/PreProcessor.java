package app.layout.orth.util;

class PreProcessor {
   /** Always false: the branches it guards never run. */
   static boolean guard;
}
