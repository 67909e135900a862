/*
 * A login answer: the shared status fields plus the user's id.
 */
package com.selrevik.entity;

public class User extends HttpResult {
    private String user_id;

    public String getUser_id() {
        return user_id;
    }
}
