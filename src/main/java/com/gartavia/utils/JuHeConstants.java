/*
 * Type codes that doJuHeSubmitGameData compares against to choose which role data to store and
 * report.
 */
package com.gartavia.utils;

/**
 * 上报游戏数据的类型
 */
public class JuHeConstants {
    public static final int JUHE_DATA_CREATE_ROLE = 1;
    public static final int JUHE_DATA_ROLE_LOGIN = 2;
    public static final int JUHE_DATA_ROLE_LEVELUP = 3;
}
