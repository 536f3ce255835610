/*
 * Holds one page of comments, with the page flags and total plus a list of ItemsBean entries, each
 * of which can nest replies of the same type. Beside its parsed fields, each item keeps paging
 * state for its replies and references to the row views that show them, and Gson skips those view
 * references because they are transient. The @SerializedName annotations in AtListBean bind JSON
 * keys to fields with other names.
 */
package cn.beldarix.baseframe.appbean;

import android.view.View;

import cn.beldarix.baseframe.bean.BaseDataBean;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PinglunListInfoBean extends BaseDataBean {

    /**
     * isLastPage is a boolean while isMore is an int. They are separate values, and nothing here
     * keeps them consistent.
     */
    private boolean isLastPage;
    /**
     * list is null until it is set, not empty, so callers iterate it only after a null check.
     */
    private List<ItemsBean> list;
    /**
     * totalNum is the total as given and is not tied to the size of list on this page.
     */
    private int totalNum;
    private int isMore;

    /**
     * The getter is named isIsLastPage for the field isLastPage. Under Gson the JSON key comes
     * from the field, so renaming the getter is harmless, but renaming the field is not.
     */
    public boolean isIsLastPage() {
        return isLastPage;
    }

    public void setIsLastPage(boolean isLastPage) {
        this.isLastPage = isLastPage;
    }

    public List<ItemsBean> getList() {
        return list;
    }

    public void setList(List<ItemsBean> list) {
        this.list = list;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    /**
     * Returns isMore as a raw int, and this class attaches no meaning to its values.
     */
    public int getIsMore() {
        return isMore;
    }

    public void setIsMore(int isMore) {
        this.isMore = isMore;
    }

    /**
     * A comment or a reply. listReply holds the replies loaded so far (pageNum is the next page
     * of them to load); moreView and loadView are the row views that show "more" and loading.
     */
    public static class ItemsBean extends BaseDataBean {

        /**
         * id and commentId are independent integers. Each reads 0 when unset.
         */
        private int id;
        private int commentId;
        private int userId;
        private String userName;
        private String userHeadUrl;
        private String content;
        private String createTimeStr;
        /**
         * praiseNum is a String, so it must be parsed before it can be incremented. isPraise is a
         * separate int flag, and changing one does not update the other.
         */
        private String praiseNum;
        private int isPraise;
        private int isAuthor;
        /**
         * replyUserId and replyUserName are set independently, and nothing checks that they match.
         */
        private int replyUserId;
        private String replyUserName;
        private List<AtListBean> atList;
        /**
         * replyCount is an int and replyList is a list. Nothing ties the count to the list's size.
         */
        private int replyCount;
        /**
         * replyList is filled from the data and is distinct from listReply below. Both hold
         * ItemsBean, but they are stored and changed separately.
         */
        private List<ItemsBean> replyList;
        private int isHasMore;
        /**
         * Starts as an empty ArrayList when the no-argument constructor runs, so callers can
         * append without a null check. setListReply(null) removes that guarantee. It is not
         * transient, so it is part of the serialized form.
         */
        private ArrayList<ItemsBean> listReply = new ArrayList<>();
        /**
         * Starts at 1 rather than 0. Like listReply, it is not transient and so is read and
         * written by Gson.
         */
        private int pageNum = 1;
        /**
         * These View references are transient, so Gson skips them by default. They are null until
         * a caller sets them.
         */
        private transient View moreView;
        private transient View loadView;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCommentId() {
            return commentId;
        }

        public void setCommentId(int commentId) {
            this.commentId = commentId;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserHeadUrl() {
            return userHeadUrl;
        }

        public void setUserHeadUrl(String userHeadUrl) {
            this.userHeadUrl = userHeadUrl;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTimeStr() {
            return createTimeStr;
        }

        public void setCreateTimeStr(String createTimeStr) {
            this.createTimeStr = createTimeStr;
        }

        public String getPraiseNum() {
            return praiseNum;
        }

        public void setPraiseNum(String praiseNum) {
            this.praiseNum = praiseNum;
        }

        public int getIsPraise() {
            return isPraise;
        }

        public void setIsPraise(int isPraise) {
            this.isPraise = isPraise;
        }

        public int getIsAuthor() {
            return isAuthor;
        }

        public void setIsAuthor(int isAuthor) {
            this.isAuthor = isAuthor;
        }

        public int getReplyUserId() {
            return replyUserId;
        }

        public void setReplyUserId(int replyUserId) {
            this.replyUserId = replyUserId;
        }

        public String getReplyUserName() {
            return replyUserName;
        }

        public void setReplyUserName(String replyUserName) {
            this.replyUserName = replyUserName;
        }

        public List<AtListBean> getAtList() {
            return atList;
        }

        public void setAtList(List<AtListBean> atList) {
            this.atList = atList;
        }

        public int getReplyCount() {
            return replyCount;
        }

        public void setReplyCount(int replyCount) {
            this.replyCount = replyCount;
        }

        public List<ItemsBean> getReplyList() {
            return replyList;
        }

        public void setReplyList(List<ItemsBean> replyList) {
            this.replyList = replyList;
        }

        public int getIsHasMore() {
            return isHasMore;
        }

        public void setIsHasMore(int isHasMore) {
            this.isHasMore = isHasMore;
        }

        public ArrayList<ItemsBean> getListReply() {
            return listReply;
        }

        /**
         * Replaces the list reference, so a caller still holding the old list will not see later
         * additions.
         */
        public void setListReply(ArrayList<ItemsBean> listReply) {
            this.listReply = listReply;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        /**
         * Returns the View last set, or null if none was set.
         */
        public View getMoreView() {
            return moreView;
        }

        public void setMoreView(View moreView) {
            this.moreView = moreView;
        }

        public View getLoadView() {
            return loadView;
        }

        public void setLoadView(View loadView) {
            this.loadView = loadView;
        }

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
    }
}
