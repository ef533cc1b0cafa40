/*
 * Holds a set of display options as a serializable bean. There are three strings (bubble, car,
 * ornaments), each paired with a boolean _guard flag, plus an int array called medal. Each setter
 * stores its argument as given, and each getter returns the stored value.
 */
package com.welnotix.android.cloudapi.data;

import java.io.Serializable;

public class Decorator implements Serializable {
    String bubble = "";
    /**
     * Starts null, while the strings start empty and the flags start true, so readers must handle
     * a null array. getMedal hands back this same array, so edits made through it change this
     * object.
     */
    int[] medal = null;
    boolean bubble_guard = true;
    String car = "";
    boolean car_guard = true;
    String ornaments = "";
    boolean ornaments_guard = true;

    public Decorator() {
    }

    public String getBubble() {
        return bubble;
    }

    public void setBubble(String bubble) {
        this.bubble = bubble;
    }

    public int[] getMedal() {
        return medal;
    }

    public void setMedal(int[] medal) {
        this.medal = medal;
    }

    public boolean isBubble_guard() {
        return bubble_guard;
    }

    public void setBubble_guard(boolean bubble_guard) {
        this.bubble_guard = bubble_guard;
    }

    public String getCar() {
        return car;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public boolean isCar_guard() {
        return car_guard;
    }

    public void setCar_guard(boolean car_guard) {
        this.car_guard = car_guard;
    }

    public String getOrnaments() {
        return ornaments;
    }

    public void setOrnaments(String ornaments) {
        this.ornaments = ornaments;
    }

    public boolean isOrnaments_guard() {
        return ornaments_guard;
    }

    public void setOrnaments_guard(boolean ornaments_guard) {
        this.ornaments_guard = ornaments_guard;
    }


}
