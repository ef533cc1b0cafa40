// Stand-in for MagicIndicator's IMeasurablePagerTitleView: a title that tells where its content
// (e.g. its text) lies within it, for indicators that wrap the content.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IMeasurablePagerTitleView extends IPagerTitleView {

    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
