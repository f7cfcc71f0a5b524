/*
 * Receives one call per JallaRenHttpsApi.post request, made on that request's worker thread and
 * not on the main thread.
 */
package com.jallaren.interfaces;

public interface JallaRenHttpsResult {
    /** 服务器返回的内容, 请求失败时为 null */
    void result(String info);
}
