/*
 * Models one adjustable beauty item as a parcelable value. It holds the item's slider range and
 * default, its current and style levels, its display strings and resource id, its category codes,
 * and an optional ComposerNode. setLevel and setStylelevel write through to slots 0 and 1 of that
 * node's intensity array, so the node follows the item as it is adjusted. writeToParcel and the
 * Parcel constructor move the fields in one shared order, and CREATOR lets Parcel rebuild items.
 * Equality and hashing use only the description.
 */
package com.sensetime.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.labcv.effect.model.ComposerNode;

/**
 * 美额类别：表示美肤、美型、滤镜、美体隗性等
 */
public class BeautyBaseData implements Parcelable {
    private float min;
    private float max;
    private String sortKey;
    private float defaultValue;
    private float defaultStyleValue;
    private int threshold;
    private int type;
    private int showType;
    /**
     * Both levels start at -100 as an unset marker. getLevel treats that value as no level and
     * returns defaultValue instead, while getStylelevel returns the marker as is.
     */
    private float level = -100f;
    private float stylelevel = -100f;
    private boolean reverseAdjust = false;  //值由小到大是否是逆向的
    private String hint;
    private String name;
    private String description;
    private int resId;
    private int otherType = -1; //如果没有 为-1
    private int parentType;
    private int beautyDetailType;
    public String picPath = "";

    private boolean dataFromZip = false; //默认为false，当从zip下载下来的时候，变为true

    private ComposerNode composerNode;

    public static final float DEFAULT_FILTER_LEVEL = 0.7f;

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving one read
     * without the matching write shifts every later value onto the wrong field.
     */
    protected BeautyBaseData(Parcel in) {

        type = in.readInt();
        min = in.readFloat();
        max = in.readFloat();
        sortKey = in.readString();
        defaultValue = in.readFloat();
        defaultStyleValue = in.readFloat();
        threshold = in.readInt();
        level = in.readFloat();
        stylelevel = in.readFloat();
        // The node is nested as its own Parcelable, so its class loader is passed in to locate its
        // CREATOR.
        composerNode = in.readParcelable(ComposerNode.class.getClassLoader());
        hint = in.readString();
        // Booleans travel as a byte: writeToParcel writes 1 or 0, and any nonzero byte reads back
        // as true.
        reverseAdjust = in.readByte() != 0;
        showType = in.readInt();
        name = in.readString();
        otherType = in.readInt();
        parentType = in.readInt();
        beautyDetailType = in.readInt();
        resId = in.readInt();
        description = in.readString();
        picPath = in.readString();
        dataFromZip = in.readByte() != 0;
    }

    /**
     * Android uses this to rebuild single items and arrays of items from the stream written by
     * writeToParcel.
     */
    public static final Creator<BeautyBaseData> CREATOR = new Creator<BeautyBaseData>() {
        @Override
        public BeautyBaseData createFromParcel(Parcel in) {
            return new BeautyBaseData(in);
        }

        @Override
        public BeautyBaseData[] newArray(int size) {
            return new BeautyBaseData[size];
        }
    };

    public BeautyBaseData() {
    }

    public boolean isReverseAdjust() {
        return reverseAdjust;
    }

    public void setReverseAdjust(boolean reverseAdjust) {
        this.reverseAdjust = reverseAdjust;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }


    public float getDefaultStyleValue() {
        return defaultStyleValue;
    }

    public void setDefaultStyleValue(float defaultStyleValue) {
        this.defaultStyleValue = defaultStyleValue;
    }

    public ComposerNode getComposerNode() {
        return composerNode;
    }

    public void setComposerNode(ComposerNode composerNode) {
        this.composerNode = composerNode;
    }

    public float getStylelevel() {
        return stylelevel;
    }

    /**
     * Stores the style level and copies it into slot 1 of the node's intensity array only when
     * that array has at least two entries. With no node or a single-entry array, only the field
     * changes.
     */
    public void setStylelevel(float stylelevel) {
        this.stylelevel = stylelevel;
        if (composerNode != null && composerNode.getIntensityArray().length > 1) {
            composerNode.getIntensityArray()[1] = stylelevel;
        }
    }

    public int getBeautyDetailType() {
        return beautyDetailType;
    }

    public void setBeautyDetailType(int beautyDetailType) {
        this.beautyDetailType = beautyDetailType;
    }

    public int getOtherType() {
        return otherType;
    }

    public void setOtherType(int otherType) {
        this.otherType = otherType;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public int getParentType() {
        return parentType;
    }

    public void setParentType(int parentType) {
        this.parentType = parentType;
    }

    public float getMin() {
        return min;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public float getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(float defaultValue) {
        this.defaultValue = defaultValue;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public float getLevel() {
        // Compares exactly with the unset marker. A fresh item with defaultValue 0.5 reports 0.5
        // until setLevel is called, after which the stored level is returned, even 0.
        if (level == -100) {
            return defaultValue;
        } else {
            return level;
        }
    }

    /**
     * Stores the level and mirrors it into slot 0 of the node's intensity array when a node exists
     * and its array is non-empty. The value is not clamped to min or max.
     */
    public void setLevel(float level) {
        this.level = level;
        if (composerNode != null && composerNode.getIntensityArray().length > 0) {
            composerNode.getIntensityArray()[0] = level;
        }
    }

    /**
     * Builds the item through the name constructor, so it gets a range of 0 to 1 with default 0.
     */
    public static BeautyBaseData create(String name) {
        return new BeautyBaseData(name);
    }

    /**
     * Sets only the display fields. min, max and defaultValue stay 0, so getLevel returns 0 until
     * a level or range is set.
     */
    public BeautyBaseData(String desc, int resId, String name) {
        this.name = name;
        this.resId = resId;
        this.description = desc;
    }

    /**
     * Gives named items the standard 0 to 1 range with default 0.
     */
    public BeautyBaseData(String name) {
        this.name = name;
        addRange(0, 1, 0);
    }


    public String getName() {
        return name;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public boolean isDataFromZip() {
        return dataFromZip;
    }

    public void setDataFromZip(boolean dataFromZip) {
        this.dataFromZip = dataFromZip;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    /**
     * Replaces range and default together. An existing level is left as is and is not re-clamped
     * into the new range.
     */
    public void addRange(float min, float max, float defaultValue) {
        this.min = min;
        this.max = max;
        this.defaultValue = defaultValue;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Two items are equal when their descriptions match, whatever their names or levels. This
     * expects this item's description to be non-null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BeautyBaseData)) return false;

        BeautyBaseData that = (BeautyBaseData) o;
        return this.getDescription().equals(that.getDescription());
    }

    /**
     * Hashes the description alone so that it agrees with equals. In a HashSet, items sharing a
     * description collapse to one.
     */
    @Override
    public int hashCode() {
        return getDescription().hashCode();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeFloat(min);
        dest.writeFloat(max);
        dest.writeString(sortKey);
        dest.writeFloat(defaultValue);
        dest.writeFloat(defaultStyleValue);
        dest.writeInt(threshold);
        dest.writeFloat(level);
        dest.writeFloat(stylelevel);
        dest.writeParcelable(composerNode, flags);
        dest.writeString(hint);
        dest.writeByte((byte) (reverseAdjust ? 1 : 0));
        dest.writeInt(showType);
        dest.writeString(name);
        dest.writeInt(otherType);
        dest.writeInt(parentType);
        dest.writeInt(beautyDetailType);
        dest.writeInt(resId);
        dest.writeString(description);
        dest.writeString(picPath);
        dest.writeByte((byte) (dataFromZip ? 1 : 0));
    }
}
