/*
 * A plain main method, so the settings are assigned before anything reads them. The request
 * carries a [slot] placeholder, two query parameters and a JSON body. After signing, the rewritten
 * path, the string to sign and every header are printed in insertion order. The ad rules are then
 * asked against the same static settings.
 */
package example;

import com.ht.adsdk.core.config.SdkConfig;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import adconfig.ChannelFilter;
import adconfig.ComplexAdLookup;
import adconfig.PrivacyLinks;
import http.ApiRequest;
import http.Endpoint;
import signing.RequestSigner;

/** The README's example: sets the SDK's settings, signs a request and asks the ad-config rules. */
public class Example {
    public static void main(String[] args) throws Exception {
        SdkConfig.channel = "oppo_store";
        SdkConfig.companyCode = "1";
        SdkConfig.userAgent = "example/1.0";
        SdkConfig.adConfigHolder.setConfig(new JSONObject("{\"splash\":{\"1\":101,\"2\":202}}"));

        // [slot] is filled from the path params during signing, so the printed path is
        // "/ads/splash".
        ApiRequest request = new ApiRequest(Endpoint.POST_BODY, "api.example", "/ads/[slot]");
        request.getPathParams().put("slot", "splash");
        request.getQueryParams().put("page", "1");
        request.getQueryParams().put("lang", "en");
        request.setBody("{\"device\":\"phone\"}".getBytes(StandardCharsets.UTF_8));
        // No timestamp is set here; the key and secret are passed directly rather than read from
        // SdkConfig.
        RequestSigner.signRequest(request, "app-key", "app-secret");

        System.out.println("path: " + request.getPath());
        System.out.println("string to sign: " + request.getStringToSign());
        // Only each header's first value is printed, since putHeader stores one value per name.
        request.getHeaders().forEach((name, values) -> System.out.println(name + ": " + values.get(0)));

        // The report map starts empty and is printed after the lookup, so any entry the lookup
        // adds shows up.
        Map<String, Integer> report = new HashMap<>();
        System.out.println("ad allowed: " + ChannelFilter.isAdAllowed());
        System.out.println("complex ad id for version 2: " + ComplexAdLookup.getComplexAdId("splash", 2, report)
                + " (report " + report + ")");
        // Code "1" maps to the primary phrase in CompanyEnum. The channel is oppo_store, the case
        // that selects the files ending in 2 in AdConfigTest.
        System.out.println("privacy policy: " + PrivacyLinks.getPrivacyPolicyUrl());
        System.out.println("user protocol: " + PrivacyLinks.getUserProtocolUrl());
    }
}
