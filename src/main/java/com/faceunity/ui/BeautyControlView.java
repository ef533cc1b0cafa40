/*
 * Builds a bottom beauty panel whose tab strip switches between skin, face-shape, filter, makeup
 * and body pages, with one shared seek bar that edits whichever item the visible page has
 * selected. Levels are kept in the static maps of BeautyParameterModel and in the
 * BeautyParameterData singleton, so they live outside this view instance. Skin, face-shape and
 * filter levels go to senseTimeManager; makeup and body levels go to fuControlListener. A tab
 * change runs updatePanelVisibility, which hides every page, reveals one and resyncs the seek bar,
 * while the radio listener animates the panel height open or closed. Both collaborators should be
 * set before the user reaches items that call them, since several paths use them without a null
 * check.
 */
package com.faceunity.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.faceunity.OnFUControlListener;
import com.faceunity.R;
import com.faceunity.entity.FaceMakeup;
import com.faceunity.entity.Filter;
import com.faceunity.entity.MakeupItem;
import com.faceunity.ui.adapter.BaseRecyclerAdapter;
import com.faceunity.ui.adapter.SpaceItemDecoration;
import com.faceunity.ui.entity.BeautyParameterData;
import com.faceunity.ui.entity.BeautyParameterModel;
import com.faceunity.ui.entity.FaceMakeupEnum;
import com.faceunity.ui.entity.FilterEnum;
import com.faceunity.utils.BeautyControlViewShowListener;
import com.faceunity.utils.DecimalUtils;
import com.faceunity.utils.DensityUtil;
import com.sensetime.SenseTimeManagerForFilter;
import com.sensetime.model.FilterItem;
import com.sensetime.model.config.BluedBeautifyKey;
import com.sensetime.view.ui.DiscreteSeekBar;
import com.sensetime.view.ui.OnMultiClickListener;

import java.util.List;

/**
 * Tab pages, the shared seek bar and the progress label are looked up once in initViews and reused
 * by every listener below, so the layout must contain all of these ids.
 */
public class BeautyControlView extends FrameLayout {
    private RadioGroup blurTypeGroup;
    private TextView progressText;
    private FilterRecyclerAdapter filterAdapter;
    private RecyclerView makeupRecycler;
    private RecyclerView filterRecycler;
    private FaceMakeupAdapter makeupAdapter;
    private CheckGroup radioGroup;
    private BeautyControlViewShowListener showListener = null;
    private TextView resetText;
    private SenseTimeManagerForFilter senseTimeManager = null;
    /**
     * True until the makeup tab is first opened; that first visit auto-selects makeup item 1 and
     * applies it.
     */
    private boolean makeupPending = true;
    /**
     * Selected row of the filter list. Row 0 clears the filter, and -1 means no row is marked,
     * which is set when makeup item 0 is chosen and makes applyFilterLevel and restoreFilterLevel
     * do nothing.
     */
    private int filterIndex = 0;
    private View bottomView;
    /**
     * Kept so a running height animation can be ended before a new one starts.
     */
    private ValueAnimator heightAnimator;
    private OnFUControlListener fuControlListener;
    private BeautyBoxGroup skinBeautyGroup;
    private FrameLayout skinItems;
    private View bodyItems;
    private BeautyBoxGroup bodyGroup;
    private BeautyBoxGroup faceShapeGroup;
    private FrameLayout faceShapeItems;
    private ImageView recoverFaceShapeIcon;
    private TextView recoverFaceShapeText;
    private ImageView recoverFaceSkinIcon;
    private TextView recoverFaceSkinText;
    private Context context;
    private OnBottomAnimatorChangeListener bottomAnimatorListener;
    private OnDescriptionShowListener descriptionListener;

    private BeautyBox shoulderBox;
    private BeautyBox bodySlimBox;
    private BeautyBox longLegBox;
    private BeautyBox thinWaistBox;
    private BeautyBox hipSlimBox;

    public void setOnFUControlListener(OnFUControlListener onFUControlListener) {
        fuControlListener = onFUControlListener;
    }

    public void setOnBottomAnimatorChangeListener(OnBottomAnimatorChangeListener onBottomAnimatorChangeListener) {
        this.bottomAnimatorListener = onBottomAnimatorChangeListener;
    }

    public void setOnDescriptionShowListener(OnDescriptionShowListener onDescriptionListener) {
        this.descriptionListener = onDescriptionListener;
    }

    private List<FilterItem> filterItems;
    private DiscreteSeekBar seekBar;
    /**
     * Set by the expand and collapse branches of the tab listener and returned by isShown, so it
     * follows the panel height rather than view visibility.
     */
    private boolean shown;

    public void setSenseTimeManagerForFilter(SenseTimeManagerForFilter senseTimeManagerForFilter) {
        this.senseTimeManager = senseTimeManagerForFilter;
    }

    /**
     * Colours the view with id content inside the inflated layout, so call it only after
     * construction.
     */
    public void setContentBackground(int color) {
        findViewById(R.id.content).setBackgroundColor(color);
    }

    public BeautyControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setListener(BeautyControlViewShowListener listener) {
        this.showListener = listener;
    }

