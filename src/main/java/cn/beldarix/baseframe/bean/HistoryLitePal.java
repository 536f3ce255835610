package cn.beldarix.baseframe.bean;

public class HistoryLitePal extends BaseDataBean {
}
