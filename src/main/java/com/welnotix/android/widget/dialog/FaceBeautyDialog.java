/*
 * Shows a bottom-anchored dialog with two pages in a ViewSwitcher: six seek bars that read and
 * write face beauty levels on the shared VideoFilterGlTexture2dDemo instance, and a horizontal
 * filter list backed by filterItems. The constructor sizes the window, binds views, then attaches
 * the adapter, and that order matters because initFilterList uses filterRecycler found in
 * initViews. Each slider writes its level as progress/100 while it moves, and dismissing the
 * dialog broadcasts ISSUE_UPDATE_BEAUTY_SETTING through DataChangeNotification. Tab clicks,
 * filter-row clicks and slider touch start and stop are also passed as JoinPoints to the
 * sensorsdata aspects.
 */
package com.welnotix.android.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.welnotix.android.R;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.utils.VideoFilterGlTexture2dDemo;
import com.sensorsdata.analytics.android.runtime.SeekBarOnSeekBarChangeListenerAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Implements OnClickListener itself, so the two tab layouts share one handler that dispatches on
 * the clicked view's id.
 */
public class FaceBeautyDialog extends BaseDialog implements View.OnClickListener {

    ViewSwitcher viewSwitcher;
    TextView tabTextA;
    View tabViewA;
    TextView tabTextB;
    View tabViewB;
    RecyclerView filterRecycler;
    SeekBar beautySeekBarOne;
    SeekBar beautySeekBarTwo;
    SeekBar beautySeekBarThree;
    SeekBar beautySeekBarFour;
    SeekBar beautySeekBarFive;
    SeekBar beautySeekBarSix;

    /**
     * Records which tab is active. It is 1 until selectTabA moves to the next page and sets it to
     * 0. Each tab method acts only when the value is the one the other tab leaves, so a repeated
     * tap on the active tab does nothing.
     */
    private int currentPage = 1;

    private FilterAdapter filterAdapter;
    /**
     * Each entry must be an Object[] holding a String name, a String shader and an Integer image
     * resource, because onBindViewHolder casts them in that order.
     */
    private ArrayList<Object> filterItems = new ArrayList<>();

    public FaceBeautyDialog(Context context) {
        super(context, R.layout.dialog_face_beauty);
        // Window setup runs first. configureWindow casts context to Activity, so any other kind of
        // Context throws ClassCastException here.
        configureWindow(context);
        initViews();
        // Must follow initViews, because it reads filterRecycler, which stays null until
        // findViewById has run.
        initFilterList();
    }

