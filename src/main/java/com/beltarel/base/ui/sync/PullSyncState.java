/*
 * Holds the progress of one pull sync step: whether it finished, its name, its parser and the
 * owning service.
 */
package com.beltarel.base.ui.sync;

import com.beltarel.base.parser.BaseParser;

class PullSyncState {

    boolean completed;

    String name;

    BaseParser request;

    final SynchronousPullService service;

    PullSyncState(SynchronousPullService service) {
        this.service = service;
    }
}
