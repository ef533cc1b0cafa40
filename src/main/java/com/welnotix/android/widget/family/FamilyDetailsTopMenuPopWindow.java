/*
 * Shows the family details screen's top popup menu, with entries chosen by the viewer's role in
 * the family. The constructor styles the inherited list controller and loads the plain member
 * menu. Later calls to updateMenuList replace that content with the leader or big leader menu.
 * Each menu sets three arrays on the controller: icons, display titles from a string array
 * resource, and the FamilyDetailsMenuItem values. The listener given to setValueSelectedListener
 * receives the chosen entry.
 */
package com.welnotix.android.widget.family;

import android.content.Context;

import com.welnotix.android.R;
import com.welnotix.android.activity.family.FamilyDetailsActivity;
import com.welnotix.android.widget.text_list_dialog.OnValueSelectListener;
import com.welnotix.android.widget.text_list_dialog.TextListPopWindow;

public class FamilyDetailsTopMenuPopWindow extends TextListPopWindow<FamilyDetailsMenuItem> {
    /**
     * Default member menu with a single EXIT_FAMILY entry, paired by index with the one icon in
     * MENU_ICON_RES.
     */
    private static final FamilyDetailsMenuItem[] MENU_ITEMS = {
            FamilyDetailsMenuItem.EXIT_FAMILY};

    private static final int[] MENU_ICON_RES = {R.drawable.icon_exit};

    public FamilyDetailsTopMenuPopWindow(Context context) {
        super(context);

        getListControler().setBackgroundRes(0);

        // Loads the member menu first so the window has entries before the viewer's role is known;
        // updateMenuList overwrites all three arrays later.
        this.updateMemberMenuList();
        this.getListControler().setDividerRes(R.drawable.popup_menu_divider_normal);
        this.getListControler().setDividerHeight(1);
        this.getListControler().setItemBackgroundRes(R.drawable.xml_pressed_bg);
        this.getListControler().setTextColor(context.getResources().getColor(R.color.popup_menu_list_txt_color));
    }


    public void setValueSelectedListener(OnValueSelectListener listener) {
        // A null listener is ignored, so this cannot clear a listener that was set before.
        if (getListControler() != null && listener != null) {
            getListControler().setSelectedListener(listener);
        }
    }


    public void updateMenuList(FamilyDetailsActivity.Leader leader) {
        // Switching on a null leader throws NullPointerException; any value other than LEADER or
        // BIG_LEADER falls back to the member menu.
        switch (leader) {
            case LEADER:
                updateLeaderMenuList();
                break;
            case BIG_LEADER:
                updateBigLeaderMenuList();
                break;
            default:
                updateMemberMenuList();
                break;
        }
    }

    private void updateBigLeaderMenuList() {
        String[] menuTitles = this.getContentView().getResources().getStringArray(R.array.family_big_leader_menu_array);
        // Four entries whose icons on the next line follow the same order, e.g. index 2 is
        // DISMISS_FAMILY with img_dismiss_family and index 3 is AWARD_BAG with icon_family_award.
        FamilyDetailsMenuItem[] items = {FamilyDetailsMenuItem.APPLY_MANAGER, FamilyDetailsMenuItem.MANAGER_FAMILY, FamilyDetailsMenuItem.DISMISS_FAMILY, FamilyDetailsMenuItem.AWARD_BAG};
        getListControler().setLeftDrawableRes(new int[]{R.drawable.img_manage_family_apply, R.drawable.img_manage_family, R.drawable.img_dismiss_family, R.drawable.icon_family_award});
        this.getListControler().setShowData(menuTitles);
        this.getListControler().setT(items);
    }

    private void updateLeaderMenuList() {
        String[] menuTitles = this.getContentView().getResources().getStringArray(R.array.family_leader_menu_array);
        // Same first two entries as the big leader menu, but EXIT_FAMILY takes the place of the
        // dismiss and award entries.
        FamilyDetailsMenuItem[] items = {FamilyDetailsMenuItem.APPLY_MANAGER, FamilyDetailsMenuItem.MANAGER_FAMILY, FamilyDetailsMenuItem.EXIT_FAMILY};
        getListControler().setLeftDrawableRes(new int[]{R.drawable.img_manage_family_apply, R.drawable.img_manage_family, R.drawable.icon_exit});
        this.getListControler().setShowData(menuTitles);
        this.getListControler().setT(items);
    }

    private void updateMemberMenuList() {
        // The static arrays are handed to the controller as they are, so every instance shows the
        // same member menu content.
        int[] drawableRes = MENU_ICON_RES;
        FamilyDetailsMenuItem[] items = MENU_ITEMS;
        String[] menuTitles = this.getContentView().getResources().getStringArray(R.array.family_member_menu_array);
        getListControler().setLeftDrawableRes(drawableRes);
        this.getListControler().setShowData(menuTitles);
        this.getListControler().setT(items);
    }
}
