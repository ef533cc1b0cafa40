package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The home page's room categories, in the server's order; each becomes a tab.
 */
public class CategorieResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    private List<CategorieEntity> data = new ArrayList<>();

    public List<CategorieEntity> getData() {
        return data;
    }

    public void setData(List<CategorieEntity> data) {
        this.data = data;
    }

    public static class CategorieEntity implements Serializable {

        private static final long serialVersionUID = 1L;

        private long id;
        private String name;
        private String img_url;
        /** Whether the catalog picker shows this category as the chosen one (set on the device). */
        private transient boolean selected;
        /** A local icon drawn instead of img_url; 0 for none. */
        private transient int drawable;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public boolean getSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public int getDrawable() {
            return drawable;
        }

    }

}
