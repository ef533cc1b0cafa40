/*
 * Holds a shape's position, per-step velocity and limits; each move call adds velocity to position
 * and, for positive velocity, clamps a coordinate past maxX or maxY back to it.
 */
package com.welnotix.android.framework.widget.shape;

/**
 * <p/> 
 *	基本图形
 */
public class Shape {

	/** 位置 */
	float posX;
	float posY;

	/** 速度 */
	float velocityX;
	float velocityY;

	/** 最大活动空间 */
	float maxX;
	float maxY;

	/**
	 * <p/> 
	 * 移动
	 */
	void move() {
		float newX = posX = posX + velocityX;
		float newY = posY = posY + velocityY;

		if (velocityX > 0 && newX > maxX) {
			posX = maxX;
		}

		if (velocityX < 0 && posX < maxX) {
			posX = maxX;
		}

		if (velocityY > 0 && newY > maxY) {
			posY = maxY;
		}

		if (velocityY < 0 && posY < maxY) {
			posY = maxY;
		}
	}
}
