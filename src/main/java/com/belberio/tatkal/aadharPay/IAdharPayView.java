/*
 * An empty view contract with no methods, held by AdharPayPresenter.
 */
package com.belberio.tatkal.aadharPay;

public interface IAdharPayView {
}
