package com.belberio.tatkal.common;

/**
 * Kept by the recharge screens as a field; it holds nothing yet.
 */
public class RechargeStatus {
}
