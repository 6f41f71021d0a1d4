package app.layout.orth.util;

/**
 * The connectors of a partition cell: where fixed edges enter and leave it. Only the bend stage
 * (BendRouter, not joined) fills them; the router counts fixed edges through {@link PathProcessor}.
 */
class Outlet {
}
