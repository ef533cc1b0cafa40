/*
 * Hands out ObserverGroup tokens for three page kinds through static factories. Each factory
 * creates a new instance, records it in a per-type set and remembers it as the newest group of
 * that kind. Callers pass these tokens to DataChangeNotification.addObserverInGroup and later to
 * removeGroup, which matches observers by the token's identity and then calls removeFromGroups
 * here. Creating a new group of a kind replaces the stored newest one, so the getters return only
 * the latest.
 */
package com.welnotix.android.control.observer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * 组
 * </p>
 * <p>
 * 可以统一管理回调
 * </p>
 * <p>
 * 只能通过静态方法创建实例
 * </p>
 */
public final class ObserverGroup {

    /** 规定不同Type类型最大容量 */
    private static Map<ObserverGroupType, Integer> MAX_GROUP_SIZE_MAP = new HashMap<ObserverGroupType, Integer>();

    /** key 用来存放 ObserverGroup.getType() */
    private static Map<ObserverGroupType, Set<ObserverGroup>> groupsByType = new HashMap<ObserverGroupType, Set<ObserverGroup>>();

    /**
     * Fixed at construction; it selects the per-type set and the size cap used in register.
     */
    private ObserverGroupType type;

    /** 最近创建的家族详情组 */
    private static ObserverGroup familyGroup;

    /** 最近创建的主界面组 */
    private static ObserverGroup mainGroup;

    /** The newest song-order page group. */
    private static ObserverGroup songOrderGroup;

    /** 私有构造 */
    private ObserverGroup(ObserverGroupType type) {
        this.type = type;
    }

    /**
     * 注册一个组
     * <p>
     * 同类型的组达到上限时,先清空再加入
     * </p>
     * 
     * @param group
     */
    private static void register(ObserverGroup group) {
        // The cap comes from MAX_GROUP_SIZE_MAP, or is 2 when the map has no entry for this type.
        int size = MAX_GROUP_SIZE_MAP.get(group.getType()) != null ? MAX_GROUP_SIZE_MAP.get(group.getType()) : 2;

        // 处理集合
        Set<ObserverGroup> groups = groupsByType.get(group.getType());

        if (groups == null) {
            groups = new HashSet<ObserverGroup>(2);
            groupsByType.put(group.getType(), groups);
        }

        if (groups.size() < size) {
            groups.add(group);
        } else {
            // Example with the default cap of 2: registering g1 and g2 fills the set, and
            // registering g3 clears both and leaves only g3, rather than evicting only the oldest.
            groups.clear();
            groups.add(group);
        }

    }

    /**
     * familyGroup is replaced before registering, so an earlier family group still works for
     * whoever holds it but is no longer returned by getFamilyGroup.
     */
    public static ObserverGroup createFamilyDetailsGroup() {
        familyGroup = new ObserverGroup(ObserverGroupType.FAMILY_DETAILS_ACTIVITY);
        register(familyGroup);
        return familyGroup;
    }

    public static ObserverGroup createMainGroup() {
        mainGroup = new ObserverGroup(ObserverGroupType.MAIN_ACTIVITY);
        register(mainGroup);
        return mainGroup;
    }

    /** The name the family details page calls createFamilyDetailsGroup by. */
    public static ObserverGroup creatFamilyDetailsGroup() {
        return createFamilyDetailsGroup();
    }

    /** Same as the family group: the newest replaces songOrderGroup. */
    public static ObserverGroup createSongOrderGroup() {
        songOrderGroup = new ObserverGroup(ObserverGroupType.SONG_ORDER_ACTIVITY);
        register(songOrderGroup);
        return songOrderGroup;
    }

    /**
     * Returns null until createFamilyDetailsGroup or its alias has run once.
     */
    public static ObserverGroup getFamilyGroup() {
        return familyGroup;
    }

    /** The name the family pages call getFamilyGroup by. */
    public static ObserverGroup getFamilyDetailsGroup() {
        return familyGroup;
    }

    /**
     * Returns null until createSongOrderGroup has run once.
     */
    public static ObserverGroup getSongOrderGroup() {
        return songOrderGroup;
    }

    public static ObserverGroup getMainGroup() {
        return mainGroup;
    }

    private ObserverGroupType getType() {
        return type;
    }

    /**
     * Package-private hook that DataChangeNotification.removeGroup calls while holding its lock; a
     * group missing from its type's set is simply ignored.
     */
    static void removeFromGroups(ObserverGroup group) {
        Set<ObserverGroup> groups = groupsByType.get(group.getType());
        if (groups != null) {
            groups.remove(group);
        }

    }

}
