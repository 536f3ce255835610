package cn.beldarix.baseframe.appbean;

import cn.beldarix.baseframe.bean.BaseDataBean;

public class RankBangInfoBean extends BaseDataBean {
    public static class GameRuleListBean extends BaseDataBean {
        public static class GameRuleInfoListBean extends BaseDataBean {
        }
    }
}