    private void initViews() {
        viewSwitcher = (ViewSwitcher) findViewById(R.id.id_switcher_view_a);
        tabTextA = (TextView) findViewById(R.id.id_text_view_a);
        tabViewA = (View) findViewById(R.id.id_text_view_b);
        tabTextB = (TextView) findViewById(R.id.id_text_view_c);
        tabViewB = (View) findViewById(R.id.id_text_view_d);
        filterRecycler = (RecyclerView) findViewById(R.id.id_recycler_view);
        beautySeekBarOne = (SeekBar) findViewById(R.id.id_seek_bar_a);
        beautySeekBarTwo = (SeekBar) findViewById(R.id.id_seek_bar_b);
        beautySeekBarThree = (SeekBar) findViewById(R.id.id_seek_bar_c);
        beautySeekBarFour = (SeekBar) findViewById(R.id.id_seek_bar_d);
        beautySeekBarFive = (SeekBar) findViewById(R.id.id_seek_bar_e);
        beautySeekBarSix = (SeekBar) findViewById(R.id.id_seek_bar_f);

        (findViewById(R.id.id_layout_view_a)).setOnClickListener(this);
        (findViewById(R.id.id_layout_view_b)).setOnClickListener(this);

        // Each level is stored as a float. Multiplying by 100 and casting truncates it to seek bar
        // progress, so a stored 0.456 becomes 45.
        int redness = (int)(VideoFilterGlTexture2dDemo.getInstance().getRedness() * 100);
        int smooth = (int)(VideoFilterGlTexture2dDemo.getInstance().getSmooth() * 100);
        int whiteness = (int)(VideoFilterGlTexture2dDemo.getInstance().getWhiteness() * 100);
        int enlargeEyes = (int)(VideoFilterGlTexture2dDemo.getInstance().getEnlargeEye() * 100);
        int shrinkFace = (int)(VideoFilterGlTexture2dDemo.getInstance().getShrinkFace() * 100);
        int shrinkJaw = (int)(VideoFilterGlTexture2dDemo.getInstance().getShrinkJaw() * 100);

        // Progress is set before any listener is attached, so these initial values do not call
        // back into the setters below.
        beautySeekBarOne.setProgress(redness);
        beautySeekBarTwo.setProgress(smooth);
        beautySeekBarThree.setProgress(whiteness);
        beautySeekBarFour.setProgress(enlargeEyes);
        beautySeekBarFive.setProgress(shrinkFace);
        beautySeekBarSix.setProgress(shrinkJaw);

        // The listener fires on every change, whether fromUser is true or not, and writes
        // progress/100f (45 becomes 0.45). The engine is updated live while dragging, not only on
        // release.
        beautySeekBarOne.setOnSeekBarChangeListener(new SeekBarChangeListenerAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                VideoFilterGlTexture2dDemo.getInstance().setRedness(progress / 100f);
            }
        });
        beautySeekBarTwo.setOnSeekBarChangeListener(new SeekBarChangeListenerAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                VideoFilterGlTexture2dDemo.getInstance().setSmooth(progress / 100f);
            }
        });
        beautySeekBarThree.setOnSeekBarChangeListener(new SeekBarChangeListenerAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                VideoFilterGlTexture2dDemo.getInstance().setWhiteness(progress / 100f);
            }
        });
        beautySeekBarFour.setOnSeekBarChangeListener(new SeekBarChangeListenerAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                VideoFilterGlTexture2dDemo.getInstance().setEnlargeEye(progress / 100f);
            }
        });
        beautySeekBarFive.setOnSeekBarChangeListener(new SeekBarChangeListenerAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                VideoFilterGlTexture2dDemo.getInstance().setShrinkFace(progress / 100f);
            }
        });
        beautySeekBarSix.setOnSeekBarChangeListener(new SeekBarChangeListenerAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                VideoFilterGlTexture2dDemo.getInstance().setShrinkJaw(progress / 100f);
            }
        });

        // Observers hear of the change once, on dismiss, after the slider values have already been
        // written to the engine.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                notifyBeautyChanged();
            }
        });
    }

    private void notifyBeautyChanged() {
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_UPDATE_BEAUTY_SETTING);
    }

    private void initFilterList() {
        // 滤镜列表
        filterAdapter = new FilterAdapter();
        // Horizontal and not reversed, so the filter rows scroll left to right.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        filterRecycler.setLayoutManager(layoutManager);
        filterRecycler.setAdapter(filterAdapter);
    }

    /**
     * Sets the in and out animations on every call, because showPreviousPage installs the opposite
     * pair on the same switcher.
     */
    public void showNextPage() {
        currentPage = 0;
        viewSwitcher.setInAnimation(getContext(),android.R.anim.slide_in_left);
        viewSwitcher.setOutAnimation(getContext(),android.R.anim.slide_out_right);
        viewSwitcher.showNext();
    }

    public void showPreviousPage() {
        currentPage = 1;
        viewSwitcher.setInAnimation(getContext(), R.anim.slide_in_right);
        viewSwitcher.setOutAnimation(getContext(), R.anim.slide_out_left);
        viewSwitcher.showPrevious();
    }

    /**
     * Highlights tab A and clears tab B's indicator, then advances the switcher. The currentPage
     * == 1 check stops a second tap from advancing again.
     */
    void selectTabA() {
        if (currentPage == 1) {
            tabTextA.setTextColor(getContext().getResources().getColor(R.color.sliding_tab_live));
            tabViewA.setBackgroundColor(getContext().getResources().getColor(R.color.sliding_tab_live));
            tabTextB.setTextColor(getContext().getResources().getColor(R.color.white));
            tabViewB.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
            showNextPage();
        }
    }

    /**
     * Mirrors selectTabA: it highlights tab B and steps the switcher back, but only when
     * currentPage is 0, that is, after tab A has been chosen.
     */
    void selectTabB() {
        if (currentPage == 0) {
            tabTextA.setTextColor(getContext().getResources().getColor(R.color.white));
            tabViewA.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
            tabTextB.setTextColor(getContext().getResources().getColor(R.color.sliding_tab_live));
            tabViewB.setBackgroundColor(getContext().getResources().getColor(R.color.sliding_tab_live));
            showPreviousPage();
        }
    }

    private void configureWindow(Context context) {

        // The width comes from the Activity's default display in pixels, so the dialog spans the
        // full screen width.
        WindowManager windowManager = ((Activity)context).getWindowManager();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = windowManager.getDefaultDisplay().getWidth();  // 设置对话框的宽度为屏幕宽度
        lp.dimAmount = 0.0f;    //去背景遮盖
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        // Edits to lp take effect only once they are passed back through setAttributes.
        window.setAttributes(lp);
        // 设置动画
        window.setWindowAnimations(R.style.AnimationDialog);
    }

    /**
     * Inner class, so it reads the dialog's filterItems list directly for both the count and each
     * row.
     */
    class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View borderView;
            public final ImageView imageView;
            public final TextView nameTextView;
            public final View clickView;

            public ViewHolder(View view) {
                super(view);
                this.imageView = (ImageView) view.findViewById(R.id.imageView);
                this.nameTextView = (TextView) view.findViewById(R.id.nameTextView);
                this.clickView = view.findViewById(R.id.clickView);
                this.borderView = view.findViewById(R.id.imageBorderView);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_filter_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // Throws ClassCastException if an entry is not an Object[] with a String at index 0, a
            // String at index 1 and an Integer at index 2.
            Object[] item = (Object[]) filterItems.get(position);
            String name = (String) item[0];
            String shader = (String) item[1];

            // Holders are recycled, so the position tag and the click listener are replaced on
            // every bind.
            holder.clickView.setTag(position);
            holder.clickView.setOnClickListener(new View.OnClickListener() {
                // Built once per listener when it is created (an anonymous class holds no static members).
                private JoinPoint.StaticPart clickStaticPart = null;

                {
                    initJoinPoints();
                }

                private void initJoinPoints() {
                    // an anonymous class has no class literal; the lookup class is this listener
                    Factory factory = new Factory("FaceBeautyDialog.java", MethodHandles.lookup().lookupClass());
                    // Builds the method-execution description of this listener's public void
                    // onClick(View v), which every click's JoinPoint carries to the aspect.
                    clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.welnotix.android.widget.dialog.FaceBeautyDialog$FilterAdapter$1", "android.view.View", "v", "", "void"), 277);
                }

                @Override
                public void onClick(View v) {
                    try {
                        // Makes a fresh JoinPoint per click, with this listener as both this and
                        // target and v as the single argument.
                        JoinPoint point = Factory.makeJP(clickStaticPart, this, this, v);
                        try {
                            // Here notifyDataSetChanged resolves to FilterAdapter, so a tap
                            // rebinds every visible row. The finally block still reports the click
                            // if it throws.
                            notifyDataSetChanged();
                        } finally {
                            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
                        }
                    } catch (Throwable undeclared$) {
                        // rethrow$ always throws, so the original throwable leaves unchanged. The
                        // RuntimeException return type only lets this line be written as a throw.
                        throw rethrow$(undeclared$);
                    }
                }

                // The unchecked cast to T lets any Throwable, checked or not, escape a method that
                // declares no exceptions.
                private <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
                    throw (T) thrown;
                }
            });
            holder.nameTextView.setText(name);
            holder.imageView.setImageResource((Integer) item[2]);
            holder.borderView.setBackgroundResource(R.color.sliding_tab_live);
        }

        @Override
        public int getItemCount() {
            return filterItems.size();
        }
    }

    /**
     * Base class for the six slider listeners. Subclasses supply only onProgressChanged, while
     * touch start and stop just report a JoinPoint to the sensorsdata seek bar aspect.
     */
    static abstract class SeekBarChangeListenerAdapter implements SeekBar.OnSeekBarChangeListener {
        private static JoinPoint.StaticPart startTrackingStaticPart = null;
        private static JoinPoint.StaticPart stopTrackingStaticPart = null;

        static {
            // Static parts are built once, when the class loads, and every listener instance
            // shares them.
            initJoinPoints();
        }

        private static void initJoinPoints() {
            Factory factory = new Factory("FaceBeautyDialog.java", SeekBarChangeListenerAdapter.class);
            startTrackingStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onStartTrackingTouch", "com.welnotix.android.widget.dialog.FaceBeautyDialog$SeekBarChangeListenerAdapter", "android.widget.SeekBar", "seekBar", "", "void"), 251);
            stopTrackingStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onStopTrackingTouch", "com.welnotix.android.widget.dialog.FaceBeautyDialog$SeekBarChangeListenerAdapter", "android.widget.SeekBar", "seekBar", "", "void"), 255);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            try {
                // Makes a new JoinPoint per touch, with the listener as this and target and the
                // seek bar as the argument.
                JoinPoint point = Factory.makeJP(startTrackingStaticPart, this, this, seekBar);
                SeekBarOnSeekBarChangeListenerAspectj.aspectOf().onStartTrackingTouchMethod(point);
            } catch (Throwable undeclared$) {
                throw rethrow$(undeclared$);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            try {
                JoinPoint point = Factory.makeJP(stopTrackingStaticPart, this, this, seekBar);
                SeekBarOnSeekBarChangeListenerAspectj.aspectOf().onStopTrackingTouchMethod(point);
            } catch (Throwable undeclared$) {
                throw rethrow$(undeclared$);
            }
        }

        private <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One static part for the dialog's onClick, shared by every dialog instance and set in the
     * static initializer below.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("FaceBeautyDialog.java", FaceBeautyDialog.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.welnotix.android.widget.dialog.FaceBeautyDialog", "android.view.View", "v", "", "void"), 239);
    }

    @Override
    public void onClick(View view) {
        try {
            // The JoinPoint is made before the switch, so the finally block can report it whatever
            // the switch does.
            JoinPoint point = Factory.makeJP(clickStaticPart, this, this, view);
            try {
                // Ids other than the two tab layouts fall through with no action, but they are
                // still reported in the finally block.
                switch (view.getId()) {
                    case R.id.id_layout_view_a:
                        selectTabA();
                        break;
                    case R.id.id_layout_view_b:
                        selectTabB();
                        break;
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
