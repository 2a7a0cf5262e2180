/*
 * Serializable bean of three unchecked String fields, each null until its setter runs.
 */
package com.dalsaria.sydalia.provider.dal.net.entity.home;

import java.io.Serializable;

/**
 * One proxy line: its name, server address and port ("post").
 */
public class Line implements Serializable {
    private String name;
    private String addr;
    /**
     * Held as text, so a value such as "8080" must be parsed before it can be used as a number.
     */
    private String post;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }
}
