package com.selrevik.entity;

/** Every answer's status: rsp_code "00" is success, rsp_desc the server's reason. */
public class HttpResult extends BaseEntity {
    private String rsp_code;
    private String rsp_desc;

    public String getRsp_code() {
        return rsp_code;
    }

    public void setRsp_code(String rsp_code) {
        this.rsp_code = rsp_code;
    }

    public String getRsp_desc() {
        return rsp_desc;
    }

    public void setRsp_desc(String rsp_desc) {
        this.rsp_desc = rsp_desc;
    }
}
