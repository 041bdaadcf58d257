package com.brareto.koshk.Model;

/**
 * The envelope every reply carries: {"key": "success", "value": "1", "msg": "...", "status": "..."}.
 * value is "1" on success; status "not_active" marks an account whose phone is not confirmed yet.
 */
public class BaseResponse {
    private String key;
    private String value;
    private String msg;
    private String status;

    public String getKey() {
        return key;
    }

    public boolean isValue() {
        return "1".equals(value);
    }

    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }

    public boolean getNotActive() {
        return "not_active".equals(status);
    }
}
