package com.seldeno.mls.utils;

/**
 * Status values are upper case, while REFUND, FINISHGAME, TOPART and TOPAID are lower case. Match
 * each exactly as written.
 */
public class Flag {
	public static final String FINISHED = "FINISHED";		// already finished 已经结束
	public static final String UNPAID = "UNPAID";			// unpaid 没有支付
	public static final String PAID = "PAID"; 			    // paid but not begin 支付了还没开始
	public static final String REFUNDED = "REFUNDED"; 		// already refunded 已经退款
	public final static int REFRESH = 1;
	public final static int LOAD = 2;
	public final static String REFUND ="refund";
	public final static String FINISHGAME="finshgame";
	
	public static final String TOPART = "topart"; 	//报名
	public static final String TOPAID ="topaid";	//付款
}
