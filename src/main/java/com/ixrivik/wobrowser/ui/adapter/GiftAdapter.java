/*
 * Renders a mixed list of gift entries and picks a row layout from the runtime class of each item.
 * CommonFlowResponse rows show only an icon and text, while CommonGiftResponse and
 * CommonYiYuanBaoResponse rows add a button. For an activated user, the gift button sends a
 * get-gift request with flag 128 and this adapter as the listener; callback routes that flag to
 * handleGiftResponse, which shows the outcome and reports a click event. The YiYuanBao button
 * opens a subscribe dialog whose confirm step calls the order SDK transaction. A user who is not
 * activated is sent to the auto-register screen instead.
 */
package com.ixrivik.wobrowser.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrivik.framework.AppPreferences;
import com.ixrivik.framework.query.IAndroidQuery;
import com.ixrivik.framework.query.http.AbstractHttpResponse;
import com.ixrivik.tools.push.PushLogReporter;
import com.ixrivik.wobrowser.MyApplication;
import com.ixrivik.wobrowser.R;
import com.ixrivik.wobrowser.bean.CommonFlowResponse;
import com.ixrivik.wobrowser.bean.CommonGiftResponse;
import com.ixrivik.wobrowser.bean.CommonYiYuanBaoResponse;
import com.ixrivik.wobrowser.bean.GetGiftResponse;
import com.ixrivik.wobrowser.bean.GiftParames;
import com.ixrivik.wobrowser.logic.ShareModuleLogic;
import com.ixrivik.wobrowser.ui.AutoRegisterActivity;
import com.ixrivik.wobrowser.ui.UiHelper;
import com.ixrivik.wobrowser.ui.WebviewActivity;
import com.ixrivik.wobrowser.ui.dialog.SubscribeDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wostore.ordersdk.Transaction;

import java.util.ArrayList;
import java.util.List;

public class GiftAdapter extends BaseAdapter implements IAndroidQuery {
    /**
     * Row kinds returned by getItemViewType; an item of any other class maps to TYPE_NONE.
     */
    private static final int TYPE_NONE = -1;
    private static final int TYPE_FLOW = 0;
    private static final int TYPE_GIFT = 1;
    private static final int TYPE_YIYUANBAO = 2;
    private Context context;

    /**
     * Holds items of several classes, and each row is dispatched by instanceof rather than by
     * position.
     */
    List<?> items = new ArrayList<Object>();

    private String productId;

    private String page;
    //专区
    private int type = TYPE_NONE;

    private String categoryName;

    /**
     * With this constructor, page and categoryName stay null and type stays TYPE_NONE, which is
     * not 1, 2 or 6, so no click events are reported.
     */
    public GiftAdapter(Context context, String productId) {
        this.context = context;
        this.productId = productId;
    }

    /**
     * Here type is the zone code that is checked against 1, 2 and 6 when reporting clicks; it is
     * separate from the row-type constants.
     */
    public GiftAdapter(Context context, String productId, String page, int type, String categoryName) {
        this.context = context;
        this.productId = productId;
        this.page = page;
        this.type = type;
        this.categoryName = categoryName;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Replaces the list by reference without notifying observers, so the caller must refresh the
     * view.
     */
    public void setItems(List<?> list) {
        items = list;
    }

    @Override
    public int getItemViewType(int position) {
        // Checks the classes in the order flow, gift, YiYuanBao. For example, a CommonGiftResponse
        // gives 1 and any other object gives -1.
        return items.get(position) instanceof CommonFlowResponse ? TYPE_FLOW
                : items.get(position) instanceof CommonGiftResponse ? TYPE_GIFT : items.get(position) instanceof CommonYiYuanBaoResponse ? TYPE_YIYUANBAO : TYPE_NONE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // This local variable shadows the type field, so the switch uses the row kind and not the
        // zone code.
        int type = getItemViewType(position);
        switch (type) {
        case TYPE_FLOW:
            view = getFlowView(position, convertView);
            break;
        case TYPE_GIFT:
            view = getGiftView(position, convertView);
            break;
        case TYPE_YIYUANBAO:
            view = getYiYuanBaoView(position, convertView);
            break;
        }
        return view;
    }

    private View getFlowView(int position, View convertView) {
        GiftHolder holder = null;
        // Checking the tag with instanceof means a recycled button row is inflated again instead
        // of being cast to the wrong holder.
        if (convertView != null && convertView.getTag() instanceof GiftHolder) {
            holder = (GiftHolder) convertView.getTag();
        } else {
            holder = new GiftHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.gift_item_get_gift, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.gift_icon);
            holder.desc = (TextView) convertView.findViewById(R.id.gift_desc_tv);
            convertView.setTag(holder);
        }
        CommonFlowResponse data = (CommonFlowResponse) items.get(position);
        // The icon loads through the shared image loader using the application's default display
        // options.
        ImageLoader.getInstance().displayImage(data.getGifticonurl(), holder.icon, MyApplication.getInstance().getDefaultImageOptions());
        holder.desc.setText(data.getGiftdesc());

        return convertView;
    }

