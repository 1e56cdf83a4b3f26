package com.beltarel.base.control;

import java.util.concurrent.Callable;

/**
 * execute writes params before the future is submitted, so call() sees them.
 */
abstract class WorkerTask implements Callable {
	 /**
     * The parameters of the task.
     */
    Object[] params;
}
