/*
 * Per-route connection limit for the Apache HTTP client pool, the same for every route.
 */
package com.beltarel.base.ui.widget;

import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;

class FixedConnPerRoute implements ConnPerRoute
{

    /**
     * Returns {@code 8}.
     */
    @Override
    public int getMaxForRoute(final HttpRoute route)
    {
        return 8;
    }
}
