/*
 * Keeps a process-wide registry that maps each IssueKey to the callbacks watching it, and sends
 * change events out to them. Callers take the single instance and register an OnDataChangeObserver
 * for a key, optionally tagged with an ObserverGroup. When a caller later notifies that key, with
 * or without a payload, every callback registered on the key receives onDataChanged. Registration,
 * removal and the isObserving lookup all run under the monitor of the observers map, and that same
 * lock guards the plain HashSet observedTargets. Removing a group takes its observers off every
 * key and also drops the group from ObserverGroup's own per-type records.
 */
package com.welnotix.android.control.observer;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * <p>
 * 数据改变通知接口
 * 
 */
public final class DataChangeNotification {

    /** 通知中心(私有化) */
    private static DataChangeNotification instance = new DataChangeNotification();

    /** 观察事件类型及所对应的观察者 */
    private ConcurrentHashMap<IssueKey, Set<DataChangeObserver>> observers = new ConcurrentHashMap<IssueKey, Set<DataChangeObserver>>();
    /** 已注册的观察者,一般每个对象都对应着某些 {@link IssueKey} 对象,通过对象实现 {@link OnDataChangeObserver} 接口回调获取数据 */
    private Set<OnDataChangeObserver> observedTargets = new HashSet<OnDataChangeObserver>();

    /**
     * 内部封装数据改变通知中心实现,对外隐藏此类
     */
    private final class DataChangeObserver {
        /** 数据改变观察者 */
        private OnDataChangeObserver observer;
        /** 观察者所在的组,可为null */
        private ObserverGroup group;

        /**
         * The wrapper does not override equals or hashCode, so each key's HashSet compares
         * wrappers by identity; duplicate checks therefore have to look at the wrapped observer
         * field instead.
         */
        private DataChangeObserver(OnDataChangeObserver observer, ObserverGroup group) {
            this.observer = observer;
            this.group = group;
        }
    }

    /**
     * 私有化构造函数
     */
    private DataChangeNotification() {
    }

    /**
     * 获取静态工厂
     * 
     * @return 通知中心
     */
    public static DataChangeNotification getInstance() {
        // Created eagerly when the class loads, so every caller shares one registry.
        return instance;
    }

    /**
     * 添加观察者
     * 
     * @param issueKey
     *            观察的事件
     * @param dataChangeObserver
     *            观察者
     */
    public DataChangeNotification addObserver(IssueKey issueKey, OnDataChangeObserver dataChangeObserver) {
        // No group is attached, so removeGroup called with a real ObserverGroup never removes this
        // registration; removeObserver does.
        addObserverInGroup(issueKey, dataChangeObserver, null);

        // Returns the same instance so several keys can be registered in one chained expression.
        return this;
    }

    /** addObserverInGroup in the chainable form that callers use. */
    public DataChangeNotification addObserver(IssueKey issueKey, OnDataChangeObserver dataChangeObserver, ObserverGroup group) {
        addObserverInGroup(issueKey, dataChangeObserver, group);
        return this;
    }

    /**
     * <p>
     * 添加观察者，并指定观察组
     * </p>
     * <p>
     * 用观察组形式，可统一添加取消观察目标
     * </p>
     * 
     * @param issueKey
     *            观察的事件
     * @param dataChangeObserver
     *            观察者
     * @param group
     *            观察组
     */
    public void addObserverInGroup(IssueKey issueKey, OnDataChangeObserver dataChangeObserver, ObserverGroup group) {
        // The map is locked even though it is a ConcurrentHashMap, because the get-then-put of a
        // new set, the scan of the inner HashSet and the update of observedTargets must happen as
        // one step.
        synchronized (observers) {
            // 获取当前IssueKey对应的派遣对象集
            Set<DataChangeObserver> changeObservers = observers.get(issueKey);
            // 如果集合不存在则创建
            if (changeObservers == null) {
                changeObservers = new HashSet<DataChangeObserver>();
                observers.put(issueKey, changeObservers);
            }
            // 判断当前观察者是否已经存在
            boolean flag = false;
            // Compares the wrapped observer by reference because the wrappers never compare equal;
            // a second call with the same observer and a different group is ignored, so the first
            // group tag stays.
            for (DataChangeObserver observer : changeObservers) {
                if (observer.observer == dataChangeObserver) {
                    flag = true;
                    break;
                }
            }

            if (flag) {
                return;
            } else {
                // observedTargets holds the observer once however many keys it watches;
                // isObserving and the early exit in removeObserver both read it.
                observedTargets.add(dataChangeObserver);
                changeObservers.add(new DataChangeObserver(dataChangeObserver, group));
            }
        }
    }

