package com.brivofen.gota.vo.client;

/**
 * A country a colony can belong to: its name, its ISO 3166-1 alpha-2 code in upper case and its
 * flag image.
 */
public class CountryDescriptor {

    private String name;
    private String code;
    private int flag;

    public CountryDescriptor() {
    }

    public CountryDescriptor(String name, String code, int flag) {
        this.name = name;
        this.code = code;
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public int getFlag() {
        return flag;
    }
}
