/*
 * Lists cities in a grid so the user can pick one, and highlights the entry that matches the name
 * passed in through newInstance. onResume fetches the city list whenever the fragment is visible.
 * The keys of the result's all-cities map are grouped by initial letter through Address and
 * flattened into display order, then given to the adapter along with the result, which supplies
 * per-city counts. getView marks the matching row and records its position in mSelectIndex, and
 * the click listener compares against that before passing another row's name to the host
 * ProvinceSelectActivity.
 */
package com.welnotix.android.fragment.main;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.result.CitysResult;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.support.lbs.Address;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.dropdown.ProvinceSelectActivity;

import java.util.List;
import java.util.Map;

public class ProvinceSelectFragment extends BaseFragment {

    public static final String ARG_PROVINCE_SELECT = "select_province";
    private String mSelectItem;
    private GridView mListCity;
    private CityGridViewAdapter mAdapter;
    private CitysResult mResult;
    private Map<String, List<String>> mAlphaCityMap;
    private List<String> mSortCityList;
    /**
     * Position of the row last drawn as selected, or -1 until getView binds a match; it is set
     * only during binding, so it reflects rows that have been rendered.
     */
    int mSelectIndex;

    public static ProvinceSelectFragment newInstance(String selectItemName) {
        final ProvinceSelectFragment fragment = new ProvinceSelectFragment();

        final Bundle args = new Bundle();
        args.putSerializable(ARG_PROVINCE_SELECT, selectItemName);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the fragment was built through newInstance, so
        // other ways of constructing it fail here.
        mSelectItem = (String) getArguments().getSerializable(
                ARG_PROVINCE_SELECT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.province_select_grid_list, null);
        mSelectIndex = -1;
        mListCity = (GridView) view.findViewById(R.id.id_province_gridview);
        mListCity.setSelector(R.color.transparent);
        mAdapter = new CityGridViewAdapter((Activity) inflater.getContext());
        mListCity.setAdapter(mAdapter);

        mListCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping the row already highlighted does nothing; any other row, including every
                // row while the index is still -1, passes its shown name to the host, which must
                // be a ProvinceSelectActivity or the cast throws.
                if (mSelectIndex != position) {
                    // the clicked item view; child indexes follow only the visible rows
                    TextView mCityName = (TextView) view.findViewById(
                            R.id.id_city_name);
                    String selectValue = mCityName.getText().toString();
                    ProvinceSelectActivity parentActivity = (ProvinceSelectActivity) getActivity();
                    parentActivity.setSelectString(selectValue);

                }

            }

        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fragment.isVisible() holds only when the fragment is added, not hidden, and its view is
        // attached and shown; the list is fetched again on each such resume.
        if (isVisible()) {
            refresh();
        }
    }

    private void refresh() {

        PublicAPI.getCityList().execute(new RequestCallback<CitysResult>() {

            @Override
            public void onRequestSuccess(CitysResult citysResult) {
                onCitysLoaded(citysResult);
            }

            @Override
            public void onRequestFailure(CitysResult citysResult) {
                onCitysFailed(citysResult);
            }

            public void onCitysLoaded(CitysResult result) {
                mResult = result;
                // The adapter needs both pieces: the flattened list fixes the row order, while the
                // full result supplies the live and total counts for each name.
                mAlphaCityMap = Address.groupByAlpha(result.getData().getAllCitys().keySet());
                mSortCityList = Address.flattenAlphaMap(mAlphaCityMap);
                mAdapter.setData(mResult, mSortCityList);
                mAdapter.notifyDataSetChanged();
            }

            public void onCitysFailed(CitysResult obj) {

            }
        });

    }

    public class CityGridViewAdapter extends BaseAdapter {
        private Activity activity;
        private List<String> cityNames;
        private CitysResult cityData;

        public CityGridViewAdapter(Activity activity) {
            this.activity = activity;
        }

        public void setData(CitysResult data, List<String> cityList) {
            this.cityData = data;
            this.cityNames = cityList;
        }

        @Override
        public int getCount() {
            // Before the first load no list is set, so the grid shows zero rows instead of
            // failing.
            return cityNames == null ? 0 : cityNames.size();
        }

        @Override
        public Object getItem(int position) {
            return cityNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.province_select_city_item, null);
                holder.layer = convertView.findViewById(R.id.province_select_layer);
                holder.cityName = (TextView) convertView
                        .findViewById(R.id.id_city_name);
                holder.userCount = (TextView) convertView
                        .findViewById(R.id.id_city_user_count);
                // Each text view's original colour list is kept in its own tag, captured once
                // before any highlight recolours it, so applyTextColorState can restore recycled
                // rows.
                holder.cityName.setTag(R.id.id_city_name, holder.cityName.getTextColors());
                holder.userCount.setTag(R.id.id_city_name, holder.userCount.getTextColors());
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.cityName.setText(cityNames.get(position));

            // Only names that are keys of the all-cities map get a count, written live then total,
            // with a missing entry counted as 0: 3 live out of 10 gives "3/10".
            if (cityData.getData().getAllCitys()
                    .containsKey(cityNames.get(position))) {
                Integer a = cityData.getData().getAllCitys()
                        .get(cityNames.get(position));
                Integer l = cityData.getData().getLiveCitys()
                        .get(cityNames.get(position));
                int aCount = a != null ? a : 0;
                int lCount = l != null ? l : 0;
                holder.userCount.setText(lCount + "" + "/" + aCount + "" + "");

            }
            if (!StringUtils.isEmpty(mSelectItem)) {
                // Matching is by substring of the passed-in name, so a selected value of "Beijing
                // City" highlights the row "Beijing"; each match overwrites mSelectIndex, so with
                // several matches the last one bound wins.
                if (mSelectItem.contains(cityNames.get(position))) {
                    mSelectIndex = position;
                    holder.layer
                            .setBackgroundDrawable(getResources().getDrawable(
                                    R.drawable.selector_province_item_btn2));
                    holder.cityName
                            .setTextColor(getResources().getColor(R.color.sliding_tab_live));
                    holder.userCount
                            .setTextColor(getResources().getColor(R.color.sliding_tab_live));
                } else {
                    // Non-selected rows reset their background and colours explicitly, because a
                    // recycled view may still carry the highlight from its previous position.
                    holder.layer
                            .setBackgroundDrawable(getResources().getDrawable(
                                    R.drawable.selector_province_item_btn));
                    applyTextColorState(holder.cityName);
                    applyTextColorState(holder.userCount);
                }
            } else {
                holder.layer
                        .setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.selector_province_item_btn));
                applyTextColorState(holder.cityName);
                applyTextColorState(holder.userCount);
            }


            return convertView;
        }

        private void applyTextColorState(TextView textView) {
            // The tag set in getView must be present, or stateList is null and getDefaultColor
            // throws; ColorStateList uses the first spec that matches, so the not-pressed spec
            // comes first.
            ColorStateList stateList = (ColorStateList) textView.getTag(R.id.id_city_name);
            // Not pressed keeps the view's original default colour. Pressed uses sliding_tab_live.
            textView.setTextColor(new ColorStateList(new int[][]{{-android.R.attr.state_pressed}, {android.R.attr.state_pressed}},
                    new int[]{stateList.getDefaultColor(), getResources().getColor(R.color.sliding_tab_live)}));
        }

    }

    /**
     * Holds one row's background layer and two text views in the row view's tag, so recycled rows
     * skip repeated findViewById lookups.
     */
    public static class ViewHolder {
        private View layer;
        private TextView cityName;
        private TextView userCount;
    }
}
