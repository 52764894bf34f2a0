/*
 * Plain holder that Gson fills from the server's configuration JSON by matching field names; it is
 * read only through its two getters.
 */
package com.minotix.drawingpicproject;

/**
 * 配置服务器返回的应用配置，字段名与 JSON 中的一致。
 */
public class AppConf {
    private String android_version;
    private String jump;

    public String getAndroid_version() {
        return android_version;
    }

    public String getJump() {
        return jump;
    }
}
