/*
 * Empty class with no fields, so an instance carries only its type.
 */
package cn.beldarix.baseframe.bean;

public class PhotoEvent {
}
