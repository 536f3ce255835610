/*
 * Holds one page of entries with a last-page flag; each ItemsBean is a flat record of id, name,
 * head picture URL and intro text. Values pass through the setters and getters unchanged.
 */
package cn.beldarix.baseframe.appbean;

import cn.beldarix.baseframe.bean.BaseDataBean;

import java.util.List;

public class DaoshiListInfoBean extends BaseDataBean {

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

    public static class ItemsBean extends BaseDataBean {

        /**
         * 0 when never set, which cannot be told apart from a real id of 0.
         */
        private int id;
        private String name;
        private String headUrl;
        /**
         * Free text; no length limit or trimming is applied here.
         */
        private String intro;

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
    }
}
