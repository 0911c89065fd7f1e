/*
 * Builds the privacy-policy and user-agreement page addresses from the company phrase looked up
 * for SdkConfig.companyCode. Channels with one particular prefix get the variant pages whose file
 * names end in "2".
 */
package adconfig;

import com.ht.adsdk.core.constants.CompanyEnum;
import com.ht.adsdk.core.config.SdkConfig;

public class PrivacyLinks {
    public static String getPrivacyPolicyUrl() {
        // The phrase is placed in the path as returned, with no URL encoding.
        String companyName = CompanyEnum.getPhraseByCode(SdkConfig.companyCode);
        if (SdkConfig.channel.startsWith("oppo")) {
            return "https://policy.example/web/" + companyName + "/privacy-policy2.html";
        } else {
            return "https://policy.example/web/" + companyName + "/privacy-policy.html";
        }
    }
    public static String getUserProtocolUrl() {
        String companyName = CompanyEnum.getPhraseByCode(SdkConfig.companyCode);
        if (SdkConfig.channel.startsWith("oppo")) {
            return "https://policy.example/web/" + companyName + "/user-protocol2.html";
        } else {
            return "https://policy.example/web/" + companyName + "/user-protocol.html";
        }
    }
}
