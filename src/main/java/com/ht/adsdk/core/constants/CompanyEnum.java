/*
 * Resolves a company code to its phrase by scanning the constants in declaration order.
 */
package com.ht.adsdk.core.constants;

/**
 * The companies: each a code and the phrase that names its folder in the policy links.
 */
public enum CompanyEnum {
    PRIMARY("1", "primary"),
    PARTNER("2", "partner");

    private final String code;
    private final String phrase;

    CompanyEnum(String code, String phrase) {
        this.code = code;
        this.phrase = phrase;
    }

    /**
     * equals is called on the stored code, so a null argument returns null rather than throwing.
     * An unknown code such as "3" also returns null.
     */
    public static String getPhraseByCode(String code) {
        for (CompanyEnum company : values()) {
            if (company.code.equals(code)) {
                return company.phrase;
            }
        }
        return null;
    }
}
