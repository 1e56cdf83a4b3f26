/*
 * Holds the progress of one push sync step: completion, name, parser, a count, and the owning
 * service.
 */
package com.beltarel.base.ui.sync;

import com.beltarel.base.parser.BaseParser;

class PushSyncState {
    boolean completed;
    String name;
    BaseParser request;
    int count;

    final SynchronousPushService service;

    PushSyncState(SynchronousPushService service) {
        this.service = service;
    }
}
