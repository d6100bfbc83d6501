// Stand-in for the AppLog set-up (ByteDance ad attribution): holds what AppLog.init is given.
package com.bytedance.applog;

public class InitConfig {
    private final String appId;
    private final String channel;
    /**
     * These settings only show up in the toString log line here, whereas AppLog uses them to set
     * up reporting.
     */
    private int uriConfig;
    private ILogger logger;
    private boolean enablePlay;
    private boolean autoStart;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    ILogger getLogger() {
        return logger;
    }

    @Override
    public String toString() {
        return "appId=" + appId + " channel=" + channel + " uriConfig=" + uriConfig
                + " enablePlay=" + enablePlay + " autoStart=" + autoStart;
    }
}
