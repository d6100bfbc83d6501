// Stand-in for the GDT action channel types (Tencent ad attribution).
package com.qq.gdt.action;

public enum ChannelType {
    CHANNEL_TENCENT
}
