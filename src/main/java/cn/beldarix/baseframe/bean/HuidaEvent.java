/*
 * Empty class with no fields, so an instance carries nothing beyond its type.
 */
package cn.beldarix.baseframe.bean;

public class HuidaEvent {
}
