/*
 * Shows a transparent overlay for the mobile live room with a clear-screen button, a back button
 * and a logo image. onCreateView hands the real inflation to FragmentAspectj through an around
 * closure, and that body binds the views, makes the fragment their click listener and applies the
 * room style. Once the view exists the fragment listens on DataChangeNotification for the
 * show-clear-view and style-update keys until the view is destroyed. Show-clear-view toggles the
 * two buttons and style updates recolor them. Clicks either post a close-clean-screen notification
 * or finish the host activity, and view creation and clicks are also passed as join points to the
 * analytics aspects.
 */
package com.welnotix.android.fragment.live.mobile;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.config.RoomStyleType;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.widget.common.IFontTextView;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class MobileTransparentFragment extends BaseFragment implements View.OnClickListener, OnDataChangeObserver {
    // AspectJ 织入点
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;
    /**
     * Set in onCreateView and read by onClick (matched by reference), enableClearScreenMode and
     * updateStyle; these fields stay null until the view has been inflated.
     */
    private IFontTextView mClearScreenMode;
    private ImageView mMeMeLogo;
    private IFontTextView mBackBtn;

    static {
        // Runs when the class loads, so both static parts exist before any instance method builds
        // a join point from them.
        ajc$preClinit();
    }

    /**
     * Each static part is built from a method-execution signature given as modifiers, method name,
     * declaring type, parameter types, parameter names, exception types and return type.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("MobileTransparentFragment.java", MobileTransparentFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView", "com.welnotix.android.fragment.live.mobile.MobileTransparentFragment",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 41);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.welnotix.android.fragment.live.mobile.MobileTransparentFragment",
                "android.view.View", "v", "", "void"), 87);
    }

    /**
     * The real onCreateView body, reached only through an around closure so that FragmentAspectj wraps
     * it. The layout is inflated with a null root, so no container layout params apply.
     */
    static final View onCreateView_aroundBody0(MobileTransparentFragment fragment, LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState, JoinPoint joinPoint) {
        View v = inflater.inflate(R.layout.mobile_transparent_fragment_layout, null, false);
        // Every lookup must find its view, because the listener calls below dereference these
        // fields at once.
        fragment.mClearScreenMode = (IFontTextView) v.findViewById(R.id.A080b002);
        fragment.mBackBtn = (IFontTextView) v.findViewById(R.id.A080b001);
        fragment.mMeMeLogo = (ImageView) v.findViewById(R.id.id_room_number);
        fragment.mClearScreenMode.setOnClickListener(fragment);
        fragment.mBackBtn.setOnClickListener(fragment);
        // Applied here so the buttons already match the current room style, since the UPDATE_STYLE
        // observer is only added later in onViewCreated.
        fragment.updateStyle();
        return v;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        try {
            // The join point carries this fragment as both this and target plus the three
            // arguments, so the aspect sees the full call.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{inflater, container, savedInstanceState});
            FragmentAspectj aspectj = FragmentAspectj.aspectOf();
            // The element order must match the indices the closure reads: fragment, inflater,
            // container, bundle, joinPoint.
            Object[] state = {this, inflater, container, savedInstanceState, joinPoint};
            // 69648 为 AspectJ 闭包与织入点关联的标志位
            return (View) aspectj.fragmentOnCreateViewMethod(new AroundClosure(state) {
                @Override
                public Object run(Object[] args) {
                    // The args parameter is ignored; the call is rebuilt entirely from the
                    // captured state array.
                    Object[] s = this.state;
                    return onCreateView_aroundBody0((MobileTransparentFragment) s[0], (LayoutInflater) s[1],
                            (ViewGroup) s[2], (Bundle) s[3], (JoinPoint) s[4]);
                }
            }.linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable from the aspect or the body, checked or not, leaves this method
            // unchanged through rethrow$.
            throw rethrow$(throwable);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering after view creation and removing in onDestroyView ties notifications to the
        // same lifetime as the buttons they change.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_SHOW_CLEAR_VIEW, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.UPDATE_STYLE, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DataChangeNotification.getInstance().removeObserver(this);
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        // For this key any value that is not a Boolean is ignored; true shows both buttons and
        // also calls trackViewScreen, false hides them without tracking.
        if (IssueKey.ISSUE_MOBILE_SHOW_CLEAR_VIEW.equals(key) && value instanceof Boolean) {
            boolean isShow = (boolean) value;
            enableClearScreenMode(isShow);
            if (isShow){
                trackViewScreen();
            }
        }else if(IssueKey.UPDATE_STYLE.equals(key)){
            // The value is ignored here; updateStyle rereads the style from LiveCommonData.
            updateStyle();
        }

    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        try {
            // The join point is built before the branch and reported in finally, so the click
            // aspect still runs if finishing the activity throws.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, v);
            try {
                // A click from any other view changes nothing but is still reported to the aspect.
                if (v == mClearScreenMode) {
                    // Goes to every observer of ISSUE_CLOSE_CLEAN_SCREEN_MODE; this fragment
                    // neither registers for nor handles that key itself.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE, true);
                }else if (v == mBackBtn) {
                    getActivity().finish();
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the buttons' layout space, so surrounding views keep their
     * positions when the buttons hide.
     */
    private void enableClearScreenMode(boolean enable) {
        if (enable) {
            mClearScreenMode.setVisibility(View.VISIBLE);
            mBackBtn.setVisibility(View.VISIBLE);
        } else {
            mClearScreenMode.setVisibility(View.INVISIBLE);
            mBackBtn.setVisibility(View.INVISIBLE);
        }
    }

    private void updateStyle() {
        // During the user's own live show nothing is restyled and both buttons keep whatever
        // background and text color they already had.
        if (!LiveCommonData.isOnLiveSelf()){
            // Only WHITE takes the first branch: WHITE gives selector_live_room_icon_white_bg with
            // color_plaza_bt text, while any other value, including null, gives
            // selector_live_room_icon_bg with white text.
            RoomStyleType mRoomStyleType = LiveCommonData.getRoomStyleModel();
            // 如果是白色主题
            int drawable;
            int color;
            if (mRoomStyleType == RoomStyleType.WHITE) {
                drawable = R.drawable.selector_live_room_icon_white_bg;
                color = getResources().getColor(R.color.color_plaza_bt);
            } else {
                drawable = R.drawable.selector_live_room_icon_bg;
                color = getResources().getColor(R.color.white);
            }
            // Both buttons always receive the same background and text color.
            mBackBtn.setBackgroundResource(drawable);
            mBackBtn.setTextColor(color);
            mClearScreenMode.setBackgroundResource(drawable);
            mClearScreenMode.setTextColor(color);
        }
    }

    // 不声明受检异常而原样抛出
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to a type variable is erased, so no check happens and the original Throwable
        // propagates; the RuntimeException return type lets callers write throw rethrow$(t) so
        // Java's flow rules treat the branch as ended.
        throw (T) thrown;
    }

    public static class CreateViewClosure extends AroundClosure{

        public CreateViewClosure(Object[] state) {
            super(state);
        }

        /**
         * Performs the same unpacking as the anonymous closure in onCreateView, so its state array
         * needs the same five-element order.
         */
        public Object run(Object[] args) {
            Object[] state = this.state;
            MobileTransparentFragment fragment = (MobileTransparentFragment) state[0];
            LayoutInflater inflater = (LayoutInflater) state[1];
            ViewGroup container = (ViewGroup) state[2];
            Bundle bundle = (Bundle) state[3];
            JoinPoint joinPoint = (JoinPoint) state[4];
            return MobileTransparentFragment.onCreateView_aroundBody0(fragment, inflater, container, bundle, joinPoint);
        }
    }
}
