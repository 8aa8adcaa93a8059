package com.meldanor.coommunity.task;

public interface AsyncResultInterface {
    /**
     * These are the values of resultCode. The tasks here send null as result with RESULT_FAIL.
     */
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAIL    = 0;

    /**
     * Call back function for Async
     *
     * @param taskType
     * @param resultCode
     * @param result
     */
    public void OnAsyncResult(int taskType, int resultCode, Object result);
}
