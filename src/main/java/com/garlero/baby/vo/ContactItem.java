/*
 * Immutable name and mobile pair; it has no getters, so the fields are read only by serialization.
 */
package com.garlero.baby.vo;

/**
 * 通讯录联系人，上传时由Gson序列化为 {"name","mobile"}
 */
public class ContactItem {
    private String name;
    private String mobile;

    public ContactItem(String name, String mobile) {
        this.name = name;
        this.mobile = mobile;
    }
}
