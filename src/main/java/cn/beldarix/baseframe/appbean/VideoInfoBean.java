/*
 * Holds one feed item, and beside its parsed fields keeps the client-side state of the list row it
 * is bound to: view references, a Handler, play and selection flags, and three transient lists.
 * The data part nests AtListBean entries, further VideoInfoBean items in videoProductList, and a
 * CircleUserEntityBean. Several JSON keys are bound to differently named fields through
 * @SerializedName, so changing those annotation strings changes parsing. The view fields keep
 * whatever was last set, so binding this item to another row must overwrite them.
 */
package cn.beldarix.baseframe.appbean;

import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.beldarix.baseframe.bean.BaseDataBean;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A video, picture post or forwarded post. vodTime and the fields after it are not from the
 * server: they hold the shown length, the views of the row the item is bound to and its playing
 * state (transient, so Gson leaves them alone).
 */
public class VideoInfoBean extends BaseDataBean {

    private int id;
    /**
     * circleType is an int code that this class does not interpret. An unset value reads 0.
     */
    private int circleType;
    private String name;
    private String description;
    private String seal;
    private String url;
    /**
     * duration is a long with no unit stated here. vodTime is a separate String, and nothing keeps
     * the two in step.
     */
    private long duration;
    /**
     * createTimeStr and delayTime are Strings kept as given, and nothing here parses them into
     * times.
     */
    private String createTimeStr;
    private String delayTime;
    private String shareContent;
    private int userId;
    /**
     * userName and username are different fields whose JSON keys differ only in the case of one
     * letter. getUserName and getUsername likewise read different fields, so mixing them up
     * compiles but returns the other value.
     */
    private String userName;
    private String username;
    /**
     * auditStatus and username have getters but no setters, so only reflection-based parsing such
     * as Gson's fills them.
     */
    private int auditStatus;
    private String userHeadUrl;
    private String userIntro;
    /**
     * authenticationType here is separate from CircleUserEntityBean's authenticationTypeX, and the
     * two can hold different values.
     */
    private int authenticationType;
    private String categoryOccupationName;
    /**
     * topicId, musicId, productId and categoryId default to 0 when unset, so an id of 0 cannot be
     * told apart from a missing one.
     */
    private int topicId;
    private String topicName;
    private int musicId;
    private String musicName;
    private int productId;
    private int categoryId;
    private String categoryName;
    /**
     * externalName and externalUrl are free text, and no URL check is done here.
     */
    private String externalName;
    private String externalUrl;
    private int visibilityMode;
    private String areaAddress;
    /**
     * isPraise, isCare and isCollect are int flags, while the matching counts are Strings.
     * Toggling a flag does not update any count, so callers change both.
     */
    private int isPraise;
    private String praiseNum;
    private int isCare;
    private int isCollect;
    /**
     * commentNum, giveRewardNum, shareNum and voteNum are Strings, while playNum is an int. The
     * Strings need parsing before any arithmetic, and an unset String count is null rather than 0.
     */
    private String commentNum;
    private String giveRewardNum;
    private String shareNum;
    private int playNum;
    private String voteNum;
    /**
     * isAction and isGameRound are int flags with no meaning assigned in this class.
     */
    private int isAction;
    private int isGameRound;
    /**
     * atList is null until it is set or parsed, so callers check it before iterating.
     */
    private List<AtListBean> atList;
    /**
     * Nests whole VideoInfoBean items, and each one carries its own transient view fields and
     * flags, separate from this item's.
     */
    private ArrayList<VideoInfoBean> videoProductList;
    /**
     * Null unless the data includes it.
     */
    private CircleUserEntityBean circleUserEntity;
    /**
     * Unlike the fields below it, vodTime is not transient, so Gson reads and writes it under the
     * key vodTime.
     */
    private String vodTime;
    /**
     * These three lists start empty when the no-argument constructor runs. Because they are
     * transient Gson skips them, so after parsing they are empty rather than null. lists and
     * listZuopin hold BaseDataBean, while listPerson holds VideoInfoBean.
     */
    private transient ArrayList<BaseDataBean> lists = new ArrayList<>();
    private transient ArrayList<VideoInfoBean> listPerson = new ArrayList<>();
    private transient ArrayList<BaseDataBean> listZuopin = new ArrayList<>();
    /**
     * isPlaying and isPauseing are separate flags, and nothing here stops both being true, so
     * callers keep them consistent.
     */
    private transient boolean isPlaying;
    private transient boolean isPauseing;
    /**
     * isFit, isShowSeekBar, isSelect and isShowBianji default to false and are never serialized,
     * so each newly parsed item starts with all four false.
     */
    private transient boolean isFit;
    private transient boolean isShowSeekBar;
    private transient boolean isSelect;
    private transient boolean isShowBianji;
    /**
     * Holds whatever Handler the caller set. This class posts nothing to it and never clears it.
     */
    private transient Handler handler;
    /**
     * These view references are null until a row binds this item. Being transient, they are
     * skipped by Gson and by Java serialization.
     */
    private transient View vodPlayTipView;
    private transient View vodPauseView;
    private transient ImageView vodImageView;
    private transient SurfaceView vodSurfaceView;
    private transient View surfaceLayout;
    private transient View bottomLayout;
    private transient View careImg;
    private transient View fullImgBtn;
    private transient View seekBarLayout;
    /**
     * seekBar and seekBarBottom are two separate references, and nothing here keeps their progress
     * in step.
     */
    private transient SeekBar seekBar;
    private transient SeekBar seekBarBottom;
    /**
     * startText, endText and topicTimeText are only stored here. This class writes no text into
     * them.
     */
    private transient TextView startText;
    private transient TextView endText;
    private transient TextView topicTimeText;
    /**
     * pinglunListLayout is null until a caller sets it, like the other view fields.
     */
    private transient View pinglunListLayout;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCircleType() {
        return circleType;
    }

