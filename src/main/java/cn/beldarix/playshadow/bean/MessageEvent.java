/*
 * Carries a batch of Hyphenate messages together with a delete flag, a group name and a group-add
 * count. The list is created eagerly and has no setter, so callers fill or read it through
 * getMessageList, which hands out the live list.
 */
package cn.beldarix.playshadow.bean;

import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageEvent {
    private List<EMMessage> messageList=new ArrayList<>();
    private boolean isDelete;
    private String groupName;
    private int groupAddNum;

    public List<EMMessage> getMessageList() {
        return messageList;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupAddNum() {
        return groupAddNum;
    }

    public void setGroupAddNum(int groupAddNum) {
        this.groupAddNum = groupAddNum;
    }
}
