/*
 * One page of the face-message picker: a frame whose inflated layout holds a grid, which
 * FaceMsgViewPager fills with one chunk of FaceMsgInfo items through a new adapter bound to the
 * owning dialog.
 */
package com.welnotix.android.widget.live.audio_room;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.welnotix.android.R;
import com.welnotix.android.adapter.FaceMsgListDialogAdapter;
import com.welnotix.android.widget.dialog.AudioRoomFaceMsgDialog;

import java.util.List;

public class FaceMsgPage extends FrameLayout{
    private GridView gridView;
    private List<FaceMsgViewPager.FaceMsgInfo> faceMsgs;
    private FaceMsgListDialogAdapter adapter;

    public FaceMsgPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The grid is looked up only after inflation, so setFaceMsgList must not run before
        // onFinishInflate or gridView is still null and setAdapter fails.
        gridView = (GridView) findViewById(R.id.game_grid_view);
    }

    public void setFaceMsgList(List<FaceMsgViewPager.FaceMsgInfo> faceMsgList, AudioRoomFaceMsgDialog faceMsgDialog){
        this.faceMsgs = faceMsgList;
        adapter = new FaceMsgListDialogAdapter(faceMsgDialog);
        adapter.setFaceMsgList(faceMsgs);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
