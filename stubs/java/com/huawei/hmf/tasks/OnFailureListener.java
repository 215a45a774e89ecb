// Stand-in for HUAWEI HMF tasks: failure listener.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
