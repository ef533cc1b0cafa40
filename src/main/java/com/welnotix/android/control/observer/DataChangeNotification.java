package com.welnotix.android.control.observer;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's notification centre: observers register for {@link IssueKey}s and are called, on the
 * notifying thread, with the key and an optional argument whenever that key is notified.
 */
public final class DataChangeNotification {

    private static final DataChangeNotification instance = new DataChangeNotification();

    /** Each key's observers, each with the group it was added in (or none). */
    private final ConcurrentHashMap<IssueKey, Set<DataChangeObserver>> observers = new ConcurrentHashMap<>();

    /** Every observer registered under at least one key. */
    private final Set<OnDataChangeObserver> observedTargets = new HashSet<>();

    private static final class DataChangeObserver {
        private final OnDataChangeObserver observer;
        private final ObserverGroup group;

        private DataChangeObserver(OnDataChangeObserver observer, ObserverGroup group) {
            this.observer = observer;
            this.group = group;
        }
    }

    private DataChangeNotification() {
    }

    public static DataChangeNotification getInstance() {
        return instance;
    }

    public DataChangeNotification addObserver(IssueKey issueKey, OnDataChangeObserver observer) {
        addObserverInGroup(issueKey, observer, null);
        return this;
    }

    public DataChangeNotification addObserver(IssueKey issueKey, OnDataChangeObserver observer, ObserverGroup group) {
        addObserverInGroup(issueKey, observer, group);
        return this;
    }

    /**
     * Adding an observer again under the same key does nothing (it keeps its first group).
     */
    public void addObserverInGroup(IssueKey issueKey, OnDataChangeObserver observer, ObserverGroup group) {
        if (issueKey == null || observer == null) {
            return;
        }
        synchronized (observers) {
            Set<DataChangeObserver> keyObservers = observers.get(issueKey);
            if (keyObservers == null) {
                keyObservers = new HashSet<>();
                observers.put(issueKey, keyObservers);
            }
            for (DataChangeObserver o : keyObservers) {
                if (o.observer == observer) {
                    return;
                }
            }
            observedTargets.add(observer);
            keyObservers.add(new DataChangeObserver(observer, group));
        }
    }

    public boolean isObserving(Object target) {
        synchronized (observers) {
            return observedTargets.contains(target);
        }
    }

    public void notifyDataChanged(IssueKey issueKey) {
        dispatchDataChanged(issueKey, null);
    }

    public void notifyDataChanged(IssueKey issueKey, Object arg) {
        dispatchDataChanged(issueKey, arg);
    }

    /**
     * Calls each observer of the key with arg. The set is copied first, so an observer may add or
     * remove observers from its callback.
     */
    public void dispatchDataChanged(IssueKey issueKey, Object arg) {
        if (issueKey == null) {
            return;
        }
        Set<DataChangeObserver> copy = null;
        synchronized (observers) {
            Set<DataChangeObserver> keyObservers = observers.get(issueKey);
            if (keyObservers != null) {
                copy = new HashSet<>(keyObservers);
            }
        }
        if (copy != null) {
            for (DataChangeObserver o : copy) {
                o.observer.onDataChanged(issueKey, arg);
            }
        }
    }

    /**
     * Removes every observer added in this group, under every key, and forgets the group.
     */
    public void removeGroup(ObserverGroup group) {
        if (group == null) {
            return;
        }
        synchronized (observers) {
            for (Set<DataChangeObserver> keyObservers : observers.values()) {
                Iterator<DataChangeObserver> iterator = keyObservers.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().group == group) {
                        iterator.remove();
                    }
                }
            }
            rebuildTargets();
            ObserverGroup.removeFromGroups(group);
        }
    }

    /**
     * Removes the observer under every key it was added to.
     */
    public void removeObserver(OnDataChangeObserver target) {
        synchronized (observers) {
            if (!observedTargets.remove(target)) {
                return;
            }
            for (Set<DataChangeObserver> keyObservers : observers.values()) {
                Iterator<DataChangeObserver> iterator = keyObservers.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().observer == target) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    private void rebuildTargets() {
        observedTargets.clear();
        for (Set<DataChangeObserver> keyObservers : observers.values()) {
            for (DataChangeObserver o : keyObservers) {
                observedTargets.add(o.observer);
            }
        }
    }
}
