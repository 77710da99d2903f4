// Stand-in for Huawei HMF OnSuccessListener (Huawei services are not served by the registry).
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
