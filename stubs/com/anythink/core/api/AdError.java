// Stand-in for the TopOn mediation SDK (com.anythink): an ad error.
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String desc;
    private final String detail;

    public AdError(String code, String desc, String detail) {
        this.code = code;
        this.desc = desc;
        this.detail = detail;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getFullErrorInfo() {
        return "code[" + code + "], desc[" + desc + "], detail[" + detail + "]";
    }
}
