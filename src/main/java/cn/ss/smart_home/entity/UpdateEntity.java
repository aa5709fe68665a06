/*
 * Read-only result of an update check: version, release time, file location and size, change notes
 * and the IsLast flag. The class has no setters, so its values come from deserialization.
 */
package cn.ss.smart_home.entity;

public class UpdateEntity {

    private String UpdateTime;
    private String Ver;
    private String FileOSS;
    private long FileSize;
    private String FileUrl;
    private String UpdateContent;
    private Boolean IsLast;

    public String getFileOSS() {
        return FileOSS;
    }

    public long getFileSize() {
        return FileSize;
    }

    public String getFileUrl() {
        return FileUrl;
    }

    public Boolean getLast() {
        return IsLast;
    }

    public String getUpdateContent() {
        return UpdateContent;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public String getVer() {
        return Ver;
    }

}
