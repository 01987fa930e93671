/*
 * Constants for the three crop grid line modes, a 90-degree rotation step and the two flip
 * directions.
 */
package com.galrinor.fbb.lawyer.widget.crop;

public class CropImageType {

    public static final int CROPIMAGE_GRID_OFF = 0;// 画网格线：1：触摸或旋转画

    // 2：一直画
    public static final int CROPIMAGE_GRID_ON_TOUCH = 1;

    public static final int CROPIMAGE_GRID_ON = 2;

    public static int ROTATE_NINETY_DEGREES = 90;

    public enum REVERSE_TYPE {
        UP_DOWN, // 上下
        LEFT_RIGHT // 左右
    }
}
