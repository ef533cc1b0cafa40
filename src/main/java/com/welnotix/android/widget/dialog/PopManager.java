/*
 * Queues popup windows by type and offers them one at a time, lowest type number first. addQueue
 * creates each window type at most once per manager, puts it in a TreeMap keyed by type and calls
 * execute. execute does nothing while any queued window reports it is showing; otherwise it passes
 * the smallest key and its controller to the registered OnPopUpListener. Each window's dismiss
 * callback removes its own key and calls execute again, so the queue drains in key order while
 * doDismiss is true. register must come first, since the entry points return early while the
 * context has no live activity.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.view.View;

import com.welnotix.android.R;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.sdk.lib.util.Singleton;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class PopManager {
    private Context mContext;
    private OnPopUpListener onPopUpListener;
    private GuideSendMsgPopWindow guideSendMsgPopWindow;
    private DoubleGiftPopWindow doubleGiftPopWindow;
    private NewUserBoxPopWindow newUserBoxPopWindow;
    /**
     * Kept as a separate DoubleGiftPopWindow instance from doubleGiftPopWindow, so the
     * task-specific setup in addQueue never touches the gift popup.
     */
    private DoubleGiftPopWindow userTaskPopWindow;
    private BagGiftPopWindow bagGiftPopWindow;
    /**
     * Type numbers double as priority: the TreeMap keeps keys ascending and execute offers the
     * first, so SEND_GIFT_POP (1) goes before USER_TASK_POP (5).
     */
    public static final int SEND_GIFT_POP = 1;
    public static final int GUIDE_SENDMSG_POP = 2;
    public static final int NEWUSER_BOX_POP = 3;
    public static final int BAG_GIFT_POP = 4;
    public static final int USER_TASK_POP = 5;


    public static PopManager getInstance() {
        return Singleton.get();
    }

    /**
     * While false, window dismissals neither remove keys nor start the next popup; register sets
     * it true, onDestory sets it false.
     */
    private boolean doDismiss = false;
    private static final Singleton<PopManager> Singleton = new Singleton<PopManager>() {
        @Override
        protected PopManager create() {
            return new PopManager();
        }
    };

    Map<Integer, PopController> mPopMap;

    private PopManager() {
        // execute relies on the TreeMap's sorted keys to pick the lowest pending type; queueing a
        // type already present replaces its entry, so each type appears at most once.
        mPopMap = new TreeMap<>();
    }


    /**
     * Must run before addQueue or execute, and it turns dismiss-driven chaining back on after
     * onDestory turned it off.
     */
    public void register(Context context, OnPopUpListener listener) {
        mContext = context;
        onPopUpListener = listener;
        setDoDismiss(true);
    }

    /**
     * Dismisses showing windows and empties the queue, then drops the context, listener and every
     * cached window so the next register path builds fresh ones, and finally calls release on the
     * singleton holder.
     */
    public void unRegister() {
        this.onDestory();
        if (mContext != null) {
            mContext = null;
        }
        if (onPopUpListener != null) {
            onPopUpListener = null;
        }
        if (doubleGiftPopWindow != null) {
            doubleGiftPopWindow = null;
        }
        if (newUserBoxPopWindow != null) {
            newUserBoxPopWindow = null;
        }
        if (guideSendMsgPopWindow != null) {
            guideSendMsgPopWindow = null;
        }
        if (userTaskPopWindow != null) {
            userTaskPopWindow = null;
        }
        if (bagGiftPopWindow != null) {
            bagGiftPopWindow = null;
        }
        if (Singleton != null) {
            Singleton.release();
        }
    }

    /**
     * Returns without queueing when the context has no live activity. A window created here is
     * reused on later calls for the same type, so its dismiss callback is attached only once.
     */
    public void addQueue(int type) {
        if (checkContextNotNull() || mPopMap == null) {
            return;
        }
        switch (type) {
            case SEND_GIFT_POP: {
                if (doubleGiftPopWindow == null) {
                    doubleGiftPopWindow = new DoubleGiftPopWindow(mContext);
                    doubleGiftPopWindow.setOnDismissCallBack(new DoubleGiftPopWindow.DismissCallBack() {
                        @Override
                        public void onDismiss() {
                            if (isDoDismiss()) {
                                mPopMap.remove(SEND_GIFT_POP);
                                execute();
                            }
                        }
                    });
                }
                // Counting is switched on for the gift popup each time it is queued; USER_TASK_POP
                // switches it off on its own instance.
                doubleGiftPopWindow.setNeedCount(true);
                mPopMap.put(type, doubleGiftPopWindow);

                break;
            }
            case GUIDE_SENDMSG_POP: {
                if (guideSendMsgPopWindow == null) {
                    guideSendMsgPopWindow = new GuideSendMsgPopWindow(mContext);
                    guideSendMsgPopWindow.setOnDismissCallBack(new GuideSendMsgPopWindow.DismissCallBack() {
                        @Override
                        public void onDismiss() {
                            if (isDoDismiss()) {
                                mPopMap.remove(GUIDE_SENDMSG_POP);
                                execute();
                            }
                        }
                    });
                }
                mPopMap.put(type, guideSendMsgPopWindow);

                break;
            }
            case NEWUSER_BOX_POP: {
                if (newUserBoxPopWindow == null) {
                    newUserBoxPopWindow = new NewUserBoxPopWindow(mContext);
                    newUserBoxPopWindow.setOnDismissCallBack(new NewUserBoxPopWindow.DismissCallBack() {
                        @Override
                        public void onDismiss() {
                            if (isDoDismiss()) {
                                mPopMap.remove(NEWUSER_BOX_POP);
                                execute();
                            }
                        }
                    });
                }
                mPopMap.put(type, newUserBoxPopWindow);

                break;
            }
            case BAG_GIFT_POP: {
                if (bagGiftPopWindow == null) {
                    bagGiftPopWindow = new BagGiftPopWindow(mContext);
                    bagGiftPopWindow.setOnDismissCallBack(new DismissCallBack() {
                        @Override
                        public void onDismiss() {
                            if (isDoDismiss()) {
                                mPopMap.remove(BAG_GIFT_POP);
                                execute();
                            }
                        }
                    });
                }
                mPopMap.put(type, bagGiftPopWindow);

                break;
            }
            case USER_TASK_POP: {
                if (userTaskPopWindow == null) {
                    // This is a second DoubleGiftPopWindow, reconfigured below as a task hint. Like
                    // the others, its dismiss callback only advances the queue while doDismiss is
                    // set.
                    userTaskPopWindow = new DoubleGiftPopWindow(mContext);
                    userTaskPopWindow.setOnDismissCallBack(new DoubleGiftPopWindow.DismissCallBack() {
                        @Override
                        public void onDismiss() {
                            if (isDoDismiss()) {
                                mPopMap.remove(USER_TASK_POP);
                                execute();
                            }
                        }
                    });
                }
                // This setup runs on every queue call for the type, not only when the window is
                // created.
                userTaskPopWindow.hideCountDownTextView();
                userTaskPopWindow.hideSendBtnView();
                userTaskPopWindow.setHintText(mContext.getString(R.string.task_finish_hint));
                userTaskPopWindow.showTaskImageHint();
                userTaskPopWindow.setTaskDissmissListener();
                userTaskPopWindow.setNeedCount(false);
                mPopMap.put(type, userTaskPopWindow);

                break;
            }

        }
        // Tries to show right away; if another queued window is already showing, the new entry
        // waits until that one is dismissed.
        execute();
    }

    private void clearQueue() {
        if (mPopMap != null) {
            mPopMap.clear();
        }
    }

    public void onDestory() {
        // When the context is already gone nothing is dismissed or cleared, so the queue keeps its
        // entries.
        if (checkContextNotNull()) {
            return;
        }
        // Cleared before dismissing so the dismiss callbacks skip removing keys and calling
        // execute; this keeps the map unchanged while it is iterated and stops the next window
        // from appearing.
        setDoDismiss(false);
        if (mPopMap != null && !mPopMap.isEmpty()) {
            Iterator<Integer> keySet = mPopMap.keySet().iterator();
            while (keySet.hasNext()) {
                Integer key = keySet.next();
                PopController controller = mPopMap.get(key);
                if (controller != null && controller.checkIsShow()) {
                    controller.dismissControl();
                }
            }
        }

        clearQueue();
    }


    /**
     * 递归执行弹窗
     */
    public void execute() {
        if (checkContextNotNull()) {
            return;
        }
        // The offered entry is not removed here, only by its dismiss callback. With types 1 and 4
        // queued and nothing showing, the listener gets type 1; once that window dismisses, key 1
        // is removed and type 4 is offered. If the listener shows nothing, the next call offers
        // type 1 again.
        if (mPopMap != null && !mPopMap.isEmpty()) {
            PopController controller;
            Iterator<Integer> keySet = mPopMap.keySet().iterator();

            while (keySet.hasNext()) {
                Integer key = keySet.next();
                controller = mPopMap.get(key);
                if (controller != null && controller.checkIsShow()) {
                    return;
                }
            }


            keySet = mPopMap.keySet().iterator();
            Integer key;

            if (keySet.hasNext()) {
                key = keySet.next();
                if (onPopUpListener != null)
                    onPopUpListener.onPopUp(key, mPopMap.get(key));
            }
        }
    }


    /**
     * Returns true when nothing can be shown: there is no context, no activity is found for it, or
     * that activity is finishing.
     */
    public boolean checkContextNotNull() {

        return mContext == null || ActivityManager.scanForActivity(mContext) == null || ActivityManager.scanForActivity(mContext).isFinishing();

    }

    /**
     * Callback type used by the BagGiftPopWindow dismiss hook in addQueue.
     */
    public interface DismissCallBack {
        void onDismiss();
    }

    public interface OnPopUpListener {

        void onPopUp(int type, PopController controller);

    }

    /**
     * Contract each queued window meets: checkIsShow drives execute's waiting and onDestory's
     * dismissing, dismissControl hides the window, and showControl displays it against an anchor
     * view.
     */
    public interface PopController {
        boolean checkIsShow();

        void dismissControl();

        void showControl(View anchorView);
    }

    public boolean isDoDismiss() {
        return doDismiss;
    }

    public void setDoDismiss(boolean doDismiss) {
        this.doDismiss = doDismiss;
    }

    /**
     * Returns null when nothing is queued or the type is not pending, including after its window
     * was dismissed and its key removed.
     */
    public PopController getPopController(int type) {
        if (mPopMap != null && !mPopMap.isEmpty()) {
            return mPopMap.get(type);
        }
        return null;
    }
}
