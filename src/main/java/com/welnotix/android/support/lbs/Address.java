/*
 * Builds lookup tables for China's provinces and uses them to group province names by an initial
 * letter. getPronviceMap turns a full official name into its short form, and getCityAlphaMap gives
 * each short form its letter. groupByAlpha chains the two, so either form of a name can be
 * grouped. Each table is built anew on every call, so a caller may change the map it gets without
 * affecting later calls. flattenAlphaMap then turns the groups back into one ordered list.
 */
package com.welnotix.android.support.lbs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Address {
    // 省份
    public static Map<String, String> getPronviceMap() {
        // Each of the 31 entries maps a full name with its 省, 市 or 自治区 suffix to the short name
        // that getCityAlphaMap uses as its key.
        Map<String, String> map = new HashMap<>();
        map.put("北京市", "北京");
        map.put("天津市", "天津");
        map.put("河北省", "河北");
        map.put("山西省", "山西");
        map.put("内蒙古自治区", "内蒙古");
        map.put("辽宁省", "辽宁");
        map.put("吉林省", "吉林");
        map.put("黑龙江省", "黑龙江");
        map.put("上海市", "上海");
        map.put("江苏省", "江苏");
        map.put("浙江省", "浙江");
        map.put("安徽省", "安徽");
        map.put("福建省", "福建");
        map.put("江西省", "江西");
        map.put("山东省", "山东");
        map.put("河南省", "河南");
        map.put("湖北省", "湖北");
        map.put("湖南省", "湖南");
        map.put("广东省", "广东");
        map.put("广西壮族自治区", "广西");
        map.put("海南省", "海南");
        map.put("重庆市", "重庆");
        map.put("四川省", "四川");
        map.put("贵州省", "贵州");
        map.put("云南省", "云南");
        map.put("西藏自治区", "西藏");
        map.put("陕西省", "陕西");
        map.put("甘肃省", "甘肃");
        map.put("青海省", "青海");
        map.put("宁夏回族自治区", "宁夏");
        map.put("新疆维吾尔自治区", "新疆");

        return map;
    }

    //省份首字母,使用treemap,key是省份,value是省份首字母
    public static Map<String, String> getCityAlphaMap() {
        // A TreeMap orders these keys by char code, not by their letters, so iteration is not in
        // A-to-Z order (北京 comes before 安徽). All 31 short names from getPronviceMap appear here.
        Map<String, String> map = new TreeMap<>();
        map.put("安徽", "A");

        map.put("北京", "B");

        map.put("重庆", "C");

        map.put("福建", "F");

        map.put("广东", "G");
        map.put("广西", "G");
        map.put("贵州", "G");
        map.put("甘肃", "G");

        map.put("河北", "H");
        map.put("黑龙江", "H");
        map.put("河南", "H");
        map.put("湖北", "H");
        map.put("湖南", "H");
        map.put("海南", "H");

        map.put("吉林", "J");
        map.put("江苏", "J");
        map.put("江西", "J");

        map.put("辽宁", "L");

        map.put("内蒙古", "N");
        map.put("宁夏", "N");

        map.put("青海", "Q");

        map.put("上海", "S");
        map.put("山西", "S");
        map.put("山东", "S");
        map.put("陕西", "S");
        map.put("四川", "S");

        map.put("天津", "T");

        map.put("西藏", "X");
        map.put("新疆", "X");

        map.put("云南", "Y");

        map.put("浙江", "Z");
        return map;
    }


    /**
     * The province names grouped under their first letter from getCityAlphaMap (a full name is
     * shortened with getPronviceMap first; "#" for one it lacks), the letters in order.
     */
    public static Map<String, List<String>> groupByAlpha(Collection<String> names) {
        // Both tables are rebuilt for each call, so grouping many lists repeats that work.
        Map<String, String> shortNames = getPronviceMap();
        Map<String, String> alpha = getCityAlphaMap();
        // Keys are sorted, and '#' sorts before capital letters. Example: ["广东省", "北京", "台湾"]
        // gives {#: [台湾], B: [北京], G: [广东省]}.
        Map<String, List<String>> groups = new TreeMap<>();
        // An empty collection gives an empty map. A null name reaches alpha.containsKey(null),
        // which a naturally ordered TreeMap rejects with NullPointerException.
        for (String name : names) {
            String key = shortNames.containsKey(name) ? shortNames.get(name) : name;
            // A name found in neither table, after shortening, falls into the "#" group.
            String letter = alpha.containsKey(key) ? alpha.get(key) : "#";
            List<String> group = groups.get(letter);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(letter, group);
            }
            // The caller's name is stored, not its short form. Duplicates are kept, and each group
            // keeps the input order.
            group.add(name);
        }
        return groups;
    }

    /** The grouped names in one list, group after group. */
    public static List<String> flattenAlphaMap(Map<String, List<String>> groups) {
        // The order comes from the given map's values(); for a map from groupByAlpha, that is
        // letter order with "#" first.
        List<String> names = new ArrayList<>();
        for (List<String> group : groups.values()) {
            names.addAll(group);
        }
        return names;
    }
}
