/*
 * Declares the Retrofit service interface through which the app talks to its backend: login and
 * registration, shop goods, cart and orders, addresses, wallet, music, videos, comments, follows,
 * notices and account settings. Each method maps to one relative path. Most methods send
 * form-encoded fields and return an RxJava 1 Observable of BaseResponse with a nullable payload,
 * so no request goes out until something subscribes, and callers must handle a null data value.
 * Many parameters have Kotlin default values, which the calling code fills in before Retrofit sees
 * the call, so values such as device name or preference reads are taken fresh on each call.
 * Several server paths are shared by two methods that differ in a fixed type or objectType field.
 */
package cn.beldarix.baseframe.base

import cn.beldarix.baseframe.appbean.AddressListInfoBean
import cn.beldarix.baseframe.appbean.AteListInfoBean
import cn.beldarix.baseframe.appbean.BlackListInfoBean
import cn.beldarix.baseframe.appbean.CarListInfoBean
import cn.beldarix.baseframe.appbean.DaoshiListInfoBean
import cn.beldarix.baseframe.appbean.DeviceInfoBean
import cn.beldarix.baseframe.appbean.FankuiInfoBean
import cn.beldarix.baseframe.appbean.FansListInfoBean
import cn.beldarix.baseframe.appbean.FriendInfoBean
import cn.beldarix.baseframe.appbean.GiftInfoBean
import cn.beldarix.baseframe.appbean.GiftListInfoBean
import cn.beldarix.baseframe.appbean.HotSearchBean
import cn.beldarix.baseframe.appbean.HuodongListInfoBean
import cn.beldarix.baseframe.appbean.KindInfoBean
import cn.beldarix.baseframe.appbean.LoginInfoBean
import cn.beldarix.baseframe.appbean.MingshiDetailBean
import cn.beldarix.baseframe.appbean.MusicListInfoBean
import cn.beldarix.baseframe.appbean.MxjpListInfoBean
import cn.beldarix.baseframe.appbean.NotifyInfoBean
import cn.beldarix.baseframe.appbean.NotifyListInfoBean
import cn.beldarix.baseframe.appbean.OrderDetailInfoBean
import cn.beldarix.baseframe.appbean.OrderListInfoBean
import cn.beldarix.baseframe.appbean.PersonInfoBean
import cn.beldarix.baseframe.appbean.PinglunListInfoBean
import cn.beldarix.baseframe.appbean.QianbaoInfoBean
import cn.beldarix.baseframe.appbean.RankBangInfoBean
import cn.beldarix.baseframe.appbean.SearchInfoBean
import cn.beldarix.baseframe.appbean.ShopMainInfoBean
import cn.beldarix.baseframe.appbean.StsBean
import cn.beldarix.baseframe.appbean.TopicListInfoBean
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.appbean.VideoListInfoBean
import cn.beldarix.baseframe.appbean.YinsiSetBean
import cn.beldarix.baseframe.appbean.ZulinListInfoBean
import cn.beldarix.baseframe.bean.UpgradeInfoBean
import cn.beldarix.baseframe.bean.XieyiBean
import cn.beldarix.baseframe.bean.ZhanghaoSettingBean
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getPianhao1
import cn.beldarix.baseframe.util.getPianhao2
import cn.beldarix.baseframe.util.getPianhao3
import cn.beldarix.baseframe.util.sharedPreferences

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

import rx.Observable

interface API {

    /**
     * One endpoint serves several flows, told apart only by action. The code it delivers has to be
     * passed to the call that matches that action, such as loginByCode or bindPhone.
     */
    @FormUrlEncoded
    @POST("api/user/send_code")
    fun sendCode(@Field("phone") phone: String, @Field("action") action: Int): Observable<BaseResponse<String?>>

    /**
     * dev_name and dev_code default to StringUtil.phoneMode and StringUtil.phoneIMEI, evaluated at
     * the call site each time, so the current device's values are sent unless the caller overrides
     * them. The same pair recurs in loginByCode, register, forgetPwd and thirdLogin.
     */
    @FormUrlEncoded
    @POST("api/user/login_by_password")
    fun loginByPwd(@Field("phone") phone: String, @Field("password") password: String, @Field("dev_name") dev_name: String = StringUtil.phoneMode, @Field("dev_code") dev_code: String = StringUtil.phoneIMEI): Observable<BaseResponse<LoginInfoBean?>>

    /** Login by an SMS code sent with sendCode(phone, 1). */
    @FormUrlEncoded
    @POST("api/user/login_by_code")
    fun loginByCode(@Field("phone") phone: String, @Field("code") code: String, @Field("dev_name") dev_name: String = StringUtil.phoneMode, @Field("dev_code") dev_code: String = StringUtil.phoneIMEI): Observable<BaseResponse<LoginInfoBean?>>

    /**
     * pre_1 to pre_3 default to getPianhao1/2/3 applied to sharedPreferences(App.instance()), read
     * at call time. A caller that omits them relies on App.instance() being available and sends
     * whatever those helpers return at that moment.
     */
    @FormUrlEncoded
    @POST("api/user/register")
    fun register(@Field("phone") phone: String,
                 @Field("code") code: String,
                 @Field("password") password: String,
                 @Field("dev_name") dev_name: String = StringUtil.phoneMode,
                 @Field("dev_code") dev_code: String = StringUtil.phoneIMEI,
                 @Field("pre_1") pre_1: Int = getPianhao1(sharedPreferences(App.instance())),
                 @Field("pre_2") pre_2: Int = getPianhao2(sharedPreferences(App.instance())),
                 @Field("pre_3") pre_3: Int = getPianhao3(sharedPreferences(App.instance()))): Observable<BaseResponse<LoginInfoBean?>>


