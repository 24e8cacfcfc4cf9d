// Stand-in for the old WeChat SDK's request from WeChat to the app.
package com.tencent.mm.sdk.openapi;

public class BaseReq {
}
