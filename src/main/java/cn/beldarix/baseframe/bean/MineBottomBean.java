package cn.beldarix.baseframe.bean;

public class MineBottomBean extends BaseDataBean {
}
