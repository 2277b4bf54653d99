/*
 * Runs an order flow for a service over WLAN. loadCheckCode and loadData each take a URL and stop
 * with notifierFinished when isFinishUrl rejects it; otherwise they call a check-code or order
 * requester and report back through the notifier methods inherited from OrderDataLoader. For order
 * URLs, OrderType picks the action and makeOrderInfos parses the response description into
 * OrderInfo entries. The make*Html builders turn the monthly (billType "0") and per-use (billType
 * "1") entries into pages whose links carry appId and needTck, which loadData reads back with
 * getUrlParam. mResultCode keeps the last result code for notifierFinished, and cancel aborts
 * whichever requesters have been created.
 */
package com.autonavi.jalnovio.widget;

import android.content.Context;
import android.text.TextUtils;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.AuthQueryUrlConfig;
import com.autonavi.jalnovio.config.CancelOrderUrlConfig;
import com.autonavi.jalnovio.config.ConfirmOrderUrlConfig;
import com.autonavi.jalnovio.config.CountOrderUrlConfig;
import com.autonavi.jalnovio.config.GetCheckCodeUrlConfig;
import com.autonavi.jalnovio.config.MonthOrderUrlConfig;
import com.autonavi.jalnovio.login.GetOrRequestSessionIdSync;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.jalnovio.net.ThrowableHelper;
import com.autonavi.jalnovio.net.msp.CheckCode;
import com.autonavi.jalnovio.net.msp.GetCheckCodeRequester;
import com.autonavi.jalnovio.net.msp.HttpResponseMsp;
import com.autonavi.jalnovio.net.msp.MspProtocolException;
import com.autonavi.jalnovio.net.msp.OrderRequester;
import com.autonavi.jalnovio.net.msp.ResultCode;
import com.autonavi.cmccmap.userinfo.UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * WLAN订购业务模块
 *
 */
public class OrderDataLoaderWlan extends OrderDataLoader {

    /**
     * Uses the same tag text as LOG_TAG.
     */
    private static final Logger logger = LoggerFactory.getLogger("Login-OrderDataLoaderMsp");

    private static final String LOG_TAG = "Login-OrderDataLoaderMsp";

    /** 是否检查订购 */
    private boolean mIsCheckOrder;

    /** Context */
    private Context mContext;

    /** 用户信息 */
    private UserInfo mUserInfo;

    /** 请求信息 */
    private RequestInfo mRequestInfo;

    /** 服务提供商ID */
    private String mSpId;

    /** appId */
    private String mAppId;

    /** svn */
    private String mSvn;

    /** 获取checkCodeRequest */
    private GetCheckCodeRequester mGetCheckCodeRequester;

    /** orderRequest */
    private OrderRequester mOrderRequest;

    /** 结果码 */
    private ResultCode mResultCode;

    /** 业务名称 */
    private String mBusiName;
    
    /**
     * Bill type codes compared with OrderInfo.billType in every selection loop: "0" picks the
     * monthly entry and "1" the per-use entry. Entries with any other value, including null, are
     * skipped.
     */
    private static final String BILL_TYPE_0 = "0";
    private static final String BILL_TYPE_1 = "1";

    /**
     * App codes compared with OrderInfo.appCode. A per-use entry counts as an active order only
     * when its appCode equals COUNT_ORDER_APPCODE. A monthly entry whose appCode equals
     * FREE_ORDER_APPCODE switches the pages to the free-trial wording and buttons.
     */
    private static final String MONTH_ORDER_APPCODE = "20100100";
    private static final String COUNT_ORDER_APPCODE = "20101100";
    private static final String FREE_ORDER_APPCODE = "00000000";

    /**
     * Fixed page texts, appended to the HTML as they are, without htmlText, unlike the
     * server-supplied OrderInfo values.
     */
    private static final String BUTTON_CANCEL = "退订";
    private static final String BUTTON_CONFIRM = "确认";
    private static final String CANCEL_FREE_ORDER = "取消免费试用";
    private static final String COPYRIGHT = "(C)2012 版权所有";
    private static final String COUNT_ORDER_PAY_TEXT = "/次（24小时内多次使用仅计1次费）";
    private static final String COUNT_ORDER_PAY_TIP_TEXT = "/次，点击“确认”按钮确认点播。";
    private static final String COUNT_ORDER_TEXT = "按次使用";
    private static final String COUNT_ORDER_TIP_TEXT = "尊敬的用户，在按次使用有效期内您可以继续使用和地图业务，或者选择包月方式重新订购业务。";
    private static final String FREE_ORDER_CONFIRM_TIP = "点击“确认”按钮开始业务体验";
    private static final String FREE_ORDER_TEXT = "免费试用";
    private static final String FREE_ORDER_TIP = "点击“免费试用”按钮进行业务体验";
    private static final String HAS_FREE_ORDER_TIP = "您目前处于免费试用业务状态";
    private static final String HAS_ORDER_TIP = "您已经订购该业务";
    private static final String MONTH_ORDER_PAY_TEXT = "/月";
    private static final String MONTH_ORDER_PAY_TIP_TEXT = "/月，点击“确认”按钮确认开通。";
    private static final String MONTH_ORDER_TEXT = "包月使用";
    private static final String NO_ORDER_TIP = "您尚未订购该业务";

    /** 业务名称回调 */
    private IOrderBusinessName orderBusinessName;

    /**
     * Only stores the arguments; no request is made here. An empty spId or svn later becomes null,
     * and an empty appId makes the loaders use the appId found in the URL.
     */
    public OrderDataLoaderWlan(Context context, UserInfo userInfo, RequestInfo requestInfo,
            String spId, String appId, String svn, boolean isCheckOrder) {
        super();

        mContext = context;
        mUserInfo = userInfo;
        mRequestInfo = requestInfo;
        mSpId = spId;
        mAppId = appId;
        mSvn = svn;
        mIsCheckOrder = isCheckOrder;
    }

