package cn.beldarix.playshadow.util

import android.content.Context
import com.google.gson.Gson
import java.io.InputStreamReader

/**
 * The fixed choices of the pickers: sex, industry, hours, and the province/city/district tree read
 * from assets/area.json. The pickers show each entry's toString(), so an area shows its name.
 */
class OptionData {

    val mListSex = arrayListOf("男", "女")
    val mListHangye = arrayListOf("互联网/IT", "文化/传媒", "影视/娱乐", "教育/培训", "金融", "医疗/健康",
            "餐饮/美食", "旅游/酒店", "零售/电商", "制造业", "农业", "其他")
    /** Index i stands for i + 1 hours. */
    val mListTime = ArrayList<String>().apply { for (i in 1..24) add("${i}h") }

    val areaList1 = ArrayList<AreaInfo>()
    val areaList2 = ArrayList<ArrayList<AreaInfo>>()
    val areaList3 = ArrayList<ArrayList<ArrayList<AreaInfo>>>()
    /** The provinces again, with their code as a number. */
    val areaBeanList1 = ArrayList<AreaBean>()

    interface AreaListListener {
        fun areaListListener()
    }

    class AreaInfo(val id: String, val name: String, val children: List<AreaInfo>?) {
        override fun toString() = name
    }

    class AreaBean(val id: Int, val name: String) {
        override fun toString() = name
    }

    /** Fills the three area levels; areaList2[i] are the cities of province i, areaList3[i][j] their districts. */
    fun getAreaList(context: Context) {
        if (areaList1.isNotEmpty()) return
        val provinces = InputStreamReader(context.assets.open("area.json"), "UTF-8").use {
            Gson().fromJson(it, Array<AreaInfo>::class.java)
        }
        for (province in provinces) {
            areaList1.add(province)
            areaBeanList1.add(AreaBean(province.id.toInt(), province.name))
            val cities = ArrayList<AreaInfo>()
            val districts = ArrayList<ArrayList<AreaInfo>>()
            province.children?.forEach { city ->
                cities.add(city)
                districts.add(ArrayList(city.children ?: emptyList()))
            }
            areaList2.add(cities)
            areaList3.add(districts)
        }
    }

    fun getAreaList(context: Context, listener: AreaListListener) {
        getAreaList(context)
        listener.areaListListener()
    }
}
