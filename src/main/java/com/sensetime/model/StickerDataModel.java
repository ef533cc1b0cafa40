/*
 * Serializable holder of a public, mutable StickerBaseModel list that starts empty.
 */
package com.sensetime.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StickerDataModel implements Serializable {


    public List<StickerBaseModel> stickerList = new ArrayList<>();


}
