/*
 * Fetches a caller reference over HTTP and turns it into a signed single-use pipeline URL. The
 * constructor builds a query URL from AmazonParams values and starts the request with this object
 * as delegate. On success, requestFinished stores the response text as the caller reference, fills
 * the pipeline parameters, keeps the generated URL and raises the finished flag. On failure,
 * requestFailed reschedules the same request two seconds later, up to five times. Callers should
 * check isInitFinish before getUrl, which returns null until a URL is generated.
 */
package com.jalvedex.support;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.security.SignatureException;
import java.util.HashMap;

public final class CbuiUrlLoader implements UrlRequestDelegate {
    private String url;
    private boolean initFinished = false;
    UrlRequest request;
    /**
     * Counts restarts for the whole life of this loader and is not reset on success.
     */
    int retryCount=0;
    private SingleUseRequest pipeline;
   
    
    public  CbuiUrlLoader(){

        //SINGLE USE PIPELINE
        // Create an instance of the pipeline object with my access and secret key.
        String accessKey =AmazonParams.accessKey;
        String secreetKey = AmazonParams.secretKey;
        // The pipeline must exist before the request starts because requestFinished writes into
        // it.
        pipeline = new SingleUseRequest(accessKey,secreetKey);        
        HashMap params=new HashMap();
        params.put("price", AmazonParams.price);
        params.put("papayas", AmazonParams.papayas);  
        String paramedUrl=HttpUtil.compositeUrl(AmazonParams.baseUrl, params);
        request=new UrlRequest(HttpUtil.createURL(paramedUrl), false);	
        // The delegate is set before start so that both callbacks reach this instance.
        request.setDelegate(this);
        request.start(true);
      
    }

    public final String getUrl() {
        return url;
    }
    
    public final boolean isInitFinish(){
        return this.initFinished;
    }
    
    
    
    /* (non-Javadoc)
     * @see com.jalvedex.support.UrlRequestDelegate#requestFailed(com.jalvedex.support.UrlRequest, int)
     */
    @Override
    public final void requestFailed(UrlRequest request, int statusCode) {
        Logger.w("failed to get dada");
            ViewUtils.postDelayed(new Runnable(){

                @Override
                public final void run() {
                    

                    // Checked before incrementing, so counts 0 through 4 restart the request (five
                    // retries) and the next failure only logs.
                    if(retryCount<5){
                        CbuiUrlLoader.this.request.start(true);
                        retryCount++;
                    }else{
                        Logger.w("Get  CallerRefrence Error!!!");
                    }
                    
                }
                
            },2000);
        
    }

  
    public final void setInitFinish(boolean isInitFinished){
        this.initFinished=isInitFinished;
    }


    /* (non-Javadoc)
     * @see com.jalvedex.support.UrlRequestDelegate#requestFinished(com.jalvedex.support.UrlRequest)
     */
    @Override
    public final void requestFinished(UrlRequest request) {
        Logger.i("sssssssssssss %s",StringUtils.utf8String(request.getData(), null));
        // The UTF-8 decoded response body becomes the caller reference, shared through a static
        // field.
        AmazonParams.callerReference=StringUtils.utf8String(request.getData(), null);
        // This also supplies transactionAmount, which validateParameters requires.
        pipeline.setMandatoryParameters(AmazonParams.callerReference, AmazonParams.returnUrl, AmazonParams.price);
        pipeline.addParameter("currencyCode", "USD");
        pipeline.addParameter("paymentReason","get papayas");
        try {

            url = pipeline.getUrl();
            // Reached only if getUrl returns without throwing; on any caught exception the flag
            // stays false and url keeps its previous value.
            this.initFinished=true;
            Logger.d("Sample CBUI url for SingleUse pipeline : %s"+pipeline.getUrl());

        } catch (MalformedURLException e) {
            Logger.e("error in generate url");
            e.printStackTrace();
        } catch (SignatureException e) {
            Logger.e("error in generate url");
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            Logger.e("error in generate url");
            e.printStackTrace();
        }
        
    }

}
