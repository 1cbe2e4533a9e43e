package com.belberio.tatkal;

/**
 * Pay screen for Tata Power / Reliance Energy (ElectricityTatapower) and BEST
 * (BestElectricityView). Both callers send the same extras as the MSEB lookup, so this is
 * ElectricityMsebActivityFinal with txtBillingUnit labelled as the bill reference (Tata/Reliance
 * send BillRefNo there, BEST sends "0") and no billing cycle (txtPcycle is "").
 */
public class Electricitytatpowerfinal extends ElectricityMsebActivityFinal {

	@Override
	protected String billingUnitLabel() {
		return "Bill Ref No";
	}
}
