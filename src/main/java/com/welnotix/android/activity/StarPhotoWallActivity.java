/*
 * Shows one star's photos in a two-column staggered grid, fetched 30 at a time through
 * PublicAPI.allStarPhoto and held in the shared mStarPhotoListResult that the adapter, paging and
 * praise handling all read. onCreate reads the star id, builds the views and requests page 1, and
 * later pages come from the pull-to-load callbacks, which merge each new page into that result.
 * Tapping a photo opens the gallery at that position with the whole list, and tapping the praise
 * button raises the count at once and then sends the praise request. Praise notifications from
 * elsewhere bump the matching photo's count through an observer registered in onCreate and removed
 * in onDestroy.
 */
package com.welnotix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.business.StarGalleryActivity;
import com.welnotix.android.widget.adapter.SimpleBaseAdapter;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.result.StarPhotoListResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.helper.PraiseHelper;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.ResultUtils;
import com.welnotix.android.widget.common.dragpulllist.DragRefreshPullLoadView;
import com.welnotix.android.widget.waterfall.MultiColumnListView;

public class StarPhotoWallActivity extends BaseSlideClosableActivity implements OnDataChangeObserver,
        DragRefreshPullLoadView.DataProvider, DragRefreshPullLoadView.OnPullLoadListener {

    /**
     * Intent extra key for the star's long id; onCreate reads it with INVALID_USER_ID as the
     * default.
     */
    public static final String INTENT_STAR_ID = "star_id";

    private static final float PHOTO_SMALL_RATIO = 1.225f;

    private static final float PHOTO_BIG_RATION = 1.021f;

    /**
     * Pixels subtracted from the screen width before it is split into two equal columns.
     */
    private static final int PHOTO_PADDING_SIZE = 48;

    /**
     * -1 marks that no user id was read; it is also the default star id when the intent lacks one.
     */
    private static final int INVALID_USER_ID = -1;

    private MultiColumnListView mStaggeredGridView;

    private DragRefreshPullLoadView mDragPullView;

    /**
     * Stays -1 unless the UserUtils.a() check in onCreate passes; it keys the locally cached
     * praise state.
     */
    private long mUserId = INVALID_USER_ID;

    private long mStarId = INVALID_USER_ID;

    /**
     * Null until the first page arrives, so getCount reports 0 and the empty hint shows; each
     * later page replaces it with the merged result.
     */
    private StarPhotoListResult mStarPhotoListResult;

    /**
     * Set from the latest page's result and handed to the pull view through isAllLoaded to stop
     * further loading.
     */
    private boolean mIsAllLoaded = false;

    private int mScreenWidth;

    /**
     * Binds each photo to a recycled row, sizing it by column width and position parity and wiring
     * its cover and praise clicks.
     */
    private BaseAdapter mGridAdapter = new SimpleBaseAdapter() {

        @Override
        public int getCount() {
            return (mStarPhotoListResult != null ? mStarPhotoListResult.getDataList().size() : 0);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(StarPhotoWallActivity.this, R.layout.layout_album_grid_item, null);
                // The holder is created once per inflated row, so recycled rows skip the
                // findViewById lookups.
                convertView.setTag(new ViewHolder(convertView));
            }
            final StarPhotoListResult.Data photo = mStarPhotoListResult.getDataList().get(position);
            final ViewHolder holder = (ViewHolder) convertView.getTag();

            holder.coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole result goes into the intent, so StarPhotoListResult must be
                    // Serializable or Parcelable for putExtra to accept it; the gallery opens at
                    // the tapped position.
                    Intent photoGalleryIntent = new Intent(StarPhotoWallActivity.this, StarGalleryActivity.class);
                    photoGalleryIntent.putExtra("page_index", position);
                    photoGalleryIntent.putExtra("star_photo_list", mStarPhotoListResult);
                    photoGalleryIntent.putExtra("star_id", mStarId);
                    startActivity(photoGalleryIntent);
                }
            });

            // With a 1080-pixel-wide screen the width is (1080 - 48) / 2 = 516; even rows get 516
            // * 1.021 = 526 pixels of height and odd rows 516 * 1.225 = 632 after truncation.
            int imgItemWidth = (mScreenWidth - PHOTO_PADDING_SIZE) / 2;
            int imgItemHeight;

            // alternate item heights for a staggered layout
            if (position % 2 == 0) {
                imgItemHeight = (int) (imgItemWidth * PHOTO_BIG_RATION);
            } else {
                imgItemHeight = (int) (imgItemWidth * PHOTO_SMALL_RATIO);
            }

            holder.imageLayout.setLayoutParams(new LinearLayout.LayoutParams(imgItemWidth, imgItemHeight));

            ImageUtils.requestImage(holder.imageView, photo.getPicUrl(), imgItemWidth, imgItemHeight,
                    R.drawable.img_default_star_bg);

            holder.titleView.setText(photo.getTitle());

            // The selected state is rebuilt from the local praise cache on every bind, since
            // recycled rows keep the previous photo's state.
            boolean isPraised = PraiseHelper.isPraised(mUserId, photo.getShortUrl());

            holder.praiseButton.setSelected(isPraised);
            holder.praiseButton.setText(isPraised ? "已赞" : "");
            holder.praiseCountView.setText(photo.getPraise() + "");
            holder.praiseButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Runs only for a row not yet praised and only when UserUtils.e() holds;
                    // otherwise the tap does nothing.
                    if (!v.isSelected() && UserUtils.e()) {
                        v.setSelected(true);
                        holder.praiseButton.setText("已赞");
                        holder.praiseCountView.setText((photo.getPraise() + 1) + "");
                        // The raised count is written into the list too, so rebinding the row
                        // keeps showing it before the server answers.
                        mStarPhotoListResult.getDataList().get(position).setPraise((photo.getPraise() + 1));
                        PraiseHelper.runPraiseAnimation(StarPhotoWallActivity.this, v);
                        // The praise is recorded locally only once the request succeeds. On failure
                        // the count is lowered again and the rows are rebound.
                        UserSystemAPI.praisePhoto(UserUtils.getAccessToken(), photo.getShortUrl()).executeWithToken(UserUtils.getAccessToken(),
                                new RequestCallback<BaseResult>() {
                                    @Override
                                    public void onRequestSuccess(BaseResult result) {
                                        PraiseHelper.cachePraiseState(mUserId, photo.getShortUrl());
                                    }

                                    @Override
                                    public void onRequestFailure(BaseResult result) {
                                        photo.setPraise(photo.getPraise() - 1);
                                        mGridAdapter.notifyDataSetChanged();
                                    }
                                });
                    }
                }
            });

            return convertView;
        }

        // Caches the six child views of layout_album_grid_item that getView fills for each row.
        final class ViewHolder {
            private TextView titleView;

            private TextView praiseCountView;

            private ImageView imageView;

            private FrameLayout imageLayout;

            private View coverView;

            private TextView praiseButton;

            ViewHolder(View view) {
                this.titleView = (TextView) view.findViewById(R.id.star_photo_name);
                this.praiseCountView = (TextView) view.findViewById(R.id.album_praise_count);
                this.imageView = (ImageView) view.findViewById(R.id.id_album_img);
                this.imageLayout = (FrameLayout) view.findViewById(R.id.id_album_img_layout);
                this.coverView = view.findViewById(R.id.id_album_cover);
                this.praiseButton = (TextView) view.findViewById(R.id.id_album_praise_btn);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user id must be set before any row binds, because getView passes it to PraiseHelper.
        if (UserUtils.a()) {
            mUserId = UserUtils.getUserInfo().getData().getId();
        }
        // Read before requestStarPhotos, which sends this id in every page request.
        mStarId = getIntent().getLongExtra(INTENT_STAR_ID, INVALID_USER_ID);
		setContentView(R.layout.activity_star_photo_wall);
		initViews();

        // The screen width is taken before the first request, so it is set by the time rows appear
        // and getView divides it into columns.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        requestStarPhotos();
        // Registered here and removed in onDestroy, so praise notifications reach this screen for
        // its whole life.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PHOTO_PRAISE, this);
    }

    private void initViews() {
        mDragPullView = (DragRefreshPullLoadView) findViewById(R.id.star_album_drag_pull_view);
        mDragPullView.setAllDataLoadedLabel(R.string.all_photo_loaded);

        mStaggeredGridView = (MultiColumnListView) findViewById(R.id.photo_list);
        mStaggeredGridView.setAdapter(mGridAdapter);
        mStaggeredGridView.setNoDataHint(getString(R.string.no_photo_wall));
        mStaggeredGridView.setNoDataHintDrawable(getResources().getDrawable(R.drawable.img_no_star_photo));

        mStaggeredGridView.setEmptyViewVisible(true);

        mDragPullView.setPullLoadEnabled(true);
        mDragPullView.setDragRefreshEnabled(false);
        mDragPullView.setOnPullLoadListener(this);
        mDragPullView.setDataProvider(this);

        mStaggeredGridView.setRefreshing(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebinds the visible rows, which reloads the images that onStop cleared and shows praise
        // counts changed while the screen was hidden.
        mGridAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops the drawables of all visible rows' images while the activity is stopped; onStart
        // requests them again.
        int childCounts = mStaggeredGridView.getChildCount();
        for (int i = 0; i < childCounts; i++) {
            if (mStaggeredGridView.getChildAt(i).findViewById(R.id.id_album_img) != null) {
                ((ImageView) mStaggeredGridView.getChildAt(i).findViewById(R.id.id_album_img))
                        .setImageDrawable(null);
            }
        }
        System.gc();
    }

    private void requestStarPhotos() {
        // Requests the first page of 30 photos for this star.
        PublicAPI.allStarPhoto(mStarId, 1, 30).execute(new RequestCallback<StarPhotoListResult>() {

            @Override
            public void onRequestSuccess(StarPhotoListResult result) {
                handleInitialPhotos(result);
            }

            @Override
            public void onRequestFailure(StarPhotoListResult result) {
                handleInitialFailure(result);
            }

            public void handleInitialPhotos(StarPhotoListResult result) {
                mStarPhotoListResult = result;
                // Page 1 and size 30 are stamped here so getPage computes the next page as 1 * 30
                // / 30 + 1 = 2.
                mStarPhotoListResult.setPage(1);
                mStarPhotoListResult.setSize(30);
                mIsAllLoaded = mStarPhotoListResult.isAllDataLoaded();
                mDragPullView.setRequestDataFailed(false);
                mDragPullView.c();
                mStaggeredGridView.setRefreshing(false);
                mGridAdapter.notifyDataSetChanged();
            }

            public void handleInitialFailure(StarPhotoListResult result) {
                // On a first-page failure the result stays null, so the grid shows its empty hint
                // and getPage still returns 1 for the next load.
                mDragPullView.setRequestDataFailed(true);
                mDragPullView.c();
                mStaggeredGridView.setRefreshing(false);
                mGridAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean isAllLoaded(View v) {
        return mIsAllLoaded;
    }

    @Override
    public void onLoadMoreStarted(View v) {
        // The page number is fixed before the request so the callback stamps the result with the
        // page that was actually asked for.
        final int page = getPage();
        PublicAPI.allStarPhoto(mStarId, page, 30).execute(new RequestCallback<StarPhotoListResult>() {
            @Override
            public void onRequestSuccess(StarPhotoListResult result) {
                handleMorePhotos(result);
            }

            @Override
            public void onRequestFailure(StarPhotoListResult result) {
                handleMoreFailure(result);
            }

            public void handleMorePhotos(StarPhotoListResult result) {
                result.setPage(page);
                result.setSize(30);
                mIsAllLoaded = result.isAllDataLoaded();
                // The merged result replaces the shared one, so later getPage calls and the
                // gallery intent see every loaded photo.
                mStarPhotoListResult = (StarPhotoListResult) ResultUtils.combineResult(mStarPhotoListResult, result);
                mDragPullView.setRequestDataFailed(false);
                mDragPullView.d();
                mGridAdapter.notifyDataSetChanged();
            }

            // A failed later page leaves the current list untouched and only marks the pull view
            // as failed.
            public void handleMoreFailure(StarPhotoListResult result) {
                mDragPullView.setRequestDataFailed(true);
                mDragPullView.d();
            }
        });
    }

    // next page to request, based on how many photos are already loaded
    private int getPage() {
        // Before any page loads, this returns 1; otherwise the page is multiplied by the size and
        // divided by the fixed page size of 30.
        return mStarPhotoListResult != null ? (mStarPhotoListResult.getPage()
                * mStarPhotoListResult.getSize() / 30 + 1) : 1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here keeps the notification center from calling back into a destroyed
        // activity.
        DataChangeNotification.getInstance().removeObserver(this);
        System.gc();
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        // Only photo-praise notifications carrying a non-empty string are handled; that string is
        // matched against each photo's short URL.
        if (IssueKey.ISSUE_PHOTO_PRAISE.equals(key)) {
            if (value != null && value instanceof String) {
                String praisedPhotoUrl = (String) value;
                if (!TextUtils.isEmpty(praisedPhotoUrl) && mStarPhotoListResult != null
                        && mStarPhotoListResult.getDataList() != null) {
                    // Only the first photo with a matching short URL gets its count raised by one;
                    // the adapter is not notified here, so the row shows the new count the next
                    // time the rows are rebound, as in onStart.
                    for (StarPhotoListResult.Data tmpPhoto : mStarPhotoListResult.getDataList()) {
                        if (praisedPhotoUrl.equals(tmpPhoto.getShortUrl())) {
                            tmpPhoto.setPraise(tmpPhoto.getPraise() + 1);
                            break;
                        }
                    }
                }
            }
        }
    }
}