    /**
     * initViews must run before the radio check, because checking the filter tab ends up in
     * updatePanelVisibility, which uses the pages and the seek bar found there.
     */
    public BeautyControlView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        filterItems = FilterEnum.loadFilterItems(context);
        LayoutInflater.from(context).inflate(R.layout.layout_beauty_control, this);
        initViews();
        radioGroup.check(R.id.beauty_radio_filter);
        // Taps on this view outside the bottom panel hide the whole control and report 0 to
        // showListener; with no listener set the tap does nothing. Taps inside the panel never get
        // here because bottomView consumes them.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showListener != null) {
                    BeautyControlView.this.setVisibility(GONE);
                    showListener.onShowChanged(0);
                }
            }
        });
    }

    /**
     * Order matters: resetText is looked up before initRadioGroup attaches its click listener, and
     * every page must exist before the constructor checks a tab.
     */
    private void initViews() {
        bottomView = findViewById(R.id.cl_bottom_view);
        // Returning true swallows every touch on the panel, so a tap on empty panel space does not
        // reach the outer click listener and close the control.
        bottomView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        progressText = findViewById(R.id.tvProgress);
        resetText = findViewById(R.id.tvReset);
        initRadioGroup();
        initSkinViews();
        initFaceShapeViews();
        initFilterRecycler();
        initMakeupRecycler();
        initBodyViews();// 美体
        initSeekBar();
    }

    private void initBodyViews() {
        bodyItems = findViewById(R.id.fl_face_body_items);
        bodyGroup = findViewById(R.id.beauty_group_body);
        BeautyBoxGroup.OnCheckedChangeListener checkedChangeListener = new CheckChangeListener();
        bodyGroup.setOnCheckedChangeListener(checkedChangeListener);

        shoulderBox = bodyGroup.findViewById(R.id.beauty_box_beauty_shoulder);
        bodySlimBox = bodyGroup.findViewById(R.id.beauty_box_body_slim);
        longLegBox = bodyGroup.findViewById(R.id.beauty_box_long_leg);
        thinWaistBox = bodyGroup.findViewById(R.id.beauty_box_thin_waist);
        hipSlimBox = bodyGroup.findViewById(R.id.beauty_box_hip_slim);
    }

    /**
     * A saved id of 0 means no body item was chosen earlier, so the group keeps its current check.
     * With nothing checked (-1) the seek bar is left as is. Shoulder uses a centred range: a
     * stored 0.3 maps to 0.3 * 100 - 50 = -20, while a slim value of 0.4 maps to 40 on the 0..100
     * range.
     */
    private void restoreBodyState() {
        if (BeautyParameterData.getInstance().beauty_radio_beauty_body != 0) {
            bodyGroup.check(BeautyParameterData.getInstance().beauty_radio_beauty_body);
        }
        int checkId = bodyGroup.getCheckedBeautyBoxId();
        if (checkId != -1) {
            Float value = BeautyParameterModel.bodyValues.get(checkId);
            if (checkId != R.id.beauty_box_beauty_shoulder) {
                setSeekBarRangeValue(value, 0, 100);
            } else {
                setSeekBarRangeValue(value, -50, 50);
            }
        }
    }

    /**
     * True when the stored body value differs from its default under DecimalUtils.floatEquals. The
     * result drives the open marker of the matching body box.
     */
    private boolean isBeautyChanged(int id) {
        Float originValue = BeautyParameterModel.bodyDefaultValues.get(id);
        return !DecimalUtils.floatEquals(BeautyParameterModel.bodyValues.get(id).floatValue(), originValue);
    }

    /**
     * Change animations are turned off so refreshing a row on selection redraws it in place
     * without a cross-fade. Item 0 starts selected.
     */
    private void initMakeupRecycler() {
        makeupRecycler = this.findViewById(R.id.rv_face_makeup);
        makeupRecycler.setHasFixedSize(true);
        ((SimpleItemAnimator) makeupRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        makeupRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        makeupRecycler.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.x15), 0));
        makeupAdapter = new FaceMakeupAdapter(FaceMakeupEnum.getFaceMakeups());
        makeupAdapter.setOnItemClickListener(new OnFaceMakeupClickListener());
        makeupRecycler.setAdapter(makeupAdapter);
        makeupAdapter.setItemSelected(0);
    }

    /**
     * Overrides View.isShown, which normally checks the visibility of the view and its parents,
     * and returns the panel-open flag instead.
     */
    @Override
    public boolean isShown() {
        return shown;
    }

    private void initRadioGroup() {
        this.radioGroup = findViewById(R.id.beauty_radio_group);
        this.radioGroup.setOnCheckedChangeListener(new CheckGroup.OnCheckedChangeListener() {

            // Previous tab id; -1 means no tab has been checked since the view was built.
            int lastCheckedId = -1;

            @Override
            public void onCheckedChanged(CheckGroup group, int checkedId) {
                // The page is switched first, so the expand branch below can overwrite the seek
                // bar state this call leaves behind.
                updatePanelVisibility(checkedId);
                // Collapse case: the tab group reports -1 or the same tab again after an earlier
                // check. The height animates from x268 down to x1. Switching straight between two
                // different tabs matches neither branch, so the height stays put and only the page
                // changes.
                if ((checkedId == -1 || checkedId == lastCheckedId) && lastCheckedId != -1) {
                    int startValue = (int) getContext().getResources().getDimension(R.dimen.x268);
                    int endValue = (int) getContext().getResources().getDimension(R.dimen.x1);
                    animateBottomHeight(startValue, endValue);
                    shown = false;
                } else if (checkedId != -1 && lastCheckedId == -1) { // 用-1代表初始化都没进入
                    int startValue = (int) getContext().getResources().getDimension(R.dimen.x1);
                    int endValue = (int) getContext().getResources().getDimension(R.dimen.x268);
                    animateBottomHeight(startValue, endValue);
                    shown = true;
                    setSeekBarValue(BeautyParameterModel.getValue(blurTypeGroup.getCheckedRadioButtonId()));
                }
                lastCheckedId = checkedId;
            }
        });

        // Reset clears the BeautyParameterData singleton. It restores skin defaults when the skin
        // tab is checked and face-shape defaults on any other tab. The reset label is hidden only
        // on the filter tab, so makeup or body reach the face-shape branch.
        resetText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BeautyParameterData.getInstance().reset();

                int checkedBeautyBoxId;
                if (radioGroup.getCheckedCheckBoxId() == R.id.beauty_radio_skin_beauty) {
                    BeautyParameterModel.recoverFaceSkinToDefault();
                    // Defaults only change the model, so every item is pushed to the engine again,
                    // and the seek bar then shows the default of the item still checked.
                    applySkinBeautyParams();
                    checkedBeautyBoxId = skinBeautyGroup.getCheckedBeautyBoxId();
                } else {
                    BeautyParameterModel.recoverFaceShapeToDefault();
                    applyFaceShapeParams();
                    checkedBeautyBoxId = faceShapeGroup.getCheckedBeautyBoxId();
                }

                syncSeekBar(checkedBeautyBoxId);
            }
        });
    }

    /**
     * Pushes all eight skin items from the model to senseTimeManager; used after a skin reset.
     */
    private void applySkinBeautyParams() {
        applyBeautyParam(R.id.beauty_box_skin_sharpen);
        applyBeautyParam(R.id.beauty_box_color_level);
        applyBeautyParam(R.id.beauty_box_blur_level);
        applyBeautyParam(R.id.beauty_box_red_level);
        applyBeautyParam(R.id.beauty_box_eye_bright);
        applyBeautyParam(R.id.beauty_box_contrast);
        applyBeautyParam(R.id.beauty_box_tooth_whiten);
        applyBeautyParam(R.id.beauty_box_saturation);
    }

    private void initSkinViews() {
        skinItems = findViewById(R.id.fl_face_skin_items);
        blurTypeGroup = findViewById(R.id.rg_blur_type);

        recoverFaceSkinIcon = findViewById(R.id.iv_recover_face_skin);
        // Multi-click listener with an empty body; only the reset label has a working reset
        // action.
        recoverFaceSkinIcon.setOnClickListener(new OnMultiClickListener() {

            @Override
            protected void onMultiClick(View v) {
            }
        });
        recoverFaceSkinText = findViewById(R.id.tv_recover_face_skin);
        skinBeautyGroup = findViewById(R.id.beauty_group_skin_beauty);
        // A skin item pick shows the seek bar and records the id so the selection comes back on
        // the next visit. It applies the stored level at once, then moves the seek bar to that
        // level.
        skinBeautyGroup.setOnCheckedChangeListener(new BeautyBoxGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(BeautyBoxGroup group, int checkId) {
                seekBar.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);
                BeautyParameterData.getInstance().beauty_radio_skin_beauty_id = checkId;
                applyBeautyParam(checkId);
                syncSeekBar(checkId);
            }
        });
    }

    /**
     * Pushes all nineteen face-shape items from the model to senseTimeManager; used after a
     * face-shape reset.
     */
    private void applyFaceShapeParams() {
        applyBeautyParam(R.id.beauty_box_cheek_thinning);
        applyBeautyParam(R.id.beauty_box_cheek_v);
        applyBeautyParam(R.id.beauty_box_cheek_narrow);
        applyBeautyParam(R.id.beauty_box_cheek_small);
        applyBeautyParam(R.id.beauty_box_eye_enlarge);
        applyBeautyParam(R.id.beauty_box_intensity_chin);
        applyBeautyParam(R.id.beauty_box_intensity_forehead);
        applyBeautyParam(R.id.beauty_box_intensity_nose);
        applyBeautyParam(R.id.beauty_box_intensity_mouth);
        applyBeautyParam(R.id.beauty_box_apple_muscle);
        applyBeautyParam(R.id.beauty_box_proboscis);
        applyBeautyParam(R.id.beauty_box_rhinoplasty);
        applyBeautyParam(R.id.beauty_box_shrinking);
        applyBeautyParam(R.id.beauty_box_adjust_eye_distance);
        applyBeautyParam(R.id.beauty_box_eye_angle);
        applyBeautyParam(R.id.beauty_box_open_eyes);
        applyBeautyParam(R.id.beauty_box_dark_circles);
        applyBeautyParam(R.id.beauty_box_decree_pattern);
        applyBeautyParam(R.id.beauty_box_cheekbones);
    }

    private void initFilterRecycler() {
        // The saved filter row is read before the adapter exists, so the first bind already marks
        // the right row and the saved level is applied to that filter's name.
        filterIndex = BeautyParameterData.getInstance().sFilterIndex;
        filterRecycler = findViewById(R.id.filter_recycle_view);
        filterRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        filterRecycler.setAdapter(filterAdapter = new FilterRecyclerAdapter());
        filterAdapter.applyFilterLevel(BeautyParameterData.getInstance().mFilterLevel);
        ((SimpleItemAnimator) filterRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private void initFaceShapeViews() {
        faceShapeItems = findViewById(R.id.fl_face_shape_items);

        recoverFaceShapeIcon = findViewById(R.id.iv_recover_face_shape);
        recoverFaceShapeIcon.setOnClickListener(new OnMultiClickListener() {
            @Override
            protected void onMultiClick(View v) {
            }
        });

        recoverFaceShapeText = findViewById(R.id.tv_recover_face_shape);

        faceShapeGroup = findViewById(R.id.beauty_group_face_shape);
        // The seek bar is hidden first, but syncSeekBar makes it and the label visible again for
        // any checked id other than -1. So it stays hidden only when nothing is checked. The id is
        // saved for the next visit, as on the skin page.
        faceShapeGroup.setOnCheckedChangeListener(new BeautyBoxGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(BeautyBoxGroup group, int checkId) {
                BeautyParameterData.getInstance().beauty_radio_face_shape = checkId;
                seekBar.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
                syncSeekBar(checkId);
                applyBeautyParam(checkId);
            }
        });
    }

    /**
     * Dims the face-shape reset icon and label to 0.6 alpha and disables them when there is
     * nothing to restore; full alpha otherwise.
     */
    private void setRecoverFaceShapeEnable(boolean enable) {
        if (enable) {
            recoverFaceShapeIcon.setAlpha(1.0f);
            recoverFaceShapeText.setAlpha(1.0f);
        } else {
            recoverFaceShapeIcon.setAlpha(0.6f);
            recoverFaceShapeText.setAlpha(0.6f);
        }
        recoverFaceShapeIcon.setEnabled(enable);
        recoverFaceShapeText.setEnabled(enable);
    }

    /**
     * Same dimming and enabling as the face-shape pair, for the skin reset icon and label.
     */
    private void setRecoverFaceSkinEnable(boolean enable) {
        if (enable) {
            recoverFaceSkinIcon.setAlpha(1.0f);
            recoverFaceSkinText.setAlpha(1.0f);
        } else {
            recoverFaceSkinIcon.setAlpha(0.6f);
            recoverFaceSkinText.setAlpha(0.6f);
        }
        recoverFaceSkinIcon.setEnabled(enable);
        recoverFaceSkinText.setEnabled(enable);
    }

    /**
     * Maps a skin or face-shape box id to its engine key and sends the current model value. -1
     * means no box is checked and is ignored, and ids outside the list do nothing.
     * senseTimeManager is used without a null check, so it must be set before any listed id
     * arrives.
     */
    private void applyBeautyParam(int checkedKey) {
        if (checkedKey == -1) {
            return;
        }
        if (checkedKey == R.id.beauty_box_skin_sharpen) {
            senseTimeManager.setBeautyParam(BluedBeautifyKey.KEY.ST_BEAUTIFY_SHARPEN_STRENGTH, BeautyParameterModel.getValue(checkedKey));
        } else if (checkedKey == R.id.beauty_box_blur_level) {
            senseTimeManager.setBeautyParam(BluedBeautifyKey.KEY.ST_BEAUTIFY_SMOOTH_STRENGTH, BeautyParameterModel.getValue(checkedKey));
        } else if (checkedKey == R.id.rb_blur_clear) {

        } else if (checkedKey == R.id.rb_blur_fine) {

        } else if (checkedKey == R.id.rb_blur_hazy) {

        } else if (checkedKey == R.id.beauty_box_color_level) {
            senseTimeManager.setBeautyParam(BluedBeautifyKey.KEY.ST_BEAUTIFY_WHITEN_STRENGTH, BeautyParameterModel.getValue(checkedKey));
        } else if (checkedKey == R.id.beauty_box_red_level) {
            senseTimeManager.setBeautyParam(BluedBeautifyKey.KEY.ST_BEAUTIFY_REDDEN_STRENGTH, BeautyParameterModel.getValue(checkedKey));
        } else if (checkedKey == R.id.beauty_box_eye_bright) {
            senseTimeManager.setBeautyParam(BluedBeautifyKey.KEY.ST_BEAUTIFY_3D_BRIGHT_EYE_RATIO, BeautyParameterModel.getValue(checkedKey));
        } else if (checkedKey == R.id.beauty_box_tooth_whiten) {
            senseTimeManager.setBeautyParam(BluedBeautifyKey.KEY.ST_BEAUTIFY_3D_WHITE_TEETH_RATIO, BeautyParameterModel.getValue(checkedKey));
        } else if (checkedKey == R.id.beauty_box_eye_enlarge) {
            senseTimeManager.setBeautyParam(BluedBeautifyKey.KEY.ST_BEAUTIFY_ENLARGE_EYE_RATIO, BeautyParameterModel.getValue(checkedKey));
        } else if (checkedKey == R.id.beauty_box_cheek_thinning) {
            senseTimeManager.setBeautyParam(BluedBeautifyKey.KEY.ST_BEAUTIFY_SHRINK_FACE_RATIO, BeautyParameterModel.getValue(checkedKey));
        } else if (checkedKey == R.id.beauty_box_cheek_narrow) {
            senseTimeManager.setBeautyParam(BluedBeautifyKey.KEY.ST_BEAUTIFY_NARROW_FACE_STRENGTH, BeautyParameterModel.getValue(checkedKey));
        } else if (checkedKey == R.id.beauty_box_cheek_v) {
            senseTimeManager.setBeautyParam(BluedBeautifyKey.KEY.ST_BEAUTIFY_3D_THIN_FACE_SHAPE_RATIO, BeautyParameterModel.getValue(checkedKey));
        } else if (checkedKey == R.id.beauty_box_cheek_small) {
            senseTimeManager.setBeautyParam(BluedBeautifyKey.KEY.ST_BEAUTIFY_SHRINK_JAW_RATIO, BeautyParameterModel.getValue(checkedKey));
        } else if (checkedKey == R.id.beauty_box_intensity_chin) {
            senseTimeManager.setBeautyParam(BluedBeautifyKey.KEY.ST_BEAUTIFY_3D_CHIN_LENGTH_RATIO, BeautyParameterModel.getValue(checkedKey));
        } else if (checkedKey == R.id.beauty_box_intensity_forehead) {
            senseTimeManager.setBeautyParam(BluedBeautifyKey.KEY.ST_BEAUTIFY_3D_HAIRLINE_HEIGHT_RATIO, BeautyParameterModel.getValue(checkedKey));
        } else if (checkedKey == R.id.beauty_box_intensity_nose) {
            senseTimeManager.setBeautyParam(BluedBeautifyKey.KEY.ST_BEAUTIFY_3D_NARROW_NOSE_RATIO, BeautyParameterModel.getValue(checkedKey));
        } else if (checkedKey == R.id.beauty_box_intensity_mouth) {
            senseTimeManager.setBeautyParam(BluedBeautifyKey.KEY.ST_BEAUTIFY_3D_MOUTH_SIZE_RATIO, BeautyParameterModel.getValue(checkedKey));
        } else if (checkedKey == R.id.beauty_box_contrast) {
            senseTimeManager.setBeautyParam(BluedBeautifyKey.KEY.ST_BEAUTIFY_CONSTRACT_STRENGTH, BeautyParameterModel.getValue(checkedKey));
        } else if (checkedKey == R.id.beauty_box_saturation) {
            senseTimeManager.setBeautyParam(BluedBeautifyKey.KEY.ST_BEAUTIFY_SATURATION_STRENGTH, BeautyParameterModel.getValue(checkedKey));
        } else if (checkedKey == R.id.beauty_box_apple_muscle) {
            senseTimeManager.setBeautyParam(BluedBeautifyKey.KEY.ST_BEAUTIFY_3D_APPLE_MUSLE_RATIO, BeautyParameterModel.getValue(checkedKey));
        } else if (checkedKey == R.id.beauty_box_proboscis) {
            senseTimeManager.setBeautyParam(BluedBeautifyKey.KEY.ST_BEAUTIFY_3D_NOSE_LENGTH_RATIO, BeautyParameterModel.getValue(checkedKey));
        } else if (checkedKey == R.id.beauty_box_rhinoplasty) {
            senseTimeManager.setBeautyParam(BluedBeautifyKey.KEY.ST_BEAUTIFY_3D_PROFILE_RHINOPLASTY_RATIO, BeautyParameterModel.getValue(checkedKey));
        } else if (checkedKey == R.id.beauty_box_shrinking) {
            senseTimeManager.setBeautyParam(BluedBeautifyKey.KEY.ST_BEAUTIFY_3D_PHILTRUM_LENGTH_RATIO, BeautyParameterModel.getValue(checkedKey));
        } else if (checkedKey == R.id.beauty_box_adjust_eye_distance) {
            senseTimeManager.setBeautyParam(BluedBeautifyKey.KEY.ST_BEAUTIFY_3D_EYE_DISTANCE_RATIO, BeautyParameterModel.getValue(checkedKey));
        } else if (checkedKey == R.id.beauty_box_eye_angle) {
            senseTimeManager.setBeautyParam(BluedBeautifyKey.KEY.ST_BEAUTIFY_3D_EYE_ANGLE_RATIO, BeautyParameterModel.getValue(checkedKey));
        } else if (checkedKey == R.id.beauty_box_open_eyes) {
            senseTimeManager.setBeautyParam(BluedBeautifyKey.KEY.ST_BEAUTIFY_3D_OPEN_CANTHUS_RATIO, BeautyParameterModel.getValue(checkedKey));
        } else if (checkedKey == R.id.beauty_box_dark_circles) {
            senseTimeManager.setBeautyParam(BluedBeautifyKey.KEY.ST_BEAUTIFY_3D_REMOVE_DARK_CIRCLES_RATIO, BeautyParameterModel.getValue(checkedKey));
        } else if (checkedKey == R.id.beauty_box_decree_pattern) {
            senseTimeManager.setBeautyParam(BluedBeautifyKey.KEY.ST_BEAUTIFY_3D_REMOVE_NASOLABIAL_FOLDS_RATIO, BeautyParameterModel.getValue(checkedKey));
        } else if (checkedKey == R.id.beauty_box_cheekbones) {
            senseTimeManager.setBeautyParam(BluedBeautifyKey.KEY.ST_BEAUTIFY_SHRINK_CHEEKBONE_RATIO, BeautyParameterModel.getValue(checkedKey));
        }
    }

    /**
     * Thumb colours are both set to -1 (opaque white as an ARGB int). The listener maps the
     * progress back to a 0..1 model level for whichever tab is checked.
     */
    private void initSeekBar() {
        this.seekBar = findViewById(R.id.beauty_seek_bar);
        this.seekBar.setThumbColor(-1, -1);
        this.seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnSimpleProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic moves from setSeekBarRangeValue also fire this listener. Ignoring
                // them keeps a resync from writing a value back into the model.
                if (!fromUser) {
                    return;
                }
                setProgressText(progress);
                int min = seekBar.getMin();
                // The range minimum is removed, so both ranges give 0..1. With 0..100, progress 60
                // gives 0.6. With the forehead range -50..50, progress 10 gives (10 + 50) / 100 =
                // 0.6, which syncSeekBar maps back to 0.6 * 100 - 50 = 10.
                float curLevel = (progress - min) * 1.0f / 100.0f;
                int id = radioGroup.getCheckedCheckBoxId();
                if (id == R.id.beauty_radio_skin_beauty) {
                    int checkId = skinBeautyGroup.getCheckedBeautyBoxId();
                    BeautyParameterModel.setValue(checkId, curLevel);
                    applyBeautyParam(checkId);
                } else if (id == R.id.beauty_radio_face_shape) {
                    BeautyParameterModel.setValue(faceShapeGroup.getCheckedBeautyBoxId(), curLevel);
                    applyBeautyParam(faceShapeGroup.getCheckedBeautyBoxId());
                } else if (id == R.id.beauty_radio_filter) {
                    filterAdapter.applyFilterLevel(curLevel);
                    BeautyParameterData.getInstance().mFilterLevel = curLevel;
                } else if (id == R.id.beauty_radio_face_beauty) {

                    // Makeup always uses the 0..100 range set by setSeekBarValue, so the minimum
                    // is not subtracted here.
                    curLevel = progress * 1.0f / 100;

                    // Reads the first selected makeup entry. Its level is stored under the
                    // resolved display name, the same key updatePanelVisibility and the click
                    // listener read.
                    FaceMakeup mFaceMakeup = makeupAdapter.getSelectedItems().valueAt(0);
                    String curMakeupStr = getResources().getString(mFaceMakeup.getNameId());
                    BeautyParameterModel.makeupValues.put(curMakeupStr, curLevel);

                    List<MakeupItem> makeupItems = mFaceMakeup.getMakeupItems();
                    if (makeupItems != null) {
                        for (MakeupItem makeupItem : makeupItems) {
                            // Each item is scaled so that the makeup's own default level gives
                            // each item its default. For example, an item default 0.9, a makeup
                            // default 0.6 and slider 30 give 0.9 * 0.3 / 0.6 = 0.45.
                            makeupItem.setLevel(makeupItem.getDefaultLevel() * curLevel / FaceMakeupEnum.makeupDefaultLevels.get(mFaceMakeup.getNameId()));
                        }
                    }
                    // The same level is sent as both makeup and filter level. fuControlListener is
                    // not null-checked on this path.
                    fuControlListener.onMakeupLevelSelected(curLevel);
                    fuControlListener.onFilterLevelSelected(curLevel);

                } else {
                    // Body tab, and any tab not matched above. The minimum is not subtracted, so
                    // the shoulder range -50..50 gives -0.5..0.5 and is stored shifted by 0.5. For
                    // example, progress -20 stores 0.3, which restoreBodyState turns back into
                    // -20.
                    curLevel = progress / 100.0f;
                    int checkId = bodyGroup.getCheckedBeautyBoxId();
                    // 美肩的存储值以0.5为中点
                    BeautyParameterModel.setBodyValue(checkId,
                            checkId == R.id.beauty_box_beauty_shoulder ? 0.5f + curLevel : curLevel);
                    applyBodySlimStrength(checkId, curLevel);

                    // Refreshes only the open marker of the box that changed, comparing its new
                    // stored value with its default.
                    if (checkId == R.id.beauty_box_body_slim) {
                        bodySlimBox.setOpen(isBeautyChanged(R.id.beauty_box_body_slim));
                    } else if (checkId == R.id.beauty_box_long_leg) {
                        longLegBox.setOpen(isBeautyChanged(R.id.beauty_box_long_leg));
                    } else if (checkId == R.id.beauty_box_thin_waist) {
                        thinWaistBox.setOpen(isBeautyChanged(R.id.beauty_box_thin_waist));
                    } else if (checkId == R.id.beauty_box_beauty_shoulder) {
                        shoulderBox.setOpen(isBeautyChanged(R.id.beauty_box_beauty_shoulder));
                    } else if (checkId == R.id.beauty_box_hip_slim) {
                        hipSlimBox.setOpen(isBeautyChanged(R.id.beauty_box_hip_slim));
                    }
                }
            }
        });
    }

    /**
     * Does nothing, not even saving, when no fuControlListener is set. Shoulder sends 0.5 +
     * strength to the listener but saves the unshifted strength: slider -20 sends 0.3 and saves
     * -0.2.
     */
    private void applyBodySlimStrength(int checkId, float slimStrength) {
        if (fuControlListener == null) {
            return;
        }
        if (checkId == R.id.beauty_box_body_slim) {
            fuControlListener.onBodySlimSelected(slimStrength);
            BeautyParameterData.getInstance().mBodySlimStrength = slimStrength;
        } else if (checkId == R.id.beauty_box_long_leg) {
            fuControlListener.onLegSlimSelected(slimStrength);
            BeautyParameterData.getInstance().mLegSlimStrength = slimStrength;
        } else if (checkId == R.id.beauty_box_thin_waist) {
            fuControlListener.onWaistSlimSelected(slimStrength);
            BeautyParameterData.getInstance().mWaistSlimStrength = slimStrength;
        } else if (checkId == R.id.beauty_box_beauty_shoulder) {
            fuControlListener.onShoulderSlimSelected(0.5f + slimStrength);
            BeautyParameterData.getInstance().mShoulderSlimStrength = slimStrength;
        } else if (checkId == R.id.beauty_box_hip_slim) {
            fuControlListener.onHipSlimSelected(slimStrength);
            BeautyParameterData.getInstance().mHipSlimStrength = slimStrength;
        }
    }

    /**
     * Resets every page, the seek bar and the label to hidden and the reset label to visible. Then
     * it reveals only the page for the given tab, so an id that matches no tab leaves the panel
     * empty apart from the reset label.
     */
    private void updatePanelVisibility(int id) {
        faceShapeItems.setVisibility(View.GONE);
        skinItems.setVisibility(View.GONE);
        filterRecycler.setVisibility(View.GONE);
        bodyItems.setVisibility(View.GONE);
        makeupRecycler.setVisibility(View.GONE);
        seekBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        resetText.setVisibility(View.VISIBLE);
        if (id == R.id.beauty_radio_skin_beauty) {// 美肤
            skinItems.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            // A saved id of 0 means the page was never used, so the group keeps its own default
            // check.
            if (BeautyParameterData.getInstance().beauty_radio_skin_beauty_id != 0) {
                skinBeautyGroup.check(BeautyParameterData.getInstance().beauty_radio_skin_beauty_id);
            }
            syncSeekBar(skinBeautyGroup.getCheckedBeautyBoxId());
        } else if (id == R.id.beauty_radio_face_shape) {// 脸型
            faceShapeItems.setVisibility(View.VISIBLE);
            if (BeautyParameterData.getInstance().beauty_radio_face_shape != 0) {
                faceShapeGroup.check(BeautyParameterData.getInstance().beauty_radio_face_shape);
            }
            // The face-shape page leaves the seek bar hidden unless a box is checked, since
            // syncSeekBar returns early on -1.
            syncSeekBar(faceShapeGroup.getCheckedBeautyBoxId());
        } else if (id == R.id.beauty_radio_filter) {// 滤镜
            resetText.setVisibility(View.GONE);
            filterRecycler.setVisibility(View.VISIBLE);
            // Brings back the seek bar only for a real filter (row above 0); the no-filter row
            // leaves it hidden.
            filterAdapter.restoreFilterLevel();
        } else if (id == R.id.beauty_radio_face_beauty) { // 美妆
            makeupRecycler.setVisibility(View.VISIBLE);
            seekBar.setVisibility(INVISIBLE);// 为了占位
            progressText.setVisibility(INVISIBLE);
            // The first visit simulates a click on item 1 with a null view, which applies that
            // makeup and its level. Later visits keep whatever the user picked.
            if (makeupPending) {
                makeupPending = false;
                makeupAdapter.setItemSelected(1);
                new OnFaceMakeupClickListener().onItemClick(makeupAdapter, null, 1);
            }
            FaceMakeup mFaceMakeup = makeupAdapter.getSelectedItems().valueAt(0);
            if (null != mFaceMakeup) {
                String curMakeupStr = getResources().getString(mFaceMakeup.getNameId());
                Float progressFloat = BeautyParameterModel.makeupValues.get(curMakeupStr);
                // A makeup not yet adjusted falls back to its default level, and that default is
                // cached so later visits and slider writes use the same key.
                if (null == progressFloat) {
                    progressFloat = FaceMakeupEnum.makeupDefaultLevels.get(mFaceMakeup.getNameId());
                    BeautyParameterModel.makeupValues.put(curMakeupStr, progressFloat);
                }
                if (null != progressFloat) {
                    setSeekBarValue(progressFloat);
                }
            }
        } else if (id == R.id.beauty_radio_beauty_body) { // 美体
            bodyItems.setVisibility(View.VISIBLE);
            restoreBodyState();
        }
    }

    /**
     * Default 0..100 range, used by filters and makeup, whose levels are 0..1.
     */
    private void setSeekBarValue(float progressFloat) {
        setSeekBarRangeValue(progressFloat, 0, 100);
    }

    private void setSeekBarRangeValue(float progressFloat, int min, int max) {
        seekBar.setVisibility(VISIBLE);
        seekBar.setMin(min);
        seekBar.setMax(max);
        // Maps a 0..1 level into the range and truncates toward zero. For example, 0.355 on 0..100
        // gives 35, and 0.6 on -50..50 gives 10. The label then shows the progress the bar
        // actually holds.
        seekBar.setProgress((int) (progressFloat * (max - min) + min));
        progressText.setVisibility(VISIBLE);
        setProgressText(seekBar.getProgress());
    }

    /**
     * Shows the raw progress, so centred ranges show negative values such as -20%.
     */
    public void setProgressText(int progressCur) {
        this.progressText.setText(progressCur + "%");
    }

    /**
     * Loads the seek bar with a skin or face-shape model value. Only forehead is centred
     * (-50..50); body items are synced elsewhere with their own shoulder range.
     */
    private void syncSeekBar(int checkedId) {
        if (checkedId == -1) {
            return;
        }
        float progressFloat = BeautyParameterModel.getValue(checkedId);
        int min = 0, max = 100;
        if (checkedId == R.id.beauty_box_intensity_forehead) {
            min = -50;
            max = 50;
        }
        setSeekBarRangeValue(progressFloat, min, max);
    }


    /**
     * A running animation is ended first, which jumps it to its final height, so two animators
     * never write the height in the same frame.
     */
    private void animateBottomHeight(int startValue, int endValue) {
        if (heightAnimator != null && heightAnimator.isRunning()) {
            heightAnimator.end();
        }
        heightAnimator = ValueAnimator.ofInt(startValue, endValue).setDuration(150);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curValue = (int) animation.getAnimatedValue();
                // Assumes bottomView sits directly in a ConstraintLayout; the cast fails
                // otherwise.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bottomView.getLayoutParams();
                layoutParams.height = curValue;
                bottomView.setLayoutParams(layoutParams);
                if (bottomAnimatorListener != null) {
                    // dif is the fraction of the way from start to end. When collapsing (start >
                    // end) it is flipped, so the listener always gets how far open the panel is.
                    // Halfway gives about 0.5 in either direction, fully open gives 1 and fully
                    // closed gives 0.
                    float dif = (curValue - startValue) * 1.0f / (endValue - startValue);
                    bottomAnimatorListener.onBottomAnimatorChange(startValue > endValue ? 1.0f - dif : dif);
                }
            }
        });
        heightAnimator.start();
    }

    /**
     * Forwards a visibility value to descriptionListener when one is set.
     */
    private void setDescriptionShowStr(int visible) {
        if (descriptionListener != null) {
            descriptionListener.onDescriptionShow(visible);
        }
    }

    /**
     * Stores the level under "FilterLevel_" plus the filter name, then pushes it to whichever of
     * the listener and the manager is set.
     */
    public void setFilterLevel(String filterName, float level) {
        String key = "FilterLevel_" + filterName;
        BeautyParameterModel.filterLevels.put(key, level);
        if (fuControlListener != null) {
            fuControlListener.onFilterLevelSelected(level);
        }
        if (senseTimeManager != null) {
            senseTimeManager.setFilterStrength(level);
        }
    }

    /**
     * The first read of a filter stores the 0.7 default. Every read also calls setFilterLevel, so
     * reading pushes the level to the engine as a side effect.
     */
    public float getFilterLevel(String filterName) {
        String key = "FilterLevel_" + filterName;
        Float level = BeautyParameterModel.filterLevels.get(key);
        if (level == null) {
            level = 0.7f;
            BeautyParameterModel.filterLevels.put(key, level);
        }
        setFilterLevel(filterName, level);
        return level;
    }

    /**
     * Makeup list rows: the name resource as text plus an icon. Selection is shown by a coloured
     * name and a frame drawable.
     */
    private class FaceMakeupAdapter extends BaseRecyclerAdapter<FaceMakeup> {
        FaceMakeupAdapter(@NonNull List<FaceMakeup> data) {
            super(data, R.layout.layout_rv_makeup);
        }

        @Override
        protected void bindViewHolder(BaseViewHolder holder, FaceMakeup model, int pos) {
            holder.setText(R.id.tv_makeup, getResources().getString(model.getNameId()))
                    .setImageResource(R.id.iv_makeup, model.getIconId());
        }

        @Override
        protected void handleSelectedChanged(BaseViewHolder holder, FaceMakeup model, boolean isSelected) {
            TextView tvMakeup = (TextView) holder.getView(R.id.tv_makeup);
            tvMakeup.setTextColor(isSelected ? getResources().getColor(R.color.main_color) : getResources().getColor(R.color.colorWhite));
            // A drawable id of 0 is passed for rows that are not selected, to drop the frame.
            holder.setBackground(R.id.iv_makeup, isSelected ? R.drawable.control_filter_select : 0);
        }
    }


    /**
     * Item 0 is treated as no makeup: the seek bar hides, the filter selection is cleared and the
     * item's makeup list is still sent to the listener. Other items restore their stored or
     * default level and send both the makeup and its level.
     */
    private class OnFaceMakeupClickListener implements BaseRecyclerAdapter.OnItemClickListener<FaceMakeup> {
        @Override
        public void onItemClick(BaseRecyclerAdapter<FaceMakeup> adapter, View view, int position) {
            FaceMakeup model = adapter.getItem(position);
            if (position == 0) {
                seekBar.setVisibility(INVISIBLE);
                progressText.setVisibility(INVISIBLE);

                FilterItem item = filterItems.get(0);
                final int lastSelectedIndex = filterIndex;
                // Setting -1 unmarks every filter row, and only the row selected before is
                // refreshed, so its mark disappears without rebinding the whole list.
                filterIndex = -1;

                filterAdapter.notifyItemChanged(lastSelectedIndex);
                fuControlListener.onMakeupSelected(model.getMakeupItems());
            } else {
                seekBar.setVisibility(VISIBLE);
                progressText.setVisibility(VISIBLE);

                // 先从HashMap中取，没有数据取默认值
                String curMakeupStr = getResources().getString(model.getNameId());
                Float progressFloat = BeautyParameterModel.makeupValues.get(curMakeupStr);
                if (null == progressFloat) {
                    progressFloat = FaceMakeupEnum.makeupDefaultLevels.get(model.getNameId());
                    BeautyParameterModel.makeupValues.put(curMakeupStr, progressFloat);
                }
                setSeekBarValue(progressFloat);
                fuControlListener.onMakeupSelected(model.getMakeupItems());
                fuControlListener.onMakeupLevelSelected(progressFloat);
                Pair<Filter, Float> filter = FaceMakeupEnum.makeupFilters.get(model.getNameId());

            }
        }
    }

    /**
     * Horizontal filter strip over filterItems. The row at filterIndex shows the selected mark,
     * and a tap moves the mark and sets the filter on the engine.
     */
    class FilterRecyclerAdapter extends RecyclerView.Adapter<FilterRecyclerAdapter.HomeRecyclerHolder> {
        @Override
        public HomeRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HomeRecyclerHolder(LayoutInflater.from(context).inflate(R.layout.layout_beauty_box, parent, false));
        }

        @Override
        public void onBindViewHolder(HomeRecyclerHolder holder, final int position) {
            final List<FilterItem> items = filterItems;
            holder.icon.setImageResource(R.drawable.fennen1);
            holder.title.setText(items.get(position).name);
            // Every branch sets both margins because holders are recycled. The first row gets only
            // a 20dp left margin, the last row 20dp on both sides, and all others 20dp on the
            // left.
            if (position == 0) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.leftMargin = DensityUtil.dp2px(20.0f);
                layoutParams.rightMargin = 0;
            } else if (position == items.size() - 1) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.rightMargin = DensityUtil.dp2px(20.0f);
                layoutParams.leftMargin = DensityUtil.dp2px(20.0f);
            } else {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.rightMargin = 0;
                layoutParams.leftMargin = DensityUtil.dp2px(20.0f);
            }
            if (filterIndex == position) {
                holder.selectedMark.setVisibility(VISIBLE);
            } else {
                holder.selectedMark.setVisibility(GONE);
            }
            holder.itemView.setOnClickListener(new OnMultiClickListener() {
                @Override
                protected void onMultiClick(View v) {
                    // The tapped row becomes the selection before restoreFilterLevel runs, so the
                    // level is read for the new filter. notifyDataSetChanged then moves the mark
                    // to it.
                    filterIndex = position;
                    seekBar.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
                    progressText.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
                    boolean hasFilterLevel = position != 0;
                    if (hasFilterLevel) {
                        restoreFilterLevel();
                    }
                    notifyDataSetChanged();
                    // Row 0 clears the filter with null. Index, name and path are saved only when
                    // the manager is present.
                    if (senseTimeManager != null) {
                        if (position == 0) {
                            senseTimeManager.setFilter(null);
                        } else {
                            senseTimeManager.setFilter(items.get(position).path);
                        }
                        BeautyParameterData.getInstance().sFilterIndex = filterIndex;
                        BeautyParameterData.getInstance().sFilterName = items.get(position).name;
                        BeautyParameterData.getInstance().sFilterPath = items.get(position).path;
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return filterItems.size();
        }

        /**
         * Applies the level to the filter at filterIndex and saves it as the current filter level.
         * When filterIndex is -1 nothing happens.
         */
        public void applyFilterLevel(float level) {
            if (filterIndex >= 0) {
                if (filterItems.size() > level) {
                    setFilterLevel(filterItems.get(filterIndex).name, level);
                    BeautyParameterData.getInstance().mFilterLevel = level;
                }
            }
        }

        /**
         * Only real filters (row above 0, inside the list) reload their level into the seek bar;
         * the no-filter row and -1 are skipped.
         */
        public void restoreFilterLevel() {
            if (filterIndex > 0) {
                if (filterItems.size() > filterIndex) {
                    float level = getFilterLevel(filterItems.get(filterIndex).name);
                    setSeekBarValue(level);
                }
            }
        }

        class HomeRecyclerHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView title;
            View selectedMark;

            public HomeRecyclerHolder(View itemView) {
                super(itemView);
                // Sets a 20dp right margin when the holder is made; onBindViewHolder overwrites
                // both margins for the row's position.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                layoutParams.rightMargin = DensityUtil.dp2px(20.0f);
                icon = (ImageView) itemView.findViewById(R.id.beauty_box_img);
                title = (TextView) itemView.findViewById(R.id.beauty_box_text);
                selectedMark = itemView.findViewById(R.id.beauty_box_img_selseted);
            }
        }
    }

    /**
     * Body item pick: shows the seek bar, saves the id for restoreBodyState, and loads the stored
     * value. Shoulder uses the centred -50..50 range, as restoreBodyState does.
     */
    private class CheckChangeListener implements BeautyBoxGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(BeautyBoxGroup group, int checkId) {
            seekBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            BeautyParameterData.getInstance().beauty_radio_beauty_body = checkId;
            Float value = BeautyParameterModel.bodyValues.get(checkId);
            if (checkId != R.id.beauty_box_beauty_shoulder) {
                setSeekBarRangeValue(value, 0, 100);
            } else {
                setSeekBarRangeValue(value, -50, 50);
            }
        }
    }

    /**
     * Receives how far open the bottom panel is, from 0 when fully collapsed to 1 when fully
     * expanded, on every animation frame.
     */
    public interface OnBottomAnimatorChangeListener {

        void onBottomAnimatorChange(float ratio);
    }

    /**
     * Receives the visibility value forwarded by setDescriptionShowStr.
     */
    public interface OnDescriptionShowListener {

        void onDescriptionShow(int visible);
    }
}
