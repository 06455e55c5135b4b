/*
 * Decides whether a placement may show an ad and records shows and views, all in
 * AdFrequencyManager's preferences. canShowAd rules out ad-free states first and sends splash to
 * canShowSplash. Other placements read an ad_t_<placement> config of "daily,freq", reset the day
 * count when the last show was not today, then apply the daily cap and an every-Nth-view test.
 * onAdShown and onVideoViewed increment the counters canShowAd reads, so limits hold only if they
 * are called for each real show and view.
 */
package app.ads;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;

import policy.AdPolicy;
import analytics.Analytics;
import app.music.task.AppStateHolder;
import config.ConfigStore;
import config.RemoteConfig;

/**
 * 广告显示策略实现类
 */
public final class AdShowPolicy implements AdPolicy {

 
    /**
     * 判断广告是否可以显示
     */
    @Override
    public final boolean canShowAd(String placement) {
        // VIP 用户或购买过的用户不显示广告
        if (AppStateHolder.state.adMode ==1 || isAdFree()) {
            return false;
        }

        // 特殊处理开屏广告
        if ("splash".equals(placement)) {
            // Splash uses its own three-part config and in-memory counters.
            return AdFrequencyManager.instance.canShowSplash();
        }

        
        SharedPreferences sp = AdFrequencyManager.instance.prefs;
        ConfigStore store = RemoteConfig.store;
        // An empty value or any part count other than two falls through to true.
        String key = "ad_t_".concat(placement);
        String string = store.config.getString(key);
        if (!TextUtils.isEmpty(string)) {
            String[] parts =
                    string.split(",");
            if (parts.length == 2) {
                try {
                    int dailyLimit = Integer.parseInt(
                            parts[0]);
                    if (dailyLimit == 0) {
                        return false;
                    }
                    
                    // 0 already returned false above; -1 removes the daily cap.
                    if (dailyLimit == -1) {
                        dailyLimit = Integer.MAX_VALUE;
                    }
                    
                    int max = dailyLimit;
                    int freq = Integer.parseInt(parts[1]);
                    
                    // 检查日限制：今天的展示次数
                    int dailyP;
                    // A never-shown placement reads 0, which is not today, so its stored count is
                    // zeroed.
                    long ltShowTime = sp.getLong("last_" + placement + "_show_time", 0);
                    boolean isToday = DateUtils.isToday(ltShowTime);
                    
                    if (isToday) {
                        dailyP = sp.getInt("day_" + placement + "_p_times", 1);
                    } else {
                        sp.edit().putInt("day_" + placement + "_p_times", 0).apply();
                        dailyP = 0;
                    }
                    
                    // 检查日限制
                    if (dailyP >= max) {
                        return false;
                    }
                    
                    // 每N次视频显示一次广告
                    int v = sp.getInt("day_" + placement + "_v_times", 0);
                    // With "5,3", two shows today and 6 views give 6 % 3 == 0, true; 7 views give
                    // false. A freq of 0 throws and the catch returns true.
                    return v % freq == 0;
                    
                } catch (
                        Exception e) {
                    e.printStackTrace();
                    // 配置解析失败，使用默认策略
                    return true ;
                }
            }
        }
        return true;
    }

    /**
     * 广告显示成功后调用
     */
    @Override
    public final void onAdShown(String placement) {
        // 记录开屏广告显示
        if ("splash".equals(placement)) {
            // Both splash counters rise together; canShowSplash compares each with the session
            // cap.
            AdFrequencyManager.instance.splashAttempts++;
            AdFrequencyManager.instance.splashShows ++;
            SharedPreferences sp = AdFrequencyManager.instance.prefs;
            SharedPreferences.Editor edit = sp.edit();
            int count = sp.getInt("day_splash_p_times", 0);
            // Timestamp and day count go in one apply, under the keys canShowSplash reads.
            edit = edit.putLong("last_splash_show_time", System.currentTimeMillis()).putInt("day_splash_p_times", count + 1);
            edit.apply();

            return;
        }

        // 记录普通广告显示
        SharedPreferences sp = AdFrequencyManager.instance.prefs;
        SharedPreferences.Editor edit = sp.edit();
        int showCount = sp.getInt("day_" + placement + "_p_times", 0);
        // A show also counts as a view, so with freq 3 a show at 6 views moves the count to 7.
        int viewCount = sp.getInt("day_" + placement + "_v_times", 0);

        edit = edit.putLong("last_" + placement + "_show_time", System.currentTimeMillis()).putInt("day_" + placement + "_p_times", showCount + 1).putInt("day_" + placement + "_v_times", viewCount +1);
        edit.apply();
    }

    /**
     * 记录一次视频观看
     */
    @Override
    public final void onVideoViewed(String placement) {
        // 累加当天的视频观看次数
        AdFrequencyManager.instance.recordVideoView(placement);
    }

    /**
     * 检查是否为VIP用户
     */
    @Override
    public final boolean isAdFree() {
        if (!AppStateHolder.state.premium) {
            Analytics.check();
            if (1 == 0) {
                return false;
            }
        }
        return true;
    }

}
