/*
 * Declares no fields or methods; instances carry no data.
 */
package cn.beldarix.baseframe.bean;

public class VipActivityBean {
}
