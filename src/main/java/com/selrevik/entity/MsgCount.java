/*
 * Extends HttpResult with a count kept as a string rather than a number.
 */
package com.selrevik.entity;

public class MsgCount extends HttpResult {
    String count;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
