/*
 * Holds the details of one application in an area list. Every setter carries a @FieldMapping whose
 * source key equals its field name, including desc, which ApplicationListResponse instead stores
 * under the field name des. No field has an initializer, so the strings start as null and the ints
 * as 0 until a setter runs.
 */
package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

public class AreaListDetail {

    private String appName; // 名称
    private String productIndex; // 产品索引号
    private String packageName; // 包名
    private String iconURL; // 图标URL
    /**
     * rate and position are ints, while downloadCount, size and price are kept as strings, so a
     * caller that needs a number from those has to parse it.
     */
    private int rate; // 应用评论等级
    private String downloadCount; // 用户下载次数
    private String desc; // 介绍
    private String size;
    private String price; // 价格
    /**
     * Stored as given; nothing here checks its range.
     */
    private int position; // 位置信息

    /**
     * 获取appName.
     */
    public String getAppName() {
        return appName;
    }

    /**
     * 设置appName.
     */
    @FieldMapping(sourceFieldName = "appName")
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * 获取productIndex.
     */
    public String getProductIndex() {
        return productIndex;
    }

    /**
     * 设置productIndex.
     */
    @FieldMapping(sourceFieldName = "productIndex")
    public void setProductIndex(String productIndex) {
        this.productIndex = productIndex;
    }

    /**
     * 获取packageName.
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * 设置packageName.
     */
    @FieldMapping(sourceFieldName = "packageName")
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * 获取iconURL.
     */
    public String getIconURL() {
        return iconURL;
    }

    /**
     * 设置iconURL.
     */
    @FieldMapping(sourceFieldName = "iconURL")
    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    /**
     * 获取rate.
     */
    public int getRate() {
        return rate;
    }

    /**
     * 设置rate.
     */
    @FieldMapping(sourceFieldName = "rate")
    public void setRate(int rate) {
        this.rate = rate;
    }

    /**
     * 获取downloadCount.
     */
    public String getDownloadCount() {
        return downloadCount;
    }

    /**
     * 设置downloadCount.
     */
    @FieldMapping(sourceFieldName = "downloadCount")
    public void setDownloadCount(String downloadCount) {
        this.downloadCount = downloadCount;
    }

    /**
     * 获取desc.
     */
    public String getDesc() {
        return desc;
    }

    /**
     * 设置desc.
     */
    @FieldMapping(sourceFieldName = "desc")
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * 获取size.
     */
    public String getSize() {
        return size;
    }

    /**
     * 设置size.
     */
    @FieldMapping(sourceFieldName = "size")
    public void setSize(String size) {
        this.size = size;
    }

    /**
     * 获取price.
     */
    public String getPrice() {
        return price;
    }

    /**
     * 设置price.
     */
    @FieldMapping(sourceFieldName = "price")
    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * 获取position.
     */
    public int getPosition() {
        return position;
    }

    /**
     * 设置position.
     */
    @FieldMapping(sourceFieldName = "position")
    public void setPosition(int position) {
        this.position = position;
    }

}
