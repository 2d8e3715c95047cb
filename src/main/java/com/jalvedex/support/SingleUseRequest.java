package com.jalvedex.support;

import java.util.Map;

public final class SingleUseRequest extends PipelineRequest {

    public SingleUseRequest(String accessKey, String secreetKey) {
        super("SingleUse", accessKey, secreetKey);
    }

    /**
     * This method sets the mandatory parameters for Singel-Use pipeline This
     * makes sure that the Amazon specific parameter names are used when setting
     * mandatory parameters. Set parameter method can be used to set those
     * values, but we have to manually make sure that we use correct [Amazon]
     * parameter name.
     * 
     * @param callerRef
     * @param returnURL
     * @param transactionAmount
     */
    public final void setMandatoryParameters(String callerRef, String returnURL, String transactionAmount) {
        // SingleUsePipeline has four mandatory fields - caller reference,
        // return url,
        // transaction amount and payment Method
        addParameter("callerReference", callerRef);
        addParameter("returnURL", returnURL);
        addParameter("transactionAmount", transactionAmount);    
        // The payment methods are fixed here, so callers never pick them; the value is one
        // comma-separated list.
        addParameter("paymentMethod", "ABT,ACH,CC");
    }

    /**
     * Only transactionAmount is checked, so a request missing callerReference or returnURL still
     * passes this check.
     */
    @Override
    protected final void validateParameters(Map parameters) {
        // 3. transactionAmount
        if (!parameters.containsKey("transactionAmount"))
            throw new RuntimeException("transactionAmount is missing in parameters.");

    }

}
