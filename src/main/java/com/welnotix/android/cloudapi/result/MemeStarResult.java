/*
 * Gives the star page its card list through DataListResult, one Data per star, each with a nested
 * Star carrying the card's cover, tags and signature.
 */
package com.welnotix.android.cloudapi.result;

import java.io.Serializable;

/**
 * The stars the star page deals out as cards: each star's id, name and picture, with the card's
 * cover, tags and signature under star.
 */
public class MemeStarResult extends DataListResult<MemeStarResult.Data> {

    private static final long serialVersionUID = 1L;

    public static class Data implements Serializable {

        /**
         * Both nested types are Serializable so the whole result can be serialized with them.
         */
        private static final long serialVersionUID = 1L;

        private long id;
        private String name;
        private String pic;
        private Star star;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        /**
         * Never returns null: when the JSON had no star, it creates and keeps an empty Star, so
         * later calls return that same object and its getters return null.
         */
        public Star getStar() {
            if (star == null) {
                star = new Star();
            }
            return star;
        }
    }

    public static class Star implements Serializable {

        private static final long serialVersionUID = 1L;

        private String cover;
        private String tags;
        private String signature;

        public String getCover() {
            return cover;
        }

        public String getTags() {
            return tags;
        }

        public String getSignature() {
            return signature;
        }
    }
}
