/*
 * Lets a logged-in user set a nickname and profile picture, then sends them on to phone binding or
 * a gift screen. onCreate fills the nickname and picture from the stored user info, or from a URL
 * nested in cached common config, and routes both views to onClick. Tapping the picture requests
 * permissions, then the option dialog drives PickImageHelper, whose upload outcome comes back to
 * mMessageHandler and becomes a MODIFY_PIC command. Tapping finish sends MODIFY_NICKNAME with
 * mClickNext set, and onUploadUserInfoFinished, reached through the command map, acts on the reply
 * only while that flag is set.
 */
package com.welnotix.android.activity.user.account;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.data.UserInfo;
import com.welnotix.android.cloudapi.result.JsonObjectSerializable;
import com.welnotix.android.base.BaseActivity;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.storage.cache.ObjectCacheID;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PermissionUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.dialog.StandardPromptDialog;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.PickImageHelper;
import com.welnotix.android.utils.ZegoApiManager;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.dialog.EditPicNickOptionDlg;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.lang.reflect.Method;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

/**
 * 编辑完成昵称和头像
 */
public class EditNickAndPicActivity extends BaseActivity implements View.OnClickListener,
        PickImageHelper.Callback {
    /**
     * Serves both as the permission request code for picking images and as the message what value
     * for a successful upload.
     */
    public static final int REQUEST_CODE_SET_PIC = 1;

    /**
     * Set only when onClick sends the nickname command; onUploadUserInfoFinished ignores results
     * while it is false and clears it, so each click gets one reply handled.
     */
    private boolean mClickNext = false;
    /**
     * Nickname present when the screen loaded, or null if there was none; onClick uses it to skip
     * the command when the text is unchanged.
     */
    private String backNickName;

    /**
     * Created in onCreate and nulled in onDestroy, which is why the callers below check it for
     * null.
     */
    private PickImageHelper mPickImageHelper;

	/**
	 * Built on first use and reused for later taps.
	 */
	private EditPicNickOptionDlg optionDlg;

    // what == 1: upload succeeded, obj holds the new picture URL; what == 2: upload failed
    private final Handler mMessageHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            // Messages that arrive once this activity is no longer current are dropped.
            if (!isCurrentActivity()) {
                return;
            }
            if (msg.what == REQUEST_CODE_SET_PIC && msg.obj != null) {
                // Registers the uploaded URL with the command center, then shows it locally at 140
                // dp square.
                CommandCenter.instance().exeCommand(new Command(CommandID.MODIFY_PIC, (String) msg.obj));

                ImageUtils.loadImage(EditNickAndPicActivity.this.realPic, (String) msg.obj, DisplayUtils.dp2px(140), DisplayUtils.dp2px(140), R.drawable.default_user_bg);
                onContentChange();
            } else if (msg.what == 2) {
                PromptUtils.showToast(R.string.upload_pic_failure);
                onContentChange();
            }
        }
    };

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> map) throws NoSuchMethodException {
        // Binds the UPLOAD_USER_INFO_FINISH reply to onUploadUserInfoFinished by method name, so
        // renaming that method must be mirrored in this string.
        CommandMapBuilder.from(this, map)
                .build(CommandID.UPLOAD_USER_INFO_FINISH, "onUploadUserInfoFinished");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_set_nick_and_pic);


        // Views are bound before the login block because the prefill and onContentChange both use
        // them.
        realPic = (RoundImageView) findViewById(R.id.A077b002);
        editNick = (EditText) findViewById(R.id.edit_nick);
        finishBtn = (RoundTextView) findViewById(R.id.A077b001);
        // Without a login nothing is prefilled and the fields keep their layout defaults.
        if (UserUtils.isAlreadyLogin()) {
            UserInfo userInfo = UserUtils.getUserInfo().getData();


            if (userInfo != null && !TextUtils.isEmpty(userInfo.getNickName())) {
                editNick.setText(userInfo.getNickName());
                // Places the cursor after the prefilled text.
                editNick.setSelection(editNick.getText().length());
                backNickName = userInfo.getNickName();
            }
            String userPto;
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getPicUrl())) {
                userPto = userInfo.getPicUrl();
            } else {
                // No stored picture URL, so the default from the cached config is used.
                userPto = getDefaultConfigPicUrl();
            }

            // An empty URL leaves the image from the layout in place.
            if (!TextUtils.isEmpty(userPto)) {
                ImageUtils.loadImage(realPic, userPto, DisplayUtils.dp2px(140), DisplayUtils.dp2px(140),
                        R.drawable.default_user_bg);
            }
        }

        findViewById(R.id.A077b002).setOnClickListener(this);
        findViewById(R.id.A077b001).setOnClickListener(this);

        editNick.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence content, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                onContentChange();
            }
        });

        // The handler given here is where upload outcomes are delivered; picked images are cropped
        // to 160 by 160.
        mPickImageHelper = new PickImageHelper(EditNickAndPicActivity.this, mMessageHandler);
        mPickImageHelper.setCallback(this);
        mPickImageHelper.setOutputSize(160, 160);

        // Sets the finish button colour for the prefilled text, since the watcher fires only on
        // later edits.
        onContentChange();
    }

    private String getDefaultConfigPicUrl(){
        // Walks user, regist, default and headimg, parsing each level's string form again; for
        // {"user":{"regist":{"default":{"headimg":"u"}}}} it returns "u". A missing inner level
        // yields "", which makes the next JSONObject throw, so the method returns "".
        JsonObjectSerializable jsonObjectSerializable = Cache.getJsonObject(ObjectCacheID.PROPERTIES_COMMON_PUBLIC.name());

        if(jsonObjectSerializable != null && !StringUtils.isEmpty(jsonObjectSerializable.getString())){
            try{
                String strObj = (new JSONObject(jsonObjectSerializable.getString()).optString("user"));
                String strObjRegister = (new JSONObject(strObj).optString("regist"));
                String strObjDefault = (new JSONObject(strObjRegister).optString("default"));
                String strPicUrl = (new JSONObject(strObjDefault).optString("headimg"));
                return strPicUrl;

            }catch (Exception e){
                // malformed config falls back to an empty URL
            }

        }

        // Reached when there is no cached config, its string is empty, or parsing failed.
        return "";
    }

    /**
     * 内容发生变化的监听函数
     */
    private void onContentChange() {
        boolean isCanOperate = true;
        // Only the length matters, so text made of spaces counts as filled; the button stays
        // clickable either way and only its colours change.
        if (TextUtils.isEmpty(editNick.getText().toString())) {
            isCanOperate = false;
        }
        if (isCanOperate) {

            // Filled text gives two purple shades for normal and pressed; empty text uses the same
            // grey for both, so a press shows no feedback.
            finishBtn.getDelegate().setBackgroundColor(Color.parseColor("#7c55f9"));
            finishBtn.getDelegate().setBackgroundPressColor(Color.parseColor("#b59eff"));
        } else {
            finishBtn.getDelegate().setBackgroundColor(Color.parseColor("#cccccc"));
            finishBtn.getDelegate().setBackgroundPressColor(Color.parseColor("#cccccc"));
        }

    }

    /**
     * All three are assigned in onCreate before any listener can use them.
     */
    private EditText editNick;
    private RoundTextView finishBtn;
    private RoundImageView realPic;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // After the image permission request, checks the permissions again: the option dialog
            // opens only when granted, a refusal shows a toast naming the first refused
            // permission, and a permanent refusal also opens the app settings.
            case REQUEST_CODE_SET_PIC: {
                PermissionUtils.checkPermissions(this, PermissionUtils.PICK_IMAGE_PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
                    @Override
                    public void onGranted() {
                        showPicOptionDlg();
                    }

                    @Override
                    public void onDenied(String... requestPermission) {
                        PromptUtils.showToast("我们需要" + PermissionUtils.getPermissionName(requestPermission[0]) + "权限");
                    }

                    @Override
                    public void onNeverAskAgain(String... requestPermission) {
                        PromptUtils.showToast("我们需要" + PermissionUtils.getPermissionName(requestPermission[0]) + "权限");
                        PermissionUtils.openAppSettings(EditNickAndPicActivity.this);
                    }
                });
                break;
            }
            // Code used by requestPhoneStatePermission; on grant it opens phone binding flagged as
            // registering, without the key_goto_giftactivity extra that onSuccess adds.
            case 1001: {
                if (PermissionUtils.isAllGranted(grantResults)) {
                    Intent intent = new Intent(this, BindPhoneWithOnePSActivity.class);
                    intent.putExtra("key_is_registering", true);
                    intent.putExtra("key_enter_from", SensorsConfig.VerifyPhonenNumberType.THIRD_REGISTER_LOGIN.getValue());
                    startActivity(intent);
                } else {
                    PromptUtils.showToast("请到设置中将相关权限设为允许");
                }
                break;
            }
        }
    }

    private void showPicOptionDlg() {
        if (optionDlg == null) {
            optionDlg = new EditPicNickOptionDlg(this);
        }
        // The listener is set again on every show, replacing the one from the reused dialog.
        optionDlg.setCanceledOnTouchOutside(true);
        optionDlg.setOnPickListener(new OnPickListener() {

            @Override
            public void onTakePhotoRequested() {
                // Stops the live room preview first, and the camera request runs 200 ms later; the
                // null check covers the activity being destroyed during that wait.
                ZegoApiManager.getInstance().getLiveRoom().stopPreview();
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mPickImageHelper != null) {
                            mPickImageHelper.takePhoto("修改头像");
                        }
                    }
                }, 200);
            }

            @Override
            public void onChooseFromGalleryRequested() {
                if (mPickImageHelper != null) {
                    // The cast selects the CharSequence overload of pickFromGallery.
                    mPickImageHelper.pickFromGallery((CharSequence) "修改头像");
                }
            }

        });
        optionDlg.show();

    }

    /**
     * Callback type that the option dialog receives through setOnPickListener.
     */
    public interface OnPickListener {
        void onTakePhotoRequested();

        void onChooseFromGalleryRequested();
    }

    /**
     * Users without a bound mobile go through the phone-state permission to binding; others go
     * straight to the gift screen.
     */
    private void goToMainOrBindMobileActivity() {
        if (!UserUtils.hasBindMobile()) {
            requestPhoneStatePermission();
        } else {
            startActivity(new Intent(this, NewUserGiftActivity.class));
        }
    }

    private void requestPhoneStatePermission() {
        // The same 1001 code is handled in onRequestPermissionsResult, which starts binding
        // without the gift-screen extra.
        PermissionUtils.requestPermission(this, Manifest.permission.READ_PHONE_STATE, 1001, new PermissionUtils.PermissionRequestSuccessCallBack() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent(EditNickAndPicActivity.this, BindPhoneWithOnePSActivity.class);
                intent.putExtra("key_goto_giftactivity", true);
                intent.putExtra("key_is_registering", true);
                intent.putExtra("key_enter_from", SensorsConfig.VerifyPhonenNumberType.THIRD_REGISTER_LOGIN.getValue());
                startActivity(intent);
            }
        });
    }

    public void onUploadUserInfoFinished(CommonResult result) {
        // Replies that arrive without a finish click are ignored.
        if (mClickNext) {
            mClickNext = false;
            if (result.getResultCode() == ResultCode.SUCCESS) {
                PromptUtils.showToast("设置成功！");
                goToMainOrBindMobileActivity();
                // Finishing after starting the next screen keeps this one out of the back stack.
                finish();
            } else {
                // On failure the user sees a dialog, and dismissing it continues exactly as on
                // success and also records a tracking event, so a failed save does not block the
                // flow.
                StandardPromptDialog standardPromptDialog = new StandardPromptDialog(EditNickAndPicActivity.this, null);

                standardPromptDialog.setMessage((CharSequence) "捕获到一个异常请求");
                standardPromptDialog.setConfirmText("确定");
                standardPromptDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        goToMainOrBindMobileActivity();
                        finish();
                        sendExceptionSensor();
                    }
                });
                standardPromptDialog.show();
            }
        }
    }
    
    /**
     * Builds the tracking properties; the user id is added only when positive, and any JSON or
     * tracking exception is printed and swallowed.
     */
    private void sendExceptionSensor() {
    	try {			
    		JSONObject jsonObject = new JSONObject();
    		jsonObject.put("client_type", "Android");
    		if (UserUtils.getUserId() > 0) {
    			jsonObject.put("user_memeid", String.valueOf(UserUtils.getUserId()));
    		}

    		jsonObject.put(SensorsConfig.CHANNEL, EnvironmentUtils.GeneralParameters.getChannel());
    		jsonObject.put("type", "注册资料修改异常");
    		SensorsUtils.track("click_action", jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    // back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the helper only while it waits for one; all other results are ignored
        // here.
        if (mPickImageHelper != null && mPickImageHelper.isWaitingForResult()) {
            mPickImageHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the helper makes the delayed camera runnable and the dialog callbacks skip their
        // work.
        mPickImageHelper = null;
    }

    @Override
    public void onImagePicSuccess(String uri) {
        try {
            // The outcome reaches mMessageHandler; if the helper is already null the exception is
            // caught and printed and nothing is uploaded.
            mPickImageHelper.uploadImage(uri, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onImagePicFail() {
        PromptUtils.showToast("上传头像失败");
    }

    /**
     * Static description of onClick, built once by the static initializer and reused for every
     * click.
     */
    private static JoinPoint.StaticPart joinPointOnClick = null;

    static {
        preClinit();
    }

    private static void preClinit() {
        Factory factory = new Factory("EditNickAndPicActivity.java", EditNickAndPicActivity.class);
        joinPointOnClick = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.welnotix.android.activity.user.account.EditNickAndPicActivity", "android.view.View", "v", "", "void"), 221);
    }
    @Override
    public void onClick(View v) {
        try {
            // Each click gets its own join point holding this activity and the clicked view.
            JoinPoint joinPoint = Factory.makeJP(joinPointOnClick, this, this, v);

            try {

                // For the finish button, with a loaded nickname "Amy": text "Amy" skips the
                // command and moves on, "Bob" sends MODIFY_NICKNAME and waits for the reply, ""
                // does nothing. With no loaded nickname, any non-empty text sends the command.
                switch (v.getId()) {
                    case R.id.A077b002:
                        PermissionUtils.requestPermissions(EditNickAndPicActivity.this, PermissionUtils.PICK_IMAGE_PERMISSIONS, REQUEST_CODE_SET_PIC);
                        break;
                    case R.id.A077b001:
                        if (!TextUtils.isEmpty(editNick.getText().toString()) && !(!TextUtils.isEmpty(backNickName) && editNick.getText().toString().equals(backNickName))) {
                            mClickNext = true;
                            CommandCenter.instance().exeCommand(new Command(CommandID.MODIFY_NICKNAME, editNick.getText().toString(), false, this));
                        } else if (!TextUtils.isEmpty(backNickName) && editNick.getText().toString().equals(backNickName)) {
                            goToMainOrBindMobileActivity();
                            finish();
                        }
                        break;

                }

            } finally {

                // Runs in finally so the click is reported to the tracking aspect even when
                // handling throws.
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);

            }
        } catch (Throwable throwable) {
            // Passes checked throwables through unchanged, so onClick needs no throws clause.
            throw rethrow(throwable);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so no checked exception must be
        // declared, and at runtime the original throwable is thrown unchanged; the return type
        // only lets callers write throw before the call.
        throw (T) thrown;
    }
}