    public void setCircleType(int circleType) {
        this.circleType = circleType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSeal() {
        return seal;
    }

    public void setSeal(String seal) {
        this.seal = seal;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public String getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(String delayTime) {
        this.delayTime = delayTime;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Reads userName, not username. The other field is returned by getUsername below.
     */
    public String getUserName() {
        return userName;
    }

    /** The poster's account number (玩影号). */
    public String getUsername() {
        return username;
    }

    /** The video manager's review state: 0 in review, 1 passed, 2 failed. */
    public int getAuditStatus() {
        return auditStatus;
    }

    /**
     * Writes userName only. username has no setter.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserHeadUrl() {
        return userHeadUrl;
    }

    public void setUserHeadUrl(String userHeadUrl) {
        this.userHeadUrl = userHeadUrl;
    }

    public String getUserIntro() {
        return userIntro;
    }

    public void setUserIntro(String userIntro) {
        this.userIntro = userIntro;
    }

    public int getAuthenticationType() {
        return authenticationType;
    }

    public void setAuthenticationType(int authenticationType) {
        this.authenticationType = authenticationType;
    }

    public String getCategoryOccupationName() {
        return categoryOccupationName;
    }

    public void setCategoryOccupationName(String categoryOccupationName) {
        this.categoryOccupationName = categoryOccupationName;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public int getMusicId() {
        return musicId;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getExternalName() {
        return externalName;
    }

    public void setExternalName(String externalName) {
        this.externalName = externalName;
    }

    public String getExternalUrl() {
        return externalUrl;
    }

    public void setExternalUrl(String externalUrl) {
        this.externalUrl = externalUrl;
    }

    public int getVisibilityMode() {
        return visibilityMode;
    }

    public void setVisibilityMode(int visibilityMode) {
        this.visibilityMode = visibilityMode;
    }

    public String getAreaAddress() {
        return areaAddress;
    }

    public void setAreaAddress(String areaAddress) {
        this.areaAddress = areaAddress;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getIsCare() {
        return isCare;
    }

    public void setIsCare(int isCare) {
        this.isCare = isCare;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getGiveRewardNum() {
        return giveRewardNum;
    }

    public void setGiveRewardNum(String giveRewardNum) {
        this.giveRewardNum = giveRewardNum;
    }

    public String getShareNum() {
        return shareNum;
    }

    public void setShareNum(String shareNum) {
        this.shareNum = shareNum;
    }

    public int getPlayNum() {
        return playNum;
    }

    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

    public String getVoteNum() {
        return voteNum;
    }

    public void setVoteNum(String voteNum) {
        this.voteNum = voteNum;
    }

    public int getIsAction() {
        return isAction;
    }

    public void setIsAction(int isAction) {
        this.isAction = isAction;
    }

    public int getIsGameRound() {
        return isGameRound;
    }

    public void setIsGameRound(int isGameRound) {
        this.isGameRound = isGameRound;
    }

    public List<AtListBean> getAtList() {
        return atList;
    }

    public void setAtList(List<AtListBean> atList) {
        this.atList = atList;
    }

    /**
     * Returns the live list or null. Changes made through the returned list show in this bean.
     */
    public ArrayList<VideoInfoBean> getVideoProductList() {
        return videoProductList;
    }

    public void setVideoProductList(ArrayList<VideoInfoBean> videoProductList) {
        this.videoProductList = videoProductList;
    }

    /**
     * Returns null when the data carried no such object.
     */
    public CircleUserEntityBean getCircleUserEntity() {
        return circleUserEntity;
    }

    public void setCircleUserEntity(CircleUserEntityBean circleUserEntity) {
        this.circleUserEntity = circleUserEntity;
    }

    public String getVodTime() {
        return vodTime;
    }

    public void setVodTime(String vodTime) {
        this.vodTime = vodTime;
    }

    /**
     * Returns the live list, so changes made through it show in this bean.
     */
    public ArrayList<BaseDataBean> getLists() {
        return lists;
    }

    /**
     * Replaces the list. Passing null makes later getLists() calls return null instead of the
     * initial empty list.
     */
    public void setLists(ArrayList<BaseDataBean> lists) {
        this.lists = lists;
    }

    public ArrayList<VideoInfoBean> getListPerson() {
        return listPerson;
    }

    public void setListPerson(ArrayList<VideoInfoBean> listPerson) {
        this.listPerson = listPerson;
    }

    public ArrayList<BaseDataBean> getListZuopin() {
        return listZuopin;
    }

    public void setListZuopin(ArrayList<BaseDataBean> listZuopin) {
        this.listZuopin = listZuopin;
    }

    /**
     * isPlaying() and setPlaying follow the boolean property pattern, with the setter dropping the
     * is prefix.
     */
    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public boolean isPauseing() {
        return isPauseing;
    }

    public void setPauseing(boolean pauseing) {
        isPauseing = pauseing;
    }

    public boolean isFit() {
        return isFit;
    }

    public void setFit(boolean fit) {
        isFit = fit;
    }

    public boolean isShowSeekBar() {
        return isShowSeekBar;
    }

    public void setShowSeekBar(boolean showSeekBar) {
        isShowSeekBar = showSeekBar;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Writes the transient isSelect. Unlike ProductListBean's flag, this one is lost on
     * serialization.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isShowBianji() {
        return isShowBianji;
    }

    public void setShowBianji(boolean showBianji) {
        isShowBianji = showBianji;
    }

    /**
     * Returns the Handler last set, or null.
     */
    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public View getVodPlayTipView() {
        return vodPlayTipView;
    }

    public void setVodPlayTipView(View vodPlayTipView) {
        this.vodPlayTipView = vodPlayTipView;
    }

    public View getVodPauseView() {
        return vodPauseView;
    }

    public void setVodPauseView(View vodPauseView) {
        this.vodPauseView = vodPauseView;
    }

    public ImageView getVodImageView() {
        return vodImageView;
    }

    public void setVodImageView(ImageView vodImageView) {
        this.vodImageView = vodImageView;
    }

    public SurfaceView getVodSurfaceView() {
        return vodSurfaceView;
    }

    public void setVodSurfaceView(SurfaceView vodSurfaceView) {
        this.vodSurfaceView = vodSurfaceView;
    }

    public View getSurfaceLayout() {
        return surfaceLayout;
    }

    public void setSurfaceLayout(View surfaceLayout) {
        this.surfaceLayout = surfaceLayout;
    }

    public View getBottomLayout() {
        return bottomLayout;
    }

    public void setBottomLayout(View bottomLayout) {
        this.bottomLayout = bottomLayout;
    }

    public View getCareImg() {
        return careImg;
    }

    public void setCareImg(View careImg) {
        this.careImg = careImg;
    }

    public View getFullImgBtn() {
        return fullImgBtn;
    }

    public void setFullImgBtn(View fullImgBtn) {
        this.fullImgBtn = fullImgBtn;
    }

    public View getSeekBarLayout() {
        return seekBarLayout;
    }

    public void setSeekBarLayout(View seekBarLayout) {
        this.seekBarLayout = seekBarLayout;
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public void setSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
    }

    public SeekBar getSeekBarBottom() {
        return seekBarBottom;
    }

    public void setSeekBarBottom(SeekBar seekBarBottom) {
        this.seekBarBottom = seekBarBottom;
    }

    public TextView getStartText() {
        return startText;
    }

    public void setStartText(TextView startText) {
        this.startText = startText;
    }

    public TextView getEndText() {
        return endText;
    }

    public void setEndText(TextView endText) {
        this.endText = endText;
    }

    public TextView getTopicTimeText() {
        return topicTimeText;
    }

    public void setTopicTimeText(TextView topicTimeText) {
        this.topicTimeText = topicTimeText;
    }

    public View getPinglunListLayout() {
        return pinglunListLayout;
    }

    public void setPinglunListLayout(View pinglunListLayout) {
        this.pinglunListLayout = pinglunListLayout;
    }

    /** Same flag as isShowSeekBar, for callers that write it as showSeekBar. */
    public boolean getShowSeekBar() {
        return isShowSeekBar;
    }

    /**
     * Pairs a user id with a user name. The annotations bind the keys userId and userName to these
     * fields. This is a distinct type from PinglunListInfoBean.ItemsBean.AtListBean, even though
     * the two have the same shape.
     */
    public static class AtListBean {

        @SerializedName("userId")
        private int userIdX;
        @SerializedName("userName")
        private String userNameX;

        public int getUserIdX() {
            return userIdX;
        }

        public void setUserIdX(int userIdX) {
            this.userIdX = userIdX;
        }

        public String getUserNameX() {
            return userNameX;
        }

        public void setUserNameX(String userNameX) {
            this.userNameX = userNameX;
        }
    }

    /**
     * The user who forwarded the post.
     */
    public static class CircleUserEntityBean {

        @SerializedName("id")
        private int idX;
        private String nickname;
        private String headUrl;
        private String intro;
        @SerializedName("authenticationType")
        private int authenticationTypeX;
        /**
         * categoryOccupationName appears both here and inside authentication. They are separate
         * values filled from separate keys, and they may differ.
         */
        private String categoryOccupationName;
        /**
         * Null unless the data includes it, so callers check it before reading the nested name.
         */
        private AuthenticationBean authentication;
        @SerializedName("isCare")
        private int isCareX;

        public int getIdX() {
            return idX;
        }

        public void setIdX(int idX) {
            this.idX = idX;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public int getAuthenticationTypeX() {
            return authenticationTypeX;
        }

        public void setAuthenticationTypeX(int authenticationTypeX) {
            this.authenticationTypeX = authenticationTypeX;
        }

        public String getCategoryOccupationName() {
            return categoryOccupationName;
        }

        public void setCategoryOccupationName(String categoryOccupationName) {
            this.categoryOccupationName = categoryOccupationName;
        }

        public AuthenticationBean getAuthentication() {
            return authentication;
        }

        public void setAuthentication(AuthenticationBean authentication) {
            this.authentication = authentication;
        }

        public int getIsCareX() {
            return isCareX;
        }

        public void setIsCareX(int isCareX) {
            this.isCareX = isCareX;
        }

        /**
         * Holds only categoryOccupationName. Gson ignores other keys in the same JSON object by
         * default. It is a different type from PersonInfoBean.AuthenticationBean, which has more
         * fields.
         */
        public static class AuthenticationBean {

            private String categoryOccupationName;

            public String getCategoryOccupationName() {
                return categoryOccupationName;
            }

            public void setCategoryOccupationName(String categoryOccupationName) {
                this.categoryOccupationName = categoryOccupationName;
            }
        }
    }
}
