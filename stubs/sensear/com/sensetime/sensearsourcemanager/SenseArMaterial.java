// Stand-in for the SenseAR material SDK's SenseArMaterial: one sticker or effect material as the
// material list gives it.
package com.sensetime.sensearsourcemanager;

public class SenseArMaterial {
    public String id;
    public String groupId;
    public String name;
    public int type;
    public String thumbnail;
    public String materials;
    public String materialFileId;
    public String requestId;
    public String adLink;
    public String adSlogan;
    public String ideaId;
    public String materialInstructions;
    public String extend_info;
    public String extend_info2;
    public TriggerAction[] triggerActions;

    /** A gesture or face action that starts the material, with the hint shown for it. */
    public static class TriggerAction {
        public int actionId;
        public String actionTip;
    }
}
