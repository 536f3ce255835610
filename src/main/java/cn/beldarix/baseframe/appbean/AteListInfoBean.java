/*
 * Carries one page of items and a last-page flag. Each ItemsBean names a user (id, name, head
 * picture URL), holds a VideoInfoBean entity beside its entityId, a commentId, text, a creation
 * time as text and a list of AtListBean users. With Gson, each field maps to the JSON key of the
 * same name, except where SerializedName gives another key.
 */
package cn.beldarix.baseframe.appbean;

import cn.beldarix.baseframe.bean.BaseDataBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AteListInfoBean extends BaseDataBean {

    private boolean isLastPage;
    private List<ItemsBean> list;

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

    /**
     * An @, comment or like on one of my works. type 0 is about the work (entity), 1 about a
     * comment.
     */
    public static class ItemsBean extends BaseDataBean {

        private int id;
        private int commentId;
        private int entityId;
        /**
         * The entity is a nested object that is null when not set; entityId is a separate field,
         * so one can be present while the other is absent.
         */
        private VideoInfoBean entity;
        /**
         * A plain int with no range check, so any value that is set is kept, including values
         * other than 0 and 1.
         */
        private int type;
        private String atContent;
        /**
         * Null until set; nothing here turns a null into an empty list, so readers must handle
         * both.
         */
        private List<AtListBean> atList;
        /**
         * The time is kept as ready-made text; nothing here parses or formats it.
         */
        private String createTimeStr;
        private int userId;
        private String userName;
        private String userHeadUrl;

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

        public int getEntityId() {
            return entityId;
        }

        public void setEntityId(int entityId) {
            this.entityId = entityId;
        }

        public VideoInfoBean getEntity() {
            return entity;
        }

        public void setEntity(VideoInfoBean entity) {
            this.entity = entity;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getAtContent() {
            return atContent;
        }

        public void setAtContent(String atContent) {
            this.atContent = atContent;
        }

        public List<AtListBean> getAtList() {
            return atList;
        }

        public void setAtList(List<AtListBean> atList) {
            this.atList = atList;
        }

        public String getCreateTimeStr() {
            return createTimeStr;
        }

        public void setCreateTimeStr(String createTimeStr) {
            this.createTimeStr = createTimeStr;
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

        /**
         * Static, so Gson can create it without an enclosing ItemsBean; unlike the other nested
         * classes here, it does not extend BaseDataBean.
         */
        public static class AtListBean {

            /**
             * SerializedName maps the JSON key userId onto this field, so the Java field can be
             * renamed freely, but changing the string breaks the mapping.
             */
            @SerializedName("userId")
            private int userIdX;
            /**
             * The same mapping applies for userName, and the key must match the JSON exactly,
             * including case.
             */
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
