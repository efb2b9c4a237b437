// Missing piece of the KProgressHUD copy (com.kaopiz.kprogresshud): the determinate indicator
// type, which no registry serves. a(int) sets the maximum the indicator counts to.
package com.kaopiz.kprogresshud;

public interface c_2 {

    void a(int max);
}
