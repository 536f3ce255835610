/*
 * Holds app-wide constants: codes for pickers, notifications, verification purposes, content,
 * search, collect, like and payment kinds, plus media folder names and two emoji lists. Numbers
 * repeat across groups (several TYPE_ fields equal 1, 2 or 7), so a value only has meaning
 * together with the field or request it is sent with.
 */
package cn.beldarix.baseframe.base

object Constant {
    /**
     * The six picker codes (100, 110 and 1001 to 1004) all differ from each other, which any code
     * that switches on them relies on.
     */
    const val IMAGE_PICKER = 100
    const val IMAGE_PICKER_BIG = 1001
    const val IMAGE_PICKER_CARD_Z = 1002
    const val IMAGE_PICKER_CARD_F = 1003
    const val IMAGE_PICKER_SHOP_HEAD = 1004
    const val VIDEO_PICKER = 110

    const val MESSAGE_CHAT = "c_"

    const val HX_APP_KEY = "HX_APP_KEY_PLACEHOLDER"

    const val URL_IMAGE_LOAD_OSS = "http"



    /**
     * Notification kinds; the sequence jumps from 4 to 7, so 5 and 6 are not used in this group.
     */
    const val INFORM_UPDATE = 0
    const val INFORM_COMMENT = 1
    const val INFORM_LIKE = 2
    const val INFORM_COMMENT_LIKE = 3
    const val INFORM_FORWARD = 4
    const val INFORM_FRIEND = 7
    /**
     * Purpose codes 0 to 4 are distinct within this group but overlap the notification numbers
     * above.
     */
    const val CODE_REGISTER = 0
    const val CODE_LOGIN = 1
    const val CODE_UPDATE_PWD = 2
    const val CODE_SHOP_RENZHENG = 3
    const val CODE_QIYE_RENZHENG = 4



    /**
     * Content type numbers are not unique here: TYPE_XUNREN and TYPE_SHOP_GOOD are both 1, so
     * these two fields can never be told apart by value alone.
     */
    const val TYPE_MUSIC = 4//音乐
    const val TYPE_XUNWU = 0//寻物
    const val TYPE_XUNREN = 1//寻人
    const val TYPE_SHOP_GOOD = 1//商品
    const val TYPE_SHOP_SHANGXIN = 2//商店
    const val TYPE_SHOP_ERSHOU = 10//二手
    const val TYPE_AD = 9//广告
    const val TYPE_PRODUCT = 6//作品
    const val TYPE_TOPIC = 5//话题



    /**
     * Search tabs cover 0 to 4 with no gaps, though they are declared out of order (person is 1).
     */
    const val TYPE_SEARCH_ZONGHE = 0//搜索综合
    const val TYPE_SEARCH_TOPIC = 2//搜索话题
    const val TYPE_SEARCH_MUSIC = 3//搜索音乐
    const val TYPE_SEARCH_VOD = 4//搜索动态
    const val TYPE_SEARCH_PERSON = 1//搜索用户

    const val TYPE_ZHUANFA = 8//kind，动态转发



    /**
     * Many of these share a value, for example TYPE_FRIEND and TYPE_QIUZHU are both 2, and
     * TYPE_PERSON and TYPE_ZUOPIN are both 7, so code that switches on one group must not mix in
     * fields from another.
     */
    const val TYPE_CARE = 1//请注意，关注
    const val TYPE_FRIEND = 2//请注意，好友
    const val TYPE_PERSON = 7//请注意，我的
    const val TYPE_DIANZAN = 9//请注意，点赞
    const val TYPE_TAOLUN = 3//请注意，讨论的type和分类
    const val TYPE_QIUZHU = 2//请注意，求助的type和分类
    const val TYPE_WENDA = 4//请注意，问答
    const val TYPE_WENDA_HUIDA = 6//请注意，问答回答
    const val TYPE_ZUOPIN = 7//请注意，作品
    const val TYPE_DONGTAI = 0//请注意，动态
    const val TYPE_BANNER = 12//首页轮播图
    const val TYPE_MAIN = 0//首页
    /**
     * Payment methods use 0, 1 and 2; the collect and like groups below also start at 0.
     */
    const val TYPE_ZHIFU_YUE = 0//余额支付
    const val TYPE_ZHIFU_ZFB = 1//支付宝支付
    const val TYPE_ZHIFU_WX = 2//微信支付
    const val TYPE_COLLECT_VOD = 0//收藏动态
    const val TYPE_COLLECT_TOPIC = 2//收藏话题
    const val TYPE_COLLECT_MUSIC = 3//收藏音乐
    const val TYPE_COLLECT_CIRCLE = 4//收藏圈子
    const val TYPE_LIKE_VOD = 0//热门点赞
    const val TYPE_LIKE_COMMENT = 1//热门点赞
    const val TYPE_LIKE_CIRCLE = 5//热门点赞
    const val TYPE_WENZHANG = 1//文章
    const val TYPE_FENLEI = 10//分类
    const val TYPE_SHOUCANG = 11
    const val TYPE_SELECT_CAMERA = 100
    const val TYPE_SELECT_PHOTO = 101
    const val TYPE_DRAFT = 3//草稿
    const val TYPE_ACTION = 14//我的活动列表

    const val DIR_HEAD = "headPlayShadow"
    const val DIR_IMG = "imagePlayShadow"
    const val DIR_AUDIO = "audioPlayShadow"
    const val DIR_VOD = "videoPlayShadow"
    const val TYPE_VOD = 5//视频

    const val TYPE_RANK = 12//热门排行
    /**
     * Each entry is written as UTF-16 escapes, mostly as a surrogate pair, so one entry can be two
     * Kotlin chars long; both lists have 21 entries. They are mutable ArrayLists held by a
     * singleton, so a change made anywhere is seen everywhere.
     */
    val mListEmoji1 = arrayListOf<String>("\ud83d\ude04", "\ud83d\ude03", "\ud83d\ude00", "\ud83d\ude0a", "\u263a", "\ud83d\ude09", "\ud83d\ude0d", "\ud83d\ude18", "\ud83d\ude1a", "\ud83d\ude17", "\ud83d\ude19", "\ud83d\ude1c", "\ud83d\ude1d", "\ud83d\ude1b", "\ud83d\ude33", "\ud83d\ude01"
            , "\ud83d\ude14", "\ud83d\ude0c", "\ud83d\ude12", "\ud83d\ude1e", "")
    val mListEmoji2 = arrayListOf<String>("\ud83d\ude23", "\ud83d\ude22", "\ud83d\ude02", "\ud83d\ude2d", "\ud83d\ude2a", "\ud83d\ude25", "\ud83d\ude30", "\ud83d\ude05", "\ud83d\ude13", "\ud83d\ude29", "\ud83d\ude2b", "\ud83d\ude28", "\ud83d\ude31", "\ud83d\ude20", "\ud83d\ude21", "\ud83d\ude24", "\ud83d\ude16"
            , "\ud83d\ude06", "\ud83d\ude0b", "\ud83d\ude37", "")
    const val CONVERSATION_EXT = "isTop"
}
