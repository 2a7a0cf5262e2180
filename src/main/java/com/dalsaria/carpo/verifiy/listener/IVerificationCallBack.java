/*
 * Hears a pre-install check begin, then receives its single outcome.
 */
package com.dalsaria.carpo.verifiy.listener;

import com.dalsaria.carpo.verifiy.bean.VerificationBean;

public interface IVerificationCallBack {

    void onVerificateStart();

    void onVerificateEnd(VerificationBean bean);
}
