package com.mellarel.sdk.base.callback;

/**
 * 获取认证信息回调
 */

public interface RCCertInfoCallback {

    /**
     * 获取认证信息成功
     * @param isCert 是否是实名用户
     * @param age 用户年龄
     */
    public void onGetCertInfoSuccess(int isCert,int age);
}
