package com.selrevik.util;

import com.selrevik.MyApplication;
import com.selrevik.R;
import com.wfs.util.SharedPreferencesUtils;
import com.wfs.util.StringUtils;

/**
 * Where the app's requests and pages go. The school directory's server is the setting
 * R.string.directory_server; a chosen school's server and API path are the "host" and "method"
 * preferences.
 */
public class URLs {
    private static final String DIRECTORY_PATH = "/directory";

    private static String directoryServer() {
        return MyApplication.getInstance().getString(R.string.directory_server);
    }

    /** The chosen school's server, or the directory's before a school is chosen. */
    public static String getBaseUrl() {
        String host = (String) SharedPreferencesUtils.get(MyApplication.getInstance(), "host", "");
        return StringUtils.isEmpty(host) ? directoryServer() : host;
    }

    /** The chosen school's API while "checkSchool" is true, else the school directory's. */
    public static String getApiUrl() {
        MyApplication app = MyApplication.getInstance();
        if ((Boolean) SharedPreferencesUtils.get(app, "checkSchool", false)) {
            return getBaseUrl() + SharedPreferencesUtils.get(app, "method", "");
        }
        return directoryServer() + DIRECTORY_PATH;
    }
}
