package com.ixrivik.wobrowser.bean;

import java.util.List;

/**
 * Answer of wclient/service.do?key=QueryHomeNav, read with Gson: body{respCode, respDesc,
 * data{dataVersion, navList[{catName, catIconUrl, itemList[{title, linkUrl, iconUrl, catName}]}]}}.
 */
public class QueryHomeNavResponse {
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public static class BodyBean {
        private String respCode;
        private String respDesc;
        private DataBean data;

        public String getRespCode() {
            return respCode;
        }

        public void setRespCode(String respCode) {
            this.respCode = respCode;
        }

        public String getRespDesc() {
            return respDesc;
        }

        public void setRespDesc(String respDesc) {
            this.respDesc = respDesc;
        }

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public static class DataBean {
            private int dataVersion;
            private List<NavListBean> navList;

            public int getDataVersion() {
                return dataVersion;
            }

            public void setDataVersion(int dataVersion) {
                this.dataVersion = dataVersion;
            }

            public List<NavListBean> getNavList() {
                return navList;
            }

            public void setNavList(List<NavListBean> navList) {
                this.navList = navList;
            }

            /** A category of sites. */
            public static class NavListBean {
                private String catName;
                private String catIconUrl;
                private List<ItemListBean> itemList;

                public String getCatName() {
                    return catName;
                }

                public void setCatName(String catName) {
                    this.catName = catName;
                }

                public String getCatIconUrl() {
                    return catIconUrl;
                }

                public void setCatIconUrl(String catIconUrl) {
                    this.catIconUrl = catIconUrl;
                }

                public List<ItemListBean> getItemList() {
                    return itemList;
                }

                public void setItemList(List<ItemListBean> itemList) {
                    this.itemList = itemList;
                }

                /** A site of the category. */
                public static class ItemListBean {
                    private String title;
                    private String linkUrl;
                    private String iconUrl;
                    private String catName;

                    public String getTitle() {
                        return title;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    public String getLinkUrl() {
                        return linkUrl;
                    }

                    public void setLinkUrl(String linkUrl) {
                        this.linkUrl = linkUrl;
                    }

                    public String getIconUrl() {
                        return iconUrl;
                    }

                    public void setIconUrl(String iconUrl) {
                        this.iconUrl = iconUrl;
                    }

                    public String getCatName() {
                        return catName;
                    }

                    public void setCatName(String catName) {
                        this.catName = catName;
                    }
                }
            }
        }
    }
}
