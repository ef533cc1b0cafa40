/*
 * Shows the camera preview in a TextureView and hands all camera work to the CameraInterface
 * singleton. The view's surface lifecycle drives the camera: when the texture becomes available
 * the camera is opened, given that texture and started, and when the texture is destroyed preview
 * stops. The public methods let callers open the camera and read its preview size, switch cameras,
 * take a photo, and restart or halt preview.
 */
package com.welnotix.android.widget.group.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.TextureView;

public class CameraTextureView extends TextureView implements TextureView.SurfaceTextureListener {
	public CameraTextureView(Context context) {
		super(context);
		init();
	}

	public CameraTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Registering itself means the surface callbacks below drive the camera, so automatic
		// preview begins only once this view's texture exists.
		setSurfaceTextureListener(this);
	}

	public Camera.Size openCameraAndGetPreviewSize(){
		return CameraInterface.getInstance().openCameraAndGetPreviewSize();
	}

	public void switchCamera(){
		CameraInterface.getInstance().switchCamera();
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		// Preview is started only after the camera is open and holds the texture to draw into.
		CameraInterface.getInstance().openCamera();
		CameraInterface.getInstance().setSurfaceTexture(surface);
		CameraInterface.getInstance().startPreview();
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		CameraInterface.getInstance().stopPreview();
		// Returning true lets the TextureView release the SurfaceTexture itself after preview
		// stops.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}

	public void takePhoto(String saveURL, CameraPreView.OnPhotoTakeListener onPhotoTakeListener) {
		CameraInterface.getInstance().takePhoto(saveURL, onPhotoTakeListener);
	}

	public void startPreview() {
		// Unlike onSurfaceTextureAvailable, no surface texture is passed here.
		CameraInterface.getInstance().openCamera();
		CameraInterface.getInstance().startPreview();
	}

	public void stopPreview(){
		CameraInterface.getInstance().stopPreview();
	}
}
