/*
 * A presenter that only stores the IAdharPayView passed to its constructor.
 */
package com.belberio.tatkal.aadharPay;

public class AdharPayPresenter implements IAdharPayPresenter {

    IAdharPayView iAdharPayView;

    public AdharPayPresenter(IAdharPayView iAdharPayView) {
        this.iAdharPayView = iAdharPayView;
    }
}
