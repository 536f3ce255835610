package cn.beldarix.baseframe.bean;

public class EventMessage<T> {
}
