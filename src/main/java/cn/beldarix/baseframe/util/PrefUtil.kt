/*
 * Each function reads or assigns one same-named property on the SharedPreferences it is given.
 * Java sees these as static methods of PrefUtilKt, for example PrefUtilKt.getCity(sp).
 * sharedPreferences(context) hands back what the Context extension of the same name returns. The
 * keys covered here only partly match PrefExtUtil, so a value may be read through one form and
 * written through the other.
 */
package cn.beldarix.baseframe.util

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences 的函数形式 getX(sp) / setX(sp, value)，读写 ExtendUtil.kt 中的同名属性
 * （扩展函数形式 sp.getX() 在 PrefExtUtil.kt，JVM 方法名相同所以分在两个文件）
 */
fun sharedPreferences(context: Context): SharedPreferences = context.sharedPreferences()

fun getCity(sp: SharedPreferences): String = sp.city
fun setCity(sp: SharedPreferences, value: String) { sp.city = value }

/**
 * Read-only here; id is written through sp.setId in PrefExtUtil.
 */
fun getId(sp: SharedPreferences): Int = sp.id

fun getKeyBoardHeight(sp: SharedPreferences): Int = sp.keyBoardHeight
fun setKeyBoardHeight(sp: SharedPreferences, value: Int) { sp.keyBoardHeight = value }

fun getLatitude(sp: SharedPreferences): Double = sp.latitude
fun setLatitude(sp: SharedPreferences, value: Double) { sp.latitude = value }

fun getLongitude(sp: SharedPreferences): Double = sp.longitude
fun setLongitude(sp: SharedPreferences, value: Double) { sp.longitude = value }

fun getName(sp: SharedPreferences): String = sp.name
fun setName(sp: SharedPreferences, value: String) { sp.name = value }

/**
 * Three separate keys, none of which has a setter in this file.
 */
fun getPianhao1(sp: SharedPreferences): Int = sp.pianhao1
fun getPianhao2(sp: SharedPreferences): Int = sp.pianhao2
fun getPianhao3(sp: SharedPreferences): Int = sp.pianhao3

fun getRenzheng(sp: SharedPreferences): Int = sp.renzheng
fun getRenzhengIng(sp: SharedPreferences): Int = sp.renzhengIng

/**
 * Read here but written through sp.setToken in PrefExtUtil.
 */
fun getToken(sp: SharedPreferences): String = sp.token

fun getUrl(sp: SharedPreferences): String = sp.url
fun setUrl(sp: SharedPreferences, value: String) { sp.url = value }

fun getPhoneIMEI(sp: SharedPreferences): String = sp.phoneIMEI
fun setPhoneIMEI(sp: SharedPreferences, value: String) { sp.phoneIMEI = value }

fun setActionId(sp: SharedPreferences, value: Int) { sp.actionId = value }
fun setIsManager(sp: SharedPreferences, value: Int) { sp.isManager = value }
fun setPlayNoWifi(sp: SharedPreferences, value: Boolean) { sp.playNoWifi = value }
fun setRoundId(sp: SharedPreferences, value: Int) { sp.roundId = value }
fun setWanYingHao(sp: SharedPreferences, value: String) { sp.wanYingHao = value }