    private View getGiftView(int position, View convertView) {
        GiftButtonHolder holder = null;
        // CommonGiftResponse and YiYuanBao rows share this holder and layout, so a view recycled
        // from either kind can be reused here.
        if (convertView != null && convertView.getTag() instanceof GiftButtonHolder) {
            holder = (GiftButtonHolder) convertView.getTag();
        } else {
            holder = new GiftButtonHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.gift_item_free_flow, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.gift_icon);
            holder.desc = (TextView) convertView.findViewById(R.id.gift_desc_tv);
            holder.button = (Button) convertView.findViewById(R.id.get_gift_btn);
            convertView.setTag(holder);
        }

        final CommonGiftResponse data = (CommonGiftResponse) items.get(position);
        ImageLoader.getInstance().displayImage(data.getGifticonurl(), holder.icon, MyApplication.getInstance().getDefaultImageOptions());
        holder.desc.setText(data.getGiftdesc());
        holder.button.setText(data.getGiftbuttonname());
        // A new listener is set on every bind because the button may be recycled from another row,
        // and the listener must capture the current item's data.
        holder.button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().isActivated()) {
                    // The value from getGetgiftid is passed as a call argument, while the params
                    // object carries getGiftid; handleGiftResponse later reads the prize id back
                    // from those params.
                    String getGiftId = data.getGetgiftid();
                    String userId = MyApplication.getInstance().getUserId_2();
                    String phone = AppPreferences.getLoginName();

                    GiftParames param = new GiftParames();
                    param.setChannel("1");
                    param.setFlowCoin(data.getFlowCoin());
                    param.setGetgiftid(data.getGiftid());
                    param.setPage(page);
                    param.setProductIndex(productId);
                    param.setPrizetype(data.getPrizetype());
                    // Request flag 128 must match the case in callback, or the response is
                    // ignored.
                    ShareModuleLogic.requestGetGift(128, GiftAdapter.this, getGiftId, userId, phone, "1", data.getFlowCoin(), productId, page, categoryName,
                            data.getPrizetype(), param);
                } else {
                    Intent intentLogin = new Intent();
                    intentLogin.setClass(context, AutoRegisterActivity.class);
                    context.startActivity(intentLogin);
                }

            }
        });

        return convertView;
    }

    private View getYiYuanBaoView(int position, View convertView) {
        GiftButtonHolder holder = null;
        if (convertView != null && convertView.getTag() instanceof GiftButtonHolder) {
            holder = (GiftButtonHolder) convertView.getTag();
        } else {
            holder = new GiftButtonHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.gift_item_free_flow, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.gift_icon);
            holder.desc = (TextView) convertView.findViewById(R.id.gift_desc_tv);
            holder.button = (Button) convertView.findViewById(R.id.get_gift_btn);
            convertView.setTag(holder);
        }

        final CommonYiYuanBaoResponse data = (CommonYiYuanBaoResponse) items.get(position);
        ImageLoader.getInstance().displayImage(data.getGifticonurl(), holder.icon, MyApplication.getInstance().getDefaultImageOptions());
        holder.desc.setText(data.getGiftdesc());
        holder.button.setText(data.getGiftbuttonname());
        holder.button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().isActivated()) {
                    // The anonymous dialog supplies both the confirm action and the description
                    // text.
                    SubscribeDialog dialog = new SubscribeDialog(context) {

                        @Override
                        public void onConfirm() {
                            String developerPayload = "0";
                            String moduleid = "001";
                            String channelid = "YOUR_CHANNEL_ID";
                            // The subscribe result closes the dialog: result code 0 dismisses it
                            // as a success, and any other code dismisses it as a failure.
                            Transaction.getInstance().subscribe(context, developerPayload, moduleid, channelid, new Transaction.TransactionListner() {
                                @Override
                                public void onTransactionResulet(
                                        int resultCode, Object obj, String errorMsg) {
                                    if(resultCode == 0){

                                        @SuppressWarnings("unused")
                                        String result = (String) obj;
                                        dismissWithResult(true);
                                    }else{
                                        dismissWithResult(false);
                                    }
                                }
                            });
                        }

                        @Override
                        public String getDescription() {
                            // Falls back to an empty description when data is null.
                            return data==null?"":data.getDesc();
                        }
                    };
                    dialog.show();

                } else {
                    Intent intentLogin = new Intent();
                    intentLogin.setClass(context, AutoRegisterActivity.class);
                    context.startActivity(intentLogin);
                }

                // Runs after either branch, so the click is reported whether or not the user is
                // activated. Zone codes 1, 2 and 6 each pick their own event id, and the last
                // argument is 3 here versus 2 in handleGiftResponse.
                switch (type) {
                case 1:
                    PushLogReporter.reportClickEvent2("clickEvent00185", categoryName, "0", productId, "3");
                    break;
                case 2:
                    PushLogReporter.reportClickEvent2("clickEvent00186", categoryName, "0", productId, "3");
                    break;
                case 6:
                    PushLogReporter.reportClickEvent2("clickEvent00182", categoryName, "0", productId, "3");
                    break;
                }

            }
        });
        return convertView;
    }

    @Override
    public void callback(AbstractHttpResponse response) {
        // Only flag 128 is handled; responses with any other flag are ignored.
        switch (response.getRequestFlag()) {
        case 128:
            handleGiftResponse(response);
            break;
        }

    }

    private void handleGiftResponse(AbstractHttpResponse response) {
        // Starts at 1 so that network errors are reported as a failure below.
        int code = 1;

        // Both -1 and 0 show the same network-error toast, then go on to reporting with code 1.
        switch (response.getResponseCode()) {
        case -1:
            Toast.makeText(context, "网络请求异常", Toast.LENGTH_SHORT).show();
            break;
        case 0:
            Toast.makeText(context, "网络请求异常", Toast.LENGTH_SHORT).show();
            break;
        case 1:
            // A result of the wrong type returns early, so no click event is reported for it.
            if (!(response.getRetObj() instanceof GetGiftResponse)) {
                Toast.makeText(context, "服务器返回数据不对", Toast.LENGTH_SHORT).show();
                return;
            }
            GetGiftResponse getGift = (GetGiftResponse) response.getRetObj();
            // Result codes that are not all digits become 1. For example, "2" shows the
            // already-claimed toast, while "abc" becomes 1 and shows the failure toast. Codes
            // outside 0 to 3 show no toast but are still reported as failures.
            code = TextUtils.isDigitsOnly(getGift.getResultCode()) ? Integer.valueOf(getGift.getResultCode()) : 1;
            String prizeCode = getGift.getPrizeCode();
            switch (code) {
            case 0:
                // 成功
                Intent intent = new Intent(context, WebviewActivity.class);
                // Opens the prize detail page with the prize code from the response and the gift
                // id from the request params appended as query parameters.
                intent.setData(Uri.parse(UiHelper.buildUrl("http://sales.appstore.example:8081/activity/prize/detail.html") + "&prizeCode=" + prizeCode + "&prizeId=" + response.getParams().getGetgiftid()));
                context.startActivity(intent);
                break;
            case 1:
                // 领取失败
                Toast.makeText(context, "领取失败", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(context, "您已经领取过这个礼包了", Toast.LENGTH_SHORT).show();
                // 重复领取
                break;
            case 3:
                Toast.makeText(context, "礼包数量不足", Toast.LENGTH_SHORT).show();
                // 礼包数量不足
                break;
            }
            break;
        }

        // The reported status is "0" only when code is 0; for example, result code 3 reports "1".
        // The category comes from the response, not from this adapter's field.
        switch (type) {
        case 1:
            PushLogReporter.reportClickEvent2("clickEvent00185", response.getCategoryName(), (code == 0 ? "0" : "1"), productId, "2");
            break;
        case 2:
            PushLogReporter.reportClickEvent2("clickEvent00186", response.getCategoryName(), (code == 0 ? "0" : "1"), productId, "2");
            break;
        case 6:
            PushLogReporter.reportClickEvent2("clickEvent00182", response.getCategoryName(), (code == 0 ? "0" : "1"), productId, "2");
            break;
        }

    }

    /**
     * Holder for CommonFlowResponse rows, which have no button.
     */
    private class GiftHolder {
        ImageView icon;
        TextView desc;
    }

    /**
     * Holder shared by gift and YiYuanBao rows, which use the same layout.
     */
    private class GiftButtonHolder {
        ImageView icon;
        TextView desc;
        Button button;
    }
}
