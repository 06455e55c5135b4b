/*
 * Counts ad shows per placement in a private preferences file and reads limits from remote config
 * strings of comma-separated integers. Each counter key is built from the placement name and
 * paired with a last-show timestamp. A check that finds the timestamp is not from today zeroes the
 * day counter before comparing. The splash check also uses two in-memory counters on the
 * singleton, which AdShowPolicy.onAdShown increments, so those restart with the process. Recording
 * methods and checks must spell keys identically.
 */
package app.ads;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;

import app.music.task.AppStateHolder;
import config.RemoteConfig;

/**
 * 广告频次限制管理器
 * 支持远程配置和本地SP缓存
 */
public final class AdFrequencyManager {
    /**
     * Creating the single instance opens the preferences, so the app context must be ready the
     * first time this class is used.
     */
    public static final AdFrequencyManager instance = new AdFrequencyManager();

    /**
     * Splash count for this process, compared with the session cap and used for the every-Nth rule
     * in canShowSplash.
     */
    public int splashAttempts = 0;
    public int splashShows = 0;

    public final SharedPreferences prefs = AppStateHolder.state.getContext().getSharedPreferences("fcg", 0);

    /**
     * 从远程配置获取整数对
     */
    public static int[] getConfigPair(String key) {
        // Accepts exactly two integers. "3,7" gives {3, 7}, while an empty value, "3", "3,7,1" or
        // "3, 7" (parseInt rejects " 7") gives null.
        String value = RemoteConfig.store.config.getString(key);
        if (!TextUtils.isEmpty(value)) {
            String[] split = value.split(",");
            if (split.length == 2) {
                try {
                    return new int[]{Integer.parseInt(split[0]), Integer.parseInt(split[1])};
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }


    public static int[] getProConfigPair(String key) {
        // Same parsing under a pro_cfg_ prefix, so "x" reads pro_cfg_x.
        return getConfigPair("pro_cfg_".concat(key));
    }

    public final void recordShow(String placement) {
        SharedPreferences sp = this.prefs;
        SharedPreferences.Editor edit = sp.edit();
        // Bumps d_<placement>_count and stamps lt_<placement>_ts in one apply, the pair canShow
        // reads back.
        int count = sp.getInt("d_" + placement + "_count", 0);
         edit = edit.putLong("lt_" + placement + "_ts", System.currentTimeMillis()).putInt("d_" + placement + "_count", count + 1);
        edit.apply();
    }


    public final boolean canShow(int maxFrequency, String placement) {
        // A cap of 0 returns true without touching stored counts; -1 becomes Integer.MAX_VALUE so
        // no count reaches it.
        if (maxFrequency == 0) return true;
        int okf = maxFrequency == -1 ? Integer.MAX_VALUE : maxFrequency;
        String ltn = "lt_" + placement + "_ts";
        long lt = prefs.getLong(ltn, 0);
        boolean isToday = DateUtils.isToday(lt);
        int times;
        if (isToday) {
            // Default 1 covers a today timestamp with no stored count.
            int count = prefs.getInt("d_" + placement + "_count", 1);
            times = count;
        } else {
            // A missing timestamp (0) is not today either, so a first check also persists a zero
            // count.
            prefs.edit().putInt("d_" + placement + "_count", 0).apply();
            times = 0;
        }

        // Result is whether today's count has reached the cap: cap 3 with three records today
        // gives 3 >= 3, true; two records give false.
        boolean limitReached = times >= okf;

        return limitReached;
    }


    /**
     * 判断开屏广告是否可以播放
     */
    public final boolean canShowSplash() {
        SharedPreferences sp = prefs;
        String key = "ad_t_splash";
        // Splash config must hold exactly three integers: daily cap, per-process cap and spacing;
        // anything else falls through to true.
        String value = RemoteConfig.store.config.getString(key);
        if (!TextUtils.isEmpty(value)) {
            String[] split = value.split(",");
            if (split.length == 3) {
                try {
                    int daily = Integer.parseInt(split[0]);
                    if (daily == 0) {
                        return false;
                    }else if (daily == -1) {
                        daily = Integer.MAX_VALUE;
                    }
                    int max = Integer.parseInt(split[1]);
                    if (max == 0) {
                        return false;
                    }else if (max == -1) {
                        max = Integer.MAX_VALUE;
                    }
                    // splashShows starts at 0 per process, so this cap resets on restart.
                    if(splashShows>=max){
                        return false;
                    }
                    int freq = Integer.parseInt(split[2]);


                    // 检查日限制：今天的显示次数
                    int times;
                    // Same day-rollover rule as canShow, on the splash keys written by
                    // AdShowPolicy.onAdShown.
                    long lt = sp.getLong("last_splash_show_time", 0);
                    boolean isToday = DateUtils.isToday(lt);
                    if (isToday) {
                        int count = sp.getInt("day_splash_p_times", 1);
                        times = count;
                    } else {
                        sp.edit().putInt("day_splash_p_times", 0).apply();
                        times = 0;
                    }

                    // 检查日限制
                    if (times >= daily) {
                        return false;
                    }

                    if (splashAttempts >= max) {
                         return false;
                    }


                    // With freq 2, attempt counts 0, 2 and 4 pass and odd counts fail; a freq of 0
                    // throws ArithmeticException, which the catch turns into true.
                    return splashAttempts % freq == 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            }
        }
        return true;
    }


    public final void recordVideoView(String placement) {
        SharedPreferences sp = this.prefs;
        SharedPreferences.Editor edit = sp.edit();
        // Increments day_<placement>_v_times, the view count AdShowPolicy.canShowAd tests.
        int count = sp.getInt("day_" + placement + "_v_times", 0);
        edit = edit.putInt("day_" + placement + "_v_times", count + 1);
        edit.apply();
    }

}
