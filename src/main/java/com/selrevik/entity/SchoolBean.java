/*
 * One school in the directory: its name, code, server address and API path. It is serializable so
 * that the chosen school can be saved to a file under "school" and read back.
 */
package com.selrevik.entity;

import java.io.Serializable;

public class SchoolBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String schoolName;
    private String schoolCode;
    private String serverUrl;
    private String contextPath;

    public String getSchoolName() {
        return schoolName;
    }

    public String getSchoolCode() {
        return schoolCode;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getContextPath() {
        return contextPath;
    }
}
