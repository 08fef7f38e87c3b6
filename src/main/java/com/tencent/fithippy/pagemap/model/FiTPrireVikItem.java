/*
 * Holds one bundle's entry data: an identifying key, where it is read from, a url, a sign, an
 * stKey, a local path and a rule flag. Only key, path, sign and url have getters, so from, stKey
 * and rule are read straight from the public fields.
 */
package com.tencent.fithippy.pagemap.model;

import java.io.Serializable;

/**
 * Serializable map entry for one Evvivo bundle. Fields are public and also have setters, so both
 * routes write the same state.
 */
public class FiTPrireVikItem implements Serializable {
    public String key;
    /**
     * Takes one of the FiTEvvivoBundleType values, or null when never set.
     */
    public FiTEvvivoBundleType from;
    public String url;
    public String sign;


    public String stKey;
    public String path;
    /**
     * Stays false until setRule is called or the field is written directly.
     */
    public boolean rule;


    public String getKey() {
        return key;
    }

    public String getPath() {
        return path;
    }

    public String getSign() {
        return sign;
    }

    public String getUrl() {
        return url;
    }

    public void setFrom(FiTEvvivoBundleType from) {
        this.from = from;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRule(boolean rule) {
        this.rule = rule;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        // path is the only field left out of this string.
        return "{" +
                "key='" + key + '\'' +
                ", from='" + from + '\'' +
                ", url='" + url + '\'' +
                ", sign='" + sign + '\'' +
                ", stKey='" + stKey + '\'' +
                ", rule='" + rule + '\'' +
                '}';
    }

    public void setStKey(String stKey) {
        this.stKey = stKey;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
