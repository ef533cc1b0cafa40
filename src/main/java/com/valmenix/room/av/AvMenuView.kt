package com.valmenix.room.av

/**
 * 美颜
 */
const val BEAURY = "美化"
/**
 * 关闭摄像头
 */
const val CAMERA_CLOSE = "关闭摄像头"
/**
 * 开启摄像头
 */
const val CAMERA_OPEM = "开启摄像头"
