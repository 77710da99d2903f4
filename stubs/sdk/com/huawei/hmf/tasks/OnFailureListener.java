// Stand-in for Huawei HMF OnFailureListener (Huawei services are not served by the registry).
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
