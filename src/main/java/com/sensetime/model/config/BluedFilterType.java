package com.sensetime.model.config;

/**
 * The filter styles a saved filter entry can name; each constant carries the style's model name
 * ("" for none).
 */
public interface BluedFilterType {

    enum FILER implements BluedFilterType {
        NONE(""),
        ROUBAI("Filter_01_38"),
        NAIYOU("Filter_02_14"),
        YANGQI("Filter_03_20"),
        JIEGENG("Filter_04_12"),
        LUOLITA("Filter_05_10"),
        MITAO("Filter_06_03"),
        MAKALONG("Filter_07_06"),
        WUYU("Filter_11_09"),
        BEIHAIDAO("Filter_12_08"),
        RIZA("Filter_13_02");

        private final String styleName;

        FILER(String styleName) {
            this.styleName = styleName;
        }

        public String getStyleName() {
            return styleName;
        }
    }
}
