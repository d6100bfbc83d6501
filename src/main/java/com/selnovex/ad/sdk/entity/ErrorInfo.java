/*
 * Holds an ad error's code, message and detail text, built through the nested Builder. The
 * constructor copies the builder's three values into final fields, so a built ErrorInfo does not
 * change when its builder is reused.
 */
package com.selnovex.ad.sdk.entity;

/**
 * An ad error: the network's code and message, and its full error text.
 */
public final class ErrorInfo {

    private final String errCode;
    private final String errMsg;
    private final String outputErrorMsg;

    private ErrorInfo(Builder builder) {
        this.errCode = builder.errCode;
        this.errMsg = builder.errMsg;
        this.outputErrorMsg = builder.outputErrorMsg;
    }

    /**
     * Unset parts print as null; for example, AbsAdAdapter's missing-container error gives
     * code:-1, msg:The view container is null, detail:call setViewContainer before showing this
     * ad.
     */
    public String printErrorInfo() {
        return "code:" + errCode + ", msg:" + errMsg + ", detail:" + outputErrorMsg;
    }

    @Override
    public String toString() {
        return printErrorInfo();
    }

    public static final class Builder {
        private String errCode;
        private String errMsg;
        private String outputErrorMsg;

        public Builder setErrCode(String errCode) {
            this.errCode = errCode;
            return this;
        }

        public Builder setErrMsg(String errMsg) {
            this.errMsg = errMsg;
            return this;
        }

        public Builder setOutputErrorMsg(String outputErrorMsg) {
            this.outputErrorMsg = outputErrorMsg;
            return this;
        }

        public ErrorInfo build() {
            return new ErrorInfo(this);
        }
    }
}