    /**
     * 该对象是否被观察
     * 
     * @param target
     *            观察对象
     * @return {@code true}被观察,{@code false}没有被观察
     */
    public boolean isObserving(Object target) {
        // Uses the same lock as the writers because observedTargets is a plain HashSet; contains
        // relies on the target's equals.
        synchronized (observers) {
            return observedTargets.contains(target);
        }
    }

    /**
     * 通知数据改变
     * 
     * @param issueKey
     *            改变的IssueKey
     */
    public void notifyDataChanged(IssueKey issueKey) {
        // 通知观察者回调接口(附加数据为null)
        dispatchDataChanged(issueKey, null);
    }

    /** The same as dispatchDataChanged(issueKey, arg), under the name many callers use. */
    public void notifyDataChanged(IssueKey issueKey, Object arg) {
        dispatchDataChanged(issueKey, arg);
    }

    /**
     * <p>
     * 派遣事件,通知额外数据(当没有附加数据时,等同{@link DataChangeNotification#notifyDataChanged(IssueKey)})
     * </p>
     * <p>
     * 注：在通知接口实现中,判断附加数据 {@code arg} 调用类型
     * </p>
     * 
     * @param issueKey
     *            改变的IssueKey
     * @param arg
     *            需要通知的附加数据,无附加数据传null
     */
    public void dispatchDataChanged(IssueKey issueKey, Object arg) {
        Set<DataChangeObserver> changeObserver = null;
        // The set is copied under the lock and the callbacks run outside it, so a callback may add
        // or remove observers (which takes the same lock) without a
        // ConcurrentModificationException, and other threads do not wait on slow callbacks.
        synchronized (observers) {
            // 获取当前IssueKey对应的派遣对象集
            Set<DataChangeObserver> notifyObservers = observers.get(issueKey);
            if (notifyObservers != null) {
                // 复制一份集合,回调时不受其他线程修改的影响
                changeObserver = new HashSet<DataChangeObserver>(notifyObservers);
            }
        }
        // A key that was never registered leaves changeObserver null and nothing happens; the
        // HashSet copy calls observers in no fixed order.
        if (changeObserver != null) {
            // 派遣通知
            for (DataChangeObserver observer : changeObserver) {
                // Runs on the caller's thread; an exception thrown by one callback leaves this
                // method, and the rest of the copy is not notified.
                observer.observer.onDataChanged(issueKey, arg);
            }
            // 清空集合中对象引用
            changeObserver.clear();
        }
    }

    /**
     * 移除属于该组的所有观察者
     * 
     * @param group
     *            基础组
     */
    public void removeGroup(ObserverGroup group) {
        synchronized (observers) {
            // Walks every key's set; groups compare by identity, so only observers added with this
            // exact ObserverGroup instance are dropped, and sets left empty stay in the map.
            for (Set<DataChangeObserver> observerList : observers.values()) {
                Iterator<DataChangeObserver> iterator = observerList.iterator();

                while (iterator.hasNext()) {
                    DataChangeObserver observer = iterator.next();
                    if (group == observer.group) {
                        iterator.remove();
                        observedTargets.remove(observer.observer);
                    }
                }
            }
            // Observers still registered on another key stay recorded.
            for (Set<DataChangeObserver> remaining : observers.values()) {
                // Example: observer A is on key K1 in group G and on key K2 with no group; the
                // first loop removes A from observedTargets, and this loop puts it back because K2
                // still holds it.
                for (DataChangeObserver kept : remaining) {
                    observedTargets.add(kept.observer);
                }
            }
            // 同时从分组登记中移除
            ObserverGroup.removeFromGroups(group);
        }
    }

    /**
     * 取消观察者在所有Key上的注册
     * 
     * @param target
     *            观察者
     */
    public void removeObserver(OnDataChangeObserver target) {
        synchronized (observers) {
            // An observer with no registration on any key leaves at once, without scanning the
            // map.
            if (!observedTargets.contains(target)) {
                return;
            }
            // 观察者可能注册在多个Key上
            for (Set<DataChangeObserver> observerList : observers.values()) {
                Iterator<DataChangeObserver> iterator = observerList.iterator();

                while (iterator.hasNext()) {
                    // Matches the wrapped observer by reference; iterator.remove keeps the walk
                    // valid while deleting, and per-key sets that become empty remain in the map.
                    if (target == iterator.next().observer) {
                        iterator.remove();
                        observedTargets.remove(target);
                    }
                }
            }
        }
    }
}
