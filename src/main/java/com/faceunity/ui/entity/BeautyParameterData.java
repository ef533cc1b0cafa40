/*
 * A process-wide holder of skin, face-shape, body-slim and filter settings, reached through a
 * lazily created singleton whose public fields callers read and write directly. reset swaps the
 * shared instance for a fresh one carrying the field defaults, and setInstance lets a caller
 * install any instance as the shared one. toJson exports the face, skin and filter values under
 * fixed string keys.
 */
package com.faceunity.ui.entity;

import com.faceunity.R;
import com.faceunity.entity.Effect;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BeautyParameterData implements Serializable {
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile BeautyParameterData instance = null;

    private static final long serialVersionUID = 5683242838758537197L;

    /**
     * The unsynchronized first check skips locking once the instance exists; the second check
     * inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static BeautyParameterData getInstance() {
        if (null == instance) {
            synchronized (BeautyParameterData.class) {
                if (null == instance) {
                    instance = new BeautyParameterData();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the shared instance without locking; passing null makes the next getInstance build
     * a fresh default one.
     */
    public static void setInstance(BeautyParameterData instance) {
        BeautyParameterData.instance = instance;
    }

    /**
     * 美肤参数
     */
    public float sSkinDetect = 0f; //磨皮
    public float sColorLevel = 0f; //美白
    public float sRedLevel = 0f; //红润
    public float sEyeBright = 0f; //亮眼
    public float sToothWhiten = 0f; //美牙
    public float sSharpen = 0f;//锐化
    public float sContrast = 0f;//对比度
    public float sSaturation = 0f; //饱和度

    /**
     * 美型参数
     */
    public float sAppleMuscle = 0f; //苹果肌
    public float sProboscis = 0f;//鼻子
    public float sRhinoplasty = 0f; //侧脸
    public float sShrinking = 0f;


    public float sEyeDistance = 0f; //眼距
    public float sEyeAngle = 0f; //眼角
    public float sOpenEyes = 0f; //开眼角
    public float sDarkCircles = 0f; //祛黑眼圈
    public float sDecreePattern = 0f; //祛法令纹

    public float sCheekbones = 0f; //颧骨
    /**
     * Unlike the zero-defaulted fields, several face-shape values start nonzero (thin face 0.4, V
     * face 0.4, small face 0.3, big eye 0.2, forehead -0.5, mouth 0.2), and reset restores these
     * same values.
     */
    public float sCheekThinning = 0.4f;// 瘦脸
    public float sCheekV = 0.4f;//v脸
    public float sCheekNarrow = 0f;//窄脸
    public float sCheekSmall = 0.3f;//小脸
    public float sEyeEnlarging = 0.2f;//大眼
    public float sIntensityChin = 0f; //下巴
    public float sIntensityForehead = -0.5f; //额头
    public float sIntensityNose = 0f; //鼻子
    public float sIntensityMouth = 0.2f; //嘴型

    /**
     * 瘦身参数
     */
    public float mBodySlimStrength = 0;
    public float mLegSlimStrength = 0;
    public float mWaistSlimStrength = 0;
    public float mShoulderSlimStrength = 0;
    public float mHipSlimStrength = 0;

    /**
     * 滤镜参数
     */
    public String sFilterPath = null;
    public String sFilterName = null;
    public int sFilterIndex = 0;
    public float mFilterLevel = 0f;

    /**
     * 默认素材参数
     */
    public Effect mDefaultEffect = null;

    /**
     * 美颜美体选中项
     */
    public int beauty_radio_skin_beauty_id = R.id.beauty_box_skin_sharpen;
    public int beauty_radio_face_shape = R.id.beauty_box_cheek_thinning;
    public int beauty_radio_beauty_body = R.id.beauty_box_body_slim;

    /**
     * 重置
     */
    public void reset() {
        // This object is left unchanged; only the static reference moves, so callers keeping the
        // old reference still see old values and must call getInstance again.
        instance = new BeautyParameterData();
    }

    /**
     * 以json格式返回数据
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only face, skin and filter fields are written; body-slim strengths, filter path and
            // index, the default effect and the selected ids are left out.
            jsonObject.put("thin_face", sCheekThinning);
            jsonObject.put("thin_cheekbones", sCheekbones);
            jsonObject.put("narrow_face", sCheekNarrow);
            jsonObject.put("little_face", sCheekSmall);
            jsonObject.put("big_eye", sEyeEnlarging);
            jsonObject.put("chin", sIntensityChin);
            jsonObject.put("forehead", sIntensityForehead);
            jsonObject.put("thin_nasal", sIntensityNose);
            jsonObject.put("mouth", sIntensityMouth);

            jsonObject.put("long_nose", sProboscis);
            jsonObject.put("shrinkage", sShrinking);
            jsonObject.put("thin_facetype", sCheekV);


            // put replaces the value under an existing key, so thin_facetype and eye_distance
            // still appear once each.
            jsonObject.put("thin_facetype", sCheekV);
            jsonObject.put("eye_distance", sEyeDistance);
            jsonObject.put("eye_distance", sEyeDistance);
            jsonObject.put("angle_eye", sEyeAngle);
            jsonObject.put("open_eyes", sOpenEyes);

            jsonObject.put("sideface_edges", sRhinoplasty);
            jsonObject.put("remove_blackrimeye", sDarkCircles);
            jsonObject.put("remove_wrinkles", sDecreePattern);
            jsonObject.put("apple_muscle", sAppleMuscle);


            jsonObject.put("exfoliating", sSkinDetect);
            jsonObject.put("whitening", sColorLevel);   //美白
            jsonObject.put("ruddy", sRedLevel);
            jsonObject.put("bright_eye", sEyeBright);
            jsonObject.put("beauty_tooth", sToothWhiten);
            jsonObject.put("sharpen", sSharpen);


            jsonObject.put("contrast", sContrast);//对比
            jsonObject.put("saturation", sSaturation);//饱和


            // JSONObject.put with a null value removes the key, so filter_type is absent while no
            // filter name is set.
            jsonObject.put("filter_type", sFilterName);//滤镜
            jsonObject.put("filter_set", mFilterLevel);//滤镜程度


        } catch (JSONException e) {
            // A NaN or infinite float makes put throw; the error is printed and the entries put
            // before it are still returned.
            e.printStackTrace();
        }
        return jsonObject;
    }


}
