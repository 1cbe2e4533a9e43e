/*
 * Callback contract with two methods that receive a GetSecureTokenPojo and one that receives an
 * error message.
 */
package com.belberio.tatkal.Interface;

import com.belberio.tatkal.Json.GetSecureTokenPojo;

public interface IGenerateKey {
    void sendReposne(GetSecureTokenPojo getSecureTokenPojo);
    void getUpdatedBalanceResp(GetSecureTokenPojo getSecureTokenPojo);
    void getErrorMsg(String msg);
}
