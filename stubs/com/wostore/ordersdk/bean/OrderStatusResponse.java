// Stand-in for the billing SDK's order-status answer for a phone and service.
package com.wostore.ordersdk.bean;

public class OrderStatusResponse {
    private final String orderid;
    private final String resultcode;
    private final String resultdesc;
    private final int status;

    public OrderStatusResponse(String orderid, String resultcode, String resultdesc, int status) {
        this.orderid = orderid;
        this.resultcode = resultcode;
        this.resultdesc = resultdesc;
        this.status = status;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getResultcode() {
        return resultcode;
    }

    public String getResultdesc() {
        return resultdesc;
    }

    public int getStatus() {
        return status;
    }
}
