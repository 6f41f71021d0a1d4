package app.table;

import a.k.*;
import a.k.a.w;

/**
 * Stand-in (graph view layer, not rebuilt): one named configuration of a node drawing object, one
 * field per component.
 */
class RealizerConfig {
    final String name;
    aw layoutConfig;
    aL labelConfig;
    aB portConfig;
    jK arrowConfig;
    c shapeConfig;
    kV fillConfig;
    cs borderConfig;
    cp colorConfig;
    cD textConfig;
    A sizeConfig;
    e containerConfig;
    w proxyConfig;
    kv edgeConfig;
    j4 nodeUpdater;
    b2 graphicsProvider;
    bF styleConfig;
    b8 defaultConfig;

    RealizerConfig(String name) {
        this.name = name;
    }
}
