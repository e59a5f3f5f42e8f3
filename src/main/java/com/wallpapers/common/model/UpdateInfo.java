package com.wallpapers.common.model;

/**
 * The remote "update_json" value: the newest versionCode, and the update level asked of older
 * installs.
 */
public class UpdateInfo {
    public int versionCode;
    public int updateLevel;
}
