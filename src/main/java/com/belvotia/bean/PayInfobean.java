package com.belvotia.bean;

/**
 * 充值中心的支付信息
 */
public class PayInfobean {
}
