package app.layout.bend;

/** Tells whether an element stored in a {@link KeyedTree} is the one searched. */
interface ElementMatcher {
  boolean matches(Object searched, Object stored);
}
