/*
 * Coordinates dynamic detection. A JSON config is parsed into a DynamicModel, checked for an
 * Android os field and a per-command switch bit, then run through a native online check. If that
 * check yields a result string, the string is sent to the server, and the server's answer is
 * processed again as a new config. getInstance lazily creates the singleton and, only at creation,
 * registers it with SdkContext and starts DynamicTriggerManager. All work runs on TaskExecutor
 * after fixed delays made of 50 ms sleep loops. An optional listener receives the outcome of the
 * first round only.
 */
package com.alipay.alipaysecuritysdk.modules.detect;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.alipaysecuritysdk.api.service.model.DeviceRpcRequest;
import com.alipay.alipaysecuritysdk.api.service.model.DeviceRpcResponse;
import com.alipay.alipaysecuritysdk.common.config.GlobalConfig;
import com.alipay.alipaysecuritysdk.common.model.DynamicModel;
import com.alipay.alipaysecuritysdk.common.model.DynamicProcessListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 动态检测类
 */
public class DynamicDetector implements DynamicCheckable {

    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile DynamicDetector instance = null;

    public static DynamicDetector getInstance() {
        if (null == instance) {
            synchronized (DynamicDetector.class) {
                if (null == instance) {
                    instance = new DynamicDetector();
                    // Registration sits inside the inner null check, so it runs exactly once,
                    // together with the creation of the instance.
                    SdkContext.getInstance().dynamicCheckable = instance;
                    DynamicTriggerManager.getInstance().init();
                }
            }
        }
        return instance;
    }

    private DynamicDetector() {
    }

