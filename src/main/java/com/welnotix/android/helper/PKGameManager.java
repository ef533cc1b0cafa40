/*
 * Tracks a staged PK game by mapping the cumulative damage dealt so far onto four stages, using
 * three per-stage blood thresholds loaded from properties. Callers call register first, which
 * loads the thresholds and creates the listener list, then initData with the starting totals, then
 * lostBlood for each server damage update. Each of these steps recomputes the stage and pushes it
 * to every listener along with the damage inside the current stage. status and preStatus are
 * shared by these paths, so each callback can report how many stages were crossed. resetData
 * returns to the first stage, and unregister clears the listeners and calls release on the shared
 * holder.
 */
package com.welnotix.android.helper;

import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.PkGameBloodInit;
import com.welnotix.android.cloudapi.result.BattleKingsResult;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;
import com.welnotix.android.sdk.lib.util.Singleton;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> PK游戏管理类，负责游戏数据加载及状态管理。</p>
 * <p> 客户端：使用{@link #isReset}、{@link #isLostBlood}、{@link #isInit}
 * {@link #First_PK}、{@link #Second_PK}、{@link #Third_PK}、{@link #PK_ENDING}常量来判断具体的状态。
 * 使用此管理器时，一般流程如下：</p>
 * <ul>
 * <li>{@link #register()} 注册游戏管理器，并初始化需要的数据</li>
 * <li>{@link #addListener(PkGameListener)} 添加数据状态监听器。监听器会收到游戏不同阶段的状态回调，以及PK血量改变的回调。</li>
 * <li>{@link #initData(BattleKingsResult)} 初始化数据。</li>
 * <li>{@link #lostBlood(Message.BattleDamage)} 血量减少时调用来更新数据。</li>
 * <li>{@link #getBattleKingsResult()} 获取PK状态对象。</li>
 * <li>{@link #getPkGameBloodInit()} 获取PK血量值阈值配置。</li>
 * <li>{@link #unregister()} 注销当前游戏管理器，需要和{@link #register()}成对调用。</li>
 * </ul>
 */
public class PKGameManager {
    /**
     * 处于PK游戏的开始阶段。
     */
    public static final int First_PK = 1;
    /**
     * 处于PK的第一个转折阶段。
     */
    public static final int Second_PK = 2;
    /**
     * 处于PK的第二个转折阶段。
     */
    public static final int Third_PK = 3;
    /**
     * 处于PK结束阶段。
     */
    public static final int PK_ENDING = 4;
    /**
     * PK状态更新的原因：PK游戏信息初始化
     */
    public static final int isInit = 1000;
    /**
     * PK状态更新的原因：PK血量减少
     */
    public static final int isLostBlood = 1001;
    /**
     * PK状态更新的原因：PK游戏结束后重置
     */
    public static final int isReset = 1002;

    /**
     * Holder for the shared instance; create supplies a new manager whenever the holder asks for
     * one.
     */
    private static final Singleton<PKGameManager> singleton = new Singleton<PKGameManager>() {
        @Override
        protected PKGameManager create() {
            return new PKGameManager();
        }
    };

    private BattleKingsResult battleKingsResult;
    /**
     * Stays null until register runs, so listeners added before that are dropped and notifications
     * are skipped.
     */
    private List<PkGameListener> listeners;
    /**
     * Stage thresholds; checkStatusByBlood and notifyStatus read this without a null check, so
     * register or getPkGameBloodInit must load it before initData or lostBlood.
     */
    private PkGameBloodInit pkGameBloodInit;
    /**
     * Running total of damage as last reported, not the damage of a single hit.
     */
    private int currentWholeDamage;
    private int status = PKGameManager.First_PK;
    /**
     * Stage sent in the previous notification, used for the offset; it starts equal to status, so
     * a first callback in First_PK reports offset 0.
     */
    private int preStatus = status;

    /**
     * 获取PK游戏管理单例对象
     *
     * @return 管理器对象
     */
    public static PKGameManager getInstance() {
        return singleton.get();
    }

    /**
     * 游戏结束后重置的数据
     */
    public void resetData() {
        battleKingsResult = null;
        // The offset is measured from the stage last reported, e.g. resetting from PK_ENDING (4)
        // gives 1 - 4 = -3.
        int old = preStatus;
        status = First_PK;
        preStatus = status;
        // Damage is zeroed before notifying, so the First_PK callback reports currentBlood 0
        // against the first threshold.
        currentWholeDamage = 0;
        notifyStatus(status, status - old, isReset);
    }

    public int getStatus() {
        return status;
    }

    /**
     * 注册游戏管理器
     */
    public void register() {
        if (pkGameBloodInit == null) {
            pkGameBloodInit = PropertiesUtils.getPkGameBloodInit();
        }
        // Every register starts a fresh empty list, discarding listeners added earlier.
        listeners = new ArrayList<>();
    }

    /**
     * 添加PK状态和血量监听器，如果重复添加，则会收到多次状态回调。
     *
     * @param listener 监听器
     */
    public void addListener(PkGameListener listener) {
        if (listeners != null) {
            listeners.add(listener);
        }
    }

    /**
     * 移除监听器
     *
     * @param listener 监听器
     */
    public void removeListener(PkGameListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 根据{@link com.welnotix.android.cloudapi.result.BattleKingsResult#getMonster_damage()}来更新状态
     *
     * @param result {@link com.welnotix.android.cloudapi.result.BattleKingsResult}对象
     */
    public void initData(BattleKingsResult result) {
        battleKingsResult = result;
        // Seeds the running total, so the first lostBlood reports only the damage added after this
        // result.
        currentWholeDamage = battleKingsResult.getMonster_damage();
        checkStatusByBlood(currentWholeDamage, isInit);
    }

    /**
     * 处理服务器通知，根据{@link Message.BattleDamage#getData()}来更新状态和血量
     *
     * @param battleDamage {@link Message.BattleDamage}对象
     */
    public void lostBlood(Message.BattleDamage battleDamage) {
        int wholeDamage = battleDamage.getData().getDamage();

        // The server sends a running total, so the loss is the difference from the previous total,
        // e.g. 150 after 120 gives 30.
        int subBlood = wholeDamage - currentWholeDamage;
        currentWholeDamage = wholeDamage;

        // The loss is delivered before the stage check, so listeners see the blood change ahead of
        // any stage callback for the same update.
        notifyLostBlood(subBlood);

        checkStatusByBlood(currentWholeDamage, isLostBlood);
    }

    /**
     * 根据血量计算游戏状态并通知监听器
     *
     * @param wholeDamage 全榜总血量
     * @param reason 更新血量的原因
     */
    private void checkStatusByBlood(int wholeDamage, int reason) {
        // Stages are cumulative bands: with thresholds 100, 200 and 300, damage below 100 is
        // First_PK, 100–299 Second_PK, 300–599 Third_PK, and 600 or more PK_ENDING.
        if (wholeDamage < pkGameBloodInit.getFirstblood()) {
            status = First_PK;
        }else if (wholeDamage >= pkGameBloodInit.getFirstblood()
                && wholeDamage < (pkGameBloodInit.getFirstblood() + pkGameBloodInit.getSecondblood())) {
            status = Second_PK;
        } else if (wholeDamage >= (pkGameBloodInit.getFirstblood() + pkGameBloodInit.getSecondblood())
                && wholeDamage < (pkGameBloodInit.getFirstblood() + pkGameBloodInit.getSecondblood() + pkGameBloodInit.getThirdblood())) {
            status = Third_PK;
        } else if (wholeDamage >= (pkGameBloodInit.getFirstblood() + pkGameBloodInit.getSecondblood() + pkGameBloodInit.getThirdblood())) {
            status = PK_ENDING;
        }

        // A notification goes out on every call, even when the stage is unchanged (offset 0);
        // jumping from First_PK to Third_PK in one update gives offset 2.
        int old = preStatus;
        preStatus = status;
        notifyStatus(status, status-old, reason);
    }

    /**
     * Converts cumulative damage into damage within the current stage: with thresholds 100, 200,
     * 300 and a total of 250, Second_PK listeners get currentBlood 150 of bloodTotal 200, while
     * PK_ENDING always reports 0 of 0. Null list entries are skipped.
     */
    private void notifyStatus(int status, int offset, int reason) {
        if (listeners != null && !listeners.isEmpty()) {
            for (PkGameListener pkGameListener : listeners) {
                if (pkGameListener != null) {
                    if (status == First_PK) {//处于魔界的开始阶段
                        pkGameListener.onStatusChanged(status, currentWholeDamage, pkGameBloodInit.getFirstblood(), offset, reason);
                    } else if (status == Second_PK) {//处于魔界第一个变化阶段
                        pkGameListener.onStatusChanged(status, currentWholeDamage - pkGameBloodInit.getFirstblood(), pkGameBloodInit.getSecondblood(), offset, reason);
                    } else if (status == Third_PK) {//处于魔界第二个变化阶段
                        pkGameListener.onStatusChanged(status, currentWholeDamage - pkGameBloodInit.getFirstblood() - pkGameBloodInit.getSecondblood(), pkGameBloodInit.getThirdblood(), offset, reason);
                    } else if (status == PK_ENDING) {//处于魔界结束阶段
                        pkGameListener.onStatusChanged(status, 0, 0, offset, reason);
                    }
                }
            }
        }
    }

    private void notifyLostBlood(int subBlood) {
        if (listeners != null && !listeners.isEmpty()) {
            for (PkGameListener pkGameListener : listeners) {
                if (pkGameListener != null){
                    pkGameListener.onLostBlood(subBlood);
                }
            }
        }
    }

    /**
     * 清除游戏数据，和调用{@link #register()}一一对应调用。
     */
    public void unregister() {
        // The list is cleared rather than set to null, so addListener still accepts listeners on
        // this instance until register replaces the list.
        if (listeners != null) {
            listeners.clear();
        }
        if (singleton != null) {
            singleton.release();
        }
    }

    public PkGameBloodInit getPkGameBloodInit() {
        // Loads the thresholds on demand, so this getter works even before register.
        if (pkGameBloodInit == null) {
            pkGameBloodInit = PropertiesUtils.getPkGameBloodInit();
        }
        return pkGameBloodInit;
    }

    public BattleKingsResult getBattleKingsResult() {
        return battleKingsResult;
    }

    /**
     * PK游戏状态监听器
     */
    public interface PkGameListener {
        /**
         * 状态改变时调用
         *
         * @param status           当前游戏状态
         * @param currentBlood     状态当前血量
         * @param bloodTotal       状态总血量
         * @param statusOffset     状态距离上个状态的阶段差
         * @param reason           状态改变原因：初始化、血量改变或游戏结束后重置
         */
        void onStatusChanged(int status, int currentBlood, int bloodTotal, int statusOffset, int reason);

        /**
         * PK血量减少时调用
         *
         * @param lostBlood 减少的血量
         */
        void onLostBlood(int lostBlood);
    }

}