    /**
     * Encoding reported for page data: the server encoding of the most recent OrderRequester, or
     * "GBK" until loadData has created one. loadCheckCode never sets mOrderRequest, so check-code
     * requests alone leave it at "GBK".
     */
    @Override
    public String getDataEncode() {
        return mOrderRequest != null ? mOrderRequest.getServerEncode() : "GBK";
    }

    /**
     * 判断是否是结束路由
     */
    private boolean isFinishUrl(String url) {
        if (url == null) {
            throw new IllegalArgumentException("url can`t be null");
        }

        int indexOfHttp = url.indexOf("http://");
        if (indexOfHttp != 0
                || url.indexOf("://", indexOfHttp + "http://".length()) != -1) {
            return true;
        }

        return false;
    }

    /**
     * Fetches a check code for the URL's app. A finish URL ends the flow with the last stored
     * result code, which is still null if no request has completed yet. ResultCode.ok shows the
     * returned CheckCode, noAppInfo calls the check-code callback without one, and any other code
     * shows the page from makeOrderErrorHtml. The code is stored in mResultCode in all three
     * cases.
     */
    @Override
    protected void loadCheckCode(String url) {
        if (isFinishUrl(url)) {
            notifierFinished(mResultCode);
            return;
        }

        String appId = getUrlParam(url, "appId");
        String serviceUrl = "";
        int i = url.indexOf("?");
        if (i != -1) {
            serviceUrl = url.substring(0, i);
        }

        // An empty configured spId is sent as null. A non-empty configured appId overrides the
        // URL's appId parameter, which is null when the URL has no such pair.
        String spId = (!TextUtils.isEmpty(mSpId)) ? mSpId : null;
        appId = (!TextUtils.isEmpty(mAppId)) ? mAppId : appId;

        try {
            // 获取GetCheckCodeRequest
            mGetCheckCodeRequester = new GetCheckCodeRequester(mContext,
                    GetCheckCodeUrlConfig.getInstance().getConfig(), mUserInfo, mRequestInfo, spId,
                    appId);

            // 获取CheckCode
            HttpResponseMsp<CheckCode> response = mGetCheckCodeRequester.request();

            ResultCode resultCode = response.getResultCode();

            mResultCode = resultCode;

            if (resultCode == ResultCode.ok) {
                CheckCode checkCode = response.getInput();

                // An ok response without a CheckCode is turned into a NullPointerException. The
                // RuntimeException handler below then reports it as a protocol error instead of
                // showing an empty check code.
                if (checkCode == null) {
                    throw new NullPointerException();
                }

                notifierShowCheckCode(checkCode);
            } else if (resultCode == ResultCode.noAppInfo) {
                notifierShowCheckCode(null);
            } else {
                String html = makeOrderErrorHtml(resultCode);

                notifierShowOrder(html,null);
            }
        } catch (IOException e) {
            // An IOException that follows an abort() from cancel is reported as a cancellation
            // rather than as a network failure.
            if (!mGetCheckCodeRequester.isAborted()) {
                notifierIOException(e);
            } else {
                notifierCanceled();
            }
        } catch (RuntimeException e) {
            // Any unchecked exception, including the one raised for a missing CheckCode, reaches
            // the listener as an MspProtocolException carrying the exception text, through the
            // same callback as network errors.
            notifierIOException(new MspProtocolException("MspProtocolException in order:\n"
                    + ThrowableHelper.getThrowableString(e)));
        }
    }