    /**
     * 延时检测
     *
     * @param appname
     * @param scene
     * @param listener
     */
    public final void runDelayedCheck(final String appname, final String scene, final DynamicProcessListener listener) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 3000 ms in 50 ms steps is 60 sleeps. processDynamicConfig then queues its
                    // own task that waits another 3 s, so the config is handled about 6 s after
                    // this call. The scene argument is what gets used as the JSON config.
                    int sleepMs = 3000;
                    while (sleepMs > 0) {
                        Thread.sleep(50);
                        sleepMs -= 50;
                    }
                    // 判断是否处理动态
                    processDynamicConfig(SdkContext.getInstance().context, appname, scene, listener);
                } catch (Throwable t) {
                    SecLog.error("SEC_SDK-" + "apdid", t);
                }
            }
        });
    }

    @Override
    public final void checkDynamic(final String appname, final String scene) {
        // No listener is passed, so the outcome is only reported and never returned to the caller.
        runDelayedCheck(appname, scene, null);
    }

    /**
     * 动态检测
     *
     * @param context
     * @param appname
     * @param dynamicJson
     * @param listener
     */
    private void processDynamicConfig(final Context context, final String appname, final String dynamicJson, final DynamicProcessListener listener) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int sleepMs = 3000;
                    while (sleepMs > 0) {
                        Thread.sleep(50);
                        sleepMs -= 50;
                    }
                    new StringBuilder("dynamicJson: ").append(dynamicJson);
                    /**
                     * 动态检测逻辑处理
                     * 首先配置文件是否为空，空就抛弃
                     * 配置文件解析
                     * 1、os非android侧不做处理
                     * 2、动态检测，可按照cmd做降级开关
                     */
                    if (StringUtil.isBlank(dynamicJson)) {
                        // A blank config ends the round with a false result and does no native
                        // work.
                        if (null != listener) {
                            // 配置为空
                            listener.onResult(false, "config is null process end");
                        }
                        return;
                    }
                    // A null os in the parsed model makes toLowerCase throw. The catch below turns
                    // that into the "exception happened" result.
                    DynamicModel dynamicModel = JSON.parseObject(dynamicJson, DynamicModel.class);
                    // 判断 os
                    if (!"android".equals(dynamicModel.getOs().toLowerCase())) {
                        if (null != listener) {
                            //os错误
                            listener.onResult(false, "os is not current system");
                        }
                        return;
                    }
                    new StringBuilder("dynamicModel: ").append(JSON.toJSONString(dynamicModel));
                    // 判断是否要降级检测，如果是则跳过检测
                    boolean switchClosed;
                    {
                        int cmd = dynamicModel.getCmd();
                        String switchValue = GlobalConfig.getGlobalSwitch("TDynamicDetectSwitch");
                        int switchInt = StringUtil.parseInt(switchValue, 0);
                        // Each cmd owns one bit of the switch value. With cmd 2 the flag is 4, so
                        // a switch of "5" (binary 101) has that bit set and closes the check,
                        // while "3" (binary 011) leaves it open. A switch of 0 never closes any
                        // cmd.
                        int realCmdFlag = 1 << cmd;
                        switchClosed = 0 != switchInt && (realCmdFlag == (switchInt & realCmdFlag));
                        new StringBuilder("check switch close:").append(switchClosed).append(", flag:").append(realCmdFlag)
                                .append(", switch:").append(switchValue).append(", switch(int):").append(switchInt);
                    }
                    // Stays null when the switch is closed, so the listener then gets (false,
                    // null).
                    String errorScene = null;
                    if (!switchClosed) {
                        // 开始在线检测
                        errorScene = checkOnline(dynamicModel);
                        if (null != errorScene) {
                            // 二次云端拉取逻辑 走一个新接口进行
                            String dynamicData = DynamicDetector.requestDynamicData(context, appname, dynamicModel, errorScene);
                            // 解析动态配置  二次检测结果下发
                            if (null != dynamicData) {
                                // Recursion with no listener: the server's answer is processed as
                                // a fresh config on a new task after another 3 s wait. That
                                // round's outcome is only reported. Rounds repeat for as long as
                                // each answer produces another online result and another server
                                // answer.
                                processDynamicConfig(context, appname, dynamicData, null);
                            }
                        }
                    }

                    if (null != listener) {
                        // 流程结束 返回是否有结果
                        boolean hasEnd = (null != errorScene && !errorScene.isEmpty());
                        listener.onResult(hasEnd, errorScene);
                    }
                } catch (Exception e) {
                    SecLog.error("SEC_SDK-" + "dynamic", e);
                    if (null != listener) {
                        // 流程结束 返回是否有结果
                        listener.onResult(false, "exception happened");
                    }
                }
            }
        });
    }

    /**
     * The dynamicData parameter receives the online check's result string. A blank value returns
     * null without waiting or sending anything.
     */
    private static String requestDynamicData(Context context, String appName, DynamicModel dynamicModel, String dynamicData) throws Exception {
        String dynamicResult = null;
        if (StringUtil.isBlank(dynamicData)) {
            return null;
        }
        int realSwitch = dynamicModel.getSwitch();
        int realInterval = dynamicModel.getInterval();
        new StringBuilder("dynamicSwi:").append(realSwitch).append(",interval:").append(realInterval);
        // Waits the model's interval in 50 ms steps, rounded up. For example, an interval of 120
        // sleeps three times (150 ms), and 0 or a negative value does not wait at all.
        while (realInterval > 0) {
            Thread.sleep(50);
            realInterval -= 50;
        }

        // 保存dynamicData
        dynamicModel.dynamicData = dynamicData;
        new StringBuilder("dynamicData: ").append(dynamicData.length() > 1000 ? dynamicData.substring(0, 1000) : dynamicData);
        // 发送请求dynamicCheck
        Map<String, String> reqInput = new HashMap<>();
        reqInput.put("appName", appName);
        reqInput.put("dynamicTrace", dynamicModel.dynamicTrace);
        reqInput.put("dynamicNum", dynamicModel.dynamicNum);
        reqInput.put("dynamicData", dynamicData);

        DeviceRpcRequest request = new DeviceRpcRequest();
        request.setOs("android");
        // The token is looked up by app name. fetchDynamicData passes "", so that path looks up
        // the token for an empty name.
        String rtmpToken = SdkContext.getInstance().tokenManager.getLocalToken(reqInput.get("appName"));
        request.setToken(rtmpToken);
        Map<String, String> bizMap = new HashMap<>(2);
        bizMap.put("dynamicTrace", reqInput.get("dynamicTrace"));
        bizMap.put("dynamicNum", reqInput.get("dynamicNum"));
        request.setBizMap(bizMap);
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("dynamicData", reqInput.get("dynamicData"));
        request.setDataMap(dataMap);
        RpcHelper.fillRequest(request);
        DeviceRpcResponse response = RpcHelper.send(context, request);

        // 存入染色label
        if (null != response) {
            // The color label is updated whenever any response arrives, even one without result
            // data.
            SdkContext.getInstance().labelManager.updateColorLabel("dynamic", response.getResultDataToJson());
        }

        if (null != response && null != response.getResultData()) {
            // Null is returned unless the response carries result data, which stops the recursion
            // in processDynamicConfig.
            dynamicResult = response.getResultDataToJson();
        }
        return dynamicResult;
    }

    /**
     * 本地检测，返回检测结果并上报
     */
    static Map<String, String> checkLocal(DynamicModel dynamiceModel) {
        // Returns null when the model is not marked for dynamic checking or serializes to blank.
        // Otherwise it returns a map that may be empty.
        if (dynamiceModel.isDynamicCheck() == false) {
            return null;
        }

        String dynamicInput = JSON.toJSONString(dynamiceModel);
        if (StringUtil.isBlank(dynamicInput)) {
            return null;
        }

        Map<String, String> dynamicResultMap = new HashMap<String, String>();

        try {
            double start = System.currentTimeMillis();
            // The reported error follows these rules: it stays -1 if the native result is null or
            // has blank data; it is the native code if that is nonzero; it is otherwise the JSON
            // "err" value; and it becomes -2 when err is 0 but ret or ext is blank.
            int errorInt = -1;
            NativeResult result = DynamicNativeBridge.invoke("3ffc6479504fce3c", dynamicInput, -1);
            // Elapsed wall-clock milliseconds, held as a double, so the reported cost reads like
            // "12.0".
            double cost = System.currentTimeMillis() - start;

            if (null != result) {
                if (0 != result.code) {
                    errorInt = result.code;
                } else if (!StringUtil.isBlank(result.data)) {
                    // Data that is not a JSON object fails this cast. The catch below reports it,
                    // and the method still returns the map as filled so far.
                    JSONObject jsonObj = (JSONObject) JSON.parse(result.data);
                    if (null != jsonObj) {
                        String dynamicData = jsonObj.getString("ret");
                        String dynamicConfig = jsonObj.getString("ext");

                        if (null != dynamicData) {
                            dynamicResultMap.put("dynamicData", dynamicData);
                        }

                        if (null != dynamicConfig) {
                            dynamicResultMap.put("dynamicConfig", dynamicConfig);
                        }

                        int errorCode = jsonObj.getIntValue("err");
                        errorInt = errorCode; // 正常是0，但是有可能返回:{"err":0,"ext":"{}","ret":""}
                        // For example, {"err":0,"ext":"{}","ret":""} has a blank ret, so it is
                        // reported as -2 rather than success.
                        if ((StringUtil.isBlank(dynamicData) || StringUtil.isBlank(dynamicConfig)) && 0 == errorInt) {
                            errorInt = -2; // sdk参数异常，存在ret或者ext有错误信息拿不到
                        }
                    }
                }
            }

            // 上报
            String dynamicCmd = StringUtil.nullToEmpty(dynamiceModel.dynamicCmd);
            String dynamicTrace = StringUtil.nullToEmpty(dynamiceModel.dynamicTrace);
            String costString = String.valueOf(cost); // 耗时
            String errorCode = String.valueOf(errorInt);
            Map<String, String> extraValue = new HashMap<>();
            extraValue.put("cost", costString);
            extraValue.put("error", errorCode);
            new StringBuilder("dynamicCheckLocal: ").append(dynamicCmd).append(" ").append(dynamicTrace).append(" ")
                    .append(costString).append(" ").append(errorCode);
            SecReporter.reportDynamicResult("Local", dynamicCmd, dynamicTrace, extraValue);
        } catch (Exception e) {
            SecLog.error("SEC_SDK-" + "dynamic", e);
            // Only an exception skips the result report. This error report is sent in its place.
            SecReporter.reportError(ReportEventType.UC_DYNAMIC_ERROR, "native", e.getMessage());
        }

        return dynamicResultMap;
    }

    /**
     * 在线检测，返回检测结果并上报
     */
    private static String checkOnline(DynamicModel dynamiceModel) {
        // Same guards as checkLocal, but failure here returns null, which processDynamicConfig
        // treats as "no result".
        if (dynamiceModel.isDynamicCheck() == false) {
            return null;
        }

        String dynamicInput = JSON.toJSONString(dynamiceModel);
        if (StringUtil.isBlank(dynamicInput)) {
            return null;
        }

        String dynamicResult = null;
        try {
            double start = System.currentTimeMillis();
            int errorInt = -1;
            NativeResult result = DynamicNativeBridge.invoke("dc126087feb91952", dynamicInput, -1);
            double cost = System.currentTimeMillis() - start;

            if (null != result) {
                if (0 != result.code) {
                    errorInt = result.code;
                } else if (!StringUtil.isBlank(result.data)) {
                    JSONObject jsonObj = (JSONObject) JSON.parse(result.data);
                    if (null != jsonObj) {
                        // ret is kept even when err is nonzero. Any non-null ret is returned and
                        // triggers the server request, although a blank one stops in
                        // requestDynamicData.
                        dynamicResult = jsonObj.getString("ret");
                        int errorCode = jsonObj.getIntValue("err");
                        errorInt = errorCode; // 正常是0
                        // Unlike checkLocal, only ret is checked here, because no ext value is
                        // read.
                        if (StringUtil.isBlank(dynamicResult) && 0 == errorCode) {
                            errorInt = -2; // sdk参数异常，ret拿不到
                        }
                    }
                }
            }

            // 上报
            String dynamicCmd = StringUtil.nullToEmpty(dynamiceModel.dynamicCmd);
            String dynamicTrace = StringUtil.nullToEmpty(dynamiceModel.dynamicTrace);
            String costString = String.valueOf(cost); // 耗时
            String errorCode = String.valueOf(errorInt);
            Map<String, String> extraValue = new HashMap<>();
            extraValue.put("cost", costString);
            extraValue.put("error", errorCode);
            new StringBuilder("dynamicCheck: ").append(dynamicCmd).append(" ").append(dynamicTrace).append(" ")
                    .append(costString).append(" ").append(errorCode);
            // Reported under the "Online" tag so it can be told apart from the "Local" reports
            // made by checkLocal.
            SecReporter.reportDynamicResult("Online", dynamicCmd, dynamicTrace, extraValue);
        } catch (Exception e) {
            SecLog.error("SEC_SDK-" + "dynamic", e);
            SecReporter.reportError(ReportEventType.UC_DYNAMIC_ERROR, "native", e.getMessage());
        }

        return dynamicResult;
    }

    /**
     * 开关打开时，20s以后执行本地检测
     */
    @Override
    public final void startSwitchedCheck() {
        // TDynamicDetectSwitchV3
        String totalSwitchStr = GlobalConfig.getGlobalSwitch("TDynamicDetectSwitchV3");
        // Uses bit 4 of TDynamicDetectSwitchV3. For example, "6" (binary 110) opens the check and
        // "3" (binary 011) does not.
        int totalSwitchInt = StringUtil.parseInt(totalSwitchStr, 0);
        boolean switchOpen = 0 != totalSwitchInt && (4 == (totalSwitchInt & 4));
        new StringBuilder("check switch open:").append(switchOpen).append(", flag:4, switch:").append(totalSwitchStr)
                .append(", switch(int):").append(totalSwitchInt);
        if (switchOpen) {
            // OnlineCheckTask waits 20 s and then runs checkLocal, not checkOnline.
            TaskExecutor.getInstance().execute(new OnlineCheckTask(this));
        }
    }

    /**
     * 拉取动态数据
     *
     * @param context
     * @param dynamicData
     * @param dynamicTrace
     * @param dynamicNum
     * @param dynamicCmd
     * @return
     */
    @Override
    public final String fetchDynamicData(Context context, String dynamicData, String dynamicTrace, String dynamicNum, String dynamicCmd) {

        // Passes "" as the app name, and the result comes back directly with no further
        // processing.
        return buildAndFetchDynamicData(context, "", dynamicData, dynamicTrace, dynamicNum, dynamicCmd);
    }

    private static String buildAndFetchDynamicData(Context context, String appName, String dynamicData, String dynamicTrace, String dynamicNum, String dynamicCmd) {
        try {
            DynamicModel dynamicModel = new DynamicModel();
            // String.valueOf turns a null argument into the text "null" rather than null, while
            // dynamicTrace is stored as given.
            dynamicModel.dynamicCmd = String.valueOf(dynamicCmd);
            dynamicModel.dynamicNum = String.valueOf(dynamicNum);
            dynamicModel.dynamicTrace = dynamicTrace;
            return requestDynamicData(context, appName, dynamicModel, dynamicData);
        } catch (Exception e) {
            // Any failure, including an interrupted wait, is only printed here, and the caller
            // gets null.
            e.printStackTrace();
        }
        return null;
    }


}