    /**
     * The payload is parsed as LoginInfoBean, the same type the login calls return, so its result
     * can be handled by the same code.
     */
    @FormUrlEncoded
    @POST("api/user/forget_password")
    fun forgetPwd(@Field("phone") phone: String,
                  @Field("code") code: String,
                  @Field("password") password: String,
                  @Field("dev_name") dev_name: String = StringUtil.phoneMode,
                  @Field("dev_code") dev_code: String = StringUtil.phoneIMEI): Observable<BaseResponse<LoginInfoBean?>>


    /**
     * Takes the same type, account, nickname and head_icon fields as bindThird, then the pre_
     * fields and device fields in the order shown. Positional callers must respect that order, or
     * use named arguments.
     */
    @FormUrlEncoded
    @POST("api/user/login_by_third")
    fun thirdLogin(@Field("type") type: Int, @Field("account") account: String,
                   @Field("nickname") nickname: String,
                   @Field("head_icon") head_icon: String,
                   @Field("pre_1") pre_1: Int = getPianhao1(sharedPreferences(App.instance())),
                   @Field("pre_2") pre_2: Int = getPianhao2(sharedPreferences(App.instance())),
                   @Field("pre_3") pre_3: Int = getPianhao3(sharedPreferences(App.instance())),
                   @Field("dev_name") dev_name: String = StringUtil.phoneMode,
                   @Field("dev_code") dev_code: String = StringUtil.phoneIMEI): Observable<BaseResponse<LoginInfoBean?>>


    @POST("vod/assumeRole/get")
    fun getSts(): Observable<BaseResponse<StsBean?>>

    /**
     * Posts to the same path as getSts and parses the same StsBean, so the two calls differ only
     * in name on the client side.
     */
    @POST("vod/assumeRole/get")
    fun refreshSts(): Observable<BaseResponse<StsBean?>>

    /**
     * This is a GET of a static JSON file, so the body is parsed straight into UpgradeInfoBean
     * without the BaseResponse wrapper the other calls use.
     */
    @GET("static/version.json")
    fun upgrade(): Observable<UpgradeInfoBean?>


    /**
     * Returns a plain, possibly null list rather than a paged bean, so the page and limit fields
     * play no part here.
     */
    @POST("api/product/store")
    fun shopMainInfo(): Observable<BaseResponse<MutableList<ShopMainInfoBean>?>>


    /**
     * Only page and category are required. The other filters default to an empty name, shopId 0,
     * isNew -1 and isRecommend -1, and every one of them is still sent. limit defaults to
     * PAGE_SIZE (10).
     */
    @FormUrlEncoded
    @POST("api/product/product_list")
    fun mxjpShopList(@Field("page") page: Int,
                     @Field("category") category: Int,
                     @Field("limit") limit: Int = PAGE_SIZE,
                     @Field("name") name: String = "",
                     @Field("shopId") shopId: Int = 0,
                     @Field("isNew") isNew: Int = -1,
                     @Field("isRecommend") isRecommend: Int = -1): Observable<BaseResponse<MxjpListInfoBean?>>


    /**
     * The detail is parsed into ShopMainInfoBean.ProductListBean, the nested type of the store
     * listing, so a product has the same fields whether fetched alone or in the listing.
     */
    @FormUrlEncoded
    @POST("api/product/product_info")
    fun shopDetail(@Field("productId") productId: Int): Observable<BaseResponse<ShopMainInfoBean.ProductListBean?>>

    /**
     * Shop info reuses CarListInfoBean.ItemsBean. shopList and carList both return
     * CarListInfoBean, so changing that bean affects the shop and cart results together.
     */
    @FormUrlEncoded
    @POST("api/shop/shop_info")
    fun shopRealInfo(@Field("shopId") shopId: Int): Observable<BaseResponse<CarListInfoBean.ItemsBean?>>

    /**
     * name is required here, unlike mxjpShopList where it defaults to an empty string. type
     * defaults to 0 and comes after limit, so passing type positionally also requires passing
     * limit.
     */
    @FormUrlEncoded
    @POST("api/shop/shop_list")
    fun shopList(@Field("name") name: String,
                 @Field("page") page: Int,
                 @Field("limit") limit: Int = PAGE_SIZE,
                 @Field("type") type: Int = 0): Observable<BaseResponse<CarListInfoBean?>>