    /**
     * Performs the order action that OrderType derives from the URL and shows its outcome. The
     * request is sent first; the result code and parsed entries then drive one of five cases:
     * query page, confirmation page, monthly order, per-use order or cancellation. Successful
     * orders and cancellations update mUserInfo's order status and fire the subscribe or
     * unsubscribe notifier with the configured spId. Failures show an error page.
     */
    @Override
    protected void loadData(String url) {
        if (isFinishUrl(url)) {
            notifierFinished(mResultCode);
            return;
        }

        // Computed before the try block. A URL that matches no configured order URL gives null,
        // but the request is still sent. The switch on null then throws a NullPointerException,
        // which the RuntimeException handler reports as a protocol error.
        OrderType orderType = OrderType.getInstance(url);

        // 获取url参数
        String appId = getUrlParam(url, "appId");
        // A missing needTck, or any value other than "true" in any letter case, parses as false.
        // needBoth is passed as true to the session request below.
        boolean needTck = Boolean.parseBoolean(getUrlParam(url, "needTck"));
        boolean needBoth = true;
        String checkCode = getUrlParam(url, "checkCode");

        String spId = (!TextUtils.isEmpty(mSpId)) ? mSpId : null;
        appId = (!TextUtils.isEmpty(mAppId)) ? mAppId : appId;
        // As in loadCheckCode, empty configured spId and svn become null, and a non-empty
        // configured appId wins over the URL's.
        String svn = (!TextUtils.isEmpty(mSvn)) ? mSvn : null;

        // 获取不带参数的URL
        String serviceUrl = url;
        // The request goes to the URL without its query string; a URL without "?" is used whole.
        int i = url.indexOf("?");
        if (i != -1) {
            serviceUrl = url.substring(0, i);
        }

        HttpResponseMsp<Void> response = null;

        // A new requester is created per call and kept in a field, so that cancel can abort it and
        // getDataEncode can read its encoding.
        try {
            // 获取请求代理
            mOrderRequest = new OrderRequester(mContext, serviceUrl, mUserInfo, mRequestInfo,
                    spId, appId, svn, needTck, checkCode);

            // 获取业务状态
            response = mOrderRequest.request();
            ResultCode resultCode = response.getResultCode();

            // 获取SessionId
            if (resultCode == ResultCode.noSessionId) {
                LoginManager.instance().clearSession();
                LoginManager.instance().clearKey();

                GetOrRequestSessionIdSync getSession = new GetOrRequestSessionIdSync();
                getSession.getOrRequest(needBoth);

                response = mOrderRequest.request();
                resultCode = response.getResultCode();
            }

            // Stored before any page is built, so that a later finish URL passes this code to
            // notifierFinished.
            mResultCode = resultCode;

            OrderInfo[] data = null;

            // 获取Input
            String body = response.getDescription();

            if (body != null) {
                data = makeOrderInfos(body);
            }

            if (data != null) {
                // mBusiName is only replaced when entries were parsed, so a response without a
                // description keeps the previous name.
                mBusiName = makeOrderQueryBusiName(data);
            }

            String html = null;
            switch (orderType) {
                case orderQuery:
                    // noOrder and noOrderRelation still render the query page, which then offers
                    // ordering. makeOrderQueryHtml needs parsed entries that include a monthly
                    // one. Without them, the NullPointerException it throws ends up in the
                    // RuntimeException handler.
                    if ((resultCode == ResultCode.ok) || (resultCode == ResultCode.noOrder)
                            || (resultCode == ResultCode.noOrderRelation)) {
                        html = makeOrderQueryHtml(data);
                        notifierShowOrder(html,mBusiName);
                    } else {
                        html = makeOrderErrorHtml(resultCode);
                        notifierShowOrder(html,null);
                    }
                    break;
                case orderTips:
                    if (resultCode == ResultCode.ok) {
                        // Parses body a second time instead of using data. A null body here throws
                        // from makeOrderInfos and is reported as a protocol error.
                        html = makeOrderTipsHtml(makeOrderInfos(body));
                        notifierShowOrder(html,null);
                    } else {
                        html = makeOrderErrorHtml(resultCode);
                        notifierShowOrder(html,null);
                    }
                    break;
                case monthOrder:
                    if (resultCode == ResultCode.ok) {
                        // With mIsCheckOrder, the toast names the parsed business and
                        // notifierOrderOk is also fired. Otherwise only the generic success text
                        // from resources is shown.
                        if (mIsCheckOrder) {
                            String text = makeOrderSuccessedTip(mBusiName);
                            notifierShowTipToast(text);

                            notifierOrderOk();
                        } else {
                            String text = makeOrderSuccessedTip();

                            notifierShowTipToast(text);
                        }

                        // Passes the configured spId as it is, even when empty, whereas the
                        // request received null in that case.
                        notifierOrderSubscribed(mSpId);

                        // 已经订购
                        mUserInfo.setOrderStatus(UserInfo.OrderStatus.paied);
                    } else {
                        // A failed monthly order marks the user unpaied, while a failed per-use
                        // order below leaves the status unchanged.
                        html = makeOrderErrorHtml(resultCode);
                        notifierShowOrder(html,null);

                        // 没有订购
                        mUserInfo.setOrderStatus(UserInfo.OrderStatus.unpaied);
                    }
                    break;
                case countOrder:
                    if (resultCode == ResultCode.ok) {
                        if (mIsCheckOrder) {
                            String text = makeOrderSuccessedTip(mBusiName);
                            notifierShowTipToast(text);

                            notifierOrderOk();
                        } else {
                            String text = makeOrderSuccessedTip();
                            notifierShowTipToast(text);
                        }

                        notifierOrderSubscribed(mSpId);

                        // 已经订购
                        mUserInfo.setOrderStatus(UserInfo.OrderStatus.paied);
                    } else {
                        html = makeOrderErrorHtml(resultCode);
                        notifierShowOrder(html,null);
                    }
                    break;
                case cancelOrder:
                    if (resultCode == ResultCode.ok) {
                        String text = makeCancelOrderSuccessedTip();
                        notifierShowTipToast(text);

                        notifierOrderUnsubscribe(mSpId);

                        // 没有订购
                        mUserInfo.setOrderStatus(UserInfo.OrderStatus.unpaied);
                    } else {
                        // A failed cancellation sets the status to paied, the reverse of the
                        // failed monthly order case.
                        html = makeOrderErrorHtml(resultCode);
                        notifierShowOrder(html,null);

                        // 已经订购
                        mUserInfo.setOrderStatus(UserInfo.OrderStatus.paied);
                    }
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            // Tells a cancel apart from a real I/O failure by the abort flag of the requester
            // created in this call.
            if (!mOrderRequest.isAborted()) {
                notifierIOException(e);
            } else {
                notifierCanceled();
            }
        } catch (RuntimeException e) {
            notifierIOException(new MspProtocolException("MspProtocolException in order:\n"
                    + ThrowableHelper.getThrowableString(e)));
        }
    }

    @Override
    public void cancel() {
        // Any order or check-code request in progress is aborted. notifierCanceled fires whether
        // or not one exists.
        if (mOrderRequest != null) {
            // The fields are never cleared, so requesters from earlier, finished calls also have
            // abort called again.
            mOrderRequest.abort();
        }
        if (mGetCheckCodeRequester != null) {
            mGetCheckCodeRequester.abort();
        }

        notifierCanceled();
    }

    private static String getUrlParam(String url, String name) {
        String value = null;
        int i = url.indexOf("?");
        if (i != -1) {
            String params = url.substring(i + 1);
            for (String param : params.split("&")) {
                String[] keyValue = param.split("=");
                if (keyValue.length > 1) {
                    String key = keyValue[0];
                    String v = keyValue[1];
                    if (key.equals(name)) {
                        value = v;
                    }
                }
            }
        }

        return value;
    }

    /**
     * Escapes server-supplied text for the HTML pages. Null stays null, so string concatenation
     * prints the word "null".
     */
    private static String htmlText(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    private static String addUrlParam(String serviceUrl, String appId, boolean isNeedTck) {
        String newUrl = serviceUrl;

        if (newUrl.contains("?")) {
            newUrl = newUrl + "&appId=" + appId + "&needTck=" + isNeedTck;
        } else {
            newUrl = newUrl + "?appId=" + appId + "&needTck=" + isNeedTck;
        }

        return newUrl;
    }

    /** 是否已有有效的包月订购或按次订购 */
    public boolean isOrderOk(OrderInfo[] data) {
        // True when the last monthly entry has state "1", or when the last per-use entry has
        // COUNT_ORDER_APPCODE and state "1"; later entries of a type replace earlier ones. This
        // follows the first two branches of makeOrderQueryHtml but tolerates a missing monthly
        // entry. A null array throws.
        OrderInfo monthOrderInfo = null;

        OrderInfo countOrderInfo = null;

        for (OrderInfo orderInfo : data) {
            if (!TextUtils.equals(orderInfo.billType, BILL_TYPE_0)) {
                if (TextUtils.equals(orderInfo.billType, BILL_TYPE_1)) {// 按次订购
                    countOrderInfo = orderInfo;
                }
                continue;
            }
            monthOrderInfo = orderInfo;
        }

        if (monthOrderInfo != null
                && TextUtils.equals(monthOrderInfo.state, "1")) {
            return true;
        } else if (countOrderInfo != null
                && TextUtils.equals(countOrderInfo.appCode, COUNT_ORDER_APPCODE)
                && TextUtils.equals(countOrderInfo.state, "1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The listener, when set, receives the business name chosen by makeOrderQueryHtml while the
     * page is built, before the HTML is returned.
     */
    public void setBusinessNameListener(IOrderBusinessName iOrderBusinessName){
        this.orderBusinessName = iOrderBusinessName;
    }

    /**
     * Builds the order status page from the last monthly and last per-use entries. An active
     * monthly order (state "1") gives a subscribed page with a cancel link. Otherwise, an active
     * per-use order with COUNT_ORDER_APPCODE gives a page with remaining time and a monthly-order
     * link. Otherwise, an unsubscribed page with order links is built. Every branch reads the
     * monthly entry, so data must contain a billType "0" entry with a non-null appCode, or a
     * NullPointerException follows.
     */
    public String makeOrderQueryHtml(OrderInfo[] data) {
        OrderInfo monthOrderInfo = null;

        OrderInfo countOrderInfo = null;

        for (OrderInfo orderInfo : data) {
            if (TextUtils.equals(orderInfo.billType, BILL_TYPE_0)) {// 包月订购
                monthOrderInfo = orderInfo;
            } else if (TextUtils.equals(orderInfo.billType, BILL_TYPE_1)) {// 按次订购
                countOrderInfo = orderInfo;
            }
        }

        StringBuilder builderHtml = new StringBuilder();

        if (TextUtils.equals(monthOrderInfo.state, "1")) {
            builderHtml
                    .append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">");
            builderHtml.append("<html>");
            builderHtml.append("<head>");
            builderHtml
                    .append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
            builderHtml
                    .append("<meta http-equiv=\"pragma\" content=\"no-cache\" />");
            builderHtml
                    .append("<meta http-equiv=\"cache-control\" content=\"no-cache\" />");
            builderHtml.append("<title>" + htmlText(monthOrderInfo.businessName)
                    + "</title>");
            builderHtml.append("<p align=\"center\"></p>");
            builderHtml.append("</head>");
            builderHtml.append("<body>");
            builderHtml
                    .append("<p align=\"center\"><font size=\"6\" color=\"#3333FF\">"
                            + htmlText(monthOrderInfo.businessName) + "</font></p>");
            builderHtml.append("<hr/>");

            // addrow
            builderHtml
                    .append("<p align=\"left\">"
                            + (!monthOrderInfo.appCode
                                    .equals(FREE_ORDER_APPCODE) ? HAS_ORDER_TIP
                                    : HAS_FREE_ORDER_TIP) + "</p>");
            builderHtml.append("<p align=\"left\">业务名称：" + htmlText(monthOrderInfo.businessName)
                    + "</p>");
            builderHtml.append("<p align=\"left\">计费方式："
                    + (!monthOrderInfo.appCode.equals(FREE_ORDER_APPCODE) ? MONTH_ORDER_TEXT
                            : FREE_ORDER_TEXT) + "</p>");
            if(orderBusinessName != null && monthOrderInfo != null){
                orderBusinessName.onBusinessName(monthOrderInfo.businessName);
            }
            if (!monthOrderInfo.appCode.equals(FREE_ORDER_APPCODE)) {
                builderHtml.append("<p align=\"left\">资费特征：");
                // The price line joins both tariffs. For example, tariffDesc "5元" for monthly and
                // "1元" for per-use give "5元/月或1元" followed by COUNT_ORDER_PAY_TEXT. Without a
                // per-use entry, only the monthly part is shown.
                builderHtml
                        .append(htmlText(monthOrderInfo.tariffDesc)
                                + MONTH_ORDER_PAY_TEXT
                                + (countOrderInfo != null ? ("或"
                                        + htmlText(countOrderInfo.tariffDesc) + COUNT_ORDER_PAY_TEXT)
                                        : ""));
                builderHtml.append("</p>");
            }
            builderHtml.append("<p align=\"center\"></p>");
            builderHtml
                    .append("<p align=\"center\"><a href=\"");
            // The cancel link points at the cancel config URL with the monthly appCode and
            // needTck=true. loadData classifies it as cancelOrder, provided no config URL checked
            // earlier in OrderType is contained in it.
            builderHtml.append(addUrlParam(
                    CancelOrderUrlConfig.getInstance().getConfig(),
                    monthOrderInfo.appCode, true));
            builderHtml.append("\" reload=\"y\">"
                    + (!monthOrderInfo.appCode.equals(FREE_ORDER_APPCODE) ? BUTTON_CANCEL
                            : CANCEL_FREE_ORDER) + "</a></p>");
            builderHtml.append("<hr/>");
            builderHtml.append("<p align=\"left\">" + COPYRIGHT + "</p>");
            builderHtml.append("</body>");
            builderHtml.append("</html>");
        } else if (countOrderInfo != null &&
                TextUtils.equals(countOrderInfo.appCode, COUNT_ORDER_APPCODE) &&
                TextUtils.equals(countOrderInfo.state, "1")) {
            builderHtml
                    .append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">");
            builderHtml.append("<html>");
            builderHtml.append("<head>");
            builderHtml
                    .append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
            builderHtml
                    .append("<meta http-equiv=\"pragma\" content=\"no-cache\" />");
            builderHtml
                    .append("<meta http-equiv=\"cache-control\" content=\"no-cache\" />");
            builderHtml.append("<title>" + htmlText(countOrderInfo.businessName)
                    + "</title>");
            builderHtml.append("<p align=\"center\"></p>");
            builderHtml.append("</head>");
            builderHtml.append("<body>");
            builderHtml
                    .append("<p align=\"center\"><font size=\"6\" color=\"#3333FF\">"
                            + htmlText(countOrderInfo.businessName) + "</font></p>");
            builderHtml.append("<hr/>");
            builderHtml.append("<p align=\"center\"></p>");

            // addrow
            builderHtml.append("<p align=\"left\">"
                    + htmlText(monthOrderInfo.prompt) + "</p>");
            builderHtml.append("<p align=\"left\">业务名称："
                    + htmlText(countOrderInfo.businessName) + "</p>");
            builderHtml.append("<p align=\"left\">"
                    + "计费方式：" + COUNT_ORDER_TEXT + "</p>");
            // avaiTime was already formatted as hours, minutes and seconds by makeOrderInfos and
            // is appended without escaping. It is null when the entry had no avaiTime field.
            builderHtml.append("<p align=\"left\">"
                    + "剩余时间：" + countOrderInfo.avaiTime + "</p>");
            builderHtml.append("<p align=\"left\">"
                    + "资费特征：" + htmlText(countOrderInfo.tariffDesc) +
                    COUNT_ORDER_PAY_TEXT + "</p>");

            builderHtml
                    .append("<p align=\"center\"><a href=\"");
            if(orderBusinessName != null && countOrderInfo != null){
                orderBusinessName.onBusinessName(countOrderInfo.businessName);
            }
            // The monthly link targets the confirm config URL with needTck=false. loadData maps
            // that to orderTips, so the confirmation page is shown before any order is placed.
            builderHtml.append(addUrlParam(
                    ConfirmOrderUrlConfig.getInstance().getConfig(),
                    monthOrderInfo.appCode, false));
            builderHtml.append("\" reload=\"y\">" + MONTH_ORDER_TEXT
                    + "</a></p>");
            builderHtml.append("<p align=\"center\"></p>");

            builderHtml.append("<hr/>");
            builderHtml
                    .append("<p align=\"left\">" + COPYRIGHT + "</p>");
            builderHtml.append("</body>");
            builderHtml.append("</html>");
        } else {
            // Neither order is active: the page describes the monthly offer with an order link
            // and, when a per-use entry exists, adds a second link for it.
            builderHtml
                    .append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">");
            builderHtml.append("<html>");
            builderHtml.append("<head>");
            builderHtml
                    .append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>");
            builderHtml
                    .append("<meta http-equiv=\"pragma\" content=\"no-cache\"/>");
            builderHtml
                    .append("<meta http-equiv=\"cache-control\" content=\"no-cache\"/>");
            builderHtml.append("<title>" + htmlText(monthOrderInfo.businessName)
                    + "</title>");
            builderHtml.append("<p align=\"center\"></p>");
            builderHtml.append("</head>");
            builderHtml.append("<body>");
            builderHtml
                    .append("<p align=\"center\"><font size=\"6\" color=\"#3333FF\">"
                            + htmlText(monthOrderInfo.businessName) + "</font></p>");
            builderHtml.append("<hr/>");
            builderHtml.append("<p align=\"center\"></p>");
            // addrow
            builderHtml
                    .append("<p align=\"left\">" + htmlText(monthOrderInfo.prompt) + "</p>");
            builderHtml.append("<p align=\"left\">业务名称："
                    + htmlText(monthOrderInfo.businessName) + "</p>");
            builderHtml.append("<p align=\"left\">业务描述："
                    + htmlText(monthOrderInfo.businessDesc) + "</p>");
            builderHtml.append("<p align=\"left\">资费特征：");
            if(orderBusinessName != null && monthOrderInfo != null){
                orderBusinessName.onBusinessName(monthOrderInfo.businessName);
            }
            // A free-trial entry shows its tariff text alone plus a hint to use the free-trial
            // button. Other entries show the combined monthly and per-use price.
            if (!monthOrderInfo.appCode.equals(FREE_ORDER_APPCODE)) {
                builderHtml.append(htmlText(monthOrderInfo.tariffDesc)
                        + MONTH_ORDER_PAY_TEXT
                        + (countOrderInfo != null ? ("或" + htmlText(countOrderInfo.tariffDesc) + COUNT_ORDER_PAY_TEXT)
                                : ""));
                builderHtml.append("</p>");
            } else {
                builderHtml.append(htmlText(monthOrderInfo.tariffDesc));
                builderHtml.append("</p>");
                builderHtml
                        .append("<p align=\"left\">" + FREE_ORDER_TIP + "</p>");
            }

            builderHtml
                    .append("<p align=\"center\"><a href=\"");
            builderHtml.append(addUrlParam(
                    ConfirmOrderUrlConfig.getInstance().getConfig(),
                    monthOrderInfo.appCode, false));
            builderHtml.append("\" reload=\"y\">"
                    + (!monthOrderInfo.appCode.equals(FREE_ORDER_APPCODE) ? MONTH_ORDER_TEXT
                            : FREE_ORDER_TEXT)
                    + "</a></p>");

            // The per-use link carries the per-use entry's appCode. loadData uses it as appId
            // unless a non-empty appId was configured.
            if (countOrderInfo != null) {
                builderHtml
                        .append("<p align=\"center\"><a href=\"");
                builderHtml.append(addUrlParam(
                        ConfirmOrderUrlConfig.getInstance().getConfig(),
                        countOrderInfo.appCode, false));
                builderHtml.append("\" reload=\"y\">" + COUNT_ORDER_TEXT
                        + "</a></p>");
            }
            builderHtml.append("<p align=\"center\"></p>");
            builderHtml.append("<p align=\"center\"></p>");
            builderHtml.append("<hr/>");
            builderHtml
                    .append("<p align=\"left\">" + COPYRIGHT + "</p>");
            builderHtml.append("</body>");
            builderHtml.append("</html>");
        }
        return builderHtml.toString();
    }

    /**
     * Picks the business name by the same priority as the query page: active monthly, then active
     * per-use with COUNT_ORDER_APPCODE, then any monthly, then any per-use, else "". Unlike
     * makeOrderQueryHtml it accepts data without a monthly entry, but a null array throws.
     */
    public String makeOrderQueryBusiName(OrderInfo[] data) {
        OrderInfo monthOrderInfo = null;

        OrderInfo countOrderInfo = null;

        for (OrderInfo orderInfo : data) {
            if (TextUtils.equals(orderInfo.billType, BILL_TYPE_0)) {// 包月订购
                monthOrderInfo = orderInfo;
            } else if (TextUtils.equals(orderInfo.billType, BILL_TYPE_1)) {// 按次订购
                countOrderInfo = orderInfo;
            }
        }

        if (monthOrderInfo != null
                && TextUtils.equals(monthOrderInfo.state, "1")) {
            return monthOrderInfo.businessName;
        } else if (countOrderInfo != null &&
                TextUtils.equals(countOrderInfo.appCode, COUNT_ORDER_APPCODE) &&
                TextUtils.equals(countOrderInfo.state, "1")) {
            return countOrderInfo.businessName;
        } else if (monthOrderInfo != null) {
            return monthOrderInfo.businessName;
        } else if (countOrderInfo != null) {
            return countOrderInfo.businessName;
        } else {
            return "";
        }
    }

    /**
     * Builds the confirmation page. An unordered monthly entry (state "0") takes precedence and
     * links to the monthly-order URL. Otherwise an unordered per-use entry links to the per-use
     * order URL. Otherwise an active per-use entry gets an information page with remaining time
     * and no button. Any other combination, such as an active monthly entry or no entries, returns
     * an empty string, which loadData still passes to notifierShowOrder.
     */
    private String makeOrderTipsHtml(OrderInfo[] data) {
        OrderInfo monthOrderInfo = null;

        OrderInfo countOrderInfo = null;

        for (OrderInfo orderInfo : data) {
            if (TextUtils.equals(orderInfo.billType, BILL_TYPE_0)) {// 包月订购
                monthOrderInfo = orderInfo;
            } else if (TextUtils.equals(orderInfo.billType, BILL_TYPE_1)) {// 按次订购
                countOrderInfo = orderInfo;
            }
        }

        // 按订购状态生成提示页
        StringBuilder builderHtml = new StringBuilder();
        if (monthOrderInfo != null
                && TextUtils.equals(monthOrderInfo.state, "0")) {
            builderHtml
                    .append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">");
            builderHtml.append("<html>");
            builderHtml.append("<head>");
            builderHtml
                    .append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>");
            builderHtml
                    .append("<meta http-equiv=\"pragma\" content=\"no-cache\"/>");
            builderHtml
                    .append("<meta http-equiv=\"cache-control\" content=\"no-cache\"/>");
            builderHtml.append("<title>" + htmlText(monthOrderInfo.businessName)
                    + "</title>");
            builderHtml.append("<p align=\"center\"></p>");
            builderHtml.append("</head>");
            builderHtml.append("<body>");
            builderHtml
                    .append("<p align=\"center\"><font size=\"6\" color=\"#3333FF\">"
                            + htmlText(monthOrderInfo.businessName) + "</font></p>");
            builderHtml.append("<hr/>");
            builderHtml.append("<p align=\"center\"></p>");
            // addrow
            builderHtml.append("<p align=\"left\">"
                    + htmlText(monthOrderInfo.prompt) + "</p>");
            builderHtml.append("<p align=\"left\">业务名称："
                    + htmlText(monthOrderInfo.businessName) + "</p>");
            builderHtml.append("<p align=\"left\">服务提供商："
                    + htmlText(monthOrderInfo.agent) + "</p>");
            builderHtml.append("<p align=\"left\">资费特征：");
            // Free-trial wording joins the tariff text and the confirm hint with a Chinese comma.
            // Paid offers append the monthly price and confirm hint instead.
            if (!monthOrderInfo.appCode.equals(FREE_ORDER_APPCODE)) {
                builderHtml.append(htmlText(monthOrderInfo.tariffDesc)
                        + MONTH_ORDER_PAY_TIP_TEXT);
            } else {
                builderHtml.append(htmlText(monthOrderInfo.tariffDesc)
                        + "，" + FREE_ORDER_CONFIRM_TIP);
            }
            builderHtml.append("</p>");

            builderHtml.append("<p align=\"center\"></p>");
            builderHtml
                    .append("<p align=\"center\"><a href=\"");
            // Both confirm links carry needTck=true, so loadData passes true to OrderRequester for
            // the actual order, whereas the query-page links carried false.
            builderHtml.append(addUrlParam(
                    MonthOrderUrlConfig.getInstance().getConfig(),
                    monthOrderInfo.appCode, true));
            builderHtml.append("\" reload=\"y\">" + BUTTON_CONFIRM
                    + "</a></p>");

            builderHtml.append("<p align=\"center\"></p>");
            builderHtml.append("<hr/>");

            builderHtml
                    .append("<p align=\"left\">" + COPYRIGHT + "</p>");
            builderHtml.append("</body>");
            builderHtml.append("</html>");

        } else if (countOrderInfo != null && TextUtils.equals(countOrderInfo.state, "0")) {
            builderHtml
                    .append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">");
            builderHtml.append("<html>");
            builderHtml.append("<head>");
            builderHtml
                    .append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>");
            builderHtml
                    .append("<meta http-equiv=\"pragma\" content=\"no-cache\"/>");
            builderHtml
                    .append("<meta http-equiv=\"cache-control\" content=\"no-cache\"/>");
            builderHtml.append("<title>" + htmlText(countOrderInfo.businessName)
                    + "</title>");
            builderHtml.append("<p align=\"center\"></p>");
            builderHtml.append("</head>");
            builderHtml.append("<body>");
            builderHtml
                    .append("<p align=\"center\"><font size=\"6\" color=\"#3333FF\">"
                            + htmlText(countOrderInfo.businessName) + "</font></p>");
            builderHtml.append("<hr/>");
            builderHtml.append("<p align=\"center\"></p>");
            // addrow
            builderHtml.append("<p align=\"left\">"
                    + htmlText(countOrderInfo.prompt) + "</p>");
            builderHtml.append("<p align=\"left\">业务名称："
                    + htmlText(countOrderInfo.businessName) + "</p>");
            builderHtml.append("<p align=\"left\">服务提供商："
                    + htmlText(countOrderInfo.agent) + "</p>");
            builderHtml.append("<p align=\"left\">资费特征："
                    + htmlText(countOrderInfo.tariffDesc) + COUNT_ORDER_PAY_TIP_TEXT + "</p>");
            builderHtml.append("<p align=\"center\"></p>");
            builderHtml
                    .append("<p align=\"center\"><a href=\"");
            builderHtml.append(addUrlParam(
                    CountOrderUrlConfig.getInstance().getConfig(),
                    countOrderInfo.appCode, true));
            builderHtml.append("\" reload=\"y\">" + BUTTON_CONFIRM
                    + "</a></p>");

            builderHtml.append("<p align=\"center\"></p>");
            builderHtml.append("<hr/>");
            builderHtml
                    .append("<p align=\"left\">" + COPYRIGHT + "</p>");
            builderHtml.append("</body>");
            builderHtml.append("</html>");

        } else if (countOrderInfo != null && TextUtils.equals(countOrderInfo.state, "1")) {
            builderHtml
                    .append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">");
            builderHtml.append("<html>");
            builderHtml.append("<head>");
            builderHtml
                    .append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
            builderHtml
                    .append("<meta http-equiv=\"pragma\" content=\"no-cache\" />");
            builderHtml
                    .append("<meta http-equiv=\"cache-control\" content=\"no-cache\" />");
            builderHtml.append("<title>" + htmlText(countOrderInfo.businessName)
                    + "</title>");
            builderHtml.append("<p align=\"center\"></p>");
            builderHtml.append("</head>");
            builderHtml.append("<body>");
            builderHtml
                    .append("<p align=\"center\"><font size=\"6\" color=\"#3333FF\">"
                            + htmlText(countOrderInfo.businessName) + "</font></p>");
            builderHtml.append("<hr/>");
            builderHtml.append("<p align=\"center\"></p>");
            // addrow
            builderHtml.append("<p align=\"left\">"
                    + htmlText(countOrderInfo.prompt) + "</p>");
            builderHtml.append("<p align=\"left\">"
                    + "计费方式：" + COUNT_ORDER_TEXT + "</p>");
            builderHtml.append("<p align=\"left\">"
                    + "订购提示：" + COUNT_ORDER_TIP_TEXT + "</p>");
            builderHtml.append("<p align=\"left\">"
                    + "剩余时间：" + countOrderInfo.avaiTime + "</p>");

            builderHtml.append("<p align=\"center\"></p>");
            builderHtml.append("<p align=\"center\"></p>");
            builderHtml.append("<hr/>");
            builderHtml
                    .append("<p align=\"left\">" + COPYRIGHT + "</p>");
            builderHtml.append("</body>");
            builderHtml.append("</html>");

        }

