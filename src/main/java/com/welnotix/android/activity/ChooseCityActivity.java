/*
 * Shows a city picker made of a header and a list. The header holds the current city, taken from
 * the INTENT_CITY extra, and a DEFAULT_CITY entry; the list is filled from
 * PublicAPI.requestRoomCities. onCreate builds the header, attaches mAdapter and starts
 * requestCities. The success callback replaces mData and notifies the adapter, which reads mData
 * for both row count and row content. Every tap ends in onChooseCity, which records the city,
 * returns it to the caller and finishes.
 */
package com.welnotix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.widget.adapter.SimpleBaseAdapter;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.result.CityRoomResult;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseCityActivity extends BaseSlideClosableActivity {

    /**
     * Extra key used both to read the preselected city in onCreate and to return the chosen city
     * in onChooseCity.
     */
    public static final String INTENT_CITY = "city_name";
    public static final String DEFAULT_CITY = "附近";
    /**
     * Null until a request succeeds, so before that the adapter reports 0 rows and binds nothing.
     */
    private List<CityRoomResult.City> mData;
    private ListView mListView;
    private String mCurrentCity;
    /**
     * Adapter positions map directly to mData indexes; the header view is added to the ListView
     * separately and is not counted by getCount.
     */
    private SimpleBaseAdapter mAdapter = new SimpleBaseAdapter() {
        class ViewHolder {
            TextView leftText;
            TextView rightText;
        }

        ;

        @Override
        public int getCount() {
            return mData != null ? mData.size() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A recycled row reuses the ViewHolder kept in its tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(ChooseCityActivity.this, R.layout.layout_city_list_item, null);
                holder = new ViewHolder();
                holder.leftText = (TextView) convertView.findViewById(R.id.city_item_left_text);
                holder.rightText = (TextView) convertView.findViewById(R.id.city_item_right_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (mData != null) {
                final CityRoomResult.City city = mData.get(position);
                // The city's id is both the text shown and the value returned on tap.
                holder.leftText.setText(city.getId());
                holder.rightText.setText(city.getCount() + "人");
                // A new listener is set on every bind so that a recycled row returns the city at
                // its current position, not one it showed earlier.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onChooseCity(city.getId());
                    }
                });
            }
            return convertView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        mCurrentCity = getIntent().getStringExtra(INTENT_CITY);
        // An empty extra is replaced by DEFAULT_CITY, so the header never shows a missing name.
        if (StringUtils.isEmpty(mCurrentCity)) {
            mCurrentCity = DEFAULT_CITY;
        }
        mListView = (ListView) findViewById(R.id.city_list_view);
        View headView = LayoutInflater.from(this).inflate(R.layout.activity_city_list_header, null);
        TextView currentCity = (TextView) headView.findViewById(R.id.id_city_item_current);
        currentCity.setText(mCurrentCity);
        currentCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns mCurrentCity, which is DEFAULT_CITY when no city was passed in.
                onChooseCity(mCurrentCity);
            }
        });

        TextView nearby = (TextView) headView.findViewById(R.id.id_city_item_nearby);
        nearby.setText(DEFAULT_CITY);
        nearby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChooseCity(DEFAULT_CITY);
            }
        });
        // The header is added before setAdapter, which older Android versions require for header
        // views to work.
        mListView.addHeaderView(headView);
        mListView.setAdapter(mAdapter);
        requestCities();
    }

    /**
     * Common exit for header and list taps: stores the city with Cache.addRecentlyCity, returns it
     * under INTENT_CITY with result code -1 (Activity.RESULT_OK) and closes.
     */
    private void onChooseCity(String city) {
        Cache.addRecentlyCity(city);
        Intent intent = new Intent();
        intent.putExtra(INTENT_CITY, city);
        setResult(-1, intent);
        finish();
    }

    private void requestCities() {
        PublicAPI.requestRoomCities().execute(new RequestCallback<CityRoomResult>() {
            @Override
            public void onRequestFailure(CityRoomResult baseResult) {
                onCitiesFailed(baseResult);
            }

            @Override
            public void onRequestSuccess(CityRoomResult data) {
                onCitiesLoaded(data);
            }

            void onCitiesLoaded(CityRoomResult result) {
                // A fresh list replaces any earlier one, and entries with a null or empty id are
                // skipped so every row has a city to return; ids "Beijing", "" and null give one
                // row.
                mData = new ArrayList<>();
                for (CityRoomResult.City city : result.getData()) {
                    if (city.getId() == null || "".equals(city.getId())) {
                        continue;
                    }
                    mData.add(city);
                }
                mAdapter.notifyDataSetChanged();
            }

            void onCitiesFailed(CityRoomResult result) {

            }
        });
    }


}
