/*
 * One feed item: a payload object, a view type that picks its layout, an optional background color
 * and a list of styled text pieces that toText joins in order. Only viewType crosses a Parcel.
 * data, bgColor and builders are not written, so a parceled copy comes back with just its view
 * type and an empty builders list.
 */
package com.valmenix.room.widget.feed.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.Objects;

public class FeedData implements Parcelable {
  /**
   * Two items are equal when view type, payload and text pieces all match. bgColor is ignored, and
   * hashCode uses the same three fields, so equal items hash alike.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof FeedData)) return false;

    FeedData feedData = (FeedData) o;

    if (viewType != feedData.viewType) return false;
    if (!Objects.equals(data, feedData.data)) return false;
    return Objects.equals(builders, feedData.builders);
  }

  @Override
  public int hashCode() {
    int result = data != null ? data.hashCode() : 0;
    result = 31 * result + viewType;
    result = 31 * result + (builders != null ? builders.hashCode() : 0);
    return result;
  }

  public FeedData(Object data, int viewType) {
    this.data = data;
    this.viewType = viewType;
  }

  public FeedData(Object data) {
    this.data = data;
  }

  public FeedData(int viewType) {
    this.data = data;
    this.viewType = viewType;
  }

  public Object data;

  public int viewType;

  public String bgColor;

  public ArrayList<SpannableStringBuilder> builders = new ArrayList<>();

  protected FeedData(Parcel in) {
    viewType = in.readInt();
  }

  public FeedData add(String text) {
    builders.add(new SpannableStringBuilder(text));
    return this;
  }

  public FeedData add(SpannableStringBuilder text) {
    builders.add(text);
    return this;
  }

  public static final Creator<FeedData> CREATOR = new Creator<FeedData>() {
    @Override
    public FeedData createFromParcel(Parcel in) {
      return new FeedData(in);
    }

    @Override
    public FeedData[] newArray(int size) {
      return new FeedData[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(viewType);
  }

  public FeedData() {
  }

  /**
   * Appends every piece in list order into a new builder, keeping their spans; with no pieces it
   * returns an empty builder.
   */
  public SpannableStringBuilder toText() {
    SpannableStringBuilder sb = new SpannableStringBuilder();
    for (SpannableStringBuilder builder : builders) {
      sb.append(builder);
    }
    return sb;
  }
}
