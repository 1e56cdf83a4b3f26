/*
 * Forwards any event object to the process-wide default EventBus, so every subscriber registered
 * on that default bus can receive it.
 */
package com.beltarel.base.util.event;

import de.greenrobot.event.EventBus;

//用于事件处理工具类
public class EventPoster {
    private static final EventBus s_bus = EventBus.getDefault();
    /**
     * 发送事件
     *
     * @param event
     */
    public static void post(Object event) {
        s_bus.post(event);
    }
}
