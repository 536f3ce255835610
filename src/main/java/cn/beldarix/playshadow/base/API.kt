/*
 * Declares API, a marker interface with no members.
 */
package cn.beldarix.playshadow.base

interface API
