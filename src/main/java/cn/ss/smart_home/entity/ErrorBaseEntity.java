/*
 * Models an error reply as a nested message and details pair; nothing in this code assigns any
 * field, so each stays null unless set from outside the class's own code.
 */
package cn.ss.smart_home.entity;

/**
 * 接口错误返回：{"error":{"message":"...","details":"..."}}
 */
public class ErrorBaseEntity {

    private Error error;

    public Error getError() {
        return error;
    }

    public static class Error {
        private String message;
        private String details;

        public String getMessage() {
            return message;
        }

        public String getDetails() {
            return details;
        }
    }
}
