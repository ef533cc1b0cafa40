/*
 * Supplies the capture device for the Zego video SDK: create builds a camera from the context set
 * earlier, keeps it so its beauty control listener can be fetched, and broadcasts that the beauty
 * module loaded; destroy drops it.
 */
package com.welnotix.android.utils.beauty;

import android.content.Context;

import com.faceunity.OnFUControlListener;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.zego.zegoavkit2.ZegoVideoCaptureDevice;
import com.zego.zegoavkit2.ZegoVideoCaptureFactory;

/**
 * 视频输入类
 */
public class VideoCaptureFU extends ZegoVideoCaptureFactory {

    private VideoCaptureFUCamera camera = null;
    private Context context = null;

    /**
     * Returns null before create runs and after destroy.
     */
    public OnFUControlListener getControlListener() {
        if (camera == null)
            return null;
        return camera.getOnFUControlListener();
    }

    /**
     * Must be called before create, or the camera receives a null context.
     */
    public void setContext(Context ctx) {
        context = ctx;
    }

    @Override
    public ZegoVideoCaptureDevice create(String dev_id) {
        camera = new VideoCaptureFUCamera(context);

        //通知美颜模块已加载
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIVE_FU_MODULE_LOAD);

        return camera;
    }

    @Override
    public void destroy(ZegoVideoCaptureDevice device) {
        camera = null;
    }
}
