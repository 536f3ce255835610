/*
 * From Java, each function is a static method of PrefExtUtilKt that takes the SharedPreferences as
 * its first argument, for example PrefExtUtilKt.getToken(sp). Only some keys go both ways here:
 * setIsManager and setUrl have no getter in this file, and several getters have no setter.
 */
package cn.beldarix.baseframe.util

import android.content.SharedPreferences

/**
 * SharedPreferences 的扩展函数形式 sp.getX() / sp.setX(value)，读写 ExtendUtil.kt 中的同名属性
 */
fun SharedPreferences.getActionId(): Int = actionId
fun SharedPreferences.getCity(): String = city
fun SharedPreferences.getIsMute(): Boolean = isMute
fun SharedPreferences.getLatitude(): Double = latitude
fun SharedPreferences.getLongitude(): Double = longitude
fun SharedPreferences.getRoundId(): Int = roundId

fun SharedPreferences.getId(): Int = id
fun SharedPreferences.setId(value: Int) { id = value }

fun SharedPreferences.setIsManager(value: Int) { isManager = value }

fun SharedPreferences.getName(): String = name
fun SharedPreferences.setName(value: String) { name = value }

fun SharedPreferences.getRenzheng(): Int = renzheng
fun SharedPreferences.setRenzheng(value: Int) { renzheng = value }

fun SharedPreferences.getRenzhengIng(): Int = renzhengIng
fun SharedPreferences.setRenzhengIng(value: Int) { renzhengIng = value }

fun SharedPreferences.getToken(): String = token
fun SharedPreferences.setToken(value: String) { token = value }

fun SharedPreferences.setUrl(value: String) { url = value }

fun SharedPreferences.getWanYingHao(): String = wanYingHao
fun SharedPreferences.setWanYingHao(value: String) { wanYingHao = value }
