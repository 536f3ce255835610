package cn.beldarix.baseframe.bean;

public class TakePhotoEvent extends BaseDataBean {
}
