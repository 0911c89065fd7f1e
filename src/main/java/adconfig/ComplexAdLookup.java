package adconfig;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import com.ht.adsdk.core.config.SdkConfig;

public class ComplexAdLookup {
    /**
     * Keys under adfiled are version numbers mapped to ad ids. For keys {"1":101,"3":303},
     * habitVersion 3 returns 303 and records adfiled→0 because 3 is the highest key. habitVersion
     * 1 returns 101 and leaves the map alone. A missing entry, a non-numeric key, a null
     * habitVersion or a version ≤0 gives 0.
     */
    public static Integer getComplexAdId(String adfiled, Integer habitVersion, Map<String, Integer> needReportStatMap) {
        int adId = 0;
        try
        {
            if (SdkConfig.adConfigHolder.getConfig() != null && SdkConfig.adConfigHolder.getConfig().has(adfiled))
            {
                JSONObject adsSettingConfig = SdkConfig.adConfigHolder.getConfig().optJSONObject(adfiled);
                if (adsSettingConfig == null) return 0;

                int matchVersion = 0; int latestVersion = 0;
                Iterator<String> it = adsSettingConfig.keys(); String key = "";
                while (it.hasNext()) {
                    key = it.next();
                    if (Integer.parseInt(key) == habitVersion) {
                        matchVersion = Integer.parseInt(key);
                    }
                    if (Integer.parseInt(key) > latestVersion) {
                        latestVersion = Integer.parseInt(key);
                    }

                }
                if (matchVersion > 0) {
                    if (matchVersion >= latestVersion) needReportStatMap.put(adfiled, 0);
                    adId = adsSettingConfig.optInt(String.valueOf(matchVersion));
                    return adId;
                }
            }
        }
        catch (Exception e)
        {
            Logger.error("getComplexAd fail.", e);
        }

        return adId;
    }
}
