/*
 * Pairs a task with its payload, which is carried as a Message object to ResultHandler.
 */
package com.beltarel.base.control;

class TaskResult
{
    final AbsNormalAsyncTask task;
    final Object[] data;
    TaskResult(AbsNormalAsyncTask task, Object... data) {
        this.task = task;
        this.data = data;
    }
}
