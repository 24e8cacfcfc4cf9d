// Stand-in for the account SDK's business-order record (the stand-in holds no orders, so none is made).
package com.unipay.account;

public class UserOrderBiz {
    UserOrderBiz() {
    }
}
