/*
 * Labels beauty categories with an index. Indices 0 to 4 match SkinKey's TYPE_ constants, but
 * index 5 is TYPE_ALL here and TYPE_CAMERA there.
 */
package com.sensetime.data;

public enum BeautyType {

    TYPE_SKIN("美肤",0),

    TYPE_EYE("眼睛",1),

    TYPE_NOISE("鼻子" ,2),

    TYPE_MOUSE("嘴巴",3),

    TYPE_FACE("脸部",4),

    TYPE_ALL("全局",5);


    String text;
    int index;

    // 提供公开的 get 方法
    public String getText() {
        return text;
    }

    public int getIndex() {
        return index;
    }

    // 构造函数，枚举类型中必须为 private
    private BeautyType(String text, int index){
        this.text = text;
        this.index = index;
    }
}
