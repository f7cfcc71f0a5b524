/*
 * Receives an extension call's result: the success text, or only the failure message.
 */
package com.gartavia.callback;

public interface JuHeCommonCb {
    void onJuHeSuccess(String msg);

    void onJuHeFail(String msg);
}
