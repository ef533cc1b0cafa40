/*
 * Wraps a native scene object, reached through the pointer held by the XEJNC base, for scene
 * loading and unloading, recording, camera switching, timeline ticks and actor location updates.
 * Every public method except getActorLocationFrame hands a lambda to queue instead of calling
 * native code directly. Each of those lambdas reads getPointer() when it runs, not when it is
 * queued. Loading a scene also extends the director's library path before the native load.
 */
package com.dorviria.xeengine.xnative;

@Deprecated
public final class XESceneFilterManager extends XEJNC {

    protected XESceneFilterManager(XEDirector director, long pointer) {
        super(director, pointer);
    }

    private native void nativeTickTimeLineAndFrameSequence(long pointer, float scale, int frameIndex, String audioFilePath);
    private native void nativeRotateCamera(long pointer, boolean fontCamera);
    private native void nativeEnabledRecoreding(long pointer, boolean fontCamera);
    private native void nativeLoadSceneWithId(long pointer, String msg, String baseUrl);
    private native void nativeUnloadScene(long pointer, String baseUrl);
    private native float[] nativeGetActorLocationFrame(long pointer, String ActorFilePath);
    private native void nativeUpdateRelationLocationFrame(long pointer, float[] items, String ActorFilePath);
    private native void nativeUpdateRelationLocationFrameWithTrackId(long pointer, int trackId, float[] items, String ActorFilePath);

    /**
     * @param actorFilePath actor文件路径
     * @return (x,y,z,w)数组
     */
    public float[] getActorLocationFrame(String actorFilePath) {
        // Unlike the other public methods, this read is not queued: it calls native code at once
        // and returns whatever array the native side builds, documented as x, y, z, w.
        return nativeGetActorLocationFrame(getPointer(), actorFilePath);
    }

    /**
     * 数组长度不足 4 时忽略
     *
     * @param items matrix (x,y,z,w) 数组
     * @param ActorFilePath actor文件路径
     */
    public void updateRelationLocation(float[] items, String ActorFilePath) {
        // A null array or one with fewer than four floats is dropped here and nothing is queued.
        // The lambda captures the caller's array reference, not a copy.
        if (null == items || 4 > items.length) {
            return;
        }
        queue(() -> nativeUpdateRelationLocationFrame(getPointer(), items, ActorFilePath));
    }

    /**
     * 数组长度不足 4 时忽略
     *
     * @param items          matrix (x,y,z,w) 数组
     * @param ActorFilePath actor文件路径
     */
    public void updateRelationLocationWithTrackId(int trackId, float[] items, String ActorFilePath) {
        // Same length guard as updateRelationLocation; trackId goes through to native unchanged.
        if (null == items || 4 > items.length) {
            return;
        }
        queue(() -> nativeUpdateRelationLocationFrameWithTrackId(getPointer(), trackId, items, ActorFilePath));
    }

    /**
     * 载入解析动画场景
     *
     * @param actorFileDir  主文件目录
     * @param queryContent query格式json字符串
     */
    public void loadSceneWithId(String actorFileDir, String queryContent) {
        queue(() -> {
            loadSceneWithIdInternal(actorFileDir, queryContent);
        });
    }

    /**
     * 移出解析动画场景
     */
    public void unloadScene(String queryContent) {
        queue(() -> {
            unloadSceneInternal(queryContent);
        });
    }

    /**
     * 开始/停止录制
     */
    public void setBeginRecord(boolean beginRecord) {
        queue(() -> enableRecording(beginRecord));
    }

    /**
     * 前后置镜头切换
     *
     * @param isFrontCamera 镜头
     */
    public void setFrontCamera(boolean isFrontCamera) {
        queue(() -> rotateCamera(isFrontCamera));
    }

    /**
     * 设置动画时间轴
     */
    public void tickTimeLineAndFrameSequence(float timelinePercent, int frameIndex, String microphoneFP) {
        queue(() -> advanceTimeLineAndFrameSequence(timelinePercent, frameIndex, microphoneFP));
    }

    private void loadSceneWithIdInternal(String actorFileDir, String queryContent) {
        // The scene directory is added to the director's library path before the native load. For
        // example, a library path of /data/xe with directory scene1 adds /data/xe/scene1. The
        // native call then receives actorFileDir and queryContent in that order.
        getDirector().addLibraryPath(getDirector().getLibraryPath() + "/" + actorFileDir);
        nativeLoadSceneWithId(getPointer(), actorFileDir, queryContent);
    }

    private void enableRecording(boolean enable) {
        nativeEnabledRecoreding(getPointer(), enable);
    }

    private void rotateCamera(boolean isFrontCamera) {
        nativeRotateCamera(getPointer(), isFrontCamera);
    }

    private void advanceTimeLineAndFrameSequence(float timelinePercent, int frameIndex, String microphoneFP) {
        nativeTickTimeLineAndFrameSequence(getPointer(), timelinePercent, frameIndex, microphoneFP);
    }

    private void unloadSceneInternal(String queryContent) {
        nativeUnloadScene(getPointer(), queryContent);
    }
}
