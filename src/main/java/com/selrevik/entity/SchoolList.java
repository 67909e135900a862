/*
 * The directory's answer: the shared status fields plus the list of schools.
 */
package com.selrevik.entity;

import java.util.List;

public class SchoolList extends HttpResult {
    private List<SchoolBean> schoolList;

    public List<SchoolBean> getSchoolList() {
        return schoolList;
    }
}
