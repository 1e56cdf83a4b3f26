/*
 * One report row spec: its label and a type that chooses the query.
 */
package com.beltarel.base.ui.reports.effeciency;

class EffectiveEntry {

    final EffectiveLoader owner;

    String name;

    int type;

    EffectiveEntry(EffectiveLoader loader) {
        super();
        owner = loader;
    }
}
