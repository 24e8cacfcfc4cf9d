package com.ixrivik.wobrowser.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of wclient/service.do?key=QueryNews, read with Gson: body{respCode, respDesc,
 * data{categorys[{catCode, catName}], news[{content{title, src, url, thumbnails_pic{qqnews_thu_big}}}]}}.
 */
public class QueryNewsResponse {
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
            private List<CategorysBean> categorys;
            private List<NewsBean> news;

            public List<CategorysBean> getCategorys() {
                return categorys;
            }

            public void setCategorys(List<CategorysBean> categorys) {
                this.categorys = categorys;
            }

            public List<NewsBean> getNews() {
                return news;
            }

            public void setNews(List<NewsBean> news) {
                this.news = news;
            }

            /** A news category (a tab); handed to its TabFragment as a Serializable argument. */
            public static class CategorysBean implements Serializable {
                private static final long serialVersionUID = 1L;
                private String catCode;
                private String catName;

                public String getCatCode() {
                    return catCode;
                }

                public void setCatCode(String catCode) {
                    this.catCode = catCode;
                }

                public String getCatName() {
                    return catName;
                }

                public void setCatName(String catName) {
                    this.catName = catName;
                }
            }

            public static class NewsBean {
                private ContentBean content;

                public ContentBean getContent() {
                    return content;
                }

                public void setContent(ContentBean content) {
                    this.content = content;
                }

                public static class ContentBean {
                    private String title;
                    private String src;
                    private String url;
                    private ThumbnailsPicBean thumbnails_pic;

                    public String getTitle() {
                        return title;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    public String getSrc() {
                        return src;
                    }

                    public void setSrc(String src) {
                        this.src = src;
                    }

                    public String getUrl() {
                        return url;
                    }

                    public void setUrl(String url) {
                        this.url = url;
                    }

                    public ThumbnailsPicBean getThumbnails_pic() {
                        return thumbnails_pic;
                    }

                    public void setThumbnails_pic(ThumbnailsPicBean thumbnails_pic) {
                        this.thumbnails_pic = thumbnails_pic;
                    }

                    public static class ThumbnailsPicBean {
                        private String qqnews_thu_big;

                        public String getQqnews_thu_big() {
                            return qqnews_thu_big;
                        }

                        public void setQqnews_thu_big(String qqnews_thu_big) {
                            this.qqnews_thu_big = qqnews_thu_big;
                        }
                    }
                }
            }
        }
    }
}
