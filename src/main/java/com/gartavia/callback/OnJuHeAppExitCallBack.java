/*
 * Tells the game which side shows the exit screen; JuHeSdk delivers the call on the UI thread.
 */
package com.gartavia.callback;

public interface OnJuHeAppExitCallBack {
    /** 渠道没有退出界面，由游戏弹出自己的退出框 */
    void JuHeGameExit();

    /** 渠道已弹出自己的退出界面 */
    void JuHeChannelSDKExit();
}
