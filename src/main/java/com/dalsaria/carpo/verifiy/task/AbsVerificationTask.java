package com.dalsaria.carpo.verifiy.task;

import com.dalsaria.carpo.verifiy.bean.VerificationBean;
import com.dalsaria.carpo.verifiy.listener.IVerificationCallBack;

/**
 * A check run before an install; the callback hears its start and its result.
 */
public abstract class AbsVerificationTask {

    protected abstract VerificationBean verificate();

    /**
     * Runs the check synchronously. onVerificateStart is always heard before verificate() runs.
     */
    public void exec(IVerificationCallBack callBack) {
        callBack.onVerificateStart();
        callBack.onVerificateEnd(verificate());
    }
}
