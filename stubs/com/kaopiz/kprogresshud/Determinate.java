// Missing piece of the KProgressHUD copy (com.kaopiz.kprogresshud): the determinate indicator
// type, which no registry serves. setMax(int) sets the maximum the indicator counts to.
package com.kaopiz.kprogresshud;

public interface Determinate {

    void setMax(int max);
}
