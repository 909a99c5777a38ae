/*
 * Holds one system message as plain fields. It is both a BaseModel and Serializable, so the whole
 * object can be written out and read back.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

/**
 * A system message. type "2" customized, "3" warning, "4" actual; action "1" leads to the warning
 * query, "2" to the analysis results, "0" or empty to nothing. isread 0 means unread.
 */
public class MessageModel extends BaseModel implements Serializable {

    /**
     * No serialVersionUID is declared, so Java serialization computes one from the class shape.
     * Changing the fields makes copies written earlier fail to read back.
     */
    private Integer msgid;
    private String title;
    private String content;
    private String sendTime;
    /**
     * action and type are strings, so compare them with equals against "1", "2" and so on, never
     * with == or as numbers.
     */
    private String action;
    private String type;
    /**
     * isread is boxed. A test such as isread == 0 unboxes it and throws NullPointerException when
     * the field was never set, so check for null first.
     */
    private Integer isread;

    public Integer getMsgid() {
        return msgid;
    }

    public void setMsgid(Integer msgid) {
        this.msgid = msgid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getIsread() {
        return isread;
    }

    public void setIsread(Integer isread) {
        this.isread = isread;
    }
}
