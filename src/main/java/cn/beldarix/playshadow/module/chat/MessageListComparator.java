/*
 * Orders MessageBean rows by lastTime descending, newest first; Long.compare avoids subtraction
 * overflow.
 */
package cn.beldarix.playshadow.module.chat;

import cn.beldarix.playshadow.bean.MessageBean;

import java.util.Comparator;

public class MessageListComparator implements Comparator<MessageBean> {
    @Override
    public int compare(MessageBean arg0, MessageBean arg1) {
        return Long.compare(arg1.getLastTime(), arg0.getLastTime());
    }
}
