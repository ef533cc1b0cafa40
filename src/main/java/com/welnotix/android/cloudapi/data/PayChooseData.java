package com.welnotix.android.cloudapi.data;

/**
 * One cell of the recharge amount grid: its amount (price), whether it is picked, its kind
 * (1 a set amount, 2 the custom amount) and the gift tip shown on it.
 */
public class PayChooseData {

    public boolean selected;
    public String price;
    public int type;
    public boolean showGiftTip;
    public String tipText;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isShowGiftTip() {
        return showGiftTip;
    }

    public void setShowGiftTip(boolean showGiftTip) {
        this.showGiftTip = showGiftTip;
    }

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }
}
