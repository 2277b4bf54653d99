/*
 * Maps numeric result codes from the platform to enum constants and to user-facing Chinese
 * messages. getInstance scans the constants in declaration order and returns the first one with a
 * matching value, falling back to unKnownError when none matches. getMsg picks a fixed message by
 * constant, not by number, so constants that share a value still get their own text.
 */
package com.autonavi.jalnovio.net.msp;

/**
 * @Package:com.autonavi.jalnovio.net.msp
 * @Description:返回的code，默认没有值，只有返回的结果不是正常的200，但是被解析的时候
 *                              就用unKnownError来代替。
 */
public enum ResultCode {

	/* 未知异常 */
	unKnownError(-1),

	/* 成功 */
	ok(200),

	/* 解析错误,缺少必要的参数或者参数不正确 */
	parseError(400),

	/* 平台未检索到Token */
	noToken(401),

	/* 平台检测到Token失效 */
	tokenInvalid(402),

	/* 自有业务客户端Counter<=自有业务平台Counter */
	counterError(403),

	/* 使用Token、共享密钥，验证Counter摘要的不合法 */
	tokenIllegal(404),

	/* SVN信息非法 */
	svnIllegal(405),

	/* 版本中版本类型字段或厂商标识为空 */
	svnTypeNull(406),

	/** 缓存中不存在传入的厂商信息+版本类型 */
	noSvnInfo(407),

	/* x-session-id不存在 */
	noSessionId(408),

	/* IMSI摘要不合法 */
	imsiIllegal(409),

	/* 订购关系不存在 */
	noOrderRelation(410),

	/* 订购关系存在,但未订购 */
	noOrder(411),

	/* 内部处理异常返回 */
	serverError(500),

	/* 需要验证图形验证码 */
	noCheckCode(1100),

	/* 不需要验证图形验证码 */
	noNeedCheckCode(1101),

	/* 没有检索到相应的应用信息。--更多获取流程 */
	noAppInfo(1101),

	/* 没有检索到消息内容 */
	noDetailInfo(1102),
	/* 没有检索到积分信息 */
	noCreditsInfo(1103),
	/* 没有检索到可下载的文件 */
	noDownloadInfo(1104),
	/* 验证码错误 */
	vercodeError(1203),
	/* 图形验证码错误 */
	checkCodeError(1204),
	/* 密码错误 */
	passwordError(1205),
	/* 无需升级，版本升级检测返回为无可用版本 */
	noUpgradeVersion(1206),

	/* 停止订购, 版本类别校验不通过，不允许订购（该版本客户端暂无法开通业务，请到移动梦网下载其他客户端） */
	orderSvnTypeError(2101),

	/* 停止订购, 版本类别校验不通过，不允许退订 */
	unOrderSvnTypeError(2102),

	/* 停止订购, 厂商校验不通过，不允许订购（该版本客户端暂无法开通业务，请到移动梦网下载其他客户端） */
	orderVendorError(2103),

	/* 停止订购, 厂商校验不通过，不允许退订 */
	unOrderVendorError(2104),

	/* 订购的套餐标识已经在黑名单中，不允许订购 */
	orderBlackForbidden(2105);

	// 枚举成员变量
	private int value;

	// 枚举构造方法
	private ResultCode(int value) {
		this.value = value;
	}

	/**
	 * The numeric code that getInstance compares against.
	 */
	public int getValue() {
		return this.value;
	}

	/**
	 * Returns the display text for this constant; unKnownError has its own case, separate from the
	 * default text.
	 */
	public String getMsg() {
		String message;
		switch (this) {
		case ok:
			message = "成功";
			break;
		case parseError:
			message = "解析错误，缺少必要的参数或者参数不正确";
			break;
		case noToken:
			message = "平台未检索到Token";
			break;
		case tokenInvalid:
			message = "平台检测到Token失效";
			break;
		case counterError:
			message = "自有业务客户端Counter<=自有业务平台Counter";
			break;
		case tokenIllegal:
			message = "使用Token、共享密钥，验证Counter摘要的不合法";
			break;
		case svnIllegal:
			message = "SVN信息非法（SVN 信息非法，1、null或空串，2、不能分割成长为6的数组）";
			break;
		case svnTypeNull:
			message = "版本中版本类型字段或厂商标识为空";
			break;
		case noSvnInfo:
			message = "缓存中不存在传入的厂商信息+版本类型";
			break;
		case noSessionId:
			message = "x-session-id不存在";
			break;
		case imsiIllegal:
			message = "IMSI摘要不合法";
			break;
		case noOrderRelation:
			message = "订购关系不存在";
			break;
		case noOrder:
			message = "订购关系存在,但未订购";
			break;
		case serverError:
			message = "内部处理错误返回";
			break;
		case noCheckCode:
			message = "需要验证图形验证码";
			break;
		case noNeedCheckCode:
			message = "不需要验证图形验证码";
			break;
		case noAppInfo:
			message = "没有检索到相应的应用信息。--更多获取流程";
			break;
		case noDetailInfo:
			message = "没有检索到消息内容。--消息获取流程";
			break;
		case noCreditsInfo:
			message = "没有检索到积分信息。--积分查询流程";
			break;
		case noDownloadInfo:
			message = "没有检索到可下载的文件。--文件下载(版本、更多、推荐)";
			break;
		case vercodeError:
			message = "验证码错误";
			break;
		case checkCodeError:
			message = "图形验证码错误";
			break;
		case noUpgradeVersion:
			message = "无需升级，版本升级检测返回为无可用版本";
			break;
		case passwordError:
			message = "密码错误";
			break;
		case orderSvnTypeError:
			message = "停止订购, 版本类别校验不通过，不允许订购（该版本客户端暂无法开通业务，请到移动梦网下载其他客户端）";
			break;
		case unOrderSvnTypeError:
			message = "停止订购, 版本类别校验不通过，不允许退订（该版本客户端暂无法取消业务，业务不使用不计费，如需退订请致电10086）";
			break;
		case orderVendorError:
			message = "停止订购, 厂商校验不通过，不允许订购（该版本客户端暂无法开通业务，请到移动梦网下载其他客户端）";
			break;
		case unOrderVendorError:
			message = "停止订购, 厂商校验不通过，不允许退订（该版本客户端暂无法取消业务，业务不使用不计费，如需退订请致电10086）";
			break;
		case orderBlackForbidden:
			message = "用户所订购的套餐已经在黑名单中，不允许订购";
			break;
		case unKnownError:
			message = "未知错误";
			break;
		// Every declared constant has its own case above, so this branch is reached only by a
		// constant added without one.
		default:
			message = "网络错误，详询10086。";
			break;
		}
		return message;
	}

	/**
	 * Linear scan over values(): getInstance(401) returns noToken and getInstance(999) returns
	 * unKnownError. getInstance(1101) returns noNeedCheckCode, because it is declared before
	 * noAppInfo, which has the same value.
	 */
	public static ResultCode getInstance(int value) {
		// Starting from unKnownError means any unmatched value, as well as -1 itself, yields
		// unKnownError.
		ResultCode result = unKnownError;
		for (ResultCode resultCode : values()) {
			if (resultCode.getValue() == value) {
				result = resultCode;
				break;
			}
		}
		return result;
	}
}
