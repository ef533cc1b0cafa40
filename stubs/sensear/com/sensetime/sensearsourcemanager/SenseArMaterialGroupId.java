// Stand-in for the SenseAR material SDK's SenseArMaterialGroupId: one material group as the group
// list gives it.
package com.sensetime.sensearsourcemanager;

import java.util.List;

public class SenseArMaterialGroupId {
    public String id;
    public String name;
    public String icon;
    public List<String> tags;
}
