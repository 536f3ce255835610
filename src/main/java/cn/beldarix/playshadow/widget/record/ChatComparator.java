package cn.beldarix.playshadow.widget.record;

import java.util.Comparator;

import cn.beldarix.playshadow.bean.MessageBean;

/**
 * Orders chat messages by time, oldest first, as a chat window shows them.
 */
public class ChatComparator implements Comparator<MessageBean> {
    @Override
    public int compare(MessageBean o1, MessageBean o2) {
        return Long.compare(o1.getLastTime(), o2.getLastTime());
    }
}
