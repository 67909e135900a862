/*
 * Adds version data to HttpResult: the is_force, curr_version and lower_version ints and the
 * down_url and info strings, each with a plain getter and setter.
 */
package com.selrevik.entity;

public class Version extends HttpResult {
    /**
     * The int fields stay 0 until they are set.
     */
    private int is_force;
    private int curr_version;
    private String down_url;
    private int lower_version;
    private String info;

    public int getIs_force() {
        return is_force;
    }

    public void setIs_force(int is_force) {
        this.is_force = is_force;
    }

    public int getCurr_version() {
        return curr_version;
    }

    public void setCurr_version(int curr_version) {
        this.curr_version = curr_version;
    }

    public String getDown_url() {
        return down_url;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public int getLower_version() {
        return lower_version;
    }

    public void setLower_version(int lower_version) {
        this.lower_version = lower_version;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
