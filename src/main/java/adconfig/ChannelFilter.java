/*
 * Classifies the configured channel string, SdkConfig.channel, by prefix or exact match, with each
 * method answering one yes/no question about it. Every call reads the shared static config afresh,
 * so results follow later changes to it. The channel must be non-null, or the string calls throw a
 * NullPointerException.
 */
package adconfig;

import com.ht.adsdk.core.config.SdkConfig;

public class ChannelFilter {

    public static boolean isChannelAllowed() {
        // Channels starting with "233" are rejected except the exact value "233tfd", and any "run"
        // prefix is rejected.
        return !(SdkConfig.channel.startsWith("233") && !SdkConfig.channel.equals("233tfd")) && !SdkConfig.channel.startsWith("run");
    }

    public static boolean isNotRestrictedChannel() {
        return !SdkConfig.channel.startsWith("kuaishou") && !SdkConfig.channel.startsWith("kocks") && !SdkConfig.channel.startsWith("toutiao") && !SdkConfig.channel.startsWith("xiaomi") && !SdkConfig.channel.equals("dev") && !SdkConfig.channel.equals("green");
    }

    public static boolean isXiaomiChannel() {
        return SdkConfig.channel.startsWith("xiaomi");
    }

    public static boolean isNotEmbeddedChannel() {
        return !SdkConfig.channel.startsWith("233") && !SdkConfig.channel.startsWith("meta");
    }

    public static boolean isAiboxChannel() {
        return SdkConfig.channel.startsWith("aibox");
    }

    public static boolean isNotGreenChannel() {
        return !SdkConfig.channel.equals("green");
    }

    public static boolean isMajorVendorChannel() {
        return SdkConfig.channel.startsWith("oppo") || SdkConfig.channel.startsWith("xiaomi") || SdkConfig.channel.startsWith("vivo") || SdkConfig.channel.startsWith("huawei") || SdkConfig.channel.startsWith("honor") || SdkConfig.channel.startsWith("runhuawei");
    }

    /**
     * Order decides the result: overrideAllowed wins outright, and the two prefix bans that follow
     * cannot be lifted by restrictLevel. A nonzero restrictLevel then allows everything left, so
     * "green" with restrictLevel 1 gives true, while "aibox1" with restrictLevel 1 gives false.
     * restrictLevel is unboxed and must be non-null.
     */
    public static boolean isAdAllowed() {
        if (SdkConfig.overrideAllowed)
            return true;

        if (SdkConfig.channel.startsWith("aibox"))
            return false;

        if (SdkConfig.channel.startsWith("meta"))
            return false;

        if (SdkConfig.restrictLevel.intValue() != 0)
            return true;

        if (SdkConfig.channel.equals("green"))
            return false;

        if (SdkConfig.channel.startsWith("233") && !SdkConfig.channel.equals("233tfd"))
            return false;

        return true;
    }


    /**
     * Applies the same three bans as the end of isAdAllowed, with no override or restrictLevel
     * escape.
     */
    public static boolean isNotGreenOrMeta() {
        if (SdkConfig.channel.equals("green"))
            return false;
        if (SdkConfig.channel.startsWith("233") && !SdkConfig.channel.equals("233tfd"))
            return false;
        if (SdkConfig.channel.startsWith("meta"))
            return false;

        return true;
    }
}
