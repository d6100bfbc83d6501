// Stand-in for the AppLog logger (ByteDance ad attribution): where AppLog writes its lines.
package com.bytedance.applog;

public interface ILogger {
    void log(String message, Throwable t);
}
