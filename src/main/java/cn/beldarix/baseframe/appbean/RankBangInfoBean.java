/*
 * Holds the data for one round: a round id, start and end times, and three lists for bulletin
 * text, game rounds with their videos, and rule groups with their rule lines. Each nested bean is
 * a plain holder. GameRoundListBean reuses VideoInfoBean, so every video listed in a round also
 * carries that class's client-side fields.
 */
package cn.beldarix.baseframe.appbean;

import cn.beldarix.baseframe.bean.BaseDataBean;

import java.util.ArrayList;
import java.util.List;

public class RankBangInfoBean extends BaseDataBean {

    private int roundId;
    /**
     * startTime and endTime are longs with no unit or order check here, so nothing ensures that
     * endTime is not before startTime.
     */
    private long startTime;
    private long endTime;
    /**
     * Each of the three lists is null until it is set or parsed, not empty.
     */
    private List<BulletinBoardListBean> bulletinBoardList;
    private List<GameRoundListBean> gameRoundList;
    private List<GameRuleListBean> gameRuleList;

    public int getRoundId() {
        return roundId;
    }

    public void setRoundId(int roundId) {
        this.roundId = roundId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public List<BulletinBoardListBean> getBulletinBoardList() {
        return bulletinBoardList;
    }

    public void setBulletinBoardList(List<BulletinBoardListBean> bulletinBoardList) {
        this.bulletinBoardList = bulletinBoardList;
    }

    public List<GameRoundListBean> getGameRoundList() {
        return gameRoundList;
    }

    public void setGameRoundList(List<GameRoundListBean> gameRoundList) {
        this.gameRoundList = gameRoundList;
    }

    public List<GameRuleListBean> getGameRuleList() {
        return gameRuleList;
    }

    public void setGameRuleList(List<GameRuleListBean> gameRuleList) {
        this.gameRuleList = gameRuleList;
    }

    /**
     * Wraps a single content String, so each list entry is an object rather than a bare string.
     */
    public static class BulletinBoardListBean extends BaseDataBean {

        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    public static class GameRoundListBean extends BaseDataBean {

        private int id;
        private String name;
        /**
         * Declared as ArrayList rather than List, so a caller of the setter must pass an
         * ArrayList. A missing list reads as null.
         */
        private ArrayList<VideoInfoBean> videoInfoList;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ArrayList<VideoInfoBean> getVideoInfoList() {
            return videoInfoList;
        }

        public void setVideoInfoList(ArrayList<VideoInfoBean> videoInfoList) {
            this.videoInfoList = videoInfoList;
        }
    }

    /**
     * A named group of rules. Each entry of gameRuleInfoList holds only a content String.
     */
    public static class GameRuleListBean extends BaseDataBean {

        private String name;
        private ArrayList<GameRuleInfoListBean> gameRuleInfoList;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ArrayList<GameRuleInfoListBean> getGameRuleInfoList() {
            return gameRuleInfoList;
        }

        public void setGameRuleInfoList(ArrayList<GameRuleInfoListBean> gameRuleInfoList) {
            this.gameRuleInfoList = gameRuleInfoList;
        }

        public static class GameRuleInfoListBean extends BaseDataBean {

            private String content;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
