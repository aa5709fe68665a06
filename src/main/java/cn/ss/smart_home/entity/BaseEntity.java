/*
 * Adds a read-only success flag to the inherited error field; nothing here ever assigns it.
 */
package cn.ss.smart_home.entity;

/**
 * 接口通用返回：success，失败时带 error
 */
public class BaseEntity extends ErrorBaseEntity {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
