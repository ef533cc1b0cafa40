/*
 * Runs Request objects on AsyncTask workers and passes each result to a RequestCallback, keeping
 * at most one stored task per integer key in mRequestTaskMap. request creates a task, cancels any
 * task already stored under the same key, starts the new one and stores it. When a task finishes,
 * onPostExecute removes its entry and then does one of three things: it reports success, schedules
 * a retry one second later, or reports failure. cancel stops the stored task but leaves its entry
 * in the map.
 */
package com.welnotix.android.sdk.lib.request;

import android.os.AsyncTask;
import android.os.Handler;

import com.welnotix.android.support.sensors.SensorsUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

import java.lang.reflect.Method;
import java.util.HashMap;

class AsyncRequestTask {

    /**
     * Maps a key to the task last started for it. The key is chosen by the caller and defaults to
     * the request's hashCode.
     */
    private HashMap<Integer, RequestAsyncTask> mRequestTaskMap = new HashMap<Integer, RequestAsyncTask>();

    /**
     * Uses the request's own hashCode as key, so calling again with the same Request object
     * cancels the earlier run.
     */
    public <R extends BaseResult> void request(Request<R> request, RequestCallback<R> requestCallback, Object... params) {

        request(request.hashCode(), request, requestCallback, params);
    }

    public <R extends BaseResult> void request(int hashCode, Request<R> request, RequestCallback<R> requestCallback, Object... params) {

        try {
            RequestAsyncTask<R> task = new RequestAsyncTask<R>(request, requestCallback);
            // Overwrites the key that the constructor took from request.hashCode(). The retry path
            // later reads mKey to find this slot.
            task.mKey = hashCode;
            RequestAsyncTask<R> oldTask = mRequestTaskMap.get(hashCode);
            task = restartRequestTask(oldTask, task, params);
            mRequestTaskMap.put(hashCode, task);
        }catch (NoClassDefFoundError e){
            if (requestCallback != null){
                R baseResult = request.newResultInstance();
                if (baseResult != null){
                    baseResult.setCode(-3);
                    baseResult.setMessage(e.toString());
                    requestCallback.onRequestFailure(baseResult);
                }
            }
        }
    }

    public void cancel(int hashCode) {
        RequestAsyncTask requestAsyncTask = mRequestTaskMap.get(hashCode);
        if (requestAsyncTask != null) {
            try {
                // Passing true lets a running doInBackground be interrupted. A cancelled AsyncTask
                // skips onPostExecute, so no callback fires for it.
                requestAsyncTask.cancel(true);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @NBSInstrumented
    private class RequestAsyncTask<R extends BaseResult> extends AsyncTask<Object, Object, R> {

        private final Request<R> mRequest;
        private final RequestCallback<R> mRequestCallback;
        private int mKey;

        RequestAsyncTask(Request<R> request, RequestCallback<R> requestCallback) {
            mRequest = request;
            mRequestCallback = requestCallback;
            mKey = request.hashCode();
        }

        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

        @Override
        protected R doInBackground(Object... params) {

            if (nbsHandler != null) {
                nbsHandler.preRunMethod();
            }

            // If execute was given any parameters, the request is not run and null is returned.
            // onPostExecute then treats that null as a failed result.
            if (params != null && params.length > 0) {
                if (nbsHandler != null) {
                    nbsHandler.sufRunMethod();
                }
                return null;
            }

            R r = mRequest.execute();
            if (nbsHandler != null) {
                nbsHandler.sufRunMethod();
            }
            return r;
        }

        @Override
        protected void onPostExecute(R r) {

            mRequestTaskMap.remove(mRequest.hashCode());

            if (mRequestCallback == null) {
                return;
            }

            // A missing result, or one whose code is not 1, counts as failure. With retries left
            // the request is rescheduled; otherwise the failure is reported.
            if (r == null || r.getCode() != 1) {
                if (mRequest.getRetryCount() > 0) {
                    try {

                        // onPostExecute runs on the main thread, so this Handler posts the retry
                        // there after 1000 ms. If posting throws, the failure is reported at once.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
                            @Override
                            public void run() {
                                if (nbsHandler != null) {
                                    nbsHandler.preRunMethod();
                                }
                                RequestAsyncTask<R> task = new RequestAsyncTask(mRequest, mRequestCallback);
                                task.mKey = mKey;
                                // Restarts with no params, so doInBackground really runs the
                                // request. Whatever task is stored under mKey at that moment is
                                // cancelled.
                                task = restartRequestTask(mRequestTaskMap.get(mKey), task);
                                // The count is reported before reduceRetryCount is called, so the
                                // figure sent is the count before this attempt; with a count of 2,
                                // the first retry reports 2.
                                SensorsUtils.getInstance().sendRetryResult(mRequest.getRequestUrl(), mRequest.getRetryCount());
                                mRequest.reduceRetryCount();
                                mRequestTaskMap.put(mKey, task);
                                if (nbsHandler != null) {
                                    nbsHandler.sufRunMethod();
                                }
                            }
                        }, 1000);
                    }
                    catch (Exception e) {
                        processFailure(r);
                    }
                    return;
                }

                processFailure(r);
                return;
            }

            Class<?> checkClass = mRequest.getCheckClass();
            if (checkClass != null) {
                // The check class is given the result before onRequestSuccess. Errors there are
                // only printed, and success is still reported.
                invokeResultCheckMethod(checkClass, r);
            }

            mRequestCallback.onRequestSuccess(r);
        }

        /**
         * A null result is replaced by a new instance with code 0 and message "error". If no
         * instance can be created, the callback is not called at all.
         */
        private void processFailure(R r){
            if (r == null) {
                r = mRequest.newResultInstance();
                if (r == null) {
                    return;
                }
                r.setCode(0);
                r.setMessage("error");
            }

            mRequestCallback.onRequestFailure(r);
        }

        private void invokeResultCheckMethod(Class<?> checkClass, R r) {

            try {
                // Calls the first declared method whose single parameter is exactly BaseResult
                // (not a subclass), passing a null receiver so the method must be static.
                // getDeclaredMethods has no fixed order, so which method runs is unspecified when
                // several match.
                for (Method method : checkClass.getDeclaredMethods()) {
                    Class<?>[] parameterTypes = method.getParameterTypes();
                    if (parameterTypes.length != 1 || parameterTypes[0] != BaseResult.class) {
                        continue;
                    }
                    method.setAccessible(true);
                    method.invoke(null, r);
                    break;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels the old task with interruption, starts the new one with the given params, and
     * returns it so the caller can store it under the key.
     */
    private <R extends BaseResult> RequestAsyncTask<R> restartRequestTask(RequestAsyncTask oldTask, RequestAsyncTask<R> newTask, Object... params) {
        if (oldTask != null) {
            oldTask.cancel(true);
        }
        newTask.execute(params);
        return newTask;
    }
}
