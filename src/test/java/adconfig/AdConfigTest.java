/*
 * Robolectric tests that drive the ad-config rules only through SdkConfig's static fields. Each
 * case sets channel, restrictLevel, overrideAllowed, companyCode or the ad config JSON, then
 * asserts what ChannelFilter, ComplexAdLookup and PrivacyLinks answer. Because those fields are
 * process-wide statics, the reset after each test keeps one case's settings from leaking into the
 * next.
 */
package adconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ht.adsdk.core.config.SdkConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {

    /**
     * Restores SdkConfig's starting values. userAgent and upKey are left alone because these tests
     * never set them.
     */
    @After
    public void reset() {
        SdkConfig.channel = "";
        SdkConfig.overrideAllowed = false;
        SdkConfig.restrictLevel = 0;
        SdkConfig.companyCode = null;
        SdkConfig.adConfigHolder.setConfig(null);
    }

    @Test
    public void channelRules() {
        // Two channels with the same 233 prefix get different answers: "233tfd" is allowed and
        // counted as embedded, while "233abc" is refused.
        SdkConfig.channel = "233tfd";
        assertTrue(ChannelFilter.isChannelAllowed());
        assertFalse(ChannelFilter.isNotEmbeddedChannel());
        assertTrue(ChannelFilter.isNotGreenOrMeta());
        SdkConfig.channel = "233abc";
        assertFalse(ChannelFilter.isChannelAllowed());
        assertFalse(ChannelFilter.isNotGreenOrMeta());
        // A channel can be refused yet still count as a major vendor.
        SdkConfig.channel = "runhuawei";
        assertFalse(ChannelFilter.isChannelAllowed());
        assertTrue(ChannelFilter.isMajorVendorChannel());
        // A Xiaomi channel is expected to count as both restricted and major vendor.
        SdkConfig.channel = "xiaomi_1";
        assertTrue(ChannelFilter.isXiaomiChannel());
        assertFalse(ChannelFilter.isNotRestrictedChannel());
        assertTrue(ChannelFilter.isMajorVendorChannel());
        SdkConfig.channel = "green";
        assertFalse(ChannelFilter.isNotGreenChannel());
        assertFalse(ChannelFilter.isNotRestrictedChannel());
        SdkConfig.channel = "aibox2";
        assertTrue(ChannelFilter.isAiboxChannel());
        SdkConfig.channel = "meta1";
        assertFalse(ChannelFilter.isNotGreenOrMeta());
        // "official" is the baseline: allowed, unrestricted, not embedded and not a major vendor.
        SdkConfig.channel = "official";
        assertTrue(ChannelFilter.isChannelAllowed());
        assertTrue(ChannelFilter.isNotRestrictedChannel());
        assertTrue(ChannelFilter.isNotEmbeddedChannel());
        assertFalse(ChannelFilter.isMajorVendorChannel());
    }

    @Test
    public void adAllowedByOverrideChannelAndRestrictLevel() {
        SdkConfig.channel = "green";
        assertFalse(ChannelFilter.isAdAllowed());
        // Raising restrictLevel to 1 flips green to allowed, but aibox and meta stay refused.
        SdkConfig.restrictLevel = 1;
        assertTrue(ChannelFilter.isAdAllowed());
        SdkConfig.channel = "aibox";
        assertFalse(ChannelFilter.isAdAllowed());
        SdkConfig.channel = "meta";
        assertFalse(ChannelFilter.isAdAllowed());
        // overrideAllowed lets the meta channel through even though its channel rules refuse it.
        SdkConfig.overrideAllowed = true;
        assertTrue(ChannelFilter.isAdAllowed());

        // Back to defaults, so the 233 channels are judged without the earlier override or level.
        SdkConfig.overrideAllowed = false;
        SdkConfig.restrictLevel = 0;
        SdkConfig.channel = "233abc";
        assertFalse(ChannelFilter.isAdAllowed());
        SdkConfig.channel = "233tfd";
        assertTrue(ChannelFilter.isAdAllowed());
    }

    @Test
    public void complexAdIdByHabitVersion() throws Exception {
        // "splash" maps version keys to ids, while "bad" has a key that is not a version number.
        SdkConfig.adConfigHolder.setConfig(new JSONObject("{\"splash\":{\"1\":101,\"3\":303},\"bad\":{\"x\":5}}"));
        Map<String, Integer> report = new HashMap<>();

        // A hit on version 1 returns its id and leaves the report untouched.
        assertEquals(Integer.valueOf(101), ComplexAdLookup.getComplexAdId("splash", 1, report));
        assertTrue(report.isEmpty());
        // A hit on version 3 also returns its id but records "splash" with value 0 in the report.
        assertEquals(Integer.valueOf(303), ComplexAdLookup.getComplexAdId("splash", 3, report));
        assertEquals(Integer.valueOf(0), report.get("splash"));

        // An absent version, a null version, a badly keyed entry and a missing key all return 0,
        // not null or an exception.
        assertEquals(Integer.valueOf(0), ComplexAdLookup.getComplexAdId("splash", 2, report));
        assertEquals(Integer.valueOf(0), ComplexAdLookup.getComplexAdId("splash", null, report));
        assertEquals(Integer.valueOf(0), ComplexAdLookup.getComplexAdId("bad", 5, report));
        assertEquals(Integer.valueOf(0), ComplexAdLookup.getComplexAdId("missing", 1, report));
    }

    @Test
    public void policyLinksByCompanyAndOppoChannel() {
        // Code "2" selects the partner phrase as the folder, matching CompanyEnum.
        SdkConfig.companyCode = "2";
        assertEquals("https://policy.example/web/partner/privacy-policy.html", PrivacyLinks.getPrivacyPolicyUrl());
        assertEquals("https://policy.example/web/partner/user-protocol.html", PrivacyLinks.getUserProtocolUrl());
        // An oppo_store channel switches both links to the files ending in 2.
        SdkConfig.channel = "oppo_store";
        assertEquals("https://policy.example/web/partner/privacy-policy2.html", PrivacyLinks.getPrivacyPolicyUrl());
        assertEquals("https://policy.example/web/partner/user-protocol2.html", PrivacyLinks.getUserProtocolUrl());
    }
}
