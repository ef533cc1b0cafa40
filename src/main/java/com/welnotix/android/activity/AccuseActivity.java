/*
 * Lets the user file a report against a target: they pick a type from a spinner, write a
 * description of limited length, attach photos and send. onCreate takes the target id and name
 * from route injection, then from explicit intent extras. It ties the spinner, the text watcher
 * and the photo grid's adapter observer to updateAccuseButtonStyle, which repaints the send
 * button. A click checks the input and calls uploadPic. uploadPic posts each photo on a background
 * thread and collects the returned URLs in mUploadUrlList. Only when every photo succeeds does it
 * call accuseStart to send the report through Retrofit. The callback from getCallBack closes the
 * progress dialog, and on success it deletes the local photos and finishes.
 */
package com.welnotix.android.activity;

import android.Manifest;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.welnotix.android.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.result.UserEditResult;
import com.welnotix.android.config.Enums;
import com.welnotix.android.sdk.core.download.Manager;
import com.welnotix.android.sdk.lib.http.HttpRequest;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.utils.file.FileUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.InputMethodUtils;
import com.welnotix.android.utils.PermissionUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.glide.GlideEngine;
import com.welnotix.android.utils.retrofit.RetrofitManager;
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService;
import com.welnotix.android.widget.UploadPhotoGridView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.noober.background.drawable.DrawableCreator;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.youngfeng.snake.annotations.EnableDragToClose;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@NBSInstrumented
@EnableDragToClose()
public class AccuseActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * Extra keys read in onCreate after route injection, so an explicit extra overrides a value
     * set by the route.
     */
    public static final String INTENT_STAR_ID = "star_id";
    public static final String INTENT_STAR_NAME = "star_nick_name";
    /**
     * Request code for the storage permission. onRequestPermissionsResult handles only this code
     * and opens the picker when permission is granted.
     */
    public static final int PIC_SELECT = 101;
    private static final String TAG = "AccuseActivity";
    /**
     * Description bounds shared by the hint, the length limiter, the button style and the click
     * check.
     */
    private static final int MIN_ACCUSE_TXT_LEN = 20;
    private static final int MAX_ACCUSE_TXT_LEN = 100;
    public NBSTraceUnit _nbs_trace;
    private Spinner mAccuseTypeSpinner;
    private EditText mAccuseDescEdit;

    private UploadPhotoGridView mUploadPhotoGridView;

    /**
     * Kept in a field so onDestroy can unregister the same instance from the grid's adapter.
     */
    private DataSetObserver mDataSetObserver;

    private ArrayAdapter<String> mAccuseTypeAdapter;
    private TextView mAccuseButton;

    /**
     * Server URLs of uploaded photos, filled on a background thread. Each upload run starts it
     * anew, and a successful report clears it.
     */
    private List<String> mUploadUrlList = new ArrayList<>();

    /**
     * Filled by ARouter injection from extras of the same names; these defaults stay when the
     * extras are absent.
     */
    String starName = "";
    long mStarId = -1;
    /**
     * Injected int sent with every report, next to the type chosen in the spinner.
     */
    int accuseType = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        needFixStatueBar = true;
        super.onCreate(savedInstanceState);
        // The pages open this by route (mStarId, starName, injected here); the explicit extras, where given, take over.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_accuse);

        // Example: the route sets mStarId to 42 and the intent also carries star_id 7, so 7 wins;
        // without star_id, 42 stays.
        mStarId = getIntent().getLongExtra(INTENT_STAR_ID, mStarId);
        // hasExtra keeps the injected name when the key is missing. A null value under the key
        // still passes through, and the null check below covers it.
        starName = getIntent().hasExtra(INTENT_STAR_NAME) ? getIntent().getStringExtra(INTENT_STAR_NAME) : starName;
        // A null or empty name gives the generic title; otherwise the name is formatted into the
        // title string.
        if (starName == null || starName.isEmpty()) {
            getActionBarController().setTitle("举报");
        } else {
            getActionBarController().setTitle(getString(R.string.accuse_star_title, starName));
        }

        this.mAccuseTypeSpinner = (Spinner) this.findViewById(R.id.spinner_accuse_type);

        // Labels follow Enums.AccuseType.values() order, so a spinner position is also an index
        // into values(). uploadPic relies on this.
        String[] accuseTypes = getAccuseTypeArray();
        this.mAccuseTypeAdapter = new ArrayAdapter<>(this, R.layout.handset_card_spinner_item, accuseTypes);
        this.mAccuseTypeAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        this.mAccuseTypeSpinner.setAdapter(this.mAccuseTypeAdapter);
        this.mAccuseTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                NBSActionInstrumentation.onItemSelectedEnter(view, position, this);
                updateAccuseButtonStyle();
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
                NBSActionInstrumentation.onItemSelectedExit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Also re-evaluated when the selection clears, so the button falls back to the
                // inactive style.
                updateAccuseButtonStyle();
            }
        });

        this.mAccuseDescEdit = (EditText) this.findViewById(R.id.et_accuse_desc);
        // The hint shows both bounds, 20 and 100.
        this.mAccuseDescEdit.setHint(getString(R.string.accuse_desc_hint, MIN_ACCUSE_TXT_LEN, MAX_ACCUSE_TXT_LEN));
        InputMethodUtils.limitTextLength(this.mAccuseDescEdit, MAX_ACCUSE_TXT_LEN, getString(R.string.accuse_desc_too_len, MAX_ACCUSE_TXT_LEN));

        this.mAccuseDescEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including deletions, so the style follows the current
                // length.
                updateAccuseButtonStyle();
            }
        });
        this.mAccuseButton = (TextView) this.findViewById(R.id.btn_accuse);
        this.mAccuseButton.setOnClickListener(this);

        mUploadPhotoGridView = findViewById(R.id.accuse_upload_grid_view);
        // Observes the grid's adapter, so adding or removing a photo repaints the button without
        // an explicit call.
        mDataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updateAccuseButtonStyle();
            }
        };
        mUploadPhotoGridView.getAdapter().registerDataSetObserver(mDataSetObserver);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Only paints the button, as a gradient when active or a flat fill when not. Clicks stay
     * enabled, and onClick validates on its own. Active needs a selected type, a description of 20
     * to 99 characters and at least one photo. Example: 19 characters with one photo gives the
     * inactive style.
     */
    private void updateAccuseButtonStyle() {
        int descLen = this.mAccuseDescEdit.getText().toString().length();
        boolean isActive = this.mAccuseTypeSpinner.getSelectedItemPosition() >= 0 && descLen < MAX_ACCUSE_TXT_LEN && descLen >= MIN_ACCUSE_TXT_LEN && mUploadPhotoGridView.getPhotoPathList() != null && !mUploadPhotoGridView.getPhotoPathList().isEmpty() && !mUploadPhotoGridView.getPhotoPathList().isEmpty();
        if (!isActive) {
            Drawable background = new DrawableCreator.Builder()
                    .setCornersRadius(DisplayUtils.dp2px(22))
                    .setSolidColor(Color.parseColor("#E0E0E0"))
                    .build();
            mAccuseButton.setBackground(background);
        } else {
            Drawable background = new DrawableCreator.Builder()
                    .setCornersRadius(DisplayUtils.dp2px(22))
                    .setGradientColor(Color.parseColor("#FF5D7E"), Color.parseColor("#FF504D"))
                    .setGradientAngle(0)
                    .build();
            mAccuseButton.setBackground(background);
        }
    }

    /**
     * Builds one label per AccuseType constant from its description, in declaration order.
     */
    private String[] getAccuseTypeArray() {
        Enums.AccuseType[] accuseTypes = Enums.AccuseType.values();
        String[] result = new String[accuseTypes.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = accuseTypes[i].getDesc();
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code is ignored here after the superclass call.
        switch (requestCode) {
            case PIC_SELECT:
                // Granted opens the picker. A denial shows a toast. A denial with "don't ask
                // again" also opens the dialog pointing to app settings.
                PermissionUtils.onRequestPermissionResult(AccuseActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, grantResults, new PermissionUtils.PermissionCheckCallBack() {
                    @Override
                    public void onHasPermission() {
                        showPictureSelector();
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDown(String... permission) {
                        PromptUtils.showToast("我们需要" + PermissionUtils.getPermissionsTip(Arrays.toString(permission)) + "权限");
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                        PromptUtils.showToast("我们需要" + PermissionUtils.getPermissionsTip(Arrays.toString(permission)) + "权限");
                        PermissionUtils.showToAppSettingDialog(AccuseActivity.this);
                    }
                });
                break;
        }
    }

    private void showPictureSelector() {

        // Images only, no camera tile, and between 1 and hasColumn() items per pick.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.INSTANCE)
                .setMaxSelectNum(mUploadPhotoGridView.hasColumn())
                .setMinSelectNum(1)
                .isDisplayCamera(false)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // The whole batch is dropped when it is larger than hasColumn(). Example:
                        // hasColumn() returns 3 and 4 items come back, so none are added.
                        if (result != null && result.size() <= mUploadPhotoGridView.hasColumn()) {
                            for (LocalMedia media : result) {
                                // These local paths are later uploaded by uploadPic and deleted
                                // after a successful report.
                                mUploadPhotoGridView.addPhotoPathList(media.getRealPath());
                            }
                            updateAccuseButtonStyle();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the adapter no longer calls updateAccuseButtonStyle on a destroyed
        // activity.
        mUploadPhotoGridView.getAdapter().unregisterDataSetObserver(mDataSetObserver);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        if (v.getId() == R.id.btn_accuse) {
            // Checks run in order: type, then photos, then length; only the first failing check
            // shows its message.
            String content = mAccuseDescEdit.getText().toString();
            int length = content.length();
            int type = mAccuseTypeSpinner.getSelectedItemPosition();
            if (type < 0) {
                PromptUtils.showToast(R.string.no_accuse_type_hint);
            } else if (mUploadPhotoGridView.getPhotoPathList().size() > 0) {
                // Both bounds are inclusive here, so 20 through 100 characters pass.
                if (length < MIN_ACCUSE_TXT_LEN || length > MAX_ACCUSE_TXT_LEN) {
                    PromptUtils.showToast(getString(R.string.accuse_desc_len_not_valid, MIN_ACCUSE_TXT_LEN, MAX_ACCUSE_TXT_LEN));
                } else {
                    final String accessToken = UserUtils.getAccessToken();
                    // Without a token, no dialog is shown and nothing is uploaded.
                    if (!StringUtils.isEmpty(accessToken)) {
                        // The dialog stays open until either the upload failure branch or the
                        // request callback closes it.
                        PromptUtils.showProgressDialog(AccuseActivity.this, R.string.posting_data);
                        uploadPic(accessToken, type, content);
                    }
                }

            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Runs on Manager's background executor and uploads photos one at a time, in grid order. Each
     * response is parsed as UserEditResult to get its pic_url. A null response, or one that fails
     * to parse, adds no URL; a parse failure is logged and skipped.
     */
    private void uploadPic(String accessToken, int type, String content) {
        //上传图片
        Manager.instance().execute(() -> {
            // Cleared first, so URLs from an earlier attempt are neither counted nor sent again.
            mUploadUrlList.clear();
            for (String photoPath : mUploadPhotoGridView.getPhotoPathList()) {
                final HttpRequest.HttpRequestResult result = HttpRequest.doPostFileRequest(APIConfig.getAPIHost() + "/photo/accuse_upload?access_token=" + accessToken, photoPath);
                if (result != null) {
                    try {
                        UserEditResult userEditResult = JSONUtils.fromJsonString(StringUtils.stringFromInputStream(result.getContentInputStream()), UserEditResult.class);
                        mUploadUrlList.add(userEditResult.getmData().getPic_url());
                    } catch (Exception e) {
                        LogUtils.e(e);
                    }
                }
            }

            // The report is sent only when every photo produced a URL. Example: 3 photos with 1
            // failed upload gives 2 URLs, and no report is sent; the dialog closes with a message.
            if (mUploadUrlList.size() == mUploadPhotoGridView.getPhotoPathList().size()) {
                // The spinner position indexes values() directly, matching the label order from
                // getAccuseTypeArray.
                accuseStart(accessToken, mStarId, Enums.AccuseType.values()[type], content, mUploadUrlList);
            } else {
                // The dialog and the toast are UI work, so they are posted to the main thread from
                // this background task.
                Manager.instance().executeMain(() -> {
                    PromptUtils.dismissProgressDialog();
                    PromptUtils.showToast(R.string.upload_pic_failure);
                });
            }
        });

    }

    /**
     * Called from the background thread; enqueue returns at once and the result arrives through
     * getCallBack. The accuseType parameter supplies the string type, while this.accuseType is the
     * injected field.
     */
    private void accuseStart(final String accessToken, final long starId, final Enums.AccuseType accuseType, final String message, List<String> urlList) {
        RetrofitManager
                .getApiService(APIConfig.getAPIHost(), ApiHostService.class)
                .userAccuse(starId, accuseType.getType() + "", this.accuseType, message, getUrlArrayQuery(urlList), 2, accessToken, EnvironmentUtils.GeneralParameters.parameters().get("f"))
                .enqueue(getCallBack());
    }

    /**
     * Sends the whole URL list as one JSON string parameter.
     */
    public String getUrlArrayQuery(List<String> list) {
        return JSONUtils.toJsonString(list);
    }

    /**
     * A new callback each call; both branches close the progress dialog opened in onClick.
     */
    public RequestCallback<BaseResult> getCallBack() {
        return new RequestCallback<BaseResult>() {

            @Override
            public void onRequestSuccess(BaseResult result) {
                PromptUtils.dismissProgressDialog();
                PromptUtils.showToast(R.string.request_accuse_success);
                // Cleared on success; a later upload run clears it again anyway.
                mUploadUrlList.clear();
                //删除图片
                for (String photoPath : mUploadPhotoGridView.getPhotoPathList()) {
                    FileUtils.INSTANCE.delete(photoPath);
                }
                // Closes the screen only on success, so after a failure the user can retry with
                // the same input.
                finish();
            }

            @Override
            public void onRequestFailure(BaseResult result) {
                PromptUtils.dismissProgressDialog();
                // On failure the photos are kept, and the server's error message is shown.
                PromptUtils.showToast(result.getErrorMsg());
            }
        };
    }

    /**
     * Touch events go to the gesture instrumentation first, then to normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The lifecycle overrides below wrap the super calls with monitoring hooks and add no behavior
     * of their own.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