    /**
     * categoryId is required while shopId defaults to 0. limit comes last, after shopId.
     */
    @FormUrlEncoded
    @POST("api/leaseGoods/leaseGoods_list")
    fun zulinList(@Field("page") page: Int,
                  @Field("categoryId") categoryId: Int,
                  @Field("shopId") shopId: Int = 0,
                  @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<ZulinListInfoBean?>>


    /**
     * Parsed into the nested ItemsBean of ZulinListInfoBean, so list rows and the detail share one
     * set of fields.
     */
    @FormUrlEncoded
    @POST("api/leaseGoods/leaseGoods_info")
    fun zulinDetail(@Field("leaseGoodsId") leaseGoodsId: Int): Observable<BaseResponse<ZulinListInfoBean.ItemsBean?>>

    /**
     * The only field is type, defaulting to 0; the result is a nullable list rather than a paged
     * bean.
     */
    @FormUrlEncoded
    @POST("api/category/category_list")
    fun kindList(@Field("type") type: Int = 0): Observable<BaseResponse<MutableList<KindInfoBean>?>>

    /**
     * Returns PersonInfoBean, the same type that getMessageUserInfo and tuijianList return as
     * lists.
     */
    @FormUrlEncoded
    @POST("api/user/personal_center")
    fun getPersonInfo(@Field("id") id: Int): Observable<BaseResponse<PersonInfoBean?>>

    /**
     * careList and fansList share one signature and the FansListInfoBean result; they differ only
     * in path.
     */
    @FormUrlEncoded
    @POST("api/care/care_list")
    fun careList(@Field("userId") userId: Int,
                 @Field("page") page: Int,
                 @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<FansListInfoBean?>>

    @FormUrlEncoded
    @POST("api/care/fans_list")
    fun fansList(@Field("userId") userId: Int,
                 @Field("page") page: Int,
                 @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<FansListInfoBean?>>

    /**
     * Takes no userId, unlike dianzanMyList below. Both parse into AteListInfoBean, which ateList
     * also returns.
     */
    @FormUrlEncoded
    @POST("api/user/list_comment")
    fun pinglunMyList(@Field("page") page: Int, @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<AteListInfoBean?>>


    /**
     * userId comes before page here, so the argument order differs from pinglunMyList even though
     * the result type is the same.
     */
    @FormUrlEncoded
    @POST("api/user/list_like")
    fun dianzanMyList(@Field("userId") userId: Int,@Field("page") page: Int, @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<AteListInfoBean?>>

    /**
     * A paged list of replies to one comment, parsed with the same PinglunListInfoBean as
     * commentList.
     */
    @FormUrlEncoded
    @POST("api/comment/pageReply")
    fun replyList(@Field("commentId") commentId: Int, @Field("page") page: Int, @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<PinglunListInfoBean?>>

    /**
     * Only page is required. categoryId 0 and address "" are sent when no filter is given, and
     * limit comes last.
     */
    @FormUrlEncoded
    @POST("api/tutor/tutor_list")
    fun daoShilist(@Field("page") page: Int,
                   @Field("categoryId") categoryId: Int = 0,
                   @Field("address") address: String = "",
                   @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<DaoshiListInfoBean?>>

    @FormUrlEncoded
    @POST("api/tutor/tutor_info")
    fun mingshiDetail(@Field("tutorId") tutorId: Int): Observable<BaseResponse<MingshiDetailBean?>>

    /**
     * Has the same parameter order as orderList: type, status, page, then limit and content with
     * defaults PAGE_SIZE and "". Passing content positionally also requires passing limit, unless
     * named arguments are used.
     */
    @FormUrlEncoded
    @POST("api/action/action_list")
    fun huodongList(@Field("type") type: Int, @Field("status") status: Int, @Field("page") page: Int, @Field("limit") limit: Int = PAGE_SIZE, @Field("content") content: String = ""): Observable<BaseResponse<HuodongListInfoBean?>>

    @FormUrlEncoded
    @POST("api/action/action_info")
    fun huodongDetail(@Field("actionId") actionId: Int): Observable<BaseResponse<HuodongListInfoBean.ItemsBean?>>

    /**
     * The product ids travel as one String, while the receiver address is an Int id like the ids
     * in AddressListInfoBean items. waybillName and freight are Ints. The reply payload is a
     * String.
     */
    @FormUrlEncoded
    @POST("api/order/create")
    fun createDingdan(@Field("productIds") productIds: String,
                      @Field("orderReceiverId") orderReceiverId: Int,
                      @Field("remark") remark: String,
                      @Field("paymentType") paymentType: Int,
                      @Field("waybillName") waybillName: Int,
                      @Field("freight") freight: Int,
                      @Field("isNeedInvoice") isNeedInvoice: Int
    ): Observable<BaseResponse<String?>>

    /** Adds (productId 0) or changes a good of my shop; url and infoHtml are the comma-joined display and detail photos. */
    @FormUrlEncoded
    @POST("api/product/save")
    fun saveGood(@Field("productId") productId: Int, @Field("name") name: String, @Field("price") price: String,
                 @Field("inventory") inventory: String, @Field("phone") phone: String, @Field("categoryName") categoryName: String,
                 @Field("url") url: String, @Field("infoHtml") infoHtml: String): Observable<BaseResponse<String?>>

    /** Deletes goods of my shop (comma-joined ids). */
    @FormUrlEncoded
    @POST("api/product/delete")
    fun deleteGood(@Field("productIds") productIds: String): Observable<BaseResponse<String?>>

    /** My shop's goods of a kind (category), as order-list rows: id, name, url, priceTotal (price), orderAmount (stock). */
    @FormUrlEncoded
    @POST("api/product/my_product_list")
    fun goodManagerList(@Field("category") category: Int, @Field("page") page: Int, @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<OrderListInfoBean?>>

    /**
     * OrderListInfoBean is also the type goodManagerList returns, so a change to that bean affects
     * both lists.
     */
    @FormUrlEncoded
    @POST("api/order/list")
    fun orderList(@Field("type") type: Int, @Field("status") status: Int, @Field("page") page: Int, @Field("limit") limit: Int = PAGE_SIZE, @Field("content") content: String = ""): Observable<BaseResponse<OrderListInfoBean?>>


    /**
     * Only page is required; the page size comes from PAGE_SIZE.
     */
    @FormUrlEncoded
    @POST("api/receiverAddr/list")
    fun addressList(@Field("page") page: Int, @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<AddressListInfoBean?>>

    /**
     * The reply is parsed as one AddressListInfoBean.ItemsBean rather than as the whole list.
     */
    @FormUrlEncoded
    @POST("api/receiverAddr/add")
    fun createAddress(@Field("linkman") linkman: String,
                      @Field("mobile") mobile: String,
                      @Field("province") province: String,
                      @Field("address") address: String): Observable<BaseResponse<AddressListInfoBean.ItemsBean?>>


    /**
     * Takes the same fields as createAddress, with the address id placed first.
     */
    @FormUrlEncoded
    @POST("api/receiverAddr/update")
    fun updateAddress(@Field("id") id: Int,
                      @Field("linkman") linkman: String,
                      @Field("mobile") mobile: String,
                      @Field("province") province: String,
                      @Field("address") address: String): Observable<BaseResponse<AddressListInfoBean.ItemsBean?>>


    /**
     * Several address ids go as a single String field, so the caller joins them before the call.
     */
    @FormUrlEncoded
    @POST("api/receiverAddr/del")
    fun deleteAddress(@Field("receiverAddrIds") receiverAddrIds: String): Observable<BaseResponse<String?>>

    /**
     * Order ids are Strings in the confirm, update-address, cancel, info and pay calls, unlike the
     * Int ids used in most other calls.
     */
    @FormUrlEncoded
    @POST("api/order/confirm_receipt")
    fun querenShouhuo(@Field("orderId") orderId: String): Observable<BaseResponse<String?>>

    /**
     * orderReceiverId is the same Int address id that createDingdan takes.
     */
    @FormUrlEncoded
    @POST("api/order/update_addr")
    fun updateOrderAddr(@Field("orderId") orderId: String, @Field("orderReceiverId") orderReceiverId: Int): Observable<BaseResponse<String?>>

    /**
     * Named deleteOrder, but it posts to api/order/cancel with only the order id.
     */
    @FormUrlEncoded
    @POST("api/order/cancel")
    fun deleteOrder(@Field("orderId") orderId: String): Observable<BaseResponse<String?>>


    @FormUrlEncoded
    @POST("api/order/info")
    fun orderDetail(@Field("orderId") orderId: String): Observable<BaseResponse<OrderDetailInfoBean?>>

    /**
     * Shares api/user/authentication_add with renzhengjigou. The type field, which defaults to 0
     * here and 1 there, and the two different field sets are what tell the two requests apart on
     * the wire. Overriding type would send person fields under the other kind.
     */
    @FormUrlEncoded
    @POST("api/user/authentication_add")
    fun renzhengPerson(@Field("name") name: String,
                       @Field("categoryOccupation") categoryOccupation: String,
                       @Field("categoryOccupationName") categoryOccupationName: String,
                       @Field("enterProfessionTime") enterProfessionTime: String,
                       @Field("address") address: String,
                       @Field("cardJust") cardJust: String,
                       @Field("cardBack") cardBack: String,
                       @Field("description") description: String,
                       @Field("license") license: String,
                       @Field("cardNo") cardNo: String, @Field("type") type: Int = 0
    ): Observable<BaseResponse<String?>>

    /**
     * Shares name, address, description, license and enterProfessionTime with renzhengPerson; the
     * other fields are its own. Its default type of 1 marks the request as this kind.
     */
    @FormUrlEncoded
    @POST("api/user/authentication_add")
    fun renzhengjigou(@Field("name") name: String,
                      @Field("address") address: String,
                      @Field("categoryTrade") categoryTrade: String,
                      @Field("categoryTradeName") categoryTradeName: String,
                      @Field("description") description: String,
                      @Field("license") license: String,
                      @Field("liaison") liaison: String,
                      @Field("phone") phone: String,
                      @Field("wxAccount") wxAccount: String,
                      @Field("officialWebsite") officialWebsite: String,
                      @Field("enterProfessionTime") enterProfessionTime: String, @Field("type") type: Int = 1): Observable<BaseResponse<String?>>


    /**
     * Every field is a required String; cardJust and cardBack have the same names as in
     * renzhengPerson.
     */
    @FormUrlEncoded
    @POST("api/shop/shop_add")
    fun kaidian(@Field("name") name: String,
                @Field("description") description: String,
                @Field("url") url: String,
                @Field("cardJust") cardJust: String,
                @Field("cardBack") cardBack: String): Observable<BaseResponse<String?>>

    @POST("api/wallet/my_balance")
    fun qianbaoInfo(): Observable<BaseResponse<QianbaoInfoBean?>>

    /**
     * type defaults to 1 and sits between page and limit, so a positional limit needs type as
     * well. The result shares GiftListInfoBean with zhangdanList and the two gift lists.
     */
    @FormUrlEncoded
    @POST("api/wallet/recharge_bill")
    fun chongzhiRecordList(@Field("page") page: Int, @Field("type") type: Int = 1, @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<GiftListInfoBean?>>

    /**
     * The amount is sent as a String, so the caller controls its formatting, including any
     * decimals.
     */
    @FormUrlEncoded
    @POST("api/wallet/recharge")
    fun chongzhiYue(@Field("price") price: String, @Field("type") type: Int): Observable<BaseResponse<String?>>

    /**
     * The amount is again a String, sent with the alipayAccount and alipayRealName fields.
     */
    @FormUrlEncoded
    @POST("api/wallet/withdraw_deposit")
    fun tixianYue(@Field("alipayAccount") alipayAccount: String, @Field("alipayRealName") alipayRealName: String, @Field("price") price: String): Observable<BaseResponse<String?>>

    @FormUrlEncoded
    @POST("api/wallet/my_bill")
    fun zhangdanList(@Field("page") page: Int, @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<GiftListInfoBean?>>


    @FormUrlEncoded
    @POST("api/music/info")
    fun musicDetail(@Field("musicId") musicId: Int): Observable<BaseResponse<MusicListInfoBean.ItemsBean?>>


    /**
     * page and isPayed are both required here; limit comes last with its default.
     */
    @FormUrlEncoded
    @POST("api/music/list")
    fun musicList(@Field("categoryId") categoryId: Int, @Field("page") page: Int, @Field("isPayed") isPayed: Int, @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<MusicListInfoBean?>>

    /**
     * Shares api/collect/list with collectTopicList. objectType 3 here and 2 there selects what is
     * listed, and the reply is parsed into MusicListInfoBean. Overriding objectType would return
     * data that does not match that type.
     */
    @FormUrlEncoded
    @POST("api/collect/list")
    fun collectMusicList(@Field("page") page: Int, @Field("limit") limit: Int = PAGE_SIZE, @Field("objectType") objectType: Int = 3): Observable<BaseResponse<MusicListInfoBean?>>

    /**
     * The topic counterpart of collectMusicList: objectType defaults to 2 and the reply is parsed
     * into TopicListInfoBean.
     */
    @FormUrlEncoded
    @POST("api/collect/list")
    fun collectTopicList(@Field("page") page: Int, @Field("limit") limit: Int = PAGE_SIZE, @Field("objectType") objectType: Int = 2): Observable<BaseResponse<TopicListInfoBean?>>

    /**
     * objectType takes the same kind of values that the collect lists pass as their defaults (3 in
     * collectMusicList, 2 in collectTopicList).
     */
    @FormUrlEncoded
    @POST("api/collect/collect")
    fun collect(@Field("objectType") objectType: Int, @Field("objectId") objectId: Int): Observable<BaseResponse<String?>>

    /**
     * Has the same objectType/objectId pair as collect, but sends it to the praise path.
     */
    @FormUrlEncoded
    @POST("api/praise/praise")
    fun likeContent(@Field("objectType") objectType: Int, @Field("objectId") objectId: Int): Observable<BaseResponse<String?>>


    @FormUrlEncoded
    @POST("api/music/shopping")
    fun payMusic(@Field("musicId") musicId: Int, @Field("pay") pay: Int): Observable<BaseResponse<String?>>

    @FormUrlEncoded
    @POST("api/order/pay")
    fun payOrder(@Field("orderId") orderId: String, @Field("type") type: Int): Observable<BaseResponse<String?>>

    @FormUrlEncoded
    @POST("api/video/info")
    fun vodDetailInfo(@Field("videoId") videoId: Int): Observable<BaseResponse<VideoInfoBean?>>

    /**
     * entranceType and page are required, while objectId and userId default to 0. circleList posts
     * to the same path with a different set of fields.
     */
    @FormUrlEncoded
    @POST("api/video/list")
    fun vodList(@Field("entranceType") entranceType: Int, @Field("page") page: Int, @Field("limit") limit: Int = PAGE_SIZE, @Field("objectId") objectId: Int = 0,@Field("userId") userId: Int = 0): Observable<BaseResponse<VideoListInfoBean?>>


    /**
     * limit defaults to PAGE_SIZE + 2, which is 12 with PAGE_SIZE at 10. It comes after content,
     * so a custom limit needs content as well, or named arguments.
     */
    @FormUrlEncoded
    @POST("api/video/special/video_list")
    fun vodListManager(@Field("status") status: Int, @Field("page") page: Int, @Field("content") content: String = "", @Field("limit") limit: Int = PAGE_SIZE + 2, @Field("type") type: Int = 0): Observable<BaseResponse<VideoListInfoBean?>>

    /**
     * getFankuiDetailList and jubaoList post to the same path; jubaoList also sends reportType,
     * which defaults to 1.
     */
    @FormUrlEncoded
    @POST("api/feedback/help/list_info")
    fun getFankuiDetailList(@Field("type") type: Int): Observable<BaseResponse<MutableList<FankuiInfoBean>?>>


    @FormUrlEncoded
    @POST("api/feedback/help/list_info")
    fun jubaoList(@Field("type") type: Int, @Field("reportType") reportType: Int = 1): Observable<BaseResponse<MutableList<FankuiInfoBean>?>>

    @POST("api/feedback/help/list")
    fun getFankuiList(): Observable<BaseResponse<MutableList<FankuiInfoBean>?>>

    /** imgs: the uploaded object names, comma-joined. */
    @FormUrlEncoded
    @POST("api/feedback/add")
    fun fankui(@Field("content") content: String, @Field("phone") phone: String, @Field("imgs") imgs: String): Observable<BaseResponse<String?>>


    /**
     * Two separate text fields, reportReason and reason, are both required, and type is an Int
     * sent as given.
     */
    @FormUrlEncoded
    @POST("api/report/add_report")
    fun jubao(@Field("reportedId") reportedId: Int,
              @Field("reportReason") reportReason: String,
              @Field("reason") reason: String,
              @Field("type") type: Int): Observable<BaseResponse<String?>>

    @FormUrlEncoded
    @POST("api/black/list")
    fun heimingdanList(@Field("page") page: Int, @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<BlackListInfoBean?>>


    /**
     * Entries added here are removed with deleteHeimingdan, which takes its ids as one String.
     */
    @FormUrlEncoded
    @POST("api/black/add")
    fun laheiPerson(@Field("unfriendedId") unfriendedId: Int): Observable<BaseResponse<String?>>

    /**
     * gameId defaults to 1, so a call without arguments asks for that game.
     */
    @FormUrlEncoded
    @POST("api/game/big_game_info")
    fun rankInfo(@Field("gameId") gameId: Int = 1): Observable<BaseResponse<RankBangInfoBean?>>


    /**
     * num and productAttrId both default to 1, so addCar(productId) sends one unit with
     * productAttrId 1.
     */
    @FormUrlEncoded
    @POST("api/product/add_cart")
    fun addCar(@Field("productId") productId: Int, @Field("num") num: Int = 1, @Field("productAttrId") productAttrId: Int = 1): Observable<BaseResponse<String?>>

    @FormUrlEncoded
    @POST("api/product/update_cart")
    fun updateCar(@Field("id") id: Int, @Field("num") num: Int): Observable<BaseResponse<String?>>

    /**
     * The cart ids go as one String field, joined by the caller.
     */
    @FormUrlEncoded
    @POST("api/product/del_cart")
    fun deleteCar(@Field("cartIds") cartIds: String): Observable<BaseResponse<String?>>

    @FormUrlEncoded
    @POST("api/product/shopping_cart")
    fun carList(@Field("page") page: Int, @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<CarListInfoBean?>>

    @FormUrlEncoded
    @POST("api/comment/list")
    fun commentList(@Field("objectId") objectId: Int, @Field("page") page: Int, @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<PinglunListInfoBean?>>

    /**
     * commentId and replyUserId are required Ints, and atTargetIds is one String, as in fabuVod.
     * The reply is parsed as PinglunListInfoBean.ItemsBean, the item type of commentList.
     */
    @FormUrlEncoded
    @POST("api/comment/comment")
    fun addComment(@Field("objectId") objectId: Int,
                   @Field("commentId") commentId: Int,
                   @Field("replyUserId") replyUserId: Int,
                   @Field("content") content: String,
                   @Field("atTargetIds") atTargetIds: String
    ): Observable<BaseResponse<PinglunListInfoBean.ItemsBean?>>


    /**
     * 屏蔽该用户评论：his comments no longer appear in my comment lists.
     */
    @FormUrlEncoded
    @POST("api/comment/shield")
    fun pingbiComment(@Field("shieldUserId") shieldUserId: Int): Observable<BaseResponse<String?>>

    @FormUrlEncoded
    @POST("api/comment/comment_del")
    fun deleteComment(@Field("commentId") commentId: Int): Observable<BaseResponse<String?>>

    @FormUrlEncoded
    @POST("api/user/list_at")
    fun ateList(@Field("page") page: Int, @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<AteListInfoBean?>>

    @FormUrlEncoded
    @POST("api/black/del")
    fun deleteHeimingdan(@Field("blackIds") blackIds: String): Observable<BaseResponse<String?>>

    /**
     * Sends the whole profile in one request. Every field is required except jobId (default 0), so
     * a caller changing one field must still supply the rest. The reply is parsed as
     * LoginInfoBean.
     */
    @FormUrlEncoded
    @POST("api/setting/modify_data")
    fun bianjiziliao(@Field("headUrl") headUrl: String,
                     @Field("nickname") nickname: String,
                     @Field("sex") sex: Int,
                     @Field("birthday") birthday: String,
                     @Field("intro") intro: String,
                     @Field("area") area: String,
                     @Field("address") address: String,
                     @Field("email") email: String,
                     @Field("phone") phone: String,
                     @Field("isHidePhone") isHidePhone: Int, @Field("jobId") jobId: Int = 0): Observable<BaseResponse<LoginInfoBean?>>

    @FormUrlEncoded
    @POST("api/care/care")
    fun carePerson(@Field("hisId") hisId: Int): Observable<BaseResponse<String?>>

    /**
     * type chooses the notice list; page is required and limit defaults to PAGE_SIZE.
     */
    @FormUrlEncoded
    @POST("api/notice/list")
    fun getNotifyTypeDetailList(@Field("type") type: Int, @Field("page") page: Int, @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<NotifyListInfoBean?>>


    @FormUrlEncoded
    @POST("api/protocol/list")
    fun getXieyi(@Field("type") type: Int): Observable<BaseResponse<XieyiBean?>>


    /**
     * sendGiftList and getGiftList have identical signatures and result types and differ only in
     * path.
     */
    @FormUrlEncoded
    @POST("api/wallet/give_gift_list")
    fun sendGiftList(@Field("page") page: Int, @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<GiftListInfoBean?>>


    @FormUrlEncoded
    @POST("api/wallet/receive_gift_list")
    fun getGiftList(@Field("page") page: Int, @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<GiftListInfoBean?>>


    /**
     * The gift field name gifId is kept as the server expects it. giftNum defaults to 1 and
     * objectType to 0.
     */
    @FormUrlEncoded
    @POST("api/giveReward/give_reward")
    fun sendGift(@Field("objectId") objectId: Int,
                 @Field("gifId") gifId: Int, @Field("giftNum") giftNum: Int = 1, @Field("objectType") objectType: Int = 0): Observable<BaseResponse<String?>>

    /**
     * objectType defaults to 0 and status to 1; only objectId and content are required.
     */
    @FormUrlEncoded
    @POST("api/share/share")
    fun zhuanfaVod(@Field("objectId") objectId: Int, @Field("content") content: String, @Field("objectType") objectType: Int=0, @Field("status") status: Int=1): Observable<BaseResponse<String?>>

    /**
     * Every field is explicit except type (default 0) and delayTime (default ""). fabuCircle posts
     * to the same path with type 1. duration is a Long, and the long positional list makes
     * argument order easy to get wrong.
     */
    @FormUrlEncoded
    @POST("api/video/add")
    fun fabuVod(@Field("name") name: String,
                @Field("musicId") musicId: Int,
                @Field("topicId") topicId: Int,
                @Field("seal") seal: String,
                @Field("url") url: String,
                @Field("description") description: String,
                @Field("atTargetIds") atTargetIds: String,
                @Field("visibilityMode") visibilityMode: Int,
                @Field("areaAddress") areaAddress: String,
                @Field("status") status: Int,
                @Field("productId") productId: Int,
                @Field("categoryId") categoryId: Int,
                @Field("externalName") externalName: String,
                @Field("externalUrl") externalUrl: String,
                @Field("gameRoundId") gameRoundId: Int,
                @Field("duration") duration: Long,
                @Field("videoProductIds") videoProductIds: String,
                @Field("actionId") actionId: Int, @Field("type") type: Int = 0,
                @Field("delayTime") delayTime: String = ""): Observable<BaseResponse<String?>>


    /**
     * Same endpoint as fabuVod. Here description, atTargetIds, seal, url, duration, lat, lon and
     * city come first and everything else has a default, with type defaulting to 1 and status to
     * 1. lat, lon and city are fields that fabuVod does not send.
     */
    @FormUrlEncoded
    @POST("api/video/add")
    fun fabuCircle(@Field("description") description: String,
                   @Field("atTargetIds") atTargetIds: String,
                   @Field("seal") seal: String,
                   @Field("url") url: String,
                   @Field("duration") duration: Long,
                   @Field("lat") lat: Double,
                   @Field("lon") lon: Double,
                   @Field("city") city: String,
                   @Field("name") name: String = "",
                   @Field("musicId") musicId: Int = 0,
                   @Field("topicId") topicId: Int = 0,
                   @Field("visibilityMode") visibilityMode: Int = 0,
                   @Field("areaAddress") areaAddress: String = "",
                   @Field("status") status: Int = 1,
                   @Field("productId") productId: Int = 0,
                   @Field("categoryId") categoryId: Int = 0,
                   @Field("externalName") externalName: String = "",
                   @Field("externalUrl") externalUrl: String = "",
                   @Field("gameRoundId") gameRoundId: Int = 0,
                   @Field("videoProductIds") videoProductIds: String = "",
                   @Field("actionId") actionId: Int = 0, @Field("type") type: Int = 1): Observable<BaseResponse<String?>>

    /**
     * Posts to api/video/list like vodList, but page, city, lat and lon are required and type
     * defaults to 1, while vodList sends no type field. Both parse into VideoListInfoBean.
     */
    @FormUrlEncoded
    @POST("api/video/list")
    fun circleList(@Field("page") page: Int,
                   @Field("city") city: String,
                   @Field("lat") lat: Double,
                   @Field("lon") lon: Double,
                   @Field("userId") userId: Int = 0,
                   @Field("entranceType") entranceType: Int = 0,
                   @Field("limit") limit: Int = PAGE_SIZE,
                   @Field("objectId") objectId: Int = 0, @Field("type") type: Int = 1): Observable<BaseResponse<VideoListInfoBean?>>

    /**
     * Mirrors fabuVod with id added and gameRoundId, actionId and type left out; delayTime keeps
     * its "" default.
     */
    @FormUrlEncoded
    @POST("api/video/update")
    fun updateVod(@Field("name") name: String,
                  @Field("id") id: Int,
                  @Field("musicId") musicId: Int,
                  @Field("topicId") topicId: Int,
                  @Field("seal") seal: String,
                  @Field("url") url: String,
                  @Field("description") description: String,
                  @Field("atTargetIds") atTargetIds: String,
                  @Field("visibilityMode") visibilityMode: Int,
                  @Field("areaAddress") areaAddress: String,
                  @Field("status") status: Int,
                  @Field("productId") productId: Int,
                  @Field("categoryId") categoryId: Int,
                  @Field("externalName") externalName: String,
                  @Field("externalUrl") externalUrl: String,
                  @Field("duration") duration: Long,
                  @Field("videoProductIds") videoProductIds: String,
                  @Field("delayTime") delayTime: String = ""): Observable<BaseResponse<String?>>


    /**
     * Several video ids travel as one String; auditVod takes its ids the same way.
     */
    @FormUrlEncoded
    @POST("api/video/batch_delete")
    fun deleteVod(@Field("videoIds") videoIds: String): Observable<BaseResponse<String?>>

    /** Review of videos in the video manager: status 1 通过, 2 不通过. */
    @FormUrlEncoded
    @POST("api/video/special/audit")
    fun auditVod(@Field("videoIds") videoIds: String, @Field("status") status: Int): Observable<BaseResponse<String?>>


    @FormUrlEncoded
    @POST("api/video/update_play_num")
    fun updatePlayNum(@Field("videoId") videoId: Int): Observable<BaseResponse<String?>>


    /**
     * value, page and type are required; limit defaults to PAGE_SIZE.
     */
    @FormUrlEncoded
    @POST("api/search/list_search")
    fun searchAll(@Field("value") value: String, @Field("page") page: Int, @Field("type") type: Int, @Field("limit") limit: Int = PAGE_SIZE): Observable<BaseResponse<SearchInfoBean?>>


    @POST("api/search/top_search")
    fun hotSearch(): Observable<BaseResponse<MutableList<HotSearchBean>?>>


    @FormUrlEncoded
    @POST("api/topic/topic_info")
    fun topicDetail(@Field("topicId") topicId: Int): Observable<BaseResponse<TopicListInfoBean.ItemsBean?>>


    /**
     * limit defaults to PAGE_SIZE * 6, which is 60 with PAGE_SIZE at 10, a larger page than the
     * other lists use.
     */
    @FormUrlEncoded
    @POST("api/topic/topic_list")
    fun topicList(@Field("name") name: String, @Field("page") page: Int, @Field("limit") limit: Int = PAGE_SIZE * 6): Observable<BaseResponse<TopicListInfoBean?>>

    @POST("api/giveReward/gift_list")
    fun giftListAll(): Observable<BaseResponse<MutableList<GiftInfoBean>?>>


    /**
     * The reply is parsed as TopicListInfoBean.ItemsBean, the same type topicDetail returns.
     */
    @FormUrlEncoded
    @POST("api/topic/add")
    fun addTopic(@Field("name") name: String): Observable<BaseResponse<TopicListInfoBean.ItemsBean?>>


    @POST("api/conversation/friend_list")
    fun friendList(): Observable<BaseResponse<MutableList<FriendInfoBean>?>>


    /**
     * Posts to the same path as updateTongyongSet, but the two send different sets of four fields,
     * so each call carries only its own flags.
     */
    @FormUrlEncoded
    @POST("api/setting/modify_hide_setting")
    fun updateYinsiSet(@Field("allowRecommendFriends") allowRecommendFriends: Int,
                       @Field("banStrangeComment") banStrangeComment: Int,
                       @Field("isHideLike") isHideLike: Int,
                       @Field("whoCanSendMes") whoCanSendMes: Int): Observable<BaseResponse<String?>>

    @POST("api/setting/get_hide_setting")
    fun getSetInfoBean(): Observable<BaseResponse<YinsiSetBean?>>


    /**
     * The user ids go as one String, and the reply is a list of PersonInfoBean.
     */
    @FormUrlEncoded
    @POST("api/user/list_hx_user")
    fun getMessageUserInfo(@Field("userIds") userIds: String): Observable<BaseResponse<MutableList<PersonInfoBean>?>>

    @POST("api/setting/list_device")
    fun getDeviceListInfo(): Observable<BaseResponse<MutableList<DeviceInfoBean>?>>

    /**
     * dev_id is an Int, sent with the same dev_ prefix as the login device fields.
     */
    @FormUrlEncoded
    @POST("api/setting/delete_device")
    fun deleteLoginDev(@Field("dev_id") dev_id: Int): Observable<BaseResponse<String?>>

    /** The account-safety screens: bound phone and third-party nicknames. */
    @POST("api/setting/account_info")
    fun getZhanghaoSetting(): Observable<BaseResponse<ZhanghaoSettingBean?>>

    /** code comes from sendCode(phone, 3). */
    @FormUrlEncoded
    @POST("api/setting/bind_phone")
    fun bindPhone(@Field("phone") phone: String, @Field("code") code: String): Observable<BaseResponse<String?>>

    /** type as in thirdLogin: 1 QQ, 2 WeChat, 3 Weibo; 4 Alipay. */
    @FormUrlEncoded
    @POST("api/setting/bind_third")
    fun bindThird(@Field("type") type: Int, @Field("account") account: String,
                  @Field("nickname") nickname: String,
                  @Field("head_icon") head_icon: String): Observable<BaseResponse<String?>>

    /**
     * Takes only type, using the same codes that bindThird takes.
     */
    @FormUrlEncoded
    @POST("api/setting/unbind_third")
    fun unbindThird(@Field("type") type: Int): Observable<BaseResponse<String?>>

    @FormUrlEncoded
    @POST("api/wallet/pay_password")
    fun updateZhifuPwd(@Field("password") password: String): Observable<BaseResponse<String?>>


    /**
     * The path has no api/ prefix, unlike most calls here, so it resolves directly under the base
     * URL.
     */
    @FormUrlEncoded
    @POST("setting/error")
    fun uploadError(@Field("content") content: String): Observable<BaseResponse<String?>>


    /**
     * Shares modify_hide_setting with updateYinsiSet but sends a different set of four Int flags.
     */
    @FormUrlEncoded
    @POST("api/setting/modify_hide_setting")
    fun updateTongyongSet(@Field("premiereNotice") premiereNotice: Int,
                          @Field("receivePushMessages") receivePushMessages: Int,
                          @Field("careUserVideoNotice") careUserVideoNotice: Int,
                          @Field("noWifiAutoPlay") noWifiAutoPlay: Int): Observable<BaseResponse<String?>>


    @POST("api/notice/noticeHelper")
    fun getNotifyTypeList(): Observable<BaseResponse<MutableList<NotifyInfoBean>?>>

    /**
     * Returns one NotifyInfoBean, while getNotifyTypeList returns a list of the same type.
     */
    @POST("api/notice/msgHelper")
    fun getMessageNotify(): Observable<BaseResponse<NotifyInfoBean?>>

    @POST("api/care/recommend_care")
    fun tuijianList(): Observable<BaseResponse<MutableList<PersonInfoBean>?>>


    /**
     * These constants serve as defaults in the signatures above. They are plain val rather than
     * const val, so Java code reads them through the companion's getters.
     */
    companion object {
        // The default page size for the paged calls. vodListManager (12) and topicList (60) are
        // derived from it, so changing it changes their sizes too.
        val PAGE_SIZE = 10
        val DURATION = 100
    }
}
