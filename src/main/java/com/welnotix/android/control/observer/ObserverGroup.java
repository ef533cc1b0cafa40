package com.welnotix.android.control.observer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A group of observers that a screen adds together and removes together
 * ({@link DataChangeNotification#removeGroup}). Made only by the static create methods, which keep
 * the newest group of each kind; at most two groups of a kind stay registered.
 */
public final class ObserverGroup {

    private static final int MAX_GROUPS_PER_TYPE = 2;

    private static final Map<ObserverGroupType, Set<ObserverGroup>> groupsByType = new HashMap<>();

    private static ObserverGroup mainGroup;
    private static ObserverGroup familyDetailsGroup;
    private static ObserverGroup songOrderGroup;

    private final ObserverGroupType type;

    private ObserverGroup(ObserverGroupType type) {
        this.type = type;
    }

    private static synchronized ObserverGroup register(ObserverGroupType type) {
        ObserverGroup group = new ObserverGroup(type);
        Set<ObserverGroup> groups = groupsByType.get(type);
        if (groups == null) {
            groups = new HashSet<>(MAX_GROUPS_PER_TYPE);
            groupsByType.put(type, groups);
        }
        if (groups.size() >= MAX_GROUPS_PER_TYPE) {
            groups.clear();
        }
        groups.add(group);
        return group;
    }

    public static ObserverGroup createMainGroup() {
        mainGroup = register(ObserverGroupType.MAIN_ACTIVITY);
        return mainGroup;
    }

    public static ObserverGroup creatFamilyDetailsGroup() {
        familyDetailsGroup = register(ObserverGroupType.FAMILY_DETAILS_ACTIVITY);
        return familyDetailsGroup;
    }

    public static ObserverGroup createSongOrderGroup() {
        songOrderGroup = register(ObserverGroupType.SONG_ORDER_ACTIVITY);
        return songOrderGroup;
    }

    public static ObserverGroup getMainGroup() {
        return mainGroup;
    }

    public static ObserverGroup getFamilyDetailsGroup() {
        return familyDetailsGroup;
    }

    public static ObserverGroup getSongOrderGroup() {
        return songOrderGroup;
    }

    public ObserverGroupType getType() {
        return type;
    }

    static synchronized void removeFromGroups(ObserverGroup group) {
        Set<ObserverGroup> groups = groupsByType.get(group.type);
        if (groups != null) {
            groups.remove(group);
        }
    }
}
