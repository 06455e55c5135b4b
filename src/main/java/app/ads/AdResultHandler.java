/*
 * Dispatches ad results by the integer code in the second argument; codes other than 0, 34, 66 and
 * 1058 do nothing. Code 0 with an unshown result, 66 and 1058 run onFinished. Code 34 runs
 * onReward, then either sets pendingRetry from remote config and stored counters for a rewarded
 * result or runs onFinished for a dismissed one. A later 1058 result reads that flag and posts a
 * delayed runnable on the main thread. Returns Unit.INSTANCE as a Kotlin function type expects.
 */
package app.ads;

import app.music.task.AppStateHolder;
import app.splash.AudioPreviewRunnable;
import callback.BiCallback;
import ads.AdResult;
import prefs.Preferences;
import kotlin.Unit;
import v4.DensityUtils;

/**
 * 广告展示结果处理器
 * 实现广告展示回调逻辑
 */
public final class AdResultHandler implements BiCallback {
    
    public final Runnable onFinished;
    public final Runnable onReward;
    /**
     * Only a rewarded code-34 result assigns this, so a true value persists for later 1058 results
     * until recomputed.
     */
    public boolean pendingRetry;
    public final Preferences spUtil;

    /**
     * 构造函数
     * @param onFinished 广告完成时的回调
     * @param onReward 获得奖励时的回调
     */
    public AdResultHandler(Runnable onFinished, AudioPreviewRunnable onReward) {
        this.onFinished = onFinished;
        this.onReward = onReward;
        // AppStateHolder.state must be initialised before construction.
        this.spUtil = AppStateHolder.state.appSPUtil;
    }





    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Other argument types throw ClassCastException.
        AdResult adResult = (AdResult) obj;
        int code = ((Number) obj2).intValue();
        if (code != 0) {
            if (code != 34) {
                if (code != 66) {
                    if (code == 1058) {
                        if (onFinished != null) {
                            onFinished.run();
                        }

                        // Runs after onFinished; a runnable built from this handler is posted 200
                        // ms later.
                        if (this.pendingRetry) {
                            Runnable digRemoveAdCountReduceFix = new com.unity3d.services.ads.operation.show.c_2(this, 9);
                            DensityUtils.mainHandler().postDelayed(digRemoveAdCountReduceFix, 200L);
                           
                        }
                    }
                } else if (onFinished != null) {
                    onFinished.run();
                }
            } else {
                // 奖励视频
                if (onReward != null) {
                    onReward.run();
                }
                
                if (adResult.rewarded) {
                    // Expects "count,days"; a missing or malformed value leaves pendingRetry
                    // unchanged.
                    int[] config = AdFrequencyManager.getConfigPair("dig_remove_ad");
                    if (config != null && config.length == 2) {
                        int freqRule = config[0];
                        int timeRuleDays = config[1];
                        // 1440 minutes times 60 seconds per day: 7 days gives 604800.
                        long timeRuleSeconds = timeRuleDays * 1440 * 60L;
                        
                        int digSc = this.spUtil.prefs.getInt("dig_r_sc", 0);
                        long digSt = this.spUtil.prefs.getLong("dig_r_st", 0);
                        long currentEpochSecondsT = System.currentTimeMillis() / 1000;
                        // With "3,7", a stored count of 2 and a start 8 days ago both tests pass;
                        // a count of 3 or a start 6 days ago gives false. dig_r_st is compared as
                        // epoch seconds.
                        boolean canShow =
                                digSc < freqRule && digSt + timeRuleSeconds < currentEpochSecondsT;
                        this.pendingRetry = canShow;

                    }
                }else if(adResult.dismissed){
                    if (onFinished != null) {
                        onFinished.run();
                    }
                }
            }
        } else if (!adResult.shown) {
            if (onFinished != null) {
                onFinished.run();
            }
        }
        return Unit.INSTANCE;
    }

}
