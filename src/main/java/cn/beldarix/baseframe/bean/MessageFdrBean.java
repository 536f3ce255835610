/*
 * Fifteen int settings, each with a plain getter and setter and no range check. The existing
 * sample shows every value as 1, but the class accepts any int, and a new instance has all fields
 * at 0.
 */
package cn.beldarix.baseframe.bean;

public class MessageFdrBean {

    /**
     * informCare : 1
     * informForward : 1
     * informVideo : 1
     * informVibrate : 1
     * match : 1
     * informStranger : 1
     * informDialog : 1
     * informView : 1
     * informFriend : 1
     * informVoice : 1
     * informUpdate : 1
     * informComment : 1
     * informRecommend : 1
     * informCommentLike : 1
     * informLike : 1
     */

    private int informCare;
    /**
     * These are ints, not booleans, so values other than 0 and 1 pass through unchanged. Any code
     * reading them decides how to treat such values.
     */
    private int informForward;
    private int informVideo;
    private int informVibrate;
    /**
     * match breaks the inform prefix pattern but is stored and read like the other fields.
     * ZhanghaoSettingBean has a separate int field with the same name.
     */
    private int match;
    private int informStranger;
    private int informDialog;
    private int informView;
    private int informFriend;
    private int informVoice;
    private int informUpdate;
    private int informComment;
    private int informRecommend;
    /**
     * informCommentLike and informLike are distinct fields. Setting one leaves the other
     * unchanged.
     */
    private int informCommentLike;
    private int informLike;

    public int getInformCare() {
        return informCare;
    }

    public void setInformCare(int informCare) {
        this.informCare = informCare;
    }

    public int getInformForward() {
        return informForward;
    }

    public void setInformForward(int informForward) {
        this.informForward = informForward;
    }

    public int getInformVideo() {
        return informVideo;
    }

    public void setInformVideo(int informVideo) {
        this.informVideo = informVideo;
    }

    public int getInformVibrate() {
        return informVibrate;
    }

    public void setInformVibrate(int informVibrate) {
        this.informVibrate = informVibrate;
    }

    public int getMatch() {
        return match;
    }

    /**
     * Each setter only assigns. There is no listener or persistence, so a change stays in this
     * object.
     */
    public void setMatch(int match) {
        this.match = match;
    }

    public int getInformStranger() {
        return informStranger;
    }

    public void setInformStranger(int informStranger) {
        this.informStranger = informStranger;
    }

    public int getInformDialog() {
        return informDialog;
    }

    public void setInformDialog(int informDialog) {
        this.informDialog = informDialog;
    }

    public int getInformView() {
        return informView;
    }

    public void setInformView(int informView) {
        this.informView = informView;
    }

    public int getInformFriend() {
        return informFriend;
    }

    public void setInformFriend(int informFriend) {
        this.informFriend = informFriend;
    }

    public int getInformVoice() {
        return informVoice;
    }

    public void setInformVoice(int informVoice) {
        this.informVoice = informVoice;
    }

    public int getInformUpdate() {
        return informUpdate;
    }

    public void setInformUpdate(int informUpdate) {
        this.informUpdate = informUpdate;
    }

    public int getInformComment() {
        return informComment;
    }

    public void setInformComment(int informComment) {
        this.informComment = informComment;
    }

    public int getInformRecommend() {
        return informRecommend;
    }

    public void setInformRecommend(int informRecommend) {
        this.informRecommend = informRecommend;
    }

    public int getInformCommentLike() {
        return informCommentLike;
    }

    public void setInformCommentLike(int informCommentLike) {
        this.informCommentLike = informCommentLike;
    }

    public int getInformLike() {
        return informLike;
    }

    /**
     * Like every setter here, it accepts any int, including negatives.
     */
    public void setInformLike(int informLike) {
        this.informLike = informLike;
    }
}
