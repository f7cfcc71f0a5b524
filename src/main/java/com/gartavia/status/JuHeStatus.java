/*
 * Holds process-wide JuHe state, created on the first instance() call; doJuHeInit fills channel_id
 * from the server's init answer.
 */
package com.gartavia.status;

/**
 * 聚合SDK的全局状态
 */
public class JuHeStatus {
    private static JuHeStatus status = null;

    public static JuHeStatus instance() {
        if (status == null) {
            status = new JuHeStatus();
        }
        return status;
    }

    /** 渠道id，初始化时由聚合服务器返回 */
    public String channel_id;
}
