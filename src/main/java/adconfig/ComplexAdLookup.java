package adconfig;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import com.ht.adsdk.core.config.SdkConfig;

public class ComplexAdLookup {
    /**
     * Keys under adField are version numbers mapped to ad ids. For keys {"1":101,"3":303},
     * habitVersion 3 returns 303 and records adField→0 because 3 is the highest key. habitVersion
     * 1 returns 101 and leaves the map alone. A missing entry, a non-numeric key, a null
     * habitVersion or a version ≤0 gives 0.
     */
    public static Integer getComplexAdId(String adField, Integer habitVersion, Map<String, Integer> needReportStatMap) {
        try
        {
            if (SdkConfig.adConfigHolder.getConfig() != null && SdkConfig.adConfigHolder.getConfig().has(adField))
            {
                JSONObject adsSettingConfig = SdkConfig.adConfigHolder.getConfig().optJSONObject(adField);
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
                    if (matchVersion >= latestVersion) needReportStatMap.put(adField, 0);
                    return adsSettingConfig.optInt(String.valueOf(matchVersion));
                }
            }
        }
        catch (Exception e)
        {
            Logger.error("getComplexAd fail.", e);
        }

        return 0;
    }
}