        return builderHtml.toString();
    }

    /**
     * Uses the business name in the success text when it is non-null and non-empty; otherwise
     * falls back to the generic resource string.
     */
    private String makeOrderSuccessedTip(String busiName) {
        return (busiName != null && !busiName.equals("")) ? ("您已订购" + busiName + "业务") : makeOrderSuccessedTip();
    }

    private String makeOrderSuccessedTip() {
        return mContext.getString(R.string.order_success);
    }

    private String makeCancelOrderSuccessedTip() {
        return mContext.getString(R.string.cancel_order_success);
    }

    private String makeOrderErrorHtml(ResultCode resultCode) {
        String errorMsg = resultCode.getMsg();
        String message = "<p align=\"left\">" + errorMsg + "</p>";

        String html = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">" +
                "<html>" +
                "<head>" +
                "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>" +
                "<meta http-equiv=\"pragma\" content=\"no-cache\"/>" +
                "<meta http-equiv=\"cache-control\" content=\"no-cache\"/>" +
                "<title>和地图</title>" +
                "<p align=\"center\"></p>" +
                "</head>" +
                "<body>" +
                "<p align=\"center\"><font size=\"6\" color=\"#3333FF\">和地图</font></p>" +
                "<hr/>" +
                "<p align=\"center\"></p>" +
                message +
                "<p align=\"center\"></p>" +
                "<p align=\"center\"><a href=\"ebrowser://home\" reload=\"y\">返回</a></p>" +
                "<p align=\"center\"></p>" +
                "<hr/>" +
                "<p align=\"left\">" + COPYRIGHT + "</p>" +
                "</body>" +
                "</html>";
        return html;
    }

    /**
     * 返回订购信息对象
     */
    public OrderInfo[] makeOrderInfos(String body) {

        // Parses the order description. Records are split on "|", fields on ";", and each field
        // into key and value on ":". Keys with a "[i]" suffix fill entry i, while "prompt" and
        // "agent" fill every entry visited. The entry count equals the largest field count of any
        // record, so extra entries have a null billType. Example:
        // "prompt:P;billType[0]:0;businessName[0]:A;billType[1]:1" has four fields and gives four
        // entries: entry 0 gets P, "0" and A, entry 1 gets P and "1", and entries 2 and 3 get only
        // P.
        List<OrderInfo> results = new ArrayList<OrderInfo>();

        // The pipe is escaped because split takes a regular expression, in which "|" alone means
        // alternation.
        String[] bodys = body.split("\\|");
        int count = 0;
        for (String value : bodys) {
            String[] props = value.split(";");
            // count only grows, so a later, shorter record still revisits every entry created so
            // far.
            if (props.length > count) {
                count = props.length;
            }
            for (int i = 0; i < count; i++) {
                OrderInfo info = null;
                try {
                    // get fails for an index not created yet. Because i rises by one and every
                    // missing index is filled in order, add(i, info) appends at the end of the
                    // list.
                    info = results.get(i);
                } catch (IndexOutOfBoundsException e) {}
                if (info == null) {
                    info = new OrderInfo();
                    results.add(i, info);
                }
                for (int j = 0; j < props.length; j++) {
                    // A value containing ":" keeps only its part before the next ":", and a field
                    // without ":" is ignored.
                    String[] prop = props[j].split(":");
                    if (prop.length > 1) {
                        String key = prop[0];
                        String v = prop[1];
                        if (key.equals("prompt")) { //$NON-NLS-1$
                            info.prompt = v;

                        } else if (key.equals("businessName[" + i + "]")) { //$NON-NLS-1$
                            info.businessName = v;

                        } else if (key.equals("businessDesc[" + i + "]")) {
                            info.businessDesc = v;

                        } else if (key.equals("agent")) { //$NON-NLS-1$
                            info.agent = v;

                        } else if (key.equals("tariffDesc[" + i + "]")) { //$NON-NLS-1$
                            info.tariffDesc = v;

                        } else if (key.equals("appCode[" + i + "]")) { //$NON-NLS-1$
                            info.appCode = v;

                        } else if (key.equals("appName[" + i + "]")) {
                            info.appName = v;

                        } else if (key.equals("billType[" + i + "]")) {
                            info.billType = v;
                        } else if (key.equals("state[" + i + "]")) {
                            info.state = v;
                        } else if (key.equals("avaiTime[" + i + "]")) {
                            if(v != null){
                                // Seconds are turned into text: 3725 gives 1小时2分钟5秒 (3725/3600 =
                                // 1, 3725%3600 = 125, 125/60 = 2, 125%60 = 5). A non-numeric value
                                // throws NumberFormatException, which the loaders report as a
                                // protocol error.
                                int time = Integer.parseInt(v);
                                v = time / 3600 + "小时"
                                        + (time % 3600) / 60
                                        + "分钟" + (time % 3600) % 60
                                        + "秒";
                                info.avaiTime = v;
                            }
                        }
                    }
                }

            }
        }

        OrderInfo[] infos = results.toArray(new OrderInfo[0]);

        return infos;
    };

    /**
     * OrderType
     */
    public enum OrderType {
        /**
         * Each URL is classified by which configured order URL it contains.
         */
        orderQuery, orderTips, monthOrder, countOrder, cancelOrder;

        /**
         * Checks in a fixed order (query, confirm, monthly, per-use, cancel) and returns the first
         * match. If a URL contains more than one configured URL, the earlier check wins; no match
         * returns null. Each config value must be non-null, since String.contains throws on null.
         */
        public static OrderType getInstance(String url) {

            if (url.contains(AuthQueryUrlConfig.getInstance().getConfig())) {
                return orderQuery;
            } else if (url.contains(ConfirmOrderUrlConfig.getInstance().getConfig())) {
                return orderTips;
            } else if (url.contains(MonthOrderUrlConfig.getInstance().getConfig())) {
                return monthOrder;
            } else if(url.contains(CountOrderUrlConfig.getInstance().getConfig())){
                return countOrder;
            } else if (url.contains(CancelOrderUrlConfig.getInstance().getConfig())) {
                return cancelOrder;
            } else {
                return null;
            }
        }
    }

    /**
     * OrderInfo
     */
    public class OrderInfo {
        /** 业务提示 */
        private String prompt;

        /** 业务名称 */
        private String businessName;

        /** 业务描述 */
        private String businessDesc;

        /** 服务商 */
        private String agent;

        /** 资费描述 */
        private String tariffDesc;

        /** 业务ID */
        private String appCode;

        /** 应用名称 */
        private String appName;

        /** 计费类型0：包月；1：按次 */
        private String billType;

        /** 订购状态需表示订购关系（0：非订购关系；1：订购关系） */
        private String state;

        /** 订购剩余时间 */
        private String avaiTime;
    }

    /**
     * Callback receiving the business name chosen by makeOrderQueryHtml; it is registered through
     * setBusinessNameListener.
     */
    public interface IOrderBusinessName{
        void onBusinessName(String businessName);
    }
}
