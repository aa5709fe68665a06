/*
 * Holds a status code, a data payload and a message read from a response, with d nesting another
 * wrapper of the same shape.
 */
package cn.ss.smart_home.entity;

import java.io.Serializable;

public class BaseWcfEntity<T> implements Serializable {

    private int Status;
    private T Data;
    private String Msg;
    private BaseWcfEntity<T> d;

    public int getStatus() {
        return Status;
    }

    public T getData() {
        return Data;
    }

    public String getMsg() {
        return Msg;
    }

    public BaseWcfEntity<T> getD() {
        return d;
    }
}
